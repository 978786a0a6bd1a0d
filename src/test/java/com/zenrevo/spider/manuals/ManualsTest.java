package com.zenrevo.spider.manuals;

import static com.zenrevo.spider.testing.UserSteps.find;
import static com.zenrevo.spider.testing.UserSteps.follow;
import static com.zenrevo.spider.testing.UserSteps.pressRow;
import static com.zenrevo.spider.testing.UserSteps.waitFor;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;

import androidx.recyclerview.widget.RecyclerView;

import com.zenrevo.spider.Drivetune;
import com.zenrevo.spider.R;
import com.zenrevo.spider.main.HomeActivity;
import com.zenrevo.spider.testing.UserSteps;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.Collections;

import localserver.DocumentServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

@RunWith(RobolectricTestRunner.class)
public class ManualsTest {

    private static final byte[] PDF = "%PDF-1.4\n% ACS580-01 firmware manual\n%%EOF\n".getBytes(StandardCharsets.US_ASCII);
    private DocumentServer documents;
    private ActivityController<HomeActivity> home;

    @Before
    public void connectToTheDemoDrive() throws Exception {
        documents = new DocumentServer();
        home = UserSteps.startApp(Collections.singletonMap("ws.library.e.zenrevo.com", documents.getUrl()));
        Drivetune app = Drivetune.getInstance();
        shadowOf(app).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        app.getService().connectToDemoDrive();
        waitFor(app::isServicePaired);
    }

    @After
    public void stopServer() {
        documents.stop();
    }

    private Activity openManuals() throws Exception {
        pressRow(home.get().findViewById(R.id.home_grid), "Manuals", false);
        return follow(home.get()).get();
    }

    @Test
    public void findsDownloadsAndOpensTheManualOfTheDemoDrive() throws Exception {
        documents.addDocument("3AXD50000016097", "ACS580-01 firmware manual", "en", PDF);
        documents.addDocument("3AXD50000022162", "ACS880-01 hardware manual", "en", PDF);
        Activity manuals = openManuals();
        RecyclerView list = manuals.findViewById(R.id.recycler_view);
        waitFor(() -> list.getAdapter().getItemCount() == 1);

        pressRow(list, "ACS580-01 firmware manual", false);
        waitFor(() -> shadowOf(manuals).peekNextStartedActivity() != null);
        Intent open = shadowOf(manuals).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, open.getAction());
        assertEquals("application/pdf", open.getType());
        File cached = new File(manuals.getCacheDir(), "Manuals/" + open.getData().getLastPathSegment());
        assertArrayEquals(PDF, Files.readAllBytes(cached.toPath()));
    }

    @Test
    public void tellsWhenNoManualIsFoundOrTheServiceFails() throws Exception {
        Activity manuals = openManuals();
        waitFor(() -> find(manuals.findViewById(R.id.empty_view), "No data") != null);

        documents.stop();
        pressRow(home.get().findViewById(R.id.home_grid), "Manuals", false);
        Activity failed = follow(home.get()).get();
        waitFor(() -> find(failed.findViewById(R.id.empty_view), failed.getString(R.string.error_pull_refresh)) != null);
        assertNotNull(find(failed.findViewById(R.id.empty_view), failed.getString(R.string.error_title)));
    }
}
