package com.zenrevo.spider.app_settings.about;

import static com.zenrevo.spider.testing.UserSteps.find;
import static com.zenrevo.spider.testing.UserSteps.follow;
import static com.zenrevo.spider.testing.UserSteps.pressRow;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.hardware.Sensor;
import android.hardware.SensorManager;
import android.net.Uri;
import android.os.Looper;
import android.view.View;
import android.webkit.WebView;
import android.widget.EditText;

import androidx.appcompat.app.AlertDialog;
import androidx.fragment.app.FragmentActivity;
import androidx.recyclerview.widget.RecyclerView;

import com.zenrevo.spider.R;
import com.zenrevo.spider.apis.module_api.NativeModuleActivity;
import com.zenrevo.spider.app_settings.feedback.FeedbackActivity;
import com.zenrevo.spider.app_settings.feedback.FeedbackHelper;
import com.zenrevo.spider.authentication.AuthenticationService;
import com.zenrevo.spider.main.HomeActivity;
import com.zenrevo.spider.testing.UserSteps;
import com.zenrevo.spider.widget.BasicSwitchRow;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.util.Collections;
import java.util.List;

import org.apache.commons.io.FileUtils;
import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.SensorEventBuilder;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowSensor;

import app.welcome.WelcomeFragment;

@RunWith(RobolectricTestRunner.class)
public class AboutThisAppTest {

    private ActivityController<HomeActivity> home;
    private ActivityController<AboutThisAppActivity> about;

    @Before
    public void openAbout() throws Exception {
        home = UserSteps.startApp(Collections.emptyMap());
        shadowOf(home.get()).clickMenuItem(R.id.action_about);
        about = follow(home.get());
    }

    private static RecyclerView list(Activity activity) {
        return activity.findViewById(R.id.list);
    }

    /** Presses the row and returns the screen it opens. */
    private static <T extends Activity> T open(Activity from, RecyclerView list, String row) throws Exception {
        pressRow(list, row, false);
        return UserSteps.<T>follow(from).get();
    }

    private static Object shownModule(Activity host) {
        return ((FragmentActivity) host).getSupportFragmentManager().findFragmentById(R.id.module_container);
    }

    @Test
    public void opensEachAboutLegalAndLicenceScreen() throws Exception {
        Activity versions = open(about.get(), list(about.get()), "Module versions");
        assertNotNull(find(list(versions), "Drive info"));

        Activity legal = open(about.get(), list(about.get()), "Legal details");
        Activity eula = open(legal, list(legal), "End user license agreement");
        assertNotNull(find(eula.getWindow().getDecorView(), "End user licence agreement"));
        Activity cyber = open(legal, list(legal), "Cyber security");
        assertNotNull(find(cyber.getWindow().getDecorView(), "Cyber security disclaimer"));
        Activity privacy = open(legal, list(legal), "Privacy policy");
        WebView policy = privacy.findViewById(R.id.privacy_web_view);
        assertTrue(shadowOf(policy).getLastLoadedUrl().endsWith(".html"));

        Activity licenses = open(legal, list(legal), "Third-party licenses");
        RecyclerView licenseList = licenses.findViewById(R.id.licenseRecycler);
        Activity licence = open(licenses, licenseList, "OkHttp");
        assertNotNull(find(licence.getWindow().getDecorView(), "Licensed under the Apache License"));

        assertTrue(open(about.get(), list(about.get()), "Feedback") instanceof FeedbackActivity);
        assertTrue(shownModule(open(about.get(), list(about.get()), "Feature walkthrough")) instanceof WelcomeFragment);
    }

