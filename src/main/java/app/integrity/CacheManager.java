/*
 * Holds three process-wide HashedStorage instances that init creates once. Each store gets the
 * context, a decoded name and its own array of 32 decoded strings. storeLong, matches and
 * clearPrimary use the primary store; contains and clearSecondary use the secondary store;
 * readValue and setFlag use the tertiary store. init must run first: every other method checks its
 * store field and throws UninitializedPropertyAccessException while that field is still null. Only
 * init is synchronized; the other methods read the static fields without locking.
 */
package app.integrity;

import android.content.Context;

import kotlin.jvm.internal.Intrinsics;

public final class CacheManager {
    /**
     * All three stores stay null until init runs.
     */
    public static HashedStorage primaryStore;
    public static HashedStorage secondaryStore;
    public static HashedStorage tertiaryStore;
    /**
     * Guard that makes init run its body only once per process.
     */
    public static boolean initialized;
    public static final CacheManager INSTANCE = new CacheManager();

    /**
     * Synchronized on the instance it is called on. The first call wins, and later calls return at
     * once with their context unused, even if it is a different context.
     */
    public final synchronized void init(Context context) {
        // A null context fails here, before any store is built.
        Intrinsics.checkNotNullParameter(context, StringDecoder.unscramble("036DBADD0FFDD1"));
        if (!initialized) {
            // Of the three stores, only this one is written to by the methods below (storeLong).
            primaryStore = new HashedStorage(context, StringDecoder.xorDecode(StringDecoder.hexToBytes("3A43A0E609CFDFACA35C")), new String[]{StringDecoder.xorDecode(StringDecoder.hexToBytes("1272A098")), StringDecoder.xorDecode(StringDecoder.hexToBytes("3272A098")), StringDecoder.xorDecode(StringDecoder.hexToBytes("1252A098")), StringDecoder.xorDecode(StringDecoder.hexToBytes("3252A098")), StringDecoder.xorDecode(StringDecoder.hexToBytes("12728098")), StringDecoder.xorDecode(StringDecoder.hexToBytes("32728098")), StringDecoder.xorDecode(StringDecoder.hexToBytes("12528098")), StringDecoder.xorDecode(StringDecoder.hexToBytes("32528098")), StringDecoder.xorDecode(StringDecoder.hexToBytes("1272A09B")), StringDecoder.xorDecode(StringDecoder.hexToBytes("3272A09B")), StringDecoder.xorDecode(StringDecoder.hexToBytes("1252A09B")), StringDecoder.xorDecode(StringDecoder.hexToBytes("3252A09B")), StringDecoder.xorDecode(StringDecoder.hexToBytes("1272809B")), StringDecoder.xorDecode(StringDecoder.hexToBytes("3272809B")), StringDecoder.xorDecode(StringDecoder.hexToBytes("1252809B")), StringDecoder.xorDecode(StringDecoder.hexToBytes("3252809B")), StringDecoder.xorDecode(StringDecoder.hexToBytes("1272A09A")), StringDecoder.xorDecode(StringDecoder.hexToBytes("3272A09A")), StringDecoder.xorDecode(StringDecoder.hexToBytes("1252A09A")), StringDecoder.xorDecode(StringDecoder.hexToBytes("3252A09A")), StringDecoder.xorDecode(StringDecoder.hexToBytes("1272809A")), StringDecoder.xorDecode(StringDecoder.hexToBytes("3272809A")), StringDecoder.xorDecode(StringDecoder.hexToBytes("1252809A")), StringDecoder.xorDecode(StringDecoder.hexToBytes("3252809A")), StringDecoder.xorDecode(StringDecoder.hexToBytes("1272A09D")), StringDecoder.xorDecode(StringDecoder.hexToBytes("3272A09D")), StringDecoder.xorDecode(StringDecoder.hexToBytes("1252A09D")), StringDecoder.xorDecode(StringDecoder.hexToBytes("3252A09D")), StringDecoder.xorDecode(StringDecoder.hexToBytes("1272809D")), StringDecoder.xorDecode(StringDecoder.hexToBytes("3272809D")), StringDecoder.xorDecode(StringDecoder.hexToBytes("1252809D")), StringDecoder.xorDecode(StringDecoder.hexToBytes("3252809D"))});
            secondaryStore = new HashedStorage(context, StringDecoder.xorDecode(StringDecoder.hexToBytes("3A4580F320D4C9A18855")), new String[]{StringDecoder.xorDecode(StringDecoder.hexToBytes("176EA098")), StringDecoder.xorDecode(StringDecoder.hexToBytes("376EA098")), StringDecoder.xorDecode(StringDecoder.hexToBytes("174EA098")), StringDecoder.xorDecode(StringDecoder.hexToBytes("374EA098")), StringDecoder.xorDecode(StringDecoder.hexToBytes("176E8098")), StringDecoder.xorDecode(StringDecoder.hexToBytes("376E8098")), StringDecoder.xorDecode(StringDecoder.hexToBytes("174E8098")), StringDecoder.xorDecode(StringDecoder.hexToBytes("374E8098")), StringDecoder.xorDecode(StringDecoder.hexToBytes("176EA09B")), StringDecoder.xorDecode(StringDecoder.hexToBytes("376EA09B")), StringDecoder.xorDecode(StringDecoder.hexToBytes("174EA09B")), StringDecoder.xorDecode(StringDecoder.hexToBytes("374EA09B")), StringDecoder.xorDecode(StringDecoder.hexToBytes("176E809B")), StringDecoder.xorDecode(StringDecoder.hexToBytes("376E809B")), StringDecoder.xorDecode(StringDecoder.hexToBytes("174E809B")), StringDecoder.xorDecode(StringDecoder.hexToBytes("374E809B")), StringDecoder.xorDecode(StringDecoder.hexToBytes("176EA09A")), StringDecoder.xorDecode(StringDecoder.hexToBytes("376EA09A")), StringDecoder.xorDecode(StringDecoder.hexToBytes("174EA09A")), StringDecoder.xorDecode(StringDecoder.hexToBytes("374EA09A")), StringDecoder.xorDecode(StringDecoder.hexToBytes("176E809A")), StringDecoder.xorDecode(StringDecoder.hexToBytes("376E809A")), StringDecoder.xorDecode(StringDecoder.hexToBytes("174E809A")), StringDecoder.xorDecode(StringDecoder.hexToBytes("374E809A")), StringDecoder.xorDecode(StringDecoder.hexToBytes("176EA09D")), StringDecoder.xorDecode(StringDecoder.hexToBytes("376EA09D")), StringDecoder.xorDecode(StringDecoder.hexToBytes("174EA09D")), StringDecoder.xorDecode(StringDecoder.hexToBytes("374EA09D")), StringDecoder.xorDecode(StringDecoder.hexToBytes("176E809D")), StringDecoder.xorDecode(StringDecoder.hexToBytes("376E809D")), StringDecoder.xorDecode(StringDecoder.hexToBytes("174E809D")), StringDecoder.xorDecode(StringDecoder.hexToBytes("374E809D"))});
            tertiaryStore = new HashedStorage(context, StringDecoder.xorDecode(StringDecoder.hexToBytes("3149A1C132EBC3928275")), new String[]{StringDecoder.xorDecode(StringDecoder.hexToBytes("0674A698")), StringDecoder.xorDecode(StringDecoder.hexToBytes("2674A698")), StringDecoder.xorDecode(StringDecoder.hexToBytes("0654A698")), StringDecoder.xorDecode(StringDecoder.hexToBytes("2654A098")), StringDecoder.xorDecode(StringDecoder.hexToBytes("06748698")), StringDecoder.xorDecode(StringDecoder.hexToBytes("26708298")), StringDecoder.xorDecode(StringDecoder.hexToBytes("06548698")), StringDecoder.xorDecode(StringDecoder.hexToBytes("26548698")), StringDecoder.xorDecode(StringDecoder.hexToBytes("0674A69B")), StringDecoder.xorDecode(StringDecoder.hexToBytes("2674A69B")), StringDecoder.xorDecode(StringDecoder.hexToBytes("0654A69B")), StringDecoder.xorDecode(StringDecoder.hexToBytes("2654A09B")), StringDecoder.xorDecode(StringDecoder.hexToBytes("0674869B")), StringDecoder.xorDecode(StringDecoder.hexToBytes("2670829B")), StringDecoder.xorDecode(StringDecoder.hexToBytes("0654869B")), StringDecoder.xorDecode(StringDecoder.hexToBytes("2654869B")), StringDecoder.xorDecode(StringDecoder.hexToBytes("0674A69A")), StringDecoder.xorDecode(StringDecoder.hexToBytes("2674A69A")), StringDecoder.xorDecode(StringDecoder.hexToBytes("0654A69A")), StringDecoder.xorDecode(StringDecoder.hexToBytes("2654A09A")), StringDecoder.xorDecode(StringDecoder.hexToBytes("0674869A")), StringDecoder.xorDecode(StringDecoder.hexToBytes("2670829A")), StringDecoder.xorDecode(StringDecoder.hexToBytes("0654869A")), StringDecoder.xorDecode(StringDecoder.hexToBytes("2654869A")), StringDecoder.xorDecode(StringDecoder.hexToBytes("0674A69D")), StringDecoder.xorDecode(StringDecoder.hexToBytes("2674A69D")), StringDecoder.xorDecode(StringDecoder.hexToBytes("0654A69D")), StringDecoder.xorDecode(StringDecoder.hexToBytes("2654A09D")), StringDecoder.xorDecode(StringDecoder.hexToBytes("0674869D")), StringDecoder.xorDecode(StringDecoder.hexToBytes("2670829D")), StringDecoder.xorDecode(StringDecoder.hexToBytes("0654869D")), StringDecoder.xorDecode(StringDecoder.hexToBytes("2654869D"))});
            // Set only after all three stores are assigned, so a throwing constructor leaves init
            // retryable.
            initialized = true;
        }
    }

