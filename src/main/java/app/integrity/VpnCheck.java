package app.integrity;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.Network;
import android.net.NetworkCapabilities;

import com.zallador.talsec_security.security.runner.ReportChannel;

/**
 * Reports an active network that uses a VPN transport. isBlocking() returns false for this check.
 */
public class VpnCheck extends CheckResultHandler {

    public VpnCheck(EventReporter config, ReportChannel reportChannel) {
        super(config, reportChannel);
    }

    @Override
    public void execute(Context context) {
        runCheck(context);
    }

    @Override
    public boolean isBlocking() {
        return false;
    }

    /**
     * The first flag is false when a VPN is in use. The other two flags are always true.
     */
    private CheckResult buildResult(Context context) {
        boolean vpnUsed = hasVpnTransport(context);
        return new CheckResult(!vpnUsed, true, true);
    }

    /**
     * Checks only the active network. A missing ConnectivityManager, no active network or no
     * capabilities all count as no VPN.
     */
    public final boolean hasVpnTransport(Context context) {
        ConnectivityManager cm = context.getSystemService(ConnectivityManager.class);
        if (cm == null) {
            return false;
        }
        Network activeNetwork = cm.getActiveNetwork();
        if (activeNetwork == null) {
            return false;
        }
        NetworkCapabilities nc = cm.getNetworkCapabilities(activeNetwork);
        if (nc != null && nc.hasTransport(NetworkCapabilities.TRANSPORT_VPN)) {
            addString(StringDecoder.unscramble("097182D904D7D0A9887E010F"),
                    StringDecoder.xorDecode(StringDecoder.hexToBytes("1470A1CC")));
            return true;
        }
        return false;
    }

    /**
     * The result is built inside runTimed and then published.
     */
    public void runCheck(Context context) {
        CheckResult result = runTimed(() -> buildResult(context));
        super.publish(result);
    }
}
