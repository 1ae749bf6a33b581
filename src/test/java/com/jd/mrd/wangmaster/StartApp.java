/*
 * Walks through a first run of the app and records each screen it reaches. The backend is started
 * on a free port and the gateway property is pointed at it before any activity is created. Every
 * requested permission is granted up front. The launcher activity is then built, and the main
 * looper's clock is advanced so the splash can start the privacy summary for a result. Clicking
 * agree and handing that result back to the splash makes it start the sign-in screen. For each
 * screen, show drains the looper, prints the visible text tree and saves a fixed-size PNG.
 */
package com.jd.mrd.wangmaster;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.TextView;

import com.jd.mrd.network_common.Management.BaseManagment;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowActivity;

import java.io.File;
import java.io.FileOutputStream;
import java.time.Duration;

import backend.Backend;

/**
 * The start command (README: mvn -q test -Dtest=StartApp). Starts the backend stand-in and the app
 * at its launcher under Robolectric, then goes on as a first-time user does: the splash, the
 * permissions allowed, the privacy summary agreed, the sign-in screen. Each screen's visible text
 * is printed and a PNG of it written to target/screens/. Not part of the test run.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class StartApp {

    @Test
    public void start() throws Exception {
        // Port 0 lets Backend.start pick any free port, and the port it returns becomes part of
        // the gateway URL.
        System.setProperty(BaseManagment.GATEWAY_PROPERTY, "http://127.0.0.1:" + Backend.start(0));
        Application app = RuntimeEnvironment.getApplication();
        PackageInfo info = app.getPackageManager().getPackageInfo(app.getPackageName(), PackageManager.GET_PERMISSIONS);
        // Granting every permission the manifest requests means no permission prompt stops the run
        // between screens.
        shadowOf(app).grantPermissions(info.requestedPermissions);

        Intent launch = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
        Activity welcome = open(launch);
        show(welcome, "1-splash");
        // Moving the looper clock forward two seconds runs the splash's delayed work, which is
        // expected to start the privacy summary for a result.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));

        ShadowActivity.IntentForResult summary = shadowOf(welcome).getNextStartedActivityForResult();
        Activity privacy = open(summary.intent);
        show(privacy, "2-privacy-summary");
        privacy.findViewById(com.jd.mrd.privacypolicy.R.id.agress_tv).performClick();
        // This hands the privacy screen's result code back to the splash, as the system would when
        // a for-result screen finishes, so the splash can go on to sign-in.
        shadowOf(welcome).receiveResult(summary.intent, shadowOf(privacy).getResultCode(), null);

        show(open(shadowOf(welcome).getNextStartedActivity()), "3-sign-in");
        Backend.stop();
    }

    /** Starts the activity the intent resolves to, as the system would. */
    private static Activity open(Intent intent) throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        // The intent is resolved through the app's package manager, so an implicit launch intent
        // yields the manifest's activity class name, which is then loaded reflectively.
        String name = app.getPackageManager().resolveActivity(intent, 0).activityInfo.name;
        // setup() drives the activity through create, start and resume, so its views are laid out
        // as a user would see them.
        return Robolectric.buildActivity(Class.forName(name).asSubclass(Activity.class), intent).setup().get();
    }

    /** Prints the screen's visible text and writes its picture. */
    private static void show(Activity activity, String name) throws Exception {
        // Draining pending main-looper work first means the printed text and the picture reflect
        // the screen's latest state.
        shadowOf(Looper.getMainLooper()).idle();
        View root = activity.getWindow().getDecorView();
        System.out.println("== " + name + " (" + activity.getClass().getSimpleName() + ")");
        print(root);
        // An exact 720 by 1280 measure and layout gives every picture the same size, whatever size
        // the window has in the test environment.
        root.measure(View.MeasureSpec.makeMeasureSpec(720, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(1280, View.MeasureSpec.EXACTLY));
        root.layout(0, 0, 720, 1280);
        Bitmap bitmap = Bitmap.createBitmap(720, 1280, Bitmap.Config.ARGB_8888);
        root.draw(new Canvas(bitmap));
        File file = new File("target/screens/" + name + ".png");
        // This creates target/screens on first use, and later calls find it already there.
        file.getParentFile().mkdirs();
        try (FileOutputStream out = new FileOutputStream(file)) {
            // PNG is lossless, so the quality argument of 100 has no effect here.
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("   picture: " + file.getPath());
    }

    /**
     * Walks the view tree depth first. A view that is not shown is skipped together with all its
     * children. Empty text views print nothing, and a WebView prints the last URL it loaded in
     * place of text.
     */
    private static void print(View view) {
        if (!view.isShown()) {
            return;
        }
        if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            System.out.println("   " + ((TextView) view).getText());
        } else if (view instanceof WebView) {
            System.out.println("   [page " + shadowOf((WebView) view).getLastLoadedUrl() + "]");
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                print(((ViewGroup) view).getChildAt(i));
            }
        }
    }
}
