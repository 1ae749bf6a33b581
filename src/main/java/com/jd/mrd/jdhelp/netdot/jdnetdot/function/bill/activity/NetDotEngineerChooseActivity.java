/*
 * Lets the user pick an engineer from a list loaded with the query DTO passed in by intent,
 * optionally narrowed by a local name search. The full server result is kept in engineerList.
 * filterEngineers hands the adapter a filtered copy and leaves that list intact, while the clear
 * button reloads the list from the server. Tapping a row returns the engineer's name and number as
 * RESULT_OK extras and closes the screen.
 */
package com.jd.mrd.jdhelp.netdot.jdnetdot.function.bill.activity;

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

import androidx.recyclerview.widget.RecyclerView;

import com.jd.mrd.jdhelp.base.BaseActivity;
import com.jd.mrd.jdhelp.base.BaseRecyclerAdapter;
import com.jd.mrd.jdhelp.base.jdwg.bean.JDBusinessCodeBean;
import com.jd.mrd.jdhelp.base.util.DeviceUtil2;
import com.jd.mrd.jdhelp.base.view.swaprefresh.LinearLayoutManagerWrap;
import com.jd.mrd.jdhelp.netdot.jdnetdot.R;
import com.jd.mrd.jdhelp.netdot.jdnetdot.function.bill.adapter.NetDotChooseAssignEngineerListAdapter;
import com.jd.mrd.jdhelp.netdot.jdnetdot.function.bill.bean.NetDotAssignEngineerResponseDto;
import com.jd.mrd.jdhelp.netdot.jdnetdot.function.bill.bean.WebsiteEngineerQueryRequestDto;
import com.jd.mrd.jdhelp.netdot.jdnetdot.function.bill.request.NetDotBillRequestControl;
import com.jd.sentry.performance.activity.core.trace.StartUpTrace;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

/**
 * Row taps come through onItemClick. Search and clear clicks reach onClick, because both views are
 * registered with this activity as their listener.
 */
