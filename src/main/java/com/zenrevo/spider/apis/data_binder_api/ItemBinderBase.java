/*
 * Returns the same layout and binding variable for every item and ignores the item argument.
 * Subclasses add selection on top of this.
 */
package com.zenrevo.spider.apis.data_binder_api;

import androidx.annotation.LayoutRes;

public class ItemBinderBase<T> implements ItemBinder<T> {
    private final int mBindingVariable;
    @LayoutRes private final int mLayoutId;

    /**
     * The constructor is package-private, so only classes in this package can create or extend
     * this class directly.
     */
    ItemBinderBase(int bindingVariable, @LayoutRes int layoutId) {
        mBindingVariable = bindingVariable;
        mLayoutId = layoutId;
    }

    public @LayoutRes int getLayoutRes(T item) {
        return mLayoutId;
    }

    public int getBindingVariable(T item) {
        return mBindingVariable;
    }
}
