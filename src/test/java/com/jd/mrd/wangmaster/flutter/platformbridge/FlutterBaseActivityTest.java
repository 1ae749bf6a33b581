/*
 * Builds the Flutter host on a given route and checks that its engine starts there. It then sends
 * a method call on the "module" channel straight through the engine's DartExecutor, as Dart would,
 * and records the reply in a two-slot array through RecordingResult.
 */
package com.jd.mrd.wangmaster.flutter.platformbridge;

import static org.junit.Assert.assertEquals;

import android.content.Intent;
import android.os.Build;

import io.flutter.plugin.common.MethodCall;
import io.flutter.plugin.common.MethodChannel;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** The Flutter host opens on the route it is given and answers calls through its plugins. */
@RunWith(RobolectricTestRunner.class)
public class FlutterBaseActivityTest {

    @Test
    public void opensOnTheGivenRouteAndPluginsAnswerOnTheirChannel() {
        Intent intent = FlutterBaseActivity.newIntent(RuntimeEnvironment.getApplication(),
                "engineer/engineer_home");
        FlutterBaseActivity activity =
                Robolectric.buildActivity(FlutterBaseActivity.class, intent).setup().get();
        assertEquals("engineer/engineer_home", activity.getFlutterEngine().getInitialRoute());

        final Object[] reply = new Object[2];
        // The reply is read right after send returns, so the plugin on this channel is expected to
        // answer synchronously.
        activity.getFlutterEngine().getDartExecutor().send("module",
                new MethodCall("getPlatformVersion", null), new RecordingResult(reply));
        assertEquals("success", reply[0]);
        assertEquals("Android " + Build.VERSION.RELEASE, reply[1]);
    }

    /**
     * Slot 0 holds the kind of answer and slot 1 the result or the error code. notImplemented
     * leaves slot 1 untouched.
     */
    private static final class RecordingResult implements MethodChannel.Result {
        private final Object[] reply;

        RecordingResult(Object[] reply) {
            this.reply = reply;
        }

        @Override
        public void success(Object result) {
            reply[0] = "success";
            reply[1] = result;
        }

        @Override
        public void error(String errorCode, String errorMessage, Object errorDetails) {
            reply[0] = "error";
            reply[1] = errorCode;
        }

        @Override
        public void notImplemented() {
            reply[0] = "notImplemented";
        }
    }
}
