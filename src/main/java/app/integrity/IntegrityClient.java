/*
 * Lazily creates one process-wide client that computes a device identity and a fingerprint on a
 * background thread and lets readers block until they exist. The constructor starts initialize on
 * a single-thread executor. initialize registers a callback for the device ID and then computes a
 * fingerprint from a fixed set of signals, and each of these two results counts the latch down
 * once. getName and getValue return the device ID and GSF ID, waiting on the latch only while no
 * ID is set, while getType always waits for the fingerprint. If setup throws, the latch is opened,
 * so readers get nulls instead of blocking forever.
 */
package app.integrity;

import android.content.Context;

import java.util.ArrayList;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import com.fingerprintjs.android.fingerprint.DeviceIdResult;
import com.fingerprintjs.android.fingerprint.Fingerprinter;
import com.fingerprintjs.android.fingerprint.FingerprinterFactory;
import com.fingerprintjs.android.fingerprint.fingerprinting_signals.FingerprintingSignal;
import com.fingerprintjs.android.fingerprint.fingerprinting_signals.FingerprintingSignalsProvider;

import kotlin.Unit;
import kotlin.jvm.functions.Function1;
import kotlin.collections.CollectionsKt;
import kotlin.jvm.internal.Intrinsics;

public final class IntegrityClient implements InfoSource {
    public final ExecutorService executor;
    /**
     * Fingerprint text, written on the background thread; reading it after the latch opens
     * guarantees the write is visible.
     */
    public String report;
    /**
     * Set by the device ID callback; null until then, and stays null if setup failed.
     */
    public DeviceIdResult info;
    // Counted down once by each of the two background results.
    public final CountDownLatch ready;
    /**
     * Declared volatile so that the lock-free first read in getOrCreate sees a fully constructed
     * client.
     */
    public static volatile IntegrityClient instance;
    public static final Factory factory = new Factory();

    public static final class Factory {
        /**
         * Double-checked locking: the fast path returns an existing client without locking, and
         * the second check inside the lock stops two threads from each building one. Only the
         * Context of the caller that creates the client is used.
         */
        public final IntegrityClient getOrCreate(Context ctx) {
            Intrinsics.checkNotNullParameter(ctx, StringDecoder.unscramble("036DBADD0FFDD1"));
            IntegrityClient existing = IntegrityClient.getInstance();
            if (existing != null) return existing;
            synchronized (this) {
                IntegrityClient result = IntegrityClient.instance;
                if (result == null) {
                    IntegrityClient created = new IntegrityClient(ctx);
                    result = created;
                    IntegrityClient.instance = created;
                }
                return result;
            }
        }
    }

    public IntegrityClient(Context ctx) {
        this.ready = new CountDownLatch(2);
        this.executor = Executors.newSingleThreadExecutor();
        // The constructor returns at once; all fingerprinting work happens on the executor thread.
        this.executor.execute(() -> initialize(ctx, this));
    }

    public static final void setInfo(IntegrityClient self, DeviceIdResult info) {
        self.info = info;
    }

    public static final IntegrityClient getInstance() {
        return instance;
    }

    @Override
    public String getName() {
        try {
            // Once info is set the latch is skipped, so the device ID can be returned before the
            // fingerprint is finished.
            if (this.info == null) this.ready.await();
            DeviceIdResult local = this.info;
            return local != null ? local.getDeviceId() : null;
        } catch (InterruptedException e) {
            // The interruption is rethrown unchanged even though this method declares no checked
            // exceptions.
            throw sneakyThrow(e);
        }
    }

    @Override
    public String getValue() {
        try {
            if (this.info == null) this.ready.await();
            DeviceIdResult local = this.info;
            return local != null ? local.getGsfId() : null;
        } catch (InterruptedException e) {
            throw sneakyThrow(e);
        }
    }

    @Override
    public String getType() {
        try {
            // Always waits for the full latch, so it returns only after both the device ID
            // callback and the fingerprint are done, or after a failure opened it.
            this.ready.await();
            return this.report;
        } catch (InterruptedException e) {
            throw sneakyThrow(e);
        }
    }

    public static final void initialize(Context ctx, IntegrityClient self) {
        Intrinsics.checkNotNullParameter(ctx, StringDecoder.unscramble("4461BBC71EE0DDB3"));
        Intrinsics.checkNotNullParameter(self, StringDecoder.xorDecode(StringDecoder.hexToBytes("146ABDDA4EB5")));
        try {
            Fingerprinter analyzer = FingerprinterFactory.create(ctx);
            // The callback is registered before the fingerprint is computed, and either result may
            // count the latch down first.
            self.registerListener(analyzer);
            self.fetchReport(analyzer);
        } catch (Exception e) {
            StringDecoder.xorDecode(StringDecoder.hexToBytes("2467A2C009E0ECA383791B019D447126D0"));
            StringDecoder.xorDecode(StringDecoder.hexToBytes(
                    "356CB5CB06E085B38937080D8F0D723DCDCEABF243C43B134EE7B77436EB2A48016CB7CC44"));
            // Release every waiting reader.
            long count = self.ready.getCount();
            // Counts down count plus one times; extra counts on a latch at zero have no effect, so
            // the latch always ends open. With count 2, the loop runs for index 0, 1 and 2.
            for (long index = 0L; index <= count; ++index) {
                self.ready.countDown();
            }
        } finally {
            // The executor only ever runs this one task, so it is shut down whatever the outcome.
            self.executor.shutdown();
        }
    }

