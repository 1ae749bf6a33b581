/*
 * Home screen of a service worker's menu. It shows pending order counts, an image carousel, a
 * flipping line of broadcast titles and a grid of shortcuts, and sends taps on them to activities,
 * web pages, an EventBus event or a WeChat mini program. onCreate registers two receivers and
 * starts GpsService, and onDestroy unregisters both receivers. Three data requests (counts,
 * carousel, broadcasts) go out through MenuUtils on first view creation, on every resume and on
 * pull-to-refresh. All their replies arrive in onSuccessCallBack, which picks a handler by a
 * substring of the url. The root view is inflated once and kept, so the fields bound in initViews
 * stay valid when the view is recreated.
 */
package com.jd.mrd.menu.fragment;

import android.Manifest;
import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;
import android.widget.ViewFlipper;

import androidx.annotation.Nullable;
import androidx.core.content.ContextCompat;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.alibaba.fastjson.JSON;
import com.jd.mrd.imageloader.bean.ConfigurationLoader;
import com.jd.mrd.jdhelp.base.BaseFragment;
import com.jd.mrd.jdhelp.base.bean.MessageEvent;
import com.jd.mrd.jdhelp.base.bean.StringResponeBean;
import com.jd.mrd.jdhelp.base.util.BadgeUtil;
import com.jd.mrd.jdhelp.base.util.DeviceUtil;
import com.jd.mrd.jdhelp.base.util.EventUtil;
import com.jd.mrd.jdhelp.base.util.PermissionRequester;
import com.jd.mrd.jdhelp.base.util.ServiceUtil;
import com.jd.mrd.jdhelp.base.view.xwebview.WebPageLauncher;
import com.jd.mrd.jdhelp.installandrepair.function.qualification.activity.QualificationNewActivity;
import com.jd.mrd.menu.R;
import com.jd.mrd.menu.activity.ScanFaceActivity;
import com.jd.mrd.menu.activity.ServicePromotionActivity;
import com.jd.mrd.menu.activity.SystemMsgActivity;
import com.jd.mrd.menu.activity.WangListActivity;
import com.jd.mrd.menu.bean.BroadcastResponseDto;
import com.jd.mrd.menu.bean.CarouselResponseDto;
import com.jd.mrd.menu.bean.JdSmallServerResponseDto;
import com.jd.mrd.menu.bean.SummaryBean;
import com.jd.mrd.menu.bill.activity.BillNewSearchActivity;
import com.jd.mrd.menu.bill.activity.BillScanServiceActivity;
import com.jd.mrd.menu.bill.activity.TaskCalendarActivity;
import com.jd.mrd.menu.bill.view.ConfirmDialog;
import com.jd.mrd.menu.bill.view.CustomRoundAngleImageView;
import com.jd.mrd.menu.broadcast.LocationReceiver;
import com.jd.mrd.menu.parts.activity.PartsManagementActivity;
import com.jd.mrd.menu.service.GpsService;
import com.jd.mrd.menu.utils.MenuUtils;
import com.jd.mrd.mrdframework.core.MrdApplication;
import com.jd.mrd.network_common.error.NetworkError;
import com.jd.push.lib.MixPushManager;
import com.tencent.mm.opensdk.modelbiz.WXLaunchMiniProgram;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;
import com.tencent.stat.StatService;
import com.youth.banner.Banner;
import com.youth.banner.BannerConfig;
import com.youth.banner.listener.OnBannerListener;
import com.youth.banner.loader.ImageLoader;

import org.greenrobot.eventbus.EventBus;

import java.util.ArrayList;
import java.util.List;

/**
 * 包名称：com.jd.mrd.menu.fragment
 * 包说明：我的服务fragment
 */
public class MenuNewServiceFragment extends BaseFragment {

