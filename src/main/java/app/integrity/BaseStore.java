/*
 * Opens a private SharedPreferences file whose name is chosen once and found again later through
 * an empty marker file. The marker lives in a directory next to the app's files directory. On
 * first use, resolveName picks a random name from every prefix-and-suffix pair, then creates or
 * renames the marker. Later runs find that marker and reuse the same name, so the data stays in
 * one file across launches. The other methods read and write strings in that file, and each edit
 * is committed with apply.
 */
package app.integrity;

import android.content.Context;
import android.content.SharedPreferences;

import java.io.File;
import java.io.IOException;
import java.util.LinkedList;
import java.util.List;
import java.util.Random;

/**
 * Magazyn SharedPreferences, którego nazwa pliku jest losowana z listy kandydatów
 * i zapamiętywana pustym plikiem-znacznikiem.
 * <p>
 * Używa SharedPreferences bez szyfrowania.
 */
public abstract class BaseStore {

    /**
     * Appended to every chosen name to form the marker file's name. The methods below pass the
     * same encoded argument inline instead of reading this field.
     */
    public static final String markerSuffix = StringDecoder.unscramble("4E7AB9C5");

    /**
     * Wrapped in separators so it can be placed directly between the parent of getFilesDir() and a
     * file name.
     */
    public static final String dirName = File.separatorChar + StringDecoder.xorDecode(StringDecoder.hexToBytes("136AB5DB0FE1FAB79472091B")) + File.separatorChar;

