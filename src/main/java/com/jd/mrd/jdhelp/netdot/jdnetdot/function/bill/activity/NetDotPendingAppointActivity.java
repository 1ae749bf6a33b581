/*
 * Shows the details of one service bill waiting for an appointment, and lets the user reserve it,
 * assign it, cancel it, call the customer or edit the site remark. onCreate binds the views, reads
 * the bill number, type and info object from the launching Intent, requests the bill detail and
 * starts location updates. The detail response fills every section in showBillDetail, places map
 * markers and decides which action buttons are visible. Actions that need a bill detail read the
 * billDetail field that this response sets. Bills from channel 5 first query how many bills share
 * the order, and the answer picks between a single-bill screen and a batch screen. Child screens
 * return through request codes 100 (action done, close this screen too) and 101 (remark edited,
 * reload the detail).
 */
package com.jd.mrd.jdhelp.netdot.jdnetdot.function.bill.activity;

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

import androidx.cardview.widget.CardView;

import com.jd.mrd.common.LocationHelper;
import com.jd.mrd.common.LocationInfo;
import com.jd.mrd.jdhelp.base.BaseActivity;
import com.jd.mrd.jdhelp.base.jdwg.bean.JDBusinessCodeBean;
import com.jd.mrd.jdhelp.base.util.CallUtils;
import com.jd.mrd.jdhelp.base.util.PhoneFormatUtils;
import com.jd.mrd.jdhelp.installandrepair.request.MobileNumberCipher;
import com.jd.mrd.jdhelp.netdot.jdnetdot.R;
import com.jd.mrd.jdhelp.netdot.jdnetdot.helper.BillActionType;
import com.jd.mrd.jdhelp.netdot.jdnetdot.helper.CallCustomerHelper;
import com.jd.mrd.jdhelp.netdot.jdnetdot.helper.SamePhoneOrderController;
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
import com.tencent.mapsdk.raster.model.MarkerOptions;
import com.tencent.tencentmap.mapsdk.map.MapView;
import com.tencent.tencentmap.mapsdk.map.TencentMap;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * Bill detail screen; every clickable view routes to this activity's onClick, and network results
 * arrive in onSuccessCallBack and onFailureCallBack.
 */
public class NetDotPendingAppointActivity extends BaseActivity {
    private LinearLayout tipLayout;

    private TextView billNoTv;

    private TextView productNameTv;

    private TextView productBrandTv;

    private TextView servicePlusTv;

    private TextView fastTv;

    private TextView freeInstallTv;

    private TextView urgeTv;

    private TextView payTypeTv;

    private TextView customerNameTv;

    private TextView customerMobileTv;

    private ImageView phoneIcon;

    private TextView customerAddressTv;

    private TextView reservationTimeTv;

    private TextView relayTv;

    private TextView orderIdTv;

    private TextView productSkuNameTv;

    private TextView serviceItemTv;

    private LinearLayout serviceContentLayout;

    private TextView serviceContentTv;

    private TextView customerRemarkTv;

    private TextView websiteRemarkTv;

    private ImageView editRemarkIcon;

    private TextView failReasonTv;

    private TextView changeReserveReasonTv;

    private TextView wayBillNumTv;

    private TextView logisticsNameTv;

    private TextView deliveryTimeTv;

    private TextView deliveryStatusTv;

    private TextView deliverymanInfoTv;

    private ImageView deliverymanPhoneIcon;

    private TextView faultReasonTv;

    private TextView faultDescTv;

    private TextView partsListTv;

    private MapView mapView;

    private TextView cancelServiceTv;

    private TextView reserveTv;

    private TextView dispatchTv;

    private LinearLayout customerRemarkLayout;

    private LinearLayout websiteRemarkLayout;

    private CardView reserveResultCard;

    private LinearLayout reserveFailReasonLayout;

    private LinearLayout changeReserveReasonLayout;

    private LinearLayout reserveResultLayout;

    private TextView reserveResultTv;

    /**
     * Helper used when the customer phone is tapped; it receives the bill number, type and stored
     * mobile value.
     */
    private SamePhoneOrderController callHelper = new SamePhoneOrderController();

    /**
     * Bill number from the launching Intent; when it is empty, no detail request or location
     * update is ever started.
     */
    private String billNo = "";

    /**
     * Bill type from the Intent, or -1 if the extra is absent; sent with every detail reload and
     * remark edit.
     */
    private int billType = -1;

    private CardView yumiDataCard;

    private TextView buyChannelTv;

    private TextView salesNoTv;

    private TextView purchaseDateTv;

    private TextView purchaseWayTv;

    private List<LatLng> latLngs = new ArrayList<>();

    /**
     * Replaced in initData by the Intent's serializable extra, so it can become null; it is only
     * forwarded to the single-reservation screen.
     */
    private NetDotBillInfoResponseDto billInfo = new NetDotBillInfoResponseDto();

    private TencentMap tencentMap;

    /**
     * Created only when billNo is non-empty, which is why onDestroy checks it for null before
     * stopping it.
     */
    private LocationHelper locator;

