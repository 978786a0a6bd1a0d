package com.zenrevo.spider.apis.module_api;

import android.os.Bundle;

import androidx.fragment.app.Fragment;

import app.backup.BackupTabsFragment;
import app.bluetooth.IdRes;
import app.bluetooth.LayoutIds;
import app.drive.DriveBarcodeFragment;
import app.hardware.HardwareFragment;
import app.module.BackButtonListener;
import app.paramlist.ParameterGroupFragment;
import app.util.Logger;
import app.welcome.WelcomeFragment;

import com.zenrevo.spider.app_settings.legal.CyberFragment;
import com.zenrevo.spider.app_settings.legal.EulaFragment;
import com.zenrevo.spider.app_settings.legal.LegalTermsFragment;
import com.zenrevo.spider.app_settings.legal.PrivacyFragment;
import com.zenrevo.spider.dashboard.DashboardFragment;
import com.zenrevo.spider.manuals.ManualFragment;
import com.zenrevo.spider.primary_settings.PrimarySettingsFragment;
import com.zenrevo.spider.templates.DrivetuneTemplateActivity;

/**
 * Hosts the native module named by the "arg_module_id" extra.
 */
public class NativeModuleActivity extends DrivetuneTemplateActivity {
    private static final String TAG = NativeModuleActivity.class.getSimpleName();

    private Fragment mFragment;

    @Override
    protected Integer getLayoutId() {
        return LayoutIds.activity_module;
    }

    @Override
    protected String getToolbarTitle() {
        return null;
    }

    @Override
    protected String getToolbarSubtitle() {
        return null;
    }

    private static Fragment createFragment(String moduleId) {
        switch (moduleId == null ? "" : moduleId) {
            case "dashboard": return new DashboardFragment();
            case "hardware": return new HardwareFragment();
            case "primary_settings": return new PrimarySettingsFragment();
            case "full_parameters": return ParameterGroupFragment.newInstance(false, null);
            case "backups": return new BackupTabsFragment();
            case "manuals": return new ManualFragment();
            case "drive_status": return new DriveBarcodeFragment();
            case "feature_walk_through": return new WelcomeFragment();
            case "legal_terms": return new LegalTermsFragment();
            case "eula": return EulaFragment.newInstance(false);
            case "privacy": return PrivacyFragment.newInstance(false);
            case "cyber": return CyberFragment.newInstance(false);
            default: return null;
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        String moduleId = getIntent().getStringExtra("arg_module_id");
        mFragment = createFragment(moduleId);
        if (mFragment == null) {
            Logger.logWarning(TAG, "Unknown native module " + moduleId);
            finish();
            return;
        }
        getSupportFragmentManager().beginTransaction().replace(IdRes.module_container, mFragment).commit();
    }

    /**
     * A module that listens for back presses decides itself what back does.
     */
    @Override
    public void onBackPressed() {
        if (mFragment instanceof BackButtonListener) {
            ((BackButtonListener) mFragment).onBackButtonPressed();
        } else {
            super.onBackPressed();
        }
    }
}
