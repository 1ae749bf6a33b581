/*
 * Turns accelerometer readings into move and static transitions for a ReturnInfoListener. start
 * registers for readings. stop unregisters and forgets the last reading, so the first reading
 * after a restart only seeds the comparison. onSensorChanged converts each event's nanosecond
 * timestamp to milliseconds and passes the reading to onReading. onReading compares it with the
 * previous reading and reports only when the state flips.
 */
package ocr;

import android.content.Context;
import android.hardware.Sensor;
import android.hardware.SensorEvent;
import android.hardware.SensorEventListener;
import android.hardware.SensorManager;

/**
 * Watches the accelerometer so the scanner only captures while the phone is held still. A change
 * of more than MOVE_THRESHOLD (m/s², summed over the three axes) between two readings means the
 * phone moves; after STILL_MILLIS without such a change it is at rest again. Only changes of state
 * are reported, as "move" and "static". The detector starts in the resting state. Without an
 * accelerometer nothing is reported and the scene stays still.
 */
public class MotionDetector implements SensorEventListener {

    public static final String MOVE = "move";
    public static final String STATIC = "static";

    static final float MOVE_THRESHOLD = 1.5f;
    static final long STILL_MILLIS = 500;

    /** Set while the scanner is paused; readings that still arrive are ignored. */
    public static boolean stopped = false;

    private final SensorManager sensorManager;
    private ReturnInfoListener listener;
    private float[] lastValues;
    private long lastMoveAt;
    private boolean moving = false;
    private boolean registered = false;

    public MotionDetector(Context context) {
        sensorManager = (SensorManager) context.getApplicationContext()
                .getSystemService(Context.SENSOR_SERVICE);
    }

    public void setReturnInfoListener(ReturnInfoListener listener) {
        this.listener = listener;
    }

    public void start() {
        stopped = false;
        // Prevents registering twice. registered stays false when there is no accelerometer or
        // registration is refused.
        if (registered || sensorManager == null) {
            return;
        }
        Sensor accelerometer = sensorManager.getDefaultSensor(Sensor.TYPE_ACCELEROMETER);
        if (accelerometer != null) {
            registered = sensorManager.registerListener(this, accelerometer,
                    SensorManager.SENSOR_DELAY_UI);
        }
    }

    public void stop() {
        stopped = true;
        if (registered) {
            sensorManager.unregisterListener(this);
            registered = false;
        }
        lastValues = null;
    }

    @Override
    public void onSensorChanged(SensorEvent event) {
        if (stopped || event.values == null || event.values.length < 3) {
            return;
        }
        onReading(event.values, event.timestamp / 1000000L);
    }

    /**
     * Takes one accelerometer reading (x, y, z in m/s²) made at the given time in milliseconds.
     */
    void onReading(float[] values, long timeMillis) {
        // The first reading has nothing to compare with, so it is stored and starts the still
        // timer without reporting anything.
        if (lastValues == null) {
            lastValues = new float[]{values[0], values[1], values[2]};
            lastMoveAt = timeMillis;
            return;
        }
        // Sum of the absolute axis changes. For example, (0, 0, 9.8) to (1.0, 0.5, 9.6) gives 1.0
        // + 0.5 + 0.2 = 1.7, which is above MOVE_THRESHOLD, so "move" is reported if the phone was
        // at rest.
        float delta = Math.abs(values[0] - lastValues[0])
                + Math.abs(values[1] - lastValues[1])
                + Math.abs(values[2] - lastValues[2]);
        lastValues[0] = values[0];
        lastValues[1] = values[1];
        lastValues[2] = values[2];
        if (delta > MOVE_THRESHOLD) {
            lastMoveAt = timeMillis;
            if (!moving) {
                moving = true;
                report(MOVE);
            }
        } else if (moving && timeMillis - lastMoveAt >= STILL_MILLIS) {
            moving = false;
            report(STATIC);
        }
    }

    private void report(String info) {
        if (listener != null) {
            listener.onReturnInfo(info);
        }
    }

    @Override
    public void onAccuracyChanged(Sensor sensor, int accuracy) {
    }
}
