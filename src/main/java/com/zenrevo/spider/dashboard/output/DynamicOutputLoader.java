/*
 * Builds the list of output view items from the drive's output view configuration. On a background
 * executor, loadData reads the signal list and turns each numeric-style signal into an item. For
 * each one it fetches the main parameter and, depending on the signal's limit mode, its limit and
 * coefficient parameters from ParameterCache. Signals whose parameters cannot be fetched are
 * dropped, and the finished list is handed to the listener on the main thread.
 */
package com.zenrevo.spider.dashboard.output;

import android.util.Log;

import com.zenrevo.spider.dashboard.output.model.OutputViewCoefficientItem;
import com.zenrevo.spider.dashboard.output.model.OutputViewItem;
import com.zenrevo.spider.dashboard.output.model.OutputViewLimitItem;
import com.zenrevo.spider.driveapi.DriveApiWrapper;
import com.zenrevo.spider.driveapi.DriveOutputviewSignal;
import com.zenrevo.spider.driveapi.DriveParameterWrapper;
import com.zenrevo.spider.fullparam.model.ParameterCache;
import com.zenrevo.spider.utility.LoadListener;

import java.util.ArrayList;
import java.util.List;

import app.thread.BackgroundExecutor;
import app.thread.MainHandler;

import org.apache.commons.lang3.tuple.Pair;

class DynamicOutputLoader {
    private static final String TAG = DynamicOutputLoader.class.getSimpleName();

    /**
     * The holder class is initialized only when getInstance first reads it, so the language's
     * class initialization rules create the single instance lazily and only once.
     */
    private static class SInstanceHolder {
        private static final DynamicOutputLoader sInstance = new DynamicOutputLoader();
    }

    public static DynamicOutputLoader getInstance() {
        return DynamicOutputLoader.SInstanceHolder.sInstance;
    }

    /**
     * The listener always receives a non-null list on the main thread; if reading the
     * configuration throws, it receives whatever items were built before the failure, possibly
     * none.
     */
    void loadData(final LoadListener<List<OutputViewItem>> listener) {
        BackgroundExecutor.getInstance().post(() -> {
            final List<OutputViewItem> items = new ArrayList<>();
            try {
                // Gets the feed list
                List<DriveOutputviewSignal> driveSignals = DriveApiWrapper.getInstance().readOutputViewConfig();

                for (final DriveOutputviewSignal currentSignal : driveSignals) {
                    // For now we are considering only the values with style v1Numeric
                    if (currentSignal.style == DriveOutputviewSignal.eDriveOutputViewSignal.v1Numeric) {
                        final OutputViewItem item = generateItemFromSignal(currentSignal);
                        if (item != null) {
                            items.add(item);
                        }
                    }
                }
            } catch (Exception e) {
                Log.e(TAG, "Error trying to readOutputViewConfig");
            }

            MainHandler.getInstance().post(() -> {
                // Jumps to the main thread and return the data.
                listener.onLoadCompleted(items);
            });
        });
    }

    /**
     * Returns {group, index} of the minimum limit parameter only for the two limit modes and null
     * otherwise, so no limit parameter is fetched for other modes.
     */
    private int[] getLimitMinParameterIndexPair(final DriveOutputviewSignal signal) {
        if (signal.limitInfo == DriveOutputviewSignal.eOutputViewLimitInfo.LimitsNCoeff
                || signal.limitInfo == DriveOutputviewSignal.eOutputViewLimitInfo.LimitsNFixedCoeff) {
            return new int[]{signal.limitMinPar.group, signal.limitMinPar.index};
        }
        return null;
    }

    private int[] getLimitMaxParameterIndexPair(final DriveOutputviewSignal signal) {
        if (signal.limitInfo == DriveOutputviewSignal.eOutputViewLimitInfo.LimitsNCoeff
                || signal.limitInfo == DriveOutputviewSignal.eOutputViewLimitInfo.LimitsNFixedCoeff) {
            return new int[]{signal.limitMaxPar.group, signal.limitMaxPar.index};
        }
        return null;
    }

