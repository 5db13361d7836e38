package com.torvivel.sacramentokings;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.hardware.Sensor;
import android.hardware.SensorEvent;
import android.hardware.SensorManager;
import android.os.Looper;
import android.widget.RelativeLayout;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.SensorEventBuilder;
import org.robolectric.shadows.ShadowChoreographer;
import org.robolectric.shadows.ShadowSensor;
import org.robolectric.shadows.ShadowSensorManager;

import java.time.Duration;

import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class CowbellActivityTest {

    /** Each ring adds one shockwave view to the layout, beside its five own children. */
    private int rings(RelativeLayout layout) {
        return layout.getChildCount() - 5;
    }

    private void tilt(ShadowSensorManager sensors, Sensor accelerometer, float x) {
        SensorEvent event = SensorEventBuilder.newBuilder(accelerometer, new float[] {x, 0f, 9.8f}).build();
        sensors.sendSensorEventToListeners(event);
    }

    @Test
    public void tiltSwingsTheBellToAStopAndRingsOnce() {
        // Frames run only as the test moves the clock: the bell's ticker animates every tick.
        ShadowChoreographer.setPaused(true);
        // The device's accelerometer, which the activity looks up in onCreate.
        SensorManager deviceSensors = (SensorManager) RuntimeEnvironment.getApplication()
                .getSystemService(Context.SENSOR_SERVICE);
        shadowOf(deviceSensors).addSensor(ShadowSensor.newInstance(Sensor.TYPE_ACCELEROMETER));
        ActivityController<CowbellActivity> controller =
                Robolectric.buildActivity(CowbellActivity.class).create().start().resume();
        CowbellActivity activity = controller.get();
        RelativeLayout layout = activity.findViewById(R.id.cowbell_layout);
        SensorManager manager = (SensorManager) activity.getSystemService(Context.SENSOR_SERVICE);
        ShadowSensorManager sensors = shadowOf(manager);
        Sensor accelerometer = manager.getDefaultSensor(Sensor.TYPE_ACCELEROMETER);
        assertEquals(0, rings(layout));

        // Upright: the bell hangs still and stays quiet.
        tilt(sensors, accelerometer, 0f);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(400));
        assertEquals(0, rings(layout));

        // Hard sideways tilt: the swing reaches the end stop and rings (the bounce may strike again).
        tilt(sensors, accelerometer, -9.8f);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(400));
        int struck = rings(layout);
        assertTrue(struck >= 1);

        // Held tilted, the bell rests against the stop: a whole second passes without a ring.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1000));
        assertEquals(struck, rings(layout));
        controller.pause();
    }
}
