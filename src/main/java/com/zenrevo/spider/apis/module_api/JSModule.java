/*
 * Module backed by JavaScript whose state comes from JSModuleManager. It counts as installed when
 * it is native or listed among the installed ids, and only installed modules check their metadata
 * preconditions against the current drive connection and drive model.
 */
package com.zenrevo.spider.apis.module_api;

import android.graphics.drawable.Drawable;

import com.zenrevo.spider.Drivetune;
import com.zenrevo.spider.drive.model.DriveModel;

public final class JSModule extends DriveunoModule {

    JSModule(String id, String name, Drawable drawable) {
        super(id, drawable, name);
    }

    public boolean isInstalled() {
        return JSModuleManager.getInstance().isNativeModule(getId())
                || JSModuleManager.getInstance().getInstalledModulesIds().contains(getId());
    }

    @Override
    public boolean isDriveConnRequired() {
        // Modules that are not installed report false without reading metadata.
        if (isInstalled()) {
            return JSModuleManager.getInstance().getModuleMetadata(getId())
                    .getPreConditions().isDriveConnRequired();
        }
        return false;
    }

    @Override
    public boolean isModuleEnabled() {
        return isInstalled() && areSpecialNeedsSatisfied();
    }

    @Override
    public boolean isModuleHidden() {
        // An uninstalled module is never hidden, because areSpecialNeedsSatisfied returns true for
        // it, but isModuleEnabled still reports it as disabled.
        return !areSpecialNeedsSatisfied();
    }

    private boolean areSpecialNeedsSatisfied() {
        if (!isInstalled()) {
            return true;
        }

        JSModuleInfo.PreConditions preConditions =
                JSModuleManager.getInstance().getModuleMetadata(getId()).getPreConditions();
        if (preConditions.isDriveConnRequired() && !Drivetune.getInstance().isConnected()) {
            return false;
        }

        // Example: drive_types ["A","B"] with a connected drive of type "B" gives true, while
        // being disconnected or having type "C" gives false. With no usable drive_types list, the
        // result is true.
        return !preConditions.isSpecificDriveModelRequired() || (Drivetune.getInstance().isConnected()
                && DriveModel.getInstance() != null && DriveModel.getInstance().getDrive() != null &&
                preConditions.getDriveModelNames()
                        .contains(DriveModel.getInstance().getDrive().getDriveType()));
    }

    @Override
    public boolean isJSModule() {
        return true;
    }
}
