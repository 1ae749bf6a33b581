/*
 * Loads one pending-feedback service bill by the number and type passed in the intent, renders its
 * detail into many views and a Tencent map, and routes taps on its action buttons to follow-up
 * screens. initViews binds the views, initData sends the detail and required-config requests and
 * starts location tracking, and every server reply lands in onSuccessCallBack or
 * onFailureCallBack, picked by the suffix of the request tag. The parsed billDetail field is
 * shared state: most actions do nothing until it is set, and a successful detail reply also
 * triggers the extended-info request. Child screens opened with request codes 100 or 1 close this
 * screen when they return RESULT_OK, and code 101 reloads the detail. Map lifecycle calls are
 * forwarded from the activity's own lifecycle methods.
 */
package com.jd.mrd.menu.bill.activity;

import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Typeface;
import android.os.Bundle;
import android.os.Environment;
import android.text.SpannableString;
import android.text.TextUtils;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.text.style.ForegroundColorSpan;
import android.text.style.StyleSpan;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;

import com.alibaba.fastjson.JSON;
import com.jd.mrd.common.LocationHelper;
import com.jd.mrd.common.LocationInfo;
import com.jd.mrd.jdhelp.base.bean.StringResponeBean;
import com.jd.mrd.jdhelp.base.util.CallUtils;
import com.jd.mrd.jdhelp.base.util.PhoneFormatUtils;
import com.jd.mrd.jdhelp.base.util.ToastUtil;
import com.jd.mrd.jdhelp.installandrepair.request.MobileNumberCipher;
import com.jd.mrd.jdhelp.popfurnitureinstall.function.appointment.activity.JDWebViewActivity;
import com.jd.mrd.jdhelp.popfurnitureinstall.function.appointment.bean.ViewRecommGoodsRequestBean;
import com.jd.mrd.jdhelp.popfurnitureinstall.function.appointment.bean.ViewRecommGoodsResponseBean;
import com.jd.mrd.menu.R;
import com.jd.mrd.menu.activity.BannerDetailActivity;
import com.jd.mrd.menu.bean.PunchHomeRequestDto;
import com.jd.mrd.menu.bill.BillDetailRemarkListFragment;
import com.jd.mrd.menu.bill.bean.BillDetailResponseDto;
import com.jd.mrd.menu.bill.bean.RequiredParamConfigDto;
import com.jd.mrd.menu.bill.bean.VerifyResponseDto;
import com.jd.mrd.menu.bill.request.BillConstants;
import com.jd.mrd.menu.bill.request.BillRequestControl;
import com.jd.mrd.menu.bill.request.BillRequestDto;
import com.jd.mrd.menu.bill.request.LiveFeedBackResquestDto;
import com.jd.mrd.menu.bill.request.OrderRequestDto;
import com.jd.mrd.menu.bill.view.ConfirmDialog;
import com.jd.mrd.menu.bill.view.TipDialog;
import com.jd.mrd.menu.utils.AfterSalesGuard;
import com.jd.mrd.menu.utils.CallHelper;
import com.jd.mrd.menu.utils.DateUtil;
import com.galvevo.flutterwangmasteryijia.bean.CommonParam;
import com.jd.mrd.network_common.constant.NetworkConstant;
import com.jd.sentry.performance.activity.core.trace.StartUpTrace;
import com.galvevo.flutterwangmasteryijia.yijia.CrashFeedbackActivity;
import com.galvevo.flutterwangmasteryijia.yijia.GoodDetailListActivity;
import com.tencent.mapsdk.raster.model.LatLng;
import com.tencent.tencentmap.mapsdk.map.MapView;
import com.tencent.tencentmap.mapsdk.map.TencentMap;

import java.io.File;
import java.io.Serializable;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

/**
 * Screen for a bill that awaits feedback. It relies on BillDetailBaseActivity for the click entry
 * point, the success and failure callbacks, showToast and the context field used when building
 * dialogs and intents, and it passes itself as both arguments to every BillRequestControl call.
 */
public class PendingFeedbackActivity extends BillDetailBaseActivity {

    /**
     * Bill number from the "billNo" extra. TextUtils.isEmpty treats both a missing extra (null)
     * and "" as empty, and in that case no request is sent and location tracking never starts.
     */
    private String billNo2 = "";
    /**
     * Defaults to -1 when the extra is absent. Value 0 makes each location fix report a
     * live-feedback position, and value 1 sends finish-service to the repair screen instead of the
     * install screen.
     */
    private int billType = -1;
    /**
     * Read from the intent, not from the bill detail. When it is 1, the rendered detail shows the
     * finished tag and hides the containers of the see-goods and change-reservation buttons.
     */
    private int isFinish = 0;
    private CallHelper callHelper = new CallHelper();
    private TextView jdPriceView; //价格
    private TextView preferentialView; //优惠金额
    private TextView totalCostView; //服务单总费用
    private TextView actualCostView; //服务单实收
    /**
     * Intercept views start hidden in initViews. They appear only when the loaded detail has a
     * non-null interceptType of 1 or 2.
     */
    private LinearLayout interceptLayout; //拦截的布局
    private TextView interceptTitle; //拦截标题
    private TextView interceptContent; //拦截内容
    private TextView interceptGoButton; //跳转按钮

    private TextView remarkView; //备注
    private ImageView editRemarkIcon; //编辑

    private TextView failReason ;
    private TextView changeReserveReason ;
    private LinearLayout htmlCostLayout;
    private LinearLayout changeReserveReasonLayout ;

    private TextView appointRemark ;//预约备注
    private LinearLayout appointRemarkLayout;

