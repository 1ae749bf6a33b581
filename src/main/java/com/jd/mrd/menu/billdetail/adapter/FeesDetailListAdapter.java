/*
 * Fits the server's fee rows to a RecyclerView. BaseRecyclerAdapter holds the list and hands each
 * row object to FeeHolder.setData, which formats it into four text views. Taps go back out through
 * the adapter's item click listener with the holder's current position.
 */
package com.jd.mrd.menu.billdetail.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.jd.mrd.jdhelp.base.BaseRecyclerAdapter;
import com.jd.mrd.jdhelp.base.BaseViewHolder;
import com.jd.mrd.menu.R;
import com.jd.mrd.menu.billdetail.bean.ClearingReceiptDetailResponseDto;

/**
 * Rows of the fee statement: the bill number and the fee's name, the amount and the settling time.
 */
public class FeesDetailListAdapter extends BaseRecyclerAdapter<ClearingReceiptDetailResponseDto> {

    public FeesDetailListAdapter(Context context) {
        super(context);
    }

    @Override
    public BaseViewHolder onCreateHolder(ViewGroup parent, int viewType) {
        // Every row uses the same layout; viewType is not consulted.
        return new FeeHolder(parent, R.layout.item_fees_detail);
    }

    class FeeHolder extends BaseViewHolder {
        private final TextView billNoText;
        private final TextView feeNameText;
        private final TextView amountText;
        private final TextView timeText;

        FeeHolder(ViewGroup parent, int layoutRes) {
            super(parent, layoutRes);
            billNoText = (TextView) getView(R.id.ifd_bill_no_tv);
            feeNameText = (TextView) getView(R.id.ifd_fee_name_tv);
            amountText = (TextView) getView(R.id.ifd_amount_tv);
            timeText = (TextView) getView(R.id.ifd_time_tv);
            // The holder is its own click listener, so onClick below receives taps anywhere on the
            // row.
            itemView.setOnClickListener(this);
        }

        @Override
        public void onClick(View v) {
            // getAdapterPosition returns -1 while a row is being removed or is not yet laid out,
            // so such taps are dropped and no stale index is reported.
            if (getAdapterPosition() > -1 && getOnItemClickListener() != null) {
                getOnItemClickListener().onItemClick(itemView, getAdapterPosition());
            }
        }

        @Override
        public void setData(Object obj) {
            ClearingReceiptDetailResponseDto fee = (ClearingReceiptDetailResponseDto) obj;
            // A null row returns early and leaves the recycled views showing their previous text.
            if (fee == null) {
                return;
            }
            // The bill number goes through a string resource, which must take exactly one format
            // argument.
            billNoText.setText(context.getString(R.string.menu_fees_bill_no, fee.getBillNo()));
            feeNameText.setText(fee.getFeeName());
            // An empty or null amount shows blank, not a lone currency sign; otherwise "12.50"
            // shows as "¥12.50", the text used as sent with no rounding.
            amountText.setText(TextUtils.isEmpty(fee.getAmount()) ? "" : "¥" + fee.getAmount());
            timeText.setText(fee.getClearingTime());
        }
    }
}
