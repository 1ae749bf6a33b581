package com.galvevo.flutterwangmasteryijia.yijia;

import android.os.Bundle;

import com.galvevo.flutterwangmasteryijia.bean.CommonParam;

import io.flutter.app.FlutterActivity;
import io.flutter.plugin.common.MethodChannel;

/**
 * 驿家的Flutter页面需要提供必要的基础参数，
 * 这个基类通过通道提供这些参数
 */
public abstract class YiJiaBaseActivity extends FlutterActivity {

    /**
     * Never null after onCreate, so the getters below need no null check.
     */
    protected CommonParam commonParam;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (getIntent() != null) {
            commonParam = getIntent().getParcelableExtra("common_param");
        }
        // Falls back to an empty CommonParam when the intent or the extra is missing.
        if (commonParam == null) {
            commonParam = new CommonParam();
        }
        // 设置通道
        MethodChannel methodChannel = new MethodChannel(this.j(), "com.galvevo.wangmaster/commmon_param");
        // Dart must use these exact strings, including the channel "commmon_param" and the method
        // "getPassortAppId".
        methodChannel.setMethodCallHandler((callData, result) -> {
            if (callData.method.equals("getIdentity")) {
                result.success(getIdentity());
            } else if (callData.method.equals("getAccount")) {
                result.success(getAccount());
            } else if (callData.method.equals("getAppVersion")) {
                result.success(getAppVersion());
            } else if (callData.method.equals("getNetAlias")) {
                result.success(getNetAlias());
            } else if (callData.method.equals("getPin")) {
                result.success(getPin());
            } else if (callData.method.equals("getWsKey")) {
                result.success(getWsKey());
            } else if (callData.method.equals("getPassortAppId")) {
                result.success(getPassportAppId());
            } else if (callData.method.equals("onBackPress")) {
                // Runs the subclass hook, which may finish the activity, before replying success
                // with null.
                onBackPress();
                result.success(null);
            } else {
                result.notImplemented();
            }
        });
    }

    public String getIdentity() {
        return commonParam.identity;
    }

    public String getAccount() {
        return commonParam.account;
    }

    public String getAppVersion() {
        return commonParam.appVersion;
    }

    public String getNetAlias() {
        return commonParam.netAlias;
    }

    public String getPin() {
        return commonParam.pin;
    }

    public String getWsKey() {
        return commonParam.wsKey;
    }

    public String getPassportAppId() {
        return commonParam.passortAppId;
    }

    /**
     * Does nothing by default. Subclasses override it to close the page when Dart asks.
     */
    protected void onBackPress() {

    }
}
