/*
 * Lets the user search parts for a service bill and apply for one of them. readIntent stores
 * billNo and productSku from the launching Intent and at once requests a default list with an
 * empty query word. The search button, the keyboard search action and the clear icon send further
 * searches through PartsRequestControl, with this activity as the callback. onSuccessCallBack
 * tells results apart by tag suffix: a list result fills the adapter or shows the empty layout,
 * and an application result closes the dialog, returns RESULT_OK and finishes. Tapping an item
 * opens an ApplyDialog, whose confirm path sends the application with the entered count.
 */
package com.jd.mrd.menu.parts.activity;

import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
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
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.alibaba.fastjson.JSON;
import com.jd.mrd.jdhelp.base.BaseActivity;
import com.jd.mrd.jdhelp.base.BaseRecyclerAdapter;
import com.jd.mrd.jdhelp.base.bean.StringResponeBean;
import com.jd.mrd.jdhelp.base.util.DeviceUtil2;
import com.jd.mrd.jdhelp.base.view.LoadingDialog;
import com.jd.mrd.jdhelp.base.view.swaprefresh.LinearLayoutManagerWrap;
import com.jd.mrd.menu.R;
import com.jd.mrd.menu.parts.adapter.PartsApplyListAdapter;
import com.jd.mrd.menu.parts.bean.PartsApplyRequestDto;
import com.jd.mrd.menu.parts.bean.PartsInfo;
import com.jd.mrd.menu.parts.bean.PartsQueryDto;
import com.jd.mrd.menu.parts.bean.QueryPartsListInfo;
import com.jd.mrd.menu.parts.dialog.ApplyDialog;
import com.jd.mrd.menu.parts.request.PartsRequestControl;
import com.jd.mrd.network_common.error.NetworkError;
import com.jd.mrd.network_common.xutils.util.LogUtils;
import com.jd.sentry.performance.activity.core.trace.StartUpTrace;

import java.util.HashMap;
import java.util.List;

public class PartsApplyActivity extends BaseActivity implements BaseRecyclerAdapter.OnItemClickListener {

    private EditText searchInput;

    private TextView searchButton;

    private ImageView deleteInputView;

    private RecyclerView recyclerView;

    private LinearLayout noContentLayout;

    private LinearLayoutManager layoutManager;

    private PartsApplyListAdapter adapter;
    /**
     * Created in initViews as a LoadingDialog. It is shown only just before an application
     * request, and dismissed by every success, failure and error callback.
     */
    ProgressDialog progressDialog;

    /**
     * Taken from the Intent and sent only with the application request.
     */
    private String billNo;

    /**
     * Sent with every search and with the application, so results and applications stay tied to
     * one product.
     */
    private String productSku;

    /**
     * Time of the last accepted item tap, used to drop taps that come within 500 ms of it.
     */
    private long lastClickTime = 0;

