/*
 * Lists the drive parameter groups from ParameterCache. Tapping a group opens
 * ParameterListActivity for it and passes along the pointer mode and, in pointer mode, the pointer
 * parameter's indices. The list is loaded again on every resume. A swipe refresh first clears the
 * cache's group data so the groups are fetched fresh. items is created in onCreateView and shared
 * with the adapter; onResume runs after the view exists, so loadParameters can use it.
 */
package app.paramlist;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.zenrevo.spider.Drivetune;
import com.zenrevo.spider.driveapi.DriveParameterWrapper;
import com.zenrevo.spider.fullparam.ParameterListActivity;
import com.zenrevo.spider.templates.DrivetuneTemplateFragment;
import com.zenrevo.spider.widget.PlaceholderEmptyView;
import com.zenrevo.spider.widget.RecyclerViewWithPlaceholder;

import java.util.ArrayList;
import java.util.List;

import adapters.ParameterItemAdapter;

import app.bluetooth.IdRes;
import app.bluetooth.LayoutIds;
import app.bluetooth.StringIds;

import com.zenrevo.spider.fullparam.model.GroupModel;
import com.zenrevo.spider.fullparam.model.ParameterCache;

/**
 * Fragment handling list of full drive parameter groups
 */
public class ParameterListFragment extends DrivetuneTemplateFragment implements ItemSelectionListener {

    private boolean pointerMode = false;
    /**
     * Created in onCreateView and handed to ParameterItemAdapter, then cleared and refilled in
     * place.
     */
    private ArrayList items;
    private ParameterItemAdapter adapter;
    private SwipeRefreshLayout refreshLayout;
    private PlaceholderEmptyView emptyView;
    private DriveParameterWrapper parameter;
    /**
     * Set and reset inside one synchronous call of openParameterList, so it only blocks a nested
     * call made while that method runs.
     */
    private boolean opening = false;

    /**
     * Shows the loading placeholder and empties the list before the asynchronous fetch;
     * onParametersLoaded fills it again.
     */
    private void loadParameters() {
        showEmptyState(false);

        items.clear();
        adapter.notifyDataSetChanged();

        refreshLayout.setRefreshing(true);
        ParameterCache.getInstance().getGroups(this::onParametersLoaded);
    }

    private void onParametersLoaded(List<GroupModel> groups) {
        refreshLayout.setRefreshing(false);

        //Handle operation results
        if (groups == null || groups.isEmpty()) {
            showEmptyState(true);
        } else {
            //Add received parameter groups to adapter
            items.addAll(groups);
        }

        adapter.notifyDataSetChanged();
    }

    /**
     * Unlike the other factories, arguments are set after the bundle is complete. In pointer mode
     * the indices are -1 when the service is not paired, and onCreate then throws.
     */
    public static ParameterListFragment newInstance(boolean isPointerMode, DriveParameterWrapper parameterModel) {

        ParameterListFragment fragment = new ParameterListFragment();
        Bundle args = new Bundle();
        args.putBoolean("arg_is_pointer_mode", isPointerMode);

        if (parameterModel != null) {
            args.putInt("arg_group_idx", Drivetune.getInstance().isServicePaired() ? parameterModel.getGroup() : -1);
            args.putInt("arg_param_idx", Drivetune.getInstance().isServicePaired() ? parameterModel.getIndex() : -1);
        }
        fragment.setArguments(args);

        return fragment;
    }

    //Handles refresh (swipe down on the list) action
    private void onRefresh() {
        // Clearing first makes getGroups fetch again instead of returning cached groups.
        ParameterCache.getInstance().clearGroupsCache();
        loadParameters();
    }

    /**
     * true selects the error title and message; false selects the loading ones.
     */
    private void showEmptyState(boolean isOffline) {
        //Show error state or loading state
        emptyView.setTitle(isOffline ? StringIds.error_title : StringIds.loading);
        emptyView.setMsg(isOffline ? StringIds.no_data_message : StringIds.loading_message);
    }

    /*
     * Opens the parameter list of the group, passing the pointer parameter when in pointer mode
     */
    public void openParameterList(GroupModel group) {

        if(opening){
            return;
        }

        opening = true;

        Intent intent = new Intent(getContext(), ParameterListActivity.class);
        intent.putExtra("arg_model_group", group);
        intent.putExtra("arg_is_pointer_mode", pointerMode);

        // parameter was read synchronously in onCreate, so it is available here whenever
        // pointerMode is true.
        if (pointerMode) {
            intent.putExtra("arg_group_idx", parameter.getGroup());
            intent.putExtra("arg_param_idx", parameter.getIndex());
        }

        if (getActivity() != null) {
            // Started from the host activity with code 1000, so the result goes to the activity,
            // not to this fragment.
            getActivity().startActivityForResult(intent, 1000);
        }

        opening = false;

    }

    /**
     * Interface implementation
     * Method called when user touches item in the parameter group list
     * @param item - parameter group
     */
    @Override
    public void onItemSelected(Object item) {
        openParameterList((GroupModel) item);
    }


    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (getArguments() != null) {
            pointerMode = getArguments().getBoolean("arg_is_pointer_mode", false);
            if (pointerMode) {
                int groupIdx = getArguments().getInt("arg_group_idx", -1);
                int paramIdx = getArguments().getInt("arg_param_idx", -1);

                // Both indices must be present; a missing or -1 value fails creation with a
                // RuntimeException.
                if ((groupIdx != -1) && (paramIdx != -1)) {
                    parameter = ParameterCache.getInstance().getParameterSync(groupIdx, paramIdx);
                } else {
                    throw new RuntimeException("Invalid arguments for GROUP_IDX and PARAM_IDX");
                }
            }
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View v = inflater.inflate(LayoutIds.parameter_groups, container, false);

        emptyView = v.findViewById(IdRes.empty_view);

        refreshLayout = v.findViewById(IdRes.swipe_refresh);
        refreshLayout.setOnRefreshListener(this::onRefresh);

        RecyclerViewWithPlaceholder recycler = v.findViewById(IdRes.group_list);
        recycler.setEmptyView(emptyView);
        // Fixed size tells RecyclerView that content changes do not resize the list itself.
        recycler.setHasFixedSize(true);
        recycler.setLayoutManager(new LinearLayoutManager(getActivity()));
        addCellDivider(recycler);


        items = new ArrayList();
        adapter = new ParameterItemAdapter(items, this);
        recycler.setAdapter(adapter);

        return v;
    }

    @Override
    public void onResume() {
        super.onResume();
        // Reloading on each resume refreshes groups after returning from ParameterListActivity,
        // without clearing the group cache.
        loadParameters();
    }
}
