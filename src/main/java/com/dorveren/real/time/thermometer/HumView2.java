package com.dorveren.real.time.thermometer;

import android.content.Context;
import android.graphics.Canvas;
import android.view.View;

/**
 * Shows the humidity where MainActivity places it, until the touch view takes over.
 */
public class HumView2 extends View {

    public HumView2(Context context) {
        super(context);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        TouchView2.draw(canvas, getContext(), TouchView2.HUMIDITY, MainActivity.humidityX, MainActivity.humidityY);
    }
}
