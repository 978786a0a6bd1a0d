/*
 * Runs an Android bound service that links the app to a native drive adapter and mirrors the
 * drive's state into the shared DriveModel and ParameterCache. A Bluetooth connect event or
 * connectToDemoDrive starts a DriveApiThread that runs DriveAPI.runAdapter. Replies come back
 * through receiveAdapterMessage into the message processor, which calls onMessageHandled or
 * onMessageHandleFail. A drive-found reply builds the model and sends the language, and a
 * reload-done reply marks the service connected. mServiceState gates every outgoing message, and
 * disconnects and resets go through closeAdapter, which clears the shared singletons and keeps the
 * closed thread so the next adapter thread waits for it to end.
 */
package com.zenrevo.spider.apis.engine_api;

import android.Manifest;
import android.app.Service;
import android.bluetooth.BluetoothDevice;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.os.Binder;
import android.os.IBinder;
import android.util.Log;

import app.util.BooleanCallback;
import app.util.DriveHelper;
import app.util.DriveParameterId;
import app.util.Logger;
import app.util.ParameterGroup;
import app.util.ValueListener;

import com.zenrevo.spider.Drivetune;
import com.zenrevo.spider.apis.engine_api.connectivity.BluetoothService;
import com.zenrevo.spider.apis.engine_api.connectivity.BluetoothServiceState;
import com.zenrevo.spider.apis.engine_api.eventbus.BluetoothEvent;
import com.zenrevo.spider.apis.engine_api.eventbus.DriveEvent;
import com.zenrevo.spider.apis.engine_api.eventbus.NotificationEvent;
import com.zenrevo.spider.apis.engine_api.eventbus.ParameterReloadEvent;
import com.zenrevo.spider.app_modules.core.messaging.moduleevents.DriveConnected;
import com.zenrevo.spider.driveapi.DriveAPI;
import com.zenrevo.spider.driveapi.DriveApiWrapper;
import com.zenrevo.spider.driveapi.DriveParameterWrapper;

import app.bluetooth.ConnectionError;
import com.zenrevo.spider.drive.Drive;
import com.zenrevo.spider.drive.parameter.BaseParameter;

import androidx.core.content.ContextCompat;

import com.zenrevo.spider.drive.model.DriveModel;
import com.zenrevo.spider.drive.model.AppSetting;
import com.zenrevo.spider.drive.model.PanelInfo;

import app.thread.BackgroundExecutor;
import app.thread.MainHandler;

import java.io.File;
import java.util.List;
import java.util.Locale;

import com.zenrevo.spider.fullparam.model.ParameterCache;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import com.zenrevo.spider.apis.analytics_api.AnalyticsTracker;
import com.zenrevo.spider.utility.DriveConstants;

/**
 * Acts as the listener for the DrivetuneMessageProcessor it creates in onCreate, so parsed adapter
 * replies land in onMessageHandled and onMessageHandleFail below.
 */
public class DrivetuneService extends Service implements MessageProcessorListener {

    /**
     * The same binder is returned for every bind; it only hands back this service instance.
     */
    private final IBinder mBinder = new DrivetuneBinder();

    /**
     * Static, but onCreate replaces both fields with new objects each time a service instance is
     * created.
     */
    private static DriveAPI mDriveAPI;
    private static BluetoothService mBluetoothService;
    /**
     * Set true by DriveApiThread.run as soon as the thread starts, before it waits on a closed
     * thread, and set false by closeAdapter and onDestroy; isPaired returns it.
     */
    private boolean isConnected;

    /**
     * The adapter thread currently in use; closeAdapter sets it to null after moving it to
     * mClosedDriveApiThread.
     */
    private DriveApiThread mDriveApiThread;
    // The adapter thread that closeAdapter closed last; the next adapter thread waits for it to end.
    private DriveApiThread mClosedDriveApiThread;

    private BluetoothDevice mBluetoothDevice;

    /**
     * NONE at start, after a disconnect and during setActiveNode; setLanguage sets
     * INITIALIZE_DRIVE, reloadParameters sets INITIALIZE_PARAMETERS and onDriveInitialized sets
     * CONNECTED. sendDriveApiMessage sends nothing while it is NONE.
     */
    private ServiceState mServiceState = ServiceState.SERVICE_STATE_NONE;

    /**
     * Holds the language id as a decimal string; loadLanguage rebuilds it on every connect, and
     * setLanguage, reinitializeLanguageFiles and the demo branch of initializeDriveModel parse it
     * back with Integer.parseInt.
     */
    private AppSetting mLanguage;

    private static final String TAG = DrivetuneService.class.getSimpleName();

