package com.zenrevo.spider.app_modules.core.api.drive;

/**
 * Enum to group pre-defined possible check write statuses
 */
public enum CheckWriteStatus {
    /**
     * Check write result: yes.
     */
    YES,
    /**
     * Check write result: no.
     */
    NO
}
