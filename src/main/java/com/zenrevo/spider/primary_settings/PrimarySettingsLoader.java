/*
 * Builds the ordered list of rows for the primary settings screen by reading drive parameters from
 * the parameter cache through a chain of asynchronous callbacks. getPrimarySettingsData adds the
 * general header, drive name and macro row, then runs the section builders in a fixed order: motor
 * nameplate, start/stop and reference source, acceleration, AI scaling, then clock, region and
 * display. Each builder appends to one shared list and calls its listener to start the next step.
 * The next step ignores that boolean result, so a failed section is only left out. The chain stops
 * if a step never calls back, which the start/stop step does when the drive disconnects. Only the
 * last step hands the finished list to the caller.
 */
package com.zenrevo.spider.primary_settings;

import android.content.Context;
import android.util.Log;

import com.zenrevo.spider.Drivetune;
import com.zenrevo.spider.R;
import com.zenrevo.spider.driveapi.DriveParameterWrapper;
import com.zenrevo.spider.fullparam.model.ParameterCache;
import com.zenrevo.spider.primary_settings.models.PSDateTimeItem;
import com.zenrevo.spider.primary_settings.models.PSDriveNameItem;
import com.zenrevo.spider.primary_settings.models.PSHeaderItem;
import com.zenrevo.spider.primary_settings.models.PSMacroItem;
import com.zenrevo.spider.primary_settings.models.PSMultiParamItem;
import com.zenrevo.spider.primary_settings.models.PSParameterItem;
import com.zenrevo.spider.primary_settings.models.PSReferenceFromItem;
import com.zenrevo.spider.primary_settings.models.PSUnitItem;
import com.zenrevo.spider.primary_settings.models.PrimarySettingsItem;
import com.zenrevo.spider.utility.LoadListener;
import app.thread.BackgroundExecutor;
import app.thread.MainHandler;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.apache.commons.lang3.ArrayUtils;

public class PrimarySettingsLoader {

    private static final String TAG = PrimarySettingsLoader.class.getSimpleName();

    /**
     * Lazy singleton: the JVM initializes InstanceHolder on first access, so the instance is
     * created once without locking.
     */
    public static PrimarySettingsLoader getInstance() {
        return InstanceHolder.instance;
    }

    /**
     * The listener gets the filled list once, posted through the main handler by the last step. It
     * is never called if an earlier step fails to call back.
     */
    public void getPrimarySettingsData(final LoadListener<List<PrimarySettingsItem>> listener) {
        final Context context = Drivetune.getInstance();

        // Every step appends to this one list. Each step starts only after the previous one calls
        // back, so sections appear in call order.
        final List<PrimarySettingsItem> updatedTempPSData = new ArrayList<>();

        // Step 1
        // Add fixed general items
        Log.d(TAG, "Adding General values");  //$NON-NLS-1$
        updatedTempPSData.add(new PSHeaderItem(context.getString(R.string.primary_settings_view_general_section_title)));
        updatedTempPSData.add(new PSDriveNameItem());

        // Load macro parameters (group 96, indexes 4 and 5)
        ParameterCache.getInstance().getParameters(96,
                new int[]{4, 5},
                drvParametersById -> {

                    // Both requested indexes must come back. If either is missing, no macro row is
                    // added, but the section chain below still runs.
                    if (drvParametersById != null && drvParametersById.size() == 2) {

                        final DriveParameterWrapper macroIndexParameter = drvParametersById.get(5);
                        final DriveParameterWrapper macroSizeParameter = drvParametersById.get(4);

                        if (macroIndexParameter != null && macroSizeParameter != null) {
                            updatedTempPSData.add(new PSMacroItem(new PSParameterItem(macroIndexParameter), new PSParameterItem(macroSizeParameter)));
                        }
                    }

                    // Each lambda ignores its boolean argument, so a section that reports false
                    // still lets the following sections load.
                    this.addSectionMotorItems(context, updatedTempPSData,
                            motorDataChanged -> addStartStopReferenceFromItems(context, updatedTempPSData,
                                    rewreferenceResult -> addAccelerationItems(context, updatedTempPSData,
                                            accelResult -> addAIScalingItems(context, updatedTempPSData,
                                                    aiScalingResult -> addClockRegionDisplayItems(context, updatedTempPSData, listener)
                                            )
                                    )
                            )
                    );
                });
    }

