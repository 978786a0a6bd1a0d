package com.zenrevo.spider.dashboard.io;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.zenrevo.spider.drive.io.AnalogSource;

import java.util.List;

/**
 * Row of an analog input or output: its name, value and unit, a gauge over its range and one
 * line per source signal.
 */
public class IOAnalogView extends LinearLayout {
    private TextView mTitle;
    private TextView mValue;
    private TextView mValueUnit;
    private LinearLayout mSourceContainer;
    private AnalogValueGauge mGauge;
    private float mGaugeMin;
    private float mGaugeMax;

    public IOAnalogView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setTitle(TextView title) {
        mTitle = title;
    }

    public void setValue(TextView value) {
        mValue = value;
    }

    public void setValueUnit(TextView valueUnit) {
        mValueUnit = valueUnit;
    }

    public void setSourceContainer(LinearLayout sourceContainer) {
        mSourceContainer = sourceContainer;
    }

    public void setGauge(AnalogValueGauge gauge) {
        mGauge = gauge;
    }

    public void setTitleText(String title) {
        mTitle.setText(title);
    }

    public void setValueText(String value) {
        mValue.setText(value);
    }

    public void setValueUnitText(String valueUnit) {
        mValueUnit.setText(valueUnit);
    }

    public void setGaugeMin(float min) {
        mGaugeMin = min;
        mGauge.setRange(mGaugeMin, mGaugeMax);
    }

    public void setGaugeMax(float max) {
        mGaugeMax = max;
        mGauge.setRange(mGaugeMin, mGaugeMax);
    }

    public void setGaugeProgress(float progress) {
        mGauge.setValue(progress);
    }

    public void setSources(List<AnalogSource> sources) {
        mSourceContainer.removeAllViews();
        if (sources != null) {
            for (AnalogSource source : sources) {
                IODigitalInputView.addSourceLine(mSourceContainer, source.getParam(),
                        IOStringMap.getInstance().getLocalizedIOString(getContext(), source.getSource()));
            }
        }
    }
}
