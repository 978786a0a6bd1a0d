/*
 * Keeps one DriveModelConcrete per drive node in a map keyed by node id, and sends queries and
 * commands to the one whose key equals mActiveNode. Drives are registered with addNewDrive.
 * setActiveNode then picks one, switches the native layer to it and tells the service to reload.
 * Until a registered node is active, the map lookup fails and the getters return null. The class
 * also runs the dialogs for renaming the active drive and for choosing a node, and it holds the
 * panel information shared by all drives. A single instance is reached through getInstance.
 */
package com.zenrevo.spider.drive.model;

import android.app.AlertDialog;
import android.content.Context;
import android.util.Log;

import com.zenrevo.spider.Drivetune;
import com.zenrevo.spider.R;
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
import com.zenrevo.spider.drive.parameter.ParameterWriteError;
import com.zenrevo.spider.driveapi.DriveApiWrapper;
import com.zenrevo.spider.fullparam.model.ParameterCache;
import com.zenrevo.spider.utility.DriveConstants;
import com.zenrevo.spider.utility.LoadListener;
import app.util.ValueListener;
import dialog.Dialogs;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.apache.commons.lang3.StringUtils;

/**
 * Holds the models of all available drives, keyed by node id,
 * and gives access to the data of the active one.
 */
public class DriveModel {
    private static final String TAG = DriveModel.class.getSimpleName();

    /**
     * Drive models keyed by the node id passed to addNewDrive. A repeated id replaces the earlier
     * entry, and entries are only removed all at once, by clearDriveNodes.
     */
    private final Map<String, DriveModelConcrete> mAvailableDrives;

    /**
     * Key of the active drive in mAvailableDrives. It starts empty, which matches no entry, so no
     * drive is active until setActiveNode succeeds; clearDriveNodes leaves it unchanged.
     */
    String mActiveNode;
    /**
     * Null until setPanelInfo is called.
     */
    private PanelInfo panelInfo;


    /**
     * Package-private, so code outside this package goes through getInstance.
     */
    DriveModel() {
        mActiveNode = "";
        mAvailableDrives = new HashMap<String, DriveModelConcrete>();
    }

    /**
     * Returns the single instance, which the holder class below creates on the first call.
     */
    public static DriveModel getInstance() {
        return SInstanceHolder.sInstance;
    }


    /**
     * The JVM initializes this holder class once, on its first use, so the instance is created
     * lazily and only once.
     */
    private static class SInstanceHolder {
        private static final DriveModel sInstance = new DriveModel();
    }




    /**
     * Builds a model for a newly found drive, with features derived from its name and both
     * firmware versions, and stores it under nodeId. Any model already stored for that id is
     * replaced. The drive is not made active.
     */
    public Drive addNewDrive(DrivetuneService service, String driveName, String fwVersion, String panelFwVersion, String nodeId) {
        DriveModelConcrete newDrive = new DriveModelConcrete();
        newDrive.init(service, driveName, fwVersion, panelFwVersion);
        mAvailableDrives.put(nodeId, newDrive);
        return newDrive.getDrive();
    }

    /**
     * Only digit strings pass the first check, so null, "", "-1" or "1a" throw
     * IllegalArgumentException. An id equal to the current one, or one with no stored drive, is
     * ignored. For example, "300" passes the digit check but fails Byte.parseByte, and that
     * failure ends as IllegalStateException.
     */
    public void setActiveNode(String nodeId) {
        if (StringUtils.isEmpty(nodeId) || !StringUtils.isNumeric(nodeId)) {
            throw new IllegalArgumentException(" The nodeId is null, empty or not a number.");
        }
        if (nodeId.equals(mActiveNode)) {
            return;
        }
        if (mAvailableDrives.get(nodeId) == null) {
            return;
        }
        // The id is recorded before the native switch. If a later step throws, mActiveNode is set
        // back to the previous node.
        String previousNode = mActiveNode;
        mActiveNode = nodeId;
        try {
            // The native layer takes the node as a byte, so ids above 127 fail here.
            byte activeNode = Byte.parseByte(nodeId);
            // This is the application-wide cache from the fullparam package, a different class
            // from the per-drive cache that getParameterCache returns.
            ParameterCache.getInstance().clearAllData();
            DriveApiWrapper.SetActiveNode(activeNode);
            DrivetuneService service = Drivetune.getInstance().getService();
            service.sendDriveApiMessage((byte) DriveConstants.MESS_ID_RELOAD_DONE, "", "", "");

            // mActiveNode already holds the new id here, so this lookup returns the newly selected
            // drive.
            DriveModelConcrete connectedDrives = getDriveModelConcrete();
            Drive drive = connectedDrives.getDrive();
            // Observers of the Drive get the drive itself as the argument, after the native switch
            // and the reload message.
            drive.notifyObservers(drive);

        } catch (Exception e) {
            Log.e(TAG, "Error setting active node!", e);
            mActiveNode = previousNode;
            throw new IllegalStateException("Do not call setActiveNode() when the LocalControl is set to Local!", e);
        }
    }

