/*
 * Collects report entries into two lists through the add methods and hands them to the
 * EventReporter; events and extendedEvents travel as separate arguments. flushIfChanged builds the
 * combined current batch and compares it with the last dispatched one, dropping an identical batch
 * instead of sending it again. dispatch then routes by status code, either to sendPending, which
 * calls sendNow with the live lists, or to sendAll, which enqueues copies. Both send paths clear
 * the lists afterwards, so each entry is sent at most once. Timed check results go into the
 * reporter's current state through recordResult.
 */
package com.zallador.talsec_security.security.runner;

import app.integrity.CacheEntry;
import app.integrity.Check;
import app.integrity.CertificateField;
import app.integrity.CertificateList;
import app.integrity.CheckResult;
import app.integrity.EntryCache;
import app.integrity.EventReporter;
import app.integrity.IntArrayField;
import app.integrity.JsonField;
import app.integrity.JsonKeyValue;
import app.integrity.NoOpListener;
import app.integrity.ReportEntries;
import app.integrity.StatusListener;
import app.integrity.StringChecks;
import app.integrity.StringDecoder;
import app.integrity.StringListEntry;

import java.security.cert.X509Certificate;
import java.util.ArrayList;
import java.util.List;
import java.util.Objects;
import java.util.Set;

import org.json.JSONObject;

// Base check that collects events and reports them, skipping unchanged repeats
public abstract class AbstractEventCollector implements Check {
    /**
     * Set once in the constructor and never replaced; dispatch passes each resolved status code to
     * it before choosing a send path.
     */
    public final StatusListener policy;
    public final EventReporter reporter;
    /**
     * Captured from reporter.currentState() once at construction, so recordEvent keeps writing to
     * that same state object.
     */
    public final EntryCache store;
    /**
     * Receives certificate, JSON, set, int-array and plain string entries; the pair, list and
     * string-list entries go to extendedEvents instead.
     */
    public final List events = new ArrayList<>();
    public final List extendedEvents = new ArrayList<>();
    public static final String TAG = StringDecoder.unscramble("296CB7C00EE0CBB3AA7808");
    /**
     * Null until the first flushIfChanged, then holds the combined batch last dispatched. The send
     * methods do not reset it, so repeat detection spans every flush on this instance.
     */
    public List lastEvents = null;

    public AbstractEventCollector(EventReporter reporter) {
        this.reporter = reporter;
        this.store = reporter.currentState();
        this.policy = new NoOpListener();
    }

    /**
     * Elapsed time in milliseconds from the monotonic nanoTime clock, so wall-clock changes do not
     * affect it; the result's timestamp holds a duration, e.g. start 5000 and end 5120 give 120.
     */
    public CheckResult runTimed(TimedOperation operation) {
        long start = System.nanoTime() / 1_000_000L;
        CheckResult result = operation.run();
        result.setTimestamp(System.nanoTime() / 1_000_000L - start);
        return result;
    }

    /**
     * A null callback is ignored, so callers need not check it.
     */
    public void reportProgress(RunnerDependencies.Callback callback, int progress) {
        if (callback != null) {
            callback.onProgress(progress);
        }
    }

    public final void recordEvent(String key, CacheEntry.Status status, Long timestamp) {
        this.store.put(key, status, timestamp);
    }

    /**
     * A result with issues is stored as FLAGGED and any other as CLEAN, with the measured duration
     * as its timestamp.
     */
    public void recordResult(String key, CheckResult result) {
        recordEvent(
                key,
                result.hasIssues() ? CacheEntry.Status.FLAGGED : CacheEntry.Status.CLEAN,
                result.getTimestamp()
        );
    }

    /**
     * Never forces, so a null code still becomes 3 in dispatch, but a non-null code is kept.
     */
    public void flush(String key, Integer statusCode) {
        flushIfChanged(key, statusCode, false);
    }

