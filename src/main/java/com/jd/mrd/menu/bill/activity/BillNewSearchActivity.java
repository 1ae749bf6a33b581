/*
 * Finds the engineer's bills by a typed or passed-in keyword and routes a tapped bill to the
 * screen for its state. search stores the keyword and sends getBillListByKeywordExtend, and
 * onSuccessCallBack replaces all rows with the answer. openBill picks the target screen from the
 * bill's isFinish and buttonDisabled fields and starts it with request code 100. When that screen
 * returns RESULT_OK, onActivityResult sets RESULT_OK for the caller and searches again with the
 * last keyword.
 */
package com.jd.mrd.menu.bill.activity;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.alibaba.fastjson.JSON;
import com.jd.mrd.jdhelp.base.BaseActivity;
import com.jd.mrd.jdhelp.base.BaseRecyclerAdapter;
import com.jd.mrd.jdhelp.base.bean.StringResponeBean;
import com.jd.mrd.jdhelp.base.view.swaprefresh.LinearLayoutManagerWrap;
import com.jd.mrd.menu.R;
import com.jd.mrd.menu.bill.adapter.BillNewListAdapter;
import com.jd.mrd.menu.bill.bean.BillInfoResponseDto;
import com.jd.mrd.menu.bill.request.BillConstants;
import com.jd.mrd.menu.bill.request.BillRequestControl;
import com.jd.mrd.menu.utils.CallHelper;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * Searches the engineer's bills by a keyword (bill number, order number, customer phone):
 * getBillListByKeywordExtend. The "billNo" or else "orderNo" extra fills the box and searches at
 * once. A row (or any of its buttons) opens the screen of the bill's state; the phone icon calls
 * the customer.
 * When a bill screen closes with RESULT_OK the search runs again and this screen reports
 * RESULT_OK to its caller.
 */
public class BillNewSearchActivity extends BaseActivity implements BaseRecyclerAdapter.OnItemClickListener,
        BillNewListAdapter.OnBillOperationListener {

    private EditText keywordEdit;
    private Button searchButton;
    private TextView emptyText;
    private RecyclerView resultList;
    private BillNewListAdapter adapter;
    private final CallHelper callHelper = new CallHelper();
    /**
     * The last keyword asked for, kept to repeat the search after a bill screen succeeds; stays ""
     * until the first search.
     */
    private String keyword = "";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_bill_new_search);
        setBarTitle("搜索");
        initTitleBar();
        initViews(savedInstanceState);
        initData(savedInstanceState);
    }

    @Override
    public void initViews(Bundle savedInstanceState) {
        keywordEdit = (EditText) findViewById(R.id.bill_search_keyword_et);
        searchButton = (Button) findViewById(R.id.bill_search_btn);
        emptyText = (TextView) findViewById(R.id.bill_search_empty_tv);
        resultList = (RecyclerView) findViewById(R.id.bill_search_result_list);
        resultList.setLayoutManager(new LinearLayoutManagerWrap(this));
        adapter = new BillNewListAdapter(this);
        adapter.setViewMode(0);
        adapter.setListener(this);
        adapter.setOnItemClickListener(this);
        resultList.setAdapter(adapter);
        searchButton.setOnClickListener(this);
    }

    @Override
    public void initData(Bundle savedInstanceState) {
        // billNo wins when both extras are present; with neither, the screen waits for input.
        String preset = getIntent().getStringExtra("billNo");
        if (TextUtils.isEmpty(preset)) {
            preset = getIntent().getStringExtra("orderNo");
        }
        if (!TextUtils.isEmpty(preset)) {
            keywordEdit.setText(preset);
            search(preset);
        }
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        if (v == searchButton) {
            // Trimmed, so only-space input is refused and surrounding spaces are not sent.
            String input = keywordEdit.getText().toString().trim();
            if (TextUtils.isEmpty(input)) {
                showToast("请输入搜索内容", 0);
                return;
            }
            search(input);
        }
    }

    /**
     * Asks for the bills matching keyword; the rows are replaced when the answer comes.
     */
    void search(String keyword) {
        // Stored before the answer comes, so a repeat uses the last keyword even if its search
        // failed.
        this.keyword = keyword;
        BillRequestControl.getBillListByKeywordExtend(keyword, this, this);
    }

    @Override
    public <T> void onSuccessCallBack(T t, String tag) {
        super.onSuccessCallBack(t, tag);
        if (tag.endsWith("getBillListByKeywordExtend")) {
            String result = ((StringResponeBean) t).getResult();
            // A null or empty result is treated as no matches: the rows are cleared and the empty
            // notice shows.
            List<BillInfoResponseDto> bills = TextUtils.isEmpty(result) ? null
                    : JSON.parseArray(result, BillInfoResponseDto.class);
            if (bills == null) {
                bills = new ArrayList<BillInfoResponseDto>();
            }
            adapter.setData(bills);
            emptyText.setVisibility(bills.isEmpty() ? View.VISIBLE : View.GONE);
        }
    }

    @Override
    public void onFailureCallBack(String message, String tag) {
        super.onFailureCallBack(message, tag);
        // The earlier rows stay on failure; only a toast is shown.
        showToast(TextUtils.isEmpty(message) ? "获取数据失败，请稍后重试！" : message, 0);
    }

    private void openBill(int position) {
        BillInfoResponseDto bill = adapter.getItem(position);
        // A position no longer in the list opens nothing.
        if (bill == null) {
            return;
        }
        // As the lists open them: a finished bill its detail, one that can be finished (waiting
        // for its feedback) the feedback screen, any other the appointment screen.
        Intent intent = new Intent(this, PendingAppointActivity.class);
        // Checked for null before unboxing the Integer. Example: isFinish 1 opens the detail.
        if (bill.getIsFinish() != null && bill.getIsFinish() == 1) {
            intent.setClass(this, BillDetailActivity.class);
        } else if (TextUtils.isEmpty(bill.getButtonDisabled()) || !bill.getButtonDisabled().contains(BillConstants.FINISH)) {
            intent.setClass(this, PendingFeedbackActivity.class);
        }
        intent.putExtra("billNo", bill.getBillNo());
        intent.putExtra("billType", bill.getBillType());
        // The whole bill goes along as well as its number and type.
        intent.putExtra("billInfoResponseDto", (Serializable) bill);
        startActivityForResult(intent, 100);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == 100 && resultCode == RESULT_OK) {
            // Set before the search repeats, so the caller learns of the change even if the new
            // search fails.
            setResult(RESULT_OK);
            if (!TextUtils.isEmpty(keyword)) {
                search(keyword);
            }
        }
    }

    @Override
    public void onItemClick(View view, int position) {
        // A row and every one of its buttons lead to the same screen, chosen by the bill's state.
        openBill(position);
    }

    @Override
    public void onReservationClick(View view, int position) {
        openBill(position);
    }

    @Override
    public void onConfirmClick(View view, int position) {
        openBill(position);
    }

    @Override
    public void onChangeClick(View view, int position) {
        openBill(position);
    }

    @Override
    public void onCancelClick(View view, int position) {
        openBill(position);
    }

    @Override
    public void onPhoneClick(View view, int position) {
        BillInfoResponseDto bill = adapter.getItem(position);
        if (bill != null) {
            // Number, bill number and type go to CallHelper, which places the call.
            callHelper.startCall(bill.getBillNo(), bill.getBillType(), bill.getCustomerMobile(), this);
        }
    }
}
