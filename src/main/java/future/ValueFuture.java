/*
 * A one-shot future: complete stores a value and opens a one-count latch, and get blocks on that
 * latch until it opens. Because complete is synchronized and returns early once the latch is open,
 * only the first value sticks.
 */
package future;

import executors.Executors2;

import java.util.Collection;
import java.util.Iterator;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

public class ValueFuture implements Future {
    private final CountDownLatch ready = new CountDownLatch(1);
    private Collection pending;
    private Object value;

    public synchronized void complete(Object result) {
        if(isDone())
            return;
        value = result;
        ready.countDown();
        if(pending != null)
             Executors2.execute(new Runnable() {
            @Override
            public void run() {
                Iterator iterator = pending.iterator();
                if(iterator.hasNext()) {
                    android.support.v4.media.session.b_2.a(iterator.next());
                    throw null;
                }
                pending = null;
            }
        });
    }

    public boolean isDone() {
        // Polls the latch with a zero wait and retries on interrupt, so it never blocks.
        while (true) {
            try {
                return ready.await(0L, TimeUnit.MILLISECONDS);
            }
            catch(InterruptedException interruptedexception) {
                // retry until the wait is not interrupted
            }
        }
    }

    @Override
    public Object get() {
        // Interrupts restart the wait, so get returns only after complete runs, however long that
        // takes.
        while (true) {
            try {
                ready.await();
            }
            catch(InterruptedException interruptedexception) {
                continue;
            }
            return value;
        }
    }
}
