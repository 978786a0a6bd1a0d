/*
 * Base class for screens that host the local control panel: start, stop, direction and
 * back-to-remote buttons, plus a slide container that moves up while local start/stop is on. On
 * resume it wires the buttons, restarts a cursor loader that reads the control-mode rows (demo
 * table or drive status), and registers for control-mode-change results. Each load result is
 * passed to the host activity through LocalControlModeListener and may move the bar. Asking for a
 * mode change sets stateUpdating and stops the loader; onUpdate or onError clears the flag, forces
 * the bar animation and restarts the loader. Subclasses supply getSlideContainer, and the host
 * must be a BaseActivity implementing LocalControlModeListener.
 */
package com.zenrevo.spider.ui;

import android.animation.ValueAnimator;
import android.app.Activity;
import android.database.Cursor;
import android.os.Bundle;
import androidx.loader.app.LoaderManager;
import androidx.loader.content.CursorLoader;
import androidx.loader.content.Loader;
import android.util.Log;
import android.view.View;
import android.widget.TextView;

import com.zenrevo.spider.BaseActivity;
import com.zenrevo.spider.R;
import com.zenrevo.spider.demo.DummyDatabaseContract;
import com.zenrevo.spider.persistence.DriveDatabaseContract;
import com.zenrevo.spider.ui.widgets.DirectionControlButton;
import com.zenrevo.spider.ui.widgets.LocalControlSwitch;
import com.zenrevo.spider.ui.widgets.parameter.UpdateNotifyListener;
import com.zenrevo.spider.utils.AppCommons;
import com.zenrevo.spider.utils.TranslationYEvaluator;

