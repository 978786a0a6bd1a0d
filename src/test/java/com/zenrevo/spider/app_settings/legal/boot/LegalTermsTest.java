package com.zenrevo.spider.app_settings.legal.boot;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.ComponentName;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import com.zenrevo.spider.Drivetune;
import com.zenrevo.spider.apis.engine_api.DrivetuneService;
import com.zenrevo.spider.main.HomeActivity;
import com.zenrevo.spider.main.StartTest;
import com.zenrevo.spider.testing.ShadowSignedPackageManager;
import com.zenrevo.spider.testing.UserSteps;

import java.util.HashMap;

import org.greenrobot.eventbus.EventBus;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;

import app.backup2.BackupDatabase;
import app.region.Region;
import app.region.RegionManager;
import app.util.LicenseAcceptance;

/** The boot legal terms: region chooser, EULA / privacy / cyber tabs, accept and decline. */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = ShadowSignedPackageManager.class)
public class LegalTermsTest {

    private final Drivetune app = (Drivetune) RuntimeEnvironment.getApplication();
    private final LicenseAcceptance acceptance = LicenseAcceptance.getInstance();
    private DrivetuneService service;

    /** Android creates the service the app binds when it initializes. */
    @Before
    public void serviceToBind() {
        service = Robolectric.buildService(DrivetuneService.class).create().get();
        shadowOf(app).setComponentNameAndServiceForBindService(new ComponentName(app, DrivetuneService.class), service.onBind(null));
    }

    /** The legal terms as the splash opens them (with a module request, when given). */
    private LegalTermsActivity open(Intent intent) {
        LegalTermsActivity legal = Robolectric.buildActivity(LegalTermsActivity.class, intent).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        return legal;
    }

    private static Dialog dialog() {
        Dialog dialog = ShadowDialog.getLatestDialog();
        return dialog != null && dialog.isShowing() ? dialog : null;
    }

    private static String shownText(View root, String start) {
        TextView view = UserSteps.find(root, start);
        return view == null ? null : view.getText().toString();
    }

    @Test
    public void acceptingTheTermsSavesThemStartsTheAppAndOpensHome() {
        LegalTermsActivity legal = open(new Intent(app, LegalTermsActivity.class));
        View screen = legal.getWindow().getDecorView();
        assertNotNull(shownText(screen, "End user licence agreement"));

        StartTest.press(dialog().getWindow().getDecorView(), "Global");
        assertEquals(Region.GLOBAL, RegionManager.getInstance().getRegion());
        StartTest.press(screen, "Cyber security");
        assertNotNull(shownText(screen, "Cyber security disclaimer"));
        StartTest.press(screen, "Accept and continue");

        assertTrue(acceptance.isEulaAccepted(app) && acceptance.isPrivacyAccepted(app) && acceptance.isCyberAccepted(app));
        assertSame(service, app.getService());
        assertTrue(EventBus.getDefault().isRegistered(app));
        assertTrue(app.getDatabasePath(BackupDatabase.DATABASE_NAME).exists());
        assertEquals(HomeActivity.class.getName(), shadowOf(legal).getNextStartedActivity().getComponent().getClassName());
        assertTrue(legal.isFinishing());
    }

    @Test
    public void declineAsksFirstThenExitClearsTheRegionAndEndsTheApp() {
        RegionManager.getInstance().clearRegion();
        app.getSharedPreferences("Drivetune_RegionManagerPreferences", 0).edit().putString("RegionKey", "global").commit();
        LegalTermsActivity legal = open(new Intent(app, LegalTermsActivity.class));
        assertNull("no region chooser once a region is set", dialog());
        View screen = legal.getWindow().getDecorView();

        StartTest.press(screen, "Decline");
        StartTest.press(dialog().getWindow().getDecorView(), "Back");
        assertNull(dialog());
        assertEquals(Region.GLOBAL, RegionManager.getInstance().getRegion());

        StartTest.press(screen, "Decline");
        int[] exit = {-1};
        System.setSecurityManager(new SecurityManager() {
            @Override public void checkPermission(java.security.Permission permission) { }
            @Override public void checkExit(int status) {
                exit[0] = status;
                throw new SecurityException("exit");
            }
        });
        try {
            StartTest.press(dialog().getWindow().getDecorView(), "Exit");
        } catch (SecurityException expected) {
            // the app ended its process
        } finally {
            System.setSecurityManager(null);
        }
        assertEquals(0, exit[0]);
        assertEquals(Region.NOT_SET, RegionManager.getInstance().getRegion());
        assertTrue(legal.isFinishing());
    }

    @Test
    public void theRegionChooserSwitchesTheTermsAndDropsTheOtherRegionsAcceptance() {
        acceptance.saveAcceptance(app);
        LegalTermsActivity legal = open(new Intent(app, LegalTermsActivity.class));

        StartTest.press(dialog().getWindow().getDecorView(), "China");
        assertEquals(Region.CHINA, RegionManager.getInstance().getRegion());
        assertEquals("eula_cn_20210506.txt", acceptance.getEulaFilename());
        assertFalse(acceptance.isEulaAccepted(app) || acceptance.isPrivacyAccepted(app) || acceptance.isCyberAccepted(app));
        StartTest.press(legal.getWindow().getDecorView(), "Accept and continue");
        assertTrue(acceptance.isEulaAccepted(app) && acceptance.isPrivacyAccepted(app) && acceptance.isCyberAccepted(app));

        RegionManager.getInstance().clearRegion();
        open(new Intent(app, LegalTermsActivity.class));
        StartTest.press(dialog().getWindow().getDecorView(), "Not sure");
        assertEquals(Region.GLOBAL, RegionManager.getInstance().getRegion());
    }

    @Test
    public void aModuleRequestMadeBeforeAcceptingReachesHome() {
        HashMap<String, String> params = new HashMap<>();
        params.put("serial_number", "1234");
        Intent intent = new Intent(app, LegalTermsActivity.class).putExtra("arg_module_id", "drive-info").putExtra("arg_module_params", params);
        LegalTermsActivity legal = open(intent);
        StartTest.press(dialog().getWindow().getDecorView(), "Global");

        StartTest.press(legal.getWindow().getDecorView(), "Accept and continue");

        Intent home = shadowOf(legal).getNextStartedActivity();
        assertEquals("drive-info", home.getStringExtra("arg_module_id"));
        assertEquals(params, home.getSerializableExtra("arg_module_params"));
    }
}
