/*
 * Drive-connected screen that opens with the commissioning button selected and a side menu in
 * R.id.drawer_layout. Back opens the settings editor for commissioning section 3 with no
 * transition and without finishing this activity. The dashboard button stores 20 as the saved
 * section id before bringing the dashboard forward, and the commissioning button clears the saved
 * section and sub-section before launching commissioning. Local-control changes pad the hosted
 * fragment's bottom by the panel height only when the reference is local.
 */
package com.zenrevo.spider;

import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import androidx.fragment.app.Fragment;
import android.util.Log;

import com.zenrevo.spider.ui.LocalControlModeListener;
import com.zenrevo.spider.ui.LocalControlPanelListener;

public class MacroSetupActivity extends DriveConnectedActivityBase implements LocalControlModeListener {

    //***********************************************************
    // Static Members
    //***********************************************************

    private final static String TAG = MacroSetupActivity.class.getSimpleName();

    //***********************************************************
    // Override Methods
    //***********************************************************


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Log.v(TAG, "onCreate()");

        setContentView(R.layout.activity_macro_setup);

        setupSideMenu(R.id.drawer_layout);

        // Marks commissioning as selected from the start, before any click.
        setActionButtonSelectedState(1);
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    @Override
    public void onLocalControlModeChanged(boolean isLocalStartStop, boolean isLocalReference) {
        // getDimension returns pixels as a float; the cast truncates any fraction.
        final int i = (int) getResources().getDimension(R.dimen.local_control_panel_height);

        Fragment f =
                getSupportFragmentManager().findFragmentById(R.id.macro_activity_fragment_container);

        if (f instanceof LocalControlPanelListener) {
            LocalControlPanelListener lcpl = (LocalControlPanelListener) f;
            // Only isLocalReference decides the padding here; a fragment that is not a
            // LocalControlPanelListener is left untouched.
            lcpl.adjustBottomPadding(isLocalReference ? i : 0);
        }
    }

    @Override
    public void onBackPressed() {
        Intent intent = new Intent(MacroSetupActivity.this, SettingsEditorActivity.class);
        Bundle b = new Bundle();
        b.putInt("extra_commissioning_section_id", 3);

        intent.putExtras(b);
        startActivity(intent);

        // Passing 0 for both animations shows the editor without a transition.
        overridePendingTransition(0, 0);
    }

    @Override
    protected void handleDashboardClick() {
        super.handleDashboardClick();

        Log.v(TAG, "handleDashboardClick(), saving sub section position 20");

        SharedPreferences.Editor editor = mSharedPrefs.edit();
        editor.putInt("extra_commissioning_section_id", 20);
        editor.apply();

        launchDashboardReorderToFront();
    }

    @Override
    protected void handleCommissioningClick() {
        super.handleCommissioningClick();

        SharedPreferences.Editor editor = mSharedPrefs.edit();
        editor.remove("extra_commissioning_section_id");
        editor.remove("extra_commissioning_sub_section_id");
        // commit writes synchronously, so both keys are gone before launchCommissioning runs.
        editor.commit();

        launchCommissioning();
    }
}
