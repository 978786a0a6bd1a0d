/*
 * Home screen that shows module tiles in a grid and receives shortcuts, deep links and backup
 * files opened from other apps. onCreate and onNewIntent run handleIntent, which either launches a
 * module at once or stores pending work in shortcutAction, backupFile or moduleParams with
 * uriHost. onResume then calls continueStartup, which handles that pending work once the legal
 * terms are accepted. A deep-link module opens only after modules are installed and when the link
 * host matches the current region. Tile clicks go through onClick to a browser link, the
 * connection screen or the module itself.
 */
package com.zenrevo.spider.main;

import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;

import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import app.util.AssetFileUtils;
import app.util.DriveHelper;
import app.util.Logger;
import app.util.LicenseAcceptance;
import app.util.ThemeHelper;

import com.zenrevo.spider.Drivetune;
import com.zenrevo.spider.R;
import com.zenrevo.spider.apis.engine_api.eventbus.DriveEvent;
import com.zenrevo.spider.apis.module_api.NativeModuleActivity;
import com.zenrevo.spider.app_modules.HybridModuleActivity;
import com.zenrevo.spider.app_settings.about.AboutThisAppActivity;
import com.zenrevo.spider.app_settings.feedback.FeedbackActivity;
import com.zenrevo.spider.authentication.AuthStateHolder;
import com.zenrevo.spider.authentication.AuthenticationEvent;
import com.zenrevo.spider.authentication.SignOutEvent;
import com.zenrevo.spider.connection.ConnectionActivity;
import com.zenrevo.spider.connection.panel_bus.PanelBusDevice;
import com.zenrevo.spider.connection.panel_bus.PanelBusActivity;
import com.zenrevo.spider.connection.panel_bus.PanelNode;
import com.zenrevo.spider.templates.DrivetuneTemplateActivity;

import com.zenrevo.spider.drive.model.DriveModel;
import com.zenrevo.spider.drive.model.PanelInfo;
import com.zenrevo.spider.drive.model.DriveModelConcrete;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

import app.bluetooth.ColorRes;
import app.bluetooth.IdRes;
import app.bluetooth.LayoutIds;
import app.bluetooth.Menu2;
import app.bluetooth.StringIds;

import com.zenrevo.spider.drive.Drive;

import app.module.DeepLinkHandler;
import app.module.HybridModuleLauncher;
import app.module.ModuleRegistry;
import app.module.ModuleItem;
import app.module.NavigationItem;

import app.region.RegionManager;

import startup.StartupTasks;

import walkthrough.WalkthroughState;

import ui.popup.FloatingNotificationDialog;

import dialog.ButtonDialog;
import dialog.DialogStyle;

public class HomeActivity extends DrivetuneTemplateActivity implements View.OnClickListener {

    private static final String TAG = HomeActivity.class.getSimpleName();
    private final ModuleRegistry moduleManager = ModuleRegistry.getInstance();
    private HomeAdapter adapter;
    /**
     * Parameters of a pending deep link, including the "module_id" key read when opening; null
     * when there is nothing to open. Set by parseIntentUri or openMobileConnectModule, and cleared
     * after each open attempt.
     */
    private Map moduleParams;
    private ProgressDialog progressDialog;
    private Dialog dialog;
    /**
     * Makes the outdated-panel tip show once per connection; reset in onDriveDisconnected.
     */
    private boolean tipShown = false;
    /**
     * Host of the last deep link, compared with the current region before a linked module opens.
     */
    private String uriHost;
    /**
     * Pending action from a launcher shortcut or an opened backup file, such as "feedback" or
     * "backup"; consumed by continueStartup.
     */
    private String shortcutAction = null;
    /**
     * Content URI of a backup file opened from another app; forwarded to the backups module and
     * then cleared.
     */
    private Uri backupFile = null;
    private final Handler handler = new Handler();

    /**
     * Uses adapter without a null check, so it must not run before setupGrid.
     */
    private void refreshLists() {
        refreshAdapter();
    }

