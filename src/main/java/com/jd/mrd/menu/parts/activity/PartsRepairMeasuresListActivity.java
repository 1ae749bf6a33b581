/*
 * Shows the repair measures for one bill and fault code, and returns the measure the user picks to
 * the calling screen. The bill number and fault code come from the launching intent. The list is
 * fetched from the server on every resume and whenever the search is cleared. The response is
 * handled in onSuccessCallBack when its flag ends with "getRepairMeasuresList" and is stored in
 * measuresList. Searching filters measuresList in memory without another request. Tapping an entry
 * sets an OK result with the measure's code and description, then finishes the activity.
 */
package com.jd.mrd.menu.parts.activity;

import android.app.Activity;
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

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.alibaba.fastjson.JSON;
import com.jd.mrd.jdhelp.base.BaseActivity;
import com.jd.mrd.jdhelp.base.BaseRecyclerAdapter;
import com.jd.mrd.jdhelp.base.bean.StringResponeBean;
import com.jd.mrd.jdhelp.base.util.DeviceUtil2;
import com.jd.mrd.jdhelp.base.view.swaprefresh.LinearLayoutManagerWrap;
import com.jd.mrd.menu.R;
import com.jd.mrd.menu.parts.adapter.PartsRepairMeasuresListAdapter;
import com.jd.mrd.menu.parts.bean.RepairMeasuresDto;
import com.jd.mrd.menu.parts.request.PartsRequestControl;
import com.jd.sentry.performance.activity.core.trace.StartUpTrace;

import java.util.ArrayList;
import java.util.List;

/**
 * 故障维修措施
 */
public class PartsRepairMeasuresListActivity extends BaseActivity implements BaseRecyclerAdapter.OnItemClickListener{
	private EditText searchInput;//搜索
	private ImageView deleteInputButton;//清空输入框图标
	private TextView searchButton;//搜索
	private RecyclerView recyclerView;
	private PartsRepairMeasuresListAdapter measuresAdapter;
	private LinearLayoutManager layoutManager;
	private LinearLayout emptyLayout;//无数据
	
