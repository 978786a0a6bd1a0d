/*
 * Lists the two input kinds, NUMBER and TEXT, with no further data.
 */
package com.zenrevo.spider.model;

public enum InputTypeEnum {

    NUMBER,
    TEXT
}
