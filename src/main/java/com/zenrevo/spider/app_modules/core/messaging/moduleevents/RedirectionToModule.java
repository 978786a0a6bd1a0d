/*
 * Subtype of ModuleLoaded with the same ModuleConfig payload, distinguishable only by type.
 */
package com.zenrevo.spider.app_modules.core.messaging.moduleevents;

import app.core.ModuleConfig;

public class RedirectionToModule extends ModuleLoaded {
    public RedirectionToModule(ModuleConfig moduleConfig) {
        super(moduleConfig);
    }
}
