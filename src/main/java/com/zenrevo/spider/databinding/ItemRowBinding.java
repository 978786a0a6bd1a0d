package com.zenrevo.spider.databinding;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.BaseObservable;
import androidx.databinding.ViewDataBinding;

import com.zenrevo.spider.R;

/**
 * Binding of a log-view row (icon, name and detail line, as in item_active_fault) to one
 * observable item set through its binding variable. Bit 0x1 marks the whole item and 0x2 forces a
 * full rebind.
 */
abstract class ItemRowBinding<T extends BaseObservable> extends ViewDataBinding {

    @Nullable
    private static final android.util.SparseIntArray sViewsWithIds = new android.util.SparseIntArray();
    static {
        sViewsWithIds.put(R.id.arrow_end_iv, 4);
    }

    @NonNull
    public final ImageView faultIv;
    @NonNull
    public final TextView itemFaultAux;
    @NonNull
    public final TextView itemFaultName;

    private final int mVariableId;
    protected T mItem;

    ItemRowBinding(@Nullable androidx.databinding.DataBindingComponent bindingComponent, @NonNull View root, int variableId) {
        this(bindingComponent, root, mapBindings(bindingComponent, root, 5, null, sViewsWithIds), variableId);
    }

    private ItemRowBinding(androidx.databinding.DataBindingComponent bindingComponent, View root, Object[] bindings, int variableId) {
        super(bindingComponent, root, 1);
        mVariableId = variableId;
        this.faultIv = (ImageView) bindings[1];
        this.faultIv.setTag(null);
        this.itemFaultName = (TextView) bindings[2];
        this.itemFaultName.setTag(null);
        this.itemFaultAux = (TextView) bindings[3];
        this.itemFaultAux.setTag(null);
        ((View) bindings[0]).setTag(null);
        setRootTag(root);
        invalidateAll();
    }

    /** Fills the icon, name and detail line from the item, which may be null. */
    protected abstract void bindItem(@Nullable T item);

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
            return mDirtyFlags != 0;
        }
    }

    @SuppressWarnings("unchecked")
    @Override
    public boolean setVariable(int variableId, @Nullable Object variable)  {
        if (mVariableId != variableId) {
            return false;
        }
        updateRegistration(0, (T) variable);
        this.mItem = (T) variable;
        synchronized(this) {
            mDirtyFlags |= 0x1L;
        }
        notifyPropertyChanged(mVariableId);
        super.requestRebind();
        return true;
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
        if ((dirtyFlags & 0x3L) != 0) {
            bindItem(mItem);
        }
    }
    // dirty flag
    private  long mDirtyFlags = 0xffffffffffffffffL;
}
