/*
 * Robolectric tests of the settings panel, driven through views in activity.settingsView. Unit
 * choices convert the shown readings at once and survive a restart, and a US SIM gives Fahrenheit
 * at first start. The font and the picked background persist, reset restores defaults in a new
 * activity, and the about and store rows open their targets. Before each test a server starts with
 * two stations: "here" at 10,10 with full readings and "there" at 20,20 without pressure, so
 * weatherAt picks between them by position.
 */
package com.dorveren.real.time.thermometer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.graphics.Typeface;
import android.telephony.TelephonyManager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RadioGroup;

import com.sun.net.httpserver.HttpServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class SettingsTest {

    private static final String STORE = "http://play.google.com/store/apps/details?id=";

    private HttpServer server;

    @Before
    public void startServer() throws Exception {
        server = App.serve("code=222\nstation.here=10,10,25.0,1013.25,50\nstation.there=20,20,25.0,,50\n");
    }

    @After
    public void stopServer() {
        server.stop(0);
    }

    private static void click(MainActivity activity, int id) throws InterruptedException {
        activity.settingsView.findViewById(id).performClick();
        App.waitFor(() -> true);
    }

    private static int checked(MainActivity activity, int group) {
        return ((RadioGroup) activity.settingsView.findViewById(group)).getCheckedRadioButtonId();
    }

    /**
     * Drawables loaded twice from one resource are separate objects that share a ConstantState, so
     * the tests compare those to tell which resource a background came from.
     */
    private static Object background(View view) {
        return view.getBackground().getConstantState();
    }

    @Test
    public void unitsChangeReadingsAtOnceAndStay() throws Exception {
        MainActivity activity = App.start().get();
        App.weatherAt(activity, 10, 10);
        activity.findViewById(R.id.img_settings).performClick();
        App.waitFor(() -> true);
        assertTrue(activity.getSupportFragmentManager().findFragmentById(R.id.rel_anim_cont) instanceof SettingsFragment);
        assertTrue(activity.settingsView.isShown());
        assertEquals("25°", MainActivity.tempText.toString());

        click(activity, R.id.radio_f);
        click(activity, R.id.radio_mmHg);
        // Both readings change as soon as the radios are clicked: 25 °C gives 25 × 9/5 + 32 = 77°,
        // and 1013.25 hPa, one standard atmosphere, gives 760.0 mmHg.
        assertEquals("77°", MainActivity.tempText.toString());
        assertEquals("760.0 mmHg", MainActivity.pressureText.toString());
        click(activity, R.id.radio_k);
        // Kelvin shows no degree sign: 25 + 273.15 = 298.15 appears as 298.
        assertEquals("298", MainActivity.tempText.toString());

        // A fresh start must check the saved radios, which shows the choices were stored and read
        // back.
        MainActivity again = App.start().get();
        assertEquals(R.id.radio_k, checked(again, R.id.radio_temp));
        assertEquals(R.id.radio_mmHg, checked(again, R.id.radio_press));
        App.weatherAt(again, 20, 20);   // a station without pressure
        // The station at 20,20 has an empty pressure, so a placeholder is shown while the chosen
        // unit label stays.
        assertEquals("-/- mmHg", MainActivity.pressureText.toString());
    }

    @Test
    public void firstStartInTheUsIsFahrenheit() {
        TelephonyManager telephony = (TelephonyManager) RuntimeEnvironment.getApplication()
                .getSystemService(Context.TELEPHONY_SERVICE);
        // The SIM country is set through Robolectric's shadow before the first start, so that
        // start already sees it; reset later brings tempUnitType back to 0.
        shadowOf(telephony).setSimCountryIso("us");
        App.start();
        assertEquals(1, MainActivity.tempUnitType);
    }

    @Test
    public void fontChoiceRedrawsAndStays() throws Exception {
        MainActivity activity = App.start().get();
        App.weatherAt(activity, 10, 10);
        Typeface normal = TouchView2.layout(activity, TouchView2.TEMPERATURE).getPaint().getTypeface();
        click(activity, R.id.radio_thin);
        assertNotEquals(normal, TouchView2.layout(activity, TouchView2.TEMPERATURE).getPaint().getTypeface());

        // Clearing the static field before restarting means the 1 read afterwards comes from the
        // saved choice, not from the value left in memory.
        MainActivity.fontIndex = 0;
        MainActivity again = App.start().get();
        assertEquals(1, MainActivity.fontIndex);
        assertEquals(R.id.radio_thin, checked(again, R.id.radio_font));
    }

    @Test
    public void pickedBackgroundStaysUntilSwitchedOff() throws Exception {
        MainActivity activity = App.start().get();
        click(activity, R.id.t_background_choose);
        assertTrue(MainActivity.colorDialog.isShowing());
        MainActivity.colorDialog.findViewById(R.id.color7).performClick();
        View global = activity.findViewById(R.id.global_layout);
        assertEquals(activity.getDrawable(R.drawable.b7).getConstantState(), background(global));

        MainActivity again = App.start().get();
        global = again.findViewById(R.id.global_layout);
        App.weatherAt(again, 10, 10);
        // The picked background must survive both a restart and a new weather reading.
        assertEquals(again.getDrawable(R.drawable.b7).getConstantState(), background(global));

        click(again, R.id.s_background);
        GetWeatherInfo.weatherReady = false;
        // After the picked background is switched off, a fix at 10,10.5 is about 55 km east (0.5°
        // × 111.3 km × cos 10°). It brings a new reading and with it drawable b4 rather than b7.
        App.weatherAt(again, 10, 10.5);
        assertEquals(again.getDrawable(R.drawable.b4).getConstantState(), background(global));
    }

    @Test
    public void resetRestoresDefaultsAndDragging() throws Exception {
        MainActivity activity = App.start().get();
        App.weatherAt(activity, 10, 10);
        click(activity, R.id.radio_f);
        TouchView2.tempX += 100;
        // onPause is called by hand so the moved position is saved before the next start reads it.
        activity.onPause();
        MainActivity moved = App.start().get();
        assertEquals(MainActivity.defaultTempX + 100, MainActivity.tempX, 0.01);

        click(moved, R.id.rel_reset_ind);
        MainActivity reset = (MainActivity) MainActivity.activity;
        // Reset replaces the activity: the static MainActivity.activity then points to a new
        // instance, and the static fields hold the defaults.
        assertNotSame(moved, reset);
        assertEquals(MainActivity.defaultTempX, MainActivity.tempX, 0.01);
        assertEquals(0, MainActivity.tempUnitType);
        App.weatherAt(reset, 10, 10);
        ViewGroup main = reset.findViewById(R.id.rel_main);
        // A view group draws its last child on top and offers it touches first, so TouchView2
        // being last means dragging works again after reset.
        assertTrue(main.getChildAt(main.getChildCount() - 1) instanceof TouchView2);
    }

    @Test
    public void aboutOpensOverTheMainScreenAndBackReturns() throws Exception {
        MainActivity activity = App.start().get();
        click(activity, R.id.rel_about);
        assertTrue(activity.getSupportFragmentManager().findFragmentById(R.id.rel_anim_cont) instanceof AboutFragment);
        activity.onBackPressed();
        App.waitFor(() -> true);
        assertNull(activity.getSupportFragmentManager().findFragmentById(R.id.rel_anim_cont));
    }

    @Test
    public void storeRowsOpenTheirPages() throws Exception {
        MainActivity activity = App.start().get();
        click(activity, R.id.rel_rate_app);
        assertEquals(STORE + MainActivity.packageName, shadowOf(activity).getNextStartedActivity().getDataString());
        click(activity, R.id.rel_premium);
        assertEquals(STORE + MainActivity.packageName + ".premium", shadowOf(activity).getNextStartedActivity().getDataString());
    }
}
