/*
 * Lists parameter groups in a RecyclerView with a header row at position 0 and one row per
 * GroupModel after it. The header's lock icon is set from an asynchronous query to the service
 * about whether parameter locking is enabled, made only while paired. Group rows show the group's
 * index and name. A tap on a group row is resolved to its adapter position through the attached
 * RecyclerView and reported to the ItemSelectionListener as the GroupModel at position minus one.
 */
package adapters;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.zenrevo.spider.Drivetune;

import java.util.List;

import app.bluetooth.IdRes;
import app.bluetooth.LayoutIds;
import app.paramlist.ItemSelectionListener;
import com.zenrevo.spider.fullparam.model.GroupModel;

public class ParameterItemAdapter extends RecyclerView.Adapter {

	/**
	 * Raw list whose elements are cast to GroupModel when bound and when clicked.
	 */
	private final List items;
	/**
	 * Held only between attach and detach; the click listener ignores taps while it is null.
	 */
	private RecyclerView recyclerView;
    private final ItemClickListener clickListener;
    private final ItemSelectionListener listener;

    public ParameterItemAdapter(List items, ItemSelectionListener listener) {
		clickListener = new ItemClickListener();
		this.items = items;
        this.listener = listener;
    }

	@Override
	public int getItemCount() {
		return items.size() + 1; // add the header element
	}

	@Override
	public int getItemViewType(int position) {
		return viewTypeForPosition(position);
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
				bindItem(holder, position);
				break;
			case 1:
				bindLockState(holder);
		}
	}

	private int viewTypeForPosition(int position) {
		// Unlike the other adapters, the header is type 1 and group rows are type 0;
		// onCreateViewHolder and onBindViewHolder depend on this mapping.
		return (position == 0) ? 1 : 0;
	}

	private void bindItem(RecyclerView.ViewHolder holder, int position) {
		PlainItemViewHolder plainItem = (PlainItemViewHolder) holder;
		// Subtracts one to skip the header, so position 1 shows the first group.
		GroupModel group = (GroupModel) items.get(position - 1);
		plainItem.numberView.setText(String.valueOf(group.getIndex()));
		plainItem.nameView.setText(group.getName());
	}

	private void bindLockState(RecyclerView.ViewHolder holder) {
		LockedItemViewHolder viewHolder = (LockedItemViewHolder) holder;
		// When not paired, no query is made and the icon keeps the visibility it already has.
		if (!Drivetune.getInstance().isServicePaired()) return;
		// The icon is updated when the callback delivers its result, which is cast to Boolean.
		Drivetune.getInstance().getService().isParameterLockEnabled(lockEnabled -> applyLockVisibility(viewHolder, (Boolean) lockEnabled));
	}

	private static void applyLockVisibility(LockedItemViewHolder viewHolder, Boolean isPasswordProtected) {
		// Only an explicit true shows the icon; null and false hide it.
		viewHolder.lockIcon.setVisibility(isPasswordProtected != null && isPasswordProtected
				? View.VISIBLE : View.GONE);
	}

	@Override
	public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
		switch (viewType) {
			case 1:
				return createLockedHolder(parent);
			default:
				return createItemHolder(parent);
		}
	}

	private RecyclerView.ViewHolder createItemHolder(ViewGroup parent) {
		View itemView = LayoutInflater.from(parent.getContext())
				.inflate(LayoutIds.group_list_row, parent, false);
		// Only group rows get the click listener; the header row is not clickable.
		itemView.setOnClickListener(clickListener);
		return new PlainItemViewHolder(itemView);
	}

	private RecyclerView.ViewHolder createLockedHolder(ViewGroup parent) {
		RelativeLayout lockedView = (RelativeLayout) LayoutInflater.from(parent.getContext())
				.inflate(LayoutIds.group_list_header, parent, false);
		return new LockedItemViewHolder(lockedView);
	}

	@Override
	public void onDetachedFromRecyclerView(RecyclerView recyclerView) {
		super.onDetachedFromRecyclerView(recyclerView);
		this.recyclerView = null;
	}

	public static class PlainItemViewHolder extends RecyclerView.ViewHolder {
		final TextView numberView;
		final TextView nameView;

		PlainItemViewHolder(View itemView) {
			super(itemView);
			numberView = (TextView) itemView.findViewById(IdRes.GroupNumberText);
			nameView = (TextView) itemView.findViewById(IdRes.GroupNameText);
		}
	}

	public static class LockedItemViewHolder extends RecyclerView.ViewHolder {
		final RelativeLayout container;
		final ImageView lockIcon;
		final TextView nameView;

		LockedItemViewHolder(RelativeLayout container) {
			super(container);
			this.container = container;
			this.lockIcon = (ImageView) container.findViewById(IdRes.ListHeaderLockIcon);
			this.nameView = (TextView) container.findViewById(IdRes.ListHeaderText);
		}
	}

	private class ItemClickListener implements View.OnClickListener {
		@Override
		public void onClick(View v) {
			if (recyclerView != null) {
				int position = recyclerView.getChildAdapterPosition(v);
				// NO_POSITION is returned for a view with no current adapter position; otherwise
				// position minus one skips the header.
				if (listener != null && position != RecyclerView.NO_POSITION)
					listener.onItemSelected((GroupModel) items.get(position - 1));
			}
		}
	}

}
