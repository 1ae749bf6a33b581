/*
 * Collects the options of one image load and hands itself to the shared loader on build. Each
 * setter stores a value and raises or clears its flag bit. The loader is meant to read a value
 * only where isSet shows its flag. Setters return this for chaining, and build passes the
 * configuration as it stands at that moment.
 */
package com.jd.mrd.imageloader.bean;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.widget.ImageView;

import com.jd.mrd.imageloader.Interface.Iimageloader;
import com.jd.mrd.imageloader.load.GlideImageLoader;

/**
 * One image load, set up with the setters and started by build(). Each setter marks its option
 * with a flag bit so the loader applies only the options given: 16 placeholder resource, 128 copy to the SD card, 256 a file name for that copy (the last segment of the url).
 */
public class ConfigurationLoader {

    public static final int FLAG_PLACEHOLDER_ID = 16;
    public static final int FLAG_CACHE_SD_CARD = 128;
    public static final int FLAG_FILE_NAME = 256;

    /**
     * One loader serves every configuration in the process; all builds go through it.
     */
    private static Iimageloader loader = new GlideImageLoader();

    private final Context context;
    private final ImageView imageView;
    private int flags;
    private String url;
    private String fileName;
    private int placeholderId;

    public ConfigurationLoader(Context context, ImageView imageView) {
        this.context = context;
        this.imageView = imageView;
    }

    /** A web address or a local file path. */
    public ConfigurationLoader setUrl(String url) {
        this.url = url;
        // The file name follows the url: a url ending in /photos/cat.png names the copy cat.png,
        // while a null url or one with no path segment clears the name and its flag. Calling
        // setUrl after setFileName therefore replaces the chosen name.
        String name = url == null ? null : Uri.parse(url).getLastPathSegment();
        if (name == null || name.isEmpty()) {
            fileName = null;
            flags &= ~FLAG_FILE_NAME;
        } else {
            fileName = name;
            flags |= FLAG_FILE_NAME;
        }
        return this;
    }

    /** Drawable shown while loading. */
    public ConfigurationLoader setPlaceholderId(int placeholderId) {
        this.placeholderId = placeholderId;
        flags |= FLAG_PLACEHOLDER_ID;
        return this;
    }

    /** Whether the loaded picture is also saved to the SD card folder. */
    public ConfigurationLoader setCacheSDCard(boolean cacheSDCard) {
        if (cacheSDCard) {
            flags |= FLAG_CACHE_SD_CARD;
        } else {
            flags &= ~FLAG_CACHE_SD_CARD;
        }
        return this;
    }

    /** Name for the SD card copy, in place of the url's last segment. */
    public ConfigurationLoader setFileName(String fileName) {
        this.fileName = fileName;
        // A null or empty name clears the flag, so isSet(FLAG_FILE_NAME) is false and the stored
        // value is not to be used.
        if (fileName == null || fileName.isEmpty()) {
            flags &= ~FLAG_FILE_NAME;
        } else {
            flags |= FLAG_FILE_NAME;
        }
        return this;
    }

    /** Starts the load into the view. */
    public ConfigurationLoader build() {
        // Runs the shared loader on this object; each call starts another load with the options as
        // they are then.
        loader.imageLoader(this);
        return this;
    }

    public boolean isSet(int flag) {
        // True only when every bit of flag is set, so isSet(FLAG_PLACEHOLDER_ID |
        // FLAG_CACHE_SD_CARD) needs both options.
        return (flags & flag) == flag;
    }

    public Context getContext() {
        return context;
    }

    public ImageView getImageView() {
        return imageView;
    }

    public String getUrl() {
        return url;
    }

    public String getFileName() {
        return fileName;
    }

    public int getPlaceholderId() {
        return placeholderId;
    }

    // Options no caller sets yet; their flags (2, 4, 8, 32, 64) are never raised, so the loader
    // does not read these.
    public int getErrorId() {
        return 0;
    }

    public Drawable getErrorPlaceholder() {
        return null;
    }

    public Drawable getPlaceholderDrawable() {
        return null;
    }

    public boolean isCacheable() {
        return true;
    }

    public int getOverrideWidth() {
        return 0;
    }

    public int getOverrideHeight() {
        return 0;
    }
}
