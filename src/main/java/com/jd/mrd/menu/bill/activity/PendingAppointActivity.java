/*
 * Shows one service bill that is waiting for an appointment and lets the technician confirm, book,
 * change or cancel the visit, call the customer and edit the remark. initData reads the bill
 * number and type from the intent and sends a detail request and a config request. Every response
 * comes back through onSuccessCallBack, which picks a branch by the request's method-name suffix
 * and fills the views, map markers and action buttons. Most actions read billDetail, which stays
 * null until the detail response arrives. For channel 5 bills, the order check or bill-list query
 * runs first, and pendingAction remembers which action to resume. Child screens are opened for
 * result; RESULT_OK from them either closes this screen for the caller or reloads the detail.
 */
package com.jd.mrd.menu.bill.activity;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Typeface;
import android.os.Bundle;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.text.style.ForegroundColorSpan;
import android.text.style.StyleSpan;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;

import com.alibaba.fastjson.JSON;
import com.jd.mrd.common.LocationInfo;
import com.jd.mrd.common.LocationHelper;
import com.jd.mrd.jdhelp.base.bean.StringResponeBean;
import com.jd.mrd.jdhelp.base.jdwg.bean.JDBusinessCodeBean;
import com.jd.mrd.jdhelp.base.util.PhoneFormatUtils;
import com.jd.mrd.jdhelp.base.util.CallUtils;
import com.jd.mrd.jdhelp.installandrepair.request.MobileNumberCipher;
import com.jd.mrd.jdhelp.popfurnitureinstall.function.appointment.activity.JDWebViewActivity;
import com.jd.mrd.jdhelp.popfurnitureinstall.function.appointment.bean.ViewRecommGoodsRequestBean;
import com.jd.mrd.jdhelp.popfurnitureinstall.function.appointment.bean.ViewRecommGoodsResponseBean;
import com.jd.mrd.menu.R;
import com.jd.mrd.menu.activity.BannerDetailActivity;
import com.jd.mrd.menu.bill.BillDetailRemarkListFragment;
import com.jd.mrd.menu.bill.bean.BillDetailResponseDto;
import com.jd.mrd.menu.bill.bean.BillHandleInfoResponseDto;
import com.jd.mrd.menu.bill.bean.BillHandleQueryRequestDto;
import com.jd.mrd.menu.bill.bean.BillInfoResponseDto;
import com.jd.mrd.menu.bill.bean.BillListResponseDto;
import com.jd.mrd.menu.bill.bean.CallResponseDto;
import com.jd.mrd.menu.bill.bean.RequiredParamConfigDto;
import com.jd.mrd.menu.bill.bean.VerifyResponseDto;
import com.jd.mrd.menu.bill.request.BillConstants;
import com.jd.mrd.menu.bill.request.BillRequestControl;
import com.jd.mrd.menu.bill.request.BillRequestDto;
import com.jd.mrd.menu.bill.request.OrderRequestDto;
import com.jd.mrd.menu.bill.view.ConfirmDialog;
import com.jd.mrd.menu.bill.view.ConfirmDialog2;
import com.jd.mrd.menu.bill.view.TipDialog;
import com.jd.mrd.menu.utils.CallHelper;
import com.jd.mrd.menu.utils.AfterSalesGuard;
import com.jd.mrd.network_common.constant.NetworkConstant;
import com.jd.sentry.performance.activity.core.trace.StartUpTrace;
import com.tencent.mapsdk.raster.model.LatLng;
import com.tencent.mapsdk.raster.model.MarkerOptions;
import com.tencent.tencentmap.mapsdk.map.MapView;
import com.tencent.tencentmap.mapsdk.map.TencentMap;

import java.io.Serializable;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

/**
 * @Description: 上门服务详情界面
 */

public class PendingAppointActivity extends BillDetailBaseActivity {
    /**
     * Made visible by the detail callback only when getRemindCount() is above zero; its text is
     * never set in this class.
     */
    private TextView isUrgeText;//客户催单
    /**
     * Hidden or shown by the searchJdInstallFuwuInfo response; a tap opens recommGoodsResponse's
     * link in a web view.
     */
    private TextView relayText;//延保
    /**
     * The activity forwards its lifecycle to this view: onCreate in initData, then onResume,
     * onPause, onStop and onDestroy.
     */
    private MapView mapView;//加载地图
    /**
     * Taken from mapView only after mapView.onCreate in initData; addMarker, addTypedMarker and
     * the detail callback all draw on it.
     */
    private TencentMap tencentMap;
    private TextView customerNameText;//客户姓名
    private TextView customerMobileText;//客户电话
    private TextView customerAddressText;//客户地址
    private TextView productBrandText;//机器品牌
    private TextView productCategoryText;//机器品类
    private TextView productSkuText;//商品详情
    private TextView serviceItemText;//期望服务项目
    private LinearLayout faultReasonLayout;//维修报修原因
    private TextView faultReasonText;//维修报修原因
    private LinearLayout faultDescLayout;//客户描述
    private TextView faultDescText;//客户描述
    private TextView orderIdText;//订单号
    private TextView wayBillNumText;//物流单号
    private TextView logisticsNameText;//物流公司名称
    private TextView deliveryStatusText;//是否妥投
    private TextView deliveryTimeText;//妥投时间
    private TextView customerRemarkText;//客户备注
    private TextView urgeTimeText;//客户催单次数
    private TextView billNoText;//服务单号
    /**
     * Shown only when the detail's standard bill type is 4; a tap dials a fixed hotline number.
     */
    private View techCallView;
    private TextView productNameText;//品类
    private TextView remarkText;//更改备注
    private ImageView editRemarkIcon;//编辑备注
    private TextView reserveText;//预约
    private TextView reservationResultText;//预约结果
    /**
     * 客户备注布局
     */
    private LinearLayout customerRemarkLayout;
    /**
     * Shares customerMobileText's click branch, so both start the same customer call flow.
     */
    private ImageView phoneIcon;
    /**
     * Replaced by the "billNo" intent extra; if that is null or empty, initData sends no request
     * and starts no location, so the screen stays unfilled.
     */
    private String billNo = "";
    /**
     * The "billType" intent extra, or -1 when it is missing; it is sent with every request built
     * here.
     */
    private int billType = -1;
    private LinearLayout showTipLayout;
    private TextView servicePlusText;//服务PLUS
    private TextView fastText;//飞速安装
    private TextView freeInstallText;//免费安装
    private TextView payTypeText;//需客户付费
    private TextView reservationTimeText;//预约时间
    private TextView confirmReserveText;//确认预约
    private TextView changeReserveText;//改约
    private TextView cancelServiceText;//取消服务
    private TextView installTipText;
    private TextView failReasonText;
    private TextView changeReserveReasonText;
    private List<LatLng> latLngList = new ArrayList<LatLng>();
    private LinearLayout failReasonLayout;
    private LinearLayout reservationResultLayout;
    private LinearLayout changeReserveReasonLayout;
    /**
     * Replaced by the "billInfoResponseDto" intent extra. It is only forwarded unchanged to
     * SingleReservationActivity and is never filled from the detail response.
     */
    private BillInfoResponseDto billInfo = new BillInfoResponseDto();
    private TextView appointRemarkText;
    private LinearLayout appointRemarkLayout;
    private LinearLayout platformDataLayout;
    private TextView buyChannelText;
    private TextView salesNoText;
    private TextView purchaseDateText;
    private TextView purchaseWayText;
    /**
     * Found in the inflated layout by initViews; each parsed bill detail is pushed into it.
     */
    private BillDetailRemarkListFragment remarkFragment;
    /**
     * Holds the last recommended-goods response; relayText's click reads its link URL.
     */
    private ViewRecommGoodsResponseBean recommGoodsResponse;

