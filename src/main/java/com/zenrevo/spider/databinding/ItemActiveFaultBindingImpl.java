/*
 * Keeps one fault list row in step with its Fault. setFault registers the fault for change notices
 * and marks it dirty, onFieldChange turns each changed property into a dirty bit, and
 * executeBindings reads the fault and writes the icon, the "base / aux" code text and the name.
 * Bit 0x10 stands for a full refresh and is part of every mask.
 */
package com.zenrevo.spider.databinding;

import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.ViewDataBinding;

import com.zenrevo.spider.R;

public class ItemActiveFaultBindingImpl extends ItemActiveFaultBinding  {

    @Nullable
    private static final ViewDataBinding.IncludedLayouts sIncludes = null;
    /**
     * arrow_end_iv has an id but no binding, so it is located by id at index 4 and keeps its tag.
     */
    @Nullable
    private static final android.util.SparseIntArray sViewsWithIds = new android.util.SparseIntArray();
    static {
        sViewsWithIds.put(R.id.arrow_end_iv, 4);
    }
    @NonNull
    private final android.widget.RelativeLayout mboundView0;

    /**
     * Fills a 5-slot array, indices 0 to 4, from the inflated row.
     */
    public ItemActiveFaultBindingImpl(@Nullable androidx.databinding.DataBindingComponent bindingComponent, @NonNull View root) {
        this(bindingComponent, root, mapBindings(bindingComponent, root, 5, sIncludes, sViewsWithIds));
    }
    private ItemActiveFaultBindingImpl(androidx.databinding.DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // There is one local observable, the Fault, under local id 0.
        super(bindingComponent, root, 1
            , (android.widget.ImageView) bindings[4]
            , (android.widget.ImageView) bindings[1]
            , (android.widget.TextView) bindings[3]
            , (android.widget.TextView) bindings[2]
            );
        this.faultIv.setTag(null);
        this.itemFaultAux.setTag(null);
        this.itemFaultName.setTag(null);
        // The root RelativeLayout is held only so its tag can be cleared.
        this.mboundView0 = (android.widget.RelativeLayout) bindings[0];
        this.mboundView0.setTag(null);
        setRootTag(root);
        invalidateAll();
    }

    /**
     * Overwrites the flags with 0x10, which all three masks in executeBindings contain, so the
     * next pass refreshes every view.
     */
    @Override
    public void invalidateAll() {
        synchronized(this) {
                mDirtyFlags = 0x10L;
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

    /**
     * Only variable id 29 is accepted; any other id returns false and changes nothing.
     */
    @Override
    public boolean setVariable(int variableId, @Nullable Object variable)  {
        boolean variableSet = true;
        if (29 == variableId) {
            setFault((com.zenrevo.spider.drive.log.Fault) variable);
        }
        else {
            variableSet = false;
        }
            return variableSet;
    }

    /**
     * Registering under id 0 again moves the listener from the old fault to the new one; bit 0x1
     * is in all three masks.
     */
    public void setFault(@Nullable com.zenrevo.spider.drive.log.Fault Fault) {
        updateRegistration(0, Fault);
        this.mFault = Fault;
        synchronized(this) {
            mDirtyFlags |= 0x1L;
        }
        notifyPropertyChanged(29);
        super.requestRebind();
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        switch (localFieldId) {
            case 0 :
                return onChangeFault((com.zenrevo.spider.drive.log.Fault) object, fieldId);
        }
        return false;
    }
    /**
     * Id 0 (the whole object) sets 0x1. Id 43 sets 0x2, which only the name mask 0x13 tests. Ids
     * 13 and 12 set 0x4 and 0x8, which only the code mask 0x1d tests. Example: a change with id 43
     * rebinds only itemFaultName.
     */
    private boolean onChangeFault(com.zenrevo.spider.drive.log.Fault Fault, int fieldId) {
        if (fieldId == 0) {
            synchronized(this) {
                    mDirtyFlags |= 0x1L;
            }
            return true;
        }
        else if (fieldId == 43) {
            synchronized(this) {
                    mDirtyFlags |= 0x2L;
            }
            return true;
        }
        else if (fieldId == 13) {
            synchronized(this) {
                    mDirtyFlags |= 0x4L;
            }
            return true;
        }
        else if (fieldId == 12) {
            synchronized(this) {
                    mDirtyFlags |= 0x8L;
            }
            return true;
        }
        return false;
    }

    /**
     * Flags are taken and cleared under the lock first, so changes during the pass set new bits
     * for another pass.
     */
    @Override
    protected void executeBindings() {
        long dirtyFlags = 0;
        synchronized(this) {
            dirtyFlags = mDirtyFlags;
            mDirtyFlags = 0;
        }
        com.zenrevo.spider.drive.log.Fault fault = mFault;
        java.lang.String javaLangStringFormatItemFaultAuxTextFaultAuxCodeFaultBaseCode = null;
        android.graphics.drawable.Drawable faultGetIconFaultIvContextFaultGetIcon = null;
        java.lang.String javaLangStringFormatBindingItemTextFaultName = null;

        if ((dirtyFlags & 0x1fL) != 0) {


            // The icon mask 0x11 holds no property bit, so the icon is fetched again only when the
            // fault is replaced, changes as a whole, or everything is invalidated; it uses the
            // root view's context.
            if ((dirtyFlags & 0x11L) != 0) {

                    if (fault != null) {
                        // read fault.getIcon(root context)
                        faultGetIconFaultIvContextFaultGetIcon = fault.getIcon(getRoot().getContext());
                    }
            }
            // With a null fault both codes stay null and String.format prints each as "null",
            // giving "null / null".
            if ((dirtyFlags & 0x1dL) != 0) {
                java.lang.String faultAuxCode = null;
                java.lang.String faultBaseCode = null;

                    if (fault != null) {
                        // read fault.auxCode
                        faultAuxCode = fault.getAuxCode();
                        // read fault.baseCode
                        faultBaseCode = fault.getBaseCode();
                    }

                    // read String.format("%s / %s", fault.baseCode, fault.auxCode)
                    javaLangStringFormatItemFaultAuxTextFaultAuxCodeFaultBaseCode = java.lang.String.format("%s / %s", faultBaseCode, faultAuxCode);
            }
            // Likewise, a null fault or a null name yields the text "null".
            if ((dirtyFlags & 0x13L) != 0) {
                java.lang.String faultName = null;

                    if (fault != null) {
                        // read fault.name
                        faultName = fault.getName();
                    }

                    // read String.format("%s", fault.name)
                    javaLangStringFormatBindingItemTextFaultName = java.lang.String.format("%s", faultName);
            }
        }
        // Views are written after all reads, each under the same mask as its read.
        if ((dirtyFlags & 0x11L) != 0) {

            androidx.databinding.adapters.ImageViewBindingAdapter.setImageDrawable(this.faultIv, faultGetIconFaultIvContextFaultGetIcon);
        }
        if ((dirtyFlags & 0x1dL) != 0) {

            androidx.databinding.adapters.TextViewBindingAdapter.setText(this.itemFaultAux, javaLangStringFormatItemFaultAuxTextFaultAuxCodeFaultBaseCode);
        }
        if ((dirtyFlags & 0x13L) != 0) {

            androidx.databinding.adapters.TextViewBindingAdapter.setText(this.itemFaultName, javaLangStringFormatBindingItemTextFaultName);
        }
    }
    // dirty flag
    private  long mDirtyFlags = 0xffffffffffffffffL;
}
