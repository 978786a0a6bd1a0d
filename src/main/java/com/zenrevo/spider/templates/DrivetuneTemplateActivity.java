package com.zenrevo.spider.templates;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.hardware.Sensor;
import android.hardware.SensorManager;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.FrameLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentTransaction;
import androidx.recyclerview.widget.RecyclerView;

import app.bluetooth.AttrRes;
import app.bluetooth.ColorRes;
import app.bluetooth.ConnectionError;
import app.bluetooth.DrawableRes;
import app.bluetooth.IdRes;
import app.bluetooth.LayoutIds;
import app.bluetooth.StringIds;

import com.zenrevo.spider.app_settings.feedback.FeedbackHelper;
import com.zenrevo.spider.app_settings.feedback.FeedbackBottomSheet;
import com.zenrevo.spider.app_settings.feedback.ShakeDetector;

import app.font.AbbVoiceFont;
import app.font.FontManager;

import app.util.LicenseAcceptance;
import app.util.Logger;
import app.util.ThemeHelper;

import ssl.SslCertPathErrorEvent;

import app.thread.CallbackFactory;

import dialog.ButtonDialog;
import dialog.Dialogs;

import ui.popup.FloatingNotificationDialog;

import screenshot.ScreenshotUtils;

import com.zenrevo.spider.apis.analytics_api.AnalyticsTracker;

import com.zenrevo.spider.Drivetune;
import com.zenrevo.spider.apis.engine_api.eventbus.DriveEvent;
import com.zenrevo.spider.apis.engine_api.eventbus.NotificationEvent;
import com.zenrevo.spider.apis.engine_api.eventbus.ParameterReloadEvent;
import com.zenrevo.spider.authentication.AuthenticationService;
import com.zenrevo.spider.authentication.LoginEvent;
import com.zenrevo.spider.local_control_panel.LocalControlPanel;
import com.zenrevo.spider.main.HomeActivity;

import decoration.ItemDividerDecoration;

