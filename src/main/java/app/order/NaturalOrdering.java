/*
 * Static helpers that hand off to Kotlin's comparison functions. compareNatural accepts nulls and
 * places them before non-null values.
 */
package app.order;

import java.util.Comparator;

import kotlin.comparisons.ComparisonsKt;

public abstract class NaturalOrdering {

	public static int compareNatural(Comparable left, Comparable right) {
		return ComparisonsKt.compareValues(left, right);
	}

	public static Comparator naturalOrder() {
        return ComparisonsKt.naturalOrder();
    }
}
