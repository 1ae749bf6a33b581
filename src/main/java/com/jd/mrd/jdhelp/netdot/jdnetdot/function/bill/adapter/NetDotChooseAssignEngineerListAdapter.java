/*
 * Lists candidate engineers for an assignment. The owner sets the two dates with setExpectDate and
 * setReserveDate, and each EngineerHolder.setData builds its lines from one
 * NetDotAssignEngineerResponseDto, formatting each count through workload. The dates are read at
 * bind time, so a changed date shows only on rows bound after the change, for example after the
 * list is refreshed.
 */
package com.jd.mrd.jdhelp.netdot.jdnetdot.function.bill.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.jd.mrd.jdhelp.base.BaseRecyclerAdapter;
import com.jd.mrd.jdhelp.base.BaseViewHolder;
import com.jd.mrd.jdhelp.netdot.jdnetdot.R;
import com.jd.mrd.jdhelp.netdot.jdnetdot.function.bill.bean.NetDotAssignEngineerResponseDto;

/**
 * Engineers to assign a bill to. Each row shows the engineer and how many bills he already has on
 * the bill's expected date and on its reservation date, the dates being set on the adapter; a
 * line whose date is not set is hidden. A tap goes to the item-click listener.
 */
public class NetDotChooseAssignEngineerListAdapter extends BaseRecyclerAdapter<NetDotAssignEngineerResponseDto> {

    private String expectDate;
    private String reserveDate;

    public NetDotChooseAssignEngineerListAdapter(Context context) {
        super(context);
    }

    public void setExpectDate(String expectDate) {
        this.expectDate = expectDate;
    }

    public void setReserveDate(String reserveDate) {
        this.reserveDate = reserveDate;
    }

    @Override
    public BaseViewHolder onCreateHolder(ViewGroup parent, int viewType) {
        return new EngineerHolder(parent, R.layout.netdot_item_choose_engineer);
    }

    /**
     * Joins a date with its bill count and shows a null count as 0. For example, date D with count
     * 3 gives "D 已派3单", and D with null gives "D 已派0单".
     */
    private static String workload(String date, Integer count) {
        return date + " 已派" + (count == null ? 0 : count) + "单";
    }

    class EngineerHolder extends BaseViewHolder {
        private final TextView nameText;
        private final TextView expectText;
        private final TextView reserveText;

        EngineerHolder(ViewGroup parent, int layoutRes) {
            super(parent, layoutRes);
            nameText = (TextView) itemView.findViewById(R.id.netdot_item_choose_engineer_name_tv);
            expectText = (TextView) itemView.findViewById(R.id.netdot_item_choose_engineer_expect_tv);
            reserveText = (TextView) itemView.findViewById(R.id.netdot_item_choose_engineer_reserve_tv);
            // The holder is its own click listener, which setOnClickListener(this) and the onClick
            // override below rely on.
            itemView.setOnClickListener(this);
        }

        @Override
        public void setData(Object obj) {
            NetDotAssignEngineerResponseDto engineer = (NetDotAssignEngineerResponseDto) obj;
            if (engineer == null) {
                return;
            }
            nameText.setText(engineer.getEngineerName());
            // Visibility is set on both branches because holders are recycled: a line hidden for
            // an earlier bind must be shown again when its date is set.
            if (TextUtils.isEmpty(expectDate)) {
                expectText.setVisibility(View.GONE);
            } else {
                expectText.setVisibility(View.VISIBLE);
                expectText.setText("期望日期 " + workload(expectDate, engineer.getExpectDateBillCount()));
            }
            if (TextUtils.isEmpty(reserveDate)) {
                reserveText.setVisibility(View.GONE);
            } else {
                reserveText.setVisibility(View.VISIBLE);
                reserveText.setText("预约日期 " + workload(reserveDate, engineer.getReserveDateBillCount()));
            }
        }

        @Override
        public void onClick(View v) {
            // getAdapterPosition returns -1 (RecyclerView.NO_POSITION) while the row is being
            // removed or before layout, so such taps are dropped. Taps are also dropped when no
            // listener is set.
            if (getAdapterPosition() > -1 && getOnItemClickListener() != null) {
                getOnItemClickListener().onItemClick(itemView, getAdapterPosition());
            }
        }
    }
}
