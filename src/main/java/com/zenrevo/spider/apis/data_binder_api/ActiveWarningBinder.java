/*
 * Binder that accepts only Warning items and supplies the layout and binding variable given at
 * construction to a CompositeItemBinder.
 */
package com.zenrevo.spider.apis.data_binder_api;

import com.zenrevo.spider.drive.log.Warning;
import com.zenrevo.spider.drive.model.BaseModel;

public class ActiveWarningBinder extends ConditionalItemBinder<BaseModel> {
    public ActiveWarningBinder(int bindingVariable, int layoutId) {
        super(bindingVariable, layoutId);
    }

    @Override
    public boolean canHandle(BaseModel item) {
        return item instanceof Warning;
    }
}
