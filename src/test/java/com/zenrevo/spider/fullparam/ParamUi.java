package com.zenrevo.spider.fullparam;

import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.zenrevo.spider.Drivetune;
import com.zenrevo.spider.apis.module_api.NativeModuleActivity;
import com.zenrevo.spider.driveapi.SimulatedDrive;
import com.zenrevo.spider.main.HomeActivity;
import com.zenrevo.spider.testing.UserSteps;

import java.lang.reflect.Field;
import java.util.Collections;

import org.robolectric.android.controller.ActivityController;

import app.bluetooth.IdRes;

/** Test helpers of the full parameter screens: the demo drive connection and finding rows by their text. */
public final class ParamUi {

    private ParamUi() {
    }

    /**
     * The program started (UserSteps), its service connected to the demo drive as ConnectionActivity
     * does, then the home tile "Full parameter list" pressed: the screen it opens.
     */
    public static NativeModuleActivity openFullParameterList() throws Exception {
        SimulatedDrive.reset();
        ActivityController<HomeActivity> home = UserSteps.startApp(Collections.emptyMap());
        Drivetune app = (Drivetune) home.get().getApplication();
        app.getService().connectToDemoDrive();
        UserSteps.waitFor(app::isServicePaired);
        home.pause().resume();
        UserSteps.pressRow(home.get().findViewById(IdRes.home_grid), "Full parameter list", false);
        return UserSteps.<NativeModuleActivity>follow(home.get()).get();
    }

    /** The list's row holding a text that starts with text, or null. */
    public static View row(RecyclerView list, String text) {
        list.measure(0, 0);
        list.layout(0, 0, 1000, 8000);
        View view = UserSteps.find(list, text);
        while (view != null && view.getParent() != list) {
            view = (View) view.getParent();
        }
        return view;
    }

    /** All texts of the row holding text, joined by spaces. */
    public static String rowText(RecyclerView list, String text) {
        StringBuilder texts = new StringBuilder();
        collect(row(list, text), texts);
        return texts.toString().trim();
    }

    private static void collect(View view, StringBuilder out) {
        if (view instanceof TextView && view.getVisibility() == View.VISIBLE) {
            out.append(((TextView) view).getText()).append(' ');
        }
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            collect(((ViewGroup) view).getChildAt(i), out);
        }
    }

    /** Pulls the list down as a user does to refresh it. */
    public static void pullToRefresh(SwipeRefreshLayout layout) throws ReflectiveOperationException {
        Field listener = SwipeRefreshLayout.class.getDeclaredField("mListener");
        listener.setAccessible(true);
        ((SwipeRefreshLayout.OnRefreshListener) listener.get(layout)).onRefresh();
    }
}
