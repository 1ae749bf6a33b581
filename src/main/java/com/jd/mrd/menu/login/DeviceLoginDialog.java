/*
 * Shows a centered, cancelable dialog listing two bound devices, each line as the device name
 * followed by its bind time. The text views are looked up in onCreate, which Dialog runs on the
 * first show, so setDevices works only after the dialog has been shown. show and dismiss are
 * skipped when the context is an activity that is finishing or destroyed.
 */
package com.jd.mrd.menu.login;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.Gravity;
import android.view.Window;
import android.view.WindowManager;
import android.widget.TextView;

import com.jd.mrd.menu.R;
import com.jd.mrd.menu.login.bean.DeviceDto;

import java.util.List;

/**
 * 设备登陆弹框
 */
public class DeviceLoginDialog extends Dialog {

    private Context context;
    private TextView firstDeviceText;
    private TextView secondDeviceText;

    /**
     * The context is kept so that show and dismiss can check the state of the owning activity.
     */
    public DeviceLoginDialog(Context context) {
        super(context, R.style.MyDialogStyle);
        this.context = context;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.dialog_login_device);
        setupWindow();
        bindViews();
        setCancelable(true);
    }

    /**
     * 调整窗口位置
     */
    private void setupWindow() {
        Window window = getWindow();
        WindowManager.LayoutParams layoutParams = window.getAttributes();

        context.getResources().getDisplayMetrics();

        window.setGravity(Gravity.CENTER);
        window.setAttributes(layoutParams);
    }

    private void bindViews() {
        firstDeviceText = findViewById(R.id.dialog_login_device_tv1);
        secondDeviceText = findViewById(R.id.dialog_login_device_tv2);
    }


    /**
     * Reads only indexes 0 and 1, so the list needs at least two entries; any further entries are
     * ignored.
     */
    public void setDevices(List<DeviceDto> devices) {
        firstDeviceText.setText(devices.get(0).getDeviceName() + "   " + devices.get(0).getBindTime());
        secondDeviceText.setText(devices.get(1).getDeviceName() + "   " + devices.get(1).getBindTime());
    }


    @Override
    public void show() {
        // 判断调用此方法的Activity是否在销毁中
        if (context instanceof Activity && ((Activity) context).isFinishing()) {
            return;
        }
        super.show();
    }

    /**
     * Dismissal is skipped once the owning activity is destroyed, as its window is gone by then.
     */
    @Override
    public void dismiss() {
        // 判断调用此方法的Activity是否在销毁中
        if (context instanceof Activity && ((Activity) context).isDestroyed()) {
            return;
        }
        super.dismiss();
    }
}
