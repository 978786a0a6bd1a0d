/*
 * Event carrying one name string, fixed at construction and never changed.
 */
package com.zenrevo.spider.app_modules.core.messaging.moduleevents;

public class DriveNameChanged extends ModuleEvents {

    private final String mName;

    public DriveNameChanged(String name) {
        this.mName = name;
    }

    public String getName() {
        return mName;
    }
}
