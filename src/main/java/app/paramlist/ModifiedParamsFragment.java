/*
 * Shows the drive parameters that ParameterCache reports as modified, with swipe-to-refresh, a
 * placeholder for the loading, empty and error states, and an export action that builds and shares
 * a report. reloadItems clears the shared items list, marks the fragment as loading and asks the
 * cache for modified parameters; onItemsLoaded refills that list for the adapter and rebuilds the
 * options menu so export is enabled only when items exist. Tapping an item shows a progress
 * dialog, fetches the full parameter and opens an editor chosen by its display format; in pointer
 * mode it opens a pointer-setting screen for the parameter named in the arguments instead. A
 * successful editor result and tab-change events on the EventBus, which is registered only while
 * resumed, both trigger a reload.
 */
package app.paramlist;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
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
import com.zenrevo.spider.driveapi.DriveParameterWrapper;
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
import com.zenrevo.spider.templates.DrivetuneTemplateFragment;
import com.zenrevo.spider.templates.TabLayoutFragment;
import com.zenrevo.spider.widget.PlaceholderEmptyView;
import com.zenrevo.spider.widget.RecyclerViewWithPlaceholder;

import dialog.ButtonDialog;

import drive.params.DisplayFormat;

import adapters.ItemListAdapter;

import app.bluetooth.ColorRes;
import app.bluetooth.IdRes;
import app.bluetooth.LayoutIds;
import app.bluetooth.Menu2;
import app.bluetooth.StringIds;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;

import com.zenrevo.spider.fullparam.model.ParameterCache;
import com.zenrevo.spider.fullparam.model.ParameterItem;

import app.report.ReportGenerator;

import app.util.Logger;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

/**
 * Fragment that displays data of modified drive parameters in list form.
 *
 */
public class ModifiedParamsFragment extends DrivetuneTemplateFragment implements ItemSelectionListener {

    /**
     * Used only as the tag of the unknown-format debug log in openEditor.
     */
    private static final String TAG = "l";

    /**
     * Passed to ItemListAdapter by reference, so it is cleared and refilled in place and never
     * replaced. onCreateOptionsMenu also reads its size to decide whether export is enabled.
     */
    private final List items = new ArrayList<ParameterItem>();
    /**
     * The pointer parameter, set only in pointer mode by the asynchronous cache callback started
     * in onCreate. It stays null until that callback runs, and the pointer branch of openEditor
     * reads it.
     */
    private DriveParameterWrapper parameter;

    private SwipeRefreshLayout refreshLayout;
    private PlaceholderEmptyView emptyView;

    private ItemListAdapter adapter;
    /**
     * Loading dialog shown by selectItem and dismissed in openEditor or onDetach. The export flow
     * uses its own local dialog and does not touch this field.
     */
    private ProgressDialog progressDialog;

    /**
     * Set by reloadItems and cleared by onItemsLoaded, so a second refresh or tab event while a
     * fetch is pending is ignored.
     */
    private boolean loading;
    /**
     * Read from the arguments in onCreate. It controls how wrappers become items and which
     * activity openEditor starts.
     */
    private boolean pointerMode = false;

    /**
     * Takes the clicked view as well as the dialog so it fits the button click lambda signature.
     */
    private static void dismissDialog(ButtonDialog dialog, View view) {
        dialog.dismiss();
    }

    /**
     * Handles shareReport action when report is generated and export button pressed
     * @param progressDialog - progressDialog
     * @param context - context
     * @param file - file to be used as source for the intent
     */
    private void shareReport(ProgressDialog progressDialog, Context context, File file){
        // The progress dialog is dismissed first whether or not generation succeeded.
        progressDialog.dismiss();
        // A null file means report generation failed, so the error dialog is shown instead of the
        // share chooser.
        if(file != null) {
            // Turns the file into a content URI through the FileProvider registered under this
            // authority, so another app can read it.
            Uri fileUri = FileProvider.getUriForFile(context, "com.zenrevo.spider.fileprovider",  file);
            Intent intent = new Intent(Intent.ACTION_SEND);
            // The email message MIME type limits the chooser to apps that handle mail.
            intent.setType("message/rfc822");
            // Without this flag the receiving app could not open the content URI.
            intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
            intent.putExtra(Intent.EXTRA_STREAM, fileUri);
            context.startActivity(Intent.createChooser(intent, context.getString(StringIds.share_report)));
        }else {
            //Show error
            final ButtonDialog dialog = ButtonDialog.create(context, getString(StringIds.error_title), getString(StringIds.report_failed));
            dialog.setPositiveButton(getString(StringIds.ok), view -> dismissDialog(dialog, view));
            dialog.show();
        }
    }

