/*
 * Single-method callback through which MotionDetector passes its state strings.
 */
package ocr;

/**
 * Told by MotionDetector when the phone starts moving ("move") or has come to rest ("static").
 */
public interface ReturnInfoListener {
    void onReturnInfo(String returnInfo);
}
