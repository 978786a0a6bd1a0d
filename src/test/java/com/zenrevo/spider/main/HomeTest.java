package com.zenrevo.spider.main;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.ComponentName;
import android.content.Intent;
import android.content.res.XmlResourceParser;
import android.net.Uri;
import android.os.Looper;
import android.view.Menu;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.zenrevo.spider.Drivetune;
import com.zenrevo.spider.R;
import com.zenrevo.spider.apis.engine_api.DrivetuneService;
import com.zenrevo.spider.apis.module_api.NativeModuleActivity;
import com.zenrevo.spider.app_modules.HybridModuleActivity;
import com.zenrevo.spider.app_settings.feedback.FeedbackActivity;
import com.zenrevo.spider.connection.ConnectionActivity;
import com.zenrevo.spider.testing.ShadowSignedPackageManager;
import com.zenrevo.spider.testing.UserSteps;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashSet;
import java.util.List;
import java.util.Map;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;

import app.module.ModuleRegistry;
import app.util.LicenseAcceptance;
import walkthrough.WalkthroughState;

/** Home: the tile grid, its menu, the walkthrough, shortcuts and module links. */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = ShadowSignedPackageManager.class)
public class HomeTest {

    private final Drivetune app = (Drivetune) RuntimeEnvironment.getApplication();

    /** The user accepted the terms in the global region, so the app initialized (binding its service). */
    @Before
    public void acceptedUser() {
        app.getSharedPreferences("Drivetune_RegionManagerPreferences", 0).edit().putString("RegionKey", "global").commit();
        LicenseAcceptance.getInstance().saveAcceptance(app);
        DrivetuneService service = Robolectric.buildService(DrivetuneService.class).create().get();
        shadowOf(app).setComponentNameAndServiceForBindService(new ComponentName(app, DrivetuneService.class), service.onBind(null));
        app.initialize();
        idle();
    }

    private static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    private static ActivityController<HomeActivity> home(Intent intent) {
        ActivityController<HomeActivity> home = Robolectric.buildActivity(HomeActivity.class, intent).setup();
        idle();
        return home;
    }

    private static Intent next(Activity activity, Class<?> expected) {
        Intent intent = shadowOf(activity).getNextStartedActivity();
        assertNotNull("nothing started", intent);
        assertEquals(expected.getName(), intent.getComponent().getClassName());
        return intent;
    }

    private static List<View> tiles(HomeActivity home) {
        RecyclerView grid = home.findViewById(R.id.home_grid);
        grid.measure(0, 0);
        grid.layout(0, 0, 1000, 8000);
        List<View> tiles = new ArrayList<>();
        for (int i = 0; i < grid.getAdapter().getItemCount(); i++) {
            tiles.add(grid.findViewHolderForAdapterPosition(i).itemView);
        }
        return tiles;
    }

    private static View dialog() {
        return ShadowDialog.getLatestDialog().getWindow().getDecorView();
    }

    @Test
    public void homeShowsItsTilesAndMenuOpensTheWalkthroughOnceAndEachTileItsScreen() throws Exception {
        HomeActivity home = home(StartTest.startFromLauncher(app)).get();

        assertEquals("feature_walk_through", next(home, NativeModuleActivity.class).getStringExtra("arg_module_id"));
        List<String> titles = new ArrayList<>();
        for (View tile : tiles(home)) {
            titles.add(((TextView) UserSteps.find(tile, "")).getText().toString());
        }
        assertEquals(Arrays.asList("Connect to drive", "Drive status", "Hardware", "Dashboard", "Primary settings",
                "Full parameter list", "Backups", "Manuals"), titles.subList(0, 8));
        List<String> modules = new ArrayList<>();
        ModuleRegistry.getInstance().getModules().forEach(module -> modules.add(module.getSummary()));
        assertTrue(modules.contains("Drive info"));
        assertEquals(new HashSet<>(modules), new HashSet<>(titles.subList(8, titles.size())));
        Menu menu = home.getToolbar().getMenu();
        assertTrue(menu.findItem(R.id.action_about).isVisible());
        assertFalse(menu.findItem(R.id.action_disconnect).isVisible() || menu.findItem(R.id.action_panel_bus).isVisible());

        tiles(home).get(3).performClick();
        assertEquals("dashboard", next(home, ConnectionActivity.class).getStringExtra("arg_navigate_to_module"));
        tiles(home).get(1).performClick();
        assertEquals("drive_status", next(home, NativeModuleActivity.class).getStringExtra("arg_module_id"));
        tiles(home).get(titles.indexOf("Drive info")).performClick();
        assertEquals("drive-info", next(home, HybridModuleActivity.class).getStringExtra("arg_module_id"));

        assertNull("the walkthrough shows once", shadowOf(home(null).get()).getNextStartedActivity());
    }

