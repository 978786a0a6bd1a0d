/*
 * Shows one level of primary settings, and the type of the serialized extra decides what that
 * level holds. One adapter class switches its row count, binding and click handling on a mode
 * value: 10 for parameters, 20 for bit choices. Reloads start on resume, on swipe-to-refresh and
 * on a reread-parameters notification. pendingLoads counts overlapping reloads so the spinner
 * stops only when the last one finishes. Tapping a parameter runs its click action once until the
 * next pause. Tapping a bit writes it to the drive and closes the screen when the write callback
 * fires.
 */
package com.zenrevo.spider.primary_settings;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.core.content.ContextCompat;
import androidx.core.graphics.drawable.DrawableCompat;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import app.util.DriveHelper;
import app.util.NotificationType;
import app.util.ThemeHelper;

import com.zenrevo.spider.apis.engine_api.eventbus.NotificationEvent;
import com.zenrevo.spider.templates.DrivetuneTemplateActivity;
import com.zenrevo.spider.widget.RecyclerViewWithPlaceholder;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.ThreadMode;

import org.greenrobot.eventbus.Subscribe;

import org.apache.commons.lang3.tuple.Pair;

import app.bluetooth.ColorRes;
import app.bluetooth.DrawableRes;
import app.bluetooth.IdRes;
import app.bluetooth.LayoutIds;

import com.zenrevo.spider.primary_settings.models.PSMultiParamItem;
import com.zenrevo.spider.primary_settings.models.PSParameterItem;
import com.zenrevo.spider.primary_settings.models.PSUnitItem;

/**
 * Shows one level of primary settings. A PSMultiParamItem extra gives a list of parameters, and a
 * PSUnitItem extra gives the choices for a single bit.
 */
public class PrimarySettingsSubActivity extends DrivetuneTemplateActivity {

    private RecyclerViewWithPlaceholder recyclerView;
    private SwipeRefreshLayout refreshLayout;

    // Entries shown when opened with a parameter list
    private List<PSParameterItem> items;
    // Or a set of bits
    private PSUnitItem settings;

    /**
     * Set by the first parameter tap and cleared in onPause, so any further taps before the
     * activity pauses are ignored.
     */
    private boolean selectionLocked = false;
    /**
     * Raw extra kept for the activity's lifetime; loadAll reads the parameter list from it again
     * on every reload.
     */
    private Serializable paramList;
    /**
     * Incremented by each reloadSettings call and decremented by each onLoadDone; the spinner is
     * turned off only when it returns to zero.
     */
    private int pendingLoads = 0;
    /**
     * Read from the intent before super.onCreate, so getToolbarTitle already returns it if the
     * base class asks for it during its own onCreate.
     */
    private String title;

    class SettingsListAdapter extends RecyclerView.Adapter {

        // 10: parameter list, 20: bit choices
        int mode;

        /**
         * Mode is fixed for the adapter's lifetime. onCreate passes 10 when it has a parameter
         * list and 20 when it has a bit set.
         */
        SettingsListAdapter(int mode) {
            this.mode = mode;
        }

        @Override
        public int getItemCount() {
            // Mode 10 needs items to be non-null, and mode 20 needs settings. Any other mode shows
            // no rows.
            switch (mode) {
                case 10:
                    return items.size();
                case 20:
                    return settings.getDisplayNames().size();
            }
            return 0;
        }

