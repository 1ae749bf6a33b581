/*
 * Static helpers that the finish tests call in a fixed pattern. signInWithDevice runs during
 * set-up. finishIntentFromPendingFeedback and open reach a finish screen. locate runs before a
 * submit. answer feeds results from cameraPhoto, barcodePhoto or scanned into inputs that start
 * other activities. Outcomes are read through bill, which queries the backend store directly, and
 * through shown, which looks among the dialogs Robolectric recorded. The helpers keep no state of
 * their own; all state lives in the Robolectric application and the backend.
 */
package com.jd.mrd.menu.bill.activity;

import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.location.Location;
import android.location.LocationManager;
import android.os.SystemClock;
import android.view.View;

import com.alibaba.fastjson.JSONObject;
import com.jd.mrd.menu.R;
import com.jd.mrd.wangmaster.TestSupport;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;

import java.io.ByteArrayOutputStream;

import backend.Backend;

/**
 * What the finish tests share: the engineer signed in with camera, location and GPS on, the finish
 * screen reached from the bill's pending-feedback screen, results of the camera and scanners, and
 * the stored bills.
 */
final class FinishTestSupport {

    private FinishTestSupport() {
    }

    /** Grants camera and location, turns GPS on and signs the engineer in. */
    static void signInWithDevice() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        // Permissions are granted on the application's shadow, so checks for camera and location
        // report them as already held.
        shadowOf(app).grantPermissions(Manifest.permission.CAMERA, Manifest.permission.ACCESS_FINE_LOCATION,
                Manifest.permission.ACCESS_COARSE_LOCATION);
        LocationManager locationManager = (LocationManager) app.getSystemService(Context.LOCATION_SERVICE);
        // GPS is enabled so that a provider check sees it on before any location is simulated.
        shadowOf(locationManager).setProviderEnabled(LocationManager.GPS_PROVIDER, true);
        TestSupport.signIn("wang_engineer", "Wang@1001");
    }

    /** Reports the device at that position to the location listeners. */
    static void locate(double latitude, double longitude) throws InterruptedException {
        LocationManager locationManager = (LocationManager) RuntimeEnvironment.getApplication()
                .getSystemService(Context.LOCATION_SERVICE);
        Location location = new Location(LocationManager.GPS_PROVIDER);
        location.setLatitude(latitude);
        location.setLongitude(longitude);
        // A 10-metre accuracy, with both wall time and elapsed-realtime set to now, gives the fix
        // a current age for any listener that compares it with the clock.
        location.setAccuracy(10);
        location.setTime(System.currentTimeMillis());
        location.setElapsedRealtimeNanos(SystemClock.elapsedRealtimeNanos());
        // simulateLocation hands the fix to the registered listeners. The idle that follows lets
        // any work they post run before the caller goes on.
        shadowOf(locationManager).simulateLocation(location);
        TestSupport.idle();
    }

    /**
     * Opens the bill's pending-feedback screen as its list row does, taps "finish" once the detail
     * is in, and returns the intent of the finish screen it starts.
     */
    static Intent finishIntentFromPendingFeedback(String billNo, int billType) throws InterruptedException {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), PendingFeedbackActivity.class);
        intent.putExtra("billNo", billNo);
        intent.putExtra("billType", billType);
        // billType comes from the caller, and every test passes 0. isFinish is fixed at 0.
        intent.putExtra("isFinish", 0);
        final PendingFeedbackActivity pending = Robolectric.buildActivity(PendingFeedbackActivity.class, intent)
                .setup().get();
        final View finish = pending.findViewById(R.id.activity_pending_feedback_finishService_tv);
        final ShadowActivity shadow = shadowOf(pending);
        final Intent[] next = new Intent[1];
        // Each poll taps again and then asks the shadow for a started activity. The wait ends on
        // the first tap that starts a screen, which happens only once the detail has loaded.
        TestSupport.idleUntil(() -> {
            finish.performClick();
            next[0] = shadow.getNextStartedActivity();
            return next[0] != null;
        });
        // A null here means no tap ever started a screen. The error says so, instead of the caller
        // failing later on a null intent.
        if (next[0] == null) {
            throw new AssertionError("the finish screen was not started");
        }
        return next[0];
    }

    /** Lays the view out on a tall screen, so a list binds all its rows. */
    static void layout(View view) {
        // Width 1080 and height 20000, both EXACTLY, force a tall measure so that a list binds
        // every row, not just those a phone screen would fit.
        view.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(20000, View.MeasureSpec.EXACTLY));
        view.layout(0, 0, 1080, 20000);
    }

    /**
     * setup() runs create, start, resume and visible. The idle afterwards lets the activity's
     * first posted work and backend calls finish before the test reads its views.
     */
    static <A extends Activity> A open(Class<A> type, Intent intent) throws InterruptedException {
        A activity = Robolectric.buildActivity(type, intent).setup().get();
        TestSupport.idle();
        return activity;
    }

    /** Answers the activity the view starts for a result with RESULT_OK and data. */
    static void answer(Activity activity, View opener, Intent data) throws InterruptedException {
        // Draining the queue first means the poll after the click returns only what that click
        // started, not something left over from earlier steps.
        while (shadowOf(activity).getNextStartedActivityForResult() != null) {
            // drops what was started before
        }
        opener.performClick();
        ShadowActivity.IntentForResult started = shadowOf(activity).getNextStartedActivityForResult();
        if (started == null) {
            throw new AssertionError("nothing was started for a result");
        }
        // The result is delivered for the exact intent that was started, so the activity's
        // onActivityResult sees the request code it used.
        shadowOf(activity).receiveResult(started.intent, Activity.RESULT_OK, data);
        TestSupport.idle();
    }

    /** A camera's answer: the picture in the "data" extra. */
    static Intent cameraPhoto() {
        Intent data = new Intent();
        // A 40x30 bitmap under the data extra has the form of a camera thumbnail result.
        data.putExtra("data", Bitmap.createBitmap(40, 30, Bitmap.Config.ARGB_8888));
        return data;
    }

    /** The barcode camera's answer: the code and the picture's bytes. */
    static Intent barcodePhoto(String code) {
        // The picture travels as PNG bytes. The code goes under both result and code, so a screen
        // finds it whichever of the two keys it reads.
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        Bitmap.createBitmap(40, 30, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, bytes);
        Intent data = new Intent();
        data.putExtra("result", code);
        data.putExtra("code", code);
        data.putExtra("barcode_bitmap", bytes.toByteArray());
        return data;
    }

    /** A scanner's answer. */
    static Intent scanned(String code) {
        Intent data = new Intent();
        data.putExtra("code", code);
        return data;
    }

    /** The last shown dialog of that class that is still showing, or null. */
    static <D extends Dialog> D shown(Class<D> type) {
        D found = null;
        // getShownDialogs lists every dialog shown so far. The loop keeps the last one of the
        // requested type that is still showing and skips any that have closed.
        for (Dialog dialog : ShadowDialog.getShownDialogs()) {
            if (type.isInstance(dialog) && dialog.isShowing()) {
                found = type.cast(dialog);
            }
        }
        return found;
    }

    static JSONObject bill(String billNo) {
        // Tests that edit the returned object, such as removing homePunchTime, rely on the edit
        // reaching what the backend serves afterwards.
        return Backend.store().find("bills", "billNo", billNo);
    }
}
