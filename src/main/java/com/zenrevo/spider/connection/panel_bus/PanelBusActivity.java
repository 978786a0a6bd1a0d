package com.zenrevo.spider.connection.panel_bus;

import android.app.ProgressDialog;
import android.os.Bundle;
import android.widget.Toast;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import app.util.DriveHelper;

import com.zenrevo.spider.Drivetune;
import com.zenrevo.spider.R;
import com.zenrevo.spider.templates.DrivetuneTemplateActivity;

/**
 * Lists the nodes of the panel bus given in "arg_panel_bus" and makes a tapped node the active one.
 */
public class PanelBusActivity extends DrivetuneTemplateActivity implements PanelBusAdapter.OnClickNodeListener {

    private PanelBusAdapter adapter;
    private ProgressDialog progressDialog;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        PanelBusDevice panelBus = (PanelBusDevice) getIntent().getSerializableExtra("arg_panel_bus");

        RecyclerView list = findViewById(R.id.panel_bus_list);
        list.setLayoutManager(new LinearLayoutManager(this));
        adapter = new PanelBusAdapter(panelBus, this);
        list.setAdapter(adapter);
    }

    @Override
    protected Integer getLayoutId() {
        return R.layout.activity_panel_bus;
    }

    @Override
    protected String getToolbarTitle() {
        return getString(R.string.panel_bus_title);
    }

    @Override
    protected String getToolbarSubtitle() {
        return DriveHelper.getDriveName(this);
    }

    @Override
    public void onClickNode(PanelNode panelNode) {
        if (panelNode.isActiveNode()) {
            return;
        }
        progressDialog = ProgressDialog.show(this, "", getString(R.string.panel_bus_switching));
        Drivetune.getInstance().getService().setActiveNode(panelNode.getId(), success -> onNodeSwitched(success));
    }

    private void onNodeSwitched(boolean success) {
        progressDialog.dismiss();
        if (success) {
            updateSubtitle(DriveHelper.getDriveName(this));
        } else {
            Toast.makeText(this, R.string.panel_bus_switch_failed, Toast.LENGTH_LONG).show();
        }
        adapter.notifyDataSetChanged();
    }
}
