package com.zenrevo.spider.app_modules.core;

/**
 * Prepares text that goes into JSON handed to the module web view.
 */
public class JsonUtils {

    /**
     * Null becomes an empty string. Line and paragraph separators end a JavaScript string literal
     * on older web views, so they become plain line breaks.
     */
    public static String toJavascriptStylizedJsonString(String value) {
        return value == null ? "" : value.replace('\u2028', '\n').replace('\u2029', '\n');
    }
}
