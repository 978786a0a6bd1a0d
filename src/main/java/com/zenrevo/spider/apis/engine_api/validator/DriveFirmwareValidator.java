/*
 * Checks that the firmware name, which is the first space-separated token of driveFwVersion,
 * starts with one of the prefixes in DriveConstants.ASCC_DRIVE_TYPES. It returns a one-element
 * list holding either the OK or the FAIL result.
 */
package com.zenrevo.spider.apis.engine_api.validator;

import com.zenrevo.spider.utility.DriveConstants;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class DriveFirmwareValidator implements ValidationRule<JSONObject> {

    private final ValidationResult OK = new ValidationResult() {
        @Override
        public int getCode() {
            return Validator.VALIDATION_SUCCESS;
        }
    };

    private final ValidationResult FAIL = new ValidationResult() {
        @Override
        public int getCode() {
            return Validator.VALIDATION_FAIL_INVALID_DRIVE_FW;
        }
    };

    @Override
    public List<ValidationResult> validate(JSONObject read) {
        List<ValidationResult> validationResults = new ArrayList<>(1);
        validationResults.add(isValidDriveFirmware(read) ? OK : FAIL);
        return validationResults;
    }

    private boolean isValidDriveFirmware(JSONObject read) {
        // Starts as false, so a missing field and a name with no matching prefix both fail.
        boolean result = false;
        try {
            String fwVersion = read.getString("driveFwVersion");
            // Index 0 always exists after split, so no index error can arise here; for "X V1.40"
            // the token checked is "X".
            String fwVerString = fwVersion.trim().split(" ")[0].trim();

            for (String driveFwVer : DriveConstants.ASCC_DRIVE_TYPES) {
                // This is a prefix match, so a longer name that begins with a listed entry also
                // passes; the first match ends the loop.
                if (fwVerString.startsWith(driveFwVer)) {
                    result = true;
                    break;
                }
            }
        } catch (JSONException e) {
        }
        return result;
    }
}