    @Test
    public void theLaunchersShortcutsOpenTheirScreensBeforeTheWalkthrough() throws Exception {
        List<String> shortcuts = new ArrayList<>();
        XmlResourceParser xml = app.getResources().getXml(R.xml.shortcuts);
        for (int event = xml.next(); event != XmlResourceParser.END_DOCUMENT; event = xml.next()) {
            if (event == XmlResourceParser.START_TAG && "extra".equals(xml.getName())) {
                shortcuts.add(xml.getAttributeValue("http://schemas.android.com/apk/res/android", "value"));
            }
        }
        assertEquals(Arrays.asList("backup", "feedback"), shortcuts);

        HomeActivity home = home(new Intent(app, HomeActivity.class).putExtra("arg_open_from_shortcut", "backup")).get();
        assertEquals("backups", next(home, NativeModuleActivity.class).getStringExtra("arg_module_id"));
        assertNull(shadowOf(home).getNextStartedActivity());
        home = home(new Intent(app, HomeActivity.class).putExtra("arg_open_from_shortcut", "feedback")).get();
        next(home, FeedbackActivity.class);
        assertFalse(WalkthroughState.isShown(app));
    }

    @Test
    public void aUserWhoseAcceptedTermsAreOutdatedMustAcceptTheCurrentOnes() {
        app.getSharedPreferences("Spider_Shared_Prefs", 0).edit().putString("spider_pref_eula_accepted_filename", "eula_20200101.txt").commit();

        HomeActivity home = home(null).get();

        Intent legalTerms = next(home, NativeModuleActivity.class);
        assertEquals("legal_terms", legalTerms.getStringExtra("arg_module_id"));
        NativeModuleActivity legal = Robolectric.buildActivity(NativeModuleActivity.class, legalTerms).setup().get();
        idle();
        legal.onBackPressed();
        assertFalse("the terms can't be skipped", legal.isFinishing());
        StartTest.press(legal.getWindow().getDecorView(), app.getString(R.string.accept));
        assertTrue(LicenseAcceptance.getInstance().isEulaAccepted(app));
        assertTrue(legal.isFinishing());
    }

    @Test
    public void aModuleLinkOpensTheModuleOnlyInItsRegion() throws Exception {
        WalkthroughState.setShown(app);
        Uri link = Uri.parse("https://example.com/open?module_id=drive-info&case_id=C1&pin=42");

        HomeActivity home = home(new Intent(Intent.ACTION_VIEW, link)).get();
        UserSteps.waitFor(() -> shadowOf(home).peekNextStartedActivity() != null);
        Intent module = next(home, HybridModuleActivity.class);
        assertEquals("drive-info", module.getStringExtra("arg_module_id"));
        assertEquals("C1", ((Map<?, ?>) module.getSerializableExtra("arg_module_params")).get("case_id"));

        home(new Intent(Intent.ACTION_VIEW, Uri.parse("https://example.cn/open?module_id=drive-info&case_id=C1&pin=42")));
        UserSteps.waitFor(() -> UserSteps.find(dialog(), app.getString(R.string.no_connection_title)) != null);
    }

    @Test
    public void aLinkDuringAMobileConnectCaseAsksWhichToOpen() {
        WalkthroughState.setShown(app);
        ActivityController<HomeActivity> home = home(null);
        app.getSharedPreferences("Spider_Shared_Prefs", 0).edit().putString("mobile_connect_case_id", "C7-99").commit();

        home.pause().newIntent(new Intent(Intent.ACTION_VIEW, Uri.parse("https://example.com/open?module_id=drive-info&case_id=C1&pin=42"))).resume();
        idle();
        StartTest.press(dialog(), app.getString(R.string.mobile_connect_open));

        Intent module = next(home.get(), HybridModuleActivity.class);
        assertEquals("mobile-connect", module.getStringExtra("arg_module_id"));
        Map<?, ?> params = (Map<?, ?>) module.getSerializableExtra("arg_module_params");
        assertEquals(Arrays.asList("C7", "99"), Arrays.asList(params.get("case_id"), params.get("pin")));
    }

    @Test
    public void connectedToTheDemoDriveTheMenuOffersDisconnectAndThePanelBus() throws Exception {
        WalkthroughState.setShown(app);
        ActivityController<HomeActivity> home = home(null);
        tiles(home.get()).get(0).performClick();
        Intent connect = next(home.get(), ConnectionActivity.class);
        ConnectionActivity connection = Robolectric.buildActivity(ConnectionActivity.class, connect).setup().get();
        RecyclerView drives = connection.findViewById(R.id.connection_device_list);
        drives.measure(0, 0);
        drives.layout(0, 0, 1000, 4000);
        StartTest.press(drives, "Demo");
        UserSteps.waitFor(connection::isFinishing);

        home.pause().resume();
        idle();
        Menu menu = home.get().getToolbar().getMenu();
        assertTrue(app.isServicePaired());
        assertTrue(menu.findItem(R.id.action_disconnect).isVisible());
        assertTrue(menu.findItem(R.id.action_panel_bus).isVisible());
    }

    @Test
    public void homeAsksOnceToAllowNotifications() {
        WalkthroughState.setShown(app);
        shadowOf(app.getSystemService(android.app.NotificationManager.class)).setNotificationsEnabled(false);

        HomeActivity home = home(null).get();
        StartTest.press(dialog(), app.getString(R.string.push_notification_dialog_positive_button));

        Intent settings = shadowOf(home).getNextStartedActivity();
        assertEquals(android.provider.Settings.ACTION_APP_NOTIFICATION_SETTINGS, settings.getAction());
        assertEquals(app.getPackageName(), settings.getStringExtra(android.provider.Settings.EXTRA_APP_PACKAGE));
        home(null);
        assertEquals(1, ShadowDialog.getShownDialogs().size());
    }
}
