/*
 * Groups the digital and analog output lists for data binding; each setter stores its list and
 * then calls notifyPropertyChanged with its own fixed id.
 */
package com.zenrevo.spider.drive.io;

import androidx.databinding.Bindable;

import com.zenrevo.spider.drive.model.BaseModel;

import java.util.List;

public class OutputSummary extends BaseModel<OutputSummary> {

    private List<DigitalOutput> mDigitalOutputs;
    private List<AnalogOutput> mAnalogOutputs;


    @Bindable
    public List<DigitalOutput> getDigitalOutputs() {
        return mDigitalOutputs;
    }


    public void setDigitalOutputs(List<DigitalOutput> digitalOutputs) {
        mDigitalOutputs = digitalOutputs;
        // Fires only on replacement; changes made inside the stored list send no notice.
        this.notifyPropertyChanged(18);
    }


    @Bindable
    public List<AnalogOutput> getAnalogOutputs() {
        return mAnalogOutputs;
    }


    public void setAnalogOutputs(List<AnalogOutput> analogOutputs) {
        mAnalogOutputs = analogOutputs;
        this.notifyPropertyChanged(11);
    }
}
