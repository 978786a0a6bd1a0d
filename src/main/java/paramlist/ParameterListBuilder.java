/*
 * Builds the full list of setting items for the parameter list screen by chaining asynchronous
 * parameter requests. Each callback appends a section to one shared list, then starts the next
 * request. The order is general, optional, reference-from, acceleration, control (speed, torque
 * and limit sub-lists) and status. After that, the finished list is posted to the caller's
 * listener through the main handler. Each intermediate step hands on a Boolean or a sub-list
 * through ValueListener and continues whether or not its section got any items. The acceleration
 * and limit parameters requested depend on the value of parameter 1 in group 19.
 */
package paramlist;

import android.content.Context;

import app.bluetooth.StringIds;
import app.util.Logger;
import app.util.ValueListener;

import com.zenrevo.spider.Drivetune;
import com.zenrevo.spider.driveapi.DriveParameterWrapper;

import arrays.IntegerArrays;

import app.thread.BackgroundExecutor;
import app.thread.MainHandler;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import com.zenrevo.spider.fullparam.model.ParameterCache;

import parser.DateParser;

import primary.settings.item.BitParamItem;
import primary.settings.item.DateTimeItem;
import primary.settings.item.LinkedParamItem;
import primary.settings.item.NameItem;
import primary.settings.item.ParamItem;
import primary.settings.item.ParamListItem;
import primary.settings.item.PlaceholderItem;
import primary.settings.item.ReferenceFromItem;
import primary.settings.item.SettingItem;

/**
 * Enroll param list item to be shown in param list page.
 */
public class ParameterListBuilder {

    /**
     * Tag passed to Logger for the unknown-index warnings.
     */
    private static final String logTag  = "g0";

    /**
     * The holder class is initialised on the first getInstance call, so the shared instance is
     * created lazily and only once by the JVM.
     */
    private abstract static class InstanceHolder {
        private static final ParameterListBuilder instance = new ParameterListBuilder();
    }

    public static ParameterListBuilder getInstance() {
        return InstanceHolder.instance;
    }

    /**
     * The constructor is public, so instances other than the shared one can also be created.
     */
    public ParameterListBuilder() {
    }

    /**
     * Starts the chain; result is called only at the very end, with the complete
     * List<SettingItem>, not a Boolean.
     */
    public void loadAllItems(final ValueListener result) {
        Context ctx = Drivetune.getInstance();
        final List<SettingItem> items = new ArrayList<>();

        // These two rows go in synchronously, so they always lead the list.
        items.add(new PlaceholderItem(ctx.getString(StringIds.generalHeader)));
        items.add(new NameItem());

        ParameterCache.getInstance().getParameters(96, new int[]{4, 5}, values ->
                addConfigItems(items, ctx, result, (DateParser) values));
    }

    private void addConfigItems(final List<SettingItem> items, final Context ctx,
                                final ValueListener result,
                                DateParser values
    ) {
        if (values != null) {
            switch (values.size()) {
                // The linked row is added only when exactly two values came back and both lookups
                // are non-null; any other count skips it.
                case 2:
                    // Parameter 5 becomes the first half of the linked item and parameter 4 the
                    // second.
                    DriveParameterWrapper dpPowerWrapper = (DriveParameterWrapper) values.get(5);
                    DriveParameterWrapper dpCurrentWrapper = (DriveParameterWrapper) values.get(4);

                    if ((dpPowerWrapper != null) && (dpCurrentWrapper != null)) {
                        items.add(new LinkedParamItem(new ParamItem(dpPowerWrapper), new ParamItem(dpCurrentWrapper)));
                    }
            }
        }

        // Runs whether or not the linked row was added.
        requestOptionalParams(ctx, items, done -> addDiagnosticItems(ctx, items, result, (Boolean) done));
    }

    private void requestOptionalParams(final Context ctx, final List<SettingItem> items,
                                       final ValueListener result) {
        int[] ids = new int[] {3, 6, 7, 8, 9, 10, 11, 12};

        requestParameters(99, ids, settings ->
                addOptionalSection(items, ctx, result, (List<SettingItem>) settings));
    }

