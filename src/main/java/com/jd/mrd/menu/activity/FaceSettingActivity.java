/*
 * Shows a fixed title, a hint and a register button, and in the first-time case adds an extra
 * leading line to the hint. A click on register asks for the camera through PermissionRequester
 * and, in its callback, starts ScanFaceActivity with DO_REGISTER. isFirst is read once in onCreate
 * and decides both the hint and whether this screen finishes after starting the scan.
 */
package com.jd.mrd.menu.activity;

import android.Manifest;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.jd.mrd.jdhelp.base.BaseActivity;
import com.jd.mrd.jdhelp.base.util.PermissionRequester;
import com.jd.mrd.menu.R;
import com.jd.sentry.performance.activity.core.trace.StartUpTrace;

import java.util.List;

/**
 * 刷脸打卡设置：the engineer registers the face here, through ScanFaceActivity in register mode.
 * Opened from the settings, or with the extra "isFirst" = true by the sign-in flow when the account
 * has no face yet; then registration carries the sign-in on and this screen closes behind it.
 */
public class FaceSettingActivity extends BaseActivity {

    public static final String EXTRA_IS_FIRST = "isFirst";

    private boolean isFirst;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Recorded before super.onCreate so that the startup trace covers the whole creation.
        StartUpTrace.recordActivityOnCreateStart("com.jd.mrd.menu.activity.FaceSettingActivity");
        super.onCreate(savedInstanceState);
        setContentView(R.layout.menu_activity_face_setting);
        // A missing intent or extra means false, the settings case.
        isFirst = getIntent() != null && getIntent().getBooleanExtra(EXTRA_IS_FIRST, false);
        initViews(savedInstanceState);
    }

    @Override
    public void initViews(Bundle savedInstanceState) {
        TextView titleTv = (TextView) findViewById(R.id.top_bar_title_tv);
        titleTv.setText(R.string.face_setting_title);
        ImageView backIv = (ImageView) findViewById(R.id.top_bar_back_iv);
        backIv.setOnClickListener(this);
        TextView hintTv = (TextView) findViewById(R.id.mfs_hint_tv);
        // In the first-time case the hint is the first-time text and the general hint on two
        // lines; otherwise it is the general hint alone.
        hintTv.setText(isFirst
                ? getString(R.string.face_setting_first_hint) + "\n" + getString(R.string.face_setting_hint)
                : getString(R.string.face_setting_hint));
        Button registerBtn = (Button) findViewById(R.id.mfs_register_btn);
        registerBtn.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        if (v.getId() == R.id.top_bar_back_iv) {
            finish();
        } else if (v.getId() == R.id.mfs_register_btn) {
            startRegister();
        }
    }

    /**
     * Asks for the camera, then opens the face scan in register mode. In the sign-in flow this
     * screen closes, as the scan screen finishes the sign-in.
     */
    private void startRegister() {
        new PermissionRequester().request(this, new PermissionRequester.Callback() {
            @Override
            public void onResult(List<String> permissions) {
                // Started on every callback, whatever permissions the list reports.
                startActivity(ScanFaceActivity.newIntent(FaceSettingActivity.this, ScanFaceActivity.DO_REGISTER));
                // Finishing right after startActivity means that back from the scan screen does
                // not return here in the sign-in case.
                if (isFirst) {
                    finish();
                }
            }
        }, Manifest.permission.CAMERA);
    }
}
