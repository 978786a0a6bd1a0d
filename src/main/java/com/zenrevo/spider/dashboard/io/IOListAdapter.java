/*
 * Turns five separate signal lists (digital inputs, analog inputs, digital input/outputs, digital
 * outputs and analog outputs) into one RecyclerView list with section headers. Callers replace a
 * list through the update methods. The row kind and list index for each position are then worked
 * out from the current list sizes alone: an input header at 0, then digital inputs and analog
 * inputs, then an optional input/output header with its rows, then an output header, digital
 * outputs and analog outputs. The optional section depends on the drive model's supported
 * features, which are read again on every position test. Header titles are set once when the view
 * is created; all other rows are refilled on each bind.
 */
package com.zenrevo.spider.dashboard.io;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.zenrevo.spider.R;
import com.zenrevo.spider.drive.io.AnalogInput;
import com.zenrevo.spider.drive.io.AnalogOutput;
import com.zenrevo.spider.drive.io.AnalogSource;
import com.zenrevo.spider.drive.io.DigitalFunction;
import com.zenrevo.spider.drive.io.DigitalInput;
import com.zenrevo.spider.drive.io.DigitalInputOutput;
import com.zenrevo.spider.drive.io.DigitalOutput;
import com.zenrevo.spider.drive.model.DriveModel;
import com.zenrevo.spider.drive.model.SupportedFeatures;

import java.util.ArrayList;
import java.util.List;

import app.util.NumberUtils;

