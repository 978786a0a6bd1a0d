/*
 * Value object that identifies a drive configuration by type, model, variant, rating id, firmware,
 * loading package and extension module, all plain strings set and read directly. Equality and hash
 * cover all seven fields, so two instances that describe the same configuration compare equal and
 * hash alike.
 */
package app.drive2;

import com.zenrevo.spider.drive.model.BaseModel;

public class DriveParameters extends BaseModel {

    private String type;
    private String model;
    private String variant;
    private String ratingId;
    private String firmware;
    private String loadingPackage;
    private String extensionModule;

    public String getLoadingPackage() {
        return loadingPackage;
    }

    public String getExtensionModule() {
        return extensionModule;
    }

    public String getType() {
        return this.type;
    }

    public String getModel() {
        return this.model;
    }

    public String getVariant() {
        return this.variant;
    }

    public String getRatingId() {
        return this.ratingId;
    }

    public String getFirmware() {
        return this.firmware;
    }

    /**
     * Compares all seven fields in turn, null-safe, where null equals only null; the first
     * mismatch returns false. The getClass test rejects subclasses as well as other types.
     */
    @Override
    public boolean equals(final Object object) {
        if (this == object) {
            return true;
        }
        if (object == null || getClass() != object.getClass()) {
            return false;
        }

        final DriveParameters that = (DriveParameters) object;

        if (type != null ? !type.equals(that.type) : that.type != null) {
            return false;
        }
        if (model != null ? !model.equals(that.model) : that.model != null) {
            return false;
        }
        if (variant != null ? !variant.equals(that.variant) : that.variant != null) {
            return false;
        }
        if (ratingId != null ? !ratingId.equals(that.ratingId) : that.ratingId != null) {
            return false;
        }
        if (firmware != null ? !firmware.equals(that.firmware) : that.firmware != null) {
            return false;
        }
        if (loadingPackage != null ? !loadingPackage.equals(that.loadingPackage) : that.loadingPackage != null) {
            return false;
        }
        return extensionModule != null ? extensionModule.equals(that.extensionModule) : that.extensionModule == null;
    }

    /**
     * Folds the same seven fields as equals with multiplier 31, nulls counting as 0. Example: with
     * only type set, to a string whose hash is h, the result is h times 31 to the sixth power,
     * wrapped to int.
     */
    @Override
    public int hashCode() {
        int result = type != null ? type.hashCode() : 0;
        result = 31 * result + (model != null ? model.hashCode() : 0);
        result = 31 * result + (variant != null ? variant.hashCode() : 0);
        result = 31 * result + (ratingId != null ? ratingId.hashCode() : 0);
        result = 31 * result + (firmware != null ? firmware.hashCode() : 0);
        result = 31 * result + (loadingPackage != null ? loadingPackage.hashCode() : 0);
        result = 31 * result + (extensionModule != null ? extensionModule.hashCode() : 0);
        return result;
    }

    /**
     * The setters change fields that equals and hashCode read, so an instance changed after it is
     * placed in a hash set or map no longer hashes to where it was stored.
     */
    public void setType(final String type) {
        this.type = type;
    }

    public void setModel(final String model) {
        this.model = model;
    }

    public void setVariant(final String variant) {
        this.variant = variant;
    }

    public void setRatingId(final String ratingId) {
        this.ratingId = ratingId;
    }

    public void setFirmware(final String firmware) {
        this.firmware = firmware;
    }

    public void setLoadingPackage(final String loadingPackage) {
        this.loadingPackage = loadingPackage;
    }

    public void setExtensionModule(String extensionModule) {
        this.extensionModule = extensionModule;
    }
}
