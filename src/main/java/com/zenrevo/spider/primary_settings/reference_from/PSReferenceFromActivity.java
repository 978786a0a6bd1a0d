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

import drive.config.ReferenceSettings;
import drive.config.ReferenceSource;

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
 * Lets the user pick where the reference comes from. It writes the parameters for that source and
 * stores the selection once the drive reports a change.
 */
public class PSReferenceFromActivity extends DrivetuneTemplateActivity implements ParameterSelectionListener {

    private RecyclerView recyclerView;
    private ReferenceFromParameterAdapter adapter;
    private final List<ParameterChangeListener> listeners = new ArrayList<>();
    /**
     * Created again for each write batch and shared by all listeners in that batch.
     */
    private AtomicInteger remaining;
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

        ReferenceSettings referenceSettings = AppContext.getInstance().getReferenceSettings();

        recyclerView.setHasFixedSize(true);
        LinearLayoutManager layoutManager = new LinearLayoutManager(this);
        recyclerView.setLayoutManager(layoutManager);
        ItemDividerDecoration decor = new ItemDividerDecoration(ContextCompat.getDrawable(this, DrawableRes.listDivider));
        recyclerView.addItemDecoration(decor);

        adapter = new ReferenceFromParameterAdapter(this, referenceSettings, this);
        recyclerView.setAdapter(adapter);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();

        dismissProgress();
        // Removes every listener this screen registered, so the shared parameter registry keeps no
        // callbacks into a finished activity.
        for (ParameterChangeListener listener : listeners) {
            AppContext.getInstance().getParameterRegistry().removeListener(listener);
        }
    }

    @Override
    public void onParameterSelected(Object parentItem, NamedId child) {
        this.selectParameter((BaseItem) parentItem, child);
    }

    public void selectParameter(BaseItem item, NamedId child) {
        // Ignores taps while a check or write is in progress, so only one batch runs at a time.
        if (progressDialog != null && progressDialog.isShowing()) {
            return;
        }

        ReferenceSettings settings = (ReferenceSettings) item;
        String label = child.getName();
        // Picking the label that is already selected just closes the screen and writes nothing.
        if (!label.equalsIgnoreCase(settings.getSelectedLabel(this))) {
            progressDialog = ProgressDialog.show(this, "", getString(StringIds.progressMessage));
            Drivetune.getInstance().getService().isParameterLockEnabled(lockEnabled -> {
                onLockCheckResult(settings, label, (Boolean) lockEnabled);
            });
        }
        else {
            finish();
        }
    }

    private void onLockCheckResult(ReferenceSettings settings, String label, Boolean lockEnabled) {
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
            // Rebinds the list so the row marks still reflect the stored selection.
            adapter.notifyDataSetChanged();
        }
    }

    private void startWritingParams(ReferenceSettings settings, String label) {
        ReferenceSource source = settings.findSource(this, label);
        List<DriveParameter> params = settings.getParameters(source);

        // All listeners share this counter. The first callback that takes it to zero or below
        // stores the source key and finishes.
        remaining = new AtomicInteger(params.size() - 1);
        for (DriveParameter param : params) {
            ParameterChangeListener listener = new ParameterChangeListener(KeyRegistry.getInstance().getOrCreateKey(param.getGroupId(), param.getParamId())) {

                @Override
                protected void onChanged(DriveParameter updated) {
                    if (remaining.decrementAndGet() <= 0) {
                        AppContext.getInstance().getReferenceSettings().setSelectedKey(source.getKey());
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