    /**
     * Returns null when mActiveNode is empty or has no entry in the map, for example after
     * clearDriveNodes.
     */
    private DriveModelConcrete getDriveModelConcrete() {
        return mAvailableDrives.get(mActiveNode);
    }


    /**
     * Returns true if we have an active drive available
     */
    public boolean isActive() {
        DriveModelConcrete driveModel = getDriveModelConcrete();
        if (driveModel != null) {
            return true;
        }
        return false;
    }

    /**
     * Requests the first data set from the active drive and sends the reload-done message last. It
     * expects an active drive: otherwise getSupportedFeatures returns null and the contains call
     * throws.
     */
    public void initializeDriveParameters() {


        DrivetuneService service = Drivetune.getInstance().getService();

        // Fetch initial data
        service.sendDriveApiMessage((byte) DriveConstants.MESS_ID_GET_HARDWARE_VIEW, "", "", "");
        service.sendDriveApiMessage((byte) DriveConstants.MESS_ID_GET_ACTIVE_FAULTS_AND_WARNINGS, "", "", "");

        if (getSupportedFeatures().contains(SupportedFeatures.Inhibits)) {
            service.sendDriveApiMessage((byte) DriveConstants.MESS_ID_GET_INHIBITS, "", "", "");
        }

        service.sendDriveApiMessage((byte) DriveConstants.MESS_ID_RELOAD_DONE, "", "", "");
    }

    /**
     * Both feature-set calls need an active drive; with none, the lookup returns null and the call
     * throws NullPointerException. The set number selects a group of repeated requests in
     * DriveModelConcrete.
     */
    public void registerFeatureSet(int set) {
        DriveModelConcrete drive = getDriveModelConcrete();
        drive.registerFeatureSet(set);
    }

    public void unregisterFeatureSet(int set) {
        DriveModelConcrete drive = getDriveModelConcrete();
        drive.unregisterFeatureSet(set);

    }


    /**
     * Forwards to the active drive, which also records an analytics event. Like the feature-set
     * calls, it needs an active drive.
     */
    public void sendDriveMessage(DrivetuneMessage message) {
        DriveModelConcrete drive = getDriveModelConcrete();
        drive.sendDriveMessage(message);
    }





    /**
     * Opens an input dialog prefilled with the active drive's name. A name that is empty after
     * trimming leads to an error dialog that offers a retry. Otherwise the name is set on the
     * model, written to the drive through the service, confirmed and passed to loadListener. With
     * no active drive nothing is shown and the listener is never called.
     */
    public void changeDriveName(final Context context, final LoadListener<String> loadListener) {
        final Drive drive = getDrive();
        if (drive != null) {
            String title = context.getString(R.string.primary_settings_view_drive_name_title);
            Dialogs.createInputDialog(context, title, null,
                    drive.getDriveName(), (editText, d, id) -> {
                        String driveName = editText.getText().toString().trim();
                        if (driveName.isEmpty()) {
                            showSetDriveNameErrorDialog(context, loadListener);
                        } else {
                            drive.setDriveName(driveName);
                            Drivetune.getInstance().getService().writeDriveName(drive);
                            Dialogs.createDoneDialog(context).show();
                            // A demo drive renamed to this exact text also gets a count dialog,
                            // given an empty listener.
                            if (drive.isDemo() && "Spidér 2019".equals(driveName)) {
                                Dialogs.createCountDialog(context, true, v -> { }).show();
                            }
                            // The listener is optional; null skips the callback.
                            if (loadListener != null) {
                                loadListener.onLoadCompleted(driveName);
                            }
                        }
                    }, null, 0).show();
        }
    }

