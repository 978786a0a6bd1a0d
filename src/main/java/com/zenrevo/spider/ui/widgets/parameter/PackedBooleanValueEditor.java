/*
 * One row for a single bit of a packed boolean parameter, showing the bit name and its current
 * value name; tapping it opens a dialog of the bit's value options. Choosing an option stores it
 * in the PackedBoolean, updates the label and calls the owning PackedBooleanEditor's
 * triggerUpdate. That call gathers every sibling row through toJSON into the parameter data and
 * sends it. setPackedBoolean and setContainer must both be called before the row is tapped.
 */
package com.zenrevo.spider.ui.widgets.parameter;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;

import com.zenrevo.spider.R;
import com.zenrevo.spider.model.PackedBoolean;
import com.zenrevo.spider.model.PackedBooleanValue;
import com.zenrevo.spider.ui.commissioning.widgets.CommissioningEditorItem;
import com.zenrevo.spider.ui.widgets.SpiderTextView;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Editor for a single bit of a packed boolean parameter.
 */
public class PackedBooleanValueEditor extends CommissioningEditorItem {

	/**
	 * TAG for logging purpose.
	 */
	@SuppressWarnings("unused")
	private static final String TAG = PackedBooleanValueEditor.class.getSimpleName();

	private SpiderTextView bitName;
	private SpiderTextView bitValueName;
	private PackedBoolean packedBoolean;
	/**
	 * PackedBooleanEditor.setParameter sets this when it creates each row; it must be present
	 * before a value is chosen, since setValue calls it.
	 */
	private PackedBooleanEditor container;

	public PackedBooleanValueEditor(Context context) {
		super(context);
		init();
	}

	public PackedBooleanValueEditor(Context context, AttributeSet attrs) {
		super(context, attrs);
		init();
	}

	public PackedBooleanValueEditor(Context context, AttributeSet attrs, int defStyleAttr) {
		super(context, attrs, defStyleAttr);
		init();
	}

	public void init() {
		View v = LayoutInflater.from(getContext()).inflate(R.layout.commissioning_editor_item, this, true);
		bitName = (SpiderTextView) v.findViewById(R.id.commissioning_editor_item_title);
		bitValueName = (SpiderTextView) v.findViewById(R.id.commissioning_editor_item_value);
		setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View view) {
				showOptionDialog();
			}
		});
	}

	public void setPackedBoolean(PackedBoolean inPackedBoolean) {
		this.packedBoolean = inPackedBoolean;
		bitName.setText(packedBoolean.getBitName());
		// The bit must already hold a non-null value, whose name becomes the label.
		bitValueName.setText(packedBoolean.getValue().getValueName());
	}

	public void setContainer(PackedBooleanEditor container) {
		this.container = container;
	}
	
	public void setValue(PackedBooleanValue value) {
		packedBoolean.setValue(value);
		bitValueName.setText(value.getValueName());
		// notify the container that we have updated the value and start spinning
		container.triggerUpdate();
		// The spinner starts after triggerUpdate because the container's parseData calls
		// stopSpinning on every row, this one included; started earlier, it would be stopped at
		// once.
		startSpinning();
	}
	


	private void showOptionDialog() {
		AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(getContext());

		alertDialogBuilder.setTitle(packedBoolean.getBitName());

		alertDialogBuilder.setItems(packedBoolean.getValueOptionsAsStringArray(),
				new DialogInterface.OnClickListener() {

					@Override
					public void onClick(DialogInterface dialog, int which) {
						// The option strings and getValueOptions must share one order, since the
						// tapped index picks from the list.
						PackedBooleanValue value = packedBoolean.getValueOptions().get(which);
						setValue(value);
					}
				});

		alertDialogBuilder.setNegativeButton(getResources().getText(R.string.cancel),
				new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						dialog.dismiss();
					}
				});

		AlertDialog alertDialog = alertDialogBuilder.create();
		alertDialog.show();
	}

    /**
     * The container calls this for each row in child order to build the parameter's data array.
     */
    public JSONObject toJSON() throws JSONException {
    	return packedBoolean.toJSON();
    }
}
