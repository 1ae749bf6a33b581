/*
 * Shows the details of one bill. The bill number and bill type arrive as Intent extras, and
 * loadBill sends a detail request with them. A successful response is stored in billDetail, and
 * bindBillDetail spreads it over cards for purchase info, customer data, service items, remarks,
 * fault, costs, barcodes and pictures, setting sections with no data to GONE. initViews must look
 * up every view before a response is bound, and the stored billDetail is read again when the
 * customer's phone is tapped. A failed detail request shows a toast and closes the screen.
 */
package com.jd.mrd.jdhelp.netdot.jdnetdot.function.bill.activity;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.cardview.widget.CardView;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.jd.mrd.jdhelp.base.BaseActivity;
import com.jd.mrd.jdhelp.base.jdwg.bean.JDBusinessCodeBean;
import com.jd.mrd.jdhelp.base.util.PhoneFormatUtils;
import com.jd.mrd.jdhelp.base.util.CallUtils;
import com.jd.mrd.jdhelp.installandrepair.request.MobileNumberCipher;
import com.jd.mrd.jdhelp.netdot.jdnetdot.R;
import com.jd.mrd.jdhelp.netdot.jdnetdot.bean.BillDetailResponseDto;
import com.jd.mrd.jdhelp.netdot.jdnetdot.bean.InstallChargeDto;
import com.jd.mrd.jdhelp.netdot.jdnetdot.bean.NetDotBillRequestDto;
import com.jd.mrd.jdhelp.netdot.jdnetdot.function.bill.adapter.NetDotBillDetailPicAdapter;
import com.jd.mrd.jdhelp.netdot.jdnetdot.function.bill.bean.NetDotBillPicDto;
import com.jd.mrd.jdhelp.netdot.jdnetdot.function.bill.request.NetDotBillRequestControl;
import com.jd.mrd.jdhelp.netdot.jdnetdot.function.bill.view.TipDialog;
import com.jd.sentry.performance.activity.core.trace.StartUpTrace;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * 单据详情
 *
 */
public class NetDotBillDetailActivity extends BaseActivity {

    /**
     * 气泡按钮
     */
    private LinearLayout showTipLayout;

    /**
     * 单据编号
     */
    private TextView billNoText;

    /**
     * 产品品类
     */
    private TextView productCategoryText;

    /**
     * 品牌
     */
    private TextView productBrandText;

    /**
     * Visible only when the bill's isServicePlus flag equals 1.
     */
    private TextView servicePlusText;

    /**
     * Visible only when the bill's isFast flag equals 1.
     */
    private TextView fastText;

    /**
     * Visible only when the bill's isFreeInstall flag equals 1.
     */
    private TextView freeInstallText;

    /**
     * 催单
     */
    private TextView urgeText;

    /**
     * 支付类型
     */
    private TextView payTypeText;

    /**
     * 退款
     */
    private TextView returnMoneyText;

    /**
     * 完工
     */
    private TextView finishText;

    /**
     * 客户姓名
     */
    private TextView customerNameText;

    /**
     * 客户电话
     */
    private TextView customerMobileText;

    /**
     * Tapping this icon dials the customer, the same as tapping the mobile number text.
     */
    private ImageView phoneIcon;

    /**
     * 客户地址
     */
    private TextView customerAddressText;

    /**
     * 预约时间
     */
    private TextView reservationTimeText;

    /**
     * 订单号
     */
    private TextView orderIdText;

    /**
     * 商品型号
     */
    private TextView productSkuNameText;

    /**
     * 预期服务项
     */
    private TextView serviceItemText;

    /**
     * 服务内容
     */
    private LinearLayout serviceContentLayout;

    /**
     * 服务内容
     */
    private TextView serviceContentText;

    /**
     * 实际服务项
     */
    private TextView actualServiceItemText;

    /**
     * 客户备注
     */
    private LinearLayout customerRemarkLayout;

    /**
     * 客户备注
     */
    private TextView customerRemarkText;

