/*
 * Sends the shared request body to the account open path; loading, posting and reply handling all
 * come from ReqIdentityBaseLoader.
 */
package com.selroza.risk.identity.face.protocol;

import android.content.Context;

/**
 * The identity service request when opening an account (path /identity/account/open).
 */
public class ReqIdentityAccountOpenLoader extends ReqIdentityBaseLoader {

    public ReqIdentityAccountOpenLoader(Context context) {
        super(context);
    }

    @Override
    protected String path() {
        return "/identity/account/open";
    }
}
