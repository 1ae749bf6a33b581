/*
 * Shows ReasonDto items as chips, with each chip's selected state and color taken from its check
 * flag. A tap rewrites the flags of all items so that only the tapped one is checked, redraws the
 * list, then reports the tap.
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
 * The service items of a finished install as chips, one of which can be chosen: a tap checks that
 * item (unchecking the others), then goes to the item-click listener.
 */
public class ChooseServiceListAdapter extends BaseRecyclerAdapter<ReasonDto> {

    public ChooseServiceListAdapter(Context context) {
        super(context);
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
            // The selected state lets a state-list background on the chip follow the check flag,
            // while the text color is set directly.
            nameText.setSelected(item.isCheck());
            nameText.setTextColor(item.isCheck() ? Color.parseColor("#F0250F") : Color.parseColor("#333333"));
        }

        @Override
        public void onClick(View v) {
            int position = getAdapterPosition();
            if (position < 0) {
                return;
            }
            // With four items and a tap on position 2, items 0, 1 and 3 become unchecked and item
            // 2 becomes checked.
            for (int i = 0; i < getData().size(); i++) {
                getData().get(i).setCheck(i == position);
            }
            // The whole list is redrawn because the row that was checked before can be anywhere.
            notifyDataSetChanged();
            // The listener is called after the flags change, so it already sees the new choice.
            if (getOnItemClickListener() != null) {
                getOnItemClickListener().onItemClick(itemView, position);
            }
        }
    }
}
