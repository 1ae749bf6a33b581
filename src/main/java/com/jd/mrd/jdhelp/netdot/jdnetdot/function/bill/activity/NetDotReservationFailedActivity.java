/*
 * Records a failed reservation for a batch of bills passed in by intent. The user picks a failure
 * reason from a list loaded from the server, writes a remark and may ask for a message to be sent,
 * then submits. reserveRequestDto gets the result code and bills in initData, the reason code when
 * a reason is picked, and the remark and message flag at commit. A successful reserve result sets
 * RESULT_OK and closes the screen.
 */
package com.jd.mrd.jdhelp.netdot.jdnetdot.function.bill.activity;

import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.jd.mrd.jdhelp.base.BaseActivity;
import com.jd.mrd.jdhelp.base.jdwg.bean.JDBusinessCodeBean;
import com.jd.mrd.jdhelp.netdot.jdnetdot.R;
import com.jd.mrd.jdhelp.netdot.jdnetdot.bean.NetDotBillRequestDto;
import com.jd.mrd.jdhelp.netdot.jdnetdot.function.bill.bean.NetDotDictionaryInfoReponseDto;
import com.jd.mrd.jdhelp.netdot.jdnetdot.function.bill.bean.NetDotReasonDto;
import com.jd.mrd.jdhelp.netdot.jdnetdot.function.bill.bean.WebsiteReserveRequestDto;
import com.jd.mrd.jdhelp.netdot.jdnetdot.function.bill.request.NetDotBillRequestControl;
import com.jd.mrd.jdhelp.netdot.jdnetdot.function.bill.view.ChooseReasonDialog;
import com.jd.sentry.performance.activity.core.trace.StartUpTrace;

import java.util.ArrayList;
import java.util.List;

/**
 * 预约失败
 *
 */
public class NetDotReservationFailedActivity extends BaseActivity {
	
