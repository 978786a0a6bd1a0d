/*
 * Immutable event holding two strings, a current page and that page's title, stored as given and
 * returned unchanged by the getters.
 */
package com.zenrevo.spider.app_modules.core.messaging.moduleevents;

public class NavigationMenuChanged extends ModuleEvents {
    private final String currentPage;
    private final String currentPageTitle;

    public NavigationMenuChanged(String currentPage, String currentPageTitle) {
        this.currentPage = currentPage;
        this.currentPageTitle = currentPageTitle;
    }

    public String getCurrentPage() {
        return this.currentPage;
    }

    public String getCurrentPageTitle() {
        return this.currentPageTitle;
    }
}
