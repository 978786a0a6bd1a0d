package com.zenrevo.spider.ui;

import android.content.Context;
import android.database.Cursor;
import android.os.Bundle;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.SimpleCursorAdapter;

import androidx.fragment.app.Fragment;
import androidx.loader.app.LoaderManager;
import androidx.loader.content.CursorLoader;
import androidx.loader.content.Loader;

import com.zenrevo.spider.R;
import com.zenrevo.spider.StartUpActivity;
import com.zenrevo.spider.model.Drive;
import com.zenrevo.spider.persistence.DriveDatabaseContract;
import com.zenrevo.spider.ui.widgets.ConnectInfoDialog;
import com.zenrevo.spider.utils.AppCommons;

/**
 * Lists the drives found by the Bluetooth scan (the service writes them to the drive table) and
 * hands the one the user picks to the host.
 */
public class DeviceListFragment extends Fragment implements LoaderManager.LoaderCallbacks<Cursor> {

    public static final int SCAN_TIMEOUT_MILLIS = 30000;

    private DeviceListListener mListener;
    private SimpleCursorAdapter mAdapter;
    private Handler mHandler = new Handler();
    private String mSelectedAddress;
    private boolean isSelectedConnecting;

    private final Runnable mScanTimeout = new Runnable() {
        @Override
        public void run() {
            mListener.onScanTimeout();
        }
    };

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        mListener = (DeviceListListener) context;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_device_list, container, false);
        mAdapter = new SimpleCursorAdapter(getActivity(), android.R.layout.simple_list_item_2, null,
                new String[] { "bt_name", "bt_address" }, new int[] { android.R.id.text1, android.R.id.text2 }, 0);
        ListView list = (ListView) view.findViewById(R.id.device_list);
        list.setAdapter(mAdapter);
        list.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View v, int position, long id) {
                Drive drive = new Drive().fromCursor((Cursor) mAdapter.getItem(position));
                mSelectedAddress = drive.getBTAddress();
                isSelectedConnecting = false;
                mListener.onDriveSelected(drive);
            }
        });
        view.findViewById(R.id.device_list_btn_scan).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startScan();
            }
        });
        view.findViewById(R.id.device_list_btn_info).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ConnectInfoDialog.newInstance(R.layout.dialog_connect_info).show(getChildFragmentManager(), null);
            }
        });
        view.findViewById(R.id.device_list_btn_back).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ((StartUpActivity) getActivity()).handleBackButtonClick();
            }
        });
        return view;
    }

    @Override
    public void onResume() {
        super.onResume();
        LoaderManager.getInstance(this).restartLoader(0, null, this);
        startScan();
    }

    @Override
    public void onPause() {
        mHandler.removeCallbacks(mScanTimeout);
        mListener.onScanStopped();
        super.onPause();
    }

    private void startScan() {
        mHandler.removeCallbacks(mScanTimeout);
        mListener.clear();
        mListener.onScanStarted();
        mHandler.postDelayed(mScanTimeout, SCAN_TIMEOUT_MILLIS);
    }

    @Override
    public Loader<Cursor> onCreateLoader(int id, Bundle args) {
        return new CursorLoader(getActivity(), DriveDatabaseContract.SPIDER_DRIVE_URI, DriveDatabaseContract.Drive.PROJECTION,
                null, null, DriveDatabaseContract.Drive.DEFAULT_SORT_ORDER);
    }

    @Override
    public void onLoadFinished(Loader<Cursor> loader, Cursor data) {
        mAdapter.swapCursor(data);
        // the drive being connected to went back to disconnected: the connection failed or was lost
        if (mSelectedAddress == null || data == null) {
            return;
        }
        data.moveToPosition(-1);
        while (data.moveToNext()) {
            if (mSelectedAddress.equals(data.getString(data.getColumnIndex("bt_address")))) {
                boolean disconnected = data.getInt(data.getColumnIndex("conn_state")) == AppCommons.BT_DEVICE_CONN_STATE_DISCONNECTED;
                if (disconnected && isSelectedConnecting) {
                    mListener.onDriveDisconnected();
                }
                isSelectedConnecting = !disconnected;
            }
        }
    }

    @Override
    public void onLoaderReset(Loader<Cursor> loader) {
        mAdapter.swapCursor(null);
    }
}
