/*
 * Shows a list of NetDotBillInfoResponseDto rows in a RecyclerView, using one of four row layouts.
 * The layout is picked for the whole list by the value given to setStatus, not by each item.
 * onCreateHolder builds the holder for that layout, and each holder finds its views once in its
 * constructor. Its setData casts the item and hands it to bindData, which sets text and visibility
 * on nearly every view on each bind. Taps on action buttons and the phone number go to the shared
 * OrderActionListener with the row's adapter position, while other row taps go to the listener
 * returned by getOnItemClickListener. setStatus only stores the value, so the caller has to
 * refresh the list afterwards for rows to change layout.
 */
package com.jd.mrd.jdhelp.netdot.jdnetdot.function.bill.adapter;

import android.content.Context;
import android.graphics.Color;
import android.graphics.Paint;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.jd.mrd.jdhelp.base.BaseRecyclerAdapter;
import com.jd.mrd.jdhelp.base.BaseViewHolder;
import com.jd.mrd.jdhelp.base.util.PhoneFormatUtils;
import com.jd.mrd.jdhelp.installandrepair.request.MobileNumberCipher;
import com.jd.mrd.jdhelp.netdot.jdnetdot.R;
import com.jd.mrd.jdhelp.netdot.jdnetdot.bean.NetDotBillInfoResponseDto;
import com.jd.mrd.jdhelp.netdot.jdnetdot.helper.BillActionType;
import com.jd.mrd.jdhelp.netdot.jdnetdot.helper.CallCustomerHelper;

/**
 * Each list item is a NetDotBillInfoResponseDto. The holders below are inner, non-static classes,
 * so they reach this adapter's listener through getActionListener at the moment of each tap.
 */
public class NetDotBillListAdapter extends BaseRecyclerAdapter<NetDotBillInfoResponseDto> {

    /**
     * These are the view type ids of the four layouts. They carry the same numbers as the status
     * values 0 to 3, so getItemViewType maps status to type one for one. They are not static, but
     * they are final fields with constant initializers, which is what lets onCreateHolder use them
     * as switch case labels.
     */
    private final int TYPE_APPOINT = 0;
    private final int TYPE_DISPATCH = 1;
    private final int TYPE_FEEDBACK = 2;
    private final int TYPE_COMPLETE = 3;

    /**
     * This is a list-wide mode that decides the layout of every row at once. It starts at 0, so
     * the appoint layout is used until setStatus is called with another value.
     */
    private int status;

    /**
     * This listener receives the per-row button actions. It may stay null, and then every holder
     * ignores those taps instead of calling into it.
     */
    private OrderActionListener actionListener;

    /**
     * Only the context is passed on. The status stays 0 and the listener stays null until their
     * setters are called.
     */
    public NetDotBillListAdapter(Context context) {
        super(context);
    }


    /**
     * This only stores the mode. Nothing here asks the list to redraw, so rows already on screen
     * keep their old layout until the caller notifies the adapter of a change.
     */
    public void setStatus(int status) {
        this.status = status;
    }

    /**
     * The position is ignored, so every row in the list gets the same type. Any status outside 0
     * to 3 falls back to the appoint layout, so a status of 7 or -1 draws the same rows as status
     * 0.
     */
    @Override
    public int getItemViewType(int position) {
        switch (status) {
            case 0:
                return TYPE_APPOINT;
            case 1:
                return TYPE_DISPATCH;
            case 2:
                return TYPE_FEEDBACK;
            case 3:
                return TYPE_COMPLETE;
        }
        return TYPE_APPOINT;
    }

    /**
     * Each view type is paired with its holder class and item layout. The null return at the end
     * is not reached for types produced by getItemViewType, because that method only returns the
     * four constants handled here.
     */
    @Override
    public BaseViewHolder onCreateHolder(ViewGroup parent, int viewType) {
        switch (viewType) {
            case TYPE_APPOINT:
                return new PendingAppointHolder(parent, R.layout.item_netdot_bill_pending_appoint);
            case TYPE_DISPATCH:
                return new PendingDispatchHolder(parent, R.layout.item_netdot_bill_pending_dispatch);
            case TYPE_FEEDBACK:
                return new PendingFeedbackHolder(parent, R.layout.item_netdot_bill_pending_feedback);
            case TYPE_COMPLETE:
                return new PendingCompleteHolder(parent, R.layout.item_netdot_bill_pending_complete);
        }
        return null;
    }

    /**
     * The holders call this on every tap instead of keeping a copy from when they were built. A
     * listener set or replaced after rows exist therefore takes effect on the next tap, without
     * rebinding.
     */
    public OrderActionListener getActionListener() {
        return actionListener;
    }

    public void setActionListener(OrderActionListener actionListener) {
        this.actionListener = actionListener;
    }

    /**
     * These are the callbacks for row actions. Each gets the whole row view, not the tapped
     * button, plus the adapter position at tap time, which the receiver can use to look the item
     * up. All four layouts raise onPhoneCall, and only the feedback layout raises onRemindOrder
     * and onChangeDispatch. Appoint and dispatch raise onDispatchWork, appoint and feedback raise
     * onReserve, and dispatch and feedback raise onChangeReservation. Every layout except complete
     * raises onCancelService.
     */
    public interface OrderActionListener {
        public void onReserve(View view, int position);

        public void onChangeReservation(View view, int position);

        public void onCancelService(View view, int position);

        public void onChangeDispatch(View view, int position);

        public void onDispatchWork(View view, int position);

        public void onRemindOrder(View view, int position);

        public void onPhoneCall(View view, int position);
    }

    /**
     * This is the row for status 0, TYPE_APPOINT. Besides the shared bill details it offers
     * reservation, dispatch-work and cancel-service buttons. Each button is hidden when the bill's
     * buttonDisabled list names its action.
     */
    class PendingAppointHolder extends BaseViewHolder {
        private View lineView;
        private TextView orderNoView;
        private TextView expectedTimeView;
        private ImageView phoneCallIcon;
        private LinearLayout orderInfoLayout;
        private TextView reservationButton;
        private TextView dispatchWorkButton;
        private TextView billTypeView;
        private LinearLayout detailInfoLayout;
        private LinearLayout deliveryTimeLayout;
        private TextView billNoView;
        private TextView reservationTimeView;
        private TextView deliveryTimeView;
        private TextView productSkuNameView;
        private TextView brandNameView;
        private TextView servicePlusView;
        private TextView fastView;
        private TextView freeInstallView;
        private TextView payTypeView;
        private TextView customerNameView;
        private TextView customerMobileView;
        private TextView customerAddressView;
        //取消服务
        private TextView cancelServiceButton;
        // 催单
        private TextView remindCountView;

