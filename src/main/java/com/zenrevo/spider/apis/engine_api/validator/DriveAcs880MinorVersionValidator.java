package com.zenrevo.spider.apis.engine_api.validator;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Passes when the minor firmware version is at least 20; the major version is not considered here.
 */
public class DriveAcs880MinorVersionValidator implements ValidationRule<JSONObject> {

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
     * A missing field or a malformed version string gives false.
     */
    private boolean isValidDriveMinorVersion(JSONObject read) {
        boolean result;
        try {
            String fwVersion = read.getString("driveFwVersion");
            // "X V2.20" gives 20, while "X V3.5" gives 5 and fails even though the major version
            // is higher.
            String versionValueString = fwVersion.trim().split(" ")[1].substring(1).split("\\.")[1];
            int versionValue = Integer.valueOf(versionValueString);
            result = versionValue >= 20;
        } catch (JSONException | IndexOutOfBoundsException | NumberFormatException e) {
            result = false;
        }
        return result;
    }
}