    /**
     * The value is stored as its decimal string, for example 42L becomes "42", which is the same
     * form matches compares against.
     */
    public final void storeLong(String key, long value) {
        Intrinsics.checkNotNullParameter(key, StringDecoder.unscramble("1063B7C20BE2C089877A0A"));
        HashedStorage store = primaryStore;
        if (store == null) {
            // This call always throws, so the null assignment after it never runs; the same
            // pattern repeats in each accessor.
            Intrinsics.throwUninitializedPropertyAccessException(StringDecoder.xorDecode(StringDecoder.hexToBytes("036AB1CA01E0C1958367001A8F5E")));
            store = null;
        }

        store.putString(key, String.valueOf(value));
    }

    /**
     * Removes every entry from the primary store; the other two stores are untouched.
     */
    public final void clearPrimary() {
        HashedStorage store = primaryStore;
        if (store == null) {
            Intrinsics.throwUninitializedPropertyAccessException(StringDecoder.unscramble("036AB1CA01E0C1958367001A8F5E"));
            store = null;
        }

        store.clear();
    }

    /**
     * Returns whatever the tertiary store's getValue yields for the key, which after setFlag is
     * that key's fixed value.
     */
    public final String readValue(String key) {
        Intrinsics.checkNotNullParameter(key, StringDecoder.unscramble("0463A0C8"));
        HashedStorage store = tertiaryStore;
        if (store == null) {
            Intrinsics.throwUninitializedPropertyAccessException(StringDecoder.xorDecode(StringDecoder.hexToBytes("0670B1CC18E4D6B7A47B0E0B90417D27D7FFABF240DF3D13")));
            store = null;
        }

        return store.getValue(key);
    }

