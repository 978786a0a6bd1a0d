/*
 * Lets the user choose where the reference comes from, from a list of discrete values whose
 * adapter reports taps to this activity. Choosing the current value just closes the screen. Any
 * other choice shows a progress dialog and asks the service whether the parameter lock is on. When
 * the lock is explicitly off, the drive is paired and the API wrapper is not running, the activity
 * writes every parameter of the chosen option. A listener on the parameter cache watches each
 * written parameter, and once all have reported a change the new source is stored and the screen
 * closes. onDestroy removes every registered listener from the shared cache.
 */
package com.zenrevo.spider.primary_settings.reference_from;

import android.app.ProgressDialog;
import android.os.Bundle;

import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import app.util.DriveHelper;
import app.util.ThemeHelper;

import com.zenrevo.spider.Drivetune;
import com.zenrevo.spider.driveapi.DriveApiWrapper;
import com.zenrevo.spider.templates.DrivetuneTemplateActivity;

import com.zenrevo.spider.drive.controlsource.ReferenceFromModel;
import com.zenrevo.spider.drive.controlsource.ReferenceFromOptions;
import com.zenrevo.spider.drive.model.BaseModel;
import com.zenrevo.spider.drive.model.DriveModel;
import com.zenrevo.spider.drive.parameter.BaseParameter;
import com.zenrevo.spider.drive.parameter.DiscreteValue;
import com.zenrevo.spider.drive.parameter.ParameterChangeListener;
import com.zenrevo.spider.drive.parameter.ParameterIDCache;
import com.zenrevo.spider.primary_settings.PrimarySettingsUtil;
import com.zenrevo.spider.primary_settings.reference_from.discretevalue.DiscreteValueAdapterListener;

import dialog.Dialogs;

import app.bluetooth.DrawableRes;
import app.bluetooth.IdRes;
import app.bluetooth.LayoutIds;
import app.bluetooth.StringIds;

import decoration.ItemDividerDecoration;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.atomic.AtomicInteger;

public class PSReferenceFromActivity extends DrivetuneTemplateActivity implements DiscreteValueAdapterListener<BaseModel> {

    private RecyclerView recyclerView;
    private ReferenceFromValueAdapter adapter;
    /**
     * Kept so onDestroy can remove each listener from the parameter cache, which outlives this
     * activity.
     */
    private final List<ParameterChangeListener> listeners = new ArrayList<>();
    private AtomicInteger remaining;
    /**
     * Also serves as a busy flag: while it is showing, further selections are ignored.
     */
    private ProgressDialog progressDialog;

    @Override
    protected String getToolbarSubtitle() {
        return DriveHelper.getDriveName(this);
    }

    @Override
    protected String getToolbarTitle() {
        return getString(StringIds.referenceFromTitle);
    }

    @Override
    protected Integer getLayoutId() {
        return LayoutIds.activityParameterSelection;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        ThemeHelper.enableObscuredTouchFilter(this);
        recyclerView = findViewById(IdRes.parameterList);

        ReferenceFromModel referenceSettings = DriveModel.getInstance().getReferenceFrom();

        recyclerView.setHasFixedSize(true);
        LinearLayoutManager layoutManager = new LinearLayoutManager(this);
        recyclerView.setLayoutManager(layoutManager);
        ItemDividerDecoration decor = new ItemDividerDecoration(ContextCompat.getDrawable(this, DrawableRes.listDivider));
        recyclerView.addItemDecoration(decor);

        // The activity passes itself as the listener, so taps on values arrive in onItemClick.
        adapter = new ReferenceFromValueAdapter(this, referenceSettings, this);
        recyclerView.setAdapter(adapter);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();

        // Dismissed here so no progress dialog outlives the activity.
        dismissProgress();
        for (ParameterChangeListener listener : listeners) {
            DriveModel.getInstance().getParameterCache().removeListener(listener);
        }
    }

    @Override
    public void onItemClick(BaseModel parentItem, DiscreteValue child) {
        this.selectParameter(parentItem, child);
    }

    public void selectParameter(BaseModel item, DiscreteValue child) {
        if (progressDialog != null && progressDialog.isShowing()) {
            return;
        }

        ReferenceFromModel settings = (ReferenceFromModel) item;
        String label = child.getValueName();
        // Compared without case against the localized current value. A match means there is
        // nothing to write, so the screen just closes.
        if (!label.equalsIgnoreCase(settings.getLocalizedReferenceFromValue(this))) {
            progressDialog = ProgressDialog.show(this, "", getString(StringIds.progressMessage));
            Drivetune.getInstance().getService().isParameterLockEnabled(lockEnabled -> {
                onLockCheckResult(settings, label, (Boolean) lockEnabled);
            });
        }
        else {
            finish();
        }
    }

    private void onLockCheckResult(ReferenceFromModel settings, String label, Boolean lockEnabled) {
        // Only an explicit false continues. A null result is handled like an enabled lock: the
        // progress dialog closes and the exit dialog is shown.
        if (lockEnabled != null && !lockEnabled) {
            // Writing goes ahead only when the service is paired and DriveApiWrapper is not
            // running; otherwise the error dialog is shown instead.
            if (!Drivetune.getInstance().isServicePaired() || DriveApiWrapper.getInstance().isRunning()) {
                dismissProgress();
                PrimarySettingsUtil.showErrorDialog(this, recyclerView);
            }
            else {
                startWritingParams(settings, label);
            }
        }
        else {
            dismissProgress();
            showDialog(Dialogs.createExitDialog(this));
            // Redraws the list after the rejected selection.
            adapter.notifyDataSetChanged();
        }
    }

    private void startWritingParams(ReferenceFromModel settings, String label) {
        // The displayed label is mapped back to its option, and the option gives the parameters to
        // write.
        ReferenceFromOptions source = settings.getReferenceFromOptionFromString(this, label);
        List<BaseParameter> params = settings.getReferenceFromOptionParameters(source);

        // All listeners share this counter. The callback that takes it to zero
        // stores the source key and finishes.
        remaining = new AtomicInteger(params.size());
        for (BaseParameter param : params) {
            // Each listener is keyed by the cached ID for the parameter's group and parameter ids,
            // so it reacts only to changes of that one parameter.
            ParameterChangeListener listener = new ParameterChangeListener(ParameterIDCache.getInstance().get(param.getGroupId(), param.getParamId())) {

                @Override
                protected void onChange(BaseParameter updated) {
                    // Only the decrement that lands exactly on zero stores the source and closes
                    // the screen; with three parameters, that is the third onChange. An empty list
                    // creates no listener, so this path neither stores the value nor finishes.
                    if (remaining.decrementAndGet() == 0) {
                        DriveModel.getInstance().getReferenceFrom().setReferenceFromValue(source.getValue());
                        finish();
                    }
                }
            };
            // The listener is registered before the write is issued.
            DriveModel.getInstance().getParameterCache().addListener(listener);
            listeners.add(listener);

            Drivetune.getInstance().getService().writeParameter(param);
        }
    }

    private void dismissProgress() {
        if (progressDialog != null) {
            progressDialog.dismiss();
            // Nulled so that the busy check in selectParameter and later dismiss calls skip the
            // closed dialog.
            progressDialog = null;
        }
    }
}