    private DrivetuneMessageProcessor mMessageProcessor;

    /**
     * Mode from the last onDriveConnected call, reused by resetAdapter so a reset reconnects in
     * the same mode.
     */
    private String mode = "";

    /**
     * Index into the bit list of the AccessLevelsActive parameter that parseParameterLock returns
     * as the lock flag.
     */
    private static final int PARAMETER_LOCK_BIT = 14;

    /**
     * Used only in onDriveFound, to check the configuration JSON of a found drive.
     */
    private DriveHelper mDriveCompatUtility;

    /*Return the communication channel to the service.*/
    @Override
    public IBinder onBind(Intent intent) {
        return mBinder;
    }

    /**
     * Bluetooth Events.
     *
     * @param responseObject BluetoothEvent
     */

    @Subscribe(threadMode = ThreadMode.BACKGROUND)
    public void onBluetoothEvent(BluetoothEvent responseObject) {
        BluetoothDevice bluetoothDevice = responseObject.getBluetoothDevice();
        // Chooses by the event type string; any other type is ignored.
        switch (responseObject.getEventType()) {
            case "on_connection_failure":
                Logger.logDebug(TAG, "sendDriveApiMessage:onDriveDisconnected-------ON_CONNECTION_FAILURE ");
                onDriveDisconnected(responseObject.getErrorType());
                break;
            case "on_device_connected":
                // A DriveEvent is posted only for a valid device and only when something
                // subscribes to DriveEvent, but the adapter thread is started in either case.
                if (BluetoothEvent.isValidBluetoothDevice(bluetoothDevice)) {
                    if (EventBus.getDefault().hasSubscriberForEvent(DriveEvent.class)) {
                        EventBus.getDefault().post(DriveEvent.newOnConnectedEvent(bluetoothDevice));
                    }
                }
                // The empty mode selects the Bluetooth adapter; the device stored by
                // connectToDrive later marks the found drives as non-demo.
                onDriveConnected("");//for BT
                break;
            case "on_device_disconnected":
                Logger.logDebug(TAG, "sendDriveApiMessage:onDriveDisconnected-------ON_DEVICE_DISCONNECTED ");
                onDriveDisconnected(ConnectionError.CONNECTION_LOST);
                break;
            default:
                break;
        }
    }

    // for BT
    public void connectToDrive(BluetoothDevice device) {
        // Only starts the connection; success or failure arrives later as a BluetoothEvent handled
        // in onBluetoothEvent.
        mBluetoothService.connect(device);//connect to BT
        mBluetoothDevice = device;
    }

    // for BT
    public void disconnectFromDrive(ConnectionError error) {
        Logger.logDebug(TAG, "sendDriveApiMessage:onDriveDisconnected-------disconnectFromDrive ");
        // Passes the caller's error on unchanged, so a null error still posts the error DriveEvent
        // but skips analytics and the lost-connection event.
        onDriveDisconnected(error);
    }