        /**
         * Each view is looked up once here, so binds don't search the view tree again. The
         * separator line, phone icon, order header and detail block use the same id names in all
         * four layouts, while the other ids carry a per-layout prefix.
         */
        public PendingAppointHolder(ViewGroup parent, int layoutRes) {
            super(parent, layoutRes);

            lineView = (View) itemView.findViewById(R.id.v_not_thesame_order_line);
            orderNoView = (TextView) itemView.findViewById(R.id.item_bill_pending_appoint_orderNo_tv);
            expectedTimeView = (TextView) itemView.findViewById(R.id.item_bill_pending_appoint_expectedtime_tv);
            phoneCallIcon = (ImageView) itemView.findViewById(R.id.phone_call_iv);
            orderInfoLayout = (LinearLayout) itemView.findViewById(R.id.order_info_lv);
            reservationButton = (TextView) itemView.findViewById(R.id.item_bill_pending_appoint_reservation_tv);
            dispatchWorkButton = (TextView) itemView.findViewById(R.id.item_bill_pending_appoint_dispatch_work_tv);
            billTypeView = (TextView) itemView.findViewById(R.id.item_bill_pending_appoint_billType_tv);
            detailInfoLayout = (LinearLayout) itemView.findViewById(R.id.bill_detail_info_lv);
            deliveryTimeLayout = (LinearLayout) itemView.findViewById(R.id.item_bill_pending_appoint_deliveryTime_lv);
            billNoView = (TextView) itemView.findViewById(R.id.item_bill_pending_appoint_billNo_tv);
            reservationTimeView = (TextView) itemView.findViewById(R.id.item_bill_pending_appoint_reservationTime_tv);
            deliveryTimeView = (TextView) itemView.findViewById(R.id.item_bill_pending_appoint_deliveryTime_tv);
            productSkuNameView = (TextView) itemView.findViewById(R.id.item_bill_pending_appoint_productSkuName_tv);
            brandNameView = (TextView) itemView.findViewById(R.id.item_bill_pending_appoint_brandName_tv);
            servicePlusView = (TextView) itemView.findViewById(R.id.item_bill_pending_appoint_isServicePlus_tv);
            fastView = (TextView) itemView.findViewById(R.id.item_bill_pending_appoint_isFast_tv);
            freeInstallView = (TextView) itemView.findViewById(R.id.item_bill_pending_appoint_isFreeInstall_tv);
            // The pay-type view is fetched through the base holder's getView, while every other
            // view uses itemView.findViewById directly.
            payTypeView=(TextView) getView(R.id.item_bill_pending_appoint_payType_tv);
            customerNameView = (TextView) itemView.findViewById(R.id.item_bill_pending_appoint_customerName_tv);
            customerMobileView = (TextView) itemView.findViewById(R.id.item_bill_pending_appoint_customerMobile_tv);
            customerAddressView = (TextView) itemView.findViewById(R.id.item_bill_pending_appoint_customerAddress_tv);
            cancelServiceButton = (TextView) itemView.findViewById(R.id.item_bill_pending_appoint_cancelService_tv);
            remindCountView = (TextView) itemView.findViewById(R.id.item_bill_pending_appoint_remindCount_tv);

            // The holder is its own click listener for the mobile text, the phone icon, the three
            // buttons and the whole row. onClick tells these apart by comparing view references.
            // The remind-count badge gets no listener here.
            customerMobileView.setOnClickListener(this);
            phoneCallIcon.setOnClickListener(this);
            reservationButton.setOnClickListener(this);
            dispatchWorkButton.setOnClickListener(this);
            cancelServiceButton.setOnClickListener(this);
            itemView.setOnClickListener(this);
        }

        /**
         * Binds one bill into the views of this reused row. A null item returns at once and leaves
         * whatever the previous bind put here. Button visibility is decided first, then colours,
         * header, times, badges and last the customer fields. Because the decryption step comes
         * last, a failure there cannot stop the earlier steps.
         */
        public void bindData(NetDotBillInfoResponseDto netDotBillInfo) {
            if (null != netDotBillInfo) {

                // 操作权限控制
                String buttonDisabled = netDotBillInfo.getButtonDisabled();
                // buttonDisabled is a comma-separated list of action ids whose buttons are to be
                // hidden. A null or empty value becomes "", which contains no ",id," pattern, so
                // all three buttons show. The "" also keeps the contains calls below from running
                // on null.
                if (TextUtils.isEmpty(buttonDisabled)) {
                    buttonDisabled = "";
                }
                // Wrapping the list in commas makes each check match whole entries only. For a
                // list "12,3", the wrapped ",12,3," contains ",3," but not ",2,", so the 2 inside
                // 12 is not taken for an action 2. Entries must have no spaces around the commas,
                // or their pattern is not found.
                if (!TextUtils.isEmpty(buttonDisabled)) {
                    buttonDisabled = "," + buttonDisabled + ",";
                }
                // 派工按钮操作权限
                dispatchWorkButton.setVisibility(buttonDisabled.contains("," + BillActionType.ASSIGN_ACTION + ",") ? View.GONE : View.VISIBLE);
                // 取消服务按钮操作权限
                cancelServiceButton.setVisibility((buttonDisabled.contains("," + BillActionType.CANCEL_ACTION + ",") ? View.GONE : View.VISIBLE));
                // 预约按钮操作权限
                reservationButton.setVisibility((buttonDisabled.contains("," + BillActionType.RESERVE_ACTION + ",") ? View.GONE : View.VISIBLE));

                // billType picks the colour of the bill number and bill type label, and 0, 1 and 2
                // each get their own colour. Any other value leaves both colours as the last bind
                // set them. The feedback and complete rows differ here: they use the third colour
                // as their default.
                switch (netDotBillInfo.getBillType()) {
                    case 0:
                        billNoView.setTextColor(Color.parseColor("#F0250F"));
                        billTypeView.setTextColor(Color.parseColor("#F0250F"));
                        break;
                    case 1:
                        billNoView.setTextColor(Color.parseColor("#F0740F"));
                        billTypeView.setTextColor(Color.parseColor("#F0740F"));
                        break;
                    case 2:
                        billNoView.setTextColor(Color.parseColor("#404040"));
                        billTypeView.setTextColor(Color.parseColor("#404040"));
                        break;
                    default:
                        break;
                }
                // A showOrderflag of 1 hides the order header and gives the detail block the other
                // background drawable. Any other value shows the header with the regular
                // background. Both branches show the separator line, which the next step may hide.
                if(netDotBillInfo.getShowOrderflag() ==1 ){
                    orderInfoLayout.setVisibility(View.GONE);
                    lineView.setVisibility(View.VISIBLE);
                    detailInfoLayout.setBackgroundResource(R.drawable.netdot_listitem_bill_info_the_same_bg);
                }else {
                    orderInfoLayout.setVisibility(View.VISIBLE);
                    lineView.setVisibility(View.VISIBLE);
                    detailInfoLayout.setBackgroundResource(R.drawable.netdot_listitem_bill_info_bg);

                }
                // This runs after the branch above, so the first row never shows the separator
                // line, whatever its flag. The position is read when the row is bound, not when a
                // tap happens.
                if (getAdapterPosition() == 0) {
                    lineView.setVisibility(View.GONE);
                }
                // The header and bill labels are filled on every bind, even when the header is
                // hidden. They are then already correct if a later bind of this holder shows the
                // header again.
                orderNoView.setText("订单号：" + netDotBillInfo.getOrderId());
                billTypeView.setText(netDotBillInfo.getStandardBillTypeName());
                billNoView.setText(netDotBillInfo.getBillNo());
                // 预约时间
                if (!TextUtils.isEmpty(netDotBillInfo.getReservationDate())) {
                    reservationTimeView.setVisibility(View.VISIBLE);
                    if (!TextUtils.isEmpty(netDotBillInfo.getReservationPeriod())) {
                        reservationTimeView.setText(netDotBillInfo.getReservationDate() + " " + netDotBillInfo.getReservationPeriod());
                    } else {
                        reservationTimeView.setText(netDotBillInfo.getReservationDate());
                    }
                } else {
                    reservationTimeView.setVisibility(View.GONE);
                }
                //预约送达时间
                if (!TextUtils.isEmpty(netDotBillInfo.getExpectDate())) {
                    if (!TextUtils.isEmpty(netDotBillInfo.getExpectPeriod())) {
                        expectedTimeView.setText(netDotBillInfo.getExpectDate() + " " + netDotBillInfo.getExpectPeriod());
                    } else {
                        expectedTimeView.setText(netDotBillInfo.getExpectDate());
                    }
                } else {
                    expectedTimeView.setText("");
                }


                // The delivery row has three outcomes. A deliveryStatus of 1 shows the 已妥投 text,
                // with the delivery time in brackets when present. Any other status shows the 未妥投
                // text with the estimate, so an estimate E gives "未妥投(预计E)", and only when an
                // estimate exists. Without an estimate the whole delivery row is hidden.
                if (netDotBillInfo.getDeliveryStatus() == 1) {
                    deliveryTimeLayout.setVisibility(View.VISIBLE);
                    if (!TextUtils.isEmpty(netDotBillInfo.getDeliveryTime())) {
                        deliveryTimeView.setText("已妥投(" + netDotBillInfo.getDeliveryTime() + ")");
                    } else {
                        deliveryTimeView.setText("已妥投");
                    }
                } else {
                    if(!TextUtils.isEmpty(netDotBillInfo.getEstDeliveryTime())) {
                        deliveryTimeLayout.setVisibility(View.VISIBLE);
                        deliveryTimeView.setText("未妥投" + "(预计" + netDotBillInfo.getEstDeliveryTime() + ")");
                    }else{
                        deliveryTimeLayout.setVisibility(View.GONE);
                    }
                }
                // A standardBillType of 4 shows the SKU name, and every other type shows the
                // product category name. Either value goes through CallCustomerHelper.maskPhone
                // before display, as the customer name does further down.
                if (netDotBillInfo.getStandardBillType() == 4) {
                    productSkuNameView.setText(CallCustomerHelper.maskPhone(netDotBillInfo.getProductSkuName()));
                } else {
                    productSkuNameView.setText(CallCustomerHelper.maskPhone(netDotBillInfo.getProductCategoryName()));

                }
                // The brand goes through the bracket variant of the masking helper, not maskPhone.
                brandNameView.setText(CallCustomerHelper.maskPhoneInBrackets(netDotBillInfo.getProductBrandName()));
                // Each of these flag badges shows only when its flag equals exactly 1. Any other
                // value, 0 or negative included, hides the badge.
                if (netDotBillInfo.getIsServicePlus() == 1) {
                    servicePlusView.setVisibility(View.VISIBLE);
                } else {
                    servicePlusView.setVisibility(View.GONE);
                }
                if (netDotBillInfo.getIsFast() == 1) {
                    fastView.setVisibility(View.VISIBLE);
                } else {
                    fastView.setVisibility(View.GONE);
                }
                // The remind badge works differently from the flag badges: any count above zero
                // shows it, so counts of 1 and 5 look the same.
                if (netDotBillInfo.getRemindCount() > 0) {
                    remindCountView.setVisibility(View.VISIBLE);
                } else {
                    remindCountView.setVisibility(View.GONE);
                }

                if (netDotBillInfo.getIsFreeInstall() == 1) {
                    freeInstallView.setVisibility(View.VISIBLE);
                } else {
                    freeInstallView.setVisibility(View.GONE);
                }
                // The pay-type label shows for payType 1 or 3 and is hidden for every other value.
                if(netDotBillInfo.getPayType() ==3 ||  netDotBillInfo.getPayType() ==1){
                    payTypeView.setVisibility(View.VISIBLE);
                }else{
                    payTypeView.setVisibility(View.GONE);
                }
                // The masked name gets the "[更]" suffix only when isScheduled is exactly 1.
                String customerName = CallCustomerHelper.maskPhone(netDotBillInfo.getCustomerName());
                if (netDotBillInfo.getIsScheduled() == 1) {
                    customerNameView.setText(customerName + "[更]");
                } else {
                    customerNameView.setText(customerName);
                }
                // Mobile and address share one try block. If decrypting or formatting the mobile
                // throws, the address is not set either. Both views are then cleared, and the
                // exception is only printed.
                try {
                    customerMobileView.setText(PhoneFormatUtils.format(MobileNumberCipher.decrypt(netDotBillInfo.getCustomerMobile())));
                    customerAddressView.setText(MobileNumberCipher.decrypt(netDotBillInfo.getCustomerAddress()));
                } catch (Exception e) {
                    e.printStackTrace();
                    customerMobileView.setText("");
                    customerAddressView.setText("");
                }

            }
        }

