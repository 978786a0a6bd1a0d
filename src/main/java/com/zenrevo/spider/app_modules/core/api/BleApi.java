/*
 * Exposes Bluetooth LE drive discovery and connection to the hybrid module layer. Each handler
 * checks connection state through its BleApiUtils helper, then does one of three things: answers
 * from that state, hands scanning, permission or connect work to the helper, or calls the shared
 * service singleton directly. Progress reaches the web side as "ble-peripheral-*" bridge events.
 * Discovered devices are kept in a static queue on the helper, so getPeripherals and
 * connectToPeripheral see whatever the latest scan collected. The helper subscribes itself to the
 * EventBus, and destroy unsubscribes it.
 */
package com.zenrevo.spider.app_modules.core.api;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.view.View;

import com.zenrevo.spider.Drivetune;
import com.zenrevo.spider.app_modules.core.HybridModuleBridge;
import com.zenrevo.spider.app_modules.core.messaging.ModuleRequest;
import com.zenrevo.spider.connection.DeviceListAdapterItem;
import com.zenrevo.spider.templates.DrivetuneTemplateActivity;

import app.bluetooth.ConnectionError;

import dialog.Dialogs;

import java.util.Iterator;

import location.LocationRequirement;

import org.greenrobot.eventbus.EventBus;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import app.util.Logger;

public class BleApi extends ModuleApi {
    private static final String TAG = "BleApi";
    private final BleApiUtils utils;

    public BleApi(HybridModuleBridge bridge) {
        super(bridge);
        // The helper owns the scan callback, the permission flow and the bus subscriptions. One
        // helper is created per API instance.
        BleApiUtils bleApiUtils = new BleApiUtils(this);
        this.utils = bleApiUtils;
    }

    public void startBleScan(ModuleRequest request) throws JSONException {
        // This runs before any branch. As a result, the demo drive and every cached device are
        // announced as found again on each scan request, even when a drive is already connected or
        // a scan is already running.
        this.utils.onDrivesFound();
        if (this.utils.isConnected().booleanValue()) {
            this.mBridge.event("ble-peripheral-connected", this.utils.getCurrentDrive());
            request.success();
        } else if (BleApiUtils.getIsScanning()) {
            request.success();
        } else {
            Context context = getContext();
            // A scan is attempted only when location is not required or is already enabled, and
            // the permission check runs on the main thread because it may show dialogs. Otherwise
            // the user is asked to enable location and this call starts no scan. In both cases the
            // success reply means only that the request was handled, not that scanning began.
            if (LocationRequirement.isNotRequired() || LocationRequirement.isEnabled(context)) {
                inMainThread(this.utils::handlePermissionCheck);
            } else {
                // The cast requires the current activity to be a DrivetuneTemplateActivity.
                LocationRequirement.requestEnable(context, (DrivetuneTemplateActivity) getCurrentActivity());
            }
            request.success();
        }
    }

    public void stopBleScan(ModuleRequest request) {
        this.utils.stopScan();
        request.success();
    }

    public void disconnectFromPeripheral(final ModuleRequest request) {
        if (this.utils.isConnected().booleanValue()) {
            // Disconnecting needs the user's confirmation in a dialog built on the main thread.
            // The request completes only when one of the dialog's buttons is pressed.
            inMainThread(new Runnable() {
                @Override
                public void run() {
                    // The dialog is stored in the static BleApiUtils.dialog field, which the
                    // helper's permission dialog also uses. Each click handler therefore dismisses
                    // whatever dialog that field holds at the moment of the click.
                    BleApiUtils.dialog = Dialogs.createRetryDialog(BleApi.this.getContext(), new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            if (BleApiUtils.dialog != null) {
                                BleApiUtils.dialog.dismiss();
                            }
                            try {
                                // The disconnect is requested with the user-disconnect reason. Any
                                // exception fails the request with that exception's message.
                                Drivetune.getInstance().getService().disconnectFromDrive(ConnectionError.USER_DISCONNECT);
                                request.success();
                            } catch (Exception error) {
                                Logger.logErrorWithThrowable(BleApi.TAG, "Error when disconnecting from peripheral.", error);
                                request.fail(error.getMessage());
                            }
                        }
                    }, new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            if (BleApiUtils.dialog != null) {
                                BleApiUtils.dialog.dismiss();
                            }
                            // The cancel button fails the request with no message and leaves the
                            // drive connected.
                            request.fail();
                        }
                    });
                    BleApiUtils.dialog.show();
                }
            });
        } else {
            // When nothing is connected there is nothing to disconnect, so the request succeeds.
            request.success();
        }
    }

    public void getPeripherals(ModuleRequest request) throws JSONException {
        JSONArray list = new JSONArray();
        Iterator<DeviceListAdapterItem> it = BleApiUtils.devices.iterator();
        while (it.hasNext()) {
            DeviceListAdapterItem device = it.next();
            // Each cached device is converted by toDrive into name, description and id. An empty
            // cache replies with an empty array.
            list.put(this.utils.toDrive(device));
        }
        request.success(list);
    }

    public void connectToPeripheral(ModuleRequest request) throws JSONException {
        String id = request.data.getString("arg1");
        if (this.utils.isConnected().booleanValue()) {
            DeviceListAdapterItem connection = BleApiUtils.getCurrentDriveDevice();
            // The empty-string default lets the equals check below run even when the connected
            // device has no known address.
            String connectedId = "";
            if (connection != null && connection.getBluetoothDevice() != null) {
                connectedId = connection.getBluetoothDevice().getAddress();
            }
            // Asking for the drive that is already connected succeeds and re-emits the connected
            // event. Any other id fails while a connection exists.
            if (connectedId.equals(id)) {
                this.mBridge.event("ble-peripheral-connected", this.utils.getCurrentDrive());
                request.success();
                return;
            }
            request.fail("Already connected to other drive");
            return;
        }
        // This literal matches DEMO_DRIVE_ID in the helper. The demo path emits the initializing
        // state, replies with the demo drive object, and starts the demo connection one second
        // later on the main looper.
        if ("Demo".equals(id)) {
            JSONObject state = new JSONObject();
            state.put("state", DriveState.initializing.getState());
            this.mBridge.event("ble-peripheral-state-changed", state);
            request.success(this.utils.getDemoDrive());
            new Handler(Looper.getMainLooper()).postDelayed(new Runnable() {
                @Override
                public final void run() {
                    Drivetune.getInstance().getService().connectToDemoDrive();
                }
            }, 1000L);
            return;
        }
        // A real id is looked up in the device cache, so an id the latest scan did not find fails.
        if (this.utils.connect(id).booleanValue()) {
            request.success();
        } else {
            request.fail("Peripheral not found for id: " + id);
        }
    }

    public void isPaired(ModuleRequest request) {
        // Demo mode also counts as connected here, because isConnected includes it.
        request.success(this.utils.isConnected());
    }

    public void connectedToPeripheral(ModuleRequest request) throws JSONException {
        if (this.utils.isConnected().booleanValue()) {
            request.success(this.utils.getCurrentDrive());
        } else {
            // When not connected, the reply is false rather than a failure, so the caller receives
            // either a drive object or false.
            request.success(Boolean.FALSE);
        }
    }

    @Override
    public void destroy() {
        // Only the helper is unregistered, because the helper is the object that subscribed in its
        // own constructor.
        if (EventBus.getDefault().isRegistered(this.utils)) {
            EventBus.getDefault().unregister(this.utils);
        }
    }
}
