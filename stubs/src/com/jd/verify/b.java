/*
 * Stand-in for the JD captcha SDK (com.jd.verify), an outside verification service that can't be
 * had here. Only the members this app calls. It shows no puzzle: every verification passes.
 */
package com.jd.verify;

import com.jd.verify.model.IninVerifyInfo;

/** The answers of a verification (the SDK's obfuscated callback). */
public interface b {
    /** The captcha page could not be loaded safely (SSL). */
    void lI();

    /** The verification ended with this error code. */
    void lI(int code);

    /** The sid is no longer good: the caller should ask for a new one. */
    void a();

    /** Passed: the info carries the verify token (vt). */
    void lI(IninVerifyInfo verifyInfo);

    /** Refused with a message for the user. */
    void lI(String errorMsg);
}
