/*
 * Checks photo picking in PhotoAlbumActivity against a content provider that answers image queries
 * with three fixed photos. setUp registers the provider under the media authority and grants
 * storage permissions. open starts the activity with a pick limit, waits until the grid holds a
 * capture cell and the three photos, and returns the grid through a one-slot array. cell lays the
 * grid out and finds a view at a given position, and pickedPaths reads the paths the activity
 * returned when it finished.
 */
package com.jd.lib.unification.album.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Intent;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.Uri;
import android.os.Looper;
import android.provider.MediaStore;
import android.view.View;
import android.widget.Button;

import androidx.recyclerview.widget.RecyclerView;
import org.robolectric.RuntimeEnvironment;

import com.jd.lib.unification.album.entity.AlbumParam;
import com.jd.lib.unification.album.entity.LocalMedia;
import com.jd.unalbumwidget.R;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowContentResolver;

import java.util.ArrayList;

@RunWith(RobolectricTestRunner.class)
public class PhotoAlbumActivityTest {
    /** The media store as the album reads it: three photos, newest first. */
    public static class Photos extends ContentProvider {
        @Override
        public boolean onCreate() {
            return true;
        }

        @Override
        public Cursor query(Uri uri, String[] projection, String selection, String[] args, String sort) {
            // The cursor has exactly the requested columns; non-image URIs get it with no rows.
            MatrixCursor cursor = new MatrixCursor(projection);
            if (uri.toString().contains("images")) {
                // Counting down gives p3, p2, p1 with DATE_ADDED 1003, 1002, 1001, so rows come
                // newest first whatever sort is asked.
                for (int i = 3; i >= 1; i--) {
                    Object[] row = new Object[projection.length];
                    for (int c = 0; c < projection.length; c++) {
                        String column = projection[c];
                        // DATA gets the path and DATE_ADDED the number; every other column, the
                        // MIME type included, gets "image/jpeg".
                        row[c] = column.equals(MediaStore.MediaColumns.DATA) ? "/sdcard/DCIM/Camera/p" + i + ".jpg"
                                : column.equals(MediaStore.MediaColumns.DATE_ADDED) ? (Object) (1000L + i) : "image/jpeg";
                    }
                    cursor.addRow(row);
                }
            }
            return cursor;
        }

        @Override
        public String getType(Uri uri) {
            return null;
        }

        @Override
        public Uri insert(Uri uri, ContentValues values) {
            return null;
        }

        @Override
        public int delete(Uri uri, String selection, String[] args) {
            return 0;
        }

        @Override
        public int update(Uri uri, ContentValues values, String selection, String[] args) {
            return 0;
        }
    }

    @Before
    public void setUp() {
        // MediaStore URIs use the media authority, so the album's queries reach Photos.
        ShadowContentResolver.registerProviderInternal("media", Robolectric.setupContentProvider(Photos.class));
        // Granting both permissions lets the activity load photos without asking for access.
        shadowOf(RuntimeEnvironment.getApplication())
                .grantPermissions(Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE);
    }

    private PhotoAlbumActivity open(int count, RecyclerView[] grid) throws InterruptedException {
        AlbumParam param = new AlbumParam();
        // 1 adds the capture cell at position 0, ahead of the photos.
        param.loadCameraOrVideo = 1;
        // The pick limit; with 1, a single tap picks a photo and returns it.
        param.canSelectMediaCount = count;
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), PhotoAlbumActivity.class);
        intent.putExtra("albumParam", param);
        ActivityController<PhotoAlbumActivity> controller = Robolectric.buildActivity(PhotoAlbumActivity.class, intent).setup();
        RecyclerView rv = controller.get().findViewById(R.id.lib_ec_photo_album_recyclerView);
        // Photos load after setup, so this polls up to 100 rounds of 20 ms, running the main
        // looper each time, until four items are there.
        for (int i = 0; i < 100 && rv.getAdapter().getItemCount() < 4; i++) {
            Thread.sleep(20);
            shadowOf(Looper.getMainLooper()).idle();
        }
        assertEquals("capture cell and three photos", 4, rv.getAdapter().getItemCount());
        // The grid goes back through the array because the method already returns the activity.
        grid[0] = rv;
        return controller.get();
    }

    private static View cell(RecyclerView rv, int position, int id) {
        // An exact 480x800 measure and layout binds the holders so
        // findViewHolderForAdapterPosition finds the cell.
        rv.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(800, View.MeasureSpec.EXACTLY));
        rv.layout(0, 0, 480, 800);
        return rv.findViewHolderForAdapterPosition(position).itemView.findViewById(id);
    }

    private static ArrayList<String> pickedPaths(Activity activity) {
        ShadowActivity shadow = shadowOf(activity);
        // The activity must have finished with RESULT_OK, and the picks are the LocalMedia list
        // under the extra "selcteMedias".
        assertTrue(activity.isFinishing());
        assertEquals(Activity.RESULT_OK, shadow.getResultCode());
        ArrayList<LocalMedia> picked = shadow.getResultIntent().getParcelableArrayListExtra("selcteMedias");
        ArrayList<String> paths = new ArrayList<>();
        for (LocalMedia media : picked) {
            paths.add(media.getPath());
        }
        return paths;
    }

    @Test
    public void singlePickReturnsTheTappedPhoto() throws Exception {
        RecyclerView[] grid = new RecyclerView[1];
        PhotoAlbumActivity activity = open(1, grid);
        // The bottom bar with the confirm button is hidden when only one photo can be picked.
        assertEquals(View.GONE, activity.findViewById(R.id.lib_ec_photo_album_bottom).getVisibility());
        // Position 2 is p2, since position 0 is the capture cell and p3 sits at 1.
        cell(grid[0], 2, R.id.lib_uni_album_item_image).performClick();
        assertEquals("[/sdcard/DCIM/Camera/p2.jpg]", pickedPaths(activity).toString());
    }

    @Test
    public void multiplePickStopsAtTheLimitAndReturnsThePicksInOrder() throws Exception {
        RecyclerView[] grid = new RecyclerView[1];
        PhotoAlbumActivity activity = open(2, grid);
        Button confirm = activity.findViewById(R.id.lib_ec_photo_album_confirm);
        // Nothing is picked yet, so confirm starts disabled.
        assertTrue(!confirm.isEnabled());
        // Checks p1, then p3; the third check, on p2, comes after the limit of 2 is reached and is
        // refused.
        cell(grid[0], 3, R.id.lib_uni_album_item_check).performClick();
        cell(grid[0], 1, R.id.lib_uni_album_item_check).performClick();
        cell(grid[0], 2, R.id.lib_uni_album_item_check).performClick();
        // The button shows the number picked over the limit.
        assertEquals("完成 2/2", confirm.getText().toString());
        confirm.performClick();
        // The result follows pick order, p1 then p3, not grid order.
        assertEquals("[/sdcard/DCIM/Camera/p1.jpg, /sdcard/DCIM/Camera/p3.jpg]", pickedPaths(activity).toString());
    }
}
