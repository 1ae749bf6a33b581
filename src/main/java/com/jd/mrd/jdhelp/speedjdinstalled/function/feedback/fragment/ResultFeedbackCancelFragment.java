/*
 * Collects a cancellation request for an installation order and submits it. The order comes from
 * the fragment arguments under "order", or from saved state under "save" after recreation, and
 * onSaveInstanceState writes it back under "save". A reason is picked in a single-choice dialog
 * whose labels and codes come from two parallel string arrays. The commit button builds a
 * parameter map and sends it. A successful reply sets result 102 on the host activity and closes
 * it.
 */
package com.jd.mrd.jdhelp.speedjdinstalled.function.feedback.fragment;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.jd.mrd.jdhelp.base.BaseFragment;
import com.jd.mrd.jdhelp.popfurnitureinstall.function.feedback.bean.OrderInfo;
import com.jd.mrd.jdhelp.speedjdinstalled.R;
import com.jd.mrd.jdhelp.speedjdinstalled.util.SpeedJdOrderRequests;
import com.tencent.stat.StatService;

import java.util.HashMap;

public class ResultFeedbackCancelFragment extends BaseFragment {
	private View rootView;
	private TextView cancelReasonText;//取消原因
	private  Button commitButton;
	private  String[] cancelReasons;
	private  String[] cancelReasonCodes;
	private EditText cancelReasonEdit;
	private EditText serviceCodeEdit;
	private View serviceCodeLayout;
	/**
	 * -1 shows the dialog with nothing checked. After a pick it holds that index, so reopening the
	 * dialog keeps the same item checked.
	 */
	private int selectedReasonIndex=-1;
	/**
	 * The code of the picked reason, read from cancelReasonCodes at the same index as the label.
	 * It stays null until a choice is made, and submitCancel refuses to send without it.
	 */
	private String cancelReasonId;
	private OrderInfo orderInfo;
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		rootView =inflater.inflate(R.layout.speedjdinstalled_result_cancel_layout, container, false);
		return rootView;
	}
	
	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		// Views are looked up first because loading and listener binding both use them.
		initViews(savedInstanceState);
		loadArguments(savedInstanceState);
		bindListeners();
	}

	public void initViews(Bundle savedInstanceState) {
		cancelReasonText=(TextView)rootView.findViewById(R.id.choose_cancel_reson_tv);
		commitButton=(Button)rootView.findViewById(R.id.commit_btn);
		cancelReasonEdit=(EditText)rootView.findViewById(R.id.cancel_reson_edit);
		serviceCodeEdit=(EditText)rootView.findViewById(R.id.service_code_edit);
		serviceCodeLayout=rootView.findViewById(R.id.service_code_layout);
	}

	public void loadArguments(Bundle savedInstanceState) {
		cancelReasons=getResources().getStringArray(R.array.speedjdinstalled_cancel_reson);
		cancelReasonCodes=getResources().getStringArray(R.array.speedjdinstalled_cancel_reson_code);
		// Saved state takes precedence over the arguments, so a recreated fragment uses the order
		// it stored under "save".
		if(savedInstanceState!=null){
			orderInfo=savedInstanceState.getParcelable("save");
		}else{
			orderInfo = getArguments().getParcelable("order");
		}
	}

	public void bindListeners() {
		cancelReasonText.setOnClickListener(this);
		commitButton.setOnClickListener(this);
	}
	
	@Override
	public void onClick(View v) {
		super.onClick(v);
		if(v.getId()==R.id.choose_cancel_reson_tv){
			showCancelReasonDialog();
		}else if(v.getId()==R.id.commit_btn){
			StatService.trackCustomKVEvent(activity,"install_appintment_feedback_cancel_service",null);
			submitCancel();
		}
	}

	private void showCancelReasonDialog(){
		AlertDialog.Builder builder=new AlertDialog.Builder(activity);
		builder.setTitle("取消原因：");
		builder.setSingleChoiceItems(cancelReasons, selectedReasonIndex, new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				cancelReasonText.setText(cancelReasons[which]);
				selectedReasonIndex=which;
				// Both arrays are read at the same index, so the code array must list its codes in
				// the same order as the labels and be at least as long.
				cancelReasonId=cancelReasonCodes[which];
				dialog.dismiss();
			}
		});
		builder.show();
	}
	
	/**
	 * engineerState is always sent as "24". The reason code and label are required, and the
	 * free-text comment is added only when it is non-empty.
	 */
	private void submitCancel(){
		HashMap<String,String> params=new HashMap<String,String>();
		params.put("imOrderId", orderInfo.getImOrderId());
		params.put("engineerState", "24");
		params.put("orderType", orderInfo.getOrderType());
		// With no reason chosen, a toast is shown and nothing is sent.
		if(cancelReasonId == null || "".equals(cancelReasonId)){
			showToast("请选择取消原因",1);
			return;
		}
		params.put("cancelReasonID", cancelReasonId);
		// The visible label is sent alongside its code.
		params.put("cancelReason", cancelReasonText.getText().toString());
		String cancelComm=cancelReasonEdit.getText().toString();
		if(cancelComm != null && !"".equals(cancelComm)){
			params.put("cancelReasonComm", cancelComm);
		}
		SpeedJdOrderRequests.cancelService(params,orderInfo.getOrderType(),activity, this);
	}


	@Override
	public <T> void onSuccessCallBack(T entity, String tag) {
		super.onSuccessCallBack(entity, tag);
		// Only a reply whose tag ends with "cancelService" closes the host, with result code 102
		// for the caller to read.
		if(tag.endsWith("cancelService")){
			showToast("已提交取消服务申请",1);
			activity.setResult(102);
			activity.finish();
		}
	}

	
	/**
	 * A null or empty code is ignored. Otherwise the code is written into the edit field and the
	 * whole service-code layout is hidden.
	 */
	public void showServiceCode(String serviceCode){
		if(serviceCode==null||serviceCode.length()==0){
			return;
		}
		serviceCodeEdit.setText(serviceCode);
		serviceCodeLayout.setVisibility(View.GONE);
	}

	@Override
	public void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
		// Uses the same "save" key that loadArguments reads after recreation.
		outState.putParcelable("save", orderInfo);
	}
}
