/*
 * Shows the drive's stop mode as a coast/ramp radio choice, the acceleration and deceleration time
 * editors, and a label with the scaling of the active reference. Parameters reaching notifyUpdate
 * are routed by group and parameter id to the field or editor they feed. Checking a radio button
 * goes through setStopMode, which stores the new stop mode locally and writes it to the drive. The
 * reference label is rebuilt whenever a scaling, motor control mode, limit or operation mode
 * parameter arrives, but only once all four required ones are present. The loader created in
 * onCreateView is restarted in onResume and removed in onPause.
 */
package com.zenrevo.spider.ui.commissioning.sections;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.ScrollView;

import com.zenrevo.spider.BaseActivity;
import com.zenrevo.spider.DriveConnectedActivityBase;
import com.zenrevo.spider.R;
import com.zenrevo.spider.model.Parameter;
import com.zenrevo.spider.model.ParameterDiscreteValue;
import com.zenrevo.spider.model.ParameterMap;
import com.zenrevo.spider.persistence.AccelerationDecelerationLoader;
import com.zenrevo.spider.persistence.SpiderCursorLoaderListener;
import com.zenrevo.spider.ui.commissioning.widgets.CommissioningEditorItem;
import com.zenrevo.spider.ui.commissioning.widgets.StopModeRadioButton;
import com.zenrevo.spider.ui.commissioning.widgets.StopModeRadioGroup;
import com.zenrevo.spider.ui.widgets.SpiderTextView;
import com.zenrevo.spider.ui.widgets.parameter.UpdateNotifyListener;
import com.zenrevo.spider.utils.ParameterDecimalFormatter;

import org.json.JSONException;

/**
 * <p>
 * Acceleration and drive stop editor fragment for the commissioning mode.
 */
