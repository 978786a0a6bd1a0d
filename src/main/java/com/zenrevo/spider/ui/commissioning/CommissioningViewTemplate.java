/*
 * Builds and caches, in one process-wide instance, the ordered list of commissioning entries for
 * the settings view: six sections, each opening with a header entry, with list rows alternating
 * between a darker background color and -1. The list is built lazily on the first
 * getCommissioningItemList call, which resolves the darker color before generating entries.
 * init580Template runs that build on an InitThread, which also inflates one list-item view per
 * entry and attaches a ViewHolder, then sends the elapsed milliseconds to the static handler for
 * logging. getCommissioningItem looks entries up by preference ID.
 */
package com.zenrevo.spider.ui.commissioning;

import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.zenrevo.spider.R;
import com.zenrevo.spider.model.CommissioningItemData;
import com.zenrevo.spider.model.LanguageCommissioningItemData;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;

/**
 * Template for settings view. Initialized in advance for better performance.
 */
public class CommissioningViewTemplate {
	private static final String TAG = CommissioningViewTemplate.class.getSimpleName();
	/**
	 * Cached entries in display order; filled once when empty by generateCommissioningItems, and
	 * shared by the lookup methods and InitThread.
	 */
	private List<CommissioningItemData> mCommissioningItems = new ArrayList<CommissioningItemData>();
	/**
	 * Volatile so the double-checked lock in getInstance publishes a fully constructed instance to
	 * other threads.
	 */
	private static volatile CommissioningViewTemplate sInstance = null;
	/**
	 * Holds a resolved color value from getColor, not a resource ID; it must be set before entries
	 * are generated because the darker list rows copy it into bgResource.
	 */
	private int mDarkerBackgroundColorResource;
	private Thread mInitThread;
	/**
	 * Static and assigned by the constructor; InitThread posts its completion message here, and it
	 * exists before init580Template can run because that needs an instance.
	 */
	private static Handler sInitHandler;
	/**
	 * Holds the template weakly so a queued message does not keep it alive; a message arriving
	 * after the template is collected is dropped.
	 */
	private static class CommissioningInitHandler extends Handler {
		private final WeakReference<CommissioningViewTemplate> mTemplate;
		public CommissioningInitHandler(CommissioningViewTemplate template) {
			// The no-argument Handler constructor binds to the Looper of the calling thread, so
			// getInstance must first be called on a thread that has one, such as the main thread,
			// or it throws.
			super();
			mTemplate = new WeakReference<CommissioningViewTemplate>(template);
		}

		@Override
		public void handleMessage(Message msg) {
			CommissioningViewTemplate template = mTemplate.get();
			if (template != null) {
				template.handleMessage(msg);
			}
		}
	}
	/**
	 * The unsynchronized check skips the lock once the instance exists; the second check inside
	 * the lock stops two racing threads from each constructing one.
	 */
	public static CommissioningViewTemplate getInstance() {
		if (sInstance == null) {
			synchronized (CommissioningViewTemplate.class) {
				if (sInstance == null) {
					sInstance = new CommissioningViewTemplate();
				}
			}
		}
		return sInstance;
	}
	private CommissioningViewTemplate()	 {
		sInitHandler = new CommissioningInitHandler(this);
	}
	/**
	 * Only logs; msg.what carries the build time in milliseconds that InitThread measured.
	 */
	public void handleMessage(Message msg) {
		Log.v(TAG, "handleMessage(), initialization completed, cost "+ msg.what + "ms");
	}
	/**
	 * Inner class, so it reads the template's list; its run does the whole build off the calling
	 * thread.
	 */
	public class InitThread extends Thread {
		private Context context;
		public InitThread(Context context) {
			this.context = context;
		}
		public void run() {
			long startTime = System.currentTimeMillis();
			// Builds the entries here if the list is still empty, so color lookup and string
			// loading also run on this thread; the current sections yield 29 entries and so 29
			// inflated views.
			List<CommissioningItemData> commissioningItems = getCommissioningItemList(context);
			for(CommissioningItemData commissioningItem : commissioningItems) {
				// Pre-inflate each item's view without a parent and attach its holder
				View listItem = View.inflate(context, R.layout.settings_view_list_item, null);
				ViewHolder viewHolder = new ViewHolder(listItem);
				commissioningItem.setViewHolder(viewHolder);
			}
			// Elapsed time narrowed to int to fit Message.what; a start of 1000 and an end of 1250
			// sends 250.
			int totalCost = (int)(System.currentTimeMillis() - startTime);
			sInitHandler.sendEmptyMessage(totalCost);
		}
	}
	/**
	 * Caches the child views of one inflated list item so binding does not repeat findViewById; a
	 * missing ID leaves its field null, and a view of another type throws ClassCastException on
	 * the cast.
	 */
	public class ViewHolder {

