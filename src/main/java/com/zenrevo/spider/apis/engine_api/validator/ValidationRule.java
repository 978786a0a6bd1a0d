/*
 * Declares the package-private rule contract: validating an object yields a list of results.
 */
package com.zenrevo.spider.apis.engine_api.validator;

import java.util.List;

interface ValidationRule<T> {
    List<ValidationResult> validate(T object);
}
