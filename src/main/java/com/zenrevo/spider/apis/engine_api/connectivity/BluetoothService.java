package com.zenrevo.spider.apis.engine_api.connectivity;

import android.Manifest;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothGatt;
import android.bluetooth.BluetoothGattCallback;
import android.bluetooth.BluetoothManager;
import android.bluetooth.BluetoothProfile;
import android.bluetooth.le.ScanCallback;
import android.bluetooth.le.ScanFilter;
import android.bluetooth.le.ScanResult;
import android.bluetooth.le.ScanSettings;
import android.content.Context;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.ParcelUuid;

import androidx.core.content.ContextCompat;

import app.bluetooth.ConnectionError;
import app.util.Logger;

import com.zenrevo.spider.apis.engine_api.eventbus.BluetoothEvent;

import org.greenrobot.eventbus.EventBus;

import java.util.Collections;

/**
 * Scans for drives that advertise the drive service and holds the Bluetooth link to one of them.
 * Every change is posted as a BluetoothEvent.
 */
public class BluetoothService {

    private static final String TAG = BluetoothService.class.getSimpleName();

    private final Context mContext;
    private final BluetoothAdapter mAdapter;
    private BluetoothGatt mGatt;
    private BluetoothServiceState mState = BluetoothServiceState.STATE_DISCONNECTED;
    private boolean mScanning;

    private final ScanCallback mScanCallback = new ScanCallback() {
        @Override
        public void onScanResult(int callbackType, ScanResult result) {
            if (BluetoothEvent.isValidBluetoothDevice(result.getDevice())) {
                EventBus.getDefault().post(BluetoothEvent.newDeviceFoundEvent(result.getDevice()));
            }
        }
    };

    private final BluetoothGattCallback mGattCallback = new BluetoothGattCallback() {
        @Override
        public void onConnectionStateChange(BluetoothGatt gatt, int status, int newState) {
            if (gatt != mGatt) {
                return;
            }
            if (newState == BluetoothProfile.STATE_CONNECTED) {
                mState = BluetoothServiceState.STATE_CONNECTED;
                EventBus.getDefault().post(BluetoothEvent.newDeviceConnectedEvent(gatt.getDevice()));
            } else if (newState == BluetoothProfile.STATE_DISCONNECTED) {
                // A link that never came up is a failed connect; one that was up is lost.
                boolean wasConnected = mState == BluetoothServiceState.STATE_CONNECTED;
                close();
                EventBus.getDefault().post(wasConnected ? BluetoothEvent.newDeviceDisconnectedEvent()
                        : BluetoothEvent.newConnectionFailureEvent(ConnectionError.UNABLE_TO_CONNECT));
            }
        }
    };

    public BluetoothService(Context context) {
        mContext = context;
        BluetoothManager manager = (BluetoothManager) context.getSystemService(Context.BLUETOOTH_SERVICE);
        mAdapter = manager != null ? manager.getAdapter() : null;
    }

    public BluetoothServiceState getState() {
        return mState;
    }

    public boolean isScanning() {
        return mScanning;
    }

    public boolean isEnabled() {
        return mAdapter != null && mAdapter.isEnabled();
    }

    /**
     * Reports drives through ON_DEVICE_FOUND, or asks for the permission (CHECK_BT_PERMISSION).
     * Nothing happens while Bluetooth is missing or off (see isEnabled).
     */
    public void startScan() {
        if (!isEnabled() || !isReady(Build.VERSION.SDK_INT >= Build.VERSION_CODES.S ? Manifest.permission.BLUETOOTH_SCAN : Manifest.permission.ACCESS_FINE_LOCATION)) {
            return;
        }
        ScanFilter filter = new ScanFilter.Builder().setServiceUuid(ParcelUuid.fromString(BluetoothEvent.SPIDER_BLE_SERVICE_UUID)).build();
        ScanSettings settings = new ScanSettings.Builder().setScanMode(ScanSettings.SCAN_MODE_LOW_LATENCY).build();
        mAdapter.getBluetoothLeScanner().startScan(Collections.singletonList(filter), settings, mScanCallback);
        mScanning = true;
    }

    public void stopScan() {
        if (mScanning && isEnabled()) {
            mAdapter.getBluetoothLeScanner().stopScan(mScanCallback);
        }
        mScanning = false;
    }

    public void connect(BluetoothDevice device) {
        if (!isReady(Build.VERSION.SDK_INT >= Build.VERSION_CODES.S ? Manifest.permission.BLUETOOTH_CONNECT : Manifest.permission.BLUETOOTH)) {
            return;
        }
        stopScan();
        close();
        mState = BluetoothServiceState.STATE_CONNECTING;
        mGatt = device.connectGatt(mContext, false, mGattCallback);
    }

    /**
     * Drops the link without an event; the caller already knows it is going away.
     */
    public void stop() {
        stopScan();
        close();
    }

    private void close() {
        if (mGatt != null) {
            mGatt.disconnect();
            mGatt.close();
            mGatt = null;
        }
        mState = BluetoothServiceState.STATE_DISCONNECTED;
    }

    private boolean isReady(String permission) {
        if (mAdapter == null) {
            EventBus.getDefault().post(BluetoothEvent.newConnectionFailureEvent(ConnectionError.BT_MISSING));
            return false;
        }
        if (!mAdapter.isEnabled()) {
            EventBus.getDefault().post(BluetoothEvent.newConnectionFailureEvent(ConnectionError.BT_TURNED_OFF));
            return false;
        }
        if (ContextCompat.checkSelfPermission(mContext, permission) != PackageManager.PERMISSION_GRANTED) {
            Logger.logWarning(TAG, "Missing permission " + permission);
            EventBus.getDefault().post(BluetoothEvent.newCheckBTPermissionEvent());
            return false;
        }
        return true;
    }
}
