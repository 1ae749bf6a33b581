/*
 * Starts the face engine with a server policy and a callback that collects each outcome as code,
 * message and token. It then builds the check activity with Robolectric and drives its main
 * looper. One test sets short timeouts, idles past them to reach the retry dialog, presses its
 * negative button and expects one failure outcome with the activity finishing. The other sets a
 * timeout that is not a number and expects failure already during setup.
 */
package com.selroza.risk.identity.face;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.widget.TextView;

import androidx.fragment.app.DialogFragment;

import com.selroza.risk.identity.face.bean.IdentitySdkParams;
import com.selroza.risk.identity.face.bean.PolicyConfigForServer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLooper;

import java.util.ArrayList;
import java.util.List;

/** Without a face SDK licence no face passes: the check times out, offers retries, then fails. */
@RunWith(RobolectricTestRunner.class)
public class VerityFaceCheckActivityTest {

    @Test
    public void timeoutOffersRetryAndQuitEndsTheCheckAsFailed() {
        PolicyConfigForServer policy = new PolicyConfigForServer();
        policy.extra.userId = "wang_both";
        // A timeout of 2 is below the three seconds idled below, so the timeout must fire within
        // that idle; a retry count of 1 lets the retry dialog appear.
        policy.verificationSdk.config.sdk_face_detection_timeout = "2";
        policy.verificationSdk.config.sdk_face_detection_degradation_time = "1";
        policy.verificationSdk.config.sdk_verification_retry_count = "1";
        IdentitySdkParams params = new IdentitySdkParams();
        params.setVerifyToken("tok");
        final List<String> outcomes = new ArrayList<>();
        // The engine is started before the activity is built, and the outcomes list fills as the
        // activity reports back.
        VerityFaceEngine.getInstance().start(params, policy,
                (code, msg, token, extra) -> outcomes.add(code + " " + msg + " " + token));

        ActivityController<VerityFaceCheckActivity> controller =
                Robolectric.buildActivity(VerityFaceCheckActivity.class).setup();
        VerityFaceCheckActivity activity = controller.get();
        assertEquals("请正对屏幕", ((TextView) activity.findViewById(R.id.oliveapp_step_hint_text)).getText().toString());

        // Runs the main looper with its clock moved three seconds ahead, which lets the delayed
        // timeout run.
        ShadowLooper.idleMainLooper(3, java.util.concurrent.TimeUnit.SECONDS);
        DialogFragment retry = (DialogFragment) activity.getSupportFragmentManager().findFragmentByTag("retryDialogFragment");
        assertNotNull("no retry offered after the timeout", retry);
        AlertDialog dialog = (AlertDialog) retry.getDialog();
        assertTrue(dialog.isShowing());
        // The negative button ends the check: the one outcome is code 1 with the timeout message
        // and the token tok.
        dialog.getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        ShadowLooper.idleMainLooper();
        assertEquals("[1 操作超时,请正对屏幕 tok]", outcomes.toString());
        assertTrue(activity.isFinishing());
    }

    @Test
    public void aServerConfigWithATimeoutThatIsNoNumberEndsTheCheckAsFailed() {
        PolicyConfigForServer policy = new PolicyConfigForServer();
        // The value 30s cannot be read as a plain number.
        policy.verificationSdk.config.sdk_face_detection_timeout = "30s";
        IdentitySdkParams params = new IdentitySdkParams();
        params.setVerifyToken("tok");
        final List<String> outcomes = new ArrayList<>();
        VerityFaceEngine.getInstance().start(params, policy,
                (code, msg, token, extra) -> outcomes.add(code + " " + msg + " " + token));

        VerityFaceCheckActivity activity = Robolectric.buildActivity(VerityFaceCheckActivity.class).setup().get();
        // The failure is already reported by the end of setup, so no idling is needed.
        assertEquals("[1 核验失败 tok]", outcomes.toString());
        assertTrue(activity.isFinishing());
    }
}
