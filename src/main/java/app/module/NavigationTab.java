/*
 * Defines the fixed set of navigation tabs and decides, from pairing state and the drive's
 * supported features, whether each tab is active or needs a connection. createTabs builds the
 * eight tabs. isActive and isConnectRequired both special-case some ids and otherwise defer to
 * isEnabledForTab. That method reads DriveModel and the pairing flag from the Drivetune instance
 * at call time, so results change as pairing changes.
 */
package app.module;

import androidx.core.content.ContextCompat;

import app.bluetooth.DrawableRes;
import app.bluetooth.StringIds;
import com.zenrevo.spider.drive.model.DriveModel;
import com.zenrevo.spider.drive.model.SupportedFeatures;

import com.zenrevo.spider.Drivetune;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class NavigationTab extends NavigationItem {

    /**
     * Ids treated as main tabs by isAlwaysShown, which in turn makes them need pairing.
     */
    private static final String[] MAIN_TAB_IDS = {
            "dashboard",
            "hardware",
            "primary_settings",
            "full_parameters",
            "manuals"
    };

    NavigationTab(String id, int title, int resIcon) {
        // Title and icon are resolved from resource ids through the application instance at
        // construction time.
        super(id, ContextCompat.getDrawable(Drivetune.getInstance(), resIcon), Drivetune.getInstance().getString(title));
    }

    /**
     * With no DriveModel every tab counts as enabled; the pairing check is computed first but only
     * used afterwards.
     */
    private boolean isEnabledForTab(String id) {
        DriveModel driveModel = DriveModel.getInstance();

        // Main tabs are only usable while the service is paired
        boolean isAccessible = !isAlwaysShown() || Drivetune.getInstance().isServicePaired();

        if (driveModel == null) {
            return true;
        }

        // Example: while paired, primary_settings is enabled only if the drive supports
        // PrimarySettings and does not support HybridPlugins; drive_status is enabled only while
        // unpaired.
        return switch (id) {
            case "connect_to_drive" -> !isAccessible;
            case "primary_settings" -> isAccessible && driveModel.isSupportedFeature(SupportedFeatures.PrimarySettings) && !driveModel.isSupportedFeature(SupportedFeatures.HybridPlugins);
            case "drive_status" -> !Drivetune.getInstance().isServicePaired();
            default -> true;
        };
    }


    public static List createTabs() {
        // A new list is built on every call, in the display order given here.
        List<NavigationTab> items = new ArrayList<>();

        items.add(new NavigationTab("connect_to_drive", StringIds.connect_to_drive, DrawableRes.ic_connect_to_drive));
        items.add(new NavigationTab("dashboard", StringIds.dashboard, DrawableRes.ic_dashboard));
        items.add(new NavigationTab("hardware", StringIds.hardware, DrawableRes.ic_hardware));
        items.add(new NavigationTab("primary_settings", StringIds.primary_settings, DrawableRes.ic_primary_settings));
        items.add(new NavigationTab("full_parameters", StringIds.full_parameters, DrawableRes.ic_full_parameters));
        items.add(new NavigationTab("backups", StringIds.backups, DrawableRes.ic_backups));
        items.add(new NavigationTab("manuals", StringIds.manuals, DrawableRes.ic_manuals));
        items.add(new NavigationTab("drive_status", StringIds.drive_status, DrawableRes.ic_drive_status));
        return items;
    }

    @Override
    public boolean isAlwaysShown() {
        // For example "backups" and "drive_status" are not main tabs and return false.
        return Arrays.asList(MAIN_TAB_IDS).contains(getModuleId());
    }

    @Override
    public boolean isBlocked() {
        return false;
    }

    @Override
    public boolean isActive() {
        // The connect tab is always active, whatever DriveModel or the pairing state is.
        if ("connect_to_drive".equals(getModuleId())) {
            return true;
        }
        return isEnabledForTab(getModuleId());
    }

    @Override
    public boolean isConnectRequired() {
        if ("connect_to_drive".equals(getModuleId())) {
            // Unlike the other tabs, the connect tab reports a connection requirement exactly when
            // the service is already paired.
            return Drivetune.getInstance().isServicePaired();
        }
        if ("drive_status".equals(getModuleId())) {
            return false;
        }
        // Example: "hardware" while unpaired returns true here; while paired it depends on
        // isEnabledForTab, which returns true when no DriveModel exists.
        boolean requiresConnection = isAlwaysShown() && !Drivetune.getInstance().isServicePaired();
        return requiresConnection || !isEnabledForTab(getModuleId());
    }
}
