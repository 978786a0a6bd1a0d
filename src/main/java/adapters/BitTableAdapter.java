/*
 * Shows one parameter's bits as a RecyclerView list: position 0 is a header row, and each later
 * position is one bit row with its index, name, a two-state switch and, when both labels exist, a
 * "1 = …, 0 = …" caption. Bit data is read from the DriveParameterWrapper only while the service
 * singleton reports it is paired; otherwise rows fall back to empty names and an off switch. The
 * adapter holds its RecyclerView between attach and detach so the shared click listener can map a
 * tapped row back to its adapter position. A tap flips the switch, stores the new state in
 * bitValues at position minus one, and passes the whole list to the ItemSelectionListener.
 */
package adapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import app.util.Logger;

import com.zenrevo.spider.Drivetune;
import com.zenrevo.spider.driveapi.DriveParameterWrapper;
import com.zenrevo.spider.fullparam.widgets.BitTableSwitch;

import java.util.ArrayList;
import java.util.List;

import app.bluetooth.IdRes;
import app.bluetooth.LayoutIds;
import app.bluetooth.StringIds;
import app.collect.AbstractMapEntry;
import app.paramlist.ItemSelectionListener;
import com.zenrevo.spider.fullparam.widgets.BitTableSwitch.SwitchState;

public class BitTableAdapter extends RecyclerView.Adapter {
	private static final String TAG = "a";

	private final Context context;
	/**
	 * Set in onAttachedToRecyclerView and cleared on detach; RowClickListener uses it to turn a
	 * tapped view into its holder and adapter position.
	 */
	private RecyclerView recyclerView;
	private final DriveParameterWrapper parameter;
	/**
	 * Taken once at construction; clicks change it in place, it is the list handed to the
	 * listener, and its size drives getItemCount.
	 */
	private final List<Boolean> bitValues;
	/**
	 * One listener instance shared by every bit row.
	 */
	private final RowClickListener clickListener;
	private final ItemSelectionListener listener;

	public BitTableAdapter(Context context, DriveParameterWrapper parameter, ItemSelectionListener listener) {
		this.context = context;
		clickListener = new RowClickListener();
		this.parameter = parameter;
		// When not paired the list is empty, so getItemCount returns 1 and only the header is
		// shown.
		bitValues = Drivetune.getInstance().isServicePaired() ? parameter.getBits() : new ArrayList<>();
		this.listener = listener;
	}

	@Override
	public int getItemCount() {
		int maximum = Drivetune.getInstance().isServicePaired() ? (int) parameter.getMaximum() : 0;
		boolean extended = maximum == 0xffff; // with a maximum of 0xffff only half of the bits are shown
		int bits = bitValues.size();
		// Example: 32 bit values with a maximum of 0xffff give 16 bit rows, plus the header makes
		// 17 items.
		if (extended) {
			bits /= 2;
		}

		return bits + 1; // add the title line
	}

	@Override
	public int getItemViewType(int position) {
		return viewTypeForPosition(position);
	}

	private int viewTypeForPosition(int position) {
		// Header is type 0 and bit rows type 1; onCreateViewHolder and onBindViewHolder both rely
		// on this mapping.
		return (position == 0) ? 0 : 1;
	}

	@Override
	public void onAttachedToRecyclerView(RecyclerView recyclerView) {
		super.onAttachedToRecyclerView(recyclerView);
		this.recyclerView = recyclerView;
	}

