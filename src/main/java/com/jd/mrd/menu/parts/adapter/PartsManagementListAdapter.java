/*
 * Lists the engineer's bills that may take parts and routes two kinds of tap. The holder registers
 * itself on the whole row and on the detail text. onClick tells the two apart by the view it
 * receives. The detail text goes to OnDetailClickListener and anything else goes to the base
 * adapter's item-click listener, both with the same adapter position.
 */
package com.jd.mrd.menu.parts.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.jd.mrd.jdhelp.base.BaseRecyclerAdapter;
import com.jd.mrd.jdhelp.base.BaseViewHolder;
import com.jd.mrd.menu.R;
import com.jd.mrd.menu.parts.bean.PartsApplicableOrderDto;

/**
 * Rows of PartsManagementActivity: bill number, category and product of a bill that may use parts.
 * The "detail" text goes to the detail listener, a tap elsewhere on the row to the item-click
 * listener.
 */
public class PartsManagementListAdapter extends BaseRecyclerAdapter<PartsApplicableOrderDto> {

    /**
     * The detail entry of the row at position was tapped.
     */
    public interface OnDetailClickListener {
        /**
         * position is the row's adapter position, 0 or more.
         */
        void onDetailClick(View v, int position);
    }

    /**
     * Null until setOnDetailClickListener is called; while it is null, detail taps are dropped
     * rather than passed on as row taps.
     */
    private OnDetailClickListener onDetailClickListener;

    public PartsManagementListAdapter(Context context) {
        super(context);
    }

    public void setOnDetailClickListener(OnDetailClickListener listener) {
        this.onDetailClickListener = listener;
    }

    @Override
    public BaseViewHolder onCreateHolder(ViewGroup parent, int viewType) {
        return new OrderHolder(parent, R.layout.item_parts_manage_order);
    }

    class OrderHolder extends BaseViewHolder {
        private final TextView billNoText;
        private final TextView categoryText;
        private final TextView productText;
        private final TextView detailText;

        OrderHolder(ViewGroup parent, int layoutRes) {
            super(parent, layoutRes);
            billNoText = (TextView) itemView.findViewById(R.id.item_parts_order_bill_tv);
            categoryText = (TextView) itemView.findViewById(R.id.item_parts_order_category_tv);
            productText = (TextView) itemView.findViewById(R.id.item_parts_order_product_tv);
            detailText = (TextView) itemView.findViewById(R.id.item_parts_order_detail_tv);
            itemView.setOnClickListener(this);
            // A clickable child consumes its own taps, so a tap on the detail text arrives with v
            // set to detailText and not as a row tap.
            detailText.setOnClickListener(this);
        }

        @Override
        public void setData(Object obj) {
            PartsApplicableOrderDto order = (PartsApplicableOrderDto) obj;
            // A null order leaves the reused row's texts as they were.
            if (order == null) {
                return;
            }
            billNoText.setText(order.getBillNo());
            categoryText.setText(order.getCategoryName());
            productText.setText(order.getProductName());
        }

        @Override
        public void onClick(View v) {
            int position = getAdapterPosition();
            // -1 means the holder is not bound to a row; both kinds of tap are then dropped.
            if (position < 0) {
                return;
            }
            // This is an identity comparison: only the detail text view itself counts as a detail
            // tap.
            if (v == detailText) {
                if (onDetailClickListener != null) {
                    onDetailClickListener.onDetailClick(v, position);
                }
            } else if (getOnItemClickListener() != null) {
                getOnItemClickListener().onItemClick(itemView, position);
            }
        }
    }
}
