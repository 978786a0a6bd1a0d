package app.integrity;

import android.os.Build;

import kotlin.collections.ArraysKt;
import kotlin.collections.CollectionsKt;

import java.io.File;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Objects;
import java.util.Scanner;
import java.util.regex.Pattern;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Known device profiles. A profile matches when every field it sets matches
 * the current device.
 */
public final class Rules {

    /**
     * Each field left null is not checked; a rule matches only when every non-null field matches
     * the current device.
     */
    public static final class DeviceRule {
        public static final String KEY_CPU_INFO = StringDecoder.unscramble("0372A1FF0FEBC1A894");
        public static final String CPU_INFO_PATH = StringDecoder.xorDecode(StringDecoder.hexToBytes("4F72A6C609AAC6B7937E010E94"));
        public static final String CPU_INFO_SEPARATOR = StringDecoder.xorDecode(StringDecoder.hexToBytes("5A22"));
        public static final String CPU_INFO_SECOND_KEY = StringDecoder.xorDecode(StringDecoder.hexToBytes("0D6DB0CC06A5CBA68B72"));
        public static final String CPU_INFO_THIRD_KEY = StringDecoder.xorDecode(StringDecoder.hexToBytes("1667BACD05F7FAAE82"));
        public static final String CPU_INFO_FIRST_KEY = StringDecoder.xorDecode(StringDecoder.hexToBytes("2863A6CD1DE4D7A2"));
        public static final String KEY_PRODUCT = StringDecoder.xorDecode(StringDecoder.hexToBytes("1070BBCD1FE6D1"));
        public static final String KEY_HARDWARE = StringDecoder.xorDecode(StringDecoder.hexToBytes("0863A6CD1DE4D7A2"));
        public static final String KEY_BOARD = StringDecoder.xorDecode(StringDecoder.hexToBytes("026DB5DB0E"));
        public static final String KEY_ABI = StringDecoder.xorDecode(StringDecoder.hexToBytes("0372A1E808EC"));
        public static final String KEY_DEVICE = StringDecoder.xorDecode(StringDecoder.hexToBytes("0467A2C009E0"));
        public static final String KEY_MODEL = StringDecoder.xorDecode(StringDecoder.hexToBytes("0D6DB0CC06"));
        public static final String KEY_RELEASE = StringDecoder.xorDecode(StringDecoder.hexToBytes("1267B8CC0BF6C0"));
        public static final Companion COMPANION = new Companion();

        public final String product;
        public final String hardware;
        public final String board;
        public final String abi;
        public final String device;
        public final String model;
        public final String release;
        public final String cpuInfo;
        public String note;
        public final int fieldCount;
        // Not reset between calls to matches().
        public int matchCount;

        public DeviceRule(String product, String hardware, String board, String abi,
                   String device, String model, String release, String cpuInfo, String note) {
            this.product = product;
            this.hardware = hardware;
            this.board = board;
            this.abi = abi;
            this.device = device;
            this.model = model;
            this.release = release;
            this.cpuInfo = cpuInfo;
            this.note = note;
            this.fieldCount = countFields();
        }

        /**
         * Returns true only when the running total equals fieldCount. A rule with every field null
         * has fieldCount 0, so its first call returns true.
         */
        public final boolean matches() {
            if (product != null && matchesProduct(product)) matchCount++;
            if (hardware != null && matchesHardware(hardware)) matchCount++;
            if (board != null && matchesBoard(board)) matchCount++;
            if (abi != null && matchesAbi(abi)) matchCount++;
            if (device != null && matchesDevice(device)) matchCount++;
            if (model != null && matchesModel(model)) matchCount++;
            if (release != null && matchesRelease(release)) matchCount++;
            if (cpuInfo != null && matchesCpuInfo(cpuInfo)) matchCount++;
            return matchCount == fieldCount;
        }

        /**
         * Counts the non-null fields. matches() needs exactly this many hits; the constructor
         * stores it once in fieldCount.
         */
        public final int countFields() {
            int count = 0;
            if (product != null) count++;
            if (hardware != null) count++;
            if (board != null) count++;
            if (abi != null) count++;
            if (device != null) count++;
            if (model != null) count++;
            if (release != null) count++;
            if (cpuInfo != null) count++;
            return count;
        }

