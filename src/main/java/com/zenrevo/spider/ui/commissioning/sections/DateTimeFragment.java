/*
 * Edits the language and units parameters and saves them together as the standard set JSON that
 * ClockRegionDisplayFragment reads from preferences. It is shown in place of
 * ClockRegionDisplayFragment through a back-stack transaction. On resume it records sub section 21
 * so that screen can reopen it, and its back button removes that record and pops back. A
 * LanguageLoader is restarted on resume and removed on pause, and its results arrive through
 * notifyUpdate. Drive language changes arrive as onUpdate messages, and errors trigger a fresh
 * read of both parameters.
 */
package com.zenrevo.spider.ui.commissioning.sections;

import android.content.SharedPreferences;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.ScrollView;

import com.zenrevo.spider.BaseActivity;
import com.zenrevo.spider.R;
import com.zenrevo.spider.model.AppSetting;
import com.zenrevo.spider.model.ParameterDiscreteValue;
import com.zenrevo.spider.model.StandardSet;
import com.zenrevo.spider.persistence.LanguageLoader;
import com.zenrevo.spider.persistence.SpiderCursorLoaderListener;
import com.zenrevo.spider.ui.commissioning.widgets.ApplyButton;
import com.zenrevo.spider.ui.commissioning.widgets.SaveStandardSetApplyButton;
import com.zenrevo.spider.ui.widgets.SpiderTextView;
import com.zenrevo.spider.ui.widgets.parameter.LanguageEditor;
import com.zenrevo.spider.ui.widgets.parameter.PackedBooleanEditor;
import com.zenrevo.spider.ui.widgets.parameter.UpdateNotifyListener;
import com.zenrevo.spider.utils.AppCommons;

import org.json.JSONException;

public class DateTimeFragment extends ClockRegionDisplayBaseFragment implements UpdateNotifyListener,SpiderCursorLoaderListener<AppSetting> {

    private static final String TAG = DateTimeFragment.class.getSimpleName();

    private SpiderTextView mSectionHeader;
    private LanguageEditor languageEditor;
    private PackedBooleanEditor unitsEditor;
    private SaveStandardSetApplyButton saveStandardSetButton;
    /**
     * Created in onCreateView; onResume and onPause use it without a null check.
     */
    private LanguageLoader mLoader;

    public static DateTimeFragment newInstance(Bundle args) {
        DateTimeFragment fragment = new DateTimeFragment();
        if (args != null) fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onBackButtonPressed() {

        SharedPreferences.Editor editor = mSharedPrefs.edit();
        editor.remove("extra_commissioning_sub_section_id");
        editor.apply();

        // Returns to the ClockRegionDisplayFragment that showDateTimeFragment replaced.
        getFragmentManager().popBackStack();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        super.onCreateView(inflater, container, savedInstanceState);
        View view = inflater.inflate(R.layout.commissioning_fragment_date_time, container, false);

        mScrollContainer = (ScrollView) view.findViewById(R.id.commissioning_fragment_scroll_area);
        mFragmentContainer = (LinearLayout) view.findViewById(R.id.commissioning_fragment_container);

        mSectionHeader = (SpiderTextView) view.findViewById(R.id.commissioning_datetime_section_header);
        mSectionHeader.setText(getResources().getText(R.string.commissioning_display_settings_section_header));

        unitsEditor = (PackedBooleanEditor) view.findViewById(R.id.commissioning_units_editor);
        languageEditor = (LanguageEditor) view.findViewById(R.id.commissioning_datetime_language);

        saveStandardSetButton = (SaveStandardSetApplyButton) view.findViewById(R.id.commissioning_save_standard_set_button);
        saveStandardSetButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                try {
                    // The key written here is the one
                    // ClockRegionDisplayFragment.loadFromStandardSet reads. commit() finishes the
                    // write before the button shows SUCCESS.
                    SharedPreferences.Editor editor = mSharedPrefs.edit();
                    StandardSet standardSet = new StandardSet();
                    standardSet.setLanguage(getLanguageParameter());
                    standardSet.setDisplaySettings(getUnitsParameter());
                    editor.putString("commissioning_standard_set", standardSet.toJSON().toString());
                    editor.commit();
                    saveStandardSetButton.setState(ApplyButton.ButtonState.SUCCESS);
                } catch (JSONException e) {
                    throw new RuntimeException(e);
                }
            }
        });

        // The loader reports its results back through notifyUpdate.
        mLoader = new LanguageLoader(this);
        mLoader.setCursorLoaderListener(this);

        BaseActivity activity = (BaseActivity) getActivity();
        // Replies for both message types are routed to onUpdate and onError.
        activity.registerUpdateNotifyCallback(AppCommons.ID_SET_VALUE, this);
        activity.registerUpdateNotifyCallback(AppCommons.MESSAGE_DRIVE_CHANGE_LANGUAGE, this);

        initBackButton(view);

        return view;
    }

    @Override
    public void onResume() {
        super.onResume();
        Log.v(TAG, "onResume(), saving sub section position 21");
        SharedPreferences.Editor editor = mSharedPrefs.edit();
        // 21 is the value ClockRegionDisplayFragment.onCreateView checks to reopen this screen.
        editor.putInt("extra_commissioning_sub_section_id", 21);
        editor.apply();

        mLoader.restart();
    }

    @Override
    public void onPause() {
        super.onPause();
        // Removed here and restarted in onResume, so the loader runs only while the fragment is in
        // the foreground.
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

    /**
     * Empty override: the base class's previous and next buttons are neither looked up nor wired.
     */
    @Override
    protected void setupNavigation() {

    }

    // ---------------------
    // UpdateNotifyListener

    @Override
    public void onUpdate(BaseActivity activity, Bundle data) {
        int messageType = data.getInt("messageType", -1);
        Log.i(TAG, "onUpdate: " + messageType);
        // Only message type 132 is handled; other updates are logged and ignored.
        if (messageType == 132) {
            int langCode = data.getInt("langCode", 0);
            Log.i(TAG, "language changed: " + langCode);

            // Picks each discrete value whose string parses to langCode, so a value "3" matches
            // langCode 3. It sets that value on the parameter and shows its name. The spinner
            // stops even when nothing matches.
            for (ParameterDiscreteValue value : getLanguageParameter().getDiscreteValues()) {
                if (Integer.valueOf(value.getValue()) == langCode) {
                    getLanguageParameter().setValue(value.getValue());
                    languageEditor.setValueText(value.getValueName());
                }
            }

            languageEditor.stopSpinning();
        }

    }

    @Override
    public void onError(BaseActivity activity, Bundle data) {
        // Any error starts a fresh read of both parameters from the drive; a JSON failure is only
        // printed.
        Log.i(TAG, "onError");
        if (activity != null) {
            try {
                activity.getParameterFromDrive(getLanguageParameter());
                activity.getParameterFromDrive(getUnitsParameter());
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
    }

    @Override
    public void unitsParameterLoaded() {
        // The editors are given the parameters only after the base class reports them as loaded.
        unitsEditor.setParameter(getUnitsParameter());
    }

    @Override
    public void languageParameterLoaded() {
        languageEditor.setParameter(getLanguageParameter());

    }

    // -------------
    // App Settings


    @Override
    public void notifyUpdate(AppSetting setting) {
        // A loader result sets the language shown in the editor and stops its spinner.
        languageEditor.setLanguage(setting);
        languageEditor.stopSpinning();
    }
}
