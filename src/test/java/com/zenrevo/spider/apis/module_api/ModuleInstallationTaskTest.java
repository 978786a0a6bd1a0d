package com.zenrevo.spider.apis.module_api;

import android.net.Uri;

import androidx.core.content.FileProvider;

import com.zenrevo.spider.app_modules.ModulePage;

import app.module.ModuleMetadata;
import app.module.ModuleRegistry;

import java.io.File;
import java.io.FileOutputStream;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.concurrent.atomic.AtomicReference;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;

@RunWith(RobolectricTestRunner.class)
@Config(shadows = ModulePage.ScriptShadow.class)
public class ModuleInstallationTaskTest {
    private ModulePage page;

    @After
    public void tearDown() {
        if (page != null) page.close();
    }

    /** Runs an install as the program does and returns "success" or "failure". */
    private String install(Runnable start, AtomicReference<String> result) throws Exception {
        start.run();
        for (long end = System.currentTimeMillis() + 15_000; result.get() == null && System.currentTimeMillis() < end; ) page.pump();
        return result.get();
    }

    private ModuleRegistry.InstallListener listener(AtomicReference<String> result) {
        return new ModuleRegistry.InstallListener() {
            @Override public void onSuccess() { result.set("success"); }
            @Override public void onFailure() { result.set("failure"); }
            @Override public void onProgress(int current, int total) { }
        };
    }

    @Test
    public void bundledModuleIsInstalledAgainOnlyOverAnOlderVersion() throws Exception {
        page = ModulePage.start();
        ModuleRegistry registry = ModuleRegistry.getInstance();
        File index = new File(registry.getModule("drive-info").getDataPath(), "index.html");
        Files.write(index.toPath(), "edited".getBytes(StandardCharsets.UTF_8));

        AtomicReference<String> same = new AtomicReference<>();
        assertEquals("success", install(() -> registry.installModules(listener(same)), same));
        assertEquals("edited", new String(Files.readAllBytes(index.toPath()), StandardCharsets.UTF_8));

        JSONObject older = new JSONObject(new String(Files.readAllBytes(new File(index.getParentFile(), "metadata.json").toPath()),
                StandardCharsets.UTF_8)).put("moduleVersion", "0.9.0");
        registry.saveModule(ModuleMetadata.fromJson(older));
        AtomicReference<String> update = new AtomicReference<>();
        assertEquals("success", install(() -> registry.installModules(listener(update)), update));
        assertEquals("1.0.0", registry.getModule("drive-info").getModuleVersion());
        assertFalse(new String(Files.readAllBytes(index.toPath()), StandardCharsets.UTF_8).equals("edited"));
    }

    @Test
    public void archiveWritingOutsideItsModuleIsRefused() throws Exception {
        page = ModulePage.start();
        File archive = new File(page.app.getCacheDir(), "evil.moduno");
        try (ZipOutputStream zip = new ZipOutputStream(new FileOutputStream(archive))) {
            zip.putNextEntry(new ZipEntry("metadata.json"));
            zip.write(new JSONObject().put("module_id", "evil").put("moduleVersion", "1.0.0")
                    .put("module_name", new JSONObject().put("default", "Evil")).toString().getBytes(StandardCharsets.UTF_8));
            zip.putNextEntry(new ZipEntry("../escaped.txt"));
            zip.write("x".getBytes(StandardCharsets.UTF_8));
        }
        Uri uri = FileProvider.getUriForFile(page.app, "com.zenrevo.spider.fileprovider", archive);

        AtomicReference<String> result = new AtomicReference<>();
        assertEquals("failure", install(() -> new ModuleInstallationTask(false, listener(result)).execute(uri), result));
        assertFalse(new File(page.app.getApplicationInfo().dataDir, "escaped.txt").exists());
        assertNull(ModuleRegistry.getInstance().getModule("evil"));
    }
}
