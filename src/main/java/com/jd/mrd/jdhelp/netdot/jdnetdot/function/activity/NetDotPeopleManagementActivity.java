/*
 * Shows the engineers in a list, lets the user filter them by name, and calls an engineer when a
 * row is tapped. initData requests the list through NetDotBillRequestControl.getEngineerList, and
 * onSuccessCallBack stores the reply in engineerList, the full copy every filter starts from.
 * Filtering runs locally on that list, from the search button or the keyboard's search action, and
 * hands only the matches to the adapter. The clear button restores the full list and requests it
 * again. The clear and search buttons are visible only while the input holds non-blank text.
 */
package com.jd.mrd.jdhelp.netdot.jdnetdot.function.activity;

import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.jd.mrd.jdhelp.base.BaseActivity;
import com.jd.mrd.jdhelp.base.jdwg.bean.JDBusinessCodeBean;
import com.jd.mrd.jdhelp.base.util.DeviceUtil2;
import com.jd.mrd.jdhelp.base.util.CallUtils;
import com.jd.mrd.jdhelp.base.view.swaprefresh.LinearLayoutManagerWrap;
import com.jd.mrd.jdhelp.netdot.jdnetdot.R;
import com.jd.mrd.jdhelp.netdot.jdnetdot.function.adapter.NetDotEngineerListAdapter;
import com.jd.mrd.jdhelp.netdot.jdnetdot.function.bill.bean.NetDotAssignEngineerResponseDto;
import com.jd.mrd.jdhelp.netdot.jdnetdot.function.bill.request.NetDotBillRequestControl;
import com.jd.sentry.performance.activity.core.trace.StartUpTrace;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

public class NetDotPeopleManagementActivity extends BaseActivity implements
        NetDotEngineerListAdapter.OnItemClickListener {

    // 查询输入框
    private EditText searchInput;
    // 查询按钮
    private TextView searchTv;
    // 删除查询输入iv
    private ImageView deleteInputIv;
    // 查询工程师列表
    private RecyclerView listRv;
    // 查询工程师列表适配器
    private NetDotEngineerListAdapter engineerAdapter;
    // 没有数据提示
    private LinearLayout noContentLl;

    // 已经加载的所有工程师列表
    private List<NetDotAssignEngineerResponseDto> engineerList = new ArrayList<>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        StartUpTrace.recordActivityOnCreateStart("com.jd.mrd.jdhelp.netdot.jdnetdot.function.activity.NetDotPeopleManagementActivity");
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_netdot_people_mangagement);
        setBarTitle("人员管理");
        initTitleBar();
        // Views and the adapter must exist before setListener attaches listeners and before any
        // list reply reaches the adapter.
        initView(savedInstanceState);
        initData(savedInstanceState);
        setListener();
    }

    public void initView(Bundle savedInstanceState) {
        searchInput = (EditText) findViewById(R.id.netdot_bill_search_input_et);
        searchTv = (TextView) findViewById(R.id.netdot_bill_search_search_tv);
        deleteInputIv = (ImageView) findViewById(R.id.netdot_bill_search_deleteInput_iv);
        listRv = (RecyclerView) findViewById(R.id.netdot_bill_search_list);
        noContentLl = (LinearLayout) findViewById(R.id.netdot_bill_search_nocontent_ll);
        listRv.setLayoutManager(new LinearLayoutManagerWrap(this));
        engineerAdapter = new NetDotEngineerListAdapter(this);
        listRv.setAdapter(engineerAdapter);
    }

    public void initData(Bundle savedInstanceState) {
        NetDotBillRequestControl.getEngineerList(this, this);
    }

    public void setListener() {
        deleteInputIv.setOnClickListener(this);
        searchTv.setOnClickListener(this);
        engineerAdapter.setOnItemClickListener(this);
        searchInput.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId,
                    KeyEvent event) {
                // Only the search action filters. Returning false leaves the event to the default
                // editor handling.
                if (actionId == EditorInfo.IME_ACTION_SEARCH) {
                    DeviceUtil2.hideKeyboard(v, NetDotPeopleManagementActivity.this);
                    filterEngineers();
                }
                return false;
            }
        });
        searchInput.addTextChangedListener(new TextWatcher() {
            @Override
            public void afterTextChanged(Editable editable) {
                // The text is trimmed here, so input of only spaces hides both buttons.
                // filterEngineers itself uses the untrimmed text.
                if (editable.toString().trim().length() > 0) {
                    deleteInputIv.setVisibility(View.VISIBLE);
                    searchTv.setVisibility(View.VISIBLE);
                } else {
                    deleteInputIv.setVisibility(View.GONE);
                    searchTv.setVisibility(View.GONE);
                }
            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count,
                    int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before,
                    int count) {

            }
        });
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        if (v == searchTv) {
            filterEngineers();
        } else if (v == deleteInputIv) {
            // Resets the screen to the cached full list at once, then fetches the list again so
            // the reply can refresh it.
            searchInput.setText("");
            deleteInputIv.setVisibility(View.GONE);
            searchTv.setVisibility(View.GONE);
            noContentLl.setVisibility(View.GONE);
            listRv.setVisibility(View.VISIBLE);
            engineerAdapter.setData(engineerList);
            NetDotBillRequestControl.getEngineerList(this,this);
        }
    }

    @Override
    public <T> void onSuccessCallBack(T result, String iRequestName) {
        super.onSuccessCallBack(result, iRequestName);
        if (iRequestName.endsWith("getEngineerList")) {
            JDBusinessCodeBean response = (JDBusinessCodeBean) result;
            // The cache is replaced, not appended to: it is cleared first and then refilled from
            // the reply's result list.
            engineerList.clear();
            if (response.getResult() != null) {
                engineerList.addAll((Collection) response.getResult());
                engineerAdapter.setData(engineerList);
            }
        }
    }

    @Override
    public void onItemClick(View view, int postion) {
        try {
            // The item comes from the adapter rather than engineerList, so the position follows
            // whatever list the adapter was last given, filtered or full. Any failure, such as a
            // bad cast or position, is only logged.
            CallUtils.callPhone(this, ((NetDotAssignEngineerResponseDto) engineerAdapter.getItem(postion)).getMobile());
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 根据工程师名字筛选
     */
    protected void filterEngineers() {
        // An empty query or an empty cache does nothing and leaves the current list on screen.
        String filterConditional = searchInput.getText().toString();
        if (!TextUtils.isEmpty(filterConditional)) {
            if (engineerList != null && !engineerList.isEmpty()) {
                List<NetDotAssignEngineerResponseDto> temp = new ArrayList<>();
                for (NetDotAssignEngineerResponseDto innerEngineerInfo : engineerList) {
                    // 包含过滤字段
                    if (innerEngineerInfo.getEngineerName().contains(
                            filterConditional)) {
                        temp.add(innerEngineerInfo);
                    }
                }

                // With no matches, the query is selected so that typing replaces it, and the
                // empty-state view takes the list's place. Otherwise the matches replace the shown
                // list while engineerList keeps the full set.
                if (temp.isEmpty()) {
                    searchInput.selectAll();
                    noContentLl.setVisibility(View.VISIBLE);
                    listRv.setVisibility(View.GONE);
                } else {
                    noContentLl.setVisibility(View.GONE);
                    listRv.setVisibility(View.VISIBLE);
                    engineerAdapter.setData(temp);
                }
            }
        }
    }
}