    @Test
    public void thePreReleaseCodeTogglesTheStagingBackEnd() throws Exception {
        Activity versions = open(about.get(), list(about.get()), "Module versions");
        assertEquals("api.global.example", AuthenticationService.getPlatformBackEndHost());
        for (String code : new String[]{"123", "646464"}) {
            pressRow(list(versions), "App version", true);
            AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
            dialog.show();
            ((EditText) dialog.findViewById(R.id.inputField)).setText(code);
            dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
            shadowOf(Looper.getMainLooper()).idle();
        }
        assertEquals("stage.api.global.example", AuthenticationService.getPlatformBackEndHost());
        assertTrue(versions.getSharedPreferences("AuthenticationService", 0).getBoolean(AuthenticationService.PRE_RELEASE_MODE_ACTIVATED, false));
    }

    @Test
    public void changingTheRegionAsksToAcceptTheLegalTermsAgain() throws Exception {
        pressRow(list(about.get()), "Region", false);
        AlertDialog regions = (AlertDialog) ShadowDialog.getLatestDialog();
        regions.findViewById(R.id.region_china_button).performClick();
        assertTrue(shownModule(follow(about.get()).get()) instanceof com.zenrevo.spider.app_settings.legal.LegalTermsFragment);
        assertNotNull(find(list(about.get()), "China"));
    }

    /** The phone is shaken on a screen opened from home's menu; returns the screen. */
    private Activity shakeOnAScreen(boolean reopen) throws Exception {
        SensorManager sensors = (SensorManager) home.get().getSystemService(Activity.SENSOR_SERVICE);
        Sensor accelerometer = sensors.getDefaultSensor(Sensor.TYPE_ACCELEROMETER);
        Activity screen = about.get();
        if (accelerometer == null || reopen) {
            accelerometer = ShadowSensor.newInstance(Sensor.TYPE_ACCELEROMETER);
            shadowOf(sensors).addSensor(accelerometer);
            shadowOf(home.get()).clickMenuItem(R.id.action_about);
            screen = follow(home.get()).get();
        }
        shadowOf(sensors).sendSensorEventToListeners(SensorEventBuilder.newBuilder(accelerometer, new float[]{30f, 0f, 0f}).build());
        shadowOf(Looper.getMainLooper()).idle();
        return screen;
    }

    @Test
    public void shakingOpensTheReportSheetAndTheFeedbackGoesOutWithTheScreenshot() throws Exception {
        Activity screen = shakeOnAScreen(true);
        ShadowDialog.getLatestDialog().findViewById(R.id.report_button).performClick();
        FeedbackActivity feedback = UserSteps.<FeedbackActivity>follow(screen).get();
        assertEquals(View.VISIBLE, feedback.findViewById(R.id.feedback_screenshot).getVisibility());

        ((EditText) feedback.findViewById(R.id.feedback_text)).setText("The gauge is slow");
        feedback.findViewById(R.id.feedback_send_button).performClick();
        Intent chooser = shadowOf(feedback).getNextStartedActivity();
        Intent mail = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND_MULTIPLE, mail.getAction());
        assertEquals("The gauge is slow", mail.getStringExtra(Intent.EXTRA_TEXT));
        List<Uri> files = mail.getParcelableArrayListExtra(Intent.EXTRA_STREAM);
        assertTrue(files.get(1).getLastPathSegment().startsWith("FeedbackScreenshot"));
        JSONObject report = new JSONObject(FileUtils.readFileToString(new File(feedback.getCacheDir(), files.get(0).getLastPathSegment()), StandardCharsets.UTF_8));
        assertEquals("The gauge is slow", report.getString("description"));
        assertEquals(FeedbackHelper.getDrivetuneVersion(feedback), report.getJSONObject("device_info").getString("drivetune_app_version"));
    }

    @Test
    public void shakeToReportTurnedOffInTheSheetOpensItNoMore() throws Exception {
        shakeOnAScreen(true);
        Dialog sheet = ShadowDialog.getLatestDialog();
        ((BasicSwitchRow) sheet.findViewById(R.id.bottom_sheet_enable_shake_switch)).switchView.performClick();
        sheet.dismiss();
        Thread.sleep(600);
        shakeOnAScreen(false);
        assertSame(sheet, ShadowDialog.getLatestDialog());
    }
}
