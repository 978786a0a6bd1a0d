/*
 * Holds the Bluetooth LE state and logic behind BleApi. This covers a static device queue and a
 * static scanning flag shared by all instances, the scan callback that fills the queue, the
 * runtime-permission flow that gates scanning, and the conversion of devices and drive model data
 * into JSON drive objects. A scan starts from handlePermissionCheck calling startScan, or from a
 * permission result arriving over the bus; stopScan ends it. Every change to the scanning flag
 * goes through setIsScanning, which emits a status event. The instance also subscribes to the
 * default EventBus and turns drive connect, disconnect and lifecycle events into bridge events.
 */
package com.zenrevo.spider.app_modules.core.api;

import android.app.Dialog;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothManager;
import android.bluetooth.le.ScanCallback;
import android.bluetooth.le.ScanFilter;
import android.bluetooth.le.ScanResult;
import android.bluetooth.le.ScanSettings;
import android.content.Context;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Handler;
import android.os.ParcelUuid;
import android.view.View;

import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;

import app.backup.BackupUtils;

import com.zenrevo.spider.Drivetune;
import com.zenrevo.spider.apis.engine_api.eventbus.BluetoothEvent;
import com.zenrevo.spider.apis.engine_api.eventbus.DriveEvent;
import com.zenrevo.spider.app_modules.core.messaging.moduleevents.DriveConnected;
import com.zenrevo.spider.app_modules.core.messaging.moduleevents.DriveDisconnected;
import com.zenrevo.spider.app_modules.core.messaging.moduleevents.RequestPermissionResultReceived;
import com.zenrevo.spider.connection.DeviceListAdapterItem;

import app.bluetooth.StringIds;

import dialog.AlertPresenter;
import dialog.Dialogs;

import com.zenrevo.spider.drive.Drive;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.concurrent.ConcurrentLinkedQueue;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
import org.json.JSONException;
import org.json.JSONObject;

import com.zenrevo.spider.drive.model.DriveModel;

import app.util.DriveNameFormatter;
import app.util.Logger;

public class BleApiUtils {
    /**
     * This must equal the literal "Demo" that BleApi.connectToPeripheral checks.
     */
    static final String DEMO_DRIVE_ID = "Demo";
    private static final String TAG = "BleApiUtils";
    private BluetoothAdapter mBluetoothAdapter;
    private final BleApi api;
    /**
     * Created on first use and then reused. It is dismissed when a permission result arrives.
     */
    AlertPresenter permissionPromptDialog;
    private static final long SCAN_PERIOD_MS = 20000L;
    /**
     * The queue is static, so its contents outlive any one helper and BleApi reads it directly. A
     * concurrent queue lets the scan callback add entries while handlers iterate over it.
     */
    static ConcurrentLinkedQueue<DeviceListAdapterItem> devices = new ConcurrentLinkedQueue<>();
    /**
     * Read through getIsScanning and written only in setIsScanning, so every write is broadcast as
     * a status event.
     */
    private static boolean isScanning = false;
    /**
     * The no-argument Handler is bound to the looper of the thread that constructs this helper.
     */
    private final Handler mHandler = new Handler();
    private final ScanCallback mLeScanCallback = new ScanCallback() {
        @Override
        public void onScanResult(int callbackType, ScanResult result) {
            super.onScanResult(callbackType, result);
            BluetoothDevice device = result.getDevice();
            // Any device that isValidBluetoothDevice rejects is ignored completely.
            if (BluetoothEvent.isValidBluetoothDevice(device)) {
                DeviceListAdapterItem deviceConnection = DeviceListAdapterItem.newDeviceInstance(device);
                // This check depends on DeviceListAdapterItem equality; if it were identity-based,
                // repeated scan results would add duplicate entries.
                if (!BleApiUtils.devices.contains(deviceConnection)) {
                    BleApiUtils.devices.add(deviceConnection);
                }
                try {
                    // The found event is emitted for every scan result, including repeated results
                    // for a device already in the cache, so the web side can receive the same
                    // device many times.
                    BleApiUtils.this.api.mBridge.event("ble-peripheral-found", BleApiUtils.this.toDrive(deviceConnection));
                } catch (JSONException e) {
                    Logger.logErrorWithThrowable(BleApiUtils.TAG, "Error when a peripheral is found.", e);
                }
            }
        }
    };
    /**
     * Static and shared with BleApi; holds the most recently created dialog.
     */
    static Dialog dialog = null;