        /**
         * This overrides the base holder's setData: the item is cast to the bill DTO and bound. A
         * null passes the cast and bindData ignores it. An object of another type throws
         * ClassCastException here.
         */
        @Override
        public void setData(Object obj) {
            bindData((NetDotBillInfoResponseDto) obj);
        }

        /**
         * A position of -1, RecyclerView.NO_POSITION, means the row has no current place in the
         * adapter, so the tap is dropped. The mobile text and the phone icon both mean a call, and
         * each button maps to its own callback. Anything else, which here can only be the row
         * itself, becomes an item click. A tap is ignored while the matching listener is null.
         */
        @Override
        public void onClick(View v) {
            if (getAdapterPosition() > -1) {
                if (v == customerMobileView || v == phoneCallIcon) {
                    if (getActionListener() != null) {
                        getActionListener().onPhoneCall(itemView, getAdapterPosition());
                    }
                } else if (v == reservationButton) {
                    if (getActionListener() != null) {
                        getActionListener().onReserve(itemView, getAdapterPosition());
                    }
                } else if (v == dispatchWorkButton) {
                    if (getActionListener() != null) {
                        getActionListener().onDispatchWork(itemView, getAdapterPosition());
                    }
                } else if (v == cancelServiceButton) {
                    if (getActionListener() != null) {
                        getActionListener().onCancelService(itemView, getAdapterPosition());
                    }
                } else {
                    if (getOnItemClickListener() != null) {
                        getOnItemClickListener().onItemClick(itemView, getAdapterPosition());
                    }
                }
            }
        }
    }

    /**
     * This is the row for status 1, TYPE_DISPATCH. It shows the same bill details as the appoint
     * row, but its actions are dispatch work, change reservation and cancel service. It has no
     * reservation button.
     */
    class PendingDispatchHolder extends BaseViewHolder {
        private View lineView;
        private TextView orderNoView;
        private TextView expectedTimeView;
        private ImageView phoneCallIcon;
        private LinearLayout orderInfoLayout;
        private TextView dispatchWorkButton;
        private TextView billTypeView;
        private LinearLayout detailInfoLayout;
        private TextView brandNameView;
        private LinearLayout deliveryTimeLayout;
        private TextView billNoView;
        private TextView reservationTimeView;
        private TextView deliveryTimeView;
        private TextView productSkuNameView;
        private TextView servicePlusView;
        private TextView fastView;
        private TextView freeInstallView;
        private TextView payTypeView;
        private TextView customerNameView;
        private TextView customerMobileView;
        private TextView customerAddressView;
        private TextView changeReservationButton;
        //取消服务
        private TextView cancelServiceButton;
        // 催单
        private TextView remindCountView;

