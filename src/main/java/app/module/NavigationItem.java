package app.module;

import android.graphics.drawable.Drawable;

import app.util.Logger;

import java.util.Objects;

/**
 * Base class for the items shown in the navigation menu.
 * It defines:
 * - Ordering,
 * - The icon of the navigation item
 * - If the Navigation item is currently active
 * - If the Navigation Item is always shown
 * - If the Navigation Item is, currently, blocked
 */
public abstract class NavigationItem implements Comparable<NavigationItem> {
    private static final String TAG = "b";

    private final String moduleKey;
    private final Drawable icon;
    private final String summary;

    /**
     * The parameter order is (key, icon, summary); ModuleItem passes its summary and icon in
     * swapped positions.
     */
    protected NavigationItem(String pModuleKey, Drawable pIcon, String pSummary) {
        this.moduleKey = pModuleKey;
        this.icon = pIcon;
        this.summary = pSummary;
    }

    /**
     * method to sort all the adapters list.
     *
     * @param other The other navigation item to compare to
     *
     * @return the Natural order for the items to be displayed on the screen.
     */
    public int compareByOrder(NavigationItem other) {
        // Only the display order is compared. Items that share an order, such as all unknown
        // modules at 999, compare as 0 regardless of module id.
        int mine = getDisplayOrder();
        int theirs = other.getDisplayOrder();
        if (mine < theirs) {
            return -1;
        } else if (mine > theirs) {
            return 1;
        }
        return 0;
    }

    /**
     * Position of the module in the menu.
     *
     * @return the order to sort in the menu, 999 for unknown modules
     */
    public int getDisplayOrder() {
        // 999 sorts unknown modules after every known one, whose highest order is 13.
        int displayOrder = 999;

        String moduleId = getModuleId();

        // Switching on a String throws NullPointerException when the module id is null.
        switch (moduleId) {
        case "connect_to_drive":
            displayOrder = 0;
            break;
        case "drive_status":
            displayOrder = 1;
            break;
        case "hardware":
            displayOrder = 2;
            break;
        case "dashboard":
            displayOrder = 3;
            break;
        // Both ids share position 4.
        case "primary_settings":
        case "hvac_primary-settings":
            displayOrder = 4;
            break;
        case "hvac_startup-assistant":
            displayOrder = 5;
            break;
        case "hvac_diagnostics":
            displayOrder = 6;
            break;
        case "hvac_energy-efficiency":
            displayOrder = 7;
            break;
        case "hvac_io":
            displayOrder = 8;
            break;
        case "full_parameters":
            displayOrder = 9;
            break;
        case "backups":
            displayOrder = 10;
            break;
        case "manuals":
            displayOrder = 11;
            break;
        case "drive-registration":
            displayOrder = 12;
            break;
        case "mobile-connect":
            displayOrder = 13;
            break;
        default:
            Logger.logDebug(TAG, "getDisplayOrder(), unknown module: " + getModuleId());
        }
        return displayOrder;
    }

    public Drawable getIcon() {
        return icon;
    }

    @Override
    public int compareTo(NavigationItem ni) {
        return compareByOrder(ni);
    }

    public String getModuleId() {
        return moduleKey;
    }

    /**
     * @return a human readable text that indicates the scope of the navigation item
     */
    public String getSummary() {
        return summary;
    }

    /**
     * @return true if the module requires an active connection to the Drive.
     */
    public abstract boolean isConnectRequired();

    /**
     * Indicates if the navigation item will be visible, regardless if it's activated (ready to be used) or not
     *
     * @return true if allowed
     */
    public abstract boolean isAlwaysShown();

    /**
     * Indicates if the navigation item is active to be used.
     *
     * @return true if the precondition is currently met
     */
    public abstract boolean isActive();

    /**
     * Indicates if the navigation item is currently blocked.
     *
     * @return true if the navigation item is blocked
     */
    public abstract boolean isBlocked();

    @Override
    public boolean equals(Object pModuleVm) {
        if (this == pModuleVm) {
            return true;
        }

        // Objects of different runtime classes are never equal, even with the same module id.
        if (pModuleVm == null || getClass() != pModuleVm.getClass()) {
            return false;
        }

        NavigationItem mim = (NavigationItem) pModuleVm;

        return Objects.equals(this.getModuleId(), mim.getModuleId());
    }

    @Override
    public int hashCode() {
        // The hash uses only the module id, matching the equality check on module id.
        return Objects.hash(this.getModuleId());
    }
}
