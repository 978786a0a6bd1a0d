/*
 * Binder that accepts only Inhibit items and supplies the layout and binding variable given at
 * construction to a CompositeItemBinder.
 */
package com.zenrevo.spider.apis.data_binder_api;

import com.zenrevo.spider.drive.log.Inhibit;
import com.zenrevo.spider.drive.model.BaseModel;

public class ActiveInhibitsBinder extends ConditionalItemBinder<BaseModel> {
    public ActiveInhibitsBinder(int bindingVariable, int layoutId) {
        super(bindingVariable, layoutId);
    }

    @Override
    public boolean canHandle(BaseModel item) {
        return item instanceof Inhibit;
    }
}