public class AccelerationDecelerationFragment extends
        CommissioningEditorFragment implements
        StopModeRadioGroup.OnCheckedChangeListener,
        SpiderCursorLoaderListener<Parameter>,
        UpdateNotifyListener {

    /**
     * Values written to the stop-mode parameter; notifyUpdate maps the same values back, with 0
     * checking coast and 1 checking ramp.
     */
    private static final int STOP_MODE_COAST = 0;
    private static final int STOP_MODE_RAMP = 1;

    private RelativeLayout mFragmentTitle;
    private View mView;

    private StopModeRadioGroup mRadioGroup;
    private StopModeRadioButton mCoastButton;
    private StopModeRadioButton mRampButton;
    private SpiderTextView mRampHintLabel;
    private SpiderTextView mCoastHintLabel;

    private SpiderTextView mActiveReferenceLabel;

    private ImageView mImageView;
    private CommissioningEditorItem mAccelerationTime;
    private CommissioningEditorItem mDecelerationTime;

    private AccelerationDecelerationLoader mLoader;

    /**
     * An empty Parameter is assigned in onCreateView and replaced by the one delivered to
     * notifyUpdate; setStopMode writes only while this is non-null.
     */
    private Parameter mStopModeParameter;
    private Parameter mMotorControlModeParameter;
    private Parameter mFrequencyScalingParameter;
    private Parameter mSpeedScalingParameter;
    private Parameter mTorqueScalingParameter;
    private Parameter mTorqueLimSelection;
    private Parameter mOperationMode;

    /**
     * Returns a new instance of this fragment for the given section number.
     * @param args arguments bundle. can be null.
     * @return a new instance of this fragment.
     */
    public static AccelerationDecelerationFragment newInstance(Bundle args) {
        // A null bundle leaves the fragment without arguments.
        AccelerationDecelerationFragment fragment = new AccelerationDecelerationFragment();
        if (args != null) {
            fragment.setArguments(args);
        }
        return fragment;
    }

    /**
     * Constructor.
     */
    public AccelerationDecelerationFragment() {
    }

    /**
     * Initializes the view.
     * @param inflater           the layout inflater.
     * @param container          the container to inflate to.
     * @param savedInstanceState the bundle.
     * @return the inflated view.
     */
    @SuppressWarnings("checkstyle:MagicNumber")
    @Override
    public View onCreateView(final LayoutInflater inflater,
            final ViewGroup container, final Bundle savedInstanceState) {

        // The base class runs its own view setup before this layout is inflated.
        super.onCreateView(inflater, container, savedInstanceState);

        mView = inflater
                .inflate(
                        R.layout.commissioning_fragment_acceleration_deceleration,
                        container, false);

        // mScrollContainer and mFragmentContainer are inherited fields, handed back to the base
        // class through getFragmentContainer and getScrollContainer.
        mScrollContainer = (ScrollView) mView
                .findViewById(R.id.commissioning_fragment_scroll_area);
        mFragmentContainer = (LinearLayout) mView
                .findViewById(R.id.commissioning_fragment_container);

        mFragmentTitle = (RelativeLayout) mView
                .findViewById(R.id.commissioning_section_title_bar);

        mRadioGroup = (StopModeRadioGroup) mView.findViewById(R.id.radio_group);

        // drive stop mode hints
        mRampHintLabel = (SpiderTextView) mView
                .findViewById(R.id.drive_info_label_1);
        mCoastHintLabel = (SpiderTextView) mView
                .findViewById(R.id.drive_info_label_2);

        mActiveReferenceLabel = (SpiderTextView) mView
                .findViewById(R.id.drive_speed_label);

        // graphics
        mImageView = (ImageView) mView.findViewById(R.id.image_view);

        // time fields
        mAccelerationTime = (CommissioningEditorItem) mView
                .findViewById(R.id.commissioning_accel_time_1);
        mDecelerationTime = (CommissioningEditorItem) mView
                .findViewById(R.id.commissioning_decel_time_1);

        // init model objects
        mStopModeParameter = null;

        // configure radio button group
        mCoastButton = new StopModeRadioButton(getActivity());
        mCoastButton.setImage(getResources().getDrawable(R.drawable.asset_coast));
        mCoastButton.setImageDescription(getResources().getString(
                R.string.commissioning_accel_decel_radio_coast));
        mCoastButton.setDescription(getResources().getString(
                R.string.commissioning_accel_decel_when_stopping_coast_text));
        mRampButton = new StopModeRadioButton(getActivity());
        mRampButton.setImage(getResources().getDrawable(R.drawable.asset_ramp));
        mRampButton.setImageDescription(getResources().getString(
                R.string.commissioning_accel_decel_radio_ramp));
        mRampButton.setDescription(getResources().getString(
                R.string.commissioning_accel_decel_when_stopping_ramp_text));
        // Coast is added before ramp, so the group lists them in that order.
        mRadioGroup.addView(mCoastButton);
        mRadioGroup.addView(mRampButton);

        // set the change handler
        mRadioGroup.setOnCheckedChangeListener(this);
        // set the initial mode to ramp
        mRampButton.setChecked(true);
        // If checking ramp above raises onCheckedChanged, the field is still null at that moment,
        // so setStopMode skips the drive write and only the hint and image change.
        mStopModeParameter = new Parameter();

        initBackButton(mView);

        // The fragment is passed both as the loader's owner and as its cursor listener.
        mLoader = new AccelerationDecelerationLoader(this);
        mLoader.setCursorLoaderListener(this);

        return mView;
    }

    @Override
    public void onResume() {

        super.onResume();

        // Restarting on every resume reloads the parameters after the fragment returns to the
        // foreground.
        mLoader.restart();


    }

    @Override
    public void onPause() {
        super.onPause();

        // Removing the loader on pause pairs with the restart in onResume.
        mLoader.remove();
    }

    @Override
    protected View getFragmentContainer() {
        return mFragmentContainer;
    }

    @Override
    protected View getScrollContainer() {
        return mScrollContainer;
    }

    @Override
    protected void setupNavigation() {
        super.setupNavigation();

        // INVISIBLE hides the next button but keeps its layout space, so the previous button stays
        // in place.
        mPreviousButton.setText(getString(R.string.settings_view_ai_scaling_btn));
        mNextButton.setVisibility(View.INVISIBLE);
    }

    /**
     * Example: the current value is 1 and 0 is passed, so the value becomes 0 and the name is
     * copied from the discrete value 0. If no discrete value matches, the old name stays. If
     * several match, the last one wins. Passing the current value does nothing, so re-checking the
     * button that notifyUpdate selects is not written back.
     */
    private void setStopMode(Integer value) {

        if (mStopModeParameter != null && mStopModeParameter.getValue() != value.intValue()) {
            mStopModeParameter.setValue(value.intValue());
            for (ParameterDiscreteValue dValue : mStopModeParameter.getDiscreteValues()) {
                if (dValue.getValue() == value.intValue()) {
                    mStopModeParameter.setValueName(dValue.getValueName());
                }
            }
            // make sure parameter is updated and written
            DriveConnectedActivityBase activity = (DriveConnectedActivityBase) getActivity();
            try {
                // The parameter is stored locally before it is sent to the drive; a JSONException
                // from either call is rethrown unchecked.
                activity.storeParameterLocally(mStopModeParameter);
                activity.setParameterToDrive(mStopModeParameter);
            } catch (JSONException e) {
                throw new RuntimeException(e);
            }
        }
    }


    /**
     * Each setter stores its parameter and recomputes the label; the label stays unchanged until
     * all four required parameters have arrived.
     */
    private void setFrequencyScalingParameter(Parameter param) {
        this.mFrequencyScalingParameter = param;
        updateScalingValue();
    }

    private void setSpeedScalingParameter(Parameter param) {
        this.mSpeedScalingParameter = param;
        updateScalingValue();
    }

    private void setTorqueScalingParameter(Parameter param) {
        this.mTorqueScalingParameter = param;
        updateScalingValue();
    }

    private void setMotorControlModeParameter(Parameter param) {
        this.mMotorControlModeParameter = param;
        updateScalingValue();
    }

    /**
     * The operation mode is optional here. When it is null, the torque branch is simply skipped.
     */
    private void updateScalingValue() {
        if (mMotorControlModeParameter == null
                || mFrequencyScalingParameter == null
                || mSpeedScalingParameter == null
                || mTorqueScalingParameter == null) {
            return;
        }

        Parameter scaledReference;
        // Motor control mode 1 selects frequency scaling; otherwise operation mode 3 selects
        // torque scaling, and anything else selects speed. Example: control mode 0 with operation
        // mode 3 gives torque, and control mode 0 with no operation mode gives speed.
        if (mMotorControlModeParameter.getValue() == 1) {
            scaledReference = mFrequencyScalingParameter;
        } else if (mOperationMode != null && mOperationMode.getValue() == 3) {
            scaledReference = mTorqueScalingParameter;
        } else {
            scaledReference = mSpeedScalingParameter;
        }

        String formattedValue = ParameterDecimalFormatter.getInstance(

        ).getFormattedValue(scaledReference);

        // The label reads as the formatted value, one space, then the unit name of the chosen
        // parameter.
        mActiveReferenceLabel.setText(formattedValue + " " + scaledReference.getUnitName());
    }

    /*
     * (non-Javadoc)
     * @see com.zenrevo.spider.ui.commissioning.widgets.StopModeRadioGroup.
     * OnCheckedChangeListener
     * #onCheckedChanged(com.zenrevo.spider.ui.commissioning.widgets.
     * StopModeRadioGroup, int)
     */

    @Override
    public void onCheckedChanged(final StopModeRadioGroup group,
            final int checkedId) {

        // Any id other than the coast button's counts as ramp.
        if (checkedId == mCoastButton.getId()) {
            setStopMode(STOP_MODE_COAST);
            toggleCoastHint(true);
            mImageView.setImageDrawable(getResources().getDrawable(R.drawable.asset_acceleration_curve_coast));
        } else {
            setStopMode(STOP_MODE_RAMP);
            toggleCoastHint(false);
            mImageView.setImageDrawable(getResources().getDrawable(R.drawable.asset_acceleration_curve_ramp));
        }

    }

    /**
     * Both hint labels are shown together for coast and hidden together otherwise; INVISIBLE keeps
     * their space, so the layout does not shift.
     */
    private void toggleCoastHint(final boolean isCoast) {
        mRampHintLabel.setVisibility(isCoast ? View.VISIBLE : View.INVISIBLE);
        mCoastHintLabel.setVisibility(isCoast ? View.VISIBLE : View.INVISIBLE);
    }

    @Override
    public void notifyUpdate(Parameter parameter) {
        // Each incoming parameter matches at most one branch; a parameter matching none is
        // ignored.
        if (parameter.getGroupId() == ParameterMap.FEATURE_GROUP_ID_START_STOP_MODE
                && parameter.getParamId() == ParameterMap.FEATURE_PARAM_ID_STOP_MODE) {
            mStopModeParameter = parameter;

            // Stop-mode values other than 0 or 1 are stored but leave the radio selection as it
            // was.
            if (mStopModeParameter.getValue() == 0) {
                mCoastButton.setChecked(true);
            } else if (mStopModeParameter.getValue() == 1) {
                mRampButton.setChecked(true);
            }
        } else if (parameter.getGroupId() == ParameterMap
                .FEATURE_GROUP_ID_FREQ_REFERENCE_RAMP) {
            // Other parameters of the ramp group are ignored.
            if (parameter.getParamId() == ParameterMap
                    .FEATURE_PARAM_ID_ACCELERATION_TIME_1) {
                mAccelerationTime.setEditableItem(parameter);
            } else if (parameter.getParamId() == ParameterMap
                    .FEATURE_PARAM_ID_DECELERATION_TIME_1) {
                mDecelerationTime.setEditableItem(parameter);
            }
        } else if (parameter.getGroupId() == ParameterMap
                .FEATURE_GROUP_ID_MONITORING_SETTINGS
                && parameter.getParamId() == 2) {
            // Monitoring settings ids 2, 1 and 3 feed the frequency, speed and torque scaling
            // respectively.
            setFrequencyScalingParameter(parameter);
        } else if (parameter.getGroupId() == ParameterMap
                .FEATURE_GROUP_ID_MONITORING_SETTINGS
                && parameter.getParamId() == 1) {
            setSpeedScalingParameter(parameter);
        } else if (parameter.getGroupId() == ParameterMap
                .FEATURE_GROUP_ID_MONITORING_SETTINGS
                && parameter.getParamId() == 3) {
            setTorqueScalingParameter(parameter);
        } else if (parameter.getGroupId() == ParameterMap
                .FEATURE_GROUP_ID_MOTOR_CONTROL_MODE
                && parameter.getParamId() == ParameterMap
                .FEATURE_PARAM_ID_MOTOR_CONTROL_MODE) {
            setMotorControlModeParameter(parameter);
        } else if (parameter.getGroupId() == ParameterMap.FEATURE_GROUP_ID_LIMITS
                && parameter.getParamId() == 18) {
            mTorqueLimSelection = parameter;
            updateScalingValue();
        } else if (parameter.getGroupId() == ParameterMap.FEATURE_GROUP_ID_OPERATION_MODE
                && parameter.getParamId() == ParameterMap.FEATURE_PARAM_ID_OP_MODE_ACTUAL) {
            mOperationMode = parameter;
            updateScalingValue();
        }
    }

    /**
     * Cursor updates need no handling here, because parameters arrive through notifyUpdate.
     */
    @Override
    public void onUpdate(BaseActivity baseActivity, Bundle args) {

    }

    @Override
    public void onError(BaseActivity baseActivity, Bundle args) {
        // The error is forwarded to the stop-mode parameter and to both time editors.
        mStopModeParameter.onError(baseActivity, args);
        mAccelerationTime.onError(baseActivity, args);
        mDecelerationTime.onError(baseActivity, args);
    }
}