    /**
     * Row for the website remark, set to GONE when that remark is empty.
     */
    private LinearLayout websiteRemarkLayout;

    /**
     * Text of the website remark, filled only when the remark is non-empty.
     */
    private TextView websiteRemarkText;

    /**
     * 故障现象
     */
    private LinearLayout faultDescLayout;

    /**
     * 故障现象
     */
    private TextView faultDescText;

    /**
     * 故障板块
     */
    private CardView faultCard;

    /**
     * 价格
     */
    private TextView jdPriceText;

    /**
     * 直减金额
     */
    private TextView preferentialAmountText;

    /**
     * 总费用
     */
    private TextView totalCostText;

    /**
     * 实收金额
     */
    private TextView actualCostText;

    /**
     * 费用信息板块
     */
    private CardView htmlCostInfoCard;

    /**
     * 费用明细板块
     */
    private CardView notHtmlCostInfoCard;

    /**
     * 费用详情
     */
    private LinearLayout costDetailInfoLayout;

    /**
     * 总计实收金额
     */
    private TextView totalActualCostText;

    /**
     * 总计应收金额
     */
    private TextView totalShouldCostText;

    /**
     * 费用详情
     */
    private LinearLayout installChargeItemsLayout;

    /**
     * 反馈信息
     */
    private CardView feedbackPicsCard;

    /**
     * 图片列表
     */
    private RecyclerView billPicRecyclerView;

    /**
     * 图片列表
     */
    private NetDotBillDetailPicAdapter picAdapter;

    /**
     * 反馈结果
     */
    private TextView feedbackResultText;

    /**
     * 单据条码
     */
    private CardView barcodeInfoCard;

    /**
     * 内机条码
     */
    private TextView inBarcodeText;

    /**
     * 外机条码
     */
    private TextView outBarcodeText;

    /**
     * 机器条码
     */
    private TextView machineBarcodeText;

    /**
     * 内机条码布局
     */
    private LinearLayout inBarcodeLayout;

    /**
     * 外机条码布局
     */
    private LinearLayout outBarcodeLayout;

    /**
     * 机器条码布局
     */
    private LinearLayout machineBarcodeLayout;

    /**
     * Read from the "billType" extra, or -1 when the extra is absent, and sent unchanged in the
     * detail request.
     */
    private int billType;

    /**
     * Read from the "billNo" extra; when empty, no request is sent and the screen keeps its layout
     * defaults.
     */
    private String billNo;

    /**
     * Null until a detail response with a non-null result arrives; onClick reads it to dial the
     * customer.
     */
    private BillDetailResponseDto billDetail;

    /**
     * 购买信息
     */
    private CardView yumiDataCard;

    /**
     * 购买渠道
     */
    private TextView buyChannelText;

    /**
     * 销售单号
     */
    private TextView salesNoText;

    /**
     * 购买日期
     */
    private TextView purchaseDateText;

    /**
     * 购买方式
     */
    private TextView purchaseWayText;

