package dashboard;

import app.util.Logger;
import app.util.ValueListener;

import com.zenrevo.spider.driveapi.DriveApiWrapper;
import com.zenrevo.spider.driveapi.DriveOutputviewSignal;
import com.zenrevo.spider.driveapi.DriveParameterWrapper;

import app.thread.BackgroundExecutor;
import app.thread.MainHandler;

import java.util.ArrayList;
import java.util.List;

import com.zenrevo.spider.fullparam.model.ParameterCache;

import drive.wrapper.DriveParamHolder;
import drive.wrapper.ExtendedParamGroup;
import drive.wrapper.DriveParamPair;

import app.collect.AbstractMapEntry;

/**
 * Builds the dashboard item list from the drive's output-view configuration on a background thread
 * and hands it to a listener on the main thread. Each v1Numeric signal becomes a DriveParamHolder,
 * DriveParamPair or ExtendedParamGroup, depending on its limitInfo. The parameters for each item
 * are read synchronously from ParameterCache by group and index. Signals whose required parameters
 * fail to load are skipped. If reading the configuration throws, the items built before the
 * failure are still delivered.
 */
class SignalLoader {

  private final static String TAG = "h";

  /**
   * Lazy-holder singleton: the instance is created when InstanceHolder is first initialized, and
   * the JVM's class initialization makes that step thread-safe.
   */
  public static SignalLoader getInstance() {
    return InstanceHolder.instance;
  }

  private abstract static class InstanceHolder {
    private static final SignalLoader instance = new SignalLoader();
  }

  private int[] getMinLimitIndices(DriveOutputviewSignal i) {
    // A [group, index] pair is returned only for the two coefficient limit modes; null means no
    // limit parameter is loaded.
    if (i.limitInfo == DriveOutputviewSignal.eOutputViewLimitInfo.LimitsNCoeff ||
            i.limitInfo == DriveOutputviewSignal.eOutputViewLimitInfo.LimitsNFixedCoeff) {
      DriveOutputviewSignal.ParGrpIndx limitMinPar = i.limitMinPar;
      int[] indices = new int[]{limitMinPar.group, limitMinPar.index};
      return indices;
    }
    return null;
  }

  private int[] getMaxLimitIndices(DriveOutputviewSignal i) {
    if (i.limitInfo == DriveOutputviewSignal.eOutputViewLimitInfo.LimitsNCoeff ||
            i.limitInfo == DriveOutputviewSignal.eOutputViewLimitInfo.LimitsNFixedCoeff) {
      DriveOutputviewSignal.ParGrpIndx limitMaxPar = i.limitMaxPar;
      int[] indices = new int[]{limitMaxPar.group, limitMaxPar.index};
      return indices;
    }
    return null;
  }

  private AbstractMapEntry getMinCoeffKey(DriveOutputviewSignal i) {
    DriveOutputviewSignal.ParGrpIndx coeffMinPar = i.coeffMinPar;
    char nr = coeffMinPar.group;
    char par = coeffMinPar.index;
    // The char group and index are widened to int to form the lookup key.
    return AbstractMapEntry.of((int) nr, (int) par);
  }

  private AbstractMapEntry getMaxCoeffKey(DriveOutputviewSignal i) {
    DriveOutputviewSignal.ParGrpIndx coeffMaxPar = i.coeffMaxPar;
    char nr = coeffMaxPar.group;
    char par = coeffMaxPar.index;
    return AbstractMapEntry.of((int) nr, (int) par);
  }

