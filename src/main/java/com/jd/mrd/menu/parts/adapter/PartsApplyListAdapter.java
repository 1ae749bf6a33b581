/*
 * Binds catalogue parts to the two-text row layout that the fault and measure lists also use, and
 * passes row taps on. The base adapter holds the rows and the item-click listener. onCreateHolder
 * builds a RowHolder for each row, setData fills it from a PartsInfo, and onClick reports the
 * tapped position.
 */
package com.jd.mrd.menu.parts.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.jd.mrd.jdhelp.base.BaseRecyclerAdapter;
import com.jd.mrd.jdhelp.base.BaseViewHolder;
import com.jd.mrd.menu.R;
import com.jd.mrd.menu.parts.bean.PartsInfo;

/**
 * Rows of the parts catalogue on PartsApplyActivity: part code and name; a tap goes to the item-click listener.
 */
public class PartsApplyListAdapter extends BaseRecyclerAdapter<PartsInfo> {

    public PartsApplyListAdapter(Context context) {
        super(context);
    }

    @Override
    public BaseViewHolder onCreateHolder(ViewGroup parent, int viewType) {
        return new RowHolder(parent, R.layout.item_parts_code_name);
    }

    /**
     * Holder of one row; the whole row is its own click target.
     */
    class RowHolder extends BaseViewHolder {
        private final TextView codeText;
        private final TextView nameText;

        RowHolder(ViewGroup parent, int layoutRes) {
            super(parent, layoutRes);
            codeText = (TextView) itemView.findViewById(R.id.item_parts_code_tv);
            nameText = (TextView) itemView.findViewById(R.id.item_parts_name_tv);
            itemView.setOnClickListener(this);
        }

        @Override
        public void setData(Object obj) {
            PartsInfo item = (PartsInfo) obj;
            // A null item leaves the views as they were, so a reused row keeps its previous texts.
            if (item == null) {
                return;
            }
            codeText.setText(item.getPartsCode());
            nameText.setText(item.getPartsName());
        }

        @Override
        public void onClick(View v) {
            // A position of -1 (holder not bound to a row) or no registered listener drops the
            // tap.
            if (getAdapterPosition() > -1 && getOnItemClickListener() != null) {
                getOnItemClickListener().onItemClick(itemView, getAdapterPosition());
            }
        }
    }
}