    /**
     * Callback target for the asynchronous pointer-parameter lookup started in onCreate.
     */
    private void setParameter(DriveParameterWrapper parameter){
        this.parameter = parameter;
    }

    /**
     * items was already cleared by reloadItems, so on success the converted wrappers fill an empty
     * list. Null is shown as an error and an empty list as "no modified parameters"; in both cases
     * the placeholder text becomes visible because the list stays empty.
     */
    private void onItemsLoaded(List<DriveParameterWrapper> parameters) {
        refreshLayout.setRefreshing(false);

        //update data state
        loading = false;

        //handle operation result
        if (parameters == null) {
            //Show error state
            emptyView.setTitle(StringIds.error_title);
            emptyView.setMsg(StringIds.no_data_message);
        } else if (parameters.isEmpty()) {
            //Show empty state
            emptyView.setTitle(StringIds.no_modified_parameters);
            emptyView.setMsg(StringIds.no_data_message);
        } else {
            //fill data
            items.addAll(ParameterItem.convertWrappersToItems(parameters, pointerMode));
        }

        //call to update menu item state
        if (getActivity() != null) {
            // Rebuilding the menu makes onCreateOptionsMenu re-check whether items is empty and
            // enable or disable export.
            getActivity().invalidateOptionsMenu();
        }

        //update UI
        adapter.notifyDataSetChanged();

    }

    /**
     * The indices are stored only when parameterModel is non-null, and they are -1 when the
     * service is not paired. For example, pointer mode with a null model leaves both keys absent,
     * so onCreate reads -1 and throws. The bundle is filled after setArguments; the same Bundle
     * object was handed over, so the later values still reach the fragment.
     */
    public static ModifiedParamsFragment newInstance(boolean isPointerMode, DriveParameterWrapper parameterModel) {

        ModifiedParamsFragment fragment = new ModifiedParamsFragment();
        Bundle args = new Bundle();
        args.putBoolean("arg_is_pointer_mode", isPointerMode);
        fragment.setArguments(args);

        if (parameterModel != null) {
            args.putInt("arg_group_idx", Drivetune.getInstance().isServicePaired() ? parameterModel.getGroup() : -1);
            args.putInt("arg_param_idx", Drivetune.getInstance().isServicePaired() ? parameterModel.getIndex() : -1);
        }

        return fragment;
    }

    /**
     * Handles export report action for this list
     */
    private void exportReport() {
        // Takes the context from the refresh layout, so it needs the view created in onCreateView;
        // the export menu item only exists after that point.
        Context context = refreshLayout.getContext();
        // This local dialog is captured by the callback below and dismissed in shareReport.
        ProgressDialog progressDialog =  ProgressDialog.show(context, "", getString(StringIds.generating_report));
        // The callback receives the generated file, or null on failure, and passes it to
        // shareReport.
        ReportGenerator.getInstance().generate(context, "ModifiedParamsReport", file -> {
            shareReport(progressDialog, context, file);
        });
    }

