/*
 * Shows the detail of one bill that is waiting for feedback and lets the user act on it: cancel,
 * remind, reserve, change the reservation or change the dispatch. onCreate runs initViews, then
 * loadIntentData (which starts locating and requests the detail), then setClickListeners. Server
 * replies arrive in onSuccessCallBack and are told apart by the suffix of the response tag; the
 * detail reply fills the views through showBillDetail. Most actions first show a refund warning
 * when the after-sales flag is 1 or 2. Channel 5 bills first query the order's related bills,
 * keeping the action in pendingButton for the reply. Child screens opened with request code 100
 * close this page on success, and code 101 (remark editing) reloads the detail.
 */
package com.jd.mrd.jdhelp.netdot.jdnetdot.function.bill.activity;

import android.app.Activity;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.Paint;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.cardview.widget.CardView;

import com.jd.mrd.common.LocationHelper;
import com.jd.mrd.common.LocationInfo;
import com.jd.mrd.jdhelp.base.BaseActivity;
import com.jd.mrd.jdhelp.base.jdwg.bean.JDBusinessCodeBean;
import com.jd.mrd.jdhelp.base.util.PhoneFormatUtils;
import com.jd.mrd.jdhelp.base.util.CallUtils;
import com.jd.mrd.jdhelp.installandrepair.request.MobileNumberCipher;
import com.jd.mrd.jdhelp.netdot.jdnetdot.R;
import com.jd.mrd.jdhelp.netdot.jdnetdot.helper.CallCustomerHelper;
import com.jd.mrd.jdhelp.netdot.jdnetdot.helper.BillActionType;
import com.jd.mrd.jdhelp.netdot.jdnetdot.bean.BillDetailResponseDto;
import com.jd.mrd.jdhelp.netdot.jdnetdot.bean.NetDotBillInfoResponseDto;
import com.jd.mrd.jdhelp.netdot.jdnetdot.bean.NetDotBillRequestDto;
import com.jd.mrd.jdhelp.netdot.jdnetdot.function.activity.NetDotBillTraceActivity;
import com.jd.mrd.jdhelp.netdot.jdnetdot.function.activity.NetDotEditRemarkActivity;
import com.jd.mrd.jdhelp.netdot.jdnetdot.function.activity.NetDotWebDetailActivity;
import com.jd.mrd.jdhelp.netdot.jdnetdot.function.bill.bean.NetDotBillHandleInfoResponseDto;
import com.jd.mrd.jdhelp.netdot.jdnetdot.function.bill.bean.NetDotBillHandleQueryRequestDto;
import com.jd.mrd.jdhelp.netdot.jdnetdot.function.bill.bean.WebsiteReserveRequestDto;
import com.jd.mrd.jdhelp.netdot.jdnetdot.function.bill.request.NetDotBillRequestControl;
import com.jd.mrd.jdhelp.netdot.jdnetdot.function.bill.view.CloseConfirmDialog;
import com.jd.mrd.jdhelp.netdot.jdnetdot.function.bill.view.TipDialog;
import com.jd.mrd.network_common.constant.NetworkConstant;
import com.jd.sentry.performance.activity.core.trace.StartUpTrace;
import com.tencent.mapsdk.raster.model.LatLng;
import com.tencent.mapsdk.raster.model.Marker;
import com.tencent.mapsdk.raster.model.MarkerOptions;
import com.tencent.tencentmap.mapsdk.map.MapView;
import com.tencent.tencentmap.mapsdk.map.TencentMap;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * 页面描述：待反馈详情页面
 */
public class NetDotPendingFeedbackActivity extends BaseActivity {

    /**
     * showBillDetail fills this with the standard bill type name, a space and the bill number, so
     * type name "T" and bill "B1" shows "T B1".
     */
    private TextView billNoView;
    /**
     * Shown only when the detail's isServicePlus is 1; hidden for any other value.
     */
    private TextView servicePlusView;
    /**
     * Shown only when the detail's isFast is 1.
     */
    private TextView fastView; // 极速上门
    /**
     * Shown when the detail's pay type is 1 or 3 and hidden otherwise; the purchase way text on
     * the other card uses the same pay type codes.
     */
    private TextView payTypeView; // 付款方式
    private TextView freeInstallView; // 免费安装
    private TextView reservationTimeView; // 预约时间
    /**
     * 是否催单
     */
    private TextView isUrgeView;
    /**
     * 已完成标记
     */
    private TextView finishView;
    /**
     * 标签控件
     */
    private LinearLayout showTipLayout;
    /**
     * 商品品类
     */
    private TextView categoryNameView;
    /**
     * 商品品牌
     */
    private TextView brandNameView;
    /**
     * 订单ID
     */
    private TextView orderIdView;
    /**
     * 商品名称
     */
    private TextView productSkuView;
    /**
     * 服务项目
     */
    private TextView serviceItemView;
    /**
     * Hidden when the detail's service content is empty; otherwise shown with serviceContentView
     * filled.
     */
    private LinearLayout serviceContentLayout;
    private TextView serviceContentView;

    /**
     * 网点备注信息
     */
    private LinearLayout websiteRemarkLayout;
    /**
     * Overwritten only when the detail carries a non-empty website remark. Its current text is
     * handed to the remark editor as the starting value, and tapping it opens that editor just
     * like the edit icon.
     */
    private TextView websiteRemarkView;
    private ImageView editRemarkIcon;

    /**
     * 用户备注信息
     */
    private LinearLayout customerRemarkLayout;
    private TextView customerRemarkView;
    /**
     * 拦单提醒信息
     */
    private View interceptLayout;

    /**
     * The title and content are set from the intercept type: type 1 means other service bills of
     * the order are still pending, type 2 means payment is still awaited.
     */
    private TextView interceptTitleView;
    private TextView interceptContentView;
    /**
     * Drawn underlined, shown only for intercept type 1, and opens the bill search page for this
     * order when tapped.
     */
    private TextView interceptGoView;

    /**
     * 预约结果
     */
    private CardView reserveResultCard;

    private TextView failReasonView;
    /**
     * Holds the other reservation reason; the whole reserve result card is shown or hidden
     * together with this reason's row.
     */
    private TextView changeReasonView;
    private LinearLayout reserveFailReasonLayout;
    private LinearLayout changeReserveReasonLayout;

    /**
     * 物流及送达信息
     */
    private TextView wayBillNumView;
    /**
     * Waybill number and logistics name are shown as they come, with empty or null values turned
     * into an empty string.
     */
    private TextView logisticsNameView;
    private TextView deliveryStatusView;
    /**
     * Shows the actual delivery time when delivery status is 1; otherwise shows the estimated time
     * wrapped as "预计：<time>送达", or nothing when there is no estimate.
     */
    private TextView deliveryTimeView;

    /**
     * 安装商指派信息
     */
    private LinearLayout mainMasterLayout;
    private LinearLayout secondMasterLayout;
    /**
     * Shows the first engineer's name followed by the formatted, decrypted phone; tapping it or
     * the phone icon dials the decrypted phone.
     */
    private TextView mainMasterInfoView;
    /**
     * Only the second engineer's name is shown here, or an empty string when there is none.
     */
    private TextView secondMasterInfoView;
    private ImageView mainMasterPhoneIcon;
    private ImageView secondMasterPhoneIcon;

