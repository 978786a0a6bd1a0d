/*
 * Shows a list of strings in a dialog and reports the tapped one to the hosting activity.
 * newInstance stores a dialog id and the values in the fragment arguments, so they survive
 * recreation, while the editor item is kept only in a field. onAttach casts the host to
 * ListDialogListener before onCreateView builds the list. A row tap sends the id and that row's
 * raw string to the listener, starts spinning on the editor item if there is one, and dismisses.
 * The cancel text only dismisses.
 */
package com.zenrevo.spider.ui.commissioning.dialogs;

import android.app.Activity;
import android.app.Dialog;
import android.os.Bundle;
import androidx.annotation.NonNull;
import androidx.fragment.app.DialogFragment;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;

import com.zenrevo.spider.R;
import com.zenrevo.spider.ui.commissioning.model.SimpleListAdapter;
import com.zenrevo.spider.ui.commissioning.widgets.CommissioningEditorItem;
import com.zenrevo.spider.ui.commissioning.widgets.ListDialogListener;

import java.util.ArrayList;
import java.util.List;

/**
 * Dialog with a simple list
 */
public class ListDialog extends DialogFragment
{
	/**
	 * Values a caller can pass as dialogId; the id comes back unchanged in onListDialogItemClick,
	 * so one listener can tell which list produced the choice.
	 */
	public static final int REFERENCE_FROM_ID = 1;
	public static final int START_STOP_DIRECTION_FROM_ID = 2;

	private CommissioningEditorItem mItem;

	private ListDialogListener mDialogListener;
	
	private static final String TAG = ListDialog.class.getSimpleName();
	
	/**
	 * The dialog is made non-cancelable, so back presses and outside touches do not close it; only
	 * a row tap or the cancel text do.
	 */
	public static ListDialog newInstance(CommissioningEditorItem item, int dialogId, ArrayList<String> list)
	{
		ListDialog frag = new ListDialog();
		Bundle args = new Bundle();
		args.putInt("extra_commissioning_list_id", dialogId);
		args.putStringArrayList("extra_commissioning_list_values", list);
		frag.setArguments(args);
		frag.setCancelable(false);
		frag.setItem(item);
		return frag;
	}
	
	public void setItem(CommissioningEditorItem item)
	{
		mItem = item;
	}

	@Override
	public void onAttach(Activity activity)
	{
		super.onAttach(activity);
		try
		{
			// The host must implement the listener. If it does not, the cast failure is rethrown
			// with a message naming the activity, so the problem shows up as soon as the dialog
			// attaches.
			mDialogListener = (ListDialogListener) activity;
		}
		catch(ClassCastException e)
		{
			throw new ClassCastException(activity.toString() + " must implement ListDialogListener!");
		}
	}
	
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
	{
		View content = inflater.inflate(R.layout.commissioning_simple_list, container);
		
		final TextView title = (TextView) content.findViewById(R.id.commissioning_dialog_title);
		title.setText("Select value");
		
		final ListView mList = (ListView) content.findViewById(R.id.commissioning_dialog_list);
		
		// This is null when the arguments hold no value list. In that case no adapter or click
		// handler is set, and only the cancel text works.
		List<String> items = getArguments().getStringArrayList("extra_commissioning_list_values");
		if (items != null)
		{
			mList.setAdapter(new SimpleListAdapter(getActivity(), items));
			mList.setOnItemClickListener( new AdapterView.OnItemClickListener()
			{
				@Override
				public void onItemClick(AdapterView<?> parent, View view, int position, long id)
				{
					// The tag on the row title is the unlocalized string that SimpleListAdapter
					// stored, not the translated text on screen, so the listener receives the raw
					// list value.
					final SimpleListAdapter.ViewHolder holder = (SimpleListAdapter.ViewHolder) view.getTag();
					String textValue = (String) holder.title.getTag();
	
					// This falls back to 0 when the arguments carry no id.
					int dialogId = getArguments().getInt("extra_commissioning_list_id", 0);
					Log.v(TAG, "onItemClick(), id " + id + ", tag " + textValue);
					// The listener is notified before spinning starts and before the dialog is
					// dismissed.
					mDialogListener.onListDialogItemClick(dialogId, textValue);
					// The item is set only through setItem and is null after recreation, in which
					// case spinning is skipped.
					if (mItem != null)
					{
						mItem.startSpinning();
					}
					dismiss();
				}
			});
		}
		
		final TextView cancel = (TextView) content.findViewById(R.id.commissioning_editor_dialog_cancel);
		cancel.setOnClickListener(new View.OnClickListener()
		{
			@Override
			public void onClick(View v)
		    {
				dismiss();
			}
		});

		return content;      
	}

	@Override
	@NonNull
	public Dialog onCreateDialog(Bundle savedInstanceState)
	{
		Dialog dialog = super.onCreateDialog(savedInstanceState);
		// Removes the window title so the layout's own title view is the only header. The feature
		// has to be requested before content is set, and the fragment sets its view after this
		// method returns.
		dialog.getWindow().requestFeature(Window.FEATURE_NO_TITLE);
		return dialog;
	}
}
