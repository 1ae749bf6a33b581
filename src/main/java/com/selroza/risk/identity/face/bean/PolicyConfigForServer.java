/*
 * Holds the server's policy for the check as public nested fields with defaults. A policy that
 * leaves a part out still has the defaults for it.
 */
package com.selroza.risk.identity.face.bean;

/**
 * The check's policy as the server sends it: who is checked (extra.userId) and the SDK settings
 * (retries allowed, detection timeout and the time after which detection is downgraded, in
 * seconds, as text). Unset values keep the defaults below.
 */
public class PolicyConfigForServer {

    public Extra extra = new Extra();
    public VerificationSdk verificationSdk = new VerificationSdk();

    public static class Extra {
        /**
         * An empty string until the server sets it.
         */
        public String userId = "";
    }

    public static class VerificationSdk {
        public Config config = new Config();
    }

    public static class Config {
        /**
         * Numbers kept as text, so readers must parse them: by default 2 retries, a 30-second
         * detection timeout, and a downgrade of detection after 15 seconds.
         */
        public String sdk_verification_retry_count = "2";
        public String sdk_face_detection_timeout = "30";
        public String sdk_face_detection_degradation_time = "15";
    }
}
