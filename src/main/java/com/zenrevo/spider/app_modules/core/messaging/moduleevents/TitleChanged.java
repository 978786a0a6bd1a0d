/*
 * Immutable event holding a title and a subtitle; each string is stored exactly as passed, null
 * included.
 */
package com.zenrevo.spider.app_modules.core.messaging.moduleevents;

public class TitleChanged extends ModuleEvents {
    private final String mTitle;
    private final String mSubtitle;

    public TitleChanged(String title, String subtitle) {

        this.mTitle = title;
        this.mSubtitle = subtitle;
    }

    public String getSubtitle() { return mSubtitle; }

    public String getTitle() {
        return mTitle;
    }
}
