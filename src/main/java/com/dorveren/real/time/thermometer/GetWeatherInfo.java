/*
 * Runs one weather request off the main thread and applies the JSON answer on the main thread to
 * MainActivity's static readings, error fields and screen. A failed request yields an empty
 * object, so every reading is then marked as an error. After showing the result it sets
 * weatherReady. If the ad has already loaded, it swaps in the touch view itself.
 */
package com.dorveren.real.time.thermometer;

import android.app.Activity;
import android.os.AsyncTask;

import org.json.JSONObject;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;

/**
 * Asks the weather at a point and shows it: each value that came back becomes the reading, and a
 * value missing, or a failed request, shows that reading as an error.
 */
public class GetWeatherInfo extends AsyncTask<Void, Void, JSONObject> {

    /**
     * Static and never reset in this class; the test launcher clears it before each start.
     */
    static boolean weatherReady;

    private final double latitude;
    private final double longitude;

    public GetWeatherInfo(Activity activity, double latitude, double longitude) {
        this.latitude = latitude;
        this.longitude = longitude;
    }

    @Override
    protected JSONObject doInBackground(Void... params) {
        try {
            HttpURLConnection connection = (HttpURLConnection) new URL(
                    "http://www.vendor.example/weather/rtt/a.php?lat=" + latitude + "&lng=" + longitude).openConnection();
            try (InputStream in = connection.getInputStream()) {
                ByteArrayOutputStream body = new ByteArrayOutputStream();
                byte[] buffer = new byte[4096];
                for (int n; (n = in.read(buffer)) != -1; )
                    body.write(buffer, 0, n);
                // Decodes the whole body as UTF-8. A body that is not a JSON object throws here,
                // and the catch below turns that into an empty answer.
                return new JSONObject(body.toString("UTF-8"));
            } finally {
                connection.disconnect();
            }
        } catch (Exception e) {
            e.printStackTrace();
            return new JSONObject();
        }
    }

    @Override
    protected void onPostExecute(JSONObject weather) {
        MainActivity.tempError = error(weather, "temp");
        // On error the old value is kept and still passed to setUi below. A key that is present
        // but holds a non-numeric value reads as NaN.
        if (MainActivity.tempError == null)
            MainActivity.mTemperature = (float) weather.optDouble("temp");
        MainActivity.pressureError = error(weather, "pressure");
        if (MainActivity.pressureError == null)
            MainActivity.mPressure = (float) weather.optDouble("pressure");
        MainActivity.humidityError = error(weather, "humidity");
        if (MainActivity.humidityError == null)
            MainActivity.mHumidity = (float) weather.optDouble("humidity");

        MainActivity.setUi(MainActivity.mTemperature, MainActivity.mPressure, MainActivity.mHumidity, null, null, null);
        weatherReady = true;

        // The ad may have finished first; then its listener did not swap in the touch view.
        if (MainActivity.adLoaded && !MainActivity.viewReplaced)
            MainActivity.replaceView(0);
    }

    /**
     * setUi compares the error fields with the literal "error".
     */
    private static String error(JSONObject weather, String key) {
        return weather.has(key) ? null : "error";
    }
}
