/*
 * Turns the day's unreserved bills into list rows. getView reuses a recycled row or inflates a new
 * one, then hands the row, its bill and the shared callback to bindBill. bindBill fills the row's
 * text views with the bill number, the cleaned product and customer names and the decrypted
 * address, and wires the phone icon to that bill. The adapter holds the caller's list itself
 * rather than a copy, so getCount and getItem always read its current contents.
 */
package com.jd.mrd.menu.bill.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.jd.mrd.jdhelp.installandrepair.request.MobileNumberCipher;
import com.jd.mrd.menu.R;
import com.jd.mrd.menu.bill.SelectCallback;
import com.jd.mrd.menu.bill.bean.BillDealInfoResponseDto;
import com.jd.mrd.menu.utils.AfterSalesGuard;

import java.util.List;

/**
 * The day's bills not reserved yet in the task calendar: bill number, product, customer and
 * address. The phone icon reports the row to the callback as (encrypted customer mobile, bill
 * type, bill number). The list is shown as given; the owner refills it and notifies.
 */
public class UnreservedBillAdapter extends BaseAdapter {

    /**
     * Used only to get a LayoutInflater when a row has to be inflated.
     */
    private final Context context;
    /**
     * getCount and getItem read this list live, so if its size changes without a notify, a
     * position from the old count can make get throw IndexOutOfBoundsException.
     */
    private final List<BillDealInfoResponseDto> bills;
    /**
     * May be null; the click handler checks for it, so rows still show but the phone icon then
     * does nothing.
     */
    private final SelectCallback callback;

    public UnreservedBillAdapter(Context context, List<BillDealInfoResponseDto> bills, SelectCallback callback) {
        this.context = context;
        this.bills = bills;
        this.callback = callback;
    }

    @Override
    public int getCount() {
        return bills.size();
    }

    @Override
    public BillDealInfoResponseDto getItem(int position) {
        return bills.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The id is just the position, so it is not stable when the list is refilled.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        View view = convertView;
        // Only a null convertView is inflated; a recycled row already has every child view, and
        // attachToRoot false keeps the parent's layout params without adding the row twice.
        if (view == null) {
            view = LayoutInflater.from(context).inflate(R.layout.item_task_calendar_bill, parent, false);
        }
        // Every field and the click listener are reset on each call, so a recycled row never keeps
        // the previous bill's text or click target.
        bindBill(view, getItem(position), callback);
        return view;
    }

    /**
     * Fills one bill row (item_task_calendar_bill); shared with ReservedTimeAdapter.
     */
    static void bindBill(View view, final BillDealInfoResponseDto bill, final SelectCallback callback) {
        TextView billNoText = (TextView) view.findViewById(R.id.item_task_calendar_billNo_tv);
        TextView productText = (TextView) view.findViewById(R.id.item_task_calendar_product_tv);
        TextView customerText = (TextView) view.findViewById(R.id.item_task_calendar_customer_tv);
        TextView addressText = (TextView) view.findViewById(R.id.item_task_calendar_address_tv);
        ImageView phoneIcon = (ImageView) view.findViewById(R.id.item_task_calendar_phone_iv);
        billNoText.setText(bill.getBillNo());
        productText.setText(AfterSalesGuard.sanitizeName(bill.getProductName()));
        customerText.setText(AfterSalesGuard.sanitizeName(bill.getCustomerName()));
        // Starts empty so that a failed decryption clears the field instead of leaving a recycled
        // row's old address on screen.
        String address = "";
        try {
            address = MobileNumberCipher.decrypt(bill.getCustomerAddress());
        } catch (Exception e) {
            e.printStackTrace();
        }
        addressText.setText(address);
        // The listener captures this bill and callback, which is why both are final; each rebind
        // replaces it with one for the new bill.
        phoneIcon.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (callback != null) {
                    // The mobile number is handed on still encrypted, exactly as received.
                    callback.onSelected(bill.getCustomerMobile(), bill.getBillType(), bill.getBillNo());
                }
            }
        });
    }
}