    /**
     * Runs as the callback of the getParameter call made in selectItem. It dismisses the loading
     * dialog before any other check, so the dialog also closes when no editor is opened.
     */
    private void openEditor(DriveParameterWrapper param) {

        //Dismiss loading
        if ((null != progressDialog) && progressDialog.isShowing()) {
            progressDialog.dismiss();
            progressDialog = null;
        }

        // Nothing is opened when the service is not paired or the wrapper has been cleaned up.
        if (Drivetune.getInstance().isServicePaired() && !param.isCleanedUp()) {
            Class activityToStart = null;

            if (!pointerMode) {
                //Determine next view by display format of the parameter
                DisplayFormat format = DisplayFormat.fromCode(param.getDisplayFormat());

                // Checks run in order and the first match wins. For numeric-like formats, a
                // discrete-list parameter gets the selection list and any other gets the numeric
                // editor.
                if (format.isInteger() || format.isNumeric() ||
                        format.isString() || format.isPassCodeMask() ||
                        format.isIq()) {
                    //Numeric editor or list
                    activityToStart = param.isDiscreteList() ? SelectionListActivity.class : EditorNumericActivity.class;
                } else if (format.isPointer()) {
                    //Pointer - selection list
                    activityToStart = SelectionListActivity.class;
                } else if (format.isHexPacked() || format.isBinaryPacked()) {
                    //Bit editor or list
                    activityToStart = param.isDiscreteList() ? SelectionListActivity.class : BitTableEditorActivity.class;
                } else if (format.isMask()) {
                    //Segmented editor
                    activityToStart = SegmentedValueEditorActivity.class;
                } else if (format.isDate()) {
                    activityToStart = DayMonthYearEditorActivity.class;
                } else if (format.isDuration()) {
                    activityToStart = DayHourMinsEditorActivity.class;
                } else if (format.isTime()) {
                    activityToStart = HourMinSecEditorActivity.class;
                } else if (format.isShortDate()) {
                    activityToStart = DayMonthEditorActivity.class;
                } else {
                    // With an unknown format activityToStart stays null, so the message is logged
                    // and no screen opens.
                    Logger.logDebug(TAG, "Unknown format! format value = [" + format.getCode() + "]");
                }

               if (null != activityToStart) {
                    Intent intent = new Intent(getContext(), activityToStart);
                    intent.putExtra("arg_group_id", param.getGroup());
                    intent.putExtra("arg_param_id", param.getIndex());
                    // Request code 9193 is the one onActivityResult checks. Starting from the
                    // fragment delivers the result back here.
                    startActivityForResult(intent, 9193);
                }
            } else {
                // In pointer mode the format of the pointer parameter held in the field decides
                // the screen, not the format of the tapped item.
                DisplayFormat format = DisplayFormat.fromCode(parameter.getDisplayFormat());
                if (format.isBitPointer()) {
                    activityToStart = SetPointerParameterSelectBitActivity.class;
                } else {
                    activityToStart = SetPointerParameterEndActivity.class;
                }

                Intent intent = new Intent(getContext(), activityToStart);
                // The pointer parameter travels as the group and param ids, and the tapped target
                // parameter follows as the idx extras.
                intent.putExtra("arg_group_id", parameter.getGroup());
                intent.putExtra("arg_param_id", parameter.getIndex());
                intent.putExtra("arg_group_idx", param.getGroup());
                intent.putExtra("arg_param_idx", param.getIndex());
                if (getActivity() != null) {
                    // Started from the host activity with code 1000, so the result goes to the
                    // activity rather than to this fragment's reload check.
                    getActivity().startActivityForResult(intent, 1000);
                }
            }
        }
    }

    private void reloadItems() {
        // Returns at once while a load is in progress, so duplicate requests do not clear the list
        // or stack callbacks.
        if (!loading) {
            //Update ui state
            items.clear();
            refreshLayout.setRefreshing(true);
            loading = true;

            emptyView.setTitle(StringIds.loading);
            emptyView.setMsg(StringIds.loading_message);
            // Notifies the adapter right away so the cleared list and the loading placeholder show
            // before the data arrives.
            adapter.notifyDataSetChanged();

            //Invalidate options menu to disable action button
            if (getActivity() != null) {
                // Rebuilds the menu so export is disabled while the list is empty during loading.
                getActivity().invalidateOptionsMenu();
            }

            //Read modified parameters
            ParameterCache.getInstance().getModifiedParameters(this::onItemsLoaded);
        }
    }

    /**
     * The indeterminate dialog is stored in the field so openEditor or onDetach can dismiss it.
     * The parameter is fetched asynchronously and passed to openEditor.
     */
    public void selectItem(final ParameterItem item) {
        progressDialog = ProgressDialog.show(mContext, "", getString(StringIds.loading), true);

        ParameterCache.getInstance().getParameter(item.getGroupId(), item.getParamId(), this::openEditor);
    }

