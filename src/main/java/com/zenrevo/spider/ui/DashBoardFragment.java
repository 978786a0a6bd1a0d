package com.zenrevo.spider.ui;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ValueAnimator;
import android.app.ActionBar;
import android.app.Activity;
import android.database.Cursor;
import android.os.Bundle;
import android.os.Handler;
import androidx.loader.app.LoaderManager;
import androidx.loader.content.CursorLoader;
import androidx.loader.content.Loader;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.zenrevo.spider.BaseActivity;
import com.zenrevo.spider.R;
import com.zenrevo.spider.demo.DummyDatabaseContract;
import com.zenrevo.spider.model.EventData;
import com.zenrevo.spider.model.Parameter;
import com.zenrevo.spider.model.ParameterMap;
import com.zenrevo.spider.persistence.DriveDatabaseContract;
import com.zenrevo.spider.ui.widgets.ControlSummary;
import com.zenrevo.spider.ui.widgets.GeneralGauge;
import com.zenrevo.spider.ui.widgets.LocalControlSwitch;
import com.zenrevo.spider.ui.widgets.ReferenceControl;
import com.zenrevo.spider.ui.widgets.SlideListener;
import com.zenrevo.spider.ui.widgets.SpeedGauge;
import com.zenrevo.spider.ui.widgets.StatusBarItem;
import com.zenrevo.spider.ui.widgets.StatusBarOverlay;
import com.zenrevo.spider.ui.widgets.StatusIcon;
import com.zenrevo.spider.ui.widgets.StatusIconState;
import com.zenrevo.spider.utils.AppCommons;
import com.zenrevo.spider.utils.ParameterLoader;
import com.zenrevo.spider.utils.TranslationYEvaluator;

import java.text.DecimalFormat;
import java.util.List;

/**
 * This fragment contains the dashboard view consisting of a "status-bar" displaying events (faults, warnings, etc.)
 * if there are any, the speed gauge (the main gauge) displaying the click-able reference setting view at its center,
 * 2 general gauges for showing current and torque, "stop-start" and "reference" switches and a status icon that panics
 * when any serious event is triggered on the drive side.
 */