    /**
     * 预约配送员信息
     */
    private TextView deliverymanInfoView;
    /**
     * Tapping this icon or deliverymanInfoView dials one fixed number that is written in the code,
     * not a number from the bill.
     */
    private ImageView deliverymanPhoneIcon;
    /**
     * 操作栏
     */
    private LinearLayout operationLayout;
    /**
     * The five action buttons start hidden in initViews. showBillDetail shows each one only when
     * the detail's buttonDisabled list is non-empty and does not contain that button's action
     * code.
     */
    private TextView cancelServiceView;
    private TextView remindOrderView;
    private TextView reserveView;
    private TextView changeReserveView;
    private TextView changeDispatchView;
    /**
     * 价格详情
     */
    private TextView jdPriceView;
    /**
     * When the preferential amount is empty, the parent row of this view is hidden instead of
     * showing a placeholder.
     */
    private TextView preferentialAmountView;
    private TextView totalCostView;
    private TextView actualCostView;
    /**
     * Visible only for bills whose channel is 5; the four price views inside it show "--" or "¥ "
     * plus the amount.
     */
    private View htmlCostLayout;

    /**
     * 优米信息
     */
    private CardView yumiDataCard;
    /**
     * The four purchase fields are filled only when the standard bill type is 5, which is also the
     * only case where yumiDataCard is shown.
     */
    private TextView buyChannelView; // 购买渠道
    private TextView salesNoView; // 销售单号
    private TextView purchaseDateView; // 购买日期
    private TextView purchaseWayView; // 购买方式

    /**
     * 地图
     */
    private MapView mapView;
    /**
     * Taken from mapView in loadIntentData after mapView.onCreate. The location callback and
     * showBillDetail use it to add markers and to center on the customer address.
     */
    private TencentMap map;

    /**
     * 用户信息
     */
    private TextView customerNameView;
    /**
     * Shows the decrypted mobile after PhoneFormatUtils formatting. Tapping it or phoneIcon
     * decrypts the stored value again and dials it.
     */
    private TextView customerMobileView;
    private ImageView phoneIcon;
    /**
     * The address is stored encrypted and is decrypted with the same cipher as the phone numbers
     * before display.
     */
    private TextView customerAddressView;

    /**
     * Both coordinates of the last successful location fix, kept as the string form of the double
     * values.
     */
    private String longitude;
    private String latitude;

    /**
     * 定位帮助器
     */
    private LocationHelper locator;

    /**
     * 待处理的按钮编码
     */
    private String pendingButton;

    /**
     * Replaced in loadIntentData by the "billNo" extra, which can be null. Every use that starts a
     * request checks it with TextUtils.isEmpty first. It keys the detail request, remark editing,
     * changing the reservation and the bill search.
     */
    private String billNo = "";

    /**
     * The "billType" extra, or -1 when the intent does not carry it; sent with billNo on every
     * request built from the intent values.
     */
    private int billType = -1;

    /**
     * The "isFinish" extra; the value 1 shows the finished mark and hides the whole operation bar
     * in showBillDetail.
     */
    private int isFinish = 0;

    /**
     * Replaced in loadIntentData by the "billInfoResponseDto" extra and only passed on to the
     * single reservation screen.
     */
    private NetDotBillInfoResponseDto billInfoDto = new NetDotBillInfoResponseDto();
    /**
     * 账单详情
     */
    private BillDetailResponseDto billDetail;

    /**
     * Views must be bound before loadIntentData, because it uses mapView and the map, and before
     * setClickListeners, which registers this activity on those views.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Marks the start of onCreate for the startup performance trace, identified by this
        // activity's full class name.
        StartUpTrace.recordActivityOnCreateStart("com.jd.mrd.jdhelp.netdot.jdnetdot.function." +
                "bill.activity.NetDotPendingFeedbackActivity");
        super.onCreate(savedInstanceState);
        setContentView(R.layout.netdot_activity_pending_feedback);
        setBarTitle("待反馈详情");

        initTitleBar();

        // Only binds views and sets the initial visibility; none of the bill data is known yet.
        initViews(savedInstanceState);
        loadIntentData(savedInstanceState);
        setClickListeners();
    }

    @Override
    protected void onResume() {
        // MapView does not follow the activity lifecycle by itself, so each lifecycle callback
        // here forwards to the matching MapView method.
        mapView.onResume();
        super.onResume();
    }

    @Override
    protected void onPause() {
        mapView.onPause();
        super.onPause();
    }

    @Override
    protected void onStop() {
        mapView.onStop();
        super.onStop();
    }

    @Override
    protected void onDestroy() {
        // locator is created only when a bill number was supplied, so it can be null here;
        // stopping it ends location updates once the page is gone.
        if (locator != null) {
            locator.stopLocation();
        }
        mapView.onDestroy();
        super.onDestroy();
    }


    /**
     * Binds every view from the layout and hides the intercept block and the five action buttons,
     * so nothing actionable shows before the detail reply arrives.
     */
    public void initViews(Bundle bundle) {
        billNoView = findViewById(R.id.netdot_activity_pending_feedback_billNo_tv);

        categoryNameView = findViewById(R.id.netdot_activity_pending_feedback_productCategoryName_tv);
        brandNameView = findViewById(R.id.netdot_activity_pending_feedback_productBrandName_tv);
        showTipLayout = findViewById(R.id.netdot_activity_pending_feedback_showTip_ll);
        servicePlusView = findViewById(R.id.netdot_activity_pending_feedback_isServicePlus_tv);
        fastView = findViewById(R.id.netdot_pending_feedback_isFast_tv);
        freeInstallView = findViewById(R.id.netdot_activity_pending_feedback_isFreeInstall_tv);
        isUrgeView = findViewById(R.id.netdot_activity_pending_feedback_isUrge_tv);
        payTypeView = findViewById(R.id.netdot_activity_pending_feedback_payType_tv);

        finishView = findViewById(R.id.item_bill_pending_feedback_isFinish);

        customerNameView = findViewById(R.id.netdot_activity_pending_feedback_customerName_tv);
        customerMobileView = findViewById(R.id.netdot_activity_pending_feedback_customerMobile_tv);
        phoneIcon = findViewById(R.id.netdot_activity_pending_feedback_bill_phone_icon);
        customerAddressView = findViewById(R.id.netdot_activity_pending_feedback_customerAddress_tv);
        reservationTimeView = findViewById(R.id.netdot_activity_pending_feedback_reservationTime_tv);
        orderIdView = findViewById(R.id.netdot_activity_pending_feedback_orderId_tv);
        productSkuView = findViewById(R.id.netdot_activity_pending_feedback_productSkuName_tv);
        serviceItemView = findViewById(R.id.netdot_activity_pending_feedback_serviceItem_tv);
        serviceContentLayout = findViewById(R.id.netdot_activity_pending_feedback_service_content_ll);
        serviceContentView = findViewById(R.id.netdot_activity_pending_feedback_serviceContent_tv);
        customerRemarkLayout = findViewById(R.id.customer_remark_lv);
        customerRemarkView = findViewById(R.id.netdot_activity_pending_feedback_customerRemark_tv);
        websiteRemarkLayout = findViewById(R.id.websiteRemark_lv);
        websiteRemarkView = findViewById(R.id.netdot_activity_pending_feedback_websiteRemark_tv);
        editRemarkIcon = findViewById(R.id.netdot_activity_pending_feedback_edit_remark_iv);
        mainMasterLayout = findViewById(R.id.mainMatser_lv);
        secondMasterLayout = findViewById(R.id.secondMatser_lv);
        mainMasterInfoView = findViewById(R.id.netdot_activity_pending_feedback_mainMaster_info_tv);
        secondMasterInfoView = findViewById(R.id.netdot_activity_pending_feedback_secondMaster_info_tv);
        mainMasterPhoneIcon = findViewById(R.id.netdot_activity_pending_feedback_mainMaster_phone_icon);
        secondMasterPhoneIcon = findViewById(R.id.netdot_activity_pending_feedback_secondMaster_phone_icon);

        interceptLayout = findViewById(R.id.layout_intercept);
        interceptTitleView = findViewById(R.id.netdot_tv_intercept_title);
        interceptContentView = findViewById(R.id.netdot_tv_intercept_content);
        interceptGoView = findViewById(R.id.netdot_tv_intercept_go);
        // setFlags replaces the paint's whole flag set with only the underline flag, which gives
        // the link look of the "go" text.
        interceptGoView.getPaint().setFlags(Paint.UNDERLINE_TEXT_FLAG);
        interceptLayout.setVisibility(View.GONE);

        reserveResultCard = findViewById(R.id.reserveResult_layout);
        failReasonView = findViewById(R.id.netdot_activity_pending_feedback_failReason_tv);
        changeReasonView = findViewById(R.id.netdot_activity_pending_feedback_changeReserveReason_tv);
        reserveFailReasonLayout = findViewById(R.id.reserveFailReason_lv);
        changeReserveReasonLayout = findViewById(R.id.changeReserveReason_lv);
        wayBillNumView = findViewById(R.id.netdot_activity_pending_feedback_wayBillNum_tv);
        logisticsNameView = findViewById(R.id.netdot_activity_pending_feedback_logisticsName_tv);
        deliveryStatusView = findViewById(R.id.netdot_activity_pending_feedback_deliveryStatus_tv);
        deliveryTimeView = findViewById(R.id.netdot_activity_pending_feedback_deliveryTime_tv);
        deliverymanInfoView = findViewById(R.id.netdot_activity_pending_appoint_deliveryman_info_tv);
        deliverymanPhoneIcon = findViewById(R.id.netdot_activity_pending_appoint_deliveryman_phone_icon);
        mapView = findViewById(R.id.netdot_activity_pending_feedback_map);

        operationLayout = findViewById(R.id.layout_operation);
        cancelServiceView = findViewById(R.id.netdot_activity_pending_feedback_cancelService_tv);
        remindOrderView = findViewById(R.id.netdot_activity_pending_feedback_remindOrder_tv);
        changeReserveView = findViewById(R.id.netdot_activity_pending_feedback_changeReserve_tv);
        changeDispatchView = findViewById(R.id.netdot_activity_pending_feedback_changeDispatch_tv);
        reserveView = findViewById(R.id.netdot_activity_pending_feedback_reserve_tv);

        jdPriceView = findViewById(R.id.tv_jdPrice);
        preferentialAmountView = findViewById(R.id.tv_preferentialAmount);
        totalCostView = findViewById(R.id.tv_totalCost);
        actualCostView = findViewById(R.id.tv_actualCost);
        htmlCostLayout = findViewById(R.id.html_cost_info_layout);

        // The action buttons stay hidden until showBillDetail reads the server's buttonDisabled
        // list; an empty list keeps them hidden.
        cancelServiceView.setVisibility(View.GONE);
        remindOrderView.setVisibility(View.GONE);
        reserveView.setVisibility(View.GONE);

        changeReserveView.setVisibility(View.GONE);
        changeDispatchView.setVisibility(View.GONE);
        yumiDataCard = findViewById(R.id.yumi_data_cv);
        buyChannelView = findViewById(R.id.buy_channel_tv);
        salesNoView = findViewById(R.id.sales_no_tv);
        purchaseDateView = findViewById(R.id.purchase_date_tv);
        purchaseWayView = findViewById(R.id.purchase_way_tv);
    }


