package com.zenrevo.spider.local_control_panel;

import static com.zenrevo.spider.dashboard.DashboardScreen.after;
import static com.zenrevo.spider.dashboard.DashboardScreen.pump;
import static com.zenrevo.spider.dashboard.DashboardScreen.texts;
import static com.zenrevo.spider.dashboard.DashboardScreen.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.DialogInterface;
import android.view.View;
import android.widget.EditText;
import android.widget.Switch;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;

import com.google.android.material.textfield.TextInputLayout;
import com.zenrevo.spider.R;
import com.zenrevo.spider.apis.module_api.NativeModuleActivity;
import com.zenrevo.spider.dashboard.DashboardScreen;
import com.zenrevo.spider.drive.model.DriveModel;
import com.zenrevo.spider.driveapi.DriveApiWrapper;

import control.ControlMode;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

@RunWith(RobolectricTestRunner.class)
public class LocalControlPanelTest {

    @Test
    public void startsStopsAndTurnsTheDriveFromThePanel() throws Exception {
        NativeModuleActivity screen = DashboardScreen.open().get();
        DriveApiWrapper.getInstance().resetFault(); // the demo drive's fault, reset at the drive
        waitFor(() -> DriveModel.getInstance().getActiveFaults().getActiveFaults().isEmpty());
        View panel = screen.findViewById(R.id.idLocalControlPanel);
        View start = panel.findViewById(R.id.start_button);
        View output = screen.findViewById(R.id.dynamic_output_parameter_list);
        Switch remote = panel.findViewById(R.id.mode_switch);
        assertTrue(remote.isChecked());
        assertFalse(start.isEnabled());

        remote.performClick();
        waitFor(start::isEnabled);
        start.performClick();
        waitFor(() -> "750.0".equals(after(output, "Motor speed used")));

        panel.findViewById(R.id.reference_view).performClick();
        pump(200);
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        EditText value = dialog.findViewById(R.id.reference_value);
        assertEquals("750.0", value.getText().toString());
        // a lone sign is no value to turn
        value.setText("-");
        dialog.findViewById(R.id.reference_direction_icon).performClick();
        assertEquals("-", value.getText().toString());
        value.setText("900");
        dialog.findViewById(R.id.reference_direction_icon).performClick();
        assertEquals("-900.0", value.getText().toString());
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        pump(100);
        assertEquals("-900.0", ((TextView) panel.findViewById(R.id.reference_value)).getText().toString());
        waitFor(() -> "-900.0".equals(after(output, "Motor speed used")));

        panel.findViewById(R.id.stop_button).performClick();
        waitFor(() -> "0.0".equals(after(output, "Motor speed used")));
    }

    @Test
    public void statusFollowsTheDriveWhileLocalAfterTheScreenComesBack() throws Exception {
        ActivityController<NativeModuleActivity> screen = DashboardScreen.open();
        DriveApiWrapper.getInstance().resetFault();
        waitFor(() -> DriveModel.getInstance().getActiveFaults().getActiveFaults().isEmpty());
        LocalControlPanel panel = screen.get().findViewById(R.id.idLocalControlPanel);
        View status = panel.findViewById(R.id.status_icon);
        View start = panel.findViewById(R.id.start_button);
        panel.findViewById(R.id.mode_switch).performClick();
        waitFor(start::isEnabled);
        screen.pause().resume();
        panel.invalidate();

        DriveApiWrapper.getInstance().start(); // started at the drive's keypad
        waitFor(() -> ControlMode.START.equals(status.getTag()));
    }

    @Test
    public void panelKeepsWhatTheDriveRefuses() throws Exception {
        NativeModuleActivity screen = DashboardScreen.open().get();
        View panel = screen.findViewById(R.id.idLocalControlPanel);
        Switch remote = panel.findViewById(R.id.mode_switch);
        View start = panel.findViewById(R.id.start_button);
        View output = screen.findViewById(R.id.dynamic_output_parameter_list);
        remote.performClick();
        waitFor(start::isEnabled);
        start.performClick();
        pump(3000);
        assertTrue(texts(shadowOf(screen.getApplication()).getLatestPopupWindow().getContentView())
                .contains(screen.getString(R.string.drive_faulted_message)));
        assertEquals("0.0", after(output, "Motor speed used"));

        DriveApiWrapper.getInstance().resetFault();
        waitFor(() -> DriveModel.getInstance().getActiveFaults().getActiveFaults().isEmpty());
        start.performClick();
        waitFor(() -> "750.0".equals(after(output, "Motor speed used")));

        remote.performClick();
        pump(300);
        assertFalse(remote.isChecked());
        assertTrue(ShadowDialog.getLatestDialog().isShowing());
        assertTrue(texts(ShadowDialog.getLatestDialog().getWindow().getDecorView())
                .contains(screen.getString(R.string.local_control_not_allowed_message)));
        ShadowDialog.getLatestDialog().dismiss();

        panel.findViewById(R.id.reference_view).performClick();
        pump(200);
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        EditText value = dialog.findViewById(R.id.reference_value);
        value.setText("");
        assertFalse(dialog.getButton(DialogInterface.BUTTON_POSITIVE).isEnabled());
        assertEquals(screen.getString(R.string.error_field_cant_empty),
                ((TextInputLayout) dialog.findViewById(R.id.referenceValueTextInput)).getError().toString());
        value.setText("1200");
        assertTrue(dialog.getButton(DialogInterface.BUTTON_POSITIVE).isEnabled());
    }
}