        @Override
        public void onBindViewHolder(RecyclerView.ViewHolder holder, final int position) {
            if (holder instanceof SettingViewHolder) {
                SettingViewHolder settingViewHolder = (SettingViewHolder) holder;
                Context ctx = settingViewHolder.iconView.getContext();

                switch (mode) {
                    case 10: {
                        PSParameterItem item = items.get(position);
                        settingViewHolder.titleView.setText(item.getName());
                        settingViewHolder.subtitleView.setText(item.getValue());
                        // Write-protected parameters show their value in the read-only colour; all
                        // others use the normal colour.
                        settingViewHolder.subtitleView.setTextColor(ContextCompat.getColor(ctx, item.getIsWriteProtectedOnUI() ? ColorRes.readOnly : ColorRes.normal));
                        settingViewHolder.setIconVisible(true);
                    } break;

                    case 20: {
                        // Left is the bit value and right is its label. Only the row whose left
                        // value matches the selected bit gets the check mark.
                        Pair<Boolean, String> item = settings.getDisplayNames().get(position);
                        // The subtitle carries no text here; it serves only as the anchor for the
                        // check mark drawable at its end.
                        settingViewHolder.subtitleView.setText("");
                        settingViewHolder.titleView.setText(item.getRight());
                        settingViewHolder.setIconVisible(false);

                        Drawable img = ContextCompat.getDrawable(ctx, DrawableRes.checkMark);
                        // If the drawable cannot be loaded, binding stops here and the end
                        // drawable is left untouched.
                        if (img == null) {
                            return;
                        }
                        if (item.getLeft() == settings.getSelectedBit()) {
                            DrawableCompat.setTint(DrawableCompat.wrap(img), ContextCompat.getColor(ctx, ColorRes.checkTint));
                            settingViewHolder.subtitleView.setCompoundDrawablesRelativeWithIntrinsicBounds(null, null, img,null);
                        }
                        else {
                            // Clears the mark so a recycled row that showed the check earlier does
                            // not keep it.
                            settingViewHolder.subtitleView.setCompoundDrawablesRelativeWithIntrinsicBounds(null, null, null,null);
                        }
                    } break;
                }
            }
        }

        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(
                ViewGroup viewGroup,
                int viewType) {
            View view = LayoutInflater.from(PrimarySettingsSubActivity.this).inflate(LayoutIds.settingItem, viewGroup, false);
            return new SettingViewHolder(view);
        }

        private class SettingViewHolder extends RecyclerView.ViewHolder {
            private final TextView titleView;
            private final TextView subtitleView;
            private final ImageView iconView;

            SettingViewHolder(View view) {
                super(view);
                titleView = view.findViewById(IdRes.settingTitle);
                subtitleView = view.findViewById(IdRes.settingValue);
                iconView = view.findViewById(IdRes.settingIcon);

                // A click is dispatched by mode: open a parameter in mode 10, write a bit in mode
                // 20.
                view.setOnClickListener(view1 -> onItemClicked(view1));
            }

            private void onItemClicked(View v) {
                int position = getAdapterPosition();
                // Ignores taps that land while the adapter has no settled position for this row.
                if (position == RecyclerView.NO_POSITION) {
                    return;
                }
                switch (mode) {
                    case 10:
                        onNodeClicked(position);
                        break;

                    case 20:
                        toggleSetting(position);
                        break;
                }
            }

            void setIconVisible(boolean visible) {
                iconView.setVisibility(visible ? View.VISIBLE : View.GONE);
            }
        }
    }

    @Override
    protected Integer getLayoutId() {
        return LayoutIds.activityPrimarySettingsSub;
    }

    @Override
    protected String getToolbarSubtitle() {
        return DriveHelper.getDriveName(this);
    }

    @Override
    protected String getToolbarTitle() {
        return title;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        title = getIntent().getStringExtra("arg_view_title");
        super.onCreate(savedInstanceState);
        ThemeHelper.enableObscuredTouchFilter(this);
        paramList = getIntent().getSerializableExtra("arg_param_list");

        refreshLayout = findViewById(IdRes.swipeRefresh);
        // Swipe-to-refresh goes through reloadSettings, so it is counted in pendingLoads like
        // every other reload.
        refreshLayout.setOnRefreshListener(() -> {
            reloadSettings();
        });

        recyclerView = findViewById(IdRes.settingsList);
        recyclerView.setEmptyView(findViewById(IdRes.emptyView));
        recyclerView.setLayoutManager(new LinearLayoutManager(this));
        // The adapter mode follows the extra's type. If the extra is neither type, no adapter is
        // set, and refreshAdapter's null check turns later refreshes into no-ops.
        if (paramList instanceof PSMultiParamItem) {
            // A copy, so that clearing items in loadAll leaves the list returned by getParameters
            // intact for the reload loop.
            items = new ArrayList<>(((PSMultiParamItem) paramList).getParameters());
            recyclerView.setAdapter(new SettingsListAdapter(10));
        }
        else if (paramList instanceof PSUnitItem) {
            settings = (PSUnitItem) paramList;
            recyclerView.setAdapter(new SettingsListAdapter(20));
        }

        addCellDivider(recyclerView);
    }

