/*
 * Splash screen shown while modules install, kept visible for at least three seconds before moving
 * on. onCreate stores an optional module id and params from the launch intent. Each onResume
 * restarts the timer and the install, and when the install completes, successfully or not,
 * navigateNext is posted with the remaining delay. navigateNext opens home or the legal terms,
 * forwarding the module extras, and then finishes. onPause cancels any pending navigation.
 */
package com.zenrevo.spider.main;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;

import app.util.Logger;
import app.util.LicenseAcceptance;

import com.zenrevo.spider.app_settings.legal.boot.LegalTermsActivity;
import com.zenrevo.spider.templates.FullScreenActivity;

import java.io.Serializable;

import app.module.ModuleRegistry;

public class SplashScreenActivity extends FullScreenActivity {

    private static final String TAG = SplashScreenActivity.class.getSimpleName();

    private String moduleId;
    private Serializable moduleParams;

    private final Handler handler = new Handler();
    /**
     * Held in a field so onPause can remove exactly the runnable that was posted.
     */
    private final Runnable navigateRunnable = this::navigateNext;
    private final ModuleRegistry moduleManager = ModuleRegistry.getInstance();
    private long startTimeNanos;

    private void installModulesThenNavigate() {
        moduleManager.installModules(new ModuleRegistry.InstallListener() {
            @Override
            public void onFailure() {
                Logger.logDebug(TAG, "Installation of modules failed");
                // A failed install still navigates on the same schedule.
                onSuccess();
            }

            @Override
            public void onProgress(int totalBytesNeeded, int bytesDownloaded) {
            }

            @Override
            public void onSuccess() {
                long endTimeNanos = System.nanoTime();

                // make sure we always show the screen for a predefined period of time
                final double MIN_SCREEN_TIME = 3000D; // three seconds
                double elapsedTimeMs = (double) (endTimeNanos - startTimeNanos) / 1000000D;
                // For example, an install taking 1200 ms leaves 3000 - 1200 = 1800 ms to wait,
                // while one taking 5000 ms gives -2000, which is raised to the 10 ms floor.
                double remainingTimeToShow = Math.max(MIN_SCREEN_TIME - elapsedTimeMs, 10D);

                handler.postDelayed(navigateRunnable, (long) remainingTimeToShow);
            }
        });
    }

    private void navigateNext() {
        // Navigation happens only when this activity is the task root; otherwise it just finishes,
        // returning to whatever is below it in the task.
        if (isTaskRoot()) {
            // go only to next activity if legal agreements are accepted!!
            if (LicenseAcceptance.getInstance().isCyberAccepted(this) && LicenseAcceptance.getInstance().isPrivacyAccepted(this) && LicenseAcceptance.getInstance().isEulaAccepted(this)) {
                openHome();
            } else {
                openLegalTerms();
            }
        }
        finish();
    }

    private boolean shouldExit() {
        return getIntent() != null && getIntent().getBooleanExtra("intent_action_exit", false);
    }

    private void openHome() {
        Intent intent = new Intent(this, HomeActivity.class);
        // Module extras are forwarded only when both were present in the launch intent.
        if (moduleId != null && moduleParams != null) {
            intent.putExtra("arg_module_id", moduleId);
            intent.putExtra("arg_module_params", moduleParams);
        }
        startActivity(intent);
    }

    private void openLegalTerms() {
        Intent intent = new Intent(this, LegalTermsActivity.class);
        if (moduleId != null && moduleParams != null) {
            intent.putExtra("arg_module_id", moduleId);
            intent.putExtra("arg_module_params", moduleParams);
        }
        startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle bundle) {
        super.onCreate(bundle);

        if (shouldExit()) {
            finish();
        }

        Intent intent = getIntent();
        if (intent != null && intent.hasExtra("arg_module_id") && intent.hasExtra("arg_module_params")) {
            moduleId = intent.getStringExtra("arg_module_id");
            moduleParams = intent.getSerializableExtra("arg_module_params");
        } else {
            moduleParams = null;
            moduleId = null;
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Cancels pending navigation; the next onResume restarts the timer and the install.
        handler.removeCallbacks(navigateRunnable);
    }

    @Override
    protected void onResume() {
        super.onResume();

        if (!shouldExit()) {
            startTimeNanos = System.nanoTime();
            installModulesThenNavigate();
        } else {
            // With the exit flag set, no install runs, and navigateNext is posted after a fixed
            // 3000 ms.
            handler.postDelayed(navigateRunnable, 3000);
        }
    }

}
