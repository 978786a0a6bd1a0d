/*
 * Receives the outcome of each numeric range check so the editor can react.
 */
package com.zenrevo.spider.fullparam.editors.datetime;

interface NumberValidationCallback {
    void setValidFlag(boolean isValid);
}
