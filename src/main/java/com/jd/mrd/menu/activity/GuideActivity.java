/*
 * Shows a three-page swipe guide, then sends the user either to a privacy notice or straight to
 * login. onCreate loads the layout and gives the ViewPager2 an adapter that paints one of three
 * backgrounds per page. It also registers a page callback that shows the start button only on the
 * last page. Tapping that button checks PageConfig. When privacy still needs showing, the notice
 * opens and its answer comes back through onActivityResult, where agreement is saved and the same
 * cache-init-then-login path runs. Every exit path here calls finish, so this screen closes once
 * the user moves on.
 */
package com.jd.mrd.menu.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.Button;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager2.widget.ViewPager2;

import com.jd.mrd.jdhelp.base.BaseActivity;
import com.jd.mrd.jdhelp.base.util.CacheUtils;
import com.jd.mrd.menu.R;
import com.jd.mrd.menu.utils.PageConfig;
import com.jd.mrd.mrdAndroidlogin.util.LoginManager;
import com.jd.mrd.mrdframework.core.MrdApplication;
import com.jd.mrd.privacypolicy.AbbreviatedPrivacyActivity;
import com.jd.sentry.performance.activity.core.trace.StartUpTrace;

/**
 * 引导页
 */
public class GuideActivity extends BaseActivity {

    private Button startButton;
    private ViewPager2 viewPager;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        StartUpTrace.recordActivityOnCreateStart("com.jd.mrd.menu.activity.GuideActivity");
        super.onCreate(savedInstanceState);
        setFullscreen(false);
        setContentView(R.layout.menu_activity_guide_layout);
        // initViews must run before initAdapter and bindListeners, which use viewPager and
        // startButton and would throw a NullPointerException while those are still unset.
        initViews(savedInstanceState);
        initAdapter(savedInstanceState);
        bindListeners();
    }

    private void setFullscreen(boolean fullscreen) {
        // With fullscreen false the flags value is FLAG_FULLSCREEN, so the window gets that flag.
        // With true the value is 0 and the flag is cleared. The mask limits setFlags to that
        // single bit either way.
        int flags = fullscreen ? 0 : WindowManager.LayoutParams.FLAG_FULLSCREEN;
        getWindow().setFlags(flags, WindowManager.LayoutParams.FLAG_FULLSCREEN);
    }

    public void initViews(Bundle savedInstanceState) {
        viewPager = findViewById(R.id.guide_vp);
        startButton = findViewById(R.id.activity_guide_start_btn);
    }


    public void initAdapter(Bundle savedInstanceState) {
        GuideAdapter guideAdapter = new GuideAdapter();
        viewPager.setAdapter(guideAdapter);
    }

    public void bindListeners() {
        viewPager.registerOnPageChangeCallback(new ViewPager2.OnPageChangeCallback() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
                super.onPageScrolled(position, positionOffset, positionOffsetPixels);
            }

            @Override
            public void onPageSelected(int position) {
                super.onPageSelected(position);
                // Position 2 is the last of the three pages from getItemCount, so the button
                // appears only there, and swiping back to page 0 or 1 hides it again.
                if (position == 2) {
                    startButton.setVisibility(View.VISIBLE);
                } else {
                    startButton.setVisibility(View.GONE);
                }
            }

            @Override
            public void onPageScrollStateChanged(int state) {
                super.onPageScrollStateChanged(state);
            }
        });
        // The activity itself is the click listener, so button taps are handled in onClick below.
        startButton.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        if (v == startButton) {
            if (PageConfig.needShowPrivacy()) {
                AbbreviatedPrivacyActivity.start(this, "breifs/html/brief-wangmaster.html");
            } else {
                // Cache initialisation comes before the login screen, the same order used after
                // consent in onActivityResult.
                CacheUtils.init(MrdApplication.getInstance());
                LoginManager.startLoginScreen(GuideActivity.this);
                finish();
            }
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Request code 10000 is treated as the answer from the privacy notice. Any other code is
        // only passed to the superclass.
        if (requestCode == 10000) {
            //隐私政策
            if (resultCode == Activity.RESULT_OK) {
                //隐私政策同意
                PageConfig.setPrivacyAgreed();
                CacheUtils.init(MrdApplication.getInstance());
                LoginManager.startLoginScreen(GuideActivity.this);
                finish();
            } else {
                //隐私政策不同意
                //退出app
                finish();
            }
        }
    }

    /**
     * Fixed three-page adapter. Every page uses the same item layout and differs only in its
     * background drawable.
     */
    private class GuideAdapter extends RecyclerView.Adapter {

        @Override
        public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
            bindItem((GuideViewHolder) holder, position);
        }

        @NonNull
        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
            return createItemView(parent, viewType);
        }

        @NonNull
        public GuideViewHolder createItemView(@NonNull ViewGroup parent, int viewType) {
            ViewGroup itemView = (ViewGroup) LayoutInflater.from(parent.getContext()).inflate(R.layout.menu_guide_item, parent, false);
            return new GuideViewHolder(itemView);
        }

        public void bindItem(@NonNull GuideViewHolder holder, int position) {
            // Pages 0, 1 and 2 map to the step2, step3 and step4 drawables, and getItemCount keeps
            // positions within 0 to 2.
            if (position == 0) {
               holder.setBackgroundRes(R.drawable.menu_guide_step2);
            }else if (position == 1) {
                holder.setBackgroundRes(R.drawable.menu_guide_step3);
            }else if (position == 2) {
                holder.setBackgroundRes(R.drawable.menu_guide_step4);
            }
        }

        @Override
        public int getItemCount() {
            return 3;
        }
    }

    /**
     * Wraps the inflated item and sets the background on its root itemView.
     */
    private class GuideViewHolder extends RecyclerView.ViewHolder {
        public GuideViewHolder(@NonNull ViewGroup itemView) {
            super(itemView);
        }

        public void setBackgroundRes(int backgroundRes) {
            itemView.setBackgroundResource(backgroundRes);
        }
    }
}
