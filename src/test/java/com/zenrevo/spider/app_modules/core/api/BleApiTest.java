package com.zenrevo.spider.app_modules.core.api;

import com.zenrevo.spider.app_modules.ModulePage;
import com.zenrevo.spider.drive.model.DriveModel;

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
public class BleApiTest {
    private ModulePage page;

    @After
    public void tearDown() {
        if (page != null) page.close();
    }

    @Test
    public void scansConnectsToTheDemoDriveAndDisconnects() throws Exception {
        page = ModulePage.open("Drive info");
        assertTrue(page.call("startBleScan").ok);
        assertEquals("Demo", page.event("ble-peripheral-found").getString("id"));
        assertEquals(Boolean.FALSE, page.call("isPaired").result);

        ModulePage.Answer unknown = page.call("connectToPeripheral", "00:11:22:33:44:55");
        assertFalse(unknown.ok);
        assertEquals("Peripheral not found for id: 00:11:22:33:44:55", unknown.result);

        page.connectDemo();
        assertEquals(Boolean.TRUE, page.call("isPaired").result);
        JSONObject drive = (JSONObject) page.call("connectedToPeripheral").result;
        assertEquals(DriveModel.getInstance().getDrive().getDriveName(), drive.getString("name"));

        String disconnect = page.post("disconnectFromPeripheral");
        page.clickDialog("Confirm");
        assertTrue(page.answer(disconnect).ok);
        page.event("ble-peripheral-disconnected");
        assertEquals(Boolean.FALSE, page.call("isPaired").result);
    }
}
