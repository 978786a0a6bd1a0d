/*
 * A singleton comparator that orders Comparable values from largest to smallest.
 */
package app.order;

import kotlin.jvm.internal.Intrinsics;

import java.util.Comparator;

final class DescendingOrder implements Comparator
{
    public static final DescendingOrder INSTANCE;
    
    private DescendingOrder() {
    }
    
    @Override
    public int compare(final Object o, final Object o2) {
        return this.compareDescending((Comparable)o, (Comparable)o2);
    }
    
    public int compareDescending(final Comparable comparable, final Comparable comparable2) {
        Intrinsics.checkNotNullParameter(comparable, "a");
        Intrinsics.checkNotNullParameter(comparable2, "b");
        // Swapping the operands reverses the order: compare(1, 2) calls 2.compareTo(1) and returns
        // a positive value.
        return comparable2.compareTo(comparable);
    }
    
    @Override
    public final Comparator reversed() {
        // Returns the ascending singleton rather than wrapping this comparator.
        return AscendingOrder.INSTANCE;
    }
    
    static {
        INSTANCE = new DescendingOrder();
    }
}