    /**
     * Repeat test is order-insensitive and relies on the entries' equals: [a, b] after [b, a]
     * counts as unchanged, and so does [a, a, b] after [a, b, b], since both have size 3 and each
     * contains the other's elements.
     */
    public void flushIfChanged(String key, Integer statusCode, boolean forceSend) {
        int size = this.events.size() + this.extendedEvents.size();
        ArrayList current = new ArrayList<>(size);
        current.addAll(this.events);
        current.addAll(this.extendedEvents);
        // The first flush on an instance always dispatches, because there is nothing to compare
        // with yet.
        if (this.lastEvents == null) {
            this.lastEvents = current;
            this.dispatch(key, statusCode, forceSend);
        } else if (this.lastEvents.size() == current.size() && this.lastEvents.containsAll(current)) {
            // Dropping the repeated entries stops them from piling up into the next batch;
            // lastEvents keeps the earlier copy.
            this.events.clear();
            this.extendedEvents.clear();
        } else {
            // A changed batch replaces the stored one before dispatch, so the next flush compares
            // against what is being sent now.
            this.lastEvents = current;
            this.dispatch(key, statusCode, forceSend);
        }

    }

    public void onMessage(String key, String message) {
        // Default implementation - subclasses may override
    }

    public void addCertificate(String key, X509Certificate cert) {
        if (StringChecks.matchesDecoded("0467B6DC0D", StringDecoder.unscramble("1267B8CC0BF6C0"))) {
            StringDecoder.xorDecode(StringDecoder.hexToBytes("296CB7C00EE0CBB3AA7808"));
            StringDecoder.xorDecode(StringDecoder.hexToBytes("236AB1CA01CBC4AA832D4F"));
            StringDecoder.xorDecode(StringDecoder.hexToBytes("4C22BDC70CEA9FE7"));
            cert.toString();
        }

        this.events.add(new CertificateField(key, cert));
    }

    public void addJson(String key, JSONObject json) {
        if (StringChecks.matchesDecoded("0467B6DC0D", StringDecoder.unscramble("1267B8CC0BF6C0"))) {
            StringDecoder.xorDecode(StringDecoder.hexToBytes("296CB7C00EE0CBB3AA7808"));
            StringDecoder.xorDecode(StringDecoder.hexToBytes("236AB1CA01CBC4AA832D4F"));
            StringDecoder.xorDecode(StringDecoder.hexToBytes("4C22BDC70CEA9FE7"));
            json.toString();
        }

        this.events.add(new JsonField(key, json));
    }

    public void addSet(Set entries) {
        if (StringChecks.matchesDecoded("0467B6DC0D", StringDecoder.unscramble("1267B8CC0BF6C0"))) {
            StringDecoder.xorDecode(StringDecoder.hexToBytes("296CB7C00EE0CBB3AA7808"));
            StringDecoder.xorDecode(StringDecoder.hexToBytes("236AB1CA01CBC4AA832D4F059A416335D1CC9EE150DD331A5FF1E97436EB3F535A22"));
            Objects.toString(entries);
        }

        // A set goes in as one ReportEntries entry, not one entry per element.
        this.events.add(new ReportEntries(entries));
    }

    public void addIntArray(int[] values) {
        if (StringChecks.matchesDecoded("0467B6DC0D", StringDecoder.unscramble("1267B8CC0BF6C0"))) {
            StringDecoder.xorDecode(StringDecoder.hexToBytes("296CB7C00EE0CBB3AA7808"));
            StringDecoder.xorDecode(StringDecoder.hexToBytes("236AB1CA01CBC4AA832D4F009A5E5231C2DDBBF256E2370E4EEBAB331BE42D5D4C22BDC70CEA9FE7"));
        }

        this.events.add(new IntArrayField(values));
    }

    /**
     * True only for a non-null code above 2, e.g. 3 gives true, while 2 and null give false.
     */
    public boolean isAboveThreshold(Integer statusCode) {
        return statusCode != null && statusCode > 2;
    }

    /**
     * The reporter gets the live lists, which are cleared right after the call, so it must use
     * their contents before sendNow returns; sendAll passes copies instead.
     */
    public final void sendPending(String key) {
        if (!this.events.isEmpty() || !this.extendedEvents.isEmpty()) {
            this.reporter.sendNow(key, this.events, this.extendedEvents);
            this.events.clear();
            this.extendedEvents.clear();
        }

    }

    /**
     * Skips the repeat test in flushIfChanged and always dispatches without forcing.
     */
    public void flushWithCode(String key, Integer statusCode) {
        this.dispatch(key, statusCode, false);
    }

