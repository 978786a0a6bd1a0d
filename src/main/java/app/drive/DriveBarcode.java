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

    /**
     * Reads the text of a drive status QR code, one "key=value" per line: rating, load, phase and
     * frame fill the summary; each "event=code;aux;date;time[;name]" line becomes an item. Unknown
     * lines are skipped; an empty text gives an empty barcode.
     */
    public static DriveBarcode parse(String raw) {
        List<MenuItem2> items = new ArrayList<>();
        String rating = null;
        String load = null;
        int phase = -1;
        int frameSize = -1;
        for (String line : (raw == null ? "" : raw).split("\n")) {
            String[] pair = line.trim().split("=", 2);
            String value = pair.length == 2 ? pair[1].trim() : "";
            switch (pair[0].trim().toLowerCase()) {
                case "rating": rating = value; break;
                case "load": load = value; break;
                case "phase": phase = toInt(value); break;
                case "frame": frameSize = toInt(value); break;
                case "event":
                    String[] fields = (value + ";;;;").split(";", -1);
                    MenuItem2 item = new MenuItem2();
                    item.setTitle(fields[0]);
                    item.setSubtitle(fields[1]);
                    item.setDetail(fields[2]);
                    item.setExtra(fields[3]);
                    item.setHint(fields[4].isEmpty() ? null : fields[4]);
                    items.add(item);
                    break;
                default:
                    break;
            }
        }
        return new DriveBarcode(items, rating, load, phase, frameSize);
    }

    private static int toInt(String value) {
        try {
            return Integer.parseInt(value);
        } catch (NumberFormatException e) {
            return -1;
        }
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