	/**
	 * Last list received from the server; the source that searches filter. Filtering never changes
	 * it.
	 */
	private List<RepairMeasuresDto> measuresList =new ArrayList<RepairMeasuresDto>();
	private String billNo;
	/**
	 * Replaced by the intent's "faultCode" extra when an intent is present. It is sent together
	 * with billNo on every query.
	 */
	private String faultCode = "";
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		StartUpTrace.recordActivityOnCreateStart("com.jd.mrd.menu.parts.activity.PartsRepairMeasuresListActivity");
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_parts_repair_measures_list);
		initViews(savedInstanceState);
		// Runs after initViews and before onResume, so billNo and faultCode are set before the
		// first query in refreshList.
		loadIntentExtras(savedInstanceState);
		initTitleBar();
		setBarTitle("故障维修措施");
		setListeners();
	}

	public void initViews(Bundle savedInstanceState) {
		searchInput =  findViewById(R.id.parts_measures_search_input_et);
		searchInput.setHint("请输入措施描述或编码");
		searchButton =  findViewById(R.id.parts_measures_search_tv);
		deleteInputButton =  findViewById(R.id.parts_measures_search_deleteInput_iv);
		recyclerView =  findViewById(R.id.parts_measures_search_list);
		emptyLayout =  findViewById(R.id.parts_measures_search_nocontent_ll);
		layoutManager = new LinearLayoutManagerWrap(this);
		recyclerView.setLayoutManager(layoutManager);
		measuresAdapter = new PartsRepairMeasuresListAdapter(this);
		recyclerView.setAdapter(measuresAdapter);
	}

	public void loadIntentExtras(Bundle savedInstanceState){
		Intent intent= getIntent();
		if(intent!=null){
			//故障编码
			faultCode = intent.getStringExtra("faultCode");
			billNo = intent.getStringExtra("billNo");
		}
	}


	@Override
	public void onResume() {
		super.onResume();
		// Refetches on every resume, so any filter left on screen is replaced by the full server
		// list once it arrives.
		refreshList();
	}

	/**
	 * 清空集合重新加载
	 */
	public void refreshList(){
		if (measuresAdapter != null) {
			((PartsRepairMeasuresListAdapter) measuresAdapter).clearData();
		}
		// The adapter is emptied first, so the old rows disappear while the request is in flight.
		queryMeasures();
	}
	
	public void setListeners() {
		
		deleteInputButton.setOnClickListener(this);
		searchButton.setOnClickListener(this);
		measuresAdapter.setOnItemClickListener(this);
		searchInput.setOnEditorActionListener(new TextView.OnEditorActionListener() {
			@Override
			public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
				if (actionId == EditorInfo.IME_ACTION_SEARCH) {
					DeviceUtil2.hideKeyboard(v,PartsRepairMeasuresListActivity.this);
					searchMeasures();
				}
				return false;
			}
		});
		searchInput.addTextChangedListener(new TextWatcher() {
			@Override
			public void beforeTextChanged(CharSequence s, int start, int count,int after) {
			}
			@Override
			public void onTextChanged(CharSequence s, int start, int before,int count) {
			}
			@Override
			public void afterTextChanged(Editable s) {
				if(s.toString().trim().length()>0){
					deleteInputButton.setVisibility(View.VISIBLE);
					searchButton.setVisibility(View.VISIBLE);
				}else{
					deleteInputButton.setVisibility(View.GONE);
					searchButton.setVisibility(View.GONE);
				}
			}
		});
		//检测是否滚动到最后一页
		recyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {

			@Override
			public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
				super.onScrolled(recyclerView, dx, dy);
				//是否滚动到最下方
				if (dy > 0 && !recyclerView.canScrollVertically(1)) {
					// All measures arrive in one response, so reaching the bottom while scrolling
					// down only tells the user there is nothing more to load.
					showToast("已经全部加载完毕!",0);
				}
			}
		});
	}

	private void queryMeasures(){
		// Both the success and the empty-state handling happen later in onSuccessCallBack.
		PartsRequestControl.getRepairMeasuresList(billNo,faultCode,this,this);
	}
	
	@Override
	public void onItemClick(View view, int position) {
		// The position indexes the adapter's current list, which may be a filtered subset of
		// measuresList.
		RepairMeasuresDto measuresDto=(RepairMeasuresDto) measuresAdapter.getItem(position);
		Intent intent = new Intent();
		intent.putExtra("measuresCode", measuresDto.getMeasuresCode());//措施编码
		intent.putExtra("measuresDescribe", measuresDto.getMeasuresDescribe());//措施描述
		setResult(Activity.RESULT_OK, intent);
		finish();
	}

	@Override
	public <T> void onSuccessCallBack(T data, String flag) {
		super.onSuccessCallBack(data, flag);
		if (flag.endsWith("getRepairMeasuresList")) {
			StringResponeBean responeBean = (StringResponeBean) data;
			if (responeBean.getResult() != null) {
				// measuresList is only cleared once a non-null result arrives. A null result keeps
				// the previous list available for searching while showing the empty view.
				measuresList.clear();
				List<RepairMeasuresDto> measuresWS =  JSON.parseArray(responeBean.getResult(),RepairMeasuresDto.class);
				if(measuresWS!=null &&!measuresWS.isEmpty()){
					measuresList.addAll(measuresWS);
					measuresAdapter.setData(measuresList);
					emptyLayout.setVisibility(View.GONE);
					recyclerView.setVisibility(View.VISIBLE);
				}else{//没有数据
					// An empty or unparsable list shows the empty view.
					emptyLayout.setVisibility(View.VISIBLE);
					recyclerView.setVisibility(View.GONE);
				}
			}else {
				emptyLayout.setVisibility(View.VISIBLE);
				recyclerView.setVisibility(View.GONE);
			}
		}
	}

	@Override
	public void onClick(View v) {
		super.onClick(v);
		if (v == searchButton) {
			searchMeasures();
		}else if(v == deleteInputButton){
			searchInput.setText("");
			deleteInputButton.setVisibility(View.GONE);
			searchButton.setVisibility(View.GONE);
			emptyLayout.setVisibility(View.GONE);
			recyclerView.setVisibility(View.VISIBLE);
			// Clearing fetches again from the server instead of re-showing measuresList locally.
			queryMeasures();
		}
	}

	/**
	 * An empty keyword or empty measuresList leaves the display unchanged. Otherwise the adapter
	 * shows the matches, or the empty view replaces the list when nothing matches.
	 */
	protected  void  searchMeasures() {
		String searchKeyword= searchInput.getText().toString();
		if(!TextUtils.isEmpty(searchKeyword)){
			if(measuresList!=null && !measuresList.isEmpty()){
				List<RepairMeasuresDto> matchMeasuresList=new ArrayList<RepairMeasuresDto>();
				for(RepairMeasuresDto measuresDto:measuresList){
					// Case-sensitive substring match on the untrimmed keyword. For example, "03"
					// matches "M030" but not "m-0 3".
					if(measuresDto.getMeasuresCodeDescribe().contains(searchKeyword)){
						matchMeasuresList.add(measuresDto);
					}
				}
				if(matchMeasuresList.isEmpty()){
					// Selects the failed keyword so the next typing overwrites it.
					searchInput.selectAll();
					emptyLayout.setVisibility(View.VISIBLE);
					recyclerView.setVisibility(View.GONE);
				}else{
					emptyLayout.setVisibility(View.GONE);
					recyclerView.setVisibility(View.VISIBLE);
					measuresAdapter.setData(matchMeasuresList);	
				}
			}
		}
	}
}
