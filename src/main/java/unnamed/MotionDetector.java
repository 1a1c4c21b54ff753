package unnamed;

import android.content.Context;
import android.hardware.Sensor;
import android.hardware.SensorEvent;
import android.hardware.SensorEventListener;
import android.hardware.SensorManager;

import java.util.List;

final public class MotionDetector implements SensorEventListener {

    private static MotionDetector instance;
    private final SensorManager sensorManager;
    private float filteredAccel;
    private volatile float azimuth = Float.NaN;
    private float[] magneticValues, accelValues;
    private List<Sensor> sensors;
    private boolean accelerometerFound, magnetometerFound, playing, warnOnMissing;
    private volatile float[] previousAccel = new float[] {0f, 0f, 0f};

    private MotionDetector(Context context) {
        // Creating the detector installs CrashHandler as the default handler for every thread.
        Thread.setDefaultUncaughtExceptionHandler(new CrashHandler(context));
        sensorManager = (SensorManager) context.getSystemService(Context.SENSOR_SERVICE);
        // -1 is Sensor.TYPE_ALL, so every sensor is listed; registerListener picks the types it
        // needs.
        sensors = sensorManager.getSensorList(-1);
        accelerometerFound = false;
        magnetometerFound = false;
        playing = false;
        warnOnMissing = true;

    }

    /**
     * Only the context from the first call is used; later context arguments are ignored.
     */
    public static MotionDetector getHandler(Context context) {
        if (instance == null) {
            instance = new MotionDetector(context);
        }
        return instance;
    }

    public final boolean isPlaying() {
        return playing;
    }

    @Override
    public final void onAccuracyChanged(Sensor sensor, int accuracy) {
        // not used
    }

    @Override
    public final void onSensorChanged(SensorEvent event) {

        // acceleration handled
        if (event.sensor.getType() == Sensor.TYPE_ACCELEROMETER) {
            accelValues = event.values;

            // difference between the magnitude of this acceleration and the previous one, smoothed with the
            // earlier result. A change means the user is handling the device.
            // With no previous reading yet, the current one stands in so no change is seen.
            float[] prev = (previousAccel[0] == 0f && previousAccel[1] == 0f && previousAccel[2] == 0f)
                    ? event.values : previousAccel;
            filteredAccel = (float) Math.sqrt(
                    event.values[0] * event.values[0] + event.values[1] * event.values[1] + event.values[2] * event.values[2]
            ) - (float) Math.sqrt(
                    prev[0] * prev[0] + prev[1] * prev[1] + prev[2] * prev[2]
            ) + filteredAccel * 0.9f;

            boolean moved = (filteredAccel > 0.4f);
            if (moved) {
                if (AppEnvironment.DEVELOP_MODE) {
                    AppLog.verbose("Accel: " + filteredAccel);
                }
                playing = true;
            }
            // Must come after the filter step, which still needs the old values.
            System.arraycopy(event.values, 0, previousAccel, 0, 3);
        }

        // compass data handled
        if (event.sensor.getType() == Sensor.TYPE_MAGNETIC_FIELD) {
            magneticValues = event.values;
        }

        // glue all data together to ensure device "up direction" is watched and detected
        if ((accelValues != null) && (magneticValues != null && magnetometerFound && accelerometerFound)) {

            float[] temp = new float[9];
            float[] values = new float[3];
            float prevAzimuth;

            if (SensorManager.getRotationMatrix(temp, new float[9], accelValues, magneticValues)) {

                SensorManager.getOrientation(temp, values);

                prevAzimuth = azimuth;
                azimuth = values[0]; // orientation contains: azimuth, pitch and roll
                // Rounds to three decimals, e.g. 1.23456 becomes 1.235.
                azimuth = Math.round(azimuth * 1000) / 1000.0f; // use a more compact value
                // Azimuth is in radians, so 0.11 is about 6.3 degrees. A jump across the ±π
                // boundary also counts as movement. Before the first reading azimuth is NaN, so
                // no change is seen.
                boolean moved = (Math.abs(prevAzimuth - azimuth) > 0.11f);
                if (moved) {
                    if (AppEnvironment.DEVELOP_MODE) {
                        AppLog.verbose("Azimuth delta: " + Math.abs(prevAzimuth - azimuth));
                    }
                    playing = true;
                }

                // reset the cached values until both sensors deliver new ones
                accelValues = null;
                magneticValues = null;
            }
        }
    }

    /**
     * Register our sensor listener again after it has been unregistered
     *
     */
    public final void registerListener() {
        // Every sensor of a matching type is registered, not only the first of each.
        for (Sensor s : sensors) {
            switch (s.getType()) {
                case Sensor.TYPE_MAGNETIC_FIELD: {
                    magnetometerFound = true;
                    sensorManager.registerListener(this, s, SensorManager.SENSOR_DELAY_NORMAL);
                    break;
                }

                case Sensor.TYPE_ACCELEROMETER: {
                    accelerometerFound = true;
                    sensorManager.registerListener(this, s, SensorManager.SENSOR_DELAY_NORMAL);
                    break;
                }
                default:
                    break;
            }
        }
        // Warnings are logged only on the first registration after creation or after
        // unregisterListener.
        if (!magnetometerFound && warnOnMissing) {
            AppLog.warn("No Magnetic Field Detection Sensor found");
        }
        if (!accelerometerFound && warnOnMissing) {
            AppLog.warn("No Accelerometer Detection Sensor found");
        }
        if (warnOnMissing) {
            this.warnOnMissing = false;
        }
    }

    public final void setPlaying(boolean play) {
        playing = play;
    }

    /**
     * Unregister all sensor events we have registered with the registerListener() Method.
     *
     */
    public final void unregisterListener() {
        // Resets all state so the next registerListener starts fresh, including zeroed
        // previousAccel.
        accelerometerFound = false;
        magnetometerFound = false;
        playing = false;
        azimuth = Float.NaN;
        filteredAccel = 0f;
        warnOnMissing = true;
        previousAccel = new float[] {0f, 0f, 0f};

        if (sensors != null) {
            for (Sensor s : sensors) {
                switch (s.getType()) {
                    case Sensor.TYPE_MAGNETIC_FIELD: {
                        sensorManager.unregisterListener(this, s);
                        break;
                    }
                    case Sensor.TYPE_ACCELEROMETER: {
                        sensorManager.unregisterListener(this, s);
                        break;
                    }
                    default:
                        break;
                }
            }
        }
    }
}