		public View listItem;

		public LinearLayout mHeaderContainer;
		public LinearLayout mListItemContainer;
		public LinearLayout mListItemInnerContainer;

		public ImageView mHeaderLeftIcon;
		public ImageView mHeaderRightIcon;
		public ImageView mRightIcon;

		public TextView mHeaderTitle;
		public TextView mHeaderSubtitle;

		public TextView mTitle;
		public TextView mValue;
		public TextView mUnit;

		public ViewHolder(View listItem) {
			this.listItem = listItem;
			mHeaderContainer = (LinearLayout) listItem.findViewById(R.id.settings_list_item_header_container);
			mListItemContainer = (LinearLayout) listItem.findViewById(R.id.settings_view_list_item_container);
			mListItemInnerContainer = (LinearLayout) listItem
					.findViewById(R.id.settings_view_list_item_inner_container);

			mHeaderLeftIcon = (ImageView) listItem.findViewById(R.id.settings_view_header_checkbox);
			mHeaderRightIcon = (ImageView) listItem.findViewById(R.id.settings_view_header_arrow);
			mRightIcon = (ImageView) listItem.findViewById(R.id.settings_view_list_item_arrow);

			mHeaderTitle = (TextView) listItem.findViewById(R.id.settings_view_header_title);
			mHeaderSubtitle = (TextView) listItem.findViewById(R.id.settings_view_header_subtitle);
			mTitle = (TextView) listItem.findViewById(R.id.settings_view_list_item_title);
			mValue = (TextView) listItem.findViewById(R.id.settings_view_list_item_value);
			mUnit = (TextView) listItem.findViewById(R.id.settings_view_list_item_unit);
		}
	}

	/**
	 * Returns at once; the build and inflation finish later on InitThread, and completion shows
	 * only as the handler's log message.
	 */
	public void init580Template(Context context){
		mInitThread = new InitThread(context);
		mInitThread.start();
	}

    /**
     * The emptiness check means entries are generated once; later calls return the same list
     * regardless of the context passed.
     */
    public List<CommissioningItemData> getCommissioningItemList(Context context){
		if(mCommissioningItems.isEmpty()){
			// Resolved before generation because every darker row copies this value when created.
			mDarkerBackgroundColorResource = context.getResources()
					.getColor(R.color.abb_text_gray_settings_list_item_darker_bg);
			generateCommissioningItems(context);
		}
		return mCommissioningItems;
	}

	/**
	 * Linear search returning the first entry whose preference ID equals the argument, or null
	 * when none match; a null argument also yields null. Finds nothing until the list has been
	 * built.
	 */
	public CommissioningItemData getCommissioningItem(String preferenceId){
		for(CommissioningItemData i : mCommissioningItems){
			if(i.preferenceId.equals(preferenceId)){
				return i;
			}
		}
		return null;
	}

	/**
	 * Call order here fixes display order, matching the section IDs 0 to 5 passed inside each add
	 * method.
	 */
	private void generateCommissioningItems(Context context) {

		addClockRegionSection(context);
		addDriveNameSection(context);
		addMotorNamePlateSection(context);
		addStartStopSection(context);
		addScalingAndLimits(context);
		addAccelerationSection(context);
	}

	/**
	 * Header entries are tagged itemType 1; list entries use 2.
	 */
	private CommissioningItemData getHeader(int sectionId, String title, String preferenceId,
											boolean isRightIconVisible, boolean isSubtitleVisible) {
		CommissioningItemData header = new CommissioningItemData();
		header.sectionId = sectionId;
		header.itemType = 1;
		header.title  = title;
		header.preferenceId = preferenceId;
		header.isRightIconVisible = isRightIconVisible;
		header.isSubtitleVisible = isSubtitleVisible;
		return header;
	}

