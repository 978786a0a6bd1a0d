package app.hardware;

import static com.zenrevo.spider.testing.DemoDrive.row;
import static com.zenrevo.spider.testing.DemoDrive.waitFor;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.zenrevo.spider.Drivetune;
import com.zenrevo.spider.apis.module_api.NativeModuleActivity;
import com.zenrevo.spider.connection.panel_bus.PanelBusActivity;
import com.zenrevo.spider.drive.model.DriveModel;
import com.zenrevo.spider.driveapi.DriveApiWrapper;
import com.zenrevo.spider.hardware.SystemInfoDetailActivity;
import com.zenrevo.spider.main.HomeActivity;
import com.zenrevo.spider.testing.DemoDrive;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.fakes.RoboMenuItem;
import org.robolectric.shadows.ShadowAlertDialog;

import app.bluetooth.IdRes;

@RunWith(RobolectricTestRunner.class)
public class HardwareTest {

    private final Drivetune app = (Drivetune) RuntimeEnvironment.getApplication();

    @Before
    public void connect() throws Exception {
        DemoDrive.connect();
    }

    private static String text(View row, int id) {
        return ((TextView) row.findViewById(id)).getText().toString();
    }

    @Test
    public void listsTheNodesAndShowsANodesDetails() {
        Intent tile = new Intent(app, NativeModuleActivity.class).putExtra("arg_module_id", "hardware");
        NativeModuleActivity host = Robolectric.buildActivity(NativeModuleActivity.class, tile).setup().get();
        RecyclerView nodes = host.findViewById(IdRes.recyclerView);
        assertEquals(3, nodes.getAdapter().getItemCount());
        assertEquals("ACS-AP-W", text(row(nodes, 0), IdRes.headerTitle));
        assertEquals("Demo drive 2", text(row(nodes, 2), IdRes.nodeTitle));

        row(nodes, 2).performClick();
        Intent details = shadowOf(host).getNextStartedActivity();
        SystemInfoDetailActivity detail = Robolectric.buildActivity(SystemInfoDetailActivity.class, details).setup().get();
        RecyclerView rows = detail.findViewById(IdRes.system_info_list);
        assertEquals("Demo drive 2", text(row(rows, 0), IdRes.hardware_panel_title));
        assertEquals("ACS580-01-12A7-4", text(row(rows, 2), IdRes.info_cell_value));
        assertEquals("ASCD2 2.15.0.1", text(row(rows, 3), IdRes.info_cell_value));

        row(nodes, 0).performClick();
        SystemInfoDetailActivity panel = Robolectric.buildActivity(SystemInfoDetailActivity.class,
                shadowOf(host).getNextStartedActivity()).setup().get();
        RecyclerView panelRows = panel.findViewById(IdRes.system_info_list);
        assertEquals("9876543210", text(row(panelRows, 1), IdRes.info_cell_value));
        assertEquals("6.10.0.0", text(row(panelRows, 4), IdRes.info_cell_value));
    }

    @Test
    public void switchesTheNodeFromItsDetailsAndTheListFollows() throws Exception {
        Intent tile = new Intent(app, NativeModuleActivity.class).putExtra("arg_module_id", "hardware");
        NativeModuleActivity host = Robolectric.buildActivity(NativeModuleActivity.class, tile).setup().get();
        RecyclerView nodes = host.findViewById(IdRes.recyclerView);
        row(nodes, 1).performClick();
        Intent details = shadowOf(host).getNextStartedActivity();
        SystemInfoDetailActivity detail = Robolectric.buildActivity(SystemInfoDetailActivity.class, details).setup().get();
        RecyclerView rows = detail.findViewById(IdRes.system_info_list);

        row(rows, 0).findViewById(IdRes.hardware_panel_action).performClick();
        shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(1);
        waitFor(() -> "Demo drive 2".equals(String.valueOf(detail.getSupportActionBar().getSubtitle())));
        assertEquals("Demo drive 2", text(row(rows = detail.findViewById(IdRes.system_info_list), 0), IdRes.hardware_panel_title));
        assertEquals(Activity.RESULT_OK, shadowOf(detail).getResultCode());

        shadowOf(host).receiveResult(details, Activity.RESULT_OK, null);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("Demo drive 2", String.valueOf(host.getSupportActionBar().getTitle()));
        assertEquals(View.VISIBLE, row(nodes, 2).findViewById(IdRes.bottomDivider).getVisibility());
        assertEquals(View.INVISIBLE, row(nodes, 1).findViewById(IdRes.bottomDivider).getVisibility());
    }

    @Test
    public void switchesTheActiveNodeOnThePanelBus() throws Exception {
        ActivityController<HomeActivity> home = Robolectric.buildActivity(HomeActivity.class).setup();
        home.get().onOptionsItemSelected(new RoboMenuItem(IdRes.action_panel_bus));
        Intent bus = shadowOf(home.get()).getNextStartedActivity();
        PanelBusActivity panelBus = Robolectric.buildActivity(PanelBusActivity.class, bus).setup().get();
        RecyclerView nodes = panelBus.findViewById(com.zenrevo.spider.R.id.panel_bus_list);
        assertEquals(3, nodes.getAdapter().getItemCount());

        row(nodes, 2).performClick();
        waitFor(() -> "Demo drive 2".equals(String.valueOf(panelBus.getSupportActionBar().getSubtitle())));
        assertEquals(2, DriveApiWrapper.GetActiveNode());
        assertEquals("Demo drive 2", DriveModel.getInstance().getDrive().getDriveName());
    }
}
