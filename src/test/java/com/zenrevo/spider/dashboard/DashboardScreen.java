package com.zenrevo.spider.dashboard;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.zenrevo.spider.Drivetune;
import com.zenrevo.spider.R;
import com.zenrevo.spider.apis.module_api.NativeModuleActivity;
import com.zenrevo.spider.drive.model.DriveModel;
import com.zenrevo.spider.driveapi.DriveApiWrapper;
import com.zenrevo.spider.driveapi.SimulatedDrive;
import com.zenrevo.spider.main.HomeActivity;
import com.zenrevo.spider.testing.UserSteps;

import java.time.Duration;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.function.BooleanSupplier;

import org.robolectric.android.controller.ActivityController;

/** The dashboard as a user reaches it: the program started, the demo drive connected, home's dashboard tile tapped. */
public final class DashboardScreen {

    private DashboardScreen() {
    }

    public static ActivityController<NativeModuleActivity> open() throws Exception {
        SimulatedDrive.reset();
        ActivityController<HomeActivity> home = UserSteps.startApp(Collections.emptyMap());
        Drivetune app = Drivetune.getInstance();
        app.getService().connectToDemoDrive();
        waitFor(() -> app.isServicePaired() && DriveModel.getInstance().getDrive() != null);
        UserSteps.pressRow(home.get().findViewById(R.id.home_grid), app.getString(R.string.dashboard), false);
        home.pause().stop();
        ActivityController<NativeModuleActivity> dashboard = UserSteps.follow(home.get());
        pump(500);
        return dashboard;
    }

    /** The drive's own keypad: its fault reset, local control and start (the demo drive comes with a fault). */
    public static void startDriveAtTheDrive() {
        DriveApiWrapper.getInstance().resetFault();
        DriveApiWrapper.getInstance().setLocalControl();
        DriveApiWrapper.getInstance().start();
    }

    /** Lets the main looper's clock and the drive's threads run for about ms milliseconds. */
    public static void pump(long ms) throws InterruptedException {
        for (long t = 0; t < ms; t += 25) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(25));
            Thread.sleep(25);
        }
    }

    public static void waitFor(BooleanSupplier condition) throws InterruptedException {
        for (int i = 0; i < 400 && !condition.getAsBoolean(); i++) {
            pump(25);
        }
        assertTrue(condition.getAsBoolean());
    }

    public static void layout(View view) {
        view.measure(View.MeasureSpec.makeMeasureSpec(1000, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(4000, View.MeasureSpec.EXACTLY));
        view.layout(0, 0, 1000, 4000);
    }

    /** The texts a user reads in view and its children, in order. */
    public static List<String> texts(View view) {
        List<String> out = new ArrayList<>();
        collect(view, out);
        return out;
    }

    private static void collect(View view, List<String> out) {
        if (view.getVisibility() != View.VISIBLE) {
            return;
        }
        if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            out.add(((TextView) view).getText().toString());
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                collect(((ViewGroup) view).getChildAt(i), out);
            }
        }
    }

    /** The text shown right after label, e.g. the value of an output row or a control summary row. */
    public static String after(View view, String label) {
        layout(view);
        List<String> texts = texts(view);
        int i = texts.indexOf(label);
        return i < 0 || i + 1 >= texts.size() ? null : texts.get(i + 1);
    }

    /** The list row showing text, as a user taps it. */
    public static View row(View view, String text) {
        layout(view);
        View found = find(view, text);
        while (found != null && !(found.getParent() instanceof RecyclerView)) {
            found = (View) found.getParent();
        }
        return found;
    }

    private static View find(View view, String text) {
        if (view instanceof TextView && text.contentEquals(((TextView) view).getText())) {
            return view;
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                View found = find(((ViewGroup) view).getChildAt(i), text);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }
}
