/*
 * Parcelable value pairing an installed package's PackageInfo with a package name, carried as the
 * list extra that CommandReceiver delivers to onPackagesReceived. Both fields are non-null, and
 * equality and hashing cover both. The parcel layout writes the PackageInfo first and the name
 * second, and Creator reads them back in that same order, so both sides must change together.
 */
package app.security;

import android.content.pm.PackageInfo;
import android.os.Parcel;
import android.os.Parcelable;

import app.integrity.StringDecoder;
import kotlin.jvm.internal.Intrinsics;

public final class PackageDetails implements Parcelable {

    public final PackageInfo packageInfo;
    public final String packageName;

    /**
     * Both arguments are checked with Kotlin's non-null parameter checks, so a null argument
     * throws before any field is assigned.
     */
    public PackageDetails(final PackageInfo packageInfo, final String packageName) {
        Intrinsics.checkNotNullParameter(packageInfo, StringDecoder.unscramble("1063B7C20BE2C08E887100"));
        Intrinsics.checkNotNullParameter(packageName, StringDecoder.unscramble("1267B5DA05EB"));

        this.packageInfo = packageInfo;
        this.packageName = packageName;
    }

    @Override
    public int describeContents() {
        // Zero signals that no file descriptors are written into the parcel.
        return 0;
    }

    @Override
    public boolean equals(final Object other) {
        if (this == other) return true;
        if (!(other instanceof PackageDetails)) return false;

        final PackageDetails that = (PackageDetails) other;
        // Intrinsics.areEqual treats two nulls as equal and otherwise delegates to the first
        // value's equals.
        if (!Intrinsics.areEqual(packageInfo, that.packageInfo)) return false;
        if (!Intrinsics.areEqual(packageName, that.packageName)) return false;
        return true;
    }

    @Override
    public int hashCode() {
        // Combines the two field hashes as info * 31 + name, which matches equals. For example,
        // hashes 2 and 5 give 2 * 31 + 5 = 67.
        int result = packageInfo.hashCode();
        result = result * 31 + packageName.hashCode();
        return result;
    }

    @Override
    public String toString() {
        return StringDecoder.unscramble("3377A7D903E6CCA893642E188B647A32CC81BEE150DD331A5FCBAB3230B8") + packageInfo
                + StringDecoder.xorDecode(StringDecoder.hexToBytes("4C22A6CC0BF6CAA9DB")) + packageName + ")";
    }

    @Override
    public void writeToParcel(final Parcel parcel, int flags) {
        Intrinsics.checkNotNullParameter(parcel, StringDecoder.unscramble("0F77A0"));
        // The PackageInfo is written first and the name second; createFromParcel reads in this
        // exact order, and swapping either side would misread the stream.
        parcel.writeParcelable(packageInfo, flags);
        parcel.writeString(packageName);
    }

    public static final Parcelable.Creator<PackageDetails> CREATOR = new Creator();

    public static final class Creator implements android.os.Parcelable.Creator<PackageDetails> {
        @Override
        public PackageDetails createFromParcel(final Parcel parcel) {
            Intrinsics.checkNotNullParameter(parcel, StringDecoder.unscramble("1063A6CA0FE9"));
            // Uses this class's loader to rebuild the PackageInfo. If either value read back is
            // null, the constructor's checks throw instead of producing a partial object.
            return new PackageDetails((PackageInfo) parcel.readParcelable(PackageDetails.class.getClassLoader()), parcel.readString());
        }

        @Override
        public PackageDetails[] newArray(int size) {
            // Returns an array whose slots are all null, as Parcelable.Creator requires.
            return new PackageDetails[size];
        }
    }
}
