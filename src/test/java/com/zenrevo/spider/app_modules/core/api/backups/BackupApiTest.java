package com.zenrevo.spider.app_modules.core.api.backups;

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
public class BackupApiTest {
    private ModulePage page;

    @After
    public void tearDown() {
        if (page != null) page.close();
    }

    @Test
    public void createsAndListsBackupsOfTheDrive() throws Exception {
        page = ModulePage.open("Drive info");
        page.connectDemo();
        assertFalse(page.call("createBackup").ok);

        JSONObject created = (JSONObject) page.call("createBackup", new JSONObject().put("name", "Before service").put("description", "pump 7")).result;
        Object status = "started";
        for (long end = System.currentTimeMillis() + 10_000; "started".equals(status) && System.currentTimeMillis() < end; ) {
            page.pump();
            status = page.call("checkBackupCreationProcess").result;
        }
        assertEquals("finished", status);
        JSONArray backups = (JSONArray) page.call("readBackups").result;
        assertEquals(1, backups.length());
        assertEquals("Before service", ((JSONObject) page.call("readBackup", created.getString("id")).result).getString("name"));
    }
}