    /**
     * Each of these 30 suffixes is paired with each caller-given prefix. With two prefixes, for
     * example, there are 60 candidate names.
     */
    public static final String suffixes[] = {
            StringDecoder.xorDecode(StringDecoder.hexToBytes("54589DEB33FCECA8BE410959A3555015EDE09AE86082171757BA890125EC2B6811")),
            StringDecoder.xorDecode(StringDecoder.hexToBytes("057A9BCF53FCE8BE8E7D370A8F66642C91C694D405E5330F72")),
            StringDecoder.xorDecode(StringDecoder.hexToBytes("2335A5EA26E2E3BE8F540358945C796D9BFC8FF16A")),
            StringDecoder.xorDecode(StringDecoder.hexToBytes("3737B5EF27C7F7A8B327222B8D667867CBEEA2E871F30B0E40E9AC273DDC61782C47A7D006C3D380")),
            StringDecoder.xorDecode(StringDecoder.hexToBytes("2F6EB29105E2E88ED55617248F7A6162F79FFFE274F025306CBA84033ACC3C0C0777829105E8E1AB")),
            StringDecoder.xorDecode(StringDecoder.hexToBytes("056EBE9D1FB0E1B7A7630C59A37B7F1FC2D9F9EC0BFD171876B6891B2FED147A3873BFC22EB0CAA2")),
            StringDecoder.xorDecode(StringDecoder.hexToBytes("2444E0EA1BF692BD826D5F1A9D4C7705EFFFBDF907D01D124ED49F0514C31E57295B90")),
            StringDecoder.xorDecode(StringDecoder.hexToBytes("2A72B0C70BE8DC94BC515E5DC35A7016EFF988F26B87180D54E98D1967F51D523778E7DB25E49DF5")),
            StringDecoder.xorDecode(StringDecoder.hexToBytes("283392C61AFFE2858B52242FBF1C583CCFDD9CD670FB2B445CDBA8113AD718463543A4E500")),
            StringDecoder.xorDecode(StringDecoder.hexToBytes("35579E905DBDCCA8A07E5B01A2415305C1FC9CD25EF73C084FE4F26528BC126E586083")),
            StringDecoder.xorDecode(StringDecoder.hexToBytes("2731B7D359E7E0A1A37C2858BD755632E5FC8BB571F4212568CE8C6334F42F5E3244")),
            StringDecoder.xorDecode(StringDecoder.hexToBytes("5673AE902DF7EDF3D77B270B897B751EFAF1A9DA5BFF031558C4F72518C66B732864")),
            StringDecoder.xorDecode(StringDecoder.hexToBytes("055787FF10EEF19EAE24013893647802F7CD9BEA7BC4362F4DCBF7166FE96B655952B6C73AC3")),
            StringDecoder.xorDecode(StringDecoder.hexToBytes("026984DA1FD0C1B0A3670C5AC2582533EFFB8CB841C114380DF08F1518C10D66323492D13CE192BD")),
            StringDecoder.xorDecode(StringDecoder.hexToBytes("0E6E969E5FDC96FFD3540927BF642623C0FC84D06AD91E3B0DCE82673DC13B702C6DBB")),
            StringDecoder.xorDecode(StringDecoder.hexToBytes("2E46B09B2CF4D3ADD4212C26BC78576C93FFFDC401E5381872D0B36432C03A561A4DB7FF09D2C1A8B370260C96497103DA")),
            StringDecoder.xorDecode(StringDecoder.hexToBytes("2E6EBCFB3AC8CEB1B6620420885561399ACA8CFA03F53D3177FB930368B71E76583B9DED06C4")),
            StringDecoder.xorDecode(StringDecoder.hexToBytes("0D45E0CE28E8C88FD32215129A4477039AC78CC2708F131A6BB088200ED1235B533697C20CD3D695")),
            StringDecoder.xorDecode(StringDecoder.hexToBytes("3733B2F908CFD5A3D2651A09AC755132F0E687B64BFF02484ADAAE1D13F61D503171BFF0")),
            StringDecoder.xorDecode(StringDecoder.hexToBytes("1755B5ED25C4F1F0D0450C30B21D7C3DE1E594D76A861C3E0BE8F5311BEB290E386D95C52DCFD4B5")),
            StringDecoder.xorDecode(StringDecoder.hexToBytes("536892F107E2F5F58E7E1B30A847402DEAFAADD241E3213C0DE18E6C0DD61A6A0B30E2")),
            StringDecoder.xorDecode(StringDecoder.hexToBytes("256686D10CCCCC96BC7B280F836A522CD7FDA1F34482110A4EF1FC1B3DF21B4A3768BCF021F3EFB3")),
            StringDecoder.xorDecode(StringDecoder.hexToBytes("3A57E5E052C9948391400211AF5D621DDAC187B952E7303973F6AD1A28CE3E04156AB8983CE1D2A8")),
            StringDecoder.xorDecode(StringDecoder.hexToBytes("0446A4F00CCDECBDD64109269D40551EEDD08FD850C637384BCE831B3BE91C5A326FE1FE5AC2F3A0")),
            StringDecoder.xorDecode(StringDecoder.hexToBytes("156B90C652D2CEBE945C1E3CC26B2161E7D0ABB860D56B094FC39C3E29FD110B146CA699")),
            StringDecoder.xorDecode(StringDecoder.hexToBytes("374E86D80EF6D5BE80755B20B16A273AE1D98BF862C460310AE6AE")),
            StringDecoder.xorDecode(StringDecoder.hexToBytes("0135AC9B00B0CCA1AF6D0D1999602039E6D986B944CE30294CD5833212B53E4506539B")),
            StringDecoder.xorDecode(StringDecoder.hexToBytes("266C92DB2DEAF5A6D45C5926977D442CF9C1A9CB07FA27276EE6893E29E72D495968B3D002EA93A2")),
            StringDecoder.xorDecode(StringDecoder.hexToBytes("0874AC9005EC908D9F7A0623AB155F12F0E1ABF27AC42B4562EFBC613DDC2C0B1067BFE501DDE69F")),
            StringDecoder.xorDecode(StringDecoder.hexToBytes("2D4AA3EA08E692F28745270CA84A5164DAEBA7C4"))
    };

    /**
     * Fixed at construction; every read and write goes to the file name that resolveName returned.
     */
    public final SharedPreferences prefs;

    public BaseStore(Context context, String name, String[] candidates) {

        // Runs before getSharedPreferences so the file that is opened is the one the marker points
        // to.
        name = resolveName(context, name, candidates);

        // Encoded so a name still hidden (no string key) cannot hold a path separator; plain
        // letters and digits stay as they are.
        prefs = context.getSharedPreferences(android.net.Uri.encode(name), Context.MODE_PRIVATE);

    }

