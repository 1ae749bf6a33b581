/*
 * Shows one pending-assignment service bill and lets the user assign, cancel or reschedule it,
 * call the customer and edit the site remark. onCreate binds the views, reads the bill number and
 * type from the launching intent, starts location and requests the bill detail. The detail reply
 * fills every section through showBillDetail, places map markers and decides which action buttons
 * appear. Each action button may first show a refund warning and, for channel 5 bills, query other
 * bills under the same order before opening the assign, cancel, change-reserve or batch screen.
 * Every network reply returns through onSuccessCallBack or onFailureCallBack, which branch on the
 * method name.
 */
package com.jd.mrd.jdhelp.netdot.jdnetdot.function.bill.activity;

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

import com.jd.mrd.common.LocationInfo;
import com.jd.mrd.common.LocationHelper;
import com.jd.mrd.jdhelp.base.BaseActivity;
import com.jd.mrd.jdhelp.base.jdwg.bean.JDBusinessCodeBean;
import com.jd.mrd.jdhelp.base.util.PhoneFormatUtils;
import com.jd.mrd.jdhelp.base.util.CallUtils;
import com.jd.mrd.jdhelp.installandrepair.request.MobileNumberCipher;
import com.jd.mrd.jdhelp.netdot.jdnetdot.R;
import com.jd.mrd.jdhelp.netdot.jdnetdot.helper.SamePhoneOrderController;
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
import com.jd.mrd.jdhelp.netdot.jdnetdot.function.bill.bean.NetDotBillListResponseDto;
import com.jd.mrd.jdhelp.netdot.jdnetdot.function.bill.bean.NetDotCallResponseDto;
import com.jd.mrd.jdhelp.netdot.jdnetdot.function.bill.request.NetDotBillRequestControl;
import com.jd.mrd.jdhelp.netdot.jdnetdot.function.bill.view.TipDialog;
import com.jd.mrd.network_common.constant.NetworkConstant;
import com.jd.sentry.performance.activity.core.trace.StartUpTrace;
import com.tencent.mapsdk.raster.model.LatLng;
import com.tencent.mapsdk.raster.model.MarkerOptions;
import com.tencent.tencentmap.mapsdk.map.MapView;
import com.tencent.tencentmap.mapsdk.map.TencentMap;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * Also acts as the click listener and the network callback for its own requests, so the views, the
 * request replies and the child-screen results all meet in this one class.
 */
public class NetDotPendingAssignActivity extends BaseActivity {

    private TextView billNoText;
    private TextView productNameText;
    private LinearLayout reserveTimeLayout;
    private TextView productBrandText;
    private TextView urgeText;
    private TextView servicePlusText;
    private TextView fastText;
    private TextView freeInstallText;
    private TextView payTypeText;
    private LinearLayout tipLayout;
    private TextView customerNameText;
    private TextView customerMobileText;
    private ImageView customerPhoneIcon;
    private TextView customerAddressText;
    private TextView reservationTimeText;
    private TextView orderIdText;
    private TextView productSkuNameText;
    private TextView serviceItemText;
    private LinearLayout serviceContentLayout;
    private TextView serviceContentText;
    private TextView customerRemarkText;
    private TextView websiteRemarkText;
    private ImageView editRemarkIcon;
    private TextView wayBillNumText;
    private TextView logisticsNameText;
    private TextView deliveryTimeText;
    private TextView deliveryStatusText;
    private TextView deliverymanInfoText;
    private ImageView deliverymanPhoneIcon;
    private MapView mapView;
    private TextView cancelServiceText;
    private TextView changeReserveText;
    private TextView dispatchText;
    private LinearLayout customerRemarkLayout;
    private LinearLayout websiteRemarkLayout;

    private TextView failReasonText;
    private TextView changeReserveReasonText;
    private TextView reserveResultText;

    private CardView reserveResultCard;
    private LinearLayout reserveFailReasonLayout;
    private LinearLayout changeReserveReasonLayout;
    private LinearLayout reserveResultLayout;