    /**
     * Reads group 19 index 1, the same control-mode value that the acceleration step switches on,
     * and passes it to getLimitsItems. The header is always added and the listener always gets
     * true. The AI1, AI2 and limits rows are appended only if non-empty. Because each fetch starts
     * in the previous one's callback, they keep that order.
     */
    private void addAIScalingItems(final Context context, final List<PrimarySettingsItem> updatePSData,
                                   final LoadListener<Boolean> listener) {
        // 2c - Add AI Scaling data
        ParameterCache.getInstance().getParameter(19,
                1, drvParameterWrapper -> {
                    Log.d(TAG, "Adding AIScaling Values Part1");    //$NON-NLS-1$
                    updatePSData.add(new PSHeaderItem(context.getString(R.string.primary_settings_view_ai_scaling_section_title)));
                    List<PrimarySettingsItem> tempRangeItems = new ArrayList<>();
                    this.getAI1Items(items0 -> {
                        if (items0 != null && !items0.isEmpty()) {
                            tempRangeItems.add(new PSMultiParamItem(context.getString(R.string.primary_settings_view_ai1_range_title), items0));
                        }

                        getAI2Items(items -> {
                            if (items != null && !items.isEmpty()) {
                                tempRangeItems.add(new PSMultiParamItem(context.getString(R.string.primary_settings_view_ai2_range_title), items));
                            }

                            // A missing mode parameter becomes -1, which falls into the default
                            // branch of getLimitsItems, so only limit index 17 is requested. For
                            // example, a mode of 10 requests indexes 13, 14 and 17.
                            getLimitsItems(drvParameterWrapper != null ? (int) drvParameterWrapper.getValue() : -1, limitsResult -> {
                                if (limitsResult != null && !limitsResult.isEmpty()) {
                                    tempRangeItems.add(new PSMultiParamItem(context.getString(R.string.primary_settings_view_limits_title), limitsResult));
                                }
                                // The range rows are collected first and appended together, so
                                // they land after the header in a fixed order.
                                updatePSData.addAll(tempRangeItems);
                                listener.onLoadCompleted(true);
                            });
                        });
                    });
                });
    }

    /**
     * The control mode (group 19 index 1) picks which ramp parameters are shown. For a known mode,
     * the group 21 index 3 item is listed first, followed by the two mode-specific items.
     * Otherwise the listener gets false. An unknown mode still leaves the section header in the
     * list with no rows under it, while a missing mode parameter adds no header.
     */
    private void addAccelerationItems(final Context context, final List<PrimarySettingsItem> updatePSData,
                                      final LoadListener<Boolean> listener) {
        final List<PSParameterItem> tempAccelDecelData = new ArrayList<>();

        // 2b - Add Acceleration / Deceleration items
        ParameterCache.getInstance().getParameter(19,
                1, drvParameterWrapper -> {
                    if (drvParameterWrapper != null) {
                        updatePSData.add(new PSHeaderItem(context.getString(R.string.primary_settings_view_accel_decel_section_title)));
                        int groupId = -1;
                        int[] paramIndexes = null;

                        // Parameter group and indexes depend on the control mode
                        switch ((int) drvParameterWrapper.getValue()) {
                            case 2:
                                Log.d(TAG, "Adding acceleration items for <Speed>");    //$NON-NLS-1$
                                groupId = 23;
                                paramIndexes = new int[]{12, 13};
                                break;

                            case 3:
                                Log.d(TAG, "Adding acceleration items for <Torque>");    //$NON-NLS-1$
                                groupId = 26;
                                paramIndexes = new int[]{18, 19};
                                break;

                            case 10:
                            case 11:
                                Log.d(TAG, "Adding acceleration items for <Scalar>");    //$NON-NLS-1$
                                groupId = 28;
                                paramIndexes = new int[]{72, 73};
                                break;

                            default:
                                Log.w(TAG, "Adding acceleration items find a problem! Unknown index "
                                        + drvParameterWrapper.getValue());
                        }

                        // groupId stays -1 only in the default branch, so paramIndexes is never
                        // null when it is passed on.
                        if (groupId != -1) {
                            // Load single params
                            getPSParameterItems(groupId, paramIndexes, paramsResult0 -> {
                                // Fetched only after the mode-specific items return, but it is
                                // added to the temporary list first, so it is shown above them.
                                ParameterCache.getInstance().getParameter(21,
                                        3, widgetDataModel -> {

                                            if (widgetDataModel != null) {
                                                tempAccelDecelData.add(new PSParameterItem(widgetDataModel));
                                            }
                                            if (paramsResult0 != null) {
                                                tempAccelDecelData.addAll(paramsResult0);
                                            }
                                            updatePSData.addAll(tempAccelDecelData);

                                            listener.onLoadCompleted(true);
                                        });
                            });
                        } else {
                            listener.onLoadCompleted(false);
                        }
                    } else {
                        listener.onLoadCompleted(false);
                    }
                });
    }

