/*
 * A menu entry for one module whose state is derived on each call from ModuleRegistry metadata,
 * drive pairing, the region and organization membership. isActive needs the module registered,
 * allowed for the drive and allowed for the organization, while isBlocked only negates the drive
 * check, so an item can be inactive yet not blocked.
 */
package app.module;

import android.graphics.drawable.Drawable;

import com.zenrevo.spider.Drivetune;
import com.zenrevo.spider.authentication.AuthenticationService;

import com.zenrevo.spider.drive.model.DriveModel;
import app.region.RegionManager;

public final class ModuleItem extends NavigationItem {

    ModuleItem(String pModuleKey, String pSummary, Drawable pIcon) {
        super(pModuleKey, pIcon, pSummary);
    }

    /**
     * Returns true for unregistered modules. A registered module is refused when it needs a
     * connection and none is paired, when it is motor-qr-code in the China region, or when it
     * lists drive types and the paired drive's type is not among them.
     */
    private boolean isAllowedForDrive() {
        boolean isEnabled = true;

        if (isModuleRegistered()) {
            ModuleMetadata metadata = ModuleRegistry.getInstance().getModule(getModuleId());
            ModuleMetadata.PreConditions preconditions = metadata.getPreConditions();

            // First verify the drive connection state
            if (preconditions.isDriveConnectionRequired() && (!Drivetune.getInstance().isServicePaired())) {
                isEnabled = false;
            } else {
                // The motor QR code module is disabled in the China region
                if (RegionManager.getInstance().isChina() && metadata.getModuleId().equals("motor-qr-code")) {
                    isEnabled = false;
                }
                // Then, verify the required drive type matches the connected drive
                if (isEnabled && preconditions.hasDriveTypes()) {
                    // Drive types can only be checked against a paired drive with a known model;
                    // otherwise the module is refused.
                    if ((Drivetune.getInstance().isServicePaired())
                            && (DriveModel.getInstance() != null) && (DriveModel.getInstance().getDrive() != null)) {
                        String drive = DriveModel.getInstance().getDrive().getDriveType();
                        isEnabled = preconditions.getDriveTypes().contains(drive);
                    } else {
                        // Disconnected or no drive type !!!
                        isEnabled = false;
                    }
                }
            }
        }
        return isEnabled;
    }

    /**
     * Only the service-action module is gated, on organization membership; every other or
     * unregistered module passes.
     */
    private boolean isOrgAllowed() {
        // Is the service action visible?
        return !this.isModuleRegistered() ||
                !ModuleRegistry.getInstance().getModule(this.getModuleId()).getModuleId().equals("service-action") ||
                AuthenticationService.getInstance().isUserBelongToOrganization();
    }

    /*
     * ============================================================================
     * INSTANCE METHODS
     * ============================================================================
     */

    @Override
    public boolean isConnectRequired() {
        return (this.isModuleRegistered() && ModuleRegistry.getInstance().getModule(getModuleId())
                .getPreConditions().isDriveConnectionRequired());
    }

    @Override
    public boolean isAlwaysShown() {
        return true;
    }

    @Override
    public boolean isActive() {
        return isModuleRegistered() && isAllowedForDrive() && isOrgAllowed();
    }

    @Override
    public boolean isBlocked() {
        return !isAllowedForDrive();
    }

    /**
     * A module counts as registered if it is native or its id is among the registry's module ids.
     */
    public boolean isModuleRegistered() {
        return ModuleRegistry.getInstance().isNativeModule(getModuleId())
                || ModuleRegistry.getInstance().getModuleIds().contains(getModuleId());
    }
}