    @Override
    public void onCreate() {
        super.onCreate();
        // EventBus rejects a second registration of the same subscriber, so registration is
        // checked first.
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this);
        }
        BackgroundExecutor.getInstance().start();
        mDriveAPI = new DriveAPI();
        // The callback must be set before any adapter thread runs, because runAdapter reports back
        // through this service.
        mDriveAPI.setDriveAPICallback(this);
        mMessageProcessor = new DrivetuneMessageProcessor(this);
        mDriveCompatUtility = new DriveHelper();
        mBluetoothService = new BluetoothService(getApplicationContext());

        // Copies the bundled lang_files asset folder into the app's files directory each time the
        // service is created.
        app.util.AssetFileUtils.getInstance().copyAssetFolder(getAssets(),
                "lang_files", getFilesDir().getAbsolutePath() + File.separator + "lang_files");
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        // START_STICKY asks the system to recreate the service after it is killed; the intent
        // itself is not used.
        return Service.START_STICKY;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // The native adapter is closed only when an adapter thread marked the link connected; the
        // parameter cache is cleared first.
        if (mDriveAPI != null) {
            if (isConnected) {
                ParameterCache.getInstance().clearAllData();
                isConnected = false;
                mDriveAPI.closeAdapter();
            }
        }
        if (EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().unregister(this);
        }
    }

    /**
     * Separate thread that runs the native drive adapter.
     */
    private class DriveApiThread {
        private final String mMode;
        private final Thread mThread;
        /**
         * The thread that closeAdapter closed before this one was created, or null when none has
         * been closed yet.
         */
        private final DriveApiThread mPrevious;

        DriveApiThread(String mode, DriveApiThread previous) {
            this.mThread = new Thread(this::run);
            this.mMode = mode;
            this.mPrevious = previous;
        }

        void interrupt() {
            mThread.interrupt();
        }

        public void run() {
            isConnected = true;
            // A closed adapter may still be running; this one runs only after its thread has
            // ended. The wait is here, so neither the caller nor the closed adapter's own thread
            // (resetAdapter runs on it) blocks.
            if (mPrevious != null) {
                try {
                    mPrevious.mThread.join();
                } catch (InterruptedException e) {
                    // An interrupt while waiting ends this thread without running the adapter;
                    // onDriveConnected interrupts the current thread before creating a new one.
                    return;
                }
            }
            try {
                String nativeLibraryDir = getNativeLibraryDirectoryPath();
                // Runs the native adapter on this thread, passing the mode, the app's data
                // directory and the native library directory.
                mDriveAPI.runAdapter(mMode, getApplicationInfo().dataDir, nativeLibraryDir);
            } catch (PackageManager.NameNotFoundException e) {
                Logger.logErrorWithThrowable(TAG, "Failed to find shared libraries", e);
            }
        }

        private String getNativeLibraryDirectoryPath() throws PackageManager.NameNotFoundException {
            PackageManager packageManager = getPackageManager();
            // A NameNotFoundException from this lookup is caught in run, logged, and the adapter
            // is not started.
            ApplicationInfo appInfo = packageManager.getApplicationInfo(getPackageName(),
                    PackageManager.GET_SHARED_LIBRARY_FILES);

            return appInfo.nativeLibraryDir;
        }

        void start() {
            mThread.start();
        }
    }

    /**
     * Receive a drive api message through the message processor.
     *
     * @param short1 message type.
     * @param method message.
     * @param json   json data.
     */
    public void receiveAdapterMessage(byte short1, String method, String descr, String json) {
        // Forwards the message unchanged; the processor's outcome arrives later through
        // onMessageHandled or onMessageHandleFail.
        mMessageProcessor.processMessage(short1, method, descr, json);
    }

    /**
     * Start the drive API thread after a connection is made to the drive.
     *
     * @param mode adapter mode ("demo" for the demo drive, empty for bluetooth)
     */
    private void onDriveConnected(String mode) {
        Logger.logDebug(TAG, "onDeviceConnected 1");
        this.mode = mode;
        if (mDriveApiThread != null) {
            // Any thread still held here is interrupted before it is replaced; after closeAdapter
            // this field is null and nothing is interrupted.
            mDriveApiThread.interrupt();
        }
        // The language is reloaded before the thread starts, so mLanguage is set when the
        // drive-found reply reaches initializeDriveModel and setLanguage.
        loadLanguage();
        // mClosedDriveApiThread is not cleared after use, so a later thread may join a thread that
        // already ended, which returns at once.
        mDriveApiThread = new DriveApiThread(this.mode, mClosedDriveApiThread);
        mDriveApiThread.start();
    }

    /**
     * Get language Id from locale.
     */
    private void loadLanguage() {
        mLanguage = new AppSetting();
        mLanguage.setKey("app_language");
        String localeLang = Locale.getDefault().getLanguage();
        // Maps the locale's language code, such as "en", to a numeric id through the wrapper; the
        // id is stored as its decimal string.
        long langId = DriveApiWrapper.getLanguageCodeID(localeLang, true);
        mLanguage.setValue(Long.toString(langId));
    }

    /*disconnect from the drive APIs.*/
    private void onDriveDisconnected(ConnectionError error) {
        Logger.logVerbose(TAG, "onDriveDisconnected: getDisconnectConfirmationDialog=====================");
        // State drops to NONE first, so sendDriveApiMessage sends nothing while the adapter is
        // being closed.
        mServiceState = ServiceState.SERVICE_STATE_NONE;

        if (EventBus.getDefault().hasSubscriberForEvent(DriveEvent.class)) {
            EventBus.getDefault().post(DriveEvent.newOnDriveErrorDisconnected(error));
        }

        Drive drive = DriveModel.getInstance().getDrive();

        // Analytics are sent only when a drive with a type is in the model and an error was given.
        if (drive != null && drive.getDriveType() != null) {
            if (error != null) {
                String downloadedFwVer = drive.getDriveFirmwareVersion();
                AnalyticsTracker.trackDisconnect(downloadedFwVer,
                        drive.getDriveType(), error);
            }
        }

        //for BT
        if ((error == ConnectionError.CONNECTION_LOST
                || error == ConnectionError.PHLOEMBUS_ERR)
                && EventBus.getDefault().hasSubscriberForEvent(DriveEvent.class)) {
            // This second, plain disconnect event is posted only for CONNECTION_LOST or
            // PHLOEMBUS_ERR, after the error event above.
            EventBus.getDefault().post(DriveEvent.newOnDriveDisconnected());
        }
        //for BT
        closeAdapter(true);

        // Cleared after closing, so a later connect without connectToDrive, such as
        // connectToDemoDrive, builds drives marked as demo.
        mBluetoothDevice = null;
    }

    /*notify listeners that the drive is initialized.*/
    private void onDriveInitialized() {
        // The initialized event and the drive-info analytics are both skipped when nothing
        // subscribes to DriveEvent.
        if (EventBus.getDefault().hasSubscriberForEvent(DriveEvent.class)) {
            EventBus.getDefault().post(DriveEvent.newOnDriveInitialized());

            Drive drive = DriveModel.getInstance().getDrive();
            if (drive != null) {
                String ratingId = drive.getDriveRatingId();
                String fw = drive.getDriveFirmwareVersion();

                // Analytics are sent only when both the rating id and the firmware version are
                // non-null.
                if (drive.getDriveRatingId() != null && drive.getDriveFirmwareVersion() != null) {
                    AnalyticsTracker
                            .sendDriveInfoEvent(drive.getDriveRatingIdCode(), ratingId, fw, drive.getDriveType());
                }
            }
        }

        if (EventBus.getDefault().hasSubscriberForEvent(ParameterReloadEvent.class)) {
            EventBus.getDefault().post(ParameterReloadEvent.onParameterReloadCompleted());
        }

        // CONNECTED is set after the reload event is posted; setActiveNode polls for this state to
        // decide that a node switch finished.
        mServiceState = ServiceState.SERVICE_STATE_CONNECTED;
        // DriveConnected is posted on every initialization, whether or not DriveEvent has
        // subscribers.
        EventBus.getDefault().post(new DriveConnected());
    }

    /**
     * Initialize the drive model from the drive JSON data.
     *
     * @param msg JSON data for drive
     */
    private void onDriveFound(DrivetuneMessage msg) {
        // The model is built first; setLanguage then raises the state to INITIALIZE_DRIVE, which
        // lets its language message through the NONE gate in sendDriveApiMessage.
        initializeDriveModel(msg);
        mDriveCompatUtility.validateDriveConfig(msg.getJSonString());
        setLanguage();
    }

    /**
     * Handle notifications received from the drive.
     *
     * @param notificationCode Notification type
     */
    private void onNotificationReceived(int notificationCode) {
        // Code 2 sends the language again, which also sets the state to INITIALIZE_DRIVE; code 3
        // clears the parameter cache. Every code, including these two, is then posted as a
        // NotificationEvent.
        if (notificationCode == 2) {
            setLanguage();
        } else if (notificationCode == 3) {
            ParameterCache.getInstance().clearAllData();
        }
        if (EventBus.getDefault().hasSubscriberForEvent(NotificationEvent.class)) {
            EventBus.getDefault().post(NotificationEvent.newNotificationEvent(notificationCode));
        }
    }

    /**
     * Output a message from the messageprocessor.
     *
     * @param msg a message received by the messageprocessor from message queue.
     */
    @Override
    public void onMessageHandled(DrivetuneMessage msg) {
        Logger.logVerbose(TAG, "DT_onMessageHandled id==" + msg.getMessageId());
        // Message ids 1, 16, 176, 152, 153 and 4 are handled; any other id returns without
        // refreshing DriveModel. Only ids 4 and 176 without an error code reach the refresh at the
        // end.
        if (msg.getMessageId() == DriveConstants.MESS_ID_DRIVE_FOUND) {
            onDriveFound(msg);
            return;
        } else if (msg.getMessageId() == DriveConstants.MESS_ID_RELOAD_DONE) {
            Logger.logDebug(TAG, "DT_onDriveInitialized");
            onDriveInitialized();
            return;
        } else if (msg.getMessageId() == DriveConstants.MESS_ID_SET_LANGUAGE) {
            // With an error code the language is sent again through reinitializeLanguageFiles,
            // which leaves the state unchanged, and the model is not refreshed; without an error
            // this branch falls through to the refresh.
            if (msg.hasErrorCode()) {
                reinitializeLanguageFiles();
                return;
            }
        } else if (msg.getMessageId() == DriveConstants.MESS_ID_LANG_FILE_UPLOAD_START) {
            if (!EventBus.getDefault().hasSubscriberForEvent(ParameterReloadEvent.class)) {
                return;
            }
            EventBus.getDefault().post(ParameterReloadEvent.onLanguageFileUploadStart());
            return;
        } else if (msg.getMessageId() == DriveConstants.MESS_ID_LANG_FILE_UPLOAD_STOP) {
            if (!EventBus.getDefault().hasSubscriberForEvent(ParameterReloadEvent.class)) {
                return;
            }
            EventBus.getDefault().post(ParameterReloadEvent.onLanguageFileUploadStop());
            return;
        } else if (msg.getMessageId() == DriveConstants.MESS_ID_DRIVE_NOTIFY) {
            try {
                // A missing or non-integer notificationCode is only logged, and the refresh below
                // still runs.
                onNotificationReceived(msg.getJson().getInt("notificationCode"));
            } catch (JSONException e) {
                Logger.logErrorWithThrowable(TAG, "Error when getting notificationCode.", e);
            }
        } else {
            return;
        }

        DriveModel.getInstance().initializeDriveParameters();
    }

    /*handle errors reported by the message processor.*/
    @Override
    public void onMessageHandleFail(ConnectionError error) {
        if (error != ConnectionError.SILENT) {
            getString(error.getCode());
        }

        // Once the Bluetooth service reports it is disconnected, the failure causes neither a
        // disconnect nor a reset.
        if (mBluetoothService.getState() == BluetoothServiceState.STATE_DISCONNECTED) {
            return;
        }

        // These five errors end the connection; any other error, SILENT included, closes the
        // adapter and restarts it in the same mode.
        boolean shouldDisconnect = error == ConnectionError.PHLOEMBUS_ERR
                || error == ConnectionError.CONNECTION_LOST
                || error == ConnectionError.UNABLE_TO_CONNECT
                || error == ConnectionError.USER_DISCONNECT
                || error == ConnectionError.BT_TURNED_OFF; //for BT

        if (shouldDisconnect) {
            onDriveDisconnected(error);
        } else {
            resetAdapter();
        }
    }

    /*reset the C code modules and reconnect.*/
    void resetAdapter() {
        // Passes false so the Bluetooth link stays open; onDriveConnected then starts a new thread
        // that waits for the closed one to end.
        closeAdapter(false);
        onDriveConnected(mode);
    }

    /*true when the bus count is greater than one.*/
    public boolean isPanelBus() {
        // For example, a model holding two drives gives true and a single drive gives false.
        return DriveModel.getInstance().getDriveCount() > 1;
    }

    /**
     * Initialize the shared model between C code and Java.
     *
     * @param json json object containing info for drive such as node id, version, config file, etc.
     */
    private void initializeDriveModel(DrivetuneMessage json) {
        // A null message is treated as a bus error and ends the connection.
        if (json == null) {
            Logger.logDebug(TAG, "sendDriveApiMessage:onDriveDisconnected------msg is null- ");
            onDriveDisconnected(ConnectionError.PHLOEMBUS_ERR);
            return;
        }

        // A message without JSON leaves the model unchanged.
        if (json.getJson() != null) {
            try {
                DriveModel singleton = DriveModel.getInstance();
                // Earlier drives are removed first, so the model holds only the drives listed in
                // this message.
                singleton.clearDriveNodes();

                JSONArray drives = json.getJson().getJSONArray("drives");
                Drive driveInfo;

                for (int index = 0; index < drives.length(); index++) {
                    JSONObject drive = drives.getJSONObject(index);

                    // ratingId is optional and defaults to "--"; it is stored as the rating id
                    // with code 0.
                    String panelJson = drive.optString("ratingId", "--");

                    // getString and getInt throw JSONException when driveFwVersion, driveName,
                    // driveType, lpVersion or driveNodeId is missing; the catch below logs it and
                    // resets the adapter.
                    String firmwareVersion = drive.getString("driveFwVersion");

                    String driveName = drive.getString("driveName");

                    String driveType = drive.getString("driveType");

                    String loaderPkgVersion = drive.getString("lpVersion");

                    // A missing serialNumber falls back to a fixed default value.
                    String driveIcon = drive.optString("serialNumber", "0000000000");

                    int driveNodeId = drive.getInt("driveNodeId");

                    driveInfo = singleton.addNewDrive(this, driveType, firmwareVersion, loaderPkgVersion, String.valueOf(driveNodeId));
                    driveInfo.setDriveRatingId(0, panelJson);

                    int ratingIdCode = drive.optInt("driveRatingIdCode", -1);
                    String ratingId = drive.optString("driveRatingId", "");
                    // The code-0 rating is replaced only when a code of at least 0 and a non-empty
                    // id are both given; for example, code 5 with "X" stores (5, "X"), while code
                    // -1 keeps (0, "--").
                    if (ratingIdCode > -1 && !ratingId.isEmpty()) {
                        driveInfo.setDriveRatingId(ratingIdCode, ratingId);
                    }
                    driveInfo.setDriveFirmwareVersion(firmwareVersion);
                    driveInfo.setDriveLoadingPackageVersion(loaderPkgVersion);
                    driveInfo.setDriveName(driveName);
                    driveInfo.setDriveType(driveType);
                    driveInfo.setDriveNodeId(String.valueOf(driveNodeId));
                    driveInfo.setDriveSerialNumber(driveIcon);
                    driveInfo.setCapabilityWrapper(DriveApiWrapper.getInstance().getCapabilities(driveType));

                    // A stored Bluetooth device marks every drive in the message as a Bluetooth
                    // drive; without one, each drive is marked demo and the language is set
                    // directly through the wrapper.
                    if (mBluetoothDevice != null) {
                        driveInfo.setBluetoothName(mBluetoothDevice.getName());//for BT
                        driveInfo.setBluetoothAddress(mBluetoothDevice.getAddress());//for BT
                        driveInfo.setDemo(false);
                    } else {
                        driveInfo.setDemo(true);
                        int langId = Integer.parseInt(mLanguage.getValue());
                        int languageId = DriveApiWrapper.setLanguage(langId);
                        Logger.logInfo(TAG, "Demo drive lang id " + languageId);

                    }
                }
                // A missing panelInfo object is parsed as an empty JSON object.
                JSONObject panelInfoJson = json.getJson().optJSONObject("panelInfo");
                if (panelInfoJson == null) {
                    panelInfoJson = new JSONObject();
                }

                DriveModel.getInstance().setPanelInfo(PanelInfo.fromJSON(panelInfoJson));
                // The active node is read back from the wrapper as a byte and stored as its
                // decimal string.
                byte activeNode = DriveApiWrapper.GetActiveNode();
                DriveModel.getInstance().setActiveNode(String.valueOf(activeNode));
            } catch (Exception e) {
                Logger.logErrorWithThrowable(TAG, "Error in InitalizeDriveModel.", e);
                resetAdapter();
            }
        }
    }

    /*
    Connects to demo drive.
     */
    public void connectToDemoDrive() {
        // Only the mode differs from the Bluetooth path; a previously stored Bluetooth device is
        // not cleared here.
        onDriveConnected("demo");
    }

    public void registerFeatureSet(int featureBit) {
        DriveModel.getInstance().registerFeatureSet(featureBit);
    }

    public void unregisterFeatureSet(int featureBit) {
        DriveModel.getInstance().unregisterFeatureSet(featureBit);
    }

    public BluetoothDevice getBluetoothDevice() {
        return mBluetoothDevice;
    }

    public ServiceState getServiceState() {
        return mServiceState;
    }

    /**
     * Write active parameter.
     *
     * @param parameter The parameter
     */
    public void writeParameter(BaseParameter parameter) {
        // Builds {"action":"write_parameter","context":{"parameter":...}}, sends it, then asks for
        // the same parameter to be read back. Both sends are dropped while the state is NONE, but
        // the analytics event is sent in any case.
        try {
            JSONObject json = new JSONObject();
            json.put("parameter", parameter.toJSON());

            JSONObject jsonMessage = new JSONObject();
            jsonMessage.put("action", "write_parameter");
            jsonMessage.put("context", json);

            // The message is built only to get the group and parameter id strings used as key and
            // method below.
            DrivetuneMessage message = DrivetuneMessageFactory.createMessage(
                    DriveConstants.MESS_ID_SET_VALUE,
                    parameter.getGroupId(),
                    parameter.getParamId(),
                    jsonMessage.toString());

            sendDriveApiMessage(
                    (byte) DriveConstants.MESS_ID_SET_VALUE,
                    message.getGroupIdString(),
                    message.getParamIdString(),
                    message.getJSonString());

            // The read-back is queued right after the write and carries no JSON.
            sendDriveApiMessage(
                    (byte) DriveConstants.MESS_ID_READ_PARAM,
                    message.getGroupIdString(),
                    message.getParamIdString(),
                    "");
            AnalyticsTracker.sendDriveCommandEvent(AnalyticsTracker.getMessageLabel(DriveConstants.MESS_ID_SET_VALUE));
        } catch (JSONException e) {
            Logger.logWarningWithThrowable(TAG, "writeParameter() failed.", e);
        }
    }

    /**
     * Write drive name.
     *
     * @param drive The drive
     */
    public void writeDriveName(Drive drive) {
        try {
            // Sends {"drive": ...} with empty key and method, then notifies observers of the
            // model's current drive straight away, not of the argument and not after a reply. A
            // JSON failure is rethrown as a RuntimeException.
            JSONObject json = drive.toJSON();

            JSONObject jsonMessage = new JSONObject();
            jsonMessage.put("drive", json);

            sendDriveApiMessage(
                    (byte) DriveConstants.MESS_ID_SET_DRIVE_NAME,
                    "",
                    "",
                    jsonMessage.toString());
            Drive base = DriveModel.getInstance().getDrive();
            if (base != null) {
                base.notifyObservers(base);
            }
            AnalyticsTracker.sendDriveCommandEvent(AnalyticsTracker.getMessageLabel(DriveConstants.MESS_ID_SET_DRIVE_NAME));
        } catch (JSONException e) {
            Logger.logErrorWithThrowable(TAG, "Failed to write drive name!", e);
            throw new RuntimeException("Failed to write drive name!", e);
        }
    }

    /*sync the C code modules.*/
    private void closeAdapter(boolean stopBT) {
        // Does nothing when no DriveAPI exists yet.
        if (mDriveAPI != null) {
            DriveModel.getInstance().clearDriveNodes();
            BackgroundExecutor.getInstance().cancelAll();
            MainHandler.getInstance().cancelAll();
            ParameterCache.getInstance().clearAllData();
            isConnected = false;
            Log.d(TAG, "closeAdapter:processMessage()---- ");
            // The native close runs on the calling thread, and the next adapter thread waits for
            // this one to end; the model and queues above are cleared first, so no stale task
            // touches the closed adapter.
            mDriveAPI.closeAdapter();
            // Only a full disconnect stops Bluetooth; resetAdapter passes false.
            if (stopBT) {
                mBluetoothService.stop();//BT
            }
            // The closed thread is kept for the next one to wait for; dropping the current reference
            // lets the next onDriveConnected start a fresh one without interrupting this one.
            if (mDriveApiThread != null) {
                // The closed thread is replaced only by a non-null one, so calling this twice in a
                // row keeps the thread that actually ran.
                mClosedDriveApiThread = mDriveApiThread;
            }
            mDriveApiThread = null;
        }
    }

    /**
     * Send an internal message to the message queue (native code)
     * then to C code for processing.
     *
     * @param id   message id
     * @param key  key parameter group id + parameter value
     * @param json the json data
     */
    public void sendDriveApiMessage(byte id, String key, String method, String json) {
        try {
            // While the state is NONE the message is dropped without a log. An exception from the
            // send resets the adapter when a DriveAPI exists, or otherwise disconnects with
            // PHLOEMBUS_ERR.
            if (mServiceState != ServiceState.SERVICE_STATE_NONE) {
                mDriveAPI.sendAdapterMessage(id, key, method, json);
            }
        } catch (Exception e) {
            Logger.logErrorWithThrowable(TAG, "DT_on_Error in sendDriveApiMessage.", e);
            if (mDriveAPI != null) {
                resetAdapter();
            } else {
                Logger.logDebug(TAG, "sendDriveApiMessage:onDriveDisconnected------- ");
                onDriveDisconnected(ConnectionError.PHLOEMBUS_ERR);
            }
        }
    }

    /**
     * Send an empty check message to the drive API.
     */
    private void checkDriveApi() {
        // Sends a loopback message with empty key, method and JSON.
        sendDriveApiMessage((byte) DriveConstants.MESS_ID_LOOPBACK, "", "", "");
    }

    public boolean isPaired() {
        // True from the moment an adapter thread starts until closeAdapter or onDestroy clears it.
        return this.isConnected;
    }

    public void setLanguage() {
        JSONObject json = new JSONObject();
        String message;
        try {
            // A null setting or a non-numeric value lands in the catch, which resets the adapter
            // without changing the state or sending anything.
            json.put("value", Integer.parseInt(mLanguage.getValue()));
        } catch (Exception e) {
            Logger.logErrorWithThrowable(TAG, "Problem setting Language.", e);
            resetAdapter();
            return;
        }
        // The state is raised before the send so the message passes the NONE gate in
        // sendDriveApiMessage.
        mServiceState = ServiceState.SERVICE_STATE_INITIALIZE_DRIVE;
        message = json.toString();

        sendDriveApiMessage(
                (byte) DriveConstants.MESS_ID_SET_LANGUAGE,
                "", "", message);
    }

    public void reinitializeLanguageFiles() {
        JSONObject json = new JSONObject();
        String message;
        try {
            // Only JSONException is caught here, so a value that parseInt rejects is thrown to the
            // caller. Unlike setLanguage, this method leaves the state unchanged.
            json.put("value", Integer.parseInt(mLanguage.getValue()));
        } catch (JSONException e) {
            Logger.logErrorWithThrowable(TAG, "Problem reinitialising Language.", e);
            return;
        }
        message = json.toString();

        sendDriveApiMessage(
                (byte) DriveConstants.MESS_ID_SET_LANGUAGE,
                "", "", message);
    }

    /**
     * Reload all parameters configured on active drive.
     */
    public void reloadParameters() {
        // Raising the state lets the language message through; the drive's reload-done reply later
        // sets CONNECTED.
        mServiceState = ServiceState.SERVICE_STATE_INITIALIZE_PARAMETERS;
        reinitializeLanguageFiles();
    }

    /**
     * Changes the active node.
     *
     * @param nodeId  new active node's id
     * @param booleanCallback callback for success result of changing
     */
    public void setActiveNode(final int nodeId, final BooleanCallback booleanCallback) {
        // The state is NONE here, so sends are dropped until reloadParameters raises it. The task
        // then waits 4 s, and after that polls every 1 s until the service reports CONNECTED or
        // the link is gone, which counts as a failed switch.
        mServiceState = ServiceState.SERVICE_STATE_NONE;
        // The switch runs on the background executor. It counts as started only when setting the
        // node in the model and reloadParameters both return without an exception.
        BackgroundExecutor.getInstance().post(() -> {
            boolean isSuccess = false;

            try {
                DriveModel.getInstance().setActiveNode(String.valueOf(nodeId));
                reloadParameters();
                isSuccess = true;
            } catch (Exception e) {
                // failure is reported through the callback
            }

            if (isSuccess) {
                try {
                    Drivetune drivetune = Drivetune.getInstance();
                    Thread.sleep(4000);
                    while (drivetune.isServicePaired() && drivetune
                            .getService()
                            .getServiceState() != ServiceState.SERVICE_STATE_CONNECTED) {
                        Thread.sleep(1000);
                    }
                    // A switch succeeds only if the link is still paired when polling stops; an
                    // interrupt during the waits leaves the success flag true.
                    isSuccess = drivetune.isServicePaired();
                } catch (InterruptedException e) {
                    Logger.logErrorWithThrowable(TAG, "Error when setting active node.", e);
                }
            }
            final boolean result = isSuccess;
            // The result is always delivered on the main thread.
            MainHandler.getInstance().post(() -> booleanCallback.onResult(result));
        });
    }

    public void isParameterLockEnabled(ValueListener valueListener) {
        // Reads AccessLevelsActive in the System group from the parameter cache; the listener gets
        // the value of bit 14 as a boolean.
        ParameterCache.getInstance().getParameter(
                ParameterGroup.System.getValue(),
                DriveParameterId.AccessLevelsActive.getValue(),
                (value) -> {
                    DriveParameterWrapper wrapper = value;
                    // A null or failed read is tried once more with the group id plus 100. That
                    // second result is parsed without a failure check, so a null wrapper or too
                    // few bits gives false.
                    if (wrapper != null && !wrapper.InterfaceReadingFailed()) {
                        // get the parameter value as boolean
                        boolean isParamLockEnabled = parseParameterLock(wrapper);
                        valueListener.onValueChanged(isParamLockEnabled);
                    } else {
                        // Parameter could not be read, retry with the group id offset by 100
                        ParameterCache.getInstance().getParameter(
                                ParameterGroup.System.getValue() + 100,
                                DriveParameterId.AccessLevelsActive.getValue(),
                                (value1) -> {
                                    boolean isParamLockEnabled = parseParameterLock(
                                            value1
                                    );
                                    valueListener.onValueChanged(isParamLockEnabled);
                                });
                    }
                });
    }

    private boolean parseParameterLock(DriveParameterWrapper wrapper) {
        if (wrapper != null) {
            List<Boolean> bits = wrapper.getBits();
            // The list needs at least 15 entries; for example, a size of 15 returns the entry at
            // index 14, while a size of 14 returns false.
            if (bits != null && bits.size() > PARAMETER_LOCK_BIT) {
                return bits.get(PARAMETER_LOCK_BIT);
            }
        }
        return false;
    }

    public class DrivetuneBinder extends Binder {
        public DrivetuneService getService() {

            // Lets a bound client call the public methods of this running service instance
            // directly.
            return DrivetuneService.this;
        }
    }
}
