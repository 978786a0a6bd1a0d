/*
 * Shows a drive's control state and hosts the start/stop or hand/off/auto buttons, a reference
 * value view and the local/remote switch. invalidate() is the hub: it hides the panel when the
 * service is unpaired or there is no drive. Otherwise it picks button types by whether the drive
 * is hand-off-auto, refreshes each child, recomputes the status icon in the background and checks
 * whether to start status polling. While the drive is local, a Handler loop re-reads the drive
 * each second and keeps the status icon and its ControlMode tag in step. Button clicks set the
 * icon ahead of the command and restore the previous drawable if the command reports failure.
 */
package com.zenrevo.spider.local_control_panel;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.os.Handler;
import android.util.AttributeSet;
import android.view.HapticFeedbackConstants;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import androidx.core.content.ContextCompat;

import com.zenrevo.spider.Drivetune;
import com.zenrevo.spider.driveapi.DriveApiWrapper;

import control.ControlMode;

import com.zenrevo.spider.drive.model.DriveModel;

import com.zenrevo.spider.drive.Drive;

import app.thread.BackgroundExecutor;
import app.thread.MainHandler;

import app.bluetooth.DrawableRes;
import app.bluetooth.IdRes;
import app.bluetooth.LayoutIds;

import app.util.BooleanCallback;
import app.util.Logger;
import app.util.ValueListener;

public class LocalControlPanel extends RelativeLayout implements View.OnClickListener {

    private static final String TAG = LocalControlPanel.class.getSimpleName();

    private LocalControlPanelRefView refView;

    private LocalControlModeSwitch modeSwitch;

    private LocalControlPanelButton stopButton;

    private LocalControlPanelButton autoButton;

    private LocalControlPanelButton startButton;

    private ImageView statusIcon;

    private View progressOverlay;

    /**
     * True means polling has not yet been started for the current local session; it drops to false
     * once the loop is started and returns to true when the drive is seen as remote.
     */
    private boolean needsStatusCheck = true;

    /**
     * Bound to the looper of the thread that builds the view; statusRunnable runs there and
     * touches the views directly.
     */
    private final Handler handler = new Handler();

    public LocalControlPanel(Context context, AttributeSet attrs) {
        super(context, attrs);
        initViews(context);
    }

    /**
     * Starts the poll loop only on the transition into local mode. A second call while still local
     * does nothing, and a remote reading re-arms the flag so the next local reading starts the
     * loop again.
     */
    private void updateStatusPolling() {
        DriveApiWrapper driveApi = DriveApiWrapper.getInstance();

        try {
            if (driveApi.isLocal()) {
                if (needsStatusCheck) {
                    // Removing first keeps at most one copy of the loop queued.
                    handler.removeCallbacks(statusRunnable);
                    if (Drivetune.getInstance().isServicePaired()) {
                        handler.post(statusRunnable);
                    }
                    // Cleared whether or not the loop was posted; it is set again only by a remote
                    // reading or by cancelPendingUpdates.
                    needsStatusCheck = false;
                }
            } else if (!needsStatusCheck) {
                needsStatusCheck = true;
            }
        } catch (Exception e) {
            Logger.logErrorWithThrowable(TAG, "exception from checkLocRemStatus", e);
        }
    }

    /**
     * Each pass changes the icon only when the tag differs from the new state, then reposts itself
     * after 1000 ms. The repost sits inside the paired check and the try block, so an unpaired
     * service or a throwing drive call ends the loop.
     */
    private final Runnable statusRunnable = new Runnable() {
        @Override
        public void run() {

            if (Drivetune.getInstance().isServicePaired()) {
                try {

                    DriveApiWrapper driveApiWrapper = DriveApiWrapper.getInstance();

                    // Branch order sets priority: a remote hand-off-auto drive shows auto;
                    // otherwise a running drive shows running; otherwise a local, stopped drive
                    // shows stopped.
                    if (DriveModel.getInstance().getDrive().getCapabilityWrapper().isHandOffAuto() && !driveApiWrapper.isLocal()
                            && !statusIcon.getTag().equals(ControlMode.AUTO)) {
                        statusIcon.setImageResource(DrawableRes.status_auto);
                        statusIcon.setTag(ControlMode.AUTO);

                    } else if (driveApiWrapper.isRunning() && !statusIcon.getTag().equals(ControlMode.START)) {
                        statusIcon.setImageResource(DrawableRes.status_running);
                        statusIcon.setTag(ControlMode.START);

                    } else if (driveApiWrapper.isLocal() && !driveApiWrapper.isRunning()
                            && !statusIcon.getTag().equals(ControlMode.STOP)) {
                        statusIcon.setImageResource(DrawableRes.status_stopped);
                        boolean inhibitStatus = driveApiWrapper.getActiveStartsInhibit();

                        //check if the start button has been pressed then it should be reset
                        boolean startPressed = statusIcon.getTag().equals(ControlMode.START) == true;

                        if(driveApiWrapper.isRunning() == false && startPressed == true) {

                            //if the drive is faulted or start is inhibited then it needs to reset
                            if(driveApiWrapper.isFaulted() || inhibitStatus == true) {

                                // Example: the tag is START, the drive reports stopped and
                                // faulted, so stop() is sent to reset the drive before the tag
                                // becomes STOP.
                                DriveApiWrapper.getInstance().stop();

                            }
                        }
                        statusIcon.setTag(ControlMode.STOP);
                    }
                    handler.postDelayed(this, 1000);
                } catch (Exception e) {
                    Logger.logErrorWithThrowable(TAG, "exception from checkLocRemStatus runnable:", e);
                }
            }
        }
    };