    /**
     * The order of steps matters: the layout must be set before initViews can find views, and
     * views must exist before loadBill's response reaches bindBillDetail.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Records the start of creation for performance tracing, under this activity's full class
        // name passed as a literal string.
        StartUpTrace.recordActivityOnCreateStart("com.jd.mrd.jdhelp.netdot.jdnetdot.function.bill.activity.NetDotBillDetailActivity");
        super.onCreate(savedInstanceState);
        setContentView(R.layout.netdot_activity_bill_detail);
        setBarTitle("单据详情");
        initTitleBar();
        initViews(savedInstanceState);
        loadBill(savedInstanceState);
        onSetupComplete();
    }

    /**
     * Looks up every view once and keeps it in a field, wires the tip bubble, mobile text and
     * phone icon to this activity's onClick, and sets the picture list up as a four-column grid.
     */
    public void initViews(Bundle savedInstanceState) {
        billNoText = findViewById(R.id.netdot_activity_bill_detail_billNo_tv);
        productCategoryText = findViewById(R.id.netdot_activity_bill_detail_productCategoryName_tv);
        productBrandText = findViewById(R.id.netdot_activity_bill_detail_productBrandName_tv);
        showTipLayout = findViewById(R.id.netdot_activity_bill_detail_showTip_ll);
        showTipLayout.setOnClickListener(this);
        servicePlusText = findViewById(R.id.netdot_activity_bill_detail_isServicePlus_tv);
        fastText = findViewById(R.id.activity_bill_detail_isFast_tv);
        freeInstallText = findViewById(R.id.netdot_activity_bill_detail_isFreeInstall_tv);
        urgeText = findViewById(R.id.netdot_activity_bill_detail_isUrge_tv);
        payTypeText = findViewById(R.id.netdot_activity_bill_detail_payType_tv);
        finishText = findViewById(R.id.netdot_activity_bill_detail_isFinish);
        customerNameText = findViewById(R.id.netdot_activity_bill_detail_customerName_tv);
        customerMobileText = findViewById(R.id.netdot_activity_bill_detail_customerMobile_tv);
        phoneIcon = findViewById(R.id.netdot_activity_bill_detail_bill_phone_icon);
        customerAddressText = findViewById(R.id.netdot_activity_bill_detail_customerAddress_tv);
        customerMobileText.setOnClickListener(this);
        phoneIcon.setOnClickListener(this);
        reservationTimeText = findViewById(R.id.netdot_activity_bill_detail_reservationTime_tv);
        orderIdText = findViewById(R.id.netdot_activity_bill_detail_orderId_tv);
        productSkuNameText = findViewById(R.id.netdot_activity_bill_detail_productSkuName_tv);
        serviceItemText = findViewById(R.id.netdot_activity_bill_detail_serviceItem_tv);
        serviceContentLayout = findViewById(R.id.netdot_activity_bill_detail_service_content_ll);
        serviceContentText = findViewById(R.id.netdot_activity_bill_detail_serviceContent_tv);
        actualServiceItemText = findViewById(R.id.netdot_activity_bill_detail_actual_serviceItem_tv);
        customerRemarkLayout = findViewById(R.id.customer_remark_lv);
        customerRemarkText = findViewById(R.id.netdot_activity_bill_detail_customerRemark_tv);
        websiteRemarkLayout = findViewById(R.id.websiteRemark_lv);
        websiteRemarkText = findViewById(R.id.netdot_activity_bill_detail_websiteRemark_tv);
        faultDescLayout = findViewById(R.id.fault_desc_lv);
        faultDescText = findViewById(R.id.activity_bill_detail_faultDesc_tv);
        faultCard = findViewById(R.id.layout_fault);
        jdPriceText = findViewById(R.id.tv_jdPrice);
        preferentialAmountText = findViewById(R.id.tv_preferentialAmount);
        totalCostText = findViewById(R.id.tv_totalCost);
        actualCostText = findViewById(R.id.tv_actualCost);

        htmlCostInfoCard = findViewById(R.id.html_cost_info_layout);

        notHtmlCostInfoCard = findViewById(R.id.not_html_cost_info_layout);

        costDetailInfoLayout = findViewById(R.id.cost_detail_info_lv);
        totalActualCostText = findViewById(R.id.tv_total_actualCost);
        totalShouldCostText = findViewById(R.id.tv_total_shouldCost);

        installChargeItemsLayout = findViewById(R.id.activity_bill_detail_installChargeItems_ll);

        feedbackPicsCard = findViewById(R.id.feedback_pics_layout);
        billPicRecyclerView = findViewById(R.id.activity_bill_detail_billPicList_recv);

        // The adapter is attached empty here; bindBillDetail fills it later through setData when
        // the response has pictures.
        picAdapter = new NetDotBillDetailPicAdapter(this);
        billPicRecyclerView.setLayoutManager(new GridLayoutManager(this, 4));
        billPicRecyclerView.setAdapter(picAdapter);

        feedbackResultText = findViewById(R.id.netdot_activity_bill_detail_feedbackResult_tv);

        barcodeInfoCard = findViewById(R.id.barcode_info_layout);
        inBarcodeText = findViewById(R.id.tv_inbarcode);
        outBarcodeText = findViewById(R.id.tv_outbarcode);
        machineBarcodeText = findViewById(R.id.tv_machinebarcode);
        inBarcodeLayout = findViewById(R.id.lv_inBarcode);
        outBarcodeLayout = findViewById(R.id.lv_outBarcode);
        machineBarcodeLayout = findViewById(R.id.lv_machineBarcode);
        returnMoneyText = findViewById(R.id.netdot_activity_bill_detail_isReturnMoney);
        yumiDataCard = findViewById(R.id.yumi_data_cv);
        buyChannelText = findViewById(R.id.buy_channel_tv);
        salesNoText = findViewById(R.id.sales_no_tv);
        purchaseDateText = findViewById(R.id.purchase_date_tv);
        purchaseWayText = findViewById(R.id.purchase_way_tv);
    }

