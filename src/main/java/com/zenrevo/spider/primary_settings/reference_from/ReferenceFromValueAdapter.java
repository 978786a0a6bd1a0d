/*
 * Supplies the reference-from choices to the shared discrete-value list adapter. The constructor
 * stores the model and then asks that model for its localized value list, and the base adapter
 * draws one row per value. A row counts as selected when its name matches the model's localized
 * current value, ignoring case.
 */
package com.zenrevo.spider.primary_settings.reference_from;

import android.content.Context;

import androidx.annotation.NonNull;

import com.zenrevo.spider.drive.controlsource.ReferenceFromModel;
import com.zenrevo.spider.drive.model.BaseModel;
import com.zenrevo.spider.drive.parameter.DiscreteValue;
import com.zenrevo.spider.primary_settings.reference_from.discretevalue.BaseDiscreteValueAdapter;
import com.zenrevo.spider.primary_settings.reference_from.discretevalue.DiscreteValueAdapterListener;

import java.util.List;

public class ReferenceFromValueAdapter extends BaseDiscreteValueAdapter {

    private final Context mContext;
    /**
     * Rows are drawn from this list, and it must not be null, since the base adapter's row count
     * reads its size.
     */
    private List<DiscreteValue> mDiscreteValues;
    private ReferenceFromModel mBaseModel;

    ReferenceFromValueAdapter(@NonNull Context context, @NonNull ReferenceFromModel dataModel, DiscreteValueAdapterListener<BaseModel> listener) {
        super(listener);

        mContext = context;

        // The model is stored before any row can bind, because isCurrentlySelectedValue reads it
        // for every item row.
        setDataModel(dataModel);
        List<DiscreteValue> discreteValues = dataModel.getDiscreteValueList(context);
        setDiscreteValueList(discreteValues);
    }

    @Override
    public boolean isCurrentlySelectedValue(@NonNull DiscreteValue discreteValue) {
        // Both names are localized with the same Context, so the comparison holds in any locale; a
        // value whose name differs in more than letter case is never marked.
        return discreteValue.getValueName().equalsIgnoreCase(mBaseModel.getLocalizedReferenceFromValue(mContext));
    }

    @Override
    public BaseModel getDataModel() {
        return mBaseModel;
    }

    @Override
    public void setDataModel(BaseModel dataModel) {
        // The cast throws ClassCastException if any model other than a ReferenceFromModel is
        // passed in.
        mBaseModel = (ReferenceFromModel) dataModel;
    }

    @Override
    public void setDiscreteValueList(List<DiscreteValue> discreteValueList) {
        mDiscreteValues = discreteValueList;
    }

    @Override
    public List<DiscreteValue> getDiscreteValueList() {
        return mDiscreteValues;
    }
}
