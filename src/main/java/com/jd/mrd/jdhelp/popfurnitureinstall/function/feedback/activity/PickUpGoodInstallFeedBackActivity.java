/*
 * Shows the result-feedback screen for a pick-up delivery-and-install order, with five outcomes
 * split over two radio groups: complete, signed but not installed, cancel, change of time and
 * reject. initViews adds the choice layout and finds the groups and buttons, and initListeners
 * registers this activity on both groups. When the base class reports that the order detail call
 * succeeded, initFragments builds five fragments from the inherited order, adds them all to one
 * container and shows the completion one first. Each choice hides the other four fragments, shows
 * its own and clears the other group, so only one outcome stays selected.
 */
package com.jd.mrd.jdhelp.popfurnitureinstall.function.feedback.activity;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.Toast;

import androidx.annotation.IdRes;
import androidx.fragment.app.FragmentTransaction;

import com.jd.mrd.jdhelp.popfurnitureinstall.R;
import com.jd.mrd.jdhelp.popfurnitureinstall.function.feedback.fragment.CancelAndNotSignFragment;
import com.jd.mrd.jdhelp.popfurnitureinstall.function.feedback.fragment.CompleteAndSignFragment;
import com.jd.mrd.jdhelp.popfurnitureinstall.function.feedback.fragment.ModifyTimeFragment;

public class PickUpGoodInstallFeedBackActivity extends FeedBackBaseActivity implements RadioGroup.OnCheckedChangeListener{
    private RadioGroup serviceSelectGroup;
    
    private RadioGroup serviceSelectGroup2;
    
    private RadioButton completeRb;
    
    private RadioButton signNotInstallRb;
    
    private RadioButton modifyRb;
    
    private RadioButton rejectRb;
    
    private RadioButton cancelRb;
    
    private View serviceTypeView;
    
    private CompleteAndSignFragment completeFragment;
    
    private CompleteAndSignFragment completeNotSignFragment;
    
    private ModifyTimeFragment modifyTimeFragment;
    
    private CancelAndNotSignFragment cancelFragment;
    
    private CancelAndNotSignFragment cancelNotSignFragment;
    
    private FragmentTransaction transaction;

    @Override
    public void initViews(Bundle savedInstanceState) {
        super.initViews(savedInstanceState);
        
        serviceTypeView = LayoutInflater.from(this).inflate(R.layout.popfurnitureinstall_feedback_delivery_installservice_type, null);
        addSelect(serviceTypeView);
        
        serviceSelectGroup = (RadioGroup) this.findViewById(R.id.service_select_rGroup);
        serviceSelectGroup2 = (RadioGroup) this.findViewById(R.id.service_select_rGroup2);
        completeRb =(RadioButton) this.findViewById(R.id.complete_service_rb);
        signNotInstallRb =(RadioButton) this.findViewById(R.id.sign_not_install_rb);
        modifyRb =(RadioButton) this.findViewById(R.id.modify_service_rb);
        rejectRb =(RadioButton) this.findViewById(R.id.delivery_reject_rb);
        cancelRb =(RadioButton) this.findViewById(R.id.cancel_service_rb);
    }

    @Override
    public void initData(Bundle savedInstanceState) {
        super.initData(savedInstanceState);
        // Label text meaning "pick-up delivery-and-install order".
        setOrderType("提货送装单");
    }

    @Override
    public void initListeners() {
        super.initListeners();
        serviceSelectGroup.setOnCheckedChangeListener(this);
        serviceSelectGroup2.setOnCheckedChangeListener(this);
    } 
    