    /**
     * Public and unguarded, so each extra call appends another six entries to the shared list.
     */
    public void addClockRegionSection(Context context) {

		mCommissioningItems.add(getHeader(0, context.getString(R.string.settings_view_header_text_time),
				context.getString(R.string.spider_settings_item_checkbox_1), true, false));
		mCommissioningItems.add(getListItem(0, context.getString(R.string.settings_view_list_item_title_date),
				context.getString(R.string.spider_settings_item_date), true, false, false,
				mDarkerBackgroundColorResource));
        // Same fields as getListItem but a LanguageCommissioningItemData instance; it takes -1
        // because the preceding date row is darker, keeping the alternation.
        mCommissioningItems.add(getLanguageListItem(0, context.getString(R.string.settings_view_list_item_title_language),
                context.getString(R.string.spider_settings_item_language), true, false, false, -1));
		mCommissioningItems.add(getListItem(0, context.getString(R.string.settings_view_list_item_title_power_unit),
				context.getString(R.string.spider_settings_item_power_unit), true, false, false,
				mDarkerBackgroundColorResource));
		mCommissioningItems.add(getListItem(0, context.getString(R.string.settings_view_list_item_title_torque_unit),
				context.getString(R.string.spider_settings_item_torque_unit), true, false, false, -1));
		mCommissioningItems.add(getListItem(0, context.getString(R.string.settings_view_list_item_title_temperature),
				context.getString(R.string.spider_settings_item_temperature), true, false, false,
				mDarkerBackgroundColorResource));
	}

	/**
	 * isHighlighted is stored as isValueTextBold; bgResource is either the darker color or -1,
	 * alternating from row to row within a section.
	 */
	private CommissioningItemData getListItem(int sectionId, String title, String preferenceId,
											  boolean isHighlighted, boolean isRightIconVisible, boolean isUnitVisible,
			int bgResource) {
		CommissioningItemData listItem = new CommissioningItemData();
		listItem.sectionId = sectionId;
		listItem.itemType = 2;
		listItem.title  = title;
		listItem.preferenceId = preferenceId;
		listItem.isValueTextBold = isHighlighted;
		listItem.isRightIconVisible = isRightIconVisible;
		listItem.isUnitVisible = isUnitVisible;
		listItem.bgResource = bgResource;
		return listItem;
	}

    /**
     * Repeats getListItem's field assignments so the language row can be the subclass; a field
     * added to one builder must be added to the other.
     */
    private CommissioningItemData getLanguageListItem(int sectionId, String title, String preferenceId,
                                              boolean isHighlighted, boolean isRightIconVisible, boolean isUnitVisible,
                                              int bgResource) {
        LanguageCommissioningItemData listItem = new LanguageCommissioningItemData();
        listItem.sectionId = sectionId;
        listItem.itemType = 2;
        listItem.title  = title;
        listItem.preferenceId = preferenceId;
        listItem.isValueTextBold = isHighlighted;
        listItem.isRightIconVisible = isRightIconVisible;
        listItem.isUnitVisible = isUnitVisible;
        listItem.bgResource = bgResource;
        return listItem;
    }

	private void addDriveNameSection(Context context) {
		// The only section with just a header, and the only header with its subtitle shown.
		mCommissioningItems.add(getHeader(1, context.getString(R.string.settings_view_header_text_drive_name),
				context.getString(R.string.spider_settings_item_checkbox_2), true, true));
	}

