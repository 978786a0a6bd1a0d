package com.zenrevo.spider.apis.engine_api.validator;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Passes when the major firmware version is above 2 or the minor firmware version is at least 20.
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
            // Splits at the dots: "X V2.20" gives major 2 and minor 20, while "X V3.5" gives major 3
            // and minor 5 and passes.
            String[] versionParts = fwVersion.trim().split(" ")[1].substring(1).split("\\.");
            String versionValueString = versionParts[1];
            int versionValue = Integer.valueOf(versionValueString);
            int majorValue = Integer.valueOf(versionParts[0]);
            result = majorValue > 2 || versionValue >= 20;
        } catch (JSONException | IndexOutOfBoundsException | NumberFormatException e) {
            result = false;
        }
        return result;
    }
}
