/*
 * Menu item holding a device's brand, model, serial, region and tag, shown with the motor icon
 * that each constructor sets. It compares and hashes by these five strings. It passes between
 * Android components as a Parcelable through CREATOR, writeToParcel and the private parcel
 * constructor, which must agree on field order.
 */
package app.menu;

import android.os.Parcel;
import android.os.Parcelable;

import app.bluetooth.DrawableRes;
import org.apache.commons.lang3.StringUtils;

import java.util.Objects;

/**
 * A menu item containing information about a device.
 */
public class DeviceItem extends IconItem {
    private String model;
    private String brand;
    private String region;
    private String serial;
    private String tag;

    /**
     * Android looks up this static field to unparcel DeviceItem; each item is rebuilt through the
     * private parcel constructor.
     */
    public static final Parcelable.Creator<DeviceItem> CREATOR = new Parcelable.Creator<DeviceItem>() {
        @Override
        public DeviceItem createFromParcel(Parcel in) {
            return new DeviceItem(in);
        }

        @Override
        public DeviceItem[] newArray(int size) {
            return new DeviceItem[size];
        }
    };

    public DeviceItem() {
        //Default icon
        super(DrawableRes.ic_menu_motor);
    }

    private DeviceItem(Parcel parcel) {
        // this() sets the default motor icon first, because the icon is not written to the parcel.
        this();

        if (parcel == null) {
            throw new IllegalArgumentException("Parcel can't be null.");
        }

        // Reads follow the exact order of writeToParcel (brand, model, serial, region, tag);
        // swapping two reads would silently mix up the fields, since all are strings.
        brand = parcel.readString();
        model = parcel.readString();
        serial = parcel.readString();
        region = parcel.readString();
        tag = parcel.readString();
    }

    @Override
    public boolean equals(Object o) {
        // Equality leaves out the icon, which both constructors set to the same resource.
        if (this == o) return true;
        if (o == null || getClass() != o.getClass()) return false;

        DeviceItem deviceItem = (DeviceItem) o;
        return Objects.equals(brand, deviceItem.brand) &&
                Objects.equals(model, deviceItem.model) &&
                Objects.equals(serial, deviceItem.serial) &&
                Objects.equals(region, deviceItem.region) &&
                Objects.equals(tag, deviceItem.tag);
    }

    @Override
    public int hashCode() {
        // Hashes the same five fields that equals compares, so equal items get equal hashes.
        return Objects.hash(brand, model, serial, region, tag);
    }

    public String getModel() {
        return model;
    }

    public String getBrand() {
        return brand;
    }

    public String getRegion() {
        return region;
    }

    public String getSerial() {
        return serial;
    }

    public String getTag() {
        return tag;
    }

    public void setModel(String model) {
        // Null or empty input is ignored and the previous value stays. Anything else is stored
        // upper-cased in the default locale, e.g. "abc" becomes "ABC".
        if (!(StringUtils.isEmpty(model))) {
            this.model = model.toUpperCase();
        }
    }

    public void setBrand(String brand) {
        // Same rule as setModel: null or empty is skipped, other values are upper-cased.
        if (!(StringUtils.isEmpty(brand))) {
            this.brand = brand.toUpperCase();
        }
    }

    public void setRegion(String region) {
        // Unlike brand and model, region, serial and tag are stored as given, null included.
        this.region = region;
    }

    public void setSerial(String serial) {
        this.serial = serial;
    }

    public void setTag(String tag) {
        this.tag = tag;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        if (dest == null) {
            throw new IllegalArgumentException("Parcel can't be null!");
        }

        // Write order is the contract with the parcel constructor; changing one side means
        // changing the other.
        dest.writeString(brand);
        dest.writeString(model);
        dest.writeString(serial);
        dest.writeString(region);
        dest.writeString(tag);
    }
}
