package com.zenrevo.spider.connection;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.AlertDialog;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothGatt;
import android.bluetooth.BluetoothProfile;
import android.bluetooth.le.ScanRecord;
import android.bluetooth.le.ScanResult;
import android.content.ComponentName;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.PopupWindow;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.zenrevo.spider.Drivetune;
import com.zenrevo.spider.R;
import com.zenrevo.spider.apis.engine_api.DrivetuneMessageFactory;
import com.zenrevo.spider.apis.engine_api.DrivetuneService;
import com.zenrevo.spider.apis.engine_api.eventbus.BluetoothEvent;
import com.zenrevo.spider.drive.model.DriveModel;
import com.zenrevo.spider.drive.parameter.BaseParameter;
import com.zenrevo.spider.driveapi.SimulatedDrive;
import com.zenrevo.spider.main.HomeActivity;

import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.time.Duration;
import java.util.Locale;
import java.util.UUID;
import java.util.concurrent.atomic.AtomicReference;
import java.util.function.BooleanSupplier;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.util.ReflectionHelpers;

import app.bluetooth.ConnectionError;
import app.util.LicenseAcceptance;
import walkthrough.WalkthroughState;

/**
 * The drive session from home, as a user runs it: connect (demo and Bluetooth), commands, disconnect.
 */
@RunWith(RobolectricTestRunner.class)
public class DriveSessionTest {

    private static final String ADDRESS = "00:11:22:33:44:55";

    private final Drivetune app = (Drivetune) RuntimeEnvironment.getApplication();
    private ServiceController<DrivetuneService> service;
    private BluetoothDevice device;

    @Before
    public void startApp() {
        SimulatedDrive.reset();
        LicenseAcceptance.getInstance().saveAcceptance(app);
        WalkthroughState.setShown(app);
        service = Robolectric.buildService(DrivetuneService.class).create();
        shadowOf(app).setComponentNameAndServiceForBindService(new ComponentName(app, DrivetuneService.class), service.get().onBind(null));
        app.initialize();
        idle();
    }

    @After
    public void stopService() {
        service.destroy();
    }