    /**
     * sendReferenceFromMessage waits on a background thread until the drive model reports fresh
     * start/stop data. It then posts here, and this step posts again to the main handler. If the
     * drive disconnects first, it never calls back, so no later section is added and the caller's
     * listener is never called.
     */
    private void addStartStopReferenceFromItems(final Context context, final List<PrimarySettingsItem> updatePSData,
                                                final LoadListener<Boolean> listener) {
        PrimarySettingsUtil.sendReferenceFromMessage(expected -> MainHandler.getInstance().post(() -> {
            // Step2 : add StartStop & ReferenceFrom values
            Log.d(TAG, "Adding StartStopReferenceFrom values");  //$NON-NLS-1$
            updatePSData.add(new PSHeaderItem(context.getString(R.string.primary_settings_view_start_stop_reference_section_title)));
            updatePSData.add(new PSReferenceFromItem(1)); // StartFrom
            updatePSData.add(new PSReferenceFromItem(2)); // ReferenceFrom
            listener.onLoadCompleted(true);
        }));
    }

    /**
     * Requests eight nameplate parameters from group 99. The header is added only when at least
     * one comes back. An empty result reports false and adds nothing.
     */
    private void addSectionMotorItems(Context context, List<PrimarySettingsItem> updatePSData,
                                      LoadListener<Boolean> listener) {
        // Step2 : add Motor nameplate values
        getPSParameterItems(99,
                new int[]{3, 6, 7, 8, 9, 10, 11, 12}, paramsResult -> {
                    if (paramsResult != null && !paramsResult.isEmpty()) {
                        Log.d(TAG, "Adding Motor values");    //$NON-NLS-1$
                        updatePSData.add(new PSHeaderItem(context.getString(R.string.primary_settings_view_motor_nameplate_section_title)));
                        updatePSData.addAll(paramsResult);
                        listener.onLoadCompleted(true);
                    } else {
                        listener.onLoadCompleted(false);
                    }
                });
    }

