/*
 * Queries the media store for images or videos ordered by DATE_ADDED descending, turns each row
 * into a LocalMedia and groups the items into folders. localMedia runs query on a new thread.
 * query reads and filters the cursor, then toFolders builds an "all" folder followed by one folder
 * per parent directory. The listener is called on that background thread, so any UI work must be
 * posted back to the main thread.
 */
package com.jd.lib.unification.album.utils;

import android.content.Context;
import android.database.Cursor;
import android.net.Uri;
import android.provider.MediaStore;
import android.text.TextUtils;

import com.jd.lib.unification.album.entity.LocalMedia;
import com.jd.lib.unification.album.entity.LocalMediaFolder;

import java.io.File;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * Reads the device's photos or videos from the media store, newest first, off the main thread.
 */
public final class LocalMediaUtil {
    public static final int TYPE_IMAGE = 1;
    public static final int TYPE_VIDEO = 2;

    public interface LocalMediaLoadListener {
        /**
         * Folder 0 holds every item found; the others are the items per directory. Called on the
         * loading thread.
         */
        void loadComplete(ArrayList<LocalMediaFolder> folders);
    }

    private LocalMediaUtil() {
    }

    /**
     * type 1 photos, 2 videos. Videos longer than maxSeconds are left out unless they can be cut
     * (needEditor); minSeconds is checked when a video is picked.
     */
    public static void localMedia(final int type, final long minSeconds, final long maxSeconds, final boolean needEditor,
                                  Context context, final LocalMediaLoadListener listener) {
        // The application context is kept so that the background thread does not hold the caller's
        // activity.
        final Context app = context.getApplicationContext() != null ? context.getApplicationContext() : context;
        new Thread(new Runnable() {
            @Override
            public void run() {
                ArrayList<LocalMediaFolder> folders;
                try {
                    folders = query(app, type, maxSeconds, needEditor);
                } catch (RuntimeException e) {
                    folders = new ArrayList<>();
                }
                if (listener != null) {
                    listener.loadComplete(folders);
                }
            }
        }, "album-load").start();
    }

    static ArrayList<LocalMediaFolder> query(Context context, int type, long maxSeconds, boolean needEditor) {
        boolean video = type == TYPE_VIDEO;
        Uri uri = video ? MediaStore.Video.Media.EXTERNAL_CONTENT_URI : MediaStore.Images.Media.EXTERNAL_CONTENT_URI;
        // The column order is relied on below: index 0 is DATA, 1 is DATE_ADDED, 2 is MIME_TYPE
        // and, for videos, 3 is DURATION.
        String[] projection = video
                ? new String[]{MediaStore.MediaColumns.DATA, MediaStore.MediaColumns.DATE_ADDED, MediaStore.MediaColumns.MIME_TYPE, MediaStore.Video.VideoColumns.DURATION}
                : new String[]{MediaStore.MediaColumns.DATA, MediaStore.MediaColumns.DATE_ADDED, MediaStore.MediaColumns.MIME_TYPE};
        ArrayList<LocalMedia> all = new ArrayList<>();
        Cursor cursor = context.getContentResolver().query(uri, projection, null, null,
                MediaStore.MediaColumns.DATE_ADDED + " DESC");
        if (cursor != null) {
            try {
                while (cursor.moveToNext()) {
                    String path = cursor.getString(0);
                    // Rows without a file path are skipped.
                    if (TextUtils.isEmpty(path)) {
                        continue;
                    }
                    String mime = cursor.getString(2);
                    LocalMedia media;
                    if (video) {
                        long duration = cursor.getLong(3);
                        // DURATION is in milliseconds and maxSeconds in seconds. With maxSeconds
                        // 15, a 16000 ms video is dropped unless needEditor is set; with
                        // maxSeconds 0 or less, nothing is dropped.
                        if (!needEditor && maxSeconds > 0 && duration > maxSeconds * 1000) {
                            continue;
                        }
                        // A missing mime type falls back to one guessed from the file extension.
                        media = new LocalMedia(path, duration, false,
                                TextUtils.isEmpty(mime) ? PictureMimeType.createVideoType(path) : mime);
                    } else {
                        media = new LocalMedia(path, 0, false,
                                TextUtils.isEmpty(mime) ? PictureMimeType.createImageType(path) : mime);
                    }
                    // DATE_ADDED is stored as read; sortMediaByDate orders by it.
                    media.setDateAdded(cursor.getLong(1));
                    all.add(media);
                }
            } finally {
                cursor.close();
            }
        }
        // The cursor is closed in finally even if reading throws. A null cursor simply gives no
        // items and thus no folders.
        return toFolders(all);
    }

    static ArrayList<LocalMediaFolder> toFolders(ArrayList<LocalMedia> all) {
        ArrayList<LocalMediaFolder> folders = new ArrayList<>();
        // Empty input gives an empty list with no "all" folder, so folder 0 exists only when
        // something was found.
        if (all.isEmpty()) {
            return folders;
        }
        LocalMediaFolder allFolder = new LocalMediaFolder();
        allFolder.setName("all");
        // The all-folder gets its own list, though it shares the LocalMedia objects with the
        // per-directory folders.
        allFolder.setImages(new ArrayList<>(all));
        allFolder.setImageNum(all.size());
        allFolder.setFirstImagePath(all.get(0).getPath());
        folders.add(allFolder);
        // LinkedHashMap keeps folders in order of first appearance. Because input is newest first,
        // folders are ordered by their newest item, and each folder's first image is its newest.
        Map<String, LocalMediaFolder> byDir = new LinkedHashMap<>();
        for (LocalMedia media : all) {
            File parent = new File(media.getPath()).getParentFile();
            // Folders are keyed by the directory's simple name, so same-named directories at
            // different places end up in one folder. A path with no parent goes under "/".
            String name = parent == null ? "/" : parent.getName();
            LocalMediaFolder folder = byDir.get(name);
            if (folder == null) {
                folder = new LocalMediaFolder();
                folder.setName(name);
                folder.setFirstImagePath(media.getPath());
                byDir.put(name, folder);
            }
            folder.getImages().add(media);
            // The count is set again after every add, so it always equals the list size.
            folder.setImageNum(folder.getImages().size());
        }
        folders.addAll(byDir.values());
        return folders;
    }

    /** Newest first. */
    public static void sortMediaByDate(List<LocalMedia> medias) {
        Collections.sort(medias, new Comparator<LocalMedia>() {
            @Override
            public int compare(LocalMedia a, LocalMedia b) {
                // Comparing b before a sorts in descending order: dates 100 and 200 put 200 first.
                return Long.compare(b.getDateAdded(), a.getDateAdded());
            }
        });
    }
}
