/*
 * A singleton comparator that orders Comparable values by their own compareTo, smallest first.
 */
package app.order;

import kotlin.jvm.internal.Intrinsics;

import java.util.Comparator;

final class AscendingOrder implements Comparator
{
    public static final AscendingOrder INSTANCE;
    
    private AscendingOrder() {
    }
    
    @Override
    public int compare(final Object o, final Object o2) {
        return this.compareAscending((Comparable)o, (Comparable)o2);
    }
    
    public int compareAscending(final Comparable comparable, final Comparable comparable2) {
        // Kotlin's parameter check throws on a null argument, so this comparator cannot order
        // nulls.
        Intrinsics.checkNotNullParameter(comparable, "a");
        Intrinsics.checkNotNullParameter(comparable2, "b");
        return comparable.compareTo(comparable2);
    }

    
    @Override
    public final Comparator reversed() {
        // Returns the descending singleton rather than wrapping this comparator.
        return DescendingOrder.INSTANCE;
    }
    
    static {
        INSTANCE = new AscendingOrder();
    }
}