public class NetDotEngineerChooseActivity extends BaseActivity implements
		BaseRecyclerAdapter.OnItemClickListener{

	private EditText searchEdit; //输入框
	private ImageView clearImage; //清除按钮
	private TextView searchText; //搜索按钮
	private RecyclerView recyclerView; //搜索列表
	private LinearLayout emptyLayout; //没有内容时显示的布局
	private NetDotChooseAssignEngineerListAdapter adapter;
	/**
	 * Taken from the intent and reused for every reload of the list.
	 */
	private WebsiteEngineerQueryRequestDto queryRequestDto; //查询条件
	/**
	 * The last full server result; filtering reads from it and never changes it.
	 */
	private List<NetDotAssignEngineerResponseDto> engineerList = new ArrayList<NetDotAssignEngineerResponseDto>(); //工程师列表
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		StartUpTrace.recordActivityOnCreateStart("com.jd.mrd.jdhelp.netdot.jdnetdot.function.bill.activity.NetDotEngineerChooseActivity");
		super.onCreate(savedInstanceState);
		setContentView(R.layout.netdot_assign_engineer_choose);
		setBarTitle("工程师选择");
		initTitleBar();
		initViews(savedInstanceState);
		initData(savedInstanceState);
		initListeners();
	}
	
	@Override
	public void initViews(Bundle savedInstanceState) {
		searchEdit = (EditText)findViewById(R.id.netdot_engineer_search_input_et);
		searchText = (TextView)findViewById(R.id.netdot_engineer_search_search_tv);
		clearImage = (ImageView)findViewById(R.id.netdot_engineer_search_deleteInput_iv);
		recyclerView = (RecyclerView)findViewById(R.id.netdot_engineer_search_list);
		emptyLayout = (LinearLayout)findViewById(R.id.netdot_engineer_search_nocontent_ll);
		recyclerView.setLayoutManager(new LinearLayoutManagerWrap(this));
		adapter = new NetDotChooseAssignEngineerListAdapter(this);
		recyclerView.setAdapter(adapter);
	}

	@Override
	public void initData(Bundle savedInstanceState) {
		Intent intent = getIntent();
		String title = intent.getStringExtra("title");
		// An optional "title" extra replaces the default bar title only when it is non-empty.
		if(!TextUtils.isEmpty(title)){
			setBarTitle(title);
		}
		queryRequestDto = (WebsiteEngineerQueryRequestDto)intent.getSerializableExtra("queryRequestDto");
		// The adapter receives the expect and reserve dates before any list data arrives.
		adapter.setExpectDate(queryRequestDto.getExpectDate());
		adapter.setReserveDate(queryRequestDto.getReserveDate());
		// The reply comes back through onSuccessCallBack with an identity ending in
		// "getAssignEngineerList".
		NetDotBillRequestControl.getAssignEngineerList(this, 
				queryRequestDto, NetDotEngineerChooseActivity.this);
	}
	
	@Override
	public void initListeners() {
		clearImage.setOnClickListener(this);
		searchText.setOnClickListener(this);
		adapter.setOnItemClickListener(this);
		searchEdit.setOnEditorActionListener(new TextView.OnEditorActionListener(){

			@Override
			public boolean onEditorAction(TextView v, int actionId,
					KeyEvent event) {
				// Only the keyboard search action filters; returning false lets the default editor
				// handling continue.
				if(actionId == EditorInfo.IME_ACTION_SEARCH){
					DeviceUtil2.hideKeyboard(v, getBaseContext());
					filterEngineers();
				}
				return false;
			}
			
		});
		searchEdit.addTextChangedListener(new TextWatcher(){

			@Override
			public void afterTextChanged(Editable s) {
				String searchKey = s.toString().trim();
				// The search and clear buttons show only while the trimmed text is non-empty.
				if(searchKey.length() > 0){
					clearImage.setVisibility(View.VISIBLE);
					searchText.setVisibility(View.VISIBLE);
				}else{
					clearImage.setVisibility(View.GONE);
					searchText.setVisibility(View.GONE);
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
	public void onClick(View view) {
		super.onClick(view);
		if(view == searchText){
			filterEngineers();
		}else if(view == clearImage){
			// Clearing the text also triggers the watcher. This branch restores the list view and
			// reloads from the server instead of reusing engineerList.
			searchEdit.setText("");
			clearImage.setVisibility(View.GONE);
			emptyLayout.setVisibility(View.GONE);
			recyclerView.setVisibility(View.VISIBLE);
			NetDotBillRequestControl.getAssignEngineerList(this, 
					queryRequestDto, NetDotEngineerChooseActivity.this);
		}
	}
	
	@Override
	public <T> void onSuccessCallBack(T object, String identity) {
		super.onSuccessCallBack(object, identity);
		if(identity.endsWith("getAssignEngineerList")){
			JDBusinessCodeBean result = (JDBusinessCodeBean)object;
			// A null result leaves the previous list and the adapter unchanged.
			if(result.getResult() != null){
				engineerList.clear();
				// The adapter is given engineerList itself, so later filtering swaps in a copy
				// rather than editing it.
				engineerList.addAll((Collection) result.getResult());
				adapter.setData(engineerList);
			}
		}
	}

	@Override
	public void onItemClick(View view, int index) {
		// The index refers to the adapter's current data, which may be the filtered list, so the
		// item is read from the adapter.
		NetDotAssignEngineerResponseDto dto = (NetDotAssignEngineerResponseDto)
				adapter.getItem(index);
		Intent intent = new Intent();
		intent.putExtra("engineerName", dto.getEngineerName());
		intent.putExtra("engineerNo", dto.getEngineerNo());
		setResult(RESULT_OK, intent);
		finish();
	}
	
	protected void filterEngineers(){
		// The key is not trimmed, and matching is a case-sensitive substring test: "ab" matches
		// "xaby" but not "AB". An empty key changes nothing.
		String searchKey = searchEdit.getText().toString();
		if(!TextUtils.isEmpty(searchKey)){
			//进行匹配
			if(engineerList != null && !engineerList.isEmpty()){
				List<NetDotAssignEngineerResponseDto> tempEngineerList
					= new ArrayList<NetDotAssignEngineerResponseDto>();
				for(NetDotAssignEngineerResponseDto tempDto : engineerList){
					if(tempDto.getEngineerName().contains(searchKey)){
						tempEngineerList.add(tempDto);
					}
				}
				if(tempEngineerList.isEmpty()){ //没有搜索到数据,显示空布局
					// Selecting the term lets the next keystrokes replace it.
					searchEdit.selectAll();
					emptyLayout.setVisibility(View.VISIBLE);
					recyclerView.setVisibility(View.GONE);
				}else{
					emptyLayout.setVisibility(View.GONE);
					recyclerView.setVisibility(View.VISIBLE);
					// Only the adapter sees the filtered copy; engineerList still holds every
					// engineer.
					adapter.setData(tempEngineerList);
				}
			}
		}
	}

	
}
