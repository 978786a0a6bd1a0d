/*
 * A FlagRunner driven by ScreenLockCheck.isSecure. execute sets only the debug flag. runTest
 * probes a SecurityGuard, treats CheckException code -7779 from getKey as an issue, tries a
 * repair, and sets the root flag.
 */
package app.integrity;

import android.content.Context;

import com.zallador.talsec_security.security.runner.ReportChannel;

public final class ProbeCheck extends FlagRunner {

    public final ScreenLockCheck policy;

    @Override
    public void execute(Context context) {
        checkBasic();
    }

    @Override
    public boolean isBlocking() {
        return false;
    }

    public ProbeCheck(ScreenLockCheck policy, BitFlags toggles, ReportChannel channel) {
        super(toggles, channel);
        this.policy = policy;
    }

    public void checkBasic() {
        boolean isEnabled = this.policy.isSecure();
        this.setDebugFlag(isEnabled);
    }

    /**
     * Without a secure policy the root flag is cleared without touching the guard. Any
     * CheckException during probing or repair leaves the flag at its last observed value.
     */
    public void runTest(SecurityGuard guard) {
        if (!this.policy.isSecure()) {
            this.setRootFlag(false);
        } else {
            boolean hasIssue = false;

            try {
                // hasIssue is assigned before repair runs, so if repair throws, the root flag is
                // still set to true.
                hasIssue = this.probe(guard);
                if (hasIssue) {
                    this.repair(guard);
                }
            } catch (CheckException exception) {
                // intentionally empty — partial observation reported below
            }

            this.setRootFlag(hasIssue);
        }
    }

    public final boolean probe(SecurityGuard guard) throws CheckException {
        boolean hasIssue = false;

        try {
            guard.getKey();
        } catch (CheckException exception) {
            // Only this code counts as an issue; any other CheckException goes up to runTest,
            // which leaves hasIssue false.
            if (exception.getCode() == -7779) {
                hasIssue = true;
            } else {
                throw exception;
            }
        }

        return hasIssue;
    }

    /**
     * initialize runs only when the guard is supported. If initialize throws, tryFix is skipped.
     */
    public final void repair(SecurityGuard guard) throws CheckException {
        if (guard.isSupported()) {
            guard.initialize();
        }

        this.tryFix(guard);
    }

    /**
     * Closes the guard only when it is not supported. A CheckException from isSupported or close
     * is ignored, so this method never throws it.
     */
    public void tryFix(SecurityGuard guard) {
        try {
            if (!guard.isSupported()) {
                guard.close();
            }
        } catch (CheckException exception) {
        }
    }
}
