// Stand-in for the native drive engine's capability table (not rebuilt): what a drive type allows.
package com.zenrevo.spider.driveapi;

public class DriveCapabilityWrapper {
    private final String driveType;

    public DriveCapabilityWrapper(String driveType) {
        this.driveType = driveType;
    }

    /** Hand-off-auto panels come with the HVAC drives (ACH types). */
    public boolean isHandOffAuto() {
        return driveType != null && driveType.startsWith("ACH");
    }

    public boolean isRestoreOnLocal() {
        return true;
    }
}
