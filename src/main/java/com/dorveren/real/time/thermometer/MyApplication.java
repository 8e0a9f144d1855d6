/*
 * Keeps one analytics tracker for the whole process, created lazily from the package name.
 */
package com.dorveren.real.time.thermometer;

import android.app.Application;

import com.google.android.gms.analytics.GoogleAnalytics;
import com.google.android.gms.analytics.Tracker;

public class MyApplication extends Application {

    private Tracker mTracker;

    /**
     * The tracker is created on the first call and shared after that.
     */
    synchronized public Tracker getDefaultTracker() {
        // The method is synchronized, so two threads calling at once cannot create two trackers.
        if (mTracker == null)
            mTracker = GoogleAnalytics.getInstance(this).newTracker(getPackageName());
        return mTracker;
    }
}
