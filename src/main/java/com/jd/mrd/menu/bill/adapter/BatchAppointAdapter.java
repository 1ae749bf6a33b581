/*
 * Lists bills with a check box each and keeps each bill's checked flag on the bill object itself.
 * The holder binds the flag to the box, and a box tap writes the new state back to the bill.
 * allChecked then scans every item, and the result is posted to the screen's handler. Both the box
 * and the whole row are routed through the holder's onClick, which tells them apart by the clicked
 * view.
 */
package com.jd.mrd.menu.bill.adapter;

import android.content.Context;
import android.os.Handler;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.TextView;

import com.jd.mrd.jdhelp.base.BaseRecyclerAdapter;
import com.jd.mrd.jdhelp.base.BaseViewHolder;
import com.jd.mrd.menu.R;
import com.jd.mrd.menu.bill.bean.BillInfoResponseDto;
import com.jd.mrd.menu.utils.AfterSalesGuard;

/**
 * The bills of one order on the engineer's batch screen, each with a check box. Checking or
 * unchecking a bill stores it on the bill (setCheck) and sends the screen's handler message 1 when
 * every bill is now checked, 0 otherwise, so the select-all box follows. A tap elsewhere on the
 * row goes to the item-click listener, which calls the customer.
 */
public class BatchAppointAdapter extends BaseRecyclerAdapter<BillInfoResponseDto> {

    /**
     * Optional. When null, check changes are still stored on the bills but nothing is posted.
     */
    private final Handler checkHandler;

    public BatchAppointAdapter(Context context, Handler checkHandler) {
        super(context);
        this.checkHandler = checkHandler;
    }

    @Override
    public BaseViewHolder onCreateHolder(ViewGroup parent, int viewType) {
        return new BatchBillHolder(parent, R.layout.netdot_item_batch_appoint);
    }

    /**
     * True when there is at least one bill and every bill is checked.
     */
    boolean allChecked() {
        // Walks every item and stops at the first one that is unchecked or null. With three bills
        // and two checked it returns false. An empty list also gives false because of the final
        // count check.
        int count = getItemCount();
        for (int i = 0; i < count; i++) {
            BillInfoResponseDto bill = getItem(i);
            if (bill == null || !bill.isCheck()) {
                return false;
            }
        }
        return count > 0;
    }

    class BatchBillHolder extends BaseViewHolder {
        private final CheckBox checkBox;
        private final TextView billNoText;
        private final TextView billTypeText;
        private final TextView productText;
        private final TextView customerNameText;

        BatchBillHolder(ViewGroup parent, int layoutRes) {
            super(parent, layoutRes);
            checkBox = (CheckBox) itemView.findViewById(R.id.netdot_item_batch_appoint_cb);
            billNoText = (TextView) itemView.findViewById(R.id.netdot_item_batch_appoint_billNo_tv);
            billTypeText = (TextView) itemView.findViewById(R.id.netdot_item_batch_appoint_billType_tv);
            productText = (TextView) itemView.findViewById(R.id.netdot_item_batch_appoint_product_tv);
            customerNameText = (TextView) itemView.findViewById(R.id.netdot_item_batch_appoint_customerName_tv);
            // Both the box and the row send their taps to the same onClick below.
            checkBox.setOnClickListener(this);
            itemView.setOnClickListener(this);
        }

        @Override
        public void setData(Object obj) {
            BillInfoResponseDto bill = (BillInfoResponseDto) obj;
            if (bill == null) {
                return;
            }
            // Holders are recycled, so the box is reset from the bill each time. Otherwise it
            // would keep the previous bill's state.
            checkBox.setChecked(bill.isCheck());
            billNoText.setText(bill.getBillNo());
            billTypeText.setText(bill.getStandardBillTypeName());
            // Standard bill type 4 uses the SKU name and other types use the category name. The
            // brand is appended directly after it, and both parts go through AfterSalesGuard
            // first.
            productText.setText(AfterSalesGuard.sanitizeName(bill.getStandardBillType() == 4
                    ? bill.getProductSkuName() : bill.getProductCategoryName())
                    + AfterSalesGuard.sanitizeBrandName(bill.getProductBrandName()));
            customerNameText.setText(AfterSalesGuard.sanitizeName(bill.getCustomerName()));
        }

        @Override
        public void onClick(View v) {
            int position = getAdapterPosition();
            // A negative position means the holder is not bound to an item at the moment, so the
            // tap is dropped.
            if (position < 0) {
                return;
            }
            if (v == checkBox) {
                BillInfoResponseDto bill = getItem(position);
                if (bill != null) {
                    // A CheckBox toggles itself before its click listener runs, so isChecked
                    // already holds the new state written here.
                    bill.setCheck(checkBox.isChecked());
                }
                if (checkHandler != null) {
                    // The message is sent only after the bill is updated, so allChecked sees the
                    // tap that caused it.
                    checkHandler.sendEmptyMessage(allChecked() ? 1 : 0);
                }
            } else if (getOnItemClickListener() != null) {
                getOnItemClickListener().onItemClick(itemView, position);
            }
        }
    }
}
