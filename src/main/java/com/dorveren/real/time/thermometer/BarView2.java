/*
 * Draws only the pressure, through TouchView2's shared drawing code, and reads MainActivity's
 * pressure position afresh on every draw, so a moved position shows at the next redraw.
 */
package com.dorveren.real.time.thermometer;

import android.content.Context;
import android.graphics.Canvas;
import android.view.View;

/**
 * Shows the pressure where MainActivity places it, until the touch view takes over.
 */
public class BarView2 extends View {

    public BarView2(Context context) {
        super(context);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        TouchView2.draw(canvas, getContext(), TouchView2.PRESSURE, MainActivity.pressureX, MainActivity.pressureY);
    }
}
