package com.zenrevo.spider.app_modules;

import android.content.Intent;
import android.content.pm.PackageInfo;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowWebView;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
@Config(shadows = ModulePage.ScriptShadow.class)
public class HybridModuleTest {
    private ModulePage page;

    @After
    public void tearDown() {
        if (page != null) page.close();
    }

    @Test
    public void moduleFromTheAssetsShowsOnHomeOpensAndAnswersThePage() throws Exception {
        page = ModulePage.start();
        assertTrue(page.tiles().toString(), page.tiles().contains("Drive info"));

        page.openModule("Drive info");
        page.loadPage();
        String url = shadowOf(page.webView).getLastLoadedUrl();
        assertTrue(url, url.startsWith("file://") && url.endsWith("/drive-info/index.html"));
        assertEquals("DriveUno.ready();", shadowOf(page.webView).getLastEvaluatedJavascript());

        ModulePage.Answer ready = page.call("ready");
        assertTrue(ready.ok);
        assertEquals("success", ready.result);

        // App events reach the page: the device back key goes to the module, which closes (it does not handle back).
        page.activity().onBackPressed();
        page.event("deviceBackButtonPressed");
        assertTrue(page.activity().isFinishing());
    }

    @Test
    public void tooOldWebViewIsReportedAndTheModuleCloses() throws Exception {
        page = ModulePage.start();
        PackageInfo old = new PackageInfo();
        old.packageName = "com.google.android.webview";
        old.versionName = "29.0.1547.72";
        ShadowWebView.setCurrentWebViewPackage(old);
        page.openModule("Drive info");

        assertNull(shadowOf(page.fragment().getWebView()).getLastLoadedUrl());
        assertTrue(ShadowDialog.getLatestDialog().isShowing());
        page.clickDialog("OK");
        assertTrue(page.activity().isFinishing());
    }

    @Test
    public void moduleUsingTheAccountAsksForSignInBeforeItOpens() throws Exception {
        page = ModulePage.start();
        page.clickTile("Motor QR codes");
        page.clickDialog("Global");
        page.clickDialog("Create account");
        Intent signUp = shadowOf(page.app).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, signUp.getAction());
        assertNull(shadowOf(page.app).getNextStartedActivity());
    }
}
