/*
 * Shows one image on its own screen. start() puts the image address in the intent under
 * "imageTag". initData then loads it into the view with a placeholder and SD-card caching turned
 * off.
 */
package com.jd.mrd.jdhelp.speedjdinstalled.function.feedback.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.widget.ImageView;

import androidx.annotation.Nullable;

import com.jd.mrd.imageloader.bean.ConfigurationLoader;
import com.jd.mrd.jdhelp.base.BaseActivity;
import com.jd.mrd.jdhelp.speedjdinstalled.R;
import com.jd.sentry.performance.activity.core.trace.StartUpTrace;

public class ImageInfoActivity extends BaseActivity {

    ImageView imageInfoView;//照片

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        StartUpTrace.recordActivityOnCreateStart("com.jd.mrd.jdhelp.speedjdinstalled.function.feedback.activity.ImageInfoActivity");
        super.onCreate(savedInstanceState);
        setContentView(R.layout.speedjdinstalled_image_info_activity);
        initView(savedInstanceState);
        initData(savedInstanceState);
        setListener();

    }

    public void initView(Bundle savedInstanceState) {
        imageInfoView = (ImageView) findViewById(R.id.image_info_iv);
    }

    public void initData(Bundle savedInstanceState) {
        initTitleBar();
        setBarTitle("图片详情");
        String imageTag = getIntent().getStringExtra("imageTag");
        // An absent or empty address leaves the view as the layout set it, with no load attempted.
        if (TextUtils.isEmpty(imageTag))
            return;
        new ConfigurationLoader(this, imageInfoView)
                .setUrl(imageTag)
                .setPlaceholderId(R.drawable.popfurnitureinstall_def_pic)
                .setCacheSDCard(false)
                .build();
    }

    public void setListener() {

    }

    /**
     * Puts the address in the extra that initData reads.
     */
    public static void start(Activity activity, String imageTag) {
        Intent intent = new Intent(activity, ImageInfoActivity.class);
        intent.putExtra("imageTag", imageTag);
        activity.startActivity(intent);
    }

}
