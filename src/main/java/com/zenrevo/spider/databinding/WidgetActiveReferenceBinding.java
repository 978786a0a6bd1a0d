package com.zenrevo.spider.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.Bindable;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;

import com.zenrevo.spider.R;
import com.zenrevo.spider.drive.ReferenceSpeed;

/**
 * Binding for widget_active_reference: the formatted active reference value (property 32) and its
 * unit name (property 2). Bit 0x1 marks the whole model, 0x2 the value, 0x4 the unit and 0x8
 * forces a full rebind.
 */
public class WidgetActiveReferenceBinding extends ViewDataBinding {

    @NonNull
    public final TextView referenceValue;
    @NonNull
    public final TextView referenceUnit;

    @Bindable
    protected ReferenceSpeed mViewModel;

    public WidgetActiveReferenceBinding(@Nullable androidx.databinding.DataBindingComponent bindingComponent, @NonNull View root) {
        this(bindingComponent, root, mapBindings(bindingComponent, root, 3, null, null));
    }

    private WidgetActiveReferenceBinding(androidx.databinding.DataBindingComponent bindingComponent, View root, Object[] bindings) {
        super(bindingComponent, root, 1);
        this.referenceValue = (TextView) bindings[1];
        this.referenceValue.setTag(null);
        this.referenceUnit = (TextView) bindings[2];
        this.referenceUnit.setTag(null);
        ((View) bindings[0]).setTag(null);
        setRootTag(root);
        invalidateAll();
    }

    @NonNull
    public static WidgetActiveReferenceBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup root, boolean attachToRoot) {
        return DataBindingUtil.inflate(inflater, R.layout.widget_active_reference, root, attachToRoot);
    }

    @Override
    public void invalidateAll() {
        synchronized(this) {
                mDirtyFlags = 0x8L;
        }
        requestRebind();
    }

    @Override
    public boolean hasPendingBindings() {
        synchronized(this) {
            return mDirtyFlags != 0;
        }
    }

    @Override
    public boolean setVariable(int variableId, @Nullable Object variable)  {
        if (67 == variableId) {
            setViewModel((ReferenceSpeed) variable);
            return true;
        }
        return false;
    }

    public void setViewModel(@Nullable ReferenceSpeed ViewModel) {
        updateRegistration(0, ViewModel);
        this.mViewModel = ViewModel;
        synchronized(this) {
            mDirtyFlags |= 0x1L;
        }
        notifyPropertyChanged(67);
        super.requestRebind();
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        long flag = fieldId == 0 ? 0x1L : fieldId == 32 ? 0x2L : fieldId == 2 ? 0x4L : 0;
        if (localFieldId != 0 || flag == 0) {
            return false;
        }
        synchronized(this) {
                mDirtyFlags |= flag;
        }
        return true;
    }

    @Override
    protected void executeBindings() {
        long dirtyFlags = 0;
        synchronized(this) {
            dirtyFlags = mDirtyFlags;
            mDirtyFlags = 0;
        }
        ReferenceSpeed viewModel = mViewModel;
        if ((dirtyFlags & 0xbL) != 0) {
            androidx.databinding.adapters.TextViewBindingAdapter.setText(this.referenceValue,
                    viewModel != null ? viewModel.getFormattedActiveReferenceValue() : null);
        }
        if ((dirtyFlags & 0xdL) != 0) {
            androidx.databinding.adapters.TextViewBindingAdapter.setText(this.referenceUnit,
                    viewModel != null ? viewModel.getActiveReferenceUnitName() : null);
        }
    }
    // dirty flag
    private  long mDirtyFlags = 0xffffffffffffffffL;
}