    @Override
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onDriveNotificationEvent(NotificationEvent notificationEvent) {

        int notificationId = notificationEvent.getNotificationId();
        // Any other notification id is ignored.
        if (notificationId == NotificationType.NOTIFICATION_REREAD_PARAMETERS.getValue().intValue()) {
            reloadSettings();
        }
    }

    private void reloadSettings() {
        // Overlapping reloads stack up. For example, a resume reload and a swipe reload give
        // pendingLoads 2; the first completion brings it to 1 and the spinner stays on, and the
        // second brings it to 0 and turns it off.
        ++pendingLoads;
        loadAll(() -> onLoadDone());
    }

    private void loadAll(Runnable onReady) {
        // With no parameter entries this is a leaf view. A bit set reloads itself, then refreshes
        // the rows and signals completion; with neither, completion is signalled at once.
        if (items == null || items.isEmpty()) {
            // Leaf view
            if (settings != null) {
                settings.reload(() -> {
                    onSettingsLoaded(onReady);
                });
            }
            else {
                onReady.run();
            }
            return;
        }

        // The spinner is switched on only on the parameter-list path; the leaf path only switches
        // it off through onLoadDone.
        refreshLayout.setRefreshing(true);

        List<PSParameterItem> children = ((PSMultiParamItem) paramList).getParameters();
        // The list is emptied and redrawn while the children reload, so the rows disappear until
        // the reload completes.
        items.clear();
        refreshAdapter();

        for (int i = 0; i < children.size(); ++i) {
            int index = i;
            // index is captured per iteration, so each callback knows which child it belongs to.
            children.get(i).reload(() -> {
                onItemLoaded(index, children, onReady);
            });
        }
    }

    private void onLoadDone() {
        if (--pendingLoads == 0) {
            refreshLayout.setRefreshing(false);
        }
    }

    private void onSettingsLoaded(Runnable onReady) {
        refreshAdapter();
        onReady.run();
    }

    /**
     * Completion is tied to the callback of the last child, not to a count of finished callbacks.
     * With three children, only the callback for index 2 refills the list and calls onReady; the
     * callbacks for 0 and 1 do nothing.
     */
    private void onItemLoaded(int index, List<PSParameterItem> children, Runnable onReady) {
        if (index == children.size() -1) {
            items.addAll(children);
            refreshAdapter();
            onReady.run();
        }
    }

    private void onNodeClicked(int i) {
        if (selectionLocked) {
            return;
        }

        // Locks before running the action, so a second tap cannot start another action while the
        // first is still in progress.
        selectionLocked = true;
        items.get(i).onClickAction(this, null);
    }

    private void toggleSetting(int i) {
        Pair<Boolean, String> entry = settings.getDisplayNames().get(i);
        // The callback's value is not checked; any completed write closes the screen.
        settings.writeBitToDrive(entry.getLeft(), value -> {
            onSettingWritten(value);
        });

        // Redraws the rows as soon as the write is issued, without waiting for the drive to
        // answer.
        if (recyclerView != null && recyclerView.getAdapter() != null) {
            recyclerView.getAdapter().notifyDataSetChanged();
        }
    }

    private void onSettingWritten(Boolean value) {
        finish();
    }

    private void refreshAdapter() {
        if (recyclerView != null && recyclerView.getAdapter() != null) {
            recyclerView.getAdapter().notifyDataSetChanged();
        }
    }

    @Override
    protected void onPause() {
        super.onPause();

        // Clearing the lock here lets the user tap a parameter again after returning to this
        // screen.
        selectionLocked = false;
    }

    @Override
    protected void onResume() {
        super.onResume();

        // Runs on the first start as well as on every return, so the list is always reloaded from
        // the drive when it becomes visible.
        reloadSettings();
    }
}
