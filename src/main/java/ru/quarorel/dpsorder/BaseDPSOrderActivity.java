package ru.quarorel.dpsorder;

import android.util.Log;

import androidx.appcompat.app.AppCompatActivity;

/**
 * Base of the app's activities. No analytics service exists here: trackPage and trackEvent are a
 * plain stand-in that writes one log line each, tagged with the analytics id.
 */
public class BaseDPSOrderActivity extends AppCompatActivity {

    protected void trackPage(String page) {
        Log.i(BuildConfig.ANALYTICS_ID, "page " + page);
    }

    protected void trackEvent(String category, String event) {
        Log.i(BuildConfig.ANALYTICS_ID, "event " + category + " " + event);
    }
}
