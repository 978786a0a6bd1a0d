package com.zenrevo.spider.primary_settings;

import static com.zenrevo.spider.testing.DemoDrive.row;
import static com.zenrevo.spider.testing.DemoDrive.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.zenrevo.spider.Drivetune;
import com.zenrevo.spider.R;
import com.zenrevo.spider.apis.engine_api.DrivetuneService;
import com.zenrevo.spider.apis.module_api.NativeModuleActivity;
import com.zenrevo.spider.drive.Drive;
import com.zenrevo.spider.drive.model.DriveModel;
import com.zenrevo.spider.driveapi.DriveApiWrapper;
import com.zenrevo.spider.fullparam.editors.EditorNumericActivity;
import com.zenrevo.spider.testing.DemoDrive;
import com.zenrevo.spider.testing.UserSteps;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;

@RunWith(RobolectricTestRunner.class)
public class PrimarySettingsTest {

    private final Drivetune app = (Drivetune) RuntimeEnvironment.getApplication();
    private DrivetuneService service;

    @Before
    public void connect() throws Exception {
        service = DemoDrive.connect();
    }

    private static String text(View row, int id) {
        return ((TextView) row.findViewById(id)).getText().toString();
    }

    private ActivityController<NativeModuleActivity> openPrimarySettings() throws Exception {
        Intent tile = new Intent(app, NativeModuleActivity.class).putExtra("arg_module_id", "primary_settings");
        ActivityController<NativeModuleActivity> host = Robolectric.buildActivity(NativeModuleActivity.class, tile).setup();
        SwipeRefreshLayout refresh = host.get().findViewById(R.id.swipe_layout);
        waitFor(() -> !refresh.isRefreshing());
        return host;
    }

    /** The value the row with the given title shows, null while there is no such row. */
    private static String value(NativeModuleActivity host, String title) {
        View row = row(host, title);
        return row != null ? text(row, R.id.primary_settings_main_item_value) : null;
    }

    /** Opens the screen the row starts, picks the option showing the given text and waits until it closes. */
    private static void choose(NativeModuleActivity host, String row, int listId, String option) throws Exception {
        row(host, row).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        Activity screen = UserSteps.follow(host).get();
        UserSteps.pressRow(screen.findViewById(listId), option, false);
        waitFor(screen::isFinishing);
    }

    /** The row whose title is the given text, or null. */
    private static View row(NativeModuleActivity host, String title) {
        RecyclerView list = host.findViewById(R.id.primary_settings_main);
        for (int i = 0; i < list.getAdapter().getItemCount(); i++) {
            View row = DemoDrive.row(list, i);
            if (title.equals(text(row, R.id.primary_settings_main_item_title))) {
                return row;
            }
        }
        return null;
    }

    @Test
    public void renamesTheDriveAndSetsItsClockFromThePhone() throws Exception {
        NativeModuleActivity host = openPrimarySettings().get();
        row(host, "Drive name").performClick();
        AlertDialog input = (AlertDialog) ShadowDialog.getLatestDialog();
        shadowOf(Looper.getMainLooper()).idle();
        ((EditText) input.findViewById(R.id.inputField)).setText("Pump 7");
        input.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("Pump 7", text(row(host, "Drive name"), R.id.primary_settings_main_item_value));

        row(host, "Date and time").performClick();
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        String today = new SimpleDateFormat("yyyy-MM-dd", Locale.getDefault()).format(new Date());
        waitFor(() -> DriveApiWrapper.getInstance().getDateAndTime().contains(today));

        // the drive's answer builds a new Drive (named a moment later), so the name is checked on that one
        Drive before = DriveModel.getInstance().getDrive();
        service.sendDriveApiMessage((byte) 1, "", "", "");
        waitFor(() -> {
            Drive drive = DriveModel.getInstance().getDrive();
            return drive != null && drive != before && "Pump 7".equals(drive.getDriveName());
        });
    }

    @Test
    public void changesTheReferenceAndStartStopSources() throws Exception {
        ActivityController<NativeModuleActivity> controller = openPrimarySettings();
        NativeModuleActivity host = controller.get();
        assertEquals("AI1 directly", value(host, "Reference from"));
        assertEquals("DI1 start/stop", value(host, "Start/stop/direction from"));

        choose(host, "Reference from", R.id.parameterList, "Control panel");
        choose(host, "Start/stop/direction from", R.id.parameterList, "Fieldbus");
        controller.pause().resume();
        waitFor(() -> "Control panel".equals(value(host, "Reference from")) && "Fieldbus".equals(value(host, "Start/stop/direction from")));
    }

    @Test
    public void changesTheMacroAUnitAndANameplateValue() throws Exception {
        ActivityController<NativeModuleActivity> controller = openPrimarySettings();
        NativeModuleActivity host = controller.get();
        assertEquals("ABB standard", value(host, "Macro"));
        choose(host, "Macro", R.id.selectionRecyclerView, "3-wire");
        controller.pause().resume();
        waitFor(() -> "3-wire".equals(value(host, "Macro")));

        assertEquals("Off", value(host, "Bit 0"));
        choose(host, "Bit 0", R.id.settingsList, "On");
        assertTrue(DriveApiWrapper.readParameter(96, 16).getBits().get(0));

        row(host, "Motor nominal current").performClick();
        ShadowActivity.IntentForResult editing = shadowOf(host).getNextStartedActivityForResult();
        Activity editor = Robolectric.buildActivity(EditorNumericActivity.class, editing.intent).setup().get();
        ((EditText) editor.findViewById(R.id.numericValue)).setText("15.5");
        editor.findViewById(R.id.numericConfirmButton).performClick();
        shadowOf(host).receiveResult(editing.intent, shadowOf(editor).getResultCode(), shadowOf(editor).getResultIntent());
        waitFor(() -> "15.5 A".equals(value(host, "Motor nominal current")));
    }

    @Test
    public void refusesASourceChangeWhileTheDriveRunsOrIsLocked() throws Exception {
        NativeModuleActivity host = openPrimarySettings().get();
        DriveApiWrapper.getInstance().resetFault();
        assertEquals(0, DriveApiWrapper.getInstance().start());
        row(host, "Reference from").performClick();
        Activity screen = UserSteps.follow(host).get();
        UserSteps.pressRow(screen.findViewById(R.id.parameterList), "Control panel", false);
        waitFor(() -> shadowOf(app).getLatestPopupWindow() != null);
        assertNotNull(UserSteps.find(shadowOf(app).getLatestPopupWindow().getContentView(), "Parameters cannot be changed while the drive is running."));

        DriveApiWrapper.getInstance().stop();
        assertEquals(0, DriveApiWrapper.readParameter(96, 3).writeParameter(1 << 14));
        UserSteps.pressRow(screen.findViewById(R.id.parameterList), "Control panel", false);
        waitFor(() -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing());
        assertNotNull(UserSteps.find(ShadowDialog.getLatestDialog().getWindow().getDecorView(), "The parameters of the drive are locked."));
        assertFalse(screen.isFinishing());
        assertEquals(1, DriveApiWrapper.readParameter(28, 11).getHumanReadable(), 0);
    }
}
