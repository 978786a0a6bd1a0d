/*
 * Data-binding observable that also keeps its own list of ModelChangeListener objects. Adding,
 * removing and notifying all lock that list, so calls from different threads do not interleave.
 */
package com.zenrevo.spider.drive.model;

import androidx.databinding.BaseObservable;

import java.util.ArrayList;
import java.util.List;

public class BaseModel<T> extends BaseObservable {
    private final List<ModelChangeListener<T>> mListeners = new ArrayList<>();

    public void addListener(final ModelChangeListener<T> listener) {
        synchronized (mListeners) {
            // Duplicates are kept, and a listener added twice is called twice.
            mListeners.add(listener);
        }
    }

    public void removeListener(final ModelChangeListener<T> listener) {
        synchronized (mListeners) {
            mListeners.remove(listener);
        }
    }

    /**
     * Listeners are called in the order they were added. They must not add or remove listeners
     * from onChange: the lock is reentrant, so the list would change during iteration and the
     * ArrayList iterator would throw ConcurrentModificationException.
     */
    public void notifyObservers(final T modifiedObject) {
        synchronized (mListeners) {
            for (ModelChangeListener<T> listener : mListeners) {
                listener.onChange(modifiedObject);
            }
        }
    }
}
