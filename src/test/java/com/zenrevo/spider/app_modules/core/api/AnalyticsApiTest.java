package com.zenrevo.spider.app_modules.core.api;

import com.zenrevo.spider.app_modules.ModulePage;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
@Config(shadows = ModulePage.ScriptShadow.class)
public class AnalyticsApiTest {
    private ModulePage page;

    @After
    public void tearDown() {
        if (page != null) page.close();
    }

    @Test
    public void logsTheModuleEvents() throws Exception {
        page = ModulePage.open("Drive info");
        assertTrue(page.call("logScreenView", "Drive info").ok);
        assertTrue(page.call("logDriveRegMode", true).ok);
        assertTrue(page.call("logDriveRegError", "Serial not found", "404").ok);

        assertFalse(page.call("logDriveRegError", "Serial not found").ok);
    }
}
