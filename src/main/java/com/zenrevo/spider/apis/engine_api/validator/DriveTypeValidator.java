/*
 * Checks that the driveType field equals, ignoring case, one entry of
 * DriveConstants.ACS_DRIVE_TYPES, and returns a one-element list holding either the OK or the FAIL
 * result.
 */
package com.zenrevo.spider.apis.engine_api.validator;

import com.zenrevo.spider.utility.DriveConstants;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class DriveTypeValidator implements ValidationRule<JSONObject> {

    private final ValidationResult OK = new ValidationResult() {
        @Override
        public int getCode() {
            return Validator.VALIDATION_SUCCESS;
        }
    };

    private final ValidationResult FAIL = new ValidationResult() {
        @Override
        public int getCode() {
            return Validator.VALIDATION_FAIL_INVALID_DRIVE_TYPE;
        }
    };

    @Override
    public List<ValidationResult> validate(JSONObject read) {
        List<ValidationResult> validationResults = new ArrayList<>(1);
        validationResults.add(isValidDriveType(read) ? OK : FAIL);
        return validationResults;
    }

    private boolean isValidDriveType(JSONObject read) {
        boolean result = false;
        try {
            String driveType = read.getString("driveType");
            // This is a whole-string match, unlike the firmware rule's prefix match; values that
            // differ only in letter case still match.
            for (String drive : DriveConstants.ACS_DRIVE_TYPES) {
                if (driveType.equalsIgnoreCase(drive)) {
                    result = true;
                    break;
                }
            }
        } catch (JSONException e) {
        }
        return result;
    }
}
