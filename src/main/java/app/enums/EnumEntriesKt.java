package app.enums;

import app.internal.Logger;

public abstract class EnumEntriesKt {

    /**
     * Wraps the given array directly without copying, so later writes to the array show through
     * the returned list.
     */
    public static final EnumEntries enumEntries(Enum[] entries){
        Logger.checkParameter(entries, "entries");
        return new EnumEntriesList(entries);
    }
}
