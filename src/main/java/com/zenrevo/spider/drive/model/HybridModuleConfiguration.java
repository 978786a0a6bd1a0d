/*
 * Holds the settings for opening a hybrid module screen. The URL, name, module info and screen
 * name are fixed at construction, while the action bar title and subtitle stay writable, with the
 * subtitle starting null.
 */
package com.zenrevo.spider.drive.model;

import com.zenrevo.spider.apis.module_api.JSModuleInfo;

public class HybridModuleConfiguration {
    public final String url;
    public final String name;
    public final JSModuleInfo moduleInfo;
    public final String screenName;
    public String actionBarTitle;
    public String actionBarSubtitle = null;

    public HybridModuleConfiguration(String url, String actionBarTitle, String name,
                                     JSModuleInfo moduleInfo, String screenName) {
        this.url = url;
        this.actionBarTitle = actionBarTitle;
        this.name = name;
        this.moduleInfo = moduleInfo;
        this.screenName = screenName;
    }
}