    /**
     * Retry reopens the rename dialog with the same listener, so the user can loop until the name
     * is valid; cancel reports null to the listener.
     */
    private void showSetDriveNameErrorDialog(final Context context, final LoadListener<String> loadListener) {
        new AlertDialog.Builder(context)
                .setTitle(context.getString(R.string.error_title))
                .setMessage(context.getString(R.string.error_invalid_string))
                .setPositiveButton(R.string.connect_view_try_again_btn, (dialogInterface, i) ->
                        changeDriveName(context, loadListener))

                .setNegativeButton(R.string.button_cancel, (dialogInterface, i) -> {
                    if (loadListener != null) {
                        loadListener.onLoadCompleted(null);
                    }
                })
                .show();
    }


    /**
     * Returns the Drive
     *
     * @return Drive
     */
    public Drive getDrive() {
        // The getters from here down to getParameterWriteError follow this same pattern: each
        // delegates to the active drive's model and returns null when no drive is active.
        Drive data = null;
        if (isActive()) {
            data = getDriveModelConcrete().getDrive();
        }
        return data;
    }

    /**
     * Returns the getDriveNotification
     *
     * @return DriveNotification
     */
    public DriveNotification getDriveNotification() {
        DriveNotification data = null;
        if (isActive()) {
            data = getDriveModelConcrete().getDriveNotification();
        }
        return data;
    }

    /**
     * Returns the ReferenceSpeed
     *
     * @return ReferenceSpeed
     */
    public ReferenceSpeed getReferenceSpeed() {
        ReferenceSpeed data = null;
        if (isActive()) {
            data = getDriveModelConcrete().getReferenceSpeed();
        }
        return data;
    }

    /**
     * Returns the ActiveLimits
     *
     * @return ActiveLimits
     */
    public ActiveLimits getActiveLimits() {
        ActiveLimits data = null;
        if (isActive()) {
            data = getDriveModelConcrete().getActiveLimits();
        }
        return data;
    }

    /**
     * Returns the getDriveStatus
     *
     * @return DriveStatus
     */
    public DriveStatus getDriveStatus() {
        DriveStatus data = null;
        if (isActive()) {
            data = getDriveModelConcrete().getDriveStatus();
        }
        return data;
    }

    /**
     * Returns the DigitalInputSummary
     *
     * @return DigitalInputSummary
     */
    public DigitalInputSummary getDigitalInputSummary() {
        DigitalInputSummary data = null;
        if (isActive()) {
            data = getDriveModelConcrete().getDigitalInputSummary();
        }
        return data;
    }

    /**
     * Returns the AnalogInputSummary
     *
     * @return AnalogInputSummary
     */
    public AnalogInputSummary getAnalogInputSummary() {
        AnalogInputSummary data = null;
        if (isActive()) {
            data = getDriveModelConcrete().getAnalogInputSummary();
        }
        return data;
    }

    /**
     * Returns the getOutputSummary
     *
     * @return OutputSummary
     */
    public OutputSummary getOutputSummary() {
        OutputSummary data = null;
        if (isActive()) {
            data = getDriveModelConcrete().getOutputSummary();
        }
        return data;
    }

    /**
     * Returns the DateTime
     *
     * @return DateTime
     */
    public DateTime getDateTime() {
        DateTime data = null;
        if (isActive()) {
            data = getDriveModelConcrete().getDateTime();
        }
        return data;
    }

    /**
     * Returns the MacroData
     *
     * @return MacroData
     */
    public MacroData getMacroData() {
        MacroData data = null;
        if (isActive()) {
            data = getDriveModelConcrete().getMacroData();
        }
        return data;
    }

    /**
     * Returns the ReferenceFrom
     *
     * @return ReferenceFromModel
     */
    public ReferenceFromModel getReferenceFrom() {
        ReferenceFromModel data = null;
        if (isActive()) {
            data = getDriveModelConcrete().getReferenceFrom();
        }
        return data;
    }

    /**
     * Returns the StartStopDirectionFrom
     *
     * @return StartStopDirectionFrom
     */
    public StartStopDirectionFromModel getStartStopDirectionFrom() {
        StartStopDirectionFromModel data = null;
        if (isActive()) {
            data = getDriveModelConcrete().getStartStopDirectionFrom();
        }
        return data;
    }

