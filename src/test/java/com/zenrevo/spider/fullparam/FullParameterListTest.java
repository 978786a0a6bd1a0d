package com.zenrevo.spider.fullparam;

import static com.zenrevo.spider.fullparam.ParamUi.row;
import static com.zenrevo.spider.fullparam.ParamUi.rowText;
import static com.zenrevo.spider.testing.UserSteps.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.net.Uri;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import com.zenrevo.spider.Drivetune;
import com.zenrevo.spider.apis.module_api.NativeModuleActivity;
import com.zenrevo.spider.driveapi.SimulatedDrive;
import com.zenrevo.spider.testing.UserSteps;

import java.io.File;

import org.apache.pdfbox.Loader;
import org.apache.pdfbox.pdmodel.PDDocument;
import org.apache.pdfbox.text.PDFTextStripper;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

import app.bluetooth.IdRes;

@RunWith(RobolectricTestRunner.class)
public class FullParameterListTest {

    private NativeModuleActivity module;
    private Drivetune app;

    @Before
    public void openFullParameterList() throws Exception {
        module = ParamUi.openFullParameterList();
        app = (Drivetune) module.getApplication();
    }

    @Test
    public void groupsParametersRefreshModifiedAndReport() throws Exception {
        RecyclerView groups = module.findViewById(IdRes.group_list);
        waitFor(() -> row(groups, "Limits") != null);

        row(groups, "Limits").performClick();
        Intent list = shadowOf(module).getNextStartedActivity();
        assertEquals(ParameterListActivity.class.getName(), list.getComponent().getClassName());
        ActivityController<ParameterListActivity> group = Robolectric.buildActivity(ParameterListActivity.class, list).setup();
        RecyclerView parameters = group.get().findViewById(IdRes.parameterList);
        waitFor(() -> row(parameters, "30.12") != null);
        assertEquals("30.12 Maximum speed 1500.0 rpm", rowText(parameters, "30.12"));

        SimulatedDrive.get().write(30, 12, 1400);
        ParamUi.pullToRefresh(group.get().findViewById(IdRes.swipeRefresh));
        waitFor(() -> rowText(parameters, "30.12").contains("1400.0"));
        SimulatedDrive.get().write(30, 12, 1300);
        app.getService().receiveAdapterMessage((byte) 4, "0", "0", "{\"notificationName\":\"parameters changed\",\"notificationCode\":3}");
        waitFor(() -> rowText(parameters, "30.12").contains("1300.0"));

        ViewPager pager = module.findViewById(IdRes.viewPager);
        pager.setCurrentItem(1);
        RecyclerView modified = module.findViewById(IdRes.modified_list);
        waitFor(() -> row(modified, "30.12") != null);

        shadowOf(module).clickMenuItem(IdRes.action_export);
        waitFor(() -> shadowOf(module).peekNextStartedActivity() != null);
        Intent share = shadowOf(module).getNextStartedActivity().getParcelableExtra(Intent.EXTRA_INTENT);
        Uri report = share.getParcelableExtra(Intent.EXTRA_STREAM);
        assertEquals("com.zenrevo.spider.fileprovider", report.getAuthority());
        File pdf = new File(app.getCacheDir(), report.getLastPathSegment());
        try (PDDocument document = Loader.loadPDF(pdf)) {
            String text = new PDFTextStripper().getText(document);
            assertTrue(text, text.contains("30.12 Maximum speed 1300.0 rpm 1500.0"));
        }
    }

    @Test
    public void untouchedDriveHasNoModifiedParametersToReport() throws Exception {
        ((ViewPager) module.findViewById(IdRes.viewPager)).setCurrentItem(1);
        View list = (View) module.findViewById(IdRes.modified_list).getParent();
        waitFor(() -> UserSteps.find(list, "No modified parameters") != null);
        assertFalse(module.getToolbar().getMenu().findItem(IdRes.action_export).isEnabled());
    }
}
