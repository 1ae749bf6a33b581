/*
 * Starts the album picker or the video recorder for a Flutter call, then, when that activity
 * returns, compresses the returned images and answers the call. Only one request runs at a time:
 * startRequest stores the call's result in pendingResult and refuses another until replySuccess or
 * replyError clears it. onActivityResult routes returns by request code to the album or camera
 * handler, which pass paths to ImageCompressHandler.compressFiles and reply from its callback on
 * the main thread.
 */
package com.jd.mrd.flutter.plugins.imagepicker;

import android.app.Activity;
import android.content.Intent;
import android.util.Log;

import com.jd.lib.unification.album.activity.PhotoAlbumActivity;
import com.jd.lib.unification.album.entity.AlbumParam;
import com.jd.lib.unification.album.entity.LocalMedia;
import com.jd.lib.unification.album.entity.VideoParam;
import com.jd.lib.unification.video.recorder.VideoRecorderActivity;
import com.weltetia.common.widget.image.UnImageLoader;

import io.flutter.plugin.common.MethodCall;
import io.flutter.plugin.common.MethodChannel;
import io.flutter.plugin.common.PluginRegistry;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

public class ImagePickerDelegate implements PluginRegistry.ActivityResultListener {
    /**
     * Request codes tag each launched activity so onActivityResult can tell which one returned.
     */
    private static final int REQUEST_TAKE_IMAGE = 2343;
    private static final int REQUEST_CODE_ALBUM = 2342;

    private final Activity activity;
    final java.lang.String imageProviderAuthority;
    private MethodChannel.Result pendingResult;
    private MethodCall pendingCall;

    public ImagePickerDelegate(
            final Activity activity, File pictureFolder) {
        this(activity, pictureFolder, null, null);
    }

    ImagePickerDelegate(
            final Activity activity,
            File pictureFolder,
            MethodChannel.Result result,
            MethodCall pendingCall) {
        this.activity = activity;
        // Derived from the package name, so each host app gets its own authority string.
        this.imageProviderAuthority = activity.getPackageName() + ".flutter.image_provider";
        pendingResult = result;
        this.pendingCall = pendingCall;
    }

    /**
     * Claims the pending slot first; a second call while one is open gets already_active and the
     * open request is left untouched. The album opens with maxPickSize from the call as its
     * selection limit.
     */
    public void pickImages(MethodCall call, final MethodChannel.Result result) {
        if (!startRequest(call, result)) {
            replyAlreadyActive(result);
            return;
        }
        UnImageLoader.getUnImageLoader().init(1);
        Integer maxPickSize = call.argument("maxPickSize");
        AlbumParam albumParam = new AlbumParam();
        albumParam.cameraOrVideoAction = 0;
        albumParam.loadCameraOrVideo = 1;
        albumParam.canSelectMediaCount = maxPickSize;
        albumParam.videoEditorAction = 0;
        Intent intent = new Intent(activity, PhotoAlbumActivity.class);
        intent.putExtra("albumParam", albumParam);
        activity.startActivityForResult(intent, REQUEST_CODE_ALBUM);
    }

    /**
     * Returns through REQUEST_TAKE_IMAGE, and handleCameraResult reads a single photoPath extra
     * from the result.
     */
    public void recordVideo(MethodCall call, final MethodChannel.Result result) {
        if (!startRequest(call, result)) {
            replyAlreadyActive(result);
            return;
        }
        Intent intent = new Intent(activity, VideoRecorderActivity.class);
        VideoParam videoParam = new VideoParam();
        videoParam.recordFunctionControl = 2;
        videoParam.needEditorPic = false;
        videoParam.editorFunctionControl = 0;
        intent.putExtra("videoParam", videoParam);
        activity.startActivityForResult(intent, REQUEST_TAKE_IMAGE);
    }

    @Override
    public boolean onActivityResult(int requestCode, int resultCode, final Intent data) {
        switch (requestCode) {
            case REQUEST_CODE_ALBUM:
                handleAlbumResult(resultCode, data);
                break;
            case REQUEST_TAKE_IMAGE:
                handleCameraResult(resultCode, data);
                break;
            default:
                return false;
        }
        return true;
    }

    /**
     * A cancelled pick or missing data replies success with null and frees the slot. Otherwise the
     * selected paths are compressed; pendingResult stays set during compression, so new requests
     * are refused until it ends. A compression error is logged and answered as a null success, not
     * as a channel error.
     */
    private void handleAlbumResult(int resultCode, final Intent data) {
        if (resultCode == Activity.RESULT_OK && data != null) {
            List<LocalMedia> selectedMedias = data.getParcelableArrayListExtra("selcteMedias");
            ArrayList<String> resultList = new ArrayList<>();
            for (LocalMedia mediaItem : selectedMedias) {
                resultList.add(mediaItem.getPath());
            }
            ImageCompressHandler imageCompressHandler = new ImageCompressHandler(activity);
            imageCompressHandler.compressFiles(resultList, new ImageCompressHandler.CompressCallback() {
                @Override
                public void onError(String error) {
                    Log.e("ImagePickerDelegate", "" + error);
                    onImagesReady(null);
                }

                @Override
                public void onSuccess(ArrayList<String> resultList) {
                    onImagesReady(resultList);
                }
            });
        } else {
            replySuccess(null);
        }
    }

    /**
     * Same flow as the album handler, for the one path the recorder returns.
     */
    private void handleCameraResult(int resultCode, final Intent data) {
        if (resultCode == Activity.RESULT_OK) {
            String photoPath = data.getStringExtra("photoPath");
            ArrayList<String> resultList = new ArrayList<>();
            resultList.add(photoPath);
            ImageCompressHandler imageCompressHandler = new ImageCompressHandler(activity);
            imageCompressHandler.compressFiles(resultList, new ImageCompressHandler.CompressCallback() {
                @Override
                public void onError(String error) {
                    Log.e("ImagePickerDelegate", "" + error);
                    onImagesReady(null);
                }

                @Override
                public void onSuccess(ArrayList<String> resultList) {
                    onImagesReady(resultList);
                }
            });
        } else {
            replySuccess(null);
        }
    }

    /**
     * Replies only while a request is pending; a late result with none is just logged.
     */
    private void onImagesReady(List<String> results) {
        if (pendingResult != null) {
            replySuccess(results);
        } else {
            Log.e("ImagePickerDelegate", "Received image from picker that was not requested");
        }
    }

    /**
     * Returns false without changing state when a reply is still owed.
     */
    private boolean startRequest(MethodCall call, MethodChannel.Result result) {
        if (pendingResult != null) {
            return false;
        }
        pendingCall = call;
        pendingResult = result;
        return true;
    }

    /**
     * Exceptions from success are caught so clearPending still runs and the picker accepts new
     * requests.
     */
    private void replySuccess(List<String> url) {
        try {
            if (pendingResult != null) {
                pendingResult.success(url);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        clearPending();
    }

    /**
     * Answers the rejected call's own result, not the pending one.
     */
    private void replyAlreadyActive(MethodChannel.Result result) {
        result.error("already_active", "Image picker is already active", null);
    }

    private void replyError(String errorCode, String errorMessage) {
        try {
            if (pendingResult != null) {
                pendingResult.error(errorCode, errorMessage, null);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        clearPending();
    }

    private void clearPending() {
        pendingCall = null;
        pendingResult = null;
    }
}
