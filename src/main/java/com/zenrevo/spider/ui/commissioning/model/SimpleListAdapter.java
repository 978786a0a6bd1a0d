/*
 * Shows a list of strings, each translated for display through StringResourceMapper, with a view
 * holder cached in the row tag. The title's tag keeps the untranslated string. ListDialog reads
 * that tag on a tap, so callers get the raw value while users see the localized text.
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
import com.zenrevo.spider.utils.StringResourceMapper;

import java.util.List;

/**
 * Adapter for simple list of Strings
 *
 */
public class SimpleListAdapter extends ArrayAdapter<String>
{
    private List<String> mListItems;
    private Context mContext;

    public SimpleListAdapter(Context context, List<String> items)
    {
        super(context, R.layout.commissioning_simple_list_item, items);
        mListItems = items;
        mContext = context;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent)
    {
        ViewHolder viewHolder; // view lookup cache stored in tag

        if (convertView == null)
        {
            // If there's no view to re-use, inflate a brand new view for row
            final LayoutInflater inflater = LayoutInflater.from(mContext);
            convertView = inflater.inflate(R.layout.commissioning_simple_list_item, parent, false);
            viewHolder = new ViewHolder();

            viewHolder.container = (LinearLayout) convertView.findViewById(R.id.commissioning_simple_list_item_container);
            viewHolder.title = (TextView) convertView.findViewById(R.id.commissioning_simple_list_item_title);
            convertView.setTag(viewHolder);
        }
        else
        {
            // View is being recycled, retrieve the viewHolder object from tag
            viewHolder = (ViewHolder) convertView.getTag();
        }
		// The raw string goes in the tag and is reset on each bind, so a recycled row never
		// reports an earlier position's value.
		viewHolder.title.setTag(mListItems.get(position));
        // The display text is looked up for each bind using the adapter's context.
        viewHolder.title.setText(StringResourceMapper.getInstance().getLocalizedString(getContext(), mListItems.get(position)));

        return convertView;
    }

    public class ViewHolder
    {
        public LinearLayout container;
        public TextView title;
    }
}
