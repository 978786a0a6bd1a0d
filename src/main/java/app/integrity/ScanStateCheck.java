/*
 * Maps the state reported by a FingerprintInfo, created from the Context at construction, to a
 * pass or fail flag. That flag goes to the parent's apply, and execute does nothing but run
 * evaluateState.
 */
package app.integrity;

import android.content.Context;

import com.zallador.talsec_security.security.runner.ReportChannel;

public class ScanStateCheck extends ConfigurableCheck {
    public final FingerprintInfo stateProvider;

    public void evaluateState() {
        FingerprintInfo.State state = stateProvider.getState();

        boolean result = true;
        // PASSED and PASSED_ALTERNATE keep result true. FAILED, FAILED_ALTERNATE and any other
        // state reach result = false, so an unlisted state counts as a failure.
        switch (state) {
            case PASSED:
            case PASSED_ALTERNATE:
                break;
            default:
                {
                    String key = StringDecoder.unscramble("2B67ADDA1EEAD7A2B66500189E5F603DC6DA");
                    String value = StringDecoder.xorDecode(StringDecoder.hexToBytes("356CB1D11AE0C6B383734F1E9A4161319989"));
                    String vectorContent = state.toString();
                }
                // falls through: any other state counts as failed
            case FAILED:
            case FAILED_ALTERNATE:
                result = false;
                break;
        }
        super.apply(result);
    }

    @Override
    public void execute(Context ctx) {
        evaluateState();
    }

    public ScanStateCheck(Context ctx, BitFlags invPrefs, ReportChannel sessionState) {
        super(invPrefs, sessionState);

        this.stateProvider = new FingerprintInfo(ctx);
    }
}
