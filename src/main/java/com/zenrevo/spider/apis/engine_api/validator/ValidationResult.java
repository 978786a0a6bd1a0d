/*
 * Declares the integer code carried by a validation result; the values are the constants defined
 * in Validator.
 */
package com.zenrevo.spider.apis.engine_api.validator;

public interface ValidationResult {
    int getCode();
}
