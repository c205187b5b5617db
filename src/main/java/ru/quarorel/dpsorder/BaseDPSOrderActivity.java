package ru.quarorel.dpsorder;

import android.util.Log;

import androidx.appcompat.app.AppCompatActivity;

/** Base of the app's activities. No analytics service exists here: tracking is logged, a stand-in. */
public class BaseDPSOrderActivity extends AppCompatActivity {

    protected void trackPage(String page) {
        Log.i(BuildConfig.ANALYTICS_ID, "page " + page);
    }

    protected void trackEvent(String category, String event) {
        Log.i(BuildConfig.ANALYTICS_ID, "event " + category + " " + event);
    }
}
