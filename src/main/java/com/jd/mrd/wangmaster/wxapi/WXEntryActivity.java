/*
 * Entry activity that the WeChat Open SDK opens to deliver its requests and responses. It builds
 * an IWXAPI using the app id from the LoginManager config and passes the launching intent to
 * handleIntent, which calls back onReq or onResp on this instance. Both callbacks finish the
 * activity, and sign-in responses are forwarded to LoginManager.
 */
package com.jd.mrd.wangmaster.wxapi;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.widget.Toast;

import com.jd.mrd.mrdAndroidlogin.util.LoginManager;
import com.tencent.mm.opensdk.constants.ConstantsAPI;
import com.tencent.mm.opensdk.modelbase.BaseReq;
import com.tencent.mm.opensdk.modelbase.BaseResp;
import com.tencent.mm.opensdk.modelbiz.WXLaunchMiniProgram;
import com.tencent.mm.opensdk.modelmsg.ShowMessageFromWX;
import com.tencent.mm.opensdk.modelmsg.WXAppExtendObject;
import com.tencent.mm.opensdk.modelmsg.WXMediaMessage;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.IWXAPIEventHandler;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;

public class WXEntryActivity extends Activity implements IWXAPIEventHandler {
	private static String TAG = "MicroMsg.WXEntryActivity";
	private IWXAPI wxApi;
	@Override
	public void onCreate(Bundle savedInstanceState) {
		com.jd.sentry.performance.activity.core.trace.StartUpTrace.recordActivityOnCreateStart("com.jd.mrd.wangmaster.wxapi.WXEntryActivity");
	    // The API is created before the intent check so that onNewIntent can use it on a reused
	    // instance.
	    wxApi = WXAPIFactory.createWXAPI(this, LoginManager.getConfig().getWxAppId(),false);
		if(getIntent() == null){
			finish();
			return;
		}
	    wxApi.handleIntent(getIntent(), this);
		super.onCreate(savedInstanceState);
	}

	@Override
	protected void onNewIntent(Intent intent) {
		super.onNewIntent(intent);
		// Stores the new intent so that later calls to getIntent return it rather than the one
		// that first launched the activity.
		setIntent(intent);
		wxApi.handleIntent(intent, this);
	}

	@Override
	public void onReq(BaseReq req) {
		Toast.makeText(WXEntryActivity.this, ", type=onReq" + req.getType(), Toast.LENGTH_SHORT).show();
		// Only show-message requests get further handling, and every request ends by closing the
		// activity.
		switch (req.getType()) {
			case ConstantsAPI.COMMAND_SHOWMESSAGE_FROM_WX:
				showShareMessage((ShowMessageFromWX.Req) req);
				break;
			default:
				break;
		}
		finish();
	}

	@Override
	public void onResp(BaseResp resp) {
		if(resp.getType() == ConstantsAPI.COMMAND_LAUNCH_WX_MINIPROGRAM) {
			WXLaunchMiniProgram.Resp launchMiniProResp = (WXLaunchMiniProgram.Resp) resp;
			String extraData = String.format("openid=%s\nextMsg=%s\nerrStr=%s",launchMiniProResp.openId,launchMiniProResp.extMsg,launchMiniProResp.errStr);
		} else if(resp.getType() == ConstantsAPI.COMMAND_SENDAUTH) {
			// Sign-in responses go to LoginManager with this activity as the context.
			LoginManager.sendWxAuthResult(WXEntryActivity.this,resp);
		}
		// Every response type, including ones not matched above, closes the activity.
		finish();
	}

	private void showShareMessage(ShowMessageFromWX.Req req){
		WXMediaMessage msg = req.message;
		// The cast requires the shared media object to be a WXAppExtendObject, and any other type
		// throws ClassCastException.
		WXAppExtendObject obj = (WXAppExtendObject) msg.mediaObject;
		final String text = new StringBuffer()
				.append("description: ").append(msg.description).append("\n")
				.append("extInfo: ").append(obj.extInfo).append("\n")
				.append("filePath: ").append(obj.filePath)
				.toString();
		Toast.makeText(WXEntryActivity.this, text, Toast.LENGTH_LONG).show();
	}

}
