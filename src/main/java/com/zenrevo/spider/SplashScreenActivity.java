/*
 * Splash screen that clears the stored and demo databases and the demo-mode preference on
 * creation, then opens LandingPageActivity after three seconds. The delay is posted in onResume
 * and removed in onPause, so leaving the screen cancels the launch and returning restarts the full
 * wait.
 */
package com.zenrevo.spider;

import android.content.ContentResolver;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.util.Log;
import android.view.View;

public class SplashScreenActivity extends BaseActivity {

    /**
     * A tag for logging.
     */
    private static final String TAG = SplashScreenActivity.class.getSimpleName();
    private Handler mHandler = new Handler();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_HIDE_NAVIGATION);
        setContentView(R.layout.activity_splash_screen);
        ContentResolver contentResolver = getApplicationContext().getContentResolver();
        // Both resets run on every creation of the splash, before the timer can fire.
        resetDatabase(contentResolver);
        resetDemoDatabase(contentResolver);
        flushSettings();
    }

    @Override
    protected void onResume() {
        super.onResume();
        startTimer();
    }

    @Override
    protected void onPause() {
        super.onPause();
        mHandler.removeCallbacks(timerTask);
    }

    /**
     * A lost connection is ignored here, since the splash only waits out its timer.
     */
    @Override
    protected void handleConnectionLoss() {
        //do nothing
    }

    /**
     * Method that handles the flushing of any activity related preferences
     */
    private void flushSettings() {
        SharedPreferences globalPrefs = getSharedPreferences("Spider_Shared_Prefs", Context.MODE_MULTI_PROCESS);
        SharedPreferences.Editor editor = globalPrefs.edit();
        // Only the demo-mode key is removed; every other entry in the shared preferences file
        // stays.
        editor.remove("spider_pref_demo_mode");
        editor.apply();
        Log.v(TAG, "flushSettings()");

    }

    /**
     * Starts the timer
     */
    private void startTimer() {
        mHandler.postDelayed(timerTask, 3000L);
    }

    /**
     * A task that triggers by the timer.
     */
    private final Runnable timerTask = new Runnable() {
        public void run() {
            Log.v(TAG, "run(), launching next activity");
            Intent intent = new Intent(SplashScreenActivity.this, LandingPageActivity.class);
            startActivity(intent);
            // Finishing removes the splash from the back stack, so Back from the landing page does
            // not return here.
            finish();
        }
    };
}
