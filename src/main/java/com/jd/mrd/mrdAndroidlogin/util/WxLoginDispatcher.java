/*
 * Forwards WeChat auth results to the most recently registered WxLoginCallback;
 * LoginManager.sendWxAuthResult sends these results as a local "wxloginreceiver" broadcast. One
 * static receiver is shared. register swaps in the new callback on every call, but it moves the
 * receiver's registration only when a different non-null activity is passed, unregistering from
 * the previous activity first.
 */
package com.jd.mrd.mrdAndroidlogin.util;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

public class WxLoginDispatcher {

    private static WxReceiver receiver;
    private static WxLoginCallback callback;
    private static Activity activity;

    public static void register(WxLoginCallback callback, Activity activity) {
        if (receiver == null) {
            receiver = new WxReceiver();
        }
        WxLoginDispatcher.callback = callback;
        if (activity != null && WxLoginDispatcher.activity != activity) {
            if (WxLoginDispatcher.activity != null) {
                LocalBroadcastManager.getInstance(WxLoginDispatcher.activity).unregisterReceiver(receiver);
            }
            IntentFilter intentFilter = new IntentFilter();
            intentFilter.addAction("wxloginreceiver");
            LocalBroadcastManager.getInstance(activity).registerReceiver(receiver, intentFilter);
        }
        WxLoginDispatcher.activity = activity;
    }


    private static class WxReceiver extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            // A missing errCode defaults to 0 and counts as success. A missing type defaults to
            // -1, and the broadcast is then ignored. Only type 1 reaches the callback, which
            // register must already have set.
            int errCode = intent.getIntExtra("errCode", 0);
            int type = intent.getIntExtra("type", -1);
            String code = intent.getStringExtra("code");
            String state = intent.getStringExtra("state");
            if (type == 1) {
                if (errCode == 0) {
                    callback.onAuthSuccess(code, state);
                } else {
                    callback.onAuthFailed(errCode);
                }
            }
        }
    }

    public interface WxLoginCallback {
        void onAuthSuccess(String code, String state);
        void onAuthFailed(int code);
    }

}
