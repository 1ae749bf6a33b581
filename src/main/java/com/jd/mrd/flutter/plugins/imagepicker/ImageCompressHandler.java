/*
 * Compresses image files off the main thread and hands the new paths back on it, either to a
 * Flutter method-channel result or to a CompressCallback. Every instance queues work on one
 * single-thread executor shared by the class, so jobs run one after another, each calling
 * ImageCompressor.compressImage into a folder under external storage. Outcomes return through a
 * Handler, and in compressImages a synchronized cancelled flag lets queued tasks skip work once
 * the reply is sent or an image fails.
 */
package com.jd.mrd.flutter.plugins.imagepicker;

import android.app.Activity;
import android.os.Environment;
import android.os.Handler;
import android.text.TextUtils;

import io.flutter.plugin.common.MethodCall;
import io.flutter.plugin.common.MethodChannel;

import java.io.File;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public class ImageCompressHandler {

  private boolean cancelled;
  private final Activity activity;
  /**
   * Bound to the looper of the thread that builds this object; the callers shown build it on the
   * main thread, so posted callbacks run there.
   */
  private Handler mainHandler = new Handler();
  private static ExecutorService executor = Executors.newSingleThreadExecutor();


  public ImageCompressHandler(Activity activity) {
    this.activity = activity;
  }

  public interface CompressCallback {
    void onError(String error);
    void onSuccess(ArrayList<String> imageList);
  }

  /**
   * Queues one task per path, and each task posts its output path to the main thread. The post
   * that brings results up to count replies with the whole list; with three paths, the third post
   * sends success. The single worker and the main looper both keep FIFO order, so results follow
   * the input order. A failure sets cancelled and replies with an error, and tasks still queued
   * then return at once.
   */
  public void compressImages(MethodCall call, MethodChannel.Result result){
    final ArrayList<String> imageList = call.argument("imageList");
    if (imageList == null || imageList.isEmpty()) {
      return;
    }
    final int count = imageList.size();
    final String directory = getCompressDirectory();
    final List<String> results = new ArrayList<>();
    for (final String path : imageList){
      executor.submit(new Runnable() {
        @Override
        public void run() {
          // Once the result was delivered or an error occurred, skip the remaining images.
          if(isCancelled()){
            return;
          }
          try {
            final String compressPath = ImageCompressor.compressImage(path,directory,0,0);
            mainHandler.post(new Runnable() {
              @Override
              public void run() {
                results.add(compressPath);
                // results is only touched on the main thread, so it needs no lock.
                if(results.size() == count){
                  setCancelled(true);
                  result.success(results);
                }
              }
            });
          } catch (final Exception e){
            setCancelled(true);
            mainHandler.post(new Runnable() {
              @Override
              public void run() {
                result.error(e.getMessage(),null,null);
              }
            });
          }
        }
      });
    }
  }

  private String getCompressDirectory(){
    File sdcardDir = Environment.getExternalStorageDirectory();
    File dir = new File(sdcardDir, "JDCompress/");
    if (!dir.exists()) {
      dir.mkdirs();
    }
    return dir.getAbsolutePath();
  }

  /**
   * Compresses all paths in one task and reports once. Null or empty input fails synchronously on
   * the caller's thread. An empty output path or any exception fails through onError on the main
   * thread. If the activity is finishing between images, the task stops without calling back.
   */
  public void compressFiles(final ArrayList<String> paths, final CompressCallback callback) {
    if (paths == null || paths.size() == 0) {
      callback.onError("无可压缩的图片");
      return;
    }
    executor.submit(new Runnable() {
      @Override
      public void run() {
        try {
          final ArrayList<String> compresses = new ArrayList<>();
          for (String path : paths) {
            if (activity.isFinishing()) {
              return;
            }
            String compressPath = ImageCompressor.compressImage(path, getCompressDirectory(), 0, 0);
            if (TextUtils.isEmpty(compressPath)) {
              mainHandler.post(new Runnable() {
                @Override
                public void run() {
                  callback.onError("压缩图片出错请重试");
                }
              });
              return;
            } else {
              compresses.add(compressPath);
            }
          }
          mainHandler.post(new Runnable() {
            @Override
            public void run() {
              callback.onSuccess(compresses);
            }

          });
        } catch (Exception e) {
          e.printStackTrace();
          mainHandler.post(new Runnable() {
            @Override
            public void run() {
              callback.onError("压缩图片出错请重试");
            }
          });
        }
      }
    });
  }

  /**
   * Synchronized so a flag written on the worker thread is seen by later tasks and by main-thread
   * posts.
   */
  public synchronized boolean isCancelled() {
    return cancelled;
  }

  public synchronized void setCancelled(boolean cancelled) {
    this.cancelled = cancelled;
  }

}
