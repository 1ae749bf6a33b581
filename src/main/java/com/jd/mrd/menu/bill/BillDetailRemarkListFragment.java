/*
 * Shows a bill's remarks as a vertical list of text lines, built in code rather than from a
 * layout. Both onCreateView and setBillDetail end in showRemarks, so the detail and the view can
 * arrive in either order. Whichever comes second fills the list, and each later detail rebuilds it
 * from scratch.
 */
package com.jd.mrd.menu.bill;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;

import com.jd.mrd.menu.bill.bean.BillDetailResponseDto;

/**
 * The remarks of a bill on the detail screens, one line each: the customer's and the service
 * point's. Remarks that are empty are left out, and with none the list is hidden. Declared in the
 * detail layouts; the screen hands it each detail that loads.
 */
public class BillDetailRemarkListFragment extends Fragment {

    private LinearLayout remarkList;
    /**
     * Last detail handed in; it may be set before the view exists and is then shown once
     * onCreateView runs.
     */
    private BillDetailResponseDto billDetail;

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container,
                             @Nullable Bundle savedInstanceState) {
        remarkList = new LinearLayout(inflater.getContext());
        remarkList.setOrientation(LinearLayout.VERTICAL);
        // Shows a detail that arrived before the view was created; with none yet, the list starts
        // hidden.
        showRemarks();
        return remarkList;
    }

    public void setBillDetail(BillDetailResponseDto billDetail) {
        this.billDetail = billDetail;
        showRemarks();
    }

    private void showRemarks() {
        // setBillDetail can run before onCreateView; the detail is kept and drawn later.
        if (remarkList == null) {
            return;
        }
        // Cleared first so a second detail replaces the lines instead of adding to them.
        remarkList.removeAllViews();
        if (billDetail != null) {
            addRemark("客户备注：", billDetail.getCustomerRemark());
            addRemark("网点备注：", billDetail.getWebsiteRemark());
        }
        // Hidden when both remarks were empty or no detail is set yet, e.g. a detail with only a
        // service point remark shows one line.
        remarkList.setVisibility(remarkList.getChildCount() > 0 ? View.VISIBLE : View.GONE);
    }

    private void addRemark(String label, String remark) {
        // Covers both null and "", so a remark missing from the answer adds no line.
        if (TextUtils.isEmpty(remark)) {
            return;
        }
        TextView line = new TextView(remarkList.getContext());
        line.setText(label + remark);
        remarkList.addView(line);
    }
}
