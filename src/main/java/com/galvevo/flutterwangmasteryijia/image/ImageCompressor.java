package com.galvevo.flutterwangmasteryijia.image;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

/**
 * 图片按尺寸压缩并且按照大小压缩，保存到指定的文件夹
 */
public class ImageCompressor {

    // 图片压缩时的高宽
    private static final int MAX_IMAGE_HEIGHT = 1080;
    private static final int MAX_IMAGE_WIDTH = 720;
    // 图片压缩的大小参数
    private static final int MAX_IMAGE_SIZE = 60;

    /**
     * Decodes sourcePath downsampled to the bounds, shrinks it toward MAX_IMAGE_SIZE KB, writes it
     * as a JPEG into destPath and returns the absolute path. A null or empty source throws
     * IllegalArgumentException. A write failure is rethrown as a plain Exception that carries only
     * the message.
     */
    public static String compressAndSave(String sourcePath, String destPath) throws Exception {
        // 将图片读取为bitmap,并且按照最大高宽进行压缩
        if (sourcePath == null || sourcePath.isEmpty()) {
            throw new IllegalArgumentException("filePath is empty or null !");
        }
        Bitmap scaled = decodeSampled(sourcePath, MAX_IMAGE_WIDTH, MAX_IMAGE_HEIGHT);
        // 循环（压缩 -> 检测大小）至合适大小; these bytes are written as they are, since encoding
        // the decoded result again would make a file of another size.
        byte[] jpeg = compressToBytes(scaled);
        File saveDirFile = new File(destPath);
        if (!saveDirFile.exists()) {
            saveDirFile.mkdirs();
        }
        // The name is unique only per millisecond, so two calls in the same millisecond target the
        // same file.
        String fileName = "crash_feedback" + System.currentTimeMillis() + ".jpg";
        File file = new File(saveDirFile, fileName);
        FileOutputStream fos = null;
        String savePath;
        try {
            fos = new FileOutputStream(file);
            fos.write(jpeg);
            fos.flush();
            savePath = file.getAbsolutePath();
        } catch (Exception e) {
            e.printStackTrace();
            throw new Exception(e.getMessage());
        } finally {
            try {
                if (fos != null) {
                    fos.close();
                }
                // Recycled in finally on both success and failure, so the bitmap must not be used
                // after this.
                scaled.recycle();
            } catch (IOException e) {
                e.printStackTrace();
            }
        }

        return savePath;
    }

    // 循环多次压缩
    public static Bitmap compressToLimit(Bitmap bitmap) {
        ByteArrayInputStream bais = new ByteArrayInputStream(compressToBytes(bitmap));
        return BitmapFactory.decodeStream(bais, null, null);
    }

    /**
     * JPEG bytes of the bitmap of at most MAX_IMAGE_SIZE KB, trying qualities 50, then 90 down to
     * 10; at quality 10 the bytes are returned whatever their size.
     */
    private static byte[] compressToBytes(Bitmap bitmap) {
        ByteArrayOutputStream baos = new ByteArrayOutputStream();
        bitmap.compress(Bitmap.CompressFormat.JPEG, 50, baos);
        int options = 90;
        while (baos.size() > MAX_IMAGE_SIZE * 1024) {
            baos.reset();
            bitmap.compress(Bitmap.CompressFormat.JPEG, options, baos);
            if (options > 10) {
                options -= 10;
            } else {
                break;
            }
        }
        return baos.toByteArray();
    }

    // 读取文件为bitmap
    public static Bitmap decodeSampled(String filePath, int width, int height) {
        BitmapFactory.Options options = new BitmapFactory.Options();
        // The first decode only fills outWidth and outHeight and allocates no pixels.
        options.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(filePath, options);
        options.inJustDecodeBounds = false;
        options.inSampleSize = calculateSampleSize(options, width, height);
        return BitmapFactory.decodeFile(filePath, options);
    }

    /**
     * Returns a power of two that keeps both halved sides at or above the bounds. Example:
     * 3000x4000 against 720x1080 gives halves 1500x2000, size 2 passes and size 4 fails on height,
     * so it returns 2.
     */
    private static int calculateSampleSize(BitmapFactory.Options options, int width, int height) {
        int picH = options.outHeight;
        int picW = options.outWidth;
        int size = 1;
        if (picH > height || picW > width) {
            final int halfH = picH / 2;
            final int halfW = picW / 2;
            while (halfH / size >= height && halfW / size >= width) {
                size *= 2;
            }
        }
        return size;
    }
}
