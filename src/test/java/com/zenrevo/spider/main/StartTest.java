package com.zenrevo.spider.main;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.view.View;

import androidx.core.content.FileProvider;

import com.zenrevo.spider.Drivetune;
import com.zenrevo.spider.app_settings.legal.boot.LegalTermsActivity;
import com.zenrevo.spider.testing.ShadowSignedPackageManager;
import com.zenrevo.spider.testing.UserSteps;

import java.time.Duration;
import java.util.Map;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowSystemClock;
import org.robolectric.util.ReflectionHelpers;

import app.module.ModuleRegistry;
import app.util.LicenseAcceptance;

/** The start: the application, the launcher's splash, the module install, then legal terms or home. */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = ShadowSignedPackageManager.class)
public class StartTest {

    private final Drivetune app = (Drivetune) RuntimeEnvironment.getApplication();

    /**
     * Launches the launcher activity and lets time pass until it opens the next screen. Static caches outlive
     * Robolectric's per-test reset (the module registry, FileProvider's roots): dropped first, as in a new process.
     */
    static Intent startFromLauncher(Drivetune app) throws Exception {
        ReflectionHelpers.setStaticField(ModuleRegistry.class, "sInstance", null);
        ReflectionHelpers.<Map<?, ?>>getStaticField(FileProvider.class, "sCache").clear();
        Intent launch = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
        SplashScreenActivity splash = Robolectric.buildActivity(SplashScreenActivity.class, launch).setup().get();
        for (int i = 0; i < 500 && shadowOf(splash).peekNextStartedActivity() == null; i++) {
            Thread.sleep(10);
            ShadowSystemClock.advanceBy(Duration.ofMillis(100));
            shadowOf(Looper.getMainLooper()).idle();
        }
        assertTrue(splash.isFinishing());
        return shadowOf(splash).getNextStartedActivity();
    }

    /** Presses the shown button (or row, tab) whose text starts with text. */
    public static void press(View root, String text) {
        View view = UserSteps.find(root, text);
        assertNotNull(text, view);
        while (!view.isClickable()) {
            view = (View) view.getParent();
        }
        view.performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void firstStartShowsTheSplashInstallsTheModulesAndOpensTheLegalTerms() throws Exception {
        assertSame(app, Drivetune.getInstance());

        Intent next = startFromLauncher(app);

        assertEquals(LegalTermsActivity.class.getName(), next.getComponent().getClassName());
        assertNotNull(ModuleRegistry.getInstance().getModule("drive-info"));
    }

    @Test
    public void aUserWhoAcceptedTheTermsGoesFromTheSplashToHome() throws Exception {
        LicenseAcceptance.getInstance().saveAcceptance(app);

        assertEquals(HomeActivity.class.getName(), startFromLauncher(app).getComponent().getClassName());
    }
}
