package com.zenrevo.spider.app_modules.core.api.drive;

import com.zenrevo.spider.app_modules.ModulePage;
import com.zenrevo.spider.drive.model.DriveModel;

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
public class DriveApiTest {
    private ModulePage page;

    @After
    public void tearDown() {
        if (page != null) page.close();
    }

    @Test
    public void answersForTheConnectedDrive() throws Exception {
        page = ModulePage.open("Drive info");
        ModulePage.Answer notConnected = page.call("getDriveType");
        assertFalse(notConnected.ok);
        assertEquals("API not available/ready", notConnected.result);

        page.connectDemo();
        assertEquals(DriveModel.getInstance().getDrive().getDriveType(), page.call("getDriveType").result);
        JSONObject status = (JSONObject) page.call("getDriveStatus").result;
        assertEquals(!status.getBoolean("isLocal"), status.getBoolean("isRemote"));
        assertTrue(((JSONObject) page.call("getDateAndTime").result).has("date"));
        assertEquals("Pump 7", page.call("writeDriveName", "Pump 7").result);
        assertEquals("Pump 7", page.call("readDriveName").result);
    }
}
