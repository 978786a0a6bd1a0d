package com.zenrevo.spider.fullparam.editors;

import static com.zenrevo.spider.fullparam.ParamUi.row;
import static com.zenrevo.spider.fullparam.ParamUi.rowText;
import static com.zenrevo.spider.testing.UserSteps.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.widget.EditText;

import androidx.recyclerview.widget.RecyclerView;

import com.zenrevo.spider.Drivetune;
import com.zenrevo.spider.driveapi.SimulatedDrive;
import com.zenrevo.spider.fullparam.ParamUi;
import com.zenrevo.spider.fullparam.ParameterListActivity;
import com.zenrevo.spider.fullparam.editors.datetime.DayHourMinsEditorActivity;
import com.zenrevo.spider.fullparam.editors.datetime.DayMonthEditorActivity;
import com.zenrevo.spider.fullparam.editors.datetime.DayMonthYearEditorActivity;
import com.zenrevo.spider.fullparam.editors.datetime.HourMinSecEditorActivity;
import com.zenrevo.spider.fullparam.pointer.PointerModeMainActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;

import app.bluetooth.IdRes;

@RunWith(RobolectricTestRunner.class)
public class ParameterEditorsTest {

    private Drivetune app;
    private Activity groups;
    private ActivityController<ParameterListActivity> list;
    private RecyclerView rows;

    @Before
    public void openFullParameterList() throws Exception {
        groups = ParamUi.openFullParameterList();
        app = (Drivetune) groups.getApplication();
    }

    /** Opens the group from the full parameter list and presses the parameter's row: the editor it starts. */
    private Activity openEditor(String group, String id, Class<? extends Activity> editor) throws Exception {
        RecyclerView groupList = groups.findViewById(IdRes.group_list);
        waitFor(() -> row(groupList, group) != null);
        row(groupList, group).performClick();
        list = Robolectric.buildActivity(ParameterListActivity.class, shadowOf(groups).getNextStartedActivity()).setup();
        rows = list.get().findViewById(IdRes.parameterList);
        waitFor(() -> row(rows, id) != null);
        row(rows, id).performClick();
        ShadowActivity.IntentForResult started = shadowOf(list.get()).getNextStartedActivityForResult();
        assertEquals(editor.getName(), started.intent.getComponent().getClassName());
        Activity activity = Robolectric.buildActivity(editor, started.intent).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        return activity;
    }

    /** The editor closed with OK: its result goes back to the list, which then shows expected. */
    private void assertReadBack(Activity editor, String id, String expected) throws Exception {
        ShadowActivity done = shadowOf(editor);
        assertTrue(editor.isFinishing());
        assertEquals(Activity.RESULT_OK, done.getResultCode());
        shadowOf(list.get()).receiveResult(new Intent(app, editor.getClass()), done.getResultCode(), done.getResultIntent());
        waitFor(() -> rowText(rows, id).contains(expected));
    }

    @Test
    public void numericSelectionAndBitTableEditorsWrite() throws Exception {
        Activity numeric = openEditor("Limits", "30.12", EditorNumericActivity.class);
        type(numeric, IdRes.numericValue, "1200");
        numeric.findViewById(IdRes.numericConfirmButton).performClick();
        assertReadBack(numeric, "30.12", "1200.0");

        Activity selection = openEditor("Speed reference selection", "22.11", SelectionListActivity.class);
        row(selection.findViewById(IdRes.selectionRecyclerView), "Motor potentiometer").performClick();
        assertReadBack(selection, "22.11", "Motor potentiometer");
        assertEquals(3, SimulatedDrive.get().param(22, 11).value, 0);

        Activity bits = openEditor("System", "96.03", BitTableEditorActivity.class);
        row(bits.findViewById(IdRes.bitTableList), "2").performClick();
        assertEquals("0b0000000000000100", ((EditText) bits.findViewById(IdRes.bitTableValue)).getText().toString());
        bits.findViewById(IdRes.bitTableConfirmButton).performClick();
        assertReadBack(bits, "96.03", "active 4");
    }

