/*
 * Registers one LifecycleHandler for the activity lifecycle callbacks of the whole app when the
 * application starts.
 */
package ru.quarorel.dpsorder;

import android.app.Application;

import org.androidannotations.annotations.EApplication;

@EApplication
public class MainApplication extends Application {

    @Override
    public void onCreate() {
        super.onCreate();
        registerActivityLifecycleCallbacks(new LifecycleHandler());
    }
}
