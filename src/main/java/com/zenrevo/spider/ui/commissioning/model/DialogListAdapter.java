/*
 * Binds a list of DialogListItem objects to rows of commissioning_dialog_list_item and shows each
 * item's name. A view holder cached in the row tag avoids repeated findViewById calls on recycled
 * rows. The title's tag holds the item object itself, so a click handler can get the item from the
 * row without a position lookup.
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
public class DialogListAdapter extends ArrayAdapter<DialogListItem>
{
    private List<DialogListItem> mListItems;
    private Context mContext;

    public DialogListAdapter(Context context, List<DialogListItem> items)
    {
        // The row count comes from the list given to the superclass, and getView reads mListItems.
        // Both are handed the same list.
        super(context, R.layout.commissioning_dialog_list_item, items);
        mListItems = items;
        mContext = context;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent)
    {
        ViewHolder viewHolder; // view lookup cache stored in tag

        final DialogListItem current = mListItems.get(position);

        if (convertView == null)
        {
            // If there's no view to re-use, inflate a brand new view for row
            final LayoutInflater inflater = LayoutInflater.from(mContext);
            convertView = inflater.inflate(R.layout.commissioning_dialog_list_item, parent, false);
            viewHolder = new ViewHolder();

            viewHolder.container = (LinearLayout) convertView.findViewById(R.id.commissioning_dialog_list_item_container);
            viewHolder.title = (TextView) convertView.findViewById(R.id.commissioning_dialog_list_title);
            convertView.setTag(viewHolder);
        }
        else
        {
            // View is being recycled, retrieve the viewHolder object from tag
            viewHolder = (ViewHolder) convertView.getTag();
        }
		// Tag and text are reset on every call because a recycled row still carries the previous
		// item's values.
		viewHolder.title.setTag(current);
        viewHolder.title.setText(mListItems.get(position).getName());

        return convertView;
    }

    public class ViewHolder
    {
        public LinearLayout container;
        public TextView title;
    }
}
