/*
 * Listens to an Activity's accelerometer, magnetic-field and proximity sensors. From the first two
 * it posts a compass heading to the default EventBus, and it sets the window brightness to zero
 * while the proximity sensor reads 0. Callers run start() to register for events and stop() to
 * unregister. stop() also restores the brightness captured at construction if the window was left
 * at zero. Every event first updates two shared smoothed arrays, then recomputes the rotation
 * matrix from both, so heading events arrive for each sensor type.
 */
package sensor;

import org.greenrobot.eventbus.EventBus;

import android.app.Activity;
import android.content.Context;
import android.hardware.Sensor;
import android.hardware.SensorEvent;
import android.hardware.SensorEventListener;
import android.hardware.SensorManager;
import android.view.WindowManager;

public class SensorBrightnessController implements SensorEventListener {
    /**
     * Event carrying the heading in degrees, taken from the first orientation angle, so it lies
     * between -180 and 180.
     */
    public static class AzimuthEvent {
        public final float azimuth;

        public AzimuthEvent(float azimuth) {
            this.azimuth = azimuth;
        }
    }

    private final SensorManager sensorManager;
    private Activity activity;
    /**
     * Smoothed readings that persist across events; both start at zero, so early headings are
     * skewed until the filter builds up.
     */
    private final float[] accelerometerValues = new float[3];
    private final float[] magneticValues = new float[3];
    private WindowManager.LayoutParams windowParams;
    /**
     * Brightness read once at construction; it is reapplied when the proximity sensor clears and
     * on stop().
     */
    private float originalBrightness;
    private boolean listening = false;

    public SensorBrightnessController(Context context) {
        sensorManager = (SensorManager) context.getSystemService(Context.SENSOR_SERVICE);
        // The context must be an Activity, or this cast throws ClassCastException. The same
        // LayoutParams object read here is edited and reapplied on each later change.
        activity = (Activity) context;
        windowParams = activity.getWindow().getAttributes();
        originalBrightness = windowParams.screenBrightness;
    }

    public boolean isListening() {
        return listening;
    }

    public void start() {
        Sensor accelerometer = sensorManager.getDefaultSensor(Sensor.TYPE_ACCELEROMETER);
        Sensor magnetic = sensorManager.getDefaultSensor(Sensor.TYPE_MAGNETIC_FIELD);
        Sensor proximity = sensorManager.getDefaultSensor(Sensor.TYPE_PROXIMITY);
        sensorManager.registerListener(this, accelerometer, SensorManager.SENSOR_DELAY_GAME);
        sensorManager.registerListener(this, magnetic, SensorManager.SENSOR_DELAY_GAME);
        // Proximity events drive the dimming; they also trigger a rotation-matrix recompute in
        // onSensorChanged.
        sensorManager.registerListener(this, proximity, SensorManager.SENSOR_DELAY_GAME);
        listening = true;
    }

    public void stop() {
        float screenBrightnessValue = windowParams.screenBrightness;
        // The exact comparison with 0 matches the value the proximity branch writes, so any other
        // brightness is left as it is.
        if (screenBrightnessValue == 0.0f) {
            windowParams.screenBrightness = originalBrightness;
            activity.getWindow().setAttributes(windowParams);
        }
        // Unregistering with only the listener removes it from all three sensors at once.
        sensorManager.unregisterListener(this);
        listening = false;
    }

    @Override
    public void onSensorChanged(SensorEvent sensorEvent) {
        // Serializes callbacks on this instance while the shared filter arrays and window
        // parameters are updated.
        synchronized (SensorBrightnessController.this) {
            // Low-pass filter the raw sensor readings.
            if (sensorEvent.sensor.getType() == Sensor.TYPE_ACCELEROMETER) {
                // Each new reading contributes 3% and the previous smoothed value 97%. Starting
                // from 0 with a steady reading of 9.8, the value becomes 0.294 after one event and
                // 9.8 × (1 − 0.97^n) after n events. It reaches half the reading after about 23
                // events.
                accelerometerValues[0] = accelerometerValues[0] * 0.97f + sensorEvent.values[0] * (1 - 0.97f);
                accelerometerValues[1] = accelerometerValues[1] * 0.97f + sensorEvent.values[1] * (1 - 0.97f);
                accelerometerValues[2] = accelerometerValues[2] * 0.97f + sensorEvent.values[2] * (1 - 0.97f);
            }
            if (sensorEvent.sensor.getType() == Sensor.TYPE_MAGNETIC_FIELD) {
                magneticValues[0] = magneticValues[0] * 0.97f + sensorEvent.values[0] * (1 - 0.97f);
                magneticValues[1] = magneticValues[1] * 0.97f + sensorEvent.values[1] * (1 - 0.97f);
                magneticValues[2] = magneticValues[2] * 0.97f + sensorEvent.values[2] * (1 - 0.97f);
            }
            // This recomputation runs on every event of any type and uses the latest smoothed
            // values of both arrays. getRotationMatrix returns false on failure, for instance when
            // the smoothed gravity is too small, as in the first events after start(), and then no
            // heading is posted.
            float[] R = new float[9];
            float[] I = new float[9];
            if (SensorManager.getRotationMatrix(R, I, accelerometerValues, magneticValues)) {
                float[] values = new float[3];
                float azimuth;
                SensorManager.getOrientation(R, values);
                // values[0] is the azimuth in radians and is converted before posting; for
                // example, π/2 becomes 90.
                azimuth = (float) Math.toDegrees(values[0]);
                EventBus.getDefault().post(new AzimuthEvent(azimuth));
            }
            // Turn the screen dark while something is near the proximity sensor.
            if (sensorEvent.sensor.getType() == Sensor.TYPE_PROXIMITY) {
                // A reading of exactly 0 counts as near and darkens the window. Any other distance
                // restores the brightness captured at construction.
                if (sensorEvent.values[0] == 0.0f) {
                    windowParams.screenBrightness = 0.0f;
                } else {
                    windowParams.screenBrightness = originalBrightness;
                }
                // Editing the LayoutParams object alone does not change the window; setAttributes
                // applies it.
                activity.getWindow().setAttributes(windowParams);
            }
        }
    }

    /**
     * Accuracy changes are ignored; every reading is filtered alike regardless of accuracy.
     */
    @Override
    public void onAccuracyChanged(Sensor sensor, int i) {
    }
}
