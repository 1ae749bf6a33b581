/*
 * Builds a Glide request from a ConfigurationLoader's flags and loads its URL into the configured
 * ImageView. imageLoader first turns the flags into RequestOptions through readConfiguration, then
 * takes one of two paths. Normally it does a plain load. When flags 128 and 256 are both set, it
 * does a bitmap load whose ready callback also writes the image as a PNG into the SDCACHEPATH
 * folder on a new thread. Saving threads meet in the synchronized bitmapToSdCard, which never
 * overwrites a file that is already on disk.
 */
package com.jd.mrd.imageloader.load;

import android.graphics.Bitmap;
import android.os.Environment;

import com.jd.mrd.imageloader.Interface.Iimageloader;
import com.jd.mrd.imageloader.bean.ConfigurationLoader;
import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;
import com.bumptech.glide.request.target.BitmapImageViewTarget;
import com.bumptech.glide.request.transition.Transition;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

public class GlideImageLoader implements Iimageloader {
    //缓存地址
    public static final String SDCACHEPATH = Environment.getExternalStorageDirectory().getPath() + "/JDPics";

    @Override
    public void imageLoader(final ConfigurationLoader configuration) {
        final RequestOptions requestOptions = readConfiguration(configuration);
        // Only this branch writes to disk; mkdir creates just the final folder, so it succeeds
        // only if the storage root above it exists.
        if (configuration.isSet(128) && configuration.isSet(256)) {
            File file = new File(SDCACHEPATH);
            if (!file.exists()) {
                file.mkdir();
            }
            Glide.with(configuration.getContext()).asBitmap().load(configuration.getUrl()).apply(requestOptions).into(new BitmapImageViewTarget(configuration.getImageView()) {
                @Override
                public void onResourceReady(final Bitmap resource, Transition<? super Bitmap> transition) {
                    // Calling super first puts the bitmap in the ImageView; the write then runs on
                    // its own thread so PNG encoding does not hold up the callback.
                    super.onResourceReady(resource, transition);
                    //存sd
                    new Thread(new Runnable() {
                        @Override
                        public void run() {
                            bitmapToSdCard(resource, configuration.getFileName());
                        }
                    }).start();

                }
            });
        } else {
            // Without both flags, Glide picks the resource type itself and nothing is saved.
            Glide.with(configuration.getContext()).load(configuration.getUrl()).apply(requestOptions).into(configuration.getImageView());
        }
    }


    private RequestOptions readConfiguration(ConfigurationLoader configurationLoader) {
        RequestOptions options = new RequestOptions();
        /**
         * 设置大小控制图片大小
         */
        if (configurationLoader.isSet(64)) {
            options.override(configurationLoader.getOverrideWidth(), configurationLoader
                    .getOverrideHeight());
        }
        /**
         * 设置加载失败图片
         */
        if (configurationLoader.isSet(4)) {
            options.error(configurationLoader.getErrorId());
        }
        /***
         * error设置drawbale
         */
        if (configurationLoader.isSet(2)) {
            options.error(configurationLoader.getErrorPlaceholder());
        }
        /***
         * 设置正在加载图片
         */
        if (configurationLoader.isSet(16)) {
            options.placeholder(configurationLoader.getPlaceholderId());
        }
        /***
         * 设置正在加载的Drawable
         */
        if (configurationLoader.isSet(8)) {
            options.placeholder(configurationLoader.getPlaceholderDrawable());
        }
        /***
         * 设置是否从缓存加载
         */
        if (configurationLoader.isSet(32)) {
            options.skipMemoryCache(configurationLoader.isCacheable());
        }

        return options;
    }

    /**
     * 将图片存到sd
     */
    private synchronized void bitmapToSdCard(Bitmap bitmap, String filename) {
        if (bitmap == null) {
            return;
        }
        File file = new File(SDCACHEPATH, filename);
        // A file with this name is left as is, so the first bitmap saved under a name is the one
        // kept.
        if (file.exists()) {
            return;
        }
        FileOutputStream fileOutputStream = null;
        try {
            fileOutputStream = new FileOutputStream(file);
            // PNG is lossless, so the quality value of 100 does not change the output.
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, fileOutputStream);
        } catch (Exception e) {
        } finally {
            // The stream is flushed and closed even when compress throws part way through.
            if (fileOutputStream != null) {
                try {
                    fileOutputStream.flush();
                    fileOutputStream.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }

        }
    }
}
