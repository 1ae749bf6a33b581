/*
 * Scanning screen built on CaptureActivity that returns the first decoded code to its caller. The
 * layout supplies a back button that closes the screen and a light button that toggles the camera
 * torch. When the parent calls handleDecode, the device vibrates and the text is sent back as the
 * "code" extra with RESULT_OK, then the activity finishes.
 */
package com.jd.mrd.menu.bill.activity;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.Handler;
import android.os.Vibrator;
import android.view.View;
import android.widget.ImageView;

import com.google.zxing.Result;
import com.jd.mrd.menu.R;
import com.jd.mrd.scan.CaptureActivity;
import com.jd.sentry.performance.activity.core.trace.StartUpTrace;

/**
 * 扫码
 *
 */
public class ScanActivity extends CaptureActivity {

    private Handler handler = new Handler();
    private ImageView backButton;
    private ImageView lightButton;

    /**
     * Torch state is tracked here, since each tap flips it and passes the new value to the camera
     * manager.
     */
    private boolean lightOn = false; // 灯的状态

    @Override
    protected void onCreate(Bundle paramBundle) {
        StartUpTrace.recordActivityOnCreateStart("com.jd.mrd.menu.bill.activity.ScanActivity");
        super.onCreate(paramBundle);
        setContentView(R.layout.activity_scan);
        initViews();
        setupExtras();
        setListeners();
    }

    public void initViews() {
        backButton = (ImageView) findViewById(R.id.activity_scan_back_iv);
        lightButton = (ImageView) findViewById(R.id.activity_scan_openLight_iv);
    }

    public void setupExtras() {

    }

    public void setListeners() {
        // Both buttons are checked for null, so a layout without one of them still opens without
        // error.
        if (backButton != null) {
            backButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    finish();
                }
            });
        }

        if (lightButton != null) {
            lightButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    lightOn = !lightOn;
                    getCameraManager().setTorch(lightOn);
                }
            });
        }
    }

    /**
     * Called with the decoded result; vibrates for 180 ms, then hands back only the result text,
     * ignoring the bitmap and the float.
     */
    @Override
    public void handleDecode(Result paramResult, Bitmap paramBitmap, float paramFloat) {
        ((Vibrator) getSystemService("vibrator")).vibrate(180);
        String el = paramResult.getText();
        // 二维码结果
        Intent resultIn = new Intent();
        resultIn.putExtra("code", el);
        setResult(Activity.RESULT_OK, resultIn);
        finish();
    }

    @Override
    protected void onDestroy() {
        handler.removeCallbacks(null);
        super.onDestroy();
    }

}
