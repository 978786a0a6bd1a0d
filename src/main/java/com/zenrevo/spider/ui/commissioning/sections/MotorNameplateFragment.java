/*
 * Shows eight editable motor nameplate values in the commissioning steps, each in its own editor
 * item. A MotorNamePlateLoader and its listener are created in onCreateView. The loader is
 * restarted on each resume and removed on each pause. Every Parameter it delivers passes through
 * ParameterLoaderListener to matchParameter, which hands it to the item for that parameter id.
 * After any reported parameter write, whether it succeeded or failed, the fragment asks the host
 * activity for the motor nominal values again.
 */
package com.zenrevo.spider.ui.commissioning.sections;

import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.ScrollView;

import com.zenrevo.spider.BaseActivity;
import com.zenrevo.spider.DriveConnectedActivityBase;
import com.zenrevo.spider.R;
import com.zenrevo.spider.model.Parameter;
import com.zenrevo.spider.model.ParameterMap;
import com.zenrevo.spider.persistence.MotorNamePlateLoader;
import com.zenrevo.spider.persistence.SpiderCursorLoaderListener;
import com.zenrevo.spider.ui.commissioning.widgets.CommissioningEditorItem;
import com.zenrevo.spider.ui.widgets.parameter.UpdateNotifyListener;
import com.zenrevo.spider.utils.AppCommons;

/**
 * Implements view for Steps section: Motor Nameplate
 *
 */
public class MotorNameplateFragment extends CommissioningEditorFragment implements UpdateNotifyListener {
    private static final String TAG = MotorNameplateFragment.class.getSimpleName();

    private CommissioningEditorItem mMotorType;
    private CommissioningEditorItem mCurrent;
    private CommissioningEditorItem mVoltage;
    private CommissioningEditorItem mFrequency;
    private CommissioningEditorItem mSpeed;
    private CommissioningEditorItem mPower;
    private CommissioningEditorItem mCosPhi;
    private CommissioningEditorItem mTorque;

    /**
     * Owned by this fragment. Its listener is attached in onCreateView, before onResume first
     * calls restart.
     */
    private MotorNamePlateLoader mNamePlateValueLoader;

    public static MotorNameplateFragment newInstance(Bundle args) {

        MotorNameplateFragment fragment = new MotorNameplateFragment();
        if (args != null) {
            fragment.setArguments(args);
        }
        return fragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.commissioning_fragment_motor_nameplate, container, false);
        mScrollContainer = (ScrollView) view.findViewById(R.id.commissioning_fragment_scroll_area);
        mFragmentContainer = (LinearLayout) view.findViewById(R.id.commissioning_fragment_container);

        initBackButton(view);
        // Setup parameter fields
        mMotorType = (CommissioningEditorItem) view.findViewById(R.id.commissioning_drive_nameplate_item_motor_type);
        mCurrent = (CommissioningEditorItem) view.findViewById(R.id.commissioning_drive_nameplate_item_current);
        mVoltage = (CommissioningEditorItem) view.findViewById(R.id.commissioning_drive_nameplate_item_voltage);
        mFrequency = (CommissioningEditorItem) view.findViewById(R.id.commissioning_drive_nameplate_item_freq);
        mSpeed = (CommissioningEditorItem) view.findViewById(R.id.commissioning_drive_nameplate_item_speed);
        mPower = (CommissioningEditorItem) view.findViewById(R.id.commissioning_drive_nameplate_item_power);
        mCosPhi = (CommissioningEditorItem) view.findViewById(R.id.commissioning_drive_nameplate_item_cos);
        mTorque = (CommissioningEditorItem) view.findViewById(R.id.commissioning_drive_nameplate_item_torque);
        // Create parameter loader for this fragment and set its listener
        mNamePlateValueLoader = new MotorNamePlateLoader(this);
        mNamePlateValueLoader.setCursorLoaderListener(new ParameterLoaderListener(this));
        // The host is cast to DriveConnectedActivityBase, and results of ID_SET_VALUE writes then
        // arrive in onUpdate and onError.
        DriveConnectedActivityBase mActivity = (DriveConnectedActivityBase) getActivity();
        // Register for callback from parameter write
        mActivity.registerUpdateNotifyCallback(AppCommons.ID_SET_VALUE, this);

