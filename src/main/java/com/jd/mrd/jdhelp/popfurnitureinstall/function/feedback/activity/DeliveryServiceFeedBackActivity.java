/*
 * Shows the result-feedback screen for a delivery service order, where the user picks one of four
 * outcomes and the matching input fragment appears. initViews adds this screen's choice layout to
 * the base screen and finds its two radio groups and four buttons, and initListeners makes this
 * activity the listener of both groups. When the base class reports that the order detail call
 * succeeded, initFragments builds all four fragments from the inherited order, stacks them in one
 * container and shows only the not-signed one. Each later choice hides the other three fragments,
 * shows its own and clears the other radio group, so the two groups act as a single choice.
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

public class DeliveryServiceFeedBackActivity extends FeedBackBaseActivity implements RadioGroup.OnCheckedChangeListener{
private RadioGroup serviceSelectGroup;
    
    private RadioGroup serviceSelectGroup2;
    
    private RadioButton completeRb;
    
    private RadioButton modifyRb;
    
    private RadioButton rejectRb;
    
    private RadioButton cancelRb;
    
    private View serviceTypeView;
    
    private CompleteAndSignFragment completeFragment;
    
    private ModifyTimeFragment modifyTimeFragment;
    
    private CancelAndNotSignFragment cancelFragment;
    
    private CancelAndNotSignFragment cancelNotSignFragment;
    
    private FragmentTransaction transaction;

    @Override
    public void initViews(Bundle savedInstanceState) {
        super.initViews(savedInstanceState);
        
        // Inflated without a parent; addSelect attaches it, and the lookups below run after that,
        // so they can also find views inside this inflated layout.
        serviceTypeView = LayoutInflater.from(this).inflate(R.layout.popfurnitureinstall_feedback_deliveryservice_type, null);
        addSelect(serviceTypeView);
        
        serviceSelectGroup = (RadioGroup) this.findViewById(R.id.service_select_rGroup);
        serviceSelectGroup2 = (RadioGroup) this.findViewById(R.id.service_select_rGroup2);
        completeRb =(RadioButton) this.findViewById(R.id.complete_service_rb);
        modifyRb =(RadioButton) this.findViewById(R.id.modify_service_rb);
        rejectRb =(RadioButton) this.findViewById(R.id.delivery_reject_rb);
        cancelRb =(RadioButton) this.findViewById(R.id.cancel_service_rb);
    }

    @Override
    public void initData(Bundle savedInstanceState) {
        super.initData(savedInstanceState);
        // Label text meaning "delivery service order".
        setOrderType("送货服务单");
    }

    @Override
    public void initListeners() {
        super.initListeners();
        serviceSelectGroup.setOnCheckedChangeListener(this);
        serviceSelectGroup2.setOnCheckedChangeListener(this);
    } 
    
    @Override
    void initFragments() {
    	// For an order flagged "1", the toast names the bill number and says it is an exception
    	// order that allows no other action, and no fragment is built. onCheckedChanged repeats
    	// this check so it never touches the fragment fields, which stay null in this case.
    	if("1".equals(order.getIsException())){
    		 showToast("服务单号："+order.getBillNo()+"为异常单，不能进行其他操作",Toast.LENGTH_LONG);
	         return;
    	}
        
        completeFragment = new CompleteAndSignFragment();
        Bundle completeBundle = new Bundle();
        completeBundle.putString("orderId", order.getOrderId());
        completeBundle.putString("billNo", order.getBillNo());
        completeBundle.putInt("type", 100);
        // Only the completion fragment receives the verification flag.
        completeBundle.putString("verificationFlag", order.getVerificationFlag());
        completeFragment.setArguments(completeBundle);
        
        cancelNotSignFragment = new CancelAndNotSignFragment();
        Bundle cancelNotSignBundle = new Bundle();
        cancelNotSignBundle.putString("orderId", order.getOrderId());
        cancelNotSignBundle.putString("billNo", order.getBillNo());
        // Same class and arguments as cancelFragment below; only the type value tells the two
        // apart (101 here, 100 there). This one is shown for the reject choice and the other for
        // cancel.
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
        // The time-change fragment takes the whole order as a Serializable rather than separate id
        // fields.
        modifyTimeBundle.putSerializable("order", order);
        modifyTimeFragment.setArguments(modifyTimeBundle);
        
        // All four fragments go into the same container in one transaction and three are hidden.
        // Later switches then only toggle visibility, so each fragment keeps whatever was entered
        // in it.
        transaction = getSupportFragmentManager().beginTransaction();
        transaction.add(R.id.fragment_layout, completeFragment);
        transaction.add(R.id.fragment_layout, modifyTimeFragment);
        transaction.add(R.id.fragment_layout, cancelFragment);
        transaction.add(R.id.fragment_layout, cancelNotSignFragment);
        transaction.hide(modifyTimeFragment);
        transaction.hide(cancelFragment);
        transaction.hide(completeFragment);
        
        //默认是拒签
        transaction.show(cancelNotSignFragment);
        transaction.commit();
    }

    @Override
    public void onCheckedChanged(RadioGroup group, @IdRes int checkedId) {
    	// The fragment fields are set only by initFragments, which needs the order, so a choice
    	// made before the order is known does nothing.
    	if (order == null) {
            return;
        }
    	 if("1".equals(order.getIsException())){
     		 showToast("服务单号："+order.getBillNo()+"为异常单，不能进行其他操作",Toast.LENGTH_LONG);
 	         return;
     	}
        // Each branch below clears the other group. clearCheck fires this listener again with
        // checkedId -1, which matches no branch, so that second call passes the guards and changes
        // nothing.
        int id = checkedId;
        
        if (id == R.id.complete_service_rb) {
            if (completeRb.isChecked()) {
                transaction = getSupportFragmentManager().beginTransaction();
                transaction.hide(modifyTimeFragment);
                transaction.hide(cancelFragment);
                transaction.hide(cancelNotSignFragment);
                transaction.show(completeFragment);
                transaction.commit();
                // Complete and reject clear the second group, while cancel and change of time
                // clear the first.
                serviceSelectGroup2.clearCheck();
            }
        }
        
        if (id == R.id.cancel_service_rb) {
            if (cancelRb.isChecked()) {
                transaction = getSupportFragmentManager().beginTransaction();
                transaction.hide(modifyTimeFragment);
                transaction.hide(completeFragment);
                transaction.hide(cancelNotSignFragment);
                transaction.show(cancelFragment);
                transaction.commit();
                serviceSelectGroup.clearCheck();
            }
        }
        
        if (id == R.id.modify_service_rb) {
            if (modifyRb.isChecked()) {
                transaction = getSupportFragmentManager().beginTransaction();
                transaction.hide(cancelFragment);
                transaction.hide(completeFragment);
                transaction.hide(cancelNotSignFragment);
                transaction.show(modifyTimeFragment);
                transaction.commit();
                serviceSelectGroup.clearCheck();
            }
        }
        
        if (id == R.id.delivery_reject_rb) {
            if (rejectRb.isChecked()) {
                transaction = getSupportFragmentManager().beginTransaction();
                transaction.hide(modifyTimeFragment);
                transaction.hide(cancelFragment);
                transaction.hide(completeFragment);
                // Reject shows the type-101 cancel fragment, the same one shown by default at
                // setup.
                transaction.show(cancelNotSignFragment);
                transaction.commit();
                serviceSelectGroup2.clearCheck();
            }
        }
        
    }
}
