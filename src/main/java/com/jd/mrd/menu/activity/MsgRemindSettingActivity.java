/*
 * Lets the user switch message reminders on or off with one checkbox. Its state is read from
 * DeviceUtil and every change is written straight back. onCreate runs the empty onPrepareData
 * hook, builds the views, then runs the empty onLoadComplete hook.
 */
package com.jd.mrd.menu.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.TextView;

import com.jd.mrd.jdhelp.base.BaseActivity;
import com.jd.mrd.jdhelp.base.util.DeviceUtil;
import com.jd.mrd.menu.R;
import com.jd.sentry.performance.activity.core.trace.StartUpTrace;

public class MsgRemindSettingActivity extends BaseActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        StartUpTrace.recordActivityOnCreateStart("com.jd.mrd.menu.activity.MsgRemindSettingActivity");
        super.onCreate(savedInstanceState);
        setContentView(R.layout.menu_msg_remind_setting);
        onPrepareData(savedInstanceState);
        initViews(savedInstanceState);
        onLoadComplete();
    }

    public void initViews(Bundle savedInstanceState) {
        CheckBox switchCb = findViewById(R.id.mmrs_switch_cb);
        boolean checked = DeviceUtil.isMsgRemindEnabled();
        // The saved value is applied before the listener is attached, so this initial setChecked
        // does not write it back.
        switchCb.setChecked(checked);
        switchCb.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                // Every toggle is saved at once, with no separate save step.
                DeviceUtil.setMsgRemindEnabled(isChecked);
            }
        });
        TextView titleTv = findViewById(R.id.top_bar_title_tv);
        titleTv.setText("消息提醒设置");
        ImageView backIv = findViewById(R.id.top_bar_back_iv);
        // The back icon closes this screen.
        backIv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
    }

    public void onPrepareData(Bundle savedInstanceState) {

    }

    public void onLoadComplete() {

    }
}