        /**
         * Lookup and click wiring follow the appoint row, using this layout's ids. The
         * change-reservation button takes the reservation button's place as a click source.
         */
        public PendingDispatchHolder(ViewGroup parent, int layoutRes) {
            super(parent, layoutRes);

            lineView = (View) itemView.findViewById(R.id.v_not_thesame_order_line);
            orderNoView = (TextView) itemView.findViewById(R.id.item_bill_pending_dispatch_orderNo_tv);
            expectedTimeView = (TextView) itemView.findViewById(R.id.item_bill_pending_dispatch_expectedtime_tv);
            phoneCallIcon = (ImageView) itemView.findViewById(R.id.phone_call_iv);
            orderInfoLayout = (LinearLayout) itemView.findViewById(R.id.order_info_lv);
            billTypeView = (TextView) itemView.findViewById(R.id.item_bill_pending_dispatch_billType_tv);
            detailInfoLayout = (LinearLayout) itemView.findViewById(R.id.bill_detail_info_lv);
            dispatchWorkButton = (TextView) itemView.findViewById(R.id.item_bill_pending_dispatch_dispatch_work_tv);
            brandNameView = (TextView) itemView.findViewById(R.id.item_bill_pending_dispatch_brandName_tv);
            deliveryTimeLayout = (LinearLayout) itemView.findViewById(R.id.item_bill_pending_dispatch_deliveryTime_lv);
            billNoView = (TextView) itemView.findViewById(R.id.item_bill_pending_dispatch_billNo_tv);
            reservationTimeView = (TextView) itemView.findViewById(R.id.item_bill_pending_dispatch_reservationTime_tv);
            deliveryTimeView = (TextView) itemView.findViewById(R.id.item_bill_pending_dispatch_deliveryTime_tv);
            productSkuNameView = (TextView) itemView.findViewById(R.id.item_bill_pending_dispatch_productSkuName_tv);
            servicePlusView = (TextView) itemView.findViewById(R.id.item_bill_pending_dispatch_isServicePlus_tv);
            fastView = (TextView) itemView.findViewById(R.id.item_bill_pending_dispatch_isFast_tv);
            freeInstallView = (TextView) itemView.findViewById(R.id.item_bill_pending_dispatch_isFreeInstall_tv);
            payTypeView = (TextView) getView(R.id.item_bill_pending_dispatch_payType_tv);
            customerNameView = (TextView) itemView.findViewById(R.id.item_bill_pending_dispatch_customerName_tv);
            customerMobileView = (TextView) itemView.findViewById(R.id.item_bill_pending_dispatch_customerMobile_tv);
            customerAddressView = (TextView) itemView.findViewById(R.id.item_bill_pending_dispatch_customerAddress_tv);
            changeReservationButton = (TextView) itemView.findViewById(R.id.item_bill_pending_dispatch_changeReservation_tv);
            cancelServiceButton = (TextView) itemView.findViewById(R.id.item_bill_pending_dispatch_cancelService_tv);
            remindCountView = (TextView) itemView.findViewById(R.id.item_bill_pending_dispatch_remindCount_tv);

            customerMobileView.setOnClickListener(this);
            phoneCallIcon.setOnClickListener(this);
            dispatchWorkButton.setOnClickListener(this);
            changeReservationButton.setOnClickListener(this);
            cancelServiceButton.setOnClickListener(this);
            itemView.setOnClickListener(this);

        }

        /**
         * Binding follows the appoint row, including the early return on a null item. The
         * comma-wrapped buttonDisabled list is checked here against the change-reservation, cancel
         * and assign actions.
         */
        public void bindData(NetDotBillInfoResponseDto netDotBillInfo) {
            if (null != netDotBillInfo) {

                // 操作权限控制
                String buttonDisabled = netDotBillInfo.getButtonDisabled();
                if (TextUtils.isEmpty(buttonDisabled)) {
                    buttonDisabled = "";
                }
                if (!TextUtils.isEmpty(buttonDisabled)) {
                    buttonDisabled = "," + buttonDisabled + ",";
                }
                // 改约按钮操作权限
                changeReservationButton.setVisibility(buttonDisabled.contains("," + BillActionType.CHANGE_RESERVE_ACTION + ",") ? View.GONE : View.VISIBLE);
                // 取消服务按钮操作权限
                cancelServiceButton.setVisibility((buttonDisabled.contains("," + BillActionType.CANCEL_ACTION + ",") ? View.GONE : View.VISIBLE));
                // 派工按钮操作权限
                dispatchWorkButton.setVisibility((buttonDisabled.contains("," + BillActionType.ASSIGN_ACTION + ",") ? View.GONE : View.VISIBLE));

                // Colours follow the same three cases as the appoint row. A billType outside 0 to
                // 2 keeps the colour from the previous bind.
                switch (netDotBillInfo.getBillType()) {
                    case 0:
                        billNoView.setTextColor(Color.parseColor("#F0250F"));
                        billTypeView.setTextColor(Color.parseColor("#F0250F"));
                        break;
                    case 1:
                        billNoView.setTextColor(Color.parseColor("#F0740F"));
                        billTypeView.setTextColor(Color.parseColor("#F0740F"));
                        break;
                    case 2:
                        billNoView.setTextColor(Color.parseColor("#404040"));
                        billTypeView.setTextColor(Color.parseColor("#404040"));
                        break;
                    default:
                        break;
                }
                // A flag of 1 hides the order header and switches the detail background. Position
                // 0 then hides the separator, as in the other rows.
                if(netDotBillInfo.getShowOrderflag() ==1){
                    orderInfoLayout.setVisibility(View.GONE);
                    lineView.setVisibility(View.VISIBLE);
                    detailInfoLayout.setBackgroundResource(R.drawable.netdot_listitem_bill_info_the_same_bg);
                }else {
                    orderInfoLayout.setVisibility(View.VISIBLE);
                    lineView.setVisibility(View.VISIBLE);
                    detailInfoLayout.setBackgroundResource(R.drawable.netdot_listitem_bill_info_bg);

                }
                if (getAdapterPosition() == 0) {
                    lineView.setVisibility(View.GONE);
                }
                orderNoView.setText("订单号：" + netDotBillInfo.getOrderId());
                billTypeView.setText(netDotBillInfo.getStandardBillTypeName());
                billNoView.setText(netDotBillInfo.getBillNo());
                // 预约时间
                if (!TextUtils.isEmpty(netDotBillInfo.getReservationDate())) {
                    reservationTimeView.setVisibility(View.VISIBLE);
                    if (!TextUtils.isEmpty(netDotBillInfo.getReservationPeriod())) {
                        reservationTimeView.setText(netDotBillInfo.getReservationDate() + " " + netDotBillInfo.getReservationPeriod());
                    } else {
                        reservationTimeView.setText(netDotBillInfo.getReservationDate());
                    }
                } else {
                    reservationTimeView.setVisibility(View.GONE);
                }
                //预约送达时间
                if (!TextUtils.isEmpty(netDotBillInfo.getExpectDate())) {
                    if (!TextUtils.isEmpty(netDotBillInfo.getExpectPeriod())) {
                        expectedTimeView.setText(netDotBillInfo.getExpectDate() + " " + netDotBillInfo.getExpectPeriod());
                    } else {
                        expectedTimeView.setText(netDotBillInfo.getExpectDate());
                    }
                } else {
                    expectedTimeView.setText("");
                }


                // The delivery text follows the same three-way rule as the appoint row: delivered
                // with an optional time, an estimate when present, and otherwise the delivery row
                // is hidden.
                if (netDotBillInfo.getDeliveryStatus() == 1) {
                    deliveryTimeLayout.setVisibility(View.VISIBLE);
                    if (!TextUtils.isEmpty(netDotBillInfo.getDeliveryTime())) {
                        deliveryTimeView.setText("已妥投(" + netDotBillInfo.getDeliveryTime() + ")");
                    } else {
                        deliveryTimeView.setText("已妥投");
                    }
                } else {
                    if(!TextUtils.isEmpty(netDotBillInfo.getEstDeliveryTime())) {
                        deliveryTimeLayout.setVisibility(View.VISIBLE);
                        deliveryTimeView.setText("未妥投" + "(预计" + netDotBillInfo.getEstDeliveryTime() + ")");
                    }else{
                        deliveryTimeLayout.setVisibility(View.GONE);
                    }
                }
                // The brand is set before the product name here. Each reads only its own field, so
                // this order has no effect on the result.
                brandNameView.setText(CallCustomerHelper.maskPhoneInBrackets(netDotBillInfo.getProductBrandName()));
                if (netDotBillInfo.getStandardBillType() == 4) {
                    productSkuNameView.setText(CallCustomerHelper.maskPhone(netDotBillInfo.getProductSkuName()));
                } else {
                    productSkuNameView.setText(CallCustomerHelper.maskPhone(netDotBillInfo.getProductCategoryName()));
                }
                if (netDotBillInfo.getIsServicePlus() == 1) {
                    servicePlusView.setVisibility(View.VISIBLE);
                } else {
                    servicePlusView.setVisibility(View.GONE);
                }
                if (netDotBillInfo.getIsFast() == 1) {
                    fastView.setVisibility(View.VISIBLE);
                } else {
                    fastView.setVisibility(View.GONE);
                }
                // As in the appoint row, any remind count above zero shows the badge, while the
                // neighbouring flags need exactly 1.
                if (netDotBillInfo.getRemindCount() > 0) {
                    remindCountView.setVisibility(View.VISIBLE);
                } else {
                    remindCountView.setVisibility(View.GONE);
                }

                if (netDotBillInfo.getIsFreeInstall() == 1) {
                    freeInstallView.setVisibility(View.VISIBLE);
                } else {
                    freeInstallView.setVisibility(View.GONE);
                }

                // The pay-type rule is the same as in the appoint row: values 1 and 3 show the
                // label, and everything else hides it.
                if(netDotBillInfo.getPayType() ==3 ||  netDotBillInfo.getPayType() ==1){
                    payTypeView.setVisibility(View.VISIBLE);
                }else{
                    payTypeView.setVisibility(View.GONE);
                }
                String customerName = CallCustomerHelper.maskPhone(netDotBillInfo.getCustomerName());
                if (netDotBillInfo.getIsScheduled() == 1) {
                    customerNameView.setText(customerName + "[更]");
                } else {
                    customerNameView.setText(customerName);
                }
                // As in the other holders, a failure on the mobile skips the address too. Both
                // views are then cleared, and the exception is only printed.
                try {
                    customerMobileView.setText(PhoneFormatUtils.format(MobileNumberCipher.decrypt(netDotBillInfo.getCustomerMobile())));
                    customerAddressView.setText(MobileNumberCipher.decrypt(netDotBillInfo.getCustomerAddress()));
                } catch (Exception e) {
                    e.printStackTrace();
                    customerMobileView.setText("");
                    customerAddressView.setText("");
                }

            }
        }

