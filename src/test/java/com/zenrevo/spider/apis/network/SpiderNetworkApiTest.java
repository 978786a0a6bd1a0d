package com.zenrevo.spider.apis.network;

import static com.zenrevo.spider.testing.UserSteps.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Notification;
import android.app.NotificationManager;
import android.content.Intent;
import android.os.Looper;

import com.zenrevo.spider.Drivetune;
import com.zenrevo.spider.testing.UserSteps;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import localserver.SignInServer;
import localserver.UpdateServer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class SpiderNetworkApiTest {

    @Test
    public void theStartOffersANewerVersionFromTheUpdateSite() throws Exception {
        UpdateServer site = new UpdateServer("9.0.0", "https://downloads.example/drivetune.apk");
        try {
            UserSteps.startApp(Collections.singletonMap("app-updates.example", site.getUrl()));
            NotificationManager notifications = Drivetune.getInstance().getSystemService(NotificationManager.class);
            waitFor(() -> shadowOf(notifications).getNotification(3) != null);
            Notification update = shadowOf(notifications).getNotification(3);
            assertEquals("Version 9.0.0 is available", update.extras.getString(Notification.EXTRA_TITLE));

            Drivetune.getInstance().sendBroadcast(shadowOf(update.actions[0].actionIntent).getSavedIntent());
            shadowOf(Looper.getMainLooper()).idle();
            Intent download = shadowOf(Drivetune.getInstance()).getNextStartedActivity();
            assertEquals("https://downloads.example/drivetune.apk", download.getDataString());
            assertEquals(null, shadowOf(notifications).getNotification(3));
        } finally {
            site.stop();
        }
    }

    @Test
    public void theHealthCheckTellsWhetherTheBackEndAnswers() throws Exception {
        SignInServer backEnd = new SignInServer("user@example.com", 900);
        UserSteps.startApp(Collections.singletonMap("api.global.example", backEnd.getUrl()));
        List<Boolean> results = new ArrayList<>();
        SpiderNetworkApi.doHealthCheck(results::add);
        waitFor(() -> results.size() == 1);
        backEnd.stop();
        SpiderNetworkApi.doHealthCheck(results::add);
        waitFor(() -> results.size() == 2);
        assertTrue(results.get(0));
        assertFalse(results.get(1));
    }
}
