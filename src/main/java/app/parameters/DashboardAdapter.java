/*
 * Turns five lists, plus title rows, into one scrolling list of drive I/O rows. Each position's
 * view type comes only from position ranges. These ranges are computed from the current list sizes
 * and from whether the drive model reports the digital I/O feature. onCreateViewHolder inflates
 * and wires a view for the type. onBindViewHolder resolves the type again and fills the row from
 * the list element at the position minus that section's start. Each setter replaces one list and
 * refreshes the whole list, so the ranges always match the sizes.
 */
package app.parameters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import app.bluetooth.IdRes;
import app.bluetooth.LayoutIds;
import app.bluetooth.StringIds;
import com.zenrevo.spider.drive.model.DriveModel;
import app.drive.model.Feature;
import app.util.NumberUtils;

import com.zenrevo.spider.dashboard.io.AnalogValueGauge;
import com.zenrevo.spider.dashboard.io.IOAnalogView;
import com.zenrevo.spider.dashboard.io.IODigitalInputView;
import com.zenrevo.spider.dashboard.io.IODigitalOutputView;
import com.zenrevo.spider.dashboard.io.IOTitleView;

import java.util.ArrayList;
import java.util.List;

import model.AnalogInputSummary;
import model.DetailRecord;
import model.LabelRecord;
import model.ToggleItemsRecord;
import model.ToggleListRecord;

public class DashboardAdapter extends RecyclerView.Adapter {

	/**
	 * The setters copy into these lists, and their sizes alone decide every position range below.
	 */
	private final List analogInputs;
	private final List analogGauges;
	private final List digitalInputs;
	private final List digitalOutputs;
	private final List functionBlocks;

	DashboardAdapter() {
		this.analogInputs = new ArrayList();
		this.analogGauges = new ArrayList();
		this.digitalInputs = new ArrayList();
		this.digitalOutputs = new ArrayList();
		this.functionBlocks = new ArrayList();
	}

	private void bindAnalogView(final int viewType, RecyclerView.ViewHolder viewHolder, final int position) {
		AnalogViewHolder holder = (AnalogViewHolder)viewHolder;
		List itemOptions;
		// Type 2 rows come from analogInputs and type 4 rows from analogGauges. Both fill the same
		// analog view with title, value, unit, gauge range and progress. Any other type leaves the
		// holder untouched.
		if (viewType == 2) {
			final AnalogInputSummary analogInput = (AnalogInputSummary)this.analogInputs.get(position - this.analogInputsStart());
			holder.view.setTitleText(analogInput.getLabel());
			holder.view.setValueText(NumberUtils.formatFixedLocale(analogInput.getAmount(), 2));
			holder.view.setValueUnitText(analogInput.getUnit());
			holder.view.setGaugeMin((float)analogInput.getMinimum());
			holder.view.setGaugeMax((float)analogInput.getMaximum());
			holder.view.setGaugeProgress((float)analogInput.getAmount());
			itemOptions = analogInput.getOptions();
		}
		else {
			if (viewType != 4) {
				return;
			}
			final DetailRecord analogGauge = (DetailRecord) this.analogGauges.get(position - this.analogGaugesStart());
			holder.view.setTitleText(analogGauge.getLabel());
			holder.view.setValueText(NumberUtils.formatFixedLocale(analogGauge.getAmount(), 2));
			holder.view.setValueUnitText(analogGauge.getUnit());
			holder.view.setGaugeMin((float)analogGauge.getMinimum());
			holder.view.setGaugeMax((float)analogGauge.getMaximum());
			holder.view.setGaugeProgress((float)analogGauge.getAmount());
			itemOptions = analogGauge.getEntries();

		}
		// Uses whichever options list was chosen above.
		holder.view.setSources(itemOptions);
	}

