/*
 * Supplies the root of the scanner's working folder and encodes captured bitmaps as Base64 JPEG
 * text.
 */
package ocr;

import android.graphics.Bitmap;
import android.os.Environment;
import android.util.Base64;

import java.io.ByteArrayOutputStream;

/**
 * Paths and image encoding shared by the ID-card scanner. Its working files live in
 * getRootPath() + "/dyk": the OCR model files copied from the assets, the captured frame
 * (idcardTemp.jpg), the face crop (face.jpg) and the accepted card front (idcard_front.jpg).
 */
public class OcrUtil {

    private OcrUtil() {
    }

    /**
     * The root of the scanner's working folder: the external storage directory, the same root as
     * CollectOcrInfoActivity.frontImagePath.
     */
    public static String getRootPath() {
        // Read from the platform on each call and not cached, so it always reflects the current
        // external storage directory.
        return Environment.getExternalStorageDirectory().getAbsolutePath();
    }

    /**
     * The bitmap as a JPEG (quality 100) in Base64 without line breaks; "" for a null bitmap.
     */
    public static String encodeBitmap(Bitmap bitmap) {
        if (bitmap == null) {
            return "";
        }
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        // The whole JPEG is held in memory before encoding, and the Base64 text is about a third
        // larger than the bytes.
        bitmap.compress(Bitmap.CompressFormat.JPEG, 100, out);
        return Base64.encodeToString(out.toByteArray(), Base64.NO_WRAP);
    }
}