    public final void registerListener(Fingerprinter analyzer) {
        // Asks for version V_3 of the device ID; the result is stored before the count down, so
        // readers released by the latch see it.
        analyzer.getDeviceId(Fingerprinter.Version.V_3, new Function1<DeviceIdResult, Unit>() {
            public final void onResult(DeviceIdResult result) {
                Intrinsics.checkNotNullParameter(result, StringDecoder.unscramble("1267A7DC06F1"));
                IntegrityClient.setInfo(IntegrityClient.this, result);
                IntegrityClient.this.ready.countDown();
            }

            @Override public Unit invoke(DeviceIdResult p1) {
                this.onResult(p1);
                return Unit.INSTANCE;
            }
        });
    }

    public final void fetchReport(Fingerprinter analyzer) {
        FingerprintingSignalsProvider fields = analyzer.getFingerprintingSignalsProvider();
        // Forty signals feed the fingerprint: thirty-nine in this list plus the default input
        // method added just after.
        ArrayList<FingerprintingSignal> checks = CollectionsKt.arrayListOf(new FingerprintingSignal[]{fields.applicationsListSignal(), fields.systemApplicationsListSignal(), fields.dateFormatSignal(), fields.alarmAlertPathSignal(), fields.adbEnabledSignal(), fields.accessibilityEnabledSignal(),
                fields.codecListSignal(), fields.sensorsSignal(), fields.inputDevicesSignal(), fields.encryptionStatusSignal(), fields.manufacturerNameSignal(), fields.batteryFullCapacitySignal(), fields.inputDevicesV2Signal(), fields.procCpuInfoSignal(),
                fields.windowAnimationScaleSignal(), fields.securityProvidersSignal(), fields.fingerprintSignal(), fields.dataRoamingEnabledSignal(), fields.batteryHealthSignal(), fields.totalRamSignal(), fields.coresCountSignal(), fields.fontScaleSignal(),
                fields.screenOffTimeoutSignal(), fields.modelNameSignal(), fields.glesVersionSignal(), fields.endButtonBehaviourSignal(), fields.totalInternalStorageSpaceSignal(), fields.cameraListSignal(), fields.androidVersionSignal(), fields.kernelVersionSignal(),
                fields.transitionAnimationScaleSignal(), fields.rttCallingModeSignal(), fields.textAutoReplaceEnableSignal(), fields.sdkVersionSignal(), fields.httpProxySignal(), fields.procCpuInfoV2Signal(), fields.developmentSettingsEnabledSignal(), fields.touchExplorationEnabledSignal(),
                fields.abiTypeSignal()});
        checks.add(fields.defaultInputMethodSignal());
        // The fingerprint is computed synchronously on this thread, and only then is the latch
        // counted down.
        this.report = analyzer.getFingerprint(checks);
        this.ready.countDown();
    }

    @Override
    public String toString() {
        // Calls all three getters, so it blocks until the fingerprint is ready; each null value is
        // replaced by a decoded placeholder.
        StringBuilder builder = new StringBuilder();
        builder.append(StringDecoder.unscramble("4266B1DF03E6C08E82355513F10D34748389EEA252D8360F55EBA11D3BA7631E"));
        String value = getName();
        builder.append(value == null ? StringDecoder.xorDecode(StringDecoder.hexToBytes("4D")) : value);
        builder.append(StringDecoder.xorDecode(StringDecoder.hexToBytes("422EDE894AA585E7C635020D9F447510D1C4ECBA11")));
        value = getValue();
        builder.append(value == null ? StringDecoder.xorDecode(StringDecoder.hexToBytes("4D")) : value);
        builder.append(StringDecoder.xorDecode(StringDecoder.hexToBytes("422EDE894AA585E7C6350901954A7126D3DBA7EE47E0615F00A0")));
        value = getType();
        builder.append(value == null ? StringDecoder.xorDecode(StringDecoder.hexToBytes("4D")) : value);
        builder.append(StringDecoder.xorDecode(StringDecoder.hexToBytes("4208")));
        value = builder.toString();
        Intrinsics.checkNotNullExpressionValue(value, StringDecoder.xorDecode(StringDecoder.hexToBytes("0277BDC50EE0D7E992783C1C89447A338B80")));
        return value;
    }

    // Rethrows a checked exception without declaring it.
    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
        // T is inferred as RuntimeException at each call site, so the compiler accepts the throw
        // while the checked exception propagates unchanged; the return type only lets callers
        // write throw.
        throw (T) thrown;
    }
}
