/*
 * Adapts a list of periods for a ListView, one row per period. Each row shows the period and its
 * bill count, then one inflated child view per bill, filled by UnreservedBillAdapter.bindBill with
 * the shared callback. The list is held as given and read on every call.
 */
package com.jd.mrd.menu.bill.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.jd.mrd.menu.R;
import com.jd.mrd.menu.bill.SelectCallback;
import com.jd.mrd.menu.bill.bean.BillDealInfoResponseDto;
import com.jd.mrd.menu.bill.bean.BillDealPeriodInfoResponseDto;

import java.util.List;

/**
 * The day's reserved (or feedback-waiting) bills in the task calendar, one row per visiting
 * period: the period with its bill count, then its bills as in UnreservedBillAdapter (the phone
 * icon reports the bill to the callback).
 */
public class ReservedTimeAdapter extends BaseAdapter {

    private final Context context;
    /**
     * Held by reference, so getCount and getItem reflect whatever the list holds when the ListView
     * asks.
     */
    private final List<BillDealPeriodInfoResponseDto> periods;
    private final SelectCallback callback;

    public ReservedTimeAdapter(Context context, List<BillDealPeriodInfoResponseDto> periods, SelectCallback callback) {
        this.context = context;
        this.periods = periods;
        this.callback = callback;
    }

    @Override
    public int getCount() {
        return periods.size();
    }

    @Override
    public BillDealPeriodInfoResponseDto getItem(int position) {
        return periods.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        View view = convertView;
        // Reuses the recycled row when the ListView offers one, and inflates a new one only
        // otherwise.
        if (view == null) {
            view = LayoutInflater.from(context).inflate(R.layout.item_task_calendar_period, parent, false);
        }
        BillDealPeriodInfoResponseDto period = getItem(position);
        List<BillDealInfoResponseDto> bills = period.getBillList();
        // A null bill list counts as zero bills, which gives an empty row body and a count of 0.
        int count = bills == null ? 0 : bills.size();
        TextView periodText = (TextView) view.findViewById(R.id.item_task_calendar_period_tv);
        // For a period P with three bills the header reads "P（3单）".
        periodText.setText(period.getPeriod() + "（" + count + "单）");
        LinearLayout billsLayout = (LinearLayout) view.findViewById(R.id.item_task_calendar_period_bills_ll);
        // A recycled row still holds the bills of the period it showed before, so they are cleared
        // before the new ones are added.
        billsLayout.removeAllViews();
        for (int i = 0; i < count; i++) {
            // Bill views are inflated anew on every getView call and are not recycled like the
            // rows.
            View billView = LayoutInflater.from(context).inflate(R.layout.item_task_calendar_bill, billsLayout, false);
            // Each bill is filled the same way UnreservedBillAdapter fills its rows, sharing this
            // adapter's callback.
            UnreservedBillAdapter.bindBill(billView, bills.get(i), callback);
            billsLayout.addView(billView);
        }
        return view;
    }
}
