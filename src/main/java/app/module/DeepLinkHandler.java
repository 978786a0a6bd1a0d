package app.module;

import android.net.Uri;
import android.net.UrlQuerySanitizer;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import app.util.Logger;
import org.apache.commons.lang3.StringUtils;

import java.util.Arrays;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Objects;

public class DeepLinkHandler {
    private static final String TAG = "a";
    private static DeepLinkHandler sInstance;

    /**
     * Default constructor
     */
    private DeepLinkHandler() {

    }

    /**
     * Absent keys are not added, so the map size equals the number of keys that were found.
     */
    private void putIfPresent(@NonNull Map<String, Object> paramsMapToFill,
            @NonNull UrlQuerySanitizer sanitizer, @NonNull String key) {
        @Nullable String tempValue = sanitizer.getValue(key);
        if (tempValue != null) {
            paramsMapToFill.put(key, tempValue);
        }
    }

    @NonNull
    private Map<String, Object> parseParams(@NonNull Uri uri, @NonNull List<String> keys) {

        Objects.requireNonNull(uri, "Uri must not be null");
        Objects.requireNonNull(keys, "List of keys must not be null");

        // at this point we've validated inputs.
        // Let's create our return object with an initialized capacity
        Map<String, Object> paramsCollectedFromUri = new HashMap<>(keys.size());

        // get the query parameters using the Sanitizer
        var sanitizer = new UrlQuerySanitizer();
        for (String param : keys) {
            // Only registered names are collected, so other query parameters in the URI are
            // ignored.
            sanitizer.registerParameter(param, UrlQuerySanitizer.getSpaceLegal());
        }

        sanitizer.parseUrl(String.valueOf(uri));

        // retrieve the parameters if present
        for (String param : keys) {
            putIfPresent(paramsCollectedFromUri, sanitizer, param);
        }

        // validate that we've retrieved all parameters that we registered.
        if (paramsCollectedFromUri.size() != keys.size()) {
            Logger.logWarning(TAG,
                    "Expected [" + keys.size() + "] parameters [" + uri.getPath() + "]");
        }

        // if we could not retrieve all the parameters,
        // then the error is logged and we return a clear
        // new map as action was not successful
        if (paramsCollectedFromUri.size() != keys.size()) {
            // All or nothing: one missing key empties the whole result. Duplicate entries in keys
            // also always empty it, because the map can never reach keys.size().
            paramsCollectedFromUri.clear();
        }

        return paramsCollectedFromUri;
    }

    /**
     * Get the singleton instance of DeepLinkHandler
     * @return DeepLinkHandler instance
     */
    @NonNull
    public static synchronized DeepLinkHandler getInstance() {
        // lazy instantiation
        if (sInstance == null) {
            sInstance = new DeepLinkHandler();
        }
        return sInstance;
    }

    /**
     * Validates if the link is valid for the expected format of the dynamic link.
     *
     * @param deepLink   The deep link to validate
     * @param linkParams The optional parameters of the link
     *
     * @return True if the deep link is valid
     */
    public final boolean isValidLink(@NonNull String deepLink, @NonNull Map<String, Object> linkParams) {
        Objects.requireNonNull(deepLink, "URL must not be null");
        Objects.requireNonNull(linkParams, "Map must not be null");

        // early exit. if it's not a valid URL, then we can exit immediately without doing further checks
        if (StringUtils.isBlank(deepLink) || (deepLink.length() >= 1024)) {
            return false;
        }

        // Takes the text after the last '/'. Without a '/', lastIndexOf gives -1, so the whole
        // link is used.
        var deepKnowledge = deepLink.substring(deepLink.lastIndexOf('/') + 1);
        // case_id counts only together with a case-insensitive page-name match, while
        // serial_number alone is enough.
        var haveParams = (linkParams.containsKey("case_id") && "mobile-connect.html".equalsIgnoreCase(deepKnowledge))
                || linkParams.containsKey("serial_number");

        return haveParams;
    }

    /**
     * Parse string value onto a Map of case number and PIN with the mobile connect module id.
     * The method expects a case and pin.
     *
     * The format of the string parameter should be {@code caseExample-pinExample}.<br/>
     *
     * @param caseAndPinString If valid, will be split into the different parameters.
     *
     * @return a map with the module id, case number and PIN, or an empty map if parsing failed
     */
    @NonNull
    public Map<String, Object> parseCaseAndPin(@Nullable String caseAndPinString) {

        // early return in case we don't have enough parameters
        Map<String, Object> paramsCollectedFromCaseAndPin = Collections.emptyMap();

        // Blank or overlong input returns the immutable empty map, so callers must not modify it.
        if (StringUtils.isBlank(caseAndPinString) || (caseAndPinString.length() >= 1024)) {
            return paramsCollectedFromCaseAndPin;
        }

        // Initialize the map
        paramsCollectedFromCaseAndPin = new HashMap<>(3);

        // The module id is fixed to the mobile connect module.
        paramsCollectedFromCaseAndPin.put("module_id", "mobile-connect");

        try {
            // lets dissect the case and pin.
            String[] caseAndPinParts = caseAndPinString.split("-", 2);

            String caseNumber = caseAndPinParts[0];
            String pin = caseAndPinParts[1];

            // Populate the map and add the extracted values
            paramsCollectedFromCaseAndPin.put("case_id", caseNumber);
            paramsCollectedFromCaseAndPin.put("pin", pin);

        } catch (ArrayIndexOutOfBoundsException e) {
            Logger.logErrorWithThrowable(TAG,
                    "Error parsing into case and PIN", e);
        }

        // in case of error, then the error is logged and we return a clear
        // new map in order to force the user to the expected flow
        if (paramsCollectedFromCaseAndPin.size() != 3) {
            // Three entries exist only when both the case and the PIN were stored after module_id.
            paramsCollectedFromCaseAndPin.clear();
        }

        return paramsCollectedFromCaseAndPin;
    }

    /**
     * Parse the module parameters of a launch link.
     * @param launchIntentData - The Uri of the App's launch intent.
     * @return a map with the module id, case number and PIN, or an empty map if they are missing
     */
    @NonNull
    public Map<String, Object> parseLinkParams(@Nullable Uri launchIntentData) {

        // early return in case we don't have enough parameters
        Map<String, Object> paramsCollectedFromUri = Collections.emptyMap();

        if (launchIntentData != null) {

            // get the interesting parameters
            var interestingParams = Arrays.asList("module_id", "case_id", "pin");

            // parseParams returns a mutable map, so it can be cleared below. It is already empty
            // if any of the three keys was missing.
            paramsCollectedFromUri = parseParams(launchIntentData, interestingParams);

            // ensure that the module_id was registered/present
            if (!paramsCollectedFromUri.containsKey("module_id")) {
                Logger.logWarning(TAG,
                        "Trying to open a drivetune-open-module link without a module_id parameter. Link should end with ?module_id=some_module_id");

                paramsCollectedFromUri.clear();
            }
        } else {
            // A null Uri returns the immutable empty map.
            Logger.logWarning(TAG, "The type of link that has been sent is not valid or supported yet. Uri is null");
        }

        return paramsCollectedFromUri;
    }
}
