/*
 * Carries the signed-in user's values and app details as one Parcelable, so they can be passed
 * between components. fromSignedInUser fills it from the login helper, preferring its live values
 * and falling back to the ones stored on the device. The Parcel constructor and writeToParcel must
 * keep the same field order.
 */
package com.galvevo.flutterwangmasteryijia.bean;

import android.app.Application;
import android.content.Context;
import android.os.Parcel;
import android.os.Parcelable;
import android.text.TextUtils;

import com.jd.mrd.jdhelp.base.util.DeviceUtil;
import com.jd.mrd.jdhelp.base.util.PackageInfoUtil;
import com.jd.mrd.jdhelp.base.util.RequestParamSigner;
import com.jd.mrd.mrdAndroidlogin.util.AppIdProvider;
import com.jd.mrd.mrdAndroidlogin.util.LoginManager;

import jd.wjlogin_sdk.common.WJLoginHelper;

/**
 * The base values the yijia Flutter pages ask for on their common_param channel: who is signed in
 * (identity, account, pin, the passport ticket as wsKey and the passport app id), the app version
 * and the server environment's alias. Handed to those pages as the "common_param" extra.
 */
public class CommonParam implements Parcelable {

    /** The signed-in role: "0" engineer, "1" service point; null before login. */
    public String identity;
    public String account;
    public String appVersion;
    /** The JSF alias of the environment: dev, test or online. */
    public String netAlias;
    public String pin;
    /** The passport ticket (A2). */
    public String wsKey;
    public String passortAppId;

    public CommonParam() {
    }

    /**
     * Reads the seven strings in exactly the order writeToParcel writes them; adding or moving a
     * field means changing both, or values land in the wrong fields.
     */
    protected CommonParam(Parcel in) {
        identity = in.readString();
        account = in.readString();
        appVersion = in.readString();
        netAlias = in.readString();
        pin = in.readString();
        wsKey = in.readString();
        passortAppId = in.readString();
    }

    /**
     * The values of the user signed in now: pin, ticket and account from the sign-in service,
     * falling back to the ones stored at login.
     */
    public static CommonParam fromSignedInUser(Context context) {
        // The cast requires the application context to be an Application; any other Context type
        // throws ClassCastException here.
        WJLoginHelper helper = LoginManager.getHelper((Application) context.getApplicationContext());
        CommonParam param = new CommonParam();
        int roleType = DeviceUtil.getRoleType();
        // A negative role type counts as unset and gives null; otherwise the number becomes text,
        // e.g. 1 gives "1".
        param.identity = roleType < 0 ? null : String.valueOf(roleType);
        param.account = firstSet(helper.getUserAccount(), DeviceUtil.getAccount());
        param.appVersion = PackageInfoUtil.getVersionName(context);
        param.netAlias = RequestParamSigner.getAlias();
        param.pin = firstSet(helper.getPin(), DeviceUtil.getPin());
        param.wsKey = firstSet(helper.getA2(), DeviceUtil.getA2());
        // String.valueOf turns the app id into text, so this field is never null.
        param.passortAppId = String.valueOf(AppIdProvider.getAppId(context));
        return param;
    }

    private static String firstSet(String value, String fallback) {
        // Both null and "" count as unset, so an empty live value falls back; when both are unset
        // the fallback itself is returned, which may be null or empty.
        return TextUtils.isEmpty(value) ? fallback : value;
    }

    @Override
    public int describeContents() {
        // No file descriptors are written, so there are no content flags to report.
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(identity);
        dest.writeString(account);
        dest.writeString(appVersion);
        dest.writeString(netAlias);
        dest.writeString(pin);
        dest.writeString(wsKey);
        dest.writeString(passortAppId);
    }

    public static final Creator<CommonParam> CREATOR = new Creator<CommonParam>() {
        @Override
        public CommonParam createFromParcel(Parcel in) {
            return new CommonParam(in);
        }

        @Override
        public CommonParam[] newArray(int size) {
            return new CommonParam[size];
        }
    };
}
