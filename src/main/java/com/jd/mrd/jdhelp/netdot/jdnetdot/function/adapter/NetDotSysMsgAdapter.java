/*
 * Shows notices in a recycler list: each row is a NoticeHolder that finds its title, time and
 * content views once and fills them from a NetDotNoticeResponseDto in setData. Rows have no click
 * handling.
 */
package com.jd.mrd.jdhelp.netdot.jdnetdot.function.adapter;

import android.content.Context;
import android.view.ViewGroup;
import android.widget.TextView;

import com.jd.mrd.jdhelp.base.BaseRecyclerAdapter;
import com.jd.mrd.jdhelp.base.BaseViewHolder;
import com.jd.mrd.jdhelp.netdot.jdnetdot.R;
import com.jd.mrd.jdhelp.netdot.jdnetdot.bean.NetDotNoticeResponseDto;

/**
 * System notice rows: title, time and the full text.
 */
public class NetDotSysMsgAdapter extends BaseRecyclerAdapter<NetDotNoticeResponseDto> {

    public NetDotSysMsgAdapter(Context context) {
        super(context);
    }

    @Override
    public BaseViewHolder onCreateHolder(ViewGroup parent, int viewType) {
        return new NoticeHolder(parent, R.layout.netdot_item_sys_msg);
    }

    class NoticeHolder extends BaseViewHolder {
        private final TextView titleText;
        private final TextView timeText;
        private final TextView contentText;

        NoticeHolder(ViewGroup parent, int layoutRes) {
            // The three views are looked up once per holder and reused each time the row is
            // rebound.
            super(parent, layoutRes);
            titleText = (TextView) itemView.findViewById(R.id.netdot_item_sys_msg_title_tv);
            timeText = (TextView) itemView.findViewById(R.id.netdot_item_sys_msg_time_tv);
            contentText = (TextView) itemView.findViewById(R.id.netdot_item_sys_msg_content_tv);
        }

        @Override
        public void setData(Object obj) {
            NetDotNoticeResponseDto notice = (NetDotNoticeResponseDto) obj;
            if (notice == null) {
                // A null notice skips binding, so a recycled row keeps its previous text.
                return;
            }
            titleText.setText(notice.getTitle());
            timeText.setText(notice.getCreateTime());
            contentText.setText(notice.getContent());
        }
    }
}
