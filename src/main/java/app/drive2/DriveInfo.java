/*
 * Describes one discovered drive: its Bluetooth identity, name, type, rating identity, firmware,
 * loading package, extension module, image and capability data, plus a loaded flag. Values arrive
 * through setters. toJson exports a subset as a flat object, equals and hashCode compare every
 * field, and the icon methods turn the image name into drawables through DriveStatusParser. Only
 * setDriveName announces a change through BaseModel; the other setters store silently.
 */
package app.drive2;

import android.content.Context;
import android.graphics.drawable.Drawable;

import androidx.core.content.ContextCompat;

import com.zenrevo.spider.drive.model.BaseModel;
import app.util.DriveStatusParser;

import com.zenrevo.spider.driveapi.DriveCapabilityWrapper;

import org.json.JSONException;
import org.json.JSONObject;

public class DriveInfo extends BaseModel {

    private String btAddress;
    private String btName;

    private String driveName;
    private String driveIcon;
    private int driveType;

    /**
     * Stays 0 until setRatingIdentity is called, which always writes the code and the text id
     * together.
     */
    private int driveRatingIdCode = 0;
    private String driveRatingId;

    private String imageName;

    private String driveExtensionModule;
    private String extensionModuleDetected;

    private String driveFirmwareName;
    private String driveFirmwareVersion;
    private String driveLoadingPackageName;
    private String driveLoadingPackageVersion;
    private DriveCapabilityWrapper capabilityWrapper;
    private boolean loaded;

    /**
     * Used by toJson so the Bluetooth keys are always written as strings; a null address exports
     * as "" instead of dropping the key.
     */
    private String getBtAddressOrEmpty() {
        return btAddress != null ? btAddress : "";
    }

    private String getBtNameOrEmpty() {
        return btName != null ? btName : "";
    }

    private String getDriveFirmwareName() {
        return driveFirmwareName;
    }

    private String getDriveLoadingPackageName() {
        return driveLoadingPackageName;
    }

    public void setBtAddress(String btAddress) {
        this.btAddress = btAddress;
    }

    public void setBtName(String btName) {
        this.btName = btName;
    }

    public void setCapabilityWrapper(final DriveCapabilityWrapper capabilityWrapper) {
        this.capabilityWrapper = capabilityWrapper;
    }

    public void setLoaded(final boolean loaded) {
        this.loaded = loaded;
    }

    public void setDriveFirmwareName(String driveFirmwareName) {
        this.driveFirmwareName = driveFirmwareName;
    }

    public void setDriveFirmwareVersion(String driveFirmwareVersion) {
        this.driveFirmwareVersion = driveFirmwareVersion;
    }

    public void setDriveLoadingPackageName(String driveLoadingPackageName) {
        this.driveLoadingPackageName = driveLoadingPackageName;
    }

    public void setDriveLoadingPackageVersion(String driveLoadingPackageVersion) {
        this.driveLoadingPackageVersion = driveLoadingPackageVersion;
    }

    public void setDriveName(String driveName) {
        this.driveName = driveName;
        this.notifyChanged(21);
    }

    public void setDriveType(int driveType) {
        this.driveType = driveType;
    }

    /**
     * Sets both halves of the rating identity in one step, so the numeric code and the string
     * cannot be updated separately through this class.
     */
    public void setRatingIdentity(int ratingIdCode, String ratingId) {
        this.driveRatingIdCode = ratingIdCode;
        this.driveRatingId = ratingId;
    }

    public void setDriveIcon(String driveIcon) {
        this.driveIcon = driveIcon;
    }

    public void setImageName(String imageName) {
        this.imageName = imageName;
    }

    public void setExtensionModuleDetected(String extensionModuleDetected) {
        this.extensionModuleDetected = extensionModuleDetected;
    }

    public void setDriveExtensionModule(String driveExtensionModule) {
        this.driveExtensionModule = driveExtensionModule;
    }

    /**
     * Builds a new object on each call. The Bluetooth values and the extension module go through
     * getters that map null to "", so those keys are always written. The other strings are passed
     * as they are, and org.json's put removes a key whose value is null, so an unset firmware name
     * leaves no "driveFirmwareName" key at all. Drive type, icon, image name, loaded flag and
     * capability data are not exported.
     */
    public JSONObject toJson() throws JSONException {
        final JSONObject json = new JSONObject();

        json.put("BTName", getBtNameOrEmpty());
        json.put("BTAddress", getBtAddressOrEmpty());
        json.put("driveRatingIdCode", getDriveRatingIdCode());
        json.put("driveRatingId", getDriveRatingId());

        json.put("driveFirmwareName", getDriveFirmwareName());
        json.put("driveFirmwareVersion", getDriveFirmwareVersion());
        json.put("driveLoadingPackageName", getDriveLoadingPackageName());
        json.put("driveLoadingPackageVersion", getDriveLoadingPackageVersion());
        json.put("driveExtensionModule", getDriveExtensionModule());
        json.put("driveExtensionModuleDetected", getExtensionModuleDetected());
        json.put("driveName", getDriveName());

        return json;
    }

