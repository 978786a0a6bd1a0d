/*
 * Adds a per-item type test to the fixed layout and binding variable, so CompositeItemBinder can
 * choose among several binders.
 */
package com.zenrevo.spider.apis.data_binder_api;

import androidx.annotation.LayoutRes;

public abstract class ConditionalItemBinder<T> extends ItemBinderBase<T> {
    ConditionalItemBinder(int bindingVariable, @LayoutRes int layoutId) {
        super(bindingVariable, layoutId);
    }

    public abstract boolean canHandle(T item);
}
