// Stand-in for the native drive engine's output-view signal record (not rebuilt): which parameter
// a dashboard signal shows, with its style and limit mode.
package com.zenrevo.spider.driveapi;

public class DriveOutputviewSignal {
    public enum eDriveOutputViewSignal { v1Numeric, v1Bar }

    public enum eOutputViewLimitInfo { OldSolution, LimitsNCoeff, LimitsNFixedCoeff }

    /** A parameter address. */
    public static class ParGrpIndx {
        public final int group;
        public final int index;

        public ParGrpIndx(int group, int index) {
            this.group = group;
            this.index = index;
        }
    }

    public eDriveOutputViewSignal style = eDriveOutputViewSignal.v1Numeric;
    public eOutputViewLimitInfo limitInfo = eOutputViewLimitInfo.OldSolution;
    public ParGrpIndx par;
    public ParGrpIndx limitMinPar;
    public ParGrpIndx limitMaxPar;
    public ParGrpIndx coeffMinPar;
    public ParGrpIndx coeffMaxPar;
    public int displayFormat;
    public int type;
    public String displayName;
    public String displayUnitName;
    public double fixedMinCoeffLimit;
    public double fixedMaxCoeffLimit;
    public boolean scalingEnabled;
    public double signalMin;
    public double signalMax;
    public double signalMinScale;
    public double signalMaxScale;
    public int displayDecimals;

    DriveOutputviewSignal(SimulatedDrive.Param p) {
        par = new ParGrpIndx(p.group, p.index);
        displayName = p.name;
        displayUnitName = p.unit;
        signalMin = p.min;
        signalMax = p.max;
        signalMinScale = p.min;
        signalMaxScale = p.max;
        fixedMinCoeffLimit = p.min;
        fixedMaxCoeffLimit = p.max;
        displayDecimals = p.format;
    }

    /** Limits are shown in the main parameter's display format and data type. */
    public void updateLimitScales(int displayFormat, int type) {
        this.displayFormat = displayFormat;
        this.type = type;
    }
}