	private EditText remarkEdit; //输入框
	private TextView countText; //字数显示
	private Button commitButton; //提交按钮
	private TextView reasonText; //原因
	private ImageView arrowImage; //箭头
	private ChooseReasonDialog reasonDialog; //选择原因框
	private List<NetDotBillRequestDto> billList = new ArrayList<NetDotBillRequestDto>(); //订单列表
	/**
	 * Created with the field, so initData can fill it before any click.
	 */
	private WebsiteReserveRequestDto reserveRequestDto = new WebsiteReserveRequestDto(); //预约对象
	/**
	 * Filled only by the reason-list callback and shared with the dialog, so check flags persist
	 * between openings.
	 */
	private List<NetDotReasonDto> reasonList = new ArrayList<NetDotReasonDto>(); //预约失败原因列表
	/**
	 * Mapped at commit to 1 when checked and 0 otherwise.
	 */
	private CheckBox sendMsgCheck; //发文本开关
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		StartUpTrace.recordActivityOnCreateStart("com.jd.mrd.jdhelp.netdot.jdnetdot.function.bill.activity.NetDotReservationFailedActivity");
		super.onCreate(savedInstanceState);
		setContentView(R.layout.netdot_activity_reservation_failed);
		setBarTitle("预约失败");
		initTitleBar();
		initViews(savedInstanceState);
		initData(savedInstanceState);
		initListeners();
	}
	
	@Override
	public void initViews(Bundle savedInstanceState) {
		remarkEdit = (EditText)findViewById(R.id.netdot_activity_reserve_fail_inputRemark_et);
		countText = (TextView)findViewById(R.id.netdot_activity_reserve_fail_inputCount_tv);
		commitButton = (Button)findViewById(R.id.netdot_activity_reserve_fail_commit_btn);
		reasonText = (TextView)findViewById(R.id.netdot_activity_reserve_fail_chooseReason_tv);
		arrowImage = (ImageView)findViewById(R.id.netdot_activity_reserve_fail_arrow_iv);
		reasonDialog = new ChooseReasonDialog(this, R.style.NetDotMyDialogStyle);
		sendMsgCheck = (CheckBox)findViewById(R.id.netdot_send_text_cb);
	}

	@Override
	public void initData(Bundle savedInstanceState) {
		billList = (List<NetDotBillRequestDto>) getIntent().getSerializableExtra("billList");
		// The result code "2" is set once here and sent with every submission from this screen.
		reserveRequestDto.setReserveResultCode("2");
		reserveRequestDto.setBillRequestDtoList(billList);
		reasonList.clear();
		// The reply comes back through onSuccessCallBack with an identity ending in
		// "getReservationFailReasonList".
		NetDotBillRequestControl.getReservationFailReasonList(this, 
				NetDotReservationFailedActivity.this);
	}
	
	@Override
	protected void onPause() {
		super.onPause();
		// Dismissing on pause keeps the dialog from showing while the screen is in the background.
		reasonDialog.dismiss();
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		reasonDialog = null;
	}

	@Override
	public void initListeners() {
		commitButton.setOnClickListener(this);
		reasonText.setOnClickListener(this);
		remarkEdit.addTextChangedListener(new TextWatcher(){

			@Override
			public void afterTextChanged(Editable editable) {
				// Counts the trimmed text, so surrounding spaces are not counted.
				countText.setText(remarkEdit.getText().toString()
						.trim().length()+"");
			}

			@Override
			public void beforeTextChanged(CharSequence s, int start,
					int count, int after) {
				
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
		if(view == commitButton){
			// The label is only set when a reason is picked, so an empty label means no reason was
			// chosen.
			if(TextUtils.isEmpty(reasonText.getText().toString())){
				showToast("请选择预约失败原因", 0);
				return;
			}
			if(TextUtils.isEmpty(remarkEdit.getText().toString().trim())){
				showToast("请填写原因说明", 0);
				return;
			}
			// The remark is sent untrimmed, although emptiness was judged on the trimmed text.
			reserveRequestDto.setReserveRemark(remarkEdit.getText().toString());
			if(sendMsgCheck.isChecked()){
				reserveRequestDto.setIsSendReserveFailMsg(1);
			}else{
				reserveRequestDto.setIsSendReserveFailMsg(0);
			}
			// On success the callback identity ends with "reserve".
			NetDotBillRequestControl.reserve(this, reserveRequestDto, NetDotReservationFailedActivity.this);
			
		}else if(view == reasonText){
			reasonDialog.show();
			reasonDialog.setTitle("失败原因");
			// The listener is replaced on every click, so only the latest one handles a pick.
			reasonDialog.setListener(new ChooseReasonDialog.OnReasonSelectedListener(){

				@Override
				public void onReasonSelected(int index, NetDotReasonDto dto) {
					// A null dto is ignored. Otherwise every flag is cleared before the chosen one
					// is set, and its code becomes the request's reason code.
					if(dto != null){
						for(int i = 0; i < reasonList.size(); i++){
							reasonList.get(i).setCheck(false);
						}
						reasonList.get(index).setCheck(true);
						reasonText.setText(dto.getReason());
						arrowImage.setImageResource(R.drawable.netdot_arrow_right_red_icon);
						reserveRequestDto.setReserveReasonCode(dto.getReasonId());
					}
				}
				
			});
			reasonDialog.setReasons(reasonList);
		}
	}
	
	@Override
	public <T> void onSuccessCallBack(T object, String identity) {
		super.onSuccessCallBack(object, identity);
		// "getReservationFailReasonList" does not end with "reserve", so reason-list replies fall
		// through to the second branch.
		if(identity.endsWith("reserve")){
			showToast("提交成功", 0);
			setResult(RESULT_OK, new Intent());
			finish();
		}else if(identity.endsWith("getReservationFailReasonList")){
			List<NetDotDictionaryInfoReponseDto> list = (List<NetDotDictionaryInfoReponseDto>)
					((JDBusinessCodeBean)object).getResult();
			// Clearing first means a repeated load replaces the list instead of duplicating it.
			reasonList.clear();
			if(list != null && !list.isEmpty()){
				for(NetDotDictionaryInfoReponseDto tempDto : list){
					reasonList.add(new NetDotReasonDto(tempDto.getDicDesc(), tempDto.getDicCode()));
				}
			}
		}
	}

	

}
