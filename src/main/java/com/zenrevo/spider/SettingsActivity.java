/*
 * Drive-connected settings screen that opens with the commissioning button selected and a side
 * menu in R.id.drawer_layout. Back brings SpiderActivity forward and finishes this activity
 * without a transition, while the dashboard button selects the dashboard and then calls
 * launchDashboardReorderToFront. Local-control changes pad the settings fragment's bottom by the
 * panel height only when start/stop is local.
 */
package com.zenrevo.spider;

import android.content.Intent;
import android.os.Bundle;
import androidx.fragment.app.Fragment;
import android.util.Log;

import com.zenrevo.spider.ui.LocalControlModeListener;
import com.zenrevo.spider.ui.LocalControlPanelListener;

public class SettingsActivity extends DriveConnectedActivityBase implements LocalControlModeListener {

    //***********************************************************
    // Static Members
    //***********************************************************

    private final static String TAG = SettingsActivity.class.getSimpleName();

    //***********************************************************
    // Override Methods
    //***********************************************************


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Log.v(TAG, "onCreate()");

        setContentView(R.layout.activity_settings);

        setupSideMenu(R.id.drawer_layout);

        setActionButtonSelectedState(1);
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    @Override
    protected void handleDashboardClick() {
        super.handleDashboardClick();

        launchDashboardReorderToFront();
    }

    @Override
    public void onBackPressed() {
        Intent intent = new Intent(SettingsActivity.this, SpiderActivity.class);
        // REORDER_TO_FRONT reuses a SpiderActivity already in the task instead of creating another
        // one.
        intent.addFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
        startActivity(intent);
        finish();

        // Called after finish with 0 for both animations, so the switch happens without a
        // transition.
        overridePendingTransition(0, 0);
    }

    //***********************************************************
    // Implementation Methods
    //***********************************************************

    @Override
    public void onLocalControlModeChanged(boolean isLocalStartStop, boolean isLocalReference) {
        final int i = (int) getResources().getDimension(R.dimen.local_control_panel_height);

        Fragment f =
                getSupportFragmentManager().findFragmentById(R.id.settings_fragment_container);

        if (f instanceof LocalControlPanelListener) {
            LocalControlPanelListener lcpl = (LocalControlPanelListener) f;
            // Unlike the macro setup screen, the padding here follows isLocalStartStop, not
            // isLocalReference; a fragment that is not a LocalControlPanelListener is left
            // untouched.
            lcpl.adjustBottomPadding(isLocalStartStop ? i : 0);
        }
    }
}
