/*
 * Two-position switch that moves a paired drive between local control (unchecked) and remote
 * control (checked). A user toggle updates the label colours at once, shows a spinner in place of
 * the switch, and hands the request to BackgroundExecutor. The result comes back through
 * MainHandler, posts a LocalRemoteChanged event and reaches the optional BooleanCallback.
 * invalidate() works the other way: it reads the drive's current mode in the background and sets
 * the switch to match without running the toggle logic.
 */
package com.zenrevo.spider.local_control_panel;

import android.content.Context;
import android.util.AttributeSet;
import android.view.HapticFeedbackConstants;
import android.view.View;
import android.widget.CompoundButton;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.Switch;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import com.zenrevo.spider.apis.analytics_api.AnalyticsTracker;

import com.zenrevo.spider.Drivetune;
import com.zenrevo.spider.apis.engine_api.eventbus.ControlPanelEvent;
import com.zenrevo.spider.driveapi.DriveApiWrapper;

import dialog.Dialogs;

import org.greenrobot.eventbus.EventBus;

import app.thread.BackgroundExecutor;
import app.thread.MainHandler;

import app.bluetooth.ColorRes;
import app.bluetooth.IdRes;
import app.bluetooth.LayoutIds;
import app.bluetooth.StringIds;

import app.util.BooleanCallback;

public class LocalControlModeSwitch extends LinearLayout {

    private Switch modeSwitch;

    private ProgressBar progressBar;

    private TextView localLabel;

    private TextView remoteLabel;

    /**
     * Receives each mode-change result after the spinner is hidden; LocalControlPanel uses it to
     * refresh the whole panel.
     */
    private BooleanCallback listener;

    public LocalControlModeSwitch(Context context, AttributeSet attrs) {
        super(context, attrs);

        initViews();
    }

    private void initViews() {
        View view = inflate(getContext(), LayoutIds.local_control_mode_switch, this);

        setupElements(view);

        initListeners();
    }

    private void setupElements(View view) {

        modeSwitch = view.findViewById(IdRes.mode_switch);

        localLabel = view.findViewById(IdRes.local_label);

        remoteLabel = view.findViewById(IdRes.remote_label);

        progressBar = view.findViewById(IdRes.mode_switch_progress);
    }

    private void initListeners() {
        modeSwitch.setOnCheckedChangeListener(checkedListener);
    }

    /**
     * Held in a field so restoreSwitch can detach and reattach the same instance.
     */
    private final CompoundButton.OnCheckedChangeListener checkedListener = (view, checked) -> onSwitchChanged(view, checked);

    private void onSwitchChanged(CompoundButton view, boolean checked) {

        // The analytics label names the target mode, since checked means remote.
        String labelName = checked ? "set_to_remote_mode" : "set_to_local_mode";
        AnalyticsTracker.sendLocalControlPanelEvent(labelName);

        //Generate haptic feedback
        view.performHapticFeedback(HapticFeedbackConstants.VIRTUAL_KEY);

        updateLabelColors(checked);

        // When the service is not paired, no request is sent and the switch keeps the user's new
        // position.
        startModeChange(checked);
    }


    private void showDialog() {
        Context context = getContext();
        Dialogs.createMessageDialog(context, context.getString(StringIds.commonTitle), context.getString(StringIds.local_control_not_allowed_message)).show();
    }

    private void onModeSet(boolean result) {

        // On failure, invalidate() reads the real mode back from the drive, so the switch returns
        // to the drive's actual position.
        if(result == false) {
            invalidate();
        }

        // Posted on success and on failure, so subscribers should re-read the state rather than
        // assume the toggle took effect.
        EventBus.getDefault().post(ControlPanelEvent.LocalRemoteChanged.newInstance());

        showProgress(false);

        if(listener != null) {
            listener.onResult(result);
        }
    }

    private void setMode(boolean checked) {
        boolean success = false;

        // When local control mode is not allowed, the dialog is queued and success stays false,
        // which sends the switch back through onModeSet.
        if(!DriveApiWrapper.getInstance().isLocalControlModeAllowed()) {

            MainHandler.getInstance().post(this::showDialog);

        } else {

            // A return of 0 counts as success, and any other code counts as failure.
            int result = checked ? DriveApiWrapper.getInstance().setRemoteControl() : DriveApiWrapper.getInstance().setLocalControl();

            if(result == 0) {
                success = true;
            }
        }

        boolean createFinalSuccess = success;
        MainHandler.getInstance().post(() -> onModeSet(createFinalSuccess));
    }

    private void startModeChange(boolean newState) {
        if(Drivetune.getInstance().isServicePaired()) {

            showProgress(true);

            BackgroundExecutor.getInstance().post(() -> setMode(newState));
        }
    }

    private void showProgress(boolean show) {
        progressBar.setVisibility(show ? VISIBLE : GONE);
        // INVISIBLE rather than GONE keeps the switch's space in the layout, so the spinner does
        // not shift the labels.
        modeSwitch.setVisibility(show ? INVISIBLE : VISIBLE);
    }

    @Override
    public void invalidate() {

        super.invalidate();

        if(Drivetune.getInstance().isServicePaired()) {

            showProgress(true);

            BackgroundExecutor.getInstance().post(this::refreshState);
        }
    }

    private void refreshState() {
        boolean isLocal = DriveApiWrapper.getInstance().isLocal();
        MainHandler.getInstance().post(() -> restoreSwitch(isLocal));
    }

    private void restoreSwitch(boolean isLocal) {
        // Detaching the listener stops this programmatic setChecked from counting as a user
        // toggle, which would send analytics and a new mode request.
        modeSwitch.setOnCheckedChangeListener(null);
        // Example: isLocal true gives unchecked, the local position, and updateLabelColors(false)
        // then highlights the local label.
        modeSwitch.setChecked(!isLocal);
        modeSwitch.setOnCheckedChangeListener(checkedListener);
        showProgress(false);
        updateLabelColors(!isLocal);
    }

    private void updateLabelColors(boolean checked) {
        // Exactly one label is active: checked highlights remote, and unchecked highlights local.
        remoteLabel.setTextColor(ContextCompat.getColor(getContext(), checked ? ColorRes.text_active : ColorRes.text_inactive));
        localLabel.setTextColor(ContextCompat.getColor(getContext(), !checked ? ColorRes.text_active : ColorRes.text_inactive));
    }

    public void setListener(BooleanCallback listener) {
        this.listener = listener;
    }
}