import java.io.File;
import java.security.InvalidParameterException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * This class is the representation of an activity for Drivetune.
 * <p>
 * Subclasses provide a layout resource id through {@link #getLayoutId()}, which is inflated
 * into the template layout.
 */
public abstract class DrivetuneTemplateActivity extends AppCompatActivity {

    /**
     * Tag used for every log line from this class.
     */
    private static final String TAG = "com.zenrevo.spider.templates.m";

    private LocalControlPanel mLocalControlPanel;
    public Drivetune mDrivetune;

    /**
     * Read when the about divider is created and in resetItemDecoration, so it has to be set
     * before either call.
     */
    private boolean needLastLine = true;
    // Set when the drive link was lost, so Home shows the connection-lost snackbar.
    private boolean connectionLost;
    ItemDividerDecoration dividerItemDecorationAbout;
    protected Toolbar mToolbar;

    // Sensor- and shake-related fields
    private Sensor mAccelerometer;
    private SensorManager mSensorManager;
    private ShakeDetector mShakeDetector;
    private void initShakeDetector() {
        // The detector is created at most once, and only after privacy has been accepted; until
        // then onResume calls this again.
        if (mShakeDetector == null && LicenseAcceptance.getInstance().isPrivacyAccepted(this)) {
            // Get the system services for shake detector
            mSensorManager = (SensorManager) getSystemService(SENSOR_SERVICE);
            // If the device has no sensor service, mAccelerometer stays null and the listener is
            // never registered.
            if (mSensorManager != null)
                mAccelerometer = mSensorManager.getDefaultSensor(Sensor.TYPE_ACCELEROMETER);
            // Set up shake detector and listener
            mShakeDetector = new ShakeDetector();
            // The listener is attached even without an accelerometer, but it only fires once
            // registered in onResume.
            mShakeDetector.setShakeListener(this::onShake);
        }
    }

    /** Check if shake feedback is enabled for this activity */
    protected boolean isShakeEnabled() {
        return true;
    }

    /** Opens the feedback sheet when shake feedback is enabled */
    private void onShake() {
        if (isShakeEnabled()) {
            showFeedbackSheet();
        }
    }

    /**
     * Holds the one dialog that showDialog manages; a new one replaces and dismisses the old.
     */
    private Dialog visibleDialog = null;

    /**
     * Returns the layout resource that is inflated into the template's main frame,
     * or null to show only the template layout.
     */
    @Nullable
    protected abstract Integer getLayoutId();

     /** Go back to the main page. */
    private void goHome(View v) {
        Intent returnIntent = new Intent(this, HomeActivity.class);
        if (connectionLost) {
            returnIntent.setAction("com.zenrevo.spider.BT_LOST_CONNECTION");
        }
        // CLEAR_TASK together with NEW_TASK wipes the back stack, so Home becomes the only
        // activity left.
        returnIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK |
                Intent.FLAG_ACTIVITY_CLEAR_TASK);
        startActivity(returnIntent);
    }

    private static void onClearTimestampsClicked(View view) {
        Drivetune.getInstance().clearTimestamps();
    }

    private static void onDismissClicked(View view) {}

    /**
     * The result value is ignored; the progress dialog closes whether login succeeded or failed.
     */
    private static void dismissOnResult(Dialog dialog, Boolean success) {
        dialog.dismiss();
    }

    private void onLoginClicked(DialogInterface dialogInterface, int i) {
        Logger.logDebug("login", "clicked");
        // The progress dialog is kept here so the authentication callback can close it.
        Dialog progressDialog = Dialogs.showMessage(this, null);
        AuthenticationService.getInstance().performAuthentication(
                this,
                CallbackFactory.mainThreadCallback(res -> dismissOnResult(progressDialog, res)));
    }

    private static void onCancelClicked(DialogInterface dialogInterface, int i) {
        dialogInterface.cancel();
    }

    private void onDisconnectConfirmed(View view) {
        // Pending panel updates are cancelled before the disconnect request is sent.
        mLocalControlPanel.cancelPendingUpdates();
        dismissDialog();
        Logger.logVerbose(TAG, "getDisconnectConfirmationDialog:--------------------- ");
        mDrivetune.getService().disconnectFromDrive(ConnectionError.USER_DISCONNECT);
    }

    private void onDisconnectCancelled(View view) {
        dismissDialog();
    }

    private void showDisconnectConfirmation() {
        showDialog(Dialogs.createRetryDialog(
                this,
                this::onDisconnectConfirmed,
                this::onDisconnectCancelled));
    }

     /**
     * Takes a screenshot, returns the screenshot's filename.
     */
    private String takeFeedbackScreenshot() {
        try {
            // Make filename based on time and date at time of screenshot
            SimpleDateFormat sdf = new SimpleDateFormat("yyyyMMddHHmmss", Locale.getDefault());
            String currentDateAndTime = sdf.format(new Date());
            String filename = String.format("FeedbackScreenshot%s.jpg", currentDateAndTime);

            // The file is saved in app-private internal storage, and only its name is returned.
            File directory = getFilesDir();
            String path = directory.getAbsolutePath();
            File file = new File(path, filename);

            ScreenshotUtils.takeScreenshot(this, file);

            return filename;
        } catch (Throwable e) { // catches both Exception and Error
            Logger.logErrorWithThrowable(TAG, "Error when taking screenshot.", e);
        }

        return null;
    }

    private void showFeedbackSheet() {
        if (!FeedbackHelper.getShakeToReportEnabled()) {
            return;
        }

        // The screenshot is taken before the duplicate check, so the sheet's own overlay is not
        // captured in it.
        String screenshotFilename = takeFeedbackScreenshot();

        // Do not open a second sheet if there is already one displaying
        Fragment frag = getSupportFragmentManager().findFragmentByTag("feedbackBottomSheet");
        // A sheet that exists but is not visible does not block a new one.
        if (frag != null && frag.isVisible()) {
            return;
        }

        FeedbackBottomSheet feedbackSheet = new FeedbackBottomSheet();
        feedbackSheet.show(getSupportFragmentManager(), "feedbackBottomSheet");
        // The name can be null when the screenshot failed.
        feedbackSheet.setScreenshotName(screenshotFilename);
    }

    /** Add recycler view item divider */
    protected void addCellDivider(RecyclerView recyclerView) {
        ItemDividerDecoration itemDecoration = new ItemDividerDecoration(
                ContextCompat.getDrawable(this, DrawableRes.divider_settings));
        recyclerView.addItemDecoration(itemDecoration);
    }

    /** Add recycler view item divider of about item */
    protected void addCellDividerAbout(RecyclerView recyclerView) {
        dividerItemDecorationAbout =
                new ItemDividerDecoration(ContextCompat.getDrawable(this, DrawableRes.divider_settings));
        // Only the value of the flag at creation time applies; call resetItemDecoration after
        // changing it later.
        dividerItemDecorationAbout.setNeedLastLine(needLastLine);
        recyclerView.addItemDecoration(dividerItemDecorationAbout);
    }

    /** Sets whether the about divider also draws a line after the last item */
    protected void setNeedLastLine(boolean needLastLine){
        this.needLastLine = needLastLine;
    }

    public void dismissDialog() {
        // Only touch the dialog while the activity is not destroyed.
        if (!isDestroyed()) {
            if (visibleDialog != null && visibleDialog.isShowing()) {
                visibleDialog.dismiss();
            }
            visibleDialog = null;
        }
    }

    public void dismissKeyboard() {
        InputMethodManager imm = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
        View v = getCurrentFocus();
        if (v != null && imm != null) {
            imm.hideSoftInputFromWindow(v.getWindowToken(), 0);
            // Focus is cleared so the field does not bring the keyboard back up.
            v.clearFocus();
        }
    }

    public LocalControlPanel getLocalControl() {
        return mLocalControlPanel;
    }

    protected String getScreenName() {
        return null;
    }

    /**
     * Returns the toolbar of this activity's template layout for updating
     * the toolbar after this activity is created.
     */
    public Toolbar getToolbar() {
        return mToolbar;
    }

    /**
     * Returns the subtitle of the action bar
     *
     * @return The subtitle
     */
    @Nullable
    protected abstract String getToolbarSubtitle();

    /**
     * Returns the title of the action bar.
     *
     * @return The title
     */
    @Nullable
    protected abstract String getToolbarTitle();

    public boolean isConnected() {
        return Drivetune.getInstance().isServicePaired();
    }

    /** Reuses or creates the given fragment class and navigates to it */
    public void navigateToFragment(String title, String subtitle, int layoutId,
                                   @NonNull Class<? extends DrivetuneTemplateFragment> fragmentClass) {
        try {
            // The class name is used as the fragment tag, so each fragment class has at most one
            // instance in this manager.
            Fragment fragment = getSupportFragmentManager().findFragmentByTag(fragmentClass.getName());

            if (fragment == null) {
                // Needs a public no-argument constructor; if reflection fails, the exception is
                // caught and logged below and nothing changes.
                fragment = (Fragment) fragmentClass.newInstance();
            }

            FragmentTransaction ft = getSupportFragmentManager().beginTransaction();
            ft.replace(layoutId, fragment, fragmentClass.getName());
            ft.commit();

            // Title and subtitle are updated only when the transaction was set up without an
            // exception.
            updateTitle(title);
            updateSubtitle(subtitle);
        } catch (Exception e) {
            Logger.logErrorWithThrowable(TAG, "There was an error trying to load the fragment " + fragmentClass.getName(), e);
        }
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        // Go back with slide in animation
        if (slideAnimationEnabled()) {
            overridePendingTransition(AttrRes.slide_back_enter, AttrRes.slide_back_exit);
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        ThemeHelper.enableObscuredTouchFilter(this);
        // Go forward with slide in animation
        if (slideAnimationEnabled()) {
            overridePendingTransition(AttrRes.slide_forward_enter, AttrRes.slide_forward_exit);
        }
        // Init shake detector for bugs and feedback
        initShakeDetector();

        // Load the template layout; the activity's own layout goes into its main frame.
        super.setContentView(LayoutIds.layout_main);
        // We have a custom layout to show in the center of the activity
        if (getLayoutId() != null) {
            // Attach the custom layout to the main frame of the template
            ViewGroup frameLayoutMain = (ViewGroup) findViewById(IdRes.idFrameContainerMain);
            FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(
                    ViewGroup.LayoutParams.MATCH_PARENT,
                    ViewGroup.LayoutParams.MATCH_PARENT
            );
            LayoutInflater inflater = LayoutInflater.from(this);
            // Inflated with a null parent, so the layout's root attributes are dropped and params
            // decides the size (the whole frame).
            frameLayoutMain.addView(inflater.inflate(getLayoutId(), null), params);
        }

        // The template layout has to contain this panel; onPause and onResume call it without a
        // null check.
        mLocalControlPanel = (LocalControlPanel) findViewById(IdRes.idLocalControlPanel);
        mDrivetune = (Drivetune) getApplication();
        // Update action bar according to the corresponding abstract methods
        mToolbar = (Toolbar) findViewById(IdRes.toolbarRoot);
        setSupportActionBar(mToolbar);
        if (getSupportActionBar() != null) {
            // Without a title from the subclass, the action bar keeps its default title.
            if (getToolbarTitle() != null) { // if custom title provided, override default
                updateTitle(getToolbarTitle());
            }
            updateSubtitle(getToolbarSubtitle());

            // Update back button if this activity is not the main one
            if (!isTaskRoot()) {
                getSupportActionBar().setDisplayHomeAsUpEnabled(true);
                getSupportActionBar().setHomeAsUpIndicator(DrawableRes.ic_arrow_left_24dp_white);
            }
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Dismiss a visible dialog so it does not outlive the activity
        if (visibleDialog != null && visibleDialog.isShowing()) {
            visibleDialog.dismiss();
        }
        visibleDialog = null;
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onDriveDisconnected(DriveEvent driveEvent) {
        if (driveEvent == null) {
            throw new InvalidParameterException("onDriveDisconnected did receive a null! This should never happen so please avoid sending null DriveEvent");
        }

        // Matched by suffix, so any event type ending in on_disconnected sends the user back to
        // Home.
        if (driveEvent.getEventType().endsWith("on_disconnected")) {
            Logger.logDebug("disconnect", "err-------disconnected------------");
            connectionLost = DriveEvent.ON_DISCONNECTED.equals(driveEvent.getEventType());
            showDialog(Dialogs.createOkDialog(this, this::goHome));
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onDriveNotificationEvent(NotificationEvent notificationEvent) {
        if (notificationEvent == null) {
            throw new InvalidParameterException("onDriveNotificationEvent did receive a null! This should never happen so please avoid sending null NotificationEvent");
        }
        // A notification id of 0 does not trigger a parameter reload.
        if (notificationEvent.getNotificationId() != 0 ){
            mDrivetune.getService().reloadParameters();
        }
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // handle arrow click here
        if (item.getItemId() == android.R.id.home) {
            // The up arrow acts like the back key, including the slide-back animation.
            onBackPressed(); // Implemented by activity
        }
        return super.onOptionsItemSelected(item);
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onParameterReloadEvent(ParameterReloadEvent parameterReloadEvent) {
        if (parameterReloadEvent == null) {
            throw new InvalidParameterException("onParameterReloadEvent did receive a null! This should never happen so please avoid sending null ParameterReloadEvent");
        }
        switch (parameterReloadEvent.getEventType()) {
            case "parameter_reload_lang_upload_start":
                break;
            case "parameter_reload_lang_upload_stop":
                break;
            case "parameter_reload_reload_completed":
                // Posts a plain string event; subscribers that take String get the refresh signal.
                EventBus.getDefault().post("event_trigger_refresh_view");
                break;
        }
    }

    @Override
    protected void onPause() {
        // Only unregisters when onResume could have registered, that is when both sensor fields
        // are set.
        if (mSensorManager != null && mAccelerometer != null) {
            mSensorManager.unregisterListener(mShakeDetector);
        }

        super.onPause();
        // Events are received only between onResume and onPause.
        if (EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().unregister(this);
        }
        mLocalControlPanel.cancelPendingUpdates();
    }

    private void showConnectionLostSnackbar() {
        FloatingNotificationDialog.create(this)
                .setMessage(StringIds.connection_lost_message)
                .setIcon(DrawableRes.vnc_icon_info_color_on)
                .applyTextColors(this)
                .setBackgroundColor(ContextCompat.getColor(this, ColorRes.info_dark_background))
                .setCloseVisible(true)
                .setExtraVisible(true)
                .show(findViewById(IdRes.idFrameContainerMain));
    }

    @Override
    protected void onResume() {
        super.onResume();
        // If the detector could not be set up earlier (privacy not yet accepted), setup is tried
        // again on every resume.
        if (mSensorManager != null && mAccelerometer != null) {
            mSensorManager.registerListener(mShakeDetector, mAccelerometer, SensorManager.SENSOR_DELAY_UI);
        } else {
            initShakeDetector();
            if (mSensorManager != null && mAccelerometer != null) {
                mSensorManager.registerListener(mShakeDetector, mAccelerometer, SensorManager.SENSOR_DELAY_UI);
            }
        }
        String screenName = getScreenName();
        if (screenName != null) {
            AnalyticsTracker.sendScreenViewEvent(this, screenName);
        }
        invalidateOptionsMenu();
        mLocalControlPanel.invalidate();
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this);
        }

        if (Drivetune.getInstance().hasTooManyRecentDisconnects()) {
            FloatingNotificationDialog.create(this)
                    .setIcon(DrawableRes.ic_lock_open_black)
                    .setMessage(getString(StringIds.too_many_disconnects_message))
                    .setActionVisible(true)
                    .setActionListener(DrivetuneTemplateActivity::onClearTimestampsClicked)
                    .show(findViewById(IdRes.idFrameContainerMain));
        }

        // The flag is cleared in onTokenExpiredEvent, so the session-expired dialog is not posted
        // again on the next resume.
        if (AuthenticationService.getInstance().isTokenRefreshFailed) {
           EventBus.getDefault().post(new LoginEvent());
        }

        // Show a snackbar if the previous activity closed due to having lost connection in BLE
        if ("com.zenrevo.spider.BT_LOST_CONNECTION".equals(getIntent().getAction())) {
            // The action is cleared so the snackbar shows only once, not again on a later resume.
            getIntent().setAction(null);
            // Posted to the toolbar so it runs after layout, once the main frame can host the
            // snackbar.
            mToolbar.post(this::showConnectionLostSnackbar);
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onSSLCertPathValidationError(SslCertPathErrorEvent event) {
        ButtonDialog.create(this,
                getString(StringIds.ssl_error_title),
                getString(StringIds.ssl_error_message))
                .setPositiveButton(getString(StringIds.dismiss), DrivetuneTemplateActivity::onDismissClicked)
                .show();
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onTokenExpiredEvent(LoginEvent loginEvent) {
        // Reset the flag so onResume does not post the event again
        AuthenticationService.getInstance().isTokenRefreshFailed = false;
        new AlertDialog.Builder(this)
                .setTitle(StringIds.session_expired_title)
                .setMessage(StringIds.session_expired_message)
                .setPositiveButton(StringIds.login, this::onLoginClicked)
                .setNegativeButton(StringIds.cancel, DrivetuneTemplateActivity::onCancelClicked)
                .show();
    }

    protected void resetItemDecoration() {
        // Re-apply the last line setting to the about divider
        if (dividerItemDecorationAbout != null) {
            dividerItemDecorationAbout.setNeedLastLine(needLastLine);
        }
    }

    @Override
    public final void setContentView(View view) {
        // Occurs when an activity class is extending from DrivetuneTemplateActivity and has also defined a layout.xml
        Logger.logWarning(TAG, "setContentView will be ignored if your activity extends from DrivetuneTemplateActivity. Use the method getLayoutId to specify which layout.xml you want this activity to load");
    }

    public void showDialog(Dialog dialog) {
        // Only show dialogs while the activity is not destroyed; a previous dialog is dismissed first.
        if (!isDestroyed()) {
            if (visibleDialog != null && visibleDialog.isShowing()) {
                visibleDialog.dismiss();
            }
            visibleDialog = dialog;
            // The dialog is stored before it is shown, so dismissDialog can still close it.
            visibleDialog.show();
        }
    }

    protected void showDriveDisconnectDialog() {
        // Safe to call from a background thread; the dialog is always shown on the UI thread.
        runOnUiThread(this::showDisconnectConfirmation);
    }

    protected boolean slideAnimationEnabled() {
        return true;
    }

    /** Set up the action bar subtitle */
    public void updateSubtitle(String subtitle) {
        if (getSupportActionBar() != null) {
            getSupportActionBar().setSubtitle(
                    subtitle != null
                            ? FontManager.getInstance().createStyledText(subtitle, AbbVoiceFont.ABB_VOICE_LIGHT)
                            : null);
        }
    }

    /** Set up the action bar title */
    public void updateTitle(String title) {
        if (getSupportActionBar() != null)
            getSupportActionBar().setTitle(
                    FontManager.getInstance().createStyledText(title, AbbVoiceFont.ABB_VOICE_BOLD));
    }
}
