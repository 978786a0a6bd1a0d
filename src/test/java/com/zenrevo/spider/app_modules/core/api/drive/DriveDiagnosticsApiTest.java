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
public class DriveDiagnosticsApiTest {
    private ModulePage page;

    @After
    public void tearDown() {
        if (page != null) page.close();
    }

    @Test
    public void readsTheDriveDiagnostics() throws Exception {
        page = ModulePage.open("Drive info");
        assertFalse(page.call("checkFaults").ok);

        page.connectDemo();
        assertEquals(1, ((JSONArray) page.call("checkFaults").result).length());
        assertTrue(page.call("checkWarnings").result instanceof JSONArray);
        assertTrue(page.call("checkLimits").result instanceof JSONArray);
        assertTrue(page.call("getEventLog").result instanceof JSONArray);
        assertTrue(((JSONObject) page.call("readActiveStartsInhibit").result).has("value"));
        assertEquals("success", page.call("resetFault").result);
        assertEquals(0, ((JSONArray) page.call("checkFaults").result).length());
    }
}
