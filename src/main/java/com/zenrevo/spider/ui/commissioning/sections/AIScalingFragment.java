/*
 * Drives a commissioning screen for scaling two analog inputs (AI1 and AI2), their cable failure
 * detection, and the limit editors those inputs map to. Drive parameters come from AIScalingLoader
 * through ParameterLoaderListener into handleParameter. handleParameter routes each one by group
 * and id into a field or an AIView widget, then re-evaluates which limit pair and scaling unit to
 * show. Live input readings come from IOLoader through IOLoaderListener into handleIOData, which
 * fills the matching row's text and progress bar. The cable failure toggle and radio group write a
 * packed bit parameter and a function parameter to the drive and to the local store. Both loaders
 * run only between onResume and onPause.
 */
package com.zenrevo.spider.ui.commissioning.sections;

import android.content.Context;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.RadioGroup;

import com.zenrevo.spider.BaseActivity;
import com.zenrevo.spider.DriveConnectedActivityBase;
import com.zenrevo.spider.R;
import com.zenrevo.spider.model.IOData;
import com.zenrevo.spider.model.IOViewTemplate;
import com.zenrevo.spider.model.PackedBoolean;
import com.zenrevo.spider.model.PackedBooleanParameter;
import com.zenrevo.spider.model.Parameter;
import com.zenrevo.spider.model.ParameterMap;
import com.zenrevo.spider.persistence.AIScalingLoader;
import com.zenrevo.spider.persistence.IOLoader;
import com.zenrevo.spider.persistence.SpiderCursorLoaderListener;
import com.zenrevo.spider.ui.commissioning.widgets.CommissioningEditorItem;
import com.zenrevo.spider.ui.commissioning.widgets.CommissioningEditorItemToggle;
import com.zenrevo.spider.ui.commissioning.widgets.InputRangeEditor;
import com.zenrevo.spider.ui.widgets.SpiderTextView;
import com.zenrevo.spider.ui.widgets.parameter.UpdateNotifyListener;
import com.zenrevo.spider.utils.AppCommons;

import java.text.DecimalFormat;

import org.json.JSONException;

/**
 * Commissioning fragment for AI Scaling.
 */
