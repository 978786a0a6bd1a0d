/*
 * Marker event without fields, identified only by its class.
 */
package com.zenrevo.spider.app_modules.core.messaging.moduleevents;

public class DriveDisconnectButtonClicked extends ModuleEvents {
}