public class IOListAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    /**
     * Passed to formatFixedLocale for the value text only; the gauge is given the unrounded value.
     */
    private static final int ANALOG_VALUE_DECIMAL_COUNT = 2;
    /**
     * View type ids returned by getItemViewType and switched on in onCreateViewHolder; they only
     * need to be distinct.
     */
    private static final int TYPE_ITEM_DIGITAL_INPUT = 1;
    private static final int TYPE_ITEM_ANALOG_INPUT = 2;
    private static final int TYPE_ITEM_DIGITAL_OUTPUT = 3;
    private static final int TYPE_ITEM_ANALOG_OUTPUT = 4;
    /**
     * Each header has its own type, so RecyclerView only reuses a header view for the same
     * section, and the title set in getHeaderViewHolder stays correct.
     */
    private static final int TYPE_ITEM_INPUT_HEADER = 5;
    private static final int TYPE_ITEM_OUTPUT_HEADER = 6;
    private static final int TYPE_ITEM_DIO_HEADER = 7;
    private static final int TYPE_ITEM_DIO = 8;

    /**
     * Adapter-owned lists; their sizes alone decide where every section starts.
     */
    private final List<AnalogInput> mAnalogInputs = new ArrayList<>();
    private final List<AnalogOutput> mAnalogOutputs = new ArrayList<>();
    private final List<DigitalInput> mDigitalInputs = new ArrayList<>();
    private final List<DigitalOutput> mDigitalOutputs = new ArrayList<>();
    private final List<DigitalInputOutput> mDigitalInputOutputs = new ArrayList<>();

    IOListAdapter() {
    }

    /**
     * Each update replaces its list; a null argument empties it.
     */
    void updateAnalogInput(List<AnalogInput> items) {
        // Copying into the adapter's own list means later changes to the caller's list are not
        // seen until the next update.
        mAnalogInputs.clear();
        if (items != null) {
            mAnalogInputs.addAll(items);
        }
        // A full refresh is needed because a size change here shifts the position of every later
        // section, and can switch the header count between 0 and 2 or 3.
        notifyDataSetChanged();
    }

    void updateAnalogOutput(List<AnalogOutput> items) {
        mAnalogOutputs.clear();
        if (items != null) {
            mAnalogOutputs.addAll(items);
        }
        notifyDataSetChanged();
    }

    void updateDigitalInput(List<DigitalInput> items) {
        mDigitalInputs.clear();
        if (items != null) {
            mDigitalInputs.addAll(items);
        }
        notifyDataSetChanged();
    }

    void updateDigitalOutput(List<DigitalOutput> items) {
        mDigitalOutputs.clear();
        if (items != null) {
            mDigitalOutputs.addAll(items);
        }
        notifyDataSetChanged();
    }

    /**
     * The size of this list moves the output header and both output sections even when the
     * input/output header is not shown.
     */
    void updateDigitalInputOutput(List<DigitalInputOutput> items) {
        mDigitalInputOutputs.clear();
        if (items != null) {
            mDigitalInputOutputs.addAll(items);
        }
        notifyDataSetChanged();
    }

    @Override
    public int getItemCount() {
        // Example with the input/output feature on and sizes DI=2, AI=1, DIO=1, DO=1, AO=2: 3
        // headers + 7 signals = 10 rows.
        return getHeaderCount() + mDigitalInputs.size()
                + mAnalogInputs.size() + mDigitalInputOutputs.size()
                + mDigitalOutputs.size() + mAnalogOutputs.size();
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        Context context = parent.getContext();
        switch (viewType) {
            case TYPE_ITEM_INPUT_HEADER:
            case TYPE_ITEM_OUTPUT_HEADER:
            case TYPE_ITEM_DIO_HEADER:
                return getHeaderViewHolder(viewType, parent, context);
            // Input/output rows reuse the digital input layout and holder; both are bound with an
            // enabled state, a title and a function list.
            case TYPE_ITEM_DIO:
            case TYPE_ITEM_DIGITAL_INPUT:
                return getDigitalInputViewHolder(parent, context);
            case TYPE_ITEM_DIGITAL_OUTPUT:
                return getDigitalOutputViewHolder(parent, context);
            // Analog inputs and outputs share one layout; bindAnalog tells them apart by view
            // type.
            case TYPE_ITEM_ANALOG_INPUT:
            case TYPE_ITEM_ANALOG_OUTPUT:
                return getAnalogViewHolder(parent, context);
        }
        // Reached for any view type outside the ids above.
        throw new RuntimeException("onCreateViewHolder(), incorrect viewType!");

    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        // Recomputes the type from the position rather than reading it from the holder, so the
        // list used for binding matches the current sizes.
        int viewType = getViewTypeForPosition(position);
        // Header types have no case because their text was set when the view was created.
        switch (viewType) {
            case TYPE_ITEM_DIGITAL_INPUT:
            case TYPE_ITEM_DIGITAL_OUTPUT:
            case TYPE_ITEM_DIO:
                bindDigital(viewType, holder, position);
                break;
            case TYPE_ITEM_ANALOG_INPUT:
            case TYPE_ITEM_ANALOG_OUTPUT:
                bindAnalog(viewType, holder, position);
                break;
        }
    }

    @Override
    public int getItemViewType(int position) {
        // Uses the same mapping as onBindViewHolder, so the holder created for a position always
        // matches the cast in the bind methods.
        return getViewTypeForPosition(position);
    }

    private RecyclerView.ViewHolder getHeaderViewHolder(int viewType,
                                                        ViewGroup parent,
                                                        Context context) {
        View view = LayoutInflater.from(context)
                .inflate(R.layout.widget_io_title, parent, false);
        // The cast requires the root of widget_io_title to be an IOTitleView; if it is not, this
        // throws ClassCastException.
        IOTitleView titleView = (IOTitleView) view;
        switch (viewType) {
            case TYPE_ITEM_INPUT_HEADER:
                titleView.setTitleText(context.getString(R.string.io_view_input_section_title));
                break;
            case TYPE_ITEM_OUTPUT_HEADER:
                titleView.setTitleText(context.getString(R.string.io_view_output_section_title));
                break;
            case TYPE_ITEM_DIO_HEADER:
                titleView.setTitleText(context.getString(R.string.io_view_input_output_section_title));
                break;
        }
        return new IOTitleViewHolder(titleView);

    }

    /**
     * Looks up the child views once and hands them to the custom view, so binding does not search
     * the view tree again.
     */
    private RecyclerView.ViewHolder getDigitalInputViewHolder(ViewGroup parent, Context context) {
        View view = LayoutInflater.from(context)
                .inflate(R.layout.widget_io_input_digital, parent, false);
        IODigitalInputView digitalInputView = (IODigitalInputView) view;
        TextView title = digitalInputView.findViewById(R.id.io_input_view_title);
        digitalInputView.setTitle(title);
        TextView enableStateIndicator = digitalInputView.findViewById(
                R.id.io_input_view_enabled_state_indicator);
        digitalInputView.setEnabledStateView(enableStateIndicator);
        LinearLayout sourceContainer = digitalInputView.findViewById(R.id.io_input_view_source_container);
        digitalInputView.setSourceContainer(sourceContainer);
        return new IODigitalInputViewHolder(digitalInputView);
    }

    private RecyclerView.ViewHolder getDigitalOutputViewHolder(ViewGroup parent, Context context) {
        View view = LayoutInflater.from(context)
                .inflate(R.layout.widget_io_output_digital, parent, false);
        IODigitalOutputView digitalOutputView = (IODigitalOutputView) view;
        TextView title = digitalOutputView.findViewById(R.id.io_output_view_digital_title);
        digitalOutputView.setTitle(title);
        TextView enableStateIndicator = digitalOutputView.findViewById(
                R.id.io_output_view_digital_enabled_state_indicator);
        digitalOutputView.setEnabledStateView(enableStateIndicator);
        TextView source = digitalOutputView.findViewById(R.id.io_output_view_digital_source);
        digitalOutputView.setSource(source);
        return new IODigitalOutputViewHolder(digitalOutputView);
    }

    /**
     * The same holder serves both analog inputs and analog outputs.
     */
    private RecyclerView.ViewHolder getAnalogViewHolder(ViewGroup parent, Context context) {
        View analogView = LayoutInflater.from(context)
                .inflate(R.layout.widget_io_analog_view, parent, false);
        IOAnalogView analogOutputView = (IOAnalogView) analogView;
        TextView title = analogOutputView.findViewById(R.id.io_analog_view_title);
        analogOutputView.setTitle(title);
        TextView value = analogOutputView.findViewById(R.id.io_analog_view_value);
        analogOutputView.setValue(value);
        TextView valueUnit = analogOutputView.findViewById(R.id.io_analog_view_value_unit);
        analogOutputView.setValueUnit(valueUnit);
        LinearLayout sourceContainer = analogOutputView.findViewById(R.id.io_analog_view_source_container);
        analogOutputView.setSourceContainer(sourceContainer);
        AnalogValueGauge gauge = analogOutputView.findViewById(R.id.io_analog_view_gauge);
        analogOutputView.setGauge(gauge);
        return new IOAnalogViewHolder(analogOutputView);
    }

    private void bindAnalog(int viewType, RecyclerView.ViewHolder holder, int position) {
        String title, value, valueUnit;
        List<AnalogSource> sourceDPIDs;
        double gaugeMin, gaugeMax, progress;
        IOAnalogViewHolder analogViewHolder = (IOAnalogViewHolder) holder;
        if (viewType == TYPE_ITEM_ANALOG_OUTPUT) {
            // The list index is the position minus the section start; in the ten-row example,
            // position 9 minus start 8 gives the second analog output.
            AnalogOutput analogOutput = mAnalogOutputs.get(position - getAnalogOutputStartIndex());
            title = analogOutput.getTitle();
            value = NumberUtils.formatFixedLocale(
                    analogOutput.getValue(), ANALOG_VALUE_DECIMAL_COUNT);
            valueUnit = analogOutput.getValueUnit();
            gaugeMin = analogOutput.getMin();
            gaugeMax = analogOutput.getMax();
            progress = analogOutput.getValue();
            sourceDPIDs = analogOutput.getSources();
            analogViewHolder.view.setTitleText(title);
            analogViewHolder.view.setValueText(value);
            analogViewHolder.view.setValueUnitText(valueUnit);
            // The model values are doubles, so they are narrowed to float for the gauge.
            analogViewHolder.view.setGaugeMin((float) gaugeMin);
            analogViewHolder.view.setGaugeMax((float) gaugeMax);
            analogViewHolder.view.setGaugeProgress((float) progress);
            analogViewHolder.view.setSources(sourceDPIDs);
        } else if (viewType == TYPE_ITEM_ANALOG_INPUT) {
            // Analog inputs start right after the digital inputs; in the example, position 3 minus
            // start 3 gives index 0.
            AnalogInput analogInput = mAnalogInputs.get(position - getAnalogInputStartIndex());
            title = analogInput.getTitle();
            value = NumberUtils.formatFixedLocale(
                    analogInput.getValue(), ANALOG_VALUE_DECIMAL_COUNT);
            valueUnit = analogInput.getValueUnit();
            gaugeMin = analogInput.getMin();
            gaugeMax = analogInput.getMax();
            progress = analogInput.getValue();
            sourceDPIDs = analogInput.getSources();
            analogViewHolder.view.setTitleText(title);
            analogViewHolder.view.setValueText(value);
            analogViewHolder.view.setValueUnitText(valueUnit);
            analogViewHolder.view.setGaugeMin((float) gaugeMin);
            analogViewHolder.view.setGaugeMax((float) gaugeMax);
            analogViewHolder.view.setGaugeProgress((float) progress);
            analogViewHolder.view.setSources(sourceDPIDs);
        }
    }

    private void bindDigital(int viewType, RecyclerView.ViewHolder holder, int position) {
        String title, source;
        List<DigitalFunction> sources;
        boolean state;
        if (viewType == TYPE_ITEM_DIGITAL_INPUT) {
            IODigitalInputViewHolder digitalViewHolder = (IODigitalInputViewHolder) holder;
            // Digital inputs begin right after the input header at position 0, so position 1 maps
            // to index 0.
            DigitalInput digitalInput = mDigitalInputs.get(position - 1);
            state = digitalInput.isEnabled();
            title = digitalInput.getTitle();
            sources = digitalInput.getFunctions();
            digitalViewHolder.view.setEnabledState(state);
            digitalViewHolder.view.setTitleText(title);
            digitalViewHolder.view.setFunctions(sources);
        } else if (viewType == TYPE_ITEM_DIGITAL_OUTPUT) {
            IODigitalOutputViewHolder digitalViewHolder = (IODigitalOutputViewHolder) holder;
            // The start is one past the output header; in the example, position 7 minus start 7
            // gives index 0.
            DigitalOutput digitalOutput = mDigitalOutputs.get(position - getDigitalOutputStartIndex());
            state = digitalOutput.isEnabled();
            title = digitalOutput.getTitle();
            source = digitalOutput.getSource();
            digitalViewHolder.view.setEnabledState(state);
            digitalViewHolder.view.setTitleText(title);
            digitalViewHolder.view.setSourceText(source);
        } else if (viewType == TYPE_ITEM_DIO) {
            IODigitalInputViewHolder digitalViewHolder = (IODigitalInputViewHolder) holder;
            // The start is one past the input/output header; in the example, position 5 minus
            // start 5 gives index 0.
            DigitalInputOutput digitalInputOutput = mDigitalInputOutputs.get(position - getDIOStartIndex());
            state = digitalInputOutput.isEnabled();
            title = digitalInputOutput.getTitle();
            sources = digitalInputOutput.getFunctions();
            digitalViewHolder.view.setEnabledState(state);
            digitalViewHolder.view.setTitleText(title);
            digitalViewHolder.view.setFunctions(sources);
        }
    }

    /**
     * The order of these tests matters, because some ranges are only bounded on one side and rely
     * on earlier tests having already claimed the positions below them.
     */
    private int getViewTypeForPosition(int position) {
        if (isPositionInputTitle(position)) {
            return TYPE_ITEM_INPUT_HEADER;
        }
        if (isPositionDigitalInput(position)) {
            return TYPE_ITEM_DIGITAL_INPUT;
        }
        if (isPositionDigitalOutput(position)) {
            return TYPE_ITEM_DIGITAL_OUTPUT;
        }
        if (isPositionAnalogInput(position)) {
            return TYPE_ITEM_ANALOG_INPUT;
        }
        // With the feature off and no input/output rows, this index equals the output header
        // index, so the feature check lets the position fall through to the output header test.
        if (isPositionDIOTitle(position) && isDIOSupported()) {
            return TYPE_ITEM_DIO_HEADER;
        }
        if (isPositionDIO(position) && isDIOSupported()) {
            return TYPE_ITEM_DIO;
        }
        // This test only checks position >= the digital output start. Analog outputs are told
        // apart from digital outputs only because the digital output test runs earlier. The output
        // header sits below that start, so this test never catches it.
        if (isPositionAnalogOutput(position)) {
            return TYPE_ITEM_ANALOG_OUTPUT;
        }
        if (isPositionOutputTitle(position)) {
            return TYPE_ITEM_OUTPUT_HEADER;
        }
        // Reached for a position at or beyond the row count.
        throw new RuntimeException("getItemViewType(), cannot find view type for position " + position);
    }

    private boolean isPositionDigitalInput(int position) {
        // Position 0 is excluded because it is the input header.
        return position > 0 && position < getAnalogInputStartIndex();
    }

    private boolean isPositionAnalogInput(int position) {
        // The upper bound is the input/output header index, which is also where the analog inputs
        // end, whether or not that section is shown.
        return position >= getAnalogInputStartIndex()
                && position < getDIOTitleStartIndex();
    }

    private boolean isPositionDIOTitle(int position) {
        return position == getDIOTitleStartIndex();
    }

    private boolean isPositionDIO(int position) {
        return position >= getDIOStartIndex()
                && position < getOutputTitleStartIndex();
    }

    private boolean isPositionOutputTitle(int position) {
        return position == getOutputTitleStartIndex();
    }

    private boolean isPositionDigitalOutput(int position) {
        // The strict lower bound skips the output header itself.
        return position > getOutputTitleStartIndex()
                && position < getAnalogOutputStartIndex();
    }

    private boolean isPositionAnalogOutput(int position) {
        return position >= getDigitalOutputStartIndex();
    }

    private int getAnalogInputStartIndex() {
        // The +1 accounts for the input header at position 0.
        return mDigitalInputs.size() + 1;
    }

    private int getDIOTitleStartIndex() {
        return mDigitalInputs.size() + mAnalogInputs.size() + 1;
    }

    private int getDIOStartIndex() {
        return getDIOTitleStartIndex() + 1;
    }

    private int getOutputTitleStartIndex() {
        // 2 counts the input header and the input/output header; 1 counts only the input header.
        // In the example, 2+1+1+2 = 6.
        int dioTitleAdd = isDIOSupported() ? 2 : 1;
        return mDigitalInputs.size() + mAnalogInputs.size()
                + mDigitalInputOutputs.size() + dioTitleAdd;
    }

    private int getDigitalOutputStartIndex() {
        return mDigitalInputs.size() + mAnalogInputs.size()
                + mDigitalInputOutputs.size() + getHeaderCount();
    }

    private int getAnalogOutputStartIndex() {
        return mDigitalInputs.size() + mAnalogInputs.size()
                + mDigitalInputOutputs.size()
                + mDigitalOutputs.size() + getHeaderCount();
    }

    private int getHeaderCount() {
        // The headers appear only if at least one list has an item. With the feature on, all three
        // appear even when the input/output list is empty.
        boolean signalsEmpty = mAnalogInputs.isEmpty()
                && mAnalogOutputs.isEmpty()
                && mDigitalInputs.isEmpty()
                && mDigitalOutputs.isEmpty()
                && mDigitalInputOutputs.isEmpty();
        // Zero when every list is empty, so getItemCount returns 0 and no lone headers are shown.
        // Otherwise it is the input and output headers, plus one more when the feature is
        // supported.
        return signalsEmpty ? 0 : isDIOSupported() ? 3 : 2;
    }

    private boolean isDIOSupported() {
        // Queried on every call, so each index computation uses the feature set as it is at that
        // moment.
        return DriveModel.getInstance().getSupportedFeatures().contains(SupportedFeatures.IOViewDIOs);
    }

    private boolean isPositionInputTitle(int position) {
        return position == 0;
    }

    /**
     * Each holder keeps the typed custom view, so the bind methods can call its setters without
     * casting itemView.
     */
    public static class IOTitleViewHolder extends RecyclerView.ViewHolder {
        public final IOTitleView view;

        IOTitleViewHolder(@NonNull IOTitleView itemView) {
            super(itemView);
            view = itemView;
        }
    }

    public static class IODigitalInputViewHolder extends RecyclerView.ViewHolder {
        public final IODigitalInputView view;

        IODigitalInputViewHolder(@NonNull IODigitalInputView itemView) {
            super(itemView);
            view = itemView;
        }
    }

    public static class IODigitalOutputViewHolder extends RecyclerView.ViewHolder {
        public final IODigitalOutputView view;

        IODigitalOutputViewHolder(@NonNull IODigitalOutputView itemView) {
            super(itemView);
            view = itemView;
        }
    }

    public static class IOAnalogViewHolder extends RecyclerView.ViewHolder {
        public final IOAnalogView view;

        IOAnalogViewHolder(@NonNull IOAnalogView itemView) {
            super(itemView);
            view = itemView;
        }
    }
}
