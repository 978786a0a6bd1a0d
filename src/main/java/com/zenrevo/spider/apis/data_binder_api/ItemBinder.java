/*
 * Gives, for each item, the layout resource to inflate and the data-binding variable id.
 */
package com.zenrevo.spider.apis.data_binder_api;

import androidx.annotation.LayoutRes;

public interface ItemBinder<T> {

    @LayoutRes int getLayoutRes(T item);

    int getBindingVariable(T item);
}