        /**
         * Substring test: the rule value may be any part of Build.PRODUCT, not the whole value.
         */
        public final boolean matchesProduct(String name) {
            try {
                // A null platform value counts as no match rather than throwing.
                return Build.PRODUCT != null && Build.PRODUCT.contains(name);
            } catch (NoSuchFieldError ignored) {
                StringDecoder.unscramble("2E6D87DC09EDE3AE837B0B2D895F7B26");
                StringDecoder.xorDecode(StringDecoder.hexToBytes("2570A6C618A5D2AF8F7B0A489A4E7731D0DAA7EE5496100853EEA17A0FD71678354180890CECC0AB82"));
                return false;
            }
        }

        /**
         * Substring test against Build.HARDWARE. A missing or null value counts as no match.
         */
        public final boolean matchesHardware(String name) {
            try {
                return Build.HARDWARE != null && Build.HARDWARE.contains(name);
            } catch (NoSuchFieldError ignored) {
                StringDecoder.unscramble("2E6D87DC09EDE3AE837B0B2D895F7B26");
                StringDecoder.xorDecode(StringDecoder.hexToBytes("2570A6C618A5D2AF8F7B0A489A4E7731D0DAA7EE5496100853EEA17A17C40B78374386EC4AE3CCA28A73"));
                return false;
            }
        }

        /**
         * Substring test against Build.BOARD. A missing or null value counts as no match.
         */
        public final boolean matchesBoard(String name) {
            try {
                return Build.BOARD != null && Build.BOARD.contains(name);
            } catch (NoSuchFieldError ignored) {
                StringDecoder.unscramble("2E6D87DC09EDE3AE837B0B2D895F7B26");
                StringDecoder.xorDecode(StringDecoder.hexToBytes("2570A6C618A5D2AF8F7B0A489A4E7731D0DAA7EE5496100853EEA17A1DCA186E2422B2C00FE9C1"));
                return false;
            }
        }

        /**
         * Tests the rule value against the array of supported ABIs. A null array or a missing
         * field counts as no match.
         */
        public final boolean matchesAbi(String name) {
            try {
                return Build.SUPPORTED_ABIS != null && ArraysKt.contains(Build.SUPPORTED_ABIS, name);
            } catch (NoSuchFieldError ignored) {
                StringDecoder.unscramble("2E6D87DC09EDE3AE837B0B2D895F7B26");
                StringDecoder.xorDecode(StringDecoder.hexToBytes("2570A6C618A5D2AF8F7B0A489A4E7731D0DAA7EE5496100853EEA17A0CD0096C2F5080EC2EDAE485AF444F0E92487830"));
                return false;
            }
        }

        /**
         * Exact, null-safe equality, unlike the substring tests used for product, hardware and
         * board.
         */
        public final boolean matchesDevice(String name) {
            try {
                return Objects.equals(name, Build.DEVICE);
            } catch (NoSuchFieldError ignored) {
                StringDecoder.unscramble("2E6D87DC09EDE3AE837B0B2D895F7B26");
                StringDecoder.xorDecode(StringDecoder.hexToBytes("2570A6C618A5D2AF8F7B0A489A4E7731D0DAA7EE5496100853EEA17A1BC00F752347F4CF03E0C9A3"));
                return false;
            }
        }

        /**
         * Exact, null-safe equality with Build.MODEL.
         */
        public final boolean matchesModel(String name) {
            try {
                return Objects.equals(name, Build.MODEL);
            } catch (NoSuchFieldError ignored) {
                StringDecoder.unscramble("2E6D87DC09EDE3AE837B0B2D895F7B26");
                StringDecoder.xorDecode(StringDecoder.hexToBytes("2570A6C618A5D2AF8F7B0A489A4E7731D0DAA7EE5496100853EEA17A12CA1D792C22B2C00FE9C1"));
                return false;
            }
        }

