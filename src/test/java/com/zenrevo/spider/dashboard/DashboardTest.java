package com.zenrevo.spider.dashboard;

import static com.zenrevo.spider.dashboard.DashboardScreen.after;
import static com.zenrevo.spider.dashboard.DashboardScreen.row;
import static com.zenrevo.spider.dashboard.DashboardScreen.texts;
import static com.zenrevo.spider.dashboard.DashboardScreen.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.google.android.material.tabs.TabLayout;
import com.zenrevo.spider.R;
import com.zenrevo.spider.apis.module_api.NativeModuleActivity;
import com.zenrevo.spider.dashboard.log.LogDetailActivity;
import com.zenrevo.spider.dashboard.output.header.DriveStatusView;
import com.zenrevo.spider.drive.io.AnalogInputSummary;
import com.zenrevo.spider.drive.model.DriveModel;
import com.zenrevo.spider.driveapi.DriveApiWrapper;
import com.zenrevo.spider.driveapi.SimulatedDrive;
import com.zenrevo.spider.testing.UserSteps;

import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.util.ReflectionHelpers;

@RunWith(RobolectricTestRunner.class)
public class DashboardTest {

    @Test
    public void outputTabShowsLiveValues() throws Exception {
        ActivityController<NativeModuleActivity> screen = DashboardScreen.open();
        View list = screen.get().findViewById(R.id.dynamic_output_parameter_list);
        DriveStatusView status = screen.get().findViewById(R.id.dynamic_output_drive_status);
        assertEquals("0.0", after(list, "Motor speed used"));
        assertEquals(R.drawable.rot_icon_deny_cw_dblue, icon(status));

        DashboardScreen.startDriveAtTheDrive();
        waitFor(() -> "750.0".equals(after(list, "Motor speed used")));
        assertEquals("25.00", after(list, "Output frequency"));
        waitFor(() -> icon(status) == R.drawable.rot_icon_cw_dblue);

        // The user leaves for another screen and comes back: the values keep following the drive.
        screen.pause().stop();
        screen.restart().resume();
        DriveApiWrapper.getInstance().stop();
        waitFor(() -> "0.0".equals(after(list, "Motor speed used")));
    }

    private static int icon(DriveStatusView status) {
        return shadowOf(((ImageView) status.getChildAt(0)).getDrawable()).getCreatedFromResId();
    }

    @Test
    public void controlSummaryFollowsTheLocalRemoteSwitch() throws Exception {
        NativeModuleActivity screen = DashboardScreen.open().get();
        TabLayout tabs = screen.findViewById(R.id.tabLayout);
        tabs.getTabAt(1).select();
        View list = screen.findViewById(R.id.recycler_view);
        waitFor(() -> "Remote".equals(after(list, "Control from")));
        waitFor(() -> "750.0".equals(after(list, "Speed reference")));
        assertFalse(texts(list).contains("Not available"));

        screen.findViewById(R.id.mode_switch).performClick();
        waitFor(() -> "Local".equals(after(list, "Control from")));
    }

    @Test
    public void ioTabShowsLiveInputsAndOutputs() throws Exception {
        NativeModuleActivity screen = DashboardScreen.open().get();
        TabLayout tabs = screen.findViewById(R.id.tabLayout);
        tabs.getTabAt(2).select();
        View list = screen.findViewById(R.id.io_list);
        waitFor(() -> "0.00".equals(after(list, "AO1")));
        assertFalse(row(list, "DI1").findViewById(R.id.io_input_view_enabled_state_indicator).isActivated());

        DashboardScreen.startDriveAtTheDrive();
        waitFor(() -> "12.00".equals(after(list, "AO1")));
        assertTrue(row(list, "DI1").findViewById(R.id.io_input_view_enabled_state_indicator).isActivated());

        // a summary without analog inputs empties that section, and the list is told so
        int[] changes = {0};
        ((RecyclerView) list).getAdapter().registerAdapterDataObserver(new RecyclerView.AdapterDataObserver() {
            @Override
            public void onChanged() {
                changes[0]++;
            }
        });
        DriveModel.getInstance().getAnalogInputSummary().notifyObservers(new AnalogInputSummary());
        assertEquals(1, changes[0]);
    }

    @Test
    public void logViewShowsEntriesAndResetsFaults() throws Exception {
        ActivityController<NativeModuleActivity> screen = DashboardScreen.open();
        TabLayout tabs = screen.get().findViewById(R.id.tabLayout);
        tabs.getTabAt(tabs.getTabCount() - 1).select();
        View page = screen.get().getWindow().getDecorView();
        waitFor(() -> row(page, "Checksum mismatch") != null);

        row(page, "Current calibration").performClick();
        LogDetailActivity warning = UserSteps.<LogDetailActivity>follow(screen.get()).get();
        assertEquals("A2A1 / 0000", ((TextView) warning.findViewById(R.id.log_detail_code)).getText().toString());
        assertEquals(warning.getString(R.string.log_detail_warning), warning.getSupportActionBar().getTitle().toString());

        View badge = tabs.getTabAt(tabs.getTabCount() - 1).getCustomView();
        assertTrue(row(page, "Overcurrent") != null);
        assertEquals("[2]", texts(badge).toString());
        // another fault in the place of the first: the rows follow the faults, not only their count
        List<String[]> faults = ReflectionHelpers.getField(SimulatedDrive.get(), "faults");
        synchronized (SimulatedDrive.get()) {
            faults.set(0, new String[]{"2330", "0001", "Earth leakage", "The drive has detected load unbalance", "Check the motor cable"});
        }
        waitFor(() -> row(page, "Earth leakage") != null);
        assertTrue(row(page, "Overcurrent") == null);
        screen.get().findViewById(R.id.fragment_log_reset_faults).performClick();
        waitFor(() -> row(page, "Earth leakage") == null);
        assertTrue(texts(page).contains("0 active faults"));
        assertEquals("[1]", texts(badge).toString());
    }
}
