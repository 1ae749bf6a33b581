/*
 * Stand-in for the JD sign-in SDK (jd.wjlogin_sdk), an outside sign-in service that can't be had
 * here. Only the members this app calls.
 */
package jd.wjlogin_sdk.model;

/** A one-time token that signs the user in on a web page, and the page that takes it. */
public class ReqJumpTokenResp {
    private final String url;
    private final String token;

    public ReqJumpTokenResp(String url, String token) {
        this.url = url;
        this.token = token;
    }

    public String getUrl() {
        return url;
    }

    public String getToken() {
        return token;
    }
}