    /**
     * The coefficient getters do not check the mode; generateItemFromSignal calls them only in the
     * LimitsNCoeff case.
     */
    private Pair<Integer, Integer> getMinCoefficientParameterIndexPair(DriveOutputviewSignal signal) {
        return Pair.of(signal.coeffMinPar.group, signal.coeffMinPar.index);
    }

    private Pair<Integer, Integer> getMaxCoefficientParameterIndexPair(DriveOutputviewSignal signal) {
        return Pair.of(signal.coeffMaxPar.group, signal.coeffMaxPar.index);
    }

    private OutputViewItem generateItemFromSignal(DriveOutputviewSignal signal) {
        // Limit min and max values
        final int[] minLimitIndexPair = this.getLimitMinParameterIndexPair(signal);
        final int[] maxLimitIndexPair = this.getLimitMaxParameterIndexPair(signal);
        DriveParameterWrapper limitMinParam = null;
        DriveParameterWrapper limitMaxParam = null;

        if (minLimitIndexPair != null) {
            limitMinParam = ParameterCache.getInstance().getParameterSync(minLimitIndexPair[0], minLimitIndexPair[1]);
        }

        if (maxLimitIndexPair != null) {
            limitMaxParam = ParameterCache.getInstance().getParameterSync(maxLimitIndexPair[0], maxLimitIndexPair[1]);
        }

        // Main parameter
        final DriveParameterWrapper mainParameter = ParameterCache.getInstance().getParameterSync(signal.par.group,
                signal.par.index);

        // An item is built only if the main parameter was fetched and its interface read did not
        // fail, and a fetched but failed parameter has its handle cleaned up in the else branch.
        // On success, the signal object itself is first updated from the main parameter's display
        // format and type.
        if (mainParameter != null && !mainParameter.InterfaceReadingFailed()) {

            // Update the scale info
            signal.updateLimitScales(mainParameter.getDisplayFormat(), mainParameter.getType());

            OutputViewItem item;
            switch (signal.limitInfo) {
                case LimitsNCoeff:
                    // Here we need the coefficient parameters to calculate the factors
                    final Pair<Integer, Integer> minCoefficientIndexPair = this.getMinCoefficientParameterIndexPair(signal);
                    final Pair<Integer, Integer> maxCoefficientIndexPair = this.getMaxCoefficientParameterIndexPair(signal);

                    DriveParameterWrapper coeffMinParam = ParameterCache.getInstance()
                            .getParameterSync(minCoefficientIndexPair.getLeft(), minCoefficientIndexPair.getRight());

                    DriveParameterWrapper coeffMaxParam = ParameterCache.getInstance()
                            .getParameterSync(maxCoefficientIndexPair.getLeft(), maxCoefficientIndexPair.getRight());

                    // If any one of the four parameters is missing, the whole signal is dropped,
                    // so no coefficient item is built with partial data.
                    if (limitMaxParam == null || limitMinParam == null || coeffMaxParam == null || coeffMinParam == null) {
                        Log.w(TAG, "Ignoring update attributes due Null found in case LimitsNCoeff");
                        return null;
                    }

                    item = new OutputViewCoefficientItem(mainParameter, limitMinParam, limitMaxParam,
                            coeffMinParam, coeffMaxParam);
                    break;
                case LimitsNFixedCoeff:
                    // The coefficients for this mode are fixed values on the signal, which the
                    // adapter reads, so only the two limit parameters are required.
                    if (limitMaxParam == null || limitMinParam == null) {
                        Log.w(TAG, "Ignoring generateItemFromSignal due found null in case LimitsNFixedCoeff");
                        return null;
                    }
                    item = new OutputViewLimitItem(mainParameter, limitMinParam, limitMaxParam);
                    break;
                case OldSolution:
                // OldSolution and any other mode produce a plain item that carries only the main
                // parameter.
                default:
                    item = new OutputViewItem(mainParameter);
                    break;
            }
            // The adapter reads the display name, unit, decimals and range settings from this
            // signal when binding the row.
            item.setSignal(signal);

            return item;
        } else {
            if (mainParameter != null) {
                mainParameter.cleanUpHandle();
            }

            Log.w(TAG, "Ignoring update attributes due found null when loading main param");
            return null;
        }
    }
}
