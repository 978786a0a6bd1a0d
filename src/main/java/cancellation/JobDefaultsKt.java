/*
 * Helpers behind JobKt: cancelImpl reads the Job.NONE entry of the context, and cancelImpl$default
 * calls back into JobKt.cancel, passing null as the exception when mask bit 0 is set.
 */
package cancellation;

import java.util.concurrent.CancellationException;

import kotlin.coroutines.CoroutineContext;

abstract class JobDefaultsKt {
    public final static void cancelImpl(CoroutineContext cancelFutureOnCompletion, CancellationException cancellationexception) {
        cancelFutureOnCompletion.get(Job.NONE);
    }

    public static void cancelImpl$default(CoroutineContext $this$cancelImpl, CancellationException cancellationexception, int i, Object obj) {
        JobKt.cancel($this$cancelImpl, (i & 1) != 0 ? null : cancellationexception);
    }

}
