/*
 * Holds the model objects of one drive and its supported-feature list, and sends that drive's
 * requests through the service it was given. init must run first: it stores the service, creates a
 * fresh object for every model field and loads the feature list from DriveModelFeatures.
 * registerFeatureSet and unregisterFeatureSet send the same requests for a numbered feature set,
 * the first with a repeat interval and the second with default repeat settings. Most of those
 * requests are sent only when a matching feature is supported. DriveModel keeps one instance per
 * node and forwards calls to the active one.
 */
package com.zenrevo.spider.drive.model;

import com.zenrevo.spider.apis.analytics_api.AnalyticsTracker;
import com.zenrevo.spider.apis.engine_api.DrivetuneMessage;
import com.zenrevo.spider.apis.engine_api.DrivetuneService;
import com.zenrevo.spider.drive.ControlSummary;
import com.zenrevo.spider.drive.DateTime;
import com.zenrevo.spider.drive.Drive;
import com.zenrevo.spider.drive.DriveNotification;
import com.zenrevo.spider.drive.DriveStatus;
import com.zenrevo.spider.drive.MacroData;
import com.zenrevo.spider.drive.ReferenceSourceBase;
import com.zenrevo.spider.drive.ReferenceSpeed;
import com.zenrevo.spider.drive.command.DirectionSwitchCommand;
import com.zenrevo.spider.drive.command.SetReferenceCommand;
import com.zenrevo.spider.drive.controlsource.ReferenceFromModel;
import com.zenrevo.spider.drive.controlsource.StartStopDirectionFromModel;
import com.zenrevo.spider.drive.io.AnalogInputSummary;
import com.zenrevo.spider.drive.io.DigitalInputSummary;
import com.zenrevo.spider.drive.io.OutputSummary;
import com.zenrevo.spider.drive.log.ActiveDiagnosticInhibits;
import com.zenrevo.spider.drive.log.ActiveFaults;
import com.zenrevo.spider.drive.log.ActiveInhibits;
import com.zenrevo.spider.drive.log.ActiveLimits;
import com.zenrevo.spider.drive.log.ActiveWarnings;
import com.zenrevo.spider.drive.log.DriveEventLog;
import com.zenrevo.spider.drive.parameter.ParameterCache;
import com.zenrevo.spider.drive.parameter.ParameterWriteError;
import com.zenrevo.spider.drive.parameter.RepeatParameter;
import com.zenrevo.spider.utility.DriveConstants;

import java.util.ArrayList;
import java.util.List;

/**
 * Every field except mSupportedFeatures is null until init runs.
 */
public class DriveModelConcrete {


    private Drive mDrive;
    private DriveNotification mDriveNotification;
    private ReferenceSpeed mReferenceSpeed;
    private ActiveLimits mActiveLimits;

    private DriveStatus mDriveStatus;
    private DigitalInputSummary mDigitalInputSummary;
    private AnalogInputSummary mAnalogInputSummary;
    private OutputSummary mOutputSummary;
    private DateTime mDateTime;
    private MacroData mMacroData;
    private ReferenceFromModel mReferenceFrom;
    private StartStopDirectionFromModel mStartStopDirectionFrom;
    private ControlSummary mControlSummary;
    private ReferenceSourceBase mReferenceSource;
    private ActiveInhibits mActiveInhibits;
    private ActiveDiagnosticInhibits mActiveDiagnosticInhibits;
    private ActiveFaults mActiveFaults;
    private ActiveWarnings mActiveWarnings;
    private DirectionSwitchCommand mDirectionSwitchCommand;
    private SetReferenceCommand mSetReferenceCommand;
    private ParameterCache mParameterCache;

    /**
     * Set only by init. sendDriveMessage uses it without a null check, while applyFeatureSet sends
     * nothing when it is null.
     */
    private DrivetuneService mService;

    /**
     * Starts as an empty list and is replaced in init. getSupportedFeatures hands out this same
     * list object, not a copy.
     */
    private List<SupportedFeatures> mSupportedFeatures = new ArrayList<>();

    private DriveEventLog mLogEntries;
    private ParameterWriteError mParameterWriteError;


    /**
     * Stores the service, replaces every model object with a new one, and loads the features for
     * this drive name and firmware versions. Calling it again discards the earlier models and
     * feature list.
     */
    public void init(DrivetuneService service, String driveName, String fwVersion, String panelFwVersion) {
        mService = service;
        initializeModels();
        setSupportedFeatures(driveName, fwVersion, panelFwVersion);
    }


    /**
     * Sends the set's requests with a RepeatParameter that carries an interval of 1500 and zeros
     * for its other two arguments, serialized to JSON.
     */
    public void registerFeatureSet(int set) {
        int interval = 1500;
        String jSonString = new RepeatParameter(0, interval, 0).toJSON();
        applyFeatureSet(set, jSonString);
    }

