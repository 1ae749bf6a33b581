/*
 * Displays one product's promotion card full-size from the serializable "data" extra, sizing the
 * card to the screen width. A long press renders the card view to a bitmap and saves it as a
 * timestamped JPEG, while a tap closes the screen.
 */
package com.jd.mrd.menu.activity;

import android.graphics.Bitmap;
import android.os.Bundle;
import android.view.View;

import com.jd.mrd.jdhelp.base.BaseActivity;
import com.jd.mrd.jdhelp.base.util.BitmapUtil;
import com.jd.mrd.menu.R;
import com.jd.mrd.menu.bean.JdSmallServerProductDetailResponseDto;
import com.jd.mrd.menu.view.ServicesPromoteShareView;
import com.jd.sentry.performance.activity.core.trace.StartUpTrace;

public class ServicePromotionShowBigActivity extends BaseActivity {

    /**
     * Looked up in initViews and filled in initData, so those two must run in that order before
     * listeners are attached.
     */
    ServicesPromoteShareView shareLayout;

    JdSmallServerProductDetailResponseDto product;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        StartUpTrace.recordActivityOnCreateStart("com.jd.mrd.menu.activity.ServicePromotionShowBigActivity");
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_service_promote_big_layout);
        initViews(savedInstanceState);
        initData(savedInstanceState);
        initListeners();
    }

    @Override
    public void initListeners() {
        shareLayout.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View v) {
                Bitmap bitmap= BitmapUtil.viewToBitmap(shareLayout);
                // The timestamp in the file name keeps repeated saves from overwriting one
                // another.
                BitmapUtil.saveBitmap(ServicePromotionShowBigActivity.this, bitmap,"wang_service_"+System.currentTimeMillis()+".jpg");
                // Returning false reports the long press as not consumed.
                return false;
            }
        });
        shareLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
    }

    @Override
    public void initViews(Bundle savedInstanceState) {
        shareLayout= (ServicesPromoteShareView) findViewById(R.id.share_layout);
        // The display width in pixels is passed as the card height.
        int width=getWindowManager().getDefaultDisplay().getWidth();
        shareLayout.setHeight(width);
    }

    @Override
    public void initData(Bundle savedInstanceState) {
        // No null check is made here; whatever the extra holds is handed straight to the share
        // view.
        product = (JdSmallServerProductDetailResponseDto) getIntent().getSerializableExtra("data");
        shareLayout.setData(product);
    }


}