public class DashBoardFragment extends LocalControlPanelFragment implements OverlayDismissListener, SlideListener,
        LocalControlPanelListener {

    private static final String TAG = DashBoardFragment.class.getSimpleName();

    // Handler delay time for switch function. Status bar items will get refreshed in every 2 seconds.
    public static final int SWITCH_DELAY_MILLIS = 2000;

    private DashBoardListener mDriveListener;

    private RelativeLayout mDashboardContainer;

    // The main gauge which contains reference (indicator) and control (center view).
    private SpeedGauge mMainGauge;

    private GeneralGauge mCurrentGauge;
    private GeneralGauge mTorqueGauge;

    // Custom component to visualize status of the device in an engaging way.
    private StatusIcon mStatusIcon;

    // Same component as the reference indicator which appears at the top of the main gauge.
    private ReferenceControl mReferenceControl;

    // The container which holds the status bar items.
    private LinearLayout mStatusBarContainer;

    // 4 components to be used for displaying items in the status bar.
    private StatusBarItem mFaults;
    private StatusBarItem mWarnings;
    private StatusBarItem mInhibits;
    private StatusBarItem mLimits;

    // Control summary to display the active control mode of the device.
    private ControlSummary mControlSummary;

    // The status bar overlay view which is shown when any status bar item is pressed.
    private StatusBarOverlay mOverlay;

    // The pressed type initialized with 0.
    private int mCurrentType;

    // String builder for creating strings that will be used in several setText calls.
    private StringBuilder mStringBuilder;

    /*
    * Array that contains loader ID's to be initialized in every 'onResume' call.
    * */
    private int[] DASHBOARD_LOADER_ID_ARRAY = new int[]{1, 3, 4, 5, 6, 7, 8, 2};

    /**
     * Dummy IDs handled by mDummyCallbacks; 100 supplies the parameter list that loader 2 supplies
     * in live mode. No create case handles 106, so that ID gets a null loader.
     */
    private int[] DASHBOARD_DUMMY_LOADER_ID_ARRAY = new int[]{100, 101, 102, 104, 103, 105, 106, 108};

    // Motor operation mode state. Initializing with -1 to distinguish from other possible modes (0 and 1).
    private double mMotorOperationMode = -1;

    private View mSeparatorLine;

    // Formatter for showing 2 decimal points in scalar control mode.
    private DecimalFormat mDecimalFormatter = new DecimalFormat("0.00");

    /*
     * Handler to periodically refresh the status bar items.
    */
    private android.os.Handler mSwitchHandler = new android.os.Handler();

    private final Runnable switchTask = new Runnable() {
        @Override
        public void run() {
            try {
                // Refresh status items.
                mFaults.refreshContent();
                mWarnings.refreshContent();
                mInhibits.refreshContent();
                mLimits.refreshContent();

                // The task reposts itself only when all refreshes succeed. An exception stops the
                // periodic refresh until the next onResume posts the task again.
                mSwitchHandler.postDelayed(this, SWITCH_DELAY_MILLIS);

            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    };


    private LoaderManager.LoaderCallbacks<Cursor> mCursorCallbacks = new LoaderManager
            .LoaderCallbacks<Cursor>() {

        @Override
        public Loader<Cursor> onCreateLoader(int id, Bundle args) {

            Loader<Cursor> loader = null;

            switch (id) {
                // Active drive, used for checking the drive connection state.
                case 1:
                    final String selection = "active_state=" + AppCommons
                            .DriveStatus.ACTIVE.getStatus();
                    loader = new CursorLoader(getActivity(), DriveDatabaseContract.SPIDER_DRIVE_URI,
                            DriveDatabaseContract.Drive.PROJECTION, selection, null, null);
                    break;

                case 3: // Faults
                    loader = new CursorLoader(getActivity(),
                            AppCommons.getEventUri(1),
                            DriveDatabaseContract.FaultsAndWarnings.PROJECTION, null,
                            null, null);
                    break;

                case 4: // Limits
                    loader = new CursorLoader(getActivity(),
                            DriveDatabaseContract.SPIDER_DRIVE_LIMITS_URI,
                            DriveDatabaseContract.Limit.PROJECTION, null,
                            null, null);
                    break;

                case 5: // Inhibits
                    loader = new CursorLoader(getActivity(),
                            DriveDatabaseContract.SPIDER_DRIVE_INHIBITS_URI,
                            DriveDatabaseContract.Inhibit.PROJECTION, null,
                            null, null);
                    break;

                case 6: // Warnings
                    loader = new CursorLoader(getActivity(),
                            AppCommons.getEventUri(3),
                            DriveDatabaseContract.FaultsAndWarnings.PROJECTION, null,
                            null, null);
                    break;

                case 7:
                    loader = new CursorLoader(getActivity(),
                            DriveDatabaseContract.SPIDER_DRIVE_STATUS_URI,
                            DriveDatabaseContract.Status.PROJECTION, null, null, null);
                    break;

                case 8: //dash-board content
                    loader = new CursorLoader(getActivity(),
                            DriveDatabaseContract.SPIDER_DRIVE_CONTROL_SUMMARY_URI,
                            DriveDatabaseContract.ControlSummary.PROJECTION, null,
                            null, null);
                    break;

            }

            return loader;
        }

        @Override
        public void onLoadFinished(Loader<Cursor> loader, Cursor data) {

            // A null cursor is logged and ignored, so the views keep their previous data.
            if (data == null) {
                Log.w(TAG, "onLoadFinished(), null cursor!");
                return;
            }

            final int id = loader.getId();

            switch (id) {
                /*
                * Connection state of the active drive. The listener is notified when the drive
                * is disconnected.
                * */
                case 1:
                    if (data.moveToFirst()) {

                        final int cId = data.getColumnIndex("conn_state");
                        final int connectionState = data.getInt(cId);

                        // A connection state of 0 means disconnected. The check reads only the
                        // first active-drive row, and an empty cursor leaves the state unchanged.
                        if (connectionState == 0) {
                            Log.w(TAG, "onLoadFinished(), drive disconnected!");
                            mDriveListener.onDriveDisconnect();
                        }
                    }
                    break;

                // FAULTS
                case 3:
                    mFaults.updateItemData(data);
                    updateOverLayContent(mFaults);
                    updateStatusBarContainerVisibility();
                    break;

                // LIMITS
                case 4:
                    mLimits.updateItemData(data);
                    updateOverLayContent(mLimits);
                    updateStatusBarContainerVisibility();
                    break;

                // INHIBITS
                case 5:
                    mInhibits.updateItemData(data);
                    updateOverLayContent(mInhibits);
                    updateStatusBarContainerVisibility();
                    break;

                // WARNINGS
                case 6:
                    mWarnings.updateItemData(data);
                    updateOverLayContent(mWarnings);
                    updateStatusBarContainerVisibility();
                    break;

                //STATUS
                case 7:
                    // The status state depends on the current speed gauge value, so the result is
                    // only as current as the last parameter update.
                    mStatusIcon.setState(StatusIconState.resolveFromCursorAndSpeed(data, mMainGauge
                            .getCurrentValue()));
                    break;

                //Control summary
                case 8:
                    mControlSummary.updateFromCursor(data);
                    break;

            }
        }

        @Override
        public void onLoaderReset(Loader<Cursor> loader) {
            Log.i(TAG, "onLoaderReset(), id [" + loader.getId() + "]");
        }
    };

    private LoaderManager.LoaderCallbacks<List<Parameter>> mParamCallbacks =
            new LoaderManager.LoaderCallbacks<List<Parameter>>() {

                @Override
                public Loader<List<Parameter>> onCreateLoader(int id, Bundle args) {

                    final ParameterMap map = ParameterMap.getInstance();
                    final List<Parameter> dials = map.getMainDialsFeatureSet();

                    return new ParameterLoader(getActivity(), DriveDatabaseContract
                            .SPIDER_DRIVE_PARAM_URI, dials);
                }

                @Override
                public void onLoadFinished(Loader<List<Parameter>> loader, List<Parameter>
                        parameters) {

                    final int id = loader.getId();
                    if (id == 2) {
                        updateUI(parameters);
                    }
                }

                @Override
                public void onLoaderReset(Loader<List<Parameter>> loader) {
                }
            };


    /*
    * Cursor loader callbacks for demo mode;
    * */
    private LoaderManager.LoaderCallbacks<Cursor> mDummyCallbacks = new LoaderManager
            .LoaderCallbacks<Cursor>() {

        @Override
        public Loader<Cursor> onCreateLoader(int id, Bundle args) {

            Loader<Cursor> loader = null;

            switch (id) {

                case 100: // DUMMY PARAMETERS
                    loader = new CursorLoader(getActivity(),
                            DummyDatabaseContract.SPIDER_DEMO_PARAMS_URI,
                            DummyDatabaseContract.DummyParameter.PROJECTION, null
                            , null, null);
                    break;

                case 101: // DUMMY LIMITS
                    loader = new CursorLoader(getActivity(),
                            DummyDatabaseContract.SPIDER_DEMO_LIMITS_URI,
                            DummyDatabaseContract.DummyLimit.PROJECTION, null
                            , null, null);
                    break;

                case 103: // DUMMY WARNINGS
                    loader = new CursorLoader(getActivity(),
                            AppCommons.getDummyEventUri(3),
                            DummyDatabaseContract.FaultAndWarning.PROJECTION, null,
                            null, null);
                    break;

                case 104: // DUMMY FAULTS
                    loader = new CursorLoader(getActivity(),
                            AppCommons.getDummyEventUri(1),
                            DummyDatabaseContract.FaultAndWarning.PROJECTION, null,
                            null, null);
                    break;

                case 102: // DUMMY INHIBITS
                    loader = new CursorLoader(getActivity(),
                            DummyDatabaseContract.SPIDER_DEMO_INHIBITS_URI,
                            DummyDatabaseContract.DummyInhibit.PROJECTION, null,
                            null, null);
                    break;

                case 105:
                    loader = new CursorLoader(getActivity(),
                            DummyDatabaseContract.SPIDER_DEMO_CTRL_SUMMARY_URI,
                            DummyDatabaseContract.DemoControlSummary.PROJECTION,
                            null, null, null);
                    break;

                case 106: // Dummy status state.
                    loader = new CursorLoader(getActivity(),
                            DummyDatabaseContract.SPIDER_DEMO_LOCAL_CONTROL_MODE_URI,
                            DummyDatabaseContract.DummyStatus.PROJECTION, null, null, null);
                    break;

                case 108: // Dummy running state.
                    loader = new CursorLoader(getActivity(),
                            DummyDatabaseContract.SPIDER_DEMO_LOCAL_CONTROL_MODE_URI,
                            DummyDatabaseContract.DummyStatus.PROJECTION, null, null, null);
                    break;

            }

            return loader;
        }

        @Override
        public void onLoadFinished(Loader<Cursor> loader, Cursor data) {

            if (data == null) {
                Log.w(TAG, "onLoadFinished(), null cursor!");
                return;
            }

            final int id = loader.getId();

            switch (id) {
                case 100: { /** DUMMY PARAMETERS*/
                    final List<Parameter> parameters = AppCommons.getParameterList(data);
                    updateUI(parameters);
                }
                break;

                case 101: /** DUMMY LIMIT */
                    mLimits.updateItemData(data);
                    updateOverLayContent(mLimits);
                    updateStatusBarContainerVisibility();
                    break;

                case 103: /** DUMMY WARNING */
                    mWarnings.updateItemData(data);
                    updateOverLayContent(mWarnings);
                    updateStatusBarContainerVisibility();
                    break;

                case 104: /** DUMMY FAULTS */
                    mFaults.updateItemData(data);
                    updateOverLayContent(mFaults);
                    updateStatusBarContainerVisibility();
                    break;

                case 102: /** DUMMY INHIBIT */
                    mInhibits.updateItemData(data);
                    updateOverLayContent(mInhibits);
                    updateStatusBarContainerVisibility();
                    break;

                case 105: /** DUMMY CONTROL SUMMARY*/
                    mControlSummary.updateFromCursor(data);
                    break;

                case 108: { // DEMO MODE
                    // In demo mode the speed passed in is always the fixed value 25, not the gauge
                    // reading.
                    mStatusIcon.setState(StatusIconState.resolveFromCursorAndSpeed(data, 25));

                }
                break;
            }
        }

        @Override
        public void onLoaderReset(Loader<Cursor> loader) {
        }
    };

    public DashBoardFragment() {
    }

    public static final String LOCAL_START_STOP = "localControl";
    public static final String LOCAL_REFERENCE = "localReference";

    public static DashBoardFragment newInstance(Bundle args) {
        DashBoardFragment fragment = new DashBoardFragment();
        // Null arguments leave the fragment with no arguments set.
        if (args != null) {
            fragment.setArguments(args);
        }

        return fragment;
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        try {
            // The host activity must implement DashBoardListener. Otherwise attaching fails with a
            // ClassCastException.
            mDriveListener = (DashBoardListener) activity;

        } catch (ClassCastException exc) {
            throw new ClassCastException(activity.toString()
                    + " must implement DeviceListListener!");
        }
    }

    @Override
    public void onResume() {
        super.onResume();

        // Initialize the string builder.
        mStringBuilder = new StringBuilder();

        // Initialize loaders.
        startLoaders();

        // Register the listeners to our components.
        mOverlay.setDismissListener(this);

        // Update the control panel state.
        final boolean mode = isLocalStartStopEnabled();
        Log.v(TAG, "onResume(), local control mode " + mode);

        mLocalControlSwitch.setChecked(mode);
        initBottomBarTranslationY(mode);

        // The first refresh happens SWITCH_DELAY_MILLIS after resume, and after that it repeats at
        // the same interval.
        mSwitchHandler.postDelayed(switchTask, SWITCH_DELAY_MILLIS);
    }

    @Override
    public void onPause() {
        super.onPause();
        Log.v(TAG, "onPause()");

        if (mOverlay != null) {
            mOverlay.removeDismissListener();
        }
        // Removing the callbacks stops the self-reposting refresh loop while the fragment is
        // paused.
        mSwitchHandler.removeCallbacks(switchTask);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle
            savedInstanceState) {
        Log.v(TAG, "onCreateView()");

        // Make sure the action bar is visible.
        ActionBar actionBar = getActivity().getActionBar();
        if (actionBar != null) {
            actionBar.show();
        }

        View rootView = inflater.inflate(R.layout.fragment_dashboard, container, false);
        mDashboardContainer = (RelativeLayout) rootView.findViewById(R.id.dashboard_root);

        final ViewTreeObserver vto = mDashboardContainer.getViewTreeObserver();
        vto.addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {

            @Override
            public void onGlobalLayout() {
                // The listener removes itself after the first layout, so the overlay is sized only
                // once, from the container's measured height.
                if (mDashboardContainer.getViewTreeObserver().isAlive()) {
                    mDashboardContainer.getViewTreeObserver().removeGlobalOnLayoutListener(this);
                }

                mOverlay.setOverlayProperties(mDashboardContainer.getMeasuredHeight());
            }
        });

        mMainGauge = (SpeedGauge) rootView.findViewById(R.id.dashboard_gauge_meter);

        mCurrentGauge = (GeneralGauge) rootView.findViewById(R.id.dashboard_general_gauge_current);
        mTorqueGauge = (GeneralGauge) rootView.findViewById(R.id.dashboard_general_gauge_torque);

        mStatusIcon = (StatusIcon) rootView.findViewById(R.id.dashboard_status_icon);
        mReferenceControl = (ReferenceControl) rootView.findViewById(R.id.dashboard_reference_control);

        mFaults = (StatusBarItem) rootView.findViewById(R.id.status_item_fault);
        mWarnings = (StatusBarItem) rootView.findViewById(R.id.status_item_warning);
        mInhibits = (StatusBarItem) rootView.findViewById(R.id.status_item_inhibit);
        mLimits = (StatusBarItem) rootView.findViewById(R.id.status_item_limit);
        final View.OnClickListener statusItemClick = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onStatusBarItemClick(v);
            }
        };
        for (StatusBarItem item : new StatusBarItem[]{mFaults, mWarnings, mInhibits, mLimits}) {
            item.setOnClickListener(statusItemClick);
        }

        mControlSummary = (ControlSummary) rootView.findViewById(R.id.control_summary_view);

        mOverlay = (StatusBarOverlay) rootView.findViewById(R.id.status_bar_overlay);

        // Control panel
        mLocalControlSwitch = (LocalControlSwitch) rootView.findViewById(R.id.local_control_switch);
        mLocalControlSwitch.setOnSlideListener(this);

        // Status bar container.
        mStatusBarContainer = (LinearLayout) rootView.findViewById(R.id.status_bar_container);
        // The container starts off-screen above by the status bar height and slides in once events
        // arrive.
        mStatusBarContainer.setTranslationY(-getResources().getDimension(R.dimen.status_bar_height));

        // Separator line showing when there is at least 1 event triggered.
        mSeparatorLine = rootView.findViewById(R.id.separator);
        return rootView;
    }

    @Override
    public void onBackButtonPressed() {
        // Back closes the open layers in order: status overlay, then reference overlay, then
        // status icon popup. Only when none is open does the default back behaviour run.
        if (mOverlay.isShown()) {
            // Passing -1 clears the selected state of all four items.
            updateSelectedStates(-1);
            mOverlay.setVisibility(View.GONE);

        } else if (mReferenceControl.isOverlayShown()) {
            mReferenceControl.hideOverlay();

        } else if (mStatusIcon.isPopupViewShown()) {
            mStatusIcon.hidePopupView();

        } else {
            super.onBackButtonPressed();

        }
    }

    /**
     * Initialize required content loaders that will be used in this fragment.
     */
    private void startLoaders() {

        // Demo mode replaces every real loader with the dummy set, so the two loader ID ranges
        // (1-8 and 100-108) are never active together.
        if (!super.isDemoModeEnabled) {
            for (final int id : DASHBOARD_LOADER_ID_ARRAY) {
                // Loader 2 yields a parameter list rather than a cursor, so it has to go through
                // mParamCallbacks; every other real ID uses the cursor callbacks.
                if (id == 2) {
                    // restartLoader, not initLoader, so each resume discards any previous loader
                    // for this ID and queries again.
                    getLoaderManager().restartLoader(id, null, mParamCallbacks);

                } else {
                    getLoaderManager().restartLoader(id, null, mCursorCallbacks);

                }
            }

        } else {
            for (final int id : DASHBOARD_DUMMY_LOADER_ID_ARRAY) {
                getLoaderManager().restartLoader(id, null, mDummyCallbacks);
            }
        }
    }

    /**
     * Calculate the translationY value of the slide container based on the given slide offset 'y'.
     *
     * @param y y.
     * @return translation amount.
     */
    private float calculateTranslationY(float y) {

        float translationY;
        if (y < 0f) {
            // For negative y the result runs linearly from -mBottomBarTranslationY (y = 0) to 0 (y
            // = -1). With mBottomBarTranslationY = 200 and y = -0.5: -200 + 100 = -100.
            translationY = -mBottomBarTranslationY - mBottomBarTranslationY * y;

        } else {
            // For y >= 0 the result is -mBottomBarTranslationY * y. With mBottomBarTranslationY =
            // 200 and y = 0.5 it gives -100, and y = 1 gives -200.
            translationY = -mBottomBarTranslationY * Math.abs(y);

        }

        return translationY;
    }

    /**
     * Update UI components with given values.
     *
     * @param params Parameter list.
     */
    private void updateUI(List<Parameter> params) {

        // Iterate the given parameters.
        for (final Parameter p : params) {

            String feat = ParameterMap.getInstance().getFeatureName(p);
            // Parameters that have no dashboard feature are skipped.
            if (feat == null) {
                continue;
            }

            if (feat.equals(ParameterMap.FEATURE_TORQUE)) {
                mTorqueGauge.setFeatureType(feat);
                mTorqueGauge.setValue(p.getValue());
                // The torque gauge always starts at zero, whatever the parameter's minimum is. Its
                // maximum comes from the same parameter.
                mTorqueGauge.setRangeMin(0);
                mTorqueGauge.setRangeMax(p.getMaxValue());

                mTorqueGauge.setMetricText(p.getUnitName());
                mTorqueGauge.setGaugeTitle(p.getParamName());


            } else if (feat.equals(ParameterMap.FEATURE_CURRENT)) {
                mCurrentGauge.setFeatureType(feat);
                mCurrentGauge.setValue(p.getValue());
                mCurrentGauge.setMetricText(p.getUnitName());
                mCurrentGauge.setGaugeTitle(p.getParamName());


            } else if (feat.equals(ParameterMap.FEATURE_ACTUAL_REF)) {

                // Update the actual values in gauge components.
                mMainGauge.setValue(p.getValue());
                // Both setters receive the full min/max pair.
                mMainGauge.setRangeMax(p.getMinValue(), p.getMaxValue());
                mMainGauge.setRangeMin(p.getMinValue(), p.getMaxValue());

                mReferenceControl.setRangeMin(p.getMinValue());
                mReferenceControl.setRangeMax(p.getMaxValue());
                mReferenceControl.setUnit(p.getUnitName());


            } else if (feat.equals(ParameterMap.FEATURE_ACTIVE_REF)) {
                // Active ref value is used for following ref values (received as feedback from device).
                mMainGauge.setMetricText(p.getUnitName());

                final BaseActivity activity = (BaseActivity) getActivity();

                // Only update ref values when there is no pending requests for ref queue.
                if (!activity.getOngoingQueries().contains(AppCommons.MESSAGE_SET_REFERENCE)) {
                    mReferenceControl.setStateText(getUnitString(p.getValue(), p.getUnitName()));
                    mReferenceControl.setReference(p.getValue());
                }

                if (mDirectionControlButton != null) {
                    // A non-negative active reference shows as one direction and a negative one as
                    // the other. A value of zero counts as non-negative.
                    mDirectionControlButton.setDirectionState(p.getValue() >= 0);
                }

            } else if (feat.equals(ParameterMap.FEATURE_MOTOR_CONTROL_MODE)) {
                final double operationMode = p.getValue();
                // The gauges and the formatter change only when the mode actually changes. The
                // initial -1 guarantees that the first received mode is always applied.
                if (operationMode != mMotorOperationMode) {
                    mMotorOperationMode = operationMode;

                    mMainGauge.setOperationMode(mMotorOperationMode);
                    mReferenceControl.setOperationMode(mMotorOperationMode);

                    // Mode 1 shows two decimals. Every other mode shows whole numbers, so 12.345
                    // prints as "12.35" in mode 1 and "12" otherwise.
                    mDecimalFormatter.applyPattern(mMotorOperationMode == 1d ? "0.00" : "0");
                    Log.v(TAG, "updateUI(), operation mode set to " + mMotorOperationMode);
                }

            } else if (feat.equals(ParameterMap.FEATURE_MAX_CURRENT)) {
                // The current gauge range comes from a separate max-current parameter, so the
                // gauge has no maximum until that parameter arrives.
                mCurrentGauge.setRangeMin(0);
                mCurrentGauge.setRangeMax(p.getValue());

            }
        }
    }

    /**
     * Get proper string for a given unit and value pair.
     *
     * @param value Value to be used.
     * @param unit  Unit name to be appended to string value.
     * @return Combined string.
     */
    private String getUnitString(double value, String unit) {

        // The shared builder is cleared on every call, so the returned String has to be taken
        // before the next call. The builder is created in onResume, so this method must not run
        // before onResume.
        mStringBuilder.delete(0, mStringBuilder.length());

        mStringBuilder.append(mDecimalFormatter.format(value));
        mStringBuilder.append(" ");
        mStringBuilder.append(unit);

        return mStringBuilder.toString();
    }

    /**
     * Handler for StatusBarItem click events. Based on the clicked state item, same/different/newly created
     * state will be calculated and final state will be set to mOverlay.
     */
    public void onStatusBarItemClick(View view) {

        // Disabled items ignore clicks.
        if (view.isEnabled()) {
            final StatusBarItem item = (StatusBarItem) view;
            final int type = getEventType(view.getId());
            final int count = item.getEventCount();
            final List<EventData> data = item.getData();

            Log.v(TAG, "onStatusBarItemClick(), type [" + type + "], count [" + count + "]");
            updateSelectedStates(type);

            mOverlay.setType(type);
            mOverlay.setEventCount(count);
            mOverlay.setData(data);
            mOverlay.refresh();

            // Different type pressed, always show the overlay.
            if (mCurrentType != type) {
                mOverlay.setVisibility(View.VISIBLE);

            } else {
                // Same type clicked, toggle the overlay.
                final boolean showOverlay = !mOverlay.isShown();
                mOverlay.setVisibility(showOverlay ? View.VISIBLE : View.GONE);
            }

            // Finally update the pressed type.
            mCurrentType = type;
        }
    }

    /**
     * Returns integer equivalent of a given view id. Related item and overlay view will be set according to this
     * value.
     *
     * @param viewId Id of the pressed status bar item.
     * @return Mapped integer value.
     */
    private int getEventType(int viewId) {
        int type;

        // These numbers must match the types used by updateSelectedStates and the overlay: fault
        // 1, inhibit 2, warning 3, limit 4. Any other view gets -1, which selects nothing.
        switch (viewId) {
            case R.id.status_item_fault:
                type = 1;
                break;

            case R.id.status_item_warning:
                type = 3;
                break;

            case R.id.status_item_inhibit:
                type = 2;
                break;

            case R.id.status_item_limit:
                type = 4;
                break;

            default:
                type = -1;
                break;
        }

        return type;
    }

    /**
     * Iterates through status bar items, for each, updates the selected state of an item which the item holding the
     * given variable and sets unselected state to rest of the items.
     *
     * @param type State to be used for setting the 'selected' states.
     */
    private void updateSelectedStates(int type) {
        mFaults.setSelectedState(type == 1);
        mInhibits.setSelectedState(type == 2);
        mWarnings.setSelectedState(type == 3);
        mLimits.setSelectedState(type == 4);
    }

    /**
     * Listener callback. It will be called when overlay is dismissed by screen tap. This causes unselecting of
     * the status bar items.
     *
     * @param type Type used for setting the 'selected' states.
     */
    @Override
    public void onDismiss(int type) {
        updateSelectedStates(type);
    }

    /**
     * Shows the status bar container when there is any event, hides it (and the overlay) otherwise.
     */
    private void updateStatusBarContainerVisibility() {

        final boolean hasEvents = hasEvents();

        // Hide overlay if any.
        if (!hasEvents && mOverlay.isShown()) {
            mOverlay.setVisibility(View.GONE);
        }

        // Unselect the items.
        if (!hasEvents) {
            updateSelectedStates(-1);
        }

        // Animate the status bar container.
        mStatusBarContainer
                .animate()
                .setDuration(500)
                .translationY(hasEvents ? 0 : -mStatusBarContainer.getHeight())
                .setListener(new AnimatorListenerAdapter() {

                    @Override
                    public void onAnimationEnd(Animator animation) {
                        super.onAnimationEnd(animation);
                        // hasEvents is captured when the animation starts, so this end handler
                        // uses that value even if events changed in the meantime.
                        mStatusBarContainer.setVisibility(hasEvents ? View.VISIBLE : View
                                .GONE);

                        mSeparatorLine.setVisibility(hasEvents ? View.VISIBLE : View.GONE);
                    }
                });
    }

    /**
     * @return 'true' if any status bar item has a non-zero event count, 'false' otherwise.
     */
    private boolean hasEvents() {
        final int faultCount = mFaults.getEventCount();
        final int inhibitCount = mInhibits.getEventCount();
        final int warningCount = mWarnings.getEventCount();
        final int limitCount = mLimits.getEventCount();

        return faultCount != 0 || inhibitCount != 0 || warningCount != 0 || limitCount != 0;
    }

    /**
     * Updates the overlay contents for a single status bar item when it receives data from cursor.
     * Only applied when the item's type is the currently selected type.
     *
     * @param item Status bar item to update the overlay with.
     */
    private void updateOverLayContent(StatusBarItem item) {

        final int type = getEventType(item.getId());
        // Only the item whose type is currently selected pushes new data to the overlay. Other
        // items update silently.
        if (mCurrentType == type) {
            final int count = item.getEventCount();
            final List<EventData> data = item.getData();

            mOverlay.setType(type);
            mOverlay.setEventCount(count);
            mOverlay.setData(data);
            mOverlay.refresh();
        }

    }

    @Override
    public void onSlide(float y) {
        getSlideContainer().setTranslationY(calculateTranslationY(y));
    }

    @Override
    public void onDragDetected(float y) {
        Log.v(TAG, "onDragDetected(), enabling local control mode");

        // Animate the container.
        ValueAnimator.ofObject(
                new TranslationYEvaluator(getSlideContainer()),
                (int) calculateTranslationY(y),
                y < 0f ? 0 : -mBottomBarFullTranslationY).start();

        // Display dialog.
        showControlModeChangeDialog();

        // Send local control mode change message for local start and reference.
        sendLocalControlModeChangeMessage(true, true);
    }

    @Override
    public void onReset() {

        final int start = (int) getSlideContainer().getTranslationY();
        // The bottom bar settles at -mBottomBarTranslationY while local control is checked, and at
        // 0 when it is not.
        final int end = mLocalControlSwitch.isChecked() ? -mBottomBarTranslationY : 0;

        ValueAnimator.ofObject(
                new TranslationYEvaluator(getSlideContainer()),
                start,
                end
        )
                .start();
    }

    @Override
    protected View getSlideContainer() {
        return getActivity().findViewById(R.id.bottom_bar);
    }

    @Override
    public void adjustBottomPadding(int padding) {
        Log.v(TAG, "adjustBottomPadding(), padding " + padding);
    }

    @Override
    protected void updateLocalControlState(boolean localStartStop, boolean localReference) {
        super.updateLocalControlState(localStartStop, localReference);

        mLocalControlSwitch.setChecked(localStartStop);
        // The overlay height is adjusted to follow the local start/stop state.
        mOverlay.adjustViewHeight(localStartStop);

        // Reference control is interactive only when 'local reference' is enabled.
        mReferenceControl.setInteractive(localReference);
    }
}
