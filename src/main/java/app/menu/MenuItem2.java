/*
 * Menu entry with seven strings and two ints, type and level. Its icon is chosen from type and
 * level rather than a stored resource: types 2 and 3 pick a motor or device icon by level, and
 * every other type picks a folder or item icon. Equality, hashing and parcelling cover all nine
 * fields. The private parcel constructor must read them in the order writeToParcel writes them.
 */
package app.menu;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.os.Parcel;
import android.os.Parcelable;

import androidx.core.content.ContextCompat;

import app.bluetooth.DrawableRes;
import org.apache.commons.lang3.StringUtils;

import java.util.Objects;

/**
 * Uses the IconItem no-arg constructor, so no icon resource is stored; the getIcon override below
 * supplies the icon instead.
 */
public class MenuItem2 extends IconItem {
    private String title;
    private String subtitle;
    private String note;
    private String summary;
    /**
     * Read only for types 2 and 3, where 1 selects the motor icon and any other value the device
     * icon.
     */
    private int level;
    private String hint;
    /**
     * 2 or 3 selects the level-based icon, 7 the folder icon, and any other value the plain item
     * icon.
     */
    private int type;
    private String detail;
    private String extra;

    /**
     * Android looks up this static field to unparcel MenuItem2; each item is rebuilt through the
     * private parcel constructor.
     */
    public static final Parcelable.Creator<MenuItem2> CREATOR = new Parcelable.Creator<MenuItem2>() {
        @Override
        public MenuItem2 createFromParcel(Parcel in) {
            return new MenuItem2(in);
        }

        @Override
        public MenuItem2[] newArray(int size) {
            return new MenuItem2[size];
        }
    };

    private MenuItem2(Parcel parcel) {
        if (parcel == null) {
            throw new IllegalArgumentException("Parcel can't be null.");
        }

        // Reads the seven strings in the order title, subtitle, hint, summary, note, extra,
        // detail, then type and level; this must mirror writeToParcel exactly, or values land in
        // the wrong fields.
        title = parcel.readString();
        subtitle = parcel.readString();
        hint = parcel.readString();
        summary = parcel.readString();
        note = parcel.readString();
        extra = parcel.readString();
        detail = parcel.readString();
        type = parcel.readInt();
        level = parcel.readInt();
    }

    public MenuItem2() {
        //Intentionally empty if not initialised via parcel.
    }

    private Drawable loadTypeIcon(Context context) {
        // Type 7 is shown with the folder icon
        boolean bolFolder = getType() == 7;
        // Example: type 7 gives ic_menu_folder; type 0 or 5 gives ic_menu_item.
        return ContextCompat.getDrawable(context, (bolFolder) ? DrawableRes.ic_menu_folder : DrawableRes.ic_menu_item);

    }

    private Drawable loadLevelIcon(Context context) {
        boolean isMotor = getLevel() == 1;
        // Example: level 1 gives ic_menu_motor; level 0 or 2 gives ic_menu_device.
        return ContextCompat.getDrawable(context, (isMotor) ? DrawableRes.ic_menu_motor : DrawableRes.ic_menu_device);
    }

    public void setType(int type) {
        this.type = type;
    }

    public void setDetail(String detail) {
        this.detail = detail;
    }

    public void setExtra(String extra) {
        this.extra = extra;
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (o == null || getClass() != o.getClass()) return false;

        MenuItem2 menuItem = (MenuItem2) o;
        // The icon takes no part in equality because it is derived from type and level, which are
        // both compared.
        return type == menuItem.type &&
                level == menuItem.level &&
                Objects.equals(title, menuItem.title) &&
                Objects.equals(subtitle, menuItem.subtitle) &&
                Objects.equals(hint, menuItem.hint) &&
                Objects.equals(summary, menuItem.summary) &&
                Objects.equals(note, menuItem.note) &&
                Objects.equals(extra, menuItem.extra) &&
                Objects.equals(detail, menuItem.detail);
    }

    @Override
    public int hashCode() {
        // Hashes exactly the fields equals compares; Objects.hash boxes the two ints.
        return Objects.hash(title, subtitle, hint, summary, note, extra, detail, type, level);
    }

    @Override
    public Drawable getIcon(Context context) {
        if (context == null) {
            throw new IllegalArgumentException("Context can't be null." );
        }

        Drawable icon;
        // Types 2 and 3 are shown with the level icon
        switch (this.getType()) {
            case 2:
            case 3: {
                icon = loadLevelIcon(context);
                break;
            }
            // Every other type goes here, including 0, the value of a fresh item built without a
            // parcel.
            default: {
                icon = loadTypeIcon(context);
            }
        }

        return icon;
    }

    public String getSubtitle() {
        return subtitle;
    }

    public String getTitle() {
        return title;
    }

    public String getNote() {
        return note;
    }

    public String getSummary() {
        return summary;
    }

    public int getLevel() {
        return level;
    }

    public String getHint() {
        return hint;
    }

    public int getType() {
        return type;
    }

    public String getDetail() {
        return detail;
    }

    public String getExtra() {
        return extra;
    }

    public void setSubtitle(String subtitle) {
        // Null or empty input is ignored and keeps the prior value. Otherwise the value is stored
        // upper-cased in the default locale, e.g. "Settings" becomes "SETTINGS".
        if (!(StringUtils.isEmpty(subtitle))) {
            this.subtitle = subtitle.toUpperCase();
        }
    }

    public void setTitle(String title) {
        // Same rule as setSubtitle: null or empty is skipped, and other values are upper-cased.
        if (!(StringUtils.isEmpty(title))) {
            this.title = title.toUpperCase();
        }
    }

    public void setNote(String note) {
        // Unlike title and subtitle, the other string setters store their value as given, null
        // included.
        this.note = note;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        if (dest == null) {
            throw new IllegalArgumentException("Parcel can't be null!");
        }

        // Write order is the contract with the private parcel constructor; changing one side means
        // changing the other.
        dest.writeString(title);
        dest.writeString(subtitle);
        dest.writeString(hint);
        dest.writeString(summary);
        dest.writeString(note);
        dest.writeString(extra);
        dest.writeString(detail);
        dest.writeInt(type);
        dest.writeInt(level);
    }

    public void setSummary(String summary) {
        this.summary = summary;
    }

    public void setLevel(int level) {
        this.level = level;
    }

    public void setHint(String hint) {
        this.hint = hint;
    }
}
