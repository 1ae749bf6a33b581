/*
 * Carries an ERP account name and a sign-on ticket, parcels them after the base fields, and turns
 * them into cookies for the feedback page.
 */
package jd.mrd.androidfeedback.bean;

import android.os.Parcel;

import java.util.HashMap;

/**
 * Feedback for an ERP (intranet) account: the SSO ticket cookie.
 */
public class ErpLoginFeedbackBean extends BaseFeedbackBean {
    private String erp;
    private String ssoTicket;

    public ErpLoginFeedbackBean() {
    }

    protected ErpLoginFeedbackBean(Parcel in) {
        super(in);
        // Must mirror writeToParcel: base fields via super, then erp, then ssoTicket. Swapping the
        // two reads would give each field the other's value.
        erp = in.readString();
        ssoTicket = in.readString();
    }

    public String getErp() {
        return erp;
    }

    public void setErp(String erp) {
        this.erp = erp;
    }

    public String getSsoTicket() {
        return ssoTicket;
    }

    public void setSsoTicket(String ssoTicket) {
        this.ssoTicket = ssoTicket;
    }

    @Override
    public HashMap<String, String> getCookieMap() {
        // A fresh map is built on each call. An unset or empty erp or ticket is left out, so with
        // neither set the page gets no cookies from this bean.
        HashMap<String, String> map = new HashMap<>();
        putIfSet(map, "erp", erp);
        putIfSet(map, "sso.jd.com", ssoTicket);
        return map;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        super.writeToParcel(dest, flags);
        dest.writeString(erp);
        dest.writeString(ssoTicket);
    }

    public static final Creator<ErpLoginFeedbackBean> CREATOR = new Creator<ErpLoginFeedbackBean>() {
        @Override
        public ErpLoginFeedbackBean createFromParcel(Parcel in) {
            return new ErpLoginFeedbackBean(in);
        }

        @Override
        public ErpLoginFeedbackBean[] newArray(int size) {
            return new ErpLoginFeedbackBean[size];
        }
    };
}