    /**
     * Reads billNo, billType, isFinish and billInfoDto from the intent. When a bill number is
     * present, it starts locating and requests the detail. In every case it then creates the map
     * and installs the map tap handler.
     */
    public void loadIntentData(Bundle bundle) {
        billNo = getIntent().getStringExtra("billNo");
        billType = getIntent().getIntExtra("billType", -1);
        isFinish = getIntent().getIntExtra("isFinish", 0);
        billInfoDto = (NetDotBillInfoResponseDto) getIntent().getSerializableExtra("billInfoResponseDto");
        // Without a bill number there is no request and no locating, and the page shows only its
        // empty layout.
        if (!TextUtils.isEmpty(billNo)) {
            NetDotBillRequestDto requestDto = new NetDotBillRequestDto();
            requestDto.setBillNo(billNo);
            requestDto.setBillType(billType);
            // The locator has to exist before startLocation, which calls it directly.
            initLocationCallback();
            startLocation();
            NetDotBillRequestControl.getBillDetail(requestDto, this, this);
        }
        // MapView needs onCreate with the saved state before getMap returns a usable map.
        mapView.onCreate(bundle);
        //获取地图对象
        map = mapView.getMap();

        // A tap anywhere on the map opens the trace page with the current billDetail, which is
        // still null until the detail reply has arrived.
        map.setOnMapClickListener(new TencentMap.OnMapClickListener() {
            @Override
            public void onMapClick(LatLng latLng) {
                Intent intent = new Intent();
                intent.setClass(NetDotPendingFeedbackActivity.this, NetDotBillTraceActivity.class);
                Bundle bundle = new Bundle();
                bundle.putSerializable("BillDetailResponseDto", billDetail);
                intent.putExtras(bundle);
                startActivity(intent);
            }
        });
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Request code 100 is used for every action screen and the bill search. A successful
        // result is passed on as RESULT_OK to whoever started this page, and this page closes.
        if (requestCode == 100 && resultCode == Activity.RESULT_OK) {
            setResult(Activity.RESULT_OK, new Intent());
            finish();
        } else if (requestCode == 101 && resultCode == Activity.RESULT_OK) {
            // Request code 101 comes from the remark editor; on success the detail is fetched
            // again so the new website remark is shown.
            if (!TextUtils.isEmpty(billNo)) {
                NetDotBillRequestDto requestDto = new NetDotBillRequestDto();
                requestDto.setBillNo(billNo);
                requestDto.setBillType(billType);
                NetDotBillRequestControl.getBillDetail(requestDto, this, this);
            }
        }
    }

    /**
     * Builds the location helper as an anonymous subclass. A success draws the user's position and
     * stores the coordinates; a failure dismisses the shared network dialog.
     */
    private void initLocationCallback() {
        locator = new LocationHelper(this) {
            @Override
            protected void onSuccess(LocationInfo location) {
                // Each successful fix replaces the single user marker through
                // addUserLocationMarker, then records the coordinates as strings.
                addUserLocationMarker(location.getLatitude(), location.getLongitude());
                latitude = location.getLatitude() + "";
                longitude = location.getLongitude() + "";
            }

            @Override
            protected void onFail(int type, String message) {
                // Dismisses the shared loading dialog for this activity so it does not stay on
                // screen after a failed location attempt.
                NetworkConstant.getDialog().dismissDialog(NetDotPendingFeedbackActivity.this);
            }
        };
    }

    /**
     * 开始定位
     */
    private void startLocation() {
        // Starts locating with the values 30000 and false; the LocationHelper decides what they
        // mean.
        locator.startLocation(30000, false);
    }

    /**
     * Holds the marker from the last location fix so the next fix can remove it first, which keeps
     * at most one user marker on the map.
     */
    private Marker userLocationMarker;

    /**
     * 添加用户位置标记
     */
    private void addUserLocationMarker(double lat, double lng) {
        //设置显示的图标
        ImageView imageView = new ImageView(this);
        imageView.setBackground(getResources().getDrawable(R.drawable.netdot_menu_user_location_ico));
        //设置显示的位置
        LatLng latLng = new LatLng(lat, lng);
        // Removing the old marker before adding the new one stops repeated fixes from leaving a
        // trail of user icons.
        if (userLocationMarker != null) {
            userLocationMarker.remove();
        }
        userLocationMarker = map.addMarker(new MarkerOptions().position(latLng).markerView(imageView));
    }

