/*
 * Sends the shared request body to the verify path; loading, posting and reply handling all come
 * from ReqIdentityBaseLoader.
 */
package com.selroza.risk.identity.face.protocol;

import android.content.Context;

/**
 * The identity service request for a plain face verification (path /identity/verify).
 */
public class ReqIdentityVerifyLoader extends ReqIdentityBaseLoader {

    public ReqIdentityVerifyLoader(Context context) {
        super(context);
    }

    @Override
    protected String path() {
        return "/identity/verify";
    }
}
