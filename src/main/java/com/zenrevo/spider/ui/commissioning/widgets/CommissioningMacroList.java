/*
 * Shows a list of macros beside a title and a scrollable description of the selected one. A
 * selection arrives either by a tap, which also tells the MacroListListener, or through
 * setSelectedItem, which does not. Both paths mark the row in the MacroListAdapter, store the
 * value and look up the title and description by id in the macro data. Data and selection may
 * arrive in either order, because setMacroData fills the texts for a selection stored earlier.
 * Touch listeners keep parent views from taking over gestures that start in the list or the
 * description.
 */
package com.zenrevo.spider.ui.commissioning.widgets;

import android.content.Context;
import android.util.AttributeSet;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.ScrollView;
import android.widget.TextView;

import com.zenrevo.spider.R;
import com.zenrevo.spider.ui.commissioning.model.MacroDataItem;
import com.zenrevo.spider.ui.commissioning.model.MacroListAdapter;
import com.zenrevo.spider.ui.commissioning.model.MacroListItem;

import java.util.List;

public class CommissioningMacroList extends LinearLayout {

	private static final String TAG = CommissioningMacroList.class.getSimpleName();
	
	private ListView mMacroList;
	private TextView mSelectedMacro;
	private TextView mSelectedMacroDesc;
	private MacroListListener mListener;
	/**
	 * Searched by id to fill the header and description. It is null until setMacroData is called,
	 * and while it is null both look-ups do nothing.
	 */
	private List<MacroDataItem> mMacroData;
	/**
	 * Value of the chosen macro. Zero or less counts as no selection, as isItemSelected and
	 * setMacroData test.
	 */
	private int mSelectedItem;

	public CommissioningMacroList(Context context, AttributeSet attrs) {
		super(context, attrs);
		init(context);
	}

	public CommissioningMacroList(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		init(context);
	}
	
	public void setListAdapter(BaseAdapter adapter) {
		mMacroList.setAdapter(adapter);
	}
	
	public ListAdapter getListAdapter() {
		return mMacroList.getAdapter();
	}
	
	public void setSelectedItem(int value) {
		
		// The adapter must be a MacroListAdapter or null, or the cast throws. With no adapter yet,
		// only the value is stored, and setMacroData can fill the texts later.
		MacroListAdapter adapter = (MacroListAdapter)mMacroList.getAdapter();
		
		if(adapter != null) {
			
			adapter.setSelectedValue(value);
			updateMacroHeader(value);
			updateGeneralDescription(value);
		}
		
		mSelectedItem = value;
	}
	
	private void init(Context context) {

		// Inflating with this view as root attaches the layout's children here, so the
		// findViewById calls below search them.
		View view = LayoutInflater.from(context).inflate(R.layout.commissioning_macro_list, this, true);

		mMacroList = (ListView)view.findViewById(R.id.macro_list);
		mMacroList.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

				MacroListAdapter adapter = (MacroListAdapter)parent.getAdapter();
				// The row view's tag must hold the adapter's ViewHolder, and that holder's title
				// view's tag must hold the MacroListItem.
				MacroListAdapter.ViewHolder holder = (MacroListAdapter.ViewHolder)view.getTag();
				MacroListItem data = (MacroListItem)holder.title.getTag();
				// The row is marked and the texts are updated before the listener is told, so the
				// listener sees the new state.
				adapter.setSelectedValue(data.getValue());
				mSelectedItem = data.getValue();
				updateMacroHeader(data.getValue());
				updateGeneralDescription(data.getValue());
				
				if(mListener != null) {
					mListener.onMacroSelected(data.getValue());
				}
				
				Log.v(TAG, "onItemClick(), clicked position " + position + ", item name " + data.getName());
			}
		});
		
		mMacroList.setOnTouchListener(new OnTouchListener() {

			@Override
			public boolean onTouch(View v, MotionEvent event) {
				
				final int action = event.getAction();
				
				switch (action)
				{
					case MotionEvent.ACTION_DOWN:
						
						Log.v(TAG, "onTouch(), MotionEvent.ACTION_DOWN inside ListView");
						// Stops the parent, and through it each ancestor, from intercepting the
						// rest of this gesture, so the list scrolls rather than an outer
						// container. ACTION_UP lifts the ban.
						v.getParent().requestDisallowInterceptTouchEvent(true);
						
						break;
						
					case MotionEvent.ACTION_UP:
						
						Log.v(TAG, "onTouch(), MotionEvent.ACTION_UP inside ListView");
						v.getParent().requestDisallowInterceptTouchEvent(false);
						
						break;
				}
				
				// Hands the event to the list's own handling and returns true to claim it, so
				// scrolling and item clicks still work.
				v.onTouchEvent(event);
				
				return true;
			}
		});
		
		ScrollView descContainer = (ScrollView)view.findViewById(R.id.commissioning_macro_desc_container);
		descContainer.setOnTouchListener(new OnTouchListener() {
			
			@Override
			public boolean onTouch(View v, MotionEvent event) {

				final int action = event.getAction();
				
				switch (action)
				{
					case MotionEvent.ACTION_DOWN:
						
						Log.v(TAG, "onTouch(), MotionEvent.ACTION_DOWN inside desc ScrollView");
						// Same scheme as the list: while a finger is down, the description scrolls
						// on its own.
						v.getParent().requestDisallowInterceptTouchEvent(true);
						
						break;
						
					case MotionEvent.ACTION_UP:
						
						Log.v(TAG, "onTouch(), MotionEvent.ACTION_UP inside desc ScrollView");
						v.getParent().requestDisallowInterceptTouchEvent(false);
						
						break;
				}
				
				v.onTouchEvent(event);
				
				return true;
			}
		});
		mSelectedMacro = (TextView)view.findViewById(R.id.commissioning_macro_list_selected_desc_title);
		mSelectedMacroDesc = (TextView)view.findViewById(R.id.commissioning_macro_list_selected_desc);
	}
	
	public void setListener(MacroListListener listener) {
		
		mListener = listener;
	}
	
	private void updateGeneralDescription(int value) {
		
		// With no data yet the text stays as it is, and setMacroData retries for a stored
		// selection.
		if(mMacroData == null) {
			
			return;
		}
		
		// Linear search: the first item whose id matches wins, and no match leaves the old text.
		for(MacroDataItem item : mMacroData) {
			
			if(item.getId() == value) {
				
				Log.v(TAG, "updateGeneralDescription(), found desc for " + value);
				
				mSelectedMacroDesc.setText(item.getDesc());
				break;
			}
		}
	}
	
	private void updateMacroHeader(int value) {
		
		if(mMacroData == null) {
			
			return;
		}
		
		// Same search as updateGeneralDescription, but it sets the title.
		for(MacroDataItem item : mMacroData) {
			
			if(item.getId() == value) {
				
				Log.v(TAG, "updateMacroHeader(), found title for " + value);
				
				mSelectedMacro.setText(item.getTitle());
				break;
			}
		}
	}
	
	public void setMacroData(List<MacroDataItem> macroData) {
		
		mMacroData = macroData;
		
		// Refills the texts for a selection made before the data arrived. The list reference
		// itself is kept, not copied.
		if(mSelectedItem > 0) {
			
			updateGeneralDescription(mSelectedItem);
			updateMacroHeader(mSelectedItem);
		}
	}
	
	public boolean isItemSelected() {
		
		return mSelectedItem > 0;
	}
}
