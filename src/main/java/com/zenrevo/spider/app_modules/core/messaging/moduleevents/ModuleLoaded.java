/*
 * Event carrying one ModuleConfig, fixed at construction; RedirectionToModule reuses it as its
 * base.
 */
package com.zenrevo.spider.app_modules.core.messaging.moduleevents;

import app.core.ModuleConfig;

public class ModuleLoaded extends ModuleEvents {

    private final ModuleConfig mModuleConfig;

    public ModuleLoaded(ModuleConfig moduleConfig) {
        this.mModuleConfig = moduleConfig;
    }

    public ModuleConfig getModuleConfig() {
        return mModuleConfig;
    }
}