        return view;
    }

    @Override
    public void onResume() {
        super.onResume();
        // Paired with remove in onPause, so each visible period starts with a fresh query.
        mNamePlateValueLoader.restart();
    }

    @Override
    public void onPause() {
        super.onPause();
        mNamePlateValueLoader.remove();
    }

    @Override
    protected View getFragmentContainer() {
        return mFragmentContainer;
    }

    @Override
    protected View getScrollContainer() {
        return mScrollContainer;
    }

    /**
     * After a successful write, the nominal values are requested again with no extra data.
     */
    @Override
    public void onUpdate(BaseActivity activity, Bundle data) {
        Log.v(TAG, "onUpdate()");
        activity.sendCommandMessage(AppCommons.MESSAGE_GET_MOTOR_NOMINAL_VALUES, null);
    }

    /**
     * A failed write also requests the nominal values again. Unlike onUpdate, this path checks for
     * a null activity and skips the request.
     */
    @Override
    public void onError(BaseActivity activity, Bundle data) {
        Log.v(TAG, "onError()");

        if (activity != null) {
            activity.sendCommandMessage(AppCommons.MESSAGE_GET_MOTOR_NOMINAL_VALUES, null);
        }

    }

    /**
     * Labels the next and previous buttons with the titles of the neighbouring steps, start/stop
     * and drive name.
     */
    @Override
    protected void setupNavigation() {
        super.setupNavigation();
        mNextButton.setText(getString(R.string.settings_view_header_text_start_stop));
        mPreviousButton.setText(getString(R.string.settings_view_header_text_drive_name));

    }

    /**
     * Dispatches on the parameter id alone and ignores the group. An id outside the eight leaves
     * every item unchanged, and a repeated id replaces that item's parameter.
     */
    private void matchParameter(Parameter param) {
        if (param.getParamId() == ParameterMap.FEATURE_PARAM_ID_MOTOR_DATA_TYPE) {
            mMotorType.setEditableItem(param);
        } else if (param.getParamId() == ParameterMap.FEATURE_PARAM_ID_MOTOR_DATA_CURRENT) {
            mCurrent.setEditableItem(param);
        } else if (param.getParamId() == ParameterMap.FEATURE_PARAM_ID_MOTOR_DATA_VOLTAGE) {
            mVoltage.setEditableItem(param);
        } else if (param.getParamId() == ParameterMap.FEATURE_PARAM_ID_MOTOR_DATA_FREQ) {
            mFrequency.setEditableItem(param);
        } else if (param.getParamId() == ParameterMap.FEATURE_PARAM_ID_MOTOR_DATA_SPEED) {
            mSpeed.setEditableItem(param);
        } else if (param.getParamId() == ParameterMap.FEATURE_PARAM_ID_MOTOR_DATA_POWER) {
            mPower.setEditableItem(param);
        } else if (param.getParamId() == ParameterMap.FEATURE_PARAM_ID_MOTOR_DATA_COS_PHI) {
            mCosPhi.setEditableItem(param);
        } else if (param.getParamId() == ParameterMap.FEATURE_PARAM_ID_MOTOR_DATA_TORQUE) {
            mTorque.setEditableItem(param);
        }
    }

    /**
     * SpiderCursorLoaderListener implementation for the loader
     */
    private class ParameterLoaderListener implements SpiderCursorLoaderListener<Parameter> {
        /**
         * Holds the fragment explicitly and forwards each delivered Parameter to its
         * matchParameter.
         */
        private MotorNameplateFragment fragment;

        public ParameterLoaderListener(MotorNameplateFragment fragment) {
            this.fragment = fragment;
        }

        @Override
        public void notifyUpdate(Parameter param) {
            fragment.matchParameter(param);
        }
    }

}
