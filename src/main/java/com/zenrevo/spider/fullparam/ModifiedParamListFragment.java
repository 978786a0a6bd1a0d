/*
 * Shows the parameters that ParameterCache reports as modified, reloading on view creation, pull
 * to refresh, a tab change event and a successful editor result. Tapping an item fetches its
 * wrapper asynchronously, then opens an editor activity chosen from its display format, or in
 * pointer mode opens a pointer-setting screen that receives both the pointer parameter and the
 * tapped one. The share menu item renders a PDF report and hands it to a send chooser. isReloading
 * keeps loads from overlapping.
 */
package com.zenrevo.spider.fullparam;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;

import androidx.core.content.ContextCompat;
import androidx.core.content.FileProvider;
import androidx.core.graphics.drawable.DrawableCompat;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.zenrevo.spider.Drivetune;
import com.zenrevo.spider.R;
import com.zenrevo.spider.drive.parameter.DisplayFormat;
import com.zenrevo.spider.driveapi.DriveParameterWrapper;
import com.zenrevo.spider.fullparam.adapters.ModifiedParamListAdapter;
import com.zenrevo.spider.fullparam.editors.BitTableEditorActivity;
import com.zenrevo.spider.fullparam.editors.EditorNumericActivity;
import com.zenrevo.spider.fullparam.editors.SegmentedValueEditorActivity;
import com.zenrevo.spider.fullparam.editors.SelectionListActivity;
import com.zenrevo.spider.fullparam.editors.SetPointerParameterEndActivity;
import com.zenrevo.spider.fullparam.editors.SetPointerParameterSelectBitActivity;
import com.zenrevo.spider.fullparam.editors.datetime.DayHourMinsEditorActivity;
import com.zenrevo.spider.fullparam.editors.datetime.DayMonthEditorActivity;
import com.zenrevo.spider.fullparam.editors.datetime.DayMonthYearEditorActivity;
import com.zenrevo.spider.fullparam.editors.datetime.HourMinSecEditorActivity;
import com.zenrevo.spider.fullparam.model.ParameterCache;
import com.zenrevo.spider.fullparam.model.ParameterItem;
import com.zenrevo.spider.reporting.PDFReport;
import com.zenrevo.spider.templates.DrivetuneFragment;
import com.zenrevo.spider.templates.TabLayoutFragment;
import com.zenrevo.spider.widget.PlaceholderEmptyView;
import com.zenrevo.spider.widget.RecyclerViewWithPlaceholder;
import com.zenrevo.spider.widget.dialogs.BasicDialog;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;

