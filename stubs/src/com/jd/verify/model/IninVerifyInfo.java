/*
 * Stand-in for the JD captcha SDK (com.jd.verify), an outside verification service that can't be
 * had here. Only the members this app calls. It shows no puzzle: every verification passes.
 */
package com.jd.verify.model;

/** The result of a passed verification. */
public class IninVerifyInfo {
    private final String vt;

    public IninVerifyInfo(String vt) {
        this.vt = vt;
    }

    /** The verify token the sign-in service takes with the sid. */
    public String getVt() {
        return vt;
    }
}
