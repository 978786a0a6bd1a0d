package com.zenrevo.spider.utility;

/**
 * Receives the result of an asynchronous load.
 */
public interface LoadListener<T> {

    void onLoadCompleted(T result);
}