    /**
     * Returns the ControlSummary
     *
     * @return ControlSummary
     */
    public ControlSummary getControlSummary() {
        ControlSummary data = null;
        if (isActive()) {
            data = getDriveModelConcrete().getControlSummary();
        }
        return data;
    }

    public ReferenceSourceBase getReferenceSource() {
        ReferenceSourceBase data = null;
        if (isActive()) {
            data = getDriveModelConcrete().getReferenceSource();
        }
        return data;
    }

    /**
     * Returns the ActiveInhibits
     *
     * @return ActiveInhibits
     */
    public ActiveInhibits getActiveInhibits() {
        ActiveInhibits data = null;
        if (isActive()) {
            data = getDriveModelConcrete().getActiveInhibits();
        }
        return data;
    }

    /**
     * Returns the ActiveDiagnosticInhibits
     *
     * @return ActiveDiagnosticInhibits
     */
    public ActiveDiagnosticInhibits getActiveDiagnosticInhibits() {
        ActiveDiagnosticInhibits data = null;
        if (isActive()) {
            data = getDriveModelConcrete().getActiveDiagnosticInhibits();
        }
        return data;
    }

    /**
     * Returns the ActiveFaults
     *
     * @return ActiveFaults
     */
    public ActiveFaults getActiveFaults() {
        ActiveFaults data = null;
        if (isActive()) {
            data = getDriveModelConcrete().getActiveFaults();
        }
        return data;
    }

    /**
     * Returns the ActiveWarnings
     *
     * @return ActiveWarnings
     */
    public ActiveWarnings getActiveWarnings() {
        ActiveWarnings data = null;
        if (isActive()) {
            data = getDriveModelConcrete().getActiveWarnings();
        }
        return data;
    }

    /**
     * Returns the DirectionSwitchCommand
     *
     * @return DirectionSwitchCommand
     */
    public DirectionSwitchCommand getDirectionSwitchCommand() {
        DirectionSwitchCommand data = null;
        if (isActive()) {
            data = getDriveModelConcrete().getDirectionSwitchCommand();
        }
        return data;
    }

    /**
     * Returns the SetReferenceCommand
     *
     * @return SetReferenceCommand
     */
    public SetReferenceCommand getSetReferenceCommand() {
        SetReferenceCommand data = null;
        if (isActive()) {
            data = getDriveModelConcrete().getSetReferenceCommand();
        }
        return data;
    }

    /**
     * Returns the ParameterCache
     *
     * @return ParameterCache
     */
    public com.zenrevo.spider.drive.parameter.ParameterCache getParameterCache() {
        // The fully qualified name is needed because the imported ParameterCache is a different
        // class, the application-wide cache cleared in setActiveNode. This returns the active
        // drive's own cache.
        com.zenrevo.spider.drive.parameter.ParameterCache data = null;
        if (isActive()) {
            data = getDriveModelConcrete().getParameterCache();
        }
        return data;
    }


    /**
     * Returns all the features supported by the active drive
     *
     * @return List<SupportedFeatures> List of features, or null if no drive is active
     */
    public List<SupportedFeatures> getSupportedFeatures() {
        // The active drive's own list object is returned, so a later clearSupportedFeatures
        // empties a list the caller may still hold.
        List<SupportedFeatures> data = null;
        if (isActive()) {
            data = getDriveModelConcrete().getSupportedFeatures();
        }
        return data;
    }

    public boolean isSupportedFeature(SupportedFeatures feature) {
        // The short-circuit skips the lookup when no drive is active, so this returns false
        // instead of throwing.
        return isActive() && getDriveModelConcrete().isSupportedFeature(feature);
    }

    /**
     * Drive's log entries. If no drive is active, null will be returned.
     *
     * @return @Nullable
     */
    public DriveEventLog getLogEntries() {
        DriveEventLog data = null;
        if (isActive()) {
            data = getDriveModelConcrete().getLogEntries();
        }
        return data;
    }


    /**
     * Returns latest encountered parameter write error.
     *
     * @return latest detected parameter write error.
     */
    public ParameterWriteError getParameterWriteError() {
        ParameterWriteError data = null;
        if (isActive()) {
            data = getDriveModelConcrete().getParameterWriteError();
        }
        return data;
    }


    /**
     * Empties the active drive's feature list in place, and does nothing when no drive is active.
     */
    public void clearSupportedFeatures() {
        if (isActive()) {
            getDriveModelConcrete().clearSupportedFeatures();
        }
    }