	private void bindDigitalView(final int viewType, final RecyclerView.ViewHolder viewHolder, final int position) {
		// Type 3 rows show an entry from digitalOutputs, type 1 a digital input and type 8 a
		// function block. Types 1 and 8 share the digital input view.
		if (viewType != 3) {

			if (viewType != 1) {
				if (viewType != 8) {
					return;
				}
				final DigitalInputViewHolder holder = (DigitalInputViewHolder)viewHolder;
				final ToggleItemsRecord digitalInput = (ToggleItemsRecord) this.functionBlocks.get(position - this.functionBlocksStart());
				holder.view.setEnabledState(digitalInput.isEnabled());
				holder.view.setTitleText(digitalInput.getName());
				List pairs = digitalInput.getItems();
				holder.view.setFunctions(pairs);
			}
			else {
				final DigitalInputViewHolder holder = (DigitalInputViewHolder)viewHolder;
				// Digital inputs begin right after the header at position 0, so position 1 maps to
				// index 0.
				final ToggleListRecord digitalInput = (ToggleListRecord) this.digitalInputs.get(position - 1);
				holder.view.setEnabledState(digitalInput.isEnabled());
				holder.view.setTitleText(digitalInput.getName());
				holder.view.setFunctions(digitalInput.getEntries());
			}
		}
		else {
			final DigitalOutputViewHolder holder = (DigitalOutputViewHolder)viewHolder;
			final LabelRecord digitalOutput = (LabelRecord) this.digitalOutputs.get(position - this.digitalOutputsStart());
			holder.view.setEnabledState(digitalOutput.isFlag());
			holder.view.setTitleText(digitalOutput.getTitle());
			holder.view.setSourceText(digitalOutput.getText());
			return;
		}
	}

	/**
	 * Digital inputs occupy positions 1 through digitalInputs.size(), so analog inputs start right
	 * after them.
	 */
	private int analogInputsStart() {
		return 1 + this.digitalInputs.size();
	}

	private int analogGaugesStart() {
		// Rows after all other sections. Example with the feature on and sizes 2, 1, 1, 2 for
		// digital inputs, analog inputs, function blocks and outputs: 3 + 2 + 1 + 1 + 2 = 9.
		return this.headerCount() + this.digitalInputs.size() + this.analogInputs.size() + this.functionBlocks.size() + this.digitalOutputs.size();
	}

	private RecyclerView.ViewHolder createAnalogViewHolder(final ViewGroup viewGroup, final Context context) {
		final IOAnalogView inflatedView = (IOAnalogView) LayoutInflater.from(context).inflate(LayoutIds.item_io_analog, viewGroup, false);
		inflatedView.setTitle((TextView)inflatedView.findViewById(IdRes.io_analog_title));
		inflatedView.setValue((TextView)inflatedView.findViewById(IdRes.io_analog_value));
		inflatedView.setValueUnit((TextView)inflatedView.findViewById(IdRes.io_analog_value_unit));
		inflatedView.setSourceContainer((LinearLayout)inflatedView.findViewById(IdRes.io_analog_sources));
		inflatedView.setGauge((AnalogValueGauge)inflatedView.findViewById(IdRes.io_analog_gauge));
		return new AnalogViewHolder(inflatedView);
	}

	private int functionBlocksStart() {
		// One past the separator position below. In the example: 2 + 3 = 5.
		return 2 + (this.digitalInputs.size() + this.analogInputs.size());
	}

	private int digitalOutputHeaderPosition() {
		// The row right after the analog inputs. In the example: 1 + 3 = 4, the functions
		// separator.
		return 1 + (this.digitalInputs.size() + this.analogInputs.size());
	}

	private RecyclerView.ViewHolder createDigitalInputViewHolder(final ViewGroup viewGroup, final Context context) {
		final IODigitalInputView inflatedView = (IODigitalInputView)LayoutInflater.from(context).inflate(LayoutIds.item_io_digital_input, viewGroup, false);
		inflatedView.setTitle((TextView)inflatedView.findViewById(IdRes.io_digital_input_title));
		inflatedView.setEnabledStateView((TextView)inflatedView.findViewById(IdRes.io_digital_input_state));
		inflatedView.setSourceContainer((LinearLayout)inflatedView.findViewById(IdRes.io_digital_input_sources));
		return new DigitalInputViewHolder(inflatedView);
	}

	private int digitalOutputsStart() {
		// Position of the first output row, past all header rows. In the example: 3 + 4 = 7, so
		// outputs take positions 7 and 8 and the single gauge takes 9.
		return this.headerCount() + this.digitalInputs.size() + this.analogInputs.size() + this.functionBlocks.size();
	}

