/*
 * Binds reasons to rows with a check mark like ChooseReasonListAdapter, but keeps the choice
 * itself. A tap calls check, which rewrites every item's flag and redraws the list. The item-click
 * listener is never called, so the chosen reason can only be found by scanning the flags.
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
 * Rows of FeedbackResultDialog: the reason text with a check mark. A tap checks that reason and
 * unchecks the others, so at most one is checked; the dialog's confirm button reads it.
 */
public class FeedbackResultListAdapter extends BaseRecyclerAdapter<ReasonDto> {

    public FeedbackResultListAdapter(Context context) {
        super(context);
    }

    @Override
    public BaseViewHolder onCreateHolder(ViewGroup parent, int viewType) {
        return new ResultHolder(parent, R.layout.item_choose_reason);
    }

    /**
     * Checks the reason at position and unchecks every other one.
     */
    void check(int position) {
        // Each item's flag is set to whether its index equals position. A position outside the
        // list, such as -1, leaves every reason unchecked.
        for (int i = 0; i < getItemCount(); i++) {
            ((ReasonDto) getItem(i)).setCheck(i == position);
        }
        // The whole list is redrawn because the previously checked row can be anywhere.
        notifyDataSetChanged();
    }

    class ResultHolder extends BaseViewHolder {
        private final TextView reasonText;
        private final ImageView checkImage;

        ResultHolder(ViewGroup parent, int layoutRes) {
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
            checkImage.setVisibility(reason.isCheck() ? View.VISIBLE : View.INVISIBLE);
        }

        @Override
        public void onClick(View v) {
            // Only the check state changes here; no listener is notified.
            if (getAdapterPosition() > -1) {
                check(getAdapterPosition());
            }
        }
    }
}