        /**
         * Exact equality with the full release string, so a shorter or longer version string does
         * not match.
         */
        public final boolean matchesRelease(String release) {
            try {
                return Objects.equals(Build.VERSION.RELEASE, release);
            } catch (NoSuchFieldError ignored) {
                StringDecoder.unscramble("2E6D87DC09EDE3AE837B0B2D895F7B26");
                StringDecoder.xorDecode(StringDecoder.hexToBytes("2570A6C618A5D2AF8F7B0A489A4E7731D0DAA7EE5496100853EEA17A09C00B6F294D9A8738C0E982A7442A489D447138C7"));
                return false;
            }
        }

        /**
         * Tries three keys in order and returns at the first whose value contains the rule value.
         * An absent key is skipped.
         */
        public final boolean matchesCpuInfo(String cpuInfo) {
            // The file is reread on every call. If it cannot be read, the map is empty and the
            // result is false.
            Map<String, String> info = readCpuInfo();
            String firstKey = StringDecoder.unscramble("2863A6CD1DE4D7A2");
            if (info.containsKey(firstKey) && info.get(firstKey).contains(cpuInfo)) {
                return true;
            }
            String secondKey = StringDecoder.xorDecode(StringDecoder.hexToBytes("0D6DB0CC06A5CBA68B72"));
            if (info.containsKey(secondKey) && info.get(secondKey).contains(cpuInfo)) {
                return true;
            }
            String thirdKey = StringDecoder.xorDecode(StringDecoder.hexToBytes("1667BACD05F7FAAE82"));
            return info.containsKey(thirdKey) && info.get(thirdKey).contains(cpuInfo);
        }

        /**
         * Parses one key/value pair per line; both sides are trimmed. Lines without the separator
         * are skipped.
         */
        public final Map<String, String> readCpuInfo() {
            Map<String, String> result = new LinkedHashMap<>();
            try {
                // Any exception while reading ends parsing and returns whatever was collected up
                // to that point.
                Scanner scanner = new Scanner(new File(StringDecoder.unscramble("4F72A6C609AAC6B7937E010E94")));
                while (scanner.hasNextLine()) {
                    String line = scanner.nextLine();
                    // Literal split that keeps trailing empty parts.
                    String[] parts = line.split(Pattern.quote(StringDecoder.xorDecode(StringDecoder.hexToBytes("5A22"))), -1);
                    // Only the text between the first and second separator is kept as the value.
                    // If a key appears twice, the later value replaces the earlier one, but the
                    // key keeps its first position in the map.
                    if (parts.length > 1) {
                        result.put(parts[0].trim(), parts[1].trim());
                    }
                }
            } catch (Exception ignored) {
            }
            return result;
        }

        /**
         * Writes only the fields this rule sets, so the JSON keys show which fields take part in
         * matching. A JSONException is swallowed and the fields written so far are returned.
         */
        public final JSONObject toJson() {
            JSONObject json = new JSONObject();
            try {
                if (product != null) {
                    json.put(StringDecoder.unscramble("1070BBCD1FE6D1"), product);
                }
                if (hardware != null) {
                    json.put(StringDecoder.unscramble("0863A6CD1DE4D7A2"), hardware);
                }
                if (board != null) {
                    json.put(StringDecoder.unscramble("026DB5DB0E"), board);
                }
                if (abi != null) {
                    json.put(StringDecoder.unscramble("0372A1E808EC"), abi);
                }
                if (device != null) {
                    json.put(StringDecoder.unscramble("0467A2C009E0"), device);
                }
                if (model != null) {
                    json.put(StringDecoder.unscramble("0D6DB0CC06"), model);
                }
                if (release != null) {
                    json.put(StringDecoder.unscramble("1267B8CC0BF6C0"), release);
                }
                if (cpuInfo != null) {
                    json.put(StringDecoder.unscramble("0372A1FF0FEBC1A894"), cpuInfo);
                }
            } catch (JSONException ignored) {
            }
            return json;
        }

        public static final class Companion {
        }
    }

    /**
     * Rules are stored in the order they are built here, and getMatchingRules returns them in the
     * same order.
     */
    public final List<DeviceRule> rules;

