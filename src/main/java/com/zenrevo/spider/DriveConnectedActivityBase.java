/*
 * Base for activities that run while a drive link is active. It builds a custom action bar with
 * dashboard, commissioning and drawer-toggle buttons, and it hosts a side-menu drawer. It also
 * keeps the commissioning button's progress in step with six per-section completion flags in
 * shared preferences. onCreate builds the action bar and a fresh menu fragment; subclasses then
 * set their content and call setupSideMenu, which either adds that fragment or takes over one the
 * fragment manager restored. Each resume refreshes the progress and, outside demo mode, asks for a
 * drive check, while connection loss or a demo-mode disconnect clears the task and opens another
 * screen.
 */
package com.zenrevo.spider;

import android.app.ActionBar;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;
import androidx.drawerlayout.widget.DrawerLayout;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.ImageView;

import com.zenrevo.spider.ui.SideMenuFragment;
import com.zenrevo.spider.ui.widgets.ActionBarButton;
import com.zenrevo.spider.ui.widgets.CommissioningButton;
import com.zenrevo.spider.utils.AppCommons;

public class DriveConnectedActivityBase extends BaseActivity {

    //***********************************************************
    // Members
    //***********************************************************
    protected ActionBarButton mDashboard;
    protected CommissioningButton mSettings;
    protected ImageView mDrawerToggle;
    /**
     * Created in onCreate and replaced in setupSideMenu by a restored instance when one exists, so
     * the toggle's visibility check tests the fragment that is actually in the drawer.
     */
    protected SideMenuFragment mDrawerFragment;
    protected DrawerLayout mDrawerLayout;

    //***********************************************************
    // Static Members
    //***********************************************************
    public static final int SECTION_THRESHOLD = 1;

    private static final String TAG = DriveConnectedActivityBase.class.getSimpleName();

    //***********************************************************
    // Override Methods
    //***********************************************************

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // setupActionBar runs here, before any subclass calls setContentView, because
        // Window.requestFeature throws once content has been added; subclasses must therefore call
        // super.onCreate first.
        super.onCreate(savedInstanceState);

        setupActionBar();