    /**
     * Field-by-field value equality. Primitives are checked first, then every string with a
     * null-safe comparison where two nulls count as equal, and last the capability wrapper through
     * its own equals. Two instances that differ only in the loaded flag are not equal, and the
     * getClass check means a subclass instance never equals a DriveInfo.
     */
    @Override
    public boolean equals(final Object object) {
        if (this == object) {
            return true;
        }

        if (object == null || getClass() != object.getClass()) {
            return false;
        }

        final DriveInfo driveInfo = (DriveInfo) object;

        if (driveRatingIdCode != driveInfo.driveRatingIdCode) {
            return false;
        }

        if (driveType != driveInfo.driveType) {
            return false;
        }

        if (loaded != driveInfo.loaded) {
            return false;
        }

        if (btName != null ? !btName.equals(driveInfo.btName) : driveInfo.btName != null) {
            return false;
        }

        if (btAddress != null ? !btAddress.equals(driveInfo.btAddress) : driveInfo.btAddress != null) {
            return false;
        }

        if (driveRatingId != null ? !driveRatingId.equals(driveInfo.driveRatingId) : driveInfo.driveRatingId != null) {
            return false;
        }

        if (extensionModuleDetected != null ? !extensionModuleDetected.equals(driveInfo.extensionModuleDetected) :
                driveInfo.extensionModuleDetected != null) {
            return false;
        }

        if (driveExtensionModule != null ? !driveExtensionModule.equals(driveInfo.driveExtensionModule) :
                driveInfo.driveExtensionModule != null) {
            return false;
        }

        if (driveName != null ? !driveName.equals(driveInfo.driveName) : driveInfo.driveName != null) {
            return false;
        }

        if (driveFirmwareName != null ? !driveFirmwareName.equals(driveInfo.driveFirmwareName) :
                driveInfo.driveFirmwareName != null) {
            return false;
        }

        if (driveFirmwareVersion != null ? !driveFirmwareVersion.equals(driveInfo.driveFirmwareVersion) :
                driveInfo.driveFirmwareVersion != null) {
            return false;
        }

        if (driveLoadingPackageName != null ? !driveLoadingPackageName.equals(driveInfo.driveLoadingPackageName) :
                driveInfo.driveLoadingPackageName != null) {
            return false;
        }

        if (driveLoadingPackageVersion != null ? !driveLoadingPackageVersion.equals(driveInfo.driveLoadingPackageVersion) :
                driveInfo.driveLoadingPackageVersion != null) {
            return false;
        }

        if (imageName != null ? !imageName.equals(driveInfo.imageName) : driveInfo.imageName != null) {
            return false;
        }

        if (driveIcon != null ? !driveIcon.equals(driveInfo.driveIcon) : driveInfo.driveIcon != null) {
            return false;
        }

        return capabilityWrapper != null ? capabilityWrapper.equals(driveInfo.capabilityWrapper) : driveInfo.capabilityWrapper == null;
    }

    /**
     * Combines exactly the fields that equals compares, so equal objects get equal hashes. Null
     * strings add 0 and the loaded flag adds 1 or 0. Each step is result = 31 * result + part,
     * with int wrap-around. For example, if only btName is set, with hash h, and everything else
     * is zero or null, the result is h times 31 to the fifteenth power, wrapped to int.
     */
    @Override
    public int hashCode() {
        int result = btName != null ? btName.hashCode() : 0;
        result = 31 * result + (btAddress != null ? btAddress.hashCode() : 0);
        result = 31 * result + driveRatingIdCode;
        result = 31 * result + (driveRatingId != null ? driveRatingId.hashCode() : 0);
        result = 31 * result + (extensionModuleDetected != null ? extensionModuleDetected.hashCode() : 0);
        result = 31 * result + (driveExtensionModule != null ? driveExtensionModule.hashCode() : 0);
        result = 31 * result + (driveName != null ? driveName.hashCode() : 0);
        result = 31 * result + (driveFirmwareName != null ? driveFirmwareName.hashCode() : 0);
        result = 31 * result + (driveFirmwareVersion != null ? driveFirmwareVersion.hashCode() : 0);
        result = 31 * result + (driveLoadingPackageName != null ? driveLoadingPackageName.hashCode() : 0);
        result = 31 * result + (driveLoadingPackageVersion != null ? driveLoadingPackageVersion.hashCode() : 0);
        result = 31 * result + (imageName != null ? imageName.hashCode() : 0);
        result = 31 * result + driveType;
        result = 31 * result + (driveIcon != null ? driveIcon.hashCode() : 0);
        result = 31 * result + (loaded ? 1 : 0);
        result = 31 * result + (capabilityWrapper != null ? capabilityWrapper.hashCode() : 0);

        return result;
    }

    public DriveCapabilityWrapper getCapabilityWrapper() {
        return capabilityWrapper;
    }

    /**
     * DriveStatusParser's type-code lookup maps the image name to a drawable resource id, which is
     * then resolved against the given context; getSecondaryIcon does the same with the type-icon
     * lookup.
     */
    public Drawable getPrimaryIcon(final Context context) {
        final DriveStatusParser driveStatusParser = DriveStatusParser.getInstance();
        return ContextCompat.getDrawable(context, driveStatusParser.getDriveTypeCode(getImageName()));
    }

    public Drawable getSecondaryIcon(final Context context) {
        return ContextCompat.getDrawable(context,
                DriveStatusParser.getInstance().getDriveTypeIcon(getImageName()));
    }

    public String getDriveFirmwareVersion() {
        return driveFirmwareVersion;
    }

    public String getDriveLoadingPackageVersion() {
        return driveLoadingPackageVersion;
    }

    public String getDriveName() {
        return driveName;
    }

    public int getDriveType() {
        return driveType;
    }

    public String getDriveRatingId() {
        return driveRatingId;
    }

    public int getDriveRatingIdCode() {
        return driveRatingIdCode;
    }

    public String getDriveIcon() {
        return driveIcon;
    }

    public String getImageName() {
        return imageName;
    }

    public String getExtensionModuleDetected() {
        return extensionModuleDetected;
    }

    /**
     * Unlike the other getters this one never returns null: an unset module reads as "", which is
     * also what toJson exports.
     */
    public String getDriveExtensionModule() {
        return driveExtensionModule != null ? driveExtensionModule : "";
    }

    public boolean isLoaded() {
        return loaded;
    }
}
