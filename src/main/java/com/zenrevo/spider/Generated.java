/*
 * Declares a marker annotation with no elements and Java's default class-file retention.
 */
package com.zenrevo.spider;

public @interface Generated {}
