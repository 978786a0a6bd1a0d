/*
 * Data-free event; subscribers react to its type alone.
 */
package com.zenrevo.spider.app_modules.core.messaging.moduleevents;

public class DriveConnected extends ModuleEvents {

}
