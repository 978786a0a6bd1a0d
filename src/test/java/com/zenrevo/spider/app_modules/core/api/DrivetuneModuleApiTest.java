package com.zenrevo.spider.app_modules.core.api;

import com.zenrevo.spider.app_modules.ModulePage;
import com.zenrevo.spider.R;
import android.view.Menu;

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
public class DrivetuneModuleApiTest {
    private ModulePage page;

    @After
    public void tearDown() {
        if (page != null) page.close();
    }

    @Test
    public void updatesTheActionBarForThePageShown() throws Exception {
        page = ModulePage.open("Drive info");
        ModulePage.Answer answer = page.call("updateActionBar", "Pump backup", "backupDetail");
        assertTrue(answer.ok);
        assertEquals("success", answer.result);
        page.main.idle();
        assertEquals("Pump backup", page.module.get().getSupportActionBar().getTitle().toString());
        Menu menu = page.module.get().getToolbar().getMenu();
        assertTrue(menu.findItem(R.id.action_module_share).isVisible());
        assertFalse(menu.findItem(R.id.action_module_menu).isVisible());

        assertFalse(page.call("updateActionbar", "Pump backup").ok);
    }
}
