// Stand-in for the native drive engine's Java wrapper (not rebuilt): the members the app calls,
// each answered from the SimulatedDrive. Parameter handles are SimulatedDrive keys.
package com.zenrevo.spider.driveapi;

import org.apache.commons.lang3.tuple.Pair;
import org.json.JSONException;
import org.json.JSONObject;

import org.w3c.dom.Element;
import org.w3c.dom.NodeList;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Locale;
import java.util.TimeZone;
import java.util.zip.ZipEntry;
import java.util.zip.ZipInputStream;
import java.util.zip.ZipOutputStream;

import javax.xml.parsers.DocumentBuilderFactory;

public class DriveApiWrapper {
    private static final DriveApiWrapper INSTANCE = new DriveApiWrapper();
    private static final String[] LANGUAGES = {"en", "de", "fi"};
    private static final long DAY_MS = 86400000L;

    public static DriveApiWrapper getInstance() {
        return INSTANCE;
    }

    private static SimulatedDrive drive() {
        return SimulatedDrive.get();
    }

    public static byte GetActiveNode() {
        return SimulatedDrive.activeNode;
    }

    public static void SetActiveNode(byte node) {
        SimulatedDrive.activeNode = node;
    }

    /** The drive's id of a language code; unknown codes get English. */
    public static long getLanguageCodeID(String language, boolean fallbackToEnglish) {
        for (int i = 0; i < LANGUAGES.length; i++) {
            if (LANGUAGES[i].equalsIgnoreCase(language)) {
                return i;
            }
        }
        return fallbackToEnglish ? 0 : -1;
    }

    public static int setLanguage(int languageId) {
        return drive().write(96, 1, languageId) == 0 ? languageId : -1;
    }

    public static DriveParameterWrapper readParameter(int group, int index) {
        return drive().param(group, index) != null ? new DriveParameterWrapper(SimulatedDrive.key(group, index)) : null;
    }

    /**
     * A backup (.dcparamsbak) is a zip holding "parameters.dcparams": XML with the drive's
     * properties and one Parameter element per setting (actual values are left out).
     */
    public static byte[] readDcParamsBackup(String serialNumber, String driveType, String fw, String lp, String appVersion, String device) {
        SimulatedDrive d = drive();
        StringBuilder xml = new StringBuilder("<?xml version=\"1.0\" encoding=\"utf-8\"?>\n<DriveParameters>\n<DriveProperties>")
                .append("<SerialNumber>").append(escape(serialNumber)).append("</SerialNumber>")
                .append("<ProductFamily>").append(escape(driveType)).append("</ProductFamily>")
                .append("<SystemSoftwareVersion>").append(escape(fw)).append("</SystemSoftwareVersion>")
                .append("<LoadingPackageVersion>").append(escape(lp)).append("</LoadingPackageVersion>")
                .append("<CreatedBy>").append(escape(appVersion + " " + device)).append("</CreatedBy>")
                .append("</DriveProperties>\n<Parameters>\n");
        for (SimulatedDrive.Param p : d.params(-1)) {
            if (p.group != 1) {
                xml.append("<Parameter group=\"").append(p.group).append("\" index=\"").append(p.index)
                        .append("\" value=\"").append(p.value).append("\"/>\n");
            }
        }
        return zip("parameters.dcparams", xml.append("</Parameters>\n</DriveParameters>\n").toString().getBytes(StandardCharsets.UTF_8));
    }

    /** A support package (.dcsupport) is a zip holding the backup as "backupdata.dcparamsbak". */
    public static byte[] createSupportPackage(String serialNumber, String driveType, String fw, String lp, String appVersion, String device) {
        return zip("backupdata.dcparamsbak", readDcParamsBackup(serialNumber, driveType, fw, lp, appVersion, device));
    }

    /** Writes every Parameter of a backup back into the drive; false when it can't be read or a value is refused. */
    public static boolean restoreDcParamsBackup(byte[] data) {
        try (ZipInputStream zip = new ZipInputStream(new ByteArrayInputStream(data))) {
            for (ZipEntry entry; (entry = zip.getNextEntry()) != null; ) {
                if (entry.getName().equals("parameters.dcparams")) {
                    NodeList list = DocumentBuilderFactory.newInstance().newDocumentBuilder().parse(zip).getElementsByTagName("Parameter");
                    for (int i = 0; i < list.getLength(); i++) {
                        Element e = (Element) list.item(i);
                        if (drive().write(Integer.parseInt(e.getAttribute("group")), Integer.parseInt(e.getAttribute("index")),
                                Double.parseDouble(e.getAttribute("value"))) != 0) {
                            return false;
                        }
                    }
                    return true;
                }
            }
        } catch (Exception e) {
            // An unreadable file restores nothing.
        }
        return false;
    }

    private static byte[] zip(String entryName, byte[] content) {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        try (ZipOutputStream zip = new ZipOutputStream(out)) {
            zip.putNextEntry(new ZipEntry(entryName));
            zip.write(content);
            zip.closeEntry();
        } catch (IOException e) {
            return null;
        }
        return out.toByteArray();
    }

    private static String escape(String text) {
        return text == null ? "" : text.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;");
    }

    public boolean isLocal() {
        return drive().local;
    }

    public boolean isRunning() {
        return drive().running;
    }

    public boolean isFaulted() {
        return drive().isFaulted();
    }

    public boolean getActiveStartsInhibit() {
        return false;
    }

