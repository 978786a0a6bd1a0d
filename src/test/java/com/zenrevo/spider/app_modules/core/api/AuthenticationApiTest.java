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
public class AuthenticationApiTest {
    private ModulePage page;

    @After
    public void tearDown() {
        if (page != null) page.close();
    }

    @Test
    public void keepsTheModuleToken() throws Exception {
        page = ModulePage.open("Drive info");
        assertTrue(page.call("storeMCToken", "mc-token-1").ok);
        assertEquals("mc-token-1", page.call("getMCToken").result);
        assertFalse(page.call("storeMCToken").ok);

        assertTrue(page.call("logOut").ok);
        assertTrue(page.event("loggedOutPlatform").getBoolean("success"));
    }
}