        @Override
        public void setData(Object obj) {
            bindData((NetDotBillInfoResponseDto) obj);
        }

        /**
         * Routing matches the appoint row, with dispatch work, change reservation and cancel
         * service as the button callbacks. A tap at NO_POSITION is dropped before any listener is
         * consulted.
         */
        @Override
        public void onClick(View v) {
            if (getAdapterPosition() > -1) {
                if (v == customerMobileView || v == phoneCallIcon) {
                    if (getActionListener() != null) {
                        getActionListener().onPhoneCall(itemView, getAdapterPosition());
                    }
                } else if (v == dispatchWorkButton) {
                    if (getActionListener() != null) {
                        getActionListener().onDispatchWork(itemView, getAdapterPosition());
                    }
                } else if (v == changeReservationButton) {
                    if (getActionListener() != null) {
                        getActionListener().onChangeReservation(itemView, getAdapterPosition());
                    }
                } else if (v == cancelServiceButton) {
                    if (getActionListener() != null) {
                        getActionListener().onCancelService(itemView, getAdapterPosition());
                    }
                } else {
                    if (getOnItemClickListener() != null) {
                        getOnItemClickListener().onItemClick(itemView, getAdapterPosition());
                    }
                }
            }
        }
    }

    /**
     * This is the row for status 2, TYPE_FEEDBACK. It adds engineer names and a finished marker,
     * and it has the largest set of actions: remind order, change dispatch, reserve, cancel
     * service and change reservation.
     */
    class PendingFeedbackHolder extends BaseViewHolder {
        private TextView orderNoView;
        private View lineView;
        private TextView expectedTimeView;
        private TextView remindOrderButton;
        private TextView changeDispatchButton;
        private TextView reserveButton;
        private TextView cancelServiceButton;
        private ImageView phoneCallIcon;
        private LinearLayout orderInfoLayout;
        private TextView billTypeView;
        private TextView firstMasterView;
        private TextView secondMasterView;
        private LinearLayout deliveryTimeLayout;
        private LinearLayout detailInfoLayout;
        private TextView billNoView;
        private TextView reservationTimeView;
        private TextView deliveryTimeView;
        private TextView productSkuNameView;
        private TextView brandNameView;
        private TextView servicePlusView;
        private TextView fastView;
        private TextView freeInstallView;
        private TextView payTypeView;
        private TextView customerNameView;
        private TextView customerMobileView;
        private TextView customerAddressView;
        private TextView changeReservationButton;
        // 催单
        private TextView remindCountView; //催单标签
        private TextView finishedView; //已完成
        /**
         * This container is hidden as a whole when isFinish is 1. bindData always sets it to the
         * opposite state of finishedView.
         */
        private LinearLayout operationLayout;

        /**
         * Views are looked up as in the other rows, except that the detail block comes through
         * getView. Eight views send taps to this holder: the mobile text, the phone icon, five
         * action buttons and the row itself.
         */
        public PendingFeedbackHolder(ViewGroup parent, int layoutRes) {
            super(parent, layoutRes);

            orderNoView = (TextView) itemView.findViewById(R.id.item_bill_pending_feedback_orderNo_tv);
            lineView = itemView.findViewById(R.id.v_not_thesame_order_line);
            expectedTimeView = (TextView) itemView.findViewById(R.id.item_bill_pending_feedback_expectedtime_tv);
            remindOrderButton = (TextView) itemView.findViewById(R.id.item_bill_pending_feedback_remindOrder_tv);
            changeDispatchButton = (TextView) itemView.findViewById(R.id.item_bill_pending_feedback_changeDispatch_tv);
            reserveButton = (TextView) itemView.findViewById(R.id.item_bill_pending_feedback_reserve_tv);
            cancelServiceButton = (TextView) itemView.findViewById(R.id.item_bill_pending_feedback_cancelService_tv);
            phoneCallIcon = (ImageView) itemView.findViewById(R.id.phone_call_iv);
            orderInfoLayout = (LinearLayout) itemView.findViewById(R.id.order_info_lv);
            billTypeView = (TextView) itemView.findViewById(R.id.item_bill_pending_feedback_billType_tv);
            firstMasterView = (TextView) itemView.findViewById(R.id.item_bill_pending_feedback_firstMaster_name);
            secondMasterView = (TextView) itemView.findViewById(R.id.item_bill_pending_feedback_secondMaster_name);
            deliveryTimeLayout = (LinearLayout) itemView.findViewById(R.id.item_bill_pending_feedback_deliveryTime_lv);
            detailInfoLayout = (LinearLayout) getView(R.id.bill_detail_info_lv);
            billNoView = (TextView) itemView.findViewById(R.id.item_bill_pending_feedback_billNo_tv);
            reservationTimeView = (TextView) itemView.findViewById(R.id.item_bill_pending_feedback_reservationTime_tv);
            deliveryTimeView = (TextView) itemView.findViewById(R.id.item_bill_pending_feedback_deliveryTime_tv);
            productSkuNameView = (TextView) itemView.findViewById(R.id.item_bill_pending_feedback_productSkuName_tv);
            brandNameView = (TextView) itemView.findViewById(R.id.item_bill_pending_feedback_brandName_tv);
            servicePlusView = (TextView) itemView.findViewById(R.id.item_bill_pending_feedback_isServicePlus_tv);
            fastView = (TextView) itemView.findViewById(R.id.item_bill_pending_feedback_isFast_tv);
            freeInstallView = (TextView) itemView.findViewById(R.id.item_bill_pending_feedback_isFreeInstall_tv);
            payTypeView = (TextView) getView(R.id.item_bill_pending_feedback_payType_tv);
            remindCountView = (TextView) itemView.findViewById(R.id.item_bill_pending_feedback_remindCount_tv);
            customerNameView = (TextView) itemView.findViewById(R.id.item_bill_pending_feedback_customerName_tv);
            customerMobileView = (TextView) itemView.findViewById(R.id.item_bill_pending_feedback_customerMobile_tv);
            customerAddressView = (TextView) itemView.findViewById(R.id.item_bill_pending_feedback_customerAddress_tv);
            changeReservationButton = (TextView) itemView.findViewById(R.id.item_bill_pending_feedback_changeReservation_tv);
            finishedView = (TextView) itemView.findViewById(R.id.item_bill_pending_feedback_isFinish);
            operationLayout = (LinearLayout) itemView.findViewById(R.id.layout_operation);

            customerMobileView.setOnClickListener(this);
            changeReservationButton.setOnClickListener(this);
            changeDispatchButton.setOnClickListener(this);
            remindOrderButton.setOnClickListener(this);
            reserveButton.setOnClickListener(this);
            cancelServiceButton.setOnClickListener(this);
            phoneCallIcon.setOnClickListener(this);
            itemView.setOnClickListener(this);
        }

