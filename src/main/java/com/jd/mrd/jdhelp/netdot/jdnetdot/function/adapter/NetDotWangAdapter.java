/*
 * Lists broadcast items as rows of title and publish time. Each WangHolder binds its item in
 * setData and handles its own taps. A tap reads the item again by adapter position instead of
 * using the bound views, then opens NetDotWangDetailActivity through its newIntent with the item's
 * URL.
 */
package com.jd.mrd.jdhelp.netdot.jdnetdot.function.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.jd.mrd.jdhelp.base.BaseRecyclerAdapter;
import com.jd.mrd.jdhelp.base.BaseViewHolder;
import com.jd.mrd.jdhelp.netdot.jdnetdot.R;
import com.jd.mrd.jdhelp.netdot.jdnetdot.bean.NetDotBroadcastResponseDto;
import com.jd.mrd.jdhelp.netdot.jdnetdot.function.activity.NetDotWangDetailActivity;

/**
 * Wang broadcast rows: title and publish time. Tapping a row with a page opens it in
 * NetDotWangDetailActivity; a row without one does nothing.
 */
public class NetDotWangAdapter extends BaseRecyclerAdapter<NetDotBroadcastResponseDto> {

    public NetDotWangAdapter(Context context) {
        super(context);
    }

    @Override
    public BaseViewHolder onCreateHolder(ViewGroup parent, int viewType) {
        return new WangHolder(parent, R.layout.netdot_item_wang);
    }

    class WangHolder extends BaseViewHolder {
        private final TextView titleText;
        private final TextView timeText;

        WangHolder(ViewGroup parent, int layoutRes) {
            super(parent, layoutRes);
            titleText = (TextView) itemView.findViewById(R.id.netdot_item_wang_title_tv);
            timeText = (TextView) itemView.findViewById(R.id.netdot_item_wang_time_tv);
            // The holder handles the tap itself rather than passing it to an item-click listener
            // as the engineer list does.
            itemView.setOnClickListener(this);
        }

        @Override
        public void setData(Object obj) {
            NetDotBroadcastResponseDto broadcast = (NetDotBroadcastResponseDto) obj;
            if (broadcast == null) {
                return;
            }
            titleText.setText(broadcast.getTitle());
            timeText.setText(broadcast.getPublishTime());
        }

        @Override
        public void onClick(View v) {
            int position = getAdapterPosition();
            // A negative position means the row is not bound to an item, so there is nothing to
            // open.
            if (position < 0) {
                return;
            }
            NetDotBroadcastResponseDto broadcast = (NetDotBroadcastResponseDto) getItem(position);
            // Null items and items whose url is null or empty are ignored, so such rows do nothing
            // when tapped.
            if (broadcast != null && !TextUtils.isEmpty(broadcast.getUrl())) {
                // The row's own context is used, so the detail screen is started from whatever
                // context the list was inflated with.
                Context context = itemView.getContext();
                context.startActivity(NetDotWangDetailActivity.newIntent(context, broadcast.getUrl()));
            }
        }
    }
}