    private void initViews(Context context) {

        View view = inflate(context, LayoutIds.local_control_panel, this);

        setupElements(view);

        initListeners();
    }

    private void setupElements(View view) {
        progressOverlay = view.findViewById(IdRes.progress_overlay);

        refView = view.findViewById(IdRes.reference_view);

        modeSwitch = view.findViewById(IdRes.control_mode_switch);


        stopButton = view.findViewById(IdRes.stop_button);

        autoButton = view.findViewById(IdRes.auto_button);

        startButton = view.findViewById(IdRes.start_button);

        statusIcon = view.findViewById(IdRes.status_icon);
        // Seeds the tag so the getTag().equals calls in statusRunnable never see null.
        statusIcon.setTag(ControlMode.STOP);
    }

    private void initListeners() {

        // A finished mode change re-runs the whole panel refresh.
        modeSwitch.setListener((BooleanCallback) this::onModeChanged);

        stopButton.setOnClickListener(this);

        autoButton.setOnClickListener(this);

        startButton.setOnClickListener(this);
    }

    private void onModeChanged(boolean currentValue) {
        invalidate();
    }

    @Override
    public void invalidate() {

        Drive driveInfo = DriveModel.getInstance().getDrive();
        //If the service is no longer paired or the drive isn't valid then hide the view
        if (!Drivetune.getInstance().isServicePaired() || driveInfo == null) {
            setVisibility(GONE);
            return;
        }

        setVisibility(VISIBLE);

        // Hand-off-auto drives get HAND/OFF/AUTO buttons and no switch; other drives get
        // START/STOP and the switch.
        boolean isHandOffAuto = driveInfo.getCapabilityWrapper().isHandOffAuto();


        //Set button types according to control mode
        int startIconResId = isHandOffAuto ? LocalControlPanelButton.MODE_HAND : LocalControlPanelButton.MODE_START;
        startButton.setButtonType(startIconResId);

        int stopButtonResId = isHandOffAuto ? LocalControlPanelButton.MODE_OFF : LocalControlPanelButton.MODE_STOP;
        stopButton.setButtonType(stopButtonResId);

        autoButton.setButtonType(LocalControlPanelButton.MODE_AUTO);

        // Each button's invalidate also re-reads whether start/stop is allowed and enables or
        // disables itself.
        startButton.invalidate();

        stopButton.invalidate();

        autoButton.invalidate();

        //Refresh panel icon on invalidate call
        refreshIcon(isHandOffAuto);

        //Show auto button only for hand-off-auto drives
        autoButton.setVisibility(isHandOffAuto ? VISIBLE : GONE);

        //show mode switch only if panel is not for handoff-auto mode drive
        modeSwitch.setVisibility(isHandOffAuto ? GONE : VISIBLE);

        refView.invalidate();

        // The switch is refreshed only when it is shown, since its refresh queries the drive and
        // shows a spinner.
        if(isHandOffAuto == false) {
            modeSwitch.invalidate();
        }

        updateStatusPolling();
    }

    private void refreshIcon(boolean isHandOffAuto) {

        // Adapts the untyped ValueListener to an Integer icon id; a null id leaves the current
        // icon in place.
        ValueListener listener = (Object obj) -> setIconResource((Integer) obj);

        beginIconUpdate(isHandOffAuto, listener);
    }

