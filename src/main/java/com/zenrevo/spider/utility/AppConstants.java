package com.zenrevo.spider.utility;

import java.util.Locale;

/**
 * Constants shared across the app.
 */
public class AppConstants {
    /**
     * Locale for dates and numbers exchanged with the drive and stored in files, independent of
     * the device language.
     */
    public static final Locale DEFAULT_LOCALE = Locale.ENGLISH;
}