    /**
     * Each entry sets only the fields it needs. The last argument is the note and takes no part in
     * matching.
     */
    public Rules() {
        this.rules = CollectionsKt.listOf(new DeviceRule[]{
                new DeviceRule(null, null, null, null, StringDecoder.unscramble("056FA1C50BF1CAB5"), null, null, null, StringDecoder.unscramble("2E6DAC893AE9C4BE8365")),
                new DeviceRule(StringDecoder.unscramble("076DBBCE06E085978F6F0A04DB1F"), null, null, null, null, null, StringDecoder.unscramble("572CE58758"), null, StringDecoder.unscramble("2E6DAC893AE9C4BE8365")),
                new DeviceRule(null, null, null, null, StringDecoder.unscramble("1376B5DB58E9D1A2"), null, StringDecoder.unscramble("572CE58758"), null, StringDecoder.unscramble("2E6DAC893AE9C4BE8365")),
                new DeviceRule(null, null, null, StringDecoder.unscramble("183AE2"), null, StringDecoder.unscramble("334FF9EE53B39089"), null, null, StringDecoder.unscramble("2E6DAC893AE9C4BE8365")),
                new DeviceRule(StringDecoder.unscramble("2C4599843CB695F7AD"), null, null, null, null, null, StringDecoder.unscramble("572CE58758"), null, StringDecoder.unscramble("2E6DAC893AE9C4BE8365")),
                new DeviceRule(StringDecoder.unscramble("37558BE05AB59483"), null, null, null, null, null, StringDecoder.unscramble("572CE58758"), null, StringDecoder.unscramble("2E6DAC893AE9C4BE8365")),
                new DeviceRule(null, null, null, null, null, StringDecoder.unscramble("334FF9EE53BD94F7"), StringDecoder.unscramble("572CE58758"), null, StringDecoder.unscramble("2E6DAC893AE9C4BE8365")),
                new DeviceRule(null, null, null, null, null, StringDecoder.unscramble("334FF9EE53B29689"), StringDecoder.unscramble("572CE58758"), null, StringDecoder.unscramble("2E6DAC893AE9C4BE8365")),
                new DeviceRule(null, null, null, StringDecoder.unscramble("183AE2"), null, StringDecoder.unscramble("334FF9EE53B09089"), null, null, StringDecoder.unscramble("2E6DAC893AE9C4BE8365")),
                new DeviceRule(null, null, null, StringDecoder.unscramble("183AE2"), null, StringDecoder.unscramble("334FF9EE53B29389"), null, null, StringDecoder.unscramble("2E6DAC893AE9C4BE8365")),
                new DeviceRule(null, null, null, StringDecoder.unscramble("183AE2"), null, StringDecoder.unscramble("334FF9EE53B29289"), null, null, StringDecoder.unscramble("2E6DAC893AE9C4BE8365")),
                new DeviceRule(null, null, null, StringDecoder.unscramble("183AE2"), null, StringDecoder.unscramble("334FF9EE53BD9D89"), null, null, StringDecoder.unscramble("2E6DAC893AE9C4BE8365")),
                new DeviceRule(null, null, null, StringDecoder.unscramble("183AE2"), null, StringDecoder.unscramble("334FF9E852B59089"), null, null, StringDecoder.unscramble("226EA1CC39F1C4A48D64")),
                new DeviceRule(null, null, null, StringDecoder.unscramble("183AE2"), null, StringDecoder.unscramble("334DF9995BCF"), null, null, StringDecoder.unscramble("226EA1CC39F1C4A48D64")),
                new DeviceRule(null, null, null, StringDecoder.unscramble("183AE2"), null, StringDecoder.unscramble("334FF9EE53B09081"), null, null, StringDecoder.unscramble("226EA1CC39F1C4A48D64")),
                new DeviceRule(null, null, null, StringDecoder.unscramble("183AE2"), null, StringDecoder.unscramble("334FF9EE53BC9D85"), null, null, StringDecoder.unscramble("226EA1CC39F1C4A48D64")),
                new DeviceRule(null, null, null, StringDecoder.unscramble("183AE2"), null, StringDecoder.unscramble("3341939958"), null, null, StringDecoder.unscramble("226EA1CC39F1C4A48D64")),
                new DeviceRule(null, null, null, StringDecoder.unscramble("183AE2"), null, StringDecoder.unscramble("334FF9EE53B29285"), null, null, StringDecoder.unscramble("226EA1CC39F1C4A48D64")),
                new DeviceRule(null, null, null, StringDecoder.unscramble("183AE2"), null, StringDecoder.unscramble("334FF9EE53B29681"), null, null, StringDecoder.unscramble("226EA1CC39F1C4A48D64")),
                new DeviceRule(null, null, null, StringDecoder.unscramble("183AE2"), null, StringDecoder.unscramble("2B40E6995AB4"), null, null, StringDecoder.unscramble("226EA1CC39F1C4A48D64")),
                new DeviceRule(null, null, null, StringDecoder.unscramble("183AE2"), null, StringDecoder.unscramble("2F4C91F926D0F6E7A7225F58CB"), null, null, StringDecoder.unscramble("226EA1CC39F1C4A48D64")),
                new DeviceRule(null, null, null, StringDecoder.unscramble("183AE2"), null, StringDecoder.unscramble("2F4C91F926D0F6E7A7245F59CB"), null, null, StringDecoder.unscramble("226EA1CC39F1C4A48D64")),
                new DeviceRule(null, null, null, StringDecoder.unscramble("183AE2"), null, StringDecoder.unscramble("2C45F9E153B695"), null, null, StringDecoder.unscramble("226EA1CC39F1C4A48D64")),
                new DeviceRule(null, null, null, StringDecoder.unscramble("183AE2"), null, StringDecoder.unscramble("304B8CEC26A597E7BE5B"), null, null, StringDecoder.unscramble("226EA1CC39F1C4A48D64")),
                new DeviceRule(null, null, null, StringDecoder.unscramble("183AE2"), null, StringDecoder.unscramble("215181FA35DF95F6B753"), null, null, StringDecoder.unscramble("226EA1CC39F1C4A48D64")),
                new DeviceRule(null, StringDecoder.unscramble("1161BBC4"), null, null, null, null, null, StringDecoder.unscramble("2767BADC03EBC08E88630A04"), StringDecoder.unscramble("156CB0CC0CECCBA282")),
                new DeviceRule(null, StringDecoder.unscramble("1161BBC4"), null, null, null, null, null, StringDecoder.unscramble("2177A0C10FEBD1AE8556222C"), StringDecoder.unscramble("156CB0CC0CECCBA282")),
                new DeviceRule(null, StringDecoder.unscramble("057AADC705F6"), null, null, null, null, null, StringDecoder.unscramble("2767BADC03EBC08E88630A04"), StringDecoder.unscramble("156CB0CC0CECCBA282")),
                new DeviceRule(null, StringDecoder.unscramble("057AADC705F6"), null, null, null, null, null, StringDecoder.unscramble("2177A0C10FEBD1AE8556222C"), StringDecoder.unscramble("156CB0CC0CECCBA282")),
                new DeviceRule(null, null, StringDecoder.unscramble("057AADC705F6"), null, null, null, null, StringDecoder.unscramble("2767BADC03EBC08E88630A04"), StringDecoder.unscramble("156CB0CC0CECCBA282")),
                new DeviceRule(null, null, StringDecoder.unscramble("057AADC705F6"), null, null, null, null, StringDecoder.unscramble("2177A0C10FEBD1AE8556222C"), StringDecoder.unscramble("156CB0CC0CECCBA282"))
        });
    }

    /**
     * Evaluates every rule, with no early exit, and returns all that match. Each call adds to
     * every rule's matchCount.
     */
    public final List<DeviceRule> getMatchingRules() {
        List<DeviceRule> matching = new ArrayList<>();
        for (DeviceRule rule : rules) {
            if (rule.matches()) {
                matching.add(rule);
            }
        }
        return matching;
    }
}
