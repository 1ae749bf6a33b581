/*
 * Lists broadcast headlines in a RecyclerView through BaseRecyclerAdapter; each holder binds the
 * title and publish time and also handles clicks on its row. On a click it looks the item up again
 * by the holder's current adapter position instead of keeping the bound object, so it opens
 * whatever item the row shows now.
 */
package com.jd.mrd.menu.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.jd.mrd.jdhelp.base.BaseRecyclerAdapter;
import com.jd.mrd.jdhelp.base.BaseViewHolder;
import com.jd.mrd.menu.R;
import com.jd.mrd.menu.activity.WangDetailActivity;
import com.jd.mrd.menu.bean.BroadcastResponseDto;

/**
 * Broadcast headline rows: title and publish time. Tapping a row with a page opens it in
 * WangDetailActivity under its title; a row without one does nothing.
 */
public class WangAdapter extends BaseRecyclerAdapter<BroadcastResponseDto> {

    public WangAdapter(Context context) {
        super(context);
    }

    @Override
    public BaseViewHolder onCreateHolder(ViewGroup parent, int viewType) {
        return new WangHolder(parent, R.layout.menu_item_wang);
    }

    class WangHolder extends BaseViewHolder {
        private final TextView titleText;
        private final TextView timeText;

        WangHolder(ViewGroup parent, int layoutRes) {
            super(parent, layoutRes);
            titleText = (TextView) getView(R.id.miw_title_tv);
            timeText = (TextView) getView(R.id.miw_time_tv);
            // setOnClickListener(this) needs the holder to be a View.OnClickListener; onClick
            // below receives taps anywhere on the row.
            itemView.setOnClickListener(this);
        }

        @Override
        public void setData(Object obj) {
            BroadcastResponseDto broadcast = (BroadcastResponseDto) obj;
            // A null item skips binding, so the recycled row keeps its old text.
            if (broadcast == null) {
                return;
            }
            titleText.setText(broadcast.getTitle());
            timeText.setText(broadcast.getPublishTime());
        }

        @Override
        public void onClick(View v) {
            int position = getAdapterPosition();
            // A negative position (RecyclerView.NO_POSITION, which is -1) means the row is being
            // removed or is not laid out yet, so the tap is dropped instead of reading item -1.
            if (position < 0) {
                return;
            }
            BroadcastResponseDto broadcast = getItem(position);
            if (broadcast != null && !TextUtils.isEmpty(broadcast.getUrl())) {
                Context context = itemView.getContext();
                context.startActivity(WangDetailActivity.newIntent(context, broadcast.getUrl(), broadcast.getTitle()));
            }
        }
    }
}
