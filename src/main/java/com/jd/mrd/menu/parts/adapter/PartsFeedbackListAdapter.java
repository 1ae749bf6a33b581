/*
 * Lets the engineer mark each applied part of a bill as used or not used. setData shows the name
 * with the count and ticks the box from useState. A tap on the box writes the new state into the
 * PartsApplyDto that getItem returns for that row, so the host reads the edited values from the
 * adapter's items.
 */
package com.jd.mrd.menu.parts.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.TextView;

import com.jd.mrd.jdhelp.base.BaseRecyclerAdapter;
import com.jd.mrd.jdhelp.base.BaseViewHolder;
import com.jd.mrd.menu.R;
import com.jd.mrd.menu.parts.bean.PartsApplyDto;

/**
 * Rows of BillPartsFeedBackActivity: an applied part with a check box "used"; ticking it sets the
 * part's useState to 1, clearing it to 0.
 */
public class PartsFeedbackListAdapter extends BaseRecyclerAdapter<PartsApplyDto> {

    public PartsFeedbackListAdapter(Context context) {
        super(context);
    }

    @Override
    public BaseViewHolder onCreateHolder(ViewGroup parent, int viewType) {
        return new FeedbackHolder(parent, R.layout.item_parts_feedback);
    }

    class FeedbackHolder extends BaseViewHolder {
        private final TextView nameText;
        private final CheckBox usedBox;

        FeedbackHolder(ViewGroup parent, int layoutRes) {
            super(parent, layoutRes);
            nameText = (TextView) itemView.findViewById(R.id.item_parts_feedback_name_tv);
            usedBox = (CheckBox) itemView.findViewById(R.id.item_parts_feedback_used_cb);
            // Only the box listens, so tapping elsewhere on the row changes nothing.
            usedBox.setOnClickListener(this);
        }

        @Override
        public void setData(Object obj) {
            PartsApplyDto parts = (PartsApplyDto) obj;
            if (parts == null) {
                return;
            }
            // Name Filter with count 2 shows "Filter x2"; without a count, only the name is shown.
            String count = parts.getPartsCount() == null ? "" : " x" + parts.getPartsCount();
            nameText.setText(parts.getPartsName() + count);
            // Only useState 1 ticks the box; null, 0 or any other value leaves it clear.
            usedBox.setChecked(parts.getUseState() != null && parts.getUseState() == 1);
        }

        @Override
        public void onClick(View v) {
            PartsApplyDto parts = getItem(getAdapterPosition());
            if (parts != null) {
                // A CheckBox toggles before its click listener runs, so isChecked is already the
                // new state: ticked stores 1, cleared stores 0.
                parts.setUseState(usedBox.isChecked() ? 1 : 0);
            }
        }
    }
}
