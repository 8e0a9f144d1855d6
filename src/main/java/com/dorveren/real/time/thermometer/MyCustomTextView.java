/*
 * A TextView that adds no behaviour of its own; its constructors take attributes, which lets
 * layouts inflate it by its class name.
 */
package com.dorveren.real.time.thermometer;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.TextView;

public class MyCustomTextView extends TextView {

    public MyCustomTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public MyCustomTextView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }
}
