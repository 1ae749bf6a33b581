/*
 * Carries the start parameters of the OCR screen: credentials, server choice and screen texts. It
 * is created only through BuilderJdAccount and read through getters, since it has no setters.
 * Because the builder sets just the JD account fields and the texts, the ERP and ticket fields
 * stay null, erp stays false and imgQuality stays 0 on every bean made here.
 */
package com.jd.mrd.scanocrlib.bean;

import java.io.Serializable;

/**
 * What CollectOcrInfoActivity is started with: the account whose credentials go with the
 * recognition request, which server to use, and the texts of the scan screen. Built with
 * BuilderJdAccount for a JD account; the ERP/ticket fields stay null for it, and null fields are
 * left out of the request.
 */
public class StartOcrBean implements Serializable {
    private static final long serialVersionUID = 1L;

    /**
     * With userName, tgt and wsKey, one of the JD account credentials set by the builder's
     * constructor.
     */
    private String pin;
    private String userName;
    private String tgt;
    private String wsKey;
    /**
     * Chooses the server the request goes to; it comes from the builder's isRealServer argument.
     */
    private boolean realServer;
    /**
     * Always false for beans built with BuilderJdAccount.
     */
    private boolean erp;
    /**
     * The ERP and ticket fields from here to ticket are never set by the builder and stay null.
     */
    private String passportAppId;
    private String ticketType;
    private String deviceId;
    private String ticket;
    /**
     * Texts for the scan screen; each is null unless title or msg is called on the builder.
     */
    private String title;
    private String msg;
    /** Upper bound of the captured image in KB; 0 keeps the scanner's default. */
    private int imgQuality;

    /**
     * Private, so the builder is the only way to create a bean.
     */
    private StartOcrBean() {
    }

    public String getPin() {
        return pin;
    }

    public String getUserName() {
        return userName;
    }

    public String getTgt() {
        return tgt;
    }

    public String getWsKey() {
        return wsKey;
    }

    public boolean isRealServer() {
        return realServer;
    }

    public boolean isErp() {
        return erp;
    }

    public String getPassportAppId() {
        return passportAppId;
    }

    public String getTicketType() {
        return ticketType;
    }

    public String getDeviceId() {
        return deviceId;
    }

    public String getTicket() {
        return ticket;
    }

    public String getTitle() {
        return title;
    }

    public String getMsg() {
        return msg;
    }

    public int getImgQuality() {
        return imgQuality;
    }

    /**
     * Builder for a JD (passport) account.
     */
    public static class BuilderJdAccount {
        /**
         * The builder fills this one bean in place; build returns the same object every time.
         */
        private final StartOcrBean bean = new StartOcrBean();

        /**
         * Sets all the account fields at once and marks the bean as not ERP.
         */
        public BuilderJdAccount(String pin, String userName, String tgt, boolean isRealServer, String wsKey) {
            bean.pin = pin;
            bean.userName = userName;
            bean.tgt = tgt;
            bean.realServer = isRealServer;
            bean.wsKey = wsKey;
            bean.erp = false;
        }

        public BuilderJdAccount title(String title) {
            bean.title = title;
            return this;
        }

        public BuilderJdAccount msg(String msg) {
            bean.msg = msg;
            return this;
        }

        public StartOcrBean build() {
            return bean;
        }
    }
}
