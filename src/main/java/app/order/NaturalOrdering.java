package app.order;

import java.util.Comparator;

/**
 * Holds static entry points only; being abstract, it cannot be instantiated directly.
 */
public abstract class NaturalOrdering extends OrderingBase {

	public static int compareNatural(Comparable left, Comparable right) {
		return OrderingFunctions.a(left, right);
	}

	public static Comparator naturalOrder() {
        return OrderingFunctions.b();
    }
}
