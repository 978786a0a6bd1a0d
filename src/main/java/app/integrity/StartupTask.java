/*
 * Runs a fixed sequence of checks from a CheckManager on whatever thread executes it. The
 * SecurityGuard is obtained once, at construction. When it is null, the state evaluation and the
 * ProbeCheck repair and test steps are skipped, while the basic probe still runs if that check
 * exists.
 */
package app.integrity;

import android.content.Context;

public final class StartupTask implements Runnable {
    public final CheckManager owner;
    public final Context context;
    public final SecurityGuard snapshot;

    public StartupTask(CheckManager owner, Context context) {
        this.owner = owner;
        this.context = context;
        this.snapshot = loadSnapshot();
    }

    // Taken once when the task is created; null if it could not be obtained.
    public final SecurityGuard loadSnapshot() {
        try {
            return KeyStoreFactory.create();
        } catch (CheckException e) {
            return null;
        }
    }

    @Override
    public void run() {
        owner.environmentScanner.scan(context);
        owner.debuggerCheck.runCheck(context);
        owner.hookCheck.inspect(context);
        if (owner.optionalCheck != null) {
            owner.optionalCheck.checkBasic();
        }
        if (snapshot != null) {
            owner.scanStateCheck.evaluateState();
            if (owner.optionalCheck != null) {
                // Both steps run on the same snapshot, tryFix before runTest.
                owner.optionalCheck.tryFix(snapshot);
                owner.optionalCheck.runTest(snapshot);
            }
        }
        // The last three checks run whether or not a snapshot exists.
        owner.stateCheck.runCheck(context);
        owner.developerCheck.runCheck(context);
        owner.vpnCheck.runCheck(context);
    }
}
