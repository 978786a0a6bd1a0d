/*
 * Shows a parameter's selectable values: position 0 is a header whose label is hidden, then one
 * row per AbstractMapEntry in valueNames, keyed by value and labelled by its second value. The
 * constructor loads the names and, for pointer display formats, inserts a "select…" prompt entry
 * with key 0 at the front, optionally followed by the current pointer text; for discrete lists it
 * only marks the entry matching the current value. currentItem stores the adapter position of the
 * checked row, and bindValueRow shows the check on that row and remembers its icon in
 * selectedCheck. A tap is ignored when write-protected, opens PointerModeMainActivity for the
 * pointer prompt, and otherwise shows a spinner, hides the old check and passes the entry to the
 * listener.
 */
package adapters;

import android.content.Intent;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.core.content.ContextCompat;
import androidx.fragment.app.FragmentActivity;
import androidx.recyclerview.widget.RecyclerView;

import app.util.Logger;

import com.zenrevo.spider.driveapi.DriveParameterPointerWrapper;
import com.zenrevo.spider.driveapi.DriveParameterWrapper;
import com.zenrevo.spider.fullparam.pointer.PointerModeMainActivity;

import java.util.ArrayList;
import java.util.List;

import app.bluetooth.ColorRes;
import app.bluetooth.IdRes;
import app.bluetooth.LayoutIds;
import app.bluetooth.StringIds;
import app.collect.AbstractMapEntry;
import app.paramlist.ItemSelectionListener;
import drive.params.DisplayFormat;

public class ValueListAdapter extends RecyclerView.Adapter {
	private static final String TAG = "b";
	private final DisplayFormat displayFormat;
	private final FragmentActivity activity;
	private final DriveParameterWrapper parameter;
	private final ItemSelectionListener listener;
	/**
	 * Mutable raw list, since a prompt entry may be inserted at index 0; falls back to an empty
	 * ArrayList when loading fails.
	 */
	private List valueNames;
	/**
	 * Its value is an adapter position, i.e. list index plus one, because of the header row.
	 */
	private ValueItem currentItem;
	/**
	 * Check icon of the selected row as last bound; hidden when another value is tapped.
	 */
	private ImageView selectedCheck;

	public ValueListAdapter(DriveParameterWrapper parameter, FragmentActivity activity, ItemSelectionListener listener) {
		this.activity = activity;
		this.parameter = parameter;
		try {
			valueNames = parameter.getValueNames();
		} catch (Exception e) {
			valueNames = new ArrayList();
			Logger.logErrorWithThrowable(TAG, "Error trying to getValueNames", e);
		}
		this.listener = listener;
		displayFormat = DisplayFormat.fromCode(parameter.getDisplayFormat());
		if (displayFormat.isPointer()) {
			String pointerText = formatPointerValue(parameter);
			String prompt = activity.getResources().getString(StringIds.pointer_select) + "...";
			String currentName = parameter.getValueName();
			// An empty current name leaves no named selection, so the prompt entry itself becomes
			// the checked row.
			if (currentName.isEmpty()) {
				if (isValidLabel(pointerText)) prompt += " " + pointerText;
				valueNames.add(0, AbstractMapEntry.of(0, prompt));
				setCurrentItem(0, prompt);
			} else {
				valueNames.add(0, AbstractMapEntry.of(0, prompt));
				int currentIndex = (int) parameter.getValue();
				// A positive value is looked up by key in the list that already holds the prompt;
				// zero or below picks index 1, the first entry after the prompt, which
				// setCurrentItem turns into adapter position 2.
				if (currentIndex > 0) currentIndex = indexOfValue(currentIndex);
				else currentIndex = 1;
				setCurrentItem(currentIndex, currentName);
			}
		} else if (this.parameter.isDiscreteList()) {
			// Example: a current value whose key sits at list index 2 gives currentItem.value 3.
			setCurrentItem(indexOfValue((int) parameter.getValue()), parameter.getValueName());
		}
	}

	private void hideCheck(RecyclerView.ViewHolder holder) {
		LabelViewHolder labelHolder = (LabelViewHolder) holder;
		// The header binds nothing except hiding its label text.
		labelHolder.labelView.setVisibility(View.GONE);
	}

	private int viewTypeForPosition(int position) {
		return position == 0 ? 0 : 1;
	}

	private void bindValueRow(RecyclerView.ViewHolder holder, int position) {
		ValueViewHolder valueHolder = (ValueViewHolder) holder;
		valueHolder.valueText.setText((CharSequence)
				((AbstractMapEntry) valueNames.get(position - 1)).secondValue());

		// Reset on every bind, since a tap makes the spinner visible.
		valueHolder.progressBar.setVisibility(View.GONE);
		if (position == currentItem.value) {
			valueHolder.checkIcon.setVisibility(View.VISIBLE);
			selectedCheck = valueHolder.checkIcon;
		} else {
			valueHolder.checkIcon.setVisibility(View.GONE);
		}

		// Greys the text and check when write-protected; onValueClicked also ignores taps in that
		// case.
		if (parameter.isWriteProtectedInUi()) {
			valueHolder.valueText.setTextColor(ContextCompat.getColor(activity, ColorRes.disabled_text));
			valueHolder.checkIcon.setColorFilter(
					ContextCompat.getColor(activity, ColorRes.disabled_text));
		}
	}

