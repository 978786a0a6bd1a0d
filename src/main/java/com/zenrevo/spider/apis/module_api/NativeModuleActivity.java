package com.zenrevo.spider.apis.module_api;

import android.content.Intent;
import android.os.Bundle;

import androidx.fragment.app.Fragment;

import app.backup.BackupTabsFragment;
import app.bluetooth.IdRes;
import app.bluetooth.LayoutIds;
import app.drive.DriveBarcode;
import app.drive.DriveStatusFragment;
import app.drive.ResultCallback;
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
import com.zenrevo.spider.fullparam.editors.listener.FullParamEditorListener;
import com.zenrevo.spider.manuals.ManualFragment;
import com.zenrevo.spider.primary_settings.PrimarySettingsFragment;
import com.zenrevo.spider.templates.DrivetuneTemplateActivity;

/**
 * Hosts the native module named by the "arg_module_id" extra.
 */
public class NativeModuleActivity extends DrivetuneTemplateActivity implements ResultCallback {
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
            case "drive_status": return new DriveStatusFragment();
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

    /** A scanned drive status code is shown by the drive status screen. */
    @Override
    public void onBarcodeResult(String raw) {
        ((DriveStatusFragment) mFragment).showBarcode(DriveBarcode.parse(raw));
    }

    /** A parameter editor opened by the module returns the parameter it changed. */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == FullParamEditorListener.ACTIVITY_RESULT_REQUEST_CODE && resultCode == RESULT_OK && data != null
                && mFragment instanceof FullParamEditorListener) {
            ((FullParamEditorListener) mFragment).onParamModified(data.getIntExtra("arg_group_id", -1), data.getIntExtra("arg_param_id", -1));
        }
    }
}