	private RecyclerView.ViewHolder createDigitalOutputViewHolder(final ViewGroup viewGroup, final Context context) {
		final IODigitalOutputView inflatedView = (IODigitalOutputView)LayoutInflater.from(context).inflate(LayoutIds.item_io_digital_output, viewGroup, false);
		inflatedView.setTitle((TextView)inflatedView.findViewById(IdRes.io_digital_output_title));
		inflatedView.setEnabledStateView((TextView)inflatedView.findViewById(IdRes.io_digital_output_state));
		inflatedView.setSource((TextView)inflatedView.findViewById(IdRes.io_digital_output_source));
		return new DigitalOutputViewHolder(inflatedView);
	}

	// Number of title rows; none when every list is empty.
	private int headerCount() {
		int headerNeeded = 0;
		if (this.analogInputs.isEmpty() && this.analogGauges.isEmpty() && this.digitalInputs.isEmpty() && this.digitalOutputs.isEmpty() && this.functionBlocks.isEmpty()) {
			headerNeeded = 1;
		}
		// The feature adds the functions separator to the inputs and outputs titles: 3 rows
		// instead of 2.
		return (headerNeeded == 0) ? (this.hasDigitalIOs() ? 3 : 2) : 0;
	}

	private RecyclerView.ViewHolder createTitleViewHolder(final int viewType, final ViewGroup viewGroup, final Context context) {
		final IOTitleView inflatedView = (IOTitleView)LayoutInflater.from(context).inflate(LayoutIds.item_io_title, viewGroup, false);

		// Types 5, 6 and 7 get the inputs, outputs and functions titles. The text is set here
		// because title rows are never bound later. Any other type leaves the title text unset.
		int titleStringId = -1;
        if (viewType != 5) {
            if (viewType != 6) {
                if (viewType == 7) {
                    titleStringId = StringIds.io_functions_title;
				}
			}
            else {
            	titleStringId = StringIds.io_outputs_title;
			}
		}
        else {
        	titleStringId = StringIds.io_inputs_title;
		}
        if (titleStringId != -1) {
        	inflatedView.setTitleText(context.getString(titleStringId));
		}
		return new TitleViewHolder(inflatedView);
	}

	private int titlePosition() {
		// The outputs title, placed after digital inputs, analog inputs, function blocks and the
		// one or two rows before them. In the example: 2 + 4 = 6.
		return (this.hasDigitalIOs() ? 2 : 1) + (this.digitalInputs.size() + this.analogInputs.size() + this.functionBlocks.size());
	}

	/**
	 * The checks run in this order, and the order matters. Rows between the outputs title and
	 * analogGaugesStart become type 3 before the broader test from digitalOutputsStart onward is
	 * reached, so only later rows become type 4. The separator and function block types need the
	 * feature. Without it, those checks are skipped.
	 */
	private int resolveViewType(int position) {
		if (isHeaderItem(position)) {
			return 5;
		}
		if (isDigitalInputItem(position)) {
			return 1;
		}
		if (isAnalogGaugeItem(position)) {
			return 3;
		}
		if (isAnalogInputItem(position)) {
			return 2;
		}
		if (isFunctionSeparator(position) && hasDigitalIOs()) {
			return 7;
		}
		if (isFunctionBlockItem(position) && hasDigitalIOs()) {
			return 8;
		}
		if (isDigitalOutputItem(position)) {
			return 4;
		}
		if (isTitleItem(position)) {
			return 6;
		}
		throw new RuntimeException("getItemViewType(), cannot find view type for position " + position);
	}

	private boolean hasDigitalIOs() {
		// Read from the drive model singleton on every call, so all position math follows its
		// current feature set.
		return DriveModel.getInstance().getSupportedFeatures().contains(Feature.IOViewDIOs);
	}

	private boolean isAnalogInputItem(final int position) {
		return position >= this.analogInputsStart() && position < this.digitalOutputHeaderPosition();
	}

	private boolean isDigitalOutputItem(final int position) {
		return position >= this.digitalOutputsStart();
	}

