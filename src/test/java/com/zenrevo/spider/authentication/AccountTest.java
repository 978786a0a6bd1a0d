package com.zenrevo.spider.authentication;

import static com.zenrevo.spider.testing.UserSteps.find;
import static com.zenrevo.spider.testing.UserSteps.follow;
import static com.zenrevo.spider.testing.UserSteps.pressRow;
import static com.zenrevo.spider.testing.UserSteps.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.webkit.WebView;

import androidx.appcompat.app.AlertDialog;
import androidx.recyclerview.widget.RecyclerView;

import com.zenrevo.spider.R;
import com.zenrevo.spider.app_settings.about.AboutThisAppActivity;
import com.zenrevo.spider.main.HomeActivity;
import com.zenrevo.spider.testing.UserSteps;

import java.io.InputStream;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.time.Duration;
import java.util.Collections;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import localserver.SignInServer;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.util.ReflectionHelpers;

@RunWith(RobolectricTestRunner.class)
public class AccountTest {

    private SignInServer server;
    private ActivityController<AboutThisAppActivity> about;

    @Before
    public void openAbout() throws Exception {
        server = new SignInServer("user@example.com", 900);
        ActivityController<HomeActivity> home = UserSteps.startApp(Collections.singletonMap("api.global.example", server.getUrl()));
        shadowOf(home.get()).clickMenuItem(R.id.action_about);
        about = follow(home.get());
    }

    @After
    public void stopServer() {
        server.stop();
    }

    private RecyclerView list() {
        return about.get().findViewById(R.id.list);
    }

    /** The user signs in on the back end's page, shown in the sign-in web view. */
    private void signIn() throws Exception {
        pressRow(list(), "Log in to your account", false);
        AlertDialog options = (AlertDialog) ShadowDialog.getLatestDialog();
        options.getListView().performItemClick(null, 0, 0);
        ActivityController<AuthenticationWebViewActivity> signIn = follow(about.get());
        WebView web = signIn.get().findViewById(R.id.authentication_webview);
        waitFor(() -> shadowOf(web).getLastLoadedUrl() != null);
        String page;
        try (InputStream in = new URL(shadowOf(web).getLastLoadedUrl()).openStream()) {
            page = new String(in.readAllBytes(), StandardCharsets.UTF_8);
        }
        Matcher pre = Pattern.compile("<pre>(.*)</pre>").matcher(page);
        assertTrue(pre.find());
        shadowOf(web).getWebViewClient().onPageFinished(web, shadowOf(web).getLastLoadedUrl());
        shadowOf(Looper.getMainLooper()).idle();
        shadowOf(web).getLastEvaluatedJavascriptCallback().onReceiveValue(JSONObject.quote(pre.group(1)));
        waitFor(() -> signIn.get().isFinishing());
    }

    @Test
    public void signsInRefreshesTheTokenAndSignsOut() throws Exception {
        signIn();
        AuthenticationService auth = AuthenticationService.getInstance();
        assertTrue(auth.isAuthorized());
        assertNotNull(find(list(), "user@example.com"));
        String token = auth.getToken();

        // kept encrypted: a restarted app is still signed in
        String stored = about.get().getSharedPreferences("AuthenticationService", 0).getString("AuthenticationService.credentials", "");
        assertFalse(stored.isEmpty() || stored.contains(token));
        ReflectionHelpers.setStaticField(AuthenticationService.class, "instance", null);
        assertEquals(token, AuthenticationService.getInstance().getToken());
        ReflectionHelpers.setStaticField(AuthenticationService.class, "instance", auth);

        // the refresh timer renews the token two minutes before it expires
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(781));
        waitFor(() -> !token.equals(auth.getToken()));
        assertTrue(auth.isAuthorized());
        // and the renewed token is the one a restarted app finds
        String renewed = auth.getToken();
        ReflectionHelpers.setStaticField(AuthenticationService.class, "instance", null);
        assertEquals(renewed, AuthenticationService.getInstance().getToken());
        ReflectionHelpers.setStaticField(AuthenticationService.class, "instance", auth);

        pressRow(list(), "Log out", false);
        ActivityController<AuthenticationWebViewActivity> signOut = follow(about.get());
        waitFor(() -> signOut.get().isFinishing());
        assertFalse(auth.isAuthorized());
        assertNotNull(find(list(), "Log in to your account"));
    }

    @Test
    public void deletingTheAccountOpensTheAccountPageSignedOut() throws Exception {
        signIn();
        pressRow(list(), "Delete account", false);
        ActivityController<AuthenticationWebViewActivity> delete = follow(about.get());
        Intent page = shadowOf(delete.get()).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, page.getAction());
        assertEquals("https://www.accounts.example/account/manage?lang=en-US", page.getDataString());
        assertFalse(AuthenticationService.getInstance().isAuthorized());
    }

    @Test
    public void aFailedRefreshEndsTheSessionAndAsksToSignInAgain() throws Exception {
        signIn();
        server.stop();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(781));
        waitFor(() -> !AuthenticationService.getInstance().isAuthorized());
        Dialog expired = ShadowDialog.getLatestDialog();
        assertNotNull(find(expired.getWindow().getDecorView(), "Session expired"));
        assertNotNull(find(list(), "Log in to your account"));
    }
}
