/*
 * Holds the face check's state for one run as a process-wide singleton. start sets the parameters,
 * the policy and the outcome callback; screens read the first two through the getters and end the
 * run with callbackFinishSDK. All three fields are volatile, so a value set on one thread is seen
 * on others.
 */
package com.selroza.risk.identity.face;

import com.selroza.risk.identity.face.bean.IdentitySdkParams;
import com.selroza.risk.identity.face.bean.PolicyConfigForServer;

/**
 * The face check's shared state for one run: the caller's parameters, the server's policy, and
 * where the outcome goes. Outcome codes: 0 passed, 1 failed, 3 cancelled by the user, 4 no camera
 * permission.
 */
public final class VerityFaceEngine {

    /** Gets the outcome of a check. */
    public interface FinishCallback {
        /**
         * code is one of the outcome codes; verifyToken is the token of the run; extra may be
         * null.
         */
        void onFinish(int code, String msg, String verifyToken, Object extra);
    }

    private static final VerityFaceEngine INSTANCE = new VerityFaceEngine();

    /**
     * Neither this nor identitySdkParams is ever null: both start with defaults, and start
     * replaces a null argument with a new default object.
     */
    private volatile PolicyConfigForServer policyConfigForServer = new PolicyConfigForServer();
    private volatile IdentitySdkParams identitySdkParams = new IdentitySdkParams();
    /**
     * Null before start and after the outcome has been delivered; a run started with a null
     * callback delivers its outcome nowhere.
     */
    private volatile FinishCallback finishCallback;

    private VerityFaceEngine() {
    }

    public static VerityFaceEngine getInstance() {
        return INSTANCE;
    }

    public PolicyConfigForServer getPolicyConfigForServer() {
        return policyConfigForServer;
    }

    public IdentitySdkParams getIdentitySdkParams() {
        return identitySdkParams;
    }

    /** Sets up a run; null values keep the defaults. */
    public void start(IdentitySdkParams params, PolicyConfigForServer policy, FinishCallback callback) {
        // Each call replaces the earlier run's state completely, including its callback.
        identitySdkParams = params != null ? params : new IdentitySdkParams();
        policyConfigForServer = policy != null ? policy : new PolicyConfigForServer();
        finishCallback = callback;
    }

    /**
     * Hands the outcome to the run's callback once; later outcomes of the same run are dropped.
     */
    public void callbackFinishSDK(int code, String msg, String verifyToken, Object extra) {
        FinishCallback callback = finishCallback;
        // Cleared before the callback is called, so a second outcome of the same run finds null
        // and is dropped until start sets a new callback.
        finishCallback = null;
        if (callback != null) {
            callback.onFinish(code, msg, verifyToken, extra);
        }
    }
}