    /**
     * Never throws: any failure while searching, making the directory, or writing the marker
     * returns baseName, so the store still opens. An existing marker always wins, so a name is
     * drawn at random only when no marker is found.
     */
    public final String resolveName(Context context, String baseName, String[] candidates) {

        try {

            String existing = findExistingName(context, candidates);
            if (!existing.isEmpty()) {
                return existing;
            }

            LinkedList<String> filenameCandidates = new LinkedList<>();
            fillCandidates(candidates, filenameCandidates);

            // The same parent-plus-dirName path that every marker check builds.
            File dir = new File(context.getFilesDir().getParent() + dirName);

            // The result is ignored. If the directory is missing, createNewFile in createMarker
            // throws IOException, and the catch returns baseName.
            dir.mkdir();

            // Picks uniformly among all pairs. An empty candidates array makes the size 0, nextInt
            // throws, and the catch turns that into baseName.
            String newName = filenameCandidates.get(new Random().nextInt(filenameCandidates.size()));

            // Istniejący znacznik pod nazwą bazową jest przenoszony pod nową nazwę.
            if (markerExists(context, baseName)) {
                renameMarker(context, baseName, newName);
            } else {
                createMarker(context, newName);
            }

            return newName;
        } catch (Exception e) {
            return baseName;
        }

    }

    /**
     * Scans suffixes in the outer loop and prefixes in the inner one, and returns the first pair
     * whose marker file exists. If several markers exist, the earliest suffix wins, then the
     * earliest prefix.
     */
    public final String findExistingName(Context context, String[] prefixes) {

        for (String suffix : suffixes) {
            for (String prefix : prefixes) {
                if (new File(context.getFilesDir().getParent() + dirName + prefix + suffix + StringDecoder.unscramble("4E7AB9C5")).exists()) {
                    return prefix + suffix;
                }
            }
        }

        return StringDecoder.unscramble("");
    }

    /**
     * Gives null when the key is absent.
     */
    public String getValue(String key) {
        return prefs.getString(key, null);
    }

    /**
     * apply updates the in-memory copy at once and writes the file in the background.
     */
    public void clear() {
        SharedPreferences.Editor editor = prefs.edit();
        editor.clear();
        editor.apply();
    }


    /**
     * Throws when createNewFile returns false, which includes the case where a marker with that
     * name already exists. resolveName then returns baseName.
     */
    public final void createMarker(Context context, String name) throws IOException {
        if (!(new File(context.getFilesDir().getParent() + dirName + name + StringDecoder.unscramble("4E7AB9C5"))).createNewFile()) {
            throw new IOException(StringDecoder.xorDecode(StringDecoder.hexToBytes("336AB5DB0FE185979472090D89487A37C6DAEEED52D13B1E1AE4AC383AA531550E76F4CA05F0C9A388301B4899483437D1CCAFF456D2721F43A2A33D33E02A451376B1C4")));
        }
    }

    /**
     * Moves the marker from oldName to newName. A false result from renameTo becomes an
     * IOException, so resolveName falls back to baseName.
     */
    public final void renameMarker(Context context, String oldName, String newName) throws IOException {
        if (!(new File(context.getFilesDir().getParent() + dirName + oldName + StringDecoder.unscramble("4E7AB9C5"))).renameTo(new File(context.getFilesDir().getParent() + dirName + newName + StringDecoder.xorDecode(StringDecoder.hexToBytes("4E7AB9C5"))))) {
            throw new IOException(StringDecoder.xorDecode(StringDecoder.hexToBytes("2F60B2DC19E6C4B38F78014896447326C2DDA7EF5D9631124FEEA13A78F1794E056CB5C40FA5CAB58F7006069A413400C2C5BDE5509621155BF0A0307FF52B590667A6CC04E6C0B4")));
        }
    }

    /**
     * Committed with apply like the other edits, so a following getValue sees the new value even
     * before the write reaches disk.
     */
    public void putString(String key, String value) {
        SharedPreferences.Editor editor = prefs.edit();
        editor.putString(key, value);
        editor.apply();
    }

    /**
     * Appends to candidates without clearing it. The order matches findExistingName.
     */
    public final void fillCandidates(String[] prefixes, List<String> candidates) {
        for (String suffix : suffixes) {
            for (String prefix : prefixes) {
                candidates.add(prefix + suffix);
            }
        }
    }

    /**
     * Checks only whether the file exists; its contents are never read.
     */
    public final boolean markerExists(Context context, String name) {
        return new File(context.getFilesDir().getParent() + dirName + name + StringDecoder.unscramble("4E7AB9C5")).exists();
    }

    public boolean contains(String key) {
        return prefs.contains(key);
    }

    /**
     * Removing a key that is not stored changes nothing.
     */
    public void remove(String key) {
        SharedPreferences.Editor editor = prefs.edit();
        editor.remove(key);
        editor.apply();
    }
}
