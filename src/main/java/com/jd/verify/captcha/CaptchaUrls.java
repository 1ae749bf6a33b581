/*
 * Chooses the captcha page address from VerifyEnv: the Thailand page first, then the beta page,
 * otherwise the CDN page.
 */
package com.jd.verify.captcha;

import com.jd.verify.VerifyEnv;

public class CaptchaUrls {
    /**
     * The fields are public and not final, so any code can reassign them, and getUrl then returns
     * the new value.
     */
    public static String betaUrl = "http://beta.captcha-test.example/dist/app-captcha-v2.html";
    public static String thailandUrl = "https://captcha-th.example/html/app-captcha.html";
    public static String cdnUrl = "https://static-cdn.example/html/app-captcha-v2.html";

    public static String getDefaultUrl() {
        if (VerifyEnv.isBeta()) {
            return betaUrl;
        }
        return cdnUrl;
    }

    public static String getThailandUrl() {
        return thailandUrl;
    }

    public static String getUrl() {
        if (VerifyEnv.isThailand()) {
            return getThailandUrl();
        }
        return getDefaultUrl();
    }
}
