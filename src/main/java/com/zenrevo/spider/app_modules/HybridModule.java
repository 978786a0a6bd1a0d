package com.zenrevo.spider.app_modules;

import app.module.ModuleMetadata;

/**
 * The module that made a bridge call.
 */
public class HybridModule {
    private final ModuleMetadata mMetadata;

    public HybridModule(ModuleMetadata metadata) {
        this.mMetadata = metadata;
    }

    public ModuleMetadata getMetadata() {
        return mMetadata;
    }
}
