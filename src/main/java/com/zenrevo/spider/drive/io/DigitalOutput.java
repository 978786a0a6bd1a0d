package com.zenrevo.spider.drive.io;

/**
 * This class represents a digital output.
 */
public class DigitalOutput  {

    /**
     * The output title.
     */
    private String mTitle;


    /**
     * Flag if the output is enabled.
     */
    private boolean mEnabled;


    /**
     * The source.
     */
    private String mSource;


    /**
     * Returns the title of the output.
     *
     * @return Title of the digital output.
     */
    public String getTitle() {
        return mTitle;
    }


    /**
     * Sets the title of the output.
     *
     * @param title The new title of the output.
     */
    public void setTitle(final String title) {
        this.mTitle = title;
    }


    /**
     * Returns a flag if the output is enabled.
     *
     * @return Returns {@code true} if the output is enabled.
     */
    public boolean isEnabled() {
        return mEnabled;
    }


    /**
     * Sets if the output is enabled.
     *
     * @param enabled Flag to set if the output is enabled or not.
     */
    public void setEnabled(final boolean enabled) {
        this.mEnabled = enabled;
    }


    /**
     * Returns the source for this DO.
     *
     * @return Source for this DO, or {@code null} if it is not set.
     */
    public String getSource() {
        return mSource;
    }


    /**
     * Sets source.
     *
     * @param source New source string.
     */
    public void setSource(final String source) {
        this.mSource = source;
    }


    /**
     * Two outputs are equal only when title, enabled flag and source all match; a null field
     * equals only another null field.
     */
    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        // Compares exact runtime classes, so a subclass instance never equals a DigitalOutput,
        // which keeps equals symmetric.
        if (o == null || getClass() != o.getClass()) return false;

        DigitalOutput that = (DigitalOutput) o;

        if (mEnabled != that.mEnabled) return false;
        if (mTitle != null ? !mTitle.equals(that.mTitle) : that.mTitle != null) return false;
        return mSource != null ? mSource.equals(that.mSource) : that.mSource == null;

    }


    @Override
    public int hashCode() {
        int result = mTitle != null ? mTitle.hashCode() : 0;
        result = 31 * result + (mEnabled ? 1 : 0);
        // Folds the fields in the order title, enabled, source with the usual multiplier 31.
        // Enabled counts as 1 or 0, so a disabled output with null strings hashes to 0.
        result = 31 * result + (mSource != null ? mSource.hashCode() : 0);
        return result;
    }
}