public abstract class LocalControlPanelFragment extends DriveConnectedFragment implements
        UpdateNotifyListener {

    private static final String TAG = LocalControlPanelFragment.class.getSimpleName();

    /**
     * Looked up from the activity in initLocalControlPanel; stays null when the layout has no
     * direction button.
     */
    protected DirectionControlButton mDirectionControlButton;

    protected LocalControlModeListener mControlModeListener;
    protected LocalControlSwitch mLocalControlSwitch;
    protected int mBottomBarTranslationY;
    /**
     * Full panel height; while local start/stop is on, the slide container sits at minus this
     * value.
     */
    protected int mBottomBarFullTranslationY;

    /**
     * True from sending a mode change until onUpdate or onError arrives, or briefly in demo mode;
     * while true, animateBottomBarY never animates.
     */
    protected boolean stateUpdating = false;
    /**
     * Last mode seen by animateBottomBarY; changeCount counts how many calls in a row have
     * repeated it.
     */
    private boolean isLocal = false;

    private int changeCount = 0;

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        try {
            // Casting at attach time makes a host without the interface fail at once with a clear
            // message, instead of failing later on a load result.
            mControlModeListener = (LocalControlModeListener) activity;
        } catch (ClassCastException e) {
            throw new ClassCastException(activity.toString()
                    + " must implement LocalControlModeListener!");
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        Log.v(TAG, "onResume(), demo mode [" + isDemoModeEnabled + "]");
        initLocalControlPanel();
        restartLoader();
        // The host must be a BaseActivity; registering under ID_CHANGE_CONTROL_MODE routes
        // mode-change results to onUpdate and onError.
        BaseActivity activity = (BaseActivity) getActivity();
        activity.registerUpdateNotifyCallback(AppCommons.ID_CHANGE_CONTROL_MODE, this);
    }

    // 107 = demo local control mode loader, 116 = drive status loader
    private void restartLoader() {
        // restartLoader discards any existing loader with the same id, so each call runs a fresh
        // query of the demo or the drive status rows.
        if (isDemoModeEnabled) {
            getLoaderManager().restartLoader(
                    107,
                    null, mLoaderCallbacks);
        } else {
            getLoaderManager().restartLoader(
                    116,
                    null, mLoaderCallbacks);
        }
    }
    private void stopLoader() {
        // Destroys only the loader for the current mode, so no status rows can arrive while a mode
        // change is pending.
        if (isDemoModeEnabled) {
            getLoaderManager().destroyLoader(
                    107);
        } else {
            getLoaderManager().destroyLoader(
                    116);
        }
    }
    protected void initLocalControlPanel() {
        mBottomBarTranslationY = (int) getResources()
                .getDimension(R.dimen.local_control_slider_default_bottom_margin);
        mBottomBarFullTranslationY = (int) getResources()
                .getDimension(R.dimen.local_control_panel_height);
        // Places the bar at once, without animating, to match the current local start/stop
        // setting.
        initBottomBarTranslationY(isLocalStartStopEnabled());

        // The buttons are found in the activity's layout, not in this fragment's view; each one is
        // wired only if it exists.
        TextView startDriveButton = (TextView) getActivity()
                .findViewById(R.id.local_control_panel_btn_start);
        TextView stopDriveButton = (TextView) getActivity()
                .findViewById(R.id.local_control_panel_btn_stop);
        TextView backToRemoteButton = (TextView) getActivity()
                .findViewById(R.id.local_control_panel_btn_go_to_remote);
        mDirectionControlButton = (DirectionControlButton) getActivity()
                .findViewById(R.id.local_control_panel_btn_direction_control);

        if (startDriveButton != null) {
            startDriveButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    BaseActivity activity = (BaseActivity) getActivity();
                    activity.sendCommandMessage(AppCommons.MESSAGE_DRIVE_START, new Bundle());
                }
            });
        }

        if (stopDriveButton != null) {
            stopDriveButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    BaseActivity activity = (BaseActivity) getActivity();
                    activity.sendCommandMessage(AppCommons.MESSAGE_DRIVE_STOP, new Bundle());
                }
            });
        }

        if (backToRemoteButton != null) {
            backToRemoteButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Going back to remote clears both local flags in a single message.
                    showControlModeChangeDialog();
                    sendLocalControlModeChangeMessage(false, false);
                }
            });
        }

        if (mDirectionControlButton != null) {
            mDirectionControlButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    DirectionControlButton btn = (DirectionControlButton) v;
                    // Toggling before reading isForward makes the message carry the new direction,
                    // not the old one.
                    btn.toggleDirectionState();

                    Bundle msgBundle = new Bundle();
                    msgBundle.putBoolean("extra_is_forward_mode", btn
                            .isForward());
                    BaseActivity activity = (BaseActivity) getActivity();
                    activity.sendCommandMessage(AppCommons.MESSAGE_DRIVE_CHANGE_DIRECTION, msgBundle);
                }
            });
        }

    }

    protected void initBottomBarTranslationY(boolean isLocalStartStopEnabled) {
        // Negative because the bar moves up: with a panel 120 px high, local mode gives -120.
        int y = isLocalStartStopEnabled ? -mBottomBarFullTranslationY : 0;
        getSlideContainer().setTranslationY(y);
    }

    protected void animateBottomBarY(boolean isLocalStartStopEnabled, boolean shouldForce) {
        // Walking through loader calls from the start, with isLocal false: a report of false
        // raises changeCount to 1 and is ignored, and a second false raises it to 2 and animates.
        // A switch to true resets the count to 0, so the bar moves only on the third report of
        // true in a row. A forced call skips this count but still yields to stateUpdating.
        if (isLocal != isLocalStartStopEnabled) {
            isLocal = isLocalStartStopEnabled;
            changeCount = 0;
        } else {
            changeCount++;
        }

        if (stateUpdating || (!shouldForce && changeCount <= 1)) {
            Log.d(TAG, "updating, ignoring animation");
        } else {
            Log.d(TAG, "update done, animating. local: " + isLocalStartStopEnabled);
            // Starting from the current translation lets a bar that is partly moved continue from
            // where it is instead of jumping.
            int from = (int) getSlideContainer().getTranslationY();
            int to;
            if (isLocalStartStopEnabled) {
                to = -mBottomBarFullTranslationY;
            } else {
                to = 0;
            }
            ValueAnimator anim = ValueAnimator.ofObject(new TranslationYEvaluator(
                    getSlideContainer()), from, to);
            anim.start();
        }
    }

    protected void showControlModeChangeDialog() {
        // There is no dialog in demo mode because sendLocalControlModeChangeMessage applies the
        // change immediately there.
        if (!isDemoModeEnabled) {
            Bundle args = new Bundle();
            args.putString("extra_progress_dialog_desc", getDialogDescription());
            args.putInt("extra_progress_dialog_btn_visibility", View.GONE);
            ((BaseActivity) getActivity()).showProgressDialog(args,
                    "dialog_tag_local_control");
        }
    }

    protected void sendLocalControlModeChangeMessage(boolean isLocalStartStop,
                                                     boolean isLocalReference) {
        // The flag is set and the loader stopped before the command is sent, so no status row read
        // in between can move the bar.
        stateUpdating = true;
        stopLoader();

        Bundle msgBundle = new Bundle();
        msgBundle.putBoolean("extra_is_local_start_stop", isLocalStartStop);
        msgBundle.putBoolean("extra_is_local_reference", isLocalReference);
        ((BaseActivity) getActivity()).sendCommandMessage(
                AppCommons.MESSAGE_DRIVE_CHANGE_CONTROL_MODE, msgBundle);
        Log.v(TAG,
                "sendLocalControlModeChangeMessage(), changing control mode to "
                        + (isLocalStartStop ? "local" : "remote") + "StartStop / "
                        + (isLocalReference ? "local" : "remote") + "Reference");
        // In demo mode no drive result will come, so the change is applied locally; the flag is
        // cleared before the forced animation, otherwise it would be skipped.
        if (isDemoModeEnabled) {
            updateLocalControlState(isLocalStartStop, isLocalReference);
            stateUpdating = false;
            animateBottomBarY(isLocalStartStop, true);
        }
    }

    protected void updateLocalControlState(boolean isLocalStartStop, boolean isLocalReference) {
        mControlModeListener.onLocalControlModeChanged(isLocalStartStop, isLocalReference);
    }

    protected LoaderManager.LoaderCallbacks<Cursor> mLoaderCallbacks =
            new LoaderManager.LoaderCallbacks<Cursor>() {
                @Override
                public Loader<Cursor> onCreateLoader(int id, Bundle args) {
                    // An id other than 107 or 116 returns a null loader.
                    Loader<Cursor> loader = null;

                    if (id == 107) {
                        loader = new CursorLoader(getActivity(),
                                DummyDatabaseContract.SPIDER_DEMO_LOCAL_CONTROL_MODE_URI,
                                DummyDatabaseContract.DummyStatus.PROJECTION, null, null, null);
                    } else if (id == 116) {
                        loader = new CursorLoader(getActivity(),
                                DriveDatabaseContract.SPIDER_DRIVE_STATUS_URI,
                                DriveDatabaseContract.Status.PROJECTION, null, null, null);
                    }
                    return loader;
                }

                @Override
                public void onLoadFinished(Loader<Cursor> loader, Cursor cursor) {
                    if (cursor == null) {
                        Log.w(TAG, "onLoadFinished(), null cursor!");
                    } else {
                        int id = loader.getId();
                        if (id == 107
                                || id == 116) {
                            boolean isLocalStartStop = false;
                            boolean isLocalReference = false;

                            // Rows are scanned as name/value pairs. A flag with no row stays
                            // false, a value other than 1 counts as false, and when a name appears
                            // twice the last row wins.
                            while (cursor.moveToNext()) {
                                String column = cursor.getString(cursor
                                        .getColumnIndex("name"));

                                int value = cursor.getInt(cursor
                                        .getColumnIndex("value"));

                                if (column.equalsIgnoreCase("localControl")) {
                                    if (value == 1) {
                                        isLocalStartStop = true;
                                    } else {
                                        isLocalStartStop = false;
                                    }
                                } else if (column
                                        .equalsIgnoreCase("localReference")) {
                                    if (value == 1) {
                                        isLocalReference = true;
                                    } else {
                                        isLocalReference = false;
                                    }
                                }
                            }
                            // The host is told the mode on every load, but the bar moves only when
                            // animateBottomBarY's repeat count allows it.
                            updateLocalControlState(isLocalStartStop, isLocalReference);
                            animateBottomBarY(isLocalStartStop, false);
                        }
                    }
                }

                @Override
                public void onLoaderReset(Loader<Cursor> loader) {
                }
            };

    protected abstract View getSlideContainer();

    private String getDialogDescription() {
        // The text describes the opposite of the current state, for example the switch-to-remote
        // message while local start/stop is on.
        String description = isLocalStartStopEnabled()
                ? getString(R.string.desc_progress_dialog_switch_remote_control)
                : getString(R.string.desc_progress_dialog_switch_local_control);

        return description;
    }

    @Override
    public void onUpdate(BaseActivity activity, Bundle bundle) {
        // Clearing the flag before the forced animation is needed, or animateBottomBarY would
        // ignore it.
        stateUpdating = false;

        boolean isLocal = bundle.getBoolean("localStartStop");
        bundle.getBoolean("localReference");
        Log.d(TAG, "update from event: " + isLocal);
        // update bottom bar position and restart loader
        animateBottomBarY(isLocal, true);
        // Brings back the loader that sendLocalControlModeChangeMessage destroyed.
        restartLoader();
    }

    /**
     * Errors also clear the pending flag and restart the loader, using localStartStop from the
     * error bundle.
     */
    @Override
    public void onError(BaseActivity activity, Bundle bundle) {
        // Take same actions as onUpdate
        onUpdate(activity, bundle);
    }
}
