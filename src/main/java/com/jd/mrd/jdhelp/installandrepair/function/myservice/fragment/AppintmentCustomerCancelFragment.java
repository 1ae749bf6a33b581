/*
 * Collects a cancellation reason for a service order and sends the cancel request. Start-up reads
 * the order id and type from saved state or fragment arguments. For order types "21" and "22" it
 * also reads a clean type and a product list, and joins the products into one semicolon-separated
 * string. A dialog picks a reason from two parallel resource arrays, and the commit button builds
 * a parameter map that is sent only once a reason code is set. A successful "cancelService" reply
 * sets the refresh result code on the hosting activity and finishes it.
 */
package com.jd.mrd.jdhelp.installandrepair.function.myservice.fragment;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.jd.mrd.jdhelp.base.BaseFragment;
import com.jd.mrd.jdhelp.installandrepair.R;
import com.jd.mrd.jdhelp.installandrepair.request.RepairRequests;
import com.tencent.stat.StatService;

import java.util.ArrayList;
import java.util.HashMap;

//取消工单
public class AppintmentCustomerCancelFragment extends BaseFragment{
    private EditText cancelReasonEdit , serviceCodeEdit;
    private TextView cancelReasonText;
    private Button commitButton;
    private View rootView,serviceCodeLayout;
    /**
     * Reason labels shown in the dialog. The index picked there is also used on cancelReasonCodes,
     * so both resource arrays must list entries in the same order.
     */
    private String[] cancelReasons;
    private String[] cancelReasonCodes;
    /**
     * -1 opens the single-choice dialog with nothing checked; after a pick it keeps that item
     * checked on the next opening.
     */
    private int selectedReasonIndex = -1;
    /**
     * cancelReasonCode stays null until a reason is picked, and that blocks submitting. cleanType
     * starts empty and is only set for order types 21 and 22.
     */
    private String imOrderId , orderType , cancelReasonCode , cleanType = "";
    /**
     * Product entries joined with ';' and sent as imOrderArray; it stays empty unless cleanType is
     * "2".
     */
    private String imOrderIds  = "";
    private ArrayList<String> productList = new ArrayList<String>();
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.install_appintment_customer_mid_cancel_layout, container, false);
        return rootView;
    }
    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // Views are looked up first because bindListeners attaches click handlers to them;
        // argument loading in between only reads resources and bundles.
        initViews(savedInstanceState);
        loadArguments(savedInstanceState);
        bindListeners();
    }
    public void initViews(Bundle savedInstanceState){
        cancelReasonText = (TextView) rootView.findViewById(R.id.choose_cancel_reson_tv);
        cancelReasonEdit = (EditText) rootView.findViewById(R.id.cancel_reson_edit);
        serviceCodeEdit = (EditText) rootView.findViewById(R.id.service_code_edit);
        serviceCodeLayout = rootView.findViewById(R.id.service_code_layout);
        commitButton = (Button) rootView.findViewById(R.id.commit_btn);
    }
    public void loadArguments(Bundle savedInstanceState){
        cancelReasonCodes = getResources().getStringArray(R.array.installandrepair_cancel_reson_code);
        // After recreation the id and type come from onSaveInstanceState; on a first start they
        // come from the fragment arguments.
        if(savedInstanceState!=null){
            imOrderId = savedInstanceState.getString("imOrderId");
            orderType = savedInstanceState.getString("orderType");
        }else{
            imOrderId = getArguments().getString("imOrderId");
            orderType = getArguments().getString("orderType");
        }
        if(!"21".equals(orderType) && !"22".equals(orderType)){
        	cancelReasons = getResources().getStringArray(R.array.installandrepair_cancel_reson);
        }else{
            cancelReasons = getResources().getStringArray(R.array.installandrepair_cancel_reson);
            // In this branch the clean type and products are read from fragment arguments even
            // when saved state exists, since only the id and type are saved.
            cleanType = getArguments().getString("cleanType");
            productList.clear();
            productList.addAll(getArguments().getStringArrayList("productsArray"));
            if("2".equals(cleanType)){
                imOrderIds = "";
                // Each product is followed by ';'. For example, products A1 and B2 give "A1;B2;"
                // here and "A1;B2" once the trailing separator is cut below.
                for(int i=0;i<productList.size();i ++){
                    imOrderIds = imOrderIds + productList.get(i) + ";";
                }
                // The empty check keeps substring from being called with end index -1 when the
                // product list is empty.
                if(!TextUtils.isEmpty(imOrderIds)){
                    imOrderIds = imOrderIds.substring(0,imOrderIds.length()-1);
                }
            }
        }
    }
    public void bindListeners(){
        cancelReasonText.setOnClickListener(this);
        commitButton.setOnClickListener(this);
    }
    @Override
    public void onClick(View v) {
        super.onClick(v);
        if(v.getId() == R.id.choose_cancel_reson_tv){
            showCancelReasonDialog();
        }else if(v.getId() == R.id.commit_btn ){
        	StatService.trackCustomKVEvent(activity,"install_appintment_appin_cancel_service", null);
        	submitCancel();
        }
    }
    private void showCancelReasonDialog(){
        // The chosen position sets the label text, remembers the index for the next opening and
        // takes the matching entry from the code array.
        new AlertDialog.Builder(activity)
        .setTitle("取消原因：")
        .setSingleChoiceItems(cancelReasons, selectedReasonIndex, new DialogInterface.OnClickListener() {
        	@Override
        	public void onClick(DialogInterface dialog, int which) {
        		cancelReasonText.setText(cancelReasons[which]);
        		selectedReasonIndex = which;
        		cancelReasonCode = cancelReasonCodes[which];
        		dialog.dismiss();
        	}
        }).show();
    }
    
    private void submitCancel(){
        HashMap<String,String> cancelMap = new HashMap<String, String>();
        cancelMap.put("imOrderId", imOrderId);
        // engineerState is always the fixed value "14"; the remaining keys depend on the order
        // type and the chosen reason.
        cancelMap.put("engineerState", "14");
        // Order types 21 and 22 send cleanType and the joined id list in place of orderType.
        if(!"21".equals(orderType) && !"22".equals(orderType)){
            cancelMap.put("orderType", orderType);
        }else{
            cancelMap.put("cleanType", cleanType);
            cancelMap.put("imOrderArray", imOrderIds);
        }
        // Nothing is sent until a reason code exists. The free-text memo is optional and is only
        // added when non-empty.
        if(cancelReasonCode !=null && !"".equals(cancelReasonCode)){
            cancelMap.put("cancelReasonID", cancelReasonCode);
            cancelMap.put("cancelReason", cancelReasonText.getText().toString());
            String memo = cancelReasonEdit.getText().toString();
            if(memo !=null && !"".equals(memo)){
                cancelMap.put("cancelReasonComm", memo);
            }
            // orderType is also passed outside the map, and this fragment receives the reply in
            // onSuccessCallBack.
            RepairRequests.cancelService(cancelMap, orderType, activity, this);
        }else{
        	showToast("请选择取消原因", Toast.LENGTH_LONG);
        }
    }
    @Override
    public <T> void onSuccessCallBack(T t,String url){
        super.onSuccessCallBack(t, url);
        // Replies are told apart by URL suffix; only the cancel request is acted on here.
        if(url.endsWith("cancelService")){
        	showToast("已提交取消服务申请", Toast.LENGTH_LONG);
			activity.setResult(AppointmentFragment.refreshResultCode);
        	activity.finish();
        }
    }
    public void showServiceCode(String appintScore){
        // Null or empty input leaves the field and its layout untouched. Otherwise the code is
        // filled in and the layout holding it is hidden.
        if(appintScore ==null || appintScore.length()==0){
            return;
        }
        serviceCodeEdit.setText(appintScore);
        serviceCodeLayout.setVisibility(View.GONE);
    }
    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // Only the id and type survive recreation; the chosen reason, memo and product data are
        // not written here.
        outState.putString("imOrderId", imOrderId);
        outState.putString("orderType", orderType);
    }
}
