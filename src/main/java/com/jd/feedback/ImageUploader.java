/*
 * Uploads local images: each path is decoded, downsampled, rotated and Base64-encoded, then sent
 * through FeedbackApi, and the returned image URL is emitted. Every path gets its own inner
 * Observable on the io scheduler, and flatMap merges them, so URLs arrive in completion order, not
 * necessarily in the order of paths. An error from any image, whether from decoding or from a
 * failed upload, ends the whole stream.
 */
package com.jd.feedback;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.util.Log;
import android.util.LruCache;

import com.jd.feedback.util.DeviceInfo;
import com.jd.feedback.network.FeedbackApi;
import com.jd.feedback.network.result.FeedbackRequestResult;

import io.reactivex.Observable;
import io.reactivex.functions.Function;
import io.reactivex.schedulers.Schedulers;

import java.util.List;

public final class ImageUploader {
    private static LruCache<String, String> cache = new LruCache<>(5);

    /**
     * Uploads without a user id; uploadImagesForUser also requires the userId parameter and passes
     * the given id to uploadImage.
     */
    public static Observable<String> uploadImages(List<String> paths) {
        return uploadImagesInternal(false, paths, null);
    }

    public static Observable<String> uploadImagesForUser(List<String> paths, final String userId) {
        return uploadImagesInternal(true, paths, userId);
    }

    private static Observable<String> uploadImagesInternal(final boolean forUser, List<String> paths, final String userId) {
        return Observable.fromIterable(paths)
                .flatMap(new Function<String, Observable<String>>() {
                    @Override
                    public Observable<String> apply(String path) {
                        return Observable.just(path)
                                .subscribeOn(Schedulers.io())
                                .map(new Function<String, String>() {
                                    @Override
                                    public String apply(String imagePath) {
                                        return compressToBase64(imagePath);
                                    }
                                })
                                .flatMap(new Function<String, Observable<FeedbackRequestResult>>() {
                                    @Override
                                    public Observable<FeedbackRequestResult> apply(String base64) {
                                        // checkRequiredParams runs per image inside the inner
                                        // chain, so a missing parameter surfaces as an error on
                                        // the stream rather than when uploadImagesInternal is
                                        // called.
                                        if (forUser) {
                                            FeedbackApi.checkRequiredParams("clientVersion", "build", "partner", "appKey", "secretKey", "userId");
                                            return FeedbackApi.uploadImage(true, base64, userId);
                                        } else {
                                            FeedbackApi.checkRequiredParams("clientVersion", "build", "partner", "appKey", "secretKey");
                                            return FeedbackApi.uploadImage(false, base64, null);
                                        }
                                    }
                                })
                                .map(new Function<FeedbackRequestResult, String>() {
                                    @Override
                                    public String apply(FeedbackRequestResult result) {
                                        // A state other than "200" is logged and raised as an
                                        // error. Otherwise the URL the result carries is emitted.
                                        if (result.getState().equals("200")) {
                                            Log.i("TAG", "image upload success :" + result.getMessage());
                                        } else {
                                            Log.w("TAG", "image upload fail :" + result.getMessage());
                                            throw new IllegalStateException("image upload fail :" + result.getMessage());
                                        }
                                        return result.getImageUrl();
                                    }
                                })
                                .subscribeOn(Schedulers.io());
                    }
                });
    }

    /**
     * Runs on an io thread. The first decode only reads the bounds into options; the second
     * decodes the pixels at the chosen sample size. Any exception, including one from the encoder,
     * is rethrown as IllegalStateException, which the calling stream turns into an error.
     */
    private static String compressToBase64(String path) {
        Log.i("ImageProccessor", "\u56fe\u7247\u538b\u7f29\u7f16\u7801 at thread " + android.os.Process.myTid());
        try {
            BitmapFactory.Options options = new BitmapFactory.Options();
            int sampleSize = 1;
            options.inJustDecodeBounds = true;
            BitmapFactory.decodeFile(path, options);
            int outHeight = options.outHeight;
            int outWidth = options.outWidth;
            // scale toward 480x800, taking the smaller of the two ratios
            if (outHeight > 800 || outWidth > 480) {
                sampleSize = Math.round(outHeight / 800.0F);
                int widthRatio = Math.round(outWidth / 480.0F);
                if (sampleSize >= widthRatio) {
                    sampleSize = widthRatio;
                }
            }
            options.inSampleSize = sampleSize;
            options.inJustDecodeBounds = false;
            Bitmap bitmap = BitmapFactory.decodeFile(path, options);
            // The bitmap is rotated by the degree readRotationDegree reports for the file; a
            // degree of 0 skips the extra copy, and filter true smooths the rotated one.
            int degree = DeviceInfo.readRotationDegree(path);
            if (degree != 0) {
                Matrix matrix = new Matrix();
                matrix.setRotate(degree);
                bitmap = Bitmap.createBitmap(bitmap, 0, 0, bitmap.getWidth(), bitmap.getHeight(), matrix, true);
            }
            return DeviceInfo.encodeBitmap(bitmap);
        } catch (Exception e) {
            throw new IllegalStateException("\u8bfb\u53d6\u56fe\u7247\u5931\u8d25\uff1a" + e.getMessage());
        }
    }
}
