/*
 * Shows the result-feedback screen for an on-site install order, with three outcomes in one radio
 * group: complete, cancel and change of time. When the base class reports that the order detail
 * call succeeded, fragments for all three outcomes are built from the inherited order and added to
 * one container, with only the completion fragment shown at first. Each choice then hides the
 * other two fragments and shows its own.
 */
package com.jd.mrd.jdhelp.popfurnitureinstall.function.feedback.activity;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.RadioGroup;
import android.widget.Toast;

import androidx.annotation.IdRes;
import androidx.fragment.app.FragmentTransaction;

import com.jd.mrd.jdhelp.popfurnitureinstall.R;
import com.jd.mrd.jdhelp.popfurnitureinstall.function.feedback.fragment.CancelAndNotSignFragment;
import com.jd.mrd.jdhelp.popfurnitureinstall.function.feedback.fragment.CompleteAndSignFragment;
import com.jd.mrd.jdhelp.popfurnitureinstall.function.feedback.fragment.ModifyTimeFragment;

public class GoHomeInstallFeedBackActivity extends FeedBackBaseActivity implements RadioGroup.OnCheckedChangeListener {

    private RadioGroup serviceSelectGroup;
    
    private View serviceTypeView;
    
    private CompleteAndSignFragment completeFragment;
    
    private ModifyTimeFragment modifyTimeFragment;
    
    private CancelAndNotSignFragment cancelFragment;
    
    private FragmentTransaction transaction;
    
    @Override
    public void initViews(Bundle savedInstanceState) {
        super.initViews(savedInstanceState);
        
        serviceTypeView = LayoutInflater.from(this).inflate(R.layout.popfurnitureinstall_feedback_installservice_type, null);
        addSelect(serviceTypeView);
        
        serviceSelectGroup = (RadioGroup) this.findViewById(R.id.service_select_rGroup);
    }

    @Override  
    public void initData(Bundle savedInstanceState) {
        super.initData(savedInstanceState);
        // Label text meaning "on-site install order".
        setOrderType("上门安装单");
    }
    
    @Override
    void initFragments() {
    	
    	// An exception order ("1") gets the warning toast and no fragments. onCheckedChanged
    	// repeats the check so it never reaches the null fragment fields.
    	if("1".equals(order.getIsException())){
   		 showToast("服务单号："+order.getBillNo()+"为异常单，不能进行其他操作",Toast.LENGTH_LONG);
	         return;
    	}
        
        completeFragment = new CompleteAndSignFragment();
        Bundle completeBundle = new Bundle();
        completeBundle.putString("orderId", order.getOrderId());
        completeBundle.putString("billNo", order.getBillNo());
        completeBundle.putInt("type", 100);
        completeBundle.putString("verificationFlag", order.getVerificationFlag());
        completeFragment.setArguments(completeBundle);
        
        modifyTimeFragment = new ModifyTimeFragment();
        Bundle modifyTimeBundle = new Bundle();
        modifyTimeBundle.putSerializable("order", order);
        modifyTimeFragment.setArguments(modifyTimeBundle);
        
        cancelFragment = new CancelAndNotSignFragment();
        Bundle cancelBundle = new Bundle();
        cancelBundle.putString("orderId", order.getOrderId());
        cancelBundle.putString("billNo", order.getBillNo());
        // Cancel uses type 100 here; this screen has no type-101 variant.
        cancelBundle.putInt("type", 100);
        cancelFragment.setArguments(cancelBundle);
        
        // Checked after the fragments are built but before the transaction, so nothing is attached
        // to an activity that is closing.
        if(isFinishing()){
        	return;
        }
        
        transaction = getSupportFragmentManager().beginTransaction();
        transaction.add(R.id.fragment_layout, completeFragment);
        transaction.add(R.id.fragment_layout, modifyTimeFragment);
        transaction.add(R.id.fragment_layout, cancelFragment);
        transaction.hide(modifyTimeFragment);
        transaction.hide(cancelFragment);
        transaction.show(completeFragment);
        // commitAllowingStateLoss does not throw if the activity's state is already saved, which
        // can happen when the callback arrives after the screen is paused.
        // executePendingTransactions then runs the transaction at once, so the fragments are
        // attached before this method returns.
        transaction.commitAllowingStateLoss();
        getSupportFragmentManager().executePendingTransactions();
    }
    
    @Override
    public void initListeners() {
        super.initListeners();
        serviceSelectGroup.setOnCheckedChangeListener(this);
    }

    @Override
    public void onCheckedChanged(RadioGroup group, @IdRes int checkedId) {
    	// Fragments exist only after initFragments has run with a loaded order, so choices made
    	// before that are ignored.
    	if (order == null) {
            return;
        }
    	
    	if("1".equals(order.getIsException())){
      		 showToast("服务单号："+order.getBillNo()+"为异常单，不能进行其他操作",Toast.LENGTH_LONG);
  	         return;
      	}
    	
        // With a single group there is no clearCheck and no isChecked test. Each id maps directly
        // to one fragment, and an id matching none, such as -1, changes nothing.
        int id = checkedId;        
        if (id == R.id.complete_service_rb) {            
            	transaction = getSupportFragmentManager().beginTransaction();
                transaction.hide(modifyTimeFragment);
                transaction.hide(cancelFragment);
                transaction.show(completeFragment);
                transaction.commit();
        }                
        if (id == R.id.cancel_service_rb) {            
            transaction = getSupportFragmentManager().beginTransaction();
            transaction.hide(modifyTimeFragment);
            transaction.hide(completeFragment);
            transaction.show(cancelFragment);
            transaction.commit();
        }        
        if (id == R.id.modify_service_rb) {            
        	transaction = getSupportFragmentManager().beginTransaction();
            transaction.hide(cancelFragment);
            transaction.hide(completeFragment);
            transaction.show(modifyTimeFragment);
            transaction.commit();
        }
    }

}