  /**
   * Creates a DriveParamHolder for the given signal.
   *
   * @param i The signal to create the item for
   * @return null if the main parameter or a required limit parameter could not be loaded
   */
  private DriveParamHolder createItemFromSignal(DriveOutputviewSignal i) {
    DriveParamHolder item = null;
    DriveParameterWrapper min = null;
    DriveParameterWrapper max = null;
    int[] minIndex = getMinLimitIndices(i);
    int[] maxIndex = getMaxLimitIndices(i);

    if (minIndex != null) {
      // Limit parameters are fetched before the main parameter, and so are fetched even when the
      // main one later fails.
      min = ParameterCache.getInstance().getParameterSync(minIndex[0], minIndex[1]);
    }

    if (maxIndex != null) {
      max = ParameterCache.getInstance().getParameterSync(maxIndex[0], maxIndex[1]);
    }

    DriveOutputviewSignal.ParGrpIndx signalParam = i.par;
    char nr = signalParam.group;
    char par = signalParam.index;
    DriveParameterWrapper paramToUse = ParameterCache.getInstance().getParameterSync(nr, par);

    // A missing or failed main parameter drops the signal, and any handle that was obtained for it
    // is cleaned up first.
    if (paramToUse == null || paramToUse.InterfaceReadingFailed()) {
      if (paramToUse != null) {
        paramToUse.cleanUpHandle();
      }

      Logger.logWarning(TAG, "Ignoring update attributes due found null when loading main param");
      return null;
    }
    // The signal's limit scales are updated from the main parameter's display format and type
    // before the item is built.
    i.updateLimitScales(paramToUse.getDisplayFormat(), paramToUse.getType());
    switch (i.limitInfo) {
      case LimitsNCoeff:
        AbstractMapEntry minCoeffKey = getMinCoeffKey(i);
        AbstractMapEntry maxCoeffKey = getMaxCoeffKey(i);
        DriveParameterWrapper minCoeff = ParameterCache.getInstance()
                .getParameterSync((Integer) minCoeffKey.firstValue(),
                        (Integer) minCoeffKey.secondValue());
        DriveParameterWrapper maxCoeff = ParameterCache.getInstance()
                .getParameterSync((Integer) maxCoeffKey.firstValue(),
                        (Integer) maxCoeffKey.secondValue());
        // All four of the limit and coefficient parameters must load, or the signal is skipped.
        if (max == null || min == null || maxCoeff == null || minCoeff == null) {
          Logger.logWarning(TAG, "Ignoring update attributes due Null found in case LimitsNCoeff");
          return null;
        }
        item = new ExtendedParamGroup(paramToUse, min, max, minCoeff, maxCoeff);
        break;
      case LimitsNFixedCoeff:
        if (max == null || min == null) {
          Logger.logWarning(TAG, "Ignoring generateItemFromSignal due found null in case LimitsNFixedCoeff");
          return null;
        }
        item = new DriveParamPair(paramToUse, min, max);
        break;
      default:
        item = new DriveParamHolder(paramToUse);
        break;
    }
    // The signal is attached so the adapter can read display names, units and limit settings.
    item.setSignal(i);
    return item;
  }

  private static void notifyItems(ValueListener valueListener, List items) {
    valueListener.onValueChanged(items);
  }

  private void loadItems(ValueListener listener) {
    List items = new ArrayList();

    try {
      DriveApiWrapper driveApiWrapper = DriveApiWrapper.getInstance();
      for (DriveOutputviewSignal signal : driveApiWrapper.readOutputViewConfig()) {
        // Only v1Numeric signals are kept, in configuration order.
        if (signal.style == DriveOutputviewSignal.eDriveOutputViewSignal.v1Numeric) {
          DriveParamHolder item = createItemFromSignal(signal);
          if (item != null) {
            items.add(item);
          }
        }
      }
    } catch (Exception e) {
      // The error is only logged, and the partial list still goes to the listener below.
      Logger.logErrorWithThrowable(TAG, "Error trying to readOutputViewConfig", e);
    }

    // The listener runs on the main thread even for an empty list, which lets the dashboard stop
    // its refresh spinner.
    MainHandler.getInstance()
            .post(() -> notifyItems(listener, items));
  }

  void loadItemsAsync(ValueListener listener) {
    BackgroundExecutor.getInstance()
            .post(() -> loadItems(listener));
  }
}
