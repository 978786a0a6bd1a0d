/*
 * Binder that accepts only Fault items and supplies the layout and binding variable given at
 * construction to a CompositeItemBinder.
 */
package com.zenrevo.spider.apis.data_binder_api;

import com.zenrevo.spider.drive.log.Fault;
import com.zenrevo.spider.drive.model.BaseModel;

public class ActiveFaultsBinder extends ConditionalItemBinder<BaseModel> {
    public ActiveFaultsBinder(int bindingVariable, int layoutId) {
        super(bindingVariable, layoutId);
    }

    @Override
    public boolean canHandle(BaseModel item) {
        return item instanceof Fault;
    }
}
