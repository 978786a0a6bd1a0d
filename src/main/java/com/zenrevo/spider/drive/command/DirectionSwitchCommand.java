/*
 * Serializes a direction switch into a one-field JSON string, e.g. {"extra_is_forward_mode":true}
 * for forward. Any JSONException is rethrown as a RuntimeException with a fixed message.
 */
package com.zenrevo.spider.drive.command;

import com.zenrevo.spider.drive.model.BaseModel;

import org.json.JSONException;
import org.json.JSONObject;

public class DirectionSwitchCommand extends BaseModel<DirectionSwitchCommand> {
    public DirectionSwitchCommand() {
    }

    public String toJsonString(boolean isForward) {
        final JSONObject json = new JSONObject();
        try {
            json.put("extra_is_forward_mode", isForward);
            return json.toString();
        } catch (JSONException ex) {
            throw new RuntimeException("toJsonString(), creating json message failed");
        }
    }
}
