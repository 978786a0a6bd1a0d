/*
 * Wraps an enum constants array in an EnumEntriesList, failing with an exception when the array is
 * null.
 */
package app.enums;

import kotlin.jvm.internal.Intrinsics;

public abstract class EnumEntriesKt {

    public static final EnumEntries enumEntries(Enum[] entries){
        Intrinsics.checkNotNullParameter(entries, "entries");
        return new EnumEntriesList(entries);
    }
}
