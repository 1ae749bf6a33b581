/*
 * Stand-in for the JD sign-in SDK's entry point that the JD app calls back (outside code, part of
 * the sign-in SDK stand-in): the JD app opens its address (WJLoginHelper.JD_APP_CALLBACK, which
 * openJDApp hands it) with the token it issued, and the entry passes the token on inside the app
 * as the local broadcast "com.jd.wjloginclient.jdloginreceiver" (extra thirdToken), then closes.
 */
package jd.wjlogin_sdk.common;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

public class JDAppLoginEntryActivity extends Activity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Uri answer = getIntent().getData();
        LocalBroadcastManager.getInstance(this).sendBroadcast(new Intent("com.jd.wjloginclient.jdloginreceiver")
                .putExtra("thirdToken", answer == null ? null : answer.getQueryParameter("token")));
        finish();
    }
}