    /**
     * Opens the pending deep-link module when uriHost matches the current region; otherwise it
     * shows the no-connection dialog. moduleParams is cleared in both cases so that a later
     * onResume does not try again. Returns true only when the dialog was shown.
     */
    private boolean tryOpenModule() {
        if (RegionManager.getInstance().matchesRegion(uriHost, RegionManager.getInstance().getRegion())) {
            openModule((String) moduleParams.get("module_id"), moduleParams);
            moduleParams = null;
            return false;
        } else {
            showNoConnectionDialog();
            moduleParams = null;
            return true;
        }
    }

    @Override
    protected Integer getLayoutId() {
        return LayoutIds.activity_home;
    }

    @Override
    protected String getScreenName() {
        return "Home View";
    }

    @Override
    protected String getToolbarTitle() {
        return getString(StringIds.home_title);
    }

    @Override
    protected String getToolbarSubtitle() {
        return DriveHelper.getDriveName(this);
    }

    private void setupGrid() {
        // The shortcut extra is read only here at creation; onNewIntent does not read it again.
        shortcutAction = getIntent().getStringExtra("arg_open_from_shortcut");
        RecyclerView grid = findViewById(IdRes.home_grid);
        final int spanCount = getResources().getInteger(R.integer.home_span_count);
        GridLayoutManager layoutManager = new GridLayoutManager(grid.getContext(), spanCount);
        grid.setLayoutManager(layoutManager);

        adapter = new HomeAdapter(grid.getContext(), this);
        grid.setAdapter(adapter);

        // With a span count of 3, for example, a header (view type 1) fills all 3 columns and
        // every other item takes 1, so tiles flow three per row under each header.
        layoutManager.setSpanSizeLookup(new GridLayoutManager.SpanSizeLookup() {
            @Override
            public int getSpanSize(int position) {
                // headers take the full row
                if (adapter.getItemViewType(position) == 1) {
                    return spanCount;
                }
                return 1;
            }
        });

        refreshLists();
    }

    /**
     * Shows a blocking progress dialog while modules install. onFailure falls through to
     * onSuccess, so the pending module is still attempted after a failed install.
     */
    private void installModules() {
        progressDialog = ProgressDialog.show(this, "", getString(StringIds.installing_modules));
        moduleManager.installModules(new ModuleRegistry.InstallListener() {
            @Override
            public void onFailure() {
                Logger.logDebug(TAG, "Installation of modules failed");
                progressDialog.dismiss();
                onSuccess();
            }

            @Override
            public void onProgress(int totalBytesNeeded, int bytesDownloaded) {
            }

            @Override
            public void onSuccess() {
                progressDialog.dismiss();
                tryOpenModule();
            }
        });
    }

