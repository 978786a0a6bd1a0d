package com.zenrevo.spider.apis.engine_api.validator;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Passes when the major firmware version is above 1 or the minor firmware version is at least 40.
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
     * A missing field or a malformed version string gives false.
     */
    private boolean isValidDriveMinorVersion(JSONObject read) {
        boolean result;
        try {
            String fwVersion = read.getString("driveFwVersion");
            // Splits at the dots: "X V1.40" gives major 1 and minor 40, while "X V2.5" gives major 2
            // and minor 5 and passes.
            String[] versionParts = fwVersion.trim().split(" ")[1].substring(1).split("\\.");
            String versionValueString = versionParts[1];
            int versionValue = Integer.valueOf(versionValueString);
            int majorValue = Integer.valueOf(versionParts[0]);
            result = majorValue > 1 || versionValue >= 40;
        } catch (JSONException | IndexOutOfBoundsException | NumberFormatException e) {
            result = false;
        }
        return result;
    }
}
