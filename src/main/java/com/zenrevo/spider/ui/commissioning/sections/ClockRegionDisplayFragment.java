/*
 * Shows the drive's clock and the saved standard set of language and display settings, and lets
 * the user send either one to the drive. Setting the clock sends a set-datetime command and then a
 * get-datetime read. The reply comes back through onUpdate or onError, which move the set-date
 * button out of APPLYING. In demo mode the phone clock is written to shared preferences instead,
 * and onSharedPreferenceChanged refreshes the field from there. loadFromStandardSet rebuilds the
 * standard set from stored JSON, or from the units and language parameters when nothing is stored,
 * and its summary text decides whether the apply button shows success or resets.
 */
package com.zenrevo.spider.ui.commissioning.sections;

import android.content.SharedPreferences;
import android.os.Bundle;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentTransaction;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.ScrollView;

import com.zenrevo.spider.BaseActivity;
import com.zenrevo.spider.R;
import com.zenrevo.spider.model.PackedBoolean;
import com.zenrevo.spider.model.StandardSet;
import com.zenrevo.spider.ui.commissioning.widgets.ApplyButton;
import com.zenrevo.spider.ui.commissioning.widgets.DateTimeApplyButton;
import com.zenrevo.spider.ui.commissioning.widgets.StandardSetApplyButton;
import com.zenrevo.spider.ui.widgets.SpiderTextView;
import com.zenrevo.spider.ui.widgets.parameter.UpdateNotifyListener;
import com.zenrevo.spider.utils.AppCommons;

import java.io.IOException;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;
import java.util.TimeZone;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * <p>This fragment sets the drive clock and applies the stored standard set
 * of language and display settings.</p>
 *
 */