    private static void addOptionalSection(final List<SettingItem> items, final Context ctx,
                                           final ValueListener result,
                                           List<SettingItem> settings) {
        // Reports whether the optional section was added, but the next step runs on either value.
        Boolean hasSection = Boolean.FALSE;

        if (settings != null && !settings.isEmpty()) {
            items.add(new PlaceholderItem(ctx.getString(StringIds.optionalHeader)));

            items.addAll(settings);

            hasSection = Boolean.TRUE;
        }

        result.onValueChanged(hasSection);
    }

    private void requestDiagnostics(final Context ctx, final List<SettingItem> result,
                                    final ValueListener listener) {
        // The reference-from section is added once the query answers, whatever it reports.
        DiagnosticsQuery.query(available ->
                addFooterAsync(result, ctx, listener, (Boolean) available));
    }
    private void addRampItems(final Context ctx, final List<SettingItem> items,
                              final ValueListener listener, Boolean flag) {
        addRampParams(ctx, items, done ->
                addControlItems(ctx, items, listener, (Boolean) done));
    }
    private void addRampParams(Context ctx, List<SettingItem> items,
                               ValueListener listener) {
        final List<SettingItem> ramp = new ArrayList<>();

        // Reads parameter 1 of group 19 to decide which acceleration parameters to request.
        ParameterCache.getInstance().getParameter(19, 1, refType ->
                addAccelerationItems(items, ctx, ramp, listener, (DriveParameterWrapper) refType));
    }
    private void addControlItems(final Context ctx,
                                 final List<SettingItem> items,
                                 final ValueListener result,
                                 Boolean pausePIDResult) {
        // Parameter 19/1 is read again here to choose the limit parameters.
        requestControlParams(ctx, items, done ->
                addStatusSection(ctx, items, result, (Boolean) done));
    }
    private void addDiagnosticItems(final Context ctx,
                                 final List<SettingItem> items,
                                 final ValueListener result,
                                 Boolean strctrlResult) {
        requestDiagnostics(ctx, items, done ->
                addRampItems(ctx, items, result, (Boolean) done));
    }
    /**
     * Delivers a List<SettingItem> that is never null, possibly empty, to result.
     */
    private void requestParameters(int group, int[] ids, final ValueListener result) {
        ParameterCache.getInstance().getParameters(group, ids, values ->
                collectWrappers(ids, result, (DateParser) values));
    }
    private static void collectWrappers(int[] ids, final ValueListener result, DateParser values) {
        List<SettingItem> items = new ArrayList<SettingItem>();

        if (values != null) {
            // Items follow the order of ids, with missing values skipped; e.g. ids
            // {19,20,17,18,15} with 17 absent yield rows for 19, 20, 18, 15.
            for (int i : ids) {
                DriveParameterWrapper dParam = (DriveParameterWrapper)values.get(i);
                if (dParam != null) {
                    items.add(new ParamItem(dParam));
                }
            }
        }

        result.onValueChanged(items);
    }
    private void requestSpeedParams(final ValueListener listener)
    {
        requestParameters(12, new int[]{19,20,17,18,15}, listener);
    }

    private void requestTorqueParams(final ValueListener listener)
    {
        requestParameters(12, new int[]{29,30,27,28,25}, listener);
    }
    /**
     * Puts the single parameter row before the acceleration rows in the ramp list, then copies the
     * ramp list into the main list.
     */
    private static void collectParameterItems(final List<SettingItem> items, final List<SettingItem> result, final List<SettingItem> end, final ValueListener listener, DriveParameterWrapper dSpeed) {
        if (dSpeed != null) {
            items.add(new ParamItem(dSpeed));
        }

        if (result != null) {
            items.addAll(result);
        }

        end.addAll(items);

        // Always reports TRUE, even if both the single parameter and the acceleration list were
        // empty.
        listener.onValueChanged(Boolean.TRUE);
    }

