package com.zenrevo.spider.app_settings.feedback;

import android.content.Intent;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;

import androidx.core.content.FileProvider;

import com.zenrevo.spider.apis.analytics_api.ScreenNameConstants;
import com.zenrevo.spider.templates.DrivetuneTemplateActivity;

import org.apache.commons.io.FileUtils;
import org.json.JSONException;
import org.json.JSONObject;

import java.io.File;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.concurrent.Callable;

import app.bluetooth.IdRes;
import app.bluetooth.LayoutIds;
import app.bluetooth.StringIds;
import app.util.DateUtils;
import app.util.DriveHelper;
import app.util.Logger;

/**
 * Feedback form: the user's text, the screenshot taken on shake ("arg_screenshot_name", in the
 * app files folder) and a JSON report of the app, device and drive go out by e-mail.
 */
public class FeedbackActivity extends DrivetuneTemplateActivity
{
    private static final String TAG = FeedbackActivity.class.getSimpleName();

    private EditText mFeedbackText;
    private File mScreenshot;

    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        mFeedbackText = findViewById(IdRes.feedback_text);
        String screenshotName = getIntent().getStringExtra("arg_screenshot_name");
        if (screenshotName != null && new File(getFilesDir(), screenshotName).exists())
        {
            mScreenshot = new File(getFilesDir(), screenshotName);
            ImageView screenshotView = findViewById(IdRes.feedback_screenshot);
            screenshotView.setImageBitmap(BitmapFactory.decodeFile(mScreenshot.getAbsolutePath()));
            screenshotView.setVisibility(View.VISIBLE);
        }
        findViewById(IdRes.feedback_send_button).setOnClickListener(v -> sendFeedback());
    }

    private void sendFeedback()
    {
        String text = mFeedbackText.getText().toString();
        ArrayList<Uri> attachments = new ArrayList<>();
        try
        {
            File report = new File(getCacheDir(), String.format(FeedbackConstants.FILE_NAME,
                    DateUtils.getInstance().formatUtcCompact(Calendar.getInstance())));
            FileUtils.writeStringToFile(report, buildReport(text).toString(2), StandardCharsets.UTF_8);
            attachments.add(FileProvider.getUriForFile(this, "com.zenrevo.spider.fileprovider", report));
            if (mScreenshot != null)
            {
                attachments.add(FileProvider.getUriForFile(this, "com.zenrevo.spider.fileprovider", mScreenshot));
            }
        }
        catch (IOException | JSONException e)
        {
            Logger.logErrorWithThrowable(TAG, "The feedback report could not be written.", e);
        }

        Intent intent = new Intent(Intent.ACTION_SEND_MULTIPLE)
                .setType("message/rfc822")
                .putExtra(Intent.EXTRA_EMAIL, FeedbackConstants.EMAIL_RECIPIENTS)
                .putExtra(Intent.EXTRA_SUBJECT, String.format(FeedbackConstants.EMAIL_SUBJECT,
                        FeedbackHelper.getDrivetuneVersion(this), getString(StringIds.feedback)))
                .putExtra(Intent.EXTRA_TEXT, text)
                .putParcelableArrayListExtra(Intent.EXTRA_STREAM, attachments)
                .addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
        startActivity(Intent.createChooser(intent, getString(StringIds.feedback)));
    }

    private JSONObject buildReport(String text) throws JSONException
    {
        JSONObject device = new JSONObject()
                .put(FeedbackConstants.KEY_APP_VERSION, FeedbackHelper.getDrivetuneVersion(this))
                .put(FeedbackConstants.KEY_MW_VERSION, FeedbackHelper.getDrivetuneMWVersion())
                .put(FeedbackConstants.KEY_MODULE_VERSIONS, new JSONObject(FeedbackHelper.getModunoPackageVersions()))
                .put(FeedbackConstants.KEY_DATE, FeedbackHelper.getDateTime())
                .put(FeedbackConstants.KEY_DEVICE_MODEL, FeedbackHelper.getDeviceName())
                .put(FeedbackConstants.KEY_ANDROID_SDK_VERSION, FeedbackHelper.getAndroidSDKVersion())
                .put(FeedbackConstants.KEY_FONT_SCALE, FeedbackHelper.getFontScale(this))
                .put(FeedbackConstants.KEY_LANG, FeedbackHelper.getDeviceLanguage())
                .put(FeedbackConstants.KEY_FREE_SPACE, FeedbackHelper.getFreeSpace())
                .put(FeedbackConstants.KEY_RAM_FREE, FeedbackHelper.getFreeRAM(this))
                .put(FeedbackConstants.KEY_RAM_TOTAL, FeedbackHelper.getTotalRAM(this))
                .put(FeedbackConstants.KEY_BATTERY_LEVEL, FeedbackHelper.getBatteryLevel(this))
                .put(FeedbackConstants.KEY_NETWORK_INFO, FeedbackHelper.getNetworkDetails(this));

        // Drive and panel values exist only while a drive is connected.
        JSONObject drive = new JSONObject();
        putAvailable(drive, FeedbackConstants.KEY_DRIVE_FW, FeedbackHelper::getDriveFW);
        putAvailable(drive, FeedbackConstants.KEY_DRIVE_LP, FeedbackHelper::getDriveLP);
        putAvailable(drive, FeedbackConstants.KEY_DRIVE_RATING_ID, FeedbackHelper::getDriveRatingId);
        putAvailable(drive, FeedbackConstants.KEY_DRIVE_SERIAL_NUMBER, FeedbackHelper::getDriveSerialNumber);
        putAvailable(drive, FeedbackConstants.KEY_DRIVE_TYPE, FeedbackHelper::getDriveType);
        putAvailable(drive, FeedbackConstants.KEY_DRIVE_NAME, FeedbackHelper::getDriveName);
        putAvailable(drive, FeedbackConstants.KEY_DRIVE_IS_DEMO, FeedbackHelper::isDemoDrive);
        putAvailable(drive, FeedbackConstants.KEY_IS_LOCAL_MODE, FeedbackHelper::isInLocalMode);
        putAvailable(drive, FeedbackConstants.KEY_IS_OFF_HAND_AUTO, FeedbackHelper::isHVACPanelStyle);
        putAvailable(drive, FeedbackConstants.KEY_IS_RUNNING, FeedbackHelper::isDriveRunning);
        putAvailable(drive, FeedbackConstants.KEY_NUMBER_OF_DRIVES, FeedbackHelper::getNumberOfDrives);
        putAvailable(drive, FeedbackConstants.KEY_PANEL_FW, FeedbackHelper::getPanelFW);
        putAvailable(drive, FeedbackConstants.KEY_PANEL_HW, FeedbackHelper::getPanelHW);
        putAvailable(drive, FeedbackConstants.KEY_PANEL_SN, FeedbackHelper::getPanelSerialNumber);
        putAvailable(drive, FeedbackConstants.KEY_PANEL_PRODUCT_TYPE, FeedbackHelper::getPanelType);
        putAvailable(drive, FeedbackConstants.KEY_PANEL_MANUFACTURING_DATE, FeedbackHelper::getPanelManufacturingDate);

        return new JSONObject()
                .put(FeedbackConstants.JSON_KEY_DESC, text)
                .put(FeedbackConstants.JSON_KEY_DEVICE_INFO, device)
                .put(FeedbackConstants.JSON_KEY_DRIVE_INFO, drive);
    }

    private static void putAvailable(JSONObject json, String key, Callable<Object> value)
    {
        try
        {
            json.put(key, value.call());
        }
        catch (Exception ignored)
        {
            // not connected: the value is left out
        }
    }

    @Override
    protected Integer getLayoutId()
    {
        return LayoutIds.activity_feedback;
    }

    @Override
    protected String getToolbarTitle()
    {
        return getString(StringIds.feedback);
    }

    @Override
    protected String getToolbarSubtitle()
    {
        return DriveHelper.getDriveName(this);
    }

    @Override
    protected String getScreenName()
    {
        return ScreenNameConstants.FEEDBACK;
    }
}
