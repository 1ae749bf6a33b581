/*
 * Binds engineer records to rows of a recycler list built on BaseRecyclerAdapter. onCreateHolder
 * inflates each row into an EngineerHolder, which looks up its three text views once and fills
 * them in setData. Row taps go to the adapter's item-click listener with the row's position.
 */
package com.jd.mrd.jdhelp.netdot.jdnetdot.function.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.jd.mrd.jdhelp.base.BaseRecyclerAdapter;
import com.jd.mrd.jdhelp.base.BaseViewHolder;
import com.jd.mrd.jdhelp.netdot.jdnetdot.R;
import com.jd.mrd.jdhelp.netdot.jdnetdot.function.bill.bean.NetDotAssignEngineerResponseDto;

/**
 * Engineers of the service point: name, number and mobile. A tap goes to the item-click listener
 * (the people screen calls the engineer).
 */
public class NetDotEngineerListAdapter extends BaseRecyclerAdapter<NetDotAssignEngineerResponseDto> {

    public NetDotEngineerListAdapter(Context context) {
        super(context);
    }

    @Override
    public BaseViewHolder onCreateHolder(ViewGroup parent, int viewType) {
        return new EngineerHolder(parent, R.layout.netdot_item_engineer);
    }

    class EngineerHolder extends BaseViewHolder {
        private final TextView nameText;
        private final TextView noText;
        private final TextView mobileText;

        EngineerHolder(ViewGroup parent, int layoutRes) {
            super(parent, layoutRes);
            nameText = (TextView) itemView.findViewById(R.id.netdot_item_engineer_name_tv);
            noText = (TextView) itemView.findViewById(R.id.netdot_item_engineer_no_tv);
            mobileText = (TextView) itemView.findViewById(R.id.netdot_item_engineer_mobile_tv);
            // The holder is the click listener for the whole row, so every tap on it reaches
            // onClick below.
            itemView.setOnClickListener(this);
        }

        @Override
        public void setData(Object obj) {
            NetDotAssignEngineerResponseDto engineer = (NetDotAssignEngineerResponseDto) obj;
            // A null item skips binding, so a recycled row keeps the text of whatever was bound to
            // it before.
            if (engineer == null) {
                return;
            }
            nameText.setText(engineer.getEngineerName());
            noText.setText(engineer.getEngineerNo());
            mobileText.setText(engineer.getMobile());
        }

        @Override
        public void onClick(View v) {
            // getAdapterPosition is -1 while the row has no current position, for example during
            // removal. Such taps are dropped, and so are taps when no listener is set.
            if (getAdapterPosition() > -1 && getOnItemClickListener() != null) {
                getOnItemClickListener().onItemClick(itemView, getAdapterPosition());
            }
        }
    }
}
