/*
 * Reads the ambient temperature, humidity and pressure sensors and turns each reading into styled
 * text in static Spannable fields through setUi, which also picks a background drawable by
 * temperature band and redraws touchView. MySensorListener feeds every sensor event into setUi, so
 * onCreate must first set the static activity, formats, layouts and views that setUi uses. On
 * start a Google API client connects, and onConnected and onLocationChanged start GetWeatherInfo
 * for the device position and save the coordinates in preferences. Unit and animation choices live
 * in IrtDB record 0 and view positions in IrtDB placement row 0. onCreate loads both, the settings
 * listeners write the units and animation flag, and onPause writes the positions back from
 * TouchView2.
 */
package com.dorveren.real.time.thermometer;

import android.app.Activity;
import android.app.Dialog;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.hardware.Sensor;
import android.hardware.SensorEvent;
import android.hardware.SensorEventListener;
import android.hardware.SensorManager;
import android.location.Location;
import android.location.LocationManager;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.preference.PreferenceManager;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.support.v4.content.FileProvider;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.SwitchCompat;
import android.telephony.TelephonyManager;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.style.AbsoluteSizeSpan;
import android.text.style.SuperscriptSpan;
import android.util.DisplayMetrics;
import android.view.Menu;
import android.view.View;
import android.view.ViewTreeObserver;
import android.view.Window;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.JsonObjectRequest;
import com.android.volley.toolbox.Volley;
import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.analytics.HitBuilders;
import com.google.android.gms.analytics.Tracker;
import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.location.LocationListener;
import com.google.android.gms.location.LocationRequest;
import com.google.android.gms.location.LocationServices;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.math.BigDecimal;
import java.math.MathContext;
import java.text.NumberFormat;
import java.util.Calendar;
import java.util.Locale;

import org.json.JSONObject;

/**
 * Serves as its own connection and location callback for the Google API client. Sensor events go
 * to a separate inner listener.
 */
