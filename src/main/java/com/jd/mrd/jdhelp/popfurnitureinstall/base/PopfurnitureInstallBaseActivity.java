/*
 * Gives every pick-up screen the same startup order and a title-bar shortcut to the exception
 * report screen, which it names by a class-name string rather than a class reference. Subclasses
 * supply the layout and may override fillIntentExtras to say what is being reported.
 */
package com.jd.mrd.jdhelp.popfurnitureinstall.base;

import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Toast;

import com.jd.mrd.jdhelp.base.BaseActivity;

/**
 * Base of the pick-up screens. onCreate sets the layout of getLayoutId, shows the title bar with
 * its right-hand button "异常上报" (report an exception), and runs initViews, initData and
 * initListeners. The button opens the exception report screen with the extras the screen adds in
 * fillIntentExtras (the bill numbers under "billNo"); a toast says so when that screen is not
 * there.
 */
public abstract class PopfurnitureInstallBaseActivity extends BaseActivity {

    /** The exception report screen the right-hand button opens. */
    public static final String ABNORMAL_ACTIVITY =
            "com.jd.mrd.jdhelp.popfurnitureinstall.function.abnormal.activity.AbnormalActivity";

    public abstract int getLayoutId();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(getLayoutId());
        initTitleBar();
        setRightButton("异常上报", new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // A fresh intent is built on every tap, so the extras reflect the subclass's
                // fields at that moment rather than at onCreate.
                Intent intent = new Intent();
                intent.setClassName(PopfurnitureInstallBaseActivity.this, ABNORMAL_ACTIVITY);
                fillIntentExtras(intent);
                // If no activity answers to that class name, startActivity throws
                // ActivityNotFoundException; catching it turns the tap into a toast instead of a
                // crash.
                try {
                    startActivity(intent);
                } catch (ActivityNotFoundException e) {
                    showToast("暂不能上报异常", Toast.LENGTH_SHORT);
                }
            }
        });
        initViews(savedInstanceState);
        initData(savedInstanceState);
        initListeners();
    }

    /**
     * Adds to the intent of the exception report screen what it reports on; nothing here.
     */
    public void fillIntentExtras(Intent intent) {
    }
}