    public final void clearSecondary() {
        HashedStorage store = secondaryStore;
        if (store == null) {
            Intrinsics.throwUninitializedPropertyAccessException(StringDecoder.unscramble("176ABDDD0FE9CCB492"));
            store = null;
        }

        store.clear();
    }

    /**
     * Compares against String.valueOf(value), and Intrinsics.areEqual handles nulls. For example,
     * after storeLong("k", 7), matches("k", 7) is true and matches("k", -7) is false, because "-7"
     * differs from "7".
     */
    public final boolean matches(String key, long value) {
        Intrinsics.checkNotNullParameter(key, StringDecoder.unscramble("1063B7C20BE2C089877A0A"));
        HashedStorage store = primaryStore;
        if (store == null) {
            Intrinsics.throwUninitializedPropertyAccessException(StringDecoder.xorDecode(StringDecoder.hexToBytes("036AB1CA01E0C1958367001A8F5E")));
            store = null;
        }

        return Intrinsics.areEqual(store.getValue(key), String.valueOf(value));
    }

    /**
     * Only reads the secondary store; this class never writes to it and only clears it in
     * clearSecondary.
     */
    public final boolean contains(String key) {
        Intrinsics.checkNotNullParameter(key, StringDecoder.unscramble("1063B7C20BE2C089877A0A"));
        HashedStorage store = secondaryStore;
        if (store == null) {
            Intrinsics.throwUninitializedPropertyAccessException(StringDecoder.xorDecode(StringDecoder.hexToBytes("176ABDDD0FE9CCB492")));
            store = null;
        }

        return store.contains(key);
    }

    /**
     * Clears the tertiary store before writing, so afterwards it holds this single key and any
     * earlier key set here is gone.
     */
    public final void setFlag(String key) {
        Intrinsics.checkNotNullParameter(key, StringDecoder.unscramble("0463A0C8"));
        HashedStorage store = tertiaryStore;
        if (store == null) {
            Intrinsics.throwUninitializedPropertyAccessException(StringDecoder.xorDecode(StringDecoder.hexToBytes("0670B1CC18E4D6B7A47B0E0B90417D27D7FFABF240DF3D13")));
            store = null;
        }

        store.clear();
        // Re-reads the static field after clear instead of reusing the local variable.
        store = tertiaryStore;
        if (store == null) {
            Intrinsics.throwUninitializedPropertyAccessException(StringDecoder.xorDecode(StringDecoder.hexToBytes("0670B1CC18E4D6B7A47B0E0B90417D27D7FFABF240DF3D13")));
            store = null;
        }

        // Every key gets the same fixed decoded value, so readValue cannot tell one setFlag call
        // from another by value.
        store.putString(key, StringDecoder.xorDecode(StringDecoder.hexToBytes("51")));
    }
}
