/*
 * Shows system notices in a RecyclerView through BaseRecyclerAdapter, which supplies the items.
 * Every row uses the same layout, so viewType is ignored. Each holder looks up its three text
 * views once, when it is created, and fills them in setData.
 */
package com.jd.mrd.menu.adapter;

import android.content.Context;
import android.view.ViewGroup;
import android.widget.TextView;

import com.jd.mrd.jdhelp.base.BaseRecyclerAdapter;
import com.jd.mrd.jdhelp.base.BaseViewHolder;
import com.jd.mrd.menu.R;
import com.jd.mrd.menu.bean.SysNoticeResponseDto;

/**
 * The engineer's system notices: title, time and the full text.
 */
public class SysMsgAdapter extends BaseRecyclerAdapter<SysNoticeResponseDto> {

    public SysMsgAdapter(Context context) {
        super(context);
    }

    @Override
    public BaseViewHolder onCreateHolder(ViewGroup parent, int viewType) {
        return new NoticeHolder(parent, R.layout.menu_item_sys_msg);
    }

    /**
     * Keeps the views of one notice row, so binding a recycled row does not search the layout
     * again.
     */
    class NoticeHolder extends BaseViewHolder {
        private final TextView titleText;
        private final TextView timeText;
        private final TextView contentText;

        NoticeHolder(ViewGroup parent, int layoutRes) {
            super(parent, layoutRes);
            titleText = (TextView) itemView.findViewById(R.id.misg_title_tv);
            timeText = (TextView) itemView.findViewById(R.id.misg_time_tv);
            contentText = (TextView) itemView.findViewById(R.id.misg_content_tv);
        }

        @Override
        public void setData(Object obj) {
            SysNoticeResponseDto notice = (SysNoticeResponseDto) obj;
            // A null item leaves the row's previous text in place, because a recycled row is not
            // cleared first.
            if (notice == null) {
                return;
            }
            titleText.setText(notice.getTitle());
            timeText.setText(notice.getCreateTime());
            contentText.setText(notice.getContent());
        }
    }
}
