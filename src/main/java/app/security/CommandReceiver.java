/*
 * Receives local broadcasts that carry a command name in a string extra, turns that name into a
 * numeric index, and calls exactly one listener method for that index. The name is matched in two
 * steps: a switch on its hash, then an exact text comparison. A second switch on the index picks
 * the callback. CommandListener is required and its methods are called directly. ActionListener
 * may be null, and the five events routed to it are then dropped. One index instead reads a list
 * of PackageDetails from another extra and forwards it only when it is non-empty. Nothing arrives
 * until register has been called with a context.
 */
package app.security;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;
import app.integrity.StringChecks;
import app.integrity.StringDecoder;

import java.util.List;

public class CommandReceiver extends BroadcastReceiver {
    /**
     * Required listener that handles eleven of the sixteen indices: 0 to 7 and 13 to 15, including
     * the package-list delivery.
     */
    public final CommandListener commandListener;
    /**
     * Optional listener for indices 8 to 12; when null, those events are ignored and no error is
     * raised.
     */
    public final ActionListener actionListener;

    /**
     * Rejects only a null commandListener; a null actionListener is stored as is and checked again
     * on every dispatch.
     */
    public CommandReceiver(final CommandListener commandListener, final ActionListener actionListener) {
        if (commandListener == null) {
            throw new IllegalArgumentException(StringDecoder.unscramble("2363B8C508E4C6AC95370C0995437B2083CBABA05DC33E1114"));
        }
        this.commandListener = commandListener;
        this.actionListener = actionListener;
    }

    /**
     * Requires a non-null context, which is used only to obtain the LocalBroadcastManager instance
     * that this receiver is attached to.
     */
    public void register(final Context context) {
        if (context == null) {
            throw new IllegalArgumentException(StringDecoder.unscramble("236DBADD0FFDD1E78576010694593436C689A0F55FDA7C"));
        }
        // Registration goes through LocalBroadcastManager under ACTION_COMMAND. Intents sent with any
        // other action never reach onReceive.
        LocalBroadcastManager.getInstance(context).registerReceiver(this, new IntentFilter(StringDecoder.unscramble("344398FA2FC6FA8EA85120")));
    }

