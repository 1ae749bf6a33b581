/*
 * Shows a list of NetDotReasonDto rows for picking one reason. ReasonHolder.setData sets the text
 * and toggles the check image from isCheck, and taps go to the item-click listener with the
 * adapter position. The check mark changes only when the owner updates the beans and the rows are
 * bound again.
 */
package com.jd.mrd.jdhelp.netdot.jdnetdot.function.bill.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.jd.mrd.jdhelp.base.BaseRecyclerAdapter;
import com.jd.mrd.jdhelp.base.BaseViewHolder;
import com.jd.mrd.jdhelp.netdot.jdnetdot.R;
import com.jd.mrd.jdhelp.netdot.jdnetdot.function.bill.bean.NetDotReasonDto;

/**
 * Rows of ChooseReasonDialog: the reason text, with a check mark on the reason chosen before. A
 * tap goes to the item-click listener.
 */
public class NetDotChooseReasonListAdapter extends BaseRecyclerAdapter<NetDotReasonDto> {

    public NetDotChooseReasonListAdapter(Context context) {
        super(context);
    }

    @Override
    public BaseViewHolder onCreateHolder(ViewGroup parent, int viewType) {
        return new ReasonHolder(parent, R.layout.netdot_item_choose_reason);
    }

    class ReasonHolder extends BaseViewHolder {
        private final TextView reasonText;
        private final ImageView checkImage;

        ReasonHolder(ViewGroup parent, int layoutRes) {
            super(parent, layoutRes);
            reasonText = (TextView) itemView.findViewById(R.id.netdot_item_choose_reason_tv);
            checkImage = (ImageView) itemView.findViewById(R.id.netdot_item_choose_reason_check_iv);
            itemView.setOnClickListener(this);
        }

        @Override
        public void setData(Object obj) {
            NetDotReasonDto reason = (NetDotReasonDto) obj;
            if (reason == null) {
                return;
            }
            reasonText.setText(reason.getReason());
            // INVISIBLE, unlike GONE, keeps the mark's space in the layout whether or not it
            // shows.
            checkImage.setVisibility(reason.isCheck() ? View.VISIBLE : View.INVISIBLE);
        }

        @Override
        public void onClick(View v) {
            // Taps on a row with no adapter position (-1), or with no listener set, are ignored.
            if (getAdapterPosition() > -1 && getOnItemClickListener() != null) {
                getOnItemClickListener().onItemClick(itemView, getAdapterPosition());
            }
        }
    }
}
