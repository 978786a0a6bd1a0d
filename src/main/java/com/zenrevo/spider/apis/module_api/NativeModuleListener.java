/*
 * Callback interface with one no-argument method, onBackButtonPressed, returning nothing.
 */
package com.zenrevo.spider.apis.module_api;

public interface NativeModuleListener {
    void onBackButtonPressed();
}
