/*
 * Base for commissioning section screens. On each resume it restarts a loader in demo mode, shows
 * the local control panel when enabled, and then wires the previous and next buttons and the
 * optional checkbox found in the subclass's view. Subclasses supply the fragment and scroll
 * containers; the base class pads the first one for the bottom panel and reads or sets the scroll
 * position of the second. The title bar's back button clears the stored section id and opens
 * SettingsActivity.
 */
package com.zenrevo.spider.ui.commissioning.sections;

import android.content.Intent;
import android.content.SharedPreferences;
import android.util.Log;
import android.view.View;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.LinearLayout;
import android.widget.ScrollView;

import com.zenrevo.spider.DriveConnectedActivityBase;
import com.zenrevo.spider.R;
import com.zenrevo.spider.SettingsActivity;
import com.zenrevo.spider.SettingsEditorActivity;
import com.zenrevo.spider.ui.LocalControlPanelFragment;
import com.zenrevo.spider.ui.LocalControlPanelListener;
import com.zenrevo.spider.ui.commissioning.widgets.CommissioningNextButton;
import com.zenrevo.spider.ui.commissioning.widgets.CommissioningPreviousButton;
import com.zenrevo.spider.ui.commissioning.widgets.CommissioningTitleBar;
import com.zenrevo.spider.utils.AppCommons;

/**
 * <p>Base class for editor fragments. In addition to LocalControlPanelFragment functionality,
 * CommissioningEditorFragment provides common functionality for navigation between the fragments
 * using previous and next buttons, as well as support for the guide-book mode using the checkbox
 * if it exists in the contained views.</p>
 */
public abstract class CommissioningEditorFragment extends LocalControlPanelFragment implements LocalControlPanelListener {

    private static final String TAG = CommissioningEditorFragment.class.getSimpleName();
    /**
     * Assigned by subclasses in onCreateView and returned from getFragmentContainer.
     */
    protected LinearLayout mFragmentContainer;
    /**
     * Null when the subclass layout has no checkbox.
     */
    protected CheckBox mCheckBox;
    protected ScrollView mScrollContainer;
    /**
     * Looked up again on every resume; null when the layout has no such button.
     */
    protected CommissioningPreviousButton mPreviousButton;
    protected CommissioningNextButton mNextButton;

    @Override
    public void onResume() {
        super.onResume();
        if (isDemoModeEnabled) {
            // Demo mode restarts loader 107 with the inherited callbacks each time the fragment
            // resumes.
            getLoaderManager().restartLoader(107, null, mLoaderCallbacks);
        }
        if (isLocalStartStopEnabled()) {
            initLocalControlPanel();
            // Pads the content by the bar's full translation so it is not covered by the panel.
            adjustBottomPadding(mBottomBarFullTranslationY);
        }
        // Runs after the panel setup and needs getView(). Subclasses that override setupNavigation
        // and use the button fields must call super first, as ClockRegionDisplayFragment does.
        setupNavigation();
        setupCheckbox();
    }

    @Override
    protected View getSlideContainer() {
        return getActivity().findViewById(R.id.local_control_panel_container);
    }

    protected void setupNavigation() {

        if (getView() != null) {
            mPreviousButton = (CommissioningPreviousButton) getView().findViewById(R.id.commissioning_editor_btn_prev);
            mNextButton = (CommissioningNextButton) getView().findViewById(R.id.commissioning_editor_btn_next);

            if (mNextButton != null) {
                mNextButton.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        // The cast requires the host activity to be a SettingsEditorActivity.
                        SettingsEditorActivity activity = (SettingsEditorActivity) getActivity();
                        activity.showNext();
                    }
                });
            }

            if (mPreviousButton != null) {
                mPreviousButton.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        SettingsEditorActivity activity = (SettingsEditorActivity) getActivity();
                        activity.showPrevious();
                    }
                });
            }
        }
    }

    protected void setupCheckbox() {

        if (getView() != null) {
            mCheckBox = (CheckBox) getView().findViewById(R.id.commissioning_editor_checkbox);
            if (mCheckBox != null) {
                // The section id comes from the fragment arguments, so any fragment whose layout
                // has the checkbox needs arguments; a missing key reads as 0.
                final int id = getArguments().getInt("extra_comm_section_id");
                // The starting state comes from the preference key AppCommons builds for this id
                // and mode, and defaults to unchecked.
                mCheckBox.setChecked(mSharedPrefs.getBoolean(AppCommons.getPrefString(id, isDemoModeEnabled), false));

                // Set after setChecked, so restoring the saved state does not report a change.
                // User changes go to the activity, not straight to the preference.
                mCheckBox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
                    @Override
                    public void onCheckedChanged(CompoundButton compoundButton, boolean b) {
                        Log.v(TAG, "onCheckedChanged(), click on section " + id);
                        ((DriveConnectedActivityBase) getActivity()).updateCommissioningStatus(id, b);
                    }
                });
            }
        }
    }

    @Override
    public void onBackButtonPressed() {
        Log.v(TAG, "onBackButtonPressed()");

        SharedPreferences.Editor editor = mSharedPrefs.edit();
        // Removes the saved section id before switching to SettingsActivity.
        editor.remove("extra_commissioning_section_id");
        editor.apply();

        Intent intent = new Intent(getActivity(), SettingsActivity.class);
        startActivity(intent);
        // Passing zero for both animations switches activities without a transition.
        getActivity().overridePendingTransition(0, 0);
    }

    protected abstract View getFragmentContainer();

    protected abstract View getScrollContainer();

    @Override
    public void adjustBottomPadding(int amount) {
        // Changes only the bottom padding; the other three sides keep their values.
        getFragmentContainer().setPadding(
                getFragmentContainer().getPaddingLeft(),
                getFragmentContainer().getPaddingTop(),
                getFragmentContainer().getPaddingRight(),
                amount);
        getFragmentContainer().requestLayout();
    }

    protected void initBackButton(View root) {
        CommissioningTitleBar titleBar = (CommissioningTitleBar) root.findViewById(R.id.commissioning_section_title_bar);
        titleBar.setBackButtonClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackButtonPressed();
            }
        });
    }

    /**
     * Returns 0 while the subclass has no scroll container, for example before onCreateView.
     */
    public int getScrollPosition() {
        if (getScrollContainer() != null) {
            return getScrollContainer().getScrollY();
        }
        return 0;
    }

    public void setScrollPosition(int position) {
        if (getScrollContainer() != null) {
            Log.v(TAG, "setScrollPosition(), setting scroll position to " + position);
            getScrollContainer().setScrollY(position);
        }
    }
}
