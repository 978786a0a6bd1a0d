/*
 * Builds a two-tab screen: one tab lists parameter groups and the other lists modified parameters,
 * and both receive the same pointer mode and pointer parameter. The arguments follow the same
 * scheme as the child fragments. onCreate reads the pointer parameter synchronously from the
 * cache, so it is ready when getFragments creates the tabs.
 */
package app.paramlist;

import android.os.Bundle;

import com.zenrevo.spider.Drivetune;
import com.zenrevo.spider.driveapi.DriveParameterWrapper;
import com.zenrevo.spider.templates.TabLayoutFragment;

import java.util.ArrayList;
import java.util.List;

import app.bluetooth.DrawableRes;
import app.bluetooth.StringIds;

import com.zenrevo.spider.fullparam.model.ParameterCache;

public class ParameterGroupFragment extends TabLayoutFragment {

    private boolean pointerMode;
    private DriveParameterWrapper parameter;

    /**
     * Depends on onCreate having set pointerMode and parameter. The groups tab comes first and the
     * modified tab second.
     */
    @Override
    protected List<TabItem> getFragments() {
        List<TabItem> tabs = new ArrayList<>();

        tabs.add(new TabItem(DrawableRes.ic_tab_groups, ParameterListFragment.newInstance(pointerMode, parameter), getString(StringIds.tab_groups), "Full params group list", null));

        tabs.add(new TabItem(DrawableRes.ic_tab_modified, ModifiedParamsFragment.newInstance(pointerMode, parameter), getString(StringIds.tab_modified), "Full params modified list", null));

        return tabs;
    }

    @Override
    protected TabSelectionListener getTabListener() {
        // Returns null, so no extra tab selection handling is supplied.
        return null;
    }

    /**
     * In pointer mode the indices must be present and not -1, which needs a non-null model and a
     * paired service; otherwise onCreate throws.
     */
    public static ParameterGroupFragment newInstance(boolean isPointerMode, DriveParameterWrapper parameterModel) {
        ParameterGroupFragment fragment = new ParameterGroupFragment();

        Bundle args = new Bundle();

        args.putBoolean("arg_is_pointer_mode", isPointerMode);
        fragment.setArguments(args);

        if (parameterModel != null) {
            args.putInt("arg_group_idx", Drivetune.getInstance().isServicePaired() ? parameterModel.getGroup() : -1);
            args.putInt("arg_param_idx", Drivetune.getInstance().isServicePaired() ? parameterModel.getIndex() : -1);
        }

        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (getArguments() != null) {
            pointerMode = getArguments().getBoolean("arg_is_pointer_mode", false);
            if (pointerMode) {
                int groupIdx = getArguments().getInt("arg_group_idx", -1);
                int paramIdx = getArguments().getInt("arg_param_idx", -1);

                if ((groupIdx != -1) && (paramIdx != -1)) {
                    // A synchronous lookup, unlike the callback used in ModifiedParamsFragment, so
                    // parameter is set before the tabs are built.
                    parameter = ParameterCache.getInstance().getParameterSync(groupIdx, paramIdx);
                } else {
                    throw new RuntimeException("Invalid arguments for GROUP_IDX and PARAM_IDX");
                }
            }
        }
    }
}
