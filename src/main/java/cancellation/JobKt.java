/*
 * Public cancel entry points that forward to JobDefaultsKt; cancel$default passes its mask along,
 * and a mask with bit 0 set, such as 1, replaces the exception with null.
 */
package cancellation;

import java.util.concurrent.CancellationException;

import kotlin.coroutines.CoroutineContext;

public abstract class JobKt {
    public final static void cancel(CoroutineContext cancelFutureOnCompletion, CancellationException cancellationexception) {
        JobDefaultsKt.cancelImpl(cancelFutureOnCompletion, cancellationexception);
    }

    public static void cancel$default(CoroutineContext $this$cancel_u24default, CancellationException cancellationexception, int i, Object obj) {
        JobDefaultsKt.cancelImpl$default($this$cancel_u24default, cancellationexception, i, obj);
    }

}