    // Step3 - add other then motor nameplate values
    private void addClockRegionDisplayItems(Context context, List<PrimarySettingsItem> updatePSData,
                                            LoadListener<List<PrimarySettingsItem>> listener) {
        // The section header is added at once, before the date-time and unit rows, which both
        // arrive through later callbacks.
        updatePSData.add(new PSHeaderItem(context.getString(R.string.primary_settings_view_clock_region_display_section_title)));

        // PSDateTimeItem is built on the background executor and added through the main handler.
        // Its place relative to the unit rows depends on which main-thread post runs first.
        BackgroundExecutor.getInstance().post(() -> {
            // DateTime is calculated on BGThread
            final PSDateTimeItem psDateTimeItem = new PSDateTimeItem();
            MainHandler.getInstance().post(() -> {
                Log.d(TAG,
                        "Adding Clock Region values");  //$NON-NLS-1$
                updatePSData.add(psDateTimeItem);
            });
        });

        // One group 96 index 16 wrapper feeds all three unit rows, which differ only in the first
        // constructor argument (0, 2, 4). If it is missing, no unit rows are added, but the list
        // is still delivered.
        ParameterCache.getInstance().getParameter(96,
                16, wrapper -> {

                    if (wrapper != null) {
                        Log.d(TAG, "Adding Unit values");  //$NON-NLS-1$
                        updatePSData.add(new PSUnitItem(0, wrapper));
                        updatePSData.add(new PSUnitItem(2, wrapper));
                        updatePSData.add(new PSUnitItem(4, wrapper));
                    }

                    // The listener receives the same list instance that every step appended to,
                    // delivered through the main handler.
                    BackgroundExecutor.getInstance().post(() -> {
                        MainHandler.getInstance().post(() -> {
                            Log.d(TAG,
                                    "All units loaded! retries");  //$NON-NLS-1$
                            listener.onLoadCompleted(updatePSData);
                        });
                    });
                });
    }

    /**
     * Index order here becomes the display order inside the multi-param row, because
     * getPSParameterItems walks indexes in the given order.
     */
    private void getAI1Items(LoadListener<List<PSParameterItem>> listener) {
        getPSParameterItems(12,
                new int[]{19, 20, 17, 18, 15}, listener);
    }

    private void getAI2Items(LoadListener<List<PSParameterItem>> listener) {
        getPSParameterItems(12,
                new int[]{29, 30, 27, 28, 25}, listener);
    }

    /**
     * driveIndex is the control-mode value, or -1 when it could not be read. Index 17 of group 30
     * is always requested. Modes 2 and 3 add 11, 12, 19 and 20, modes 10 and 11 add 13 and 14, and
     * any other value requests 17 alone.
     */
    private void getLimitsItems(final int driveIndex, final LoadListener<List<PSParameterItem>> listener) {
        ArrayList<Integer> limitsIndexes = new ArrayList<>();

        switch (driveIndex) {
            case 2:
            case 3:
                Log.d(TAG,
                        "Adding Limits items for <Torque> and <Speed/Vector>");   //$NON-NLS-1$
                limitsIndexes.addAll(Arrays.asList(11,
                        12,
                        19,
                        20));
                break;

            case 10:
            case 11:
                Log.d(TAG,
                        "Adding Limits items for <Scalar>");  //$NON-NLS-1$
                limitsIndexes.addAll(Arrays.asList(13,
                        14));
                break;

            default:
                Log.w(TAG,
                        "Adding Limits items find a problem! Unknown index "
                                + driveIndex);  //$NON-NLS-1$
                break;
        }

        limitsIndexes.add(17);
        // ArrayUtils.toPrimitive unboxes the Integer list into the int[] that getParameters takes.
        getPSParameterItems(30,
                ArrayUtils.toPrimitive(limitsIndexes.toArray(new Integer[]{})), listener);
    }

    /**
     * Always calls the listener with a non-null list: empty when the cache returns null, and
     * without entries for indexes the cache did not return. Items follow the order of indexes, not
     * the map's order, and a repeated index yields a repeated item.
     */
    private void getPSParameterItems(int groupId, int[] indexes, LoadListener<List<PSParameterItem>> listener) {
        ParameterCache.getInstance().getParameters(groupId, indexes, returns -> {
            List<PSParameterItem> psParameterItems = new ArrayList<>();

            if (returns != null) {
                DriveParameterWrapper drvParameterWrapper;

                for (int index : indexes) {

                    drvParameterWrapper = returns.get(index);
                    if (drvParameterWrapper != null) {
                        psParameterItems.add(new PSParameterItem(drvParameterWrapper));
                    }
                }
            }

            listener.onLoadCompleted(psParameterItems);
        });
    }

    private static class InstanceHolder {
        private static final PrimarySettingsLoader instance = new PrimarySettingsLoader();
    }
}
