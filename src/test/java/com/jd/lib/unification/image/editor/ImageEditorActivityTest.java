/*
 * Checks that the image editor, given a saved photo, crops it, writes the square cut to a new file
 * and returns that file's path as an OK result. The test saves a solid blue 400×300 JPEG in a
 * temporary folder and starts the editor with an Intent that carries an ImageParam. It then taps
 * confirm and keeps draining the main looper until the activity finishes, because the result does
 * not arrive within the click. Last, it decodes the returned file and checks its shape, its size
 * range and its colour.
 */
package com.jd.lib.unification.image.editor;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.os.Looper;

import org.robolectric.RuntimeEnvironment;

import com.jd.lib.unification.album.entity.ImageParam;
import com.jd.unalbumwidget.R;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowActivity;

import java.io.File;
import java.io.FileOutputStream;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class ImageEditorActivityTest {
    @Rule
    public TemporaryFolder folder = new TemporaryFolder();

    @Test
    public void cropReturnsASquareFileCutFromThePhoto() throws Exception {
        File photo = folder.newFile("photo.jpg");
        // A single-colour source means every possible cut region is blue, so the final pixel check
        // holds wherever the crop lands.
        Bitmap source = Bitmap.createBitmap(400, 300, Bitmap.Config.ARGB_8888);
        source.eraseColor(Color.BLUE);
        try (FileOutputStream out = new FileOutputStream(photo)) {
            source.compress(Bitmap.CompressFormat.JPEG, 90, out);
        }
        ImageParam param = new ImageParam();
        param.editorImagePath = photo.getAbsolutePath();
        param.editorFunction = 1;
        param.cropShape = 0;
        // The final size check expects a square edge strictly between 100 and 300, and these 200
        // values sit inside that range.
        param.cropRectX = 200;
        param.cropRectY = 200;
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), ImageEditorActivity.class);
        intent.putExtra("imageParam", param);
        ImageEditorActivity activity = Robolectric.buildActivity(ImageEditorActivity.class, intent).setup().get();
        // Runs the work posted during setup, so the confirm button is ready before it is clicked.
        shadowOf(Looper.getMainLooper()).idle();

        activity.findViewById(R.id.iv_function_confirm).performClick();
        // Polls at most 100 times at 20 ms each, about 2 seconds. The sleep gives any background
        // work real time, and the idle delivers what it posted back to the main thread. The loop
        // stops early once the activity is finishing.
        for (int i = 0; i < 100 && !activity.isFinishing(); i++) {
            Thread.sleep(20);
            shadowOf(Looper.getMainLooper()).idle();
        }

        ShadowActivity shadow = shadowOf(activity);
        assertTrue(activity.isFinishing());
        assertEquals(Activity.RESULT_OK, shadow.getResultCode());
        assertTrue(shadow.getResultIntent().getBooleanExtra("editorReturn", false));
        String path = shadow.getResultIntent().getStringExtra("imageEditorReturnPath");
        // The path must differ from the input photo's path, which shows a new file was written
        // rather than the original handed back. The path itself is the failure message.
        assertTrue(path, !path.equals(photo.getAbsolutePath()) && new File(path).isFile());
        Bitmap cropped;
        try (java.io.InputStream in = new java.io.FileInputStream(path)) {
            cropped = BitmapFactory.decodeStream(in);
        }
        assertEquals(cropped.getWidth(), cropped.getHeight());
        // The whole 400×300 photo would give an edge of up to 300, so the bounds prove a part was
        // cut out.
        assertTrue("cut, not the whole photo: " + cropped.getWidth(), cropped.getWidth() > 100 && cropped.getWidth() < 300);
        int centre = cropped.getPixel(cropped.getWidth() / 2, cropped.getHeight() / 2);
        // JPEG compression shifts colours a little, so thresholds are used instead of an exact
        // match with Color.BLUE.
        assertTrue(Color.blue(centre) > 200 && Color.red(centre) < 50);
    }
}
