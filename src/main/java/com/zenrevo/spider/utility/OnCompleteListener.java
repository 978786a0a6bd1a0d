package com.zenrevo.spider.utility;

/**
 * Told when an asynchronous piece of work has finished.
 */
public interface OnCompleteListener {
    void onComplete();
}
