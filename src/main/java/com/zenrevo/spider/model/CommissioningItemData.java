/*
 * Holds the display state of one row in the commissioning list and writes a parameter's value and
 * unit into that row's view holder. setParameter stores the parameter and at once calls
 * refreshViews, which picks one of four display paths depending on the parameter. setViewHolder
 * must therefore be called before setParameter.
 */
package com.zenrevo.spider.model;

import android.text.TextUtils;
import android.view.View;

import com.zenrevo.spider.ui.commissioning.CommissioningViewTemplate;
import com.zenrevo.spider.utils.ParameterDecimalFormatter;

import java.util.List;

/**
 * Commissioning model item.
 */
public class CommissioningItemData {

    private static final String TAG = CommissioningItemData.class.getSimpleName();

    /**
     * These are the possible values of itemType; isHeader checks only for HEADER.
     */
    public static final int EMPTY = -1;
    public static final int HEADER = 1;
    public static final int LIST_ITEM = 2;

    public int itemType;
    public int sectionId;

    public int bgResource = -1;

    public String title;

    /* For packed boolean parameters the part after ':' is the bit number to show */
    public String preferenceId;

    public boolean isUnitVisible;
    public boolean isSubtitleVisible;
    public boolean isValueTextBold;
    public boolean isRightIconVisible;

    protected Parameter mParameter;

    private CommissioningViewTemplate.ViewHolder view;

    public void setParameter(Parameter parameter) {
        this.mParameter = parameter;
        refreshViews();
    }

    public Parameter getParameter() {
        return mParameter;
    }

    protected void refreshViews() {
        if (this.mParameter instanceof PackedBooleanParameter) {
            PackedBooleanParameter packedBooleanParameter = (PackedBooleanParameter) mParameter;
            if (packedBooleanParameter.getBits() != null && packedBooleanParameter.getBits().size() > 0) {
                for (PackedBoolean bit : packedBooleanParameter.getBits()) {
                    // preferenceId must contain a ':' here, or index 1 does not exist. For
                    // example, "x:3" selects the bit whose number is 3, compared as text.
                    String splitString = preferenceId.split(":")[1];
                    if (splitString != null && splitString.equals(String.valueOf(bit.getBit()))) {
                        getViewHolder().mValue.setText(bit.getValue().getValueName());
                        // Only the flag is cleared. The unit view's visibility is still set by the
                        // unit check below.
                        isUnitVisible = false;
                    }
                }
            }
        } else if (mParameter.getValueName().equalsIgnoreCase("<NO_TEXT>") || TextUtils.isEmpty(mParameter.getValueName())) {
            getViewHolder().mValue.setText(ParameterDecimalFormatter.getInstance().getFormattedValue(mParameter));
        } else if (mParameter.getDiscreteCount() > 0) {
            List<ParameterDiscreteValue> discreteValuePairs = mParameter.getDiscreteValues();
            // The value is truncated to an int before matching, so 2.7 matches the discrete entry
            // 2. If no entry matches, the view text is left as it was.
            int currentValue = (int) (mParameter.getValue());
            for (ParameterDiscreteValue discreteValue : discreteValuePairs) {
                if (discreteValue.getValue() == currentValue) {
                    // The matched name is also written back into the parameter, so later calls to
                    // getValueName return it.
                    mParameter.setValueName(discreteValue.getValueName());
                    getViewHolder().mValue.setText(discreteValue.getValueName());
                    break;
                }
            }
        } else
            getViewHolder().mValue.setText(mParameter.getValueName());

        // The unit is shown only when the unit id is non-zero and the unit name is neither NoUnit
        // nor <NO_TEXT>.
        if (mParameter.getUnitId() != 0 && !mParameter.getUnitName().equals("NoUnit")
                && !mParameter.getUnitName().equals("<NO_TEXT>")) {
            getViewHolder().mUnit.setText(mParameter.getUnitName());
            getViewHolder().mUnit.setVisibility(View.VISIBLE);
        } else {
            getViewHolder().mUnit.setVisibility(View.GONE);
        }
    }

    public boolean isHeader() {
        return itemType == HEADER;
    }

    /**
     * Setter and getter for view holder
     */
    public void setViewHolder(CommissioningViewTemplate.ViewHolder view) {
        this.view = view;
    }

    public CommissioningViewTemplate.ViewHolder getViewHolder() {
        return view;
    }
}
