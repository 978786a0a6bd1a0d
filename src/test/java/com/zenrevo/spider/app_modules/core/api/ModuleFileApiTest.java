package com.zenrevo.spider.app_modules.core.api;

import com.zenrevo.spider.app_modules.ModulePage;
import android.net.Uri;
import android.webkit.WebResourceResponse;
import com.zenrevo.spider.app_modules.core.messaging.ModuleFileDescriptor;
import java.nio.charset.StandardCharsets;
import android.webkit.WebResourceRequest;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
@Config(shadows = ModulePage.ScriptShadow.class)
public class ModuleFileApiTest {
    private ModulePage page;

    @After
    public void tearDown() {
        if (page != null) page.close();
    }

    @Test
    public void listsServesAndDeletesTheModuleFiles() throws Exception {
        page = ModulePage.open("Drive info");
        ModuleFileDescriptor file = page.bridge.prepareFile("pump 7".getBytes(StandardCharsets.UTF_8), "note.txt", "text/plain", true);
        JSONArray files = (JSONArray) page.call("listFiles").result;
        assertEquals(1, files.length());
        assertEquals("note.txt", files.getJSONObject(0).getString("name"));

        // The page reads the file under DriveUno.filesPath.
        WebResourceResponse response = page.bridge.interceptRequest(request("file:///__runtime__/files/" + file.getBlob()));
        assertEquals("pump 7", new String(response.getData().readAllBytes(), StandardCharsets.UTF_8));
        // A name that leads out of the module's files gets an empty answer.
        assertNull(page.bridge.interceptRequest(request("file:///__runtime__/files/..%2F..%2Fmetadata.json")).getData());

        assertTrue(page.call("deleteFile", files.getJSONObject(0)).ok);
        assertEquals(0, ((JSONArray) page.call("listFiles").result).length());
        assertFalse(page.call("deleteFile").ok);
    }

    private static WebResourceRequest request(String url) {
        return new WebResourceRequest() {
            @Override public Uri getUrl() { return Uri.parse(url); }
            @Override public boolean isForMainFrame() { return false; }
            @Override public boolean isRedirect() { return false; }
            @Override public boolean hasGesture() { return false; }
            @Override public String getMethod() { return "GET"; }
            @Override public Map<String, String> getRequestHeaders() { return Map.of(); }
        };
    }
}