    /**
     * 按状态添加位置标记（1：用户地址，3：已妥投，其它：配送中）
     */
    private void addStatusMarker(double lat, double lng, int statusType) {
        //设置显示的图标
        ImageView imageView = new ImageView(this);
        // showBillDetail passes 1 for the customer address, 3 for the live position once
        // delivered, and 2 for the live position while in transit; 2 and any other value get the
        // deliverer icon.
        if (statusType == 1) {
            imageView.setBackground(getResources().getDrawable(R.drawable.speedjdinstalled_receipt_position));
        } else if (statusType == 3) {
            imageView.setBackground(getResources().getDrawable(R.drawable.speedjdinstalled_delivery_position));
        } else {
            imageView.setBackground(getResources().getDrawable(R.drawable.speedjdinstalled_deliveryer));
        }

        //设置显示的位置
        LatLng latLng = new LatLng(lat, lng);
        map.addMarker(new MarkerOptions().position(latLng).markerView(imageView));
    }

    /**
     * This activity handles every click through onClick. productSkuView is not registered here;
     * showBillDetail registers it only when the product has a detail URL.
     */
    public void setClickListeners() {
        cancelServiceView.setOnClickListener(this);
        remindOrderView.setOnClickListener(this);
        changeDispatchView.setOnClickListener(this);
        changeReserveView.setOnClickListener(this);
        reserveView.setOnClickListener(this);
        deliverymanInfoView.setOnClickListener(this);
        deliverymanPhoneIcon.setOnClickListener(this);
        mainMasterInfoView.setOnClickListener(this);
        mainMasterPhoneIcon.setOnClickListener(this);
        phoneIcon.setOnClickListener(this);
        customerMobileView.setOnClickListener(this);
        editRemarkIcon.setOnClickListener(this);
        websiteRemarkView.setOnClickListener(this);
        showTipLayout.setOnClickListener(this);
        interceptGoView.setOnClickListener(this);
    }


    /**
     * 根据定单查账单（如果一个订单中查询到多个账单，就需要选择账单进行操作）
     *
     * @param button 按钮编码
     */
    private void queryBillListByOrder(String button) {
        // Needs billDetail to be loaded. The reply is handled in the getBillListByOrder branch of
        // onSuccessCallBack, which reads pendingButton, so callers set pendingButton before
        // calling this.
        NetDotBillHandleQueryRequestDto requestDto = new NetDotBillHandleQueryRequestDto();
        requestDto.setBillNo(billDetail.getBillNo());
        requestDto.setBillType(billDetail.getBillType());
        requestDto.setButton(button);
        requestDto.setOrderId(billDetail.getOrderId());
        // The button code sent here, for example "CANCEL", is a literal string, while
        // pendingButton holds the matching BillActionType constant for the reply.
        NetDotBillRequestControl.getBillListByOrder(requestDto, context, this);
    }

    /**
     * 进入取消服务页面
     */
    private void openCancelService() {
        // The cancel screen takes a list of bills under "billList", so this single bill is wrapped
        // in a one-element ArrayList. ArrayList is Serializable, which is why the cast works.
        Intent cancelPanelIntent = new Intent();
        cancelPanelIntent.setClass(context, NetDotCancelServiceActivity.class);
        List<NetDotBillRequestDto> requestDtoList = new ArrayList<NetDotBillRequestDto>();
        NetDotBillRequestDto requestDto = new NetDotBillRequestDto();
        requestDto.setBillNo(billDetail.getBillNo());
        requestDto.setBillType(billDetail.getBillType());

        // Request code 100 means a successful cancel also finishes this page through
        // onActivityResult.
        requestDtoList.add(requestDto);
        cancelPanelIntent.putExtra("billList", (Serializable) requestDtoList);
        startActivityForResult(cancelPanelIntent, 100);
    }

    /**
     * 进入预约服务
     */
    private void openSingleReservation() {
        // Passes the billInfoDto taken from the intent, not the loaded billDetail, together with
        // tab position 2; request code 100 closes this page on success.
        Intent intent = new Intent(this, NetDotSingleReservationActivity.class);
        intent.putExtra("billInfoResponseDto", billInfoDto);
        intent.putExtra("tabPosition", 2);
        startActivityForResult(intent, 100);
    }

