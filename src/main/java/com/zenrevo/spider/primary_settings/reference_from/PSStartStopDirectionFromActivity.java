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

import drive.params.DriveParameter;
import drive.params.KeyRegistry;
import drive.params.NamedId;
import params.ParameterChangeListener;

import app.drive.model.AppContext;
import app.drive.model.BaseItem;

import drive.config.StartStopMode;
import drive.config.StartStopSettings;

import dialog.Dialogs;

import app.bluetooth.DrawableRes;
import app.bluetooth.IdRes;
import app.bluetooth.LayoutIds;
import app.bluetooth.StringIds;

import decoration.ItemDividerDecoration;

import paramlist.ErrorNotifier;

import parameter.ParameterSelectionListener;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.atomic.AtomicInteger;

/**
 * Same flow as the reference source screen, but for the start/stop/direction mode and its
 * parameters.
 */
public class PSStartStopDirectionFromActivity extends DrivetuneTemplateActivity implements ParameterSelectionListener {

    private RecyclerView recyclerView;
    private StartStopDirectionParameterAdapter adapter;
    private final List<ParameterChangeListener> listeners = new ArrayList<>();
    private AtomicInteger remaining;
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

        StartStopSettings startStopSettings = AppContext.getInstance().getStartStopSettings();

        recyclerView.setHasFixedSize(true);
        LinearLayoutManager layoutManager = new LinearLayoutManager(this);
        recyclerView.setLayoutManager(layoutManager);
        ItemDividerDecoration decor = new ItemDividerDecoration(ContextCompat.getDrawable(this, DrawableRes.listDivider));
        recyclerView.addItemDecoration(decor);

        adapter = new StartStopDirectionParameterAdapter(this, startStopSettings, this);
        recyclerView.setAdapter(adapter);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();

        dismissProgress();
        for (ParameterChangeListener listener : listeners) {
            AppContext.getInstance().getParameterRegistry().removeListener(listener);
        }
    }

    @Override
    public void onParameterSelected(Object parentItem, NamedId child) {
        this.selectParameter((BaseItem) parentItem, child);
    }

    public void selectParameter(BaseItem item, NamedId child) {
        if (progressDialog != null && progressDialog.isShowing()) {
            return;
        }

        StartStopSettings settings = (StartStopSettings) item;
        String label = child.getName();

        // The dialog is shown before the label check. On the unchanged-label path finish() runs
        // with it still open, and onDestroy dismisses it.
        progressDialog = ProgressDialog.show(this, "", getString(StringIds.progressMessage));
        if (!label.equalsIgnoreCase(settings.getSelectedLabel(this))) {
            Drivetune.getInstance().getService().isParameterLockEnabled(lockEnabled -> {
                onLockCheckResult(settings, label, (Boolean) lockEnabled);
            });
        }
        else {
            finish();
        }
    }

    private void onLockCheckResult(StartStopSettings settings, String label, Boolean lockEnabled) {
        // Writing goes ahead only on an explicit false. A null or true result shows the exit
        // dialog instead.
        if (lockEnabled != null && !lockEnabled) {
            // Also refuses to write when the service is not paired or the drive is running.
            if (!Drivetune.getInstance().isServicePaired() || DriveApiWrapper.getInstance().isRunning()) {
                dismissProgress();
                ErrorNotifier.showError(this, recyclerView);
            }
            else {
                startWritingParams(settings, label);
            }
        }
        else {
            dismissProgress();
            showDialog(Dialogs.createExitDialog(this));
            adapter.notifyDataSetChanged();
        }
    }

    private void startWritingParams(StartStopSettings settings, String label) {
        StartStopMode source = settings.findSource(this, label);
        List<DriveParameter> params = settings.buildParams(source);

        // All listeners share this counter. The first callback that takes it to zero or below
        // stores the mode key and finishes.
        remaining = new AtomicInteger(params.size() - 1);
        for (DriveParameter param : params) {
            ParameterChangeListener listener = new ParameterChangeListener(KeyRegistry.getInstance().getOrCreateKey(param.getGroupId(), param.getParamId())) {

                @Override
                protected void onChanged(DriveParameter updated) {
                    if (remaining.decrementAndGet() <= 0) {
                        AppContext.getInstance().getStartStopSettings().setSelectedKey(source.getKey());
                        finish();
                    }
                }
            };
            // Registered before the write is sent, so a change reported right away is not missed.
            AppContext.getInstance().getParameterRegistry().addListener(listener);
            listeners.add(listener);

            Drivetune.getInstance().getService().writeParameter(param);
        }
    }

    private void dismissProgress() {
        if (progressDialog != null) {
            progressDialog.dismiss();
            progressDialog = null;
        }
    }
}
