/*
 * Hosts the hardware list, attaching a SystemInfoAdapter with itself as click listener and opening
 * SystemInfoDetailActivity for the panel or a tapped drive. Drive details are started for a
 * result. When that screen returns RESULT_OK under this request code, the list is redrawn and the
 * title is updated from DriveModel's current drive name.
 */
package com.zenrevo.spider.hardware;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.zenrevo.spider.R;
import com.zenrevo.spider.drive.Drive;
import com.zenrevo.spider.drive.model.DriveModel;
import com.zenrevo.spider.drive.model.DriveModelConcrete;
import com.zenrevo.spider.templates.DrivetuneFragment;

public class SystemInfoFragment extends DrivetuneFragment implements SystemInfoAdapter.OnClickListener {

    /**
     * onActivityResult compares against this code so only results from drive detail screens
     * trigger a refresh.
     */
    private static final int REQUEST_CODE_DRIVE_NAME_CHANGE = 1000;

    private SystemInfoAdapter mAdapter;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_hardware_view, container, false);
        RecyclerView listView = view.findViewById(R.id.list);
        listView.setLayoutManager(new LinearLayoutManager(inflater.getContext()));

        // The adapter reads its data from DriveModel itself; the fragment only supplies itself as
        // listener.
        mAdapter = new SystemInfoAdapter(this);
        listView.setAdapter(mAdapter);
        addCellDivider(listView);

        return view;
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (requestCode == REQUEST_CODE_DRIVE_NAME_CHANGE
                && resultCode == Activity.RESULT_OK) {
            refreshViewAfterNameChanged();
        }
    }

    private void refreshViewAfterNameChanged() {
        // mAdapter stays null until onCreateView has run, hence the check.
        if (mAdapter != null) {
            mAdapter.notifyDataSetChanged();
        }
        // The title follows DriveModel's current drive and is left unchanged when there is none.
        Drive drive = DriveModel.getInstance().getDrive();
        if (drive != null) {
            updateTitle(drive.getDriveName());
        }
    }

    @Override
    public void onClickPanelInfo() {
        boolean isPanelInfoExisting =
                DriveModel.getInstance().isPanelInfoAvailable();
        // When panel info is unavailable the tap does nothing, which matches the adapter hiding
        // the header arrow.
        if (isPanelInfoExisting) {
            Intent intent = new Intent(getContext(), SystemInfoDetailActivity.class);
            // This extra key selects panel mode in the detail screen, while drive rows pass the
            // node id under "arg_node_id" instead.
            intent.putExtra("arg_is_panel_info", true);
            startActivity(intent);
        }
    }

    @Override
    public void onClickRowInfo(DriveModelConcrete drive) {
        String driveNodeID = drive.getDrive().getDriveNodeId();
        Intent intent = new Intent(getContext(), SystemInfoDetailActivity.class);
        intent.putExtra("arg_node_id", driveNodeID);
        // The drive is identified only by its node id, and starting for a result lets a rename
        // made there refresh this list.
        startActivityForResult(intent, REQUEST_CODE_DRIVE_NAME_CHANGE);
    }

    @Override
    protected String getScreenName() {
        return "Hardware View";
    }
}