        // Only created here; it is attached to the drawer later by setupSideMenu.
        mDrawerFragment = new SideMenuFragment();
    }

    @Override
    protected void onResume() {
        super.onResume();

        // mSettings is only assigned when an action bar exists, so without one the progress update
        // is skipped rather than touching a null button.
        if(getActionBar() != null) {
            setCommissioningProgress();
        }

        if (!isDemoModeEnabled()) {
            sendMessage(AppCommons.MESSAGE_CHECK_DRIVE, null);
        }
    }

    @Override
    protected void onPause() {
        // Shutting the drawer on pause means the screen comes back with the menu closed.
        if (mDrawerLayout != null && mDrawerLayout.isDrawerVisible(Gravity.LEFT)) {
            mDrawerLayout.closeDrawer(Gravity.LEFT);
        }

        super.onPause();
    }

    @Override
    protected void handleConnectionLoss() {
        // connection lost: forget the saved commissioning position and restart from the start up screen
        SharedPreferences.Editor editor = mSharedPrefs.edit();
        editor.remove("extra_commissioning_section_id");
        editor.remove("extra_main_commissioning_view_scroll_position");
        editor.apply();

        Intent intent = new Intent(this, StartUpActivity.class);
        // NEW_TASK with CLEAR_TASK drops every activity in the current task, so back from the
        // start-up screen cannot return to a drive screen; finish then ends this one as well.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
        startActivity(intent);

        finish();
    }

    //***********************************************************
    // Implementation Specific Methods
    //***********************************************************
    public void handleUserDisconnect() {
        Log.i(TAG, "handleUserDisconnect()");

        Bundle args = new Bundle();
        args.putString("extra_progress_dialog_desc", getString(R.string.desc_progress_user_disconnect));
        // The dialog shows only the description, with its button hidden, while the disconnect
        // proceeds.
        args.putInt("extra_progress_dialog_btn_visibility", View.GONE);
        showProgressDialog(args, "dialog_tag_user_disconnect");

        // Demo mode has no drive to disconnect from, so it clears the task and returns to the
        // landing page instead of sending a command.
        if (mSharedPrefs.getBoolean("spider_pref_demo_mode", false)) {
            Intent intent = new Intent(this, LandingPageActivity.class);
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
            startActivity(intent);

            finish();
        } else {
            sendCommandMessage(AppCommons.MESSAGE_USER_DISCONNECT, new Bundle());
        }
    }

    protected void setupActionBar() {
        Log.v(TAG, "setupActionBar()");

        getWindow().requestFeature(Window.FEATURE_ACTION_BAR);
        ActionBar actionBar = getActionBar();

        if (actionBar != null) {
            // Home and title are hidden and the whole bar is replaced by the inflated layout,
            // which fills the bar in both directions.
            actionBar.setDisplayShowHomeEnabled(false);
            actionBar.setDisplayShowTitleEnabled(false);
            actionBar.setDisplayShowCustomEnabled(true);

            ViewGroup actionBarLayout = (ViewGroup) ViewGroup.inflate(getBaseContext(), R.layout.top_action_bar, null);
            ActionBar.LayoutParams params = new ActionBar.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
            actionBar.setCustomView(actionBarLayout, params);

            mDashboard = (ActionBarButton) actionBarLayout.findViewById(R.id.actionbar_btn_dashboard);
            mDashboard.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    handleDashboardClick();
                }
            });

            mSettings = (CommissioningButton) actionBarLayout.findViewById(R.id.actionbar_btn_settings);
            mSettings.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    handleCommissioningClick();
                }
            });

            mDrawerToggle = (ImageView) actionBarLayout.findViewById(R.id.actionbar_btn_toggle);
            mDrawerToggle.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // isDrawerVisible is true even for a partly open drawer, so a tap during a
                    // slide closes it.
                    if (mDrawerLayout.isDrawerVisible(mDrawerFragment.getView())) {
                        mDrawerLayout.closeDrawer(Gravity.LEFT);
                    } else {
                        mDrawerLayout.openDrawer(Gravity.LEFT);
                    }
                }
            });
        }
    }

    public void updateCommissioningStatus(int sectionId, boolean status) {
        SharedPreferences.Editor editor = mSharedPrefs.edit();
        // The key is built from the section id and the demo-mode flag. apply updates the in-memory
        // preferences at once, so the recount in setCommissioningProgress already sees the new
        // value.
        editor.putBoolean(AppCommons.getPrefString(sectionId, isDemoModeEnabled()), status);
        editor.apply();
        setCommissioningProgress();
    }

    protected int getCompletedCommissioningSectionCount() {
        int count = 0;

        // Section ids 0 to 5 are checked, and a flag missing from preferences counts as not done,
        // so the result ranges from 0 to 6.
        for (int i = 0; i < 6; i++) {
            boolean done = mSharedPrefs.getBoolean(AppCommons.getPrefString(i, isDemoModeEnabled()), false);
            if (done) {
                count++;
            }
        }

        Log.v(TAG, "getCompletedCommissioningSectionCount(), sections done " + count);
        return count;
    }

    private void setCommissioningProgress() {
        int completedSection = getCompletedCommissioningSectionCount();

        // Progress text shows only for 2 to 5 completed sections: it is hidden at 0 or 1, which do
        // not exceed SECTION_THRESHOLD, and at 6.
        if (completedSection > SECTION_THRESHOLD && completedSection != 6) {
            mSettings.showProgressText();
        } else {
            mSettings.hideProgressText();
        }

        // percentage of the 6 commissioning sections, rounded
        int progress = (int) (((getCompletedCommissioningSectionCount() / 6.0F)
                * 100.0F) + 0.5F);
        // Worked example: 4 done gives 4/6 × 100 = 66.67, and adding 0.5 then truncating yields
        // 67; 1 done gives 17 and 6 gives 100.
        mSettings.setProgress(progress);
    }

    protected void setupSideMenu(int resourceId) {
        Log.v(TAG, "setupSideMenu()");

        // The same id names both the drawer view and the container the menu fragment is placed in.
        mDrawerLayout = (DrawerLayout) findViewById(resourceId);

        if (mDrawerLayout != null) {
            // Locked closed stops user swipes from opening the drawer, but openDrawer from the
            // toggle still works.
            mDrawerLayout.setDrawerLockMode(DrawerLayout.LOCK_MODE_LOCKED_CLOSED);

            FragmentManager fragmentManager = getSupportFragmentManager();
            // After recreation the fragment manager has already re-added the menu fragment, so
            // adding mDrawerFragment again would put a second menu in the drawer.
            if (fragmentManager.findFragmentById(resourceId) instanceof SideMenuFragment) {
                // The fragment manager already restored the menu fragment, so it is reused.
                mDrawerFragment = (SideMenuFragment) fragmentManager.findFragmentById(resourceId);
            } else {
                FragmentTransaction fragmentTransaction = fragmentManager.beginTransaction();
                fragmentTransaction.add(resourceId, mDrawerFragment);
                fragmentTransaction.commit();
            }
        } else {
            Log.w(TAG, "setupSideMenu(), drawer is null!");
        }
    }

    protected void handleCommissioningClick() {
        setActionButtonSelectedState(1);
    }

    protected void handleDashboardClick() {
        setActionButtonSelectedState(0);
    }

    // 1 selects the commissioning button, 0 the dashboard button
    protected void setActionButtonSelectedState(int actionBarBtn) {
        // Any value other than 0 or 1 leaves both buttons unselected.
        mSettings.setSelectedState(actionBarBtn == 1);
        mDashboard.setSelectedState(actionBarBtn == 0);
    }
}
