/*
 * Holds the drawing code shared by the three reading views and, as a view itself, draws all three
 * readings and moves them by touch. Each reading's text comes from MainActivity and is laid out
 * again on every draw and hit test, so it always reflects the latest setUi. Positions are copied
 * from MainActivity at construction and from then on live in this class's statics, which a drag
 * changes.
 */
package com.dorveren.real.time.thermometer;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Typeface;
import android.text.Layout;
import android.text.SpannableString;
import android.text.StaticLayout;
import android.text.TextPaint;
import android.text.TextUtils;
import android.text.style.RelativeSizeSpan;
import android.view.MotionEvent;
import android.view.View;

/**
 * Draws the three readings and lets the user drag each one. The static positions follow the drag;
 * onPause saves them.
 */
public class TouchView2 extends View {

    /**
     * Also the indexes into the positions array built on ACTION_DOWN, so their order must match
     * it.
     */
    static final int TEMPERATURE = 0, HUMIDITY = 1, PRESSURE = 2;

    static float tempX, tempY, pressureX, pressureY, humidityX, humidityY;

    /**
     * -1 when no reading is held; otherwise one of the three constants.
     */
    private int dragged = -1;
    /**
     * Where inside the reading the finger landed, so the reading keeps that grab point instead of
     * jumping its corner to the finger.
     */
    private float dragX, dragY;

    public TouchView2(Context context) {
        super(context);
        tempX = MainActivity.tempX;
        tempY = MainActivity.tempY;
        pressureX = MainActivity.pressureX;
        pressureY = MainActivity.pressureY;
        humidityX = MainActivity.humidityX;
        humidityY = MainActivity.humidityY;
    }

    /**
     * The text of one reading as setUi built it, the temperature with its unit under it, or null
     * before setUi has run.
     */
    static CharSequence text(int reading) {
        if (reading == HUMIDITY)
            return MainActivity.humidityText;
        if (reading == PRESSURE)
            return MainActivity.pressureText;
        if (MainActivity.tempText == null)
            return null;
        SpannableString unit = new SpannableString(MainActivity.tempUnitLabel);
        // The unit line is drawn at 0.3 of the reading's text size.
        unit.setSpan(new RelativeSizeSpan(0.3f), 0, unit.length(), 0);
        return TextUtils.concat(MainActivity.tempText, "\n", unit);
    }

    /**
     * Lays out one reading in the face that MainActivity.fontIndex chooses, or null without text.
     */
    static StaticLayout layout(Context context, int reading) {
        CharSequence text = text(reading);
        if (text == null)
            return null;
        TextPaint paint = new TextPaint(Paint.ANTI_ALIAS_FLAG);
        paint.setColor(Color.WHITE);
        paint.setTextSize(context.getResources().getDimension(R.dimen.reading_text));
        // Only a fontIndex of 1 selects the thin face; any other value gives regular sans-serif.
        paint.setTypeface(Typeface.create(MainActivity.fontIndex == 1 ? "sans-serif-thin" : "sans-serif",
                Typeface.NORMAL));
        // Rounding the measured width up keeps the layout from wrapping the text onto an extra
        // line.
        int width = (int) Math.ceil(Layout.getDesiredWidth(text, paint));
        return new StaticLayout(text, paint, width, Layout.Alignment.ALIGN_NORMAL, 1, 0, false);
    }

    static void draw(Canvas canvas, Context context, int reading, float x, float y) {
        StaticLayout layout = layout(context, reading);
        if (layout == null)
            return;
        canvas.save();
        canvas.translate(x, y);
        layout.draw(canvas);
        canvas.restore();
    }

    /**
     * setUi redraws through this view, so the readings shown before it takes over are redrawn too.
     */
    @Override
    public void invalidate() {
        super.invalidate();
        MainActivity.tempView.invalidate();
        MainActivity.humView.invalidate();
        MainActivity.barView.invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        draw(canvas, getContext(), TEMPERATURE, tempX, tempY);
        draw(canvas, getContext(), HUMIDITY, humidityX, humidityY);
        draw(canvas, getContext(), PRESSURE, pressureX, pressureY);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        float x = event.getX();
        float y = event.getY();
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                float[][] positions = {{tempX, tempY}, {humidityX, humidityY}, {pressureX, pressureY}};
                dragged = -1;
                // Every reading is tested and the last hit wins, so where readings overlap,
                // pressure beats humidity and humidity beats temperature. This is the same order
                // in which onDraw stacks them.
                for (int i = TEMPERATURE; i <= PRESSURE; i++) {
                    StaticLayout layout = layout(getContext(), i);
                    float left = positions[i][0], top = positions[i][1];
                    if (layout != null && x >= left && x <= left + layout.getWidth()
                            && y >= top && y <= top + layout.getHeight()) {
                        dragged = i;
                        dragX = x - left;
                        dragY = y - top;
                    }
                }
                // Returning false when nothing was hit leaves the gesture unclaimed, so this view
                // then receives none of its later events.
                return dragged != -1;
            case MotionEvent.ACTION_MOVE:
                if (dragged == TEMPERATURE) {
                    // Example: a reading at (100, 200) grabbed at (105, 205) gives an offset of
                    // (5, 5), and moving the finger to (145, 275) puts the reading at (140, 270).
                    tempX = x - dragX;
                    tempY = y - dragY;
                } else if (dragged == HUMIDITY) {
                    humidityX = x - dragX;
                    humidityY = y - dragY;
                } else if (dragged == PRESSURE) {
                    pressureX = x - dragX;
                    pressureY = y - dragY;
                }
                invalidate();
                return true;
            default:
                // Up, cancel and every other action end the drag, so further moves leave the
                // readings where they are.
                dragged = -1;
                return true;
        }
    }
}
