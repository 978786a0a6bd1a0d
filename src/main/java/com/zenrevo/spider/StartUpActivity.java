/*
 * Entry screen for connecting to a drive: it shows either a prompt to turn Bluetooth on or the
 * device list, and relays the list's scan and selection events to the service as messages through
 * the inherited sendMessage. The prompt appears only when the auto-enable setting is off and
 * Bluetooth is off; once Bluetooth is on, the device list replaces it. Selecting a drive opens a
 * progress dialog tagged "dialog_tag_init_conn", which a drive disconnect or a connection loss
 * dismisses.
 */
package com.zenrevo.spider;

import android.content.Intent;
import android.os.Bundle;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;
import android.util.Log;
import android.view.View;
import android.widget.Toast;

import com.zenrevo.spider.model.Drive;
import com.zenrevo.spider.ui.BluetoothEnablerFragment;
import com.zenrevo.spider.ui.BluetoothEnablerListener;
import com.zenrevo.spider.ui.DeviceListFragment;
import com.zenrevo.spider.ui.DeviceListListener;
import com.zenrevo.spider.utils.AppCommons;

public class StartUpActivity extends BaseActivity implements DeviceListListener, BluetoothEnablerListener {

    private static final String TAG = StartUpActivity.class.getSimpleName();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_start);
        boolean btSetting = mSharedPrefs.getBoolean("spider_pref_turn_on_bt_auto", false);
        Log.v(TAG, "User setting for enabling BT [" + btSetting + "]");
        // Example: setting false with Bluetooth off gives the enabler fragment (3); setting true
        // always gives the device list (2), even with Bluetooth off.
        if (!btSetting && !AppCommons.isBluetoothEnabled()) {
            handleFragmentSwitch(3);
        } else {
            handleFragmentSwitch(2);
        }
    }

    @Override
    public void onBluetoothEnablerOkButtonClick() {
        Log.v(TAG, "onBluetoothEnablerOkButtonClick()");
        // If Bluetooth is still off, the prompt stays on screen and nothing is sent.
        if (AppCommons.isBluetoothEnabled()) {
            handleFragmentSwitch(2);
        }
    }

    @Override
    public void onBluetoothEnabled() {
        Log.v(TAG, "onBluetoothEnabled()");
        handleFragmentSwitch(2);
    }

    @Override
    public void onScanStarted() {
        // Without Bluetooth support no scan is requested and the user only sees a toast.
        if (AppCommons.isBluetoothSupported()) {
            sendMessage(AppCommons.MESSAGE_BT_SCAN_STARTED, null);
        } else {
            Toast.makeText(this, getString(R.string.err_no_bluetooth), Toast.LENGTH_LONG).show();
        }
    }


    @Override
    public void onScanStopped() {
        if (AppCommons.isBluetoothSupported()) {
            sendMessage(AppCommons.MESSAGE_BT_SCAN_MANUAL_STOP, null);
        }
    }

    @Override
    public void onScanTimeout() {
        if (AppCommons.isBluetoothSupported()) {
            sendMessage(AppCommons.MESSAGE_CONNECTION_INIT_TIMEOUT, null);
        }
    }

    @Override
    public void clear() {
        sendMessage(AppCommons.MESSAGE_BT_LIST_CLEAR, null);
    }

    @Override
    public void onDriveSelected(Drive drive) {
        Bundle extras = new Bundle();
        extras.putString("extra_progress_dialog_desc", getString(R.string.desc_progress_dialog_init_conn));
        extras.putString("extra_progress_dialog_btn_title", getString(R.string.discovery_dialog_btn_title));
        // The dialog's button is hidden while the connection is being set up.
        extras.putInt("extra_progress_dialog_btn_visibility", View.GONE);
        showProgressDialog(extras, "dialog_tag_init_conn");
        // The selected drive travels to the service as a Bundle built by AppCommons.driveToBundle.
        sendMessage(AppCommons.MESSAGE_BT_DEVICE_SELECTED, AppCommons.driveToBundle(drive));
    }

    @Override
    public void onDriveDisconnected() {
        dismissProgressDialog("dialog_tag_init_conn");
    }

    public void handleBackButtonClick() {
        Intent i = new Intent(this, LandingPageActivity.class);
        // REORDER_TO_FRONT brings an existing LandingPageActivity forward instead of stacking a
        // new one; finish then drops this screen.
        i.addFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
        startActivity(i);
        finish();
    }

    @Override
    protected void handleConnectionLoss() {
        dismissProgressDialog("dialog_tag_init_conn");
        dismissProgressDialog("dialog_tag_lang_file");
        // Restarts scanning once both dialogs are closed, or shows the no-Bluetooth toast when
        // Bluetooth is unsupported.
        onScanStarted();
    }

    /**
     * Handles the fragment switching.
     *
     * @param fragmentId - constant that determines what fragment has to be used to replace currently displayed one.
     */
    private void handleFragmentSwitch(int fragmentId) {
        FragmentManager fragmentManager = getSupportFragmentManager();
        FragmentTransaction transaction = fragmentManager.beginTransaction();
        Fragment fragment = null;
        String tag = null;
        // Only ids 2 and 3 build a fragment; any other id leaves fragment null, and the current
        // fragment stays.
        switch (fragmentId) {
            case 2:
                fragment = new DeviceListFragment();
                tag = "fragment_tag_device_list";
                break;

            case 3:
                fragment = new BluetoothEnablerFragment();
                tag = "fragment_tag_bt_enabler";
                break;
        }
        if (fragment != null) {
            transaction.replace(R.id.fragment_container, fragment, tag);
            // Allowing state loss keeps the commit from throwing when a Bluetooth callback arrives
            // after the activity state was saved; the replacement may then be lost on restore.
            transaction.commitAllowingStateLoss();
        }

    }


}
