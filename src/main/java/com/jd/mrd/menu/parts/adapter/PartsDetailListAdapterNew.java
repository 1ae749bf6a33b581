/*
 * Shows the parts applied for a bill, one row per PartsApplyDto with name, code, count and status
 * text, and reports row taps. The host screen registers through setOnItemActionListener. If it
 * also implements the base adapter's OnItemClickListener, the same call makes it the item-click
 * listener, so one registration wires the taps. The holder writes the count as text such as x3 and
 * hands each tap to that listener with the row position.
 */
package com.jd.mrd.menu.parts.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.jd.mrd.jdhelp.base.BaseRecyclerAdapter;
import com.jd.mrd.jdhelp.base.BaseViewHolder;
import com.jd.mrd.menu.R;
import com.jd.mrd.menu.parts.bean.PartsApplyDto;

/**
 * Rows of PartsDetailActivity: the parts applied for a bill with name, code, count and the state
 * of the application. A tap goes to the item-click listener.
 */
public class PartsDetailListAdapterNew extends BaseRecyclerAdapter<PartsApplyDto> {

    /**
     * The screen that shows the rows; it registers itself so that the rows know their host.
     */
    public interface OnItemActionListener {
    }

    /**
     * The host as registered; it is set in the same call that may also install the item-click
     * listener.
     */
    private OnItemActionListener onItemActionListener;

    public PartsDetailListAdapterNew(Context context) {
        super(context);
    }

    public void setOnItemActionListener(OnItemActionListener listener) {
        this.onItemActionListener = listener;
        // instanceof is false for null, so passing null clears only this field and leaves any
        // earlier item-click listener in place.
        if (listener instanceof OnItemClickListener) {
            setOnItemClickListener((OnItemClickListener) listener);
        }
    }

    @Override
    public BaseViewHolder onCreateHolder(ViewGroup parent, int viewType) {
        return new PartsHolder(parent, R.layout.item_parts_detail);
    }

    class PartsHolder extends BaseViewHolder {
        private final TextView nameText;
        private final TextView codeText;
        private final TextView countText;
        private final TextView statusText;

        PartsHolder(ViewGroup parent, int layoutRes) {
            super(parent, layoutRes);
            nameText = (TextView) itemView.findViewById(R.id.item_parts_detail_name_tv);
            codeText = (TextView) itemView.findViewById(R.id.item_parts_detail_code_tv);
            countText = (TextView) itemView.findViewById(R.id.item_parts_detail_count_tv);
            statusText = (TextView) itemView.findViewById(R.id.item_parts_detail_status_tv);
            itemView.setOnClickListener(this);
        }

        @Override
        public void setData(Object obj) {
            PartsApplyDto parts = (PartsApplyDto) obj;
            if (parts == null) {
                return;
            }
            nameText.setText(parts.getPartsName());
            codeText.setText(parts.getPartsCode());
            // A count of 3 shows x3; a null count shows empty text rather than xnull.
            countText.setText(parts.getPartsCount() == null ? "" : "x" + parts.getPartsCount());
            statusText.setText(parts.getApplyStatusName());
        }

        @Override
        public void onClick(View v) {
            // Taps without a bound position (-1) or without a listener are ignored.
            if (getAdapterPosition() > -1 && getOnItemClickListener() != null) {
                getOnItemClickListener().onItemClick(itemView, getAdapterPosition());
            }
        }
    }
}
