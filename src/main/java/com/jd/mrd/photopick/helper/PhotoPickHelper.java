package com.jd.mrd.photopick.helper;

import android.Manifest;
import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.ClipData;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Handler;
import android.provider.MediaStore;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.Toast;

import androidx.core.content.FileProvider;

import com.bumptech.glide.Glide;

import com.jd.mrd.jdhelp.base.util.PermissionRequester;
import com.jd.mrd.network_common.Interface.IHttpUploadAndDownloadCallBack;
import com.jd.mrd.network_common.Management.BaseManagment;
import com.jd.mrd.network_common.bean.UploadAndDownloadFile;
import com.jd.mrd.network_common.error.NetworkError;
import com.jd.mrd.photopick.bean.PassportParams;
import com.jd.mrd.photopick.bean.UploadResultBean;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;

/**
 * Takes a photo (album, or camera only when the album is not allowed) for an activity, hands the
 * stored file to the PhotoPickCallback, previews photos, and uploads local photos to the image
 * store. An upload ends with a message to the handler: UPLOAD_SUCCESS (9999), after which
 * getUploadResultList() holds the URLs in the order the paths were given, or UPLOAD_FAILED (0).
 * Built with a grid view id, the helper also keeps the photos of that grid: an "add" cell (while
 * fewer than maxCount) opens the album or camera, a tap on a photo previews it, a long press
 * removes it; uploadPhotos() uploads the grid's photos.
 */
public class PhotoPickHelper {

    public static final int UPLOAD_SUCCESS = 9999;
    public static final int UPLOAD_FAILED = 0;

    /**
     * Request code of the album and camera screens (the finish screens hand results with this code
     * back to onActivityResult); other codes are not this helper's.
     */
    public static final int REQUEST_PICK = 101;

    /** setPickMode: one photo per pick, or several (album only). */
    public static final int PICK_SINGLE = 1;
    public static final int PICK_MULTIPLE = 2;

    /** Photos are scaled down to this longest side when compressing. */
    static final int MAX_SIDE = 1280;
    static final int JPEG_QUALITY = 80;

    private static final String TAG = "PhotoPickHelper";
    private static final String UPLOAD_TAG = "photopick_upload";

    public interface PhotoPickCallback {
        /** A photo was taken or chosen and stored at photoPath. */
        void onPhotoSelected(String photoPath);

        /** The user left the album or camera without a photo. */
        void onPhotoPickCancel();
    }

    private final Activity activity;
    private final Handler handler;
    private final int maxCount;
    private final boolean allowAlbum;
    private final boolean compress;
    private final PassportParams passportParams;
    private PhotoPickCallback callback;
    private ArrayList<String> uploadResultList = new ArrayList<String>();
    private int pickMode = PICK_MULTIPLE;
    private String lastPhotoPath;
    /** The grid's photos (local paths or URLs); unused without a grid. */
    private final ArrayList<String> photoPaths = new ArrayList<String>();
    private PhotoGridAdapter gridAdapter;
    /** Set by release(): the screen is gone, so an upload still running reports nothing. */
    private boolean released;

    /**
     * @param maxCount   how many photos the caller keeps at most
     * @param allowAlbum pick from the album (with the camera offered beside it); false: camera only
     * @param compress   scale photos down (longest side MAX_SIDE) and store them as JPEG
     */
    public PhotoPickHelper(Activity activity, Handler handler, int maxCount, boolean allowAlbum,
                           boolean compress, PassportParams passportParams) {
        this.activity = activity;
        this.handler = handler;
        this.maxCount = maxCount;
        this.allowAlbum = allowAlbum;
        this.compress = compress;
        this.passportParams = passportParams;
        PhotoPickManager.attach(activity);
    }

