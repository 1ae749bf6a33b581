/*
 * Turns a bitmap or a string into a WeChat media message and sends it to a single chat. Both
 * public methods check their input and then get a registered API from api(). api() reads the app
 * id from the sign-in configuration and checks the installed WeChat. The message then goes to
 * send(), which wraps it in a request. A false return means nothing was sent or WeChat refused the
 * request; only the api() failures show a toast.
 */
package com.jd.mrd.menu.utils;

import android.content.Context;
import android.graphics.Bitmap;
import android.text.TextUtils;
import android.widget.Toast;

import com.jd.mrd.mrdAndroidlogin.util.LoginConfig;
import com.jd.mrd.mrdAndroidlogin.util.LoginManager;
import com.tencent.mm.opensdk.modelmsg.SendMessageToWX;
import com.tencent.mm.opensdk.modelmsg.WXImageObject;
import com.tencent.mm.opensdk.modelmsg.WXMediaMessage;
import com.tencent.mm.opensdk.modelmsg.WXTextObject;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;

/**
 * Sends a picture or a text to a WeChat chat through the WeChat app, with the app id of the
 * sign-in configuration. Says so in a toast when WeChat is missing or too old, or no app id is set.
 */
public class WeChatShareHelper {

    private WeChatShareHelper() {
    }

    public static boolean shareImage(Context context, Bitmap bitmap) {
        if (bitmap == null) {
            return false;
        }
        IWXAPI api = api(context);
        if (api == null) {
            return false;
        }
        WXMediaMessage message = new WXMediaMessage(new WXImageObject(bitmap));
        return send(api, message, "img");
    }

    public static boolean shareText(Context context, String text) {
        if (TextUtils.isEmpty(text)) {
            return false;
        }
        IWXAPI api = api(context);
        if (api == null) {
            return false;
        }
        WXTextObject textObject = new WXTextObject();
        textObject.text = text;
        WXMediaMessage message = new WXMediaMessage(textObject);
        // The text is also set as the message description, alongside the text object.
        message.description = text;
        return send(api, message, "text");
    }

    private static IWXAPI api(Context context) {
        LoginConfig config = LoginManager.getConfig();
        // A missing configuration is treated like a missing app id: a toast is shown and there is
        // no API.
        String appId = config == null ? null : config.getWxAppId();
        if (TextUtils.isEmpty(appId)) {
            Toast.makeText(context, "暂不支持微信分享", Toast.LENGTH_SHORT).show();
            return null;
        }
        IWXAPI api = WXAPIFactory.createWXAPI(context, appId, false);
        // A value of zero or less is taken as WeChat missing or too old, matching the toast, and
        // sharing stops before registering.
        if (api.getWXAppSupportAPI() <= 0) {
            Toast.makeText(context, "请先安装或升级微信版本！", Toast.LENGTH_SHORT).show();
            return null;
        }
        // The app id is registered before any sendReq, so WeChat accepts the request under this
        // app id.
        api.registerApp(appId);
        return api;
    }

    private static boolean send(IWXAPI api, WXMediaMessage message, String type) {
        SendMessageToWX.Req req = new SendMessageToWX.Req();
        // Putting the type in front of the current milliseconds gives each request its own
        // transaction id, starting with "img" or "text".
        req.transaction = type + System.currentTimeMillis();
        req.message = message;
        // The session scene sends to one chat, not to Moments or favourites.
        req.scene = SendMessageToWX.Req.WXSceneSession;
        return api.sendReq(req);
    }
}
