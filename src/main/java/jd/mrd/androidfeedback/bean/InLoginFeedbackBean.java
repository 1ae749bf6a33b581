/*
 * Carries the pin and wskey of the app's own sign-in, parcels them after the base fields, and
 * returns them as the pin and wskey cookies.
 */
package jd.mrd.androidfeedback.bean;

import android.os.Parcel;

import java.util.HashMap;

/**
 * Feedback for the app's own sign-in: the user's pin and session key.
 */
public class InLoginFeedbackBean extends BaseFeedbackBean {
    private String pin;
    private String wskey;

    public InLoginFeedbackBean() {
    }

    protected InLoginFeedbackBean(Parcel in) {
        super(in);
        // Same order as writeToParcel: base fields, then pin, then wskey.
        pin = in.readString();
        wskey = in.readString();
    }

    public String getPin() {
        return pin;
    }

    public void setPin(String pin) {
        this.pin = pin;
    }

    public String getWskey() {
        return wskey;
    }

    public void setWskey(String wskey) {
        this.wskey = wskey;
    }

    @Override
    public HashMap<String, String> getCookieMap() {
        // Built anew on every call. putIfSet drops null or empty values, so a set pin with an
        // empty wskey yields only the pin cookie.
        HashMap<String, String> map = new HashMap<>();
        putIfSet(map, "pin", pin);
        putIfSet(map, "wskey", wskey);
        return map;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        super.writeToParcel(dest, flags);
        dest.writeString(pin);
        dest.writeString(wskey);
    }

    /**
     * Android looks this up by the field name CREATOR when unparceling; it delegates to the Parcel
     * constructor.
     */
    public static final Creator<InLoginFeedbackBean> CREATOR = new Creator<InLoginFeedbackBean>() {
        @Override
        public InLoginFeedbackBean createFromParcel(Parcel in) {
            return new InLoginFeedbackBean(in);
        }

        @Override
        public InLoginFeedbackBean[] newArray(int size) {
            return new InLoginFeedbackBean[size];
        }
    };
}
