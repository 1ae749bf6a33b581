/*
 * Stand-in for the face SDK's AKS licence service (com.fenrelin.fcsdk), which checks and registers
 * the app's face-SDK licence with the vendor. The service cannot be had here, so this stand-in
 * holds no licence and makes no key: every check refuses, and every registration is refused
 * through the engine's auth callback.
 */
package com.fenrelin.fcsdk;

import android.content.Context;
import android.os.Bundle;
import android.util.Log;

class FsAuthStrategyAks {

    private static final String TAG = "FsAuthStrategyAks";

    /**
     * Always false: there is no licence to check against.
     */
    boolean checkAuth(Context context) {
        Log.e(TAG, "no AKS licence available, check refused");
        return false;
    }

    /**
     * Refuses the registration: nothing is stored, and the engine's auth callback gets
     * AUTH_CODE_AKS_REGISTER_FAIL with the active ID it was asked for.
     */
    static void actionAuthRegister(Context context, String activeID) {
        Log.e(TAG, "no AKS licence service, registration refused");
        Bundle bundle = new Bundle();
        bundle.putString(FsEngine.CONFIG_KEY_AKS_ACTIVE_ID, activeID);
        FsEngine.getInstance().aksAuthAllCallBack(FsEngine.AUTH_CODE_AKS_REGISTER_FAIL, bundle);
    }
}
