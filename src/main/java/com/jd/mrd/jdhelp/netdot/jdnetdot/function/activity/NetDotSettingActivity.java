/*
 * Settings screen with a top bar, a button and two text rows, all routed to this activity's
 * onClick. That handler finishes on the back arrow and opens NetDotMsgRemindSettingActivity from
 * the message-reminder row. Other clicks reach only BaseActivity.onClick.
 */
package com.jd.mrd.jdhelp.netdot.jdnetdot.function.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.jd.mrd.jdhelp.base.BaseActivity;
import com.jd.mrd.jdhelp.netdot.jdnetdot.R;
import com.jd.sentry.performance.activity.core.trace.StartUpTrace;

public class NetDotSettingActivity extends BaseActivity {

	/**
	 * Read from the IS_NEED_SCAN_CARD extra, and true when the extra is absent.
	 */
	private boolean needScanCard;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		StartUpTrace.recordActivityOnCreateStart("com.jd.mrd.jdhelp.netdot.jdnetdot.function.activity.NetDotSettingActivity");
		super.onCreate(savedInstanceState);
		setContentView(R.layout.netdot_menu_setting_layout);
		initData(savedInstanceState);
		initView(savedInstanceState);
		setListener();
	}

	public void initView(Bundle savedInstanceState) {
		ImageView backIv = findViewById(R.id.netdot_top_bar_back_iv);
		backIv.setOnClickListener(this);
		TextView titleTv = findViewById(R.id.netdot_top_bar_title_tv);
		titleTv.setText("设置");
		Button loginOutBtn = findViewById(R.id.netdot_msl_login_out_btn);
		loginOutBtn.setOnClickListener(this);
		TextView checkNotificationSetTv = (TextView)findViewById(R.id.netdot_msl_check_setting_tv);
		checkNotificationSetTv.setOnClickListener(this);
		TextView msgRemindTv = (TextView)findViewById(R.id.netdot_msl_msg_remind_setting_tv);
		msgRemindTv.setOnClickListener(this);
	}

	public void initData(Bundle savedInstanceState) {
		if(getIntent() != null){
			needScanCard = getIntent().getBooleanExtra("IS_NEED_SCAN_CARD", true);
		}
	}

	public void setListener() {

	}

	@Override
	public void onClick(View v) {
		// The base handler runs first for every click, before the id checks below.
		super.onClick(v);
		if(v.getId() == R.id.netdot_top_bar_back_iv){
			finish();
		}else if(v.getId() == R.id.netdot_msl_msg_remind_setting_tv){
         startActivity(new Intent(this, NetDotMsgRemindSettingActivity.class));
        }
	}

}
