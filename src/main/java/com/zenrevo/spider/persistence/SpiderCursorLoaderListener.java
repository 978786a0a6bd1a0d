package com.zenrevo.spider.persistence;

/**
 * Receives each row a SpiderCursorLoader loads, as an object.
 */
public interface SpiderCursorLoaderListener<T> {

    void notifyUpdate(T item);
}
