/*
 * Drives the album's record cell, the recorder and the trip back. The first test opens the album
 * with a 3-second minimum and a 10-second maximum and clicks grid position 0. It builds the
 * recorder from the intent the album started, records for 1 second, which is refused, then for 4
 * seconds, which is accepted. It passes that result back into the album and confirms the pick. The
 * second test starts the recorder alone with a 5-second maximum and checks that recording ends
 * without a second click.
 */
package com.jd.lib.unification.video.recorder;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.Button;

import androidx.recyclerview.widget.RecyclerView;

import com.jd.lib.unification.album.activity.PhotoAlbumActivity;
import com.jd.lib.unification.album.activity.PhotoAlbumActivityTest;
import com.jd.lib.unification.album.entity.AlbumParam;
import com.jd.lib.unification.album.entity.LocalMedia;
import com.jd.unalbumwidget.R;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowContentResolver;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.util.ArrayList;
import java.util.concurrent.TimeUnit;

/** The album's record cell opens the recorder in video mode; its video comes back into the pick. */
@RunWith(RobolectricTestRunner.class)
public class VideoRecorderActivityTest {

    @Before
    public void setUp() {
        // Media queries resolve against PhotoAlbumActivityTest.Photos, so the album grid has rows
        // to load.
        ShadowContentResolver.registerProviderInternal("media", Robolectric.setupContentProvider(PhotoAlbumActivityTest.Photos.class));
        // Camera and storage permissions are granted before any screen is built, so both screens
        // run on the granted path.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CAMERA,
                Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE);
    }

    @Test
    public void recordedVideoOfTheMinimumLengthIsPickedAndAShorterOneIsDropped() throws Exception {
        AlbumParam param = new AlbumParam();
        param.cameraOrVideoAction = 3;
        param.loadCameraOrVideo = 0;
        param.canSelectMediaCount = 9;
        param.videoMinTime = "3";
        param.videoMaxTime = "10";
        PhotoAlbumActivity album = Robolectric.buildActivity(PhotoAlbumActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), PhotoAlbumActivity.class).putExtra("albumParam", param)).setup().get();
        RecyclerView grid = album.findViewById(R.id.lib_ec_photo_album_recyclerView);
        // Polls up to 100 times at 20 ms each until the adapter reports four items. The sleep lets
        // loading progress, and the idle delivers its results to the grid.
        for (int i = 0; i < 100 && grid.getAdapter().getItemCount() < 4; i++) {
            Thread.sleep(20);
            shadowOf(Looper.getMainLooper()).idle();
        }
        // Robolectric does not lay out views on its own. Measuring and laying out at 480×800
        // creates view holders, so findViewHolderForAdapterPosition(0) does not return null.
        grid.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(800, View.MeasureSpec.EXACTLY));
        grid.layout(0, 0, 480, 800);
        grid.findViewHolderForAdapterPosition(0).itemView.performClick();
        ShadowActivity.IntentForResult opened = shadowOf(album).getNextStartedActivityForResult();
        // Position 0 is the cell that opens the recorder, as this class-name check confirms.
        assertEquals(VideoRecorderActivity.class.getName(), opened.intent.getComponent().getClassName());

        // Building the recorder from the very intent the album sent carries the album's minimum
        // and maximum times into it.
        VideoRecorderActivity recorder = Robolectric.buildActivity(VideoRecorderActivity.class, opened.intent).setup().get();
        Button shutter = recorder.findViewById(R.id.lib_uni_recorder_capture);
        assertEquals("录像", shutter.getText().toString());
        shutter.performClick();
        assertEquals("停止", shutter.getText().toString());
        // Advances the main looper clock by 1 second, which is below the 3-second minimum. The
        // toast and the still-running activity show that the stop click dropped this recording.
        ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
        shutter.performClick();
        assertEquals("录制时间不能少于3秒", ShadowToast.getTextOfLatestToast());
        assertFalse(recorder.isFinishing());

        // A new recording runs for 4 seconds, inside the 3 to 10 second range, so the stop click
        // keeps it and finishes the recorder.
        shutter.performClick();
        ShadowLooper.idleMainLooper(4, TimeUnit.SECONDS);
        shutter.performClick();
        assertTrue(recorder.isFinishing());
        Intent result = shadowOf(recorder).getResultIntent();
        assertEquals(VideoRecorderActivity.STATE_VIDEO, result.getIntExtra("videoRecordReturnState", 0));
        File video = new File(result.getStringExtra("videoPath"));
        assertTrue(video.getName().endsWith(".mp4") && video.exists());
        // Exactly one file in the folder means the rejected 1-second recording left nothing
        // behind.
        assertEquals("only the kept video is left", 1, video.getParentFile().list().length);

        // Hands the recorder's result to the album as the answer to its original request, the same
        // way the platform would return it.
        shadowOf(album).receiveResult(opened.intent, Activity.RESULT_OK, result);
        album.findViewById(R.id.lib_ec_photo_album_confirm).performClick();
        ArrayList<LocalMedia> picked = shadowOf(album).getResultIntent().getParcelableArrayListExtra("selcteMedias");
        assertEquals(video.getPath(), picked.get(0).getPath());
    }

    @Test
    public void recordingStopsByItselfAtTheLongestTime() {
        // A VideoParam starts the recorder directly, with no album in front of it.
        com.jd.lib.unification.album.entity.VideoParam param = new com.jd.lib.unification.album.entity.VideoParam();
        param.recordFunctionControl = 0;
        param.recordMaxTime = 5;
        VideoRecorderActivity recorder = Robolectric.buildActivity(VideoRecorderActivity.class,
                new Intent().putExtra("videoParam", param)).setup().get();
        assertEquals("video only: no switch", View.GONE, recorder.findViewById(R.id.lib_uni_recorder_mode).getVisibility());
        recorder.findViewById(R.id.lib_uni_recorder_capture).performClick();
        // Advances exactly the 5-second maximum with no stop click. Finishing with a video result
        // shows the recorder stopped by itself.
        ShadowLooper.idleMainLooper(5, TimeUnit.SECONDS);
        assertTrue(recorder.isFinishing());
        assertEquals(VideoRecorderActivity.STATE_VIDEO, shadowOf(recorder).getResultIntent().getIntExtra("videoRecordReturnState", 0));
    }
}