    @Override
    public void onClick(View view) {
        // Every clicked view must carry a NavigationItem tag.
        NavigationItem viewTag = (NavigationItem) view.getTag();
        Logger.logDebug(TAG, "onClick: " + viewTag.getModuleId());
        if ("drive-registration".equals(viewTag.getModuleId())) {
            Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse("https://registration.example/#/asset-drive-registration/asset"));
            startActivity(intent);
        } else if (!"connect_to_drive".equals(viewTag.getModuleId()) && (!viewTag.isConnectRequired() || Drivetune.getInstance().isServicePaired())) {
            openTile(viewTag);
        } else {
            openConnectionActivity("connect_to_drive".equals(viewTag.getModuleId()) ? null : viewTag.getModuleId());
        }
    }

    @Override
    protected boolean slideAnimationEnabled() {
        return false;
    }

    @Override
    protected void onCreate(Bundle bundle) {
        super.onCreate(bundle);
        ThemeHelper.enableObscuredTouchFilter(this);
        // Clearing the stored case id at creation means continueStartup only acts on a
        // mobile-connect case id stored after this point.
        Drivetune.getInstance().getSharedPreferences("Spider_Shared_Prefs", Context.MODE_PRIVATE).edit().remove("mobile_connect_case_id").apply();
        setupGrid();
        handleIntent(getIntent());
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(Menu2.home_menu, menu);
        // Group visibility depends on the connection state; onResume calls invalidateOptionsMenu
        // so it is evaluated again each time the screen returns.
        menu.setGroupVisible(IdRes.show_for_drive_connected, isConnected());
        menu.setGroupVisible(IdRes.show_for_drive_connected_and_panel_bus, isConnected() && mDrivetune.getService().isPanelBus());
        return true;
    }

    @Override
    public void onDriveDisconnected(DriveEvent driveEvent) {
        super.onDriveDisconnected(driveEvent);
        // Lets the outdated-panel tip show again after the next connection.
        tipShown = false;
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onAuthentication(AuthenticationEvent authenticationEvent) {
        refreshLists();
        if (adapter != null) {
            adapter.refresh();
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onInstalledModulesChanged(ModuleRegistry.ModulesChangedEvent modulesChangedEvent) {
        if (adapter != null) {
            adapter.refresh();
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onLogin(AuthStateHolder authStateHolder) {
        if (adapter != null) {
            adapter.refresh();
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onLogout(SignOutEvent signOutEvent) {
        if (adapter != null) {
            adapter.refresh();
        }
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // handleIntent stores any new pending work, and the onResume that follows a new intent
        // processes it in continueStartup.
        handleIntent(intent);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem menuItem) {
        if (menuItem.getItemId() == android.R.id.home) {
            onBackPressed();
            return super.onOptionsItemSelected(menuItem);
        } else if (menuItem.getItemId() == IdRes.action_panel_bus) {
            Intent intent = new Intent(this, PanelBusActivity.class);
            // Each drive known to DriveModel becomes a PanelNode, and the list goes to the panel
            // bus screen as a single PanelBusDevice extra.
            ArrayList panelNodes = new ArrayList();

            for (DriveModelConcrete driveNode : DriveModel.getInstance().getDrives()) {
                Drive driveInfo = driveNode.getDrive();
                panelNodes.add(new PanelNode(driveInfo));
            }

            intent.putExtra("arg_panel_bus", new PanelBusDevice(panelNodes));
            startActivity(intent);
            return true;
        } else {
            if (menuItem.getItemId() == IdRes.action_disconnect) {
                dismissKeyboard();
                showDriveDisconnectDialog();
            } else if (menuItem.getItemId() == IdRes.action_about) {
                startActivity(new Intent(this, AboutThisAppActivity.class));
            }

            return super.onOptionsItemSelected(menuItem);
        }
    }

    @Override
    protected void onResume() {
        super.onResume();

        invalidateOptionsMenu();
        updateSubtitle(DriveHelper.getDriveName(this));

        if (adapter != null) {
            adapter.refresh();
        }

        continueStartup();

        // The tip appears only when the active panel reports OLD_VERSION, and tipShown is set
        // before showing so later resumes skip it.
        if (!tipShown && isConnected()) {
            PanelInfo activeDrive = DriveModel.getInstance().getPanelInfo();
            if (activeDrive != null && activeDrive.getPanelVersionStatus() == PanelInfo.OLD_VERSION) {
                tipShown = true;

                FloatingNotificationDialog floatingInfoDialog = FloatingNotificationDialog.create(this);

                floatingInfoDialog
                        .setMessage(StringIds.drive_tip_message)
                        .setBackgroundColor(ContextCompat.getColor(this, ColorRes.tip_background))
                        .show(findViewById(IdRes.home_root));
            }
        }
    }

    /**
     * Runs on every resume and handles at most one pending item per call, in this order: a
     * shortcut, then the first-run walkthrough, then a deep-link module. StartupTasks runs on
     * every branch, including when the legal terms screen opens instead.
     */
    protected void continueStartup() {
        // go only to next activity if legal agreements are accepted!!
        if (LicenseAcceptance.getInstance().isCyberAccepted(this) && LicenseAcceptance.getInstance().isPrivacyAccepted(this) && LicenseAcceptance.getInstance().isEulaAccepted(this)) {
            if (shortcutAction != null) {
                switch (shortcutAction) {
                    case "feedback":
                        startActivity(new Intent(this, FeedbackActivity.class));
                        break;
                    case "backup":
                        Intent intent = (new Intent(this, NativeModuleActivity.class)).putExtra("arg_module_id", "backups");
                        // The backup URI goes to the backups module as intent data with read
                        // permission granted, so the module can open a file owned by another app.
                        startActivity(intent.setData(backupFile).addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION));
                        backupFile = null;
                        break;
                }
                // Cleared even for an unknown action, so a shortcut runs at most once.
                shortcutAction = null;
            } else if (!WalkthroughState.isShown(this)) {
                WalkthroughState.setShown(this);
                Intent intent = new Intent(this, NativeModuleActivity.class);
                intent.putExtra("arg_module_id", "feature_walk_through");
                startActivity(intent);
            } else if (moduleParams != null) {
                final String caseId = Drivetune.getInstance().getSharedPreferences("Spider_Shared_Prefs", Context.MODE_PRIVATE)
                        .getString("mobile_connect_case_id", "");
                // A stored case id takes precedence: the mobile-connect dialog is shown, and the
                // deep link waits until the user picks one of its options.
                if (!caseId.isEmpty()) {
                    showMobileConnectDialog(caseId);
                    return;
                }
                if (moduleManager.areModulesInstalled()) {
                    tryOpenModule();
                } else {
                    installModules();
                }
            }

        } else {
            Intent intent = new Intent(this, NativeModuleActivity.class);
            intent.putExtra("arg_module_id", "legal_terms");
            startActivity(intent);
            // Dropping the shortcut keeps it from firing after the terms are accepted.
            // moduleParams is kept and handled on a later resume.
            shortcutAction = null;
        }

        StartupTasks.getInstance().run(this);
    }

    /**
     * connectTo names the module to navigate to after connecting, or is null when there is none.
     */
    void openConnectionActivity(String connectTo) {
        Intent intent = new Intent(this, ConnectionActivity.class);
        intent.putExtra("arg_navigate_to_module", connectTo);
        startActivity(intent);
    }

    /**
     * Replaces any pending deep link with parameters parsed from the stored case id, and opens
     * that module without a region check.
     */
    private void openMobileConnectModule(String caseId, final ButtonDialog dialog, View v) {
        moduleParams = DeepLinkHandler.getInstance().parseCaseAndPin(caseId);
        openModule((String) moduleParams.get("module_id"), moduleParams);
        moduleParams = null;
        dialog.dismiss();
        this.dialog = null;
    }

    /**
     * Continues with the original deep link after the region check. On a mismatch, the
     * mobile-connect dialog stays open, moduleParams is kept and the stored case id is removed.
     */
    private void onConnectDialogAction(final ButtonDialog dialog, View v) {
        if (RegionManager.getInstance().matchesRegion(uriHost, RegionManager.getInstance().getRegion())) {
            openModule((String) moduleParams.get("module_id"), moduleParams);
            moduleParams = null;
            dialog.dismiss();
            this.dialog = null;
        } else {
            showNoConnectionDialog();
            // don't show this again!
            Drivetune.getInstance().getSharedPreferences("Spider_Shared_Prefs", MODE_PRIVATE)
                    .edit()
                    .remove("mobile_connect_case_id")
                    .apply();
        }
    }

    private static void dismissNoConnectionDialog(final ButtonDialog dialog, View v) {
        dialog.dismiss();
    }

    private void handleIntent(Intent intent) {
        // method to open hybrid module from the module ids
        if (intent != null && intent.hasExtra("arg_module_id") && intent.hasExtra("arg_module_params")) {
            // An explicit module id plus params opens the module at once. The motor QR reader goes
            // through HybridModuleLauncher, and every other id goes through HybridModuleActivity.
            String moduleId = intent.getStringExtra("arg_module_id");

            // open the motor qr reader directly with the given arguments
            boolean isMotorQrModuleExist = "motor-qr-code".equalsIgnoreCase(moduleId);
            Serializable serializable = intent.getSerializableExtra("arg_module_params");

            if (isMotorQrModuleExist) {
                // For the motor QR module, the params extra must be a HashMap.
                HashMap hashMap = (HashMap) serializable;
                HybridModuleLauncher hybridModuleLauncher = HybridModuleLauncher.getInstance();
                hybridModuleLauncher.launchModuleWithParams(moduleId, this, hashMap);
            } else {
                Intent intentTmp = new Intent(this, HybridModuleActivity.class);
                intentTmp.putExtra("arg_module_id", moduleId);
                intentTmp.putExtra("arg_module_params", serializable);
                startActivity(intentTmp);
            }
        } else if (intent != null && Intent.ACTION_VIEW.equals(intent.getAction()) && intent.getData() != null
                && AssetFileUtils.getInstance().resolveFileName(this, intent.getData()).matches(".*(\\.dcparamsbak|\\.dcsupport)")) {
            // a backup file opened from another app goes to the backups screen, as the backup shortcut does
            backupFile = intent.getData();
            // Reached only when the resolved file name ends in .dcparamsbak or .dcsupport.
            // String.matches needs the whole name to match, so "drive.dcsupport" qualifies but
            // "drive.dcsupport.txt" doesn't.
            shortcutAction = "backup";
        } else {
            // method to parse module parameters from a deep link uri (hybrid)
            parseIntentUri(intent);
        }
    }

    private void parseIntentUri(Intent intent) {
        // Reset first so that an intent without a link, or one that fails to parse, leaves no
        // stale module to open.
        moduleParams = null;

        if (intent != null) {
            try {
                Uri data = intent.getData();
                if (data != null) {
                    // uriHost is set before parsing, so it keeps this link's host even if parsing
                    // throws.
                    uriHost = intent.getData().getHost();
                    moduleParams = DeepLinkHandler.getInstance().parseLinkParams(data);
                }
            } catch (IllegalArgumentException e) {
                Logger.logWarningWithThrowable(TAG, "Error parsing the Uri Link", e);
            }
        }
    }

    private void refreshAdapter() {
        adapter.refresh();
    }

    private void showMobileConnectDialog(final String caseId) {
        // Only one mobile-connect dialog is shown at a time; the field tracks the one currently on
        // screen.
        if (dialog == null || !dialog.isShowing()) {
            final ButtonDialog dialog = ButtonDialog.createStyled(this,
                    getString(StringIds.mobile_connect_title),
                    getString(StringIds.mobile_connect_message),
                    DialogStyle.VERTICAL_BUTTONS);

            // The negative button opens the case's own module; the positive one continues with the
            // deep link.
            dialog.setNegativeButton(getString(StringIds.mobile_connect_open), (View v) -> openMobileConnectModule(caseId, dialog, v));
            dialog.setPositiveButton(getString(StringIds.mobile_connect_continue), (View v) -> onConnectDialogAction(dialog, v));
            dialog.show();

            this.dialog = dialog;
        }
    }

    private void showNoConnectionDialog() {
        final ButtonDialog dialog = ButtonDialog.create(this, getString(StringIds.no_connection_title),
                getString(StringIds.no_connection_message));

        dialog.setPositiveButton(getString(StringIds.button_ok), (View v) -> dismissNoConnectionDialog(dialog, v));
        dialog.show();
    }

    private void openModule(String moduleId, Map moduleParams) {
        HybridModuleLauncher.getInstance().launchModuleWithParams(moduleId, this, moduleParams);
    }

    /**
     * ModuleItem tiles are hybrid modules started through HybridModuleLauncher; any other tile
     * opens the native module with its id.
     */
    private void openTile(NavigationItem i) {
        if (i instanceof ModuleItem) {
            HybridModuleLauncher.getInstance().launchModule(i.getModuleId(), this);
        } else {
            Intent intent = new Intent(this, NativeModuleActivity.class);
            intent.putExtra("arg_module_id", i.getModuleId());
            startActivity(intent);
        }
    }

}