    private static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Lets the drive's threads and the (simulated) clock run until the condition holds. */
    private static void waitFor(BooleanSupplier condition) throws InterruptedException {
        for (int i = 0; i < 800 && !condition.getAsBoolean(); i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20));
            Thread.sleep(20);
        }
        assertTrue(condition.getAsBoolean());
    }

    private static View itemView(RecyclerView list, int position) {
        list.measure(0, 0);
        list.layout(0, 0, 1000, 4000);
        return list.findViewHolderForAdapterPosition(position).itemView;
    }

    private static View find(View view, String text) {
        if (view instanceof TextView && text.contentEquals(((TextView) view).getText())) {
            return view;
        }
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            View found = find(((ViewGroup) view).getChildAt(i), text);
            if (found != null) {
                return found;
            }
        }
        return null;
    }

    /** Presses the button with the given text in the dialog on top. */
    private void press(int textId) {
        find(ShadowDialog.getLatestDialog().getWindow().getDecorView(), app.getString(textId)).performClick();
        idle();
    }

    private ActivityController<HomeActivity> home() {
        return Robolectric.buildActivity(HomeActivity.class).setup();
    }

    /** Opens the connection screen from home's connect tile and picks the drive with the given title. */
    private ActivityController<ConnectionActivity> connect(ActivityController<HomeActivity> home, String title) {
        itemView(home.get().findViewById(R.id.home_grid), 0).performClick();
        Intent intent = shadowOf(home.get()).getNextStartedActivity();
        assertEquals(ConnectionActivity.class.getName(), intent.getComponent().getClassName());
        ActivityController<ConnectionActivity> connection = Robolectric.buildActivity(ConnectionActivity.class, intent).setup();
        RecyclerView devices = connection.get().findViewById(R.id.connection_device_list);
        for (int i = 0; i < devices.getAdapter().getItemCount(); i++) {
            View row = itemView(devices, i);
            if (find(row, title) != null) {
                row.performClick();
                return connection;
            }
        }
        throw new AssertionError("No drive " + title + " in the list");
    }

    private ActivityController<HomeActivity> connectDemo() throws InterruptedException {
        ActivityController<HomeActivity> home = home();
        ActivityController<ConnectionActivity> connection = connect(home, "Demo");
        waitFor(() -> connection.get().isFinishing());
        return home;
    }

    /** A drive in Bluetooth range advertising the drives' service; the user picks it from the list. */
    private ActivityController<ConnectionActivity> pickBluetooth(ActivityController<HomeActivity> home) {
        BluetoothAdapter adapter = BluetoothAdapter.getDefaultAdapter();
        shadowOf(adapter).setEnabled(true);
        shadowOf(app).grantPermissions(Manifest.permission.BLUETOOTH_SCAN, Manifest.permission.BLUETOOTH_CONNECT);
        device = adapter.getRemoteDevice(ADDRESS);
        shadowOf(device).setName("ACS580 Pump");
        UUID uuid = UUID.fromString(BluetoothEvent.SPIDER_BLE_SERVICE_UUID);
        byte[] advertisement = ByteBuffer.allocate(18).order(ByteOrder.LITTLE_ENDIAN).put((byte) 17).put((byte) 7)
                .putLong(uuid.getLeastSignificantBits()).putLong(uuid.getMostSignificantBits()).array();
        ScanRecord record = ReflectionHelpers.callStaticMethod(ScanRecord.class, "parseFromBytes",
                ReflectionHelpers.ClassParameter.from(byte[].class, advertisement));
        shadowOf(adapter.getBluetoothLeScanner()).addScanResult(new ScanResult(device, record, -50, 0));

        return connect(home, "ACS580 Pump");
    }

    /** Picks the Bluetooth drive and its link comes up. */
    private ActivityController<HomeActivity> connectBluetooth() throws InterruptedException {
        ActivityController<HomeActivity> home = home();
        ActivityController<ConnectionActivity> connection = pickBluetooth(home);
        shadowOf(device).simulateGattConnectionChange(BluetoothGatt.GATT_SUCCESS, BluetoothProfile.STATE_CONNECTED);
        waitFor(() -> connection.get().isFinishing());
        return home;
    }

    private static String subtitle(ActivityController<HomeActivity> home) {
        home.pause().resume();
        CharSequence subtitle = home.get().getSupportActionBar().getSubtitle();
        return subtitle == null ? null : subtitle.toString();
    }

    private static String popupText() {
        PopupWindow popup = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        return popup == null || !popup.isShowing() ? null
                : ((TextView) popup.getContentView().findViewById(R.id.NOTIFICATION_MESSAGE)).getText().toString();
    }

    @Test
    public void connectsToTheDemoDriveFromHome() throws Exception {
        ActivityController<HomeActivity> home = connectDemo();

        assertTrue(app.isServicePaired());
        assertTrue(DriveModel.getInstance().getDrive().isDemo());
        assertEquals("Demo drive", subtitle(home));
    }

    @Test
    public void connectsToABluetoothDriveFoundByTheHost() throws Exception {
        ActivityController<HomeActivity> home = connectBluetooth();

        assertFalse(DriveModel.getInstance().getDrive().isDemo());
        assertEquals(ADDRESS, DriveModel.getInstance().getDrive().toJSON().getString("BTAddress"));
        assertEquals("Demo drive", subtitle(home));
    }

    @Test
    public void writesAParameterAndReadsItBack() throws Exception {
        connectDemo();
        BaseParameter current = new BaseParameter();
        current.setGroupId(99);
        current.setParamId(6);
        current.setParamValue(10.5);
        app.getService().writeParameter(current);

        waitFor(() -> DriveModel.getInstance().getParameterCache().get(99, 6) != null);
        assertEquals(10.5, DriveModel.getInstance().getParameterCache().get(99, 6).getParamValue(), 0);
    }

    @Test
    public void renamesTheDriveAndTheDriveKeepsTheName() throws Exception {
        ActivityController<HomeActivity> home = connectDemo();
        AtomicReference<String> named = new AtomicReference<>();
        DriveModel.getInstance().changeDriveName(home.get(), named::set);
        idle();
        androidx.appcompat.app.AlertDialog dialog = (androidx.appcompat.app.AlertDialog) ShadowDialog.getLatestDialog();
        ((EditText) dialog.findViewById(R.id.inputField)).setText("Pump 7");
        dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        idle();
        assertEquals("Pump 7", named.get());
        assertEquals("Pump 7", subtitle(home));

        app.getService().disconnectFromDrive(ConnectionError.USER_DISCONNECT);
        ActivityController<ConnectionActivity> again = connect(home, "Demo");
        waitFor(() -> again.get().isFinishing());
        assertEquals("Pump 7", subtitle(home));
    }

    @Test
    public void setsTheDriveLanguageToTheAppLanguage() throws Exception {
        Locale.setDefault(Locale.GERMAN);
        try {
            connectBluetooth();
        } finally {
            Locale.setDefault(Locale.ENGLISH);
        }
        assertEquals("Deutsch", SimulatedDrive.get().param(96, 1).valueName());
    }

    @Test
    public void parameterLockFollowsBit14OfAccessLevels() throws Exception {
        connectDemo();
        AtomicReference<Object> locked = new AtomicReference<>();
        app.getService().isParameterLockEnabled(locked::set);
        waitFor(() -> locked.get() != null);
        assertEquals(false, locked.get());

        BaseParameter access = new BaseParameter();
        access.setGroupId(96);
        access.setParamId(3);
        access.setParamValue((double) (1 << 14));
        app.getService().writeParameter(access);
        waitFor(() -> DriveModel.getInstance().getParameterCache().get(96, 3) != null);
        locked.set(null);
        app.getService().isParameterLockEnabled(locked::set);
        waitFor(() -> locked.get() != null);
        assertEquals(true, locked.get());
    }

    @Test
    public void switchesToTheOtherNodeOfThePanelBus() throws Exception {
        ActivityController<HomeActivity> home = connectDemo();
        assertTrue(app.getService().isPanelBus());
        AtomicReference<String> picked = new AtomicReference<>();
        DriveModel.getInstance().showNodeSelection(home.get(), picked::set);
        shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(1);

        waitFor(() -> picked.get() != null);
        assertEquals("Demo drive 2", picked.get());
        assertEquals("2", DriveModel.getInstance().getDrive().getDriveNodeId());
        assertEquals("Demo drive 2", subtitle(home));
    }

    @Test
    public void userDisconnectsFromHomeMenu() throws Exception {
        ActivityController<HomeActivity> home = connectDemo();
        shadowOf(home.get()).clickMenuItem(R.id.action_disconnect);
        idle();
        press(R.string.confirm);

        waitFor(() -> !app.isServicePaired());
        assertNull(subtitle(home));
        assertFalse(app.hasTooManyRecentDisconnects());
    }

    @Test
    public void lostConnectionTakesTheUserHomeWithASnackbar() throws Exception {
        ActivityController<HomeActivity> home = connectBluetooth();
        shadowOf(device).simulateGattConnectionChange(BluetoothGatt.GATT_SUCCESS, BluetoothProfile.STATE_DISCONNECTED);
        waitFor(() -> !app.isServicePaired() && ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing());
        press(R.string.ok);

        Intent intent = shadowOf(home.get()).getNextStartedActivity();
        assertEquals(HomeActivity.class.getName(), intent.getComponent().getClassName());
        Robolectric.buildActivity(HomeActivity.class, intent).setup();
        idle();
        assertEquals(app.getString(R.string.connection_lost_message), popupText());
    }

    @Test
    public void threeLostConnectionsShowTheTooManyDisconnectsBanner() throws Exception {
        for (int i = 0; i < 3; i++) {
            connectBluetooth();
            shadowOf(device).simulateGattConnectionChange(BluetoothGatt.GATT_SUCCESS, BluetoothProfile.STATE_DISCONNECTED);
            waitFor(() -> !app.isServicePaired());
            idle();
        }
        assertTrue(app.hasTooManyRecentDisconnects());
        home();
        assertEquals(app.getString(R.string.too_many_disconnects_message), popupText());
    }
    @Test
    public void refusedWriteIsReportedAndTheValueStays() throws Exception {
        connectDemo();
        BaseParameter current = new BaseParameter();
        current.setGroupId(99);
        current.setParamId(6);
        current.setParamValue(99999.0);
        app.getService().writeParameter(current);

        waitFor(() -> DriveModel.getInstance().getParameterCache().get(99, 6) != null);
        assertEquals(99, DriveModel.getInstance().getParameterWriteError().getGroupId());
        assertEquals(6, DriveModel.getInstance().getParameterWriteError().getParamId());
        assertEquals(12.7, DriveModel.getInstance().getParameterCache().get(99, 6).getParamValue(), 0);
    }

    @Test
    public void bluetoothLinkThatNeverComesUpIsReported() throws Exception {
        pickBluetooth(home());
        shadowOf(device).simulateGattConnectionChange(BluetoothGatt.GATT_FAILURE, BluetoothProfile.STATE_DISCONNECTED);
        idle();

        assertFalse(app.isServicePaired());
        boolean shown = false;
        for (android.app.Dialog dialog : ShadowDialog.getShownDialogs()) {
            shown |= find(dialog.getWindow().getDecorView(), app.getString(R.string.unableToConnect)) != null;
        }
        assertTrue(shown);
    }

    @Test
    public void busErrorFromTheEngineEndsTheSessionAsALostLink() throws Exception {
        connectBluetooth();
        app.getService().receiveAdapterMessage((byte) 208, "", "", "{\"error\":{\"code\":5}}");
        waitFor(() -> !app.isServicePaired() && ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing());
        press(R.string.ok);
        assertEquals("com.zenrevo.spider.BT_LOST_CONNECTION", shadowOf(app).getNextStartedActivity().getAction());
    }
    @Test
    public void referenceAndDirectionCommandsShowInThePolledStatus() throws Exception {
        connectDemo();
        DriveModel model = DriveModel.getInstance();
        app.getService().registerFeatureSet(5);
        model.sendDriveMessage(DrivetuneMessageFactory.createMessage(132, 0, 0, "{\"reference\":75}"));
        waitFor(() -> model.getReferenceSpeed().getActiveReferenceValue() == 750);

        model.sendDriveMessage(DrivetuneMessageFactory.createMessage(161, 0, 0, model.getDirectionSwitchCommand().toJsonString(false)));
        waitFor(() -> model.getDriveStatus().isDirectionReverse() && model.getReferenceSpeed().getActiveReferenceValue() == -750);
    }
}
