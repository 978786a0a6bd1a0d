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
public class MotorQRCodeApiTest {
    private ModulePage page;

    @After
    public void tearDown() {
        if (page != null) page.close();
    }

    @Test
    public void savesListsAndDeletesMotorQrCodes() throws Exception {
        page = ModulePage.open("Drive info");
        JSONObject code = new JSONObject().put("serial_number", "M-100").put("name", "Fan motor")
                .put("desc", "roof").put("data", "QR-DATA").put("is_encrypt", 0);
        assertTrue(page.call("saveMotorQRCode", code).ok);
        JSONArray list = (JSONArray) page.call("fetchQRDataList").result;
        assertEquals(1, list.length());
        assertEquals("M-100", list.getJSONObject(0).getString("serialNumber"));
        assertEquals("Fan motor", ((JSONObject) page.call("getQRDataFromDB", "M-100").result).getString("name"));

        ModulePage.Answer none = page.call("deleteQRCodeSelect", new JSONArray());
        assertFalse(none.ok);
        assertEquals("No QR code selected", none.result);
        assertTrue(page.call("deleteQRCodeSelect", list).ok);
        assertEquals(0, ((JSONArray) page.call("fetchQRDataList").result).length());
    }
}
