package app.drive;

import android.os.Parcel;
import android.os.Parcelable;

import app.menu.MenuItem2;

import java.util.ArrayList;
import java.util.List;

/**
 * The contents of a drive status QR code: its items, rating, load, phase and frame size.
 */
public class DriveBarcode implements Parcelable {

    private final List<MenuItem2> items;
    private final String rating;
    private final String load;
    private final int phase;
    private final int frameSize;

    public static final Parcelable.Creator<DriveBarcode> CREATOR = new Parcelable.Creator<DriveBarcode>() {
        @Override
        public DriveBarcode createFromParcel(Parcel in) {
            return new DriveBarcode(in);
        }

        @Override
        public DriveBarcode[] newArray(int size) {
            return new DriveBarcode[size];
        }
    };

    public DriveBarcode(List<MenuItem2> items, String rating, String load, int phase, int frameSize) {
        this.items = items;
        this.rating = rating;
        this.load = load;
        this.phase = phase;
        this.frameSize = frameSize;
    }

    private DriveBarcode(Parcel in) {
        items = new ArrayList<>();
        in.readTypedList(items, MenuItem2.CREATOR);
        rating = in.readString();
        load = in.readString();
        phase = in.readInt();
        frameSize = in.readInt();
    }

    public List<MenuItem2> getItems() {
        return items;
    }

    public String getRating() {
        return rating;
    }

    public String getLoad() {
        return load;
    }

    public int getPhase() {
        return phase;
    }

    public int getFrameSize() {
        return frameSize;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeTypedList(items);
        dest.writeString(rating);
        dest.writeString(load);
        dest.writeInt(phase);
        dest.writeInt(frameSize);
    }
}