    public void onSetupComplete() {

    }

    /**
     * Reads the bill number and type from the launching Intent and asks for the bill's detail. The
     * result is handled by onSuccessCallBack or onFailureCallBack, which recognize it by an api
     * name ending in "getBillDetail".
     */
    public void loadBill(Bundle savedInstanceState) {
        Intent intent = getIntent();
        billNo = intent.getStringExtra("billNo");
        billType = intent.getIntExtra("billType", -1);

        // With no bill number there is nothing to query, so no request is made and neither
        // callback runs for this screen.
        if (!TextUtils.isEmpty(billNo)) {
            NetDotBillRequestDto request = new NetDotBillRequestDto();
            request.setBillNo(billNo);
            request.setBillType(billType);
            NetDotBillRequestControl.getBillDetail(request, this, this);
        }
    }

    /**
     * The tip bubble opens a TipDialog. The mobile text and the phone icon both decipher the
     * stored number and hand it to CallUtils to dial.
     */
    @Override
    public void onClick(View v) {
        super.onClick(v);
        if (v == showTipLayout) {
            TipDialog tipDialog = new TipDialog(this);
            tipDialog.show();
        } else if (v == customerMobileText || v == phoneIcon) {
            // Any exception thrown while deciphering or dialing is printed and the tap does
            // nothing else; this includes a tap made before billDetail has been set.
            try {
                CallUtils.callPhone(this, MobileNumberCipher.decrypt(billDetail.getCustomerMobile()));
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * 显示单据详情
     */
    private void bindBillDetail(BillDetailResponseDto billDetail) {
        //标准单据类型为5时显示购买信息
        if (billDetail.getStandardBillType() == 5) {
            // Purchase info (channel, sales number, date and way) is shown only for standard bill
            // type 5. The purchase way text is set only for pay types 1, 3 and 4; any other pay
            // type leaves that text unchanged.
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
        // The bill type name and the bill number are joined with one space, for example a type
        // name and "B123" become that name followed by " B123".
        billNoText.setText(billDetail.getStandardBillTypeName() + " " + billDetail.getBillNo());
        productBrandText.setText(TextUtils.isEmpty(billDetail.getProductBrandName()) ? "" : billDetail.getProductBrandName());
        productCategoryText.setText(TextUtils.isEmpty(billDetail.getProductCategoryName()) ? "" : billDetail.getProductCategoryName());
        // Each tag below is toggled by one field: servicePlus, fast and freeInstall show on a
        // value of 1, urge shows when the remind count is above 0, and refund shows when
        // afterSalesHandleFlag is 2.
        if (billDetail.getIsServicePlus() == 1) {
            servicePlusText.setVisibility(View.VISIBLE);
        } else {
            servicePlusText.setVisibility(View.GONE);
        }
        if (billDetail.getIsFast() == 1) {
            fastText.setVisibility(View.VISIBLE);
        } else {
            fastText.setVisibility(View.GONE);
        }

        if (billDetail.getIsFreeInstall() == 1) {
            freeInstallText.setVisibility(View.VISIBLE);
        } else {
            freeInstallText.setVisibility(View.GONE);
        }

        if (billDetail.getRemindCount() > 0) {
            urgeText.setVisibility(View.VISIBLE);
        } else {
            urgeText.setVisibility(View.GONE);
        }
        // The pay tag appears for pay types 1 and 3, the same types whose purchase-way text says
        // the customer pays.
        if (billDetail.getPayType() == 1 || billDetail.getPayType() == 3) {
            payTypeText.setVisibility(View.VISIBLE);
        } else {
            payTypeText.setVisibility(View.GONE);
        }
        if (billDetail.getAfterSalesHandleFlag() == 2) {
            returnMoneyText.setVisibility(View.VISIBLE);
        } else {
            returnMoneyText.setVisibility(View.GONE);
        }
        // Unlike the other tags, the finish tag is shown for every bill.
        finishText.setVisibility(View.VISIBLE);

        // When isScheduled is 1, a suffix marking a change of customer info is added after the
        // name.
        if (billDetail.getIsScheduled() == 1) {
            customerNameText.setText(billDetail.getCustomerName() + "【客户信息变更】");
        } else {
            customerNameText.setText(billDetail.getCustomerName());
        }
        try {
            // The phone number and the address are deciphered for display. If that throws, both
            // fields keep whatever text they had.
            customerMobileText.setText(TextUtils.isEmpty(billDetail.getCustomerMobile()) ? "" : PhoneFormatUtils.format(MobileNumberCipher.decrypt(billDetail.getCustomerMobile())));
            customerAddressText.setText(TextUtils.isEmpty(billDetail.getCustomerAddress()) ? "" : MobileNumberCipher.decrypt(billDetail.getCustomerAddress()));
        } catch (Exception e) {
            e.printStackTrace();
        }
        // Date and period are joined with a single space.
        reservationTimeText.setText(billDetail.getReservationDate() + " " + billDetail.getReservationPeriod());

        orderIdText.setText(TextUtils.isEmpty(billDetail.getOrderId()) ? "" : billDetail.getOrderId());
        productSkuNameText.setText(TextUtils.isEmpty(billDetail.getProductSkuName()) ? "" : billDetail.getProductSkuName());

        // Each expected item name is followed by a comma, and the last comma is cut off below. For
        // example, ["A", "B"] builds "A,B," and then shows "A,B".
        String serviceItemStr = "";
        if (billDetail.getExpectServiceItemNameList() != null &&
                !billDetail.getExpectServiceItemNameList().isEmpty()) {
            for (String str : billDetail.getExpectServiceItemNameList()) {
                serviceItemStr = serviceItemStr + str + ",";
            }
        }
        // For a null or empty list the string is "", so substring(0, -1) throws; the empty catch
        // then leaves the text view as it was.
        try {
            serviceItemText.setText(serviceItemStr.substring(0, serviceItemStr.length() - 1));
        } catch (Exception e) {

        }

        // The service content row is shown only when there is content to show.
        if (TextUtils.isEmpty(billDetail.getServiceContent())) {
            serviceContentLayout.setVisibility(View.GONE);
        } else {
            serviceContentLayout.setVisibility(View.VISIBLE);
            serviceContentText.setText(billDetail.getServiceContent());
        }

        // Actual service items are joined the same way as the expected ones, and an empty list
        // again leaves the text view unchanged.
        String serviceItemActualStr = "";
        if (billDetail.getActualServiceItemNameList() != null &&
                !billDetail.getActualServiceItemNameList().isEmpty()) {
            for (String str : billDetail.getActualServiceItemNameList()) {
                serviceItemActualStr = serviceItemActualStr + str + ",";
            }
        }
        try {
            actualServiceItemText.setText(serviceItemActualStr.substring(0, serviceItemActualStr.length() - 1));
        } catch (Exception e) {

        }
        feedbackResultText.setText(billDetail.getFeedbackResult());

        if (TextUtils.isEmpty(billDetail.getWebsiteRemark())) {
            websiteRemarkLayout.setVisibility(View.GONE);
        } else {
            websiteRemarkLayout.setVisibility(View.VISIBLE);
            websiteRemarkText.setText(billDetail.getWebsiteRemark());
        }

        if (TextUtils.isEmpty(billDetail.getCustomerRemark())) {
            customerRemarkLayout.setVisibility(View.GONE);
        } else {
            customerRemarkLayout.setVisibility(View.VISIBLE);
            customerRemarkText.setText(billDetail.getCustomerRemark());
        }

        // The fault text row and its whole card are hidden or shown together, so an empty fault
        // description removes the card entirely.
        if (TextUtils.isEmpty(billDetail.getFaultDesc())) {
            faultDescLayout.setVisibility(View.GONE);
            faultCard.setVisibility(View.GONE);
        } else {
            faultCard.setVisibility(View.VISIBLE);
            faultDescLayout.setVisibility(View.VISIBLE);
            faultDescText.setText(billDetail.getFaultDesc());
        }

        // billChannel is a boxed value, so it is null-checked before the comparison unboxes it.
        // Only channel 5 shows this price card, and each empty amount there is shown as "--".
        if (billDetail.getBillChannel() != null && billDetail.getBillChannel() == 5) {
            htmlCostInfoCard.setVisibility(View.VISIBLE);

            if (TextUtils.isEmpty(billDetail.getJdPrice())) {
                jdPriceText.setText("--");
            } else {
                jdPriceText.setText("¥ " + billDetail.getJdPrice());
            }
            // An empty preferential amount hides the whole row by hiding the text's parent, which
            // must be a LinearLayout for the cast to work.
            if (TextUtils.isEmpty(billDetail.getPreferentialAmount())) {
                ((LinearLayout) preferentialAmountText.getParent()).setVisibility(View.GONE);
            } else {
                preferentialAmountText.setText("¥ " + billDetail.getPreferentialAmount());
            }
            if (TextUtils.isEmpty(billDetail.getServiceOrderTotalCost())) {
                totalCostText.setText("--");
            } else {
                totalCostText.setText("¥ " + billDetail.getServiceOrderTotalCost());
            }
            if (TextUtils.isEmpty(billDetail.getServiceOrderActualCost())) {
                actualCostText.setText("--");
            } else {
                actualCostText.setText("¥ " + billDetail.getServiceOrderActualCost());
            }
        } else {
            htmlCostInfoCard.setVisibility(View.GONE);
        }

        // The itemized cost card depends only on the charge item list being non-empty, not on
        // billChannel, so both cost cards can be visible at once.
        if (billDetail.getInstallChargeItems() == null
                || billDetail.getInstallChargeItems().isEmpty()) {
            notHtmlCostInfoCard.setVisibility(View.GONE);
        } else {
            notHtmlCostInfoCard.setVisibility(View.VISIBLE);
            // Totals appear only when actualCost is non-empty; otherwise costDetailInfoLayout
            // keeps the visibility it has in the layout.
            if (!TextUtils.isEmpty(billDetail.getActualCost())) {
                costDetailInfoLayout.setVisibility(View.VISIBLE);
                totalActualCostText.setText("实收金额：￥" + billDetail.getActualCost());
                totalShouldCostText.setText("应收金额：￥" + billDetail.getTotalCost());
            }
            // One row is inflated per charge item and appended to installChargeItemsLayout, so the
            // rows are added in list order.
            for (int i = 0; i < billDetail.getInstallChargeItems().size(); i++) {
                InstallChargeDto installCharge = (InstallChargeDto) billDetail.getInstallChargeItems().get(i);
                View v = LayoutInflater.from(this).inflate(R.layout.netdot_item_charge_detail, null);
                TextView chargeNameText = v.findViewById(R.id.netdot_item_charge_detail_name_tv);
                TextView chargeNumberText = v.findViewById(R.id.netdot_item_charge_detail_number_tv);

                // A row is added only when number is non-empty text that parses as a double other
                // than 0. For example, "0" or "0.00" skips the item. The number must be numeric
                // text for this parse to succeed.
                if (!TextUtils.isEmpty(installCharge.getNumber()) &&
                        Double.parseDouble(installCharge.getNumber()) != 0d) {
                    // Type 104 shows the number itself as the amount. Type 105 shows totalMoney
                    // followed by the number as a quantity. For other types, only 101 to 103 set
                    // any text; rows of any remaining type are still added, with the layout's
                    // default text.
                    if (installCharge.getValueType() == 104) {
                        chargeNameText.setText(installCharge.getName());
                        chargeNumberText.setText("￥ " + installCharge.getNumber());
                    } else if (installCharge.getValueType() == 105) {
                        chargeNameText.setText(installCharge.getName());
                        chargeNumberText.setText("￥ " + installCharge.getTotalMoney() +" (数量 " + installCharge.getNumber() + ")");
                    } else {
                        if (installCharge.getValueType() == 101
                                || installCharge.getValueType() == 102
                                || installCharge.getValueType() == 103) {
                            //单价
                            chargeNameText.setText(installCharge.getName() + " ( ￥" + installCharge.getValue().toString() + installCharge.getPriceUnit() + ") ");
                            // For unit-price types 101 to 103, the name carries the unit price and
                            // price unit, and the amount is the quantity times that price.
                            if (!TextUtils.isEmpty(installCharge.getNumber())) {
                                if ("0".equals(installCharge.getNumber())) {
                                    chargeNumberText.setText("￥ 0 (数量 0)");
                                } else {
                                    // BigDecimal keeps exact decimals, and the scale of the
                                    // product is the sum of both scales. For example, number "2"
                                    // and value 35.5 give 71.0, shown as "￥ 71.0  (数量2)".
                                    BigDecimal chargeAmount = new BigDecimal(installCharge.getNumber()).multiply(installCharge.getValue());
                                    chargeNumberText.setText("￥ " + chargeAmount + "  (数量" + installCharge.getNumber() + ")");
                                }
                            } else {
                                chargeNumberText.setText("￥ 0 (数量 0)");
                            }
                        }
                    }
                    installChargeItemsLayout.addView(v);
                }
            }
        }

        // The barcode card is shown whenever the code map has any entry. Inside it, keys "0", "1"
        // and "2" each control their own row, so a map with only other keys shows the card with
        // all three rows hidden.
        if (billDetail.getBillCodeMap() == null || billDetail.getBillCodeMap().isEmpty()) {
            barcodeInfoCard.setVisibility(View.GONE);
        } else {
            barcodeInfoCard.setVisibility(View.VISIBLE);
            //内机条码
            if (billDetail.getBillCodeMap().get("0") != null) {
                // Map values are cast to CharSequence for setText, so the value under each key
                // must be text.
                inBarcodeLayout.setVisibility(View.VISIBLE);
                inBarcodeText.setText((CharSequence) billDetail.getBillCodeMap().get("0"));
            } else {
                inBarcodeLayout.setVisibility(View.GONE);
            }

            //外机条码
            if (billDetail.getBillCodeMap().get("1") != null) {
                outBarcodeText.setText((CharSequence) billDetail.getBillCodeMap().get("1"));
                outBarcodeLayout.setVisibility(View.VISIBLE);
            } else {
                outBarcodeLayout.setVisibility(View.GONE);
            }

            //机器条码
            if (billDetail.getBillCodeMap().get("2") != null) {
                machineBarcodeText.setText((CharSequence) billDetail.getBillCodeMap().get("2"));
                machineBarcodeLayout.setVisibility(View.VISIBLE);
            } else {
                machineBarcodeLayout.setVisibility(View.GONE);
            }
        }

        // Picture keys "0" to "4" each contribute only their first URL, while keys "5" to "7"
        // contribute every URL, and the list keeps key order. For example, {"0": [a, b], "5": [c,
        // d]} gives inner barcode a, then check photos c and d. Keys outside 0 to 7 are ignored.
        if (billDetail.getBillPicMap() == null || billDetail.getBillPicMap().isEmpty()) {
            feedbackPicsCard.setVisibility(View.GONE);
        } else {
            feedbackPicsCard.setVisibility(View.VISIBLE);
            Map<String, List<String>> billPicMap = billDetail.getBillPicMap();
            List<NetDotBillPicDto> billPictureDtoList = new ArrayList<>();
            if (billPicMap.get("0") != null && !billPicMap.get("0").isEmpty()) {
                List<String> picUrls = billPicMap.get("0");
                billPictureDtoList.add(new NetDotBillPicDto("内机条码", picUrls.get(0)));
            }

            if (billPicMap.get("1") != null && !billPicMap.get("1").isEmpty()) {
                List<String> picUrls = billPicMap.get("1");
                billPictureDtoList.add(new NetDotBillPicDto("外机条码", picUrls.get(0)));
            }

            if (billPicMap.get("2") != null && !billPicMap.get("2").isEmpty()) {
                List<String> picUrls = billPicMap.get("2");
                billPictureDtoList.add(new NetDotBillPicDto("机器条码", picUrls.get(0)));
            }

            if (billPicMap.get("3") != null && !billPicMap.get("3").isEmpty()) {
                List<String> picUrls = billPicMap.get("3");
                billPictureDtoList.add(new NetDotBillPicDto("安装卡条码", picUrls.get(0)));
            }

            if (billPicMap.get("4") != null && !billPicMap.get("4").isEmpty()) {
                List<String> picUrls = billPicMap.get("4");
                billPictureDtoList.add(new NetDotBillPicDto("故障照片", picUrls.get(0)));
            }
            if (billPicMap.get("5") != null && !billPicMap.get("5").isEmpty()) {
                List<String> picUrls = billPicMap.get("5");
                for (int i = 0; i < picUrls.size(); i++) {
                    billPictureDtoList.add(new NetDotBillPicDto("检测照片", picUrls.get(i)));
                }
            }

            if (billPicMap.get("6") != null && !billPicMap.get("6").isEmpty()) {
                List<String> picUrls = billPicMap.get("6");
                for (int i = 0; i < picUrls.size(); i++) {
                    billPictureDtoList.add(new NetDotBillPicDto("其他照片", picUrls.get(i)));
                }
            }

            if (billPicMap.get("7") != null && !billPicMap.get("7").isEmpty()) {
                List<String> picUrls = billPicMap.get("7");
                for (int i = 0; i < picUrls.size(); i++) {
                    billPictureDtoList.add(new NetDotBillPicDto("完工形象照", picUrls.get(i)));
                }
            }
            // The adapter receives the whole list at once. If the map had only unknown keys, the
            // card is visible but the list is empty.
            picAdapter.setData(billPictureDtoList);
        }
    }

    /**
     * Only a response whose api name ends in "getBillDetail" is handled here. Its result is stored
     * in billDetail for later taps and bound to the views, and a null result leaves the screen
     * unbound.
     */
    @Override
    public <T> void onSuccessCallBack(T response, String api) {
        super.onSuccessCallBack(response, api);
        if (api.endsWith("getBillDetail")) {
            // The response is expected to be a JDBusinessCodeBean whose result is a
            // BillDetailResponseDto; any other type would fail on these casts.
            BillDetailResponseDto billDetailResponse = (BillDetailResponseDto) ((JDBusinessCodeBean) response).getResult();
            billDetail = billDetailResponse;
            if (billDetail != null) {
                bindBillDetail(billDetail);
            }
        }
    }

    /**
     * A failed detail request leaves the screen with nothing to show, so it toasts a fixed message
     * and closes the activity. Failures of other apis only toast the message they carry.
     */
    @Override
    public void onFailureCallBack(String message, String api) {
        if (api.endsWith("getBillDetail")) {
            showToast("网络请求失败，请重进！", 0);
            finish();
        } else {
            showToast(message, 0);
        }
    }
}
