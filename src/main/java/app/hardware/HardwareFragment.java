/*
 * Shows the drive list in a RecyclerView through NodeListAdapter and opens
 * SystemInfoDetailActivity from its callbacks. A node tap starts the detail screen for a result
 * under request code 1000. Only a RESULT_OK return for that code runs refreshContent, which
 * rebinds every row and retitles the screen.
 */
package app.hardware;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.zenrevo.spider.hardware.SystemInfoDetailActivity;
import com.zenrevo.spider.templates.DrivetuneTemplateFragment;

import com.zenrevo.spider.drive.model.DriveModel;
import com.zenrevo.spider.drive.model.DriveModelConcrete;

import app.bluetooth.IdRes;
import app.bluetooth.LayoutIds;
import com.zenrevo.spider.drive.Drive;

public class HardwareFragment extends DrivetuneTemplateFragment implements NodeListAdapter.Listener {

    private NodeListAdapter adapter;

    @Override
    protected String getScreenName() {
        return "Hardware View";
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(LayoutIds.hardwareFragment, container, false);
        RecyclerView rv = (RecyclerView)view.findViewById(IdRes.recyclerView);
        rv.setLayoutManager(new LinearLayoutManager(inflater.getContext()));
        adapter = new NodeListAdapter(this);
        rv.setAdapter(adapter);
        addCellDivider(rv);
        return view;
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        if(requestCode == 1000  && resultCode == Activity.RESULT_OK) {
            refreshContent();
        }
    }

    @Override
    public void onNodeSelected(DriveModelConcrete node) {
        // The node id is held as a string but sent as an int extra, so a non-numeric id throws
        // NumberFormatException before any screen opens.
        int driveType = Integer.parseInt(node.getDrive().getDriveNodeId());
        Intent intent = new Intent(getContext(), SystemInfoDetailActivity.class);
        intent.putExtra("arg_node_id", driveType);
        // This 1000 must match the request code checked in onActivityResult, or returning will not
        // refresh the list.
        startActivityForResult(intent, 1000);
    }

    @Override
    public void onHeaderSelected() {
        boolean panelModeEnabled = DriveModel.getInstance().isPanelInfoAvailable();
        // Without panel info the tap does nothing, which matches the header icon being hidden in
        // that case.
        if(panelModeEnabled) {
            Intent intent = new Intent(getContext(), SystemInfoDetailActivity.class);
            intent.putExtra("arg_is_panel_info", true);
            // Started without a result, so coming back from the panel screen refreshes nothing.
            startActivity(intent);
        }
    }

    private void refreshContent() {
        if(adapter != null) {
            adapter.notifyDataSetChanged();
        }
        String panelTitle = null;
        Drive drive = DriveModel.getInstance().getDrive();
        // With no drive set, the list still refreshes but the title keeps its earlier text.
        if(drive != null) {
            panelTitle = drive.getDriveName();
            updateTitle( panelTitle );
        }

    }
}
