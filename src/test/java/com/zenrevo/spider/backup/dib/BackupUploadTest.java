package com.zenrevo.spider.backup.dib;

import static com.zenrevo.spider.testing.UserSteps.follow;
import static com.zenrevo.spider.testing.UserSteps.pressRow;
import static com.zenrevo.spider.testing.UserSteps.waitFor;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.util.Base64;

import androidx.recyclerview.widget.RecyclerView;

import com.zenrevo.spider.R;
import com.zenrevo.spider.apis.module_api.NativeModuleActivity;
import com.zenrevo.spider.authentication.AuthenticationService;
import com.zenrevo.spider.backup.BackupDetailsActivity;
import com.zenrevo.spider.main.HomeActivity;
import com.zenrevo.spider.testing.UserSteps;

import java.io.InputStream;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.Collections;
import java.util.Date;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import localserver.SignInServer;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

import app.backup2.BackupDatabase;
import app.backup2.BackupOrigin;
import app.backup2.BackupRecord;

@RunWith(RobolectricTestRunner.class)
public class BackupUploadTest {

    /** The platform back end: the account service, which takes the backups' package uploads too. */
    private SignInServer server;

    @After
    public void stopServer() {
        server.stop();
    }

    @Test
    public void uploadsABackupToTheBackEnd() throws Exception {
        server = new SignInServer("user@example.com", 900);
        ActivityController<HomeActivity> home = UserSteps.startApp(Collections.singletonMap("api.global.example", server.getUrl()));
        ReflectionHelpers.setStaticField(AuthenticationService.class, "instance", null);
        String page;
        try (InputStream in = new URL(server.getUrl() + "/api/v1/authenticate/signin").openStream()) {
            page = new String(in.readAllBytes(), StandardCharsets.UTF_8);
        }
        Matcher signedIn = Pattern.compile("token=(.*); refreshtoken=(.*)</pre>").matcher(page);
        assertTrue(signedIn.find());
        AuthenticationService.getInstance().onLogin(signedIn.group(1), signedIn.group(2));
        BackupDatabase.getInstance(RuntimeEnvironment.getApplication()).addBackup(new BackupRecord("1234567891", "Line 3",
                "ACS580", "ASCD2 2.15.0.1", "AINLX", new Date(), "Before service", new byte[]{4, 2}, "", BackupOrigin.ORIGIN_APP_CREATION, false));

        home.get().startActivity(new Intent(home.get(), NativeModuleActivity.class).putExtra("arg_module_id", "backups"));
        ActivityController<NativeModuleActivity> backups = follow(home.get());
        waitFor(() -> ((RecyclerView) backups.get().findViewById(R.id.backup_list)).getAdapter().getItemCount() == 1);
        pressRow(backups.get().findViewById(R.id.backup_list), "Line 3", false);
        BackupDetailsActivity details = UserSteps.<BackupDetailsActivity>follow(backups.get()).get();
        details.findViewById(R.id.backup_details_upload).performClick();

        waitFor(() -> "Uploaded".equals(String.valueOf(ShadowToast.getTextOfLatestToast())));
        assertEquals(1, server.getPackages().size());
        JSONObject taken = server.getPackages().get(0);
        assertEquals("1234567891", taken.getString("serial"));
        assertEquals(signedIn.group(1), taken.getString("token"));
        JSONObject upload = taken.getJSONObject("package");
        assertEquals("Line 3", upload.getString("fileName"));
        assertEquals("parameterBackupPackage", upload.getString("packageType"));
        assertArrayEquals(new byte[]{4, 2}, Base64.decode(upload.getString("bytes"), Base64.NO_WRAP));
        assertTrue(((BackupRecord) BackupDatabase.getInstance(details).listBackups(null, false).get(0)).isDibTransferred());
    }
}
