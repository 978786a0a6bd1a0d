/*
 * Single-method callback that is handed the changed object of type T.
 */
package com.zenrevo.spider.drive.model;

public interface ModelChangeListener<T> {
    void onChange(T object);
}