    //待执行动作
    private int pendingAction;
    /**
     * pendingAction is set to actionReserve or actionChange just before verifyOrder. The
     * verifyOrder callback and showMultiBillDialog read it to choose confirmBatchReserve or
     * startChangeReserve; while it is still 0, neither runs.
     */
    private final int actionReserve = 1;
    private final int actionChange = 2;
    /**
     * Starts customer calls with this activity as listener; the queryUsingPhone, callCustomer,
     * bindUsingPhone and getCustomerUnReservationBillList branches of onSuccessCallBack pass work
     * back to it.
     */
    private CallHelper callHelper = new CallHelper();
    /**
     * Set from the queryUsingPhone response when the call switch is 1; an empty value leads to
     * bindUsingPhone instead of a call.
     */
    String usingPhone = "";
    /**
     * Null until the first getBillDetail response parses, so the action buttons and the map tap do
     * nothing before that; each reload replaces it.
     */
    private BillDetailResponseDto billDetail;
    /**
     * The order matters: the layout must be inflated before initViews looks up views, and
     * initViews must run before initData, because initData calls mapView.onCreate and then
     * attaches the map listener.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        StartUpTrace.recordActivityOnCreateStart("com.jd.mrd.menu.bill.activity.PendingAppointActivity");
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_pending_appoint_new);
        setBarTitle("待预约详情");
        initTitleBar();
        initViews(savedInstanceState);
        initData(savedInstanceState);
        initListeners();
    }

    /**
     * Forwards resume to the map view, then to the base activity.
     */
    protected void onResume() {
        mapView.onResume();
        super.onResume();
    }

    /**
     * Forwards pause to the map view before the base activity.
     */
    protected void onPause() {
        mapView.onPause();
        super.onPause();
    }

    /**
     * Forwards stop to the map view before the base activity.
     */
    protected void onStop() {
        mapView.onStop();
        super.onStop();
    }

    /**
     * locator is only created when billNo is non-empty, hence the null check before stopping
     * location updates.
     */
    protected void onDestroy() {
        if (locator != null) {
            locator.stopLocation();
        }
        mapView.onDestroy();
        super.onDestroy();
    }

    /**
     * Binds every view from activity_pending_appoint_new; it also hides the install tip and looks
     * up the remark fragment. Listeners are attached later in initListeners.
     */
    @Override
    public void initViews(Bundle savedInstanceState) {
        //上方
        isUrgeText = (TextView) findViewById(R.id.activity_pending_appoint_isUrge_tv);
        relayText = (TextView) findViewById(R.id.activity_pending_appoint_relay_tv);
        // The underline marks the extended-warranty text as tappable.
        relayText.getPaint().setFlags(Paint.UNDERLINE_TEXT_FLAG); //给字体添加下划线
        mapView = (MapView) findViewById(R.id.activity_pending_appoint_map);

        //客户信息
        customerNameText = (TextView) findViewById(R.id.activity_pending_appoint_customerName_tv);
        customerMobileText = (TextView) findViewById(R.id.activity_pending_appoint_customerMobile_tv);
        phoneIcon = findViewById(R.id.activity_pending_appoint_bill_phone_icon);
        customerAddressText = (TextView) findViewById(R.id.activity_pending_appoint_customerAddress_tv);

        //上门信息
        productBrandText = (TextView) findViewById(R.id.activity_pending_appoint_productBrandName_tv);
        productCategoryText = (TextView) findViewById(R.id.activity_pending_appoint_productCategoryName_tv);
        productSkuText = (TextView) findViewById(R.id.activity_pending_appoint_productSkuName_tv);
        serviceItemText = (TextView) findViewById(R.id.activity_pending_appoint_serviceItem_tv);
        faultReasonLayout = (LinearLayout) findViewById(R.id.activity_pending_appoint_faultReason_ll);
        faultReasonText = (TextView) findViewById(R.id.activity_pending_appoint_faultReason_tv);
        faultDescLayout = (LinearLayout) findViewById(R.id.activity_pending_appoint_faultDesc_ll);
        faultDescText = (TextView) findViewById(R.id.activity_pending_appoint_faultDesc_tv);

        //物流信息
        orderIdText = (TextView) findViewById(R.id.activity_pending_appoint_orderId_tv);
        wayBillNumText = (TextView) findViewById(R.id.activity_pending_appoint_wayBillNum_tv);
        logisticsNameText = (TextView) findViewById(R.id.activity_pending_appoint_logisticsName_tv);
        deliveryStatusText = (TextView) findViewById(R.id.activity_pending_appoint_deliveryStatus_tv);
        deliveryTimeText = (TextView) findViewById(R.id.activity_pending_appoint_deliveryTime_tv);


        //客户备注
        customerRemarkLayout = (LinearLayout) findViewById(R.id.activity_pending_appoint_customerRemark_ll);
        customerRemarkText = (TextView) findViewById(R.id.activity_pending_appoint_customerRemark_tv);

        //客户单号、催单等
        urgeTimeText = (TextView) findViewById(R.id.activity_pending_appoint_urgeTime_tv);
        billNoText = (TextView) findViewById(R.id.activity_pending_appoint_billNo_tv);
        productNameText = (TextView) findViewById(R.id.activity_pending_appoint_productName_tv);
        showTipLayout = (LinearLayout) findViewById(R.id.activity_pending_appoint_showTip_ll);
        servicePlusText = (TextView) findViewById(R.id.activity_pending_appoint_isServicePlus_tv);
        fastText = (TextView) findViewById(R.id.activity_pending_appoint_isFast_tv);
        freeInstallText = (TextView) findViewById(R.id.activity_pending_appoint_isFreeInstall_tv);
        payTypeText = (TextView) findViewById(R.id.activity_pending_appoint_payType_tv);
        reservationTimeText = (TextView) findViewById(R.id.activity_pending_appoint_reservationTime_tv);
        confirmReserveText = (TextView) findViewById(R.id.activity_pending_appoint_confirmReserve_tv);
        changeReserveText = (TextView) findViewById(R.id.activity_pending_appoint_changeReserve_tv);
        cancelServiceText = (TextView) findViewById(R.id.activity_pending_appoint_cancelService_tv);
        installTipText = (TextView) findViewById(R.id.activity_pending_appoint_installTip_tv);//安全告知
        // Stays hidden until getRequiredParamConfig returns a non-empty install tip.
        installTipText.setVisibility(View.GONE);
        techCallView = findViewById(R.id.ll_tech_callno);

        //备注
        remarkText = (TextView) findViewById(R.id.activity_pending_appoint_remark_tv);
        editRemarkIcon = (ImageView) findViewById(R.id.activity_pending_appoint_edit_remark_iv);
        failReasonText = (TextView) findViewById(R.id.activity_pending_appoint_failReason_tv);
        changeReserveReasonText = (TextView) findViewById(R.id.activity_pending_appoint_changeReserveReason_tv);
        reserveText = (TextView) findViewById(R.id.activity_pending_appoint_reserve_tv);
        appointRemarkText = findViewById(R.id.appoint_remark);
        appointRemarkLayout = findViewById(R.id.appoint_remark_lv);
        //预约结果
        reservationResultText = (TextView) findViewById(R.id.activity_pending_appoint_result_tv);

        reservationResultLayout = (LinearLayout) findViewById(R.id.activity_pending_appoint_result_lv);
        failReasonLayout = (LinearLayout) findViewById(R.id.activity_pending_appoint_failReason_lv);
        changeReserveReasonLayout = (LinearLayout) findViewById(R.id.activity_pending_appoint_changeReserveReason_lv);
        //聚合平台
        platformDataLayout = (LinearLayout) findViewById(R.id.yumi_data_lv);
        buyChannelText = (TextView) findViewById(R.id.buy_channel_tv);
        salesNoText = (TextView) findViewById(R.id.sales_no_tv);
        purchaseDateText = (TextView) findViewById(R.id.purchase_date_tv);
        purchaseWayText = (TextView) findViewById(R.id.purchase_way_tv);

        // The fragment is declared in the layout, so it is fetched by id rather than added here.
        remarkFragment = (BillDetailRemarkListFragment) getSupportFragmentManager().findFragmentById(R.id.remarkFragment_fm);

    }

