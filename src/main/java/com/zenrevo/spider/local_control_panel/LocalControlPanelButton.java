/*
 * Button used by LocalControlPanel in one of five roles (off, hand, auto, start or stop); the role
 * picks its icon, its label and the command a press sends. handlePress is the entry point: it
 * posts an optional ButtonStateEvent and records analytics. It then runs the stop, start or auto
 * command on BackgroundExecutor and returns the outcome through MainHandler to a BooleanCallback.
 * The enabled state follows whether start/stop is allowed and changes which icon is drawn, so
 * setEnabled and invalidate both redraw through setButtonType. A start is refused with a short
 * floating notification when the drive is faulted or inhibited.
 */
package com.zenrevo.spider.local_control_panel;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.IntDef;
import androidx.appcompat.app.AppCompatActivity;
import androidx.core.content.ContextCompat;

import com.zenrevo.spider.apis.analytics_api.AnalyticsTracker;

import com.zenrevo.spider.Drivetune;
import com.zenrevo.spider.driveapi.DriveApiWrapper;

import com.zenrevo.spider.drive.model.DriveModel;

import org.greenrobot.eventbus.EventBus;

import app.thread.BackgroundExecutor;
import app.thread.MainHandler;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

import ui.popup.FloatingNotificationDialog;

import app.bluetooth.ColorRes;
import app.bluetooth.DrawableRes;
import app.bluetooth.IdRes;
import app.bluetooth.LayoutIds;
import app.bluetooth.StringIds;
import app.bluetooth.StyleableRes;

import app.util.BooleanCallback;
import app.util.Logger;

public class LocalControlPanelButton extends RelativeLayout {

    private static final String TAG = LocalControlPanelButton.class.getSimpleName();

    /**
     * These values serve both as the XML type attribute and as switch cases; any other value makes
     * setButtonType and handlePress throw IllegalArgumentException.
     */
    @IntDef(value = {
            MODE_OFF,
            MODE_AUTO,
            MODE_START,
            MODE_HAND,
            MODE_STOP
    })
    @Retention(RetentionPolicy.SOURCE)
    public @interface ButtonType {}

    //STATE Constants
    public static final int MODE_OFF = 0, MODE_HAND = 1, MODE_AUTO = 2, MODE_START = 3, MODE_STOP = 4;

    //button type
    private @ButtonType
    int buttonType;

    //Elements of Panel Button
    private TextView labelView;
    private ImageView iconView;

    public LocalControlPanelButton(Context context, AttributeSet attrs) {
        super(context, attrs);

        initViews(attrs);
    }

    private void initViews(AttributeSet attrs) {

        View view = inflate(getContext(), LayoutIds.local_control_panel_button, this);

        setupElements(view);

        parseAttributes(attrs);
    }

    private void setupElements(View view) {
        labelView = view.findViewById(IdRes.button_label);

        iconView = view.findViewById(IdRes.button_icon);
    }

    private void parseAttributes(AttributeSet attrs) {
        //读取xml中定义的属性，注意名称必须和styleable中定义的一致
        if (attrs != null) {
            TypedArray attributeArray = getContext().obtainStyledAttributes(attrs, StyleableRes.CustomLocalRemoteButton);
            // -1 marks an absent attribute; the type then stays at the field default 0, MODE_OFF,
            // and the icon and label stay as inflated until setButtonType runs.
            int buttonType = attributeArray.getInt(StyleableRes.CustomLocalRemoteButton_type, -1);
            if (buttonType != -1) {
                setButtonType(buttonType);
            }
            //记得释放
            attributeArray.recycle();
        }
    }


    /**
     * False when unpaired or when the drive query throws, so a failed query leaves the button
     * disabled.
     */
    private boolean canStartStop() {
        try {
            return Drivetune.getInstance().isServicePaired() &&
                    DriveApiWrapper.getInstance().isStartStopAllowed();

        } catch (Exception e) {
            Logger.logErrorWithThrowable(TAG, "Error in canStartStop", e);
        }

        return false;
    }

    /**
     * Demo drives answer from the model's active inhibit list, and other drives answer from the
     * drive's fault flag; any exception counts as not inhibited.
     */
    private boolean isInhibited() {
        try {
            if (DriveModel.getInstance().getDrive().isDemo()) {
                return Drivetune.getInstance().isServicePaired() &&
                        !DriveModel.getInstance().getActiveInhibits().getActiveInhibits().isEmpty();
            } else {
                return Drivetune.getInstance().isServicePaired() &&
                        DriveApiWrapper.getInstance().isFaulted();
            }
        } catch (Exception e) {
            Logger.logErrorWithThrowable(TAG, "Error in isInhibited", e);
        }

        return false;
    }

