/*
 * Groups the digital input list and the digital input/output list for data binding: each getter is
 * @Bindable, and each setter stores its list and then calls notifyPropertyChanged with its own
 * fixed id.
 */
package com.zenrevo.spider.drive.io;

import androidx.databinding.Bindable;

import com.zenrevo.spider.drive.model.BaseModel;

import java.util.List;

public class DigitalInputSummary extends BaseModel<DigitalInputSummary> {

    private List<DigitalInput> mDigitalInputs;
    private List<DigitalInputOutput> mDigitalInputOutputs;

    @Bindable
    public List<DigitalInput> getDigitalInputs() {
        return mDigitalInputs;
    }


    public void setDigitalInputs(List<DigitalInput> digitalInputs) {
        mDigitalInputs = digitalInputs;
        // Only replacing the list sends a notice; edits made inside the stored list do not.
        this.notifyPropertyChanged(17);
    }


    @Bindable
    public List<DigitalInputOutput> getDigitalInputOutputs() {
        return mDigitalInputOutputs;
    }


    public void setDigitalInputOutputs(List<DigitalInputOutput> digitalInputOutputs) {
        mDigitalInputOutputs = digitalInputOutputs;
        this.notifyPropertyChanged(16);
    }
}
