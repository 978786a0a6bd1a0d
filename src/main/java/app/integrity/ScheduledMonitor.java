/*
 * Watches the gap between check-ins. start schedules runScheduledCheck on a one-thread pool, first
 * after 15 s and then 10 s after each run ends. isTimeValid fails when more than 10 000 ms have
 * passed since lastTimeMillis, which only construction and resetTimer set. Every result is
 * recorded through handleResult, and results with issues are flushed with the channel's K status.
 * startAsyncCheck records a given token on a new thread and hands over a result with a false first
 * flag, as an invalid time check would. Both paths lock the instance, so results are handled one
 * at a time.
 */
package app.integrity;

import android.content.Context;

import com.zallador.talsec_security.security.runner.AbstractEventCollector;
import com.zallador.talsec_security.security.runner.ReportChannel;

import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.ScheduledFuture;
import java.util.concurrent.TimeUnit;

/**
 * Runs scheduled and asynchronous device time checks.
 */
public class ScheduledMonitor extends AbstractEventCollector {

    public static final String TIMER_KEY = StringDecoder.unscramble("2840");
    public static final String FLUSH_KEY = StringDecoder.xorDecode(StringDecoder.hexToBytes("0D6DBAC01EEAD7AE8870"));

    /**
     * If resetTimer is never called, the first scheduled check at about 15 s already sees a gap
     * over 10 s and fails.
     */
    public long lastTimeMillis = System.currentTimeMillis();

    public final ReportChannel callbacks;

    public ScheduledExecutorService executor;
    public ScheduledFuture scheduledTask;

    /**
     * Initializes the monitor with its configuration and the channel results are reported to.
     */
    public ScheduledMonitor(EventReporter config, ReportChannel channel) {
        super(config);
        this.callbacks = channel;
    }

    @Override
    public boolean isBlocking() {
        return false;
    }

    /**
     * Does nothing; checks run only through start and startAsyncCheck.
     */
    @Override
    public void execute(Context context) {}

    /**
     * Records the token and returns a failed result.
     */
    private CheckResult handleFailure(String token) {
        // Stores the token under a decoded key before returning a result whose first flag is
        // false, the same value checkTime produces for an invalid time.
        addString(StringDecoder.unscramble("057AB1CA1FF1CCA888441B098F48"), token);
        return new CheckResult(false, true, true);
    }

    private void reportAsync(String str) {
        // Locking on this serializes the call with runScheduledCheck, so two results are never
        // recorded at the same time.
        synchronized (this) {
            handleResult(runTimed(() -> handleFailure(str)));
        }
    }

    /**
     * Builds a result from the time validity check.
     */
    private CheckResult checkTime() {
        boolean isTimeValid = isTimeValid();
        return new CheckResult(isTimeValid, true, true);
    }

    /**
     * Reports the token on a new thread.
     */
    public void startAsyncCheck(String str) {
        // A null token is ignored and no thread is started.
        if (str == null) return;
        new Thread(() -> reportAsync(str)).start();
    }

    public final void runScheduledCheck() {
        synchronized (this) {
            handleResult(runTimed(() -> checkTime()));
        }
    }

    public final boolean isTimeValid() {
        long currentLastTime = this.lastTimeMillis;
        long currentTime = System.currentTimeMillis();
        // A stored time later than now (e.g. after the clock moves backwards) skips the gap check
        // and falls through to true; only a forward gap counts.
        if (currentLastTime > currentTime) {
            StringDecoder.unscramble("2840");
            StringDecoder.xorDecode(StringDecoder.hexToBytes("346BB9CC39FCCBA4C67E1C1B8E483A7A8D"));
        } else {
            // Example: last = 1 000, now = 12 001, gap 11 001 > 10 000, so the event is recorded
            // and false returned; a gap of exactly 10 000 ms still passes.
            if (currentTime - currentLastTime > 10000) {
                addString(StringDecoder.unscramble("036DB9D905EBC0A9925F0A0989597631C2DD"), StringDecoder.xorDecode(StringDecoder.hexToBytes("28408BE725D1FA81A942212C")));
                return false;
            }
        }
        return true;
    }

    /**
     * Activates scheduled monitoring process using a worker thread pool.
     */
    public void start() {
        executor = Executors.newScheduledThreadPool(1);
        // With fixed delay, each 10 s wait starts when a run ends, so a slow check pushes later
        // runs back instead of overlapping them.
        scheduledTask = executor.scheduleWithFixedDelay(this::runScheduledCheck, 15L, 10L, TimeUnit.SECONDS);
    }

    /**
     * Deactivates scheduled monitoring process and terminates worker thread pool.
     */
    public void stop() {
        ScheduledFuture scheduledFuture = scheduledTask;
        if (scheduledFuture != null) {
            // cancel(true) interrupts a run in progress; clearing the field lets a second stop
            // skip this step.
            scheduledFuture.cancel(true);
            scheduledTask = null;
        }
        ScheduledExecutorService scheduledExecutorService = executor;
        if (scheduledExecutorService != null) {
            // The executor field is not cleared, and a later start creates a new pool rather than
            // reusing this one.
            scheduledExecutorService.shutdown();
        }
    }

    /**
     * Records the current time as the last check-in.
     */
    public void resetTimer() {
        // Must be called at intervals of no more than 10 s to keep scheduled checks passing.
        lastTimeMillis = System.currentTimeMillis();
    }

    /**
     * Shared by the scheduled and async paths; the flush uses the channel's K status.
     */
    public final void handleResult(CheckResult result) {
        recordResult(StringDecoder.unscramble("0D6DBAC01EEAD7AE8870"), result);
        if (result.hasIssues()) {
            flush(StringDecoder.xorDecode(StringDecoder.hexToBytes("0D6DBAC01EEAD7AE8870")), callbacks.getFlagProvider().getStatusK());
        }
        result.isReportable();
    }
}