	private void addMotorNamePlateSection(Context context) {
		mCommissioningItems.add(getHeader(2,
				context.getString(R.string.settings_view_header_text_motor_nameplate_values),
				context.getString(R.string.spider_settings_item_checkbox_3), true, false));
		mCommissioningItems.add(getListItem(2, context.getString(R.string.settings_view_list_item_title_motor_type),
				context.getString(R.string.spider_settings_item_motor_type), true, false, false,
				mDarkerBackgroundColorResource));
		// From current onward the nameplate rows show a unit, while the motor type row does not.
		mCommissioningItems.add(getListItem(2, context.getString(R.string.settings_view_list_item_title_current),
				context.getString(R.string.spider_settings_item_current), true, false, true, -1));
		mCommissioningItems.add(getListItem(2, context.getString(R.string.settings_view_list_item_title_voltage),
				context.getString(R.string.spider_settings_item_voltage), true, false, true,
				mDarkerBackgroundColorResource));
		mCommissioningItems.add(getListItem(2, context.getString(R.string.settings_view_list_item_title_freq),
				context.getString(R.string.spider_settings_item_frequency), true, false, true, -1));
		mCommissioningItems.add(getListItem(2, context.getString(R.string.settings_view_list_item_title_speed),
				context.getString(R.string.spider_settings_item_speed), true, false, true,
				mDarkerBackgroundColorResource));
		mCommissioningItems.add(getListItem(2, context.getString(R.string.settings_view_list_item_title_power),
				context.getString(R.string.spider_settings_item_power), true, false, true, -1));
		mCommissioningItems.add(getListItem(2, context.getString(R.string.settings_view_list_item_title_cos),
				context.getString(R.string.spider_settings_item_cos), true, false, true,
				mDarkerBackgroundColorResource));
		mCommissioningItems.add(getListItem(2, context.getString(R.string.settings_view_list_item_title_torque),
				context.getString(R.string.spider_settings_item_torque), true, false, true, -1));
	}

	private void addStartStopSection(Context context) {
		// Every header in this list passes true for the right icon.
		mCommissioningItems.add(getHeader(3, context.getString(R.string.settings_view_startstop_btn),
				context.getString(R.string.spider_settings_item_checkbox_5), true, false));
		mCommissioningItems.add(getListItem(3, context.getString(R.string.settings_view_list_item_title_reference),
				context.getString(R.string.spider_settings_item_reference), true, false, false,
				mDarkerBackgroundColorResource));
		mCommissioningItems.add(getListItem(3, context.getString(R.string.settings_view_list_item_title_startstop),
				context.getString(R.string.spider_settings_item_startstop), true, false, false, -1));
	}

	private void addScalingAndLimits(Context context) {
		mCommissioningItems.add(getHeader(4, context.getString(R.string.settings_view_ai_scaling_btn),
				context.getString(R.string.spider_settings_item_checkbox_6), true, false));
		mCommissioningItems.add(getListItem(4, context.getString(R.string.settings_view_list_item_title_ai1),
				context.getString(R.string.spider_settings_item_ai1), true, false, false,
				mDarkerBackgroundColorResource));
		mCommissioningItems.add(getListItem(4, context.getString(R.string.settings_view_list_item_title_ai2),
				context.getString(R.string.spider_settings_item_ai2), true, false, false, -1));
		mCommissioningItems.add(getListItem(4, context.getString(R.string.settings_view_list_item_title_cable_failure),
				context.getString(R.string.spider_settings_item_cable_failure), true, false, false,
				mDarkerBackgroundColorResource));
		// Only the limit rows in this section show units; the analog input and cable failure rows
		// do not.
		mCommissioningItems
				.add(getListItem(4, context.getString(R.string.settings_view_list_item_title_frequency_limits),
						context.getString(R.string.spider_settings_item_limits), true, false, true, -1));
		mCommissioningItems.add(getListItem(4, context.getString(R.string.settings_view_list_item_title_current_limit),
				context.getString(R.string.spider_settings_item_current_limit), true, false, true,
				mDarkerBackgroundColorResource));
	}

	private void addAccelerationSection(Context context) {
		mCommissioningItems.add(getHeader(5, context.getString(R.string.settings_view_acceleration_btn),
				context.getString(R.string.spider_settings_item_checkbox_7), true, false));
		// Both time rows show units; the on-stop action row does not.
		mCommissioningItems.add(getListItem(5, context.getString(R.string.settings_view_list_item_title_accel_time),
				context.getString(R.string.spider_settings_item_accel_time), true, false, true,
				mDarkerBackgroundColorResource));
		mCommissioningItems.add(getListItem(5, context.getString(R.string.settings_view_list_item_title_decel_time),
				context.getString(R.string.spider_settings_item_decel_time), true, false, true, -1));
		mCommissioningItems
				.add(getListItem(5, context.getString(R.string.settings_view_list_item_title_on_stop_action),
						context.getString(R.string.spider_settings_item_on_stop_action), true, false, false,
						mDarkerBackgroundColorResource));
	}
}
