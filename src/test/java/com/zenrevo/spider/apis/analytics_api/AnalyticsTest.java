package com.zenrevo.spider.apis.analytics_api;

import static com.zenrevo.spider.testing.UserSteps.follow;
import static com.zenrevo.spider.testing.UserSteps.pressRow;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;

import com.microsoft.appcenter.AppCenter;
import com.microsoft.appcenter.analytics.Analytics;
import com.zenrevo.spider.R;
import com.zenrevo.spider.main.HomeActivity;
import com.zenrevo.spider.testing.UserSteps;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Map;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

@RunWith(RobolectricTestRunner.class)
@Config(shadows = AnalyticsTest.RecordedEvents.class, instrumentedPackages = "com.microsoft.appcenter.analytics")
public class AnalyticsTest {

    /** Keeps the events the app hands to AppCenter Analytics. */
    @Implements(Analytics.class)
    public static class RecordedEvents {
        static final List<Map<String, String>> screens = new ArrayList<>();

        @Implementation
        protected static void trackEvent(String name, Map<String, String> properties) {
            if ("screen_name".equals(name)) {
                screens.add(properties);
            }
        }
    }

    @Test
    public void theStartedAppRecordsTheScreensTheUserOpens() throws Exception {
        ActivityController<HomeActivity> home = UserSteps.startApp(Collections.emptyMap());
        assertTrue(AppCenter.isConfigured());
        RecordedEvents.screens.clear();

        shadowOf(home.get()).clickMenuItem(R.id.action_about);
        Activity about = follow(home.get()).get();
        pressRow(about.findViewById(R.id.list), "Legal details", false);
        follow(about);

        assertEquals(2, RecordedEvents.screens.size());
        assertEquals("About this app", RecordedEvents.screens.get(0).get("screen_name"));
        assertEquals("AboutThisAppActivity", RecordedEvents.screens.get(0).get("class_name"));
        assertEquals("Legal details", RecordedEvents.screens.get(1).get("screen_name"));
    }
}
