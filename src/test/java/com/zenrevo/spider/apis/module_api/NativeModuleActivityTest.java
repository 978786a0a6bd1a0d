package com.zenrevo.spider.apis.module_api;

import android.content.Intent;

import androidx.fragment.app.Fragment;

import com.zenrevo.spider.R;
import com.zenrevo.spider.app_modules.ModulePage;
import app.backup.BackupTabsFragment;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.android.controller.ActivityController;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
@Config(shadows = ModulePage.ScriptShadow.class)
public class NativeModuleActivityTest {
    private ModulePage page;
    private ActivityController<NativeModuleActivity> screen;

    @After
    public void tearDown() {
        if (screen != null) screen.pause().stop().destroy();
        if (page != null) page.close();
    }

    @Test
    public void homeTileOpensItsNativeModule() throws Exception {
        page = ModulePage.start();
        page.clickTile("Backups");
        Intent opened = shadowOf(page.app).getNextStartedActivity();
        assertEquals(NativeModuleActivity.class.getName(), opened.getComponent().getClassName());
        assertEquals("backups", opened.getStringExtra("arg_module_id"));
        screen = Robolectric.buildActivity(NativeModuleActivity.class, opened).setup();
        Fragment shown = screen.get().getSupportFragmentManager().findFragmentById(R.id.module_container);
        assertTrue(String.valueOf(shown), shown instanceof BackupTabsFragment);

        ActivityController<NativeModuleActivity> unknown = Robolectric.buildActivity(NativeModuleActivity.class,
                new Intent(page.app, NativeModuleActivity.class).putExtra("arg_module_id", "no_such_module")).setup();
        assertTrue(unknown.get().isFinishing());
        unknown.destroy();
    }
}
