/*
 * Shows a searchable list of fault descriptions and returns the one the user picks to the calling
 * screen. The full list arrives in the launching intent under "faultInfo" and is kept in
 * faultList. Searching filters that list in memory into a new list, so faultList itself is never
 * changed. Clearing the search puts the full list back. Tapping an entry sets an OK result holding
 * its fault code and description, then finishes the activity. There is no network call and no
 * paging.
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

import com.jd.mrd.jdhelp.base.BaseActivity;
import com.jd.mrd.jdhelp.base.BaseRecyclerAdapter;
import com.jd.mrd.jdhelp.base.util.DeviceUtil2;
import com.jd.mrd.jdhelp.base.view.swaprefresh.LinearLayoutManagerWrap;
import com.jd.mrd.menu.R;
import com.jd.mrd.menu.parts.adapter.PartsFaultDescribeListAdapter;
import com.jd.mrd.menu.parts.bean.FaultDescribeDto;
import com.jd.sentry.performance.activity.core.trace.StartUpTrace;

import java.util.ArrayList;
import java.util.List;

/**
 * 故障描述信息
 */
public class PartsFaultDescribeListActivity extends BaseActivity implements BaseRecyclerAdapter.OnItemClickListener {
	private EditText searchInput;//搜索
	private ImageView deleteInputButton;//清空输入框图标
	private TextView searchButton;//搜索

	/**
	 * Master copy of every fault from the intent. Filtering builds separate lists, so this one
	 * always stays intact and can be re-shown when the search is cleared.
	 */
	private List<FaultDescribeDto> faultList =new ArrayList<FaultDescribeDto>();
	private PartsFaultDescribeListAdapter faultAdapter;
	private RecyclerView recyclerView;
	private LinearLayoutManager layoutManager;
	private LinearLayout emptyLayout;//无数据
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		StartUpTrace.recordActivityOnCreateStart("com.jd.mrd.menu.parts.activity.PartsFaultDescribeListActivity");
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_parts_repair_measures_list);
		initViews(savedInstanceState);
		// Must run after initViews, because it hands the list to faultAdapter, which initViews
		// creates.
		loadFaultList(savedInstanceState);
		initTitleBar();
		setBarTitle("故障描述信息");
		setListeners();
	}

	public void initViews(Bundle savedInstanceState) {
		searchInput =  findViewById(R.id.parts_measures_search_input_et);
		searchInput.setHint("请输入故障描述或编码");
		searchButton =  findViewById(R.id.parts_measures_search_tv);
		deleteInputButton =  findViewById(R.id.parts_measures_search_deleteInput_iv);
		recyclerView =  findViewById(R.id.parts_measures_search_list);
		emptyLayout =  findViewById(R.id.parts_measures_search_nocontent_ll);
		layoutManager = new LinearLayoutManagerWrap(this);
		recyclerView.setLayoutManager(layoutManager);
		faultAdapter = new PartsFaultDescribeListAdapter(this);
		recyclerView.setAdapter(faultAdapter);
	}

	public void loadFaultList(Bundle savedInstanceState){
		faultList.clear();
		if(this.getIntent()!=null){
			// The extra is cast unchecked, so the caller must put a serializable List of
			// FaultDescribeDto under "faultInfo".
			faultList.addAll((List<FaultDescribeDto>) this.getIntent().getSerializableExtra("faultInfo"));
		}
		faultAdapter.setData(faultList);
	}
	

	@Override
	public void onResume() {
		super.onResume();
	}


	public void setListeners() {
		deleteInputButton.setOnClickListener(this);
		searchButton.setOnClickListener(this);
		faultAdapter.setOnItemClickListener(this);
		searchInput.setOnEditorActionListener(new TextView.OnEditorActionListener() {
			@Override
			public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
				if (actionId == EditorInfo.IME_ACTION_SEARCH) {
					DeviceUtil2.hideKeyboard(v,PartsFaultDescribeListActivity.this);
					searchFaults();
				}
				// Returning false leaves the action unconsumed, so the keyboard's default handling
				// still runs after the search.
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
				// Uses trimmed text: typing only spaces keeps both buttons hidden, but the
				// keyboard search action can still submit those spaces as a keyword.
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
					showToast("已经全部加载完毕!",0);
				}
			}
		});
	}

	@Override
	public void onItemClick(View view, int position) {
		// The position indexes whatever list the adapter shows now, which may be a filtered one,
		// so the item is read from the adapter and not from faultList.
		FaultDescribeDto descDto=(FaultDescribeDto) faultAdapter.getItem(position);
		Intent intent = new Intent();
		intent.putExtra("faultCode", descDto.getFaultCode());//故障编码
		intent.putExtra("faultDescribe", descDto.getFaultDescribe());//故障描述
		setResult(Activity.RESULT_OK, intent);
		finish();
	}

	@Override
	public void onClick(View v) {
		super.onClick(v);
		if (v == searchButton) {
			searchFaults();
		}else if(v == deleteInputButton){
			searchInput.setText("");
			deleteInputButton.setVisibility(View.GONE);
			searchButton.setVisibility(View.GONE);
			emptyLayout.setVisibility(View.GONE);
			recyclerView.setVisibility(View.VISIBLE);
			// Restores the unfiltered list without reloading, because searches never modify
			// faultList.
			faultAdapter.setData(faultList);
		} 
	}

	/**
	 * An empty keyword or empty source list leaves the display as it is. Otherwise the adapter
	 * shows the matches, or the empty view is shown in place of the list when nothing matches.
	 */
	protected void searchFaults() {
		String searchKeyword= searchInput.getText().toString();
		if(!TextUtils.isEmpty(searchKeyword)){
			if(faultList!=null && !faultList.isEmpty()){
				List<FaultDescribeDto> matchFaultList=new ArrayList<FaultDescribeDto>();
				for(FaultDescribeDto faultDto:faultList){
					// Case-sensitive substring test on the untrimmed keyword. For example, keyword
					// "10" matches values "A102" and "10 leak" but not "a-1 0".
					if(faultDto.getFaultCodeDescribe().contains(searchKeyword)){
						matchFaultList.add(faultDto);
					}
				}
				if(matchFaultList.isEmpty()){
					// Selects the unmatched keyword so the next typing replaces it.
					searchInput.selectAll();
					emptyLayout.setVisibility(View.VISIBLE);
					recyclerView.setVisibility(View.GONE);
				}else{
					emptyLayout.setVisibility(View.GONE);
					recyclerView.setVisibility(View.VISIBLE);
					faultAdapter.setData(matchFaultList);
				}
			}
		}
	}
}
