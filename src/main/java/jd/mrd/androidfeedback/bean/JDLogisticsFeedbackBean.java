/*
 * Carries a logistics account's pin and ticket, parcels them after the base fields, and exposes
 * them as the pin and ticket cookies.
 */
package jd.mrd.androidfeedback.bean;

import android.os.Parcel;

import java.util.HashMap;

/**
 * Feedback for a JD Logistics account: its pin and ticket.
 */
public class JDLogisticsFeedbackBean extends BaseFeedbackBean {
    private String pin;
    private String ticket;

    public JDLogisticsFeedbackBean() {
    }

    protected JDLogisticsFeedbackBean(Parcel in) {
        super(in);
        // Reads pin before ticket because writeToParcel writes them in that order, after the base
        // fields.
        pin = in.readString();
        ticket = in.readString();
    }

    public String getPin() {
        return pin;
    }

    public void setPin(String pin) {
        this.pin = pin;
    }

    public String getTicket() {
        return ticket;
    }

    public void setTicket(String ticket) {
        this.ticket = ticket;
    }

    @Override
    public HashMap<String, String> getCookieMap() {
        // Only non-empty values enter the map. A bean with both fields null gives an empty map,
        // not null.
        HashMap<String, String> map = new HashMap<>();
        putIfSet(map, "pin", pin);
        putIfSet(map, "ticket", ticket);
        return map;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        super.writeToParcel(dest, flags);
        dest.writeString(pin);
        dest.writeString(ticket);
    }

    /**
     * The Parcel constructor is protected, so unparceling goes through this creator, which Android
     * finds by its field name.
     */
    public static final Creator<JDLogisticsFeedbackBean> CREATOR = new Creator<JDLogisticsFeedbackBean>() {
        @Override
        public JDLogisticsFeedbackBean createFromParcel(Parcel in) {
            return new JDLogisticsFeedbackBean(in);
        }

        @Override
        public JDLogisticsFeedbackBean[] newArray(int size) {
            return new JDLogisticsFeedbackBean[size];
        }
    };
}