public class MainActivity extends AppCompatActivity implements GoogleApiClient.ConnectionCallbacks,
                                                               GoogleApiClient.OnConnectionFailedListener,
                                                               LocationListener {

    /**
     * Held statically so the static methods replaceView, setAnims and setUi can reach the views
     * without an activity instance.
     */
    static TempView2 tempView;
    static HumView2 humView;
    static BarView2 barView;
    static TouchView2 touchView;
    static AnimatedView2 firstAnimView;
    static AnimatedView2 secondAnimView;
    static AnimatedView2 thirdAnimView;
    static AnimatedView2 fourthAnimView;
    /**
     * When true, onBackPressed falls through to the default behavior instead of offering the rate
     * dialog.
     */
    static boolean adDisplayed;
    /**
     * Must be true, together with infoShown, before onBackPressed can show the rate dialog.
     */
    static boolean rateEnabled;
    static String packageName = "com.dorveren.real.time.thermometer";
    /**
     * Height of the screen in dp from the configuration. It picks the ad container's minimum
     * height: up to 400 small, up to 720 normal, above that large.
     */
    static int screenHeightDp;

    /**
     * Rebuilt by setUi on every sensor event and unit change, then drawn through
     * touchView.invalidate.
     */
    static Spannable tempText;
    static Spannable humidityText;
    static Spannable pressureText;

    static String tempUnitLabel;

    /**
     * Set up in onCreate: whole numbers in the default locale for temperature, US percent with no
     * decimals, and one fixed decimal for pressure.
     */
    static NumberFormat percentFormat;
    static NumberFormat tempFormat;
    static NumberFormat pressureFormat;


    /**
     * Static, so it can outlive an activity instance. onCreate closes any earlier helper before
     * opening its own.
     */
    static IrtDB dbHelper;


    /**
     * Pixel sizes from dimension resources, used only to derive the default positions of the three
     * readings.
     */
    static int tempLayoutHeight;
    static int humLayoutHeight;
    static int barLayoutHeight;

    /**
     * Checked by the ad callbacks and the 5 second timer before they call replaceView. It is set
     * when the delayed runnable actually runs.
     */
    static boolean viewReplaced;

    static String lastStatus;

    /**
     * When one of these equals "error", setUi shows "-/-" with the unit instead of the number.
     */
    static String tempError;
    static String pressureError;
    static String humidityError;

    static int serverCode;

    /**
     * Start at the computed defaults and are then overwritten by IrtDB placement row 0 when that
     * row exists.
     */
    static float pressureX, pressureY, humidityX, humidityY;

    static MyCustomTextView appNameView;

    static int fontIndex;

    /**
     * Static so the settings switch and the background chooser both show the same dialog instance.
     */
    static Dialog colorDialog;

    ImageView shareButton;
    ImageView settingsButton;

    static int screenHeight;
    static int screenWidth;

    Context context;


    /**
     * Each sensor is null when the device has no such sensor. onResume registers only the non-null
     * ones.
     */
    private SensorManager mSensorManager;
    public static Sensor mTemperatureSensor;
    public static Sensor mHumiditySensor;
    public static Sensor mPressureSensor;

    /**
     * Latest readings in Celsius, percent and hPa. They stay 0 until their first sensor event, so
     * setUi shows 0 for any quantity not yet reported.
     */
    public static float mTemperature;
    public static float mHumidity;
    public static float mPressure;


    /**
     * Computed from screen size in onCreate. They are used only when placement row 0 does not
     * exist yet.
     */
    static float defaultTempX;
    static float defaultTempY;
    static float defaultHumX;
    static float defaultHumY;
    static float defaultPressX;
    static float defaultPressY;

    static float tempX, tempY;

    /**
     * Filled in from the first global layout pass of the ad view.
     */
    int adHeight;

    /**
     * Set on both ad success and ad failure, so it only means an ad result has arrived.
     */
    static boolean adLoaded;

    static int tempUnitType; // 0 - Celsius, 1 - Fahrenheit, 2 - Kelvin

    /**
     * Index 1 is PSI and 2 is mmHg, matching the branches in setUi and the order of the pressure
     * radio buttons.
     */
    static int pressureUnitType; // 0 - Millibar

    /**
     * 1 shows the animated views and any other value removes them. Stored in the "anims" column of
     * IrtDB record 0.
     */
    static int animsEnabled;

    MySensorListener sensorListener;

    public static Tracker mTracker;

    static LinearLayout adContainer;
    static LinearLayout adContainer2;

    static Resources resources;

    /**
     * Preference keys for the last coordinates sent to GetWeatherInfo, stored as decimal strings.
     */
    public String mLocKeyLat = "lockeylat";
    public String mLocKeyLng = "lockeylng";

    String lastFragmentKey = "lastfragment";

    GoogleApiClient apiClient;
    Location currentLocation;

    /**
     * High accuracy with a 100 ms interval, but onLocationChanged stops updates after the first
     * result, so each connection uses one location.
     */
    LocationRequest locationRequest;
    /**
     * The fused provider's last known location, read in onConnected. onLocationChanged compares
     * new positions against it.
     */
    Location lastLocation;

    /**
     * Set to true in onCreate. It gates the provider checks in onConnected.
     */
    boolean locationEnabled;
    static boolean locationReceived;

    static double latitude;
    static double longitude;

    static LocationManager locationManager;


    /**
     * Lets the static setUi reach resources. It must be assigned before the first sensor event.
     */
    static Activity activity;

    View settingsView;

    Calendar now;
    /**
     * Taken once in onCreate, so the moon check in MySensorListener uses the hour the activity was
     * created.
     */
    int currentHour;


    CheckBox animCheckBox;

    static SwitchCompat backgroundSwitch;

    /**
     * When true, setUi leaves the background alone and the chosen color drawable stays.
     */
    static boolean useBackgroundColor;
    static LinearLayout globalLayout;
    static RelativeLayout mainLayout;
    static SharedPreferences prefs;
    /**
     * Holds a drawable resource id (b0 to b11), not a color value. It is persisted under
     * bgColorKey.
     */
    static int selectedColor;
    static int backgroundRes;

    static String bgEnabledKey = "mCl";
    static String bgColorKey = "mCsl";
    static String ratedKey = "ratedkey";
    static String fontKey = "fontkey";


    /**
     * Both are read from preferences in onCreate. infoShown is read before the first-run flag is
     * written, so it stays false for the whole first session.
     */
    boolean infoShown, rated;

    /**
     * Handles one location result and stops updates. Weather is fetched and the coordinates saved
     * when there was no last known location, or when the new position is at least 2000 m from it.
     * Example: a move of 1500 m triggers no fetch and leaves the saved coordinates unchanged.
     */
    @Override
    public void onLocationChanged(Location location) {
        currentLocation = location;
        locationReceived = true;
        // Stops updates right away, so only this first result of the connection is handled.
        // onResume or onConnected request again later.
        stopLocationUpdates();

        SharedPreferences.Editor editor = prefs.edit();

        if (lastLocation == null) {
            new GetWeatherInfo(MainActivity.this, currentLocation.getLatitude(), currentLocation.getLongitude()).execute();
            // Coordinates are stored as strings by concatenation. onConnected parses them back
            // with Double.valueOf.
            editor.putString(mLocKeyLat, "" + currentLocation.getLatitude());
            editor.putString(mLocKeyLng, "" + currentLocation.getLongitude());
            editor.commit();
        } else {
            // distanceTo returns meters, so 2000 means two kilometers.
            if (currentLocation.distanceTo(lastLocation) >= 2000) {
                new GetWeatherInfo(MainActivity.this, currentLocation.getLatitude(), currentLocation.getLongitude()).execute();
                editor.putString(mLocKeyLat, "" + currentLocation.getLatitude());
                editor.putString(mLocKeyLng, "" + currentLocation.getLongitude());
                editor.commit();

            }


        }
    }

    /**
     * Posts the swap on a Handler bound to the calling thread's looper, so it must be called from
     * a thread with a looper, such as the main thread. After the delay it clears the layout,
     * including the three views added in onCreate, re-adds the animated views and then adds
     * touchView last, so touchView sits on top.
     */
    public static void replaceView (long millis) {
       new Handler().postDelayed(new Runnable() {
           @Override
           public void run() {

               // Clearing first detaches the animated views, so setAnims sees them as not shown
               // and adds them again.
               mainLayout.removeAllViews();


               setAnims();
               mainLayout.addView(touchView);

               viewReplaced = true;
           }
       }, millis);
    }


    /**
     * Only the first three animated views are added or removed here. isShown guards against adding
     * a view that already has a parent, which Android rejects with an exception, and against
     * removing one that is not attached.
     */
    public static void setAnims () {
        if (animsEnabled == 1) {
            if (!firstAnimView.isShown())
                mainLayout.addView(firstAnimView);

            if (!secondAnimView.isShown())
                mainLayout.addView(secondAnimView);

            if (!thirdAnimView.isShown())
                mainLayout.addView(thirdAnimView);

        }
        else
        {
            if (firstAnimView.isShown())
                mainLayout.removeView(firstAnimView);

            if (secondAnimView.isShown())
                mainLayout.removeView(secondAnimView);

            if (thirdAnimView.isShown())
                mainLayout.removeView(thirdAnimView);

        }
    }

    /**
     * Expects temperature in Celsius, pressure in hPa and humidity in percent, and converts them
     * for display according to tempUnitType and pressureUnitType. The sensor and settings callers
     * pass null for the three string arguments.
     */
    public static void setUi (float temperature, float pressure, float humidity, String pressureStatus,
                              String pressureLabel, String timeStr) {

        // Example: 25 °C gives 25 × 1.8 + 32 = 77 °F.
        double temperatureF;
        temperatureF = (temperature * 1.8) + 32;

        // Example: 25 °C gives 298.15 K, which tempFormat rounds to "298".
        double temperatureK;
        temperatureK = (temperature + 273.15);


        // Capitalizes the first letter of each whitespace-separated word into sb. Callers that
        // pass null skip the block.
        if (timeStr != null) {
            StringBuilder sb = new StringBuilder(timeStr.length());

            if (timeStr.length() > 1) {
                String[] parts = timeStr.split("\\s");

                int i = 0;
                for (String part : parts) {
                    if (i > 0) sb.append(" ");
                    sb.append(Character.toUpperCase(part.charAt(0))).append(part.substring(1));

                    i++;
                }
            }

        }

        Resources res = activity.getResources();

        if (tempUnitType == 0) {

            // tempFormat allows no decimals, so 21.6 becomes "22". The last character is the
            // degree sign, which the two spans enlarge and raise.
            String temp = tempFormat.format(temperature) + res.getString(R.string.degree_sign);

            if (tempError == "error") {

                temp = "-/-" + res.getString(R.string.degree_sign);


            }

            tempText = new SpannableString(temp);
            tempText.setSpan(new AbsoluteSizeSpan(75, true), temp.length()-1, temp.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            tempText.setSpan(new SuperscriptSpan(), temp.length()-1, temp.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);

            tempUnitLabel = resources.getString(R.string.celsius);
        }
        else if (tempUnitType == 1) {

            String temp = tempFormat.format(temperatureF) + res.getString(R.string.degree_sign);

            if (tempError == "error") {

                temp = "-/-" + res.getString(R.string.degree_sign);

            }

            tempText = new SpannableString(temp);
            tempText.setSpan(new AbsoluteSizeSpan(75, true), temp.length()-1, temp.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            tempText.setSpan(new SuperscriptSpan(), temp.length()-1, temp.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);

            tempUnitLabel = resources.getString(R.string.fahrenheit);

        }
        else if (tempUnitType == 2) {

            // Kelvin has no degree sign in the normal case, so a single 70 dp span covers the
            // whole string.
            String temp = tempFormat.format(temperatureK);

            if (tempError == "error") {

                temp = "-/-" + res.getString(R.string.degree_sign);

            }

            tempText = new SpannableString(temp);
            tempText.setSpan(new AbsoluteSizeSpan(70, true), 0, temp.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);


            tempUnitLabel = resources.getString(R.string.kelvin);

        }



        if (pressureUnitType == 0) {  // mbar
            // Wrapping the float in BigDecimal keeps its exact binary value. The local format
            // rounds to whole hPa with locale grouping, so 1013.25 gives "1,013" in a US locale.
            // Only the last three characters get the 20 dp span.
            BigDecimal bd = new BigDecimal(pressure);

            NumberFormat nf = NumberFormat.getInstance();
            nf.setMinimumFractionDigits(0);
            nf.setMaximumFractionDigits(0);
            String press = nf.format(bd) + res.getString(R.string.hpa);

            if (pressureError == "error") {

                press = "-/-" + res.getString(R.string.hpa);

            }

            pressureText = new SpannableString(press);
            pressureText.setSpan(new AbsoluteSizeSpan(60, true), 0, press.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            pressureText.setSpan(new AbsoluteSizeSpan(20, true),press.length()-3, press.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        }
        else if (pressureUnitType == 1)   // PSI
        {

            BigDecimal bd = new BigDecimal(pressure);

            // Converts hPa to psi with an exact product. Example: 1013.25 hPa × 0.0145037738 ≈
            // 14.696, which pressureFormat shows as "14.7".
            bd = bd.multiply(new BigDecimal(0.014503773773022), MathContext.UNLIMITED);


            String press = pressureFormat.format(bd) + res.getString(R.string.psi);

            if (pressureError == "error") {

                press = "-/-" + res.getString(R.string.psi);


            }

            pressureText = new SpannableString(press);
            // Unlike the other two units, psi gets no full-length 60 dp span. Only its last three
            // characters are sized.
            pressureText.setSpan(new AbsoluteSizeSpan(20, true),press.length()-3, press.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);

        }
        else if (pressureUnitType == 2)  // mmHg
        {
            BigDecimal bd = new BigDecimal(pressure);
            // Converts hPa to mmHg. Example: 1013.25 × 0.7500616 ≈ 760.0, giving "760.0 " followed
            // by the unit string.
            bd = bd.multiply(new BigDecimal(0.75006157818041), MathContext.UNLIMITED);

            String press = pressureFormat.format(bd) + " " + res.getString(R.string.mmhg);

            if (pressureError == "error") {

                press = "-/-" + " " + res.getString(R.string.mmhg);


            }

            pressureText = new SpannableString(press);
            pressureText.setSpan(new AbsoluteSizeSpan(60, true), 0, press.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            // The unit part runs from the first space to the end. It gets 10 dp when the default
            // locale's language displays as Russian and 15 dp otherwise.
            if (Locale.getDefault().getDisplayLanguage().equalsIgnoreCase("русский"))
            pressureText.setSpan(new AbsoluteSizeSpan(10, true),press.indexOf(" "), press.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            else
            pressureText.setSpan(new AbsoluteSizeSpan(15, true),press.indexOf(" "), press.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);


        }


        // Humidity is divided by 100 for the percent format. Example: 45.3 gives 0.453 and then
        // "45%".
        String hum = percentFormat.format(humidity/100);

        if (humidityError == "error") {

            hum = "-/-";


        }

        humidityText = new SpannableString(hum);

        // An index of 3 means three digits, as in "100%", so the last digit and the sign are sized
        // together. Any other position sizes only the sign. The "-/-" text has no sign and gets no
        // span.
        if (hum.indexOf("%") == 3)
            humidityText.setSpan(new AbsoluteSizeSpan(20, true),hum.indexOf("%")-1, hum.indexOf("%") + 1, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        else if (hum.indexOf("%") != -1)
            humidityText.setSpan(new AbsoluteSizeSpan(20, true),hum.indexOf("%"), hum.indexOf("%") + 1, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);

        // Without a custom color, the background follows the Celsius reading whatever the display
        // unit: 40 and up b6, 30 to 40 b5, 20 to 30 b4, 10 to 20 b3, 0 to 10 b2, -10 to 0 b1,
        // below -10 b0. Example: 25 selects b4. The unbraced if covers the whole else-if chain.
        if (!useBackgroundColor)
        if (temperature >= 40) {

                globalLayout.setBackgroundResource(R.drawable.b6);

                backgroundRes = R.drawable.b6;

        }
        else if (temperature >= 30   && temperature < 40) {


                globalLayout.setBackgroundResource(R.drawable.b5);

                backgroundRes = R.drawable.b5;


        }
        else if (temperature >= 20   && temperature < 30) {


                globalLayout.setBackgroundResource(R.drawable.b4);

                backgroundRes = R.drawable.b4;


        }
        else if (temperature >= 10   && temperature < 20) {


                globalLayout.setBackgroundResource(R.drawable.b3);

                backgroundRes = R.drawable.b3;


        }
        else if (temperature >= 0   && temperature < 10) {


                globalLayout.setBackgroundResource(R.drawable.b2);

                backgroundRes = R.drawable.b2;


        }
        else if (temperature >= -10   && temperature < 0) {


                globalLayout.setBackgroundResource(R.drawable.b1);

                backgroundRes = R.drawable.b1;


        }
        else if (temperature >= -20   && temperature < -10) {


                globalLayout.setBackgroundResource(R.drawable.b0);

                backgroundRes = R.drawable.b0;


        }
        else if (temperature < -20) {


                globalLayout.setBackgroundResource(R.drawable.b0);

                backgroundRes = R.drawable.b0;


        }

        // Redraws touchView so it picks up the new static texts.
        touchView.invalidate();

    }

    /**
     * The fused location API needs a connected client, so removal is skipped while disconnected.
     */
    protected void stopLocationUpdates() {

        if (apiClient.isConnected()) {
            LocationServices.FusedLocationApi.removeLocationUpdates(apiClient, this);
        }
    }

    /**
     * Offers the rate dialog only when this activity is the task root, no fragment is on the back
     * stack, rateEnabled and infoShown are both true, and neither adDisplayed nor rated is set.
     * Every other case takes the default back behavior.
     */
    @Override
    public void onBackPressed() {
        if (isTaskRoot()) {


            // Settings and About fragments are added to the back stack, so Back pops them before
            // any rate prompt.
            if (getSupportFragmentManager().getBackStackEntryCount() <= 0) {


                    if (rateEnabled && infoShown) {
                        if (!adDisplayed && !rated) {

                            RateDialogFragment dialogFragment = new RateDialogFragment();
                            dialogFragment.show(getSupportFragmentManager(), "rateDialog");
                        } else
                            super.onBackPressed();
                    } else
                        super.onBackPressed();
                }
                else
                {
                    super.onBackPressed();
                }

        } else {

            super.onBackPressed();

        }
    }

    /**
     * Requests updates first, then uses the last known location for an immediate weather fetch. If
     * there is none and both the GPS and network providers are off, it falls back to the saved
     * coordinates. If those were never saved, it shows a dialog instead. With a provider on and no
     * last location, it waits for onLocationChanged.
     */
    @Override
    public void onConnected(Bundle bundle) {

        startLocationUpdates();

        lastLocation = LocationServices.FusedLocationApi.getLastLocation(apiClient);

        if (locationEnabled) {
            locationManager = (LocationManager) getSystemService(Context.LOCATION_SERVICE);
            boolean network_enabled;
            boolean gps_enabled;

            gps_enabled = locationManager.isProviderEnabled(LocationManager.GPS_PROVIDER);

            network_enabled = locationManager.isProviderEnabled(LocationManager.NETWORK_PROVIDER);

            if (lastLocation != null) {

                latitude = lastLocation.getLatitude();
                longitude = lastLocation.getLongitude();

                new GetWeatherInfo(MainActivity.this, latitude, longitude).execute();
            } else if (!gps_enabled && !network_enabled) {
                // "lat" and "lng" are defaults that mark coordinates never saved, since a saved
                // value is always a number string.
                String latStr = prefs.getString(mLocKeyLat, "lat");
                String lngStr = prefs.getString(mLocKeyLng, "lng");

                if (!latStr.equalsIgnoreCase("lat") && !lngStr.equalsIgnoreCase("lng")) {
                    new GetWeatherInfo(MainActivity.this, Double.valueOf(latStr), Double.valueOf(lngStr)).execute();
                } else {
                    NotAvailableGPSAlertDialog dialog = new NotAvailableGPSAlertDialog();
                    dialog.show(getSupportFragmentManager(), "noneProviderDialog");
                }
            }
        }

    }

    /**
     * Nothing is done, so a failed connection never reaches onConnected and no location-based
     * weather is fetched.
     */
    @Override
    public void onConnectionFailed(ConnectionResult connectionResult) {

    }

    @Override
    public void onConnectionSuspended(int i) {

    }

    /**
     * Wires the whole screen. It sets the static state that setUi needs, loads units and positions
     * from IrtDB, builds the settings and color dialogs, and starts the ad and network requests.
     * Sensors and location start later in onResume and onStart.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);
        // Static fields survive recreate, so the flag is reset for the new layout.
        viewReplaced = false;
        sensorListener = new MySensorListener();

        appNameView = findViewById(R.id.t_app_name);

        Configuration config = getResources().getConfiguration();
        screenHeightDp = config.screenHeightDp;

        adContainer = findViewById(R.id.lin_ad_cont);
        adContainer2 = findViewById(R.id.lin_ad_cont2);

        // Example: a 640 dp tall screen falls in the 400 to 720 band and gets the normal ad
        // height.
        if (screenHeightDp <= 400)
            adContainer.setMinimumHeight(getResources().getDimensionPixelSize(R.dimen.adview_height_small));
        else if (screenHeightDp > 400 && screenHeightDp <= 720)
            adContainer.setMinimumHeight(getResources().getDimensionPixelSize(R.dimen.adview_height_normal));
        else if (screenHeightDp > 720)
            adContainer.setMinimumHeight(getResources().getDimensionPixelSize(R.dimen.adview_height_large));
        else
            adContainer.setMinimumHeight(getResources().getDimensionPixelSize(R.dimen.adview_height_normal));


        apiClient = new GoogleApiClient.Builder(this)
                .addConnectionCallbacks(this)
                .addOnConnectionFailedListener(this)
                .addApi(LocationServices.API)
                .build();

        locationRequest = new LocationRequest();
        locationRequest.setInterval(100);
        locationRequest.setFastestInterval(0);
        locationRequest.setPriority(LocationRequest.PRIORITY_HIGH_ACCURACY);

        prefs = PreferenceManager.getDefaultSharedPreferences(this);
        // On first launch the info dialog is shown once and the flag saved right away, while the
        // in-memory infoShown stays false.
        infoShown = prefs.getBoolean("inf", false);

        if (!infoShown) {
            InfoDialogFragment2 dialogFragment = new InfoDialogFragment2();
            dialogFragment.show(getSupportFragmentManager(), "dialog");
            SharedPreferences.Editor editor = prefs.edit();
            editor.putBoolean("inf", true);
            editor.commit();
        }

        fontIndex = prefs.getInt(fontKey, 0);


        String lang = Locale.getDefault().getISO3Language();

        serverCode = 222;

        // Fetches a JSON object and passes it, with the fragment manager, to
        // ParseJsonObjectCheckPack.
        requestVolleyJSONObject("http://www.vendor.example/chk/rtt/a.php?a0=zxsa", getSupportFragmentManager());


        rated = prefs.getBoolean(ratedKey, false);

        // Asks for rate data only when the user has not rated, appending the three-letter language
        // code of the default locale.
        if (!rated) {
            requestVolleyJSONRateApp("http://www.vendor.example/rate/rtt/a.php?a0=zxsa&lng=" + lang);
        }


        MyApplication application = (MyApplication) getApplication();
        mTracker = application.getDefaultTracker();

        mTracker.setScreenName("Main Screen");
        mTracker.send(new HitBuilders.ScreenViewBuilder().build());



        // Must be set before any sensor event, because setUi reads resources through it. Sensors
        // are registered only in onResume, after this.
        activity = this;

        context = this;

        resources = getResources();

        mSensorManager =  (SensorManager) getSystemService(SENSOR_SERVICE);
        mTemperatureSensor = mSensorManager.getDefaultSensor(Sensor.TYPE_AMBIENT_TEMPERATURE);
        mHumiditySensor = mSensorManager.getDefaultSensor(Sensor.TYPE_RELATIVE_HUMIDITY);
        mPressureSensor = mSensorManager.getDefaultSensor(Sensor.TYPE_PRESSURE);

        final AdView adView = findViewById(R.id.adView);
        AdRequest adRequest =new AdRequest.Builder()
                .addTestDevice("8E0A835016953B1CC44E33FA19D362DC")
                .addTestDevice("A1B45535BD95355B481F6D5E35DE91E4")
                .addTestDevice("733D09096BF1E82277FE03D82F1C8361")
                .addTestDevice("D0D5517E8DABBCD975A43D6839F2A3D4")
                .addTestDevice("62D4621312E4F1225852FF54B4EEECA9")
                .build();

        adView.loadAd(adRequest);


        // Success and failure are handled the same way: the view is swapped once weather is ready,
        // and adLoaded is marked either way.
        adView.setAdListener(new AdListener() {
        @Override
        public void onAdLoaded() {

            if (GetWeatherInfo.weatherReady)
                if (!viewReplaced)
                    replaceView(0);

            adLoaded = true;

        }

        @Override
        public void onAdFailedToLoad(int errorCode) {

            if (GetWeatherInfo.weatherReady)
                if (!viewReplaced)
                    replaceView(0);


            adLoaded = true;

        }

        @Override
        public void onAdImpression() {
        }
        });

        // Fallback after 5 seconds for a slow ad. If weather is not ready by then, no swap is
        // triggered from this class.
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                if (GetWeatherInfo.weatherReady)
                     if (!viewReplaced)
                   replaceView(0);
            }
        }, 5000);

        ViewTreeObserver vtObserver = adView.getViewTreeObserver();

        // Reads the ad height after the first layout and then removes itself. API 16 renamed the
        // removal method, hence the version split.
        vtObserver.addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @SuppressWarnings("deprecation")
            @Override
            public void onGlobalLayout() {
                if (Build.VERSION.SDK_INT < Build.VERSION_CODES.JELLY_BEAN) {
                    adView.getViewTreeObserver()
                            .removeGlobalOnLayoutListener(this);
                    adHeight = adView.getHeight();
                }

                else {
                    adView.getViewTreeObserver()
                            .removeOnGlobalLayoutListener(this);
                    adHeight = adView.getHeight();
                }
            }
        });


        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {

            if (adHeight > 10 && adHeight > adContainer.getMinimumHeight())
            adContainer.setMinimumHeight(adHeight);
        }


        // Closes a helper left by an earlier instance before opening a new one.
        if (dbHelper != null)
            dbHelper.close();
        dbHelper = new IrtDB(this);
        dbHelper.open();

        DisplayMetrics metrics = getResources().getDisplayMetrics();

        screenHeight = metrics.heightPixels;
        screenWidth = metrics.widthPixels;



        tempLayoutHeight = getResources().getDimensionPixelSize(R.dimen.lin_temp);
        humLayoutHeight = getResources().getDimensionPixelSize(R.dimen.lin_hum);
        barLayoutHeight = getResources().getDimensionPixelSize(R.dimen.lin_bar);

        int sunLinHeight = getResources().getDimensionPixelSize(R.dimen.lin_sun);

        // Integer arithmetic. Example: width 1080, height 1920, temperature block 400 gives X =
        // 340 and Y = 1520 / 7 = 217.
        defaultTempX = ((screenWidth - tempLayoutHeight)/2);
        defaultTempY = (screenHeight - tempLayoutHeight)/7;

        defaultPressX = -(barLayoutHeight/9);
        // Example, continuing: 217 + 400 − 400 / 2.5 = 457. The X value is a negative ninth of the
        // pressure block height.
        defaultPressY = (float) (defaultTempY + tempLayoutHeight - tempLayoutHeight/2.5);

        defaultHumX = screenWidth/2;
        // Example: with height 1920 and humidity block 300, Y = 1920 − 300 − 150 = 1470.
        defaultHumY = screenHeight - humLayoutHeight - humLayoutHeight/2;


        tempX = defaultTempX;
        tempY = defaultTempY;

        pressureX = defaultPressX;
        pressureY = defaultPressY;

        humidityX = defaultHumX;
        humidityY = defaultHumY;


        // Example: width 1080 and sun block 200 give 176 and 704.
        int sunViewSizePx1 = (screenWidth - sunLinHeight)/5;
        int sunViewSizePx2 = ((screenWidth - sunLinHeight)/5)*4;

        dbHelper.close();
        dbHelper = new IrtDB(this);
        dbHelper.open();

        // Row 0 holds saved positions and overrides the defaults. When it is missing, a row of
        // zeros is inserted so the update in onPause has a row to write, while this run keeps the
        // defaults.
        Cursor placement = dbHelper.fetchPlacementWithId(0);


        if (placement.moveToFirst()) {
            tempX = placement.getFloat(placement.getColumnIndexOrThrow("x_pos_t"));
            tempY = placement.getFloat(placement.getColumnIndexOrThrow("y_pos_t"));
            pressureX = placement.getFloat(placement.getColumnIndexOrThrow("x_pos_p"));
            pressureY = placement.getFloat(placement.getColumnIndexOrThrow("y_pos_p"));
            humidityX = placement.getFloat(placement.getColumnIndexOrThrow("x_pos_h"));
            humidityY = placement.getFloat(placement.getColumnIndexOrThrow("y_pos_h"));

        }
        else
        {

            dbHelper.addPlacement(0, String.valueOf(0), String.valueOf(0),String.valueOf(0),
                    String.valueOf(0), String.valueOf(0), String.valueOf(0));
        }
        placement.close();

        globalLayout = findViewById(R.id.global_layout);
        mainLayout = findViewById(R.id.rel_main);
        settingsButton = findViewById(R.id.img_settings);
        shareButton = findViewById(R.id.img_share);



        tempFormat = NumberFormat.getInstance(Locale.getDefault());
        tempFormat.setMaximumFractionDigits(0);
        tempFormat.setMinimumFractionDigits(0);


        percentFormat = NumberFormat.getPercentInstance(Locale.US);
        percentFormat.setMaximumFractionDigits(0);
        percentFormat.setMinimumFractionDigits(0);


        pressureFormat = NumberFormat.getInstance(Locale.getDefault());
        pressureFormat.setMaximumFractionDigits(1);
        pressureFormat.setMinimumFractionDigits(1);

        // Vertical arguments are multiplied before dividing. Example: height 1920 gives 1920,
        // 2880, 3360 and 4800.
        firstAnimView = new AnimatedView2(this, sunViewSizePx1, screenHeight);
        secondAnimView = new AnimatedView2(this, sunViewSizePx2, screenHeight*3/2);
        thirdAnimView = new AnimatedView2(this, sunViewSizePx1, screenHeight*7/4);
        fourthAnimView = new AnimatedView2(this, sunViewSizePx2, screenHeight*10/4);


        tempView = new TempView2(this);
        humView = new HumView2(this);
        barView = new BarView2(this);

        // These three views stay in the layout until replaceView clears it and puts touchView in
        // their place.
        mainLayout.addView(tempView);
        mainLayout.addView(humView);
        mainLayout.addView(barView);

        touchView = new TouchView2(this);


        now = Calendar.getInstance();
        currentHour = now.get(Calendar.HOUR_OF_DAY);



        settingsView = getLayoutInflater().inflate(R.layout.settings_fragment_layout, null);
        final Dialog settingsDialog = new Dialog(this);
        // requestFeature must come before setContentView, because Android rejects feature requests
        // once content is set.
        settingsDialog.getWindow().requestFeature(Window.FEATURE_NO_TITLE);
        settingsDialog.setContentView(settingsView);
        settingsDialog.getWindow().setBackgroundDrawable(
                new ColorDrawable(Color.TRANSPARENT));

        View colorDialogView = getLayoutInflater().inflate(R.layout.color_select_layout, null);

        colorDialog = new Dialog(this);
        colorDialog.getWindow().requestFeature(Window.FEATURE_NO_TITLE);
        colorDialog.setContentView(colorDialogView);
        colorDialog.getWindow().setBackgroundDrawable(
                new ColorDrawable(Color.TRANSPARENT));

        colorDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface dialogInterface) {

            }
        });



        // Adds SettingsFragment over the animation container and puts it on the back stack, so
        // Back removes it.
        settingsButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                FragmentTransaction ft = getSupportFragmentManager().beginTransaction();
                ft.setTransition(FragmentTransaction.TRANSIT_FRAGMENT_OPEN);
                ft.add(R.id.rel_anim_cont, new SettingsFragment(), null);
                ft.addToBackStack(null);
                ft.commit();

            }
        });

        shareButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                // Copies the root view's drawing cache into a new bitmap, so turning the cache off
                // afterwards does not affect the copy.
                View rootView = globalLayout.getRootView();
                rootView.setDrawingCacheEnabled(true);
                Bitmap bitmap = Bitmap.createBitmap(rootView.getDrawingCache());
                rootView.setDrawingCacheEnabled(false);

                try {
                    // Each share overwrites images/image.png in the cache directory. On an
                    // IOException the share is abandoned.
                    File file = new File(MainActivity.this.getCacheDir(), "images");
                    file.mkdirs();
                    FileOutputStream outputStream = new FileOutputStream(file+"/image.png");

                    int quality = 100;


                    // now compress bitmap to outputStream
                    bitmap.compress(Bitmap.CompressFormat.PNG, quality, outputStream);
                    outputStream.close();
                } catch (IOException e) {
                    e.printStackTrace();
                    return;
                }

                File imagePath = new File(MainActivity.this.getCacheDir(), "images");
                File newFile = new File(imagePath, "image.png");
                // The authority string must match the FileProvider declared for the app, or
                // getUriForFile throws.
                Uri contentUri = FileProvider.getUriForFile(MainActivity.this, "com.dorveren.real.time.thermometer.fileprovider", newFile);

                if (contentUri != null) {
                    Intent shareIntent = new Intent();
                    shareIntent.setAction(Intent.ACTION_SEND);
                    shareIntent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION); // temp permission for receiving app to read this file
                    shareIntent.setDataAndType(contentUri, getContentResolver().getType(contentUri));
                    shareIntent.putExtra(Intent.EXTRA_STREAM, contentUri);
                    startActivity(Intent.createChooser(shareIntent, "Choose an app"));
                }



            }
        });

        TelephonyManager tm = (TelephonyManager) getSystemService(Context.TELEPHONY_SERVICE);


        String simCountryIso = tm.getSimCountryIso();

        // Record 0 holds the unit and animation choices. Without it, a SIM country of "us" gives
        // Fahrenheit and PSI, any other country gives Celsius and PSI, and animations are on in
        // both cases. The chosen defaults are then saved as record 0.
        Cursor record = dbHelper.fetchRecordWithId(0);

        if (record.moveToFirst()) {

            tempUnitType = record.getInt(record.getColumnIndexOrThrow("temp_type"));
            pressureUnitType = record.getInt(record.getColumnIndexOrThrow("press_type"));
            animsEnabled = record.getInt(record.getColumnIndexOrThrow("anims"));

        }
        else
        {
            if (simCountryIso.equalsIgnoreCase("us")) {
                tempUnitType = 1;
                pressureUnitType = 1;
                animsEnabled = 1;

                dbHelper.addRecord(0, 1, 1, 1);
            }
            else
            {
                tempUnitType = 0;
                pressureUnitType = 1;
                animsEnabled = 1;

                dbHelper.addRecord(0, 0, 1, 1);
            }


        }
        record.close();

        // The stored unit is used as a child index, so the buttons must be ordered C, F, K. An
        // index out of range returns no child and the call fails.
        RadioGroup radioButtonGroupTemperature = settingsView.findViewById(R.id.radio_temp);

        //initialize dialog view
        radioButtonGroupTemperature.check(radioButtonGroupTemperature.getChildAt(tempUnitType).getId());



        // The listener is attached after the initial check, so restoring the saved choice writes
        // nothing to the database.
        radioButtonGroupTemperature.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener () {

            @Override
            public void onCheckedChanged(RadioGroup radioGroup, int checkedId) {
                // Each choice is saved to record 0, then the display is rebuilt from the latest
                // readings.
                switch ( checkedId ) {
                    case R.id.radio_c:

                        dbHelper.updateTempWithId(0, 0);
                        tempUnitType = 0;

                        setUi(mTemperature, mPressure, mHumidity, null, null, null);

                        break;
                    case R.id.radio_f:

                        dbHelper.updateTempWithId(0, 1);
                        tempUnitType = 1;

                        setUi(mTemperature, mPressure, mHumidity, null, null, null);

                        break;
                    case R.id.radio_k:

                        dbHelper.updateTempWithId(0, 2);
                        tempUnitType = 2;

                        setUi(mTemperature, mPressure, mHumidity, null, null, null);

                        break;

                }

            }
        });

        RadioGroup radioButtonGroupPressure = settingsView.findViewById(R.id.radio_press);

        //initialize dialog view
        radioButtonGroupPressure.check(radioButtonGroupPressure.getChildAt(pressureUnitType).getId());



        radioButtonGroupPressure.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener () {

            @Override
            public void onCheckedChanged(RadioGroup radioGroup, int checkedId) {
                switch ( checkedId ) {
                    case R.id.radio_hpa:

                        dbHelper.updatePressWithId(0, 0);
                        pressureUnitType = 0;

                        setUi(mTemperature, mPressure, mHumidity, null, null, null);

                        break;
                    case R.id.radio_psi:

                        dbHelper.updatePressWithId(0, 1);
                        pressureUnitType = 1;

                        setUi(mTemperature, mPressure, mHumidity, null, null, null);

                        break;
                    case R.id.radio_mmHg:

                        dbHelper.updatePressWithId(0, 2);
                        pressureUnitType = 2;

                        setUi(mTemperature, mPressure, mHumidity, null, null, null);

                        break;

                }

            }
        });


        RadioGroup radioButtonGroupFont = settingsView.findViewById(R.id.radio_font);

        //initialize dialog view
        radioButtonGroupFont.check(radioButtonGroupFont.getChildAt(fontIndex).getId());



        radioButtonGroupFont.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener () {

            @Override
            public void onCheckedChanged(RadioGroup radioGroup, int checkedId) {
                // The font choice is stored in preferences rather than in IrtDB, unlike the unit
                // choices.
                switch ( checkedId ) {
                    case R.id.radio_normal:

                        prefs.edit().putInt(fontKey, 0).commit();

                        fontIndex = 0;

                        setUi(mTemperature, mPressure, mHumidity, null, null, null);


                        break;
                    case R.id.radio_thin:

                        prefs.edit().putInt(fontKey, 1).commit();

                        fontIndex = 1;

                        setUi(mTemperature, mPressure, mHumidity, null, null, null);


                        break;

                }

            }
        });


        TextView chooseBg = settingsView.findViewById(R.id.t_background_choose);

        chooseBg.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                colorDialog.show();

            }
        });

        backgroundSwitch = settingsView.findViewById(R.id.s_background);

        // Turning the switch on opens the color picker and reruns setUi, which now keeps the
        // background. Turning it off only saves the flag, and the next sensor event restores the
        // temperature background.
        backgroundSwitch.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton compoundButton, boolean isChecked) {

                useBackgroundColor = isChecked;

                if (isChecked) {
                    colorDialog.show();
                    settingsDialog.dismiss();
                    setUi(mTemperature, mPressure, mHumidity, null, null, null);
                }
                else
                {

                    SharedPreferences.Editor editor = prefs.edit();
                    editor.putBoolean(bgEnabledKey, false);
                    editor.commit();

                }

            }
        });



        animCheckBox = settingsView.findViewById(R.id.c_background_anims);


        // Set before the listener is attached, so restoring the state does not write to the
        // database.
        if (animsEnabled == 1)
            animCheckBox.setChecked(true);
        else
            animCheckBox.setChecked(false);



        animCheckBox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton compoundButton, boolean isChecked) {

                 // Saves the flag to record 0 and adds or removes the animated views right away.
                 if (isChecked) {
                     dbHelper.updateAnimsWithId(0, 1);

                     animsEnabled = 1;

                     setAnims();
                 }
                 else {

                     dbHelper.updateAnimsWithId(0, 0);

                     animsEnabled = 0;

                     setAnims();
                 }

            }
        });


        RelativeLayout rateApp = settingsView.findViewById(R.id.rel_rate_app);

        // Opens the app's store page. If no app can handle the link, the exception is swallowed
        // and nothing happens.
        rateApp.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                try {
                    startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("http://play.google.com/store/apps/details?id=" + packageName)));
                } catch (ActivityNotFoundException anfe) {

                }


            }

        });


        RelativeLayout resetLayout = settingsView.findViewById(R.id.rel_reset_ind);

        // After the tables are dropped, recreate reruns onCreate, where missing record and
        // placement rows are replaced by defaults.
        resetLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dbHelper.close();
                dbHelper = new IrtDB(MainActivity.this);
                dbHelper.open();


                dbHelper.dropTables();

                MainActivity.this.recreate();

                settingsDialog.dismiss();


            }
        });

        RelativeLayout premiumLayout = settingsView.findViewById(R.id.rel_premium);

        // Same as the rate entry, but for the package name with ".premium" appended.
        premiumLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                try {
                    startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("http://play.google.com/store/apps/details?id="+ packageName+".premium")));
                } catch (ActivityNotFoundException anfe) {

                }


            }
        });

        RelativeLayout aboutLayout = settingsView.findViewById(R.id.rel_about);

        aboutLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // Shows AboutFragment on the back stack the same way the settings button shows
                // SettingsFragment.
                FragmentTransaction ft = getSupportFragmentManager().beginTransaction();
                ft.setTransition(FragmentTransaction.TRANSIT_FRAGMENT_OPEN);
                ft.add(R.id.rel_anim_cont, new AboutFragment(), null);
                ft.addToBackStack(null);
                ft.commit();
                settingsDialog.dismiss();


            }
        });


        locationManager = (LocationManager) getSystemService(LOCATION_SERVICE);
        // Always true here, so onConnected always runs its provider checks.
        locationEnabled = true;

        useBackgroundColor = prefs.getBoolean(bgEnabledKey, false);

        if (useBackgroundColor)
        {
            selectedColor = prefs.getInt(bgColorKey, 0);
            globalLayout.setBackgroundResource(selectedColor);
            // If the switch was unchecked, checking it runs its listener, which shows the color
            // dialog. The next line closes that dialog again during startup.
            backgroundSwitch.setChecked(true);
            colorDialog.dismiss();
        }

    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
       return true;

    }

    /**
     * Stops sensor delivery, saves the positions held by TouchView2 to placement row 0, and stops
     * location updates.
     */
    @Override
    protected void onPause() {
        super.onPause();
        mSensorManager.unregisterListener(sensorListener);



        // Positions are saved as strings and are read back as floats in onCreate.
        dbHelper.updatePlacement(0, String.valueOf(TouchView2.tempX), String.valueOf(TouchView2.tempY),String.valueOf(TouchView2.pressureX),
                String.valueOf(TouchView2.pressureY), String.valueOf(TouchView2.humidityX), String.valueOf(TouchView2.humidityY));

        stopLocationUpdates();


    }

    /**
     * Registers each sensor the device has at normal rate. Location updates restart here only if
     * the client is already connected. Otherwise onConnected starts them after onStart's connect.
     */
    @Override
    protected void onResume() {
        super.onResume();

        if (mTemperatureSensor != null && sensorListener != null)
            mSensorManager.registerListener(sensorListener, mTemperatureSensor,  SensorManager.SENSOR_DELAY_NORMAL);

        if (mHumiditySensor != null && sensorListener != null)
            mSensorManager.registerListener(sensorListener, mHumiditySensor,  SensorManager.SENSOR_DELAY_NORMAL);

        if (mPressureSensor != null && sensorListener != null)
            mSensorManager.registerListener(sensorListener, mPressureSensor,  SensorManager.SENSOR_DELAY_NORMAL);


        if (apiClient != null && apiClient.isConnected()) {
           startLocationUpdates();
        }


        }

    /**
     * Connecting leads to onConnected. onStop disconnects, so each visible period gets a fresh
     * connection.
     */
    @Override
    protected void onStart() {
        super.onStart();

        apiClient.connect();

    }

    @Override
    protected void onStop() {
        super.onStop();

        apiClient.disconnect();

    }

    /**
     * Builds a new queue for each call and stops it after the single response or error, so its
     * threads do not stay running. Errors are dropped, and caching is off so every call goes to
     * the network.
     */
    public void requestVolleyJSONObject (String url, final FragmentManager fm) {

        final RequestQueue queue = Volley.newRequestQueue(MainActivity.this); // this = context

        JsonObjectRequest request = new JsonObjectRequest(Request.Method.GET,
                url, null,
                new Response.Listener<JSONObject>() {

                    @Override
                    public void onResponse(JSONObject response) {

                        queue.stop();
                        new ParseJsonObjectCheckPack(fm, response);
                    }
                }, new Response.ErrorListener() {

            @Override
            public void onErrorResponse(VolleyError error) {
                queue.stop();


            }
        });

        request.setShouldCache(false);
        queue.add(request);
    }

    /**
     * Works like requestVolleyJSONObject, but passes the response to ParseJsonRateApp and needs no
     * fragment manager.
     */
    public void requestVolleyJSONRateApp (String url) {

        final RequestQueue queue = Volley.newRequestQueue(MainActivity.this); // this = context

        JsonObjectRequest request = new JsonObjectRequest(Request.Method.GET,
                url, null,
                new Response.Listener<JSONObject>() {

                    @Override
                    public void onResponse(JSONObject response) {

                        queue.stop();
                        new ParseJsonRateApp(response);
                    }
                }, new Response.ErrorListener() {

            @Override
            public void onErrorResponse(VolleyError error) {
                queue.stop();


            }
        });

        request.setShouldCache(false);
        queue.add(request);
    }

    /**
     * Each event updates the matching reading and rebuilds the whole display with all three latest
     * values. Android reports these sensors in Celsius, percent and hPa.
     */
    public class MySensorListener implements SensorEventListener{

        @Override
        public void onAccuracyChanged(Sensor sensor, int accuracy) {
        }

        @Override
        public void onSensorChanged(SensorEvent event) {
            if(event.sensor.getType() == Sensor.TYPE_RELATIVE_HUMIDITY){
                mHumidity = event.values[0];

                setUi(mTemperature, mPressure, mHumidity, null, null, null);
            }

            if(event.sensor.getType() == Sensor.TYPE_PRESSURE){
                mPressure = event.values[0];

                setUi(mTemperature, mPressure, mHumidity, null, null, null);

                // Runs only on pressure events. The cloud is shown at 18 degrees or below, which
                // includes the initial 0 before any temperature event. Otherwise the moon is shown
                // from 20:00 through 07:59 of the creation hour, and the sky is left unchanged in
                // all other cases.
                if (mTemperature <= 18)
                    AnimatedView2.skyView.setBackgroundResource(R.drawable.cloud);
                else if (currentHour >= 20 || currentHour <= 7)
                    AnimatedView2.skyView.setBackgroundResource(R.drawable.moon);
            }

            if(event.sensor.getType() == Sensor.TYPE_AMBIENT_TEMPERATURE){

                mTemperature = event.values[0];
                setUi(mTemperature, mPressure, mHumidity, null, null, null);
            }
        }
    }

    /**
     * Its public, single-View signature is the form android:onClick needs. Ids color0 to color11
     * map to drawables b0 to b11, and any other id maps to b2.
     */
    public void color_click_handler (View v) {

        int selectedColorDrawable = R.drawable.b0;

        switch (v.getId()) {
            case R.id.color0:

                globalLayout.setBackgroundResource(R.drawable.b0);

                selectedColorDrawable = R.drawable.b0;

                break;
            case R.id.color1:

                globalLayout.setBackgroundResource(R.drawable.b1);

                selectedColorDrawable = R.drawable.b1;

                break;
            case R.id.color2:

                globalLayout.setBackgroundResource(R.drawable.b2);

                selectedColorDrawable = R.drawable.b2;

                break;
            case R.id.color3:

                globalLayout.setBackgroundResource(R.drawable.b3);

                selectedColorDrawable = R.drawable.b3;

                break;
            case R.id.color4:

                globalLayout.setBackgroundResource(R.drawable.b4);

                selectedColorDrawable = R.drawable.b4;

                break;
            case R.id.color5:

                globalLayout.setBackgroundResource(R.drawable.b5);

                selectedColorDrawable = R.drawable.b5;

                break;
            case R.id.color6:
                globalLayout.setBackgroundResource(R.drawable.b6);

                selectedColorDrawable = R.drawable.b6;

                break;
            case R.id.color7:
                globalLayout.setBackgroundResource(R.drawable.b7);

                selectedColorDrawable = R.drawable.b7;

                break;
            case R.id.color8:
                globalLayout.setBackgroundResource(R.drawable.b8);

                selectedColorDrawable = R.drawable.b8;

                break;
            case R.id.color9:
                globalLayout.setBackgroundResource(R.drawable.b9);

                selectedColorDrawable = R.drawable.b9;

                break;
            case R.id.color10:
                globalLayout.setBackgroundResource(R.drawable.b10);

                selectedColorDrawable = R.drawable.b10;

                break;
            case R.id.color11:
                globalLayout.setBackgroundResource(R.drawable.b11);

                selectedColorDrawable = R.drawable.b11;

                break;
            default:

                globalLayout.setBackgroundResource(R.drawable.b2);

                selectedColorDrawable = R.drawable.b2;



                break;
        }

        // Saves both the enabled flag and the drawable id, so onCreate can restore the choice on
        // the next launch.
        SharedPreferences.Editor editor = prefs.edit();
        editor.putBoolean(bgEnabledKey, true);
        selectedColor = selectedColorDrawable;
        editor.putInt(bgColorKey, selectedColor);
        editor.commit();

        // Checking the switch runs its listener, which sets useBackgroundColor and reruns setUi.
        if (!backgroundSwitch.isChecked())
            backgroundSwitch.setChecked(true);



    }

    /**
     * Needs a connected client. The callers are onConnected and the connected-only path in
     * onResume.
     */
    protected void startLocationUpdates() {

        LocationServices.FusedLocationApi.requestLocationUpdates(apiClient, locationRequest, this);
    }

}
