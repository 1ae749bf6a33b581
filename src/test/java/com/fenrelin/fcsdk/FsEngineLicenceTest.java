/*
 * Runs the face engine under Robolectric with no licence present and checks that it refuses to
 * start. initFaceSDKModel returns false, the later config and resume calls trigger neither an init
 * callback nor a detection, and the detection loader returns null for a frame. A second test
 * checks that licence registration reports AUTH_CODE_AKS_REGISTER_FAIL and leaves no active id.
 */
package com.fenrelin.fcsdk;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import android.content.Context;
import android.graphics.Bitmap;
import android.os.Bundle;

import com.jd.mrd.menu.activity.loader.DetectAsyncLoader;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.List;

/** The face engine without a licence: the AKS check refuses and the engine stays off. */
@RunWith(RobolectricTestRunner.class)
public class FsEngineLicenceTest {

    /**
     * Released after each test, so state left by one test's calls does not carry into the next.
     */
    private final FsEngine engine = FsEngine.getInstance();

    @After
    public void releaseEngine() {
        engine.release();
    }

    @Test
    public void refusedLicenceKeepsTheEngineOffAndDetectsNothing() {
        Context context = RuntimeEnvironment.getApplication();
        final List<Integer> initCodes = new ArrayList<>();
        engine.setFaceSDKCallback(new FsEngineCallback() {
            @Override
            public void onFaceSdkInitResult(int code, String msg) {
                initCodes.add(code);
            }

            @Override
            public void onFaceDetectCallBack(List<Bitmap> facePicBitmap, List<byte[]> faceData,
                                             Bundle faceConfigInfo, int actionType, int faceCode) {
                // Any detection result fails the test at once.
                fail("no detection without a licence");
            }
        });

        // ScanFaceActivity's start-up: init, config, resume; init fails on the licence.
        assertFalse(engine.initFaceSDKModel(context));
        Bundle config = new Bundle();
        config.putInt(FsEngine.CONFIG_KEY_liveMode, 1002);
        engine.setFaceSDKConfig(config);
        engine.detectFaceSDKResume();
        assertTrue("the refusal is not reported as an init result", initCodes.isEmpty());

        // The detection loop gets no result for a real frame.
        byte[] frame = new byte[640 * 480 * 3 / 2];
        assertNull(new DetectAsyncLoader(context, frame, 640, 480).loadInBackground());
    }

    @Test
    public void licenceRegistrationIsRefused() {
        // A one-element array lets the anonymous callback store the code. It is checked right
        // after aksAuthRegister returns, so the callback must run before that.
        final int[] authCode = {0};
        Bundle request = new Bundle();
        request.putString(FsEngine.CONFIG_KEY_AKS_ACTIVE_ID, "active-1");
        engine.aksAuthRegister(RuntimeEnvironment.getApplication(), request, new FsAksAuthCallback() {
            @Override
            public void onAuthResult(int code, Bundle bundle) {
                authCode[0] = code;
            }
        });
        assertEquals(FsEngine.AUTH_CODE_AKS_REGISTER_FAIL, authCode[0]);
        assertNull(engine.getAskAuthActiveID());
    }
}
