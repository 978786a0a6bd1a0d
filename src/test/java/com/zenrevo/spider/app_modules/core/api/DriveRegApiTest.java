package com.zenrevo.spider.app_modules.core.api;

import com.zenrevo.spider.app_modules.ModulePage;
import android.content.Intent;
import com.zenrevo.spider.connection.DetailedInstructionsActivity;
import static org.robolectric.Shadows.shadowOf;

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
public class DriveRegApiTest {
    private ModulePage page;

    @After
    public void tearDown() {
        if (page != null) page.close();
    }

    @Test
    public void storesTheUsersDrivesAndOpensTheWalkThrough() throws Exception {
        page = ModulePage.open("Drive info");
        assertFalse(page.call("getStoredDrives").ok);
        JSONArray drives = new JSONArray().put(new JSONObject().put("serial", "1234567"));
        assertTrue(page.call("storeDrives", drives.toString()).ok);
        assertEquals(drives.toString(), page.call("getStoredDrives").result.toString());

        assertTrue(page.call("openQrWalkThrough").ok);
        Intent started = shadowOf(page.activity()).getNextStartedActivity();
        assertEquals(DetailedInstructionsActivity.class.getName(), started.getComponent().getClassName());
    }
}
