/*
 * Checks that the major firmware version in the driveFwVersion field is at least 1. It reports a
 * one-element list holding either the OK or the FAIL result, and each result's code comes from the
 * constants in Validator.
 */
package com.zenrevo.spider.apis.engine_api.validator;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class DriveAcs580MajorVersionValidator implements ValidationRule<JSONObject> {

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
        // There is always exactly one result, either a pass or this rule's own failure code.
        validationResults.add(isValidDriveMajorVersion(read) ? OK : FAIL);
        return validationResults;
    }

    /**
     * A missing field, a version with no space, an empty token or a non-numeric part gives false.
     */
    private boolean isValidDriveMajorVersion(JSONObject read) {
        boolean result;
        try {
            String fwVersion = read.getString("driveFwVersion");
            // Takes the second space-separated token, drops its first character, and keeps the
            // text before the first dot: "X V1.40" gives "1" and passes, while "X V0.9" gives "0"
            // and fails.
            String versionValueString = fwVersion.trim().split(" ")[1].substring(1).split("\\.")[0];
            int versionValue = Integer.valueOf(versionValueString);
            result = versionValue >= 1;
        } catch (JSONException | IndexOutOfBoundsException | NumberFormatException e) {
            result = false;
        }
        return result;
    }
}