    /**
     * Splits the same way as isInhibited, using the active fault list for demo drives.
     */
    private boolean hasFault() {

        try {
            if (DriveModel.getInstance().getDrive().isDemo()) {
                return Drivetune.getInstance().isServicePaired() &&
                        !DriveModel.getInstance().getActiveFaults().getActiveFaults().isEmpty();
            } else {
                return Drivetune.getInstance().isServicePaired() &&
                        DriveApiWrapper.getInstance().isFaulted();
            }
        } catch (Exception e) {
            Logger.logErrorWithThrowable(TAG, "Error in isFaulted", e);
        }

        return false;
    }

    /**
     * The dispatch methods only hand work to BackgroundExecutor. The execute methods make the
     * drive calls there and post a result, false by default, through MainHandler even when a call
     * throws.
     */
    private void dispatchAuto(BooleanCallback listener) {
        BackgroundExecutor.getInstance().post(() -> executeAuto(listener));
    }

    private void executeAuto(BooleanCallback listener) {
        boolean success = false;

        try {

            if (Drivetune.getInstance().isServicePaired()) {

                // Only an AUTO button acts, and only while the drive is local; a drive already in
                // remote mode reports false, so the panel restores its previous icon.
                if (buttonType == MODE_AUTO && DriveApiWrapper.getInstance().isLocal()) {

                    // Hands control to the remote side; a return of 0 counts as success.
                    if (DriveApiWrapper.getInstance().setRemoteControl() == 0) {
                        success = true;
                    }
                }
            }
        } catch (Exception e) {

            Logger.logErrorWithThrowable(TAG, "Error in executeAuto", e);
        }

        boolean createFinalSuccess = success;

        MainHandler.getInstance().post(() -> notifyAutoResult(listener, createFinalSuccess));
    }

    private static void notifyAutoResult(BooleanCallback listener, boolean success) {
        listener.onResult(success);
    }

    private void dispatchStart(BooleanCallback listener) {
        BackgroundExecutor.getInstance().post(() -> executeStart(listener));
    }

    private void executeStart(BooleanCallback listener) {
        boolean success = false;

        try {

            // Checks run in priority order: a fault shows the faulted message, then an inhibit
            // shows the inhibited message; in both cases no command is sent and the result is
            // false.
            if (hasFault()) {

                showErrorDialog(StringIds.drive_faulted_message);

            } else if (isInhibited()) {

                showErrorDialog(StringIds.start_inhibited_message);

            } else if (buttonType == MODE_HAND || canStartStop()) {

                //Switch to local control and then start drive
                if (buttonType == MODE_HAND && !DriveApiWrapper.getInstance().isLocal()) {

                    // HAND skips the start/stop permission check and takes local control itself
                    // first; the result of setLocalControl is not checked.
                    DriveApiWrapper.getInstance().setLocalControl();
                }

                // Example: a HAND press on a remote drive sends setLocalControl and then start(),
                // and a 0 from start() reports true.
                if (DriveApiWrapper.getInstance().start() == 0) {

                    success = true;
                }
            }
        } catch (Exception e) {

            Logger.logErrorWithThrowable(TAG, "Error in executeStart", e);
        }

        boolean create_success = success;

        MainHandler.getInstance().post(() -> notifyStartResult(listener, create_success));
    }

    private static void notifyStartResult(BooleanCallback listener, boolean success) {
        listener.onResult(success);
    }

    private void dispatchStop(BooleanCallback listener) {
        BackgroundExecutor.getInstance().post(() -> executeStop(listener));
    }

    private void executeStop(BooleanCallback listener) {

        boolean success = false;

        try {

            // OFF mirrors HAND: it skips the permission check and takes local control before
            // stopping.
            if (buttonType == MODE_OFF || canStartStop()) {

                //Switch to local control and then stop drive
                if (buttonType == MODE_OFF && !DriveApiWrapper.getInstance().isLocal()) {

                    DriveApiWrapper.getInstance().setLocalControl();
                }

                if (DriveApiWrapper.getInstance().stop() == 0) {
                    success = true;
                }
            }
        } catch (Exception e) {

            Logger.logErrorWithThrowable(TAG, "Error in executeStop", e);
        }

        boolean createFinalSuccess = success;

        MainHandler.getInstance().post(() -> notifyStopResult(listener, createFinalSuccess));
    }

    private static void notifyStopResult(BooleanCallback listener, boolean success) {
        listener.onResult(success);
    }

    private void showErrorDialog(int messageId) {

        // The view's context must be an AppCompatActivity because it is cast here; the
        // notification closes itself after 5 seconds.
        MainHandler.getInstance().post(() -> FloatingNotificationDialog.create((AppCompatActivity) getContext())
                .setMessage(messageId)
                .setIcon(DrawableRes.notification_icon)
                .setBackgroundColor(ContextCompat.getColor(getContext(), ColorRes.notification_background))
                .setAutoDismissSeconds(5)
                .show(getRootView()));
    }

