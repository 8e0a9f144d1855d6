/*
 * Helpers shared by the Robolectric tests. They start a local replacement for the vendor server
 * and route the app's HTTP through it, launch MainActivity with its static flags cleared, and feed
 * it a location directly. They then pump the main looper until the background results have been
 * applied. The tests call serve before start, so the first request already goes through the proxy.
 */
package com.dorveren.real.time.thermometer;

import static org.robolectric.Shadows.shadowOf;

import android.location.Location;
import android.os.Looper;

import com.sun.net.httpserver.HttpServer;

import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;

import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.function.BooleanSupplier;

import vendor.VendorServer;

/**
 * What the tests and the launcher do as the host: serve the vendor server replacement, start the
 * app, hand it a location fix as the location service would, and wait for its answers.
 */
final class App {

    static HttpServer serve(Path settings) throws IOException {
        // Port 0 lets the system pick a free port, which is read back for the proxy setting.
        HttpServer server = VendorServer.start(0, settings);
        // These JVM-wide properties send every plain HTTP connection to the local server, whatever
        // host the URL names.
        System.setProperty("http.proxyHost", "127.0.0.1");
        System.setProperty("http.proxyPort", String.valueOf(server.getAddress().getPort()));
        return server;
    }

    static HttpServer serve(String settings) throws IOException {
        Path file = Files.createTempFile("vendor", ".properties");
        Files.write(file, settings.getBytes(StandardCharsets.UTF_8));
        return serve(file);
    }

    /**
     * A start as a user makes it, with the process-wide flags as a new process has them.
     */
    static ActivityController<MainActivity> start() {
        // Statics outlive an activity in the same JVM, so without this, flags set by an earlier
        // test or start would carry over into this one.
        GetWeatherInfo.weatherReady = false;
        MainActivity.rateEnabled = false;
        MainActivity.adLoaded = false;
        return Robolectric.buildActivity(MainActivity.class).setup();
    }

    static Location location(double latitude, double longitude) {
        Location location = new Location("fused");
        location.setLatitude(latitude);
        location.setLongitude(longitude);
        return location;
    }

    /**
     * Runs the main thread's work until the condition holds, ten seconds at most.
     */
    static boolean waitFor(BooleanSupplier condition) throws InterruptedException {
        return waitFor(condition, 10000);
    }

    static boolean waitFor(BooleanSupplier condition, long millis) throws InterruptedException {
        long deadline = System.currentTimeMillis() + millis;
        while (!condition.getAsBoolean() && System.currentTimeMillis() < deadline) {
            // Idling runs the main-thread tasks posted so far, such as onPostExecute, and the
            // sleep gives the background request time to finish. With the default ten seconds this
            // polls about 500 times.
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(20);
        }
        // One last idle, so that work posted just before the check or the deadline still runs.
        shadowOf(Looper.getMainLooper()).idle();
        return condition.getAsBoolean();
    }

    /**
     * The weather at a point, and the touch view that comes with it once the ad has finished.
     */
    static void weatherAt(MainActivity activity, double latitude, double longitude) throws InterruptedException {
        activity.onLocationChanged(location(latitude, longitude));
        waitFor(() -> GetWeatherInfo.weatherReady && MainActivity.viewReplaced);
    }
}
