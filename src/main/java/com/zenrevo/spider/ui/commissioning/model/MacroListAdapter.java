/*
 * Binds MacroListItem objects to macro rows and highlights the row whose value equals the selected
 * value. setSelectedValue stores the value and redraws the list. Until it is called, the selected
 * value is 0, so an item with value 0 shows as selected. Each row's title tag holds its item for
 * click handlers.
 */
package com.zenrevo.spider.ui.commissioning.model;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.zenrevo.spider.R;

import java.util.List;

/**
 * Adapter for list of objects in dialogs
 *
 */
public class MacroListAdapter extends ArrayAdapter<MacroListItem>
{
	private List<MacroListItem> mListItems;
	private Context mContext;
	private int selectedValue;

	public MacroListAdapter(Context context, List<MacroListItem> items)
	{
		super(context, R.layout.commissioning_dialog_list_item, items);
		mContext = context;
		mListItems = items;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent)
	{
		ViewHolder viewHolder; // view lookup cache stored in tag

		final MacroListItem current = mListItems.get(position);

		if (convertView == null)
		{
			// If there's no view to re-use, inflate a brand new view for row
			final LayoutInflater inflater = LayoutInflater.from(mContext);
			convertView = inflater.inflate(R.layout.commissioning_macro_list_item, parent, false);
			viewHolder = new ViewHolder();
			viewHolder.container = (LinearLayout) convertView.findViewById(R.id.commissioning_macro_list_item_container);
			viewHolder.title = (TextView) convertView.findViewById(R.id.commissioning_macro_list_item_title);
			convertView.setTag(viewHolder);
		}
		else
		{
			// View is being recycled, retrieve the viewHolder object from tag
			viewHolder = (ViewHolder) convertView.getTag();
		}

		// Both branches set the background and text color, so a recycled row never keeps the
		// highlight from its previous position.
		if (current.getValue() == getSelectedValue())
		{
			viewHolder.container.setBackgroundColor(mContext.getResources().getColor(R.color.abb_b_sub_w));
			viewHolder.title.setTextColor(mContext.getResources().getColor(R.color.abb_text_primary_white));
		}
		else
		{
			// Unselected rows alternate by position: even positions such as 0 and 2 use gray_6,
			// and odd positions such as 3 use gray_7.
			viewHolder.container.setBackgroundColor((position % 2 == 0) ?
					mContext.getResources().getColor(R.color.abb_text_gray_6) :
					mContext.getResources().getColor(R.color.abb_text_gray_7));
			viewHolder.title.setTextColor(mContext.getResources().getColor(R.color.abb_text_primary_black));
		}

		viewHolder.title.setTag(current);
		viewHolder.title.setText(mListItems.get(position).getName());

		return convertView;
	}

	public void setSelectedValue(int value)
	{
		this.selectedValue = value;
		// notifyDataSetChanged makes visible rows rebind, which moves the highlight to the new
		// selection.
		notifyDataSetChanged();
	}

	public int getSelectedValue()
	{
		return selectedValue;
	}

	public class ViewHolder
	{
		public LinearLayout container;
		public TextView title;
	}
}
