/*
 * Holds the caller's parameters for a face check, with default values so that VerityFaceEngine
 * always has a usable object. Callers start a new attempt with buildLocalSessionId.
 */
package com.selroza.risk.identity.face.bean;

import java.util.UUID;

/**
 * What the caller started the check with: the verify token the server issued, the kind of check
 * ("open_account", "check_account", or anything else for a plain verify), and a local session id
 * that is renewed for every attempt.
 */
public class IdentitySdkParams {
    /**
     * An empty string until it is set; it is passed back in every outcome.
     */
    private String verifyToken = "";
    /**
     * Null by default, which counts as a plain verify like any value other than the two named
     * ones.
     */
    private String verify_type;
    /**
     * A random UUID from construction, 36 characters in the form 8-4-4-4-12, so even a run that
     * never calls buildLocalSessionId has a session id.
     */
    private String localSessionId = UUID.randomUUID().toString();

    public String getVerifyToken() {
        return verifyToken;
    }

    public void setVerifyToken(String verifyToken) {
        this.verifyToken = verifyToken;
    }

    public String getVerify_type() {
        return verify_type;
    }

    public void setVerify_type(String verify_type) {
        this.verify_type = verify_type;
    }

    public String getLocalSessionId() {
        return localSessionId;
    }

    /** A new session id for the next attempt. */
    public void buildLocalSessionId() {
        // Replaces the id with a new random UUID; the old one is not kept.
        localSessionId = UUID.randomUUID().toString();
    }
}
