package com.zenrevo.spider.app_modules.core.api;

import com.zenrevo.spider.app_modules.ModulePage;
import java.util.TimeZone;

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
public class LocaleApiTest {
    private ModulePage page;

    @After
    public void tearDown() {
        if (page != null) page.close();
    }

    @Test
    public void answersTheDeviceFormats() throws Exception {
        page = ModulePage.open("Drive info");
        assertEquals(".", page.call("getDecimalSeparator").result);
        assertEquals(TimeZone.getDefault().getDisplayName(), page.call("getTimeZone").result);
        JSONObject formats = (JSONObject) page.call("getDateTimeFormat").result;
        assertTrue(formats.getString("dateOnly"), formats.getString("dateOnly").contains("yyyy"));
        assertTrue(page.call("is24HourFormat").result instanceof Boolean);

        assertFalse(page.call("getDecimalSeparators").ok);
    }
}
