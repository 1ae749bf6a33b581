/*
 * Sends the shared request body to the account check path; loading, posting and reply handling all
 * come from ReqIdentityBaseLoader.
 */
package com.selroza.risk.identity.face.protocol;

import android.content.Context;

/**
 * The identity service request when checking an account (path /identity/account/check).
 */
public class ReqIdentityAccountCheckLoader extends ReqIdentityBaseLoader {

    public ReqIdentityAccountCheckLoader(Context context) {
        super(context);
    }

    @Override
    protected String path() {
        return "/identity/account/check";
    }
}
