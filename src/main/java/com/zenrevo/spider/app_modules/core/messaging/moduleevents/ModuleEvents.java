/*
 * Memberless abstract base that the event types here extend, giving them one common type.
 */
package com.zenrevo.spider.app_modules.core.messaging.moduleevents;

public abstract class ModuleEvents {
}