    @Override
    public void onItemSelected(Object item) {
        //Call select item
        selectItem((ParameterItem) item);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Only an OK result from an editor started with 9193 reloads; a cancelled edit leaves the
        // list as it is.
        if ((requestCode == 9193) && (resultCode == Activity.RESULT_OK)) {
            reloadItems();
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (getArguments() != null) {
            pointerMode = getArguments().getBoolean("arg_is_pointer_mode", false);
            // Pointer mode requires both indices; if either is missing or -1, creation fails with
            // a RuntimeException.
            if (pointerMode) {
                int groupIdx = getArguments().getInt("arg_group_idx", -1);
                int paramIdx = getArguments().getInt("arg_param_idx", -1);

                if ((groupIdx != -1) && (paramIdx != -1)) {
                    // This lookup is asynchronous, so parameter may still be null when the view is
                    // first shown.
                    ParameterCache.getInstance().getParameter(groupIdx, paramIdx, this::setParameter);
                } else {
                    throw new RuntimeException("Invalid arguments for GROUP_IDX and PARAM_IDX");
                }
            }
        }
    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        inflater.inflate(Menu2.modified_parameters, menu);
        super.onCreateOptionsMenu(menu, inflater);
        //Update action button tint when inflated
        final MenuItem menuExport = menu.findItem(IdRes.action_export);

        // Export is enabled only when items is non-empty; each invalidateOptionsMenu call runs
        // this check again.
        final boolean enabled = !items.isEmpty();
        menuExport.setEnabled(enabled);
        // Tints the icon explicitly with the enabled or disabled colour so its look follows the
        // enabled state.
        DrawableCompat.setTint(menuExport.getIcon(),
                ContextCompat.getColor(Drivetune.getInstance(),
                        enabled ? ColorRes.action_enabled : ColorRes.action_disabled));
    }

    /**
     * View setup
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View v = inflater.inflate(LayoutIds.modified_parameters, container, false);

        emptyView = v.findViewById(IdRes.empty_view);

        refreshLayout = v.findViewById(IdRes.swipe_refresh);
        // A swipe down calls reloadItems, which the loading flag guards.
        refreshLayout.setOnRefreshListener(this::reloadItems);

        RecyclerViewWithPlaceholder recycler = v.findViewById(IdRes.modified_list);
        recycler.setLayoutManager(new LinearLayoutManager(getActivity()));
        recycler.setEmptyView(emptyView);
        addCellDivider(recycler);

        // The fragment is passed as the ItemSelectionListener, so taps reach onItemSelected.
        adapter = new ItemListAdapter(items, getActivity(), this);
        recycler.setAdapter(adapter);

        // Each time the view is created the list is fetched again.
        reloadItems();

        // Without this call onCreateOptionsMenu and onOptionsItemSelected would not be invoked for
        // this fragment.
        setHasOptionsMenu(true);

        return v;
    }

    /*
     * Dismisses the progress dialog if it is still showing
     */
    @Override
    public void onDetach() {
        super.onDetach();
        // Closes a loading dialog left open by selectItem if the fragment detaches before
        // openEditor runs.
        if (progressDialog != null && progressDialog.isShowing()) {
            progressDialog.dismiss();
            progressDialog = null;
        }
    }

    /*
     * Event bus subscriber called on bus event published, accepting TAB_CHANGED_EVENT
     * the list is reloaded when this event is received
     */
    @Subscribe
    public void onEvent(String event) {
        // Any other event string is ignored.
        if (event.equals(TabLayoutFragment.TAB_CHANGED_EVENT)) {
            reloadItems();
        }
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {

        //Export report
        if (item.getItemId() == IdRes.action_export) {
            exportReport();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    public void onPause() {
        super.onPause();
        // The isRegistered checks keep register and unregister balanced across repeated resume and
        // pause cycles, because EventBus rejects registering the same subscriber twice.
        if(EventBus.getDefault().isRegistered(this)){
            EventBus.getDefault().unregister(this);
        }

    }

    @Override
    public void onResume() {
        super.onResume();
        if( !EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this);
        }
    }
}
