/*
 * Robolectric tests of how the app reacts to what its server sends, with the reply given as
 * settings text through App.serve. A location fix shows the nearest station's reading and saves
 * its coordinates. A fix close to the last one is ignored. An update dialog appears only for
 * another version code. Back press asks for a rating until the user rates. Each test assigns
 * server itself and the @After method stops whatever it holds, so a test that fails before
 * assigning it also fails in teardown.
 */
package com.dorveren.real.time.thermometer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;
import android.support.v4.app.DialogFragment;
import android.support.v7.app.AlertDialog;

import com.sun.net.httpserver.HttpServer;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class NetworkTest {

    /**
     * Two stations as station.NAME=lat,lng,temp,pressure,humidity. Potsdam's humidity is left
     * empty, which is why a fix there shows "-/-". Berlin's 1013.6 pressure is the value asserted
     * as 14.7 psi (1013.6 × 0.0145 ≈ 14.70).
     */
    private static final String STATIONS = "station.berlin=52.52,13.405,21.4,1013.6,46\n"
            + "station.potsdam=52.39,13.06,19.0,1012.0,\n";
    private static final String STORE = "http://play.google.com/store/apps/details?id=";

    private HttpServer server;

    @After
    public void stopServer() {
        server.stop(0);
    }

    /**
     * Presses the given button of the AlertDialog behind a DialogFragment; the cast fails if the
     * fragment's dialog is of another type.
     */
    private static void click(DialogFragment fragment, int button) throws InterruptedException {
        ((AlertDialog) fragment.getDialog()).getButton(button).performClick();
        App.waitFor(() -> true);
    }

    @Test
    public void locationFixShowsWeatherThereAndSavesCoordinates() throws Exception {
        server = App.serve("code=222\n" + STATIONS);
        MainActivity activity = App.start().get();
        App.weatherAt(activity, 52.52, 13.405);

        assertEquals("21°", MainActivity.tempText.toString());
        assertEquals("46%", MainActivity.humidityText.toString());
        assertEquals("14.7 psi", MainActivity.pressureText.toString());
        SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(activity);
        assertEquals("52.52", prefs.getString(activity.mLocKeyLat, null));
        assertEquals("13.405", prefs.getString(activity.mLocKeyLng, null));
    }

    @Test
    public void fixUnder2000mFromLastLocationAsksNothingAndMissingValueShowsError() throws Exception {
        server = App.serve("code=222\n" + STATIONS);
        MainActivity activity = App.start().get();
        activity.lastLocation = App.location(52.52, 13.405);
        activity.onLocationChanged(App.location(52.53, 13.405));   // about 1.1 km away
        // The 2000 ms timeout gives a fetch time to finish if one had started; a false result
        // means weatherReady stayed unset and nothing was saved.
        assertFalse(App.waitFor(() -> GetWeatherInfo.weatherReady, 2000));
        SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(activity);
        assertNull(prefs.getString(activity.mLocKeyLat, null));

        App.weatherAt(activity, 52.39, 13.06);   // about 20 km away, at a station without humidity
        assertEquals("52.39", prefs.getString(activity.mLocKeyLat, null));
        assertEquals("19°", MainActivity.tempText.toString());
        assertEquals("-/-", MainActivity.humidityText.toString());
    }

    @Test
    public void versionCheckOffersOtherCodeOnly() throws Exception {
        server = App.serve("code=222\npack=com.example.same\n");
        MainActivity same = App.start().get();
        // Waits the full 2000 ms with a never-true condition, so a dialog that the reply would
        // trigger has time to appear before the null check.
        App.waitFor(() -> false, 2000);
        assertNull(same.getSupportFragmentManager().findFragmentByTag("newVersionDialog"));
        // Stopped here because the @After method only stops the server assigned last.
        server.stop(0);

        server = App.serve("code=223\npack=com.example.newer\n");
        MainActivity activity = App.start().get();
        assertTrue(App.waitFor(() -> activity.getSupportFragmentManager().findFragmentByTag("newVersionDialog") != null));
        click((DialogFragment) activity.getSupportFragmentManager().findFragmentByTag("newVersionDialog"),
                Dialog.BUTTON_POSITIVE);
        Intent store = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, store.getAction());
        // The store link ends with the pack from the reply, com.example.newer, not the app's own
        // package.
        assertEquals(STORE + "com.example.newer", store.getDataString());
    }

    @Test
    public void backPressAsksForRatingUntilRated() throws Exception {
        server = App.serve("code=222\nrate.languages=eng\n");
        App.start();   // the first launch shows the info dialog; the prompt waits for a later one
        MainActivity activity = App.start().get();
        // The rate.languages=eng setting in the reply is what lets rateEnabled turn true on this
        // second launch.
        assertTrue(App.waitFor(() -> MainActivity.rateEnabled));

        activity.onBackPressed();
        App.waitFor(() -> true);
        DialogFragment rate = (DialogFragment) activity.getSupportFragmentManager().findFragmentByTag("rateDialog");
        // The first back press opens rateDialog instead of closing the activity.
        assertFalse(activity.isFinishing());
        click(rate, DialogInterface.BUTTON_POSITIVE);
        assertEquals(STORE + MainActivity.packageName, shadowOf(activity).getNextStartedActivity().getDataString());
        // Pressing rate opens the app's store page and stores ratedKey, so the next back press
        // closes the activity without asking.
        assertTrue(PreferenceManager.getDefaultSharedPreferences(activity).getBoolean(MainActivity.ratedKey, false));

        activity.onBackPressed();
        assertTrue(activity.isFinishing());
    }
}
