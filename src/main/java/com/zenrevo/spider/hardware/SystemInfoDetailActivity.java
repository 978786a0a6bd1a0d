/*
 * Shows hardware details for either the panel or one drive, chosen by intent extras, as a vertical
 * list built by HardwareListAdapter. With arg_is_panel_info set, it lists the panel info from the
 * DriveModel singleton. Otherwise it finds the drive whose node id matches arg_node_id and fails
 * if none matches. As the adapter's SelectionListener, after the user picks a node it rebuilds the
 * list for the model's current drive, sets RESULT_OK and updates the subtitle.
 */
package com.zenrevo.spider.hardware;

import android.os.Bundle;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import app.util.DriveHelper;
import app.util.ThemeHelper;

import com.zenrevo.spider.Drivetune;
import com.zenrevo.spider.templates.DrivetuneTemplateActivity;

import com.zenrevo.spider.drive.model.DriveModel;
import com.zenrevo.spider.drive.model.PanelInfo;
import com.zenrevo.spider.drive.model.DriveModelConcrete;

import java.util.List;

import app.bluetooth.IdRes;
import app.bluetooth.LayoutIds;
import app.bluetooth.StringIds;

import com.zenrevo.spider.drive.Drive;

public class SystemInfoDetailActivity extends DrivetuneTemplateActivity implements HardwareListAdapter.SelectionListener {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        ThemeHelper.enableObscuredTouchFilter(this);

        if(getIntent().getBooleanExtra("arg_is_panel_info", false)) {
            final PanelInfo panelInfo = DriveModel.getInstance().getPanelInfo();
            showDriveInfo(panelInfo);
        }
        else {
            final int nodeId = getIntent().getIntExtra("arg_node_id", -1);

            boolean nodeFound = false;
            if(nodeId != -1) {
                for(final DriveModelConcrete node : DriveModel.getInstance().getDrives()) {
                    // Node ids are stored as strings, so the int extra is compared in string form;
                    // for example, an extra of 2 matches node id "2".
                    if(String.valueOf(nodeId).equals(node.getDrive().getDriveNodeId())) {
                        showDrive(node.getDrive());
                        nodeFound = true;
                        break;
                    }
                }
            }

            // Also reached when arg_node_id is missing, because -1 skips the search entirely.
            if(!nodeFound) {
                throw new IllegalStateException("Please make sure the given node ID given in the ARG_NODE_ID is correct! The passed Node ID is [" + nodeId + "]");
            }
        }
    }

    @Override
    protected Integer getLayoutId() {
        return LayoutIds.activity_system_info_detail;
    }

    @Override
    protected String getToolbarTitle() {
        // Reads the same extra as onCreate, so the title matches the kind of list shown.
        return getString(getIntent().getBooleanExtra("arg_is_panel_info", false) ? StringIds.panel_info_title : StringIds.drive_info_title);
    }

    @Override
    protected String getToolbarSubtitle() {
     return DriveHelper.getDriveName(this);
    }

    @Override
    protected String getScreenName() {
        return "Hardware Details";
    }

    private void showDriveInfo(final PanelInfo item) {
        final HardwareListAdapter infoAdapter = new HardwareListAdapter(item);
        showAdapter(infoAdapter);
    }

    private void showDrive(final Drive drive) {
        final HardwareListAdapter cabinetAdapter = new HardwareListAdapter(drive, this);
        showAdapter(cabinetAdapter);
    }

    /**
     * Also called on each node selection, which replaces the adapter and layout manager and calls
     * addCellDivider again.
     */
    private void showAdapter(final HardwareListAdapter adapter) {
        final RecyclerView listView = findViewById(IdRes.system_info_list);

        final LinearLayoutManager layoutManager = new LinearLayoutManager(this);

        listView.setLayoutManager(layoutManager);
        listView.setAdapter(adapter);

        addCellDivider(listView);
    }

    @Override
    public void onNodeSelected(final String nodeName) {
        final Drive drive = DriveModel.getInstance().getDrive();

        // Nothing happens unless the service is paired and the model has a current drive; the
        // drive shown is the one DriveModel returns, not one looked up by nodeName.
        if(Drivetune.getInstance().isServicePaired() && drive != null) {
            showDrive(drive);

            setResult(RESULT_OK);
            updateSubtitle(nodeName);
        }
    }
}
