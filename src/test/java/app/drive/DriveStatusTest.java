package app.drive;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.ComponentName;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.google.zxing.client.android.Intents;
import com.zenrevo.spider.Drivetune;
import com.zenrevo.spider.R;
import com.zenrevo.spider.apis.engine_api.DrivetuneService;
import com.zenrevo.spider.apis.module_api.NativeModuleActivity;
import com.zenrevo.spider.main.HomeActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import app.util.LicenseAcceptance;
import walkthrough.WalkthroughState;

/**
 * The drive status tile: scan the QR code a drive's panel shows and read its events.
 */
@RunWith(RobolectricTestRunner.class)
public class DriveStatusTest {

    private final Drivetune app = (Drivetune) RuntimeEnvironment.getApplication();

    private static View find(View view, String text) {
        if (view instanceof TextView && ((TextView) view).getText().toString().contains(text)) {
            return view;
        }
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            View found = find(((ViewGroup) view).getChildAt(i), text);
            if (found != null) {
                return found;
            }
        }
        return null;
    }

    @Test
    public void scansADriveStatusCodeFromTheHomeTile() {
        LicenseAcceptance.getInstance().saveAcceptance(app);
        WalkthroughState.setShown(app);
        DrivetuneService service = Robolectric.buildService(DrivetuneService.class).create().get();
        shadowOf(app).setComponentNameAndServiceForBindService(new ComponentName(app, DrivetuneService.class), service.onBind(null));
        app.initialize();
        shadowOf(app).grantPermissions(Manifest.permission.CAMERA);

        HomeActivity home = Robolectric.buildActivity(HomeActivity.class).setup().get();
        RecyclerView grid = home.findViewById(R.id.home_grid);
        grid.measure(0, 0);
        grid.layout(0, 0, 1000, 6000);
        for (int i = 0; i < grid.getChildCount(); i++) {
            View tile = grid.getChildAt(i);
            if (find(tile, app.getString(R.string.drive_status)) != null) {
                tile.performClick();
            }
        }
        Intent open = shadowOf(home).getNextStartedActivity();
        assertNotNull(open);
        ActivityController<NativeModuleActivity> status = Robolectric.buildActivity(NativeModuleActivity.class, open).setup();
        shadowOf(Looper.getMainLooper()).idle();

        status.get().findViewById(R.id.SCAN_BUTTON).performClick();
        Intent scan = shadowOf(status.get()).getNextStartedActivityForResult().intent;
        assertEquals("com.journeyapps.barcodescanner.CaptureActivity", scan.getComponent().getClassName());
        shadowOf(status.get()).receiveResult(scan, Activity.RESULT_OK,
                new Intent().putExtra(Intents.Scan.RESULT, "event=2310;0001;2024-05-04;10:20:30;Overcurrent"));
        shadowOf(Looper.getMainLooper()).idle();

        RecyclerView items = status.get().findViewById(R.id.ROOT_RECYCLER_VIEW);
        items.measure(0, 0);
        items.layout(0, 0, 1000, 2000);
        assertNotNull(find(items, "Overcurrent"));
        assertNotNull(find(items, "2024-05-04 10:20:30 / 2310 / AUX 0001"));
    }
}
