/*
 * Declares a provider of the rules a Validator runs on objects of type T or a supertype.
 */
package com.zenrevo.spider.apis.engine_api.validator;

import java.util.List;

public interface ValidationStrategy<T> {
    List<ValidationRule<? super T>> getRules();
}
