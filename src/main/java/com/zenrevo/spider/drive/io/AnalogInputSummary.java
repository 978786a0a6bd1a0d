/*
 * Holds a list of analog inputs for data binding. Setting the list notifies observers through
 * BaseModel so that bound views read getAnalogInputs again.
 */
package com.zenrevo.spider.drive.io;

import androidx.databinding.Bindable;

import com.zenrevo.spider.drive.model.BaseModel;

import java.util.List;

public class AnalogInputSummary extends BaseModel<AnalogInputSummary> {

    @Bindable
    public List<AnalogInput> getAnalogInputs() {
        return mAnalogInputs;
    }

    public void setAnalogInputs(List<AnalogInput> analogInputs) {
        mAnalogInputs = analogInputs;
        // Notifies observers only when the setter is called. Changes made directly to the list's
        // contents send no notification.
        notifyPropertyChanged(10);
    }

    private List<AnalogInput> mAnalogInputs;
}
