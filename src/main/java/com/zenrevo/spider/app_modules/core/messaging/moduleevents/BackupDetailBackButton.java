/*
 * Marker event with no data; its type alone carries the meaning.
 */
package com.zenrevo.spider.app_modules.core.messaging.moduleevents;

public class BackupDetailBackButton extends ModuleEvents {
}