    @Test
    public void numericEditorRefusesValueOutOfRange() throws Exception {
        Activity numeric = openEditor("Limits", "30.12", EditorNumericActivity.class);
        type(numeric, IdRes.numericValue, "30001");
        numeric.findViewById(IdRes.numericConfirmButton).performClick();
        assertFalse(numeric.isFinishing());
        assertEquals(1500, SimulatedDrive.get().param(30, 12).value, 0);
    }

    private static void type(Activity activity, int field, String text) {
        ((EditText) activity.findViewById(field)).setText(text);
    }

    @Test
    public void segmentedAndDateTimeEditorsWrite() throws Exception {
        Activity segments = openEditor("Fieldbus adapter", "50.20", SegmentedValueEditorActivity.class);
        assertEquals("255", ((EditText) segments.findViewById(IdRes.segmentFirstInput)).getText().toString());
        type(segments, IdRes.segmentFourthInput, "128");
        segments.findViewById(IdRes.segmentedConfirmButton).performClick();
        assertReadBack(segments, "50.20", "4294967168");

        Activity date = openEditor("Timed functions", "34.10", DayMonthYearEditorActivity.class);
        type(date, IdRes.day_field, "15");
        type(date, IdRes.month_field, "03");
        type(date, IdRes.year_field, "2025");
        date.findViewById(IdRes.btn_confirm).performClick();
        assertReadBack(date, "34.10", "15.03.2025");

        Activity time = openEditor("Timed functions", "34.11", HourMinSecEditorActivity.class);
        type(time, IdRes.hour_field, "08");
        type(time, IdRes.minute_field, "30");
        type(time, IdRes.second_field, "15");
        time.findViewById(IdRes.btn_confirm).performClick();
        assertReadBack(time, "34.11", "08:30:15");

        Activity duration = openEditor("Timed functions", "34.12", DayHourMinsEditorActivity.class);
        type(duration, IdRes.day_field, "2");
        type(duration, IdRes.hour_field, "3");
        type(duration, IdRes.minute_field, "4");
        duration.findViewById(IdRes.btn_confirm).performClick();
        assertReadBack(duration, "34.12", "183840");

        Activity day = openEditor("Timed functions", "34.13", DayMonthEditorActivity.class);
        type(day, IdRes.day_field, "24");
        type(day, IdRes.month_field, "12");
        day.findViewById(IdRes.btn_confirm).performClick();
        assertReadBack(day, "34.13", "");
        Activity again = openEditor("Timed functions", "34.13", DayMonthEditorActivity.class);
        assertEquals("24", ((EditText) again.findViewById(IdRes.day_field)).getText().toString());
    }

    @Test
    public void editorsRefuseValuesTheParameterCannotHold() throws Exception {
        // an empty segment keeps confirm off, whichever segment was typed last
        Activity segments = openEditor("Fieldbus adapter", "50.20", SegmentedValueEditorActivity.class);
        type(segments, IdRes.segmentFirstInput, "");
        type(segments, IdRes.segmentFourthInput, "128");
        segments.findViewById(IdRes.segmentedConfirmButton).performClick();
        assertFalse(segments.isFinishing());
        assertEquals(4294967040d, SimulatedDrive.get().param(50, 20).value, 0);

        // a day that the month does not have is not rolled into the next month
        Activity day = openEditor("Timed functions", "34.13", DayMonthEditorActivity.class);
        type(day, IdRes.day_field, "31");
        type(day, IdRes.month_field, "04");
        day.findViewById(IdRes.btn_confirm).performClick();
        assertFalse(day.isFinishing());
        Activity date = openEditor("Timed functions", "34.10", DayMonthYearEditorActivity.class);
        type(date, IdRes.day_field, "29");
        type(date, IdRes.month_field, "02");
        type(date, IdRes.year_field, "2025");
        date.findViewById(IdRes.btn_confirm).performClick();
        assertFalse(date.isFinishing());
        assertEquals(432000, SimulatedDrive.get().param(34, 13).value, 0);
        assertEquals(1704110400, SimulatedDrive.get().param(34, 10).value, 0);
    }

