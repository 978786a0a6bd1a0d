/*
 * Answers locale and format queries. Date patterns come from the fragment's locale; the decimal
 * separator, time zone name and 24-hour setting come from device defaults.
 */
package com.zenrevo.spider.app_modules.core.api;

import android.text.format.DateFormat;

import com.zenrevo.spider.Drivetune;
import com.zenrevo.spider.app_modules.core.HybridModuleBridge;
import com.zenrevo.spider.app_modules.core.messaging.ModuleRequest;

import java.text.DecimalFormatSymbols;
import java.util.Locale;
import java.util.TimeZone;

import org.json.JSONException;
import org.json.JSONObject;

@SuppressWarnings({"WeakerAccess", "unused"})
public class LocaleApi extends ModuleApi {
    private static final String TAG = LocaleApi.class.getSimpleName();

    public LocaleApi(HybridModuleBridge bridge) {
        super(bridge);
    }

    public void getDateTimeFormat(final ModuleRequest request) throws JSONException {
        java.util.Locale locale = mBridge.fragment.getLocale();
        if (locale == null) {
            request.fail("Could not get preferred localization");
        } else {
            // getBestDateTimePattern reorders the skeleton for the locale, so "yyyyMMdd" becomes
            // "MM/dd/yyyy" for en-US.
            request.success(new JSONObject()
                    .put("dateOnly", DateFormat.getBestDateTimePattern(locale, "yyyyMMdd"))
                    .put("dateAndTime", DateFormat.getBestDateTimePattern(locale, "yyyyMMddHHmmss")));
        }
    }

    public void getDecimalSeparator(final ModuleRequest request) {
        // Uses the default locale, not the fragment locale that getDateTimeFormat uses.
        DecimalFormatSymbols symbols = DecimalFormatSymbols.getInstance();
        request.success(String.valueOf(symbols.getDecimalSeparator()));
    }

    public void getTimeZone(final ModuleRequest request) {
        TimeZone tz = TimeZone.getDefault();
        // Sends the long display name in the default locale, not the zone id.
        request.success(tz.getDisplayName());
    }

    public void is24HourFormat(final ModuleRequest request) {
        request.success(Boolean.valueOf(DateFormat.is24HourFormat(Drivetune.getInstance().getApplicationContext())));
    }
}
