package com.zenrevo.spider.drive.model;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Models that the drive messages carry as JSON.
 */
public interface ToJSON {
    JSONObject toJSON() throws JSONException;
}
