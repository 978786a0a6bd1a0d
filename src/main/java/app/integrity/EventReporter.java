/*
 * Builds report objects from the shared AppConfig, RunnerDependencies and ConfigProvider and hands
 * them to a Dispatcher, which either dispatches at once on the caller's thread or queues them. The
 * Dispatcher's own single-thread scheduler drains the queue, and dispatch turns each report into
 * JSON and passes it, with values from the provider's current info and the seed as key, to
 * NativeSigner. hasSeed records only whether a seed was given. A report is dropped without notice
 * when the info is unsupported, when two decoded strings in dispatch compare equal, or when
 * building its JSON throws.
 */
package app.integrity;

import android.content.Context;
import android.util.Base64;

import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.util.LinkedList;
import java.util.List;
import java.util.Set;
import java.util.concurrent.Executors;
import java.util.concurrent.TimeUnit;

import com.zallador.talsec_security.security.runner.ConfigProvider;
import com.zallador.talsec_security.security.runner.RunnerDependencies;

import org.json.JSONException;

public final class EventReporter {
    public final AppConfig config;
    public final boolean hasSeed;
    public final RunnerDependencies collector;
    public final ConfigProvider monitor;
    public final Dispatcher dispatcher;

    /**
     * Holds the seed as key and the encoder applied to hashes; each instance starts its own
     * scheduler thread when constructed.
     */
    public static class Dispatcher {
        public final ConfigProvider monitor;
        public final String key;
        public final StringTransform encoder;
        /**
         * Filled by callers and drained by the scheduler thread; offer and poll lock on this dispatcher.
         */
        public final LinkedList pending = new LinkedList();

        public Dispatcher(ConfigProvider monitor, String key, StringTransform encoder) {
            this.key = key;
            this.encoder = encoder;
            this.monitor = monitor;
            // Queued reports are sent every five seconds, starting after one second.
            Executors.newSingleThreadScheduledExecutor()
                    .scheduleAtFixedRate(this::drain, 1L, 5L, TimeUnit.SECONDS);
        }

        static {
            // Loads a native library once, when the class is initialized; if loading fails the
            // class cannot be used.
            System.loadLibrary(StringDecoder.unscramble("036EBDCB"));
        }

        public static void dispatchNow(Dispatcher dispatcher, ReportBuilder report) {
            dispatcher.dispatch(report);
        }

        public static void enqueueStatic(Dispatcher dispatcher, ReportBuilder report) {
            dispatcher.offer(report);
        }

        /**
         * Removes from the head, so reports leave in the order offer added them; an empty queue
         * gives null.
         */
        public final synchronized ReportBuilder poll() {
            if (pending.isEmpty()) return null;
            return (ReportBuilder) pending.remove(0);
        }

        /**
         * Hashes the UTF-8 bytes through sha256 and passes the Base64 text to the encoder; a
         * failed hash gives null without calling the encoder.
         */
        public final String hashString(String value) {
            String digest = sha256(value.getBytes(StandardCharsets.UTF_8));
            if (digest == null) {
                return null;
            }
            return encoder.transform(digest);
        }

        /**
         * The algorithm name is decoded at run time; any failure, such as an unknown algorithm,
         * returns null instead of throwing, and the digest is Base64 without line breaks.
         */
        public final String sha256(byte[] data) {
            if (data == null) {
                return null;
            }
            try {
                byte[] digest = MessageDigest.getInstance(StringDecoder.unscramble("334A958458B093"))
                        .digest(data);
                return Base64.encodeToString(digest, Base64.NO_WRAP);
            } catch (Exception e) {
                StringDecoder.unscramble("2C4D93");
                StringDecoder.xorDecode(StringDecoder.hexToBytes(
                        "356CB5CB06E085B389370C07965D6120C6899DC8729B60480CA2A13D38E02A484064BBDB4AE2CCB183794F04944A3A"));
                return null;
            }
        }

        public final synchronized void offer(ReportBuilder report) {
            pending.add(report);
        }

        /**
         * Loops until the queue is empty; poll can still return null if the queue emptied between
         * the test and the removal, so null is skipped.
         */
        public final void drain() {
            while (!pending.isEmpty()) {
                ReportBuilder report = poll();
                if (report != null) {
                    dispatch(report);
                }
            }
        }

        public final void dispatch(ReportBuilder report) {
            try {
                ConfigProvider.InfoSource state = monitor.getInfo();
                String json = report.toJson().toString();
                if (!StringDecoder.unscramble("1267B8CC0BF6C0").equals(
                        StringDecoder.xorDecode(StringDecoder.hexToBytes("0467B6DC0D")))) {
                    if (state.isSupported()) {
                        String hash = null;
                        // Only restricted info gets a hash argument, built as a decoded prefix
                        // followed by the encoded hash of the same JSON; otherwise null is passed.
                        if (state.isRestricted()) {
                            hash = StringDecoder.xorDecode(
                                    StringDecoder.hexToBytes("2172A4C009F7DCB7922D4F"))
                                    + hashString(json);
                        }
                        NativeSigner.computeNativeDigest(json, state.getLabel(), state.getExtra(), hash, key,
                                report.getDescription());
                        return;
                    }
                    return;
                }
                StringDecoder.xorDecode(StringDecoder.hexToBytes("2C4D93"));
            } catch (JSONException e) {
            }
        }
    }

    public EventReporter(AppConfig config, RunnerDependencies collector, String seed, ConfigProvider monitor,
            StringTransform encoder) {
        this.config = config;
        // Only presence is kept here; the seed value itself becomes the Dispatcher's key.
        this.hasSeed = seed != null;
        this.collector = collector;
        this.monitor = monitor;
        this.dispatcher = new Dispatcher(monitor, seed, encoder);
    }

    public EntryCache currentState() {
        return this.config.getHandler();
    }

    public void sendDeviceInfo(Context context) {
        // Accessibility service packages are gathered only when shouldCollect is true, otherwise
        // null is passed, and the report is queued rather than sent.
        Set accessibility = shouldCollect()
                ? AccessibilityReport.enabledServicePackages(context)
                : null;
        AccessibilityReport report = new AccessibilityReport(
                this.config,
                this.collector,
                this.config.getHandler(),
                accessibility,
                this.monitor.getName(),
                this.hasSeed);
        Dispatcher.enqueueStatic(this.dispatcher, report);
    }

    /**
     * Builds the same report as enqueue but dispatches it synchronously on the calling thread.
     */
    public void sendNow(String type, List paths, List packages) {
        ResultJson report = new ResultJson(
                this.config,
                this.collector,
                type,
                paths,
                packages,
                this.config.getHandler(),
                this.monitor.getName(),
                this.hasSeed);
        Dispatcher.dispatchNow(this.dispatcher, report);
    }

    public void enqueue(String type, List paths, List packages) {
        ResultJson report = new ResultJson(
                this.config,
                this.collector,
                type,
                paths,
                packages,
                this.config.getHandler(),
                this.monitor.getName(),
                this.hasSeed);
        Dispatcher.enqueueStatic(this.dispatcher, report);
    }

    public boolean shouldCollect() {
        return this.monitor.getInfo().isTrusted();
    }
}
