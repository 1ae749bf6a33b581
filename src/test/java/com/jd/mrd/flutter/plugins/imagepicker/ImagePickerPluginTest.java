/*
 * Sends pickImage calls over the image picker's method channel through the engine of a real
 * FlutterBaseActivity. Each reply is recorded as a short string in a per-call list, so the replies
 * can be compared as text. The first call starts PhotoAlbumActivity for a result. The second call,
 * made while that pick is still open, must be answered at once with an error. The first call must
 * stay unanswered until the album's result arrives.
 */
package com.jd.mrd.flutter.plugins.imagepicker;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;

import com.jd.lib.unification.album.activity.PhotoAlbumActivity;
import com.jd.mrd.wangmaster.flutter.platformbridge.FlutterBaseActivity;

import io.flutter.plugin.common.MethodCall;
import io.flutter.plugin.common.MethodChannel;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/** One pick at a time: a second call while the album is open is refused, the first stays open. */
@RunWith(RobolectricTestRunner.class)
public class ImagePickerPluginTest {

    @Test
    public void secondPickWhileOneIsActiveGetsAlreadyActive() {
        // The host is built from FlutterBaseActivity.newIntent, and the plugin receives the calls
        // through the Flutter engine this activity owns.
        FlutterBaseActivity host = Robolectric.buildActivity(FlutterBaseActivity.class,
                FlutterBaseActivity.newIntent(RuntimeEnvironment.getApplication(), "engineer/engineer_home"))
                .setup().get();
        Map<String, Object> args = new HashMap<>();
        args.put("source", 1);
        args.put("maxPickSize", 3);
        List<String> first = new ArrayList<>();
        List<String> second = new ArrayList<>();

        pick(host, args, first);
        // Takes the started album intent off the shadow and keeps it, because the album's result
        // is delivered against this intent later.
        Intent album = shadowOf(host).getNextStartedActivityForResult().intent;
        assertEquals(PhotoAlbumActivity.class.getName(), album.getComponent().getClassName());
        pick(host, args, second);

        assertEquals("[error:already_active]", second.toString());
        // The first list is still empty, so refusing the second call neither answered nor ended
        // the first pick.
        assertEquals("[]", first.toString());
        // The first pick is still the one the album answers.
        shadowOf(host).receiveResult(album, Activity.RESULT_CANCELED, null);
        // A cancelled album with null data answers the first call with success and a null value,
        // not with an error.
        assertEquals("[success:null]", first.toString());
    }

    /**
     * The channel name must match the one the plugin listens on. Each callback of the Result adds
     * a prefixed entry, so the list shows both which path replied and in what order.
     */
    private static void pick(FlutterBaseActivity host, Map<String, Object> args, final List<String> replies) {
        host.getFlutterEngine().getDartExecutor().send("plugins.flutter.jd.mrd/image_picker",
                new MethodCall("pickImage", args), new MethodChannel.Result() {
                    @Override
                    public void success(Object result) {
                        replies.add("success:" + result);
                    }

                    @Override
                    public void error(String errorCode, String errorMessage, Object errorDetails) {
                        replies.add("error:" + errorCode);
                    }

                    @Override
                    public void notImplemented() {
                        replies.add("notImplemented");
                    }
                });
    }
}