    /**
     * Tapping this layout clears the stored unread count and the app badge, hides the count text
     * and opens the system message list.
     */
    private FrameLayout noticeLayout;
    private TextView noticeCountText;
    /**
     * Kept as a field because onDestroy must unregister the same instance that onCreate
     * registered.
     */
    private InnerPushReceiver pushReceiver = new InnerPushReceiver();
    private SwipeRefreshLayout refreshLayout;
    //文本
    private TextView toBeAppointText, toBeFeedbackText, todaysOrderText, searchHintText;
    private LinearLayout topSearchBar;
    private Banner banner;
    private ViewFlipper broadcastFlipper;
    /**
     * Holds the last non-empty broadcast list received. It is refilled in place and handed to
     * WangListActivity when the broadcast bar is tapped, so an empty reply leaves the old items
     * here.
     */
    private ArrayList<BroadcastResponseDto> broadcastList = new ArrayList<>();
    /**
     * Registered in onCreate and unregistered in onDestroy, paired the same way as pushReceiver.
     */
    private LocationReceiver locationReceiver = new LocationReceiver();
    private FrameLayout wangBroadcastLayout;
    private ImageView workCardIcon, myScheduleIcon, signInIcon;
    private TextView masterCardText, myScheduleText, signInText;
    private ImageView chargeStandardIcon, delayServiceIcon, partsManageIcon;
    private TextView chargeStandardText, delayServiceText, partsManageText;
    private ImageView scanBillIcon;
    private FrameLayout infoShowLayout;
    /**
     * Set in onAttach, which runs before onCreate, and onCreate needs it non-null to register the
     * receivers.
     */
    private Context context;
    /**
     * Cached across onCreateView calls. Non-null means the views are already bound and the first
     * requests have already been sent.
     */
    private View rootView;

    /**
     * Image paths fed to the banner. It starts with two bundled defaults from initBanner, and
     * those are replaced by the carousel urls once a non-empty carousel reply arrives.
     */
    private List<String> bannerImages = new ArrayList<>();

