/*
 * Small checks on separate utilities. The Glide loader shows a local PNG and keeps a copy under
 * its SD cache path. The tracing class loader delegates to its parent. AppState stays active while
 * either flag is set. BackgroundHandler runs tasks in delay order off the main thread and skips
 * cancelled ones. DeviceIdHelper keeps one id until its preferences are cleared.
 */
package logo;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.os.Looper;
import android.widget.ImageView;

import com.jd.mrd.imageloader.bean.ConfigurationLoader;
import com.jd.mrd.imageloader.load.GlideImageLoader;
import com.jd.mrd.impl.TracingClassLoader;
import com.jd.mrd.wangmaster.TestSupport;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

/** The small libraries: the Glide loader, the tracing class loader, app state, the background queue, the device id. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class SmallUtilitiesTest {

    @Test
    public void glideLoaderShowsALocalPictureAndKeepsItsCopyOnTheCard() throws Exception {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        File photo = new File(activity.getCacheDir(), "door.png");
        // The 40 by 30 green bitmap is saved as a PNG in the cache dir, and the ImageView is laid
        // out at the same size.
        Bitmap bitmap = Bitmap.createBitmap(40, 30, Bitmap.Config.ARGB_8888);
        bitmap.eraseColor(Color.GREEN);
        try (FileOutputStream out = new FileOutputStream(photo)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        ImageView view = new ImageView(activity);
        view.layout(0, 0, 40, 30);
        // setCacheSDCard(true) asks for a copy under GlideImageLoader.SDCACHEPATH with the same
        // file name.
        new ConfigurationLoader(activity, view).setUrl(photo.getPath()).setCacheSDCard(true).build();
        File copy = new File(GlideImageLoader.SDCACHEPATH, "door.png");
        // Loading is asynchronous, so this waits up to about ten seconds for both the drawable and
        // a non-empty copy.
        TestSupport.idleUntil(() -> view.getDrawable() instanceof BitmapDrawable && copy.length() > 0);
        // Pixel (5, 5) lies inside the picture, and seeing green there shows the file itself was
        // decoded.
        assertEquals(Color.GREEN, ((BitmapDrawable) view.getDrawable()).getBitmap().getPixel(5, 5));
        assertTrue("copy kept under JDPics", copy.length() > 0);
    }

    @Test
    public void tracingLoaderLoadsThroughItsParentAndDefinesNothing() throws Exception {
        TracingClassLoader loader = new TracingClassLoader(getClass().getClassLoader());
        // loadClass hands the lookup to the parent, so it returns the very same Class object.
        assertSame(AppState.class, loader.loadClass("logo.AppState"));
        try {
            // With a null parent the lookup is expected to throw ClassNotFoundException. The
            // AssertionError below is reached only if it did not throw.
            new TracingClassLoader(null).loadClass("logo.AppState");
            throw new AssertionError("a loader without a parent found an app class");
        } catch (ClassNotFoundException expected) {
            assertEquals("MicroClassLoader", loader.toString());
        }
    }

    @Test
    public void appStateStaysActiveUntilBothFlagsClearAndKeepsTheApplication() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        // Given an activity, setAppContext stores the application, as the assertSame below checks.
        AppState.setAppContext(activity);
        assertSame(RuntimeEnvironment.getApplication(), AppState.getAppContext());
        AppState.setPrimaryFlag(true);
        AppState.setSecondaryFlag(true);
        AppState.setPrimaryFlag(false);
        // The secondary flag is still set, so the state stays active after the primary flag is
        // cleared.
        assertTrue(AppState.isActive());
        AppState.setSecondaryFlag(false);
        // Only once both flags are cleared does isActive turn false.
        assertTrue(!AppState.isActive());
    }

    @Test
    public void backgroundTasksRunInTurnOffTheMainThreadAndACancelledOneNever() throws Exception {
        final List<String> ran = Collections.synchronizedList(new ArrayList<String>());
        final CountDownLatch done = new CountDownLatch(1);
        Runnable cancelled = () -> ran.add("cancelled");
        // With delay 0 this task runs first, and it records false because it runs off the main
        // looper.
        BackgroundHandler.runDelayed(() -> ran.add("first " + (Looper.myLooper() == Looper.getMainLooper())), 0);
        BackgroundHandler.runDelayed(cancelled, 50);
        BackgroundHandler.runDelayed(() -> {
            ran.add("second");
            done.countDown();
        }, 100);
        // The 50 ms task is cancelled before it falls due, so it never runs.
        BackgroundHandler.cancelTask(cancelled);
        // the delays run on the (test-driven) system clock
        org.robolectric.shadows.ShadowLooper.idleMainLooper(200, TimeUnit.MILLISECONDS);
        // The background thread runs the last task in real time, so the latch waits up to five
        // seconds for it.
        assertTrue(done.await(5, TimeUnit.SECONDS));
        assertEquals("[first false, second]", ran.toString());
    }

    @Test
    public void deviceIdIsMadeOnceAndKeptUntilTheStoreIsCleared() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        String id = DeviceIdHelper.getDeviceId(app);
        // A fresh id is 32 lowercase hexadecimal characters.
        assertTrue(id, id.matches("[0-9a-f]{32}"));
        // A second call returns the stored id rather than making a new one.
        assertEquals(id, DeviceIdHelper.getDeviceId(app));
        // Clearing the "logo_device_id" preferences removes the stored id, so the next call makes
        // a new one.
        app.getSharedPreferences("logo_device_id", Context.MODE_PRIVATE).edit().clear().commit();
        Thread.sleep(2);
        String fresh = DeviceIdHelper.getDeviceId(app);
        assertNotEquals(id, fresh);
    }
}