    public boolean isReferenceChangeAllowed() {
        return drive().local;
    }

    public boolean isStartStopAllowed() {
        return drive().local;
    }

    public boolean isLocalControlModeAllowed() {
        return !drive().running;
    }

    public int start() {
        return drive().start();
    }

    public int stop() {
        return drive().stop();
    }

    public int setLocalControl() {
        drive().local = true;
        return 0;
    }

    public int setRemoteControl() {
        drive().local = false;
        return 0;
    }

    public void resetFault() {
        synchronized (drive()) {
            drive().faults.clear();
        }
    }

    /** percent: the reference's place in the speed range, 0 at the minimum, 100 at the maximum. */
    public void setReferenceSpeed(float percent) {
        drive().setReferencePercent(percent);
    }

    public boolean isWarning() {
        return !drive().warnings.isEmpty();
    }

    public boolean isReverse() {
        return drive().isReverse();
    }

    public ReferenceData getReferenceData() {
        return new ReferenceData();
    }

    public String getDateAndTime() {
        try {
            return new JSONObject().put("date", drive().date).put("time", drive().time).toString();
        } catch (JSONException e) {
            return "{}";
        }
    }

    /** date: days since 1980-01-01 counted from 1; time: units of 100 microseconds since midnight. */
    public int setDateAndTime(int date, int time) {
        SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd", Locale.ROOT);
        SimpleDateFormat timeFormat = new SimpleDateFormat("HH:mm:ss", Locale.ROOT);
        dateFormat.setTimeZone(TimeZone.getTimeZone("UTC"));
        timeFormat.setTimeZone(TimeZone.getTimeZone("UTC"));
        drive().date = dateFormat.format(new Date(315532800000L + (date - 1) * DAY_MS));
        drive().time = timeFormat.format(new Date(time / 10L));
        return 0;
    }

    public List<Pair<Integer, String>> readGroups() {
        List<Pair<Integer, String>> groups = new ArrayList<>();
        for (Integer id : drive().groups.keySet()) {
            groups.add(Pair.of(id, drive().groups.get(id)));
        }
        return groups;
    }

    public List<DriveParameterWrapper> readParametersOfGroup(int group) {
        List<DriveParameterWrapper> list = new ArrayList<>();
        for (SimulatedDrive.Param p : drive().params(group)) {
            list.add(new DriveParameterWrapper(SimulatedDrive.key(p.group, p.index)));
        }
        return list;
    }

    public List<DriveParameterWrapper> readModifiedParameters() {
        List<DriveParameterWrapper> list = new ArrayList<>();
        for (SimulatedDrive.Param p : drive().params(-1)) {
            if (p.value != p.def && p.group != 1) {
                list.add(new DriveParameterWrapper(SimulatedDrive.key(p.group, p.index)));
            }
        }
        return list;
    }

    public List<DriveParameterWrapper> getModifiedDriveParameters() {
        return readModifiedParameters();
    }

    public void removeReadParameter(DriveParameterWrapper parameter) {
        // Nothing is held per read parameter.
    }

    /** Parameters a pointer parameter may point at: group and index of every parameter. */
    public List<List<Integer>> readParamPointerList(int group, int index, int count) {
        List<List<Integer>> list = new ArrayList<>();
        for (SimulatedDrive.Param p : drive().params(-1)) {
            if (count > 0 && list.size() >= count) {
                break;
            }
            List<Integer> entry = new ArrayList<>();
            entry.add(p.group);
            entry.add(p.index);
            list.add(entry);
        }
        return list;
    }

    /** The output view shows the actual values group, one numeric signal per parameter. */
    public List<DriveOutputviewSignal> readOutputViewConfig() {
        List<DriveOutputviewSignal> signals = new ArrayList<>();
        for (SimulatedDrive.Param p : drive().params(1)) {
            signals.add(new DriveOutputviewSignal(p));
        }
        return signals;
    }

    public DriveCapabilityWrapper getCapabilities(String driveType) {
        return new DriveCapabilityWrapper(driveType);
    }

    public String GetTextItem32(int id) {
        return "Text " + id;
    }

    public String getCustomSmartMenuTextItem32(int id) {
        return null;
    }

    public String getCustomAssistantTextItem32(int id) {
        return null;
    }

    public String getCustomInfoTextItem32(int id) {
        return null;
    }

    public boolean setEditableResourceText(int id, String text) {
        return false;
    }

    public int getConfigurationParameterDriveFirstStart() {
        return drive().firstStart;
    }

    public void toggleConfigurationParameterDriveFirstStart() {
        drive().firstStart = 1 - drive().firstStart;
    }

    public DriveModelData getDriveModel() {
        return new DriveModelData();
    }

    /** The active reference in the units of the maximum speed parameter. */
    public static class ReferenceData {
        public double getActive() {
            return drive().reference;
        }

        public double getActiveMin() {
            return drive().param(30, 11).value;
        }

        public double getActiveMax() {
            return drive().param(30, 12).value;
        }

        public int getActiveScale() {
            return 1;
        }

        public String getActiveUnit() {
            return drive().param(30, 12).unit;
        }
    }

    /** The drive's amplitude loggers; the simulated drive records none. */
    public static class DriveModelData {
        public String geAmplitudeLogger1() {
            return "{\"values\":[]}";
        }

        public String geAmplitudeLogger2() {
            return "{\"values\":[]}";
        }
    }
}