    BleApiUtils(BleApi api) {
        this.api = api;
        // If no Bluetooth manager is available, the adapter stays null and startScan and stopScan
        // never touch a scanner.
        BluetoothManager bluetoothManager = (BluetoothManager) api.getSystemService("bluetooth");
        if (bluetoothManager != null) {
            this.mBluetoothAdapter = bluetoothManager.getAdapter();
        }
        // The guard is needed because EventBus throws when the same subscriber is registered
        // twice.
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this);
        }
    }

    static DeviceListAdapterItem getCurrentDriveDevice() {
        // Each call returns a new wrapper around the service's current device, or null when the
        // service has no device.
        BluetoothDevice bluetoothDevice = Drivetune.getInstance().getService().getBluetoothDevice();
        if (bluetoothDevice != null) {
            return DeviceListAdapterItem.newDeviceInstance(bluetoothDevice);
        }
        return null;
    }

    static boolean getIsScanning() {
        return isScanning;
    }

    Boolean connect(String id) throws JSONException {
        Iterator<DeviceListAdapterItem> it = devices.iterator();
        while (it.hasNext()) {
            DeviceListAdapterItem deviceConnection = it.next();
            // Devices are matched by exact string equality on their address. The first match is
            // connected, and the "connecting" event carries only the id.
            if (deviceConnection.getBluetoothDevice() != null && deviceConnection.getBluetoothDevice().getAddress().equals(id)) {
                Drivetune.getInstance().getService().connectToDrive(deviceConnection.getBluetoothDevice());
                JSONObject peripheral = new JSONObject();
                peripheral.put("id", id);
                this.api.mBridge.event("ble-peripheral-connecting", peripheral);
                return true;
            }
        }
        return false;
    }

    JSONObject getCurrentDrive() throws JSONException {
        // toDrive(null) returns an empty object, so with no current device the result holds only
        // the drive-model fields, if any.
        JSONObject drive = toDrive(getCurrentDriveDevice());
        Drive driveInfo = DriveModel.getInstance().getDrive();
        if (driveInfo != null) {
            // The flag is true when BackupUtils excludes the prefix taken from the drive's loading
            // package version.
            boolean isUnsupportedBackupType = BackupUtils.isExcluded(BackupUtils.getPrefix(driveInfo.getDriveLoadingPackageVersion()));
            drive.put("serial", driveInfo.getDriveSerialNumber());
            drive.put("name", driveInfo.getDriveName());
            drive.put("model", driveInfo.getDriveType());
            drive.put("firmwareVersion", driveInfo.getDriveFirmwareVersion());
            drive.put("loadingPackageVersion", driveInfo.getDriveLoadingPackageVersion());
            drive.put("ratingId", driveInfo.getDriveRatingId());
            drive.put("isUnsupportedBackupType", isUnsupportedBackupType);
        }
        return drive;
    }

    JSONObject getDemoDrive() throws JSONException {
        JSONObject drive = new JSONObject();
        // The demo drive has no serial or model; it holds only localized text and the demo id.
        drive.put("description", this.api.getContext().getString(StringIds.demoDriveDescription));
        drive.put("name", this.api.getContext().getString(StringIds.demoDriveName));
        drive.put("id", DEMO_DRIVE_ID);
        return drive;
    }

    void handlePermissionCheck() {
        final Context context = this.api.getCurrentActivity();
        // There are three outcomes. If permission is granted, the scan starts now. If a rationale
        // is needed, a choice dialog comes first, and its confirm button shows the prompt and
        // requests permission. Otherwise the prompt is shown and permission is requested directly.
        // In both request paths, scanning can start only later, from onRequestPermissionsResult.
        if (hasPermissions().booleanValue()) {
            startScan();
        } else if (showRationale().booleanValue()) {
            dialog = Dialogs.createChoiceDialog(context, new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (BleApiUtils.dialog != null) {
                        BleApiUtils.dialog.dismiss();
                    }
                    if (BleApiUtils.this.permissionPromptDialog == null) {
                        BleApiUtils.this.permissionPromptDialog = new AlertPresenter(context);
                    }
                    BleApiUtils.this.permissionPromptDialog.showAlert(StringIds.permissionPromptTitle, StringIds.permissionPromptMessage);
                    BleApiUtils.this.requestPermission();
                }
            }, new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    if (BleApiUtils.dialog != null) {
                        BleApiUtils.dialog.dismiss();
                    }
                }
            });
            dialog.show();
        } else {
            if (this.permissionPromptDialog == null) {
                this.permissionPromptDialog = new AlertPresenter(context);
            }
            this.permissionPromptDialog.showAlert(StringIds.permissionPromptTitle, StringIds.permissionPromptMessage);
            requestPermission();
        }
    }

    // Android 12+ needs the Bluetooth scan/connect permissions, older versions need fine location.
    Boolean hasPermissions() {
        // API level 31 is Android 12. Both Bluetooth permissions must be granted.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.S) {
            if (ContextCompat.checkSelfPermission(this.api.getContext(), "android.permission.BLUETOOTH_SCAN") != PackageManager.PERMISSION_GRANTED || ContextCompat.checkSelfPermission(this.api.getContext(), "android.permission.BLUETOOTH_CONNECT") != PackageManager.PERMISSION_GRANTED) {
                return false;
            }
            return true;
        } else if (ContextCompat.checkSelfPermission(this.api.getContext(), "android.permission.ACCESS_FINE_LOCATION") != PackageManager.PERMISSION_GRANTED) {
            return false;
        } else {
            return true;
        }
    }

    Boolean isConnected() {
        // Demo mode counts as connected with no device at all. Otherwise the service must report
        // that it is paired and must expose a Bluetooth device.
        if (this.api.isDemo() || (Drivetune.getInstance().isServicePaired() && getCurrentDriveDevice() != null)) {
            return true;
        }
        return false;
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onDriveConnected(DriveConnected ev) throws JSONException {
        this.api.mBridge.event("ble-peripheral-connected", getCurrentDrive());
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onDriveDisconnected(DriveDisconnected ev) throws JSONException {
        this.api.mBridge.event("ble-peripheral-disconnected");
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onDriveEvent(DriveEvent ev) throws JSONException {
        DriveState driveState;
        String type = ev.getEventType();
        // The mapping is: on_initialized becomes initializing_DASHBOARD, both disconnect types
        // become offline, and on_connected becomes initializing. Any other type emits nothing.
        switch (type) {
            case "on_initialized":
                driveState = DriveState.initializing_DASHBOARD;
                break;
            case "error_on_disconnected":
            case "on_disconnected":
                driveState = DriveState.offline;
                break;
            case "on_connected":
                driveState = DriveState.initializing;
                break;
            default:
                return;
        }
        onStateChanged(driveState);
    }

    /**
     * triggerDemoDrive toggles the scanning flag on and then off; if a real scan was running, the
     * flag is set back to true afterwards.
     */
    void onDrivesFound() throws JSONException {
        // Example: if a scan is running, triggerDemoDrive leaves the flag false and this line
        // restores it to true, so listeners see the statuses true, false, true. If no scan is
        // running, the flag ends false.
        boolean wasScanning = isScanning;
        triggerDemoDrive();
        if (wasScanning) {
            setIsScanning(true);
        }
        Iterator<DeviceListAdapterItem> it = devices.iterator();
        while (it.hasNext()) {
            DeviceListAdapterItem device = it.next();
            this.api.mBridge.event("ble-peripheral-found", toDrive(device));
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onRequestPermissionsResult(RequestPermissionResultReceived event) {
        AlertPresenter alertPresenter = this.permissionPromptDialog;
        if (alertPresenter != null) {
            alertPresenter.dismiss();
        }
        // An interrupted permission request delivers an empty result array.
        int[] grantResults = event.getGrantResults();
        // Only the first entry is examined. For the Android 12+ request, that entry is
        // BLUETOOTH_SCAN.
        if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
            startScan();
        } else {
            Logger.logWarning(TAG, "onRequestPermissionsResult(), permission was not granted!");
        }
    }

    void onStateChanged(DriveState newState) throws JSONException {
        JSONObject state = new JSONObject();
        // The payload has the form {"state": <DriveState.getState()>}.
        state.put("state", newState.getState());
        this.api.mBridge.event("ble-peripheral-state-changed", state);
    }

    void requestPermission() {
        Fragment fragment = this.api.mBridge.fragment;
        // The request goes through the bridge's fragment. Its result is handled in
        // onRequestPermissionsResult, which listens for RequestPermissionResultReceived events.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.S) {
            fragment.requestPermissions(new String[]{"android.permission.BLUETOOTH_SCAN", "android.permission.BLUETOOTH_CONNECT"}, 123);
        } else {
            fragment.requestPermissions(new String[]{"android.permission.ACCESS_FINE_LOCATION"}, 123);
        }
    }

    void setIsScanning(boolean scanning) {
        isScanning = scanning;
        JSONObject scanningStatus = new JSONObject();
        try {
            // The status event is sent even when the value has not changed.
            scanningStatus.put("isScanning", isScanning);
            this.api.mBridge.event("ble-peripheral-scanning-status-change", scanningStatus);
        } catch (JSONException e) {
            Logger.logErrorWithThrowable(TAG, "Error when setting scanning to [" + scanning + "].", e);
        }
    }

    Boolean showRationale() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.S) {
            if (ActivityCompat.shouldShowRequestPermissionRationale(this.api.getCurrentActivity(), "android.permission.BLUETOOTH_SCAN") || ActivityCompat.shouldShowRequestPermissionRationale(this.api.getCurrentActivity(), "android.permission.BLUETOOTH_CONNECT")) {
                return true;
            }
            return false;
        } else if (ActivityCompat.shouldShowRequestPermissionRationale(this.api.getCurrentActivity(), "android.permission.ACCESS_FINE_LOCATION")) {
            return true;
        } else {
            return false;
        }
    }

    void startScan() {
        // Clearing the cache first means lookups see only devices found by this scan. The cache is
        // cleared even when the adapter is off and no scan starts.
        devices.clear();
        this.mHandler.removeCallbacks(new Runnable() {
            @Override
            public final void run() {
                BleApiUtils.this.stopScan();
            }
        });
        BluetoothAdapter bluetoothAdapter = this.mBluetoothAdapter;
        // If the adapter is missing or disabled, or BLUETOOTH_SCAN is not granted on Android 12+,
        // the method returns without a scan and leaves the scanning flag unchanged.
        if (bluetoothAdapter != null && bluetoothAdapter.isEnabled()) {
            if (Build.VERSION.SDK_INT < Build.VERSION_CODES.S || ContextCompat.checkSelfPermission(this.api.getContext(), "android.permission.BLUETOOTH_SCAN") == PackageManager.PERMISSION_GRANTED) {
                this.mBluetoothAdapter.getBluetoothLeScanner().flushPendingScanResults(this.mLeScanCallback);
                List<ScanFilter> scanFilters = new ArrayList<>();
                // Scan results are limited to devices that advertise this service UUID.
                ScanFilter serviceUuid = new ScanFilter.Builder().setServiceUuid(ParcelUuid.fromString("00000010-A144-11E4-8136-0002A5D5C51B")).build();
                scanFilters.add(serviceUuid);
                ScanSettings scanSettings = new ScanSettings.Builder().setScanMode(0).build();
                Logger.logVerbose(TAG, "startScan---Thread==== where --------" + Thread.currentThread().getName());
                this.mBluetoothAdapter.getBluetoothLeScanner().startScan(scanFilters, scanSettings, this.mLeScanCallback);
                // The flag is set only after the scanner has been asked to start.
                setIsScanning(true);
            }
        }
    }

    void stopScan() {
        this.mHandler.removeCallbacks(new Runnable() {
            @Override
            public final void run() {
                BleApiUtils.this.stopScan();
            }
        });
        // If no scan is running, or the adapter is unavailable, control goes straight to clearing
        // the flag. The only case that returns with the flag still true is an enabled adapter on
        // Android 12+ without BLUETOOTH_SCAN.
        if (getIsScanning()) {
            BluetoothAdapter bluetoothAdapter = this.mBluetoothAdapter;
            if (bluetoothAdapter != null && bluetoothAdapter.isEnabled()) {
                if (Build.VERSION.SDK_INT < Build.VERSION_CODES.S || ContextCompat.checkSelfPermission(this.api.getContext(), "android.permission.BLUETOOTH_SCAN") == PackageManager.PERMISSION_GRANTED) {
                    this.mBluetoothAdapter.getBluetoothLeScanner().stopScan(this.mLeScanCallback);
                } else {
                    return;
                }
            }
        }
        setIsScanning(false);
    }

    JSONObject toDrive(DeviceListAdapterItem device) throws JSONException {
        JSONObject result = new JSONObject();
        if (device != null) {
            // The name is the formatter's extraction and the description is the raw advertised
            // name. If there is no Bluetooth device, the id is null, and org.json's put with a
            // null value removes the key, so "id" is left out.
            result.put("name", DriveNameFormatter.getInstance().extractName(device.getName()));
            result.put("description", device.getName());
            result.put("id", device.getBluetoothDevice() == null ? null : device.getBluetoothDevice().getAddress());
        }
        return result;
    }

    void triggerDemoDrive() {
        // The demo drive is announced between setting the flag true and setting it false, so
        // listeners see a brief scan around it. It is never added to the device queue.
        setIsScanning(true);
        try {
            this.api.mBridge.event("ble-peripheral-found", getDemoDrive());
        } catch (JSONException e) {
            Logger.logErrorWithThrowable(TAG, "Error adding demo drive", e);
        }
        setIsScanning(false);
    }
}
