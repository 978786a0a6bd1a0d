package app.security;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;

import broadcast.LocalBroadcaster;
import app.integrity.StringChecks;
import app.integrity.StringDecoder;

import java.util.List;

/**
 * Turns named command broadcasts into listener callbacks. Commands routed to ActionListener are
 * silently dropped when no ActionListener was given.
 */
public class CommandReceiver extends BroadcastReceiver {
    public final CommandListener packageData;
    public final ActionListener listener;

    /**
     * The command listener is mandatory; the action listener may be null.
     */
    public CommandReceiver(final CommandListener listener, final ActionListener actionListener) {
        if (listener == null) {
            throw new IllegalArgumentException(StringDecoder.unscramble("2363B8C508E4C6AC95370C0995437B2083CBABA05DC33E1114"));
        }
        this.packageData = listener;
        this.listener = actionListener;
    }

    public void register(final Context context) {
        if (context == null) {
            throw new IllegalArgumentException(StringDecoder.unscramble("236DBADD0FFDD1E78576010694593436C689A0F55FDA7C"));
        }
        // Registration goes through LocalBroadcaster under ACTION_COMMAND. Intents sent with any
        // other action never reach onReceive.
        LocalBroadcaster.getInstance(context).registerReceiver(this, new IntentFilter(StringDecoder.unscramble("344398FA2FC6FA8EA85120")));
    }