    @Override
    public void invalidate() {
        super.invalidate();

        // Enabled state follows canStartStop, so an unpaired service or a refused start/stop shows
        // the disabled artwork.
        setEnabled(canStartStop());
        setButtonType(buttonType);
    }

    //设置按钮类型，更新图标和名称
    public void setButtonType(int state) {

        buttonType = state;

        // The icon depends on isEnabled(), so this must run again after any change to the enabled
        // state.
        iconView.setImageDrawable(drawableForState(state));

        labelView.setText(labelForState(state));
    }

    /*
     * Set button enable/disable
     * 按钮类型一定时，更新按钮状态为可用或者不可用
     */
    @Override
    public void setEnabled(boolean enabled) {
        super.setEnabled(enabled);

        // Redraws so the icon switches between the normal and the disabled artwork.
        setButtonType(buttonType);
    }

    public void handlePress(BooleanCallback listener) {

        // A disabled button reports true without sending anything, so LocalControlPanel keeps the
        // icon it set before the press.
        if (!isEnabled()) {

            listener.onResult(true);

            return;
        }

        // The event is built only when something subscribes to ButtonStateEvent.
        if (EventBus.getDefault().hasSubscriberForEvent(ButtonStateEvent.class)) {

            ButtonStateEvent stateEvent = new ButtonStateEvent(buttonType);

            EventBus.getDefault().post(stateEvent);
        }

        switch (buttonType) {
            // OFF and STOP share the stop path and differ only in the analytics label; for
            // example, a STOP press sends "stop_pressed" and then calls dispatchStop.
            case MODE_OFF:
            case MODE_STOP:

                //Add analytics tracking
                String labelName = buttonType == MODE_OFF ? "off_pressed" : "stop_pressed";
                AnalyticsTracker.sendLocalControlPanelEvent(labelName);

                dispatchStop(listener);
                break;
            case MODE_START:
            case MODE_HAND:

                //Add analytics tracking
                String label = buttonType == MODE_HAND ? "hand_pressed" : "start_pressed";
                AnalyticsTracker.sendLocalControlPanelEvent(label);

                dispatchStart(listener);
                break;
            case MODE_AUTO:

                //Add analytics tracking
                AnalyticsTracker.sendLocalControlPanelEvent("auto_pressed");

                dispatchAuto(listener);
                break;

            default:
                throw new IllegalArgumentException("Invalid button state. State ID = " + buttonType);
        }
    }

    /**
     * Every defined type has a label; an unknown type throws instead of leaving the old label.
     */
    private String labelForState(int state) {
        switch (state) {
            case MODE_OFF:
                return getContext().getString(StringIds.button_off);

            case MODE_HAND:
                return getContext().getString(StringIds.button_hand);

            case MODE_AUTO:
                return getContext().getString(StringIds.button_auto);

            case MODE_START:
                return getContext().getString(StringIds.button_start);

            case MODE_STOP:
                return getContext().getString(StringIds.button_stop);
            default:
                throw new IllegalArgumentException("Invalid button state");
        }
    }

    /**
     * OFF shares the stop artwork and HAND shares the start artwork, each with a disabled variant
     * chosen by isEnabled().
     */
    private Drawable drawableForState(int state) {
        switch (state) {
            case MODE_OFF:
                return ContextCompat.getDrawable(getContext(), isEnabled() ? DrawableRes.button_stop : DrawableRes.button_stop_disabled);

            case MODE_AUTO:
                // The auto icon has no disabled variant.
                return ContextCompat.getDrawable(getContext(), DrawableRes.button_auto);

            case MODE_START:
                return ContextCompat.getDrawable(getContext(), isEnabled() ? DrawableRes.button_start : DrawableRes.button_start_disabled);

            case MODE_HAND:
                return ContextCompat.getDrawable(getContext(), isEnabled() ? DrawableRes.button_start : DrawableRes.button_start_disabled);

            case MODE_STOP:
                return ContextCompat.getDrawable(getContext(), isEnabled() ? DrawableRes.button_stop : DrawableRes.button_stop_disabled);
            default:
                throw new IllegalArgumentException("Invalid button state");
        }
    }

    /**
     * Carries the button type at the moment of the press to EventBus subscribers.
     */
    public static class ButtonStateEvent {
        private final int state;

        ButtonStateEvent(@LocalControlPanelButton.ButtonType int state) {
            this.state = state;
        }

        @LocalControlPanelButton.ButtonType
        public int getState() {
            return state;
        }
    }
}
