/*
 * Draws only the temperature, through TouchView2's shared drawing code, and reads MainActivity's
 * temperature position afresh on each draw, so a new position shows at the next redraw.
 */
package com.dorveren.real.time.thermometer;

import android.content.Context;
import android.graphics.Canvas;
import android.view.View;

/**
 * Shows the temperature with its unit where MainActivity places it, until the touch view takes over.
 */
public class TempView2 extends View {

    public TempView2(Context context) {
        super(context);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        TouchView2.draw(canvas, getContext(), TouchView2.TEMPERATURE, MainActivity.tempX, MainActivity.tempY);
    }
}