public class AIScalingFragment extends CommissioningEditorFragment implements UpdateNotifyListener,
      CommissioningEditorItemToggle.OnCheckedChangeListener, RadioGroup.OnCheckedChangeListener {

    /**
     * Log tag, used only by onError.
     */
    private static final String TAG = AIScalingFragment.class.getSimpleName();

    /**
     * Holds exactly two AIView children created in onCreateView: index 0 is AI1 and index 1 is
     * AI2. handleParameter and updateScalingUnit depend on that order.
     */
    private LinearLayout mAIContainer;

    /**
     * Shown only while cable failure detection is checked.
     */
    private LinearLayout mCableFailureView;

    /**
     * Filled by setCableFailureDetectionDescription with one clause per input whose minimum range
     * value is above zero.
     */
    private SpiderTextView mCableFailureOnDescriptionView;

    /**
     * Visible only while detection cannot be enabled, meaning no input has a minimum above zero.
     */
    private SpiderTextView mCableFailureOffDescriptionView;

    /**
     * Its three options map to supervision function values 1.0, 2.0 and 3.0.
     */
    private RadioGroup mCableFailureRadioGroup;

    private CommissioningEditorItemToggle mDetectCableFailure;

    /**
     * Set in onCreateView by casting the host activity, so the host must be a
     * DriveConnectedActivityBase.
     */
    private DriveConnectedActivityBase mActivity;

    // AI Parameters
    private Parameter mAISupervisionFunction;

    /**
     * Wraps the group parameter with id 4. Bits 0 and 2 are the only bits this screen reads or
     * writes, and it always sets both together.
     */
    private PackedBooleanParameter mAISupervisionSelection;


    /**
     * The limit and mode parameters below stay null until their loader rows arrive.
     * setLimitParameters and getScalingParameter check for null before using any of them.
     */
    private Parameter mMaxSpeed;

    private Parameter mMinSpeed;

    private Parameter mMinFreq;

    private Parameter mMaxFreq;

    /**
     * A value of 1.0 selects frequency limits and frequency scaling. A value of 0.0, combined with
     * an operation mode of 3.0, selects torque.
     */
    private Parameter mMotorControlMode;

    private Parameter mOperationMode;

    /**
     * A value of 0.0 selects the first torque pair (mMinTorque1/mMaxTorque1) and 1.0 selects the
     * second pair.
     */
    private Parameter mTorqueLimitSelection;

    private Parameter mMinTorque1;

    private Parameter mMaxTorque1;

    private Parameter mMinTorque2;

    private Parameter mMaxTorque2;

    private Parameter mFreqScaling;

    private Parameter mSpeedScaling;

    private Parameter mTorqueScaling;

    /**
     * The same two editors are rebound by setLimitParameters to the speed, frequency or torque
     * pair, and their titles are changed to match.
     */
    private CommissioningEditorItem mMinLimit;

    private CommissioningEditorItem mMaxLimit;

    /**
     * Bound directly to limits parameter 17 as soon as it arrives, whatever the control mode.
     */
    private CommissioningEditorItem mMaxCurrent;

    // Loaders
    private AIScalingLoader mAILoader;

    private IOLoader mLoader;

    /**
     * When args is null, no arguments are set and getArguments stays null.
     */
    public static AIScalingFragment newInstance(Bundle args) {
        AIScalingFragment f = new AIScalingFragment();
        if (args != null) {
            f.setArguments(args);
        }
        return f;
    }

    /**
     * Inflates the layout, wires both listeners, builds the two AIViews, creates the loaders and
     * registers for set-value callbacks. The loaders are only created here; they are started in
     * onResume.
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.commissioning_fragment_ai_scaling, container, false);
        mScrollContainer = view.findViewById(R.id.commissioning_fragment_scroll_area);
        mFragmentContainer = view.findViewById(R.id.commissioning_fragment_container);
        mAIContainer = view.findViewById(R.id.ai_container);
        mCableFailureView = view.findViewById(R.id.cable_failure_view);
        mCableFailureOffDescriptionView = view.findViewById(R.id.cable_failure_description);
        mCableFailureOnDescriptionView = view.findViewById(R.id.cable_failure_on_description);
        mCableFailureRadioGroup = view.findViewById(R.id.cable_failure_options);
        // Registered here. initCableFailureFunctionFromParameter detaches and reattaches it around
        // programmatic checks, so values loaded from the drive are not written back.
        mCableFailureRadioGroup.setOnCheckedChangeListener(this);
        mDetectCableFailure = view.findViewById(R.id.cable_failure_detection);
        // Detached and reattached the same way in setCableFailureDetectionState.
        mDetectCableFailure.setCheckedChangeListener(this);

        mMinLimit = view.findViewById(R.id.min_freq);
        mMaxLimit = view.findViewById(R.id.max_freq);
        mMaxCurrent = view.findViewById(R.id.max_current);

        initBackButton(view);
        // Tags "AI1" and "AI2" become the keys in each view's holder map. handleIOData looks
        // holders up by the I/O entry's title, so a row updates only when the title equals one of
        // these tags.
        for (int i = 1; i <= 2; i++) {
            final AIView aiView = new AIView(getActivity(), "AI" + i);
            mAIContainer.addView(aiView);
        }

        // init loaders
        mLoader = new IOLoader(this);
        // Parameter and I/O updates reach this fragment only through these two listener objects.
        mLoader.setCursorLoaderListener(new IOLoaderListener(this));
        mAILoader = new AIScalingLoader(this);
        mAILoader.setCursorLoaderListener(new ParameterLoaderListener(this));

        mActivity = (DriveConnectedActivityBase) getActivity();
        // Registers this fragment for ID_SET_VALUE results. onError handles failures and onUpdate
        // ignores successes.
        mActivity.registerUpdateNotifyCallback(AppCommons.ID_SET_VALUE, this);
        return view;
    }

    /**
     * Copies the toggle state into bits 0 and 2 of the selection parameter, shows or hides the
     * options view, then stores locally and sends to the drive. It writes whenever those bits
     * exist, even if their values were already equal to isChecked. If the selection parameter has
     * not loaded, only the visibility changes. A JSONException is rethrown unchecked.
     */
    @Override
    public void onCheckedChanged(CommissioningEditorItemToggle buttonView, boolean isChecked) {
        boolean changed = false;
        if (mAISupervisionSelection != null) {
            for (PackedBoolean bit : mAISupervisionSelection.getBits()) {
                if (bit.getBit() == 0 || bit.getBit() == 2) {
                    bit.getValue().setValue(isChecked);
                    changed = true;
                }
            }
        }
        // Runs even when nothing was written, so the options view always follows the toggle.
        mCableFailureView.setVisibility(isChecked ? View.VISIBLE : View.GONE);
        if (changed) {
            try {
                mActivity.storeParameterLocally(mAISupervisionSelection);
                mActivity.setParameterToDrive(mAISupervisionSelection);
            } catch (JSONException e) {
                throw new RuntimeException(e);
            }
        }
    }

    /**
     * Maps the selected radio id to a function value and sends it only when that value differs
     * from the previous one. For example, if the value was 2.0 and the user picks the fault
     * option, the value becomes 1.0 and is sent. An unrecognised id, such as -1 when the group is
     * cleared, leaves the value unchanged, so nothing is sent.
     */
    @Override
    public void onCheckedChanged(RadioGroup group, int checkedId) {
        // Nothing is written before the supervision function parameter has loaded.
        if (mAISupervisionFunction == null) {
            return;
        }
        final double prevValue = mAISupervisionFunction.getValue();

        if (checkedId == R.id.cable_failure_option_fault) {
            mAISupervisionFunction.setValue(1.0);
        } else if (checkedId == R.id.cable_failure_option_warning) {
            mAISupervisionFunction.setValue(2.0);
        } else if (checkedId == R.id.cable_failure_option_freeze) {
            mAISupervisionFunction.setValue(3.0);
        }

        if (prevValue != mAISupervisionFunction.getValue()) {
            try {
                mActivity.setParameterToDrive(mAISupervisionFunction);
                mActivity.storeParameterLocally(mAISupervisionFunction);
            } catch (JSONException e) {
                throw new RuntimeException(e);
            }
        }
    }

    /**
     * Restarts both loaders so rows are delivered again on each resume, and registers feature set
     * 2. onPause undoes both steps.
     */
    @Override
    public void onResume() {
        super.onResume();

        mLoader.restart();
        mAILoader.restart();
        registerFeatureSet(2);
    }

    @Override
    public void onPause() {
        // Removes the loaders so no updates arrive while paused, and unregisters the same feature
        // set registered in onResume.
        super.onPause();

        mLoader.remove();
        mAILoader.remove();
        unregisterFeatureSet(2);
    }

    /**
     * Returns the view found in onCreateView, so it is null before onCreateView has run.
     */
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
        // Relabels the navigation buttons set up by the base class with this screen's neighbour
        // names.
        super.setupNavigation();
        mNextButton.setText(getString(R.string.settings_view_acceleration_btn));
        mPreviousButton.setText(getString(R.string.settings_view_startstop_btn));
    }

    @Override
    public void onUpdate(BaseActivity activity, Bundle data) {
        // not used
    }

    /**
     * On a failed set-value request, re-requests the AI scaling data and the input summary from
     * the activity. This presumably resyncs the screen with the drive's actual values. Only the
     * log line runs when activity is null.
     */
    @Override
    public void onError(BaseActivity activity, Bundle data) {
        if (activity != null) {
            activity.sendCommandMessage(AppCommons.MESSAGE_GET_AI_SCALING_DATA, null);
            activity.sendCommandMessage(AppCommons.MESSAGE_GET_INPUT_SUMMARY, null);
        }

        Log.v(TAG, "onError()");
    }

    /**
     * Handles only I/O entries of type 1 and ignores all others. Each AIView is checked, and a
     * holder is found only in the view whose tag equals the entry title. Min and max are rounded
     * by adding 0.5 and truncating, so 3.6 shows as 4. Progress is the value's position in the
     * range on a 0–100 scale; for example, value 7 with min 0 and max 10 gives 70.
     */
    private void handleIOData(IOData ioData) {
        if (ioData.getType() == 1) {
            for (int i = 0; i < mAIContainer.getChildCount(); i++) {
                AIView view = (AIView) mAIContainer.getChildAt(i);
                IOViewTemplate.AnalogInput holder = (IOViewTemplate.AnalogInput) view.getViewTemplate().getView(ioData.getTitle());

                if (holder != null) {
                    holder.title.setText(ioData.getTitle());
                    holder.value.setText(String.format("%.2f", ioData.getParamValue()) + " " + ioData.getParamUnit());
                    holder.min.setText(String.valueOf((int) (ioData.getParamMin() + 0.5)));
                    holder.max.setText(String.valueOf((int) (ioData.getParamMax() + 0.5)));

                    double range = ioData.getParamMax() - ioData.getParamMin();
                    double progressPercentage = (ioData.getParamValue() - ioData.getParamMin()) / range;
                    holder.progress.setMax(100);
                    holder.progress.setProgress((int) (100.0 * progressPercentage));
                }
            }
        }
    }

    /**
     * Called once per loaded parameter, in any order. Every call ends by re-running
     * setLimitParameters and updateScalingUnit. This lets the limit editors and unit texts settle
     * as soon as the last parameter they need has arrived, wherever it comes in the sequence.
     */
    private void handleParameter(final Parameter param) {
        AIView view = null;
        if (param.getGroupId() == ParameterMap.FEATURE_GROUP_ID_STANDARD_AI) {
            switch (param.getParamId()) {
                case 3: {
                    // Keeps the parameter and syncs the radio group to its value without writing
                    // back.
                    mAISupervisionFunction = param;
                    initCableFailureFunctionFromParameter();
                    break;
                }
                case 4: {
                    // Wraps the parameter so its bits can be read and changed, then re-evaluates
                    // the toggle state.
                    mAISupervisionSelection = new PackedBooleanParameter(param);
                    initCableFailureStateFromParameter();
                    break;
                }
                // Draw AI1
                case 15: {
                    // Ids 15, 17–20 go to AI1 and ids 25, 27–30 go to AI2, each set used the same
                    // way: unit, min, max, and the two "means" editors.
                    view = (AIView) mAIContainer.getChildAt(0);
                    view.getInputRange().setUnitParameter(param);
                    break;
                }
                case 17: {
                    view = (AIView) mAIContainer.getChildAt(0);
                    view.getInputRange().setMinParameter(param);
                    // A new minimum can enable or disable cable failure detection, because that
                    // depends on a minimum being above zero.
                    initCableFailureStateFromParameter();
                    break;
                }
                case 18: {
                    view = (AIView) mAIContainer.getChildAt(0);
                    view.getInputRange().setMaxParameter(param);
                    break;
                }
                case 19: {
                    view = (AIView) mAIContainer.getChildAt(0);
                    view.getMinValueMeans().setEditableItem(param);
                    break;
                }
                case 20: {
                    view = (AIView) mAIContainer.getChildAt(0);
                    view.getMaxValueMeans().setEditableItem(param);
                    break;
                }
                // Draw AI2
                case 25: {
                    view = (AIView) mAIContainer.getChildAt(1);
                    view.getInputRange().setUnitParameter(param);
                    break;
                }
                case 27: {
                    view = (AIView) mAIContainer.getChildAt(1);
                    view.getInputRange().setMinParameter(param);
                    initCableFailureStateFromParameter();
                    break;
                }
                case 28: {
                    view = (AIView) mAIContainer.getChildAt(1);
                    view.getInputRange().setMaxParameter(param);
                    break;
                }
                case 29: {
                    view = (AIView) mAIContainer.getChildAt(1);
                    view.getMinValueMeans().setEditableItem(param);
                    break;
                }
                case 30: {
                    view = (AIView) mAIContainer.getChildAt(1);
                    view.getMaxValueMeans().setEditableItem(param);
                    break;
                }
            }
            // view is non-null only for the AI cases. setDefaultRangeTexts changes titles only
            // once that input's min, max and unit are all loaded.
            if (view != null) {
                view.setDefaultRangeTexts();
            }
        } else if (param.getGroupId() == ParameterMap.FEATURE_GROUP_ID_LIMITS) {
            switch (param.getParamId()) {
                case 11:
                    mMinSpeed = param;
                    break;

                case 12:
                    mMaxSpeed = param;
                    break;

                case 13:
                    mMinFreq = param;
                    break;

                case 14:
                    mMaxFreq = param;
                    break;

                case 17:
                    mMaxCurrent.setEditableItem(param);
                    break;

                case 18:
                    mTorqueLimitSelection = param;
                    break;

                case 19:
                    mMinTorque1 = param;
                    break;

                case 20:
                    mMaxTorque1 = param;
                    break;

                case 23:
                    mMinTorque2 = param;
                    break;

                case 24:
                    mMaxTorque2 = param;
                    break;
            }
        } else if (param.getGroupId() == ParameterMap.FEATURE_GROUP_ID_MONITORING_SETTINGS) {
            switch (param.getParamId()) {
                case 1:
                    mSpeedScaling = param;
                    break;

                case 2:
                    mFreqScaling = param;
                    break;

                case 3:
                    mTorqueScaling = param;
                    break;
            }
        } else if (param.getGroupId() == ParameterMap.FEATURE_GROUP_ID_MOTOR_CONTROL_MODE
                && param.getParamId() == ParameterMap.FEATURE_PARAM_ID_MOTOR_CONTROL_MODE) {
            mMotorControlMode = param;
        } else if (param.getGroupId() == ParameterMap.FEATURE_GROUP_ID_OPERATION_MODE
                && param.getParamId() == ParameterMap.FEATURE_PARAM_ID_OP_MODE_ACTUAL) {
            mOperationMode = param;
        }

        // Re-run for every parameter, not just limit ones, because the choice also depends on the
        // mode parameters.
        setLimitParameters();
        updateScalingUnit();
    }

    /**
     * Picks which pair the two limit editors show, and waits until both mode parameters are
     * loaded. Control mode 1.0 shows frequency. Control mode 0.0 with operation mode 3.0 shows the
     * torque pair chosen by the selection value. Any other combination shows speed. For example,
     * control mode 0, operation mode 3 and selection 1 show mMinTorque2/mMaxTorque2. When the
     * chosen pair is not loaded yet, the editors are left as they are or fall through to speed,
     * until a later call picks again.
     */
    private void setLimitParameters() {
        if (isValidParameter(mMotorControlMode, mOperationMode)) {
            if (mMotorControlMode.getValue() == 1.0 && isValidParameter(mMinFreq, mMaxFreq)) {
                mMinLimit.setEditableItem(mMinFreq);
                mMinLimit.setTitle(getString(R.string.commissioning_ai_scaling_min_freq));
                mMaxLimit.setEditableItem(mMaxFreq);
                mMaxLimit.setTitle(getString(R.string.commissioning_ai_scaling_max_freq));
            } else if (mMotorControlMode.getValue() == 0.0
                    && mOperationMode.getValue() == 3.0
                    && isValidParameter(mTorqueLimitSelection)) {
                if (isValidParameter(mMinTorque1, mMaxTorque1)
                        && mTorqueLimitSelection.getValue() == 0.0) {
                    mMinLimit.setEditableItem(mMinTorque1);
                    mMinLimit.setTitle(getString(R.string.commissioning_ai_scaling_min_torque));
                    mMaxLimit.setEditableItem(mMaxTorque1);
                    mMaxLimit.setTitle(getString(R.string.commissioning_ai_scaling_max_torque));
                } else if (isValidParameter(mMinTorque2, mMaxTorque2)
                        && mTorqueLimitSelection.getValue() == 1.0) {
                    mMinLimit.setEditableItem(mMinTorque2);
                    mMinLimit.setTitle(getString(R.string.commissioning_ai_scaling_min_torque));
                    mMaxLimit.setEditableItem(mMaxTorque2);
                    mMaxLimit.setTitle(getString(R.string.commissioning_ai_scaling_max_torque));
                }
            } else if (isValidParameter(mMinSpeed, mMaxSpeed)) {
                mMinLimit.setEditableItem(mMinSpeed);
                mMinLimit.setTitle(getString(R.string.commissioning_ai_scaling_min_speed));
                mMaxLimit.setEditableItem(mMaxSpeed);
                mMaxLimit.setTitle(getString(R.string.commissioning_ai_scaling_max_speed));
            }
        }
    }

    /**
     * Sets the same unit on all four "means" editors of both inputs. Nothing changes until
     * getScalingParameter returns non-null.
     */
    private void updateScalingUnit() {
        AIView ai1 = (AIView) mAIContainer.getChildAt(0);
        AIView ai2 = (AIView) mAIContainer.getChildAt(1);

        Parameter scalingParam = getScalingParameter();

        if (scalingParam != null) {
            ai1.getMinValueMeans().setUnitText(scalingParam);
            ai1.getMaxValueMeans().setUnitText(scalingParam);
            ai2.getMinValueMeans().setUnitText(scalingParam);
            ai2.getMaxValueMeans().setUnitText(scalingParam);
        }
    }

    /**
     * Returns null until all five parameters are loaded, even though only one is returned. The
     * choice uses the same mode rule as setLimitParameters: mode 1.0 gives frequency scaling, mode
     * 0.0 with operation mode 3.0 gives torque scaling, and anything else gives speed scaling.
     */
    private Parameter getScalingParameter() {
        return isValidParameter(mMotorControlMode, mFreqScaling, mOperationMode, mTorqueScaling, mSpeedScaling) ?
                mMotorControlMode.getValue() == 1.0 ? mFreqScaling :
                        (mMotorControlMode.getValue() == 0.0 && mOperationMode.getValue() ==
                                3.0 ? mTorqueScaling : mSpeedScaling) : null;
    }

    /**
     * Returns true only if no argument is null. An empty argument list also returns true.
     */
    private boolean isValidParameter(Parameter... params) {
        boolean isValid = true;
        for (Parameter param: params) {
            if (param == null) {
                isValid = false;
                break;
            }
        }

        return isValid;
    }

    /**
     * Description of the cable failure detection when it is on.
     */
    private void setCableFailureDetectionDescription() {
        // Pattern "0" formats the minimum with no decimals, so a value of 4.0 appears as "4".
        final DecimalFormat df = new DecimalFormat("0");
        String aiCableFailureDescription = "";
        final String ifString = getString(R.string.if_string);
        final String orString = getString(R.string.or);

        for (int i = 0; i < mAIContainer.getChildCount(); i++) {
            final AIView aiView = (AIView) mAIContainer.getChildAt(i);
            if (aiView.getInputRange() != null && aiView.getInputRange().getMinParameter() != null
                    && aiView.getInputRange().getUnitParameter() != null) {
                // Only inputs with a minimum above zero get a clause. Clauses are joined with the
                // localized "or", and the result is wrapped as "<if> clauses:".
                if (aiView.getInputRange().getMinParameter().getValue() > 0) {
                    final String minRangeText = df.format(aiView.getInputRange().getMinParameter().getValue()) + " "
                            + aiView.getInputRange().getUnitParameter().getValueName();
                    final String inputText = aiView.getTag();

                    String description = getString(R.string.commissioning_ai_scaling_cable_failure_on_description)
                            .replace("{0}", inputText)
                            .replace("{1}", minRangeText);

                    if (aiCableFailureDescription.length() > 0) {
                        aiCableFailureDescription += " " + orString + " ";
                    }
                    aiCableFailureDescription += description;
                }
            }
        }

        mCableFailureOnDescriptionView.setText(ifString + " " + aiCableFailureDescription + ":");
    }

    /**
     * Enable or disable cable failure detection including the UI elements.
     *
     * @param enabled enable or disable cable failure detection
     */
    private void setCableFailureDetectionState(final boolean enabled) {
        // The off description shows exactly when detection cannot be enabled.
        if (enabled) {
            mCableFailureOffDescriptionView.setVisibility(View.GONE);
        } else {
            mCableFailureOffDescriptionView.setVisibility(View.VISIBLE);
        }

        mDetectCableFailure.setEnabled(enabled);
        // Check the detect cable failure option if any bit for AI is set
        if (mAISupervisionSelection  != null) {
            // Counts as checked if bit 0 or bit 2 is set. It is then forced off when detection is
            // disabled, so the toggle and options view never show as active without a qualifying
            // minimum.
            boolean cableFailureChecked = false;
            for (PackedBoolean bit : mAISupervisionSelection.getBits()) {
                if (bit.getBit() == 0 || bit.getBit() == 2) {
                    if (bit.getValue().isValue()) {
                        cableFailureChecked = true;
                    }
                }
            }
            // The listener is removed during setChecked so this sync does not write the bits back
            // to the drive.
            mDetectCableFailure.setCheckedChangeListener(null);
            cableFailureChecked = enabled && cableFailureChecked;
            mDetectCableFailure.setChecked(cableFailureChecked);
            mCableFailureView.setVisibility(cableFailureChecked ? View.VISIBLE : View.GONE);
            mDetectCableFailure.setCheckedChangeListener(this);
        }
    }

    /**
     * Initialize cable failure detection based on the parameter value.
     */
    private void initCableFailureStateFromParameter() {
        // Detection is enabled if at least one input has a loaded minimum above zero. For example,
        // AI1 min 4 and AI2 min 0 enable it, and only AI1 appears in the description. The
        // description is rebuilt first, then the toggle state is applied.
        boolean failureStateSelectionEnabled = false;
        for (int i = 0; i < mAIContainer.getChildCount(); i++) {
            final AIView aiView = (AIView) mAIContainer.getChildAt(i);
            if (aiView.getInputRange() != null && aiView.getInputRange().getMinParameter() != null) {
                if (aiView.getInputRange().getMinParameter().getValue() > 0) {
                    failureStateSelectionEnabled = true;
                }
            }
        }
        setCableFailureDetectionDescription();
        setCableFailureDetectionState(failureStateSelectionEnabled);
    }

    /**
     * Selects the option matching values 1.0, 2.0 or 3.0. Any other value clears the group with
     * check(-1). The listener is detached meanwhile so this sync does not trigger onCheckedChanged
     * and send the value back.
     */
    private void initCableFailureFunctionFromParameter() {
        mCableFailureRadioGroup.setOnCheckedChangeListener(null);
        if (mAISupervisionFunction.getValue() == 1.0) {
            mCableFailureRadioGroup.check(R.id.cable_failure_option_fault);
        } else if (mAISupervisionFunction.getValue() == 2.0) {
            mCableFailureRadioGroup.check(R.id.cable_failure_option_warning);
        } else if (mAISupervisionFunction.getValue() == 3.0) {
            mCableFailureRadioGroup.check(R.id.cable_failure_option_freeze);
        } else {
            mCableFailureRadioGroup.check(-1);
        }
        mCableFailureRadioGroup.setOnCheckedChangeListener(this);
    }

    /**
     * Loader listener for notification when drive parameter value has changed.
     */
    private class ParameterLoaderListener implements SpiderCursorLoaderListener<Parameter> {

        /**
         * Fragment that loader rows are forwarded to. It is the same instance passed in from
         * onCreateView.
         */
        private AIScalingFragment fragment;

        public ParameterLoaderListener(AIScalingFragment fragment) {
            this.fragment = fragment;
        }

        @Override
        public void notifyUpdate(Parameter param) {
            // Forwards each parameter row to handleParameter.
            fragment.handleParameter(param);
        }
    }

    /**
     * Loader listener for notification when a change is detected in I/O table.
     */
    private class IOLoaderListener implements SpiderCursorLoaderListener<IOData> {

        /**
         * Fragment that I/O rows are forwarded to.
         */
        private AIScalingFragment fragment;

        public IOLoaderListener(AIScalingFragment fragment) {
            this.fragment = fragment;
        }

        @Override
        public void notifyUpdate(IOData ioData) {
            // Forwards each I/O row to handleIOData.
            fragment.handleIOData(ioData);
        }
    }

    /**
     * Class for handling AIView items and behavior.
     */
    public class AIView extends LinearLayout {
        /**
         * Holds a single holder, stored under mTag in init, for the live reading row.
         */
        private IOViewTemplate mViewTemplate;

        private InputRangeEditor mInputRange;

        private CommissioningEditorItem mMinValueMeans;

        private CommissioningEditorItem mMaxValueMeans;

        /**
         * Stays null unless setRangeChangedListener is called, in which case triggerRangeChanged
         * does nothing.
         */
        private RangeChangedListener mRangeChangedListener;

        private String mTag;

        /**
         * mTag must be assigned before init, because init uses it as the holder map key.
         */
        public AIView(Context context, final String tag) {
            super(context);
            setOrientation(LinearLayout.VERTICAL);
            mViewTemplate = new IOViewTemplate(context);
            mTag = tag;
            init();
        }

        public void init() {
            // Inflates the row layout directly into this view, so findViewById below searches this
            // view's own children.
            final LinearLayout inflater = (LinearLayout) inflate(getContext(), R.layout.commissioning_fragment_ai_scaling_ai_view, AIView.this);
            final View view = inflater.findViewById(R.id.ai_io_list_item);
            final IOViewTemplate.AnalogInput holder = new IOViewTemplate.AnalogInput(view);
            mViewTemplate.getViewHolderMap().put(mTag, holder);

            mInputRange = (InputRangeEditor) findViewById(R.id.input_range);
            // When the user edits the range, the "means" titles update right away from the
            // editor's values, before any reload from the drive.
            mInputRange.setInputRangeChangeListener(new InputRangeEditor.OnInputRangeChangedListener() {
                @Override
                public void onRangeChanged(double min, double max, String unit) {
                    AIView.this.setRangeTexts(min, max, unit);
                    AIView.this.triggerRangeChanged();
                }
            });
            mMinValueMeans = (CommissioningEditorItem) findViewById(R.id.min_input_means);
            mMaxValueMeans = (CommissioningEditorItem) findViewById(R.id.max_input_means);
        }

        /**
         * Set dynamic the text that needed based on user input.
         *
         * @param min new min
         * @param max new max
         * @param unit new unit
         */
        public void setRangeTexts(double min, double max, String unit) {
            // Does nothing if either "means" editor was not found in the inflated layout.
            if (mMinValueMeans != null && mMaxValueMeans != null) {
                final DecimalFormat df = new DecimalFormat("0");

                final String formattedMin = df.format(min);
                final String formattedMax = df.format(max);
                final String formattedUnit = unit;

                mMinValueMeans.setTitle(getString(R.string.commissioning_ai_scaling_input_means)
                        .replace("{0}", formattedMin + " " + formattedUnit));
                mMaxValueMeans.setTitle(getString(R.string.commissioning_ai_scaling_input_means)
                        .replace("{0}", formattedMax + " " + formattedUnit));
            }
        }

        /**
         * Set default texts based on values from InputRangeEditor parameters.
         */
        public void setDefaultRangeTexts() {
            // Builds the same titles as setRangeTexts, but from the loaded parameters. It does
            // nothing until min, max and unit are all set.
            final DecimalFormat df = new DecimalFormat("0");

            if (mInputRange != null && mInputRange.getMinParameter() != null
                    && mInputRange.getMaxParameter() != null && mInputRange.getUnitParameter() != null) {
                final String formattedMin = df.format(mInputRange.getMinParameter().getValue());
                final String formattedMax = df.format(mInputRange.getMaxParameter().getValue());

                mMinValueMeans.setTitle(getString(R.string.commissioning_ai_scaling_input_means)
                        .replace("{0}", formattedMin + " " + mInputRange.getUnitParameter().getValueName()));
                mMaxValueMeans.setTitle(getString(R.string.commissioning_ai_scaling_input_means)
                        .replace("{0}", formattedMax + " " + mInputRange.getUnitParameter().getValueName()));
            }
        }

        /**
         * Trigger {@link RangeChangedListener#onRangeChanged(double, double, String)} event.
         */
        public void triggerRangeChanged() {
            // Reads min, max and unit from the editor's parameters, so those must already be
            // loaded when a listener is set.
            if (mRangeChangedListener != null) {
                mRangeChangedListener.onRangeChanged(
                        mInputRange.getMinParameter().getValue(),
                        mInputRange.getMaxParameter().getValue(),
                        mInputRange.getUnitParameter().getValueName());
            }
        }

        public IOViewTemplate getViewTemplate() {
            return mViewTemplate;
        }

        public InputRangeEditor getInputRange() {
            return mInputRange;
        }

        public CommissioningEditorItem getMinValueMeans() {
            return mMinValueMeans;
        }

        public CommissioningEditorItem getMaxValueMeans() {
            return mMaxValueMeans;
        }

        public void setRangeChangedListener(RangeChangedListener mRangeChangedListener) {
            this.mRangeChangedListener = mRangeChangedListener;
        }

        @Override
        public String getTag() {
            return mTag;
        }

        public void setTag(String mTag) {
            this.mTag = mTag;
        }
    }
}