	private boolean isFunctionBlockItem(final int position) {
		return position >= this.functionBlocksStart() && position < this.titlePosition();
	}

	private boolean isFunctionSeparator(final int position) {
		return position == this.digitalOutputHeaderPosition();
	}

	private boolean isDigitalInputItem(final int position) {
		return position > 0 && position < this.analogInputsStart();
	}

	private boolean isAnalogGaugeItem(final int position) {
		return position > this.titlePosition() && position < this.analogGaugesStart();
	}

	private boolean isHeaderItem(final int position) {
		return position == 0;
	}

	private boolean isTitleItem(final int position) {
		return position == this.titlePosition();
	}

	/**
	 * A null list just clears the section. Each setter triggers a full refresh.
	 */
	void setAnalogInputs(final List list) {
		this.analogInputs.clear();
		if (list != null) {
			this.analogInputs.addAll(list);
		}
		this.notifyDataSetChanged();
	}

	void setAnalogGauges(final List list) {
		this.analogGauges.clear();
		if (list != null) {
			this.analogGauges.addAll(list);
		}
		this.notifyDataSetChanged();
	}

	void setDigitalInputs(final List list) {
		this.digitalInputs.clear();
		if (list != null) {
			this.digitalInputs.addAll(list);
		}
		this.notifyDataSetChanged();
	}

	void setFunctionBlocks(final List list) {
		this.functionBlocks.clear();
		if (list != null) {
			this.functionBlocks.addAll(list);
		}
		this.notifyDataSetChanged();
	}

	void setDigitalOutputs(final List list) {
		this.digitalOutputs.clear();
		if (list != null) {
			this.digitalOutputs.addAll(list);
		}
		this.notifyDataSetChanged();
	}

	@Override
	public int getItemCount() {
		// Example: sizes 2, 1, 1, 2 and one gauge with the feature on give 3 + 7 = 10 rows. With
		// every list empty, the count is 0.
		return this.headerCount() + (this.digitalInputs.size()
				+ this.analogInputs.size()
				+ this.functionBlocks.size()
				+ this.digitalOutputs.size()
				+ this.analogGauges.size());
	}

	@Override
	public int getItemViewType(final int position) {
		return this.resolveViewType(position);
	}

	@Override
	public void onBindViewHolder(final RecyclerView.ViewHolder viewHolder, final int position) {
		int viewType = this.resolveViewType(position);
		// Title types 5, 6 and 7 fall through, since their text was fixed when the holder was
		// created.
		switch (viewType) {
			case 2:
			case 4:
				bindAnalogView(viewType, viewHolder, position);
				break;
			case 1:
			case 3:
			case 8:
				bindDigitalView(viewType, viewHolder, position);
				break;
		}
	}

	@Override
	public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
		Context context = parent.getContext();
		switch (viewType) {
			case 2:
			case 4:
				return this.createAnalogViewHolder(parent, context);
			case 3:
				return this.createDigitalOutputViewHolder(parent, context);
			case 5:
			case 6:
			case 7:
				return this.createTitleViewHolder(viewType, parent, context);
			case 1:
			case 8:
				return this.createDigitalInputViewHolder(parent, context);
			default:
				// Only the types resolveViewType returns are handled. Any other value throws.
				throw new RuntimeException("onCreateViewHolder(), incorrect viewType!");
		}
	}

	public static class AnalogViewHolder extends RecyclerView.ViewHolder {
		public final IOAnalogView view;

		AnalogViewHolder(final IOAnalogView view) {
			super(view);
			this.view = view;
		}
	}

	public static class DigitalOutputViewHolder extends RecyclerView.ViewHolder {
		public final IODigitalOutputView view;

		DigitalOutputViewHolder(final IODigitalOutputView view) {
			super(view);
			this.view = view;
		}
	}

	public static class DigitalInputViewHolder extends RecyclerView.ViewHolder {
		public final IODigitalInputView view;

		DigitalInputViewHolder(final IODigitalInputView view) {
			super(view);
			this.view = view;
		}
	}

	public static class TitleViewHolder extends RecyclerView.ViewHolder {
		public final IOTitleView view;

		TitleViewHolder(final IOTitleView view) {
			super(view);
			this.view = view;
		}
	}
}
