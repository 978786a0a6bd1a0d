/*
 * Plain holder of a firmware version's major, minor and build numbers and an optional tag, filled
 * through setters and compared by value.
 */
package drive.params;

import com.zenrevo.spider.drive.model.BaseModel;

public class FirmwareVersion extends BaseModel {

    private int major;
    private int minor;
    private int build;

    @androidx.annotation.Nullable
    private String tag;


    public void setBuild( int build ) {
        this.build = build;
    }

    public void setTag( @androidx.annotation.Nullable String tag ) {
        this.tag = tag;

    }

    public void setMinor( int minor ) {

        this.minor = minor;

    }

    public void setMajor( int major ) {

        this.major = major;

    }

    @Override
    public boolean equals( Object o ) {
        if ( this == o ) return true;
        if ( o == null || getClass() != o.getClass() ) return false;

        final FirmwareVersion that = (FirmwareVersion) o;

        if ( major != that.major ) return false;
        if ( minor != that.minor ) return false;
        if ( build != that.build ) return false;
        // A null tag equals only another null tag, so a version whose tag is null and one whose
        // tag is empty differ.
        return tag != null ? tag.equals( that.tag ) : that.tag == null;
    }

    @Override
    public int hashCode() {
        // The hash combines the same four fields, in the same order that equals checks them.
        int result = major;
        result = 31 * result + minor;
        result = 31 * result + build;
        result = 31 * result + (tag != null ? tag.hashCode() : 0);
        return result;
    }
}
