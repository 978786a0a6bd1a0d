package com.zenrevo.spider.connection;

import android.Manifest;
import android.app.Dialog;
import android.bluetooth.BluetoothDevice;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.view.View;

import androidx.core.app.ActivityCompat;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import app.bluetooth.IdRes;
import app.bluetooth.LayoutIds;
import app.bluetooth.StringIds;
import app.module.HybridModuleLauncher;
import app.module.ModuleRegistry;

import com.zenrevo.spider.Drivetune;
import com.zenrevo.spider.apis.engine_api.DrivetuneService;
import com.zenrevo.spider.apis.engine_api.connectivity.BluetoothService;
import com.zenrevo.spider.apis.engine_api.eventbus.BluetoothEvent;
import com.zenrevo.spider.apis.engine_api.eventbus.DriveEvent;
import com.zenrevo.spider.apis.module_api.NativeModuleActivity;
import com.zenrevo.spider.templates.DrivetuneTemplateActivity;

import dialog.Dialogs;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * Lists the demo drive and the Bluetooth drives found nearby, and connects to the one picked.
 * Once the drive is initialised the screen closes with RESULT_OK, opening the module given in
 * "arg_navigate_to_module" first, if any.
 */
public class ConnectionActivity extends DrivetuneTemplateActivity implements DeviceListListener<DeviceListAdapterItem> {

    private static final int REQUEST_BT_PERMISSIONS = 1;
    private static final long CLEAN_INTERVAL_MILLIS = 5000;

    private final Handler mHandler = new Handler(Looper.getMainLooper());
    private final Runnable mCleaner = new Runnable() {
        @Override
        public void run() {
            mAdapter.cleanDevices();
            mHandler.postDelayed(this, CLEAN_INTERVAL_MILLIS);
        }
    };

    private DeviceListAdapter mAdapter;
    private BluetoothService mScanner;
    private Dialog mProgressDialog;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mAdapter = new DeviceListAdapter(this);
        mScanner = new BluetoothService(getApplicationContext());
        RecyclerView list = findViewById(IdRes.connection_device_list);
        list.setLayoutManager(new LinearLayoutManager(this));
        list.setAdapter(mAdapter);
    }

    @Override
    protected Integer getLayoutId() {
        return LayoutIds.activity_connection;
    }

    @Override
    protected String getToolbarTitle() {
        return getString(StringIds.connect_view_title);
    }

    @Override
    protected String getToolbarSubtitle() {
        return null;
    }

    @Override
    protected String getScreenName() {
        return "Connection";
    }

    @Override
    protected void onResume() {
        super.onResume();
        startScan();
        mHandler.postDelayed(mCleaner, CLEAN_INTERVAL_MILLIS);
    }

    @Override
    protected void onPause() {
        mHandler.removeCallbacks(mCleaner);
        mScanner.stopScan();
        mAdapter.setIsScanning(false);
        super.onPause();
    }

    private void startScan() {
        mScanner.startScan();
        mAdapter.setIsScanning(mScanner.isScanning());
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        if (requestCode == REQUEST_BT_PERMISSIONS && grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
            startScan();
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onBluetoothEvent(BluetoothEvent event) {
        switch (event.getEventType()) {
            case BluetoothEvent.ON_DEVICE_FOUND:
                BluetoothDevice device = event.getBluetoothDevice();
                if (device != null && !mAdapter.containsAndUpdate(device)) {
                    mAdapter.addDevice(DeviceListAdapterItem.newDeviceInstance(device));
                }
                break;
            case BluetoothEvent.CHECK_BT_PERMISSION:
                ActivityCompat.requestPermissions(this, Build.VERSION.SDK_INT >= 31
                        ? new String[]{Manifest.permission.BLUETOOTH_SCAN, Manifest.permission.BLUETOOTH_CONNECT}
                        : new String[]{Manifest.permission.ACCESS_FINE_LOCATION}, REQUEST_BT_PERMISSIONS);
                break;
            case BluetoothEvent.ON_CONNECTION_FAILURE:
                dismissProgress();
                showDialog(Dialogs.createMessageDialog(this, getString(StringIds.error_title), getString(event.getErrorType().getCode())));
                break;
            default:
                break;
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onDriveEvent(DriveEvent event) {
        if (DriveEvent.ON_INITIALIZED.equals(event.getEventType())) {
            dismissProgress();
            String moduleId = getIntent().getStringExtra("arg_navigate_to_module");
            if (moduleId != null && ModuleRegistry.getInstance().isNativeModule(moduleId)) {
                startActivity(new Intent(this, NativeModuleActivity.class).putExtra("arg_module_id", moduleId));
            } else if (moduleId != null) {
                HybridModuleLauncher.getInstance().launchModule(moduleId, this);
            }
            setResult(RESULT_OK);
            finish();
        } else if (event.getEventType().endsWith("on_disconnected")) {
            dismissProgress();
        }
    }

    @Override
    public void onItemClick(View view, int position, DeviceListAdapterItem item) {
        DrivetuneService service = Drivetune.getInstance().getService();
        if (service == null) {
            return;
        }
        mScanner.stopScan();
        mAdapter.setIsScanning(false);
        mProgressDialog = Dialogs.createLoadingDialog(this, getString(StringIds.connect_view_connecting));
        mProgressDialog.show();
        if (item.isDemo()) {
            service.connectToDemoDrive();
        } else {
            service.connectToDrive(item.getBluetoothDevice());
        }
    }

    @Override
    public void onInstructionsButtonClick() {
        startActivity(new Intent(this, DetailedInstructionsActivity.class));
    }

    @Override
    public void onSkipButtonClick() {
        getSharedPreferences("Spider_Shared_Prefs", Context.MODE_PRIVATE).edit().putBoolean("instructions_skipped", true).apply();
        mAdapter.removeHeaderItem();
    }

    private void dismissProgress() {
        if (mProgressDialog != null) {
            mProgressDialog.dismiss();
            mProgressDialog = null;
        }
    }
}
