/*
 * Stand-in for the face SDK's AKS licence-registration callback (com.fenrelin.fcsdk), whose
 * library is not served by any package registry. It is a stand-in.
 */
package com.fenrelin.fcsdk;

import android.os.Bundle;

public interface FsAksAuthCallback {

    /**
     * @param code one of FsEngineConstantsImpl's AUTH_CODE_AKS_ values
     */
    void onAuthResult(int code, Bundle bundle);
}