    /**
     * super.onClick runs first, then the clicked view is matched against the known views in order,
     * and the first match wins.
     */
    @Override
    public void onClick(View v) {
        super.onClick(v);
        // Changing the reservation: channel 5 bills first query the order's bills, and other bills
        // open the change reservation screen directly. The refund warning comes first when the
        // after-sales flag is 1 or 2.
        if (v == changeReserveView) {
            // 售后标记为1或2的账单先弹出提示，确认后再继续
            if (null != billDetail
                    && (billDetail.getAfterSalesHandleFlag() == 1 || billDetail.getAfterSalesHandleFlag() == 2)) {
                CallCustomerHelper.showRefundWarning(context,
                        () -> {
                            // getBillChannel returns a boxed value, so it is checked for null
                            // before the comparison with 5 unboxes it.
                            if (null != billDetail.getBillChannel() && billDetail.getBillChannel() == 5) {
                                pendingButton = BillActionType.CHANGE_RESERVE_ACTION;
                                queryBillListByOrder("CHANGE_RESERVE");
                            } else {
                                openChangeReserve();
                            }
                        });

            } else if (null != billDetail.getBillChannel() && billDetail.getBillChannel() == 5) {
                pendingButton = BillActionType.CHANGE_RESERVE_ACTION;
                queryBillListByOrder("CHANGE_RESERVE");
            } else {
                openChangeReserve();
            }

        } else if (v == cancelServiceView) {
            if (null != billDetail
                    && (billDetail.getAfterSalesHandleFlag() == 1 || billDetail.getAfterSalesHandleFlag() == 2)) {
                CallCustomerHelper.showRefundWarning(context,
                        () -> {
                            // 渠道5需要先按订单查询关联账单
                            if (null != billDetail.getBillChannel() && billDetail.getBillChannel() == 5) {
                                pendingButton = BillActionType.CANCEL_ACTION;
                                queryBillListByOrder("CANCEL");
                            } else {
                                openCancelService();
                            }
                        });

            } else {
                if (null != billDetail.getBillChannel() && billDetail.getBillChannel() == 5) {
                    pendingButton = BillActionType.CANCEL_ACTION;
                    queryBillListByOrder("CANCEL");
                } else {
                    openCancelService();
                }
            }

        } else if (v == showTipLayout) {
            // 服务标签，点击显示说明窗口
            new TipDialog(this).show();

        } else if (v == customerMobileView || v == phoneIcon) {
            // 用户手机，点击拨打用户联系方式
            try {
                // The stored mobile is encrypted and is decrypted just before dialing. Any
                // exception from decryption or dialing is printed and swallowed, so the tap then
                // does nothing.
                CallUtils.callPhone(this, MobileNumberCipher.decrypt(billDetail.getCustomerMobile()));
            } catch (Exception e) {
                e.printStackTrace();
            }

        } else if (v == interceptGoView) {
            // 拦单提醒，点击进入账单查询页面
            Intent intent = new Intent(this, NetDotBillSearchActivity.class);
            // searchType 0 together with the order number opens the search for this order's bills;
            // request code 100 means a success there also closes this page.
            intent.putExtra("billNo", billNo);
            intent.putExtra("billType", billType);
            intent.putExtra("orderNo", billDetail.getOrderId());
            intent.putExtra("searchType", 0);
            startActivityForResult(intent, 100);

        } else if (v == mainMasterPhoneIcon || v == mainMasterInfoView) {
            // 点击拨打主师傅联系方式
            try {
                // Same decrypt-then-dial pattern as the customer phone, using the first engineer's
                // phone.
                CallUtils.callPhone(this, MobileNumberCipher.decrypt(billDetail.getFirstEngineerPhone()));
            } catch (Exception e) {
                e.printStackTrace();
            }

        } else if (v == secondMasterPhoneIcon || v == secondMasterInfoView) {
            try {
                // Dials the decrypted second engineer phone; a failure is only printed.
                CallUtils.callPhone(this, MobileNumberCipher.decrypt(billDetail.getSecondEngineerPhone()));
            } catch (Exception e) {
                e.printStackTrace();
            }

        } else if (v == editRemarkIcon || v == websiteRemarkView) {
            // 编辑网点备注
            Intent intent = new Intent(this, NetDotEditRemarkActivity.class);
            // The remark editor receives a request built from the intent's bill number and type,
            // and request code 101 triggers a detail reload on success.
            NetDotBillRequestDto requestDto = new NetDotBillRequestDto();
            requestDto.setBillNo(billNo);
            requestDto.setBillType(billType);
            intent.putExtra("billRequestDto", requestDto);
            // The text now on screen is passed as the initial remark, so the editor starts from
            // what the user sees.
            intent.putExtra("remark", websiteRemarkView.getText().toString());
            startActivityForResult(intent, 101);

        } else if (v == deliverymanPhoneIcon || v == deliverymanInfoView) {
            // 拨打配送客服电话
            try {
                // The number is fixed in the code, so every bill dials the same line.
                CallUtils.callPhone(this, "4000000000");
            } catch (Exception e) {
                e.printStackTrace();
            }

        } else if (v == remindOrderView) {
            // 催单
            if (null != billDetail
                    && (billDetail.getAfterSalesHandleFlag() == 1 || billDetail.getAfterSalesHandleFlag() == 2)) {
                // Reminding sends remindBill directly, with no extra screen. The success reply
                // only shows a toast, and the page stays open without fetching the detail again.
                CallCustomerHelper.showRefundWarning(context,
                        () -> {
                            NetDotBillRequestDto requestDto = new NetDotBillRequestDto();
                            requestDto.setBillNo(billDetail.getBillNo());
                            requestDto.setBillType(billDetail.getBillType());
                            NetDotBillRequestControl.remindBill(requestDto, context, this);
                        });
            } else {
                NetDotBillRequestDto requestDto = new NetDotBillRequestDto();
                requestDto.setBillNo(billDetail.getBillNo());
                requestDto.setBillType(billDetail.getBillType());
                NetDotBillRequestControl.remindBill(requestDto, this, this);
            }
        } else if (v == reserveView) {
            // Reserving: channel 5 bills query the order's bills first; bills with isIkea 1
            // confirm the expected time in a dialog and reserve directly; all others open the
            // single reservation screen. The same choice runs inside the refund warning when the
            // after-sales flag is 1 or 2.
            if (null != billDetail
                    && (billDetail.getAfterSalesHandleFlag() == 1 || billDetail.getAfterSalesHandleFlag() == 2)) {
                CallCustomerHelper.showRefundWarning(context,
                        () -> {
                            if (null != billDetail.getBillChannel() && billDetail.getBillChannel() == 5) {
                                pendingButton = BillActionType.RESERVE_ACTION;
                                queryBillListByOrder("RESERVE");
                            } else if(billDetail.getIsIkea() == 1) {
                                // The confirmation shows the expected date with the expected
                                // period appended after a space when one exists; date "D" and
                                // period "P" give "D P", and an empty period gives just "D".
                                String expectDate = billDetail.getExpectDate();
                                String reserveTime = !TextUtils.isEmpty(billDetail.getExpectPeriod()) ?
                                        expectDate + " " + billDetail.getExpectPeriod() : expectDate;
                                showReserveConfirmDialog(billDetail.getOrderId(), reserveTime);
                            } else {
                                openSingleReservation();
                            }
                        });

            } else {
                if (null != billDetail.getBillChannel() && billDetail.getBillChannel() == 5) {
                    pendingButton = BillActionType.RESERVE_ACTION;
                    queryBillListByOrder("RESERVE");
                } else if(billDetail.getIsIkea() == 1) {
                    String expectDate = billDetail.getExpectDate();
                    String reserveTime = !TextUtils.isEmpty(billDetail.getExpectPeriod()) ?
                            expectDate + " " + billDetail.getExpectPeriod() : expectDate;
                    showReserveConfirmDialog(billDetail.getOrderId(), reserveTime);
                } else {
                    openSingleReservation();
                }
            }

        } else if (v == changeDispatchView) {

            // Changing the dispatch follows the same pattern: the refund warning when the
            // after-sales flag is 1 or 2, a query of the order's bills for channel 5, and
            // otherwise the assign screen.
            if (null != billDetail
                    && (billDetail.getAfterSalesHandleFlag() == 1 || billDetail.getAfterSalesHandleFlag() == 2)) {
                CallCustomerHelper.showRefundWarning(context,
                        () -> {

                            if (null != billDetail.getBillChannel() && billDetail.getBillChannel() == 5) {
                                pendingButton = BillActionType.CHANGE_ASSIGN_ACTION;
                                queryBillListByOrder("CHANGE_ASSIGN");
                            } else {
                                openAssignService();
                            }
                        });

            } else {
                if (null != billDetail.getBillChannel() && billDetail.getBillChannel() == 5) {
                    pendingButton = BillActionType.CHANGE_ASSIGN_ACTION;
                    queryBillListByOrder("CHANGE_ASSIGN");
                } else {
                    openAssignService();
                }
            }

        } else if (v == changeReserveView) {

            if (null != billDetail
                    && (billDetail.getAfterSalesHandleFlag() == 1 || billDetail.getAfterSalesHandleFlag() == 2)) {
                CallCustomerHelper.showRefundWarning(context,
                        () -> {

                            if (null != billDetail.getBillChannel() && billDetail.getBillChannel() == 5) {
                                pendingButton = BillActionType.CHANGE_RESERVE_ACTION;
                                queryBillListByOrder("CHANGE_RESERVE");
                            } else {
                                openChangeReserve();
                            }
                        });

            } else {

                if (null != billDetail.getBillChannel() && billDetail.getBillChannel() == 5) {
                    pendingButton = BillActionType.CHANGE_RESERVE_ACTION;
                    queryBillListByOrder("CHANGE_RESERVE");
                } else {
                    openChangeReserve();
                }
            }

        } else if (v == productSkuView) {
            // This listener is registered only when the product has a detail URL, so the URL
            // passed here has already been checked as non-empty.
            startActivity(NetDotWebDetailActivity.createIntent(this, billDetail.getProductSkuUrl(), "商品详情"));
        }

    }

    /**
     * Opens the assign screen for this one bill with assignType 1, passing along the expected and
     * reserved dates; request code 100 closes this page on success.
     */
    private void openAssignService() {
        Intent intent = new Intent();
        intent.setClass(context, NetDotAssignServiceActivity.class);
        List<NetDotBillRequestDto> requestDtoList = new ArrayList<>();
        NetDotBillRequestDto requestDto = new NetDotBillRequestDto();
        requestDto.setBillNo(billDetail.getBillNo());
        requestDto.setBillType(billDetail.getBillType());
        // The expected date goes under the key "exceptDate" exactly as written, and the assign
        // screen must read that same key.
        intent.putExtra("exceptDate", billDetail.getExpectDate());
        intent.putExtra("reserveDate", billDetail.getReservationDate());
        intent.putExtra("assignType", 1);
        requestDtoList.add(requestDto);
        intent.putExtra("billList", (Serializable) requestDtoList);
        startActivityForResult(intent, 100);
    }

