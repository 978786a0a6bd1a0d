package com.zenrevo.spider.testing;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.ComponentName;
import android.os.Looper;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import com.zenrevo.spider.Drivetune;
import com.zenrevo.spider.apis.engine_api.DrivetuneService;
import com.zenrevo.spider.apis.engine_api.ServiceState;
import com.zenrevo.spider.driveapi.SimulatedDrive;

import java.time.Duration;
import java.util.function.BooleanSupplier;

import org.greenrobot.eventbus.EventBus;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.util.ReflectionHelpers;

import app.bluetooth.ConnectionError;
import app.util.LicenseAcceptance;
import walkthrough.WalkthroughState;

/** The program, its legal terms accepted, connected to a fresh demo drive (tests of the drive's screens). */
public final class DemoDrive {

    /** The previous test's connection: its adapter thread is closed before a new one starts. */
    private static DrivetuneService last;

    private DemoDrive() {
    }

    /** Binds the drive service as Android does and connects to the demo drive as ConnectionActivity does. */
    public static DrivetuneService connect() throws Exception {
        if (last != null) {
            last.disconnectFromDrive(ConnectionError.USER_DISCONNECT);
        }
        SimulatedDrive.reset();
        // a new device each test: the static default EventBus outlives each test's main looper, whose
        // reset drops the bus's pending main-thread delivery, and then it never delivers again
        ReflectionHelpers.setStaticField(EventBus.class, "defaultInstance", null);
        Drivetune app = (Drivetune) RuntimeEnvironment.getApplication();
        LicenseAcceptance.getInstance().saveAcceptance(app);
        WalkthroughState.setShown(app);
        DrivetuneService service = Robolectric.buildService(DrivetuneService.class).create().get();
        shadowOf(app).setComponentNameAndServiceForBindService(new ComponentName(app, DrivetuneService.class), service.onBind(null));
        app.initialize();
        shadowOf(Looper.getMainLooper()).idle();
        service.connectToDemoDrive();
        waitFor(() -> service.getServiceState() == ServiceState.SERVICE_STATE_CONNECTED);
        return last = service;
    }

    /** Runs the main looper, its clock moving on, until the condition holds (at most ~2 min). */
    public static void waitFor(BooleanSupplier condition) throws InterruptedException {
        for (int i = 0; i < 1000 && !condition.getAsBoolean(); i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            Thread.sleep(20);
        }
        assertTrue(condition.getAsBoolean());
    }

    /** The item view at the position, the list laid out first. */
    public static View row(RecyclerView list, int position) {
        list.measure(0, 0);
        list.layout(0, 0, 1000, 10000);
        return list.findViewHolderForAdapterPosition(position).itemView;
    }
}
