/*
 * Carries a passport account's pin and ptKey, parcels them after the base fields, and sends both
 * as cookies, with the key under the name pt_key.
 */
package jd.mrd.androidfeedback.bean;

import android.os.Parcel;

import java.util.HashMap;

/**
 * Feedback for a JD passport account; the page is opened through a jump token, the pin goes along as a cookie.
 */
public class PassportLoginFeedbackBean extends BaseFeedbackBean {
    private String pin;
    private String ptKey;

    public PassportLoginFeedbackBean() {
    }

    protected PassportLoginFeedbackBean(Parcel in) {
        super(in);
        // Field order matches writeToParcel: base fields, then pin, then ptKey.
        pin = in.readString();
        ptKey = in.readString();
    }

    public String getPin() {
        return pin;
    }

    public void setPin(String pin) {
        this.pin = pin;
    }

    public String getPtKey() {
        return ptKey;
    }

    public void setPtKey(String ptKey) {
        this.ptKey = ptKey;
    }

    @Override
    public HashMap<String, String> getCookieMap() {
        // A new map is built on each call. The cookie names differ from the field names (ptKey
        // becomes pt_key), and unset or empty values are left out.
        HashMap<String, String> map = new HashMap<>();
        putIfSet(map, "pin", pin);
        putIfSet(map, "pt_key", ptKey);
        return map;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        super.writeToParcel(dest, flags);
        dest.writeString(pin);
        dest.writeString(ptKey);
    }

    /**
     * Used by Android to rebuild the bean from a parcel and to create arrays of it.
     */
    public static final Creator<PassportLoginFeedbackBean> CREATOR = new Creator<PassportLoginFeedbackBean>() {
        @Override
        public PassportLoginFeedbackBean createFromParcel(Parcel in) {
            return new PassportLoginFeedbackBean(in);
        }

        @Override
        public PassportLoginFeedbackBean[] newArray(int size) {
            return new PassportLoginFeedbackBean[size];
        }
    };
}