    /**
     * A helper that keeps the photos of the grid view gridViewId of activity, showing addIconRes in
     * the "add" cell.
     */
    public PhotoPickHelper(Activity activity, Handler handler, int maxCount, int gridViewId, int addIconRes,
                           boolean allowAlbum, boolean compress, PassportParams passportParams) {
        this(activity, handler, maxCount, allowAlbum, compress, passportParams);
        GridView gridView = (GridView) activity.findViewById(gridViewId);
        if (gridView != null) {
            gridAdapter = new PhotoGridAdapter(addIconRes);
            gridView.setAdapter(gridAdapter);
            gridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                @Override
                public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                    if (position < photoPaths.size()) {
                        previewPhotos(position, photoPaths);
                    } else {
                        pickPhoto(PhotoPickHelper.this.activity);
                    }
                }
            });
            gridView.setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() {
                @Override
                public boolean onItemLongClick(AdapterView<?> parent, View view, int position, long id) {
                    if (position >= photoPaths.size()) {
                        return false;
                    }
                    photoPaths.remove(position);
                    gridAdapter.notifyDataSetChanged();
                    return true;
                }
            });
        }
    }

    /**
     * PICK_SINGLE: one photo per pick; PICK_MULTIPLE (the default): several from the album at once.
     */
    public void setPickMode(int mode) {
        this.pickMode = mode;
    }

    /**
     * The grid's photos in order (the helper's own list: change it through setPhotoPaths).
     */
    public ArrayList<String> getPhotoPaths() {
        return photoPaths;
    }

    /**
     * Replaces the grid's photos (e.g. a draft's), keeping at most maxCount.
     */
    public void setPhotoPaths(List<String> paths) {
        photoPaths.clear();
        if (paths != null) {
            for (String path : paths) {
                if (path != null && photoPaths.size() < maxCount) {
                    photoPaths.add(path);
                }
            }
        }
        if (gridAdapter != null) {
            gridAdapter.notifyDataSetChanged();
        }
    }

    public int getPhotoCount() {
        return photoPaths.size();
    }

    /**
     * The path of the last photo taken or chosen, or null.
     */
    public String getPhotoPath() {
        return lastPhotoPath;
    }

    /**
     * Uploads the grid's photos (see uploadImages).
     */
    public void uploadPhotos() {
        uploadImages(new ArrayList<String>(photoPaths));
    }

    public void setCallback(PhotoPickCallback callback) {
        this.callback = callback;
    }

    /**
     * Opens the album (with the camera offered beside it) or, when the album is not allowed, the
     * camera.
     */
    public void pickPhoto(Activity from) {
        Intent camera = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
        try {
            if (allowAlbum) {
                Intent album = new Intent(Intent.ACTION_GET_CONTENT);
                album.setType("image/*");
                album.addCategory(Intent.CATEGORY_OPENABLE);
                album.putExtra(Intent.EXTRA_ALLOW_MULTIPLE, pickMode != PICK_SINGLE && maxCount - photoPaths.size() > 1);
                Intent chooser = Intent.createChooser(album, null);
                chooser.putExtra(Intent.EXTRA_INITIAL_INTENTS, new Intent[]{camera});
                from.startActivityForResult(chooser, REQUEST_PICK);
            } else if (PermissionRequester.holdsOrAsks(from, Manifest.permission.CAMERA, () -> pickPhoto(from))) {
                // The camera alone: a denied permission is asked for again; it opens once granted.
                from.startActivityForResult(camera, REQUEST_PICK);
            }
        } catch (ActivityNotFoundException e) {
            Toast.makeText(from, "无法打开相册或相机", Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * Takes the album's or camera's result: each photo (at most maxCount when several were
     * chosen) is stored in the app's cache and handed to the callback; leaving without a photo
     * calls onPhotoPickCancel. Other request codes are ignored.
     */
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (requestCode != REQUEST_PICK) {
            return;
        }
        List<String> stored = new ArrayList<String>();
        if (resultCode == Activity.RESULT_OK && data != null) {
            ClipData clip = data.getClipData();
            if (clip != null && clip.getItemCount() > 0) {
                for (int i = 0; i < clip.getItemCount() && stored.size() < Math.max(1, maxCount); i++) {
                    addIfStored(stored, storePhoto(clip.getItemAt(i).getUri(), null));
                }
            } else {
                addIfStored(stored, storePhoto(data.getData(), data));
            }
        }
        if (!stored.isEmpty()) {
            lastPhotoPath = stored.get(stored.size() - 1);
        }
        if (gridAdapter != null) {
            for (String path : stored) {
                if (photoPaths.size() < maxCount) {
                    photoPaths.add(path);
                }
            }
            gridAdapter.notifyDataSetChanged();
        }
        if (callback == null) {
            return;
        }
        if (stored.isEmpty()) {
            callback.onPhotoPickCancel();
        }
        for (String path : stored) {
            callback.onPhotoSelected(path);
        }
    }

    private static void addIfStored(List<String> stored, String path) {
        if (path != null) {
            stored.add(path);
        }
    }

    /**
     * Stores the photo at uri, or else the camera's picture in data's "data" extra.
     */
    private String storePhoto(Uri uri, Intent data) {
        try {
            Bitmap bitmap = null;
            if (uri != null) {
                InputStream in = activity.getContentResolver().openInputStream(uri);
                if (in == null) {
                    return null;
                }
                try {
                    bitmap = BitmapFactory.decodeStream(in);
                } finally {
                    in.close();
                }
            } else if (data != null && data.getParcelableExtra("data") instanceof Bitmap) {
                // The camera without an output file returns its picture in the "data" extra.
                bitmap = data.getParcelableExtra("data");
            }
            if (bitmap == null) {
                return null;
            }
            File dir = new File(activity.getCacheDir(), "photopick");
            if (!dir.isDirectory() && !dir.mkdirs()) {
                return null;
            }
            File file = File.createTempFile("photo_", ".jpg", dir);
            Bitmap out = compress ? scaleDown(bitmap) : bitmap;
            OutputStream os = new FileOutputStream(file);
            try {
                out.compress(Bitmap.CompressFormat.JPEG, compress ? JPEG_QUALITY : 100, os);
            } finally {
                os.close();
            }
            return file.getAbsolutePath();
        } catch (IOException | SecurityException e) {
            Log.e(TAG, "photo could not be stored", e);
            return null;
        }
    }

    static Bitmap scaleDown(Bitmap bitmap) {
        int longest = Math.max(bitmap.getWidth(), bitmap.getHeight());
        if (longest <= MAX_SIDE) {
            return bitmap;
        }
        float scale = (float) MAX_SIDE / longest;
        return Bitmap.createScaledBitmap(bitmap, Math.max(1, Math.round(bitmap.getWidth() * scale)),
                Math.max(1, Math.round(bitmap.getHeight() * scale)), true);
    }

    /**
     * Shows the photo at index (a URL or a local path) in the system's image viewer.
     */
    public void previewPhotos(int index, List<String> photoPaths) {
        if (photoPaths == null || index < 0 || index >= photoPaths.size()) {
            return;
        }
        String path = photoPaths.get(index);
        Uri uri = path.startsWith("http") ? Uri.parse(path)
                : contentUri(activity, new File(path));
        Intent intent = new Intent(Intent.ACTION_VIEW);
        intent.setDataAndType(uri, "image/*");
        intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
        try {
            activity.startActivity(intent);
        } catch (RuntimeException e) {
            // No viewer, or a local file outside the folders the FileProvider shares.
            Toast.makeText(activity, "无法预览图片", Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * The local file as a content address of the app's FileProvider (its folders are in
     * res/xml/file_paths.xml): the platform refuses to hand a file:// address to another app, such
     * as a camera or an image viewer.
     */
    public static Uri contentUri(Context context, File file) {
        return FileProvider.getUriForFile(context, context.getPackageName() + ".fileprovider", file);
    }

    /**
     * The URLs of the last finished upload, in the order of the paths given; the caller may take
     * items out of it.
     */
    public ArrayList<String> getUploadResultList() {
        return uploadResultList;
    }

    /**
     * Uploads the local files as one request to the image store (credentials from the
     * PassportParams as headers), then tells the handler UPLOAD_SUCCESS or UPLOAD_FAILED. A path
     * given twice is sent once and its URL listed twice.
     */
    public void uploadImages(final List<String> paths) {
        uploadResultList = new ArrayList<String>();
        if (paths == null || paths.isEmpty()) {
            handler.sendEmptyMessage(UPLOAD_FAILED);
            return;
        }
        final List<String> unique = new ArrayList<String>(new LinkedHashSet<String>(paths));
        UploadAndDownloadFile request = new UploadAndDownloadFile(UploadResultBean.class);
        request.setBatchUrl(new LinkedHashSet<String>(unique));
        request.setShowDialog(false);
        request.setTag(UPLOAD_TAG);
        if (passportParams != null) {
            request.setHeaderMap(passportParams.toHeaders());
        }
        request.setUploadAndDownloadCallBack(new IHttpUploadAndDownloadCallBack() {
            @Override
            public void onLoading(long total, long current, boolean isUploading) {
            }

            @Override
            public void onStartCallBack(String tag) {
            }

            @Override
            public void onCancelCallBack(String tag) {
                report(UPLOAD_FAILED);
            }

            @Override
            public <T> void onSuccessCallBack(T t, String tag) {
                List<UploadResultBean.UploadedFile> files = t instanceof UploadResultBean ? ((UploadResultBean) t).getResult() : null;
                if (files == null || files.size() != unique.size()) {
                    report(UPLOAD_FAILED);
                    return;
                }
                Map<String, String> urlOfPath = new HashMap<String, String>();
                for (int i = 0; i < unique.size(); i++) {
                    String url = files.get(i).getUrl();
                    if (url == null || url.isEmpty()) {
                        report(UPLOAD_FAILED);
                        return;
                    }
                    urlOfPath.put(unique.get(i), url);
                }
                ArrayList<String> result = new ArrayList<String>();
                for (String path : paths) {
                    result.add(urlOfPath.get(path));
                }
                uploadResultList = result;
                report(UPLOAD_SUCCESS);
            }

            @Override
            public void onFailureCallBack(String message, String tag) {
                report(UPLOAD_FAILED);
            }

            @Override
            public void onError(NetworkError error, String message, String tag) {
                report(UPLOAD_FAILED);
            }
        });
        BaseManagment.uploadFile(request, activity);
    }

    private void report(int what) {
        if (!released) {
            handler.sendEmptyMessage(what);
        }
    }

    /**
     * Lets go of the screen when it is destroyed: an upload still running reports nothing to the
     * handler, and the callback is dropped.
     */
    public void release() {
        released = true;
        callback = null;
    }

    /**
     * The grid's cells: the photos, then the "add" cell while fewer than maxCount.
     */
    private class PhotoGridAdapter extends BaseAdapter {
        private final int addIconRes;

        PhotoGridAdapter(int addIconRes) {
            this.addIconRes = addIconRes;
        }

        @Override
        public int getCount() {
            return photoPaths.size() + (photoPaths.size() < maxCount ? 1 : 0);
        }

        @Override
        public Object getItem(int position) {
            return position < photoPaths.size() ? photoPaths.get(position) : null;
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            ImageView image = convertView instanceof ImageView ? (ImageView) convertView : new ImageView(activity);
            int side = (int) (80 * activity.getResources().getDisplayMetrics().density);
            image.setLayoutParams(new GridView.LayoutParams(side, side));
            image.setScaleType(ImageView.ScaleType.CENTER_CROP);
            if (position < photoPaths.size()) {
                String path = photoPaths.get(position);
                Glide.with(activity).load(path.startsWith("http") ? path : new File(path)).into(image);
            } else {
                Glide.with(activity).clear(image);
                image.setImageResource(addIconRes);
            }
            return image;
        }
    }
}
