/*
 * download reports the start on the caller's thread and queues fetch on one background thread, so
 * downloads run one after another. fetch opens the connection, checks the status and copies the
 * body in 8 KB chunks into the target. It posts each callback to the main looper through onMain or
 * error. The outer finally disconnects the connection however fetch ends.
 */
package com.jd.mrd.menu.utils;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.jd.mrd.network_common.Interface.IHttpUploadAndDownloadCallBack;
import com.jd.mrd.network_common.error.NetworkError;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.SocketTimeoutException;
import java.net.URL;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * Downloads a file over HTTP into a local path on a background thread. The callback hears, on the
 * main thread and with the address as tag: onStartCallBack, onLoading as bytes arrive,
 * then onSuccessCallBack with the saved File, onFailureCallBack for an HTTP status other than 2xx,
 * or onError when the address cannot be reached or the file cannot be written. A failed download
 * leaves no partial file behind.
 */
public class FileDownloadUtil {

    private static final int CONNECT_TIMEOUT = 10 * 1000;
    private static final int READ_TIMEOUT = 30 * 1000;

    /**
     * There is a single worker for all downloads: a second download waits in the queue until the
     * first ends.
     */
    private static final ExecutorService EXECUTOR = Executors.newSingleThreadExecutor();

    private FileDownloadUtil() {
    }

    public static void download(Context context, final String url, final String savePath,
                                final IHttpUploadAndDownloadCallBack callBack) {
        // This runs before queueing, so it fires on the caller's thread rather than through
        // onMain.
        callBack.onStartCallBack(url);
        EXECUTOR.execute(new Runnable() {
            @Override
            public void run() {
                fetch(url, new File(savePath), callBack);
            }
        });
    }

    private static void fetch(final String url, final File target, final IHttpUploadAndDownloadCallBack callBack) {
        HttpURLConnection connection = null;
        try {
            connection = (HttpURLConnection) new URL(url).openConnection();
            connection.setConnectTimeout(CONNECT_TIMEOUT);
            connection.setReadTimeout(READ_TIMEOUT);
            // getResponseCode returns -1 for a reply that is not valid HTTP, which takes the
            // failure branch as "HTTP -1".
            final int status = connection.getResponseCode();
            if (status < 200 || status >= 300) {
                onMain(new Runnable() {
                    @Override
                    public void run() {
                        callBack.onFailureCallBack("HTTP " + status, url);
                    }
                });
                return;
            }
            // The length is -1 when the server sends none, and onLoading then gets -1 as total.
            final long total = connection.getContentLength();
            InputStream in = connection.getInputStream();
            OutputStream out;
            try {
                // FileOutputStream creates target or truncates a file already there. If it cannot
                // be opened, the input is closed and FILE_ERROR is reported.
                out = new FileOutputStream(target);
            } catch (IOException e) {
                in.close();
                error(callBack, NetworkError.FILE_ERROR, "文件无法写入: " + target, url);
                return;
            }
            try {
                byte[] buffer = new byte[8192];
                long received = 0;
                int count;
                // read returns -1 at the end of the stream, which ends the loop. Each chunk posts
                // one onLoading, e.g. 20000 bytes report 8192, 16384, then 20000.
                while ((count = in.read(buffer)) > 0) {
                    out.write(buffer, 0, count);
                    received += count;
                    // The anonymous Runnable needs a final copy, and the copy keeps each posted
                    // value fixed while received goes on growing.
                    final long current = received;
                    onMain(new Runnable() {
                        @Override
                        public void run() {
                            callBack.onLoading(total, current, false);
                        }
                    });
                }
            } finally {
                // Both streams are closed before success is posted, so the file is complete when
                // onSuccessCallBack runs.
                out.close();
                in.close();
            }
            onMain(new Runnable() {
                @Override
                public void run() {
                    callBack.onSuccessCallBack(target, url);
                }
            });
        } catch (SocketTimeoutException e) {
            // SocketTimeoutException is an IOException, so this catch must come before the general
            // one to report TIMEOUT_ERROR.
            target.delete();
            error(callBack, NetworkError.TIMEOUT_ERROR, "下载超时", url);
        } catch (IOException | RuntimeException e) {
            // target is deleted whichever step threw.
            target.delete();
            error(callBack, NetworkError.NETWORK_ERROR, "下载失败: " + e.getMessage(), url);
        } finally {
            if (connection != null) {
                connection.disconnect();
            }
        }
    }

    private static void error(final IHttpUploadAndDownloadCallBack callBack, final NetworkError error,
                              final String message, final String url) {
        onMain(new Runnable() {
            @Override
            public void run() {
                callBack.onError(error, message, url);
            }
        });
    }

    private static void onMain(Runnable runnable) {
        // A Handler on the main looper runs the callback on the UI thread; it holds no state, so a
        // new one per post is enough.
        new Handler(Looper.getMainLooper()).post(runnable);
    }
}