    private static void appendRampItems(final List<SettingItem> ramp, final List<SettingItem> items,
                                        final ValueListener listener, List<SettingItem> accelItems) {
        // Fetches parameter 3 of group 21 to place ahead of the acceleration rows.
        ParameterCache.getInstance().getParameter(21, 3, wrapper ->
                collectParameterItems(ramp, accelItems, items, listener, (DriveParameterWrapper) wrapper));
    }

    private void addSpeedSection(final List<SettingItem> items, final Context ctx, final ValueListener result, DriveParameterWrapper speedIndex) {
        // The control header is added before any request, so it stays even if no speed, torque or
        // limit rows follow.
        items.add(new PlaceholderItem(ctx.getString(StringIds.controlHeader)));

        final List<SettingItem> speed = new ArrayList<>();
        requestSpeedParams(params ->
                addTorqueSection(speed, ctx, speedIndex, items, result, (List<SettingItem>) params));
    }

    private void addTorqueSection(final List<SettingItem> speed, final Context ctx, DriveParameterWrapper speedIndex, final List<SettingItem> items, final ValueListener result, List<SettingItem> dSpeed) {
        if (dSpeed != null && !dSpeed.isEmpty()) {
            speed.add(new ParamListItem(ctx.getString(StringIds.speedTitle), dSpeed));
        }

        requestTorqueParams(params ->
                addLimitSection(speed, ctx, speedIndex, items, result, (List<SettingItem>) params));
    }

    private void addLimitSection(final List<SettingItem> speed, final Context ctx, DriveParameterWrapper speedIndex, final List<SettingItem> items, final ValueListener result, List<SettingItem> limits) {
        if (limits != null && !limits.isEmpty()) {
            speed.add(new ParamListItem(ctx.getString(StringIds.torqueTitle), limits));
        }

        // A missing parameter 19/1 becomes -1, which buildLimitItems logs as unknown and answers
        // with parameter 17 alone.
        int value = speedIndex != null ? (int)speedIndex.getValue() : -1;

        buildLimitItems(value, params ->
        appendSection(speed, ctx, items, result, (List<SettingItem>) params));
    }

    private static void appendSection(final List<SettingItem> speed,
                               final Context ctx,
                               final List<SettingItem> items,
                               final ValueListener result,
                               List<SettingItem> rampItems) {
            if (rampItems != null && !rampItems.isEmpty()) {
                speed.add(new ParamListItem(ctx.getString(StringIds.limitsTitle), rampItems));
            }

            // Sub-lists are only appended to the main list here, after all three requests have
            // answered, so the control rows stay together.
            items.addAll(speed);
            result.onValueChanged(Boolean.TRUE);
    }
    private void buildLimitItems(int refType, final ValueListener result) {
        List<Integer> idList = new ArrayList<>();
        String logHeader = "Adding Limits items ";
        // Example: refType 2 requests group 30 ids {11,12,19,20,17}, refType 10 requests
        // {13,14,17}, and any other value logs a warning and requests {17}.
        if (refType == 2 || refType == 3) {
            idList.addAll(Arrays.asList(11, 12, 19, 20));
        } else if (refType == 10 || refType == 11) {
            idList.addAll(Arrays.asList(13, 14));
        } else {
            Logger.logWarning(logTag, logHeader + "find a problem! Unknown index " + refType);
        }
        // Parameter 17 is requested for every refType.
        idList.add(17);
        requestParameters(30, IntegerArrays.toIntArray(idList.toArray(IntegerArrays.EMPTY)), result);
    }
    private void addAccelerationItems(final List<SettingItem> items,
                                      final Context ctx,
                                      final List<SettingItem> rampItems,
                                      final ValueListener listener,
                                      DriveParameterWrapper accelRefType) {
        // A missing parameter 19/1 adds no acceleration section but still reports FALSE so the
        // chain goes on.
        if (accelRefType == null) {
            listener.onValueChanged(Boolean.FALSE);
        } else {
            // The header is added before the switch, so an unknown value leaves the header with no
            // rows under it.
            items.add(new PlaceholderItem(ctx.getString(StringIds.accelerationHeader)));

            int group = -1;
            int[] ids = null;
            String logHeader = "Adding acceleration items ";
            // 2 maps to group 23, 3 to group 26, and 10 or 11 both to group 28, each with two ids.
            switch ((int)accelRefType.getValue()) {
                case 2:
                    group = 23;
                    ids = new int[]{12, 13};
                    break;
                case 3:
                    group = 26;
                    ids = new int[]{18, 19};
                    break;
                case 10:
                case 11:
                    group = 28;
                    ids = new int[]{72, 73};
                    break;
                default:
                    Logger.logWarning(logTag, logHeader + "find a problem! Unknown index " + accelRefType.getValue());
                    break;
            }
            if (group != -1) {
                requestParameters(group, ids, accelItems ->
                        appendRampItems(rampItems, items, listener, (List<SettingItem>) accelItems));
            } else {
                // Unknown values skip the parameter 21/3 lookup as well as the acceleration rows.
                listener.onValueChanged(Boolean.FALSE);
            }
        }
    }

