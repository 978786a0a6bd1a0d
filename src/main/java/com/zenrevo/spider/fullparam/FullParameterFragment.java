/*
 * Hosts two tabs, the full parameter group list and the modified parameter list, and passes each
 * the same pointer mode flag and pointer parameter. In pointer mode, onCreate resolves the pointer
 * parameter from the group and parameter numbers that newInstance stored in its arguments.
 */
package com.zenrevo.spider.fullparam;

import android.os.Bundle;

import com.zenrevo.spider.Drivetune;
import com.zenrevo.spider.R;
import com.zenrevo.spider.driveapi.DriveParameterWrapper;
import com.zenrevo.spider.fullparam.model.ParameterCache;
import com.zenrevo.spider.templates.TabLayoutFragment;

import java.util.ArrayList;
import java.util.List;

public class FullParameterFragment extends TabLayoutFragment {
    private static final String ARG_IS_POINTER_MODE = "arg_is_pointer_mode";

    private boolean isPointerParamMode = false;
    private DriveParameterWrapper paramPointerObject = null;

    public static FullParameterFragment newInstance(boolean isPointerParamMode, DriveParameterWrapper pointer) {
        FullParameterFragment fragment = new FullParameterFragment();
        Bundle bundle = new Bundle();
        bundle.putBoolean(ARG_IS_POINTER_MODE, isPointerParamMode);
        fragment.setArguments(bundle);
        // The bundle is already attached but is the same object, so these later puts still reach
        // the arguments. Without a connection both numbers become -1, which onCreate rejects in
        // pointer mode.
        if (pointer != null) {
            bundle.putInt("arg_group_idx", Drivetune.getInstance().isConnected() ? pointer.getGroup() : -1);
            bundle.putInt("arg_param_idx", Drivetune.getInstance().isConnected() ? pointer.getIndex() : -1);
        }
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (getArguments() != null) {
            isPointerParamMode = getArguments().getBoolean(ARG_IS_POINTER_MODE, false);
            if (isPointerParamMode) {
                int groupId = getArguments().getInt("arg_group_idx", -1);
                int paramId = getArguments().getInt("arg_param_idx", -1);

                // Example: pointer mode requested with a null pointer stores no numbers, both read
                // back as -1, and creation throws.
                if (groupId == -1 || paramId == -1) throw new RuntimeException("Invalid arguments for GROUP_IDX and PARAM_IDX");
                // The lookup is synchronous, so paramPointerObject is set before getTabLayoutItems
                // builds the child fragments that receive it.
                paramPointerObject = ParameterCache.getInstance().getParameterSync(groupId, paramId);
            }
        }
    }

    @Override
    protected TabLayoutFragmentListener getTabLayoutListener() {
        // Tab changes need no handling in this host.
        return null;
    }

    @Override
    protected List<TabLayoutFragmentItem> getTabLayoutItems() {
        List<TabLayoutFragmentItem> objects = new ArrayList<>();
        // Outside pointer mode paramPointerObject stays null, and the children then store no
        // pointer numbers.
        objects.add(
                new TabLayoutFragmentItem(
                        R.drawable.ic_all_parameters_24,
                        GroupListFragment.newInstance(isPointerParamMode, paramPointerObject),
                        getString(R.string.toolbar_subtitle_fpa),
                        "Full params group list"));

        objects.add(
                new TabLayoutFragmentItem(
                        R.drawable.ic_modified_parameters_24,
                        ModifiedParamListFragment.newInstance(isPointerParamMode, paramPointerObject),
                        getString(R.string.full_parameter_view_modified_parameters_title),
                        "Full params modified list"));

        return objects;
    }
}