    @Override
    void initFragments() {
    	// An exception order ("1") gets the warning toast and no fragments. onCheckedChanged
    	// repeats the check, so the null fragment fields are never used.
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
        
        // A second CompleteAndSignFragment with the same arguments as the first except type 101
        // instead of 100. It backs the signed-but-not-installed choice.
        completeNotSignFragment = new CompleteAndSignFragment();
        Bundle completeNotSignBundle = new Bundle();
        completeNotSignBundle.putString("orderId", order.getOrderId());
        completeNotSignBundle.putString("billNo", order.getBillNo());
        completeNotSignBundle.putInt("type", 101);
        completeNotSignBundle.putString("verificationFlag", order.getVerificationFlag());
        completeNotSignFragment.setArguments(completeNotSignBundle);
        
        // The cancel pair follows the same pattern: the type-101 instance backs the reject choice
        // and the type-100 instance backs cancel.
        cancelNotSignFragment = new CancelAndNotSignFragment();
        Bundle cancelNotSignBundle = new Bundle();
        cancelNotSignBundle.putString("orderId", order.getOrderId());
        cancelNotSignBundle.putString("billNo", order.getBillNo());
        cancelNotSignBundle.putInt("type", 101);
        cancelNotSignFragment.setArguments(cancelNotSignBundle);
        
        cancelFragment = new CancelAndNotSignFragment();
        Bundle cancelBundle = new Bundle();
        cancelBundle.putString("orderId", order.getOrderId());
        cancelBundle.putString("billNo", order.getBillNo());
        cancelBundle.putInt("type", 100);
        cancelFragment.setArguments(cancelBundle);
        
        modifyTimeFragment = new ModifyTimeFragment();
        Bundle modifyTimeBundle = new Bundle();
        modifyTimeBundle.putSerializable("order", order);
        modifyTimeFragment.setArguments(modifyTimeBundle);
        
        // All five fragments share one container and four are hidden, so later switches only
        // change visibility and each fragment keeps its input.
        transaction = getSupportFragmentManager().beginTransaction();
        transaction.add(R.id.fragment_layout, completeFragment);
        transaction.add(R.id.fragment_layout, completeNotSignFragment);
        transaction.add(R.id.fragment_layout, modifyTimeFragment);
        transaction.add(R.id.fragment_layout, cancelFragment);
        transaction.add(R.id.fragment_layout, cancelNotSignFragment);
        transaction.hide(modifyTimeFragment);
        transaction.hide(cancelFragment);
        transaction.hide(completeNotSignFragment);
        transaction.hide(cancelNotSignFragment);
        
        transaction.show(completeFragment);
        // Here and in every switch below, commitAllowingStateLoss keeps a transaction from being
        // rejected after the activity's state is saved.
        transaction.commitAllowingStateLoss();
    }

    @Override
    public void onCheckedChanged(RadioGroup group, @IdRes int checkedId) {
    	if (order == null) {
            return;
        }
    	
    	if("1".equals(order.getIsException())){
    		 showToast("服务单号："+order.getBillNo()+"为异常单，不能进行其他操作",Toast.LENGTH_LONG);
	         return;
    	}
    	
        // The clearCheck calls below re-enter this method with checkedId -1, which matches no
        // branch.
        int id = checkedId;
        
        if (id == R.id.complete_service_rb) {
            if (completeRb.isChecked()) {
                transaction = getSupportFragmentManager().beginTransaction();
                transaction.hide(modifyTimeFragment);
                transaction.hide(cancelFragment);
                transaction.hide(completeNotSignFragment);
                transaction.hide(cancelNotSignFragment);
                transaction.show(completeFragment);
                transaction.commitAllowingStateLoss();
                // Complete, signed-but-not-installed and reject clear the second group, while
                // cancel and change of time clear the first.
                serviceSelectGroup2.clearCheck();
            }
        }
        
        if (id == R.id.sign_not_install_rb) {
            if (signNotInstallRb.isChecked()) {
                transaction = getSupportFragmentManager().beginTransaction();
                transaction.hide(modifyTimeFragment);
                transaction.hide(cancelFragment);
                transaction.hide(completeFragment);
                transaction.hide(cancelNotSignFragment);
                // Signed-but-not-installed shows the type-101 completion fragment rather than a
                // separate class.
                transaction.show(completeNotSignFragment);
                transaction.commitAllowingStateLoss();
                serviceSelectGroup2.clearCheck();
            }
        }
        
        if (id == R.id.cancel_service_rb) {
            if (cancelRb.isChecked()) {
                transaction = getSupportFragmentManager().beginTransaction();
                transaction.hide(modifyTimeFragment);
                transaction.hide(completeFragment);
                transaction.hide(completeNotSignFragment);
                transaction.hide(cancelNotSignFragment);
                transaction.show(cancelFragment);
                transaction.commitAllowingStateLoss();
                serviceSelectGroup.clearCheck();
            }
        }
        
        if (id == R.id.modify_service_rb) {
            if (modifyRb.isChecked()) {
                transaction = getSupportFragmentManager().beginTransaction();
                transaction.hide(cancelFragment);
                transaction.hide(completeFragment);
                transaction.hide(completeNotSignFragment);
                transaction.hide(cancelNotSignFragment);
                transaction.show(modifyTimeFragment);
                transaction.commitAllowingStateLoss();
                serviceSelectGroup.clearCheck();
            }
        }
        
        if (id == R.id.delivery_reject_rb) {
            if (rejectRb.isChecked()) {
                transaction = getSupportFragmentManager().beginTransaction();
                transaction.hide(modifyTimeFragment);
                transaction.hide(cancelFragment);
                transaction.hide(completeFragment);
                transaction.hide(completeNotSignFragment);
                // Reject shows the type-101 cancel fragment, while cancel shows the type-100 one.
                transaction.show(cancelNotSignFragment);
                transaction.commitAllowingStateLoss();
                serviceSelectGroup2.clearCheck();
            }
        }
        
    }
}
