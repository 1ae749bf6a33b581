/*
 * Stand-in for the JD sign-in SDK (jd.wjlogin_sdk), an outside sign-in service that can't be had
 * here. Only the members this app calls.
 */
package jd.wjlogin_sdk.common;

/** Device details the host app hands to the sign-in SDK. */
public interface WJLoginExtendProxy {
    String getUuid();

    String getArea();

    String getDeviceFinger();

    String getJMAFinger();
}
