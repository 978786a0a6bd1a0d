/*
 * Checks that the major firmware version in the driveFwVersion field is at least 2. It reports a
 * one-element list holding either the OK or the FAIL result, and each result's code comes from the
 * constants in Validator.
 */
package com.zenrevo.spider.apis.engine_api.validator;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class DriveAcs880MajorVersionValidator implements ValidationRule<JSONObject> {

    /**
     * Both results are built once per instance and shared by every call.
     */
    private final ValidationResult OK = new ValidationResult() {
        @Override
        public int getCode() {
            return Validator.VALIDATION_SUCCESS;
        }
    };

    private final ValidationResult FAIL = new ValidationResult() {
        @Override
        public int getCode() {
            return Validator.VALIDATION_FAIL_INVALID_DRIVE_MAJOR_VERSION;
        }
    };


    @Override
    public List<ValidationResult> validate(JSONObject read) {
        List<ValidationResult> validationResults = new ArrayList<>(1);
        validationResults.add(isValidDriveMajorVersion(read) ? OK : FAIL);
        return validationResults;
    }

    /**
     * Missing or malformed version strings are treated as invalid.
     */
    private boolean isValidDriveMajorVersion(JSONObject read) {
        boolean result;
        try {
            String fwVersion = read.getString("driveFwVersion");
            // Takes the second space-separated token, drops its first character, and keeps the
            // text before the first dot: "X V2.20" gives "2" and passes, "X V1.99" gives "1" and
            // fails, and a string with no space fails on the index.
            String versionValueString = fwVersion.trim().split(" ")[1].substring(1).split("\\.")[0];
            int versionValue = Integer.valueOf(versionValueString);
            result = versionValue >= 2;
        } catch (JSONException | IndexOutOfBoundsException | NumberFormatException e) {
            result = false;
        }
        return result;
    }
}