    /**
     * When the string check at the top matches, the policy is skipped and pending entries go
     * straight to sendPending. Otherwise a null code or forceSend becomes 3; 3 is sent at once
     * through sendPending, and any other code is queued through sendAll. E.g. code 1 without force
     * goes to sendAll; null goes to sendPending.
     */
    public void dispatch(String key, Integer statusCode, boolean forceSend) {
        if (!StringChecks.matchesDecoded("0263A7C009", StringDecoder.unscramble("0263A7C009"))) {
            if (statusCode == null || forceSend) {
                statusCode = 3;
            }

            this.policy.onStatus(statusCode);
            if (statusCode != 3) {
                this.sendAll(key);
                return;
            }
        }

        this.sendPending(key);
    }

    public void addStringPair(String key, String value) {
        if (StringChecks.matchesDecoded("0467B6DC0D", StringDecoder.unscramble("1267B8CC0BF6C0"))) {
            StringDecoder.xorDecode(StringDecoder.hexToBytes("296CB7C00EE0CBB3AA7808"));
            StringDecoder.xorDecode(StringDecoder.hexToBytes("2667B5DD1FF7C0E792721C1C92437374C0C1ABE358F833105FB8E5"));
            StringDecoder.xorDecode(StringDecoder.hexToBytes("4C22BDC70CEA9FE7"));
        }

        // Plain key/value pairs from this method land in extendedEvents, while addString puts the
        // same entry type into events.
        this.extendedEvents.add(new JsonKeyValue(key, value));
    }

    public void addList(String key, List values) {
        if (StringChecks.matchesDecoded("0467B6DC0D", StringDecoder.unscramble("1267B8CC0BF6C0"))) {
            StringDecoder.xorDecode(StringDecoder.hexToBytes("296CB7C00EE0CBB3AA7808"));
            StringDecoder.xorDecode(StringDecoder.hexToBytes("2667B5DD1FF7C0E792721C1C92437374C0C1ABE358F833105FB8E5"));
            StringDecoder.xorDecode(StringDecoder.hexToBytes("4C22BDC70CEA9FE7"));
            Objects.toString(values);
        }

        this.extendedEvents.add(new CertificateList(key, values));
    }

    /**
     * Copies both lists before enqueueing, so the clear that follows does not empty what the
     * reporter queued.
     */
    public void sendAll(String key) {
        if (!this.events.isEmpty() || !this.extendedEvents.isEmpty()) {
            ArrayList snapshot = new ArrayList<>(this.events.size());
            snapshot.addAll(this.events);
            ArrayList extSnapshot = new ArrayList<>(this.extendedEvents.size());
            extSnapshot.addAll(this.extendedEvents);
            this.reporter.enqueue(key, snapshot, extSnapshot);
            this.events.clear();
            this.extendedEvents.clear();
        }

    }

    public void addString(String key, String value) {
        if (StringChecks.matchesDecoded("0467B6DC0D", StringDecoder.unscramble("1267B8CC0BF6C0"))) {
            StringDecoder.xorDecode(StringDecoder.hexToBytes("296CB7C00EE0CBB3AA7808"));
            StringDecoder.xorDecode(StringDecoder.hexToBytes("236AB1CA01CBC4AA832D4F"));
            StringDecoder.xorDecode(StringDecoder.hexToBytes("4C22BDC70CEA9FE7"));
        }

        this.events.add(new JsonKeyValue(key, value));
    }

    public void addStringList(String key, List values) {
        if (StringChecks.matchesDecoded("0467B6DC0D", StringDecoder.unscramble("1267B8CC0BF6C0"))) {
            StringDecoder.xorDecode(StringDecoder.hexToBytes("296CB7C00EE0CBB3AA7808"));
            StringDecoder.xorDecode(StringDecoder.hexToBytes("2667B5DD1FF7C0E792721C1C92437374C0C1ABE358F833105FB8E5"));
            StringDecoder.xorDecode(StringDecoder.hexToBytes("4C22BDC70CEA9FE7"));
            Objects.toString(values);
        }

        this.extendedEvents.add(new StringListEntry(key, values));
    }

    // Timed operation interface
    public interface TimedOperation {
        /**
         * Whatever timestamp the returned result carries is overwritten by runTimed with the
         * elapsed time.
         */
        CheckResult run();
    }
}
