/*
 * Keeps the feedback module's settings in static fields shared by all its screens and requests:
 * init stores the context and keys, the setters add version and user details, and getImageLoader
 * hands out the loader used for pictures, Glide by default.
 */
package com.jd.feedback;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.RequestBuilder;

/**
 * Entry of the feedback module: the host app's keys and user, and the image loader the screens
 * use. {@link #init} must run before the screens or the API are used.
 */
public final class FeedbackSDK {
    public interface ImageLoader {
        /** scaleType: "fit_center" or "center_crop". */
        void load(ImageView view, String url, Drawable placeholder, Drawable error, String scaleType);
    }

    private static Context context;
    private static String appKey;
    private static String secretKey;
    private static String partner;
    private static String clientVersion;
    private static String build;
    private static String userId;
    private static String userName;
    /**
     * Starts as the Glide loader, so pictures load even if no loader is ever set.
     */
    private static ImageLoader imageLoader = new GlideImageLoader();

    private FeedbackSDK() {
    }

    public static void init(Context context, String appKey, String secretKey, String partner) {
        // The application context is kept when there is one, so the stored reference does not hold
        // on to an Activity; otherwise the given context is stored.
        FeedbackSDK.context = context.getApplicationContext() != null ? context.getApplicationContext() : context;
        FeedbackSDK.appKey = appKey;
        FeedbackSDK.secretKey = secretKey;
        FeedbackSDK.partner = partner;
    }

    public static Context getContext() {
        return context;
    }

    public static String getAppKey() {
        return appKey;
    }

    public static String getSecretKey() {
        return secretKey;
    }

    public static String getPartner() {
        return partner;
    }

    public static String getClientVersion() {
        return clientVersion;
    }

    /**
     * Version and build are set together; a later call replaces both, and until the first call
     * both getters return null.
     */
    public static void setClientVersion(String clientVersion, String build) {
        FeedbackSDK.clientVersion = clientVersion;
        FeedbackSDK.build = build;
    }

    public static String getBuild() {
        return build;
    }

    public static String getUserId() {
        return userId;
    }

    public static void setUserId(String userId) {
        FeedbackSDK.userId = userId;
    }

    public static String getUserName() {
        return userName;
    }

    public static void setUserName(String userName) {
        FeedbackSDK.userName = userName;
    }

    public static ImageLoader getImageLoader() {
        return imageLoader;
    }

    public static void setImageLoader(ImageLoader loader) {
        // A null loader is ignored, so the current one stays and getImageLoader never returns
        // null.
        if (loader != null) {
            imageLoader = loader;
        }
    }

    static final class GlideImageLoader implements ImageLoader {
        @Override
        public void load(ImageView view, String url, Drawable placeholder, Drawable error, String scaleType) {
            // Glide.with(view) ties the request to the view's lifecycle, and the placeholder and
            // error drawables are passed through as given.
            RequestBuilder<Drawable> request = Glide.with(view).load(url).placeholder(placeholder).error(error);
            // Any scaleType other than "center_crop", including null, falls back to fitCenter.
            request = "center_crop".equals(scaleType) ? request.centerCrop() : request.fitCenter();
            request.into(view);
        }
    }
}
