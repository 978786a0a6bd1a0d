package app.integrity;

import android.content.Context;

import java.util.ArrayList;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import k4.e_2;

/**
 * Lazily created singleton whose getters block until background analysis has produced its results.
 */
public final class IntegrityClient implements InfoSource {
    public final ExecutorService executor;
    public String report;
    public k4.b_2 info;
    // Counted down once by each of the two background results.
    public final CountDownLatch ready;
    /**
     * Volatile so the unsynchronized fast path in getOrCreate sees a fully set instance.
     */
    public static volatile IntegrityClient instance;
    public static final Factory factory = new Factory();

    public static final class Factory {
        public final IntegrityClient getOrCreate(Context ctx) {
            ba.l_2.e(ctx, StringDecoder.unscramble("036DBADD0FFDD1"));
            IntegrityClient existing = IntegrityClient.getInstance();
            if (existing != null) return existing;
            // Checked again under the lock so two racing callers do not create two clients.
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
        // Analysis runs on a single background thread; the constructor returns before any result
        // is ready.
        this.executor.execute(() -> initialize(ctx, this));
    }

    public static final void setInfo(IntegrityClient self, k4.b_2 info) {
        self.info = info;
    }

    public static final IntegrityClient getInstance() {
        return instance;
    }

    @Override
    public String getName() {
        try {
            // Waits until both the listener result and the report have counted down, or until an
            // init failure releases the latch.
            if (this.info == null) this.ready.await();
            k4.b_2 local = this.info;
            // Null when the listener never delivered a result.
            return local != null ? local.a() : null;
        } catch (InterruptedException e) {
            throw sneakyThrow(e);
        }
    }

    @Override
    public String getValue() {
        try {
            if (this.info == null) this.ready.await();
            k4.b_2 local = this.info;
            return local != null ? local.b() : null;
        } catch (InterruptedException e) {
            throw sneakyThrow(e);
        }
    }

    @Override
    public String getType() {
        try {
            if (this.info == null) this.ready.await();
            // Waits on the same latch, so a caller may see a report while info is still null.
            return this.report;
        } catch (InterruptedException e) {
            throw sneakyThrow(e);
        }
    }

    public static final void initialize(Context ctx, IntegrityClient self) {
        ba.l_2.e(ctx, StringDecoder.unscramble("4461BBC71EE0DDB3"));
        ba.l_2.e(self, StringDecoder.xorDecode(StringDecoder.hexToBytes("146ABDDA4EB5")));
        try {
            k4.d_2 analyzer = e_2.a(ctx);
            self.registerListener(analyzer);
            self.fetchReport(analyzer);
        } catch (Exception e) {
            StringDecoder.xorDecode(StringDecoder.hexToBytes("2467A2C009E0ECA383791B019D447126D0"));
            StringDecoder.xorDecode(StringDecoder.hexToBytes(
                    "356CB5CB06E085B38937080D8F0D723DCDCEABF243C43B134EE7B77436EB2A48016CB7CC44"));
            // Release every waiting reader.
            long count = self.ready.getCount();
            // Counting down count+1 times is harmless extra and releases all waiters even if one
            // result already arrived.
            for (long index = 0L; index <= count; ++index) {
                self.ready.countDown();
            }
        } finally {
            // The executor runs only this one task and is shut down whether init succeeds or
            // fails.
            self.executor.shutdown();
        }
    }

    public final void registerListener(k4.d_2 analyzer) {
        analyzer.b(k4.d_2.b_2.V_3, (aa.l_2) new aa.l_2() {
            public final void onResult(k4.b_2 result) {
                ba.l_2.e(result, StringDecoder.unscramble("1267A7DC06F1"));
                IntegrityClient.setInfo(IntegrityClient.this, result);
                // First of the two countdowns the latch waits for.
                IntegrityClient.this.ready.countDown();
            }

            @Override public Object invoke(Object p1) {
                this.onResult((k4.b_2) p1);
                return o9.r_2.a;
            }
        });
    }

    public final void fetchReport(k4.d_2 analyzer) {
        n4.w_2 fields = analyzer.f();
        ArrayList checks = p9.m_2.c(new n4.v_2[]{fields.K(), fields.L(), fields.X(), fields.W(), fields.M(), fields.S(),
                fields.I(), fields.u(), fields.v(), fields.H(), fields.o(), fields.y(), fields.w(), fields.s(),
                fields.Q(), fields.J(), fields.D(), fields.R(), fields.x(), fields.q(), fields.C(), fields.Z(),
                fields.a0(), fields.p(), fields.A(), fields.Y(), fields.r(), fields.z(), fields.E(), fields.G(),
                fields.P(), fields.U(), fields.b0(), fields.F(), fields.O(), fields.t(), fields.N(), fields.V(),
                fields.B()});
        // Added after the array list is built, so it is always last in the check list.
        checks.add(fields.T());
        this.report = k4.d_2.e(analyzer, checks, null, 2, null);
        // Second countdown.
        this.ready.countDown();
    }

    @Override
    public String toString() {
        StringBuilder builder = new StringBuilder();
        builder.append(StringDecoder.unscramble("4266B1DF03E6C08E82355513F10D34748389EEA252D8360F55EBA11D3BA7631E"));
        // Each getter can block until initialization completes.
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
        ba.l_2.d(value, StringDecoder.xorDecode(StringDecoder.hexToBytes("0277BDC50EE0D7E992783C1C89447A338B80")));
        return value;
    }

    // Rethrows a checked exception without declaring it.
    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
        // Type inference makes T unchecked, so the compiler accepts rethrowing a checked
        // exception.
        throw (T) thrown;
    }
}
