package com.zenrevo.spider.app_modules.core.api.drive;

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
public class DriveParameterApiTest {
    private ModulePage page;

    @After
    public void tearDown() {
        if (page != null) page.close();
    }

    @Test
    public void readsAndWritesDriveParameters() throws Exception {
        page = ModulePage.open("Drive info");
        page.connectDemo();
        JSONArray groups = (JSONArray) page.call("getGroups").result;
        assertTrue(groups.toString(), groups.toString().contains("\"id\":99"));
        JSONObject current = (JSONObject) page.call("readParameter", 99, 6).result;
        assertEquals("Motor nominal current", current.getString("title"));

        JSONObject written = (JSONObject) page.call("writeParameter", 99, 6, 15.5).result;
        assertEquals(15.5, written.getDouble("value"), 1e-9);
        assertFalse(written.getBoolean("valueWritingFailed"));
        assertEquals(15.5, ((JSONObject) page.call("readParameter", 99, 6).result).getDouble("value"), 1e-9);

        ModulePage.Answer missing = page.call("readParameter", 99, 250);
        assertFalse(missing.ok);
        assertEquals("Parameter not found", missing.result);
    }
}
