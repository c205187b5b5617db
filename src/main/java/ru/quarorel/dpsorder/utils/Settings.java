/*
 * Reads the app's private settings preferences afresh on every call, so a value committed
 * elsewhere is seen at once; the host falls back to BuildConfig.HOST, and delivery counts as
 * unavailable until the flag is set true.
 */
package ru.quarorel.dpsorder.utils;

import android.content.Context;
import android.content.SharedPreferences;

import ru.quarorel.dpsorder.BuildConfig;
import ru.quarorel.dpsorder.MainApplication_;

public class Settings {
    public static final String PREFERENCES = "settings";
    public static final String HOST = "host";
    public static final String DELIVERY_AVAILABLE = "delivery_available";

    private static SharedPreferences preferences() {
        return MainApplication_.getInstance().getSharedPreferences(PREFERENCES, Context.MODE_PRIVATE);
    }

    public static String getHost() {
        return preferences().getString(HOST, BuildConfig.HOST);
    }

    public static boolean isDeliveryAvailable() {
        return preferences().getBoolean(DELIVERY_AVAILABLE, false);
    }
}
