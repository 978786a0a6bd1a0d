/*
 * Fixed category and action strings for analytics events, split into UI events and drive events.
 */
package com.zenrevo.spider.metrics;

public class AnalyticsConstants {

    public static final String CATEGORY_UI_EVENT = "UI";
    public static final String CATEGORY_DRIVE_EVENT = "Drive";

    public static final String ACTION_UI_BTN_CLICK = "Button Click";
    public static final String ACTION_DRIVE_COMMAND = "Command";
    public static final String ACTION_DRIVE_INFO = "Info";
}
