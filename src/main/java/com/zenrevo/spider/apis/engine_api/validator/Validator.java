/*
 * Runs every rule supplied by a strategy against one object and joins their results in rule order.
 * Each code is 0 on success or one of the negative failure constants.
 */
package com.zenrevo.spider.apis.engine_api.validator;

import java.util.ArrayList;
import java.util.List;

public class Validator<T> implements ValidationRule<T> {

    public static final int VALIDATION_SUCCESS = 0;
    public static final int VALIDATION_FAIL_INVALID_DRIVE_TYPE = -1;
    public static final int VALIDATION_FAIL_INVALID_DRIVE_FW = -2;
    public static final int VALIDATION_FAIL_INVALID_DRIVE_MAJOR_VERSION = -3;
    public static final int VALIDATION_FAIL_INVALID_DRIVE_MINOR_VERSION = -4;
    public static final int VALIDATION_FAIL_JSON_PARSE_ERROR = -5;

    private final List<ValidationRule<? super T>> mValidationTests;

    public Validator(ValidationStrategy<T> validationStrategy) {
        // The strategy is asked for its rules only once, here in the constructor.
        mValidationTests = validationStrategy.getRules();
    }

    @Override
    public List<ValidationResult> validate(T object) {
        List<ValidationResult> results = new ArrayList<>();
        // Rules do not stop at the first failure: with either ACS strategy, a missing
        // driveFwVersion still yields four results.
        for (ValidationRule<? super T> rule : mValidationTests) {
            results.addAll(rule.validate(object));
        }
        return results;
    }

}
