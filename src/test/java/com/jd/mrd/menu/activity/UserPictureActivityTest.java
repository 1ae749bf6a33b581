/*
 * Drives UserPictureActivity under Robolectric against the test backend with the engineer signed
 * in. The album test walks the chain by hand: the menu opens a chooser dialog, and the album
 * choice starts a pick. The pick's result starts a crop, and the crop's result leads to the
 * upload, after which the stored engineer record is read back. The camera test refuses the
 * permission request made at start, then checks that the camera is not started until the
 * permission is granted through the requester fragment.
 */
package com.jd.mrd.menu.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.content.pm.PackageManager;
import android.graphics.Color;
import android.net.Uri;
import android.os.Environment;
import android.provider.MediaStore;

import com.jd.mrd.menu.R;
import com.jd.mrd.wangmaster.TestSupport;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;

import backend.Backend;

/** The avatar: picked from the album, cropped, compressed, uploaded and set as the engineer's photo. */
@RunWith(RobolectricTestRunner.class)
public class UserPictureActivityTest {

    @Before
    public void setUp() throws Exception {
        TestSupport.startBackend();
        TestSupport.signIn("wang_engineer", "Wang@1001");
    }

    @After
    public void tearDown() {
        TestSupport.stopBackend();
    }

    /**
     * Writes a solid blue 200×200 JPEG at quality 90 under external storage and returns the file.
     * The tests use it both as the picked image and as the crop output.
     */
    private static File picture(String name) throws Exception {
        File file = new File(Environment.getExternalStorageDirectory(), name);
        Bitmap bitmap = Bitmap.createBitmap(200, 200, Bitmap.Config.ARGB_8888);
        bitmap.eraseColor(Color.BLUE);
        try (FileOutputStream out = new FileOutputStream(file)) {
            bitmap.compress(Bitmap.CompressFormat.JPEG, 90, out);
        }
        return file;
    }

    @Test
    public void albumPictureBecomesTheEngineersPhoto() throws Exception {
        UserPictureActivity screen = Robolectric.buildActivity(UserPictureActivity.class,
                new Intent().putExtra("picture", "")).setup().get();
        screen.findViewById(R.id.lv_bar_menu_choose).performClick();
        Dialog choose = ShadowDialog.getLatestDialog();
        choose.findViewById(R.id.dpc_album_tv).performClick();
        Intent pick = shadowOf(screen).getNextStartedActivityForResult().intent;
        assertEquals(Intent.ACTION_PICK, pick.getAction());

        // The pick result hands back a file: URI to a real JPEG, and the screen answers by
        // starting a crop on it.
        shadowOf(screen).receiveResult(pick, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(picture("album.jpg"))));
        Intent crop = shadowOf(screen).getNextStartedActivityForResult().intent;
        assertEquals("com.android.camera.action.CROP", crop.getAction());

        // The cropper writes its square where it was told to.
        Uri cropped = crop.getParcelableExtra(MediaStore.EXTRA_OUTPUT);
        // A real image is written under the crop output's file name before the crop result is
        // delivered, so the screen has a picture to compress and upload.
        picture(new File(cropped.getPath()).getName());
        shadowOf(screen).receiveResult(crop, Activity.RESULT_OK, new Intent());
        TestSupport.idleUntil(() -> "头像更新成功".equals(ShadowToast.getTextOfLatestToast()));

        String photo = Backend.store().find("engineers", "pin", "wang_engineer").getString("engineerPhoto");
        // The saved photo URL must point at the local test server and end in _compressed.jpg,
        // which shows that the compressed file was the one uploaded.
        assertTrue(photo, photo.startsWith("http://127.0.0.1:") && photo.endsWith("_compressed.jpg"));
    }

    @Test
    public void cameraOpensOnlyOnceItsPermissionIsGranted() throws Exception {
        UserPictureActivity screen = Robolectric.buildActivity(UserPictureActivity.class,
                new Intent().putExtra("picture", "")).setup().get();
        // the start's request is refused
        android.app.Fragment asking = screen.getFragmentManager().findFragmentByTag("base_permission_requester");
        // The refusal is delivered straight to the requester fragment, found by its tag. It uses
        // the same request code as the later grant.
        asking.onRequestPermissionsResult(0x5045, new String[]{Manifest.permission.CAMERA},
                new int[]{PackageManager.PERMISSION_DENIED});
        // Drains the permission request queued at start, so the next checks see only what the
        // camera tap starts.
        shadowOf(screen).getNextStartedActivityForResult();

        screen.findViewById(R.id.lv_bar_menu_choose).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.dpc_camera_tv).performClick();
        // only the permission is asked for again
        assertEquals("android.content.pm.action.REQUEST_PERMISSIONS",
                shadowOf(screen).getNextStartedActivityForResult().intent.getAction());
        // Nothing else was queued: without the permission the camera is not started.
        assertNull(shadowOf(screen).getNextStartedActivityForResult());

        shadowOf(screen.getApplication()).grantPermissions(Manifest.permission.CAMERA);
        asking = screen.getFragmentManager().findFragmentByTag("base_permission_requester");
        asking.onRequestPermissionsResult(0x5045, new String[]{Manifest.permission.CAMERA},
                new int[]{PackageManager.PERMISSION_GRANTED});
        Intent camera = shadowOf(screen).getNextStartedActivityForResult().intent;
        assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, camera.getAction());
        // the camera gets a content address, not a file:// one the platform refuses to pass on
        Uri output = camera.getParcelableExtra(MediaStore.EXTRA_OUTPUT);
        assertEquals("content", output.getScheme());
    }
}
