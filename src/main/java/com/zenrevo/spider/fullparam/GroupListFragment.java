/*
 * Lists parameter groups fetched from ParameterCache and opens ParameterListActivity for a tapped
 * group. The list reloads on every resume and on pull to refresh, which first clears the cached
 * groups so they are fetched again. In pointer mode the pointer parameter is resolved
 * synchronously in onCreate, and its group and parameter numbers travel with the tapped group to
 * the opened activity.
 */
package com.zenrevo.spider.fullparam;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.zenrevo.spider.Drivetune;
import com.zenrevo.spider.R;
import com.zenrevo.spider.driveapi.DriveParameterWrapper;
import com.zenrevo.spider.fullparam.adapters.GroupListAdapter;
import com.zenrevo.spider.fullparam.model.GroupModel;
import com.zenrevo.spider.fullparam.model.ParameterCache;
import com.zenrevo.spider.templates.DrivetuneFragment;
import com.zenrevo.spider.widget.PlaceholderEmptyView;
import com.zenrevo.spider.widget.RecyclerViewWithPlaceholder;

import java.util.ArrayList;

public class GroupListFragment extends DrivetuneFragment
        implements ListClickListener<GroupModel> {

    private static final String TAG = GroupListFragment.class.getSimpleName();
    private static final String ARG_IS_POINTER_MODE = "arg_is_pointer_mode";

    private GroupListAdapter mAdapter;
    private ArrayList<GroupModel> mGroupModelList;
    private SwipeRefreshLayout mSwipeRefreshLayout;
    private PlaceholderEmptyView mEmptyView;
    private boolean isParamPointerMode = false;
    private DriveParameterWrapper paramPointerObject = null;
    private boolean isGroupLoading = false;


    public static GroupListFragment newInstance(boolean isPointerPang, DriveParameterWrapper pointer) {
        GroupListFragment fragment = new GroupListFragment();
        Bundle bundle = new Bundle();
        bundle.putBoolean(ARG_IS_POINTER_MODE, isPointerPang);
        // Without a connection both numbers become -1, which onCreate rejects in pointer mode;
        // with no pointer they are absent and also read back as -1.
        if (pointer != null) {
            bundle.putInt("arg_group_idx", Drivetune.getInstance().isConnected() ? pointer.getGroup() : -1);
            bundle.putInt("arg_param_idx", Drivetune.getInstance().isConnected() ? pointer.getIndex() : -1);
        }
        fragment.setArguments(bundle);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        if (getArguments() != null) {
            isParamPointerMode = getArguments().getBoolean(ARG_IS_POINTER_MODE, false);
            if (isParamPointerMode) {
                int groupId = getArguments().getInt("arg_group_idx", -1);
                int paramId = getArguments().getInt("arg_param_idx", -1);

                // Example: pointer mode with a null pointer leaves both at -1, so creation throws
                // instead of running with no pointer parameter.
                if (groupId == -1 || paramId == -1) throw new RuntimeException("Invalid arguments for GROUP_IDX and PARAM_IDX");
                paramPointerObject = ParameterCache.getInstance().getParameterSync(groupId, paramId);
            }
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_fpa_group_list, container, false);
        mEmptyView = (PlaceholderEmptyView) view.findViewById(R.id.empty_view);
        mSwipeRefreshLayout = (SwipeRefreshLayout) view.findViewById(R.id.swipe_layout);
        mSwipeRefreshLayout.setOnRefreshListener(this::pullToRefresh);
        RecyclerViewWithPlaceholder recyclerView = (RecyclerViewWithPlaceholder) view.findViewById(R.id.fpa_group_list);
        recyclerView.setEmptyView(mEmptyView);
        recyclerView.setHasFixedSize(true);
        recyclerView.setLayoutManager(new LinearLayoutManager(getActivity()));
        addCellDivider(recyclerView);
        // The adapter holds this same list, so initDataModel clears and refills it in place and
        // only notifies the adapter.
        mGroupModelList = new ArrayList<>();
        recyclerView.setAdapter(mAdapter = new GroupListAdapter(mGroupModelList, this));
        return view;
    }

    @Override
    public void onResume() {
        super.onResume();
        // Reloads each time the fragment returns to the foreground, not only on first show.
        initDataModel();
    }

    private void pullToRefresh() {
        // Clearing the cached groups makes the following getGroups fetch fresh data instead of
        // returning the earlier list.
        ParameterCache.getInstance()
                .clearGroupsCache();
        initDataModel();
    }

    private void initDataModel() {
        // Shows the loading text, an emptied list and the spinner while the fetch runs.
        setError(false);
        mGroupModelList.clear();
        mAdapter.notifyDataSetChanged();
        mSwipeRefreshLayout.setRefreshing(true);

        ParameterCache.getInstance()
                .getGroups(list -> {
                    mSwipeRefreshLayout.setRefreshing(false);
                    // Both null and empty results switch the placeholder to the error text that
                    // asks the user to pull to refresh.
                    if (list == null || list.isEmpty()) {
                        setError(true);

                    } else {
                        mGroupModelList.addAll(list);
                    }
                    mAdapter.notifyDataSetChanged();
                });

    }

    private void setError(boolean isError) {
        // Picks the title and message pair: loading texts while fetching, error texts after a
        // failed or empty result.
        mEmptyView.setTitle(isError ? R.string.error_title : R.string.loading);
        mEmptyView.setMsg(isError ? R.string.error_pull_refresh : R.string.dialog_parameter_load_title);
    }

    @Override
    public void onItemClick(GroupModel item) {
        if (isGroupLoading) { // ignore clicks while a group is being opened
            return;
        }
        isGroupLoading = true;
        Intent intent = new Intent(getContext(), ParameterListActivity.class);
        intent.putExtra("arg_model_group", item);
        intent.putExtra(ARG_IS_POINTER_MODE, isParamPointerMode);
        if (isParamPointerMode) {
            // Forwards the pointer parameter's numbers, taken from the wrapper that onCreate
            // resolved when pointer mode is on.
            intent.putExtra("arg_group_idx", paramPointerObject.getGroup());
            intent.putExtra("arg_param_idx", paramPointerObject.getIndex());
        }
        if (getActivity() != null) {
            // Started through the host activity with request 1000, so any result is delivered to
            // the activity rather than this fragment.
            getActivity().startActivityForResult(intent, 1000);
        }
        isGroupLoading = false;
    }
}
