/*
 * Base screen for editing one drive parameter. onCreate shows a loading dialog and asks
 * ParameterCache for the parameter named by the "arg_group_id" and "arg_param_id" extras. The
 * callback stores it in parameter, logs a read and hands control to the subclass through
 * initEditor. After writing, a subclass calls saveAndFinish; a confirmed restore dialog leads to
 * restoreDefault. Both log a write, refresh the cached value and return the two ids with
 * RESULT_OK, while a rejected restore shows the write-protected notice instead.
 */
package com.zenrevo.spider.fullparam.editors;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.core.content.ContextCompat;
import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentTransaction;

import app.util.DriveHelper;
import app.util.ParameterFormatter;
import app.util.ThemeHelper;

import com.zenrevo.spider.Drivetune;
import com.zenrevo.spider.drive.Drive;
import com.zenrevo.spider.drive.model.DriveModel;
import com.zenrevo.spider.driveapi.DriveApiWrapper;
import com.zenrevo.spider.driveapi.DriveParameterWrapper;
import com.zenrevo.spider.templates.DrivetuneTemplateActivity;

import com.zenrevo.spider.drive.parameter.ParameterAttribute;
import com.zenrevo.spider.drive.parameter.ParameterAttributeHandler;

import dialog.Dialogs;

import java.util.List;

import app.bluetooth.ColorRes;
import app.bluetooth.DrawableRes;
import app.bluetooth.IdRes;
import app.bluetooth.LayoutIds;
import app.bluetooth.StringIds;

import ui.popup.FloatingNotificationDialog;

import com.zenrevo.spider.apis.analytics_api.AnalyticsTracker;

import com.zenrevo.spider.fullparam.model.ParameterCache;

public abstract class ParameterEditorActivity extends DrivetuneTemplateActivity {

    /**
     * Null until the cache callback stores it; initEditor is called only after that, so subclasses
     * may read it from there on.
     */
    public DriveParameterWrapper parameter;
    /**
     * Set to true by saveAndFinish and by a successful restoreDefault; nothing in this class
     * resets it.
     */
    protected boolean valueWritten = false;
    /**
     * Created on first need by showWriteProtectedSnackbar and reused afterwards; onDestroy
     * dismisses it if it is still showing.
     */
    private FloatingNotificationDialog snackbar;

    private void onParameterLoaded(DialogFragment dialog, DriveParameterWrapper model) {
        if (model == null) {
            // The load is asynchronous, so the activity may already be closing; in that case no
            // toast or finish is issued.
            if (!(isFinishing() || isDestroyed())) {
                Toast.makeText(getApplicationContext(), StringIds.parameter_not_available, Toast.LENGTH_LONG).show();
                finish();
            }
        } else if (!(isFinishing() || isDestroyed())) {
            // The field is set before logging and initEditor because both of them read it.
            parameter = model;
            logParameterAction("read");
            initEditor();
            // Dismissing with state loss allowed avoids the exception a plain dismiss throws when
            // the callback lands after the instance state was saved.
            dialog.dismissAllowingStateLoss();
        }
    }

    private void onRestoreConfirmed(View v) {
        dismissDialog();
        restoreDefault();
    }

    private void onRestoreCancelled(View v) {
        dismissDialog();
    }

    private void showRestoreDialog() {
        showDialog(Dialogs.createConfirmDialog(this, this::onRestoreConfirmed, this::onRestoreCancelled));
    }

    /**
     * Refresh the value after a drive change (or call to the drive api)
     */
    private void refreshValue() {
        // if it is a trigger or source parameter: refresh the whole group
        if (parameter.isTrigger() || parameter.isSource()) {
            // Clearing the whole cache makes every parameter load again on its next request, not
            // only this one.
            ParameterCache.getInstance().clearAllData();
        } else {
            if (parameter != null) {
                parameter.readValue();
            }
        }
    }

    private void logParameterAction(String action) {
        int group = parameter.getGroup();
        int id = parameter.getIndex();
        Drive drive = DriveModel.getInstance().getDrive();
        // The drive type is sent as null when no drive is known, while group and index are still
        // reported.
        AnalyticsTracker.sendParamInfo(action, drive != null ? drive.getDriveType() : null, group, id);
    }

    protected String formatParameterLabel(DriveParameterWrapper model) {
        // For a null model both parts collapse to an empty string; otherwise the label is the
        // formatted id, one space, then the name.
        String paramId = model != null ? ParameterFormatter.getInstance().formatWrapperId(model) : "";
        return model != null ? paramId + " " + model.getName() : "";
    }

    /**
     * Must be overridden to customize the behavior of the activity
     */
    protected abstract void initEditor();

    @Override
    protected String getScreenName() {
        return "Full params parameter editor";
    }

    @Override
    protected String getToolbarSubtitle() {
        return DriveHelper.getDriveName(this);
    }

    @Override
    protected String getToolbarTitle() {
        return getString(StringIds.parameter_editor_title);
    }

