/*
 * Detects the end of a shake from accelerometer readings and tells a CameraFocusListener. One
 * lazily created instance registers itself for accelerometer events in startFocusDetection and
 * unregisters in stopFocusDetection. onSensorChanged runs a small state machine over
 * integer-truncated readings: 0 means there is no previous reading, 1 still, and 2 moving. A shake
 * is reported once the device has stayed still for more than 500 ms after moving.
 */
package com.obmeren.superpro.common;

import android.content.Context;
import android.hardware.Sensor;
import android.hardware.SensorEvent;
import android.hardware.SensorEventListener;
import android.hardware.SensorManager;

import java.util.Calendar;

public class SensorControler implements SensorEventListener {

    private static SensorControler instance;
    private SensorManager sensorManager;
    private Sensor accelerometer;
    Calendar calendar;
    private long lastShakeTime = 0;
    boolean paused = false;
    /**
     * Set when movement stops; cleared when the listener fires or the state is reset.
     */
    boolean shakePending   = false;
    private CameraFocusListener focusListener;
    boolean listening    = false;
    /**
     * Takes the values 0, 1 and 2; resetMotionState puts it back to 0.
     */
    private int motionState = 0;
    private int initialState = 1;


    /* last accelerometer values */
    private int lastX, lastY, lastZ;
    /**
     * Constructor for setting up Motion sensor objects
     *
     */
    private SensorControler(Context  context) {
        sensorManager = (SensorManager) context.getSystemService(Context.SENSOR_SERVICE);
        accelerometer = sensorManager.getDefaultSensor(Sensor.TYPE_ACCELEROMETER);
    }

    /**
     * Only the first caller's context is used to obtain the sensor service; later contexts are
     * ignored.
     */
    public static SensorControler getInstance(Context context) {
        if (instance == null) {
            instance = new SensorControler(context);
        }
        return instance;
    }

    public void startFocusDetection(CameraFocusListener focusListener) {
        this.focusListener = focusListener;
        // With the state reset, the first reading after start only seeds lastX/Y/Z, so an old
        // position cannot count as movement.
        resetMotionState();
        listening = true;
        sensorManager.registerListener(this, accelerometer, SensorManager.SENSOR_DELAY_NORMAL);
    }

    public void stopFocusDetection() {
        sensorManager.unregisterListener(this, accelerometer);
        listening = false;
    }

    @Override
    public void onAccuracyChanged(Sensor sensor, int accuracy) {}

    /**
     * main callback interface method for events
     * @param event the sensor event
     */
    @Override
    public void onSensorChanged(SensorEvent event) {
        if (event.sensor == null) {
            return;
        }
        // While paused, every event clears the state, so a pending shake is dropped and detection
        // starts fresh afterwards.
        if (paused == true) {
            resetMotionState();
            return;
        }
        if (event.sensor.getType() == Sensor.TYPE_ACCELEROMETER) {
            // Truncation to int means changes that stay inside the same whole number, such as 9.2
            // to 9.8, give a zero difference.
            int x = (int) event.values[0];
            int y = (int) event.values[1];
            int z = (int) event.values[2];

            calendar = Calendar.getInstance();
            long stamp = calendar.getTimeInMillis(); // Milliseconds since January 1, 1970.
            calendar.get(Calendar.SECOND); // 0 - 59

            if (motionState != 0) {
                int xDiff = Math.abs(lastX - x);
                int yDiff = Math.abs(lastY - y);
                int zDiff = Math.abs(lastZ - z);

                // Example: from (0,9,1) to (1,9,2) the diff is sqrt(2) ≈ 1.41, above 1.4, so it
                // counts as movement; a step of 1 on one axis gives 1.0 and counts as still.
                double diff = Math.sqrt(xDiff * xDiff + yDiff * yDiff + zDiff * zDiff);

                if (diff > 1.4) {
                    motionState = 2;
                } else {
                    // NO MOTION
                    if (motionState == 2) {
                        // just stopped shaking, set shake event and log the time
                        lastShakeTime = stamp;
                        shakePending = true;
                    }

                    // is shake event pending, but not processed yet?
                    if (shakePending) {
                        // Example: movement stops at t=1000; a still reading at 1300 keeps the
                        // shake pending, and the first still reading after 1500 fires once. Moving
                        // again before then restarts the clock when it stops.
                        if ((stamp - lastShakeTime) > 500 && !paused) {
                            shakePending = false;
                            if (focusListener != null) focusListener.onShakeDetected();
                        }
                    }
                    motionState = 1;
                }
            } else {
                // State is initial
                lastShakeTime = stamp;
                motionState = 1;
            }

            // remember the last tracked motion values
            lastX = x;
            lastY = y;
            lastZ = z;
        }
    }

    private void resetMotionState() {
        motionState = 0;
        shakePending = false;
        lastX = 0;
        lastY = 0;
        lastZ = 0;
    }

    public interface CameraFocusListener {
        void onShakeDetected();
    }
}
