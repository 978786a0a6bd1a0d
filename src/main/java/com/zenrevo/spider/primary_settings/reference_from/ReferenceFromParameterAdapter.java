/*
 * Feeds AbstractParameterAdapter a ReferenceSettings model and its item list, built once in the
 * constructor from getItems(context). An entry matches when its name equals the model's selected
 * label, ignoring case.
 */
package com.zenrevo.spider.primary_settings.reference_from;

import android.content.Context;

import java.util.List;

import com.zenrevo.spider.drive.model.BaseModel;

import drive.config.ReferenceSettings;
import drive.params.NamedId;

import parameter.AbstractParameterAdapter;
import parameter.ParameterSelectionListener;

public class ReferenceFromParameterAdapter extends AbstractParameterAdapter {
    private ReferenceSettings item;
    /**
     * Raw list; setItems replaces it wholesale.
     */
    private List items;
    private final Context context;

    ReferenceFromParameterAdapter(Context context,
                                  ReferenceSettings item,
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
    public boolean matches(NamedId namedId) {
        // The selected label is fetched on every call, so the match follows the model's current
        // selection.
        return namedId.getName().equalsIgnoreCase(item.getSelectedLabel(context));
    }

    public void setItem(BaseModel item) {
        // Any BaseModel that is not a ReferenceSettings makes this cast throw ClassCastException.
        this.item = (ReferenceSettings) item;
    }

    public void setItems(List items) {
        this.items = items;
    }
}