	private String formatPointerValue(DriveParameterWrapper parameter) {
		DisplayFormat pointerDisplayFormat = DisplayFormat.fromCode(parameter.getDisplayFormat());
		long fromValue = DriveParameterPointerWrapper.getHandleFromValue(parameter.getValueP());
		DriveParameterPointerWrapper pointerValue = new DriveParameterPointerWrapper(fromValue,
				DriveParameterPointerWrapper.eParameterPointerType.ParameterPointer);
		// A bit pointer keeps the ParameterPointer type with the bit flag set, while an
		// index-and-data-type format replaces the wrapper with that pointer type.
		if (pointerDisplayFormat.isBitPointer()) {
			pointerValue.setIsBitPtr(true);
		} else if (pointerDisplayFormat.isIndexAndDataType()) {
			pointerValue = new DriveParameterPointerWrapper(fromValue,
					DriveParameterPointerWrapper.eParameterPointerType.IndexAndDataTypePointer);
		}
		boolean bValue = pointerDisplayFormat.isIndexAndDataType();
		// The second argument is true only for the index-and-data-type format.
		pointerValue.setValue(parameter.getValueP(), bValue);
		return pointerValue.toString();
	}

	private RecyclerView.ViewHolder createHeaderHolder(ViewGroup parent) {
		LinearLayout container = (LinearLayout) LayoutInflater.from(parent.getContext())
				.inflate(LayoutIds.value_list_header, parent, false);
		return new LabelViewHolder(container);
	}

	private int indexOfValue(int value) {
		for (int i = 0; i < valueNames.size(); i++) {
			// Keys are cast to Integer and compared after unboxing.
			if (((Integer) ((AbstractMapEntry) valueNames.get(i)).getKey()) == value) return i;
		}
		// With no matching key the value itself is used as the index: a missing value 7 yields
		// index 7 and adapter position 8.
		return value;
	}

	@Override
	public int getItemViewType(int position) {
		return viewTypeForPosition(position);
	}

	@Override
	public int getItemCount() {
		return valueNames.size() + 1;
	}

	@Override
	public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
		int viewType = viewTypeForPosition(position);
		switch (viewType) {
			case 0:
				hideCheck(holder);
				break;
			case 1:
				bindValueRow(holder, position);
				break;
		}
	}

	@Override
	public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
		switch (viewType) {
			case 0:
				return createHeaderHolder(parent);
			default:
				return createValueHolder(parent);
		}
	}

	private RecyclerView.ViewHolder createValueHolder(ViewGroup parent) {
		View row = LayoutInflater.from(parent.getContext())
				.inflate(LayoutIds.value_list_row, parent, false);
		return new ValueViewHolder(row);
	}

	private void setCurrentItem(int item, String label) {
		// Adds one so the stored value matches the adapter position that counts the header.
		currentItem = new ValueItem(item + 1, label);
	}

	private boolean isValidLabel(String pointerDisplayValue) {
		// Rejects "err" and any text starting with "P.00"; substring expects at least four
		// characters.
		return !"err".equals(pointerDisplayValue)
				&& !"P.00".equals(pointerDisplayValue.substring(0, 4));
	}

	private static class ValueItem {
		int value;
		String label;

		ValueItem(int value, String label) {
			this.value = value;
			this.label = label;
		}
	}

	private static class LabelViewHolder extends RecyclerView.ViewHolder {
		final LinearLayout container;
		final TextView labelView;

		LabelViewHolder(LinearLayout container) {
			super(container);
			this.container = container;
			labelView = (TextView) container
					.findViewById(IdRes.ListHeaderText);
		}
	}

	public class ValueViewHolder extends RecyclerView.ViewHolder {
		private final TextView valueText;
		final ImageView checkIcon;
		public final ProgressBar progressBar;
		public final LinearLayout container;

		ValueViewHolder(View row) {
			super(row);
			valueText = (TextView) row
					.findViewById(IdRes.ValueText);
			progressBar = (ProgressBar) row
					.findViewById(IdRes.ValueProgressBar);
			checkIcon = (ImageView) row
					.findViewById(IdRes.ValueCheckIcon);
			container = (LinearLayout) row
					.findViewById(IdRes.ValueContainer);
			// Each row gets its own listener, bound to this holder so its adapter position can be
			// read on tap.
			row.setOnClickListener(v -> onValueClicked(v));
		}

		private void onValueClicked(View view) {
			if (parameter.isWriteProtectedInUi()) return;
			// Converts the adapter position into an index into valueNames.
			int position = getAdapterPosition() - 1;
			if (position < 0 || position >= getItemCount()) return;
			view.setBackgroundColor(Color.LTGRAY);

			// Index 0 is the prompt entry only for pointer formats; for other formats it is an
			// ordinary value.
			if (displayFormat.isPointer() && position == 0) {
				Intent pointerActivity = new Intent(activity, PointerModeMainActivity.class);
				pointerActivity.putExtra("arg_group_idx", parameter.getGroup());
				pointerActivity.putExtra("arg_param_idx", parameter.getIndex());
				// The result is delivered to the host activity under this request code.
				activity.startActivityForResult(pointerActivity, 9451);
			} else {
				// The spinner stays visible until the row is bound again.
				progressBar.setVisibility(View.VISIBLE);
				if (selectedCheck != null)
					selectedCheck.setVisibility(View.GONE);
				if (listener != null)
					listener.onItemSelected((AbstractMapEntry) valueNames.get(position));
			}
		}
	}
}
