/*
 * Event carrying a single RightButtonAction chosen at construction and returned unchanged by
 * getAction.
 */
package com.zenrevo.spider.app_modules.core.messaging.moduleevents;

public class RightButtonEvents extends ModuleEvents {
    private final RightButtonAction action;

    public RightButtonEvents(RightButtonAction action) {
        this.action = action;
    }

    public RightButtonAction getAction() {
        return this.action;
    }
}