	@Override
	public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
		int viewType = viewTypeForPosition(position);
		switch (viewType) {
			case 0:
				bindHeader(holder);
				break;
			case 1:
				bindBitRow(holder, position);
		}
	}

	private void bindHeader(RecyclerView.ViewHolder holder) {
		HeaderViewHolder header = (HeaderViewHolder) holder;
		header.titleView.setText(context.getString(StringIds.bit_table_header_title));
		header.subtitleView.setText(context.getString(StringIds.bit_table_header_subtitle));
		header.valueView.setText(context.getString(StringIds.bit_table_header_value));
	}

	private void bindBitRow(RecyclerView.ViewHolder holder, int position) {
		BitRowViewHolder row = (BitRowViewHolder) holder;
		// Position 0 is the header, so position 1 shows bit 0.
		int bitIdx = position - 1;
		// The switch state comes from parameter.getBits() at bind time, not from the bitValues
		// list.
		Boolean isActive = Drivetune.getInstance().isServicePaired() ? parameter.getBits().get(bitIdx) : false;

		String bitName;
		// A failing name lookup is logged and replaced by an empty name so the row still binds.
		try {
			bitName = Drivetune.getInstance().isServicePaired() ? parameter.getBitNames().get(bitIdx) : "";
		} catch (Exception e) {
			bitName = "";
			Logger.logErrorWithThrowable(TAG, "Error getBitNames()", e);
		}

		AbstractMapEntry bitvalues;
		try {
			// When not paired, an entry with empty labels is used, so hasBitLabels is false and
			// the caption layout is hidden.
			bitvalues = Drivetune.getInstance().isServicePaired() ? parameter.getBitValueNames().get(bitIdx) : new AbstractMapEntry() {
				@Override
				public Object setValue(Object o) {
					return fromString((String) o);
				}

				@Override
				public String firstValue() {
					return "";
				}

				@Override
				public String secondValue() {
					return "";
				}

				public String fromString(String string) {
					return "";
				}

			};
		} catch (Exception e) {
			// A null entry is treated below as "no labels": the caption layout is hidden and its
			// text is empty.
			bitvalues = null;
			Logger.logErrorWithThrowable(TAG, "Error while getBitValueNames()", e);
		}

		row.bitIndexView.setText(String.valueOf(bitIdx));
		row.bitNameView.setText(bitName);

		// Write protection only counts while paired; unpaired rows get an enabled switch.
		boolean isWriteProtected = Drivetune.getInstance()
				.isServicePaired() && parameter.isWriteProtectedInUi();
		SwitchState state = switchStateFor(isActive, isWriteProtected);
		row.switchView.setSwitchState(state);

		boolean hasValid0Or1Values = bitvalues != null && hasBitLabels(bitvalues);
		// The caption layout is shown only when both the 0 and 1 labels are non-empty.
		row.rowLayout.setVisibility(hasValid0Or1Values ? View.VISIBLE : View.GONE);

		String bitValuesText = bitvalues != null ? describeBitValues(bitvalues) : "";
		row.bitValuesView.setText(bitValuesText);
	}

	private boolean hasBitLabels(AbstractMapEntry bitvalues) {
		String first = (String) bitvalues.firstValue();
		String second = (String) bitvalues.secondValue();
		return !first.isEmpty() && !second.isEmpty();
	}

	private String describeBitValues(AbstractMapEntry bitvalues) {
		// The second value labels the set bit: firstValue "Off" and secondValue "On" give "1 = On,
		// 0 = Off".
		return "1 = " + bitvalues.secondValue() + ", 0 = " + bitvalues.firstValue();
	}

	@Override
	public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
		// Any view type other than 0 gets a bit row.
		switch (viewType) {
			case 0:
				return createHeaderHolder(parent);
			default:
				return createBitRowHolder(parent);
		}
	}

	private RecyclerView.ViewHolder createHeaderHolder(ViewGroup parent) {
		LinearLayout header = (LinearLayout) LayoutInflater.from(parent.getContext())
				.inflate(LayoutIds.bit_table_header, parent, false);
		return new HeaderViewHolder(header);
	}

	private RecyclerView.ViewHolder createBitRowHolder(ViewGroup parent) {
		LinearLayout row = (LinearLayout) LayoutInflater.from(parent.getContext())
				.inflate(LayoutIds.bit_table_row, parent, false);
		// Only bit rows get the click listener; the header row is not clickable.
		row.setOnClickListener(clickListener);
		return new BitRowViewHolder(row);
	}

	@Override
	public void onDetachedFromRecyclerView(RecyclerView recyclerView) {
		super.onDetachedFromRecyclerView(recyclerView);
		this.recyclerView = null;
	}

	/**
	 * Active maps to RIGHT and inactive to LEFT, with the _DISABLED variant of each when the
	 * parameter is write-protected.
	 */
	private SwitchState switchStateFor(boolean active, boolean disabled) {
		if (disabled) {
			return active ? SwitchState.RIGHT_DISABLED : SwitchState.LEFT_DISABLED;
		}
		return active ? SwitchState.RIGHT : SwitchState.LEFT;
	}

	private static class HeaderViewHolder extends RecyclerView.ViewHolder {
		final TextView titleView;
		final TextView subtitleView;
		final TextView valueView;

		HeaderViewHolder(LinearLayout headerView) {
			super(headerView);
			titleView = (TextView) headerView.findViewById(IdRes.BitHeaderTitle);
			subtitleView = (TextView) headerView.findViewById(IdRes.BitHeaderSubtitle);
			valueView = (TextView) headerView.findViewById(IdRes.BitHeaderValue);
		}
	}

	private static class BitRowViewHolder extends RecyclerView.ViewHolder {
		final LinearLayout rowLayout;
		final TextView bitIndexView;
		final TextView bitNameView;
		final TextView bitValuesView;
		final BitTableSwitch switchView;

		BitRowViewHolder(LinearLayout rowView) {
			super(rowView);
			rowLayout = (LinearLayout) rowView.findViewById(IdRes.BitValuesLayout);
			bitIndexView = (TextView) rowView.findViewById(IdRes.BitIndexText);
			bitNameView = (TextView) rowView.findViewById(IdRes.BitNameText);
			bitValuesView = (TextView) rowView.findViewById(IdRes.BitValuesText);
			switchView = (BitTableSwitch) rowView.findViewById(IdRes.BitSwitch);
		}
	}

	private class RowClickListener implements View.OnClickListener {
		@Override
		public void onClick(View v) {
			BitRowViewHolder viewHolder = (BitRowViewHolder) recyclerView.getChildViewHolder(v);
			if (viewHolder != null) {
				viewHolder.switchView.toggle();
				// The adapter position counts the header, so the matching bit index is position
				// minus one.
				int clickedPosition = recyclerView.getChildAdapterPosition(v);
				// Stops at i == clickedPosition - 1; a position outside bitValues stores nothing
				// but the listener is still called.
				for (int i = 0; i < bitValues.size(); i++) {
					if (i == clickedPosition - 1) {
						// Read after toggle(), so the stored value is the new state, with the
						// right side meaning set.
						bitValues.set(i, viewHolder.switchView.isRightSelected());
						break;
					}
				}
				// The listener receives the full list of bit states, not just the changed bit.
				if (listener != null)
					listener.onItemSelected(bitValues);
			}
		}
	}
}
