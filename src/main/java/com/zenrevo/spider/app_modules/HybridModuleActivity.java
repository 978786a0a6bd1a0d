package com.zenrevo.spider.app_modules;

import android.content.Intent;
import android.os.Bundle;
import android.view.Menu;
import android.view.MenuItem;

import app.bluetooth.IdRes;
import app.bluetooth.LayoutIds;
import app.bluetooth.Menu2;
import app.module.ModuleMetadata;
import app.module.ModuleRegistry;
import app.util.Logger;

import com.zenrevo.spider.app_modules.core.messaging.moduleevents.ActivityResultReceived;
import com.zenrevo.spider.app_modules.core.messaging.moduleevents.BackupDetailBackButton;
import com.zenrevo.spider.app_modules.core.messaging.moduleevents.DriveDisconnectButtonClicked;
import com.zenrevo.spider.app_modules.core.messaging.moduleevents.NavigationMenuChanged;
import com.zenrevo.spider.app_modules.core.messaging.moduleevents.RequestPermissionResultReceived;
import com.zenrevo.spider.app_modules.core.messaging.moduleevents.RightButtonAction;
import com.zenrevo.spider.app_modules.core.messaging.moduleevents.RightButtonEvents;
import com.zenrevo.spider.templates.DrivetuneTemplateActivity;

import java.util.HashMap;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * Hosts the hybrid module named by the "arg_module_id" extra in a {@link HybridModuleFragment}.
 * The toolbar buttons follow the module page reported through {@link NavigationMenuChanged}.
 */
public class HybridModuleActivity extends DrivetuneTemplateActivity {
    private static final String TAG = HybridModuleActivity.class.getSimpleName();

    private HybridModuleFragment mFragment;
    private String mCurrentPage;
    private boolean mEditingQrList = false;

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

    @SuppressWarnings("unchecked")
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        String moduleId = getIntent().getStringExtra("arg_module_id");
        ModuleMetadata metadata = ModuleRegistry.getInstance().getModule(moduleId);
        if (metadata == null || metadata.getLoadedModule() == null) {
            Logger.logWarning(TAG, "The module " + moduleId + " is not installed");
            finish();
            return;
        }
        mFragment = HybridModuleFragment.newInstance(metadata.getLoadedModule(),
                (HashMap<String, String>) getIntent().getSerializableExtra("arg_module_params"));
        getSupportFragmentManager().beginTransaction().replace(IdRes.module_container, mFragment).commit();
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(Menu2.hybrid_module_menu, menu);
        String page = mCurrentPage == null ? "" : mCurrentPage;
        boolean backupDetail = "backupDetail".equalsIgnoreCase(page);
        boolean qrCode = "motorQRCode".equalsIgnoreCase(page);
        boolean savedQrCodes = "savedQRCodes".equalsIgnoreCase(page);
        boolean pageWithoutButtons = page.isEmpty() || "Summary".equalsIgnoreCase(page)
                || "createBackup".equalsIgnoreCase(page) || "backupList".equalsIgnoreCase(page)
                || "notShareMotorQRCode".equalsIgnoreCase(page);
        menu.findItem(IdRes.action_module_menu).setVisible(!pageWithoutButtons && !backupDetail && !qrCode && !savedQrCodes);
        menu.findItem(IdRes.action_module_edit).setVisible(backupDetail);
        menu.findItem(IdRes.action_module_share).setVisible(backupDetail);
        menu.findItem(IdRes.action_module_share_qr_code).setVisible(qrCode);
        menu.findItem(IdRes.action_module_save_qr_code).setVisible(qrCode || "notShareMotorQRCode".equalsIgnoreCase(page));
        menu.findItem(IdRes.action_module_edit_qr_lists).setVisible(savedQrCodes && !mEditingQrList);
        menu.findItem(IdRes.action_module_done_qr_lists).setVisible(savedQrCodes && mEditingQrList);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();
        RightButtonAction action = null;
        if (id == android.R.id.home) {
            if ("backupDetail".equalsIgnoreCase(mCurrentPage)) {
                EventBus.getDefault().post(new BackupDetailBackButton());
            } else if (mFragment != null) {
                mFragment.onBackButtonPressed();
            }
            return true;
        } else if (id == IdRes.action_module_menu) {
            action = RightButtonAction.MENU;
        } else if (id == IdRes.action_module_edit) {
            action = RightButtonAction.EDIT;
        } else if (id == IdRes.action_module_share) {
            action = RightButtonAction.SHARE;
        } else if (id == IdRes.action_module_share_qr_code) {
            action = RightButtonAction.SHARE_QR_CODE;
        } else if (id == IdRes.action_module_save_qr_code) {
            action = RightButtonAction.SAVE_QR_CODE;
        } else if (id == IdRes.action_module_edit_qr_lists || id == IdRes.action_module_done_qr_lists) {
            mEditingQrList = id == IdRes.action_module_edit_qr_lists;
            action = mEditingQrList ? RightButtonAction.EDIT_QR_LISTS : RightButtonAction.DONE_QR_LISTS;
            invalidateOptionsMenu();
        }
        if (action != null) {
            EventBus.getDefault().post(new RightButtonEvents(action));
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

    /**
     * The device back key goes to the module first; the module closes unless it handles back
     * itself.
     */
    @Override
    public void onBackPressed() {
        if (mFragment == null) {
            super.onBackPressed();
            return;
        }
        mFragment.onDeviceBackButtonPressed();
        if (!mFragment.getConfig().metadata.getWebViewConfig().isHandlesBackButton()) {
            super.onBackPressed();
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onNavigationMenuChanged(NavigationMenuChanged event) {
        mCurrentPage = event.getCurrentPage();
        mEditingQrList = false;
        invalidateOptionsMenu();
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onDriveDisconnectButtonClicked(DriveDisconnectButtonClicked event) {
        showDriveDisconnectDialog();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        EventBus.getDefault().post(new ActivityResultReceived(requestCode, resultCode, data));
    }

    /**
     * Requests made by the fragment come back to it through the activity result registry; those
     * the module APIs make on the activity itself are handed on here.
     */
    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        if (requestCode == 123) {
            EventBus.getDefault().post(new RequestPermissionResultReceived(requestCode, permissions, grantResults));
        }
    }
}
