/*
 * Shows ReasonDto items as chips whose selected state and color follow their check flag. Each tap
 * flips only the tapped item and redraws that row, so any number can be checked. getSelectedItems
 * turns the checked items into a comma-joined id string.
 */
package com.jd.mrd.menu.bill.adapter;

import android.content.Context;
import android.graphics.Color;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.jd.mrd.jdhelp.base.BaseRecyclerAdapter;
import com.jd.mrd.jdhelp.base.BaseViewHolder;
import com.jd.mrd.menu.R;
import com.jd.mrd.menu.bill.bean.ReasonDto;

/**
 * Items as chips of which several can be chosen: a tap checks or unchecks the item, then goes to
 * the item-click listener.
 */
public class MultiChooseRepairServiceListAdapter extends BaseRecyclerAdapter<ReasonDto> {

    public MultiChooseRepairServiceListAdapter(Context context) {
        super(context);
    }

    /**
     * The ids of the checked items in list order, joined by ","; empty when none is checked.
     */
    public String getSelectedItems() {
        // For items with ids 3, 5 and 8 where 3 and 8 are checked, the result is "3,8".
        StringBuilder ids = new StringBuilder();
        for (ReasonDto item : getData()) {
            if (item.isCheck()) {
                // A comma goes before every id except the first, so there is no leading or
                // trailing separator.
                if (ids.length() > 0) {
                    ids.append(',');
                }
                ids.append(item.getReasonId());
            }
        }
        return ids.toString();
    }

    @Override
    public BaseViewHolder onCreateHolder(ViewGroup parent, int viewType) {
        return new ItemHolder(parent, R.layout.item_choose_service);
    }

    class ItemHolder extends BaseViewHolder {
        private final TextView nameText;

        ItemHolder(ViewGroup parent, int layoutRes) {
            super(parent, layoutRes);
            nameText = (TextView) itemView.findViewById(R.id.item_choose_service_tv);
            itemView.setOnClickListener(this);
        }

        @Override
        public void setData(Object obj) {
            ReasonDto item = (ReasonDto) obj;
            if (item == null) {
                return;
            }
            nameText.setText(item.getReason());
            nameText.setSelected(item.isCheck());
            nameText.setTextColor(item.isCheck() ? Color.parseColor("#F0250F") : Color.parseColor("#333333"));
        }

        @Override
        public void onClick(View v) {
            int position = getAdapterPosition();
            ReasonDto item = getItem(position);
            // A null item ends the tap without changing anything.
            if (item == null) {
                return;
            }
            // Flips just this item, leaving the others as they are.
            item.setCheck(!item.isCheck());
            // Only this row is redrawn, because no other item's flag changed.
            notifyItemChanged(position);
            if (getOnItemClickListener() != null) {
                getOnItemClickListener().onItemClick(itemView, position);
            }
        }
    }
}