        /**
         * Binding follows the other rows, with engineer names added in the middle and the finished
         * state at the end. The finished check sits outside the customer try block, so it still
         * applies when decryption fails.
         */
        public void bindData(NetDotBillInfoResponseDto netDotBillInfo) {
            if (null != netDotBillInfo) {

                // 操作权限控制
                String buttonDisabled = netDotBillInfo.getButtonDisabled();
                // buttonDisabled is normalised as in the other rows. The remind-order button has
                // no check below, and bindData never changes its visibility.
                if (TextUtils.isEmpty(buttonDisabled)) {
                    buttonDisabled = "";
                }
                if (!TextUtils.isEmpty(buttonDisabled)) {
                    buttonDisabled = "," + buttonDisabled + ",";
                }
                // 改约按钮操作权限
                changeReservationButton.setVisibility(buttonDisabled.contains("," + BillActionType.CHANGE_RESERVE_ACTION + ",") ? View.GONE : View.VISIBLE);
                // 改派按钮操作权限
                changeDispatchButton.setVisibility(buttonDisabled.contains("," + BillActionType.CHANGE_ASSIGN_ACTION + ",") ? View.GONE : View.VISIBLE);
                // 预约按钮操作权限
                reserveButton.setVisibility((buttonDisabled.contains("," + BillActionType.RESERVE_ACTION + ",") ? View.GONE : View.VISIBLE));
                // 取消服务按钮操作权限
                cancelServiceButton.setVisibility((buttonDisabled.contains("," + BillActionType.CANCEL_ACTION + ",") ? View.GONE : View.VISIBLE));

                // Here 0 and 1 get their own colours, and every other billType, 2 included, takes
                // the default colour. A recycled row therefore never keeps a colour from an
                // earlier bind.
                switch (netDotBillInfo.getBillType()) {
                    case 0:
                        billNoView.setTextColor(Color.parseColor("#F0250F"));
                        billTypeView.setTextColor(Color.parseColor("#F0250F"));
                        break;
                    case 1:
                        billNoView.setTextColor(Color.parseColor("#F0740F"));
                        billTypeView.setTextColor(Color.parseColor("#F0740F"));
                        break;
                    default:
                        billNoView.setTextColor(Color.parseColor("#404040"));
                        billTypeView.setTextColor(Color.parseColor("#404040"));
                }
                // The header and background follow the flag as in the other rows, and position 0
                // again hides the separator afterwards.
                if(netDotBillInfo.getShowOrderflag() ==1 ){
                    orderInfoLayout.setVisibility(View.GONE);
                    lineView.setVisibility(View.VISIBLE);
                    detailInfoLayout.setBackgroundResource(R.drawable.netdot_listitem_bill_info_the_same_bg);
                }else {
                    orderInfoLayout.setVisibility(View.VISIBLE);
                    lineView.setVisibility(View.VISIBLE);
                    detailInfoLayout.setBackgroundResource(R.drawable.netdot_listitem_bill_info_bg);

                }
                if (getAdapterPosition() == 0) {
                    lineView.setVisibility(View.GONE);
                }
                orderNoView.setText("订单号：" + netDotBillInfo.getOrderId());
                billTypeView.setText(netDotBillInfo.getStandardBillTypeName());
                billNoView.setText(netDotBillInfo.getBillNo());
                // 预约时间
                if (!TextUtils.isEmpty(netDotBillInfo.getReservationDate())) {
                    reservationTimeView.setVisibility(View.VISIBLE);
                    if (!TextUtils.isEmpty(netDotBillInfo.getReservationPeriod())) {
                        reservationTimeView.setText(netDotBillInfo.getReservationDate() + " " + netDotBillInfo.getReservationPeriod());
                    } else {
                        reservationTimeView.setText(netDotBillInfo.getReservationDate());
                    }
                } else {
                    reservationTimeView.setVisibility(View.GONE);
                }

                // Each engineer name is shown only when it is non-empty and is hidden otherwise.
                // The two are checked separately, so the second name can show while the first is
                // hidden.
                if (!TextUtils.isEmpty(netDotBillInfo.getFirstEngineerName())) {
                    firstMasterView.setVisibility(View.VISIBLE);
                    firstMasterView.setText(netDotBillInfo.getFirstEngineerName());
                } else {
                    firstMasterView.setVisibility(View.GONE);
                }

                if (!TextUtils.isEmpty(netDotBillInfo.getSecondEngineerName())) {
                    secondMasterView.setVisibility(View.VISIBLE);
                    secondMasterView.setText(netDotBillInfo.getSecondEngineerName());
                } else {
                    secondMasterView.setVisibility(View.GONE);
                }
                //预约送达时间
                if (!TextUtils.isEmpty(netDotBillInfo.getExpectDate())) {
                    if (!TextUtils.isEmpty(netDotBillInfo.getExpectPeriod())) {
                        expectedTimeView.setText(netDotBillInfo.getExpectDate() + " " + netDotBillInfo.getExpectPeriod());
                    } else {
                        expectedTimeView.setText(netDotBillInfo.getExpectDate());
                    }
                } else {
                    expectedTimeView.setText("");
                }


                // The delivery rules are the same as in the other rows. This copy builds the
                // delivered string from three pieces, but the resulting text is identical.
                if (netDotBillInfo.getDeliveryStatus() == 1) {
                    deliveryTimeLayout.setVisibility(View.VISIBLE);
                    if (!TextUtils.isEmpty(netDotBillInfo.getDeliveryTime())) {
                        deliveryTimeView.setText("已妥投" + "(" + netDotBillInfo.getDeliveryTime() + ")");
                    } else {
                        deliveryTimeView.setText("已妥投");
                    }
                } else {
                    if(!TextUtils.isEmpty(netDotBillInfo.getEstDeliveryTime())) {
                        deliveryTimeLayout.setVisibility(View.VISIBLE);
                        deliveryTimeView.setText("未妥投" + "(预计" + netDotBillInfo.getEstDeliveryTime() + ")");
                    }else{
                        deliveryTimeLayout.setVisibility(View.GONE);
                    }
                }
                // A standardBillType of 4 again picks the SKU name over the category name, and
                // both go through the masking helper.
                if (netDotBillInfo.getStandardBillType() == 4) {
                    productSkuNameView.setText(CallCustomerHelper.maskPhone(netDotBillInfo.getProductSkuName()));
                } else {
                    productSkuNameView.setText(CallCustomerHelper.maskPhone(netDotBillInfo.getProductCategoryName()));
                }
                brandNameView.setText(CallCustomerHelper.maskPhoneInBrackets(netDotBillInfo.getProductBrandName()));
                if (netDotBillInfo.getIsServicePlus() == 1) {
                    servicePlusView.setVisibility(View.VISIBLE);
                } else {
                    servicePlusView.setVisibility(View.GONE);
                }
                if (netDotBillInfo.getIsFast() == 1) {
                    fastView.setVisibility(View.VISIBLE);
                } else {
                    fastView.setVisibility(View.GONE);
                }
                if (netDotBillInfo.getRemindCount() > 0) {
                    remindCountView.setVisibility(View.VISIBLE);
                } else {
                    remindCountView.setVisibility(View.GONE);
                }

                if (netDotBillInfo.getIsFreeInstall() == 1) {
                    freeInstallView.setVisibility(View.VISIBLE);
                } else {
                    freeInstallView.setVisibility(View.GONE);
                }
                if(netDotBillInfo.getPayType() ==3 ||  netDotBillInfo.getPayType() ==1){
                    payTypeView.setVisibility(View.VISIBLE);
                }else{
                    payTypeView.setVisibility(View.GONE);
                }
                String customerName = CallCustomerHelper.maskPhone(netDotBillInfo.getCustomerName());
                if (netDotBillInfo.getIsScheduled() == 1) {
                    customerNameView.setText(customerName + "[更]");
                } else {
                    customerNameView.setText(customerName);
                }
                // A failure while decrypting or formatting the mobile skips the rest of this
                // block, including the underline and the address, and both views are cleared in
                // the catch.
                try {
                    customerMobileView.setText(PhoneFormatUtils.format(MobileNumberCipher.decrypt(netDotBillInfo.getCustomerMobile())));
                    // The underline is set only after the mobile text is set. Nothing in this
                    // class clears it, so once set it stays on this view for later binds,
                    // including binds where decryption fails.
                    customerMobileView.getPaint().setFlags(Paint.UNDERLINE_TEXT_FLAG);
                    customerAddressView.setText(MobileNumberCipher.decrypt(netDotBillInfo.getCustomerAddress()));
                } catch (Exception e) {
                    e.printStackTrace();
                    customerMobileView.setText("");
                    customerAddressView.setText("");
                }

                // isFinish is a boxed Integer and is checked for null before unboxing, so a
                // missing value does not throw. A null or any value other than 1 shows the
                // operation layout and hides the finished marker.
                if (netDotBillInfo.getIsFinish() != null && netDotBillInfo.getIsFinish().intValue() == 1) {
                    finishedView.setVisibility(View.VISIBLE);
                    operationLayout.setVisibility(View.GONE);
                } else {
                    finishedView.setVisibility(View.GONE);
                    operationLayout.setVisibility(View.VISIBLE);
                }
            }
        }

