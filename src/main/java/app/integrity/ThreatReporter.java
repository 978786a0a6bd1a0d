package app.integrity;

import android.content.Context;

import com.zallador.talsec_security.security.runner.RunnerDependencies;

/**
 * Collects which checks have reported (each reports its own progress bit) since the app last came
 * to the foreground.
 */
public class ThreatReporter implements RunnerDependencies.Callback, RunnerDependencies.StateListener {
    public final Context context;
    public int progress;

    public ThreatReporter(Context context) {
        this.context = context;
    }

    public synchronized void start() {
        progress = 0;
    }

    @Override
    public String getName() {
        return context.getPackageName();
    }

    @Override
    public synchronized String getDescription() {
        return Integer.toBinaryString(progress);
    }

    @Override
    public synchronized void onProgress(int progress) {
        this.progress |= progress;
    }

    @Override
    public void onComplete() {
        start();
    }
}
