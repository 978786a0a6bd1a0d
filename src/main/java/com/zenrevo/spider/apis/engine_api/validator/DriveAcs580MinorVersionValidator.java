package com.zenrevo.spider.apis.engine_api.validator;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Passes when the minor firmware version is at least 40, regardless of the major version.
 */
public class DriveAcs580MinorVersionValidator implements ValidationRule<JSONObject> {

    private final ValidationResult OK = new ValidationResult() {
        @Override
        public int getCode() {
            return Validator.VALIDATION_SUCCESS;
        }
    };

    private final ValidationResult FAIL = new ValidationResult() {
        @Override
        public int getCode() {
            return Validator.VALIDATION_FAIL_INVALID_DRIVE_MINOR_VERSION;
        }
    };

    @Override
    public List<ValidationResult> validate(JSONObject read) {
        List<ValidationResult> validationResults = new ArrayList<>(1);
        validationResults.add(isValidDriveMinorVersion(read) ? OK : FAIL);
        return validationResults;
    }

    /**
     * A token with no dot throws ArrayIndexOutOfBoundsException, which this catch does not cover.
     */
    private boolean isValidDriveMinorVersion(JSONObject read) {
        boolean result;
        try {
            String fwVersion = read.getString("driveFwVersion");
            // Keeps the part after the first dot: "X V1.40" gives "40", while "X V2.5" gives 5 and
            // fails.
            String versionValueString = fwVersion.trim().split(" ")[1].substring(1).split("\\.")[1];
            int versionValue = Integer.valueOf(versionValueString);
            result = versionValue >= 40;
        } catch (JSONException e) {
            result = false;
        }
        return result;
    }
}
