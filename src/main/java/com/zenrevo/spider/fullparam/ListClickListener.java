/*
 * Callback through which list adapters report a tapped item of type T to their host.
 */
package com.zenrevo.spider.fullparam;

public interface ListClickListener<T> {

    void onItemClick(T item);
}
