/*
 * Shows pick-up orders as an expandable list grouped by PickGoodsOrdersVo, where the user can
 * check orders one at a time or all at once, search, and submit the checked orders as a batch
 * pick-up. Replies from PopFurnitureRequests reach onSuccessCallBack, which refills the orders
 * list that the adapter also reads and then expands every group. Each PickGoodOrder holds its own
 * check flag. Message 100 to the handler recounts the checked orders through getCheckedOrders and
 * syncs the select-all box. Tapping an order opens PickUpInfoActivity, and the list reloads when
 * that screen returns.
 */
package com.jd.mrd.jdhelp.popfurnitureinstall.function.pickup.activity;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.ExpandableListView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.jd.mrd.jdhelp.base.util.DeviceUtil2;
import com.jd.mrd.jdhelp.popfurnitureinstall.R;
import com.jd.mrd.jdhelp.popfurnitureinstall.base.PopfurnitureInstallBaseActivity;
import com.jd.mrd.jdhelp.popfurnitureinstall.function.pickup.adapter.PickGoodsExpandableAdapter;
import com.jd.mrd.jdhelp.popfurnitureinstall.function.pickup.bean.PickGoodListBusiness;
import com.jd.mrd.jdhelp.popfurnitureinstall.function.pickup.bean.PickGoodOrder;
import com.jd.mrd.jdhelp.popfurnitureinstall.function.pickup.bean.PickGoodsOrdersVo;
import com.jd.mrd.jdhelp.popfurnitureinstall.utils.PopFurnitureRequests;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class PickUpActivity extends PopfurnitureInstallBaseActivity implements TextView.OnEditorActionListener {

    private ExpandableListView listView;
    private TextView countText;
    private TextView checkHintText;
    private CheckBox allCheckBox;
    private LinearLayout batchPickUpLayout;
    private LinearLayout searchLayout;
    private EditText searchEdit;
    /**
     * This is the same list instance given to the adapter, so it is cleared and refilled in place
     * rather than replaced.
     */
    private List<PickGoodsOrdersVo> orders = new ArrayList<>();
    private PickGoodsExpandableAdapter adapter;
    /**
     * Only getCheckedOrders writes this flag.
     */
    private boolean allChecked = false;

    // Message 100 is sent by the adapter when a check state changes
    private Handler handler = new Handler() {

        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            if (msg.what == 100) {
                // getCheckedCount must run first because it refreshes allChecked. For example, 3
                // of 3 orders checked shows "3件" and ticks the box.
                int count = getCheckedCount();
                countText.setText(String.valueOf(count) + "件");
                allCheckBox.setChecked(allChecked);
            }
        }
    };
    
    @Override public int getLayoutId() {
        return R.layout.popfurnitureinstall_pick_up_activity;
    }

    @Override
    public void initViews(Bundle savedInstanceState) {
        super.initViews(savedInstanceState);
        listView = findViewById(R.id.pick_up_listview);
        countText = findViewById(R.id.pick_up_count_tv);
        checkHintText = findViewById(R.id.check_hint_tv);
        allCheckBox = findViewById(R.id.all_check_rbox);
        batchPickUpLayout = findViewById(R.id.batch_pick_up_layout);
        searchLayout = findViewById(R.id.search_layout);
        searchEdit = findViewById(R.id.search_edit);
    }

    @Override
    public void initData(Bundle savedInstanceState) {
        super.initData(savedInstanceState);
        setBarTitle("提货");
        adapter = new PickGoodsExpandableAdapter(orders, handler);
        listView.setAdapter(adapter);
        // This is the first load. Its reply comes back with a request id ending in
        // getPuckGoodsList.
        PopFurnitureRequests.getPickGoodsList(this, this);
    }

    @Override
    public void initListeners() {
        super.initListeners();
        // Returning true consumes every group click, so the groups that onSuccessCallBack expands
        // cannot be collapsed by tapping.
        listView.setOnGroupClickListener(new ExpandableListView.OnGroupClickListener() {
            @Override
            public boolean onGroupClick(ExpandableListView parent, View v, int groupPosition, long id) {
                // Groups stay expanded
                return true;
            }
        });
        // Keeps the hint label in step with the box (unchecked shows 全选, checked shows 取消).
        // onClick reads this label to decide which way to flip every order.
        allCheckBox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
         
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                if (!isChecked) {
                    checkHintText.setText("全选");
                } else {
                    checkHintText.setText("取消");
                }
            }
        });
        // The box, the hint label, the batch bar and the search bar all route through onClick
        // below.
        allCheckBox.setOnClickListener(this);
        checkHintText.setOnClickListener(this);
        batchPickUpLayout.setOnClickListener(this);
        listView.setOnChildClickListener(new ExpandableListView.OnChildClickListener() {
            @Override
            public boolean onChildClick(ExpandableListView parent, View v, int groupPosition, int childPosition, long id) {
                Intent intent = new Intent(PickUpActivity.this, PickUpInfoActivity.class);
                // groupPosition and childPosition index straight into orders, so this relies on
                // the adapter showing groups and children in list order.
                String serviceOrderNo = orders.get(groupPosition).getPuckGoodsOrders().get(childPosition).getBillNo();
                intent.putExtra("serviceOrderNo", serviceOrderNo);
                // This uses request code 100. onActivityResult reloads the list on any return,
                // whatever the result code.
                startActivityForResult(intent, 100);
                return false;
            }
        });
        searchEdit.setOnEditorActionListener(this);
        searchLayout.setOnClickListener(this);
    }

    @Override
    public <T> void onSuccessCallBack(T retData, String requestId) {
        super.onSuccessCallBack(retData, requestId);
        // Replies are told apart by the suffix of requestId.
        if (requestId.endsWith("getPuckGoodsList")) {
            orders.clear();
            PickGoodListBusiness business = (PickGoodListBusiness) retData;
            orders.addAll(business.getPuckGoodsOrdersVoList());
            adapter.notifyDataSetChanged();
            // Groups start collapsed and group taps are consumed, so each one has to be expanded
            // here after the data changes.
            for (int i = 0; i < orders.size(); i++) {
                listView.expandGroup(i);
            }
        } else if (requestId.endsWith("getPuckUpGoodsOrder")) {
            orders.clear();
            // Search results reset the selection bar. A batch submit resets it before its reload;
            // other plain reloads leave it as it was.
            resetCheckState();
            PickGoodListBusiness business = (PickGoodListBusiness) retData;
            orders.addAll(business.getPuckGoodsOrdersVoList());
            adapter.notifyDataSetChanged();
            for (int i = 0; i < orders.size(); i++) {
                listView.expandGroup(i);
            }
        } else if (requestId.endsWith("batchPickUpGoods")) {
            showToast("提交成功", 1);
            // The bar is reset before the reload. The reload reply then lands in the
            // getPuckGoodsList branch, which leaves the bar as it is.
            resetCheckState();
            PopFurnitureRequests.getPickGoodsList(this, this);
        }
    }

    @Override protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        PopFurnitureRequests.getPickGoodsList(this, this);
    }

    private void resetCheckState() {
        allCheckBox.setChecked(false);
        checkHintText.setText("全选");
        countText.setText("0");
    }

    private int getCheckedCount() {
        int count = 0;
        List<PickGoodOrder> chekList = getCheckedOrders();
        count = chekList.size();
        return count;
    }

    @Override public void onClick(View view) {
        super.onClick(view);
        // By the time this runs, the box has already toggled and its change listener has rewritten
        // the hint. So 全选 here means the box was just unchecked and every order is cleared;
        // otherwise every order is checked.
        if (view == allCheckBox) {
            for (PickGoodsOrdersVo vo : orders) {
                List<PickGoodOrder> orders = vo.getPuckGoodsOrders();
                for (PickGoodOrder o : orders) {
                    if ("全选".equals(checkHintText.getText().toString())) {
                        o.setCheck(false);
                    } else {
                        o.setCheck(true);
                    }
                }
            }
            adapter.notifyDataSetChanged();
        } else if (view == checkHintText) {
            for (PickGoodsOrdersVo vo : orders) {
                List<PickGoodOrder> orders = vo.getPuckGoodsOrders();
                for (PickGoodOrder o : orders) {
                    if ("取消".equals(checkHintText.getText().toString())) {
                        o.setCheck(false);
                    } else {
                        o.setCheck(true);
                    }
                }
            }
            adapter.notifyDataSetChanged();
        } else if (view == batchPickUpLayout) {
            List<String> ids = new ArrayList<>();
            for (PickGoodOrder order : getCheckedOrders()) {
                // One exception order (isException "1") stops the whole batch with a toast, and no
                // request is sent for the other orders.
                if ("1".equals(order.getIsException())) {
                    showToast("服务单号：" + order.getBillNo() + "为异常单，不能进行提货操作", 1);
                    return;
                }
                ids.add(order.getBillNo());
            }
            PopFurnitureRequests.batchPickUpGoods(ids, this, this);
        } else if (view == searchLayout) {
            DeviceUtil2.hideKeyboard(view, this);
            // The trimmed text is sent both as orderId and as logisticsName. The reply is handled
            // in the getPuckUpGoodsOrder branch.
            String s = searchEdit.getText().toString().trim();
            // Selecting all of the text lets the next typing replace the old query.
            searchEdit.selectAll();
            Map<String, String> params = new HashMap<>();
            params.put("orderId", s);
            params.put("logisticsName", s);
            PopFurnitureRequests.getPickUpGoodsOrder(params, this, this);
        }
    }

    // Collects the checked orders and updates allChecked as a side effect
    private List<PickGoodOrder> getCheckedOrders() {
        List<PickGoodOrder> chekList = new ArrayList<>();
        // allChecked starts true, and any unchecked order clears it. With no orders at all it
        // stays true.
        allChecked = true;
        for (PickGoodsOrdersVo vo : orders) {
            List<PickGoodOrder> orders = vo.getPuckGoodsOrders();
            for (PickGoodOrder o : orders) {
                if (o.isCheck()) {
                    chekList.add(o);
                } else {
                    allChecked = false;
                }
            }
        }
        return chekList;
    }

    @Override
    public void fillIntentExtras(Intent intent) {
        super.fillIntentExtras(intent);
        // Joins the checked bill numbers with commas and drops the trailing comma. For example, A
        // and B build "A,B," and are stored as "A,B". With nothing checked, no billNo extra is
        // added.
        StringBuilder builder = new StringBuilder();
        List<PickGoodOrder> orders = getCheckedOrders();
        for (PickGoodOrder order : orders) {
            builder.append(order.getBillNo());
            builder.append(",");
        }
        if (!TextUtils.isEmpty(builder.toString())) {
            intent.putExtra("billNo", builder.toString().substring(0,builder.toString().length() - 1));
        }
    }

    @Override public boolean onEditorAction(TextView textView, int actionId, KeyEvent keyEvent) {
        // Next, Done, or an Enter key-down all start the same search as tapping searchLayout.
        if (actionId == EditorInfo.IME_ACTION_NEXT
                || actionId == EditorInfo.IME_ACTION_DONE
                || ((null != keyEvent && KeyEvent.KEYCODE_ENTER == keyEvent.getKeyCode()) && (KeyEvent.ACTION_DOWN == keyEvent.getAction()))) {
            searchLayout.performClick();
        }
        // Returning false leaves the editor event to the default handling.
        return false;
    }
}
