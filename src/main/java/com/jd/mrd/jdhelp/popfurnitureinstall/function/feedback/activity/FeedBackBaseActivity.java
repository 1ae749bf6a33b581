/*
 * Shared base for the feedback screens. It supplies the layout and the bar title, gives subclasses
 * a container for their outcome choices and a label for the order type, and calls the subclass's
 * initFragments once the order detail call succeeds.
 */
package com.jd.mrd.jdhelp.popfurnitureinstall.function.feedback.activity;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.jd.mrd.jdhelp.popfurnitureinstall.R;
import com.jd.mrd.jdhelp.popfurnitureinstall.base.AppointmentAndFeedBackBaseActivity;

public abstract class FeedBackBaseActivity extends AppointmentAndFeedBackBaseActivity {
   
    private LinearLayout selectServiceLayout;
    
    private TextView orderTypeTv;
    
    @Override
    public int getLayoutId() {
        return R.layout.popfurniturninstall_result_feebacak;
    }

    @Override
    public void initViews(Bundle savedInstanceState) {
        super.initViews(savedInstanceState);
        selectServiceLayout = (LinearLayout) findViewById(R.id.select_service_layout);
        orderTypeTv = (TextView) findViewById(R.id.order_type_tv);
    }

    @Override  
    public void initData(Bundle savedInstanceState) {
        super.initData(savedInstanceState);
        setBarTitle("结果反馈");
    }

    @Override
    public void initListeners() {
        super.initListeners();
    }

    /**
     * Works only after this class's initViews has found the container, which is why subclasses
     * call it right after super.initViews.
     */
    public void addSelect(View view) {
        selectServiceLayout.addView(view);
    }
    
    public void setOrderType(String orderType) {
        // A null or empty value leaves the label as the layout defines it.
        if (TextUtils.isEmpty(orderType)) {
            return;
        }
        orderTypeTv.setText(orderType);
    }
    
    @Override
    public <T> void onSuccessCallBack(T obj, String methodName) {
        super.onSuccessCallBack(obj, methodName);

        // The match is by suffix, so fragment setup runs on each successful callback whose method
        // name ends with this string.
        if (methodName.endsWith("getServerOrderDetial")) {
            initFragments();
        }
    }
    
    abstract void initFragments();
}