    /**
     * Lets the user pick a node of the panel bus from a list of the drives' names and makes it the
     * active node. The listener gets the picked drive's name, or null when the switch failed.
     */
    public void showNodeSelection(final Context context, final ValueListener<String> listener) {
        // The same sorted list fills the dialog and is captured by the click handler, so the
        // tapped index picks the drive whose name was shown at that position.
        final List<DriveModelConcrete> drives = getDrives();
        String[] names = new String[drives.size()];
        for (int i = 0; i < names.length; i++) {
            Drive drive = drives.get(i).getDrive();
            // A model without a Drive gets an empty label, and a tap on it does nothing.
            names[i] = drive != null ? drive.getDriveName() : "";
        }
        new AlertDialog.Builder(context)
                .setTitle(R.string.select_node_title)
                .setItems(names, (dialog, which) -> {
                    Drive drive = drives.get(which).getDrive();
                    if (drive == null) {
                        return;
                    }
                    // The switch is requested through the service rather than through
                    // setActiveNode. The callback's flag decides whether the listener receives the
                    // drive's name or null.
                    Drivetune.getInstance().getService().setActiveNode(Integer.parseInt(drive.getDriveNodeId()),
                            ok -> listener.onValueChanged(ok ? drive.getDriveName() : null));
                })
                .setNegativeButton(R.string.button_cancel, null)
                .show();
    }

    /**
     * Counts all stored drives, active or not.
     */
    public int getDriveCount() {
        return this.mAvailableDrives.size();
    }

    /**
     * Returns a new list of all stored models, ordered by each Drive's own node id rather than by
     * the map key. Models whose id is missing or not a digit string compare equal to each other
     * and sort before all numeric ones. For example, ids "2", "" and "10" come out as "", "2",
     * "10".
     */
    public List<DriveModelConcrete> getDrives() {
        List<DriveModelConcrete> sortedList = new ArrayList<>(mAvailableDrives.values());
        Collections.sort(sortedList, (o1, o2) -> {
            Integer driveNodeId1 = toInteger(o1.getDrive() != null ? o1.getDrive().getDriveNodeId() : "");
            Integer driveNodeId2 = toInteger(o2.getDrive() != null ? o2.getDrive().getDriveNodeId() : "");
            // Returning -1 when only the first id is missing, and 1 when only the second is, puts
            // missing ids first.
            if (driveNodeId1 == null || driveNodeId2 == null) {
                if (driveNodeId1 == null && driveNodeId2 == null) {
                    return 0;
                }
                return driveNodeId2 == null ? 1 : -1;
            }
            return Integer.compare(driveNodeId1, driveNodeId2);
        });

        return sortedList;
    }

    /**
     * isNumeric accepts only digits, so a sign, a decimal point or an empty string gives null. A
     * digit string beyond the int range makes Integer.valueOf throw NumberFormatException.
     */
    private static Integer toInteger(String value) {
        return StringUtils.isNumeric(value) ? Integer.valueOf(value) : null;
    }

    /**
     * Removes every drive but keeps mActiveNode. isActive is then false until a drive is added
     * under that same id, and a later setActiveNode with that id returns early.
     */
    public void clearDriveNodes() {
        mAvailableDrives.clear();
    }


    public PanelInfo getPanelInfo() {
        return panelInfo;
    }

    public void setPanelInfo(PanelInfo panelInfo) {
        this.panelInfo = panelInfo;
    }


    /**
     * Checks if the <code>panelInfo</code> object is already initialized or not.
     *
     * @return <code>true</code> if object was previously initialized or value <code>false</code>
     */
    public boolean isPanelInfoAvailable() {
        // Counts as available when at least one of the five identifying fields is non-empty. A
        // PanelInfo with all five null or empty counts as not available.
        boolean isAvailable = false;

        if (panelInfo != null) {

            if (!StringUtils.isEmpty(panelInfo.getProductType()) ||
                    !StringUtils.isEmpty(panelInfo.getFirmwareVersion()) ||
                    !StringUtils.isEmpty(panelInfo.getManufacturingDate()) ||
                    !StringUtils.isEmpty(panelInfo.getHardwareVersion()) ||
                    !StringUtils.isEmpty(panelInfo.getSerialNumber())) {

                isAvailable = true;
            }
        }

        return isAvailable;
    }

}
