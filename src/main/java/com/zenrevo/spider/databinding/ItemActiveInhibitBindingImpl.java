package com.zenrevo.spider.databinding;

import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.ViewDataBinding;

import com.zenrevo.spider.R;

/**
 * Binding for one active-inhibit row. Bit 0x1 marks the whole Inhibit and 0x2 forces a full
 * rebind.
 */
public class ItemActiveInhibitBindingImpl extends ItemActiveInhibitBinding  {

    @Nullable
    private static final ViewDataBinding.IncludedLayouts sIncludes = null;
    @Nullable
    private static final android.util.SparseIntArray sViewsWithIds = new android.util.SparseIntArray();
    static {
        sViewsWithIds.put(R.id.arrow_end_iv, 4);
    }
    @NonNull
    private final android.widget.RelativeLayout mboundView0;

    public ItemActiveInhibitBindingImpl(@Nullable androidx.databinding.DataBindingComponent bindingComponent, @NonNull View root) {
        this(bindingComponent, root, mapBindings(bindingComponent, root, 5, sIncludes, sViewsWithIds));
    }
    private ItemActiveInhibitBindingImpl(androidx.databinding.DataBindingComponent bindingComponent, View root, Object[] bindings) {
        super(bindingComponent, root, 1
            , (android.widget.ImageView) bindings[4]
            , (android.widget.ImageView) bindings[1]
            , (android.widget.TextView) bindings[3]
            , (android.widget.TextView) bindings[2]
            );
        this.faultIv.setTag(null);
        this.itemFaultAux.setTag(null);
        this.itemFaultName.setTag(null);
        this.mboundView0 = (android.widget.RelativeLayout) bindings[0];
        this.mboundView0.setTag(null);
        setRootTag(root);
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized(this) {
                mDirtyFlags = 0x2L;
        }
        requestRebind();
    }

    @Override
    public boolean hasPendingBindings() {
        synchronized(this) {
            if (mDirtyFlags != 0) {
                return true;
            }
        }
        return false;
    }

    @Override
    public boolean setVariable(int variableId, @Nullable Object variable)  {
        boolean variableSet = true;
        if (36 == variableId) {
            setInhibit((com.zenrevo.spider.drive.log.Inhibit) variable);
        }
        else {
            variableSet = false;
        }
            return variableSet;
    }

    public void setInhibit(@Nullable com.zenrevo.spider.drive.log.Inhibit Inhibit) {
        updateRegistration(0, Inhibit);
        this.mInhibit = Inhibit;
        synchronized(this) {
            mDirtyFlags |= 0x1L;
        }
        notifyPropertyChanged(36);
        super.requestRebind();
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        if (localFieldId == 0 && fieldId == 0) {
            synchronized(this) {
                    mDirtyFlags |= 0x1L;
            }
            return true;
        }
        return false;
    }

    @Override
    protected void executeBindings() {
        long dirtyFlags = 0;
        synchronized(this) {
            dirtyFlags = mDirtyFlags;
            mDirtyFlags = 0;
        }
        com.zenrevo.spider.drive.log.Inhibit inhibit = mInhibit;
        android.graphics.drawable.Drawable inhibitIcon = null;
        java.lang.String inhibitName = null;
        java.lang.String inhibitDesc = null;

        if ((dirtyFlags & 0x3L) != 0) {
            if (inhibit != null) {
                inhibitIcon = inhibit.getIcon(getRoot().getContext());
                inhibitName = inhibit.getLocalisedName(getRoot().getContext());
                inhibitDesc = inhibit.getLocalisedDesc(getRoot().getContext());
            }
            androidx.databinding.adapters.ImageViewBindingAdapter.setImageDrawable(this.faultIv, inhibitIcon);
            androidx.databinding.adapters.TextViewBindingAdapter.setText(this.itemFaultName, inhibitName);
            androidx.databinding.adapters.TextViewBindingAdapter.setText(this.itemFaultAux, inhibitDesc);
        }
    }
    // dirty flag
    private  long mDirtyFlags = 0xffffffffffffffffL;
}
