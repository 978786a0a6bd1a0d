/*
 * Builds the fixed list of built-in module entries and decides, from the Drivetune connection
 * state and DriveModel features, whether each is enabled or hidden. getNativeItems creates one
 * entry per id, with a title string and an icon drawable loaded from resources. Ids in
 * REQUIRE_CONN_MODULES need a live connection, and primary settings also needs the PrimarySettings
 * feature without HybridPlugins.
 */
package com.zenrevo.spider.apis.module_api;

import androidx.annotation.DrawableRes;
import androidx.annotation.StringRes;
import androidx.core.content.ContextCompat;

import com.zenrevo.spider.Drivetune;
import com.zenrevo.spider.R;
import com.zenrevo.spider.drive.model.DriveModel;
import com.zenrevo.spider.drive.model.SupportedFeatures;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class NativeModule extends DriveunoModule {

    public static final String CONNECT_TO_DRIVE = "connect_to_drive";

    public static final String DASHBOARD_ID = "dashboard";
    public static final String HARDWARE_ID = "hardware";
    public static final String PRIMARY_SETTINGS_ID = "primary_settings";
    public static final String FULL_PARAMETERS_ID = "full_parameters";
    public static final String BACKUPS_ID = "backups";
    public static final String MANUALS = "manuals";
    public static final String WALKTHROUGH_ID = "feature_walk_through";

    /**
     * Backups and connect_to_drive are absent, so neither is hidden for lack of a connection.
     */
    private static final String[] REQUIRE_CONN_MODULES = {DASHBOARD_ID, HARDWARE_ID, PRIMARY_SETTINGS_ID, FULL_PARAMETERS_ID, MANUALS};

    /**
     * Resources are resolved at construction through the application instance, so it must exist
     * before getNativeItems is called.
     */
    private NativeModule(String id, @StringRes int title, @DrawableRes int iconResourceId) {
        super(id, ContextCompat.getDrawable(Drivetune.getInstance(), iconResourceId), Drivetune.getInstance().getString(title));
    }

    public static List<DriveunoModule> getNativeItems() {
        final List<DriveunoModule> nativeItems = new ArrayList<>();
        nativeItems.add(new NativeModule(CONNECT_TO_DRIVE, R.string.home_view_controller_label_connectToDrive, R.drawable.ic_menu_connect));
        nativeItems.add(new NativeModule(DASHBOARD_ID, R.string.side_menu_dashboard, R.drawable.home_dashboard));
        nativeItems.add(new NativeModule(HARDWARE_ID, R.string.drawer_menu_title_hardware_view, R.drawable.home_system_info));
        nativeItems.add(new NativeModule(PRIMARY_SETTINGS_ID, R.string.drawer_menu_title_primary_settings, R.drawable.home_primary_settings));
        nativeItems.add(new NativeModule(FULL_PARAMETERS_ID, R.string.toolbar_subtitle_fpa, R.drawable.home_full_params));
        nativeItems.add(new NativeModule(BACKUPS_ID, R.string.side_menu_backup_restore, R.drawable.home_backups));
        nativeItems.add(new NativeModule(MANUALS, R.string.manuals_title, R.drawable.home_manuals));
        return nativeItems;
    }

    @Override
    public boolean isModuleEnabled() {
        // connect_to_drive is always enabled; other ids depend on areModuleNeedsSatisfied.
        return CONNECT_TO_DRIVE.equals(getId()) || areModuleNeedsSatisfied(getId());
    }

    @Override
    public boolean isModuleHidden() {
        // connect_to_drive is shown only while disconnected, the reverse of the entries that need
        // a connection.
        if (CONNECT_TO_DRIVE.equals(getId())){
            return Drivetune.getInstance().isConnected();
        }else {
            // Example: dashboard is hidden while disconnected, while backups stays shown while
            // disconnected unless its needs fail.
            boolean isConnectionMissing = isDriveConnRequired() && !Drivetune.getInstance().isConnected();
            return isConnectionMissing || !areModuleNeedsSatisfied(getId());
        }
    }

    @Override
    public boolean isDriveConnRequired() {
        return Arrays.asList(REQUIRE_CONN_MODULES).contains(getId());
    }

    private boolean areModuleNeedsSatisfied(String id){
        final DriveModel instance = DriveModel.getInstance();
        // True for ids that need no connection, or whenever connected.
        boolean driveConn = !isDriveConnRequired() || Drivetune.getInstance().isConnected();
        boolean enable = true;
        // Without a DriveModel instance, every id counts as satisfied.
        if (instance == null) {
            return enable;
        }
        switch (id){
            case NativeModule.CONNECT_TO_DRIVE:
                enable = !driveConn;
                break;
            case PRIMARY_SETTINGS_ID:
                // Primary settings needs a connection and the PrimarySettings feature, and is
                // turned off when HybridPlugins is supported.
                enable = driveConn && instance.isSupportedFeature(SupportedFeatures.PrimarySettings) && !instance.isSupportedFeature(SupportedFeatures.HybridPlugins);
                break;
            // All other ids, such as backups, are satisfied whenever a DriveModel exists.
            default:
                break;
        }
        return enable;
    }
    @Override
    public boolean isJSModule() {
        return false;
    }
}
