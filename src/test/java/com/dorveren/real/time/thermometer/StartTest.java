/*
 * Checks a clean install. The first activity built by Robolectric has three children in rel_main,
 * with TempView2 first, and an InfoDialogFragment2 tagged "dialog". A second activity in the same
 * test shares the stored preferences and opens no dialog.
 */
package com.dorveren.real.time.thermometer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.widget.RelativeLayout;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class StartTest {

    @Test
    public void cleanInstallShowsMainScreenAndInfoDialogOnce() {
        MainActivity first = Robolectric.buildActivity(MainActivity.class).setup().get();
        RelativeLayout main = first.findViewById(R.id.rel_main);
        assertEquals(3, main.getChildCount());
        assertTrue(main.getChildAt(0) instanceof TempView2);
        assertTrue(first.getSupportFragmentManager().findFragmentByTag("dialog") instanceof InfoDialogFragment2);

        MainActivity second = Robolectric.buildActivity(MainActivity.class).setup().get();
        assertNull(second.getSupportFragmentManager().findFragmentByTag("dialog"));
    }
}