    @Override
    public void onReceive(final Context context, final Intent intent) {
        // Returns silently when the intent is null or has no command extra. The key tested here is
        // the same expression used to initialise EXTRA_COMMAND, so senders should put the name
        // under that constant.
        if (intent != null && intent.hasExtra(StringDecoder.unscramble("294C92E635C1E493A7"))) {
            final String str = intent.getStringExtra(StringDecoder.xorDecode(StringDecoder.hexToBytes("294C92E635C1E493A7")));
            // A null context ends handling before any lookup, so no callback fires even for a
            // valid command name.
            if (context != null) {
                // Resolve the received command name to a handler index.
                int command;
                // First narrows by String.hashCode of the name as it arrives (hidden, with no key),
                // then confirms the exact text. Without the
                // second check, a different string with the same hash would trigger a command. Any
                // mismatch leads to -1, which is ignored.
                switch (str.hashCode()) {
                    // Worked case: a name whose hashCode is -514891254 and whose text matches the
                    // decoded value gives index 7. That index then reaches the CommandListener
                    // callback at case 7 of the dispatch switch.
                    case -514891254:
                        if (StringChecks.matchesDecoded("0F60B2DC19E6C4B38F780121885E6131D0", str)) {
                            command = 7;
                            break;
                        }
                        // Same hash but different text, which is a hash collision, falls back to
                        // -1 so that nothing is dispatched.
                        command = -1;
                        break;
                    case 1243500946:
                        if (StringChecks.matchesDecoded("0467A2C009E0E7AE887306069C", str)) {
                            command = 6;
                            break;
                        }
                        command = -1;
                        break;
                    case 669732183:
                        if (StringChecks.matchesDecoded("1463B9D90FF7", str)) {
                            command = 3;
                            break;
                        }
                        command = -1;
                        break;
                    case -104336605:
                        if (StringChecks.matchesDecoded("1361A6CC0FEBD6AF8963", str)) {
                            command = 14;
                            break;
                        }
                        command = -1;
                        break;
                    case 28264133:
                        if (StringChecks.matchesDecoded("1063A7DA09EAC1A2B9640A1C", str)) {
                            command = 8;
                            break;
                        }
                        command = -1;
                        break;
                    case 647005:
                        // Name that resolves to index 0, which the dispatch switch sends to
                        // onRootDetected.
                        if (StringChecks.matchesDecoded("126DBBDD", str)) {
                            command = 0;
                            break;
                        }
                        command = -1;
                        break;
                    case 6944292:
                        if (StringChecks.matchesDecoded("0467B6DC0D", str)) {
                            command = 1;
                            break;
                        }
                        command = -1;
                        break;
                    case 10821133:
                        if (StringChecks.matchesDecoded("086DBBC219", str)) {
                            command = 5;
                            break;
                        }
                        command = -1;
                        break;
                    case -1791093699:
                        if (StringChecks.matchesDecoded("28558BCB0BE6CEA28248040D825E603BD1CC", str)) {
                            command = 9;
                            break;
                        }
                        command = -1;
                        break;
                    // Name that resolves to index 13, the only command that reads more data from
                    // the intent than the name itself.
                    case 1663491800:
                        if (StringChecks.matchesDecoded("0D63B8DE0BF7C0", str)) {
                            command = 13;
                            break;
                        }
                        command = -1;
                        break;
                    case -1180726417:
                        if (StringChecks.matchesDecoded("0166B6EC04E4C7AB8373", str)) {
                            command = 11;
                            break;
                        }
                        command = -1;
                        break;
                    case -422252883:
                        if (StringChecks.matchesDecoded("137BA7DD0FE8F397A8", str)) {
                            command = 12;
                            break;
                        }
                        command = -1;
                        break;
                    case 349603263:
                        if (StringChecks.matchesDecoded("056FA1C50BF1CAB5", str)) {
                            command = 2;
                            break;
                        }
                        command = -1;
                        break;
                    case 1876378276:
                        if (StringChecks.matchesDecoded("156CA0DB1FF6D1A2825E011B8F4C7838C2DDA7EF5DE53D0848E1A0", str)) {
                            command = 4;
                            break;
                        }
                        command = -1;
                        break;
                    case -1934702593:
                        if (StringChecks.matchesDecoded("0467A2E405E1C0", str)) {
                            command = 10;
                            break;
                        }
                        command = -1;
                        break;
                    case 405910853:
                        if (StringChecks.matchesDecoded("1361A6CC0FEBF7A285781D0C924373", str)) {
                            command = 15;
                            break;
                        }
                        command = -1;
                        break;
                    // Any hash not listed above, including that of an empty name, also yields -1.
                    default:
                        command = -1;
                        break;
                }
                // The indices here are not aligned with the callback order; for example, index 0
                // calls onRootDetected. Any change to the first switch must keep each index paired
                // with the right case here.
                switch (command) {
                    case 0:
                        this.commandListener.onRootDetected();
                        return;
                    case 1:
                        this.commandListener.onDebuggerDetected();
                        return;
                    case 2:
                        this.commandListener.onEmulatorDetected();
                        return;
                    case 3:
                        this.commandListener.onTamperDetected();
                        return;
                    case 4:
                        this.commandListener.onUntrustedInstallationSourceDetected();
                        return;
                    case 5:
                        this.commandListener.onHookDetected();
                        return;
                    case 6:
                        this.commandListener.onDeviceBindingDetected();
                        return;
                    case 7:
                        this.commandListener.onObfuscationIssuesDetected();
                        return;
                    case 8:
                        // Reads the field into a local before the null check. A missing
                        // ActionListener makes this case and cases 9 to 12 return without a call.
                        ActionListener actionListener = this.actionListener;
                        if (actionListener != null) {
                            actionListener.onUnlockedDeviceDetected();
                            return;
                        }
                        return;
                    case 9:
                        ActionListener actionListener2 = this.actionListener;
                        if (actionListener2 != null) {
                            actionListener2.onHardwareBackedKeystoreNotAvailableDetected();
                            return;
                        }
                        return;
                    case 10:
                        ActionListener actionListener3 = this.actionListener;
                        if (actionListener3 != null) {
                            actionListener3.onDeveloperModeDetected();
                            return;
                        }
                        return;
                    case 11:
                        ActionListener actionListener4 = this.actionListener;
                        if (actionListener4 != null) {
                            actionListener4.onADBEnabledDetected();
                            return;
                        }
                        return;
                    case 12:
                        ActionListener actionListener5 = this.actionListener;
                        if (actionListener5 != null) {
                            actionListener5.onSystemVPNDetected();
                            return;
                        }
                        return;
                    case 13:
                        // Index 13 reads a parcelable ArrayList of PackageDetails under a separate
                        // extra key. A missing extra or an empty list results in no callback, so
                        // onPackagesReceived only ever sees at least one element.
                        final List<PackageDetails> appInfoList = intent.getParcelableArrayListExtra(StringDecoder.xorDecode(StringDecoder.hexToBytes("2D4398FE2BD7E098AF592927")));
                        if (appInfoList != null && !appInfoList.isEmpty()) {
                            commandListener.onPackagesReceived(appInfoList);
                            return;
                        }
                        return;
                    case 14:
                        this.commandListener.onScreenshotDetected();
                        return;
                    case 15:
                        this.commandListener.onScreenRecordingDetected();
                        return;
                    // Reached by -1, which covers unknown names, hash collisions and listed hashes
                    // whose text did not match. Nothing happens in that case.
                    default:
                        return;
                }
            }
        }
    }

    /**
     * Callbacks for the required listener. Each detection method takes no arguments; the command
     * name alone selects it.
     */
    public interface CommandListener {
        void onHookDetected();

        void onDebuggerDetected();

        void onUntrustedInstallationSourceDetected();

        void onScreenRecordingDetected();

        void onTamperDetected();

        void onObfuscationIssuesDetected();

        void onScreenshotDetected();

        void onDeviceBindingDetected();

        void onRootDetected();

        void onEmulatorDetected();

        /**
         * Receives the non-empty list read from the intent at index 13.
         */
        void onPackagesReceived(final List<PackageDetails> list);
    }

    /**
     * Optional callbacks; the receiver calls them only when an instance was passed to the
     * constructor.
     */
    public interface ActionListener {
        void onHardwareBackedKeystoreNotAvailableDetected();

        void onUnlockedDeviceDetected();

        void onADBEnabledDetected();

        void onSystemVPNDetected();

        void onDeveloperModeDetected();
    }

    /**
     * Extra key under which a sender stores the command name as a String.
     */
    public static final String EXTRA_COMMAND;
    /**
     * Intent action that register filters on; broadcasts must use this action to reach onReceive.
     */
    public static final String ACTION_COMMAND;

    static {
        EXTRA_COMMAND = StringDecoder.unscramble("294C92E635C1E493A7");
        ACTION_COMMAND = StringDecoder.xorDecode(StringDecoder.hexToBytes("344398FA2FC6FA8EA85120"));
    }
}
