/*
 * Checked exception carrying only a message string, with no cause or extra fields.
 */
package com.zenrevo.spider.apis.module_api;

public class MissingResourceException extends Exception {
    private static final long serialVersionUID = -8471239992844552431L;

    public MissingResourceException(String string) {
        super(string);
    }
}