    /**
     * Reads the intent extras and sends the two initial requests. It then creates the map, which
     * must happen after initViews has bound mapView.
     */
    @Override
    public void initData(Bundle savedInstanceState) {
        billNo = getIntent().getStringExtra("billNo");
        billType = getIntent().getIntExtra("billType", -1);
        billInfo = (BillInfoResponseDto) getIntent().getSerializableExtra("billInfoResponseDto");
        // Without a bill number there is nothing to query, so location and both requests are
        // skipped.
        if (!TextUtils.isEmpty(billNo)) {
            BillRequestDto billRequestDto = new BillRequestDto();
            billRequestDto.setBillNo(billNo);
            billRequestDto.setBillType(billType);
            // initLocator must run first, because startLocation dereferences locator.
            initLocator();
            startLocation();
            // The response lands in the getBillDetail branch of onSuccessCallBack, which fills
            // almost every view.
            BillRequestControl.getBillDetail(billRequestDto, this, this);//请求工单信息，绘制界面
            // The response lands in the getRequiredParamConfig branch, which only drives the
            // install tip.
            BillRequestControl.getRequiredParamConfig(billRequestDto, this, this);//请求配置信息
        }
        // The map view needs the saved state passed to its onCreate before getMap is called.
        mapView.onCreate(savedInstanceState);
        tencentMap = mapView.getMap();
        tencentMap.setOnMapClickListener(new TencentMap.OnMapClickListener() {
            @Override
            public void onMapClick(LatLng latLng) {
                // Taps on the map are ignored until the detail has loaded; after that, the whole
                // detail object is handed to BillTraceActivity as a Serializable extra.
                if (billDetail != null) {
                    Intent intent = new Intent();
                    intent.setClass(PendingAppointActivity.this, BillTraceActivity.class);
                    Bundle bundle = new Bundle();
                    bundle.putSerializable("BillDetailResponseDto", billDetail);
                    intent.putExtras(bundle);
                    startActivity(intent);
                }
            }


        });
    }


    /**
     * Created only by initLocator, and therefore only when billNo is non-empty.
     */
    private LocationHelper locator;

    /**
     * Builds a location helper: a successful fix adds the user's position marker through
     * addMarker, and a failure only dismisses the shared network dialog.
     */
    private void initLocator() {
        locator = new LocationHelper(this) {
            @Override
            protected void onSuccess(LocationInfo info) {
                addMarker(info.getLatitude(), info.getLongitude());
            }

            @Override
            protected void onFail(int code, String msg) {
                NetworkConstant.getDialog().dismissDialog(PendingAppointActivity.this);
            }
        };
    }

    /**
     * Passes 30000 and true to the helper unchanged.
     */
    private void startLocation() {
        locator.startLocation(30000, true);
    }

    /**
     * Each call adds another marker with the user-location icon at the given coordinates; no
     * earlier marker is removed here.
     */
    private void addMarker(double lat, double lon) {
        ImageView markerIV = new ImageView(this);
        markerIV.setBackground(getResources().getDrawable(R.drawable.menu_user_location_ico));
        LatLng latLng = new LatLng(lat, lon);
        tencentMap.addMarker(new MarkerOptions()
                .position(latLng)
                .markerView(markerIV)
        );
    }

    /**
     * Type 1 is used for the customer address, 3 for the order position once it is delivered and 2
     * before delivery. Any type other than 1 or 3 gets the third icon, so 2 and unknown values
     * look the same.
     */
    private void addTypedMarker(double lat, double lon, int type) {
        ImageView markerIV = new ImageView(this);
        if (type == 1) {
            markerIV.setBackground(getResources().getDrawable(R.drawable.speedjdinstalled_receipt_position));
        } else if (type == 3) {
            markerIV.setBackground(getResources().getDrawable(R.drawable.speedjdinstalled_delivery_position));
        } else {
            markerIV.setBackground(getResources().getDrawable(R.drawable.speedjdinstalled_deliveryer));
        }

        LatLng latLng = new LatLng(lat, lon);
        tencentMap.addMarker(new MarkerOptions()
                .position(latLng)
                .markerView(markerIV)
        );
    }


    /**
     * productSkuText is not registered here; the detail callback attaches or clears its listener
     * depending on whether a SKU URL exists.
     */
    @Override
    public void initListeners() {
        confirmReserveText.setOnClickListener(this);
        changeReserveText.setOnClickListener(this);
        cancelServiceText.setOnClickListener(this);
        relayText.setOnClickListener(this);
        showTipLayout.setOnClickListener(this);
        customerMobileText.setOnClickListener(this);
        techCallView.setOnClickListener(this);
        phoneIcon.setOnClickListener(this);
        remarkText.setOnClickListener(this);
        editRemarkIcon.setOnClickListener(this);
        reserveText.setOnClickListener(this);
    }