        /**
         * The same cast-and-bind entry point as the other rows. A null item reaches bindData and
         * is ignored there.
         */
        @Override
        public void setData(Object obj) {
            bindData((NetDotBillInfoResponseDto) obj);
        }

        /**
         * A call is raised for the mobile text or the phone icon. The five buttons go to change
         * reservation, change dispatch, remind order, cancel service and reserve, and any other
         * tap on the row becomes an item click. A tap at NO_POSITION is dropped.
         */
        @Override
        public void onClick(View v) {
            if (getAdapterPosition() > -1) {
                if (v == customerMobileView || v == phoneCallIcon) {
                    if (getActionListener() != null) {
                        getActionListener().onPhoneCall(itemView, getAdapterPosition());
                    }
                } else if (v == changeReservationButton) {
                    if (getActionListener() != null) {
                        getActionListener().onChangeReservation(itemView, getAdapterPosition());
                    }
                } else if (v == changeDispatchButton) {
                    if (getActionListener() != null) {
                        getActionListener().onChangeDispatch(itemView, getAdapterPosition());
                    }
                } else if (v == remindOrderButton) {
                    if (getActionListener() != null) {
                        getActionListener().onRemindOrder(itemView, getAdapterPosition());
                    }
                } else if (v == cancelServiceButton) {
                    if (getActionListener() != null) {
                        getActionListener().onCancelService(itemView, getAdapterPosition());
                    }
                } else if (v == reserveButton) {
                    if (getActionListener() != null) {
                        getActionListener().onReserve(itemView, getAdapterPosition());
                    }
                } else {
                    if (getOnItemClickListener() != null) {
                        getOnItemClickListener().onItemClick(itemView, getAdapterPosition());
                    }
                }
            }
        }
    }

    /**
     * This is the row for status 3, TYPE_COMPLETE. Apart from calling it offers no actions: it has
     * no action buttons, no buttonDisabled check and no detail background switch. It adds a
     * return-money label that afterSalesHandleFlag controls.
     */
    class PendingCompleteHolder extends BaseViewHolder {

        private TextView orderNoView;
        private TextView billTypeView;
        private View lineView;
        private TextView expectedTimeView;
        private ImageView phoneCallIcon;
        private LinearLayout orderInfoLayout;
        private LinearLayout deliveryTimeLayout;
        private TextView firstMasterView;
        private TextView secondMasterView;
        private TextView billNoView;
        private TextView reservationTimeView;
        private TextView deliveryTimeView;
        private TextView productSkuNameView;
        private TextView brandNameView;
        private TextView servicePlusView;
        private TextView fastView;
        private TextView payTypeView;
        private TextView remindCountView;
        private TextView freeInstallView;
        private TextView returnMoneyView;
        private TextView customerNameView;
        private TextView customerMobileView;
        private TextView customerAddressView;

        /**
         * Only the mobile text, the phone icon and the row are wired to onClick, because this
         * layout has no action buttons.
         */
        public PendingCompleteHolder(ViewGroup parent, int layoutRes) {
            super(parent, layoutRes);

            orderNoView = (TextView) itemView.findViewById(R.id.item_bill_pending_complete_orderNo_tv);
            billTypeView = (TextView) itemView.findViewById(R.id.item_bill_pending_complete_billType_tv);
            lineView = itemView.findViewById(R.id.v_not_thesame_order_line);
            expectedTimeView = (TextView) itemView.findViewById(R.id.item_bill_pending_complete_expectedtime_tv);
            phoneCallIcon = (ImageView) itemView.findViewById(R.id.phone_call_iv);
            orderInfoLayout = (LinearLayout) itemView.findViewById(R.id.order_info_lv);
            deliveryTimeLayout = (LinearLayout) itemView.findViewById(R.id.item_bill_pending_complete_deliveryTime_lv);
            firstMasterView = (TextView) itemView.findViewById(R.id.item_bill_pending_complete_firstMaster_name);
            secondMasterView = (TextView) itemView.findViewById(R.id.item_bill_pending_complete_secondMaster_name);
            billNoView = (TextView) itemView.findViewById(R.id.item_bill_pending_complete_billNo_tv);
            reservationTimeView = (TextView) itemView.findViewById(R.id.item_bill_pending_complete_reservationTime_tv);
            deliveryTimeView = (TextView) itemView.findViewById(R.id.item_bill_pending_complete_deliveryTime_tv);
            productSkuNameView = (TextView) itemView.findViewById(R.id.item_bill_pending_complete_productSkuName_tv);
            brandNameView = (TextView) itemView.findViewById(R.id.item_bill_pending_complete_brandName_tv);
            servicePlusView = (TextView) itemView.findViewById(R.id.item_bill_pending_complete_isServicePlus_tv);
            fastView = (TextView) itemView.findViewById(R.id.item_bill_pending_complete_isFast_tv);
            payTypeView = (TextView) getView(R.id.item_bill_pending_complete_payType_tv);
            remindCountView = (TextView) itemView.findViewById(R.id.item_bill_pending_complete_remindCount_tv);
            freeInstallView = (TextView) itemView.findViewById(R.id.item_bill_pending_complete_isFreeInstall_tv);
            returnMoneyView = (TextView) itemView.findViewById(R.id.item_bill_pending_complete_returnMoney_tv);
            customerNameView = (TextView) itemView.findViewById(R.id.item_bill_pending_complete_customerName_tv);
            customerMobileView = (TextView) itemView.findViewById(R.id.item_bill_pending_complete_customerMobile_tv);
            customerAddressView = (TextView) itemView.findViewById(R.id.item_bill_pending_complete_customerAddress_tv);

            customerMobileView.setOnClickListener(this);
            phoneCallIcon.setOnClickListener(this);
            itemView.setOnClickListener(this);
        }

