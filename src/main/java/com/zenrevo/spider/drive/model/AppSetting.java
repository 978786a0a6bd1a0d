/*
 * A bindable key/value pair of strings. Each setter stores its new value and then calls
 * notifyPropertyChanged, so views bound to the property refresh. equals and hashCode both use key
 * and value, and a null field matches only another null.
 */
package com.zenrevo.spider.drive.model;

import androidx.databinding.Bindable;

public class AppSetting extends BaseModel<AppSetting> {
    private String mKey;
    private String mValue;

    @Bindable
    public String getKey() {
        return mKey;
    }

    public void setKey(String key) {
        mKey = key;
        // Notification comes after the assignment, so observers read the new key when they are
        // called.
        notifyPropertyChanged(38);
    }

    @Bindable
    public String getValue() {
        return mValue;
    }

    public void setValue(String value) {
        mValue = value;
        notifyPropertyChanged(63);
    }

    @Override
    public boolean equals(final Object o) {
        if (this == o) {
            return true;
        }
        if (o == null || getClass() != o.getClass()) {
            return false;
        }
        AppSetting that = (AppSetting) o;
        return (mKey != null ? mKey.equals(that.mKey) : that.mKey == null) &&
                (mValue != null ? mValue.equals(that.mValue) : that.mValue == null);
    }

    @Override
    public int hashCode() {
        // A null field counts as 0, so key null with value "a" hashes to "a".hashCode(), and key
        // "a" with value null hashes to 31 times that.
        int result = mKey != null ? mKey.hashCode() : 0;
        result = 31 * result + (mValue != null ? mValue.hashCode() : 0);
        return result;
    }
}
