/*
 * Shows the display name of the chosen language setting in the item's value text, using the
 * parameter's discrete value list when it has one.
 */
package com.zenrevo.spider.model;

import java.util.List;

public class LanguageCommissioningItemData extends CommissioningItemData {

    private static final String TAG = LanguageCommissioningItemData.class.getSimpleName();

    private AppSetting language;

    public AppSetting getLanguage() {
        return language;
    }

    public void setLanguage(AppSetting language) {
        this.language = language;
        // The view text refreshes right away on every assignment; assigning null leaves the text
        // as it was.
        refreshViews();
    }

    @Override
    protected void refreshViews() {

        if (mParameter == null)
            return;

        if (language != null) {

            // check for discrete values
            if (mParameter.getDiscreteCount() > 0) {

                List<ParameterDiscreteValue> discreteValuePairs = mParameter.getDiscreteValues();
                int currentValue = Integer.valueOf(language.getValue());

                // The first entry whose number equals the setting's value supplies the text, so
                // value 2 shows the name paired with 2; if no entry matches, the text is left
                // unchanged.
                for (ParameterDiscreteValue discreteValue : discreteValuePairs) {

                    if (discreteValue.getValue() == currentValue) {
                        getViewHolder().mValue.setText(discreteValue.getValueName());
                        break;
                    }
                }
            } else { // fallback, just the name

                getViewHolder().mValue.setText(mParameter.getValueName());
            }
        }
    }
}