    /**
     * Shows a confirmation of the order id and reservation time with the tip title "系统提示". Only
     * the BUTTON_NEGATIVE result sends the reservation.
     */
    private void showReserveConfirmDialog(String orderId, String reservationDate) {
        CloseConfirmDialog dialog = new CloseConfirmDialog(context,
                "当前订单" + orderId + "的预约时间为" + reservationDate + "\n是否确认预约", "取消", "确定",
                new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // BUTTON_POSITIVE does nothing, BUTTON_NEGATIVE calls reserveBill, and any
                        // other result falls through.
                        switch (which) {
                            case Dialog.BUTTON_POSITIVE:
                                break;
                            case Dialog.BUTTON_NEGATIVE:
                                reserveBill();
                                break;
                        }
                        // The dialog is dismissed after every result, whether or not a reservation
                        // was sent.
                        dialog.dismiss();
                    }
                });
        dialog.show();
        // The tip title is set after show, on the dialog that is already displayed.
        dialog.setTip("系统提示");
    }

    /**
     * Sends a direct reservation for this one bill on its expected date. The success reply is
     * handled in the "reserve" branch of onSuccessCallBack, which shows a toast and closes the
     * page with RESULT_OK.
     */
    private void reserveBill() {
        WebsiteReserveRequestDto requestDto = new WebsiteReserveRequestDto();
        List<NetDotBillRequestDto> requestDtoList = new ArrayList<>();
        NetDotBillRequestDto billRequestDto = new NetDotBillRequestDto();
        billRequestDto.setBillType(billDetail.getBillType());
        billRequestDto.setBillNo(billDetail.getBillNo());
        requestDtoList.add(billRequestDto);
        requestDto.setBillRequestDtoList(requestDtoList);
        // The result code "1" and the fixed period string sent below are the literal values this
        // request carries for a direct reservation.
        requestDto.setReserveResultCode("1");
        requestDto.setReserveDate(billDetail.getExpectDate());
        requestDto.setReservePeriod("00:00-00:00");
        NetDotBillRequestControl.reserve(context, requestDto, this);
    }

    /**
     * 显示账单详情
     *
     * @param billDetail 账单详情
     */
    private void showBillDetail(BillDetailResponseDto billDetail) {
        // 优米信息
        if(billDetail.getStandardBillType() == 5) {
            // Standard bill type 5 shows the purchase card, with channel, source order id and
            // purchase date copied straight from the detail.
            yumiDataCard.setVisibility(View.VISIBLE);
            buyChannelView.setText(billDetail.getPlateformName()); // 购买渠道
            salesNoView.setText(billDetail.getSourceOrderId()); // 销售单号
            purchaseDateView.setText(billDetail.getPurchaseDate()); // 购买日期
            // Pay type 1 means online payment, 3 means on-site payment outside warranty, and 4
            // means no payment within warranty. Any other value leaves the purchase way text as it
            // was.
            if(billDetail.getPayType() == 1) // 购买方式
                purchaseWayView.setText("客户需要在线支付服务费");
            else if(billDetail.getPayType() == 3)
                purchaseWayView.setText("保外需客户现场付费");
            else if(billDetail.getPayType() == 4)
                purchaseWayView.setText("保内无需客户付费");
        }else{
            yumiDataCard.setVisibility(View.GONE);
        }
        // 单号和品类品牌
        billNoView.setText(billDetail.getStandardBillTypeName() + " " + billDetail.getBillNo());
        // Empty or null category and brand names become an empty string, so the view never shows
        // "null".
        categoryNameView.setText(TextUtils.isEmpty(billDetail.getProductCategoryName()) ? ""
                : billDetail.getProductCategoryName());
        brandNameView.setText(TextUtils.isEmpty(billDetail.getProductBrandName()) ? ""
                : billDetail.getProductBrandName());
        // 标签
        if (billDetail.getIsServicePlus() == 1) {
            // The three tag views each follow a value-equals-1 check, so a value such as 2 hides
            // the tag just like 0.
            servicePlusView.setVisibility(View.VISIBLE);
        } else {
            servicePlusView.setVisibility(View.GONE);
        }
        if (billDetail.getIsFast() == 1) {
            fastView.setVisibility(View.VISIBLE);
        } else {
            fastView.setVisibility(View.GONE);
        }
        if (billDetail.getIsFreeInstall() == 1) {
            freeInstallView.setVisibility(View.VISIBLE);
        } else {
            freeInstallView.setVisibility(View.GONE);
        }
        // 是否催单
        if (billDetail.getRemindCount() > 0) {
            // Any remind count above zero shows the reminded tag; zero or a negative count hides
            // it.
            isUrgeView.setVisibility(View.VISIBLE);
        } else {
            isUrgeView.setVisibility(View.GONE);
        }
        // 付款方式为1或3时显示
        if (billDetail.getPayType() == 1 || billDetail.getPayType() == 3) {
            // Pay type 1 or 3 shows the pay type tag; the text of the tag comes from the layout.
            payTypeView.setVisibility(View.VISIBLE);
        } else {
            payTypeView.setVisibility(View.GONE);
        }

        // A finished bill hides the whole operation bar, so the button visibility set later in
        // this method has no visible effect. An unfinished bill only hides the finished mark.
        if (isFinish == 1) {
            finishView.setVisibility(View.VISIBLE);
            operationLayout.setVisibility(View.GONE);
        } else {
            finishView.setVisibility(View.GONE);
        }

        // 客户信息
        if(1 == billDetail.getIsScheduled()) {
            // isScheduled equal to 1 appends a marker saying the customer information was changed;
            // any other value shows the name alone.
            customerNameView.setText(billDetail.getCustomerName() + "【客户信息变更】");  // 客户姓名
        } else
            customerNameView.setText(billDetail.getCustomerName());  // 客户姓名
        // Mobile and address are decrypted in one try block, so a failure while decrypting the
        // mobile also leaves the address unset.
        try {
            customerMobileView.setText(TextUtils.isEmpty(billDetail.getCustomerMobile()) ? ""
                    : PhoneFormatUtils.format(MobileNumberCipher.decrypt(billDetail.getCustomerMobile())));
            customerAddressView.setText(TextUtils.isEmpty(billDetail.getCustomerAddress()) ? ""
                    : MobileNumberCipher.decrypt(billDetail.getCustomerAddress())); // 客户地址
        } catch (Exception e) {
            e.printStackTrace();
        }
        // 预约时间
        reservationTimeView.setText(
                billDetail.getReservationDate() + " " + billDetail.getReservationPeriod());

        // 订单信息
        orderIdView.setText(TextUtils.isEmpty(billDetail.getOrderId()) ? ""
                : billDetail.getOrderId());
        // An empty product name leaves the view untouched. With a URL the name turns blue,
        // underlined and clickable, with a hint to view the details. Without a URL the color is
        // dark and the click listener is removed, so a listener from an earlier load does not
        // linger.
        if (!TextUtils.isEmpty(billDetail.getProductSkuName())) {
            if (!TextUtils.isEmpty(billDetail.getProductSkuUrl())) {
                productSkuView.setTextColor(Color.parseColor("#4169E1"));
                productSkuView.setText(
                        billDetail.getProductSkuName() + "(点击查看商品详情)");
                productSkuView.getPaint().setFlags(Paint.UNDERLINE_TEXT_FLAG);
                productSkuView.setOnClickListener(this);
            } else {
                productSkuView.setTextColor(Color.parseColor("#FF2E2D2D"));
                productSkuView.setText(billDetail.getProductSkuName());
                // Clearing the listener matters because showBillDetail runs again after a remark
                // reload, and the earlier detail may have had a URL.
                productSkuView.setOnClickListener(null);
            }
        }

        // Joins the service item names with a comma after each one; for example, ["A", "B"] builds
        // "A,B," and the substring below trims it to "A,B".
        String names = "";
        if (billDetail.getExpectServiceItemNameList() != null && !billDetail.getExpectServiceItemNameList()
                .isEmpty()) {
            for (String name : billDetail.getExpectServiceItemNameList()) {
                names += name + ",";
            }
        }
        // With no items, names is empty and substring(0, -1) throws; the empty catch then leaves
        // the service item view with its previous text.
        try {
            serviceItemView
                    .setText(names.substring(0, names.length() - 1)); // 服务项目
        } catch (Exception e) {
        }
        // Service content and customer remark rows are hidden when their text is empty and shown
        // with the text otherwise.
        if (TextUtils.isEmpty(billDetail.getServiceContent())) {
            serviceContentLayout.setVisibility(View.GONE);
        } else {
            serviceContentLayout.setVisibility(View.VISIBLE);
            serviceContentView.setText(billDetail.getServiceContent()); // 服务内容
        }
        if (TextUtils.isEmpty(billDetail.getCustomerRemark())) {
            customerRemarkLayout.setVisibility(View.GONE);
        } else {
            customerRemarkLayout.setVisibility(View.VISIBLE);
            customerRemarkView.setText(billDetail.getCustomerRemark()); // 用户备注
        }
        // The website remark is set only when it is non-empty, so an empty remark after a reload
        // leaves the earlier text on screen.
        if (!TextUtils.isEmpty(billDetail.getWebsiteRemark())) {
            websiteRemarkView.setText(billDetail.getWebsiteRemark()); // 网点备注
        }

        // 安装商指派信息
        if (TextUtils.isEmpty(billDetail.getFirstEngineerName())) {
            // Without a first engineer name the whole main engineer row is hidden, whatever the
            // phone holds.
            mainMasterLayout.setVisibility(View.GONE);
        } else {
            mainMasterLayout.setVisibility(View.VISIBLE);
            // The phone icon follows whether a phone value exists; the encrypted value is still
            // decrypted below for the label.
            if (TextUtils.isEmpty(billDetail.getFirstEngineerPhone())) {
                mainMasterPhoneIcon.setVisibility(View.GONE);
            } else {
                mainMasterPhoneIcon.setVisibility(View.VISIBLE);
            }
            // If decryption or formatting fails, phone stays empty and the label becomes the name
            // followed by a space.
            String phone = "";
            try {
                phone = PhoneFormatUtils.format(
                        MobileNumberCipher.decrypt(billDetail.getFirstEngineerPhone()));
            } catch (Exception e) {
                e.printStackTrace();
            }
            mainMasterInfoView.setText(
                    billDetail.getFirstEngineerName() + " " + phone);
        }
        // Only the second engineer's name is written here; secondMasterLayout keeps the visibility
        // from the layout.
        secondMasterInfoView
                .setText(TextUtils.isEmpty(billDetail.getSecondEngineerName()) ? ""
                        : billDetail.getSecondEngineerName()); // 副师傅信息
        // 拦截提示
        if (null != billDetail.getInterceptType()) {
            // getInterceptType is boxed. null skips this block and leaves the intercept block as
            // it was, which is hidden from initViews. Type 1 shows the link and type 2 hides it;
            // any other value hides the whole block.
            interceptLayout.setVisibility(View.VISIBLE);
            if (1 == billDetail.getInterceptType()) {
                interceptTitleView.setText("等待其他服务处理");
                interceptContentView.setText(
                        "订单号" + billDetail.getOrderId() + "，还有其他服务单待提供服务");
                interceptGoView.setVisibility(View.VISIBLE);
            } else if (2 == billDetail.getInterceptType()) {
                // Type 2 asks the user to get the customer to pay, so the link to the order's
                // other bills is hidden.
                interceptTitleView.setText("等待客户付款");
                interceptContentView.setText(
                        "订单号" + billDetail.getOrderId() + "，还未收到客户的付款,辛苦联系客户进行支付");
                interceptGoView.setVisibility(View.GONE);
            } else {
                interceptLayout.setVisibility(View.GONE);
            }
        }
        // 预约结果
        // 其它预约原因
        if (!TextUtils.isEmpty(billDetail.getOtherReservationReason())) {
            // The row is shown only for a non-empty reason, and that decides the reserve result
            // card just below.
            changeReserveReasonLayout.setVisibility(View.VISIBLE);
            changeReasonView
                    .setText(billDetail.getOtherReservationReason()); // 其它预约原因
        } else {
            changeReserveReasonLayout.setVisibility(View.GONE);
        }

        // The card's visibility is read back from the reason row, so the card shows exactly when
        // that row is visible.
        if (changeReserveReasonLayout.getVisibility() == View.GONE) {
            reserveResultCard.setVisibility(View.GONE);
        } else {
            reserveResultCard.setVisibility(View.VISIBLE);
        }
        // 物流及送达信息
        wayBillNumView.setText(TextUtils.isEmpty(billDetail.getLogisticsNo()) ? ""
                : billDetail.getLogisticsNo());
        // An empty or null logistics name becomes an empty string.
        logisticsNameView.setText(
                TextUtils.isEmpty(billDetail.getLogisticsName()) ? "" : billDetail.getLogisticsName());
        // Delivery status 1 counts as delivered; every other value, 0 included, shows not
        // delivered with the estimate.
        if (1 == billDetail.getDeliveryStatus()) {
            deliveryStatusView.setText("已妥投");  // 妥投
            deliveryTimeView.setText(
                    TextUtils.isEmpty(billDetail.getDeliveryTime()) ? "" : billDetail.getDeliveryTime());
        } else {
            deliveryStatusView.setText("未妥投"); // 未妥投
            deliveryTimeView.setText(
                    TextUtils.isEmpty(billDetail.getEstDeliveryTime()) ? ""
                            : "预计：" + billDetail.getEstDeliveryTime() + "送达");
        }
        // 服务价格
        if (null != billDetail.getBillChannel() && billDetail.getBillChannel() == 5) {
            // Price details appear only for channel 5. Empty JD price, total and actual costs show
            // "--", and any other value shows "¥ " plus the string; for example "120" becomes "¥
            // 120".
            htmlCostLayout.setVisibility(View.VISIBLE);
            if (TextUtils.isEmpty(billDetail.getJdPrice())) {
                jdPriceView.setText("--");
            } else {
                jdPriceView.setText("¥ " + billDetail.getJdPrice());
            }
            // An empty preferential amount hides the parent row, which must be a LinearLayout for
            // this cast to work.
            if (TextUtils.isEmpty(billDetail.getPreferentialAmount())) {
                ((LinearLayout) preferentialAmountView.getParent()).setVisibility(View.GONE);
            } else {
                preferentialAmountView.setText("¥ " + billDetail.getPreferentialAmount());
            }
            if (TextUtils.isEmpty(billDetail.getServiceOrderTotalCost())) {
                totalCostView.setText("--");
            } else {
                totalCostView.setText("¥ " + billDetail.getServiceOrderTotalCost());
            }
            if (TextUtils.isEmpty(billDetail.getServiceOrderActualCost())) {
                actualCostView.setText("--");
            } else {
                actualCostView.setText("¥ " + billDetail.getServiceOrderActualCost());
            }
        } else {
            htmlCostLayout.setVisibility(View.GONE);
        }

        // 显示操作按钮
        String buttonDisabled = billDetail.getButtonDisabled();
        // An empty buttonDisabled skips the whole block, so all five buttons keep the hidden state
        // set in initViews, or their state from the earlier load.
        if (!TextUtils.isEmpty(buttonDisabled)) {
            // Wrapping in commas makes each check match a whole code: "A,B" becomes ",A,B,", so
            // ",A," matches while a code that only contains "A", such as "AB", does not.
            buttonDisabled = "," + buttonDisabled + ",";
            if (buttonDisabled.contains("," + BillActionType.CHANGE_RESERVE_ACTION + ",")) {
                changeReserveView.setVisibility(View.GONE);
            } else {
                changeReserveView.setVisibility(View.VISIBLE);
            }
            if (buttonDisabled.contains("," + BillActionType.CANCEL_ACTION + ",")) {
                cancelServiceView.setVisibility(View.GONE);
            } else {
                cancelServiceView.setVisibility(View.VISIBLE);
            }
            if (buttonDisabled.contains("," + BillActionType.RESERVE_ACTION + ",")) {
                reserveView.setVisibility(View.GONE);
            } else {
                reserveView.setVisibility(View.VISIBLE);
            }
            if (buttonDisabled.contains("," + BillActionType.CHANGE_ASSIGN_ACTION + ",")) {
                changeDispatchView.setVisibility(View.GONE);
            } else {
                changeDispatchView.setVisibility(View.VISIBLE);
            }
            // The remind button follows the same rule, keyed by the remind action code.
            if (buttonDisabled.contains("," + BillActionType.REMIND_BILL_ACTION + ",")) {
                remindOrderView.setVisibility(View.GONE);
            } else {
                remindOrderView.setVisibility(View.VISIBLE);
            }
        }

        // 实时位置
        if (!TextUtils.isEmpty(billDetail.getOrderRealTimeLatitude())) {
            // A live position is drawn only when its latitude is non-empty. Marker type 3 is used
            // once delivered (status 1) and type 2 otherwise; both coordinates are parsed from
            // strings.
            if (billDetail.getDeliveryStatus() == 1) {
                addStatusMarker(Double.parseDouble(billDetail.getOrderRealTimeLatitude()),
                        Double.parseDouble(billDetail.getOrderRealTimeLongitude()), 3);
            } else {
                addStatusMarker(Double.parseDouble(billDetail.getOrderRealTimeLatitude()),
                        Double.parseDouble(billDetail.getOrderRealTimeLongitude()), 2);
            }
        }
        // 用户地址
        if (!TextUtils.isEmpty(billDetail.getCustomerAddressLatitude())) {
            // The customer address coordinates are parsed from strings; the map is centered there
            // before the address marker of type 1 is added.
            LatLng latLng = new LatLng(Double.parseDouble(billDetail.getCustomerAddressLatitude()),
                    Double.parseDouble(billDetail.getCustomerAddressLongitude()));
            // Centering runs on every showBillDetail call, so a reload after a remark edit centers
            // the map on the customer address again.
            map.setCenter(latLng);
            addStatusMarker(Double.parseDouble(billDetail.getCustomerAddressLatitude()),
                    Double.parseDouble(billDetail.getCustomerAddressLongitude()), 1);
        }
    }

    /**
     * super.onSuccessCallBack runs first. The response tag is then matched by its ending: the
     * detail, the order bill query, a reservation, or a reminder.
     */
    @Override
    public <T> void onSuccessCallBack(T object, String response) {
        super.onSuccessCallBack(object, response);

        // The detail reply stores the result in billDetail, which every action reads. Nothing is
        // displayed when the result is null.
        if (response.endsWith("getBillDetail")) {
            @SuppressWarnings("unchecked")
            JDBusinessCodeBean<BillDetailResponseDto> result = (JDBusinessCodeBean<BillDetailResponseDto>) object;
            billDetail = result.getResult();
            if (null != billDetail) {
                showBillDetail(billDetail);
            }
        } else if (response.endsWith("getBillListByOrder")) {
            //获取订单关联的其它账单数
            @SuppressWarnings("unchecked")
            JDBusinessCodeBean<NetDotBillHandleInfoResponseDto> obj =
                    (JDBusinessCodeBean<NetDotBillHandleInfoResponseDto>) object;
            // A bill count of 1 opens the single-bill screen for pendingButton. A count above 1
            // opens the batch screen for the whole order. Zero or less does nothing.
            NetDotBillHandleInfoResponseDto dtoInfos = obj.getResult();

            Intent reservePanelIntent = new Intent();

            // With one bill the order holds only this bill, so the same screen opens that the
            // non-channel-5 path would have opened.
            if (dtoInfos.getBillCount() == 1) {

                if (pendingButton == BillActionType.CANCEL_ACTION) {
                    openCancelService();
                } else if (pendingButton == BillActionType.RESERVE_ACTION) {
                    openSingleReservation();
                } else if (pendingButton == BillActionType.CHANGE_ASSIGN_ACTION) {
                    openAssignService();
                } else if (pendingButton == BillActionType.CHANGE_RESERVE_ACTION) {
                    openChangeReserve();
                }

            } else if (dtoInfos.getBillCount() > 1) {
                // The batch screen gets this bill, the order id and the pending action code so it
                // can list the order's bills for that action; request code 100 closes this page on
                // success.
                reservePanelIntent.setClass(context, NetDotBatchReserveActivity.class);
                reservePanelIntent.putExtra("billNo", billDetail.getBillNo());
                reservePanelIntent.putExtra("billType", billDetail.getBillType());
                // Passes the BillActionType constant stored before the query, not the literal code
                // string sent in the query.
                reservePanelIntent.putExtra("button", pendingButton);
                reservePanelIntent.putExtra("orderId", billDetail.getOrderId());
                startActivityForResult(reservePanelIntent, 100);
            }
        } else if (response.endsWith("reserve")) {
            // 预约回复
            showToast("预约成功！", Toast.LENGTH_SHORT);
            // A successful direct reservation passes RESULT_OK to the caller and closes this page.
            setResult(Activity.RESULT_OK, new Intent());
            finish();
        } else if (response.endsWith("remindBill")) {
            // The reminder reply only shows a toast; the reminded tag refreshes only when the
            // detail is loaded again.
            showToast("催单成功！", Toast.LENGTH_SHORT);

        }
    }

    /**
     * Unlike the other action screens, this request uses the intent's billNo and billType rather
     * than the loaded billDetail.
     */
    private void openChangeReserve() {
        Intent intent = new Intent(this, NetDotChangeReserveActivity.class);
        List<NetDotBillRequestDto> requestDtoList = new ArrayList<>();
        NetDotBillRequestDto requestDto = new NetDotBillRequestDto();
        // The change reservation screen also takes a one-element list under "billList", as the
        // cancel and assign screens do.
        requestDto.setBillNo(billNo);
        requestDto.setBillType(billType);
        requestDtoList.add(requestDto);
        intent.putExtra("billList", (Serializable) requestDtoList);
        startActivityForResult(intent, 100);
    }

    /**
     * Does not call the superclass. A failed detail request leaves the page with nothing to show,
     * so it shows a toast and closes.
     */
    @Override
    public void onFailureCallBack(String errorCode, String response) {
        // The detail failure is matched by the same tag suffix used in onSuccessCallBack.
        if (response.endsWith("getBillDetail")) {
            showToast("网络请求失败，请重进！", Toast.LENGTH_SHORT);
            finish();
        } else {
            // Any other failure keeps the page open and shows the error code itself as the toast
            // text.
            showToast(errorCode, Toast.LENGTH_SHORT);
        }
    }
}