        /**
         * Binding covers the same shared details as the other rows, plus engineer names and the
         * return-money label. A null item is ignored, as in the other holders.
         */
        public void bindData(NetDotBillInfoResponseDto netDotBillInfo) {
            if (null != netDotBillInfo) {
                // 0 and 1 get their own colours, and every other billType takes the default, so no
                // colour is carried over from an earlier bind.
                switch (netDotBillInfo.getBillType()) {
                    case 0:
                        billNoView.setTextColor(Color.parseColor("#F0250F"));
                        billTypeView.setTextColor(Color.parseColor("#F0250F"));
                        break;
                    case 1:
                        billNoView.setTextColor(Color.parseColor("#F0740F"));
                        billTypeView.setTextColor(Color.parseColor("#F0740F"));
                        break;
                    default:
                        billNoView.setTextColor(Color.parseColor("#404040"));
                        billTypeView.setTextColor(Color.parseColor("#404040"));
                }
                // The flag only toggles the order header here. This holder never changes the
                // detail block's background, so the background comes from the layout itself.
                if(netDotBillInfo.getShowOrderflag() ==1 ){
                    orderInfoLayout.setVisibility(View.GONE);
                    lineView.setVisibility(View.VISIBLE);

                }else {
                    orderInfoLayout.setVisibility(View.VISIBLE);
                    lineView.setVisibility(View.VISIBLE);

                }
                if (getAdapterPosition() == 0) {
                    lineView.setVisibility(View.GONE);
                }

                orderNoView.setText("订单号：" + netDotBillInfo.getOrderId());
                billTypeView.setText(netDotBillInfo.getStandardBillTypeName());
                billNoView.setText(netDotBillInfo.getBillNo());

                // 预约时间
                if (!TextUtils.isEmpty(netDotBillInfo.getReservationDate())) {
                    reservationTimeView.setVisibility(View.VISIBLE);
                    if (!TextUtils.isEmpty(netDotBillInfo.getReservationPeriod())) {
                        reservationTimeView.setText(netDotBillInfo.getReservationDate() + " " + netDotBillInfo.getReservationPeriod());
                    } else {
                        reservationTimeView.setText(netDotBillInfo.getReservationDate());
                    }
                } else {
                    reservationTimeView.setVisibility(View.GONE);
                }

                // With no expected date the view is blanked, not hidden. A date and a period are
                // joined with one space.
                if (!TextUtils.isEmpty(netDotBillInfo.getExpectDate())) {
                    if (!TextUtils.isEmpty(netDotBillInfo.getExpectPeriod())) {
                        expectedTimeView.setText(netDotBillInfo.getExpectDate() + " " + netDotBillInfo.getExpectPeriod());
                    } else {
                        expectedTimeView.setText(netDotBillInfo.getExpectDate());
                    }
                } else {
                    expectedTimeView.setText("");
                }

                // The engineer names are checked separately and each is hidden when empty, as in
                // the feedback row.
                if (!TextUtils.isEmpty(netDotBillInfo.getFirstEngineerName())) {
                    firstMasterView.setVisibility(View.VISIBLE);
                    firstMasterView.setText(netDotBillInfo.getFirstEngineerName());
                } else {
                    firstMasterView.setVisibility(View.GONE);
                }

                if (!TextUtils.isEmpty(netDotBillInfo.getSecondEngineerName())) {
                    secondMasterView.setVisibility(View.VISIBLE);
                    secondMasterView.setText(netDotBillInfo.getSecondEngineerName());
                } else {
                    secondMasterView.setVisibility(View.GONE);
                }

                // The delivery text follows the shared three-way rule: delivered, an estimate when
                // present, or a hidden delivery row.
                if (netDotBillInfo.getDeliveryStatus() == 1) {
                    deliveryTimeLayout.setVisibility(View.VISIBLE);
                    if (!TextUtils.isEmpty(netDotBillInfo.getDeliveryTime())) {
                        deliveryTimeView.setText("已妥投(" + netDotBillInfo.getDeliveryTime() + ")");
                    } else {
                        deliveryTimeView.setText("已妥投");
                    }
                } else {
                    if(!TextUtils.isEmpty(netDotBillInfo.getEstDeliveryTime())) {
                        deliveryTimeLayout.setVisibility(View.VISIBLE);
                        deliveryTimeView.setText("未妥投" + "(预计" + netDotBillInfo.getEstDeliveryTime() + ")");
                    }else{
                        deliveryTimeLayout.setVisibility(View.GONE);
                    }
                }
                if (netDotBillInfo.getStandardBillType() == 4) {
                    productSkuNameView.setText(CallCustomerHelper.maskPhone(netDotBillInfo.getProductSkuName()));
                } else {
                    productSkuNameView.setText(CallCustomerHelper.maskPhone(netDotBillInfo.getProductCategoryName()));
                }
                brandNameView.setText(CallCustomerHelper.maskPhoneInBrackets(netDotBillInfo.getProductBrandName()));
                if (netDotBillInfo.getIsServicePlus() == 1) {
                    servicePlusView.setVisibility(View.VISIBLE);
                } else {
                    servicePlusView.setVisibility(View.GONE);
                }
                if (netDotBillInfo.getIsFast() == 1) {
                    fastView.setVisibility(View.VISIBLE);
                } else {
                    fastView.setVisibility(View.GONE);
                }
                if (netDotBillInfo.getRemindCount() > 0) {
                    remindCountView.setVisibility(View.VISIBLE);
                } else {
                    remindCountView.setVisibility(View.GONE);
                }
                if (netDotBillInfo.getIsFreeInstall() == 1) {
                    freeInstallView.setVisibility(View.VISIBLE);
                } else {
                    freeInstallView.setVisibility(View.GONE);
                }
                if (netDotBillInfo.getPayType() == 3 || netDotBillInfo.getPayType() == 1) {
                    payTypeView.setVisibility(View.VISIBLE);
                } else {
                    payTypeView.setVisibility(View.GONE);
                }
                // The return-money label shows only when afterSalesHandleFlag is exactly 2. Any
                // other value hides it.
                if (netDotBillInfo.getAfterSalesHandleFlag() == 2) {
                    returnMoneyView.setVisibility(View.VISIBLE);
                } else {
                    returnMoneyView.setVisibility(View.GONE);
                }
                String customerName = CallCustomerHelper.maskPhone(netDotBillInfo.getCustomerName());
                if (netDotBillInfo.getIsScheduled() == 1) {
                    customerNameView.setText(customerName + "[更]");
                } else {
                    customerNameView.setText(customerName);
                }
                // Unlike the other holders, an empty encrypted value is skipped instead of being
                // decrypted. In that case the view is cleared, and only a non-empty value is
                // decrypted.
                try {
                    if (!TextUtils.isEmpty(netDotBillInfo.getCustomerMobile())) {
                        customerMobileView.setText(PhoneFormatUtils.format(MobileNumberCipher.decrypt(netDotBillInfo.getCustomerMobile())));
                    } else {
                        customerMobileView.setText("");
                    }
                    if (!TextUtils.isEmpty(netDotBillInfo.getCustomerAddress())) {
                        customerAddressView.setText(MobileNumberCipher.decrypt(netDotBillInfo.getCustomerAddress()));
                    } else {
                        customerAddressView.setText("");
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }

        @Override
        public void setData(Object obj) {
            bindData((NetDotBillInfoResponseDto) obj);
        }

        /**
         * Taps take one of two routes: the mobile text or the phone icon raises a call, and the
         * row raises an item click. A tap at NO_POSITION is dropped.
         */
        @Override
        public void onClick(View v) {
            if (getAdapterPosition() > -1) {
                if (v == customerMobileView || v == phoneCallIcon) {
                    if (getActionListener() != null) {
                        getActionListener().onPhoneCall(itemView, getAdapterPosition());
                    }
                } else {
                    if (getOnItemClickListener() != null) {
                        getOnItemClickListener().onItemClick(itemView, getAdapterPosition());
                    }
                }
            }
        }
    }

}
