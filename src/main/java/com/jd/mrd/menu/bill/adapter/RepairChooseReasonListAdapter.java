/*
 * Binds repair result reasons to rows with a text and a check mark taken from each item's check
 * flag. The holder forwards row taps to the item-click listener with the current position and
 * never changes the flags itself.
 */
package com.jd.mrd.menu.bill.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.jd.mrd.jdhelp.base.BaseRecyclerAdapter;
import com.jd.mrd.jdhelp.base.BaseViewHolder;
import com.jd.mrd.menu.R;
import com.jd.mrd.menu.bill.bean.ReasonDto;

/**
 * Rows of RepairChooseReasonDialog (repair result reasons): the reason text, with a check mark on the reason chosen before. A
 * tap goes to the item-click listener.
 */
public class RepairChooseReasonListAdapter extends BaseRecyclerAdapter<ReasonDto> {

    public RepairChooseReasonListAdapter(Context context) {
        super(context);
    }

    @Override
    public BaseViewHolder onCreateHolder(ViewGroup parent, int viewType) {
        return new ReasonHolder(parent, R.layout.item_choose_reason);
    }

    class ReasonHolder extends BaseViewHolder {
        private final TextView reasonText;
        private final ImageView checkImage;

        ReasonHolder(ViewGroup parent, int layoutRes) {
            super(parent, layoutRes);
            reasonText = (TextView) itemView.findViewById(R.id.item_choose_reason_tv);
            checkImage = (ImageView) itemView.findViewById(R.id.item_choose_reason_check_iv);
            itemView.setOnClickListener(this);
        }

        @Override
        public void setData(Object obj) {
            ReasonDto reason = (ReasonDto) obj;
            if (reason == null) {
                return;
            }
            reasonText.setText(reason.getReason());
            // INVISIBLE keeps the mark's space so that checked and unchecked rows line up.
            checkImage.setVisibility(reason.isCheck() ? View.VISIBLE : View.INVISIBLE);
        }

        @Override
        public void onClick(View v) {
            // The tap is dropped when the holder has no position or no listener is set.
            if (getAdapterPosition() > -1 && getOnItemClickListener() != null) {
                getOnItemClickListener().onItemClick(itemView, getAdapterPosition());
            }
        }
    }
}