    private CardView yumiDataCard;
    private TextView buyChannelText;
    private TextView salesNoText;
    private TextView purchaseDateText;
    private TextView purchaseWayText;
    private TencentMap tencentMap;
    private LocationHelper locationHelper;
    /**
     * Replaced from the intent in initData; the change-reserve and edit-remark actions send this
     * value rather than the one in billDetail, so they work before the detail has loaded.
     */
    private String billNo = "";
    /**
     * -1 is also the fallback that initData uses when the intent carries no "billType" extra.
     */
    private int billType = -1;
    /**
     * Stays null until the first getBillDetail reply reaches showBillDetail, which is why most
     * handlers check it before reading from it.
     */
    private BillDetailResponseDto billDetail;
    private NetDotBillInfoResponseDto billInfo = new NetDotBillInfoResponseDto();
    /**
     * Set in onClick just before queryBillHandleInfo and read when the getBillListByOrder reply
     * arrives, so it tells that reply which screen to open.
     */
    private String buttonType;
    /**
     * Used for the privacy-number call flow: it is called from the queryUsingPhone and
     * getCustomerUnReservationBillList branches of onSuccessCallBack.
     */
    private SamePhoneOrderController callHelper = new SamePhoneOrderController();
    //保存拨打电话号码
    String usingPhone = "";
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        StartUpTrace.recordActivityOnCreateStart("com.jd.mrd.jdhelp.netdot.jdnetdot.function.bill.activity.NetDotPendingAssignActivity");
        super.onCreate(savedInstanceState);
        setContentView(R.layout.netdot_activity_pending_assign);
        setBarTitle("待派工详情");
        initTitleBar();
        // Views must be bound before initData, because initData calls mapView.onCreate and getMap;
        // click listeners are attached last, once every view exists.
        initViews(savedInstanceState);
        initData(savedInstanceState);
        setClickListeners();
    }

    @Override
    protected void onResume() {
        // The MapView needs each activity lifecycle event passed on by hand; these overrides
        // forward resume, pause, stop and destroy.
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
        // locationHelper is only created when the intent carried a bill number, so it can be null
        // here.
        if (locationHelper != null) {
            locationHelper.stopLocation();
        }
        mapView.onDestroy();
        super.onDestroy();
    }

    /**
     * Only looks up views. The three action buttons start hidden, and only updateButtonVisibility
     * can show them once a detail reply has arrived.
     */
    public void initViews(Bundle savedInstanceState) {
        billNoText = (TextView) findViewById(R.id.netdot_activity_pending_assign_billNo_tv);
        productNameText = (TextView) findViewById(R.id.netdot_activity_pending_assign_productName_tv);
        reserveTimeLayout = (LinearLayout) findViewById(R.id.reserveTime_lv);
        productBrandText = (TextView) findViewById(R.id.netdot_activity_pending_assign_productBrandName_tv);
        urgeText = (TextView) findViewById(R.id.netdot_activity_pending_assign_isUrge_tv);
        servicePlusText = (TextView) findViewById(R.id.netdot_activity_pending_assign_isServicePlus_tv);
        fastText = (TextView) findViewById(R.id.activity_pending_assign_isFast_tv);
        freeInstallText = (TextView) findViewById(R.id.netdot_activity_pending_assign_isFreeInstall_tv);
        payTypeText = (TextView) findViewById(R.id.netdot_activity_pending_assign_payType_tv);
        tipLayout = (LinearLayout) findViewById(R.id.netdot_activity_pending_assign_showTip_ll);
        customerNameText = (TextView) findViewById(R.id.netdot_activity_pending_assign_customerName_tv);
        customerMobileText = (TextView) findViewById(R.id.netdot_activity_pending_assign_customerMobile_tv);
        customerPhoneIcon = (ImageView) findViewById(R.id.netdot_activity_pending_assign_bill_phone_icon);
        customerAddressText = (TextView) findViewById(R.id.netdot_activity_pending_assign_customerAddress_tv);
        reservationTimeText = (TextView) findViewById(R.id.netdot_activity_pending_assign_reservationTime_tv);
        orderIdText = (TextView) findViewById(R.id.netdot_activity_pending_assign_orderId_tv);
        productSkuNameText = (TextView) findViewById(R.id.netdot_activity_pending_assign_productSkuName_tv);
        serviceItemText = (TextView) findViewById(R.id.netdot_activity_pending_assign_serviceItem_tv);
        serviceContentLayout = (LinearLayout) findViewById(R.id.netdot_activity_pending_assign_service_content_ll);
        serviceContentText = (TextView) findViewById(R.id.netdot_activity_pending_assign_serviceContent_tv);
        customerRemarkText = (TextView) findViewById(R.id.netdot_activity_pending_assign_customerRemark_tv);
        websiteRemarkText = (TextView) findViewById(R.id.netdot_activity_pending_assign_websiteRemark_tv);
        editRemarkIcon = (ImageView) findViewById(R.id.netdot_activity_pending_assign_edit_remark_iv);
        wayBillNumText = (TextView) findViewById(R.id.netdot_activity_pending_assign_wayBillNum_tv);
        logisticsNameText = (TextView) findViewById(R.id.netdot_activity_pending_assign_logisticsName_tv);
        deliveryTimeText = (TextView) findViewById(R.id.netdot_activity_pending_assign_deliveryTime_tv);
        deliveryStatusText = (TextView) findViewById(R.id.netdot_activity_pending_assign_deliveryStatus_tv);

        deliverymanInfoText = (TextView) findViewById(R.id.netdot_activity_pending_assign_deliveryman_info_tv);
        deliverymanPhoneIcon = (ImageView) findViewById(R.id.netdot_activity_pending_assign_deliveryman_phone_icon);
        mapView = (MapView) findViewById(R.id.netdot_activity_pending_assign_map);
        cancelServiceText = (TextView) findViewById(R.id.netdot_activity_pending_assign_cancelService_tv);
        changeReserveText = (TextView) findViewById(R.id.netdot_activity_pending_assign_changeReserve_tv);
        dispatchText = (TextView) findViewById(R.id.netdot_activity_pending_assign_dispatch_tv);
        customerRemarkLayout = (LinearLayout) findViewById(R.id.customer_remark_lv);
        websiteRemarkLayout = (LinearLayout) findViewById(R.id.websiteRemark_lv);

        // Hidden until the server's button list is known. If a reply carries an empty disabled
        // list, updateButtonVisibility returns at once and the buttons stay hidden.
        cancelServiceText.setVisibility(View.GONE);
        changeReserveText.setVisibility(View.GONE);
        dispatchText.setVisibility(View.GONE);
        failReasonText = (TextView) findViewById(R.id.netdot_failReason_tv); //预约失败原因
        changeReserveReasonText = (TextView) findViewById(R.id.netdot_changeReserveReason_tv); //改约原因
        reserveResultText = (TextView) findViewById(R.id.netdot_result_tv); //客户预约结果描述

        reserveResultCard = (CardView) findViewById(R.id.reserveResult_layout);
        reserveFailReasonLayout = (LinearLayout) findViewById(R.id.reserveFailReason_lv);
        changeReserveReasonLayout = (LinearLayout) findViewById(R.id.changeReserveReason_lv);
        reserveResultLayout = (LinearLayout) findViewById(R.id.reserveResultshow_lv);

        //渠道单展示商品购买信息
        yumiDataCard = (CardView) findViewById(R.id.yumi_data_cv);
        buyChannelText = (TextView) findViewById(R.id.buy_channel_tv);
        salesNoText = (TextView) findViewById(R.id.sales_no_tv);
        purchaseDateText = (TextView) findViewById(R.id.purchase_date_tv);
        purchaseWayText = (TextView) findViewById(R.id.purchase_way_tv);

    }

    /**
     * Location and the detail request start only when a bill number was passed. Without one the
     * screen shows the map and empty fields, and billDetail stays null.
     */
    public void initData(Bundle savedInstanceState) {

        billNo = getIntent().getStringExtra("billNo");
        billType = getIntent().getIntExtra("billType", -1);
        // Overwrites the field's initial empty instance and leaves null when the extra is absent.
        billInfo = (NetDotBillInfoResponseDto) getIntent().getSerializableExtra("billInfoResponseDto");

        if (!TextUtils.isEmpty(billNo)) {
            NetDotBillRequestDto billRequestDto = new NetDotBillRequestDto();
            billRequestDto.setBillNo(billNo);
            billRequestDto.setBillType(billType);

            initLocationHelper();
            startLocating();
            // The reply is handled in the getBillDetail branch of onSuccessCallBack. A failure
            // there closes the screen.
            NetDotBillRequestControl.getBillDetail(billRequestDto, this, this);
        }

        // Must run before getMap; the listeners below use the map that this call sets up.
        mapView.onCreate(savedInstanceState);
        tencentMap = mapView.getMap();

        // Both a tap on the map and a click on the view open the trace screen with the current
        // billDetail, which is still null if the detail reply has not arrived.
        tencentMap.setOnMapClickListener(new TencentMap.OnMapClickListener() {
            @Override
            public void onMapClick(LatLng lng) {
                Intent intent = new Intent();
                intent.setClass(NetDotPendingAssignActivity.this, NetDotBillTraceActivity.class);
                Bundle bundle = new Bundle();
                bundle.putSerializable("BillDetailResponseDto", billDetail);
                intent.putExtras(bundle);
                NetDotPendingAssignActivity.this.startActivity(intent);
            }
        });

        mapView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent();
                intent.setClass(NetDotPendingAssignActivity.this, NetDotBillTraceActivity.class);
                Bundle bundle = new Bundle();
                bundle.putSerializable("BillDetailResponseDto", billDetail);
                intent.putExtras(bundle);
                NetDotPendingAssignActivity.this.startActivity(intent);
            }
        });

    }


    private void initLocationHelper() {
        // Successful fixes are drawn as a user-location marker. A failed fix only dismisses the
        // shared progress dialog for this activity.
        locationHelper = new LocationHelper(this) {
            @Override
            protected void onSuccess(LocationInfo locationInfo) {
                addUserLocationMarker(locationInfo.getLatitude(), locationInfo.getLongitude());
            }

            @Override
            protected void onFail(int errorCode, String errorInfo) {
                NetworkConstant.getDialog().dismissDialog(NetDotPendingAssignActivity.this);
            }

        };
    }

    private void startLocating() {
        // The arguments are passed to LocationHelper unchanged, and each fix reported through
        // onSuccess adds a new marker.
        locationHelper.startLocation(30000L, true);
    }

    /**
     * The marker uses a fresh ImageView with the user-location icon as its view, not a default
     * pin.
     */
    private void addUserLocationMarker(double latitudeData, double longitudeData) {
        ImageView imageView = new ImageView(this);
        imageView.setBackground(getResources().getDrawable(R.drawable.netdot_menu_user_location_ico));
        LatLng latLng = new LatLng(latitudeData, longitudeData);
        tencentMap.addMarker(new MarkerOptions().position(latLng).markerView(imageView));
    }

    /**
     * The type chooses the icon: 1 is the reservation address, 3 is used by showBillDetail for a
     * delivered parcel, and any other value (showBillDetail passes 2) gets the courier icon.
     */
    private void addTypedLocationMarker(double latitude, double longitude, int type) {
        ImageView imageView = new ImageView(this);
        //预约地址
        if (type == 1) {
            imageView.setBackground(getResources().getDrawable(R.drawable.speedjdinstalled_receipt_position));
        } else {
            //送货
            if (type == 3) {
                imageView.setBackground(getResources().getDrawable(R.drawable.speedjdinstalled_delivery_position));
            } else {
                imageView.setBackground(getResources().getDrawable(R.drawable.speedjdinstalled_deliveryer));
            }
        }

        LatLng latLng = new LatLng(latitude, longitude);
        tencentMap.addMarker(new MarkerOptions().position(latLng).markerView(imageView));
    }

    /**
     * productSkuNameText is left out on purpose, because showBillDetail attaches or removes its
     * listener depending on whether a product link exists.
     */
    public void setClickListeners() {
        changeReserveText.setOnClickListener(this);
        cancelServiceText.setOnClickListener(this);
        dispatchText.setOnClickListener(this);
        customerMobileText.setOnClickListener(this);
        customerPhoneIcon.setOnClickListener(this);
        tipLayout.setOnClickListener(this);
        deliverymanInfoText.setOnClickListener(this);
        deliverymanPhoneIcon.setOnClickListener(this);
        editRemarkIcon.setOnClickListener(this);
        websiteRemarkText.setOnClickListener(this);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Request code 100 is shared by the assign, cancel, change-reserve and batch screens. A
        // successful result from any of them ends this screen and reports RESULT_OK to its caller.
        if (requestCode == 100 && resultCode == RESULT_OK) {
            setResult(RESULT_OK, new Intent());
            finish();
        } else if (requestCode == 101 && resultCode == RESULT_OK) {
            if (!TextUtils.isEmpty(billNo)) {
                NetDotBillRequestDto request = new NetDotBillRequestDto();
                request.setBillNo(billNo);
                request.setBillType(billType);
                NetDotBillRequestControl.getBillDetail(request, this, this);
            }
        }
    }

    /**
     * Always sends a one-entry list. When billDetail is still null, that entry has no bill number
     * or type, and the two date extras are left out.
     */
    private void startAssignActivity() {
        Intent intent = new Intent();
        intent.setClass(context, NetDotAssignServiceActivity.class);
        List<NetDotBillRequestDto> billInfos = new ArrayList<>();
        NetDotBillRequestDto requestDto = new NetDotBillRequestDto();
        if (billDetail != null) {
            requestDto.setBillNo(billDetail.getBillNo());
            requestDto.setBillType(billDetail.getBillType());
            intent.putExtra("exceptDate", billDetail.getExpectDate());
            intent.putExtra("reserveDate", billDetail.getReservationDate());
        }
        billInfos.add(requestDto);
        intent.putExtra("billList", (Serializable) billInfos);
        // assignType 0 marks a single-bill assignment from this screen, and the result returns
        // under request code 100.
        intent.putExtra("assignType", 0);
        startActivityForResult(intent, 100);
    }

    /**
     * Builds the same one-entry bill list as startAssignActivity, but without any date extras.
     */
    private void startCancelActivity() {
        Intent intent = new Intent();
        intent.setClass(context, NetDotCancelServiceActivity.class);
        List<NetDotBillRequestDto> billInfos = new ArrayList<NetDotBillRequestDto>();
        NetDotBillRequestDto requestDto = new NetDotBillRequestDto();
        if (billDetail != null) {
            requestDto.setBillNo(billDetail.getBillNo());
            requestDto.setBillType(billDetail.getBillType());
        }
        billInfos.add(requestDto);
        intent.putExtra("billList", (Serializable) billInfos);
        startActivityForResult(intent, 100);
    }

    /**
     * The reply returns in the getBillListByOrder branch of onSuccessCallBack. The caller must set
     * buttonType first, because that branch picks the next screen from it.
     */
    private void queryBillHandleInfo(String button) {
        NetDotBillHandleQueryRequestDto queryRequest = new NetDotBillHandleQueryRequestDto();
        if (billDetail != null) {
            queryRequest.setBillNo(billDetail.getBillNo());
            queryRequest.setBillType(billDetail.getBillType());
            queryRequest.setOrderId(billDetail.getOrderId());
        }
        queryRequest.setButton(button);
        // The button string sent here and the buttonType constant chosen by the caller are
        // separate values, so both must be changed together.
        NetDotBillRequestControl.getBillListByOrder(queryRequest, context, this);
    }


    @Override
    public void onClick(View v) {
        super.onClick(v);
        // The dispatch, cancel and change-reserve buttons share one pattern: after-sales flag 1 or
        // 2 shows a refund warning that must be confirmed, and then channel 5 bills query sibling
        // bills while all others open their screen at once.
        if (v == tipLayout) {
            TipDialog dialog = new TipDialog(this);
            dialog.show();
        } else if (v == dispatchText) {
            // The same channel check appears both inside onContinue and in the else branch, so
            // declining the warning stops the action entirely.
            if (billDetail != null && (billDetail.getAfterSalesHandleFlag() == 1 || billDetail.getAfterSalesHandleFlag() == 2)) {
                CallCustomerHelper.showRefundWarning(context, new CallCustomerHelper.RefundContinueCallback() {
                    @Override
                    public void onContinue() {
                        // getBillChannel returns a boxed value, and the null check comes first so
                        // that the comparison with 5 cannot fail while unboxing.
                        if (billDetail!= null && billDetail.getBillChannel() != null && billDetail.getBillChannel() == 5) {
                            buttonType = BillActionType.ASSIGN_ACTION;
                            queryBillHandleInfo("ASSIGN");
                        } else {
                            startAssignActivity();
                        }
                    }
                });
            } else {
                if (billDetail!= null && billDetail.getBillChannel() != null && billDetail.getBillChannel() == 5) {
                    buttonType = BillActionType.ASSIGN_ACTION;
                    queryBillHandleInfo("ASSIGN");
                } else {
                    startAssignActivity();
                }
            }

        } else if (v == cancelServiceText) {
            if (billDetail != null && (billDetail.getAfterSalesHandleFlag() == 1 || billDetail.getAfterSalesHandleFlag() == 2)) {
                CallCustomerHelper.showRefundWarning(context, new CallCustomerHelper.RefundContinueCallback() {
                    @Override
                    public void onContinue() {
                        if (billDetail!= null && billDetail.getBillChannel() != null && billDetail.getBillChannel() == 5) {
                            buttonType = BillActionType.CANCEL_ACTION;
                            queryBillHandleInfo("CANCEL");
                        } else {
                            startCancelActivity();
                        }
                    }
                });
            } else {
                if (billDetail!= null && billDetail.getBillChannel() != null && billDetail.getBillChannel() == 5) {
                    buttonType = BillActionType.CANCEL_ACTION;
                    queryBillHandleInfo("CANCEL");
                } else {
                    startCancelActivity();
                }
            }
        } else if (v == customerMobileText || v == customerPhoneIcon) {
            try {
                // When billDetail is null, the exception thrown here is caught and printed, so the
                // tap does nothing before the detail loads. The stored mobile is decrypted before
                // dialling.
                CallUtils.callPhone(this, MobileNumberCipher.decrypt(billDetail.getCustomerMobile()));
            } catch (Exception e) {
                e.printStackTrace();
            }

        } else if (v == deliverymanInfoText || v == deliverymanPhoneIcon) {
            try {
                if (billDetail != null) {
                    // Dials the fixed number in the literal rather than a number from the bill,
                    // and only once the detail has loaded.
                    CallUtils.callPhone(this, "4000000000");
                }
            } catch (Exception e) {
                e.printStackTrace();
            }

        } else if (v == websiteRemarkText || v == editRemarkIcon) {
            Intent intent = new Intent(this, NetDotEditRemarkActivity.class);
            NetDotBillRequestDto requestDto = new NetDotBillRequestDto();
            requestDto.setBillNo(billNo);
            requestDto.setBillType(billType);
            intent.putExtra("billRequestDto", requestDto);
            // Passes the text currently shown as the starting remark. Request code 101 makes a
            // successful save reload the detail.
            intent.putExtra("remark", websiteRemarkText.getText().toString());
            startActivityForResult(intent, 101);
        } else if (v == changeReserveText) {
            if (billDetail!=null &&(billDetail.getAfterSalesHandleFlag() == 1 || billDetail.getAfterSalesHandleFlag() == 2)) {
                CallCustomerHelper.showRefundWarning(context, new CallCustomerHelper.RefundContinueCallback() {
                    @Override
                    public void onContinue() {
                        if (billDetail!= null && billDetail.getBillChannel() != null && billDetail.getBillChannel() == 5) {
                            buttonType = BillActionType.CHANGE_RESERVE_ACTION;
                            queryBillHandleInfo("CHANGE_RESERVE");
                        } else {
                            startChangeReserveActivity();
                        }
                    }
                });
            } else {
                if (billDetail!= null && billDetail.getBillChannel() != null && billDetail.getBillChannel() == 5) {
                    buttonType = BillActionType.CHANGE_RESERVE_ACTION;
                    queryBillHandleInfo("CHANGE_RESERVE");
                } else {
                    startChangeReserveActivity();
                }
            }
        } else if (v == productSkuNameText) {
            // This listener is only attached by showBillDetail when the product URL is non-empty,
            // so billDetail is set whenever this branch runs.
            startActivity(NetDotWebDetailActivity.createIntent(this, billDetail.getProductSkuUrl(), "商品详情"));
        }
    }

    /**
     * Unlike the assign and cancel screens, this one takes the bill number and type from the
     * intent fields, not from billDetail.
     */
    private void startChangeReserveActivity() {
        Intent intent = new Intent(NetDotPendingAssignActivity.this, NetDotChangeReserveActivity.class);
        List<NetDotBillRequestDto> billInfos = new ArrayList<NetDotBillRequestDto>();
        NetDotBillRequestDto requestDto = new NetDotBillRequestDto();
        requestDto.setBillNo(billNo);
        requestDto.setBillType(billType);
        billInfos.add(requestDto);
        intent.putExtra("billList", (Serializable) billInfos);
        startActivityForResult(intent, 100);
    }

    /**
     * Called for the first detail reply and again after a remark edit. Fields are only written
     * when the reply has values, so some views can keep text from the earlier reply.
     */
    private void showBillDetail(BillDetailResponseDto billDetailResponseDto) {
        billDetail = billDetailResponseDto;

        String buttonDisabled = billDetailResponseDto.getButtonDisabled();
        // Standard bill type 5 reveals the channel purchase card. A pay type other than 1, 3 or 4
        // leaves the purchase-way text as it was.
        if (billDetail.getStandardBillType() == 5) {
            yumiDataCard.setVisibility(View.VISIBLE);
            buyChannelText.setText(billDetail.getPlateformName());
            salesNoText.setText(billDetail.getSourceOrderId());
            purchaseDateText.setText(billDetail.getPurchaseDate());
            if (billDetail.getPayType() == 1) {
                purchaseWayText.setText("客户需要在线支付服务费");
            } else if (billDetail.getPayType() == 3) {
                purchaseWayText.setText("保外需客户现场付费");
            } else if (billDetail.getPayType() == 4) {
                purchaseWayText.setText("保内无需客户付费");
            }
        } else {
            yumiDataCard.setVisibility(View.GONE);
        }

        billNoText.setText(billDetailResponseDto.getStandardBillTypeName()+" "+billDetailResponseDto.getBillNo());

        productNameText.setText(TextUtils.isEmpty(billDetailResponseDto.getProductCategoryName()) ? "" : billDetailResponseDto.getProductCategoryName());
        productBrandText.setText(TextUtils.isEmpty(billDetailResponseDto.getProductBrandName()) ? "" : (" (" + billDetailResponseDto.getProductBrandName() + ")"));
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
            urgeText.setVisibility(View.VISIBLE);
        } else {
            urgeText.setVisibility(View.GONE);
        }
        // The pay-type tag shows for pay types 1 and 3, which are the two cases the purchase card
        // describes as the customer paying.
        if (billDetailResponseDto.getPayType() == 1 || billDetailResponseDto.getPayType() == 3) {
            payTypeText.setVisibility(View.VISIBLE);
        } else {
            payTypeText.setVisibility(View.GONE);
        }
        if (billDetailResponseDto.getIsScheduled() == 1) {
            customerNameText.setText(billDetailResponseDto.getCustomerName() + "【客户信息变更】");
        } else {
            customerNameText.setText(billDetailResponseDto.getCustomerName());
        }

        // Mobile and address are stored encrypted and are decrypted here. If the mobile fails, the
        // address line is skipped, because both share one try block.
        try {
            customerMobileText.setText(TextUtils.isEmpty(billDetailResponseDto.getCustomerMobile()) ? "" : PhoneFormatUtils.format(MobileNumberCipher.decrypt(billDetailResponseDto.getCustomerMobile())));
            customerAddressText.setText(TextUtils.isEmpty(billDetailResponseDto.getCustomerAddress()) ? "" : MobileNumberCipher.decrypt(billDetailResponseDto.getCustomerAddress()));
        } catch (Exception e) {
            e.printStackTrace();
        }

        if (!TextUtils.isEmpty(billDetailResponseDto.getReservationDate())) {
            reserveTimeLayout.setVisibility(View.VISIBLE);
            if (!TextUtils.isEmpty(billDetailResponseDto.getReservationPeriod())) {
                reservationTimeText.setText(billDetailResponseDto.getReservationDate() + " " + billDetailResponseDto.getReservationPeriod());
            } else {
                reservationTimeText.setText(billDetailResponseDto.getReservationDate());
            }
        } else {
            reserveTimeLayout.setVisibility(View.GONE);
        }

        orderIdText.setText(TextUtils.isEmpty(billDetailResponseDto.getOrderId()) ? "" : billDetailResponseDto.getOrderId());
        // With an empty SKU name the text, colour and listener are left untouched. With a URL the
        // name turns into a blue underlined link that opens the product page.
        if (!TextUtils.isEmpty(billDetailResponseDto.getProductSkuName())) {
            if (!TextUtils.isEmpty(billDetailResponseDto.getProductSkuUrl())) {
                //非空则可点击
                productSkuNameText.setTextColor(Color.parseColor("#4169E1"));
                productSkuNameText.setText(billDetailResponseDto.getProductSkuName() + "(点击查看商品详情)");
                productSkuNameText.getPaint().setFlags(Paint.UNDERLINE_TEXT_FLAG);
                productSkuNameText.setOnClickListener(this);
            } else {
                productSkuNameText.setTextColor(Color.parseColor("#FF2E2D2D"));
                productSkuNameText.setText(billDetailResponseDto.getProductSkuName());
                productSkuNameText.setOnClickListener(null);
            }

        }
        // Joins the names with a trailing comma that the substring below removes, so ["A","B"]
        // becomes "A,B," and then "A,B".
        String serviceItemList = "";
        if (billDetailResponseDto.getExpectServiceItemNameList() != null && !billDetailResponseDto.getExpectServiceItemNameList().isEmpty()) {
            for (String serviceItem : billDetailResponseDto.getExpectServiceItemNameList()) {
                serviceItemList += serviceItem + ",";
            }
        }

        // With no service items the string is empty and substring(0, -1) throws, which is
        // swallowed, so the item text keeps its previous value.
        try {
            serviceItemText.setText(serviceItemList.substring(0, serviceItemList.length() - 1));
        } catch (Exception e) {

        }


        if (TextUtils.isEmpty(billDetailResponseDto.getServiceContent())) {
            serviceContentLayout.setVisibility(View.GONE);
        } else {
            serviceContentLayout.setVisibility(View.VISIBLE);
            serviceContentText.setText(billDetailResponseDto.getServiceContent());
        }

        if (TextUtils.isEmpty(billDetailResponseDto.getCustomerRemark())) {
            customerRemarkLayout.setVisibility(View.GONE);
        } else {
            customerRemarkLayout.setVisibility(View.VISIBLE);
            customerRemarkText.setText(billDetailResponseDto.getCustomerRemark());
        }

        // Only a non-empty remark overwrites the text, and this text is what the remark editor
        // receives as its starting value.
        if (!TextUtils.isEmpty(billDetailResponseDto.getWebsiteRemark())) {
            websiteRemarkText.setText(billDetailResponseDto.getWebsiteRemark());
        }

        if (TextUtils.isEmpty(billDetailResponseDto.getReservationResultDesc())) {
            reserveResultLayout.setVisibility(View.GONE);
        } else {
            reserveResultLayout.setVisibility(View.VISIBLE);
            reserveResultText.setText(billDetailResponseDto.getReservationResultDesc());
        }

        if (TextUtils.isEmpty(billDetailResponseDto.getReservationReason())) {
            reserveFailReasonLayout.setVisibility(View.GONE);
        } else {
            reserveFailReasonLayout.setVisibility(View.VISIBLE);
            failReasonText.setText(billDetailResponseDto.getReservationReason());
        }

        if (TextUtils.isEmpty(billDetailResponseDto.getOtherReservationReason())) {
            changeReserveReasonLayout.setVisibility(View.GONE);
        } else {
            changeReserveReasonLayout.setVisibility(View.VISIBLE);
            changeReserveReasonText.setText(billDetailResponseDto.getOtherReservationReason());
        }

        // The reservation card hides only when all three of its rows are hidden, so any one of the
        // result, failure reason or change reason keeps it visible.
        if (changeReserveReasonLayout.getVisibility() == View.GONE && reserveFailReasonLayout.getVisibility() == View.GONE && reserveResultLayout.getVisibility() == View.GONE) {
            reserveResultCard.setVisibility(View.GONE);
        } else {
            reserveResultCard.setVisibility(View.VISIBLE);
        }

        //物流信息

        wayBillNumText.setText(TextUtils.isEmpty(billDetailResponseDto.getLogisticsNo()) ? "" : billDetailResponseDto.getLogisticsNo());
        logisticsNameText.setText(TextUtils.isEmpty(billDetailResponseDto.getLogisticsName()) ? "" : billDetailResponseDto.getLogisticsName());
        // Delivery status 1 shows the actual delivery time; any other status shows the estimated
        // time with a prefix and suffix, or blank when no estimate exists.
        if (billDetailResponseDto.getDeliveryStatus() == 1) {
            deliveryStatusText.setText("已妥投");
            deliveryTimeText.setText(TextUtils.isEmpty(billDetailResponseDto.getDeliveryTime()) ? "" : billDetailResponseDto.getDeliveryTime());
        } else {
            deliveryStatusText.setText("未妥投");
            //送达时间

            deliveryTimeText.setText(TextUtils.isEmpty(billDetailResponseDto.getEstDeliveryTime()) ? "" : ("预计：" + billDetailResponseDto.getEstDeliveryTime() + "送达"));
        }
        // The live parcel position gets the delivered icon (type 3) for status 1 and the courier
        // icon (type 2) otherwise. It is drawn only when a latitude string is present.
        if (!TextUtils.isEmpty(billDetailResponseDto.getOrderRealTimeLatitude())) {
            if (billDetailResponseDto.getDeliveryStatus() == 1) {
                addTypedLocationMarker(Double.parseDouble(billDetailResponseDto.getOrderRealTimeLatitude()), Double.parseDouble(billDetailResponseDto.getOrderRealTimeLongitude()), 3);
            } else {
                addTypedLocationMarker(Double.parseDouble(billDetailResponseDto.getOrderRealTimeLatitude()), Double.parseDouble(billDetailResponseDto.getOrderRealTimeLongitude()), 2);
            }
        }

        // The map centres on the customer address and marks it with the reservation icon. Markers
        // are added on each call, not replaced.
        if (!TextUtils.isEmpty(billDetailResponseDto.getCustomerAddressLatitude())) {
            LatLng latLng = new LatLng(Double.parseDouble(billDetailResponseDto.getCustomerAddressLatitude()), Double.parseDouble(billDetailResponseDto.getCustomerAddressLongitude()));
            tencentMap.setCenter(latLng);
            addTypedLocationMarker(Double.parseDouble(billDetailResponseDto.getCustomerAddressLatitude()), Double.parseDouble(billDetailResponseDto.getCustomerAddressLongitude()), 1);
        }
        // Wrapping the list in commas lets each action match only as a whole token. For example, a
        // server value "A,B" becomes ",A,B,", which contains ",B," but not ",AB,".
        buttonDisabled = TextUtils.isEmpty(buttonDisabled) ? "" : "," + buttonDisabled + ",";
        updateButtonVisibility(buttonDisabled);
    }

    @Override
    public <T> void onSuccessCallBack(T responseInfo, String methodName) {
        super.onSuccessCallBack(responseInfo, methodName);

        // Replies are told apart by the end of the method name; only
        // getCustomerUnReservationBillList is matched with contains.
        if (methodName.endsWith("getBillDetail")) {
            JDBusinessCodeBean billDetailResponse = (JDBusinessCodeBean) responseInfo;
            BillDetailResponseDto responseData = (BillDetailResponseDto) billDetailResponse.getResult();
            // A reply with no result body is ignored, so billDetail keeps its previous value.
            if (responseData != null) {
                showBillDetail(responseData);
            }
        } else if (methodName.endsWith("getBillListByOrder")) {
            JDBusinessCodeBean queryInfoResponse = (JDBusinessCodeBean) responseInfo;
            NetDotBillHandleInfoResponseDto responseData = (NetDotBillHandleInfoResponseDto) queryInfoResponse.getResult();
            Intent intent = new Intent();
            // A count of 1 means this bill stands alone, so the screen for buttonType opens
            // directly. A count above 1 opens the batch screen for the order, and a count of 0 or
            // less does nothing.
            if (responseData.getBillCount() == 1) {

                // buttonType holds the very constant assigned in onClick, so these reference
                // comparisons match it.
                if (buttonType == BillActionType.CANCEL_ACTION) {
                    startCancelActivity();
                } else if (buttonType == BillActionType.CHANGE_RESERVE_ACTION) {
                    startChangeReserveActivity();
                } else if (buttonType == BillActionType.ASSIGN_ACTION) {
                    startAssignActivity();
                }
            } else if (responseData.getBillCount() > 1) {
                intent.setClass(context, NetDotBatchReserveActivity.class);
                intent.putExtra("button", buttonType);
                if (billDetail != null) {
                    intent.putExtra("billNo", billDetail.getBillNo());
                    intent.putExtra("billType", billDetail.getBillType());
                    intent.putExtra("orderId", billDetail.getOrderId());
                }

                // Shares request code 100, so a successful batch action also closes this screen
                // with RESULT_OK.
                startActivityForResult(intent, 100);
            }
        } else if (methodName.endsWith("changeReserve")) {
            showToast("改约成功！", Toast.LENGTH_SHORT);
        } else if (methodName.endsWith("queryUsingPhone")) {
            //查询用户设置的隐私保护手机号
            JDBusinessCodeBean queryResp = (JDBusinessCodeBean) responseInfo;
            NetDotCallResponseDto callRespDto = (NetDotCallResponseDto) queryResp.getResult();
            if (callRespDto != null) {
                //判断是否开启 隐私保护号码
                if (callRespDto.getCallSwitch() == 1) {
                    // Kept in the field because the getCustomerUnReservationBillList branch later
                    // passes it to showCallConfirm, so this branch must run first.
                    usingPhone = callRespDto.getUsingPhone();
                    if (!TextUtils.isEmpty(usingPhone)) {
                        //查询用户的待重约 待派工订单数量
                        callHelper.queryUnreservedBills(billNo, billType, NetDotPendingAssignActivity.this, NetDotPendingAssignActivity.this);
                    } else {
                        // With privacy calling on but no bound number, the user is prompted to
                        // bind one; the bindUsingPhone branch then only shows a toast, and the
                        // user must start the call again.
                        callHelper.promptAndBindPhone(this, this);
                    }
                } else {
                    //未开启隐私保护，拨打原来电话
                    try {
                        // With privacy calling off, the stored customer mobile is decrypted and
                        // dialled directly.
                        CallUtils.callPhone(this, MobileNumberCipher.decrypt(billDetail.getCustomerMobile()));
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            }
        } else if (methodName.endsWith("callCustomer")) {
            JDBusinessCodeBean callCustomerResp = (JDBusinessCodeBean) responseInfo;
            // The result is an encrypted number string that is decrypted before dialling; an empty
            // result shows a retry toast instead.
            String toPhones = (String) callCustomerResp.getResult();
            if (!TextUtils.isEmpty(toPhones)) {
                //拨打电话
                try {
                    CallUtils.callPhone(this, MobileNumberCipher.decrypt(toPhones));
                } catch (Exception e) {
                    e.printStackTrace();
                }
            } else {
                showToast("拨号失败，请重试！", Toast.LENGTH_SHORT);
            }
        } else if (methodName.endsWith("bindUsingPhone")) {
            showToast("手机号码设置成功,可以拨打电话", Toast.LENGTH_SHORT);
        } else if (methodName.contains("getCustomerUnReservationBillList")) {
            //获取客户的待重约 待派工 订单数量
            JDBusinessCodeBean callCustomerResp = (JDBusinessCodeBean) responseInfo;
            //判断是否有未完结的待重约工单
            long billCount = 0;
            // A missing result is treated as a count of 1, so the call confirmation is still shown
            // rather than skipped.
            if (callCustomerResp.getResult() != null) {
                billCount = ((NetDotBillListResponseDto) callCustomerResp.getResult()).getBillCount();
                callHelper.showCallConfirm(billNo, billType, usingPhone, billCount, this, NetDotPendingAssignActivity.this);
            } else {
                billCount = 1;
                callHelper.showCallConfirm(billNo, billType, usingPhone, billCount, this, NetDotPendingAssignActivity.this);
            }
        }
    }

    /**
     * 更新按钮的显示
     */
    private void updateButtonVisibility(String buttonDisabled) {
        // Empty means no disabled list came from the server; the buttons then keep whatever
        // visibility they already had, which is hidden after initViews.
        if (TextUtils.isEmpty(buttonDisabled)) {
            return;
        }
        // Each button is hidden when its action constant appears as a whole token. For example, a
        // list holding only the cancel constant hides cancel and shows change-reserve and
        // dispatch.
        changeReserveText.setVisibility(buttonDisabled.contains("," + BillActionType.CHANGE_RESERVE_ACTION + ",") ? View.GONE : View.VISIBLE);
        cancelServiceText.setVisibility(buttonDisabled.contains("," + BillActionType.CANCEL_ACTION + ",") ? View.GONE : View.VISIBLE);
        dispatchText.setVisibility(buttonDisabled.contains("," + BillActionType.ASSIGN_ACTION + ",") ? View.GONE : View.VISIBLE);
    }

    @Override
    public void onFailureCallBack(String errorInfo, String methodName) {
        // The screen has nothing to show without the detail, so a failed detail request closes it.
        // Other failures show the server's error text and leave the screen open.
        if (methodName.endsWith("getBillDetail")) {
            showToast("网络请求失败，请重进！", Toast.LENGTH_SHORT);
            finish();
        } else {
            showToast(errorInfo, Toast.LENGTH_SHORT);
        }
    }

}