    /**
     * Fragment declared in the layout. It receives every freshly parsed billDetail, including the
     * one fetched again after a remark edit.
     */
    private BillDetailRemarkListFragment remarkFragment;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Records the start of onCreate for the startup trace before any other work, so the
        // measurement includes super.onCreate and view inflation.
        StartUpTrace.recordActivityOnCreateStart("com.jd.mrd.menu.bill.activity.PendingFeedbackActivity");
        super.onCreate(savedInstanceState);
        // The order matters: the views must be inflated and looked up before initData, because
        // initData calls mapView.onCreate and the request replies write into these views.
        // Listeners are bound last, once every view field is assigned.
        setContentView(R.layout.activity_pending_feedback_new);
        setBarTitle("待反馈详情");
        initTitleBar();
        initViews(savedInstanceState);
        initData(savedInstanceState);
        bindClickListeners();
    }

    @Override
    protected void onResume() {
        // The map view has to be told about each activity lifecycle step to pause and resume its
        // rendering. Here it is resumed before super.onResume.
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
        // locationRequester is created only when a bill number was supplied, so it may be null.
        // mapView is always assigned in initViews, so it needs no check.
        if(locationRequester!=null){
            locationRequester.stopLocation();
        }
        mapView.onDestroy();
        super.onDestroy();
    }
    //地图
    private MapView mapView;
    /**
     * Map controller obtained in initData. Location, customer-address and delivery markers are all
     * added to it.
     */
    private TencentMap tencentMap;
    /**
     * Underlined link for extended-warranty info. It is shown only when searchJdInstallFuwuInfo
     * returns code "00000" with a non-empty link URL, and a tap opens that URL in a web view.
     */
    private TextView relayLink;

    //单据信息
    private TextView customerName, customerMobile, customerAddress, productBrandName, productCategoryName, productSkuName
            , serviceItem, faultReason, faultDesc, orderId, wayBillNum, logisticsName, deliveryStatus, deliveryTime,
            customerRemark, urgeTime,reservationTime, billNo, productName, isServicePlus, isFast, isFreeInstall, isUrge, payType, isFinishTag,tipView,installTip,serviceContent;

    private ImageView phoneIcon;
    private View techCallLayout;
    private TextView finishServiceButton, changeReserveButton, cancelServiceButton, punchButton,crashSubmitButton,seeGoodsButton;
    private LinearLayout showTipLayout;
    private LinearLayout customerRemarkLayout;
    private LinearLayout faultReasonLayout;
    private LinearLayout serviceContentLayout;
    private LinearLayout faultDescLayout;
    private LinearLayout yumiDataLayout;
    private TextView buyChannel;
    private TextView salesNo ;
    private TextView purchaseDate ;
    private TextView purchaseWay ;
    /**
     * Last extended-info reply. The relay-link click handler reads its link URL.
     */
    private ViewRecommGoodsResponseBean recommGoodsResponse;

    /**
     * Only looks up views and sets initial visibility. Listeners for punch, exception submit and
     * see-goods are registered here, and the rest in bindClickListeners.
     */
    public void initViews(Bundle savedInstanceState) {

        relayLink = (TextView)findViewById(R.id.activity_pending_feedback_relay_tv);
        // Paint.setFlags replaces the paint's whole flag set rather than adding to it, so after
        // this call the text paint carries only the underline flag.
        relayLink.getPaint().setFlags(Paint.UNDERLINE_TEXT_FLAG);
        mapView = (MapView) findViewById(R.id.activity_pending_feedback_map);
        customerName = (TextView) findViewById(R.id.activity_pending_feedback_customerName_tv);
        customerMobile = (TextView) findViewById(R.id.activity_pending_feedback_customerMobile_tv);
        phoneIcon = (ImageView) findViewById(R.id.activity_pending_feedback_bill_phone_icon);
        customerAddress = (TextView) findViewById(R.id.activity_pending_feedback_customerAddress_tv);
        productBrandName = (TextView) findViewById(R.id.activity_pending_feedback_productBrandName_tv);
        productCategoryName = (TextView) findViewById(R.id.activity_pending_feedback_productCategoryName_tv);
        productSkuName = (TextView) findViewById(R.id.activity_pending_feedback_productSkuName_tv);
        serviceItem = (TextView) findViewById(R.id.activity_pending_feedback_serviceItem_tv);
        faultReasonLayout = (LinearLayout)findViewById(R.id.activity_pending_feedback_faultReason_ll);
        serviceContentLayout =(LinearLayout)findViewById(R.id.activity_pending_feedback_service_content_ll);
        faultReason = (TextView) findViewById(R.id.activity_pending_feedback_faultReason_tv);
        serviceContent = (TextView)findViewById(R.id.activity_pending_feedback_serviceContent_tv);
        faultDescLayout = (LinearLayout)findViewById(R.id.activity_pending_feedback_faultDesc_ll);
        faultDesc = (TextView) findViewById(R.id.activity_pending_feedback_faultDesc_tv);
        orderId = (TextView) findViewById(R.id.activity_pending_feedback_orderId_tv);
        wayBillNum = (TextView) findViewById(R.id.activity_pending_feedback_wayBillNum_tv);
        logisticsName = (TextView) findViewById(R.id.activity_pending_feedback_logisticsName_tv);
        deliveryStatus = (TextView) findViewById(R.id.activity_pending_feedback_deliveryStatus_tv);
        deliveryTime = (TextView) findViewById(R.id.activity_pending_feedback_deliveryTime_tv);
        customerRemarkLayout = (LinearLayout)findViewById(R.id.activity_pending_feedback_customerRemark_ll);
        customerRemark = (TextView) findViewById(R.id.activity_pending_feedback_customerRemark_tv);
        urgeTime = (TextView) findViewById(R.id.activity_pending_feedback_urgeTime_tv);

        billNo = (TextView) findViewById(R.id.activity_pending_feedback_billNo_tv);
        productName = (TextView) findViewById(R.id.activity_pending_feedback_productName_tv);
        showTipLayout  = (LinearLayout)findViewById(R.id.activity_pending_feedback_showTip_ll);
        isServicePlus = (TextView) findViewById(R.id.activity_pending_feedback_isServicePlus_tv);
        isFast = (TextView) findViewById(R.id.activity_pending_feedback_isFast_tv);
        isFreeInstall = (TextView) findViewById(R.id.activity_pending_feedback_isFreeInstall_tv);
        isUrge = (TextView) findViewById(R.id.activity_pending_feedback_isUrge_tv);
        payType = (TextView) findViewById(R.id.activity_pending_feedback_payType_tv);
        isFinishTag = (TextView) findViewById(R.id.item_bill_pending_feedback_isFinish);
        reservationTime = (TextView) findViewById(R.id.activity_pending_feedback_reservationTime_tv);
        tipView= (TextView)findViewById(R.id.activity_pending_feedback_tip_tv);


        finishServiceButton = (TextView) findViewById(R.id.activity_pending_feedback_finishService_tv);
        changeReserveButton = (TextView) findViewById(R.id.activity_pending_feedback_changeReserve_tv);
        cancelServiceButton = (TextView) findViewById(R.id.activity_pending_feedback_cancelService_tv);
        installTip = (TextView) findViewById(R.id.activity_pending_feedback_installTip_tv);
        // Install tip starts hidden. The getRequiredParamConfig reply reveals it only when the
        // config holds a non-empty tip.
        installTip.setVisibility(View.GONE);
        punchButton = (TextView) findViewById(R.id.activity_pending_feedback_punch_tv); //打卡
        // onClick matches these three buttons by view id rather than by field reference, unlike
        // most of the other controls.
        punchButton.setOnClickListener(this);
        crashSubmitButton = (TextView)findViewById(R.id.crash_submit);
        crashSubmitButton.setOnClickListener(this);
        seeGoodsButton = (TextView)findViewById(R.id.activity_pending_feedback_see_goods_tv);
        seeGoodsButton.setOnClickListener(this);

        jdPriceView = (TextView) findViewById(R.id.tv_jdPrice);
        preferentialView = (TextView) findViewById(R.id.tv_preferentialAmount);
        totalCostView = (TextView) findViewById(R.id.tv_totalCost);
        actualCostView = (TextView) findViewById(R.id.tv_actualCost);
        interceptLayout = (LinearLayout) findViewById(R.id.layout_intercept);
        interceptTitle = (TextView) findViewById(R.id.tv_intercept_title);
        interceptContent = (TextView) findViewById(R.id.tv_intercept_content);
        interceptGoButton = (TextView) findViewById(R.id.tv_intercept_go);
        interceptGoButton.getPaint().setFlags(Paint.UNDERLINE_TEXT_FLAG);
        // Hidden until a detail reply carries a non-null interceptType.
        interceptLayout.setVisibility(View.GONE);

        techCallLayout = findViewById(R.id.ll_tech_callno);

        remarkView = (TextView) findViewById(R.id.activity_pending_feedback_remark_tv);
        editRemarkIcon = (ImageView) findViewById(R.id.activity_pending_feedback_edit_remark_iv);

        failReason = (TextView)findViewById(R.id.activity_pending_feedback_failReason_tv);
        changeReserveReason = (TextView)findViewById(R.id.activity_pending_feedback_changeReserveReason_tv);
        htmlCostLayout = (LinearLayout)findViewById(R.id.html_cost_lv);
        changeReserveReasonLayout = (LinearLayout)findViewById(R.id.change_reserve_reason_lv);

        appointRemark = (TextView)findViewById(R.id.appoint_remark);
        appointRemarkLayout = (LinearLayout)findViewById(R.id.appoint_remark_lv);

        yumiDataLayout = (LinearLayout)findViewById(R.id.yumi_data_lv);
        buyChannel = (TextView)findViewById(R.id.buy_channel_tv);
        salesNo = (TextView) findViewById(R.id.sales_no_tv);
        purchaseDate = (TextView)findViewById(R.id.purchase_date_tv);
        purchaseWay = (TextView)findViewById(R.id.purchase_way_tv);

        // The remark list fragment is declared in the activity layout, so it is found through the
        // support fragment manager instead of being added in code.
        remarkFragment = (BillDetailRemarkListFragment)getSupportFragmentManager().findFragmentById(R.id.remarkFragment_fm);
    }

    /**
     * Any tap on the map opens BillTraceActivity with the whole serialized billDetail under the
     * key "BillDetailResponseDto". Taps made before the detail has loaded are ignored.
     */
    private TencentMap.OnMapClickListener mapClickListener = new TencentMap.OnMapClickListener() {
        @Override
        public void onMapClick(LatLng latLng) {
            if (billDetail != null) {
                Intent intent = new Intent();
                intent.setClass(PendingFeedbackActivity.this, BillTraceActivity.class);
                Bundle b = new Bundle();
                b.putSerializable("BillDetailResponseDto", billDetail);
                intent.putExtras(b);
                startActivity(intent);
            }
        }
    };

    /**
     * Reads the three extras and, when the bill number is non-empty, starts location tracking and
     * sends the detail and required-config requests. The replies are handled independently in
     * onSuccessCallBack. The map is set up whether or not a bill number was given.
     */
    public void initData(Bundle savedInstanceState) {
        billNo2 = getIntent().getStringExtra("billNo");
        billType = getIntent().getIntExtra("billType", -1);
        isFinish = getIntent().getIntExtra("isFinish", 0);
        if (!TextUtils.isEmpty(billNo2)) {
            BillRequestDto dto = new BillRequestDto();
            dto.setBillNo(billNo2);
            dto.setBillType(billType);
            initLocationRequester();
            startLocation();
            BillRequestControl.getBillDetail(dto, this, this);
            BillRequestControl.getRequiredParamConfig(dto,this,this);
        }
        // mapView.onCreate receives the saved state before getMap is called. The map click
        // listener is attached here, and tencentMap, which the marker helpers use, is assigned
        // here.
        mapView.onCreate(savedInstanceState);
        tencentMap = mapView.getMap();
        tencentMap.setOnMapClickListener(mapClickListener);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent intent) {
        super.onActivityResult(requestCode, resultCode, intent);
        // -1 is Activity.RESULT_OK, so only child screens that report success are handled.
        if (-1 == resultCode) {
            // 100、1：其他页面操作成功返回，回传结果并关闭本页
            if (requestCode == 100) {
                // Request code 100 comes from cancel, finish, change-reservation and the intercept
                // search, and code 1 from exception submit. Both pass RESULT_OK on to this
                // screen's caller and close it, so the caller can refresh its list.
                setResult(RESULT_OK, new Intent());
                finish();
            } else if (requestCode == 1) {
                setResult(RESULT_OK, new Intent());
                finish();
            }
            // 101：备注修改后刷新详情
            if (requestCode == 101 && !TextUtils.isEmpty(billNo2)) {
                // Rebuilds the same request as initData and fetches the detail again, so the
                // edited remark shows through the normal getBillDetail branch. Location tracking
                // and the config request are not repeated.
                BillRequestDto dto = new BillRequestDto();
                dto.setBillNo(billNo2);
                dto.setBillType(billType);
                BillRequestControl.getBillDetail(dto, this, this);
            }
        }
    }

    /**
     * Tracks the device position for the whole visit. It is stopped in onDestroy.
     */
    private LocationHelper locationRequester;
    /**
     * Latitude and longitude stay null until the first successful fix. The punch-home request
     * sends whatever values are held at tap time.
     */
    private String latitude;
    private String longitude;

    private void initLocationRequester() {
        // Each successful fix moves the single user marker, reports the position as live feedback
        // when billType is 0, and stores the coordinates as strings for punch-home.
        locationRequester = new LocationHelper(this) {
            @Override
            protected void onSuccess(LocationInfo info) {
                addLocationMarker(info.getLatitude(), info.getLongitude());
                if (PendingFeedbackActivity.this.billType == 0) {
                    // requestLiveFeedBack takes longitude before latitude, so the arguments are
                    // passed in that order.
                    requestLiveFeedBack(PendingFeedbackActivity.this.billNo2, String.valueOf(info.getLongitude()),
                            String.valueOf(info.getLatitude()));
                }
                // Concatenating with "" turns the double into its decimal text, for example 39.9
                // becomes "39.9".
                PendingFeedbackActivity.this.latitude = info.getLatitude() + "";
                PendingFeedbackActivity.this.longitude = info.getLongitude() + "";
            }

            @Override
            protected void onFail(int errorCode, String message) {
                // A failed fix only dismisses the shared loading dialog. Coordinates from any
                // earlier fix are kept.
                NetworkConstant.getDialog().dismissDialog(PendingFeedbackActivity.this);
            }
        };
    }

    private void startLocation(){
        // The first argument is 30 * 1000 = 30000, which is 30 seconds if read as milliseconds.
        // The effect of the boolean flag is defined inside LocationHelper.
        locationRequester.startLocation(30 * 1000, false);
    }
    /**
     * Holds the single marker for the device position, so each new fix can replace it.
     */
    private com.tencent.mapsdk.raster.model.Marker locationMarker;
    private void addLocationMarker(double latitude,double longitude){
        ImageView imageView =new ImageView(this);
        imageView.setBackground(getResources().getDrawable(R.drawable.menu_user_location_ico));
        LatLng latLng = new LatLng(latitude,longitude);
        com.tencent.mapsdk.raster.model.MarkerOptions markerOptions = new com.tencent.mapsdk.raster.model.MarkerOptions();
        markerOptions.position(latLng).markerView(imageView);
        // Removes the previous position marker, so only one user marker shows at a time.
        if (locationMarker != null) {
            locationMarker.remove();
        }
        locationMarker = tencentMap.addMarker(markerOptions);

    }
    /**
     * Places a bill-related marker that is not kept in any field. Because of this, each detail
     * reload, such as after a remark edit, adds another set of markers. Callers pass 1 for the
     * customer address, 3 for a delivered order's position and 2 for an undelivered one. Any value
     * other than 1 or 3 gets the third icon.
     */
    private void addTypedMarker(double latitude,double longitude,int type){
        ImageView imageView =new ImageView(this);
        //1：上门点 2：位置点 3：送货点
        if (type == 1){
            imageView.setBackground(getResources().getDrawable(R.drawable.speedjdinstalled_receipt_position));
        }else if(type == 3){
            imageView.setBackground(getResources().getDrawable(R.drawable.speedjdinstalled_delivery_position));
        }else{
            imageView.setBackground(getResources().getDrawable(R.drawable.speedjdinstalled_deliveryer));
        }
        LatLng latLng = new LatLng(latitude,longitude);
        com.tencent.mapsdk.raster.model.MarkerOptions markerOptions = new com.tencent.mapsdk.raster.model.MarkerOptions();
        markerOptions.position(latLng).markerView(imageView);
        tencentMap.addMarker(markerOptions);

    }

    /**
     * The activity itself is the listener for all of these views. productSkuName is registered
     * later, and only when the detail has a SKU URL.
     */
    public void bindClickListeners() {
        tipView.setOnClickListener(this);
        showTipLayout.setOnClickListener(this);
        relayLink.setOnClickListener(this);
        finishServiceButton.setOnClickListener(this);
        changeReserveButton.setOnClickListener(this);
        cancelServiceButton.setOnClickListener(this);
        customerMobile.setOnClickListener(this);
        phoneIcon.setOnClickListener(this);
        interceptGoButton.setOnClickListener(this);
        techCallLayout.setOnClickListener(this);
        remarkView.setOnClickListener(this);
        editRemarkIcon.setOnClickListener(this);

    }



    @Override
    public void onClick(View v) {
        super.onClick(v);
        // Opens the goods list for this bill, using the signed-in user's common parameters, the
        // bill number and the bill type.
        if (v.getId() == R.id.activity_pending_feedback_see_goods_tv){
            if (billDetail != null){
                if (billDetail.getAfterSalesHandleFlag() == 1 ||
                        billDetail.getAfterSalesHandleFlag() == 2){
                    AfterSalesGuard.confirm(PendingFeedbackActivity.this,
                            new AfterSalesGuard.AfterSalesGuardCallback() {
                                @Override
                                public void onConfirm() {
                                        startActivity(GoodDetailListActivity.createIntent(PendingFeedbackActivity.this, CommonParam.fromSignedInUser(PendingFeedbackActivity.this),billNo2,billType));
                                }
                            });

                }else{
                    startActivity(GoodDetailListActivity.createIntent(this, CommonParam.fromSignedInUser(PendingFeedbackActivity.this),billNo2,billType));
                }
            }
        }else if(v.getId() == R.id.crash_submit){
            //创建文件夹
            File root = new File(Environment.getExternalStorageDirectory().getAbsolutePath());
            // Builds "CompressPhoto" directly under the external storage root. mkdir creates only
            // this last level and its result is ignored. The absolute path is handed to the
            // exception-feedback screen.
            File file = new File(root,"/CompressPhoto/");//创建文件夹
            if(!file.exists()){
                file.mkdir();
            }
            // Request code 1 makes a successful return close this screen through onActivityResult.
            // Unlike the other bill actions, this one does not wait for billDetail.
            startActivityForResult(CrashFeedbackActivity.createIntent
                    (PendingFeedbackActivity.this,CommonParam.fromSignedInUser(PendingFeedbackActivity.this),billNo2,billType,file.getAbsolutePath()), 1);
        }
        else if (v == finishServiceButton) {
            // Both the guarded and the direct path end in startFinishService, which applies the
            // punch-before-finish rule.
            if (billDetail != null){
                if (billDetail.getAfterSalesHandleFlag() == 1 ||
                        billDetail.getAfterSalesHandleFlag() == 2 ) {
                    AfterSalesGuard.confirm(PendingFeedbackActivity.this,
                            new AfterSalesGuard.AfterSalesGuardCallback() {
                                @Override
                                public void onConfirm() {
                                    startFinishService();
                                }
                            });
                }else{
                    startFinishService();
                }
            }
        }else if (v == changeReserveButton){
            if (billDetail != null){
                if (billDetail.getAfterSalesHandleFlag() == 1 ||
                        billDetail.getAfterSalesHandleFlag() == 2) {
                    AfterSalesGuard.confirm(PendingFeedbackActivity.this,
                            new AfterSalesGuard.AfterSalesGuardCallback() {
                                @Override
                                public void onConfirm() {
                                    // Bills from channel 5 must first pass verifyOrder, whose
                                    // reply decides between the multi-bill dialog and opening the
                                    // change screen directly. Other channels open the change
                                    // screen at once. The direct branch below repeats this same
                                    // choice.
                                    if (billDetail.getBillChannel() != null && billDetail.getBillChannel().intValue() == 5){
                                        requestVerifyOrder();
                                    }else{
                                        startChangeReserve();
                                    }
                                }
                            });
                }else{
                    if (billDetail.getBillChannel() != null && billDetail.getBillChannel().intValue() == 5){
                        requestVerifyOrder();
                    }else{
                        startChangeReserve();
                    }

                }
            }
        }else if (v == cancelServiceButton){
            if (billDetail != null) {
                if (billDetail.getAfterSalesHandleFlag() == 1 ||
                        billDetail.getAfterSalesHandleFlag() == 2) {
                    AfterSalesGuard.confirm(PendingFeedbackActivity.this, new AfterSalesGuard.AfterSalesGuardCallback() {
                        @Override
                        public void onConfirm() {
                            startCancelService();
                        }
                    });
                }else{
                    startCancelService();
                }
            }
        }else if(v == tipView){
            // A tap only hides the tip. It is shown again whenever a live-feedback request fails.
            tipView.setVisibility(View.GONE);
        }else if (v == showTipLayout){
            new TipDialog(this).show();
        }else if (v ==relayLink){
            // The link is visible only after a successful extended-info reply, and that reply
            // supplies the URL passed here.
            Intent intent = new Intent(this, JDWebViewActivity.class);
            intent.putExtra("url", recommGoodsResponse.getLinkUrl());
            intent.putExtra("title",  "查看延保信息");
            startActivity(intent);
        }else if( v == customerMobile || v == phoneIcon){
            try {
                // The stored mobile number is decrypted before dialing. Any exception, including
                // one raised when billDetail is still null, is printed, and the tap then has no
                // effect.
                CallUtils.callPhone(PendingFeedbackActivity.this, MobileNumberCipher.decrypt(billDetail.getCustomerMobile()));
            } catch (Exception e) {
                e.printStackTrace();
            }
        }else if (v.getId() == R.id.activity_pending_feedback_punch_tv) {
            // Punch-home sends the latest stored coordinates, which are null if no location fix
            // has succeeded yet. A successful reply stamps the punch time locally, which is what
            // unlocks finishing a standard type 5 bill.
            if (billDetail != null) {
                if (billDetail.getAfterSalesHandleFlag() == 1 ||
                        billDetail.getAfterSalesHandleFlag() == 2) {
                    AfterSalesGuard.confirm(PendingFeedbackActivity.this, new AfterSalesGuard.AfterSalesGuardCallback() {
                        @Override
                        public void onConfirm() {
                            PunchHomeRequestDto homeRequestDto = new PunchHomeRequestDto();
                            homeRequestDto.billNo = PendingFeedbackActivity.this.billNo2;
                            homeRequestDto.billType = PendingFeedbackActivity.this.billType;
                            homeRequestDto.latitude = PendingFeedbackActivity.this.latitude;
                            homeRequestDto.longitude = PendingFeedbackActivity.this.longitude;
                            BillRequestControl.punchHome(homeRequestDto, PendingFeedbackActivity.this, PendingFeedbackActivity.this);
                        }
                    });
                }else{
                    PunchHomeRequestDto homeRequestDto = new PunchHomeRequestDto();
                    homeRequestDto.billNo = PendingFeedbackActivity.this.billNo2;
                    homeRequestDto.billType = PendingFeedbackActivity.this.billType;
                    homeRequestDto.latitude = PendingFeedbackActivity.this.latitude;
                    homeRequestDto.longitude = PendingFeedbackActivity.this.longitude;
                    BillRequestControl.punchHome(homeRequestDto, this, this);
                }
            }

        }
        else if(v == interceptGoButton){
            // Opens the bill search with the order number so the other pending bills on the order
            // can be handled. Request code 100 closes this screen when that screen reports
            // success.
            Intent intent = new Intent(this, BillNewSearchActivity.class);
            intent.putExtra("billNo", billNo2);
            intent.putExtra("billType", billType);
            intent.putExtra("orderNo", billDetail.getOrderId());
            startActivityForResult(intent, 100);
        }else if(v == techCallLayout){
            try {
                // Dials a fixed number. This row is visible only for standard bill type 4, and
                // failures are printed and otherwise ignored.
                CallUtils.callPhone(this,"4000000000");
            } catch (Exception e) {
                e.printStackTrace();
            }
        }else if (v == remarkView || v == editRemarkIcon){
            // Passes the current remark text for prefill. Request code 101 makes a successful edit
            // reload the bill detail.
            Intent intent = new Intent(this, EditRemarkActivity.class);
            BillRequestDto billRequestDto = new BillRequestDto();
            billRequestDto.setBillNo(billNo2);
            billRequestDto.setBillType(billType);
            intent.putExtra("billRequestDto", billRequestDto);
            intent.putExtra("remark", remarkView.getText().toString());
            startActivityForResult(intent, 101);
        }else if (v == productSkuName){
            // This listener is set only when the detail has a SKU URL, so billDetail is loaded
            // whenever this branch is reached.
            startActivity(BannerDetailActivity.newIntent(this,billDetail.getProductSkuUrl(),"商品详情"));
        }
    }

    /**
     * Cancels this single bill: isMultiCancel 0 is passed along with its number and type. Request
     * code 100 closes this screen when the cancel screen reports success.
     */
    private void startCancelService() {
        Intent intent = new Intent();
            intent.setClass(this, NewCancelServiceActivity.class);
            intent.putExtra("billNo", billNo2);
            intent.putExtra("billType", billType);
            intent.putExtra("isMultiCancel", 0);
        startActivityForResult(intent, 100);
    }
    /**
     * Built by startFinishService and reset at the start of each call. It stays null when
     * billDetail is missing, so the trailing start block is skipped in that case.
     */
    Intent pendingIntent;
    private void startFinishService(){
        pendingIntent = null;
        // billType 1 goes to the repair finish screen. Every other type goes to the install finish
        // screen.
        if (billType == 1) {
            if (billDetail != null) {
                // For standard bill type 5 the visit must be punched first. An empty
                // homePunchTime, whether not sent by the server or not yet stamped by a punch-home
                // reply, blocks finishing with a toast.
                if (billDetail.getStandardBillType().intValue() == 5 && TextUtils.isEmpty(billDetail.getHomePunchTime())) {
                    ToastUtil.show("完成服务前请上门打卡");
                    return;
                }
                pendingIntent = new Intent(this, RepairNewFinishServiceActivity.class);
                Bundle bundle = new Bundle();
                bundle.putSerializable("BillDetailResponseDto", billDetail);
                pendingIntent.putExtras(bundle);
            }

        } else {
            if (billDetail != null) {
                if (billDetail.getStandardBillType().intValue() == 5 && TextUtils.isEmpty(billDetail.getHomePunchTime())) {
                    ToastUtil.show("完成服务前请上门打卡");
                    return;
                }
                if (billDetail.getStandardBillType().intValue() == 5){
                    // Standard type 5 asks the user to pick a service item. Because the method has
                    // already returned by the time a choice is made, the click callback adds the
                    // bill extras and starts the screen itself instead of relying on the trailing
                    // block.
                    final String[] type = {"安装", "需转鉴定"};
                    android.app.AlertDialog.Builder builder = new android.app.AlertDialog.Builder(context);
                    builder.setTitle("请选择服务项目");
                    builder.setItems(type, new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            pendingIntent = new Intent(context, NewFinishInstallServiceActivity.class);
                            Bundle bundle = new Bundle();
                            bundle.putSerializable("BillDetailResponseDto", billDetail);
                            //安装传3，需转鉴定传611
                            bundle.putInt("serviceItem", which == 0 ? 3 : 611);
                            pendingIntent.putExtras(bundle);
                            pendingIntent.putExtra("billNo", billNo2);
                            pendingIntent.putExtra("billType", billType);
                            pendingIntent.putExtra("orderNo", billDetail.getOrderId());
                            startActivityForResult(pendingIntent, 100);
                        }
                    });
                    builder.setCancelable(true);
                    builder.setNegativeButton("取消", new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            dialog.dismiss();

                        }
                    });
                    android.app.AlertDialog dialog = builder.create();
                    dialog.show();
                    // The early return skips the trailing block. pendingIntent is still null at
                    // this point, since the dialog has not been answered yet.
                    return;
                }
                // Every non-type-5 bill that is not a repair bill finishes with service item 3 and
                // no dialog.
                pendingIntent = new Intent(this, NewFinishInstallServiceActivity.class);
                Bundle bundle = new Bundle();
                bundle.putInt("serviceItem", 3);
                bundle.putSerializable("BillDetailResponseDto", billDetail);
                pendingIntent.putExtras(bundle);
            }
        }
        // Adds the extras shared by both finish screens and uses request code 100, so a successful
        // finish closes this screen.
        if (pendingIntent != null) {
            pendingIntent.putExtra("billNo", billNo2);
            pendingIntent.putExtra("billType", billType);
            pendingIntent.putExtra("orderNo", billDetail.getOrderId());
            startActivityForResult(pendingIntent, 100);
        }
    }

    /**
     * Null until a getBillDetail reply parses, and replaced on every reload. Click handlers, the
     * marker helpers' callers and the punch-home reply all read it.
     */
    private BillDetailResponseDto billDetail;

    /**
     * Checks the order behind this bill. The reply is handled in the "verifyOrder" branch of
     * onSuccessCallBack.
     */
    private void requestVerifyOrder(){
        OrderRequestDto orderRequestDto = new OrderRequestDto(billDetail.getOrderId(), billType);
        BillRequestControl.verifyOrder(orderRequestDto,this,this);
    }
    /**
     * Reports where the technician is. Success hides tipView and failure shows it, through the two
     * callbacks.
     */
    private void requestLiveFeedBack(String billNo2, String lng, String lat) {
        LiveFeedBackResquestDto resquestDto = new LiveFeedBackResquestDto();
        resquestDto.setBillNo(billNo2);
        resquestDto.setFeedbackLongitude(lng);
        resquestDto.setFeedbackLatitude(lat);
        BillRequestControl.getLiveFeedBackResult(resquestDto, this, this);
    }
    /**
     * Requests extended-service info for the order and main SKU. The send time is the current
     * device time formatted as yyyy-MM-dd HH:mm:ss in the default time zone, and the reply
     * controls relayLink.
     */
    private void requestInstallFuwuInfo(String orderNo,String mainSku){
        ViewRecommGoodsRequestBean viewRecomGoodRequestBean = new ViewRecommGoodsRequestBean();
        viewRecomGoodRequestBean.setRequestCode("INSTALL_APP");
        String sTime = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date());
        viewRecomGoodRequestBean.setSendTime(sTime);
        viewRecomGoodRequestBean.setOrderId(orderNo);
        viewRecomGoodRequestBean.setMainSku(mainSku);
        BillRequestControl.searchJdInstallFuwuInfo(viewRecomGoodRequestBean, this, this);
    }

    @Override
    public <T> void onSuccessCallBack(T response, String tag) {
        super.onSuccessCallBack(response, tag);
        if (tag.endsWith("getRequiredParamConfig")){
            // The config JSON is parsed with fastjson. A null result or an empty tip leaves
            // installTip hidden.
            RequiredParamConfigDto installTipDto = JSON.parseObject(((StringResponeBean)response).getResult(),RequiredParamConfigDto.class);
            if (installTipDto != null &&!TextUtils.isEmpty(installTipDto.getInstallTip())){
                installTip.setVisibility(View.VISIBLE);
                boolean isNeedShowAll = false;

                String text = installTipDto.getInstallTip();

                // Tips longer than 60 characters are cut to 60 and given the 11-character suffix
                // "...[点击查看更多]". For example, a 75-character tip becomes 71 characters, and the
                // link spans cover positions 63 to 71, which is exactly the eight-character
                // bracketed part. Tips of 60 characters or fewer are shown whole with no link.
                if (!TextUtils.isEmpty(text) && text.length() > 60){
                    text = text.substring(0,60)+"...[点击查看更多]";
                    isNeedShowAll = true;
                }

                SpannableString spannableString = new SpannableString(text);
                if (isNeedShowAll){
                    ClickableSpan clickableSpan = new ClickableSpan(){

                        @Override
                        public void onClick(@NonNull View widget) {
                            // The link opens SafeTipsActivity with the full, untruncated tip.
                            Intent intent = new Intent(context, SafeTipsActivity.class);
                            intent.putExtra("content",installTipDto.getInstallTip());
                            startActivity(intent);
                        }
                    };
                    // Without LinkMovementMethod the TextView would not deliver taps to the
                    // ClickableSpan.
                    installTip.setMovementMethod(LinkMovementMethod.getInstance());
                    spannableString.setSpan(clickableSpan,text.length()-8,text.length(),SpannableString.SPAN_EXCLUSIVE_EXCLUSIVE);
                    spannableString.setSpan(new ForegroundColorSpan(Color.parseColor("#4169E1")),text.length()-8,text.length(), SpannableString.SPAN_EXCLUSIVE_EXCLUSIVE);
                    spannableString.setSpan(new StyleSpan(Typeface.BOLD),text.length()-8,text.length(),SpannableString.SPAN_EXCLUSIVE_EXCLUSIVE);
                }
                installTip.setText(spannableString);
            }
        }else if (tag.endsWith("getLiveFeedBackResult")) {
            // A successful live-feedback report hides the warning tip.
            tipView.setVisibility(View.GONE);
        } else if (tag.endsWith("getBillDetail")) {
            // Parses the detail and renders it. A null parse result leaves every view unchanged.
            billDetail = JSON.parseObject(((StringResponeBean) response).getResult(), BillDetailResponseDto.class);
            if (billDetail != null) {
                remarkFragment.setBillDetail(billDetail);
                // Standard bill type 5 shows the extra purchase block. Pay types 1, 3 and 4 map to
                // fixed texts, and any other value leaves purchaseWay unchanged.
                if (billDetail.getStandardBillType().intValue() == 5){
                    yumiDataLayout.setVisibility(View.VISIBLE);
                    buyChannel.setText(billDetail.getPlateformName());
                    salesNo.setText(billDetail.getSourceOrderId());
                    purchaseDate.setText(billDetail.getPurchaseDate());
                    if (billDetail.getPayType() == 1) {
                        purchaseWay.setText("客户需要在线支付服务费");
                    } else if (billDetail.getPayType() == 3) {
                        purchaseWay.setText("保外需客户现场付费");
                    } else if (billDetail.getPayType() == 4) {
                        purchaseWay.setText("保内无需客户付费");
                    }
                }else{
                    yumiDataLayout.setVisibility(View.GONE);
                }
                // Every detail load, including reloads, also requests the extended-service info
                // for the order and SKU.
                requestInstallFuwuInfo(billDetail.getOrderId(),billDetail.getProductSku());
                //设置按钮不可用的时候
                String buttonDisabled = billDetail.getButtonDisabled();
                // buttonDisabled is one string checked for each button code with a substring test.
                // A present code hides its button and an absent code shows it. An empty string
                // changes nothing, so the buttons keep their layout defaults.
                if (!TextUtils.isEmpty(buttonDisabled)) {
                    changeReserveButton.setVisibility(buttonDisabled.contains(BillConstants.CHANGE_RESERVE) ? View.GONE : View.VISIBLE);
                    cancelServiceButton.setVisibility(buttonDisabled.contains(BillConstants.CANCEL) ? View.GONE : View.VISIBLE);
                    crashSubmitButton.setVisibility(buttonDisabled.contains(BillConstants.EXCEPTION_COMMIT) ? View.GONE : View.VISIBLE);
                    seeGoodsButton.setVisibility(buttonDisabled.contains(BillConstants.SHOW_PRODUCT) ? View.GONE : View.VISIBLE);
                    punchButton.setVisibility(buttonDisabled.contains(BillConstants.PUNCH_HOME) ? View.GONE : View.VISIBLE);
                    finishServiceButton.setVisibility(buttonDisabled.contains(BillConstants.FINISH) ? View.GONE : View.VISIBLE);
                }

                // Colors the bill number by bill type 0, 1 or 2. Other types keep the current
                // color.
                switch (billDetail.getBillType()) {
                    case 0:
                        billNo.setTextColor(Color.parseColor("#F0250F"));
                        break;
                    case 1:
                        billNo.setTextColor(Color.parseColor("#F0740F"));
                        break;
                    case 2:
                        billNo.setTextColor(Color.parseColor("#404040"));
                        break;
                    default:
                        break;
                }
                // Shows the standard type name and bill number joined by a full-width colon, for
                // example "name：number".
                billNo.setText(billDetail.getStandardBillTypeName() + "：" + billDetail.getBillNo());
                if (billDetail.getStandardBillType() != null) {
                    // The fixed-number call row appears only for standard bill type 4, and is
                    // hidden when the type is null.
                    techCallLayout.setVisibility(billDetail.getStandardBillType().intValue() == 4 ? View.VISIBLE : View.GONE);
                } else {
                    techCallLayout.setVisibility(View.GONE);
                }
                productName.setText(TextUtils.isEmpty(billDetail.getProductCategoryName()) ? "" : billDetail.getProductCategoryName());
                reservationTime.setText("预约时间：" + billDetail.getReservationDate() + " " + billDetail.getReservationPeriod());
                if (billDetail.getIsServicePlus() == 1) {
                    isServicePlus.setVisibility(View.VISIBLE);
                } else {
                    isServicePlus.setVisibility(View.GONE);
                }
                //急修
                if (billDetail.getIsFast() == 1) {
                    isFast.setVisibility(View.VISIBLE);
                } else {
                    isFast.setVisibility(View.GONE);
                }
                if (billDetail.getIsFreeInstall() == 1) {
                    isFreeInstall.setVisibility(View.VISIBLE);
                } else {
                    isFreeInstall.setVisibility(View.GONE);
                }
                //是否催单
                if (billDetail.getRemindCount() > 0) {
                    isUrge.setVisibility(View.VISIBLE);
                } else {
                    isUrge.setVisibility(View.GONE);
                }
                // The pay tag shows for pay types 1 and 3, the same types that read as
                // customer-paid in the purchase block.
                if (billDetail.getPayType() == 1 || billDetail.getPayType() == 3) {
                    payType.setVisibility(View.VISIBLE);
                } else {
                    payType.setVisibility(View.GONE);
                }
                if (isFinish == 1) {
                    // Hides the whole parent rows of the see-goods and change-reservation buttons,
                    // so any sibling views in those rows disappear too.
                    isFinishTag.setVisibility(View.VISIBLE);
                    ((LinearLayout)(seeGoodsButton.getParent())).setVisibility(View.GONE);
                    ((LinearLayout)(changeReserveButton.getParent())).setVisibility(View.GONE);

                } else {
                    isFinishTag.setVisibility(View.GONE);
                }

                // isScheduled 1 appends a customer-info-changed marker after the name.
                if (billDetail.getIsScheduled()==1) {
                    customerName.setText(billDetail.getCustomerName()+"【客户信息变更】");
                }else{
                    customerName.setText(billDetail.getCustomerName());
                }
                // Mobile and address are both stored encrypted. If decrypting the mobile throws,
                // the address line is skipped as well, because both sit in the same try block.
                try {
                    customerMobile.setText(TextUtils.isEmpty(billDetail.getCustomerMobile()) ? "" : PhoneFormatUtils.format(MobileNumberCipher.decrypt(billDetail.getCustomerMobile())));
                    customerMobile.getPaint().setFlags(Paint.UNDERLINE_TEXT_FLAG); //下划线
                    customerAddress.setText(TextUtils.isEmpty(billDetail.getCustomerAddress()) ? "" : MobileNumberCipher.decrypt(billDetail.getCustomerAddress()));
                } catch (Exception e) {
                    e.printStackTrace();
                }
                productBrandName.setText(TextUtils.isEmpty(billDetail.getProductBrandName()) ? "" : billDetail.getProductBrandName());
                productCategoryName.setText(TextUtils.isEmpty(billDetail.getProductCategoryName()) ? "" : billDetail.getProductCategoryName());
                // An empty SKU name leaves the view unchanged. A name with a URL becomes a blue
                // underlined link that opens the product page, and one without a URL is plain and
                // has its listener cleared.
                if (!TextUtils.isEmpty(billDetail.getProductSkuName())) {
                    if (!TextUtils.isEmpty(billDetail.getProductSkuUrl())) {
                        productSkuName.setTextColor(Color.parseColor("#4169E1"));
                        productSkuName.setText(billDetail.getProductSkuName() + "(点击查看商品详情)");
                        productSkuName.getPaint().setFlags(Paint.UNDERLINE_TEXT_FLAG); //下划线
                        productSkuName.setOnClickListener(this);
                    } else {
                        productSkuName.setTextColor(Color.parseColor("#FF2E2D2D"));
                        productSkuName.setText(billDetail.getProductSkuName());
                        productSkuName.setOnClickListener(null);
                    }
                }
                // Joins the expected service item names with commas and then drops the trailing
                // comma, so ["A","B"] gives "A,B," and then "A,B". A null or empty list leaves str
                // as "", substring(0, -1) throws, the empty catch swallows it, and serviceItem
                // keeps its earlier text.
                String str = "";
                if (billDetail.getExpectServiceItemNameList() != null && !billDetail.getExpectServiceItemNameList().isEmpty()) {
                    for (String s : billDetail.getExpectServiceItemNameList()) {
                        str += s + ",";
                    }
                }
                try {
                    serviceItem.setText(str.substring(0, str.length() - 1));
                } catch (Exception e) {
                }
                // Fault reason, service content and fault description each hide their whole row
                // when empty, instead of showing a blank value.
                if (TextUtils.isEmpty(billDetail.getFaultReason()) ) {
                    faultReasonLayout.setVisibility(View.GONE);
                } else {
                    faultReasonLayout.setVisibility(View.VISIBLE);
                    faultReason.setText(billDetail.getFaultReason());
                }
                if(TextUtils.isEmpty(billDetail.getServiceContent())) {
                    serviceContentLayout.setVisibility(View.GONE);
                }else {
                    serviceContentLayout.setVisibility(View.VISIBLE);
                    serviceContent.setText(billDetail.getServiceContent());
                }
                if (TextUtils.isEmpty(billDetail.getFaultDesc())) {
                    faultDescLayout.setVisibility(View.GONE);
                } else {
                    faultDescLayout.setVisibility(View.VISIBLE);
                    faultDesc.setText(billDetail.getFaultDesc());
                }
                orderId.setText(TextUtils.isEmpty(billDetail.getOrderId()) ? "" : billDetail.getOrderId());
                wayBillNum.setText(TextUtils.isEmpty(billDetail.getLogisticsNo()) ? "" : billDetail.getLogisticsNo());
                logisticsName.setText(TextUtils.isEmpty(billDetail.getLogisticsName()) ? "" : billDetail.getLogisticsName());

                // deliveryStatus 1 shows the actual delivery time. Any other status shows the
                // estimated time wrapped in "预计：…送达", or an empty string when no estimate exists.
                if (billDetail.getDeliveryStatus() == 1) {
                    deliveryStatus.setText("已妥投");
                    deliveryTime.setText(TextUtils.isEmpty(billDetail.getDeliveryTime()) ? "" : billDetail.getDeliveryTime());
                } else {
                    deliveryStatus.setText("未妥投");
                    deliveryTime.setText(TextUtils.isEmpty(billDetail.getEstDeliveryTime()) ? "" : "预计：" + billDetail.getEstDeliveryTime() + "送达");
                }
                // The order's live position is drawn only when its latitude is non-empty, with
                // marker type 3 once delivered and type 2 before.
                if (!TextUtils.isEmpty(billDetail.getOrderRealTimeLatitude())) {
                    if(billDetail.getDeliveryStatus() == 1){
                        addTypedMarker(Double.parseDouble(billDetail.getOrderRealTimeLatitude()), Double.parseDouble(billDetail.getOrderRealTimeLongitude()),3);
                    }else{
                        addTypedMarker(Double.parseDouble(billDetail.getOrderRealTimeLatitude()), Double.parseDouble(billDetail.getOrderRealTimeLongitude()),2);
                    }
                }
                //客户地址经纬度
                if (!TextUtils.isEmpty(billDetail.getCustomerAddressLatitude())) {
                    // The map is centered on the customer address, and that point gets marker type
                    // 1.
                    LatLng latLng = new LatLng(Double.parseDouble(billDetail.getCustomerAddressLatitude()), Double.parseDouble(billDetail.getCustomerAddressLongitude()));
                    tencentMap.setCenter(latLng);
                    addTypedMarker(Double.parseDouble(billDetail.getCustomerAddressLatitude()), Double.parseDouble(billDetail.getCustomerAddressLongitude()),1);
                }
                // The reservation reason is written only when non-empty, so otherwise the view
                // keeps its earlier or layout text.
                if (!TextUtils.isEmpty(billDetail.getReservationReason())) {

                    failReason.setText(billDetail.getReservationReason());
                }

                if (!TextUtils.isEmpty(billDetail.getOtherReservationReason())) {
                    changeReserveReasonLayout.setVisibility(View.VISIBLE);
                    changeReserveReason.setText(billDetail.getOtherReservationReason());
                } else {
                    changeReserveReasonLayout.setVisibility(View.GONE);
                }
                appointRemark.setText(TextUtils.isEmpty(billDetail.getReservationRemark())? "":billDetail.getReservationRemark());
                if (TextUtils.isEmpty(billDetail.getCustomerRemark())) {
                    customerRemarkLayout.setVisibility(View.GONE);
                } else {
                    customerRemarkLayout.setVisibility(View.VISIBLE);
                    customerRemark.setText(billDetail.getCustomerRemark());
                }
                // Tags above use remindCount > 0, while this row uses != 0. For example, 2 shows
                // "客户催单2次".
                if (billDetail.getRemindCount() != 0) {
                    urgeTime.setVisibility(View.VISIBLE);
                    urgeTime.setText("客户催单" + billDetail.getRemindCount() + "次");
                } else {
                    urgeTime.setVisibility(View.GONE);
                }
                // Channel 5 bills show the cost block, and the same channel goes through
                // verifyOrder before a reservation change.
                if (billDetail.getBillChannel() != null && billDetail.getBillChannel().intValue() == 5) {
                    htmlCostLayout.setVisibility(View.VISIBLE);
                } else {
                    htmlCostLayout.setVisibility(View.GONE);
                }
                // Empty amounts show "--". Others get a "¥ " prefix, so "99.00" becomes "¥ 99.00".
                // An empty preferential amount instead hides its whole row.
                if(TextUtils.isEmpty(billDetail.getJdPrice())) {
                    jdPriceView.setText("--");
                } else {
                    jdPriceView.setText("¥ "+billDetail.getJdPrice());
                }

                if(TextUtils.isEmpty(billDetail.getPreferentialAmount())) {
                    ((LinearLayout)preferentialView.getParent()).setVisibility(View.GONE);
                } else {
                    preferentialView.setText("¥ "+billDetail.getPreferentialAmount());
                }

                if(TextUtils.isEmpty(billDetail.getServiceOrderTotalCost())) {
                    totalCostView.setText("--");
                } else {
                    totalCostView.setText("¥ "+billDetail.getServiceOrderTotalCost());
                }

                if(TextUtils.isEmpty(billDetail.getServiceOrderActualCost())) {
                    actualCostView.setText("--");
                } else {
                    actualCostView.setText("¥ "+billDetail.getServiceOrderActualCost());
                }
                // Intercept type 1 shows the go button that opens the bill search, type 2 hides
                // it, and any other value hides the whole block. A null type leaves the block as
                // it was, which on first load is hidden.
                if (billDetail.getInterceptType() != null) {
                    interceptLayout.setVisibility(View.VISIBLE);
                    if (billDetail.getInterceptType().intValue() == 1) {
                        interceptTitle.setText("等待其他服务处理");
                        interceptContent.setText("订单号" + billDetail.getOrderId() + "，还有其他服务单待提供服务");
                        interceptGoButton.setVisibility(View.VISIBLE);
                    } else if (billDetail.getInterceptType().intValue() == 2) {
                        interceptTitle.setText("等待客户付款");
                        interceptContent.setText("订单号" + billDetail.getOrderId() + "，还未收到客户的付款,辛苦联系客户进行支付");
                        interceptGoButton.setVisibility(View.GONE);
                    } else {
                        interceptLayout.setVisibility(View.GONE);
                    }

                }
                // The website remark overwrites the remark view only when non-empty, so a cleared
                // remark would leave the old text showing.
                String remark = billDetail.getWebsiteRemark();
                if (!TextUtils.isEmpty(remark)) {
                    remarkView.setText(remark);
                }
            }
        } else if(tag.endsWith("searchJdInstallFuwuInfo")) {
            // The reply is cast directly to the bean, not unwrapped from a StringResponeBean. Code
            // "00000" with a non-empty URL shows the link. Any other code makes it INVISIBLE,
            // which keeps its layout space.
            recommGoodsResponse = (ViewRecommGoodsResponseBean) response;
            if("00000".equals(recommGoodsResponse.getResponseCode())){
                if(!TextUtils.isEmpty(recommGoodsResponse.getLinkUrl())){
                    relayLink.setVisibility(View.VISIBLE);
                    relayLink.setText(recommGoodsResponse.getLinkMessage());
                }
            }else{
                relayLink.setVisibility(View.INVISIBLE);
            }
        }else if (tag.contains("punchHome")){
            // Shows the server message, if any, then stamps the punch time on the local billDetail
            // with the current time. This lets startFinishService pass its punch check without
            // reloading the bill.
            StringResponeBean stringResponeBean = (StringResponeBean) response;
            if (!TextUtils.isEmpty(stringResponeBean.getMessage())){
                showToast(stringResponeBean.getMessage(),0);
            }
            billDetail.setHomePunchTime(DateUtil.formatDateTime(System.currentTimeMillis()));
        }else if (tag.endsWith("verifyOrder")){
            StringResponeBean stringResponeBean = (StringResponeBean) response;
            if (stringResponeBean != null) {
                // multiBill 1 means other service bills share this order, so the user must confirm
                // the linked change first. Any other value opens the change screen directly.
                VerifyResponseDto dto = JSON.parseObject(stringResponeBean.getResult(), VerifyResponseDto.class);
                if (dto.getMultiBill() != null && dto.getMultiBill().intValue() == 1) {
                    showMultiBillDialog();
                } else {
                    startChangeReserve();
                }
            }
        }
    }

    /**
     * 订单下有多个服务单时，确认是否联动处理的弹窗
     */
    private void showMultiBillDialog() {

        // which == -1 equals DialogInterface.BUTTON_POSITIVE, so only the continue button opens
        // the change screen. Both buttons dismiss the dialog.
        ConfirmDialog confirmDialog = new ConfirmDialog(PendingFeedbackActivity.this, "当前订单" + billDetail.getOrderId() + "下有多个服务单,本次操作将联动处理其他服务单", "继续处理", "取消", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                if (which == -1) {
                    startChangeReserve();
                }
                dialog.dismiss();
            }
        });
        confirmDialog.show();
        // The title is set after show.
        confirmDialog.setTitleText("系统提示");
    }

    /**
     * Sends a one-element list holding this bill's number and type. ArrayList is Serializable,
     * which lets the cast satisfy putExtra. Request code 100 closes this screen when the change
     * screen reports success.
     */
    private void startChangeReserve() {
        Intent intent = new Intent(PendingFeedbackActivity.this, NewChangeReserveActivity.class);

        List<BillRequestDto> list = new ArrayList<>();
        BillRequestDto dto = new BillRequestDto();
        dto.setBillNo(billNo2);
        dto.setBillType(billType);
        list.add(dto);
        intent.putExtra("billList", (Serializable) list);
        startActivityForResult(intent, 100);
    }

    @Override
    public void onFailureCallBack(String error, String tag) {
        if (tag.endsWith("getLiveFeedBackResult")) {
            tipView.setVisibility(View.VISIBLE);
        } else if (tag.endsWith("getBillDetail")) {
            showToast("网络请求失败，请重进！", Toast.LENGTH_SHORT);
            finish();
        }else{
            showToast(error,0);
        }
    }

}
