/*
 * Abstract base for modules shown to the user, holding an id, icon and display name, while
 * subclasses answer the enabled, hidden, drive-connection and JS questions. Equality and hashing
 * depend on the id alone.
 */
package com.zenrevo.spider.apis.module_api;

import android.graphics.drawable.Drawable;

import java.util.Objects;

public abstract class DriveunoModule {

    private String mId;
    private Drawable mDrawable;
    private String mName;

    protected DriveunoModule(String id, Drawable drawable, String name) {
        this.mId = id;
        this.mDrawable = drawable;
        this.mName = name;
    }

    public abstract boolean isDriveConnRequired();

    public abstract boolean isModuleEnabled();

    public abstract boolean isModuleHidden();

    public abstract boolean isJSModule();

    public String getId() {
        return mId;
    }

    public Drawable getIcon() {
        return mDrawable;
    }

    public String getName() {
        return mName;
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        // Because getClass is compared, instances of two different subclasses are never equal,
        // even with the same id.
        if (o == null || getClass() != o.getClass()) return false;
        // The cast is to DriveunoModule, so any subclass that passes the runtime class check above
        // is handled here.
        DriveunoModule module = (DriveunoModule) o;
        // Two modules whose ids are both null compare equal here.
        return Objects.equals(getId(), module.getId());
    }

    @Override
    public int hashCode() {
        return Objects.hash(getId());
    }
}
