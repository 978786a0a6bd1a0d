/*
 * Lets the user choose where start, stop and direction commands come from, from a list of discrete
 * values whose adapter reports taps to this activity. Every selection first shows a progress
 * dialog. Choosing the current value then closes the screen; any other value asks the service
 * whether the parameter lock is on. With the lock explicitly off, the drive paired and the API
 * wrapper not running, each parameter of the chosen option is written, and a cache listener per
 * parameter counts down the changes. When the count reaches zero the new value is stored and the
 * screen closes. onDestroy removes every registered listener from the shared cache.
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

import com.zenrevo.spider.drive.controlsource.StartStopDirectionFromModel;
import com.zenrevo.spider.drive.controlsource.StartStopDirectionFromOptions;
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

public class PSStartStopDirectionFromActivity extends DrivetuneTemplateActivity implements DiscreteValueAdapterListener<BaseModel> {

    private RecyclerView recyclerView;
    private StartStopReferenceValueAdapter adapter;
    /**
     * Holds every listener this activity registers, so onDestroy can take them off the parameter
     * cache.
     */
    private final List<ParameterChangeListener> listeners = new ArrayList<>();
    /**
     * One counter shared by all listeners of a single write batch; it starts at the number of
     * parameters to write.
     */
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
        return getString(StringIds.startStopDirectionTitle);
    }

    @Override
    protected Integer getLayoutId() {
        return LayoutIds.activityParameterSelection;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        ThemeHelper.enableObscuredTouchFilter(this);
        this.recyclerView = findViewById(IdRes.parameterList);

        StartStopDirectionFromModel startStopSettings = DriveModel.getInstance().getStartStopDirectionFrom();

        recyclerView.setHasFixedSize(true);
        LinearLayoutManager layoutManager = new LinearLayoutManager(this);
        recyclerView.setLayoutManager(layoutManager);
        ItemDividerDecoration decor = new ItemDividerDecoration(ContextCompat.getDrawable(this, DrawableRes.listDivider));
        recyclerView.addItemDecoration(decor);

        // The activity passes itself as the listener, so taps on values arrive in onItemClick.
        adapter = new StartStopReferenceValueAdapter(this, startStopSettings, this);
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

        StartStopDirectionFromModel settings = (StartStopDirectionFromModel) item;
        String label = child.getValueName();

        // The dialog is shown before the comparison, so it also appears briefly when the chosen
        // value is already current and the screen just closes.
        progressDialog = ProgressDialog.show(this, "", getString(StringIds.progressMessage));
        // Compared without case against the localized current value; only a different value leads
        // to the lock check.
        if (!label.equalsIgnoreCase(settings.getLocalizedStartStopDirectionFromValue(this))) {
            Drivetune.getInstance().getService().isParameterLockEnabled(lockEnabled -> {
                onLockCheckResult(settings, label, (Boolean) lockEnabled);
            });
        }
        else {
            finish();
        }
    }

    private void onLockCheckResult(StartStopDirectionFromModel settings, String label, Boolean lockEnabled) {
        // Only an explicit false continues. A null result is handled like an enabled lock and
        // leads to the exit dialog.
        if (lockEnabled != null && !lockEnabled) {
            // Writing goes ahead only when the service is paired and DriveApiWrapper is not
            // running; otherwise the progress dialog closes and the error dialog is shown.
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

    private void startWritingParams(StartStopDirectionFromModel settings, String label) {
        // The displayed label is mapped back to its option, and the option gives the parameters to
        // write.
        StartStopDirectionFromOptions source = settings.getStartStopDirectionFromOptionFromString(this, label);
        List<BaseParameter> params = settings.parametersForStartStopDirFromOption(source);

        remaining = new AtomicInteger(params.size());
        for (BaseParameter param : params) {
            // Each listener is keyed by the cached ID for the parameter's group and parameter ids,
            // so it reacts only to that parameter.
            ParameterChangeListener listener = new ParameterChangeListener(ParameterIDCache.getInstance().get(param.getGroupId(), param.getParamId())) {

                @Override
                protected void onChange(BaseParameter updated) {
                    // Uses <= 0, so with two parameters the second change stores the value and
                    // closes the screen, and any later change that drives the counter below zero
                    // does the same again.
                    if (remaining.decrementAndGet() <= 0) {
                        DriveModel.getInstance().getStartStopDirectionFrom().setStartStopDirectionFromValue(source.getValue());
                        finish();
                    }
                }
            };
            // Registered before the write is issued and recorded for removal in onDestroy.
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
