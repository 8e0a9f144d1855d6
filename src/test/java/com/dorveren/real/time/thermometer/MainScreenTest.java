/*
 * Robolectric tests of the main screen, run against the local vendor server, which is started
 * before each test and stopped after it. They cover sensor readings and the sky picture, dragging
 * a reading and keeping its place across a restart, turning the background animation off, and
 * sharing a screenshot through a content URI.
 */
package com.dorveren.real.time.thermometer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.hardware.Sensor;
import android.hardware.SensorManager;
import android.net.Uri;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.widget.CheckBox;
import android.widget.RelativeLayout;

import com.sun.net.httpserver.HttpServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.SensorEventBuilder;
import org.robolectric.shadows.ShadowSensor;
import org.robolectric.shadows.ShadowSensorManager;

import java.io.File;

@RunWith(RobolectricTestRunner.class)
public class MainScreenTest {

    private HttpServer server;

    @Before
    public void startServer() throws Exception {
        server = App.serve("code=222\nstation.here=10,10,25.0,1000.0,50\n");
    }

    @After
    public void stopServer() {
        server.stop(0);
    }

    private static void touch(TouchView2 view, int action, float x, float y) {
        long now = SystemClock.uptimeMillis();
        // dispatchTouchEvent sends the event through the view's normal touch path, so onTouchEvent
        // sees it as a real touch.
        view.dispatchTouchEvent(MotionEvent.obtain(now, now, action, x, y, 0));
    }

    @Test
    public void sensorEventsShowReadingsAndTurnTheSky() {
        SensorManager sensors = (SensorManager) RuntimeEnvironment.getApplication().getSystemService(Context.SENSOR_SERVICE);
        ShadowSensorManager shadow = shadowOf(sensors);
        Sensor temperature = ShadowSensor.newInstance(Sensor.TYPE_AMBIENT_TEMPERATURE);
        Sensor pressure = ShadowSensor.newInstance(Sensor.TYPE_PRESSURE);
        shadow.addSensor(temperature);
        shadow.addSensor(pressure);   // no humidity sensor: it is skipped
        MainActivity activity = App.start().get();

        shadow.sendSensorEventToListeners(SensorEventBuilder.newBuilder(temperature, new float[]{16.6f}).build());
        // The temperature is expected rounded to a whole degree: 16.6 shows as 17°.
        assertEquals("17°", MainActivity.tempText.toString());
        shadow.sendSensorEventToListeners(SensorEventBuilder.newBuilder(pressure, new float[]{1013.25f}).build());
        // A pressure of 1013.25 is expected in psi with one decimal, and the sky picture is
        // expected to have changed to the cloud after it.
        assertEquals("14.7 psi", MainActivity.pressureText.toString());
        // Comparing constant states checks for the same resource, since getDrawable may return a
        // fresh Drawable object on each call.
        assertEquals(activity.getDrawable(R.drawable.cloud).getConstantState(),
                AnimatedView2.skyView.getBackground().getConstantState());
    }

    @Test
    public void draggedReadingKeepsItsPlaceAfterRestart() throws Exception {
        ActivityController<MainActivity> controller = App.start();
        App.weatherAt(controller.get(), 10, 10);
        RelativeLayout main = controller.get().findViewById(R.id.rel_main);
        // The touch view is taken as the last child of rel_main, which is the one drawn on top.
        TouchView2 touchView = (TouchView2) main.getChildAt(main.getChildCount() - 1);

        // Five pixels inside the reading's top-left corner, so that ACTION_DOWN hits the
        // temperature.
        float x = TouchView2.tempX + 5, y = TouchView2.tempY + 5;
        touch(touchView, MotionEvent.ACTION_DOWN, x, y);
        touch(touchView, MotionEvent.ACTION_MOVE, x + 40, y + 70);
        touch(touchView, MotionEvent.ACTION_UP, x + 40, y + 70);
        float draggedX = TouchView2.tempX, draggedY = TouchView2.tempY;
        // The grab offset is 5, so moving the finger by 40 puts the reading at x + 35, which is
        // the old tempX + 40.
        assertEquals(x + 35, draggedX, 0.01);
        // Pausing saves the dragged positions, and the next start loads them back into
        // MainActivity.
        controller.pause().stop().destroy();

        App.start();
        assertEquals(draggedX, MainActivity.tempX, 0.01);
        assertEquals(draggedY, MainActivity.tempY, 0.01);
    }

    @Test
    public void animationsGoOffAtOnceAndAfterRestart() throws Exception {
        MainActivity activity = App.start().get();
        App.weatherAt(activity, 10, 10);
        RelativeLayout main = activity.findViewById(R.id.rel_main);
        assertTrue(MainActivity.firstAnimView.getParent() == main);

        ((CheckBox) activity.settingsView.findViewById(R.id.c_background_anims)).performClick();
        assertFalse(MainActivity.firstAnimView.getParent() == main);

        MainActivity again = App.start().get();
        App.weatherAt(again, 10, 10);
        // The second start reads the saved setting, so the animation view is not shown and
        // rel_main holds a single child.
        assertFalse(MainActivity.firstAnimView.isShown());
        assertEquals(1, ((RelativeLayout) again.findViewById(R.id.rel_main)).getChildCount());
    }

    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    public void shareSendsAPictureOfTheScreen() {
        MainActivity activity = App.start().get();
        activity.findViewById(R.id.img_share).performClick();

        // The picture is written to images/image.png in the cache dir. The chooser wraps an
        // ACTION_SEND whose stream is that file's provider URI, with read permission granted.
        assertTrue(new File(activity.getCacheDir(), "images/image.png").length() > 0);
        Intent chooser = shadowOf(activity).getNextStartedActivity();
        Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, send.getAction());
        Uri picture = send.getParcelableExtra(Intent.EXTRA_STREAM);
        assertEquals("content://com.dorveren.real.time.thermometer.fileprovider/images/image.png", picture.toString());
        assertNotEquals(0, send.getFlags() & Intent.FLAG_GRANT_READ_URI_PERMISSION);
    }
}
