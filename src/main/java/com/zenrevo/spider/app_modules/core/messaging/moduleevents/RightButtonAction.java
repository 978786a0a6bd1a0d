/*
 * Seven fixed action values, one of which RightButtonEvents carries.
 */
package com.zenrevo.spider.app_modules.core.messaging.moduleevents;

public enum RightButtonAction {
    SHARE, EDIT, MENU, EDIT_QR_LISTS, DONE_QR_LISTS, SAVE_QR_CODE, SHARE_QR_CODE
}
