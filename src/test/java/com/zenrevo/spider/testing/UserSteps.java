package com.zenrevo.spider.testing;

import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.ComponentName;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.core.content.FileProvider;
import androidx.recyclerview.widget.RecyclerView;

import com.zenrevo.spider.Drivetune;
import com.zenrevo.spider.apis.engine_api.DrivetuneService;
import com.zenrevo.spider.authentication.AuthenticationService;
import com.zenrevo.spider.main.HomeActivity;
import com.zenrevo.spider.main.SplashScreenActivity;

import java.time.Duration;
import java.util.Map;
import java.util.function.BooleanSupplier;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.util.ReflectionHelpers;

import app.module.ModuleRegistry;
import app.util.LicenseAcceptance;
import walkthrough.WalkthroughState;

/** Steps of a user of the started program (account area tests). */
public final class UserSteps {

    private UserSteps() {
    }

    /**
     * The program as a user who accepted the legal terms in the global region left it: the servers
     * setting maps each host the code names to a local stand-in; the app initializes, the splash
     * installs the modules and opens home.
     */
    public static ActivityController<HomeActivity> startApp(Map<String, String> servers) throws Exception {
        HostKeyStore.install();
        // a new device each test: static state that would outlive the app's process
        ReflectionHelpers.<Map<?, ?>>getStaticField(FileProvider.class, "sCache").clear();
        ReflectionHelpers.<Map<?, ?>>getField(ModuleRegistry.getInstance(), "cache").clear();
        ReflectionHelpers.setStaticField(AuthenticationService.class, "instance", null);
        Drivetune app = (Drivetune) RuntimeEnvironment.getApplication();
        SharedPreferences.Editor editor = app.getSharedPreferences("servers", 0).edit();
        servers.forEach(editor::putString);
        editor.commit();
        app.getSharedPreferences("Drivetune_RegionManagerPreferences", 0).edit().putString("RegionKey", "global").commit();
        LicenseAcceptance.getInstance().saveAcceptance(app);
        WalkthroughState.setShown(app);
        DrivetuneService service = Robolectric.buildService(DrivetuneService.class).create().get();
        shadowOf(app).setComponentNameAndServiceForBindService(new ComponentName(app, DrivetuneService.class), service.onBind(null));
        app.initialize();
        SplashScreenActivity splash = Robolectric.buildActivity(SplashScreenActivity.class).setup().get();
        shadowOf(splash).setIsTaskRoot(true);
        for (int i = 0; i < 300 && shadowOf(splash).peekNextStartedActivity() == null; i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
            Thread.sleep(10);
        }
        return follow(splash);
    }

    public static void waitFor(BooleanSupplier condition) throws InterruptedException {
        for (int i = 0; i < 500 && !condition.getAsBoolean(); i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(10);
        }
        assertTrue(condition.getAsBoolean());
    }

    /** Builds the activity the given one started last, as Android would. */
    @SuppressWarnings("unchecked")
    public static <T extends Activity> ActivityController<T> follow(Activity from) throws Exception {
        waitFor(() -> shadowOf(from).peekNextStartedActivity() != null);
        Intent intent = shadowOf(from).getNextStartedActivity();
        return (ActivityController<T>) Robolectric.buildActivity(Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class), intent).setup();
    }

    /** The shown text view whose text starts with text, or null. */
    public static TextView find(View view, String text) {
        if (view instanceof TextView && view.isShown() && ((TextView) view).getText().toString().startsWith(text)) {
            return (TextView) view;
        }
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            TextView found = find(((ViewGroup) view).getChildAt(i), text);
            if (found != null) {
                return found;
            }
        }
        return null;
    }

    /** Lays the list out and presses (or long-presses) the row, or the button in it, showing text. */
    public static void pressRow(RecyclerView list, String text, boolean longPress) {
        list.measure(0, 0);
        list.layout(0, 0, 1000, 8000);
        View view = find(list, text);
        assertNotNull("no row " + text, view);
        while (!view.isClickable() && view.getParent() != list) {
            view = (View) view.getParent();
        }
        if (longPress) {
            view.performLongClick();
        } else {
            view.performClick();
        }
        shadowOf(Looper.getMainLooper()).idle();
    }
}
