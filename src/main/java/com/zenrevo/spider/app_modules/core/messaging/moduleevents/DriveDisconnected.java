/*
 * Event with no payload; only its type is significant.
 */
package com.zenrevo.spider.app_modules.core.messaging.moduleevents;

public class DriveDisconnected extends ModuleEvents {

}
