/*
 * Sends each item to the first ConditionalItemBinder whose canHandle accepts it, checked in
 * constructor argument order, and returns that binder's layout or binding variable. When item
 * types overlap, the earlier binder wins.
 */
package com.zenrevo.spider.apis.data_binder_api;

public class CompositeItemBinder<T> implements ItemBinder<T> {
    private final ConditionalItemBinder<T>[] mConditionalItemBinders;

    @SafeVarargs
    public CompositeItemBinder(ConditionalItemBinder<T>... conditionalItemBinders) {
        mConditionalItemBinders = conditionalItemBinders;
    }

    public int getLayoutRes(T item) {
        for (ConditionalItemBinder<T> conditionalItemBinder : mConditionalItemBinders) {
            if (conditionalItemBinder.canHandle(item)) {
                return conditionalItemBinder.getLayoutRes(item);
            }
        }
        // No binder accepted the item, for example because the binder list is empty or the type is
        // unmatched, so no layout can be chosen.
        throw new IllegalStateException();
    }

    public int getBindingVariable(T item) {
        for (ConditionalItemBinder<T> conditionalItemBinder : mConditionalItemBinders) {
            if (conditionalItemBinder.canHandle(item)) {
                return conditionalItemBinder.getBindingVariable(item);
            }
        }
        throw new IllegalStateException();
    }
}
