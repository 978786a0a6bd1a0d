package app.integrity;

import android.content.Context;

/**
 * Queues the device report (enabled accessibility services included when reporting asks for them).
 */
public class CheckRunner implements Check {
    public final EventReporter reporter;
    public final Context context;

    public CheckRunner(EventReporter reporter, Context context) {
        this.reporter = reporter;
        this.context = context;
    }

    @Override
    public void execute(Context ctx) {
        reporter.sendDeviceInfo(ctx);
    }

    @Override
    public boolean isBlocking() {
        return false;
    }
}