    /**
     * Only RESULT_OK results are handled. Cancelled child screens leave this screen as it is.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (resultCode == Activity.RESULT_OK) {
            // Request code 100 is used by the cancel, single-reservation, change and batch-reserve
            // screens. Their success is passed on to this screen's caller, and this screen closes.
            if (requestCode == 100) {
                setResult(Activity.RESULT_OK, new Intent());
                finish();
            }
            // Request code 101 comes from EditRemarkActivity. Reloading the detail makes the
            // remark and the other fields reflect the edit.
            if (requestCode == 101 && !TextUtils.isEmpty(billNo)) {
                BillRequestDto billRequestDto = new BillRequestDto();
                billRequestDto.setBillNo(billNo);
                billRequestDto.setBillType(billType);
                BillRequestControl.getBillDetail(billRequestDto, this, this);
            }
        }
    }

    /**
     * The base class handles the click first. Each branch then compares the clicked view by
     * identity.
     */
    @Override
    public void onClick(View v) {
        super.onClick(v);
        if (v == confirmReserveText) { //确认预约
            if (billDetail != null) {
                // After-sales flags 1 and 2 require the AfterSalesGuard confirmation first. The
                // real action runs only inside onConfirm; other flag values go straight to the
                // same action.
                if (billDetail.getAfterSalesHandleFlag() == 1 || billDetail.getAfterSalesHandleFlag() == 2) {
                    AfterSalesGuard.confirm(this, new AfterSalesGuard.AfterSalesGuardCallback() {
                        @Override
                        public void onConfirm() {
                            new ConfirmDialog2(PendingAppointActivity.this, "是否预约当前上门时间服务", "取消", "确定", new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialogInterface, int i) {
                                    // BUTTON1 only closes the dialog; BUTTON2 performs the
                                    // confirmation.
                                    if(i == DialogInterface.BUTTON1){
                                        dialogInterface.dismiss();
                                    }else if(i == DialogInterface.BUTTON2){
                                        // getBillChannel() is a boxed Integer, so it is
                                        // null-checked before being compared with 5. Channel 5
                                        // bills must first pass the order check.
                                        if (billDetail.getBillChannel() != null && billDetail.getBillChannel() == 5) {
                                            // Set before verifyOrder because the result arrives
                                            // later, in the verifyOrder callback, which reads this
                                            // value to know what to resume.
                                            pendingAction = actionReserve;
                                            verifyOrder();//校验是否同一单号下的多个服务单
                                        } else {
                                            // Bills from other channels are confirmed on their
                                            // own, as a one-element batch.
                                            confirmBatchReserve(billNo, billType);
                                        }
                                    }
                                }
                            }).show();
                        }
                    });
                } else {
                    // Same dialog and branching as above, but without the after-sales
                    // confirmation.
                    new ConfirmDialog2(PendingAppointActivity.this, "是否预约当前上门时间服务", "取消", "确定", new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialogInterface, int i) {
                            if(i == DialogInterface.BUTTON1){
                                dialogInterface.dismiss();
                            }else if(i == DialogInterface.BUTTON2){
                                if (billDetail.getBillChannel() != null && billDetail.getBillChannel() == 5) {
                                    pendingAction = actionReserve;
                                    verifyOrder();//校验是否同一单号下的多个服务单
                                } else {
                                    confirmBatchReserve(billNo, billType);
                                }
                            }
                        }
                    }).show();
                }
            }
        } else if (v == showTipLayout) {
            new TipDialog(this).show();
        } else if (v == changeReserveText) { //换约
            // Change flow: channel 5 goes through verifyOrder with pendingAction set to
            // actionChange, and other channels open the change screen directly.
            if (billDetail != null) {
                if (billDetail.getAfterSalesHandleFlag() == 1 || billDetail.getAfterSalesHandleFlag() == 2) {
                    AfterSalesGuard.confirm(this, new AfterSalesGuard.AfterSalesGuardCallback() {
                        @Override
                        public void onConfirm() {
                            if (billDetail.getBillChannel() != null && billDetail.getBillChannel() == 5) {
                                pendingAction = actionChange;
                                verifyOrder();//校验是否同一单号下的多个服务单
                            } else {
                                startChangeReserve();
                            }
                        }
                    });
                } else {
                    if (billDetail.getBillChannel() != null && billDetail.getBillChannel() == 5) {
                        pendingAction = actionChange;
                        verifyOrder();//校验是否同一单号下的多个服务单
                    } else {
                        startChangeReserve();
                    }
                }
            }
        } else if (v == cancelServiceText) { //取消服务
            // Cancel has no channel check. Only the after-sales guard may come before opening the
            // cancel screen.
            if (billDetail != null) {
                if (billDetail.getAfterSalesHandleFlag() == 1 || billDetail.getAfterSalesHandleFlag() == 2) {
                    AfterSalesGuard.confirm(this, new AfterSalesGuard.AfterSalesGuardCallback() {
                        @Override
                        public void onConfirm() {
                            startCancelService();
                        }
                    });
                } else {
                    startCancelService();
                }
            }
        } else if (v == relayText) {
            // This branch is reachable only after the recommended-goods response has made
            // relayText visible, and it opens that response's link.
            Intent intent = new Intent(this, JDWebViewActivity.class);
            intent.putExtra("url", recommGoodsResponse.getLinkUrl());
            intent.putExtra("title", "查看延保信息");
            startActivity(intent);
        } else if (v == customerMobileText || v == phoneIcon) {
            if (billDetail != null) {
                // Passes the customer mobile as stored in the detail; the call helper drives the
                // rest through the call-related callbacks.
                callHelper.startCall(billNo, billType, billDetail.getCustomerMobile(), this);
            }
        } else if (v == techCallView) {
            try {
                // Dials a fixed number. Any exception from the call is printed and otherwise
                // ignored.
                CallUtils.callPhone(this, "4000000000");
            } catch (Exception e) {
                e.printStackTrace();
            }
        } else if (v == remarkText || v == editRemarkIcon) {
            // Opens the remark editor with the same bill number and type that the detail request
            // used.
            Intent intent = new Intent(this, EditRemarkActivity.class);
            BillRequestDto billRequestDto = new BillRequestDto();
            billRequestDto.setBillNo(billNo);
            billRequestDto.setBillType(billType);
            intent.putExtra("billRequestDto", billRequestDto);
            // The current remark text is passed so the editor can start from it.
            intent.putExtra("remark", remarkText.getText().toString());
            // Request code 101 makes onActivityResult reload the detail when the edit succeeds.
            startActivityForResult(intent, 101);
        } else if (v == reserveText) { //预约
            if (billDetail != null) {
                if (billDetail.getAfterSalesHandleFlag() == 1 || billDetail.getAfterSalesHandleFlag() == 2) {
                    AfterSalesGuard.confirm(this, new AfterSalesGuard.AfterSalesGuardCallback() {
                        @Override
                        public void onConfirm() {
                            if (billDetail.getBillChannel() != null && billDetail.getBillChannel() == 5) {
                                // For channel 5, asks how many bills share this order for the
                                // RESERVE button; the getBillListByOrder branch then chooses
                                // single or batch reservation.
                                BillHandleQueryRequestDto requestDto = new BillHandleQueryRequestDto();
                                requestDto.setBillNo(billNo);
                                requestDto.setBillType(billType);
                                requestDto.setButton("RESERVE");
                                requestDto.setOrderId(billDetail.getOrderId());
                                BillRequestControl.getBillListByOrder(requestDto, PendingAppointActivity.this, PendingAppointActivity.this);
                            } else {
                                // Other channels always book this one bill.
                                startSingleReservation();
                            }
                        }
                    });
                } else {
                    if (billDetail.getBillChannel() != null && billDetail.getBillChannel() == 5) {
                        BillHandleQueryRequestDto requestDto = new BillHandleQueryRequestDto();
                        requestDto.setBillNo(billNo);
                        requestDto.setBillType(billType);
                        requestDto.setButton("RESERVE");
                        requestDto.setOrderId(billDetail.getOrderId());
                        BillRequestControl.getBillListByOrder(requestDto, this, this);
                    } else {
                        startSingleReservation();
                    }
                }
            }
        } else if (v == productSkuText) {
            // The listener on productSkuText is attached only after the detail has loaded and has
            // a SKU URL, so billDetail is non-null whenever this runs.
            startActivity(BannerDetailActivity.newIntent(this, billDetail.getProductSkuUrl(), "商品详情"));
        }
    }

    /**
     * 取消服务
     */
    private void startCancelService() {
        // Opens the cancel screen for this bill only; request code 100 closes this screen if the
        // cancel succeeds.
        Intent intent = new Intent();
        intent = new Intent(this, NewCancelServiceActivity.class);

        intent.putExtra("billNo", billNo);
        intent.putExtra("billType", billType);
        // 0 marks a single-bill cancel, as opposed to a multi-bill cancel.
        intent.putExtra("isMultiCancel", 0);//标识单个取消服务
        startActivityForResult(intent, 100);
    }

    /**
     * 单量预约
     */
    private void startSingleReservation() {
        // Hands over the intent-supplied billInfo, not billDetail; request code 100 closes this
        // screen when booking succeeds.
        Intent intent = new Intent(this, SingleReservationActivity.class);
        intent.putExtra("billInfoResponseDto", billInfo);
        startActivityForResult(intent, 100);
    }

    /**
     * 改约
     */
    private void startChangeReserve() {
        // The change screen takes a list of bills, so this bill is wrapped into a one-element
        // list.
        Intent intent = new Intent(this, NewChangeReserveActivity.class);
        List<BillRequestDto> billRequestList = new ArrayList<>();
        BillRequestDto billRequest = new BillRequestDto();
        billRequest.setBillNo(billNo);
        billRequest.setBillType(billType);
        billRequestList.add(billRequest);
        // The cast selects the Serializable overload of putExtra; ArrayList implements
        // Serializable.
        intent.putExtra("billList", (Serializable) billRequestList);
        startActivityForResult(intent, 100);
    }


    /**
     * 请求商品推荐信息
     *
     * @param orderId
     * @param mainSku
     */
    private void requestRecommGoods(String orderId, String mainSku) {
        // The request is stamped with the current local time in yyyy-MM-dd HH:mm:ss form; the
        // response lands in the searchJdInstallFuwuInfo branch.
        ViewRecommGoodsRequestBean requestBean = new ViewRecommGoodsRequestBean();
        requestBean.setRequestCode("INSTALL_APP");
        SimpleDateFormat df = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
        requestBean.setSendTime(df.format(new Date()));
        requestBean.setOrderId(orderId);
        requestBean.setMainSku(mainSku);
        BillRequestControl.searchJdInstallFuwuInfo(requestBean, this, this);
    }

    /**
     * 确认预约
     */
    private void confirmBatchReserve(String billNo, Integer billType) {
        // Even one bill is sent through the batch endpoint. Success arrives as
        // batchConfirmReserve, which closes the screen with RESULT_OK.
        BillRequestDto billRequestDto = new BillRequestDto();
        billRequestDto.setBillNo(billNo);
        billRequestDto.setBillType(billType);
        List<BillRequestDto> billRequestDtoList = new ArrayList<>();
        billRequestDtoList.add(billRequestDto);
        BillRequestControl.batchConfirmReserve(billRequestDtoList, this, this);
    }


    /**
     * The base class sees each response first. The branch is then picked from the method-name
     * suffix, and the checks are case-sensitive: "batchConfirmReserve" does not end with
     * "confirmReserve", so each confirmation name reaches only its own branch.
     */
    @Override
    public <T> void onSuccessCallBack(T result, String method) {
        super.onSuccessCallBack(result, method);
        if (method.endsWith("getRequiredParamConfig")) {
            StringResponeBean bean = (StringResponeBean)result;
            // The result string is parsed with fastjson; the null check below skips the tip when
            // nothing is parsed.
            RequiredParamConfigDto requiredConfig = JSON.parseObject(bean.getResult(), RequiredParamConfigDto.class);
            if (requiredConfig != null) {
                if (!TextUtils.isEmpty(requiredConfig.getInstallTip())) {
                    installTipText.setVisibility(View.VISIBLE);
                    String str = requiredConfig.getInstallTip();
                    boolean isShowElli = false;
                    // Tips longer than 60 characters are cut. For example, a 100-character tip
                    // becomes its first 60 characters plus "..." and the 8-character link label,
                    // 71 characters in all.
                    if (!TextUtils.isEmpty(str) && str.length() > 60) {
                        str = str.substring(0, 60) + "..." + "[点击查看更多]";
                        isShowElli = true;
                    }
                    // The spans below cover only the last 8 characters, which is exactly the link
                    // label; in the 71-character example that is offsets 63 to 71.
                    SpannableString sp = new SpannableString(str);
                    if (isShowElli) {
                        ClickableSpan cs = new ClickableSpan() {
                            @Override
                            public void onClick(@NonNull View view) {
                                // The detail screen receives the full, uncut tip text.
                                Intent intent = new Intent(context, SafeTipsActivity.class);
                                intent.putExtra("content", requiredConfig.getInstallTip());
                                startActivity(intent);
                            }
                        };
                        //需要启用TextView的点击事件
                        installTipText.setMovementMethod(LinkMovementMethod.getInstance());

                        //为字符串加上点击事件
                        sp.setSpan(cs, str.length() - 8, str.length(), Spanned.SPAN_EXCLUSIVE_INCLUSIVE);
                        //为字符串加上字体颜色
                        sp.setSpan(new ForegroundColorSpan(Color.parseColor("#4169E1")), str.length() - 8, str.length(), Spanned.SPAN_EXCLUSIVE_INCLUSIVE);
                        //使字体加粗
                        sp.setSpan(new StyleSpan(Typeface.BOLD), str.length() - 8, str.length(), Spanned.SPAN_EXCLUSIVE_INCLUSIVE);
                    }
                    // Shorter tips are shown whole, with no span or link.
                    installTipText.setText(sp);
                }
            }
        } else if (method.endsWith("getBillDetail")) {
            StringResponeBean bean = (StringResponeBean) result;
            BillDetailResponseDto billDetailResponseDto = JSON.parseObject(bean.getResult(), BillDetailResponseDto.class);
            // A failed parse leaves the screen as it was, and billDetail keeps its previous value.
            if (billDetailResponseDto != null) {
                billDetail = billDetailResponseDto;
                // The fragment gets each newly parsed detail, including after a remark-edit
                // reload.
                remarkFragment.setBillDetail(billDetail);
                //初始化聚合平台
                if (billDetail.getStandardBillType() != null && billDetail.getStandardBillType() == 5) {
                    platformDataLayout.setVisibility(View.VISIBLE);
                    buyChannelText.setText(billDetail.getPlateformName());
                    salesNoText.setText(billDetail.getSourceOrderId());
                    purchaseDateText.setText(billDetail.getPurchaseDate());
                    // Pay types 1, 4 and 3 map to fixed texts; any other value leaves the previous
                    // text in place.
                    if (billDetail.getPayType() == 1) {
                        purchaseWayText.setText("客户需要在线支付服务费");
                    } else if (billDetail.getPayType() == 4) {
                        purchaseWayText.setText("保内无需客户付费");
                    } else if (billDetail.getPayType() == 3) {
                        purchaseWayText.setText("保外需客户现场付费");
                    }
                } else {
                    platformDataLayout.setVisibility(View.GONE);
                }
                // A string of disabled button codes, checked by substring in
                // updateButtonVisibility.
                String buttonDisabled = billDetailResponseDto.getButtonDisabled();
                //预约时间
                reservationTimeText.setText("预约时间：" + billDetailResponseDto.getReservationDate() + " " + billDetailResponseDto.getReservationPeriod());
                // With a reservation date, booking is hidden and the confirm, change and cancel
                // buttons follow buttonDisabled. Without one, only the booking button shows.
                if(!TextUtils.isEmpty(billDetailResponseDto.getReservationDate())){
                    reserveText.setVisibility(View.GONE);
                    updateButtonVisibility(TextUtils.isEmpty(buttonDisabled) ? "" : buttonDisabled);
                }else{
                    reserveText.setVisibility(View.VISIBLE);
                    changeReserveText.setVisibility(View.GONE);
                    cancelServiceText.setVisibility(View.GONE);
                    confirmReserveText.setVisibility(View.GONE);
                }

                // Requested on every detail load, so a reload also refreshes relayText.
                requestRecommGoods(billDetailResponseDto.getOrderId(), billDetailResponseDto.getProductSku());

                // This local billType hides the field of the same name; the field keeps the intent
                // value used for requests.
                int billType = billDetailResponseDto.getBillType();
                switch (billType) {
                    case 0:
                        // Bill types 0 and 1 get their own number colors; any other type is shown
                        // in grey.
                        billNoText.setTextColor(Color.parseColor("#F0250F"));
                        break;
                    case 1:
                        billNoText.setTextColor(Color.parseColor("#F0740F"));
                        break;
                    default:
                        billNoText.setTextColor(Color.parseColor("#404040"));
                        break;
                }

                // Shown as the standard type name, a full-width colon, then the bill number.
                billNoText.setText(billDetailResponseDto.getStandardBillTypeName() + "：" + billDetailResponseDto.getBillNo());

                if (billDetailResponseDto.getStandardBillType() != null) {
                    // Only standard bill type 4 shows the hotline entry; a null type hides it.
                    techCallView.setVisibility(billDetailResponseDto.getStandardBillType() == 4 ? View.VISIBLE : View.GONE);
                } else {
                    techCallView.setVisibility(View.GONE);
                }


                productNameText.setText(TextUtils.isEmpty(billDetailResponseDto.getProductCategoryName()) ? "" : billDetailResponseDto.getProductCategoryName());

                if (billDetailResponseDto.getIsServicePlus() == 1) {
                    servicePlusText.setVisibility(View.VISIBLE);
                } else {
                    servicePlusText.setVisibility(View.GONE);
                }

                if (billDetailResponseDto.getIsFast() == 1) {
                    fastText.setVisibility(View.VISIBLE);
                } else {
                    fastText.setVisibility(View.GONE);
                }

                if (billDetailResponseDto.getIsFreeInstall() == 1) {
                    freeInstallText.setVisibility(View.VISIBLE);
                } else {
                    freeInstallText.setVisibility(View.GONE);
                }

                if (billDetailResponseDto.getRemindCount() > 0) {
                    isUrgeText.setVisibility(View.VISIBLE);
                } else {
                    isUrgeText.setVisibility(View.GONE);
                }

                if (billDetailResponseDto.getPayType() == 1 || billDetailResponseDto.getPayType() == 3) {
                    payTypeText.setVisibility(View.VISIBLE);
                } else {
                    payTypeText.setVisibility(View.GONE);
                }

                // A scheduled flag of 1 appends a customer-info-changed note to the name.
                if (billDetailResponseDto.getIsScheduled() == 1) {
                    customerNameText.setText(billDetailResponseDto.getCustomerName() + "【客户信息变更】");
                } else {
                    customerNameText.setText(billDetailResponseDto.getCustomerName());
                }

                try {
                    // Mobile and address arrive encrypted and are decrypted here. Because both
                    // share one try, a failure on the mobile also skips the address, and both keep
                    // their previous text.
                    customerMobileText.setText(TextUtils.isEmpty(billDetailResponseDto.getCustomerMobile()) ? "" : PhoneFormatUtils.format(MobileNumberCipher.decrypt(billDetailResponseDto.getCustomerMobile())));
                    // The underline marks the number as tappable; its click starts the call flow.
                    customerMobileText.getPaint().setFlags(Paint.UNDERLINE_TEXT_FLAG); //给字体添加下划线

                    customerAddressText.setText(TextUtils.isEmpty(billDetailResponseDto.getCustomerAddress()) ? "" : MobileNumberCipher.decrypt(billDetailResponseDto.getCustomerAddress()));
                } catch (Exception e) {
                    e.printStackTrace();
                }

                productBrandText.setText(TextUtils.isEmpty(billDetailResponseDto.getProductBrandName()) ? "" : billDetailResponseDto.getProductBrandName());
                productCategoryText.setText(TextUtils.isEmpty(billDetailResponseDto.getProductCategoryName()) ? "" : billDetailResponseDto.getProductCategoryName());

                // With an empty SKU name, neither the text nor the click listener is touched.
                if (!TextUtils.isEmpty(billDetailResponseDto.getProductSkuName())) {
                    // A SKU URL makes the name look like a link and routes its taps through
                    // onClick; without a URL, the listener is cleared.
                    if (!TextUtils.isEmpty(billDetailResponseDto.getProductSkuUrl())) {
                        productSkuText.setTextColor(Color.parseColor("#4169E1"));
                        productSkuText.setText(billDetailResponseDto.getProductSkuName() + "(点击查看商品详情)");
                        productSkuText.getPaint().setFlags(Paint.UNDERLINE_TEXT_FLAG); //给字体添加下划线
                        productSkuText.getPaint().setAntiAlias(true); //去掉锯齿效果
                        productSkuText.setOnClickListener(this);
                    } else {
                        productSkuText.setTextColor(Color.parseColor("#FF2E2D2D"));
                        productSkuText.setText(billDetailResponseDto.getProductSkuName());
                        productSkuText.setOnClickListener(null);
                    }
                }

                // Names are joined with a trailing comma; for example, ["A", "B"] gives "A,B," and
                // the substring below trims it to "A,B".
                String serviceTotal = "";
                if (billDetailResponseDto.getExpectServiceItemNameList() != null && !billDetailResponseDto.getExpectServiceItemNameList().isEmpty()) {
                    for (String s : billDetailResponseDto.getExpectServiceItemNameList()) {
                        serviceTotal += s + ",";
                    }
                }
                try {
                    // For a null or empty list, serviceTotal is empty and substring(0, -1) throws;
                    // the empty catch then leaves the previous text in place.
                    serviceItemText.setText(serviceTotal.substring(0, serviceTotal.length() - 1));
                } catch (Exception ignored) {
                }


                // Fault reason and fault description rows each hide when their text is empty.
                if (TextUtils.isEmpty(billDetailResponseDto.getFaultReason())) {
                    faultReasonLayout.setVisibility(View.GONE);
                } else {
                    faultReasonLayout.setVisibility(View.VISIBLE);
                    faultReasonText.setText(billDetailResponseDto.getFaultReason());
                }

                if (TextUtils.isEmpty(billDetailResponseDto.getFaultDesc())) {
                    faultDescLayout.setVisibility(View.GONE);
                } else {
                    faultDescLayout.setVisibility(View.VISIBLE);
                    faultDescText.setText(billDetailResponseDto.getFaultDesc());
                }

                orderIdText.setText(TextUtils.isEmpty(billDetailResponseDto.getOrderId()) ? "" : billDetailResponseDto.getOrderId());
                wayBillNumText.setText(TextUtils.isEmpty(billDetailResponseDto.getLogisticsNo()) ? "" : billDetailResponseDto.getLogisticsNo());
                logisticsNameText.setText(TextUtils.isEmpty(billDetailResponseDto.getLogisticsName()) ? "" : billDetailResponseDto.getLogisticsName());

                // A delivery status of 1 shows the actual delivery time; any other value shows the
                // estimated time wrapped in text, or nothing if that is empty.
                if (billDetailResponseDto.getDeliveryStatus() == 1) {
                    deliveryStatusText.setText("已妥投");
                    deliveryTimeText.setText(TextUtils.isEmpty(billDetailResponseDto.getDeliveryTime()) ? "" : billDetailResponseDto.getDeliveryTime());
                } else {
                    deliveryStatusText.setText("未妥投");
                    deliveryTimeText.setText(TextUtils.isEmpty(billDetailResponseDto.getEstDeliveryTime()) ? "" : "预计：" + billDetailResponseDto.getEstDeliveryTime() + "送达");
                }

                // Only the latitude is checked for emptiness; the longitude is parsed with it. The
                // marker type follows delivery status: 3 when delivered, 2 otherwise.
                if(!TextUtils.isEmpty(billDetailResponseDto.getOrderRealTimeLatitude())) {
                    if (billDetailResponseDto.getDeliveryStatus() == 1) {
                        addTypedMarker(Double.parseDouble(billDetailResponseDto.getOrderRealTimeLatitude()),
                                Double.parseDouble(billDetailResponseDto.getOrderRealTimeLongitude()), 3);
                    } else {
                        addTypedMarker(Double.parseDouble(billDetailResponseDto.getOrderRealTimeLatitude()),
                                Double.parseDouble(billDetailResponseDto.getOrderRealTimeLongitude()), 2);
                    }
                }
                // The customer address centers the map and gets the type 1 marker.
                if(!TextUtils.isEmpty(billDetailResponseDto.getCustomerAddressLatitude())) {
                    LatLng latLng = new LatLng(Double.parseDouble(billDetailResponseDto.getCustomerAddressLatitude()),
                            Double.parseDouble(billDetailResponseDto.getCustomerAddressLongitude()));
                    tencentMap.setCenter(latLng);
                    addTypedMarker(Double.parseDouble(billDetailResponseDto.getCustomerAddressLatitude()),
                            Double.parseDouble(billDetailResponseDto.getCustomerAddressLongitude()), 1);
                }
                // The result, failure-reason and change-reason rows each show only when their text
                // is non-empty.
                if (!TextUtils.isEmpty(billDetailResponseDto.getReservationResultDesc())) {
                    reservationResultLayout.setVisibility(View.VISIBLE);
                    reservationResultText.setText(billDetailResponseDto.getReservationResultDesc());
                } else {
                    reservationResultLayout.setVisibility(View.GONE);
                }
                if (!TextUtils.isEmpty(billDetailResponseDto.getReservationReason())) {
                    failReasonLayout.setVisibility(View.VISIBLE);
                    failReasonText.setText(billDetailResponseDto.getReservationReason());
                } else {
                    failReasonLayout.setVisibility(View.GONE);
                }

                if (!TextUtils.isEmpty(billDetailResponseDto.getOtherReservationReason())) {
                    changeReserveReasonLayout.setVisibility(View.VISIBLE);
                    changeReserveReasonText.setText(billDetailResponseDto.getOtherReservationReason());
                } else {
                    changeReserveReasonLayout.setVisibility(View.GONE);
                }
                // An empty reservation remark clears the text but keeps its row visible.
                appointRemarkText.setText(TextUtils.isEmpty(billDetailResponseDto.getReservationRemark()) ? "" : billDetailResponseDto.getReservationRemark());

                // The customer remark row hides when the remark is empty.
                if(TextUtils.isEmpty(billDetailResponseDto.getCustomerRemark())){
                    customerRemarkLayout.setVisibility(View.GONE);
                }else{
                    customerRemarkLayout.setVisibility(View.VISIBLE);
                    customerRemarkText.setText(billDetailResponseDto.getCustomerRemark());
                }

                // For example, a remind count of 3 shows "客户催单3次"; a count of 0 hides the row.
                if (billDetailResponseDto.getRemindCount() != 0) {
                    urgeTimeText.setVisibility(View.VISIBLE);
                    urgeTimeText.setText("客户催单" + billDetailResponseDto.getRemindCount() + "次");
                } else {
                    urgeTimeText.setVisibility(View.GONE);
                }

                // Only a non-empty remark overwrites the text, so an empty one keeps what is
                // shown.
                String websiteRemark = billDetailResponseDto.getWebsiteRemark();
                if (!TextUtils.isEmpty(websiteRemark)) {
                    remarkText.setText(websiteRemark);
                }
            }
        } else if (method.endsWith("searchJdInstallFuwuInfo")) {
            // Stored so that relayText's click can read the link later.
            recommGoodsResponse = (ViewRecommGoodsResponseBean) result;
            // relayText is shown only for response code "00000" with a non-empty link. Any other
            // code makes it INVISIBLE, which keeps its space in the layout.
            if ("00000".equals(recommGoodsResponse.getResponseCode())) {
                if (!TextUtils.isEmpty(recommGoodsResponse.getLinkUrl())) {
                    relayText.setVisibility(View.VISIBLE);
                    relayText.setText(recommGoodsResponse.getLinkMessage());
                }
            } else {
                relayText.setVisibility(View.INVISIBLE);
            }

        } else if (method.endsWith("confirmReserve")) {
            // Both confirmation branches report RESULT_OK to the caller and close this screen.
            showToast("确认预约成功", 0);
            setResult(Activity.RESULT_OK, new Intent());
            finish();
        } else if(method.endsWith("batchConfirmReserve")){
            showToast("确认预约成功", 0);
            setResult(Activity.RESULT_OK, new Intent());
            finish();
        } else if (method.endsWith("verifyOrder")) {
            // Reached only from verifyOrder, after pendingAction was set.
            StringResponeBean bean = (StringResponeBean) result;
            if (bean != null) {
                VerifyResponseDto responseDto = JSON.parseObject(bean.getResult(), VerifyResponseDto.class);
                //如果是多单
                if (responseDto.getMultiBill() != null && responseDto.getMultiBill() == 1) {
                    showMultiBillDialog();
                } else {
                    if (pendingAction == actionReserve) {
                        confirmBatchReserve(billNo, billType);
                    } else if (pendingAction == actionChange) {
                        startChangeReserve();
                    }
                }
            }
        } else if (method.endsWith("getBillListByOrder")) {
            // Handles the RESERVE query for channel 5 bills. A count of 1 books this bill alone,
            // and more than 1 opens the batch screen for the whole order; any other count does
            // nothing.
            StringResponeBean bean = (StringResponeBean) result;
            BillHandleInfoResponseDto responseDto = JSON.parseObject(bean.getResult(), BillHandleInfoResponseDto.class);
            Intent intent = new Intent();
            Integer billCount = responseDto.getBillCount();
            if (billCount == 1) { //单量
                startSingleReservation();
            } else if (billCount > 1) {
                intent.setClass(this, BatchReserveActivity.class);
                intent.putExtra("billNo", billNo);
                intent.putExtra("billType", billType);
                intent.putExtra("button", "RESERVE");
                intent.putExtra("orderId", billDetail.getOrderId());
                // Request code 100 closes this screen once the batch booking succeeds.
                startActivityForResult(intent, 100);
            }
        } else if (method.endsWith("queryUsingPhone")) {
            // A call switch of 1 means calls go through a bound phone: with one bound the customer
            // is called, otherwise binding is started. Any other value dials the decrypted
            // customer mobile directly.
            StringResponeBean bean = (StringResponeBean) result;
            if (bean != null) {
                CallResponseDto responseDto = JSON.parseObject(bean.getResult(), CallResponseDto.class);
                if (responseDto.getCallSwitch() == 1) {
                    usingPhone = responseDto.getUsingPhone();
                    if (!TextUtils.isEmpty(usingPhone)) {
                        callHelper.callCustomer(billNo, billType, this, this);
                    } else { //提示设置手机站点
                        callHelper.bindUsingPhone(this, this);
                    }
                } else {
                    try {
                        CallUtils.callPhone(this, MobileNumberCipher.decrypt(billDetail.getCustomerMobile()));
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            }
        } else if (method.endsWith("callCustomer")) {
            // The returned number is encrypted and is decrypted before dialling; an empty result
            // shows a retry toast.
            StringResponeBean bean = (StringResponeBean) result;
            if (bean != null) {
                String phone = bean.getResult();
                if (!TextUtils.isEmpty(phone)) {
                    try {
                        CallUtils.callPhone(this, MobileNumberCipher.decrypt(phone));
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                } else {
                    showToast("拨号失败，请重试！", 0);
                }
            }

        } else if (method.endsWith("bindUsingPhone")) {
            // Only confirms the binding; the user has to tap the call button again.
            StringResponeBean bean = (StringResponeBean) result;
            showToast("手机号码设置成功,可以拨打电话", 0);
        } else if(method.contains("getCustomerUnReservationBillList")){
            BillListResponseDto billListResponseDto = null;
            JDBusinessCodeBean jdBusinessCodeBean = (JDBusinessCodeBean)result;
            if (jdBusinessCodeBean.getResult() != null) {
                billListResponseDto = (BillListResponseDto) jdBusinessCodeBean.getResult();
            }
            if(billListResponseDto != null && billListResponseDto.getBillCount()>1){
                callHelper.callForMultiBills(billNo, billType, billDetail.getCustomerMobile(), this);
            }else {
                callHelper.callForSingleBill(billNo, billType,billDetail.getCustomerMobile(), this);
            }
        }
    }

    /**
     * 提示用户多单维修的场景
     */
    private void showMultiBillDialog() {
        // The message names the order id. Only the positive button resumes pendingAction, and
        // every button closes the dialog.
        ConfirmDialog dialog = new ConfirmDialog(this,
                "当前订单" + billDetail.getOrderId() + "下有多个服务单,本次操作将联动处理其他服务单",
                "继续处理", "取消", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                if (which == DialogInterface.BUTTON_POSITIVE) {
                    if (pendingAction == actionReserve) {
                        confirmBatchReserve(billNo, billType);
                    } else if (pendingAction == actionChange) {
                        startChangeReserve();
                    }
                }
                dialog.dismiss();
            }
        });
        dialog.show();
        dialog.setTitleText("系统提示");
    }

    /**
     * An empty string returns early, so the buttons keep their layout visibility. Otherwise each
     * button hides when its code occurs anywhere in the string; for example, a string containing
     * only the CANCEL code hides cancel and shows change and confirm.
     */
    private void updateButtonVisibility(String buttonDisabled) {
        if (TextUtils.isEmpty(buttonDisabled)) {
            return;
        }
        changeReserveText.setVisibility(buttonDisabled.contains(BillConstants.CHANGE_RESERVE) ? View.GONE : View.VISIBLE);
        cancelServiceText.setVisibility(buttonDisabled.contains(BillConstants.CANCEL) ? View.GONE : View.VISIBLE);
        confirmReserveText.setVisibility(buttonDisabled.contains(BillConstants.CONFIRM_RESERVE) ? View.GONE : View.VISIBLE);
    }


    /**
     * 校验订单号
     */
    private void verifyOrder() {
        // Sends the order id with the intent-supplied billType; the result lands in the
        // verifyOrder branch of onSuccessCallBack.
        OrderRequestDto orderRequestDto = new OrderRequestDto(billDetail.getOrderId(), billType);
        BillRequestControl.verifyOrder(orderRequestDto, this, this);
    }


    /**
     * Without the detail the screen cannot be filled, so a failed getBillDetail closes it. Any
     * other failure only shows the message it received.
     */
    @Override
    public void onFailureCallBack(String str, String method) {
        if (method.endsWith("getBillDetail")) {
            showToast("网络请求失败，请重进！", 0);
            finish();
        } else {
            showToast(str, 0);
        }
    }
}
