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
public class HybridModuleLocalisationApiTest {
    private ModulePage page;

    @After
    public void tearDown() {
        if (page != null) page.close();
    }

    @Test
    public void localisesTheKeysItKnows() throws Exception {
        page = ModulePage.open("Drive info");
        assertEquals("en-US", page.call("getLocale").result);
        JSONArray texts = (JSONArray) page.call("getLocalisations", new JSONArray().put("confirm").put("no.such.text")).result;
        assertEquals(1, texts.length());
        assertEquals("Confirm", texts.getJSONObject(0).getString("value"));

        assertFalse(page.call("getLocalisations").ok);
    }
}