    private void addStatusItems(final Context ctx, final List<SettingItem> items, final ValueListener result) {
        items.add(new PlaceholderItem(ctx.getString(StringIds.statusHeader)));
        // The DateTimeItem is added after a background-then-main-thread hop, so its place among
        // the status rows is not fixed by this code.
        BackgroundExecutor.getInstance().post(() ->
                addDeferredItem(items));
        // Parameter 16 of group 96 supplies the word from which bits 0, 2 and 4 are shown.
        ParameterCache.getInstance().getParameter(96, 16, statusWrapper ->
        addStatusWrappers(items, result, (DriveParameterWrapper) statusWrapper));
    }

    private static void addDeferredItem(final List<SettingItem> items) {
        DateTimeItem item = new DateTimeItem();
        final List<SettingItem> ref = items;
        MainHandler.getInstance().post(() ->
                addItem(ref, item));
    }

    private static void addStatusWrappers(final List<SettingItem> items, final ValueListener result, DriveParameterWrapper statusWrapper) {
        if (statusWrapper != null) {
            // All three bit rows share the same wrapper and differ only by bit index.
            items.add(new BitParamItem(0, statusWrapper));
            items.add(new BitParamItem(2, statusWrapper));
            items.add(new BitParamItem(4, statusWrapper));
        }

        // The final list reaches the caller on the main handler after a background hop;
        // addFooterItems and addItem also change this list on the main handler.
        BackgroundExecutor.getInstance().post(() ->
                postResultAsync(result, items));
    }

    private static void addItem(final List<SettingItem> items, SettingItem item) {
        items.add(item);
    }

    private static void postResultAsync(final ValueListener result, final List<SettingItem> items) {
        MainHandler.getInstance().post(() ->
                postResult(result, items));
    }

    private static void postResult(ValueListener result, List<SettingItem> items) {
        result.onValueChanged(items);
    }

    private static void addFooterAsync(final List<SettingItem> items, final Context ctx, final ValueListener result,
                                       final Boolean available) {
        final List<SettingItem> ref = items;
        // Moves the reference-from rows onto the main handler before the chain continues.
        MainHandler.getInstance().post(() ->
                addFooterItems(ref, ctx, result));
    }

    private static void addFooterItems(List<SettingItem> items, Context ctx, final ValueListener result) {
        items.add(new PlaceholderItem(ctx.getString(StringIds.referenceFromHeader)));
        items.add(new ReferenceFromItem(1));
        items.add(new ReferenceFromItem(2));

        // Continues the chain into the acceleration section.
        result.onValueChanged(Boolean.TRUE);
    }

    private void addStatusSection(final Context ctx, final List<SettingItem> items, final ValueListener result, Boolean filled) {
        // The Boolean from the control section is not checked; the status section is always added.
        addStatusItems(ctx, items, result);
    }
    private void requestControlParams(Context ctx, List<SettingItem> items, final ValueListener listener) {
        ParameterCache.getInstance().getParameter(19, 1, refSelect ->
            addSpeedSection(items, ctx, listener, (DriveParameterWrapper) refSelect));
    }
}