    /**
     * Size of the last non-empty search result, reset to 0 after an empty one; the scroll listener
     * reads it to pick its end-of-list message.
     */
    private int loadedCount = 0;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        StartUpTrace.recordActivityOnCreateStart("com.jd.mrd.menu.parts.activity.PartsApplyActivity");
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_parts_apply_list);
        // 初始化View，包括绑定数据
        initViews(savedInstanceState);
        // 读取intent数据源
        readIntent(savedInstanceState);
        // The title bar is set up before setBarTitle writes into it.
        initTitleBar();
        // 设置bar展示
        setBarTitle("配件申请");
        // 设置事件监听
        bindListeners();

    }

    @Override
    public void initViews(Bundle savedInstanceState) {
        searchInput = findViewById(R.id.parts_apply_search_input_et);
        searchButton = findViewById(R.id.parts_apply_search_tv);
        deleteInputView = findViewById(R.id.parts_apply_search_deleteInput_iv);
        recyclerView = findViewById(R.id.parts_apply_search_list);
        noContentLayout = findViewById(R.id.parts_apply_search_nocontent_ll);
        layoutManager = new LinearLayoutManagerWrap(this);
        recyclerView.setLayoutManager(layoutManager);
        adapter = new PartsApplyListAdapter(this);
        recyclerView.setAdapter(adapter);
        progressDialog = new LoadingDialog(this);
        progressDialog.setMessage("提交中，请稍等");
    }

    @Override
    public void readIntent(Bundle savedInstanceState) {
        // Missing extras leave billNo or productSku null, and the null values are then sent in the
        // requests.
        Intent intent = getIntent();
        billNo = intent.getStringExtra("billNo");
        productSku = intent.getStringExtra("productSku");
        //加载默认配件列表
        loadDefaultParts();
    }

    public void bindListeners() {
        deleteInputView.setOnClickListener(this);
        searchButton.setOnClickListener(this);
        adapter.setOnItemClickListener(this);
        //输入框添加键盘搜索监听
        searchInput.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent keyEvent) {
                // Only the keyboard search action is handled. Returning false leaves the event
                // unconsumed, so default editor handling still runs.
                if (actionId == EditorInfo.IME_ACTION_SEARCH) {
                    DeviceUtil2.hideKeyboard(v, PartsApplyActivity.this);
                    // Input that is blank or only whitespace gets a toast instead of a search.
                    if (!TextUtils.isEmpty(searchInput.getText().toString().trim())) {
                        PartsQueryDto request = new PartsQueryDto();
                        request.setQueryWord(searchInput.getText().toString().trim());
                        request.setProductSku(productSku);
                        searchParts(request);
                    } else {
                        showToast("请输入查询条件", Toast.LENGTH_SHORT);
                    }
                }
                return false;
            }
        });

        searchInput.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                // The clear icon and the search button show only while the trimmed text is
                // non-empty. For "  " both are hidden, so the search button can never send a blank
                // query.
                if (s.toString().trim().length() > 0) {
                    deleteInputView.setVisibility(View.VISIBLE);
                    searchButton.setVisibility(View.VISIBLE);
                } else {
                    deleteInputView.setVisibility(View.GONE);
                    searchButton.setVisibility(View.GONE);
                }
            }
        });

        recyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrolled(@NonNull RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);
                // A downward scroll that can go no further means the bottom was reached. With
                // loadedCount 12 the list is reported complete; with 20 the user is told to search
                // by keyword for more.
                if (dy > 0 && !recyclerView.canScrollVertically(1)) {
                   if(loadedCount<20) {
                       showToast("配件信息已加载完毕!", Toast.LENGTH_SHORT);
                   }else {
                       showToast("配件信息已加载20个，更多配件，请输入关键字进行查询!", Toast.LENGTH_SHORT);
                   }
                }
            }
        });
    }

    /**
     * 根据条件查询配件
     * @param request
     */
    private void searchParts(PartsQueryDto request) {
        // Results come back through this activity's callbacks. onSuccessCallBack matches list
        // results by the tag suffix "searchPartsListPro".
        PartsRequestControl.searchPartsList(request,this,this);
    }

    private void loadDefaultParts(){
        // An empty query word with the current productSku asks for the default list. It is used at
        // start and after the input is cleared.
        PartsQueryDto request = new PartsQueryDto();
        request.setQueryWord("");
        request.setProductSku(productSku);
        searchParts(request);
    }

    @Override
    public void onItemClick(View itemView, int position) {
        // Tap debounce. With lastClickTime at 1000 ms, a tap at 1300 is ignored and a tap at 1600
        // opens the dialog.
        if (System.currentTimeMillis() - lastClickTime < 500) {
            return;
        }
        lastClickTime = System.currentTimeMillis();
        showApplyDialog(position);
    }

    @Override
    public <T> void onSuccessCallBack(T data, String tag) {
        super.onSuccessCallBack(data, tag);
        // The loading dialog is dismissed for every tag, whether or not it was showing.
        dismissLoading();
        if (tag.endsWith("searchPartsListPro")) {
            StringResponeBean param = (StringResponeBean) data;
            // A null result, or a result with a missing or empty list, resets loadedCount and
            // shows the empty state.
            if (param.getResult() != null) {
                // The result is a JSON string that fastjson maps onto QueryPartsListInfo.
                QueryPartsListInfo partsListInfo = JSON.parseObject(param.getResult(), QueryPartsListInfo.class);
                if (partsListInfo != null) {
                    List<PartsInfo> partsInfoList = partsListInfo.getPartsInfoList();
                    if (partsInfoList != null && !partsInfoList.isEmpty()) {
                        loadedCount = partsInfoList.size();
                        // A non-empty result replaces the adapter's data instead of appending, and
                        // the return skips the empty-state code below.
                        adapter.setData(partsInfoList);
                        noContentLayout.setVisibility(View.GONE);
                        recyclerView.setVisibility(View.VISIBLE);
                        return;
                    }
                }
            }
            // Reached for a null result, a null parse result, or a missing or empty list.
            loadedCount = 0;
            noContentLayout.setVisibility(View.VISIBLE);
            recyclerView.setVisibility(View.GONE);

        } else if (tag.endsWith("applyPartsPro")) {
            // applyDialog is set only after an item tap, so it can be null here.
            if (applyDialog != null && applyDialog.isShowing()) {
                applyDialog.dismiss();
            }
            showToast("配件申请成功", Toast.LENGTH_SHORT);
            // PartsDetailActivity starts this screen with request code 1000 and reloads its list
            // on RESULT_OK.
            setResult(RESULT_OK);
            finish();
        }
    }

    @Override
    public void onFailureCallBack(String failureMsg, String tag) {
        super.onFailureCallBack(failureMsg, tag);
        // A failure is only logged and the loading dialog dismissed; the list and the apply dialog
        // stay as they are.
        LogUtils.d("failureMsg:" + failureMsg);
        dismissLoading();
    }

    private void dismissLoading() {
        if (progressDialog != null && progressDialog.isShowing()) {
            progressDialog.dismiss();
        }
    }

    @Override
    public void onError(NetworkError error, String msg, String tag) {
        super.onError(error, msg, tag);
        dismissLoading();

    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        // No blank check is needed here because the button is hidden while the trimmed input is
        // empty.
        if(v==searchButton){
            String keyWord = searchInput.getText().toString().trim();
            PartsQueryDto queryDto = new PartsQueryDto();
            queryDto.setQueryWord(keyWord);
            queryDto.setProductSku(productSku);
            searchParts(queryDto);
        }else if(v==deleteInputView){
            // setText("") also fires afterTextChanged, which hides the same two views. The empty
            // layout then shows until the default list arrives.
            searchInput.setText("");
            deleteInputView.setVisibility(View.GONE);
            searchButton.setVisibility(View.GONE);
            //清空查询结果列表
            noContentLayout.setVisibility(View.VISIBLE);
            recyclerView.setVisibility(View.GONE);
            loadDefaultParts();
        }
    }


    /**
     * The most recent apply dialog. onSuccessCallBack reads it to close the dialog after a
     * successful application.
     */
    ApplyDialog applyDialog;
    private void showApplyDialog(int position) {
        PartsInfo partsInfo = adapter.getItem(position);
        // A null item gets a toast and opens no dialog.
        if (partsInfo == null) {
            Toast.makeText(context, "数据有误", Toast.LENGTH_SHORT).show();
            return;
        }
        String partsCode = partsInfo.getPartsCode();
        String partsName = partsInfo.getPartsName();
        applyDialog = new ApplyDialog(this, partsCode, partsName, new ApplyDialog.ApplyConfirmListener() {
            @Override
            public void onConfirm(DialogInterface dialog, int which, HashMap<String, String> params) {
                // Only which == -2 sends the application; any other value just dismisses the
                // dialog.
                if (which == -2) {
                    PartsApplyRequestDto request = new PartsApplyRequestDto();
                    request.setBillNo(billNo);
                    request.setPartsCode(partsCode);
                    request.setPartsName(partsName);
                    request.setProductSku(productSku);
                    // An empty or missing count leaves partsCount unset. A count of "0" stops with
                    // a toast and leaves the dialog open.
                    String count = params.get("partsCount");
                    if (!TextUtils.isEmpty(count)) {
                        request.setPartsCount(Integer.parseInt(count));
                    }
                    if("0".equals(count)){
                        Toast.makeText(context, "申请数量不能为0", Toast.LENGTH_SHORT).show();
                        return;
                    }
                    // The dialog stays open during the request and is closed only when the success
                    // callback arrives.
                    showLoading();
                    PartsRequestControl.applyParts(request, PartsApplyActivity.this, PartsApplyActivity.this);
                } else {
                    dialog.dismiss();
                }
            }
        });
        applyDialog.setCanceledOnTouchOutside(false);
        applyDialog.show();
    }

    private void showLoading() {
        if (progressDialog != null) {
            progressDialog.show();
        }
    }

}
