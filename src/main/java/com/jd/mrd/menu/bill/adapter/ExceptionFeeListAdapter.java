/*
 * Holds the fees as a list the screen can grow and shrink: addItem appends one fee, and removeItem
 * drops one by position with a removal notice. Each row shows the reason, the amount with a
 * currency suffix, and the remark, which is hidden when empty. Row taps go to the item-click
 * listener with their current position.
 */
package com.jd.mrd.menu.bill.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.jd.mrd.jdhelp.base.BaseRecyclerAdapter;
import com.jd.mrd.jdhelp.base.BaseViewHolder;
import com.jd.mrd.menu.R;
import com.jd.mrd.menu.bill.bean.ExceptionFeeResponseDto;

import java.util.ArrayList;
import java.util.List;

/**
 * The exception fees added on ExceptionChargeActivity: reason, amount and remark; a tap on a row
 * goes to the item-click listener (the screen removes the fee).
 */
public class ExceptionFeeListAdapter extends BaseRecyclerAdapter<ExceptionFeeResponseDto> {

    public ExceptionFeeListAdapter(Context context) {
        super(context);
    }

    /**
     * Wraps the single fee in a list so that it goes through the base class's addData.
     */
    public void addItem(ExceptionFeeResponseDto item) {
        List<ExceptionFeeResponseDto> one = new ArrayList<>();
        one.add(item);
        addData(one);
    }

    public void removeItem(int position) {
        // Positions outside the list are ignored instead of throwing.
        if (position < 0 || position >= getData().size()) {
            return;
        }
        getData().remove(position);
        // Only the removal is announced. Rows after it move up, and since clicks read
        // getAdapterPosition at tap time, they still report the right index.
        notifyItemRemoved(position);
    }

    @Override
    public BaseViewHolder onCreateHolder(ViewGroup parent, int viewType) {
        return new FeeHolder(parent, R.layout.item_exception_fee);
    }

    class FeeHolder extends BaseViewHolder {
        private final TextView nameText;
        private final TextView feeText;
        private final TextView remarkText;

        FeeHolder(ViewGroup parent, int layoutRes) {
            super(parent, layoutRes);
            nameText = (TextView) itemView.findViewById(R.id.item_exception_fee_name_tv);
            feeText = (TextView) itemView.findViewById(R.id.item_exception_fee_amount_tv);
            remarkText = (TextView) itemView.findViewById(R.id.item_exception_fee_remark_tv);
            itemView.setOnClickListener(this);
        }

        @Override
        public void setData(Object obj) {
            ExceptionFeeResponseDto fee = (ExceptionFeeResponseDto) obj;
            if (fee == null) {
                return;
            }
            nameText.setText(fee.getExceptionName());
            // The amount is joined to "元" by string concatenation, so a fee of 50 shows "50元".
            feeText.setText(fee.getExceptionFee() + "元");
            remarkText.setText(fee.getExceptionFeeRemark());
            // The remark line is hidden when the remark is null or empty, so an empty line takes
            // no space.
            remarkText.setVisibility(TextUtils.isEmpty(fee.getExceptionFeeRemark()) ? View.GONE : View.VISIBLE);
        }

        @Override
        public void onClick(View v) {
            if (getAdapterPosition() > -1 && getOnItemClickListener() != null) {
                getOnItemClickListener().onItemClick(itemView, getAdapterPosition());
            }
        }
    }
}
