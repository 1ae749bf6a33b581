/*
 * Shows a titled screen for the install QR code, with content coming only from its layout.
 * onCreate runs the empty onPrepareData hook, sets the title bar, then runs the empty
 * onLoadComplete hook.
 */
package com.jd.mrd.menu.activity;

import android.os.Bundle;
import android.view.View;

import com.jd.mrd.jdhelp.base.BaseActivity;
import com.jd.mrd.menu.R;
import com.jd.sentry.performance.activity.core.trace.StartUpTrace;

/**
 * 安装二维码界面
 */
public class InstallScanCodeActivity extends BaseActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        StartUpTrace.recordActivityOnCreateStart("com.jd.mrd.menu.activity.InstallScanCodeActivity");
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_scan_code_layout);
        // Hook order is prepare data, build views, then load complete. Both hooks are empty here
        // and can be overridden.
        onPrepareData(savedInstanceState);
        initViews(savedInstanceState);
        onLoadComplete();
    }

    public void initViews(Bundle savedInstanceState) {
        setBarTitle("安装二维码");
        initTitleBar();
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
    }

    @Override
    public <T> void onSuccessCallBack(T data, String interfaceId) {
        super.onSuccessCallBack(data, interfaceId);
    }

    public void onPrepareData(Bundle savedInstanceState) {

    }

    public void onLoadComplete() {

    }
}