    private void beginIconUpdate(boolean isHandOffAuto, ValueListener listener) {

        // The overlay stays up until finishIconUpdate runs, which happens on every path because
        // computeIconResource catches exceptions and posts its result after the try block.
        progressOverlay.setVisibility(VISIBLE);

        BackgroundExecutor.getInstance().post(() -> computeIconResource(isHandOffAuto, listener));
    }

    private void computeIconResource(boolean isHandOffAuto, ValueListener listener) {

        Integer iconId = null;
        try {
            if (Drivetune.getInstance().isServicePaired()) {
                // Example: a hand-off-auto drive in remote mode gives status_auto, and a local
                // drive that is running gives status_running; anything else gives status_stopped.
                // iconId stays null when unpaired or when a drive call throws.
                iconId =
                        isHandOffAuto && !DriveApiWrapper.getInstance().isLocal() ?
                                DrawableRes.status_auto :
                                DriveApiWrapper.getInstance().isRunning() ?
                                        DrawableRes.status_running :
                                        DrawableRes.status_stopped;
            }

        } catch (Exception e) {

            Logger.logErrorWithThrowable(
                    TAG,
                    "Error in getBackgroundResource isHandOffAuto=[" + isHandOffAuto + "]",
                    e);
        }

        Integer result = iconId;
        MainHandler.getInstance().post(() -> finishIconUpdate(listener, result));
    }

    private void finishIconUpdate(ValueListener listener, Integer iconId) {

        progressOverlay.setVisibility(GONE);

        listener.onValueChanged(iconId);
    }

    private void setIconResource(Integer iconId) {

        if (iconId != null) {
            statusIcon.setImageResource(iconId);
        }
    }

    /**
     * Runs the conversion in the background and delivers it through MainHandler; the listener
     * receives a Float, or null if reading the reference data or the conversion throws.
     */
    public void requestReferenceValue(double value, ValueListener listener) {

        BackgroundExecutor.getInstance().post(() -> computeReferenceValue(value, listener));
    }

    private static void computeReferenceValue(double value, ValueListener listener) {

        Float result = null;

        try {

            DriveApiWrapper.ReferenceData reference = DriveApiWrapper.getInstance().getReferenceData();

            // Scales value against the drive's active minimum and maximum reference.
            result = PercentCalculator.percentOf(value, reference.getActiveMin(), reference.getActiveMax());

        } catch (Exception ignore) { }

        Float finalResult = result;
        MainHandler.getInstance().post(() -> deliverValue(listener, finalResult));
    }

    private static void deliverValue(ValueListener listener, Float result) {
        listener.onValueChanged(result);
    }

    @Override
    public void onClick(View view) {

        //Generate haptic feedback
        view.performHapticFeedback(HapticFeedbackConstants.VIRTUAL_KEY);

        // Kept so applyDrawable can put the previous icon back if the command fails.
        Drawable iconDrawable = statusIcon.getDrawable();
        //Set status icon and ring depending on user's selection
        if (view.getId() == IdRes.stop_button) {       //Stop button clicked
            statusIcon.setImageDrawable(ContextCompat.getDrawable(getContext(), DrawableRes.status_stopped));
            statusIcon.setTag(ControlMode.STOP);
        } else if (view.getId() == IdRes.auto_button) { //Auto button clicked
            statusIcon.setImageDrawable(ContextCompat.getDrawable(getContext(), DrawableRes.status_auto));
            statusIcon.setTag(ControlMode.AUTO);

        } else if (view.getId() == IdRes.start_button) { //Start button clicked
            statusIcon.setImageDrawable(ContextCompat.getDrawable(getContext(), DrawableRes.status_running));
            statusIcon.setTag(ControlMode.START);
        }

        // Only panel buttons carry a command; their result decides whether the icon change above
        // is kept.
        if (view instanceof LocalControlPanelButton) {

            ((LocalControlPanelButton) view).handlePress((BooleanCallback) (success) -> applyDrawable(iconDrawable, success));
        }

        // Re-checks whether the poll loop should start, since the buttons can change the drive's
        // control mode.
        updateStatusPolling();
    }

    /**
     * The reference view is redrawn whether or not the command succeeded.
     */
    private void applyDrawable(Drawable drawable, boolean success) {

        if (success == false) {

            statusIcon.setImageDrawable(drawable);
        }

        refView.invalidate();
    }


    /**
     * Stops the status poll loop. The hosting screen has to call this, because the Handler
     * otherwise keeps reposting. The next invalidate() starts it again while the drive is local.
     */
    public void cancelPendingUpdates() {
        handler.removeCallbacksAndMessages(null);
        needsStatusCheck = true;
    }
}
