/*
 * Shows the full detail of one service bill, identified by the billNo and billType extras of the
 * launching intent. onCreate binds every view first, then asks BillRequestControl for the bill
 * detail. The result is handled in onSuccessCallBack, which parses it into billDetail and fills
 * the sections for product, customer, logistics, remarks, barcodes, photos, charges and prices.
 * Each parsed detail also triggers a second request for an extended-warranty link, which is kept
 * in recommGoodsResponse and opened by a tap on relayText. Returning from a child started with
 * request code 101 with RESULT_OK fetches the same bill again.
 */
package com.jd.mrd.menu.bill.activity;

import android.content.Intent;
import android.graphics.Color;
import android.graphics.Paint;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.alibaba.fastjson.JSON;
import com.jd.mrd.jdhelp.base.bean.StringResponeBean;
import com.jd.mrd.jdhelp.base.util.PhoneFormatUtils;
import com.jd.mrd.jdhelp.base.util.CallUtils;
import com.jd.mrd.jdhelp.installandrepair.request.MobileNumberCipher;
import com.jd.mrd.jdhelp.popfurnitureinstall.function.appointment.activity.JDWebViewActivity;
import com.jd.mrd.jdhelp.popfurnitureinstall.function.appointment.bean.ViewRecommGoodsRequestBean;
import com.jd.mrd.jdhelp.popfurnitureinstall.function.appointment.bean.ViewRecommGoodsResponseBean;
import com.jd.mrd.menu.R;
import com.jd.mrd.menu.bill.BillDetailRemarkListFragment;
import com.jd.mrd.menu.bill.adapter.BillDetailPicAdapter;
import com.jd.mrd.menu.bill.bean.BillDetailResponseDto;
import com.jd.mrd.menu.bill.bean.BillPicDto;
import com.jd.mrd.menu.bill.bean.ExceptionFeeItemDto;
import com.jd.mrd.menu.bill.bean.InstallChargeDto;
import com.jd.mrd.menu.bill.request.BillRequestControl;
import com.jd.mrd.menu.bill.request.BillRequestDto;
import com.jd.mrd.menu.bill.view.TipDialog;
import com.jd.mrd.menu.parts.activity.PartsDetailActivity;
import com.jd.mrd.menu.parts.bean.PartsApplyDto;
import com.jd.mrd.menu.utils.CallHelper;
import com.jd.sentry.performance.activity.core.trace.StartUpTrace;

import java.math.BigDecimal;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Map;

/**
 * Extends BillDetailBaseActivity, and both onClick and onSuccessCallBack call the base version
 * before their own handling. The two requests pass this activity as callback target, and their
 * results are told apart by the suffix of methodName.
 */
public class BillDetailActivity extends BillDetailBaseActivity {

    //商品信息，最终接收到的服务项展示
    private TextView billNoText, productNameText,
            productBrandText, productCategoryText, productSkuText, serviceItemText, relayText;
    /**
     * Holds serviceContentText; the whole row is hidden when the bill has no service content.
     */
    private LinearLayout serviceContentLayout;
    private TextView serviceContentText;

    //客户信息
    private TextView customerNameText, customerMobileText, customerAddressText;

    //收银信息
    private TextView jdPriceText;
    /**
     * Its parent row is hidden when the bill has no preferential amount, so the parent in the
     * layout must be a LinearLayout for the cast used there.
     */
    private TextView preferentialAmountText;
    private TextView totalCostText;
    /**
     * Filled from serviceOrderActualCost, not from actualCost, which feeds actualChargeText in the
     * charge section instead.
     */
    private TextView serviceActualCostText;

    //商品信息， 根据业务动态改变
    private ImageView phoneIcon;
    /**
     * Apart from reservationTimeText, which gets the reservation date and period, these tags are
     * only shown or hidden by flags in the response; no text is set on them here.
     */
    private TextView servicePlusText, fastText, freeInstallText, payTypeText, urgeText, reservationTimeText;
    /**
     * The fault reason row is hidden whenever the response has no fault reason.
     */
    private LinearLayout faultReasonLayout, faultDescLayout;
    private TextView faultReasonText, faultDescText;
    //故障描述
    private TextView masterFaultDescText;
    //所需备件列表
    private TextView partsListText;
    //物流信息
    private TextView orderIdText, wayBillNumText, logisticsNameText, deliveryStatusText, deliveryTimeText;

    //备注信息
    private LinearLayout websiteRemarkLayout;
    /**
     * Each remark row is hidden when its text in the response is empty.
     */
    private TextView websiteRemarkText;
    private LinearLayout customerRemarkLayout;
    private TextView customerRemarkText;
    /**
     * Shown only when remindCount is not 0, with the count in its text.
     */
    private TextView urgeTimeText;

    //单据信息
    private TextView billStatusDescText, feedbackResultText;

    /**
     * Holds four barcode labels, each shown only when its key "0" to "3" is present in the bill
     * code map.
     */
    private LinearLayout billCodeMapLayout;
    private TextView inBarcodeText, outBarcodeText, machineBarcodeText, installBarcodeText;

    /**
     * Photo grid fed with BillPicDto entries built from the bill picture map.
     */
    private LinearLayout billPicListLayout;
    private RecyclerView billPicRecyclerView;
    private BillDetailPicAdapter billPicAdapter;

    private LinearLayout verificationCodeLayout;
    /**
     * The verification code row is hidden when the code is empty.
     */
    private TextView verificationCodeText;

    //所需备件
    private List<PartsApplyDto> partsApplyList = new ArrayList<>();

    //收费项目
    private LinearLayout chargeItemsLayout, installChargeItemsLayout;
    /**
     * Made visible only when actualCost is non-empty, and then carries both the actual and the
     * should-charge totals.
     */
    private LinearLayout actualCostLayout;
    private TextView actualCostText, actualChargeText, shouldChargeText;

