/*
 * Stand-in for the JD captcha SDK (com.jd.verify), an outside verification service that can't be
 * had here. Only the members this app calls. It shows no puzzle: every verification passes.
 */
package com.jd.verify;

/** Which captcha environment the SDK talks to: production unless switched. */
public class VerifyEnv {
    private static boolean beta;
    private static boolean thailand;

    public static boolean isBeta() {
        return beta;
    }

    public static boolean isThailand() {
        return thailand;
    }
}