    @Override
    public void onReceive(final Context context, final Intent intent) {
        // The same encoded key is stored as EXTRA_COMMAND; senders must put the command string
        // under that key.
        if (intent != null && intent.hasExtra(StringDecoder.unscramble("294C92E635C1E493A7"))) {
            final String str = intent.getStringExtra(StringDecoder.xorDecode(StringDecoder.hexToBytes("294C92E635C1E493A7")));
            // With a null context, every command is ignored, even those that never use the
            // context.
            if (context != null) {
                // Resolve the received command name to a handler index.
                int command;
                // First narrows by String.hashCode, then confirms the exact text. Without the
                // second check, a different string with the same hash would trigger a command. Any
                // mismatch leads to -1, which is ignored.
                switch (str.hashCode()) {
                    case -1367123171:
                        if (StringChecks.matches("0F60B2DC19E6C4B38F780121885E6131D0", str)) {
                            command = 7;
                            break;
                        }
                        command = -1;
                        break;
                    case -1226736817:
                        if (StringChecks.matches("0467A2C009E0E7AE887306069C", str)) {
                            command = 6;
                            break;
                        }
                        command = -1;
                        break;
                    case -881046147:
                        if (StringChecks.matches("1463B9D90FF7", str)) {
                            command = 3;
                            break;
                        }
                        command = -1;
                        break;
                    case -416447130:
                        if (StringChecks.matches("1361A6CC0FEBD6AF8963", str)) {
                            command = 14;
                            break;
                        }
                        command = -1;
                        break;
                    case -328950239:
                        if (StringChecks.matches("1063A7DA09EAC1A2B9640A1C", str)) {
                            command = 8;
                            break;
                        }
                        command = -1;
                        break;
                    case 3506402:
                        if (StringChecks.matches("126DBBDD", str)) {
                            command = 0;
                            break;
                        }
                        command = -1;
                        break;
                    case 95458899:
                        if (StringChecks.matches("0467B6DC0D", str)) {
                            command = 1;
                            break;
                        }
                        command = -1;
                        break;
                    case 99463088:
                        if (StringChecks.matches("086DBBC219", str)) {
                            command = 5;
                            break;
                        }
                        command = -1;
                        break;
                    case 639597323:
                        if (StringChecks.matches("28558BCB0BE6CEA28248040D825E603BD1CC", str)) {
                            command = 9;
                            break;
                        }
                        command = -1;
                        break;
                    case 834063317:
                        if (StringChecks.matches("0D63B8DE0BF7C0", str)) {
                            command = 13;
                            break;
                        }
                        command = -1;
                        break;
                    case 1107986850:
                        if (StringChecks.matches("0166B6EC04E4C7AB8373", str)) {
                            command = 11;
                            break;
                        }
                        command = -1;
                        break;
                    case 1129117765:
                        if (StringChecks.matches("137BA7DD0FE8F397A8", str)) {
                            command = 12;
                            break;
                        }
                        command = -1;
                        break;
                    case 1336193813:
                        if (StringChecks.matches("056FA1C50BF1CAB5", str)) {
                            command = 2;
                            break;
                        }
                        command = -1;
                        break;
                    case 1556684755:
                        if (StringChecks.matches("156CA0DB1FF6D1A2825E011B8F4C7838C2DDA7EF5DE53D0848E1A0", str)) {
                            command = 4;
                            break;
                        }
                        command = -1;
                        break;
                    case 1558978392:
                        if (StringChecks.matches("0467A2E405E1C0", str)) {
                            command = 10;
                            break;
                        }
                        command = -1;
                        break;
                    case 1580766949:
                        if (StringChecks.matches("1361A6CC0FEBF7A285781D0C924373", str)) {
                            command = 15;
                            break;
                        }
                        command = -1;
                        break;
                    default:
                        command = -1;
                        break;
                }
                // The indices here are not aligned with the callback numbers; for example, index 0
                // calls onCommand7. Any change to the first switch must keep each index paired
                // with the right case here.
                switch (command) {
                    case 0:
                        this.packageData.onCommand7();
                        return;
                    case 1:
                        this.packageData.onCommand10();
                        return;
                    case 2:
                        this.packageData.onCommand8();
                        return;
                    case 3:
                        this.packageData.onCommand3();
                        return;
                    case 4:
                        this.packageData.onCommand1();
                        return;
                    case 5:
                        this.packageData.onCommand0();
                        return;
                    case 6:
                        this.packageData.onCommand9();
                        return;
                    case 7:
                        this.packageData.onCommand4();
                        return;
                    case 8:
                        ActionListener actionListener = this.listener;
                        if (actionListener != null) {
                            actionListener.onAction1();
                            return;
                        }
                        return;
                    case 9:
                        ActionListener actionListener2 = this.listener;
                        if (actionListener2 != null) {
                            actionListener2.onAction0();
                            return;
                        }
                        return;
                    case 10:
                        ActionListener actionListener3 = this.listener;
                        if (actionListener3 != null) {
                            actionListener3.onAction4();
                            return;
                        }
                        return;
                    case 11:
                        ActionListener actionListener4 = this.listener;
                        if (actionListener4 != null) {
                            actionListener4.onAction2();
                            return;
                        }
                        return;
                    case 12:
                        ActionListener actionListener5 = this.listener;
                        if (actionListener5 != null) {
                            actionListener5.onAction3();
                            return;
                        }
                        return;
                    case 13:
                        // The list is read from a separate extra. When it is absent or empty, no
                        // callback is made.
                        final List<PackageDetails> appInfoList = intent.getParcelableArrayListExtra(StringDecoder.xorDecode(StringDecoder.hexToBytes("2D4398FE2BD7E098AF592927")));
                        if (appInfoList != null && !appInfoList.isEmpty()) {
                            packageData.onPackagesReceived(appInfoList);
                            return;
                        }
                        return;
                    case 14:
                        this.packageData.onCommand5();
                        return;
                    case 15:
                        this.packageData.onCommand2();
                        return;
                    default:
                        return;
                }
            }
        }
    }

    /**
     * onCommand6 is absent; the numbering has a gap, so nothing dispatches to that number.
     */
    public interface CommandListener {
        void onCommand0();

        void onCommand10();

        void onCommand1();

        void onCommand2();

        void onCommand3();

        void onCommand4();

        void onCommand5();

        void onCommand9();

        void onCommand7();

        void onCommand8();

        void onPackagesReceived(final List<PackageDetails> list);
    }

    public interface ActionListener {
        void onAction0();

        void onAction1();

        void onAction2();

        void onAction3();

        void onAction4();
    }

    public static final String EXTRA_COMMAND;
    public static final String ACTION_COMMAND;

    static {
        EXTRA_COMMAND = StringDecoder.unscramble("294C92E635C1E493A7");
        ACTION_COMMAND = StringDecoder.xorDecode(StringDecoder.hexToBytes("344398FA2FC6FA8EA85120"));
    }
}
