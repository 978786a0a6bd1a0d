/*
 * Binder that accepts only LogEntry items and supplies the layout and binding variable given at
 * construction to a CompositeItemBinder.
 */
package com.zenrevo.spider.apis.data_binder_api;

import com.zenrevo.spider.drive.log.LogEntry;
import com.zenrevo.spider.drive.model.BaseModel;

public class LogBinder extends ConditionalItemBinder<BaseModel> {
    public LogBinder(int bindingVariable, int layoutId) {
        super(bindingVariable, layoutId);
    }

    @Override
    public boolean canHandle(BaseModel item) {
        return item instanceof LogEntry;
    }
}
