package ru.quarorel.dpsorder;

import android.os.Bundle;

import org.androidannotations.annotations.EActivity;

/** The launcher: opens the main screen and finishes. */
@EActivity
public class SplashActivity extends BaseDPSOrderActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        ActivityMain_.intent(this).start();
        finish();
    }
}
