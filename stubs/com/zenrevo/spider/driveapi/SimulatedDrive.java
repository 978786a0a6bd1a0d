// Stand-in for the drive itself (a device behind a native engine, not rebuilt): a panel bus of two
// small simulated drives (nodes 1 and 2), each with a parameter table (groups, values, limits, names, units), status, faults, I/O and a
// clock. DriveAPI answers the adapter messages from it, DriveApiWrapper and the wrappers' natives
// read and write it, so a written value reads back changed.
package com.zenrevo.spider.driveapi;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public class SimulatedDrive {

    /** One drive parameter; format is the drive display format code, names index discrete values. */
    public static final class Param {
        public final int group, index, format, unitId;
        public final String name, unit;
        public final double min, max, def;
        public final String[] valueNames;
        public double value;

        Param(int group, int index, String name, String unit, int unitId, int format, double min, double max, double def, String... valueNames) {
            this.group = group;
            this.index = index;
            this.name = name;
            this.unit = unit;
            this.unitId = unitId;
            this.format = format;
            this.min = min;
            this.max = max;
            this.def = def;
            this.value = def;
            this.valueNames = valueNames;
        }

        public boolean isDiscrete() {
            return valueNames.length > 0;
        }

        public boolean isBits() {
            return format == 20;
        }

        public String valueName() {
            int i = (int) value;
            return isDiscrete() && i >= 0 && i < valueNames.length ? valueNames[i] : "";
        }
    }

    private static final SimulatedDrive[] nodes = new SimulatedDrive[2];
    private static final String[] MACROS = {"Done", "ABB standard", "3-wire", "Alternate"};
    /** The parameters the reference-from and start/stop-from answer (170) is computed from; sent before it. */
    static final int[][] SOURCE_PARAMS = {{99, 4}, {22, 11}, {22, 13}, {22, 18}, {28, 11}, {28, 13}, {28, 15}, {40, 7}, {20, 1}, {20, 3}, {20, 4}, {20, 5}};
    static byte activeNode = 1;

    final Map<Integer, String> groups = new LinkedHashMap<>();
    final Map<Long, Param> params = new LinkedHashMap<>();

    final int nodeId;
    String driveName;
    final String driveType = "ACS580";
    final String firmware = "ASCD2 2.15.0.1";
    final String loadingPackage = "AINLX";
    final String serialNumber;
    final String ratingId = "ACS580-01-12A7-4";
    boolean running;
    boolean local;
    double reference = 750;
    String date = "2024-01-01";
    String time = "12:00:00";
    final List<String[]> faults = new ArrayList<>();
    final List<String[]> warnings = new ArrayList<>();
    int firstStart = 1;
    /** A notification the drive raises on its own (message 4), 0 when none. */
    int notification;

    /** The drive of the active node. */
    public static SimulatedDrive get() {
        return node(activeNode);
    }

    static synchronized SimulatedDrive node(int nodeId) {
        if (nodes[nodeId - 1] == null) {
            nodes[nodeId - 1] = new SimulatedDrive(nodeId);
        }
        return nodes[nodeId - 1];
    }

    /** Starts over with the drives as shipped (used when the app or a test needs fresh drives). */
    public static synchronized void reset() {
        nodes[0] = null;
        nodes[1] = null;
        activeNode = 1;
    }

    private SimulatedDrive(int nodeId) {
        this.nodeId = nodeId;
        driveName = nodeId == 1 ? "Demo drive" : "Demo drive " + nodeId;
        serialNumber = "123456789" + nodeId;
        groups.put(1, "Actual values");
        groups.put(13, "Standard AO");
        groups.put(19, "Operation mode");
        groups.put(20, "Start/stop/direction");
        groups.put(22, "Speed reference selection");
        groups.put(28, "Frequency reference chain");
        groups.put(30, "Limits");
        groups.put(34, "Timed functions");
        groups.put(40, "Process PID set 1");
        groups.put(50, "Fieldbus adapter");
        groups.put(96, "System");
        groups.put(99, "Motor data");
        add(new Param(1, 1, "Motor speed used", "rpm", 7, 1, -30000, 30000, 0));
        add(new Param(1, 6, "Output frequency", "Hz", 28, 2, -500, 500, 0));
        add(new Param(1, 7, "Motor current", "A", 1, 2, 0, 1000, 0));
        add(new Param(13, 12, "AO1 source", "", 0, 28, 0, 2147483647, 65792, "Zero", "Motor speed used", "Output frequency"));
        add(new Param(19, 1, "Actual operation mode", "", 0, 0, 0, 20, 2));
        add(new Param(20, 1, "Ext1 commands", "", 0, 0, 0, 14, 1));
        add(new Param(20, 3, "Ext1 in1 source", "", 0, 27, 0, 2147483647, 2, "Always off", "Always on", "DI1", "DI2"));
        add(new Param(20, 4, "Ext1 in2 source", "", 0, 0, 0, 20, 3));
        add(new Param(20, 5, "Ext1 in3 source", "", 0, 0, 0, 20, 0));
        add(new Param(22, 11, "Ext1 speed ref1", "", 0, 0, 0, 18, 1, "Zero", "AI1 scaled", "AI2 scaled", "Motor potentiometer"));
        add(new Param(22, 12, "Ext1 speed ref2", "", 0, 0, 0, 3, 0, "Zero", "AI1 scaled", "AI2 scaled", "Motor potentiometer"));
        add(new Param(22, 13, "Ext1 speed function", "", 0, 0, 0, 1, 0, "Ref1", "Add (ref1 + ref2)"));
        add(new Param(22, 18, "Ext2 speed ref1", "", 0, 0, 0, 18, 0));
        add(new Param(28, 11, "Ext1 frequency ref1", "", 0, 0, 0, 18, 1, "Zero", "AI1 scaled", "AI2 scaled", "Motor potentiometer"));
        add(new Param(28, 12, "Ext1 frequency ref2", "", 0, 0, 0, 3, 0, "Zero", "AI1 scaled", "AI2 scaled", "Motor potentiometer"));
        add(new Param(28, 13, "Ext1 frequency function", "", 0, 0, 0, 1, 0, "Ref1", "Add (ref1 + ref2)"));
        add(new Param(28, 15, "Ext2 frequency ref1", "", 0, 0, 0, 18, 0));
        add(new Param(30, 11, "Minimum speed", "rpm", 7, 1, -30000, 30000, -1500));
        add(new Param(30, 12, "Maximum speed", "rpm", 7, 1, -30000, 30000, 1500));
        add(new Param(34, 10, "Start date", "", 0, 40, 315532800, 5995900799d, 1704110400));
        add(new Param(34, 11, "Start time", "", 0, 42, 0, 86399, 43200));
        add(new Param(34, 12, "Duration", "", 0, 43, 0, 604800, 3600));
        add(new Param(34, 13, "Exception day", "", 0, 41, 0, 31535999, 432000));
        add(new Param(40, 7, "Process PID operation mode", "", 0, 0, 0, 2, 0, "Off", "On", "On when drive running"));
        add(new Param(50, 20, "Subnet mask", "", 0, 30, 0, 4294967295d, 4294967040d));
        add(new Param(96, 1, "Language", "", 0, 0, 0, 2, 0, "English", "Deutsch", "Suomi"));
        add(new Param(96, 3, "Access levels active", "", 0, 20, 0, 65535, 0));
        add(new Param(96, 4, "Macro select", "", 0, 0, 0, 3, 1, MACROS));
        add(new Param(96, 5, "Macro active", "", 0, 0, 0, 3, 1, MACROS));
        add(new Param(96, 16, "Unit selection", "", 0, 20, 0, 65535, 0));
        add(new Param(99, 4, "Motor control mode", "", 0, 0, 0, 1, 1, "Vector", "Scalar"));
        add(new Param(99, 6, "Motor nominal current", "A", 1, 1, 0, 6400, 12.7));
        add(new Param(99, 7, "Motor nominal voltage", "V", 2, 1, 0, 960, 400));
        faults.add(new String[]{"2310", "0001", "Overcurrent", "Output current has exceeded the internal fault limit", "Check the motor load"});
        warnings.add(new String[]{"A2A1", "0000", "Current calibration", "Current offset and gain measurement", "Cycle the power"});
    }

    private void add(Param p) {
        params.put(key(p.group, p.index), p);
    }

    static long key(int group, int index) {
        return ((long) group << 16) | (index & 0xffff);
    }

    public synchronized Param param(int group, int index) {
        return param(key(group, index));
    }

    public synchronized Param param(long key) {
        updateActuals();
        return params.get(key);
    }

    public synchronized List<Param> params(int group) {
        updateActuals();
        List<Param> list = new ArrayList<>();
        for (Param p : params.values()) {
            if (group < 0 || p.group == group) {
                list.add(p);
            }
        }
        return list;
    }

    /** Writes a value; 0 on success, 1 when it is out of the limits or the parameter is unknown. */
    public synchronized int write(int group, int index, double value) {
        Param p = param(group, index);
        if (p == null || value < p.min || value > p.max) {
            return 1;
        }
        p.value = value;
        if (group == 96 && index == 4) {
            param(96, 5).value = value;
            notification = 3;
        }
        return 0;
    }

    /** The pending notification code (0 when none); taking it clears it. */
    synchronized int takeNotification() {
        int code = notification;
        notification = 0;
        return code;
    }

    public synchronized boolean isFaulted() {
        return !faults.isEmpty();
    }

    public synchronized int start() {
        if (isFaulted()) {
            return 1;
        }
        running = true;
        return 0;
    }

    public synchronized int stop() {
        running = false;
        return 0;
    }

    /** Sets the reference from its position in the speed range: 0 % is the minimum, 100 % the maximum. */
    public synchronized void setReferencePercent(double percent) {
        double min = params.get(key(30, 11)).value;
        reference = min + (params.get(key(30, 12)).value - min) * percent / 100;
    }

    /** The actual values follow the motor: it turns at the reference while running. */
    private void updateActuals() {
        double speed = running ? reference : 0;
        params.get(key(1, 1)).value = speed;
        params.get(key(1, 6)).value = speed / 30;
        params.get(key(1, 7)).value = running ? 6.2 : 0;
    }

    public synchronized boolean isReverse() {
        return reference < 0;
    }

    /** The JSON the engine sends for message id (unsigned); null when the drive has nothing to say. */
    synchronized String answer(int id, int group, int index, String request) throws JSONException {
        JSONObject json = new JSONObject();
        JSONObject in = request == null || request.isEmpty() ? new JSONObject() : new JSONObject(request);
        switch (id) {
            case 1:
                JSONArray drives = new JSONArray();
                for (int n = 1; n <= nodes.length; n++) {
                    SimulatedDrive d = node(n);
                    drives.put(new JSONObject().put("driveFwVersion", d.firmware).put("driveName", d.driveName)
                            .put("driveType", d.driveType).put("lpVersion", d.loadingPackage).put("serialNumber", d.serialNumber)
                            .put("driveNodeId", d.nodeId).put("ratingId", d.ratingId).put("driveRatingIdCode", 3).put("driveRatingId", d.ratingId));
                }
                json.put("drives", drives);
                json.put("panelInfo", new JSONObject().put("firmwareVersionShort", "6.10").put("firmwareVersion", "6.10.0.0")
                        .put("hardwareVersion", "B").put("manufacturingDate", "2023-05-04").put("productType", "ACS-AP-W").put("serialNumber", "9876543210"));
                return json.toString();
            case 176:
                write(96, 1, in.optInt("value", (int) param(96, 1).value));
                return json.toString();
            case 16:
            case 160:
            case 253:
                return json.toString();
            case 131:
                Param max = param(30, 12);
                JSONObject ref = new JSONObject().put("reference", reference).put("min", param(30, 11).value).put("max", max.value)
                        .put("displayFormat", max.format).put("unit", max.unitId).put("unitName", max.unit);
                return json.put("actualReference", ref).put("activeReference", ref).toString();
            case 136:
            case 142:
            case 143:
                return parameterJson(param(group, index));
            case 135:
                faults.clear();
                return null;
            case 147:
                return json.put("activeLimitCount", 0).put("limits", new JSONObject()).toString();
            case 148:
                return json.put("activeInhibitCount", 0).put("inhibits", new JSONObject()).toString();
            case 149:
                return json.put("faults", entries(faults)).put("warnings", entries(warnings)).toString();
            case 150:
                return json.put("dcCharged", true).put("directionReverse", isReverse()).put("driveNonRotating", !running)
                        .put("fault", isFaulted()).put("inReference", running).put("inhibit", false).put("localReference", local)
                        .put("running", running).put("started", running).put("warning", !warnings.isEmpty()).toString();
            case 151:
                return json.put("controlFrom", local ? "Local" : "Remote").put("in1Name", "DI1").put("in1Value", running ? "1" : "0")
                        .put("in2Name", "DI2").put("in2Value", isReverse() ? "1" : "0").put("in3Name", "not_selected").put("in3Value", "")
                        .put("referenceSource", new JSONObject().put("operationMode", "Speed").put("operationModeInt", 1)
                                .put("speed", new JSONObject().put("source", "AI1 scaled").put("value", String.valueOf(reference)))).toString();
            case 154:
                JSONArray inputs = new JSONArray();
                for (int i = 1; i <= 6; i++) {
                    inputs.put(new JSONObject().put("name", "DI" + i).put("enabled", i == 1 && running)
                            .put("functions", new JSONArray().put(new JSONObject().put("function", i == 1 ? "Start/Stop" : "not_used").put("parameter", "20.03"))));
                }
                return json.put("digitalInputs", inputs).put("dios", new JSONArray()).toString();
            case 155:
                for (int i = 1; i <= 3; i++) {
                    json.put("digitalOutput" + i, new JSONObject().put("enabled", i == 1 && running).put("source", i == 1 ? "Running" : "Ready run"));
                }
                for (int i = 1; i <= 2; i++) {
                    json.put("analogOutput" + i, new JSONObject().put("actualUnitName", "mA").put("actualMin", 0).put("actualMax", 20)
                            .put("actualValue", running ? 12 : 0).put("sources", new JSONArray().put(new JSONObject().put("parameter", "13.12").put("source", "Motor speed used"))));
                }
                return json.toString();
            case 132:
                setReferencePercent(in.optDouble("reference", 50));
                return json.toString();
            case 161:
                if (in.optBoolean("extra_is_forward_mode", isReverse()) == isReverse()) {
                    reference = -reference;
                }
                return json.toString();
            case 165:
                return json.put("date", date).put("time", time).toString();
            case 164:
                return json.put("driveRatingId", ratingId).put("driveRatingIdCode", 3).put("extModDetected", "").put("extModType", "")
                        .put("fwName", "ASCD2").put("lpName", loadingPackage).put("driveSerialNumber", serialNumber).toString();
            case 167:
                JSONObject p = in.getJSONObject("context").getJSONObject("parameter");
                if (write(group, index, p.optDouble("value", p.optDouble("paramValue", Double.NaN))) != 0) {
                    return json.put("error", new JSONObject().put("code", 1).put("description", "Value out of limits")).toString();
                }
                return null;
            case 169:
                JSONArray macros = new JSONArray().put(new JSONObject().put("macroID", 1).put("macroName", "ABB standard").put("macroDesc", "Default I/O"));
                return json.put("activeMacro", "ABB standard").put("macros", macros).toString();
            case 170:
                return json.put("referenceFrom", referenceFrom()).put("startStopDirFrom", startStopFrom()).toString();
            case 174:
                driveName = in.getJSONObject("drive").optString("driveName", driveName);
                return null;
            case 177:
                JSONObject event = new JSONObject().put("auxCode", "0000").put("baseCode", "B686").put("info", "").put("description", "Checksum mismatch")
                        .put("event_status", 1).put("event_type", 2).put("name", "Checksum mismatch").put("date_start", date).put("time_start", time);
                return json.put("faults", new JSONArray()).put("events", new JSONArray().put(event)).toString();
            case 180:
                JSONArray analog = new JSONArray();
                for (int i = 1; i <= 2; i++) {
                    analog.put(new JSONObject().put("name", "AI" + i).put("unitName", "V").put("minValue", 0).put("maxValue", 10).put("currentValue", 5.0 * i / 2)
                            .put("sources", new JSONArray().put(new JSONObject().put("parameter", "12.12").put("source", "AI" + i).put("value", "0").put("valueUnit", "V"))));
                }
                return json.put("analogInputs", analog).toString();
            case 181:
                return json.put("inhibits", new JSONArray()).toString();
            default:
                return null;
        }
    }

    private String referenceFrom() {
        int v = (int) param(param(99, 4).value == 1 ? 28 : 22, 11).value;
        switch (v) {
            case 0: return "not_selected";
            case 1: return "ai1_directly";
            case 2: return "ai2_directly";
            case 4: return "field_bus";
            case 8: return "embedded_field_bus";
            case 15: return "motor_potentiometer";
            case 16: return "pid";
            case 17: return "frequency_input";
            case 18: return "control_panel";
            default: return "";
        }
    }

    private String startStopFrom() {
        int c = (int) param(20, 1).value;
        int in1 = (int) param(20, 3).value;
        switch (c) {
            case 0: return "not_selected";
            case 11: return "control_panel";
            case 12: return "field_bus";
            case 14: return "embedded_field_bus";
            case 3: return "di1_forward_di2_reverse";
            case 4: return "di1_pulse_start_di2_stop";
            case 5: return "di1_pulse_start_di2_stop_di3_direction";
            case 6: return "di1_pulse_forward_di2_pulse_reverse_di3_stop";
            case 1: return in1 == 2 ? "di1_start_stop" : in1 == 7 ? "di6_start_stop" : in1 >= 18 && in1 <= 20 ? "timed_function_" + (in1 - 17) : "";
            case 2: return in1 == 2 ? "di1_start_stop_di2_direction" : in1 == 7 ? "di6_start_stop_di5_direction" : "";
            default: return "";
        }
    }

    private static JSONArray entries(List<String[]> list) throws JSONException {
        JSONArray array = new JSONArray();
        for (String[] e : list) {
            array.put(new JSONObject().put("baseCode", e[0]).put("auxCode", e[1]).put("name", e[2]).put("description", e[3]).put("info", e[4]));
        }
        return array;
    }

    private String parameterJson(Param p) throws JSONException {
        if (p == null) {
            return new JSONObject().put("error", new JSONObject().put("code", 2).put("description", "No such parameter")).toString();
        }
        JSONObject json = new JSONObject().put("groupId", p.group).put("paramId", p.index).put("displayFormat", p.format)
                .put("minValue", p.min).put("maxValue", p.max).put("currentValue", p.value).put("paramName", p.name)
                .put("unitId", p.unitId).put("unitName", p.unit).put("valueName", p.valueName()).put("discreteValueCount", p.valueNames.length);
        JSONArray values = new JSONArray();
        for (int i = 0; i < p.valueNames.length; i++) {
            values.put(new JSONObject().put("value", i).put("valueName", p.valueNames[i]));
        }
        json.put("discreteValues", values);
        if (p.isBits()) {
            JSONArray bits = new JSONArray();
            for (int i = 0; i < 16; i++) {
                int bit = ((int) p.value) >> i & 1;
                bits.put(new JSONObject().put("bit", i).put("bitName", "Bit " + i).put("value", bit).put("valueName", bit == 1 ? "On" : "Off"));
            }
            json.put("data", bits);
        }
        return json.toString();
    }
}