public class ClockRegionDisplayFragment extends ClockRegionDisplayBaseFragment
        implements UpdateNotifyListener, SharedPreferences.OnSharedPreferenceChangeListener {

    private static final String TAG = ClockRegionDisplayFragment.class.getSimpleName();

    /**
     * Root of the inflated layout; showDateTimeFragment and loadFromStandardSet find views through
     * it, so onCreateView must have run before either is called.
     */
    private View mView;
    private SpiderTextView mDriveDateTimeField;
    private SpiderTextView mStandardSetText;
    private RelativeLayout mFragmentTitle;
    private DateTimeApplyButton mSetDateButton;
    private View mDisplaySettingsButton;
    private StandardSetApplyButton mApplyStandardSetButton;
    /**
     * Built by loadFromStandardSet, first called from onResume, and read by the apply button's
     * click handler.
     */
    private StandardSet mStandardSet;

    /**
     * With null args the fragment has no arguments, and showDateTimeFragment then passes that null
     * on to DateTimeFragment.
     */
    public static ClockRegionDisplayFragment newInstance(Bundle args) {
        ClockRegionDisplayFragment fragment = new ClockRegionDisplayFragment();
        if (args != null) fragment.setArguments(args);
        return fragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        super.onCreateView(inflater, container, savedInstanceState);
        mView = inflater.inflate(R.layout.commissioning_fragment_clock_region_display, container, false);

        // 21 is the sub section id that DateTimeFragment.onResume stores and its back button
        // removes, so a DateTimeFragment left open is shown again when this view is recreated.
        if (mSharedPrefs.contains("extra_commissioning_sub_section_id") &&
                mSharedPrefs.getInt("extra_commissioning_sub_section_id", 0) == 21) {
            showDateTimeFragment();
        }

        mScrollContainer = (ScrollView) mView.findViewById(R.id.commissioning_fragment_scroll_area);
        mFragmentContainer = (LinearLayout) mView.findViewById(R.id.commissioning_fragment_container);
        mFragmentTitle = (RelativeLayout) mView.findViewById(R.id.commissioning_section_title_bar);
        mDriveDateTimeField = (SpiderTextView) mView.findViewById(R.id.drive_date_time_field);

        mSetDateButton = (DateTimeApplyButton) mView.findViewById(R.id.commissioning_set_date_button);
        mSetDateButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // Live mode sends the set command first and the read second, so the read-back
                // reports the clock the drive now holds. The field shows progress text until
                // onUpdate or onError replaces it.
                if (!isDemoModeEnabled) {

                    BaseActivity activity = (BaseActivity) getActivity();

                    // first set the time
                    activity.sendCommandMessage(AppCommons.MESSAGE_SET_DATETIME, null);

                    // then read it back
                    activity.sendCommandMessage(AppCommons.MESSAGE_GET_DATETIME, null);


                    mDriveDateTimeField.setText(getResources().getString(R.string.desc_progress_update));
                    // onUpdate turns the button to SUCCESS only from APPLYING, so this state marks
                    // a set that is still waiting for its reply.
                    mSetDateButton.setState(ApplyButton.ButtonState.APPLYING);

                } else {

                    // get the phone clock date and time and save it (with second precision)
                    SimpleDateFormat displayDate = new SimpleDateFormat("dd MMM yyyy HH:mm:ss", AppCommons.DEFAULT_LOCALE);
                    // The storage pattern is the one storageFormatToDisplayFormat parses, and both
                    // sides use the device time zone, so the shown time is not shifted.
                    SimpleDateFormat storageDate = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", AppCommons.DEFAULT_LOCALE);
                    storageDate.setTimeZone(TimeZone.getDefault());

                    // commit() finishes the write before the read-back below, which echoes the
                    // stored value and not the phone clock directly.
                    mSharedPrefs.edit().putString("spider_pref_drive_datetime", storageDate.format(new Date())).commit();

                    // read it back, as proof it is stored
                    mDriveDateTimeField.setText(storageFormatToDisplayFormat(mSharedPrefs.getString("spider_pref_drive_datetime", displayDate.format(new Date()))));
                    mSetDateButton.setState(ApplyButton.ButtonState.SUCCESS);

                }
            }
        });

        mApplyStandardSetButton = (StandardSetApplyButton) mView.findViewById(R.id.commissioning_apply_standard_set_button);
        mApplyStandardSetButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                try {
                    // Writes the language and then reads it back, then does the same for the
                    // display settings. The button stays APPLYING until a later
                    // loadFromStandardSet call finds the summary text unchanged.
                    mApplyStandardSetButton.setState(ApplyButton.ButtonState.APPLYING);
                    BaseActivity activity = (BaseActivity) getActivity();
                    activity.setParameterToDrive(mStandardSet.getLanguage());
                    activity.getParameterFromDrive(mStandardSet.getLanguage());
                    activity.setParameterToDrive(mStandardSet.getDisplaySettings());
                    activity.getParameterFromDrive(mStandardSet.getDisplaySettings());
                } catch (JSONException e) {
                    // A JSON failure here is rethrown unchecked instead of being shown on the
                    // button.
                    throw new RuntimeException(e);
                }

            }
        });

        // Opens DateTimeFragment, where the language and units are edited and saved as the
        // standard set.
        mDisplaySettingsButton = mView.findViewById(R.id.commissioning_edit_display_settings_button);
        mDisplaySettingsButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showDateTimeFragment();
            }
        });

        BaseActivity activity = (BaseActivity) getActivity();
        // Replies to MESSAGE_GET_DATETIME come back through onUpdate and onError.
        activity.registerUpdateNotifyCallback(AppCommons.MESSAGE_GET_DATETIME, this);

        initBackButton(mView);

        return mView;
    }

    @Override
    public void onResume() {
        super.onResume();
        // Registered here so that demo-mode clock writes and a newly saved standard set update
        // this screen.
        mSharedPrefs.registerOnSharedPreferenceChangeListener(this);
        BaseActivity activity = (BaseActivity) getActivity();

        if (isDemoModeEnabled) {
            SimpleDateFormat displayDate = new SimpleDateFormat("dd MMM yyyy HH:mm:ss", AppCommons.DEFAULT_LOCALE);
            // Demo mode shows the saved phone time, or the no-date message when nothing is saved.
            // Because contains() is checked first, the displayDate default is not reached.
            if (!mSharedPrefs.contains("spider_pref_drive_datetime")) {
                mDriveDateTimeField.setText(getString(R.string.commissioning_clock_region_display_error_no_date));
            } else {
                mDriveDateTimeField.setText(
                        storageFormatToDisplayFormat(mSharedPrefs.getString("spider_pref_drive_datetime", displayDate.format(new Date()))));
            }

        } else {
            // Live mode asks the drive for its clock on every resume; the button state is left
            // untouched, so onUpdate does not mark this read as a success.
            activity.sendCommandMessage(AppCommons.MESSAGE_GET_DATETIME, null);
            mDriveDateTimeField.setText(getResources().getString(R.string.desc_progress_update));
        }

        // Null makes loadFromStandardSet read from mSharedPrefs.
        loadFromStandardSet(null);

    }

    @Override
    public void onSharedPreferenceChanged(SharedPreferences sharedPreferences, String key) {
        if (key.equals("spider_pref_drive_datetime")) {
            // A removed key reads as "", which storageFormatToDisplayFormat turns into the no-date
            // message.
            mDriveDateTimeField.setText(storageFormatToDisplayFormat(sharedPreferences.getString(key, "")));
        } else if (key.equals("commissioning_standard_set")) {
            loadFromStandardSet(sharedPreferences);
        }
    }

    /**
     * Replaces the commissioning_clock_region_display container with DateTimeFragment and adds the
     * change to the back stack, so DateTimeFragment's popBackStack returns here.
     */
    private void showDateTimeFragment() {
        Fragment newFragment = DateTimeFragment.newInstance(getArguments());

        FragmentTransaction transaction = getFragmentManager().beginTransaction();
        transaction.replace(mView.findViewById(R.id.commissioning_clock_region_display).getId(), newFragment);
        transaction.addToBackStack(null);
        transaction.commit();
    }

    /**
     * Converts the yyyy-MM-dd HH:mm:ss storage pattern to dd MMM yyyy HH:mm:ss in the app's
     * default locale. Null or empty input gives the no-date message, and text that does not parse
     * throws a RuntimeException.
     */
    private String storageFormatToDisplayFormat(String storageDate) {
        String displayDate;

        if (storageDate != null && storageDate.length() > 0) {
            try {
                SimpleDateFormat displayFormat = new SimpleDateFormat("dd MMM yyyy HH:mm:ss", AppCommons.DEFAULT_LOCALE);
                SimpleDateFormat storageFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", AppCommons.DEFAULT_LOCALE);
                Date date = storageFormat.parse(storageDate);
                displayDate = displayFormat.format(date);
            } catch (ParseException e) {
                throw new RuntimeException(e);
            }
        } else {
            displayDate = getString(R.string.commissioning_clock_region_display_error_no_date);
        }

        return displayDate;
    }

    /**
     * The summary is rebuilt when either parameter loads, because the fallback set is made from
     * these parameters.
     */
    @Override
    public void unitsParameterLoaded() {
        loadFromStandardSet(null);
    }

    @Override
    public void languageParameterLoaded() {
        loadFromStandardSet(null);
    }

    /**
     * Rebuilds mStandardSet and the summary text. A null argument means mSharedPrefs; the
     * preference listener passes the instance that changed.
     */
    private void loadFromStandardSet(SharedPreferences sharedPreferences) {

        SharedPreferences prefs;
        if (sharedPreferences != null) {
            prefs = sharedPreferences;
        } else {
            prefs = mSharedPrefs;
        }
        String standardSetJSONString = prefs.getString("commissioning_standard_set", null);
        try {
            // No stored set: the current display settings and language parameters become the set.
            if (standardSetJSONString == null) {
                mStandardSet = new StandardSet();
                mStandardSet.setDisplaySettings(getUnitsParameter());
                mStandardSet.setLanguage(getLanguageParameter());
            } else {
                mStandardSet = new StandardSet().fromJSON(new JSONObject(standardSetJSONString));
            }
        } catch (IOException | JSONException e) {
            mStandardSet = new StandardSet();
            mStandardSet.setDisplaySettings(getUnitsParameter());
            mStandardSet.setLanguage(getLanguageParameter());
            mApplyStandardSetButton.setState(ApplyButton.ButtonState.FAILED);
        }

        mStandardSetText = (SpiderTextView) mView.findViewById(R.id.commissioning_standard_set_text);

        // The summary is the language name followed by each display-settings bit's value name,
        // joined by ", ". For example, language A with bits X and Y gives "A, X, Y", and with no
        // bits it gives "A, " with the trailing separator kept.
        String standardSetCode = mStandardSet.getLanguage().getValueName() + ", ";
        List<PackedBoolean> displaySettings = mStandardSet.getDisplaySettings().getBits();
        for (int i = 0; i < displaySettings.size(); i++) {
            PackedBoolean boolValue = displaySettings.get(i);
            standardSetCode += boolValue.getValue().getValueName();
            standardSetCode += (i < displaySettings.size() - 1 ? ", " : "");
        }

        // When the text already matches, an APPLYING button becomes SUCCESS. New text resets the
        // button and is shown in place of the old text.
        if (standardSetCode.equals(mStandardSetText.getText())) {
            if (ApplyButton.ButtonState.APPLYING == mApplyStandardSetButton.getState()) {
                mApplyStandardSetButton.setState(ApplyButton.ButtonState.SUCCESS);
            }
        } else {
            mApplyStandardSetButton.setState(ApplyButton.ButtonState.RESET);
            mStandardSetText.setText(standardSetCode);
        }

    }

    /**
     * Both containers are assigned in onCreateView; the base class pads one of them and scrolls
     * the other.
     */
    @Override
    protected View getFragmentContainer() {
        return mFragmentContainer;
    }

    @Override
    protected View getScrollContainer() {
        return mScrollContainer;
    }

    // ---------------------
    // UpdateNotifyListener

    @Override
    public void onUpdate(BaseActivity activity, Bundle data) {
        // The drive's reply carries the time under dateTime in the storage pattern; a missing key
        // gives "" and so the no-date message.
        String dateTime = data.getString("dateTime", "");
        Log.v(TAG, "onUpdate(), got date " + dateTime);

        mDriveDateTimeField.setText(storageFormatToDisplayFormat(dateTime));

        // Only a set that is still waiting turns to SUCCESS; plain reads leave the button as it
        // is.
        if (ApplyButton.ButtonState.APPLYING.equals(mSetDateButton.getState())) {
            mSetDateButton.setState(ApplyButton.ButtonState.SUCCESS);
        }
    }

    @Override
    public void onError(BaseActivity activity, Bundle data) {
        Log.v(TAG, "onError()");

        // Any error for the registered message marks the set-date button FAILED, even when the
        // failed request was the read sent from onResume.
        mDriveDateTimeField.setText(getResources().getString(R.string.commissioning_clock_region_display_error_date));
        mSetDateButton.setState(ApplyButton.ButtonState.FAILED);
    }

    @Override
    protected void setupNavigation() {
        super.setupNavigation();
        // This section hides its previous button, and its next button takes the drive-name header
        // text as its label.
        mNextButton.setText(getString(R.string.settings_view_header_text_drive_name));
        mPreviousButton.setVisibility(View.INVISIBLE);
    }
}