    /**
     * Sends the same requests as registerFeatureSet, but with a RepeatParameter built by its
     * no-argument constructor.
     */
    public void unregisterFeatureSet(int set) {
        String jSonString = new RepeatParameter().toJSON();
        applyFeatureSet(set, jSonString);

    }

    // Sends the drive messages belonging to the given feature set with the given repeat settings
    private void applyFeatureSet(int set, String jSonString) {
        // With no service, nothing is sent. Set numbers other than 1, 2, 4, 5 and 6 are ignored.
        if (mService != null) {

            switch (set) {
                case 1:
                    // Set 1 requests the control summary, only for drives that list
                    // ControlSummary.
                    if (getSupportedFeatures().contains(SupportedFeatures.ControlSummary)) {
                        mService.sendDriveApiMessage((byte) DriveConstants.MESS_ID_GET_CONTROL_SUMMARY, "", "", jSonString);
                    }
                    break;
                case 4:
                    // Set 4 sends its message on every call, with no feature check.
                    mService.sendDriveApiMessage((byte) -78, "", "", jSonString);
                    break;
                case 2:
                    // Set 2 sends all three I/O summaries when either I/O feature is supported, so
                    // they go together or not at all.
                    if (getSupportedFeatures().contains(SupportedFeatures.IOView) ||
                            getSupportedFeatures().contains(SupportedFeatures.IODashboard)) {
                        mService.sendDriveApiMessage((byte) DriveConstants.MESS_ID_GET_DIGITAL_INPUT_SUMMARY, "", "", jSonString);
                        mService.sendDriveApiMessage((byte) DriveConstants.MESS_ID_GET_ANALOG_INPUT_SUMMARY, "", "", jSonString);
                        mService.sendDriveApiMessage((byte) DriveConstants.MESS_ID_GET_OUTPUT_SUMMARY, "", "", jSonString);
                    }
                    break;
                case 6:
                    // Set 6 always requests faults and warnings, and requests inhibits only when
                    // they are supported.
                    mService.sendDriveApiMessage((byte) DriveConstants.MESS_ID_GET_ACTIVE_FAULTS_AND_WARNINGS, "", "", jSonString);

                    if (getSupportedFeatures().contains(SupportedFeatures.Inhibits)) {
                        mService.sendDriveApiMessage((byte) DriveConstants.MESS_ID_GET_INHIBITS, "", "", jSonString);
                    }
                    break;
                case 5:
                    // Set 5 checks the feature on the active drive through DriveModel, not on this
                    // instance's own list. The outcome therefore depends on which drive is active
                    // when the call is made.
                    if (DriveModel.getInstance().isSupportedFeature(SupportedFeatures.LocalControlPanelReference)) {
                        mService.sendDriveApiMessage((byte) DriveConstants.MESS_ID_GET_REF_SPEED, "", "", jSonString);
                        mService.sendDriveApiMessage((byte) DriveConstants.MESS_ID_GET_STATUS, "", "", jSonString);
                    }
                    break;
                default:
                    break;
            }
        }
    }

    private void setSupportedFeatures(String driveName, String fwVersion, String panelFwVersion) {
        mSupportedFeatures = DriveModelFeatures.getSupportedFeatures(driveName, fwVersion, panelFwVersion);
    }

    /**
     * Package-private. Each call replaces every model with a new instance, so code still holding
     * an earlier object keeps that old one. The service and feature list are not touched here.
     */
    void initializeModels() {
        mDrive = new Drive();
        mDriveNotification = new DriveNotification();
        mReferenceSpeed = new ReferenceSpeed();
        mActiveLimits = new ActiveLimits();
        mDriveStatus = new DriveStatus();
        mDigitalInputSummary = new DigitalInputSummary();
        mAnalogInputSummary = new AnalogInputSummary();
        mOutputSummary = new OutputSummary();
        mDateTime = new DateTime();
        mMacroData = new MacroData();
        mReferenceFrom = new ReferenceFromModel();
        mStartStopDirectionFrom = new StartStopDirectionFromModel();
        mControlSummary = new ControlSummary();
        mReferenceSource = new ReferenceSourceBase();
        mActiveInhibits = new ActiveInhibits();
        mActiveDiagnosticInhibits = new ActiveDiagnosticInhibits();
        mActiveFaults = new ActiveFaults();
        mActiveWarnings = new ActiveWarnings();
        mParameterCache = new ParameterCache();
        mLogEntries = new DriveEventLog();
        mDirectionSwitchCommand = new DirectionSwitchCommand();
        mSetReferenceCommand = new SetReferenceCommand();
        mParameterWriteError = new ParameterWriteError();
    }


    /**
     * Passes the message's id, group id, parameter id and JSON payload to the service, then logs
     * an analytics event labelled by the message id. It needs init to have set the service.
     */
    public void sendDriveMessage(DrivetuneMessage message) {
        mService.sendDriveApiMessage((byte) message.getMessageId(), message.getGroupIdString(), message.getParamIdString(), message.getJSonString());
        AnalyticsTracker.sendDriveCommandEvent(AnalyticsTracker.getMessageLabel(message.getMessageId()));
    }