    private LinearLayout exceptionFeeItemListLayout;
    /**
     * The exception-fee title and list share one visibility rule: both are shown only when the
     * exception fee item list is non-empty.
     */
    private TextView exceptionFeeItemListText;
    private LinearLayout exceptionFeePicLayout;
    private RecyclerView exceptionFeePicRecyclerView;
    /**
     * Separate adapter so exception-fee photos and bill photos are filled independently.
     */
    private BillDetailPicAdapter exceptionFeePicAdapter;

    /**
     * Most recent parsed detail response; onClick reads the customer mobile from it, and the
     * remark fragment is handed the same object.
     */
    private BillDetailResponseDto billDetail;
    /**
     * Tapping it opens a TipDialog.
     */
    private LinearLayout showTipLayout;
    //奕米商品信息
    private LinearLayout yumiDataLayout;
    /**
     * These purchase fields are filled only when standardBillType is 5; otherwise their container
     * is hidden.
     */
    private TextView buyChannelText;
    private TextView salesNoText;
    private TextView purchaseDateText;
    private TextView purchaseWayText;
    private TextView returnMoneyText;
    //预约备注
    private TextView appointRemarkText;
    private LinearLayout appointRemarkLayout;
    /**
     * Visible only when billChannel equals 5.
     */
    private LinearLayout htmlCostLayout;

    /**
     * Result of the extended-warranty query; onClick uses its link URL when relayText is tapped.
     */
    private ViewRecommGoodsResponseBean recommGoodsResponse;
    private CallHelper helper = new CallHelper();
    //申请备件
    private LinearLayout partsInfoLayout;
    //主项维修
    private LinearLayout masterFaultDescLayout;
    //备注单据
    private BillDetailRemarkListFragment remarkFragment;

