/*
 * Demo screen for the login flow: it registers itself as the login callback, opens the login
 * screen on a button tap and closes itself, and when onLoginSuccess is called it starts a fresh
 * copy of itself and finishes the activity it was given.
 */
package com.jd.mrd.mrdAndroidlogin.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;

import androidx.annotation.Nullable;

import com.jd.mrd.mrdAndroidlogin.R;
import com.jd.mrd.mrdAndroidlogin.util.LoginManager;
import com.jd.mrd.mrdAndroidlogin.callback.LoginCallback;

public class TestActivity extends Activity implements LoginCallback {
    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_test_layout);
        Button button = (Button) findViewById(R.id.start);
        // Stores this activity in the current LoginConfig, so a later LoginManager.setConfig
        // replaces that config and drops this callback.
        LoginManager.setCallback(this);
        button.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                LoginManager.startLoginActivity(TestActivity.this);
                finish();
            }
        });
    }

    @Override
    public void onLoginSuccess(Activity activity) {
        Intent intent = new Intent(activity, TestActivity.class);
        startActivity(intent);
        activity.finish();
    }
}