    /**
     * Returns the Drive
     *
     * @return Drive
     */
    public Drive getDrive() {
        // Each getter in this class returns its field as created by the last init call, or null
        // before init.
        return mDrive;
    }

    /**
     * Returns the getDriveNotification
     *
     * @return DriveNotification
     */
    public DriveNotification getDriveNotification() {
        return mDriveNotification;
    }

    /**
     * Returns the ReferenceSpeed
     *
     * @return ReferenceSpeed
     */
    public ReferenceSpeed getReferenceSpeed() {
        return mReferenceSpeed;
    }

    /**
     * Returns the ActiveLimits
     *
     * @return ActiveLimits
     */
    public ActiveLimits getActiveLimits() {
        return mActiveLimits;
    }

    /**
     * Returns the getDriveStatus
     *
     * @return DriveStatus
     */
    public DriveStatus getDriveStatus() {
        return mDriveStatus;
    }

    /**
     * Returns the DigitalInputSummary
     *
     * @return DigitalInputSummary
     */
    public DigitalInputSummary getDigitalInputSummary() {
        return mDigitalInputSummary;
    }

    /**
     * Returns the AnalogInputSummary
     *
     * @return AnalogInputSummary
     */
    public AnalogInputSummary getAnalogInputSummary() {
        return mAnalogInputSummary;
    }

    /**
     * Returns the getOutputSummary
     *
     * @return OutputSummary
     */
    public OutputSummary getOutputSummary() {
        return mOutputSummary;
    }


    /**
     * Returns the DateTime
     *
     * @return DateTime
     */
    public DateTime getDateTime() {
        return mDateTime;
    }

    /**
     * Returns the MacroData
     *
     * @return MacroData
     */
    public MacroData getMacroData() {
        return mMacroData;
    }

    /**
     * Returns the ReferenceFrom
     *
     * @return ReferenceFromModel
     */
    public ReferenceFromModel getReferenceFrom() {
        return mReferenceFrom;
    }

    /**
     * Returns the StartStopDirectionFrom
     *
     * @return StartStopDirectionFrom
     */
    public StartStopDirectionFromModel getStartStopDirectionFrom() {
        return mStartStopDirectionFrom;
    }

    /**
     * Returns the ControlSummary
     *
     * @return ControlSummary
     */
    public ControlSummary getControlSummary() {
        return mControlSummary;
    }

    public ReferenceSourceBase getReferenceSource() {
        return mReferenceSource;
    }


    /**
     * Returns the ActiveInhibits
     *
     * @return ActiveInhibits
     */
    public ActiveInhibits getActiveInhibits() {
        return mActiveInhibits;
    }

    /**
     * Returns the ActiveDiagnosticInhibits
     *
     * @return ActiveDiagnosticInhibits
     */
    public ActiveDiagnosticInhibits getActiveDiagnosticInhibits() {
        return mActiveDiagnosticInhibits;
    }


    /**
     * Returns the ActiveFaults
     *
     * @return ActiveFaults
     */
    public ActiveFaults getActiveFaults() {
        return mActiveFaults;
    }

    /**
     * Returns the ActiveWarnings
     *
     * @return ActiveWarnings
     */
    public ActiveWarnings getActiveWarnings() {
        return mActiveWarnings;
    }

    /**
     * Returns the DirectionSwitchCommand
     *
     * @return DirectionSwitchCommand
     */
    public DirectionSwitchCommand getDirectionSwitchCommand() {
        return mDirectionSwitchCommand;
    }

    /**
     * Returns the SetReferenceCommand
     *
     * @return SetReferenceCommand
     */
    public SetReferenceCommand getSetReferenceCommand() {
        return mSetReferenceCommand;
    }


    /**
     * Returns the ParameterCache
     *
     * @return ParameterCache
     */
    public ParameterCache getParameterCache() {
        return mParameterCache;
    }


    /**
     * Returns all the features supported by this drive
     *
     * @return List<SupportedFeatures> List of features
     */
    public List<SupportedFeatures> getSupportedFeatures() {
        // Returns the live list; clearSupportedFeatures empties this same object, so earlier
        // callers see the change.
        return mSupportedFeatures;
    }

    public boolean isSupportedFeature(SupportedFeatures feature) {
        return getSupportedFeatures().contains(feature);
    }

    /**
     * Drive's log entries.
     *
     * @return DriveEventLog
     */
    public DriveEventLog getLogEntries() {
        return mLogEntries;
    }


    /**
     * Returns latest encountered parameter write error.
     *
     * @return latest detected parameter write error.
     */
    public ParameterWriteError getParameterWriteError() {
        return mParameterWriteError;
    }


    /**
     * Clears in place, so anyone holding the list sees it empty; a null list is replaced with a
     * new empty one.
     */
    public void clearSupportedFeatures() {
        if (mSupportedFeatures == null) {
            mSupportedFeatures = new ArrayList<>();
        } else {
            mSupportedFeatures.clear();

        }
    }
}