    protected void addFlagIcons(LinearLayout flagsContainer) {
        List<ParameterAttribute> listFlags = ParameterAttributeHandler.getAttributes(parameter);
        // The container is only switched to visible here, never hidden, so with no attributes it
        // keeps the visibility set by its layout.
        if (!listFlags.isEmpty()) {
            flagsContainer.setVisibility(View.VISIBLE);
        }
        for (ParameterAttribute flag : listFlags) {
            View flagInflated = LayoutInflater.from(this).inflate(LayoutIds.item_parameter_flag, flagsContainer, false);
            ImageView flagIcon = (ImageView) flagInflated.findViewById(IdRes.iv_flag_icon);
            TextView flagLabel = (TextView) flagInflated.findViewById(IdRes.tv_flag_label);

            flagIcon.setImageDrawable(ParameterAttributeHandler.getAttributeIcon(this, flag));
            flagLabel.setText(ParameterAttributeHandler.getAttributeText(this, flag));

            flagsContainer.addView(flagInflated);
        }
    }

    /**
     * Call when the user confirm restore to the default value.
     */
    protected void restoreDefault() {
        int res = parameter.restoreParameterDefault();

        // Zero means the drive accepted the default; any other code leaves the editor open and
        // shows the write-protected notice.
        if (res == 0) {
            logParameterAction("write");
            refreshValue();
            Intent userSelection = new Intent();
            // The result carries the same keys as the launching intent, so the caller can find the
            // changed parameter.
            userSelection.putExtra("arg_group_id", parameter.getGroup());
            userSelection.putExtra("arg_param_id", parameter.getIndex());

            valueWritten = true;
            setResult(Activity.RESULT_OK, userSelection);
            finish();
        } else {
            showWriteProtectedSnackbar();
        }
    }

    /**
     * Indicate that the user attempted to edit a parameter
     */
    protected void saveAndFinish() {
        // Unlike restoreDefault this does not call finish; callers such as the date editors call
        // finish right after it.
        logParameterAction("write");
        refreshValue();

        Intent userSelection = new Intent();
        userSelection.putExtra("arg_group_id", parameter.getGroup());
        userSelection.putExtra("arg_param_id", parameter.getIndex());
        setResult(Activity.RESULT_OK, userSelection);
        valueWritten = true;
    }


    @Override
    public void onBackPressed() { // we need to set the result
        super.onBackPressed();
        setResult(Activity.RESULT_CANCELED);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        ThemeHelper.enableObscuredTouchFilter(this);
        Intent intent = getIntent();

        // Missing extras fall back to -1, which is passed to the cache unchanged.
        int grp = intent.getIntExtra("arg_group_id", -1);
        int param = intent.getIntExtra("arg_param_id", -1);

        // The loading dialog is shown before the request so the callback can dismiss it once the
        // parameter arrives.
        DialogFragment loadingFragment = createDialogFragment();

        ParameterCache.getInstance().getParameter(grp, param, o -> {
            onParameterLoaded(loadingFragment, o);
        });

    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        if (snackbar != null && snackbar.isShowing()) {
            snackbar.dismiss();
        }
    }

    /**
     * Request to show the restore dialog.
     */
    protected void requestRestoreDialog() {
        runOnUiThread(this::showRestoreDialog);
    }

    /**
     * Initialize and create the dialog fragment
     *
     * @return the fragment instance
     */
    protected DialogFragment createDialogFragment() {
        FragmentTransaction ft = getSupportFragmentManager().beginTransaction();
        Fragment prev = getSupportFragmentManager().findFragmentByTag("dialog");
        // Removing an earlier fragment tagged "dialog" keeps a second loading dialog from stacking
        // on top of it.
        if (prev != null) {
            ft.remove(prev);
        }
        // Adding the transaction to the back stack means a back press pops it and removes the
        // loading dialog.
        ft.addToBackStack(null);

        // Create and show the dialog.
        DialogFragment newFragment = new EditorLoadingDialogFragment();
        newFragment.show(ft, "dialog");

        return newFragment;
    }

    /**
     * Shows the snackbar about the read only mode. The text changes according to what type of start mode is set.
     */
    protected void showWriteProtectedSnackbar() {
        // Without a paired service the method returns and the user gets no notice at all.
        if (!Drivetune.getInstance().isServicePaired()) {
            return;
        }

        if (snackbar == null) {
            snackbar = FloatingNotificationDialog.create(this);
        }

        // A notice already on screen is left alone rather than shown again.
        if (!snackbar.isShowing()) {
            // The start-active message is chosen only when the drive API reports running and the
            // parameter is write protected while start is active.
            boolean isWriteProtectedAtStart = Drivetune.getInstance().isServicePaired() && DriveApiWrapper.getInstance().isRunning() && parameter.isWriteProtectedWhenStartActive();
            String text = getString(isWriteProtectedAtStart ? StringIds.write_protected_start_active : StringIds.write_protected);
            View anchor = findViewById(IdRes.snackbar_anchor);

            // The notice closes itself after five seconds.
            snackbar.setMessage(text)
                    .setIcon(DrawableRes.ic_write_protected)
                    .setBackgroundColor(ContextCompat.getColor(this, ColorRes.snackbar_background))
                    .setAutoDismissSeconds(5)
                    .showAtLocation(anchor, 5);
        }

    }
}