    /**
     * Null until the first detail response arrives; the map click, the assign path and the phone
     * path check it, but several other actions read it directly.
     */
    private BillDetailResponseDto billDetail;

    private LinearLayout reserveTimeLayout;

    /**
     * Records which action (reserve, cancel or assign) started the order query, so the
     * getBillListByOrder response knows what to continue with.
     */
    private String pendingAction;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Marks the start of onCreate for startup tracing, keyed by this class's fully qualified
        // name.
        StartUpTrace.recordActivityOnCreateStart("com.jd.mrd.jdhelp.netdot.jdnetdot.function.bill.activity.NetDotPendingAppointActivity");

        super.onCreate(savedInstanceState);
        setContentView(R.layout.netdot_activity_pending_appoint);
        setBarTitle("待预约详情");
        initTitleBar();
        // Views must be bound before initData, because initData calls mapView.onCreate and the
        // location callback adds markers to the map.
        initViews(savedInstanceState);
        initData(savedInstanceState);
        // Listeners are bound last; the three action buttons stay hidden until a detail response
        // enables them.
        bindClickListeners();
    }

    @Override
    protected void onResume() {
        // MapView does not follow the activity lifecycle by itself, so each lifecycle callback
        // forwards to it.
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
        // locator exists only if a bill number was supplied, so stopping it is conditional.
        if (null != locator) {
            locator.stopLocation();
        }
        mapView.onDestroy();
        super.onDestroy();
    }

    public void initViews(Bundle savedInstanceState) {
        billNoTv = findViewById(R.id.netdot_activity_pending_appoint_billNo_tv);
        productNameTv = findViewById(R.id.netdot_activity_pending_appoint_productName_tv);
        reserveTimeLayout = findViewById(R.id.reserveTime_lv);
        productBrandTv = findViewById(R.id.netdot_activity_pending_appoint_productBrandName_tv);
        urgeTv = findViewById(R.id.netdot_activity_pending_appoint_isUrge_tv);
        servicePlusTv = findViewById(R.id.netdot_activity_pending_appoint_isServicePlus_tv);
        fastTv = findViewById(R.id.activity_pending_appoint_isFast_tv);
        freeInstallTv = findViewById(R.id.netdot_activity_pending_appoint_isFreeInstall_tv);
        payTypeTv = findViewById(R.id.netdot_activity_pending_appoint_payType_tv);
        tipLayout = findViewById(R.id.netdot_activity_pending_appoint_showTip_ll);
        customerNameTv = findViewById(R.id.netdot_activity_pending_appoint_customerName_tv);
        customerMobileTv = findViewById(R.id.netdot_activity_pending_appoint_customerMobile_tv);
        phoneIcon = findViewById(R.id.netdot_activity_pending_appoint_bill_phone_icon);
        customerAddressTv = findViewById(R.id.netdot_activity_pending_appoint_customerAddress_tv);
        reservationTimeTv = findViewById(R.id.netdot_activity_pending_appoint_reservationTime_tv);
        relayTv = findViewById(R.id.netdot_activity_pending_appoint_relay_tv);
        orderIdTv = findViewById(R.id.netdot_activity_pending_appoint_orderId_tv);
        productSkuNameTv = findViewById(R.id.netdot_activity_pending_appoint_productSkuName_tv);
        serviceItemTv = findViewById(R.id.netdot_activity_pending_appoint_serviceItem_tv);
        serviceContentLayout = findViewById(R.id.netdot_activity_pending_appoint_service_content_ll);
        serviceContentTv = findViewById(R.id.netdot_activity_pending_appoint_serviceContent_tv);
        customerRemarkTv = findViewById(R.id.netdot_activity_pending_appoint_customerRemark_tv);
        websiteRemarkTv = findViewById(R.id.netdot_activity_pending_appoint_websiteRemark_tv);
        editRemarkIcon = findViewById(R.id.netdot_activity_pending_appoint_edit_remark_iv);
        failReasonTv = findViewById(R.id.netdot_activity_pending_appoint_failReason_tv);
        changeReserveReasonTv = findViewById(R.id.netdot_activity_pending_appoint_changeReserveReason_tv);
        wayBillNumTv = findViewById(R.id.netdot_activity_pending_appoint_wayBillNum_tv);
        logisticsNameTv = findViewById(R.id.netdot_activity_pending_appoint_logisticsName_tv);
        deliveryTimeTv = findViewById(R.id.netdot_activity_pending_appoint_deliveryTime_tv);
        deliveryStatusTv = findViewById(R.id.netdot_activity_pending_appoint_deliveryStatus_tv);
        deliverymanInfoTv = findViewById(R.id.netdot_activity_pending_appoint_deliveryman_info_tv);
        deliverymanPhoneIcon = findViewById(R.id.netdot_activity_pending_appoint_deliveryman_phone_icon);
        faultReasonTv = findViewById(R.id.netdot_activity_pending_appoint_faultReason_tv);
        faultDescTv = findViewById(R.id.netdot_activity_pending_appoint_faultDesc_tv);
        partsListTv = findViewById(R.id.netdot_activity_pending_appoint_partslist_tv);
        mapView = findViewById(R.id.netdot_activity_pending_appoint_map);
        cancelServiceTv = findViewById(R.id.netdot_activity_pending_appoint_cancelService_tv);
        reserveTv = findViewById(R.id.netdot_activity_pending_appoint_reserve_tv);
        dispatchTv = findViewById(R.id.netdot_activity_pending_appoint_dispatch_tv);
        customerRemarkLayout = findViewById(R.id.customer_remark_lv);
        websiteRemarkLayout = findViewById(R.id.websiteRemark_lv);
        reserveFailReasonLayout = findViewById(R.id.reserveFailReason_lv);
        changeReserveReasonLayout = findViewById(R.id.changeReserveReason_lv);
        reserveResultCard = findViewById(R.id.reserveResult_layout);
        // All three action buttons start hidden; only updateButtons, with a non-empty disabled
        // list from the server, can make them visible.
        cancelServiceTv.setVisibility(View.GONE);
        reserveTv.setVisibility(View.GONE);
        dispatchTv.setVisibility(View.GONE);
        reserveResultLayout = findViewById(R.id.reserveResultshow_lv);
        reserveResultTv = findViewById(R.id.netdot_activity_pending_appoint_result_tv);
        yumiDataCard = findViewById(R.id.yumi_data_cv);
        buyChannelTv = findViewById(R.id.buy_channel_tv);
        salesNoTv = findViewById(R.id.sales_no_tv);
        purchaseDateTv = findViewById(R.id.purchase_date_tv);
        purchaseWayTv = findViewById(R.id.purchase_way_tv);
    }

    public void initData(Bundle savedInstanceState) {
        billNo = getIntent().getStringExtra("billNo");
        billType = getIntent().getIntExtra("billType", -1);
        // Overwrites the default empty instance; if the extra is missing this becomes null and is
        // passed on as is by singleReserve.
        billInfo = (NetDotBillInfoResponseDto) getIntent().getSerializableExtra("billInfoResponseDto");
        if (!TextUtils.isEmpty(billNo)) {
            NetDotBillRequestDto requestDto = new NetDotBillRequestDto();
            requestDto.setBillNo(billNo);
            requestDto.setBillType(billType);
            // The locator must be created before startLocation uses it, so these two calls cannot
            // swap.
            createBillCallback();
            startLocation();
            // The detail reply comes back through onSuccessCallBack with a flag ending in
            // getBillDetail, or through onFailureCallBack, which closes the screen.
            NetDotBillRequestControl.getBillDetail(requestDto, this, this);
        }

        // mapView.onCreate has to run before getMap so the map exists when markers are added; this
        // runs even when no bill number was given.
        mapView.onCreate(savedInstanceState);
        tencentMap = mapView.getMap();
        tencentMap.setOnMapClickListener(new TencentMap.OnMapClickListener() {
            @Override
            public void onMapClick(LatLng latLng) {
                Intent intent = new Intent();
                intent.setClass(NetDotPendingAppointActivity.this, NetDotBillTraceActivity.class);
                Bundle bundle = new Bundle();
                // billDetail may still be null here if the map is tapped before the detail
                // response arrives; the trace screen receives whatever is current.
                bundle.putSerializable("BillDetailResponseDto", billDetail);
                intent.putExtras(bundle);
                startActivity(intent);
            }
        });
    }

    private void createBillCallback() {
        // Anonymous subclass: each successful fix adds a user-location marker, and a failure only
        // dismisses the shared network dialog.
        locator = new LocationHelper(this) {
            @Override
            protected void onSuccess(LocationInfo locationInfo) {
                // A new marker is added on every fix and earlier ones are not removed, so repeated
                // updates leave several user markers.
                addMarker(locationInfo.getLatitude(), locationInfo.getLongitude());
            }

            @Override
            protected void onFail(int errorCode, String message) {

                NetworkConstant.getDialog().dismissDialog(NetDotPendingAppointActivity.this);
            }
        };
    }

    private void startLocation() {
        // Requests location updates every 30 * 1000 = 30000 ms, that is every 30 seconds.
        locator.startLocation(30 * 1000, true);
    }

    /**
     * Adds the current-user icon at the given coordinates; the view is a fresh ImageView per
     * marker.
     */
    private void addMarker(double lat, double lng) {
        ImageView view = new ImageView(this);
        view.setBackground(getResources().getDrawable(R.drawable.netdot_menu_user_location_ico));
        LatLng latLng = new LatLng(lat, lng);
        tencentMap.addMarker(new MarkerOptions().position(latLng).markerView(view));
    }

    /**
     * Chooses the marker icon by type: 1 gives the receipt-position icon (used for the customer
     * address), 3 the delivery-position icon (delivered parcel), and any other value, such as the
     * 2 passed for an undelivered parcel, the courier icon.
     */
    private void addTypedMarker(double lat, double lng, int type) {
        ImageView view = new ImageView(this);
        if (type == 1) {
            view.setBackground(getResources().getDrawable(R.drawable.speedjdinstalled_receipt_position));
        } else if (type == 3) {
            view.setBackground(getResources().getDrawable(R.drawable.speedjdinstalled_delivery_position));
        } else {
            view.setBackground(getResources().getDrawable(R.drawable.speedjdinstalled_deliveryer));
        }
        LatLng latLng = new LatLng(lat, lng);
        tencentMap.addMarker(new MarkerOptions().position(latLng).markerView(view));
    }

    public void bindClickListeners() {
        reserveTv.setOnClickListener(this);
        cancelServiceTv.setOnClickListener(this);
        dispatchTv.setOnClickListener(this);
        customerMobileTv.setOnClickListener(this);
        phoneIcon.setOnClickListener(this);
        tipLayout.setOnClickListener(this);
        deliverymanInfoTv.setOnClickListener(this);
        deliverymanPhoneIcon.setOnClickListener(this);
        editRemarkIcon.setOnClickListener(this);
        websiteRemarkTv.setOnClickListener(this);
    }

    /**
     * Code 100 is used by the assign, cancel, single-reserve and batch screens; a successful
     * result there means the bill has changed state, so this screen passes RESULT_OK to its own
     * caller and closes.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == 100 && resultCode == RESULT_OK) {
            setResult(RESULT_OK, new Intent());
            finish();
        } else if (requestCode == 101 && resultCode == RESULT_OK) {
            if (!TextUtils.isEmpty(billNo)) {
                NetDotBillRequestDto requestDto = new NetDotBillRequestDto();
                requestDto.setBillNo(billNo);
                requestDto.setBillType(billType);
                NetDotBillRequestControl.getBillDetail(requestDto, this, this);
            }
        }
    }

    /**
     * Opens the assign screen for a one-element bill list with assignType 0; if billDetail is null
     * the list still holds one request object with no number or type set.
     */
    private void assignService() {
        Intent intent = new Intent();
        intent.setClass(context, NetDotAssignServiceActivity.class);
        List<NetDotBillRequestDto> requestDtoList = new ArrayList<>();
        NetDotBillRequestDto requestDto = new NetDotBillRequestDto();
        if (billDetail != null) {
            requestDto.setBillNo(billDetail.getBillNo());
            requestDto.setBillType(billDetail.getBillType());
            // The extra key is spelled exceptDate but carries the expected date.
            intent.putExtra("exceptDate", billDetail.getExpectDate());
            intent.putExtra("reserveDate", billDetail.getReservationDate());
        }
        requestDtoList.add(requestDto);
        intent.putExtra("billList", (Serializable) requestDtoList);
        intent.putExtra("assignType", 0);
        startActivityForResult(intent, 100);
    }

    /**
     * Same single-bill list pattern as assignService, sent to the cancel screen; it reads
     * billDetail without a null check.
     */
    private void cancelService() {
        Intent intent = new Intent();
        intent.setClass(context, NetDotCancelServiceActivity.class);
        List<NetDotBillRequestDto> requestDtoList = new ArrayList<>();
        NetDotBillRequestDto requestDto = new NetDotBillRequestDto();
        requestDto.setBillNo(billDetail.getBillNo());
        requestDto.setBillType(billDetail.getBillType());
        requestDtoList.add(requestDto);
        intent.putExtra("billList", (Serializable) requestDtoList);
        startActivityForResult(intent, 100);
    }

    /**
     * Hands the Intent-supplied bill info, not the fetched detail, to the single-reservation
     * screen.
     */
    private void singleReserve() {
        Intent intent = new Intent(this, NetDotSingleReservationActivity.class);
        intent.putExtra("billInfoResponseDto", billInfo);
        startActivityForResult(intent, 100);
    }

    /**
     * Asks the server for the bills under this bill's order for the given button name; the reply
     * is handled in the getBillListByOrder branch of onSuccessCallBack.
     */
    private void queryBillAction(String button) {
        NetDotBillHandleQueryRequestDto requestDto = new NetDotBillHandleQueryRequestDto();
        requestDto.setBillNo(billDetail.getBillNo());
        requestDto.setBillType(billDetail.getBillType());
        requestDto.setButton(button);
        requestDto.setOrderId(billDetail.getOrderId());
        NetDotBillRequestControl.getBillListByOrder(requestDto, context, this);
    }

    /**
     * Each action button follows the same two-step gate: if afterSalesHandleFlag is 1 or 2, a
     * refund warning is shown first and the action runs only from its onContinue; then bills of
     * channel 5 go through queryBillAction, and all others open the action screen directly.
     */
    @Override
    public void onClick(View v) {
        super.onClick(v);
        if (v == tipLayout) {
            TipDialog dialog = new TipDialog(this);
            dialog.show();
        } else if (v == dispatchTv) {
            if (billDetail != null &&
                    (billDetail.getAfterSalesHandleFlag() == 1 || billDetail.getAfterSalesHandleFlag() == 2)) {
                CallCustomerHelper.showRefundWarning(context, new CallCustomerHelper.RefundContinueCallback() {
                    @Override
                    public void onContinue() {
                        // The null check on billDetail is repeated because this callback runs
                        // later, after the user confirms the warning.
                        if (billDetail != null && billDetail.getBillChannel() != null && billDetail.getBillChannel() == 5) {
                            // Set before the query so the count-based continuation in
                            // onSuccessCallBack knows to assign.
                            pendingAction = BillActionType.ASSIGN_ACTION;
                            queryBillAction("ASSIGN");
                        } else {
                            assignService();
                        }
                    }
                });
            } else {
                if (billDetail != null && billDetail.getBillChannel() != null && billDetail.getBillChannel() == 5) {
                    pendingAction = BillActionType.ASSIGN_ACTION;
                    queryBillAction("ASSIGN");
                } else {
                    assignService();
                }
            }
        } else if (v == cancelServiceTv) {
            if (billDetail != null &&
                    (billDetail.getAfterSalesHandleFlag() == 1 || billDetail.getAfterSalesHandleFlag() == 2)) {
                CallCustomerHelper.showRefundWarning(context, new CallCustomerHelper.RefundContinueCallback() {
                    @Override
                    public void onContinue() {
                        // This branch and the non-warning one below read billDetail without
                        // checking for null, unlike the dispatch branch.
                        if (billDetail.getBillChannel() != null && billDetail.getBillChannel() == 5) {
                            pendingAction = BillActionType.CANCEL_ACTION;
                            queryBillAction("CANCEL");
                        } else {
                            cancelService();
                        }
                    }
                });
            } else {
                if (billDetail.getBillChannel() != null && billDetail.getBillChannel() == 5) {
                    pendingAction = BillActionType.CANCEL_ACTION;
                    queryBillAction("CANCEL");
                } else {
                    cancelService();
                }
            }
        } else if (v == customerMobileTv || v == phoneIcon) {
            // Calling is skipped until the detail is loaded, since the stored mobile value comes
            // from it.
            if (billDetail != null) {
                callHelper.queryUsingPhone(billDetail.getBillNo(), billDetail.getBillType(), billDetail.getCustomerMobile(), this);
            }
        } else if (v == deliverymanInfoTv || v == deliverymanPhoneIcon) {
            // CallUtils.callPhone is wrapped so that an exception is only logged and does not
            // close the screen.
            try {
                CallUtils.callPhone(this, "4000000000");
            } catch (Exception e) {
                e.printStackTrace();
            }
        } else if (v == websiteRemarkTv || v == editRemarkIcon) {
            // The editor receives the bill request and the currently shown remark text; request
            // code 101 makes onActivityResult reload the detail after a save.
            Intent intent = new Intent(this, NetDotEditRemarkActivity.class);
            NetDotBillRequestDto requestDto = new NetDotBillRequestDto();
            requestDto.setBillNo(billNo);
            requestDto.setBillType(billType);
            intent.putExtra("billRequestDto", requestDto);
            intent.putExtra("remark", websiteRemarkTv.getText().toString());
            startActivityForResult(intent, 101);
        } else if (v == reserveTv) {
            if (billDetail != null &&
                    (billDetail.getAfterSalesHandleFlag() == 1 || billDetail.getAfterSalesHandleFlag() == 2)) {
                CallCustomerHelper.showRefundWarning(context, new CallCustomerHelper.RefundContinueCallback() {
                    @Override
                    public void onContinue() {
                        if (billDetail.getBillChannel() != null && billDetail.getBillChannel() == 5) {
                            pendingAction = BillActionType.RESERVE_ACTION;
                            queryBillAction("RESERVE");
                        } else {
                            // When isIkea is 1, the reservation is confirmed in a dialog and sent
                            // directly instead of opening the reservation screen; the shown time
                            // is the expected date plus period joined with a space, or the date
                            // alone if the period is empty.
                            if (billDetail.getIsIkea() == 1) {
                                String reserveDate = billDetail.getExpectDate();
                                if (!TextUtils.isEmpty(billDetail.getExpectPeriod())) {
                                    reserveDate += " " + billDetail.getExpectPeriod();
                                }
                                showReserveConfirm(billDetail.getOrderId(), reserveDate);
                            } else {
                                singleReserve();
                            }
                        }
                    }
                });
            } else {
                if (billDetail != null && billDetail.getBillChannel() != null && billDetail.getBillChannel() == 5) {
                    pendingAction = BillActionType.RESERVE_ACTION;
                    queryBillAction("RESERVE");
                } else {
                    if (billDetail.getIsIkea() == 1) {
                        String reserveDate = billDetail.getExpectDate();
                        if (!TextUtils.isEmpty(billDetail.getExpectPeriod())) {
                            reserveDate += " " + billDetail.getExpectPeriod();
                        }
                        showReserveConfirm(billDetail.getOrderId(), reserveDate);
                    } else {
                        singleReserve();
                    }
                }
            }
        } else if (v == productSkuNameTv) {
            startActivity(NetDotWebDetailActivity.createIntent(this, billDetail.getProductSkuUrl(), "商品详情"));
        }
    }

    /**
     * Builds the confirmation text from the order id and the reserve time.
     */
    private void showReserveConfirm(String orderId, String reserveTime) {
        CloseConfirmDialog dialog = new CloseConfirmDialog(context,
                "当前订单" + orderId + "的预约时间为" + reserveTime + "\n是否确认预约", "取消", "确定",
                new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // reserveWebsite runs only when the dialog reports BUTTON_NEGATIVE; any
                        // other button just dismisses it.
                        if (which == DialogInterface.BUTTON_NEGATIVE) {
                            reserveWebsite();
                        }
                        dialog.dismiss();
                    }
                });
        dialog.show();
        // The title is set after show(), once the dialog has been created.
        dialog.setTip("系统提示");
    }

    /**
     * Sends a reservation for this single bill with result code "1", the expected date as the
     * reserve date and the fixed period "00:00-00:00"; success comes back under a flag ending in
     * reserve, which closes the screen.
     */
    private void reserveWebsite() {
        WebsiteReserveRequestDto requestDto = new WebsiteReserveRequestDto();
        List<NetDotBillRequestDto> list = new ArrayList<>();
        NetDotBillRequestDto billRequestDto = new NetDotBillRequestDto();
        billRequestDto.setBillType(billDetail.getBillType());
        billRequestDto.setBillNo(billDetail.getBillNo());
        list.add(billRequestDto);
        requestDto.setBillRequestDtoList(list);
        requestDto.setReserveResultCode("1");
        requestDto.setReserveDate(billDetail.getExpectDate());
        requestDto.setReservePeriod("00:00-00:00");
        NetDotBillRequestControl.reserve(context, requestDto, this);
    }

    /**
     * Stores the response as billDetail first, because click handlers and later callbacks read the
     * field instead of a parameter.
     */
    private void showBillDetail(BillDetailResponseDto billDetailTemp) {
        billDetail = billDetailTemp;
        String buttonDisabled = billDetail.getButtonDisabled();
        // Standard bill type 5 shows the extra purchase card; its pay-type text is set only for
        // pay types 1, 3 and 4, so any other value leaves the text unchanged.
        if (billDetail.getStandardBillType() == 5) {
            yumiDataCard.setVisibility(View.VISIBLE);
            buyChannelTv.setText(billDetail.getPlateformName());
            salesNoTv.setText(billDetail.getSourceOrderId());
            purchaseDateTv.setText(billDetail.getPurchaseDate());
            if (billDetail.getPayType() == 1) {
                purchaseWayTv.setText("客户需要在线支付服务费");
            } else if (billDetail.getPayType() == 3) {
                purchaseWayTv.setText("保外需客户现场付费");
            } else if (billDetail.getPayType() == 4) {
                purchaseWayTv.setText("保内无需客户付费");
            }
        } else {
            yumiDataCard.setVisibility(View.GONE);
        }
        billNoTv.setText(billDetail.getStandardBillTypeName() + " " + billDetail.getBillNo());
        productNameTv.setText(
                TextUtils.isEmpty(billDetail.getProductCategoryName()) ? "" : billDetail.getProductCategoryName());
        productBrandTv.setText(
                TextUtils.isEmpty(billDetail.getProductBrandName()) ? "" : " (" + billDetail.getProductBrandName() + ")");
        if (billDetail.getIsServicePlus() == 1) {
            servicePlusTv.setVisibility(View.VISIBLE);
        } else {
            servicePlusTv.setVisibility(View.GONE);
        }
        if (billDetail.getIsFast() == 1) {
            fastTv.setVisibility(View.VISIBLE);
        } else {
            fastTv.setVisibility(View.GONE);
        }
        if (billDetail.getIsFreeInstall() == 1) {
            freeInstallTv.setVisibility(View.VISIBLE);
        } else {
            freeInstallTv.setVisibility(View.GONE);
        }
        if (billDetail.getRemindCount() > 0) {
            urgeTv.setVisibility(View.VISIBLE);
        } else {
            urgeTv.setVisibility(View.GONE);
        }
        // The pay-type tag is shown only for pay types 1 and 3, the two cases that need the
        // customer to pay.
        if (billDetail.getPayType() == 1 || billDetail.getPayType() == 3) {
            payTypeTv.setVisibility(View.VISIBLE);
        } else {
            payTypeTv.setVisibility(View.GONE);
        }
        // When isScheduled is 1, a fixed marker text is appended to the customer name.
        if (billDetail.getIsScheduled() == 1) {
            customerNameTv.setText(billDetail.getCustomerName() + "【客户信息变更】");
        } else {
            customerNameTv.setText(billDetail.getCustomerName());
        }
        // Mobile and address share one try, so if decrypting the mobile throws, the address is
        // also left unset.
        try {
            customerMobileTv.setText(TextUtils.isEmpty(billDetail.getCustomerMobile()) ? "" : PhoneFormatUtils.format(MobileNumberCipher.decrypt(billDetail.getCustomerMobile())));
            customerAddressTv.setText(TextUtils.isEmpty(billDetail.getCustomerAddress()) ? "" : MobileNumberCipher.decrypt(billDetail.getCustomerAddress()));
        } catch (Exception e) {
            e.printStackTrace();
        }
        // The appointment row is hidden when there is no expected date; otherwise it shows the
        // date, plus a space and the period when one exists.
        if (!TextUtils.isEmpty(billDetail.getExpectDate())) {
            reserveTimeLayout.setVisibility(View.VISIBLE);
            if (!TextUtils.isEmpty(billDetail.getExpectPeriod())) {
                reservationTimeTv.setText(billDetail.getExpectDate() + " " + billDetail.getExpectPeriod());
            } else {
                reservationTimeTv.setText(billDetail.getExpectDate());
            }
        } else {
            reserveTimeLayout.setVisibility(View.GONE);
        }
        orderIdTv.setText(TextUtils.isEmpty(billDetail.getOrderId()) ? "" : billDetail.getOrderId());
        // With a URL, the SKU name is shown as a blue underlined link and becomes clickable;
        // without one, it is shown in dark grey and the listener is removed, which clears a link
        // left by an earlier load.
        if (!TextUtils.isEmpty(billDetail.getProductSkuName())) {
            if (!TextUtils.isEmpty(billDetail.getProductSkuUrl())) {
                productSkuNameTv.setTextColor(Color.parseColor("#4169E1"));
                productSkuNameTv.setText(billDetail.getProductSkuName() + "(点击查看商品详情)");
                productSkuNameTv.getPaint().setFlags(Paint.UNDERLINE_TEXT_FLAG);
                productSkuNameTv.setOnClickListener(this);
            } else {
                productSkuNameTv.setTextColor(Color.parseColor("#FF2E2D2D"));
                productSkuNameTv.setText(billDetail.getProductSkuName());
                productSkuNameTv.setOnClickListener(null);
            }
        }
        // Joins the names with a trailing comma after each one, for example items A and B give
        // "A,B," and the trailing comma is cut off below to give "A,B".
        String strServiceItems = "";
        if (billDetail.getExpectServiceItemNameList() != null &&
                !billDetail.getExpectServiceItemNameList().isEmpty()) {
            for (String serviceItem : billDetail.getExpectServiceItemNameList()) {
                strServiceItems += serviceItem + ",";
            }
        }
        try {
            // With no items the string is empty and substring(0, -1) throws, which the catch
            // swallows, so the text view keeps its earlier value.
            serviceItemTv.setText(strServiceItems.substring(0, strServiceItems.length() - 1));
        } catch (Exception e) {
            // no service items, nothing to trim
        }
        if (TextUtils.isEmpty(billDetail.getServiceContent())) {
            serviceContentLayout.setVisibility(View.GONE);
        } else {
            serviceContentLayout.setVisibility(View.VISIBLE);
            serviceContentTv.setText(billDetail.getServiceContent());
        }
        if (TextUtils.isEmpty(billDetail.getCustomerRemark())) {
            customerRemarkLayout.setVisibility(View.GONE);
        } else {
            customerRemarkLayout.setVisibility(View.VISIBLE);
            customerRemarkTv.setText(billDetail.getCustomerRemark());
        }
        // An empty remark leaves the text view untouched instead of clearing it.
        if (!TextUtils.isEmpty(billDetail.getWebsiteRemark())) {
            websiteRemarkTv.setText(billDetail.getWebsiteRemark());
        }
        if (TextUtils.isEmpty(billDetail.getReservationResultDesc())) {
            reserveResultLayout.setVisibility(View.GONE);
        } else {
            reserveResultLayout.setVisibility(View.VISIBLE);
            reserveResultTv.setText(billDetail.getReservationResultDesc());
        }
        if (TextUtils.isEmpty(billDetail.getReservationReason())) {
            reserveFailReasonLayout.setVisibility(View.GONE);
        } else {
            reserveFailReasonLayout.setVisibility(View.VISIBLE);
            failReasonTv.setText(billDetail.getReservationReason());
        }
        if (TextUtils.isEmpty(billDetail.getOtherReservationReason())) {
            changeReserveReasonLayout.setVisibility(View.GONE);
        } else {
            changeReserveReasonLayout.setVisibility(View.VISIBLE);
            changeReserveReasonTv.setText(billDetail.getOtherReservationReason());
        }
        // The reservation-result card is hidden only when all three of its rows (result, fail
        // reason, change reason) are hidden.
        if (changeReserveReasonLayout.getVisibility() == View.GONE
                && reserveFailReasonLayout.getVisibility() == View.GONE
                && reserveResultLayout.getVisibility() == View.GONE) {
            reserveResultCard.setVisibility(View.GONE);
        } else {
            reserveResultCard.setVisibility(View.VISIBLE);
        }
        wayBillNumTv.setText(TextUtils.isEmpty(billDetail.getLogisticsNo()) ? "" : billDetail.getLogisticsNo());
        logisticsNameTv.setText(TextUtils.isEmpty(billDetail.getLogisticsName()) ? "" : billDetail.getLogisticsName());
        // Delivery status 1 shows the delivered label with the actual delivery time; any other
        // value shows the undelivered label and the estimated time inside a prefix and suffix.
        if (billDetail.getDeliveryStatus() == 1) {
            deliveryStatusTv.setText("已妥投");
            deliveryTimeTv.setText(TextUtils.isEmpty(billDetail.getDeliveryTime()) ? "" : billDetail.getDeliveryTime());
        } else {
            deliveryStatusTv.setText("未妥投");
            deliveryTimeTv.setText(TextUtils.isEmpty(billDetail.getEstDeliveryTime()) ? "" : "预计：" + billDetail.getEstDeliveryTime() + "送达");
        }
        // The parcel marker is placed only when a real-time latitude is present; the longitude is
        // parsed without its own check, and Double.parseDouble throws on text that is not a
        // number.
        if (!TextUtils.isEmpty(billDetail.getOrderRealTimeLatitude())) {
            if (billDetail.getDeliveryStatus() == 1) {
                addTypedMarker(Double.parseDouble(billDetail.getOrderRealTimeLatitude()), Double.parseDouble(billDetail.getOrderRealTimeLongitude()), 3);
            } else {
                addTypedMarker(Double.parseDouble(billDetail.getOrderRealTimeLatitude()), Double.parseDouble(billDetail.getOrderRealTimeLongitude()), 2);
            }
        }
        // The map is centred on the customer address and gets the type-1 marker there.
        if (!TextUtils.isEmpty(billDetail.getCustomerAddressLatitude())) {
            LatLng latLng = new LatLng(Double.parseDouble(billDetail.getCustomerAddressLatitude()), Double.parseDouble(billDetail.getCustomerAddressLongitude()));
            tencentMap.setCenter(latLng);
            addTypedMarker(Double.parseDouble(billDetail.getCustomerAddressLatitude()),
                    Double.parseDouble(billDetail.getCustomerAddressLongitude()), 1);
        }
        // Wraps the disabled list in commas so each button name can be matched as a whole entry,
        // for example "A,B" becomes ",A,B," and contains(",B,") finds B but would not match a name
        // that only contains B.
        buttonDisabled = TextUtils.isEmpty(buttonDisabled) ? "" : "," + buttonDisabled + ",";
        updateButtons(buttonDisabled);
    }

    String cachedText = "";


    /**
     * Dispatches on the end of the request flag: the detail fills the screen, the order query
     * picks single or batch handling, and a reserve success closes the screen.
     */
    @Override
    public <T> void onSuccessCallBack(T object, String requestFlag) {
        super.onSuccessCallBack(object, requestFlag);
        if (requestFlag.endsWith("getBillDetail")) {
            BillDetailResponseDto responseDto = (BillDetailResponseDto) ((JDBusinessCodeBean) object).getResult();
            // A null result is ignored, leaving the screen as it was.
            if (responseDto != null) {
                showBillDetail(responseDto);
            }
        } else if (requestFlag.endsWith("getBillListByOrder")) {
            NetDotBillHandleInfoResponseDto responseDto = (NetDotBillHandleInfoResponseDto) ((JDBusinessCodeBean) object).getResult();
            Intent intent = new Intent();
            // A count of exactly 1 continues with the action saved in pendingAction; more than 1
            // opens the batch screen; zero or less does nothing.
            if (responseDto.getBillCount() == 1) {
                if (pendingAction == BillActionType.CANCEL_ACTION) {
                    cancelService();

                } else if (pendingAction == BillActionType.RESERVE_ACTION) {
                    singleReserve();

                } else if (pendingAction == BillActionType.ASSIGN_ACTION) {
                    assignService();
                }
            } else if (responseDto.getBillCount() > 1) {
                // The batch screen receives the bill, its order id and the pending action name,
                // and uses request code 100, so its success also closes this screen.
                intent.setClass(context, NetDotBatchReserveActivity.class);
                intent.putExtra("billNo", billDetail.getBillNo());
                intent.putExtra("billType", billDetail.getBillType());
                intent.putExtra("button", pendingAction);
                intent.putExtra("orderId", billDetail.getOrderId());
                startActivityForResult(intent, 100);
            }
        } else if (requestFlag.endsWith("reserve")) {
            showToast("预约成功！", 0);
            // RESULT_OK tells the caller the bill changed, as with the child screens under request
            // code 100.
            setResult(RESULT_OK, new Intent());
            finish();
        }
    }

    /**
     * An empty list (no disabled buttons from the server) returns early, so the buttons keep the
     * hidden state set in initViews; otherwise each button is hidden only if its own name appears
     * in the list.
     */
    private void updateButtons(String buttonDisabled) {
        if (TextUtils.isEmpty(buttonDisabled)) {
            return;
        }
        reserveTv.setVisibility(buttonDisabled.contains("," + BillActionType.RESERVE_ACTION + ",") ? View.GONE : View.VISIBLE);
        cancelServiceTv.setVisibility(buttonDisabled.contains("," + BillActionType.CANCEL_ACTION + ",") ? View.GONE : View.VISIBLE);
        dispatchTv.setVisibility(buttonDisabled.contains("," + BillActionType.ASSIGN_ACTION + ",") ? View.GONE : View.VISIBLE);
    }

    /**
     * A failed detail request closes the screen, since nothing can be shown; other failures only
     * show the server message.
     */
    @Override
    public void onFailureCallBack(String msg, String requestFlag) {
        if (requestFlag.endsWith("getBillDetail")) {
            showToast("网络请求失败，请重进！", 0);
            finish();
        } else {
            showToast(msg, 0);
        }
    }
}
