/*
 * Shows the primary settings list and keeps it current. The adapter is built only after the paired
 * service reports whether parameter lock is on, and it shares the mDataSource list. initData
 * appends loader results to that list. Cache-clean events from EventBus either refresh at once or
 * set shouldReloadReferenceItems for onResume. Parameter edits reload the single matching
 * parameter item. mAdapter stays null until the lock callback runs, which is why every notify is
 * null-checked.
 */
package com.zenrevo.spider.primary_settings;

import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.zenrevo.spider.Drivetune;
import com.zenrevo.spider.R;
import com.zenrevo.spider.apis.engine_api.eventbus.NotificationEvent;
import com.zenrevo.spider.fullparam.editors.listener.FullParamEditorListener;
import com.zenrevo.spider.fullparam.model.ParameterCache;
import com.zenrevo.spider.primary_settings.models.PSParameterItem;
import com.zenrevo.spider.primary_settings.models.PSReferenceFromItem;
import com.zenrevo.spider.primary_settings.models.PrimarySettingsItem;
import com.zenrevo.spider.templates.DrivetuneFragment;
import app.thread.BackgroundExecutor;
import app.thread.MainHandler;
import com.zenrevo.spider.widget.RecyclerViewWithPlaceholder;

import java.util.ArrayList;
import java.util.List;
import java.util.Objects;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class PrimarySettingsFragment extends DrivetuneFragment implements PrimarySettingsMainAdapter.OnClickListener, FullParamEditorListener {

    private static final String TAG = PrimarySettingsFragment.class.getSimpleName();

    private SwipeRefreshLayout mSwipeRefreshLayout;
    private PrimarySettingsMainAdapter mAdapter;
    private List<PrimarySettingsItem> mDataSource = new ArrayList<>();

    private boolean shouldReloadReferenceItems = false;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // onCreateView can run again for the same fragment, and registering twice with EventBus
        // throws, hence the check. onDestroyView unregisters.
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this);
        }
        hideKeyboard();
        View rootSetupView = inflater.inflate(R.layout.fragment_primary_settings_main2, container, false);
        View emptyView = rootSetupView.findViewById(R.id.empty_view);
        mSwipeRefreshLayout = rootSetupView.findViewById(R.id.swipe_layout);
        mSwipeRefreshLayout.setOnRefreshListener(this::swipeToRefresh);

        RecyclerViewWithPlaceholder recyclerView = rootSetupView.findViewById(R.id.primary_settings_main);
        recyclerView.setEmptyView(emptyView);
        recyclerView.setLayoutManager(new LinearLayoutManager(getActivity()));
        addCellDivider(recyclerView);
        mSwipeRefreshLayout.setRefreshing(true);

        // Without a paired service no adapter is set and no data is loaded here.
        if (Drivetune.getInstance().isServicePaired()) {
            Drivetune.getInstance().getService().isParameterLockEnabled(isParameterLock -> {
                mDataSource.clear();
                // A null lock answer is treated as unlocked. The data list is cleared before the
                // new adapter takes it, so a repeat call does not keep old rows.
                mAdapter = new PrimarySettingsMainAdapter(mDataSource, isParameterLock != null ? (Boolean) isParameterLock : false, this);
                recyclerView.setAdapter(mAdapter);
                initData(() -> mSwipeRefreshLayout.setRefreshing(false));
            });
        }

        return rootSetupView;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();

        if (EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().unregister(this);
        }
    }

    @Override
    public void onResume() {
        super.onResume();

        // Each reference item reloads itself and notifies when it finishes, and the notify below
        // runs at once, so rows can change twice.
        if(shouldReloadReferenceItems) {
            if(mDataSource!=null){
                for (PrimarySettingsItem item:mDataSource) {
                    if(item instanceof PSReferenceFromItem){
                        item.reload(()->{
                            if(mAdapter!=null) {
                                mAdapter.notifyDataSetChanged();
                            }
                        });
                    }
                }
            }
        }

        if(mAdapter!=null) {
            mAdapter.notifyDataSetChanged();
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onCacheCleanEvent(NotificationEvent cacheCleanEvent) {
        // While hidden, the refresh is put off and only the reference items are reloaded later in
        // onResume.
        if(isVisible()) {
            swipeToRefresh();
        }else{
            shouldReloadReferenceItems = true;
        }
    }

    private void swipeToRefresh() {
        mSwipeRefreshLayout.setRefreshing(true);
        // initData appends, so the list must be emptied first or every refresh would duplicate the
        // rows.
        mDataSource.clear();
        if (mAdapter != null) {
            mAdapter.notifyDataSetChanged();
        }
        // Parameter cache data is dropped before reloading, so the rebuilt list is not filled from
        // cached parameter values.
        ParameterCache.getInstance().clearAllData();
        initData(() -> mSwipeRefreshLayout.setRefreshing(false));
    }

    private void initData(Runnable finished) {
        PrimarySettingsLoader.getInstance().getPrimarySettingsData(result -> {
            if (result != null) {
                mDataSource.addAll(result);
                if (mAdapter != null) {
                    mAdapter.notifyDataSetChanged();
                }
            }
            // Runs even when the result is null, so the refresh spinner always stops.
            finished.run();
        });
    }

    @Override
    public void onItemClick(PrimarySettingsItem item) {
        if (getActivity() != null) {
            item.onClickAction(getActivity(), result -> {
                // Set on any answer from a reference item, so the next onResume reloads the
                // reference items.
                if(item instanceof PSReferenceFromItem) {
                    shouldReloadReferenceItems = true;
                }

                // Objects.equals makes a null or false result leave the list as it is.
                if (Objects.equals(result, true)) {
                    if (mAdapter != null) {
                        mAdapter.notifyDataSetChanged();
                    }
                }
            });
        }
    }

    @Override
    public void onParamModified(int groupId, int paramId) {

        // The search runs on a background queue over a copy of mDataSource taken on the main
        // thread, where this is called; the UI update is posted back to the main queue.
        List<PrimarySettingsItem> snapshot = new ArrayList<>(mDataSource);
        BackgroundExecutor.getInstance().post(() -> {
            // check if group and param id belong to an existing item:
            for (PrimarySettingsItem primarySettingsItem : snapshot) {
                if (!(primarySettingsItem instanceof PSParameterItem)) {
                    continue;
                }

                PSParameterItem parameterItem = (PSParameterItem) primarySettingsItem;
                // Stops at the first item matching both ids, so only one item is reloaded per
                // call.
                if (parameterItem.getGroupId() == groupId && parameterItem.getParamId() == paramId) {
                    Log.d(TAG, "The param " + groupId + "." + paramId + " has been modified! updating UI...");
                    parameterItem.reload(() -> {
                        // The adapter must be notified on the main thread, and this callback is
                        // set up from the background queue, so it is posted back.
                        MainHandler.getInstance().post(() -> {
                            if (mAdapter != null) {
                                mAdapter.notifyDataSetChanged();
                            }
                        });
                    });
                    break;
                }
            }
        });
    }

    @Override
    protected String getScreenName() {
        return "Primary settings";
    }
}
