/*
 * Holds the app id and develop flag shared by every sign-in kind, parcels them so a bean can
 * travel between components, and leaves getCookieMap to the subclasses. Each subclass calls
 * super(in) and super.writeToParcel first, so the base fields always lead the parcel and the
 * subclass fields follow.
 */
package jd.mrd.androidfeedback.bean;

import android.content.Context;
import android.os.Parcel;
import android.os.Parcelable;

import java.util.HashMap;

/**
 * What the feedback pages need from the signed-in app: its app id, test or online pages, and the
 * sign-in cookies the page is opened with. Each sign-in kind has its own subclass.
 */
public abstract class BaseFeedbackBean implements Parcelable {
    protected String appId;
    protected boolean develop;
    /**
     * Never written to the parcel, so a bean rebuilt from a parcel has a null context until
     * setContext is called again.
     */
    protected transient Context context;

    protected BaseFeedbackBean() {
    }

    protected BaseFeedbackBean(Parcel in) {
        appId = in.readString();
        // Reads in the same order writeToParcel writes: appId first, then develop as one byte,
        // where any nonzero value means true.
        develop = in.readByte() != 0;
    }

    public void setContext(Context context) {
        this.context = context;
    }

    public String getAppId() {
        return appId;
    }

    public void setAppId(String appId) {
        this.appId = appId;
    }

    public boolean isDevelop() {
        return develop;
    }

    public void setDevelop(boolean develop) {
        this.develop = develop;
    }

    /** Cookie name to value, set on the feedback site before its page loads. */
    public abstract HashMap<String, String> getCookieMap();

    protected static void putIfSet(HashMap<String, String> map, String name, String value) {
        if (value != null && value.length() > 0) {
            map.put(name, value);
        }
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(appId);
        dest.writeByte((byte) (develop ? 1 : 0));
    }
}
