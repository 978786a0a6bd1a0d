package com.zenrevo.spider.app_modules.core.api;

import com.zenrevo.spider.app_modules.ModulePage;
import android.view.WindowManager;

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
public class CommonModuleApiTest {
    private ModulePage page;

    @After
    public void tearDown() {
        if (page != null) page.close();
    }

    @Test
    public void answersCommonCallsAndUnknownActions() throws Exception {
        page = ModulePage.open("Drive info");
        assertTrue(page.call("ping").ok);
        assertTrue(page.call("setKeepScreenEnabled", true).ok);
        assertTrue((page.activity().getWindow().getAttributes().flags & WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON) != 0);

        ModulePage.Answer unknown = page.call("noSuchAction");
        assertFalse(unknown.ok);
        assertEquals("Invalid action: noSuchAction", unknown.result);
        ModulePage.Answer noName = page.call("openModule");
        assertFalse(noName.ok);
        assertEquals("Missing module name", noName.result);
    }
}