    /** Hands the result of a finished screen to its caller, as Android does. */
    private static void returnTo(Activity caller, Activity finished) {
        assertTrue(finished.isFinishing());
        shadowOf(caller).receiveResult(new Intent(caller, finished.getClass()), shadowOf(finished).getResultCode(), null);
    }

    /** Points the pointer at the source the way the user does: "Select..." opens pointer mode, a group, the source. */
    private Activity[] pickSource(String group, String pointer, String sourceGroup, String source, Class<? extends Activity> editor) throws Exception {
        Activity selection = openEditor(group, pointer, SelectionListActivity.class);
        row(selection.findViewById(IdRes.selectionRecyclerView), "Select...").performClick();
        Activity mode = Robolectric.buildActivity(PointerModeMainActivity.class,
                shadowOf(selection).getNextStartedActivityForResult().intent).setup().get();
        RecyclerView groupList = mode.findViewById(IdRes.group_list);
        waitFor(() -> row(groupList, sourceGroup) != null);
        row(groupList, sourceGroup).performClick();
        Activity sources = Robolectric.buildActivity(ParameterListActivity.class,
                shadowOf(mode).getNextStartedActivityForResult().intent).setup().get();
        RecyclerView sourceList = sources.findViewById(IdRes.parameterList);
        waitFor(() -> row(sourceList, source) != null);
        row(sourceList, source).performClick();
        Intent next = shadowOf(sources).getNextStartedActivityForResult().intent;
        assertEquals(editor.getName(), next.getComponent().getClassName());
        return new Activity[]{selection, mode, sources, Robolectric.buildActivity(editor, next).setup().get()};
    }

    /** The pointer editor wrote: each screen of pointer mode closes in turn and the list shows the new source. */
    private void assertPointerReadBack(Activity[] screens, String pointer, String expected) throws Exception {
        for (int i = screens.length - 1; i > 0; i--) {
            returnTo(screens[i - 1], screens[i]);
        }
        assertTrue(screens[0].isFinishing());
        returnTo(list.get(), screens[0]);
        ParamUi.pullToRefresh(list.get().findViewById(IdRes.swipeRefresh));
        waitFor(() -> rowText(rows, pointer).contains(expected));
    }

    @Test
    public void pointerEditorsSetTheSource() throws Exception {
        Activity[] value = pickSource("Standard AO", "13.12", "Actual values", "01.07", SetPointerParameterEndActivity.class);
        Activity end = value[3];
        assertEquals("P.01.07", ((EditText) end.findViewById(IdRes.pointerValueInput)).getText().toString());
        end.findViewById(IdRes.pointerConfirmButton).performClick();
        assertEquals(927, shadowOf(end).getResultCode());
        assertPointerReadBack(value, "13.12", "P.01.07");

        Activity[] bit = pickSource("Start/stop/direction", "20.03", "System", "96.03", SetPointerParameterSelectBitActivity.class);
        RecyclerView bits = bit[3].findViewById(IdRes.lst_parameters);
        row(bits, "4 = ").performClick();
        Intent endIntent = shadowOf(bit[3]).getNextStartedActivityForResult().intent;
        Activity bitEnd = Robolectric.buildActivity(SetPointerParameterEndActivity.class, endIntent).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("P.96.03.04", ((EditText) bitEnd.findViewById(IdRes.pointerValueInput)).getText().toString());
        bitEnd.findViewById(IdRes.pointerConfirmButton).performClick();
        returnTo(bit[3], bitEnd);
        assertPointerReadBack(bit, "20.03", "P.96.03.04");
    }
}
