/*
 * A single test with no assertions that runs the app once against the vendor settings file,
 * leaving its readings on standard output and its screen on disk; it fails only if a step throws.
 */
package com.dorveren.real.time.thermometer;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;

import com.sun.net.httpserver.HttpServer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

import java.io.FileOutputStream;
import java.nio.file.Paths;

/**
 * The app's start under Robolectric, its host here (see README): the vendor server replacement, the
 * app, one location fix at -Dlat/-Dlng, the readings printed and the screen saved as
 * target/screen.png.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class Start {

    @Test
    public void start() throws Exception {
        HttpServer server = App.serve(Paths.get("stubs/server/vendor/vendor.properties"));
        MainActivity activity = App.start().get();
        // Without -Dlat or -Dlng the fix is 52.52,13.405; a value that is not a number makes
        // parseDouble throw.
        App.weatherAt(activity, Double.parseDouble(System.getProperty("lat", "52.52")),
                Double.parseDouble(System.getProperty("lng", "13.405")));
        System.out.println("Temperature: " + MainActivity.tempText + " " + MainActivity.tempUnitLabel
                + "\nHumidity: " + MainActivity.humidityText + "\nPressure: " + MainActivity.pressureText);

        View screen = activity.getWindow().getDecorView();
        // Native graphics mode makes the drawing real; createBitmap throws if the decor view has
        // zero width or height.
        Bitmap bitmap = Bitmap.createBitmap(screen.getWidth(), screen.getHeight(), Bitmap.Config.ARGB_8888);
        screen.draw(new Canvas(bitmap));
        try (FileOutputStream out = new FileOutputStream("target/screen.png")) {
            // PNG is lossless, so the quality of 100 is ignored; the target folder must exist for
            // the stream to open.
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        server.stop(0);
    }
}
