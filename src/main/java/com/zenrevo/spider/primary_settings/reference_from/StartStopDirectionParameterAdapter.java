/*
 * Feeds AbstractParameterAdapter a StartStopSettings model and the item list it returns from
 * getItems(context) at construction. An entry counts as selected when its name equals, ignoring
 * case, the label the model reports as selected.
 */
package com.zenrevo.spider.primary_settings.reference_from;

import drive.config.StartStopSettings;

import android.content.Context;

import java.util.List;

import com.zenrevo.spider.drive.model.BaseModel;

import drive.params.NamedId;

import parameter.AbstractParameterAdapter;
import parameter.ParameterSelectionListener;

public class StartStopDirectionParameterAdapter extends AbstractParameterAdapter {
    private StartStopSettings item;
    /**
     * Raw list; setItems replaces it wholesale.
     */
    private List items;
    private final Context context;

    StartStopDirectionParameterAdapter(Context context,
                                       StartStopSettings item,
                                       ParameterSelectionListener listener) {
        super(listener);
        this.context = context;
        setItem(item);
        setItems(item.getItems(context));
    }

    @Override
    public BaseModel getItem() {
        return item;
    }

    @Override
    public List getItems() {
        return items;
    }

    @Override
    public boolean matches(NamedId item) {
        // The parameter shadows the field, so this.item is needed to reach the settings model; its
        // label is fetched on each call.
        return item.getName().equalsIgnoreCase(this.item.getSelectedLabel(context));
    }

    public void setItem(BaseModel item) {
        // Any BaseModel that is not a StartStopSettings makes this cast throw ClassCastException.
        this.item = (StartStopSettings) item;
    }

    public void setItems(List items) {
        this.items = items;
    }
}
