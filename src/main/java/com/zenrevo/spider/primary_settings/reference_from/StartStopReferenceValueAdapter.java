/*
 * Supplies the start/stop direction-from choices to the shared discrete-value list adapter. The
 * constructor stores the model and then asks that model for its localized value list, and the base
 * adapter draws one row per value. A row is checked when its name equals, ignoring case, the
 * model's localized current start/stop direction value.
 */
package com.zenrevo.spider.primary_settings.reference_from;

import android.content.Context;

import androidx.annotation.NonNull;

import com.zenrevo.spider.drive.controlsource.StartStopDirectionFromModel;
import com.zenrevo.spider.drive.model.BaseModel;
import com.zenrevo.spider.drive.parameter.DiscreteValue;
import com.zenrevo.spider.primary_settings.reference_from.discretevalue.BaseDiscreteValueAdapter;
import com.zenrevo.spider.primary_settings.reference_from.discretevalue.DiscreteValueAdapterListener;

import java.util.List;

public class StartStopReferenceValueAdapter extends BaseDiscreteValueAdapter {

    private final Context mContext;
    /**
     * Rows are drawn from this list, and it must be non-null, because the base adapter's item
     * count takes its size.
     */
    private List<DiscreteValue> mDiscreteValues;
    private StartStopDirectionFromModel mBaseModel;

    StartStopReferenceValueAdapter(@NonNull Context context, @NonNull StartStopDirectionFromModel dataModel, DiscreteValueAdapterListener<BaseModel> listener) {
        super(listener);

        mContext = context;

        // The model is set before any binding happens, since the selection check reads it for
        // every item row.
        setDataModel(dataModel);
        List<DiscreteValue> discreteValues = dataModel.getDiscreteValueList(context);
        setDiscreteValueList(discreteValues);
    }

    @Override
    public boolean isCurrentlySelectedValue(@NonNull DiscreteValue discreteValue) {
        // The localized name of the current value is compared to each row's localized name without
        // regard to letter case, so both must come from the same Context locale.
        return discreteValue.getValueName().equalsIgnoreCase(mBaseModel.getLocalizedStartStopDirectionFromValue(mContext));
    }

    @Override
    public BaseModel getDataModel() {
        return mBaseModel;
    }

    @Override
    public void setDataModel(BaseModel dataModel) {
        // The cast fails with ClassCastException for any model that is not a
        // StartStopDirectionFromModel.
        mBaseModel = (StartStopDirectionFromModel) dataModel;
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
