/*
 * Resolves drive display texts by category, falling back to the plain text table, and reports
 * whether the service is paired.
 */
package com.zenrevo.spider.app_modules.core.api.drive;

import com.zenrevo.spider.Drivetune;
import com.zenrevo.spider.app_modules.core.JsonUtils;
import com.zenrevo.spider.driveapi.DriveApiWrapper;

public class DriveApiUtils {

    public static String getCustomText(int id, Integer typeOfCustomString) {
        DriveApiWrapper wrapper = DriveApiWrapper.getInstance();

        String customText = null;
        // 0: smart menu, 1: assistant, 2: info
        if (typeOfCustomString.intValue() == 0) {
            customText = wrapper.getCustomSmartMenuTextItem32(id);
        } else if (typeOfCustomString.intValue() == 1) {
            customText = wrapper.getCustomAssistantTextItem32(id);
        } else if (typeOfCustomString.intValue() == 2) {
            customText = wrapper.getCustomInfoTextItem32(id);
        }
        if (customText == null || customText.isEmpty()) {
            customText = wrapper.GetTextItem32(id);
        }

        return JsonUtils.toJavascriptStylizedJsonString(customText);
    }

    public static Boolean isConnected() {
        return Drivetune.getInstance().isServicePaired();
    }
}