    /**
     * Keeps the host activity as context; the sign-in branch of onClick casts it back to Activity
     * for the permission request.
     */
    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        context = activity;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction("com.jd.mrd.menu.receive.master.PUSH_ARRIVE");
        // RECEIVER_NOT_EXPORTED keeps this receiver from getting broadcasts sent by other apps;
        // the location receiver below is registered the same way.
        context.registerReceiver(pushReceiver, intentFilter, Context.RECEIVER_NOT_EXPORTED);
        IntentFilter locationFilter = new IntentFilter();
        locationFilter.addAction("mrd.android.jdhelp.location");
        context.registerReceiver(locationReceiver, locationFilter, Context.RECEIVER_NOT_EXPORTED);
        // GpsService is started once for each creation of the fragment.
        Intent intent = new Intent(context, GpsService.class);
        ServiceUtil.startService(context, intent);
    }

    /**
     * Unregisters both receivers registered in onCreate. unregisterReceiver throws
     * IllegalArgumentException for a receiver that isn't registered, so each register call must
     * stay paired with one unregister call.
     */
    @Override
    public void onDestroy() {
        super.onDestroy();
        context.unregisterReceiver(pushReceiver);
        context.unregisterReceiver(locationReceiver);
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, Bundle savedInstanceState) {
        // The first call inflates the layout, binds the views and sends the three requests;
        // onViewsReady is an empty hook.
        if (rootView == null) {
            rootView = inflater.inflate(R.layout.menu_fragment_new_new_service, container, false);
            initViews(savedInstanceState);
            refreshData(savedInstanceState);
            onViewsReady();
        } else {
            //缓存的rootView需要判断是否已经被加过parent，
            // 如果有parent需要从parent删除，要不然会发生这个rootView已经有parent的错误。
            ViewGroup parent = (ViewGroup) rootView.getParent();
            if (parent != null) {
                parent.removeView(rootView);
            }
        }
        return rootView;

    }

    /**
     * Sends the three requests again on every resume, so coming back from another screen reloads
     * counts, carousel and broadcasts.
     */
    @Override
    public void onResume() {
        super.onResume();
        MenuUtils.requestWaitDealCount(context, this);
        MenuUtils.requestCarouselList(context, this);
        MenuUtils.requestBroadcast(context, this);
        // The badge is shown only for a non-zero stored count. A zero count leaves its visibility
        // as it is, which is INVISIBLE after a notice tap.
        if (DeviceUtil.getMessageCount() != 0) {
            noticeCountText.setVisibility(View.VISIBLE);
            noticeCountText.setText(String.valueOf(DeviceUtil.getMessageCount()));
        }
    }

    /**
     * Binds every view and points click listeners at this fragment. onClick then dispatches by
     * view id, and each shortcut's icon and label share one branch there.
     */
    public void initViews(Bundle savedInstanceState) {
        noticeCountText = (TextView) rootView.findViewById(R.id.mfs_notice_count_tv);
        noticeLayout = (FrameLayout) rootView.findViewById(R.id.mfs_notice_ly);
        noticeLayout.setOnClickListener(this);
        toBeAppointText = (TextView) rootView.findViewById(R.id.tobeappoint_num_tv);
        toBeAppointText.setOnClickListener(this);
        toBeFeedbackText = (TextView) rootView.findViewById(R.id.tobefeedback_num_tv);
        toBeFeedbackText.setOnClickListener(this);
        todaysOrderText = (TextView) rootView.findViewById(R.id.todays_order_num_tv);
        todaysOrderText.setOnClickListener(this);
        searchHintText = (TextView) rootView.findViewById(R.id.mfs_search_hint_tv);
        topSearchBar = (LinearLayout) rootView.findViewById(R.id.mfs_top_search_bar_ly);
        topSearchBar.setOnClickListener(this);

        banner = (Banner) rootView.findViewById(R.id.banner);
        // initBanner reads the banner field, so it has to run after this lookup.
        initBanner();

        //广播轮播
        broadcastFlipper = (ViewFlipper) rootView.findViewById(R.id.mfs_broadcast_vf);
        //广播进入动画
        broadcastFlipper.setInAnimation(context, R.anim.menu_viewflipper_in);
        //广播退出动画
        broadcastFlipper.setOutAnimation(context, R.anim.menu_viewflipper_out);
        wangBroadcastLayout = (FrameLayout) rootView.findViewById(R.id.mfs_wang_broadcast_ly);
        wangBroadcastLayout.setOnClickListener(this);
        workCardIcon = (ImageView) rootView.findViewById(R.id.mfs_work_card_iv);
        workCardIcon.setOnClickListener(this);
        masterCardText = (TextView) rootView.findViewById(R.id.mfs_master_card_tv);
        masterCardText.setOnClickListener(this);
        myScheduleIcon = (ImageView) rootView.findViewById(R.id.mfs_my_schedule_iv);
        myScheduleIcon.setOnClickListener(this);
        myScheduleText = (TextView) rootView.findViewById(R.id.mfs_my_schedule_tv);
        myScheduleText.setOnClickListener(this);
        signInIcon = (ImageView) rootView.findViewById(R.id.mfs_signin_iv);
        signInIcon.setOnClickListener(this);
        signInText = (TextView) rootView.findViewById(R.id.mfs_signin_tv);
        signInText.setOnClickListener(this);
        chargeStandardIcon = (ImageView) rootView.findViewById(R.id.mfs_charge_standard_iv);
        chargeStandardIcon.setOnClickListener(this);
        chargeStandardText = (TextView) rootView.findViewById(R.id.mfs_charge_standard_tv);
        chargeStandardText.setOnClickListener(this);
        delayServiceIcon = (ImageView) rootView.findViewById(R.id.mfs_delay_service_iv);
        delayServiceIcon.setOnClickListener(this);
        delayServiceText = (TextView) rootView.findViewById(R.id.mfs_delay_service_tv);
        delayServiceText.setOnClickListener(this);
        partsManageIcon = (ImageView) rootView.findViewById(R.id.mfs_parts_manage_iv);
        partsManageIcon.setOnClickListener(this);
        partsManageText = (TextView) rootView.findViewById(R.id.mfs_parts_manage_tv);
        partsManageText.setOnClickListener(this);
        ImageView servicePromoteIcon = (ImageView) rootView.findViewById(R.id.service_promote_iv);
        servicePromoteIcon.setOnClickListener(this);
        TextView servicePromoteText = (TextView) rootView.findViewById(R.id.service_promote_tv);
        servicePromoteText.setOnClickListener(this);
        scanBillIcon = (ImageView) rootView.findViewById(R.id.scan_bill_iv);
        scanBillIcon.setOnClickListener(this);
        infoShowLayout = (FrameLayout) rootView.findViewById(R.id.mfs_info_show_ly);
        refreshLayout = (SwipeRefreshLayout) rootView.findViewById(R.id.mfs_refresh_ly);
        refreshLayout.setColorSchemeColors(getResources().getColor(R.color.color_F0250F));
        // Pull-to-refresh sends the three requests again. The spinner stops in stopRefreshing when
        // the counts or carousel reply arrives, or on any failure or error.
        refreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {

            //下拉刷新
            @Override
            public void onRefresh() {
                MenuUtils.requestWaitDealCount(context, MenuNewServiceFragment.this);
                MenuUtils.requestCarouselList(context, MenuNewServiceFragment.this);
                MenuUtils.requestBroadcast(context, MenuNewServiceFragment.this);
            }
        });
    }

    /**
     * Sends the same three requests as onResume; the bundle isn't used.
     */
    public void refreshData(Bundle savedInstanceState) {
        MenuUtils.requestWaitDealCount(context, this);
        MenuUtils.requestCarouselList(context, this);
        MenuUtils.requestBroadcast(context, this);
    }

    /**
     * Empty hook called once, after the first inflate and the first requests.
     */
    public void onViewsReady() {
    }

    /**
     * Runs BaseFragment's own click handling first, then dispatches by view id. Ids that match no
     * branch do nothing here.
     */
    @Override
    public void onClick(View view) {
        super.onClick(view);
        int id = view.getId();
        if (id == R.id.service_promote_iv || id == R.id.service_promote_tv) {
            //推广服务接口
            EventUtil.onEvent("tuiguangfuwu_menu");
            MenuUtils.checkJdSmallServer(activity, this);
        } else if (id == R.id.mfs_top_search_bar_ly) {
            startActivity(new Intent(context, BillNewSearchActivity.class));
        } else if (id == R.id.mfs_notice_ly) {
            // 消息数量归零
            DeviceUtil.setMessageCount(0);
            BadgeUtil.setBadgeCount(context, 0);
            noticeCountText.setVisibility(View.INVISIBLE);
            Intent intent = new Intent(context, SystemMsgActivity.class);
            startActivity(intent);
        } else if (id == R.id.mfs_wang_broadcast_ly) {
            // Passes the list held at that moment, which is empty until a non-empty broadcast
            // reply has arrived.
            startActivity(WangListActivity.newIntent(context, broadcastList));
        } else if (id == R.id.mfs_work_card_iv || id == R.id.mfs_master_card_tv) {
            //电子工牌
            //埋点
            String WorkCard = "MasterCard";
            StatService.trackCustomKVEvent(activity, WorkCard, null);
            startActivity(new Intent(context, QualificationNewActivity.class));
        } else if (id == R.id.mfs_my_schedule_iv || id == R.id.mfs_my_schedule_tv) {
            //我的日程
            String myScheduleItem = "TaskCalendar";
            StatService.trackCustomKVEvent(activity, myScheduleItem, null);
            startActivity(new Intent(context, TaskCalendarActivity.class));
        } else if (id == R.id.mfs_signin_iv || id == R.id.mfs_signin_tv) {
            //考勤打卡
            new PermissionRequester().request((Activity) context, new PermissionRequester.Callback() {
                @Override
                public void onResult(List<String> permissions) {
                    if (permissions.contains(Manifest.permission.CAMERA)) {
                        startActivity(ScanFaceActivity.newIntent(context, 2));
                    }
                }
            }, Manifest.permission.CAMERA);
        } else if (id == R.id.mfs_charge_standard_iv || id == R.id.mfs_charge_standard_tv) {
            //收费标准
            String chargeStandardItem = "ChargeStandard";
            EventUtil.onEvent(chargeStandardItem);
            // Opens a fixed fee page with no title; the extended service branch below passes a
            // fixed title instead.
            WebPageLauncher.openWebPage(activity, "https://fuwu.m.jd.com/masterWang/feeList", null);
        } else if (id == R.id.mfs_delay_service_iv || id == R.id.mfs_delay_service_tv) {
            WebPageLauncher.openTitledWebPage(activity, "https://baozhang.jd.com/phone/jdInstall/index", "延保服务");
        } else if (id == R.id.tobeappoint_num_tv) {
            // The three count labels post types 0, 1 and 2 in the same order as the summary fields
            // set in onSuccessCallBack: to be reserved, to be fed back, finished today.
            postCountEvent(0);
        } else if (id == R.id.tobefeedback_num_tv) {
            postCountEvent(1);
        } else if (id == R.id.todays_order_num_tv) {
            postCountEvent(2);
        } else if (id == R.id.scan_bill_iv) {
            Intent intent2 = new Intent(context, BillScanServiceActivity.class);
            startActivity(intent2);
        } else if (id == R.id.mfs_parts_manage_iv || id == R.id.mfs_parts_manage_tv) {
            String menuPartManagement = "PartManagement";
            StatService.trackCustomKVEvent(activity, menuPartManagement, null);
            //配件管理
            Intent intent1 = new Intent(context, PartsManagementActivity.class);
            startActivity(intent1);
        }
    }

    /**
     * Posts to the default EventBus a MessageEvent carrying the code 100 and the type boxed as an
     * Integer.
     */
    public void postCountEvent(int type) {
        EventBus.getDefault().post(new MessageEvent(100, Integer.valueOf(type)));
    }

    /**
     * Handles every MenuUtils reply. Each response is cast to StringResponeBean, and its result
     * string is parsed with fastjson into the matching DTO. The url checks run in order with
     * contains, so a url holding two keys takes the first branch.
     */
    @Override
    public <T> void onSuccessCallBack(T response, String url) {
        // Skips all work when isInvalid() is true, so a late reply doesn't touch the views.
        if (isInvalid()) {
            return;
        }
        StringResponeBean bean = (StringResponeBean) response;
        if (url.contains("waitDealCountExtend")) {//未处理工单
            stopRefreshing();
            SummaryBean summary = JSON.parseObject(bean.getResult(), SummaryBean.class);
            toBeAppointText.setText(summary.getToBeReserved());
            toBeFeedbackText.setText(summary.getToBeFeedBack());
            todaysOrderText.setText(summary.getFinishToday());
        } else if (url.contains("wangWangBroadcast")) {//网网广播
            List<BroadcastResponseDto> list = JSON.parseArray(bean.getResult(), BroadcastResponseDto.class);
            // A missing or empty list hides the bar but keeps broadcastList and the flipper's old
            // children.
            if (list == null || list.isEmpty()) {
                wangBroadcastLayout.setVisibility(View.GONE);
                return;
            }
            wangBroadcastLayout.setVisibility(View.VISIBLE);
            // Refilled in place so the same list instance is later passed to WangListActivity.
            broadcastList.clear();
            broadcastList.addAll(list);
            // Old children are removed first so repeated replies don't stack titles. Each
            // broadcast gets one single-line TextView, so three broadcasts give three views for
            // the flipper to cycle through.
            broadcastFlipper.removeAllViews();
            for (int i = 0; i < broadcastList.size(); i++) {
                TextView textView = new TextView(context);
                textView.setText(broadcastList.get(i).getTitle());
                textView.setSingleLine(true);
                textView.setTextColor(0xFF404040);
                textView.setTextSize(14);
                textView.setPadding(20, 0, 0, 0);
                textView.setGravity(Gravity.CENTER_VERTICAL | Gravity.LEFT);
                broadcastFlipper.addView(textView);
            }
            // Cycles the titles with the in and out animations set in initViews.
            broadcastFlipper.startFlipping();
        } else if (url.contains("getCarouselList")) {//获取轮播图
            // The spinner stops before parsing, so it stops even when the carousel list is empty.
            stopRefreshing();
            // Final so the click listener can read it. Banner positions line up with this list
            // because bannerImages is built from it in the same order.
            final List<CarouselResponseDto> carousels = JSON.parseArray(bean.getResult(), CarouselResponseDto.class);
            if (carousels == null || carousels.isEmpty()) {
                return;
            }
            bannerImages.clear();
            for (CarouselResponseDto dto : carousels) {
                bannerImages.add(dto.getCarouselPicUrl());
            }
            // Replaces the default images with the carousel urls and installs a click listener
            // that is bound to this reply's list.
            banner.setImages(bannerImages).setOnBannerListener(new OnBannerListener() {
                @Override
                public void OnBannerClick(int position) {
                    // An item with an empty link does nothing when tapped; otherwise its link
                    // opens with its description as the page title.
                    if (TextUtils.isEmpty(carousels.get(position).getCarouselLinkUrl())) {
                        return;
                    }
                    WebPageLauncher.openWebPage(activity, carousels.get(position).getCarouselLinkUrl(), carousels.get(position).getCarouselDesc());
                }
            }).start();
        } else if (url.contains("checkJdSmallServer")) {//推广服务查询
            // Result code 100 opens the promotion screen, 200 shows the invite dialog, and any
            // other code does nothing.
            JdSmallServerResponseDto dto = JSON.parseObject(bean.getResult(), JdSmallServerResponseDto.class);
            int resultCode = dto.getResultCode();
            if (resultCode == 100) {
                startActivity(new Intent(context, ServicePromotionActivity.class));
            } else if (resultCode == 200) {//未注册
                EventUtil.onEvent("tuiguangfuwu_tishi");
                // When the invitation code is empty only the short message is shown. The code is
                // still passed on, so copying copies whatever it holds.
                String message = TextUtils.isEmpty(dto.getInvitationCode()) ? "您尚未注册京小服" : ("您尚未注册京小服," +
                        "请牢记邀请码" + dto.getInvitationCode() + ",点击进行注册，参与推广销售返现金");
                showInviteDialog(message, dto.getInvitationCode());
            }
        }
    }

    /**
     * The listener maps BUTTON_POSITIVE to dismissing the dialog and BUTTON_NEGATIVE to copying
     * the code and launching the mini program. Which button ConfirmDialog reports under each
     * constant therefore decides what each label does.
     */
    private void showInviteDialog(String message, final String invitationCode) {
        ConfirmDialog dialog = new ConfirmDialog(activity, message, "取消", "复制邀请码并跳转", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                if (which == DialogInterface.BUTTON_POSITIVE) {
                    dialog.dismiss();
                } else if (which == DialogInterface.BUTTON_NEGATIVE) {//复制邀请码并跳转小程序
                    copyToClipboard(invitationCode);
                    launchMiniProgram();
                }
            }
        });
        dialog.show();
    }

    /**
     * Puts the code on the system clipboard as a plain-text clip with no label, replacing the
     * current primary clip.
     */
    private void copyToClipboard(String invitationCode) {
        ClipboardManager myClipboard = (ClipboardManager) activity.getSystemService(Context.CLIPBOARD_SERVICE);
        ClipData myClip = ClipData.newPlainText(null, invitationCode);
        myClipboard.setPrimaryClip(myClip);
    }

    /**
     * Uses the WeChat open SDK. A supported API level of zero or less means WeChat is missing or
     * too old, so a toast is shown and no request is sent.
     */
    private void launchMiniProgram() {
        //跳转京小服注册小程序
        String miniAppId = "YOUR_WECHAT_APP_ID";
        IWXAPI api = WXAPIFactory.createWXAPI(activity, miniAppId);
        if (api.getWXAppSupportAPI() <= 0) {
            Toast.makeText(MrdApplication.getInstance(), "请先安装或升级微信版本！", Toast.LENGTH_SHORT).show();
            return;
        }
        WXLaunchMiniProgram.Req req = new WXLaunchMiniProgram.Req();
        req.userName = "YOUR_MINI_PROGRAM_ID";// 小程序原始id
        req.path = "pages/buyerClient/buyerHome/buyerHome";//拉起的小程序页面路径
        // Test environments open mini program type 2 and all others type 0, always at the same
        // fixed page path.
        if (DeviceUtil.isTestEnvironment())
            req.miniprogramType = 2;// 可选打开 开发版，体验版和正式版
        else
            req.miniprogramType = 0;// 可选打开 开发版，体验版和正式版
        api.sendReq(req);
    }

    /**
     * Guarded so it does nothing before the views are bound or when no refresh is showing.
     */
    private void stopRefreshing() {
        if (refreshLayout != null && refreshLayout.isRefreshing()) {
            refreshLayout.setRefreshing(false);
        }
    }

    /**
     * Lets BaseFragment report the failure, then stops the spinner so a failed request doesn't
     * leave refresh running.
     */
    @Override
    public void onFailureCallBack(String url, String msg) {
        if (isInvalid()) {
            return;
        }
        super.onFailureCallBack(url, msg);
        stopRefreshing();
    }

    /**
     * Handles network errors the same way as failures: BaseFragment reports first, then the
     * spinner stops.
     */
    @Override
    public void onError(NetworkError error, String url, String error_msg) {
        if (isInvalid()) {
            return;
        }
        super.onError(error, url, error_msg);
        stopRefreshing();
    }

    /**
     * Non-static, so it can reach noticeCountText and activity. On a push it hands the msg extra
     * to MixPushManager and shows the stored message count on the badge. The null check skips
     * everything until the views are bound.
     */
    public class InnerPushReceiver extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            if (noticeCountText != null) {
                // getStringExtra returns null when the extra is absent, and this turns both null
                // and empty into "".
                String msg = TextUtils.isEmpty(intent.getStringExtra("msg")) ? "" : intent.getStringExtra("msg");
                MixPushManager.openPushInfo(activity, msg);
                noticeCountText.setText(String.valueOf(DeviceUtil.getMessageCount()));
                noticeCountText.setVisibility(View.VISIBLE);
            }
        }
    }

    /**
     * Sets up the banner and shows two bundled images until a carousel reply replaces them.
     * setImages(...).start() comes after every other setter.
     */
    private void initBanner() {
        //设置banner样式
        banner.setBannerStyle(BannerConfig.CIRCLE_INDICATOR);
        //设置图片加载器
        banner.setImageLoader(new GlideImageLoader());
        //设置指示器位置
        banner.setIndicatorGravity(BannerConfig.CENTER);
        //设置viewpager是否可以滚动
        banner.setViewPagerIsScroll(true);
        //设置是否可以自动播放
        banner.isAutoPlay(true);
        //设置轮播时间
        banner.setDelayTime(2500);
        //设置指示器
        banner.setIndicatorGravity(BannerConfig.CENTER);
        // Cleared by the first non-empty carousel reply.
        bannerImages.add("image/def_banner1.jpg");
        bannerImages.add("image/def_banner2.jpg");
        //banner设置方法全部调用完毕时最后调用
        banner.setImages(bannerImages).start();
        // The width is still zero before layout, so the height is set on the first pre-draw. The
        // listener removes itself so this runs only once.
        banner.getViewTreeObserver().addOnPreDrawListener(new ViewTreeObserver.OnPreDrawListener() {
            @Override
            public boolean onPreDraw() {
                // 移除监听，防止重复回调
                banner.getViewTreeObserver().removeOnPreDrawListener(this);
                //方法在onPreDraw()中执行，因为只有这时候才能拿到width，调用就会有值
                int bannerWidth = (banner.getWidth());
                //按宽度设置高度比例
                ViewGroup.LayoutParams layoutParams = banner.getLayoutParams();
                // Height follows width by a fixed ratio. A 990 px wide banner gets 990 × 0.30303…
                // = 300.00000000000003, which the cast truncates to 300 px.
                layoutParams.height = (int) (bannerWidth * 0.30303030303030304);
                banner.setLayoutParams(layoutParams);
                // Returning true lets the current draw pass go ahead.
                return true;
            }
        });

    }

    /**
     * Loads each banner path through ConfigurationLoader, with def_banner_pic as placeholder and
     * SD card caching off. Images go into a rounded-corner CustomRoundAngleImageView made by
     * createImageView.
     */
    public class GlideImageLoader extends ImageLoader {
        @Override
        public void displayImage(Context context, Object path, ImageView imageView) {
            // The path arrives as Object and is cast to String; bannerImages holds only Strings.
            new ConfigurationLoader(context, imageView)
                    .setUrl((String) path)
                    .setPlaceholderId(R.drawable.def_banner_pic)
                    .setCacheSDCard(false)
                    .build();
        }

        @Override
        public ImageView createImageView(Context context) {
            //圆角ImageView
            return new CustomRoundAngleImageView(context);
        }
    }
}