public class ModifiedParamListFragment extends DrivetuneFragment
        implements ListClickListener<ParameterItem> {

    private static final String TAG = ModifiedParamListFragment.class.getSimpleName();
    private static final String ARG_IS_POINTER_MODE = "arg_is_pointer_mode";
    /**
     * Shared with the adapter by reference; it is only cleared and refilled, never replaced, so
     * the adapter always sees the current contents.
     */
    private final List<ParameterItem> mModifiedParams = new ArrayList<>();
    private ModifiedParamListAdapter mAdapter;
    private SwipeRefreshLayout mSwipeLayout;
    private PlaceholderEmptyView mEmptyView;
    private ProgressDialog mProgressDialog;
    private boolean isParamPointerMode = false;
    private DriveParameterWrapper  paramPointerObject = null;
    /**
     * True while a getModifiedParameters request is outstanding; reloadModifiedParameters returns
     * early while it is set, and the callback clears it.
     */
    private boolean isReloading = false;

    public static ModifiedParamListFragment newInstance(boolean isPointerPang, DriveParameterWrapper pointer) {
        ModifiedParamListFragment fragment = new ModifiedParamListFragment();
        Bundle bundle = new Bundle();
        bundle.putBoolean(ARG_IS_POINTER_MODE, isPointerPang);
        fragment.setArguments(bundle);
        // The bundle is already attached but is the same object, so these puts still reach the
        // arguments; without a connection both numbers are -1 and onCreate throws in pointer mode.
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
            isParamPointerMode = getArguments().getBoolean(ARG_IS_POINTER_MODE, false);
            if (isParamPointerMode) {
                int groupId = getArguments().getInt("arg_group_idx", -1);
                int paramId = getArguments().getInt("arg_param_idx", -1);

                if (groupId == -1 || paramId == -1) throw new RuntimeException("Invalid arguments for GROUP_IDX and PARAM_IDX");
                // Unlike the sibling fragments this lookup is asynchronous, so paramPointerObject
                // stays null until the callback runs; onClickWithWrapper reads it in pointer mode.
                ParameterCache.getInstance().getParameter(groupId, paramId, paramWrapper -> {
                    paramPointerObject = paramWrapper;
                });
            }
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        View view = inflater.inflate(R.layout.template_list_with_refresh, container, false);
        mEmptyView = view.findViewById(R.id.empty_view);
        mSwipeLayout = view.findViewById(R.id.swipe_layout);
        // Pull to refresh goes through the same guarded reload as every other trigger.
        mSwipeLayout.setOnRefreshListener(this::reloadModifiedParameters);

        RecyclerViewWithPlaceholder recyclerView = view.findViewById(R.id.recycler_view);
        recyclerView.setLayoutManager(new LinearLayoutManager(getActivity()));
        recyclerView.setEmptyView(mEmptyView);
        ModifiedParamListFragment.this.addCellDivider(recyclerView);
        recyclerView.setAdapter(mAdapter = new ModifiedParamListAdapter(mModifiedParams, getActivity(), ModifiedParamListFragment.this));

        // The first load starts here rather than in onResume; later reloads come from refresh, tab
        // change events and editor results.
        reloadModifiedParameters();
        setHasOptionsMenu(true);
        return view;
    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        inflater.inflate(R.menu.menu_share, menu);
        super.onCreateOptionsMenu(menu, inflater);
        MenuItem share = menu.findItem(R.id.action_share);
        // The menu is rebuilt through invalidateOptionsMenu before and after each load, so the
        // share action is disabled and greyed while the list is empty, including during loading.
        boolean isHaveParams = !mModifiedParams.isEmpty();
        share.setEnabled(isHaveParams);
        DrawableCompat.setTint(share.getIcon(), ContextCompat.getColor(Drivetune.getInstance(),
                isHaveParams ? R.color.white : R.color.abb_grey_3));
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();
        if (id == R.id.action_share) {
            onClickShare();
            return true;
        } else {
            return super.onOptionsItemSelected(item);
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // Registration is held only between onResume and onPause, so tab change events posted
        // while paused are not received; the isRegistered checks make repeated calls harmless.
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this);
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        if (EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().unregister(this);
        }
    }

    @Override
    public void onDetach() {
        super.onDetach();
        // Dismissing here keeps a dialog opened by onItemClick from outliving the fragment's host.
        if (mProgressDialog != null && mProgressDialog.isShowing()) {
            mProgressDialog.dismiss();
            mProgressDialog = null;
        }
    }

    @Subscribe
    public void onEvent(String msg) {
        // Any other String posted on the bus is ignored.
        if (msg.equals(TabLayoutFragment.EVENT_ON_TAB_CHANGED)) {
            reloadModifiedParameters();
        }
    }

    private void reloadModifiedParameters() {
        if (isReloading) {
            return;
        }
        // Clearing and notifying before the request shows the loading placeholder with an empty
        // list while the fetch runs.
        mModifiedParams.clear();
        mSwipeLayout.setRefreshing(true);
        isReloading = true;
        mEmptyView.setTitle(R.string.loading);
        mEmptyView.setMsg(R.string.dialog_parameter_load_title);
        mAdapter.notifyDataSetChanged();
        if (getActivity() != null) {
            getActivity().invalidateOptionsMenu();
        }
        ParameterCache.getInstance()
                .getModifiedParameters(allModifiedParameters -> {
                    mSwipeLayout.setRefreshing(false);
                    isReloading = false;
                    // A null list means the load failed and an empty one that nothing is modified;
                    // each gets its own placeholder text, and only a non-empty result fills the
                    // list.
                    if (allModifiedParameters == null) {
                        mEmptyView.setTitle(R.string.error_title);
                        mEmptyView.setMsg(R.string.error_pull_refresh);
                    } else if (!allModifiedParameters.isEmpty()) {
                        // The conversion receives the pointer mode flag along with the wrappers.
                        List<ParameterItem> items = ParameterItem.convertWrappersToItems(allModifiedParameters, isParamPointerMode);
                        mModifiedParams.addAll(items);
                    } else {
                        mEmptyView.setTitle(R.string.no_data_available);
                        mEmptyView.setMsg(R.string.error_pull_refresh);
                    }
                    if (getActivity() != null) {
                        getActivity().invalidateOptionsMenu();
                    }
                    mAdapter.notifyDataSetChanged();
                });
    }

    @Override
    public void onItemClick(ParameterItem item) {
        // The dialog stays up until onClickWithWrapper receives the wrapper from the cache.
        mProgressDialog = ProgressDialog.show(mContext, "", getString(R.string.loading), true);
        ParameterCache.getInstance()
                .getParameter(item.getGroupId(), item.getParamId(), this::onClickWithWrapper);
    }

    private void onClickWithWrapper(DriveParameterWrapper wrapper) {
        if (mProgressDialog != null && mProgressDialog.isShowing()) {
            mProgressDialog.dismiss();
            mProgressDialog = null;
        }
        // The dialog is dismissed first; then nothing opens if the connection dropped during the
        // fetch or the wrapper was cleaned up.
        if (!Drivetune.getInstance()
                .isConnected() || wrapper.isCleanedUp()) {
            return;
        }

        Class<?> intentClass = null;

        if (!isParamPointerMode) {
            DisplayFormat displayFormat = DisplayFormat.getDisplayFormatFromInteger(wrapper.getDisplayFormat());
            // Numeric, text, pass code and IQ formats share one branch: a discrete value list
            // opens the selection list, anything else the numeric editor.
            if (displayFormat.isNumeric() || displayFormat.isText() || displayFormat.isPassCode() || displayFormat.isIQFormat()) {
                if (wrapper.isDiscreteList()) {
                    intentClass = SelectionListActivity.class;
                } else {
                    intentClass = EditorNumericActivity.class;
                }

            } else if (displayFormat.isPointerParameter()) {
                intentClass = SelectionListActivity.class;

            } else if (displayFormat.isHexFormat() || displayFormat.isBinaryFormat()) {
                if (wrapper.isDiscreteList()) {
                    intentClass = SelectionListActivity.class;
                } else {
                    intentClass = BitTableEditorActivity.class;
                }
            } else if (displayFormat.isMask()) {
                intentClass = SegmentedValueEditorActivity.class;
            } else if (displayFormat.isDate()) {
                intentClass = DayMonthYearEditorActivity.class;
            } else if (displayFormat.isTimeDuration()) {
                intentClass = DayHourMinsEditorActivity.class;
            } else if (displayFormat.isTime()) {
                intentClass = HourMinSecEditorActivity.class;
            } else if (displayFormat.isTimeShortDate()) {
                intentClass = DayMonthEditorActivity.class;
            } else {
                // An unmatched format only logs, leaving intentClass null so no editor opens.
                Log.e(TAG, "Unknown format! format value = [" + displayFormat.getValue() + "]");
            }
            if (intentClass != null) {
                Intent intent = new Intent(getContext(), intentClass);
                intent.putExtra("arg_group_id", wrapper.getGroup());
                intent.putExtra("arg_param_id", wrapper.getIndex());
                // Started from the fragment with request 9193 so onActivityResult here receives
                // the result and can reload.
                startActivityForResult(intent, 9193);
            }
        } else {
            // In pointer mode the screen is chosen from the pointer parameter's format, not the
            // tapped one's: bit pointers first pick a bit, others go straight to the end screen.
            DisplayFormat displayFormat = DisplayFormat.getDisplayFormatFromInteger(paramPointerObject.getDisplayFormat());
            if (displayFormat.isBitPointer()) {
                intentClass = SetPointerParameterSelectBitActivity.class;
            } else {
                intentClass = SetPointerParameterEndActivity.class;
            }
            Intent intent = new Intent(getContext(), intentClass);
            // arg_group_id and arg_param_id name the pointer parameter being set, while
            // arg_group_idx and arg_param_idx carry the tapped parameter it will point to.
            intent.putExtra("arg_group_id", paramPointerObject.getGroup());
            intent.putExtra("arg_param_id", paramPointerObject.getIndex());
            intent.putExtra("arg_group_idx", wrapper.getGroup());
            intent.putExtra("arg_param_idx", wrapper.getIndex());
            if (getActivity() != null) {
                // Launched through the activity with request 1000, so the result goes to the
                // activity rather than to this fragment's onActivityResult.
                getActivity().startActivityForResult(intent, 1000);
            }
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Only a successful return from an editor launched here triggers a reload; cancelled edits
        // and other request codes leave the list as it is.
        if (requestCode == 9193) {
            if (resultCode == Activity.RESULT_OK) {
                this.reloadModifiedParameters();
            }
        }
    }

    private void onClickShare() {

        // The context is captured once and reused in the callback for the content URI, the chooser
        // and the error dialog.
        final Context context = mSwipeLayout.getContext();
        final ProgressDialog progressDialog = ProgressDialog.show(context, "", getString(R.string.please_wait));
        // The report callback treats a null file as a failure and shows an error dialog instead of
        // sharing.
        PDFReport.getInstance().a4(context, "ModifiedParamsReport", pdfFile -> {

            progressDialog.dismiss();
            if (pdfFile != null) {
                // FileProvider turns the file into a content URI under this authority, and the
                // read grant flag lets the receiving app open it.
                Uri attach = FileProvider.getUriForFile(context, "com.zenrevo.spider.fileprovider", pdfFile);
                Intent intent = new Intent(Intent.ACTION_SEND);
                // The message/rfc822 type steers the chooser toward email apps.
                intent.setType("message/rfc822");
                intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
                intent.putExtra(Intent.EXTRA_STREAM, attach);
                context.startActivity(Intent.createChooser(intent, context.getString(R.string.backup_details_view_share_title)));
            } else {
                BasicDialog dialog = BasicDialog.newInstance(context, getString(R.string.error_title), getString(R.string.error_generating_pdf));
                dialog.setPositiveListener(getString(R.string.button_ok), view -> dialog.dismiss());
                dialog.show();
            }
        });
    }
}
