/*
 * Scans a code and hands its text to the bill search, which fills its box with it and searches at
 * once. The back and light buttons are wired in onCreate, and handleDecode starts the search and
 * closes this screen, so going back from the search skips the scanner.
 */
package com.jd.mrd.menu.bill.activity;

import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.view.View;

import com.google.zxing.Result;
import com.jd.mrd.menu.R;
import com.jd.mrd.scan.CaptureActivity;

/**
 * Scans the code on a service bill (or its order) and looks it up: the text read goes to
 * BillNewSearchActivity as "billNo", and this screen closes.
 */
public class BillScanServiceActivity extends CaptureActivity {

    /**
     * Torch state, off at start and flipped on each tap of the light button.
     */
    private boolean lightOn;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_scan);
        findViewById(R.id.activity_scan_back_iv).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        findViewById(R.id.activity_scan_openLight_iv).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                lightOn = !lightOn;
                // The camera's torch is set to match the flag, so every tap alternates on and off.
                getCameraManager().setTorch(lightOn);
            }
        });
    }

    @Override
    public void handleDecode(Result rawResult, Bitmap barcode, float scaleFactor) {
        Intent intent = new Intent(this, BillNewSearchActivity.class);
        // The decoded text is passed as it is, whatever kind of number it holds.
        intent.putExtra("billNo", rawResult.getText());
        startActivity(intent);
        finish();
    }
}