    //数据
    private String billNo;
    /**
     * Taken from the intent, -1 when absent. Besides being sent with each request, it decides the
     * final visibility of the repair and parts sections after the response's own billType switch.
     */
    private int billType;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Records the start of onCreate under this class's fully qualified name before any setup,
        // so the traced span covers the work below.
        StartUpTrace.recordActivityOnCreateStart("com.jd.mrd.menu.bill.activity.BillDetailActivity");
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_bill_detail_new);
        setBarTitle("单据详情");
        initTitleBar();
        // Views must be bound before the request, because onSuccessCallBack writes into these
        // fields.
        bindViews(savedInstanceState);
        requestBillDetail(savedInstanceState);
        // Every listener set here routes to onClick, which tells the views apart by identity.
        bindListeners();
    }

    //绑定控件
    public void bindViews(Bundle savedInstanceState) {
        // Looks up every view from activity_bill_detail_new once, so the rest of the class works
        // on these fields; relayText is drawn underlined through its Paint flags.
        relayText = findViewById(R.id.activity_bill_detail_relay_tv);
        relayText.getPaint().setFlags(Paint.UNDERLINE_TEXT_FLAG);

        billNoText = findViewById(R.id.activity_bill_detail_billNo_tv);
        productNameText = findViewById(R.id.activity_bill_detail_productName_tv);
        showTipLayout = findViewById(R.id.activity_bill_detail_showTip_ll);
        servicePlusText = findViewById(R.id.activity_bill_detail_isServicePlus_tv);
        fastText = findViewById(R.id.activity_bill_detail_isFast_tv);
        freeInstallText = findViewById(R.id.activity_bill_detail_isFreeInstall_tv);
        urgeText = findViewById(R.id.activity_bill_detail_isUrge_tv);
        payTypeText = findViewById(R.id.activity_bill_detail_payType_tv);
        reservationTimeText = findViewById(R.id.activity_bill_detail_reservationTime_tv);
        customerNameText = findViewById(R.id.activity_bill_detail_customerName_tv);
        customerMobileText = findViewById(R.id.activity_bill_detail_customerMobile_tv);
        phoneIcon = findViewById(R.id.activity_bill_detail_bill_phone_icon);
        customerAddressText = findViewById(R.id.activity_bill_detail_customerAddress_tv);
        productBrandText = findViewById(R.id.activity_bill_detail_productBrandName_tv);
        productCategoryText = findViewById(R.id.activity_bill_detail_productCategoryName_tv);
        productSkuText = findViewById(R.id.activity_bill_detail_productSkuName_tv);
        serviceItemText = findViewById(R.id.activity_bill_detail_serviceItem_tv);
        faultReasonLayout = findViewById(R.id.activity_bill_detail_faultReason_ll);
        faultReasonText = findViewById(R.id.activity_bill_detail_faultReason_tv);
        faultDescLayout = findViewById(R.id.activity_bill_detail_faultDesc_ll);
        faultDescText = findViewById(R.id.activity_bill_detail_faultDesc_tv);
        orderIdText = findViewById(R.id.activity_bill_detail_orderId_tv);
        wayBillNumText = findViewById(R.id.activity_bill_detail_wayBillNum_tv);
        logisticsNameText = findViewById(R.id.activity_bill_detail_logisticsName_tv);
        deliveryStatusText = findViewById(R.id.activity_bill_detail_deliveryStatus_tv);
        deliveryTimeText = findViewById(R.id.activity_bill_detail_deliveryTime_tv);
        websiteRemarkLayout = findViewById(R.id.activity_bill_detail_websiteRemark_ll);
        websiteRemarkText = findViewById(R.id.activity_bill_detail_websiteRemark_tv);
        customerRemarkLayout = findViewById(R.id.activity_bill_detail_customerRemark_ll);
        customerRemarkText = findViewById(R.id.activity_bill_detail_customerRemark_tv);
        urgeTimeText = findViewById(R.id.activity_bill_detail_urgeTime_tv);
        billStatusDescText = findViewById(R.id.activity_bill_detail_billStatusDesc_tv);
        feedbackResultText = findViewById(R.id.activity_bill_detail_feedbackResultDesc_tv);

        billCodeMapLayout = findViewById(R.id.activity_bill_detail_billCodeMap_ll);
        inBarcodeText = findViewById(R.id.activity_bill_detail_inbarcode_tv);
        outBarcodeText = findViewById(R.id.activity_bill_detail_outbarcode_tv);
        machineBarcodeText = findViewById(R.id.activity_bill_detail_machinebarcode_tv);
        installBarcodeText = findViewById(R.id.activity_bill_detail_installbarcode_tv);

        billPicListLayout = findViewById(R.id.activity_bill_detail_billPicList_ll);
        billPicRecyclerView = findViewById(R.id.activity_bill_detail_billPicList_recv);
        // Four columns per row; the adapter starts empty and gets data only when the response has
        // pictures.
        billPicAdapter = new BillDetailPicAdapter(this);
        billPicRecyclerView.setLayoutManager(new GridLayoutManager(this, 4));
        billPicRecyclerView.setAdapter(billPicAdapter);

        verificationCodeLayout = findViewById(R.id.activity_bill_detail_verificationCode_ll);
        verificationCodeText = findViewById(R.id.activity_bill_detail_verificationCode_tv);

        chargeItemsLayout = findViewById(R.id.activity_bill_detail_chargeItems_ll);
        actualCostLayout = findViewById(R.id.activity_bill_detail_actualCost_ll);
        actualCostText = findViewById(R.id.activity_bill_detail_actualCost_tv);
        installChargeItemsLayout = findViewById(R.id.activity_bill_detail_installChargeItems_ll);

        exceptionFeeItemListText = findViewById(R.id.activity_bill_detail_exceptionFeeItemList_tv);
        exceptionFeeItemListLayout = findViewById(R.id.activity_bill_detail_exceptionFeeItemList_ll);
        exceptionFeePicLayout = findViewById(R.id.activity_bill_detail_exceptionFeePicList_ll);
        exceptionFeePicRecyclerView = findViewById(R.id.activity_bill_detail_exceptionFeePicList_recv);
        exceptionFeePicAdapter = new BillDetailPicAdapter(this);
        exceptionFeePicRecyclerView.setLayoutManager(new GridLayoutManager(this, 4));
        exceptionFeePicRecyclerView.setAdapter(exceptionFeePicAdapter);


        /************************商品信息**********************************/
        serviceContentLayout = findViewById(R.id.activity_pending_feedback_service_content_ll);
        serviceContentText = findViewById(R.id.activity_pending_feedback_serviceContent_tv);

        // The price fields below are filled at the end of the detail response, either as "--" or
        // with a "¥ " prefix.
        jdPriceText = findViewById(R.id.tv_jdPrice);
        preferentialAmountText = findViewById(R.id.tv_preferentialAmount);
        totalCostText = findViewById(R.id.tv_totalCost);
        serviceActualCostText = findViewById(R.id.tv_actualCost);
        actualChargeText = findViewById(R.id.activity_bill_detail_actualCharge_tv);
        shouldChargeText = findViewById(R.id.activity_bill_detail_shouldCharge_tv);
        htmlCostLayout = findViewById(R.id.html_cost_lv);

        masterFaultDescText = findViewById(R.id.activity_bill_detail_master_faultDesc_tv);
        partsListText = findViewById(R.id.activity_bill_detail_partslist_tv);
        masterFaultDescLayout = findViewById(R.id.master_fault_desc_info_lv);
        partsInfoLayout = findViewById(R.id.parts_info_lv);
        appointRemarkText = findViewById(R.id.appoint_remark);
        appointRemarkLayout = findViewById(R.id.appoint_remark_lv);
        returnMoneyText = findViewById(R.id.activity_bill_detail_isReturnMoney_tv);
        yumiDataLayout = findViewById(R.id.yumi_data_lv);
        buyChannelText = findViewById(R.id.buy_channel_tv);
        salesNoText = findViewById(R.id.sales_no_tv);
        purchaseDateText = findViewById(R.id.purchase_date_tv);
        purchaseWayText = findViewById(R.id.purchase_way_tv);

        // The fragment is declared in the layout under remarkFragment_fm; the cast requires it to
        // be a BillDetailRemarkListFragment, and it receives billDetail on every detail response.
        remarkFragment = (BillDetailRemarkListFragment) getSupportFragmentManager().findFragmentById(R.id.remarkFragment_fm);

    }

    //请求数据
    public void requestBillDetail(Bundle savedInstanceState){
        // With a missing or empty billNo no request is sent and the screen keeps its layout
        // defaults. billType defaults to -1, which falls into the else branch of the billType == 1
        // check in onSuccessCallBack.
        billNo = getIntent().getStringExtra("billNo");
        billType = getIntent().getIntExtra("billType", -1);

        if (!TextUtils.isEmpty(billNo)) {
            BillRequestDto billRequestDto = new BillRequestDto();
            billRequestDto.setBillNo(billNo);
            billRequestDto.setBillType(billType);
            // The response is handled in the branch of onSuccessCallBack whose method name ends
            // with getBillDetail.
            BillRequestControl.getBillDetail(billRequestDto, this, this);
        }
    }

    /**
     * All four views share this activity as listener; partsListText gets its listener separately
     * in onSuccessCallBack, and only when the bill has parts.
     */
    public void bindListeners(){
        showTipLayout.setOnClickListener(this);
        relayText.setOnClickListener(this);
        customerMobileText.setOnClickListener(this);
        phoneIcon.setOnClickListener(this);
    }

    /**
     * Handles this screen's views after the base class has seen the click.
     */
    @Override
    public void onClick(View v) {
        super.onClick(v);

        if (v == relayText) {
            Intent intent = new Intent(this, JDWebViewActivity.class);
            // The URL comes from the last extended-warranty response stored by onSuccessCallBack.
            intent.putExtra("url", recommGoodsResponse.getLinkUrl());
            intent.putExtra("title", "查看延保信息");
            startActivity(intent);
        } else if (v == showTipLayout) {
            new TipDialog(this).show();
        } else if (v == customerMobileText || v == phoneIcon) {
            try {
                // The mobile is decrypted at tap time from billDetail; any exception from
                // decrypting or dialing is printed and no call is made.
                CallUtils.callPhone(this, MobileNumberCipher.decrypt(billDetail.getCustomerMobile()));
            } catch (Exception e) {
                e.printStackTrace();
            }
        } else if (v == partsListText) {
            //备件详情页
            Intent intent = new Intent(this, PartsDetailActivity.class);
            // The parts detail screen receives the same bill keys plus showfeedback "0".
            intent.putExtra("billNo", billNo);
            intent.putExtra("billType", billType);
            intent.putExtra("showfeedback", "0");
            startActivity(intent);
        }
    }

    /**
     * Builds the extended-warranty query for the bill's order and main SKU. requestCode is fixed
     * to INSTALL_APP, and sendTime is the current time formatted as yyyy-MM-dd HH:mm:ss in the
     * device's default time zone.
     */
    private void requestJdInstallInfo(String orderId, String mainSku) {
        ViewRecommGoodsRequestBean requestBean = new ViewRecommGoodsRequestBean();
        requestBean.setRequestCode("INSTALL_APP");
        requestBean.setSendTime(new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date()));
        requestBean.setOrderId(orderId);
        requestBean.setMainSku(mainSku);
        // The result is handled by the searchJdInstallFuwuInfo branch of onSuccessCallBack, which
        // toggles relayText.
        BillRequestControl.searchJdInstallFuwuInfo(requestBean, this, this);
    }


    /**
     * Only request code 101 returning RESULT_OK triggers a new fetch, with the same billNo and
     * billType as the first request. The answer goes through the same onSuccessCallBack path, so
     * the views are written again in place.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == 101 && resultCode == RESULT_OK) {
            if (!TextUtils.isEmpty(billNo)) {
                BillRequestDto billRequestDto = new BillRequestDto();
                billRequestDto.setBillNo(billNo);
                billRequestDto.setBillType(billType);
                BillRequestControl.getBillDetail(billRequestDto, this, this);
            }
        }
    }

    /**
     * Handles only method names ending in getBillDetail or searchJdInstallFuwuInfo; any other
     * callback does nothing beyond super. When the parse yields null, every view keeps its
     * previous state.
     */
    @Override
    public <T> void onSuccessCallBack(T obj, String methodName) {
        super.onSuccessCallBack(obj, methodName);
        /****************************************获取单据详情的接口********************************/
        if (methodName.endsWith("getBillDetail")) {
            // The detail result arrives as a StringResponeBean whose result string is JSON, parsed
            // by fastjson into BillDetailResponseDto.
            StringResponeBean jsonRequest = (StringResponeBean) obj;
            BillDetailResponseDto billInfoResponseDto = JSON.parseObject(jsonRequest.getResult(), BillDetailResponseDto.class);
            if (null != billInfoResponseDto) {
                billDetail = billInfoResponseDto;
                // billDetail is replaced before any view is filled, so onClick and the fragment
                // both see the newest response.
                remarkFragment.setBillDetail(billDetail);
                // standardBillType 5 shows the purchase channel, source order, purchase date and a
                // pay-way sentence. payType 1, 3 and 4 each pick a sentence; any other payType
                // leaves the previous text.
                if (billDetail.getStandardBillType() == 5) {
                    yumiDataLayout.setVisibility(View.VISIBLE);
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
                    //不是奕米单
                    yumiDataLayout.setVisibility(View.GONE);
                }
                // A warranty query is sent for every parsed detail response, including ones
                // fetched again after onActivityResult.
                requestJdInstallInfo(billInfoResponseDto.getOrderId(), billInfoResponseDto.getProductSku());
                // Colors the bill number by the response's billType and sets the section
                // visibility. The later block on the intent's billType sets the same visibility
                // again and wins. For example, intent billType -1 with response billType 1 shows
                // the sections here and hides them there.
                switch (billInfoResponseDto.getBillType()) {
                    case 0:
                        //0 安装
                        billNoText.setTextColor(Color.parseColor("#F0250F"));
                        //隐藏主项维修Layout
                        masterFaultDescLayout.setVisibility(View.GONE);
                        partsInfoLayout.setVisibility(View.GONE);
                        break;
                    case 1:
                        //1 主项维修
                        billNoText.setTextColor(Color.parseColor("#F0740F"));
                        //展示主项维修Layout
                        masterFaultDescLayout.setVisibility(View.VISIBLE);
                        partsInfoLayout.setVisibility(View.VISIBLE);
                        break;
                    default:
                        billNoText.setTextColor(Color.parseColor("#404040"));
                        //隐藏主项维修Layout
                        masterFaultDescLayout.setVisibility(View.GONE);
                        partsInfoLayout.setVisibility(View.GONE);
                        break;
                }

                //单据信息
                billNoText.setText(billInfoResponseDto.getStandardBillTypeName() + "：" + billInfoResponseDto.getBillNo());
                // The name label shows the product category name, the same value as
                // productCategoryText.
                productNameText.setText(TextUtils.isEmpty(billInfoResponseDto.getProductCategoryName()) ? "" : billInfoResponseDto.getProductCategoryName());
                // Date and period are joined by a space; through string concatenation a null part
                // appears as the text "null".
                reservationTimeText.setText("预约时间：" + billInfoResponseDto.getReservationDate() + " " + billInfoResponseDto.getReservationPeriod());
                // Each tag has its own rule: isServicePlus, isFast and isFreeInstall show at 1,
                // the urge tag at remindCount above 0, the pay tag at payType 1 or 3, and the
                // refund tag at afterSalesHandleFlag 2.
                if (billInfoResponseDto.getIsServicePlus() == 1) {
                    servicePlusText.setVisibility(View.VISIBLE);
                } else {
                    servicePlusText.setVisibility(View.GONE);
                }

                if (billInfoResponseDto.getIsFast() == 1) {
                    fastText.setVisibility(View.VISIBLE);
                } else {
                    fastText.setVisibility(View.GONE);
                }

                if (billInfoResponseDto.getIsFreeInstall() == 1) {
                    freeInstallText.setVisibility(View.VISIBLE);
                } else {
                    freeInstallText.setVisibility(View.GONE);
                }

                if (billInfoResponseDto.getRemindCount() > 0) {
                    urgeText.setVisibility(View.VISIBLE);
                } else {
                    urgeText.setVisibility(View.GONE);
                }

                if (billInfoResponseDto.getPayType() == 1 || billInfoResponseDto.getPayType() == 3) {
                    payTypeText.setVisibility(View.VISIBLE);
                } else {
                    payTypeText.setVisibility(View.GONE);
                }

                if (billInfoResponseDto.getAfterSalesHandleFlag() == 2) {
                    returnMoneyText.setVisibility(View.VISIBLE);
                } else {
                    returnMoneyText.setVisibility(View.GONE);
                }

                //客户名
                if (billInfoResponseDto.getIsScheduled() == 1) {
                    // An isScheduled value of 1 appends a customer-info-changed marker to the
                    // name.
                    customerNameText.setText(billInfoResponseDto.getCustomerName() + "【客户信息变更】");
                } else {
                    customerNameText.setText(billInfoResponseDto.getCustomerName());
                }
                //客户手机号
                try {
                    // Mobile and address share one try block, so an exception while decrypting the
                    // mobile also skips the address, and both keep their earlier text. The mobile
                    // is decrypted, formatted by PhoneFormatUtils and underlined, since taps on it
                    // dial the number.
                    customerMobileText.setText(TextUtils.isEmpty(billInfoResponseDto.getCustomerMobile()) ? "" : PhoneFormatUtils.format(MobileNumberCipher.decrypt(billDetail.getCustomerMobile())));
                    customerMobileText.getPaint().setFlags(Paint.UNDERLINE_TEXT_FLAG);
                    customerAddressText.setText(TextUtils.isEmpty(billInfoResponseDto.getCustomerAddress()) ? "" : MobileNumberCipher.decrypt(billDetail.getCustomerAddress()));
                } catch (Exception e) {
                    e.printStackTrace();
                }

                productBrandText.setText(TextUtils.isEmpty(billInfoResponseDto.getProductBrandName()) ? "" : billInfoResponseDto.getProductBrandName());
                productCategoryText.setText(TextUtils.isEmpty(billInfoResponseDto.getProductCategoryName()) ? "" : billInfoResponseDto.getProductCategoryName());
                productSkuText.setText(TextUtils.isEmpty(billInfoResponseDto.getProductSkuName()) ? "" : billInfoResponseDto.getProductSkuName());
                // Joins the actual service item names with commas and drops the trailing one by
                // substring; for example [A, B] becomes "A,B," and then "A,B". With a null or
                // empty list s stays "", substring(0, -1) throws, the exception is swallowed, and
                // serviceItemText keeps its previous text.
                String s = "";
                if (billInfoResponseDto.getActualServiceItemNameList() != null && !billInfoResponseDto.getActualServiceItemNameList().isEmpty()) {
                    for (String serviceItem : billInfoResponseDto.getActualServiceItemNameList()) {
                        s += serviceItem + ",";
                    }
                }
                try {
                    serviceItemText.setText(s.substring(0, s.length() - 1));
                } catch (Exception e) {
                }
                if (TextUtils.isEmpty(billDetail.getFaultReason())) {
                    faultReasonLayout.setVisibility(View.GONE);
                } else {
                    faultReasonLayout.setVisibility(View.VISIBLE);
                    faultReasonText.setText(billDetail.getFaultReason());
                }
                // Uses the intent's billType, not the response's. For 1 it shows the master fault
                // description, and for a non-empty parts list it shows the count as text and
                // attaches the click that opens PartsDetailActivity.
                if (billType == 1) {
                    //主项维修
                    masterFaultDescLayout.setVisibility(View.VISIBLE);
                    partsInfoLayout.setVisibility(View.VISIBLE);
                    masterFaultDescText.setText(billDetail.getFaultDescribe());
                    if (null != billDetail.getPartsApplyList() && !billDetail.getPartsApplyList().isEmpty()) {
                        partsListText.setText("" + billDetail.getPartsApplyList().size());
                        partsListText.setOnClickListener(this);
                        partsApplyList = billDetail.getPartsApplyList();
                    }
                } else {
                    masterFaultDescLayout.setVisibility(View.GONE);
                    partsInfoLayout.setVisibility(View.GONE);
                }
                /****************************物流信息*****************************/
                orderIdText.setText(TextUtils.isEmpty(billInfoResponseDto.getOrderId()) ? "" : billInfoResponseDto.getOrderId());
                wayBillNumText.setText(TextUtils.isEmpty(billInfoResponseDto.getLogisticsNo()) ? "" : billInfoResponseDto.getLogisticsNo());
                logisticsNameText.setText(TextUtils.isEmpty(billInfoResponseDto.getLogisticsName()) ? "" : billInfoResponseDto.getLogisticsName());
                // deliveryStatus 1 shows delivered with the actual delivery time. Any other value
                // shows undelivered plus an estimate line built from estDeliveryTime, or a blank
                // when that time is absent.
                if (billInfoResponseDto.getDeliveryStatus() == 1) {
                    deliveryStatusText.setText("已妥投");
                    deliveryTimeText.setText(TextUtils.isEmpty(billInfoResponseDto.getDeliveryTime()) ? "" : billInfoResponseDto.getDeliveryTime());
                } else {
                    deliveryStatusText.setText("未妥投");
                    deliveryTimeText.setText(TextUtils.isEmpty(billInfoResponseDto.getEstDeliveryTime()) ? "" : "预计：" + billInfoResponseDto.getEstDeliveryTime() + "送达");
                }

                // Each remark row is hidden when its text is empty and otherwise shown with the
                // text.
                if (TextUtils.isEmpty(billInfoResponseDto.getWebsiteRemark())) {
                    websiteRemarkLayout.setVisibility(View.GONE);
                } else {
                    websiteRemarkLayout.setVisibility(View.VISIBLE);
                    websiteRemarkText.setText(billInfoResponseDto.getWebsiteRemark());
                }
                if (TextUtils.isEmpty(billInfoResponseDto.getCustomerRemark())) {
                    customerRemarkLayout.setVisibility(View.GONE);
                } else {
                    customerRemarkLayout.setVisibility(View.VISIBLE);
                    customerRemarkText.setText(billInfoResponseDto.getCustomerRemark());
                }

                // The appointment remark is always set, as an empty string when absent;
                // appointRemarkLayout is not toggled here.
                appointRemarkText.setText(TextUtils.isEmpty(billInfoResponseDto.getReservationRemark()) ? "" : billInfoResponseDto.getReservationRemark());
                // A nonzero remindCount shows the urge line with the count; for example 3 gives
                // "客户催单3次".
                if (billInfoResponseDto.getRemindCount() != 0) {
                    urgeTimeText.setVisibility(View.VISIBLE);
                    urgeTimeText.setText("客户催单" + billInfoResponseDto.getRemindCount() + "次");
                } else {
                    urgeTimeText.setVisibility(View.GONE);
                }
                websiteRemarkText.setText(TextUtils.isEmpty(billInfoResponseDto.getWebsiteRemark()) ? "" : billInfoResponseDto.getWebsiteRemark());
                if (billInfoResponseDto.getRemindCount() != 0) {
                    urgeTimeText.setVisibility(View.VISIBLE);
                    urgeTimeText.setText("客户催单" + billInfoResponseDto.getRemindCount() + "次");
                } else {
                    urgeTimeText.setVisibility(View.GONE);
                }

                // The label switches to cancellation reason when the status description contains
                // "取消", and to processing result otherwise; the text below is the feedback result
                // in both cases.
                if (!TextUtils.isEmpty(billInfoResponseDto.getBillStatusDesc()) && billInfoResponseDto.getBillStatusDesc().contains("取消")) {
                    billStatusDescText.setText("取消原因");
                } else {
                    billStatusDescText.setText("处理结果");
                }
                feedbackResultText.setText(TextUtils.isEmpty(billInfoResponseDto.getFeedbackResult()) ? "" : billInfoResponseDto.getFeedbackResult());

                // Any of keys "0" to "3" that is present shows its labeled line. Other keys are
                // ignored but still make the section visible, so a map holding only "5" shows the
                // layout with all four lines hidden.
                if (billInfoResponseDto.getBillCodeMap() != null && !billInfoResponseDto.getBillCodeMap().isEmpty()) {
                    billCodeMapLayout.setVisibility(View.VISIBLE);
                    if (billInfoResponseDto.getBillCodeMap().get("0") != null) {
                        inBarcodeText.setVisibility(View.VISIBLE);
                        inBarcodeText.setText("内机条码：" + billInfoResponseDto.getBillCodeMap().get("0"));
                    } else {
                        inBarcodeText.setVisibility(View.GONE);
                    }

                    if (billInfoResponseDto.getBillCodeMap().get("1") != null) {
                        outBarcodeText.setText("外机条码：" + billInfoResponseDto.getBillCodeMap().get("1"));
                        outBarcodeText.setVisibility(View.VISIBLE);
                    } else {
                        outBarcodeText.setVisibility(View.GONE);
                    }

                    if (billInfoResponseDto.getBillCodeMap().get("2") != null) {
                        machineBarcodeText.setText("机器条码：" + billInfoResponseDto.getBillCodeMap().get("2"));
                        machineBarcodeText.setVisibility(View.VISIBLE);
                    } else {
                        machineBarcodeText.setVisibility(View.GONE);
                    }

                    if (billInfoResponseDto.getBillCodeMap().get("3") != null) {
                        installBarcodeText.setText("安装卡条码：" + billInfoResponseDto.getBillCodeMap().get("3"));
                        installBarcodeText.setVisibility(View.VISIBLE);
                    } else {
                        installBarcodeText.setVisibility(View.GONE);
                    }
                } else {
                    billCodeMapLayout.setVisibility(View.GONE);
                }

                /**
                 * *  "0": [内机条码照片url],
                 *  "1": [外机条码照片url],
                 *  "2": [机器条码照片url],
                 *  "3": [安装卡条码照片url],
                 *  "4": [故障照片url...],
                 *  "5": [商品检测照片url...],
                 *  "6": [其他照片url],
                 *  "7": [完工形象照片url...]
                 * */
                if (billInfoResponseDto.getBillPicMap() != null && !billInfoResponseDto.getBillPicMap().isEmpty()) {
                    // Keys "0" to "4" add only their first URL each, keys "5" to "7" add all of
                    // theirs, and the list follows key order. For example {"4":[a,b],"6":[c,d]}
                    // gives 故障照片 a, 其他照片 c, 其他照片 d. A map with only keys outside "0" to "7" shows
                    // the section with an empty grid.
                    billPicListLayout.setVisibility(View.VISIBLE);
                    Map<String, List<String>> billPicMap = billInfoResponseDto.getBillPicMap();

                    List<BillPicDto> billPicDtoList = new ArrayList<>();
                    if (billPicMap.get("0") != null && !billPicMap.get("0").isEmpty()) {
                        List<String> urlList = billPicMap.get("0");
                        BillPicDto billPicDto = new BillPicDto("内机条码", urlList.get(0));
                        billPicDtoList.add(billPicDto);
                    }

                    if (billPicMap.get("1") != null && !billPicMap.get("1").isEmpty()) {
                        List<String> urlList = billPicMap.get("1");
                        BillPicDto billPicDto = new BillPicDto("外机条码", urlList.get(0));
                        billPicDtoList.add(billPicDto);
                    }

                    if (billPicMap.get("2") != null && !billPicMap.get("2").isEmpty()) {
                        List<String> urlList = billPicMap.get("2");
                        BillPicDto billPicDto = new BillPicDto("机器条码", urlList.get(0));
                        billPicDtoList.add(billPicDto);
                    }

                    if (billPicMap.get("3") != null && !billPicMap.get("3").isEmpty()) {
                        List<String> urlList = billPicMap.get("3");
                        BillPicDto billPicDto = new BillPicDto("安装卡条码", urlList.get(0));
                        billPicDtoList.add(billPicDto);
                    }

                    if (billPicMap.get("4") != null && !billPicMap.get("4").isEmpty()) {
                        List<String> urlList = billPicMap.get("4");
                        BillPicDto billPicDto = new BillPicDto("故障照片", urlList.get(0));
                        billPicDtoList.add(billPicDto);
                    }

                    if (billPicMap.get("5") != null && !billPicMap.get("5").isEmpty()) {
                        List<String> urlList = billPicMap.get("5");
                        for (int i = 0; i < urlList.size(); i++) {
                            BillPicDto billPicDto = new BillPicDto("检测照片", urlList.get(i));
                            billPicDtoList.add(billPicDto);
                        }
                    }

                    if (billPicMap.get("6") != null && !billPicMap.get("6").isEmpty()) {
                        List<String> urlList = billPicMap.get("6");
                        for (int i = 0; i < urlList.size(); i++) {
                            BillPicDto billPicDto = new BillPicDto("其他照片", urlList.get(i));
                            billPicDtoList.add(billPicDto);
                        }
                    }

                    if (billPicMap.get("7") != null && !billPicMap.get("7").isEmpty()) {
                        List<String> urlList = billPicMap.get("7");
                        for (int i = 0; i < urlList.size(); i++) {
                            BillPicDto billPicDto = new BillPicDto("完工形象照", urlList.get(i));
                            billPicDtoList.add(billPicDto);
                        }
                    }

                    // The adapter receives a new list on each response.
                    billPicAdapter.setData(billPicDtoList);

                } else {
                    billPicListLayout.setVisibility(View.GONE);
                }


                // The verification code row is hidden when the code is empty.
                if (TextUtils.isEmpty(billInfoResponseDto.getVerificationCode())) {
                    verificationCodeLayout.setVisibility(View.GONE);
                } else {
                    verificationCodeLayout.setVisibility(View.VISIBLE);
                    verificationCodeText.setText(billInfoResponseDto.getVerificationCode());
                }

                // The charge section is shown only when installChargeItems is non-empty.
                if (billInfoResponseDto.getInstallChargeItems() == null || billInfoResponseDto.getInstallChargeItems().isEmpty()) {
                    chargeItemsLayout.setVisibility(View.GONE);
                } else {
                    chargeItemsLayout.setVisibility(View.VISIBLE);

                    // With an empty actualCost, actualCostLayout keeps its layout visibility and
                    // the two totals are not written.
                    if (!TextUtils.isEmpty(billInfoResponseDto.getActualCost())) {
                        actualCostLayout.setVisibility(View.VISIBLE);

                        actualChargeText.setText("实收金额：￥" + billInfoResponseDto.getActualCost());
                        shouldChargeText.setText("应收金额：￥" + billInfoResponseDto.getTotalCost());
                    }

                    // Each charge item gets a row inflated from item_charge_detail, with its
                    // remark view hidden. Items whose number is empty or parses to 0, such as "0"
                    // or "0.00", are skipped before any text is set.
                    for (int i = 0; i < billInfoResponseDto.getInstallChargeItems().size(); i++) {
                        InstallChargeDto installChargeDto = billInfoResponseDto.getInstallChargeItems().get(i);
                        View installChargeItemView = LayoutInflater.from(this).inflate(R.layout.item_charge_detail, null);
                        TextView nameText = installChargeItemView.findViewById(R.id.item_charge_detail_name_tv);
                        TextView numberText = installChargeItemView.findViewById(R.id.item_charge_detail_number_tv);
                        TextView remarkTv = installChargeItemView.findViewById(R.id.item_charge_detail_remark_tv);
                        remarkTv.setVisibility(View.GONE);
                        if (TextUtils.isEmpty(installChargeDto.getNumber()) || Double.parseDouble(installChargeDto.getNumber()) == 0) {
                            continue;
                        }
                        // valueType 104 shows the number itself as the amount in yuan; 105 shows
                        // totalMoney as the amount and the number as the quantity.
                        if (installChargeDto.getValueType() == 104) {
                            nameText.setText(installChargeDto.getName());
                            numberText.setText("金额 " + installChargeDto.getNumber() + " 元");
                        } else if (installChargeDto.getValueType() == 105) {
                            nameText.setText(installChargeDto.getName());
                            numberText.setText("金额 " + installChargeDto.getTotalMoney() + "元(数量 " + installChargeDto.getNumber() + ")");
                        } else if (installChargeDto.getValueType() == 101
                                || installChargeDto.getValueType() == 102
                                || installChargeDto.getValueType() == 103) {
                            // valueTypes 101 to 103 show the name with the unit price and
                            // priceUnit, and compute the amount as number times value in
                            // BigDecimal. For example number "2" and value 15.5 give 31.0, shown
                            // as "金额 31.0元 (数量2)". BigDecimal multiplication adds the two scales,
                            // so a value with two decimals gives two decimals in the product.
                            nameText.setText(installChargeDto.getName() + " ( ￥" + installChargeDto.getValue().toString() + installChargeDto.getPriceUnit() + ") ");

                            if (!TextUtils.isEmpty(installChargeDto.getNumber())) {
                                if ("0".equals(installChargeDto.getNumber())) {
                                    numberText.setText("金额 0 元 (数量 0)");
                                } else {
                                    numberText.setText("金额 " + (new BigDecimal(installChargeDto.getNumber()).multiply(installChargeDto.getValue()) + "元 (数量" + installChargeDto.getNumber() + ")"));
                                }
                            } else {
                                numberText.setText("金额 0 元 (数量 0)");
                            }
                        }
                        // Rows of any other valueType are still appended, with their name and
                        // number views left as the layout defines them.
                        installChargeItemsLayout.addView(installChargeItemView);
                    }

                }

                if (billInfoResponseDto.getExceptionFeeItemList() != null && !billInfoResponseDto.getExceptionFeeItemList().isEmpty()) {
                    //异常收费详情文本和列表都展示
                    exceptionFeeItemListText.setVisibility(View.VISIBLE);
                    // Items with an empty name or fee are skipped. The fee gets a "元" suffix, and
                    // the remark line is shown only when exceptionFeeRemark is non-empty.
                    exceptionFeeItemListLayout.setVisibility(View.VISIBLE);
                    for (int i = 0; i < billInfoResponseDto.getExceptionFeeItemList().size(); i++) {
                        ExceptionFeeItemDto exceptionFeeItemDto = billInfoResponseDto.getExceptionFeeItemList().get(i);
                        View installChargeItemView = LayoutInflater.from(this).inflate(R.layout.item_charge_detail, null);
                        TextView nameText = installChargeItemView.findViewById(R.id.item_charge_detail_name_tv);
                        TextView numberText = installChargeItemView.findViewById(R.id.item_charge_detail_number_tv);
                        TextView remarkTv = installChargeItemView.findViewById(R.id.item_charge_detail_remark_tv);
                        if (TextUtils.isEmpty(exceptionFeeItemDto.getExceptionName())
                                || TextUtils.isEmpty(exceptionFeeItemDto.getExceptionFee())) {
                            continue;
                        }
                        nameText.setText(exceptionFeeItemDto.getExceptionName());
                        numberText.setText(exceptionFeeItemDto.getExceptionFee() + "元");
                        //异常收费备注（exceptionFeeRemark）
                        if (!TextUtils.isEmpty(exceptionFeeItemDto.getExceptionFeeRemark())) {
                            remarkTv.setVisibility(View.VISIBLE);
                            remarkTv.setText(exceptionFeeItemDto.getExceptionFeeRemark());
                        } else {
                            remarkTv.setVisibility(View.GONE);
                        }
                        exceptionFeeItemListLayout.addView(installChargeItemView);
                    }
                } else {
                    //异常收费详情文本和列表都不展示
                    exceptionFeeItemListText.setVisibility(View.GONE);
                    exceptionFeeItemListLayout.setVisibility(View.GONE);
                }

                // Each exception-fee URL is wrapped into a BillPicDto with the same fixed label;
                // the grid is hidden when the list is null or empty.
                if (billInfoResponseDto.getExceptionFeePicList() != null && !billInfoResponseDto.getExceptionFeePicList().isEmpty()) {
                    exceptionFeePicLayout.setVisibility(View.VISIBLE);
                    List<BillPicDto> billPicDtoList = new ArrayList<>();
                    for (int i = 0; i < billInfoResponseDto.getExceptionFeePicList().size(); i++) {
                        billPicDtoList.add(new BillPicDto("xxx", billInfoResponseDto.getExceptionFeePicList().get(i)));
                    }
                    exceptionFeePicAdapter.setData(billPicDtoList);
                } else {
                    exceptionFeePicLayout.setVisibility(View.GONE);
                }


                // The service content row is hidden when the content is empty.
                if (TextUtils.isEmpty(billDetail.getServiceContent())) {
                    serviceContentLayout.setVisibility(View.GONE);
                } else {
                    serviceContentLayout.setVisibility(View.VISIBLE);
                    serviceContentText.setText(billDetail.getServiceContent());
                }

                // billChannel is a boxed value, so the null check comes first and the comparison
                // with 5 never unboxes null; only channel 5 shows the HTML cost layout.
                if (null == billDetail.getBillChannel() || billDetail.getBillChannel() != 5) {
                    htmlCostLayout.setVisibility(View.GONE);
                } else {
                    htmlCostLayout.setVisibility(View.VISIBLE);
                }

                // Empty price strings show "--", and others get a "¥ " prefix.
                if (TextUtils.isEmpty(billDetail.getJdPrice())) {
                    jdPriceText.setText("--");
                } else {
                    jdPriceText.setText("¥ " + billDetail.getJdPrice());
                }


                // An empty amount hides the whole parent row; a non-empty one sets the text
                // without changing the parent's visibility.
                if (TextUtils.isEmpty(billDetail.getPreferentialAmount())) {
                    ((LinearLayout) preferentialAmountText.getParent()).setVisibility(View.GONE);
                } else {
                    preferentialAmountText.setText("¥ " + billDetail.getPreferentialAmount());
                }


                // Total and actual service cost follow the same rule of "--" when empty and "¥ "
                // plus the value otherwise.
                if (TextUtils.isEmpty(billDetail.getServiceOrderTotalCost())) {
                    totalCostText.setText("--");
                } else {
                    totalCostText.setText("¥ " + billDetail.getServiceOrderTotalCost());
                }

                if (TextUtils.isEmpty(billDetail.getServiceOrderActualCost())) {
                    serviceActualCostText.setText("--");
                } else {
                    serviceActualCostText.setText("¥ " + billDetail.getServiceOrderActualCost());
                }
            }
        }
        /*************************延保查询*************************************/
        else if (methodName.endsWith("searchJdInstallFuwuInfo")) {
            // The whole response is stored for onClick. Response code "00000" with a non-empty
            // link shows relayText with the link message. Other codes make it INVISIBLE, which
            // keeps its space. With that code but an empty link, its visibility is left as it was.
            recommGoodsResponse = (ViewRecommGoodsResponseBean) obj;
            if ("00000".equals(recommGoodsResponse.getResponseCode())) {
                if (!TextUtils.isEmpty(recommGoodsResponse.getLinkUrl())) {
                    relayText.setVisibility(View.VISIBLE);
                    relayText.setText(recommGoodsResponse.getLinkMessage());
                }
            } else {
                relayText.setVisibility(View.INVISIBLE);
            }
        }

    }

}
