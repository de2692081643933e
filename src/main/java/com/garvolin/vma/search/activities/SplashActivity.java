/*
 * Shows a splash layout chosen by the network country code, stores the matching endpoint through
 * PreferenceHelper, and after a fixed delay opens the next screen. onCreate picks both the layout
 * and the target intent, then schedules a TimerTask that starts that intent and finishes the
 * splash.
 */
package com.garvolin.vma.search.activities;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.os.Bundle;
import android.telephony.TelephonyManager;
import android.view.Window;

import com.garvolin.vma.search.R;
import com.garvolin.vma.search.preferences.PreferenceHelper;

import java.util.Timer;
import java.util.TimerTask;

public class SplashActivity extends Activity {

    /**
     * Milliseconds, as Timer.schedule expects, so the next screen opens 3 seconds after onCreate.
     */
    private static final long SPLASH_SCREEN_DELAY = 3000;
    /**
     * Kept in a field because the TimerTask reads it later; each switch branch assigns it before
     * the task is scheduled.
     */
    private Intent intent;
    private Timer timer;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        //Lock Screen orientation
        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        // Window features must be requested before setContentView, which both switch branches
        // call.
        requestWindowFeature(Window.FEATURE_NO_TITLE);

        //Network Information
        final TelephonyManager tm = (TelephonyManager) getSystemService(Context.TELEPHONY_SERVICE);
        // Uppercased so the switch matches "CL" or "CA" whatever case the telephony service
        // reports; any other code takes the default branch.
        final String networkCode = tm.getNetworkCountryIso().toUpperCase();

        //Set UI
        switch(networkCode) {
            case "CL":
            case "CA":
                setContentView(R.layout.activity_splash_chile);
                PreferenceHelper.setEndpoint(this, getString(R.string.endpoint_chile));
                PreferenceHelper.setChile(this);
                // Only this branch can show the tutorial: until it is accepted, the tutorial opens
                // instead of search.
                if (PreferenceHelper.isTutorialAccepted(this)) {
                    intent = new Intent().setClass(getApplicationContext(), SearchActivity.class);
                } else {
                    intent = new Intent().setClass(getApplicationContext(), TutorialActivity.class);
                }
                break;
            default:
                setContentView(R.layout.activity_splash);
                PreferenceHelper.setEndpoint(this, getString(R.string.endpoint_vzla));
                intent = new Intent().setClass(getApplicationContext(), SearchActivity.class);
                break;
        }



        TimerTask task = new TimerTask() {
            @Override
            public void run() {
                // Runs on the Timer's own background thread, not the UI thread.
                startActivity(intent);
                finish();
            }
        };

        timer = new Timer();

        /*
        delay for splash screen
         */
        timer.schedule(task, SPLASH_SCREEN_DELAY);
    }

    @Override
    protected void onDestroy() {
        // Back during the delay closes the splash; the chosen screen is then not started.
        timer.cancel();
        super.onDestroy();
    }
}
