/*
 * Declares the typed views and the Fault variable for the active-fault list row, and offers
 * inflate and bind entry points. These return a concrete subclass instance that ViewDataBinding
 * produces for item_active_fault. setFault is left to that subclass, which observes the fault and
 * refreshes the views.
 */
package com.zenrevo.spider.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.Bindable;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;

import com.zenrevo.spider.R;
import com.zenrevo.spider.drive.log.Fault;

public abstract class ItemActiveFaultBinding extends ViewDataBinding {

    /**
     * Each view is passed in by the subclass constructor, which finds it in the inflated tree.
     */
    @NonNull
    public final ImageView arrowEndIv;
    @NonNull
    public final ImageView faultIv;
    @NonNull
    public final TextView itemFaultAux;
    @NonNull
    public final TextView itemFaultName;

    /**
     * getFault reads this back; only the subclass setter assigns it.
     */
    @Bindable
    protected Fault mFault;

    /**
     * _localFieldCount tells the base class how many observables the subclass may register.
     */
    protected ItemActiveFaultBinding(Object _bindingComponent, View _root, int _localFieldCount, ImageView arrowEndIv, ImageView faultIv, TextView itemFaultAux, TextView itemFaultName) {
        super(_bindingComponent, _root, _localFieldCount);
        this.arrowEndIv = arrowEndIv;
        this.faultIv = faultIv;
        this.itemFaultAux = itemFaultAux;
        this.itemFaultName = itemFaultName;
    }

    public abstract void setFault(@Nullable Fault Fault);

    @Nullable
    public Fault getFault() {
        return mFault;
    }

    /**
     * Uses the default binding component; when attachToRoot is false, root only supplies layout
     * parameters.
     */
    @NonNull
    public static ItemActiveFaultBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup root, boolean attachToRoot) {
        return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
    }

    /**
     * @deprecated Use {@link #inflate(LayoutInflater, ViewGroup, boolean)}
     */
    @SuppressWarnings("unchecked")
    @Deprecated
    @NonNull
    public static ItemActiveFaultBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup root, boolean attachToRoot, @Nullable Object component) {
        return (ItemActiveFaultBinding) ViewDataBinding.inflateInternal(inflater, R.layout.item_active_fault, root, attachToRoot, component);
    }

    /**
     * Inflates without a parent, so the row is not attached and gets no parent layout parameters.
     */
    @NonNull
    public static ItemActiveFaultBinding inflate(@NonNull LayoutInflater inflater) {
        return inflate(inflater, DataBindingUtil.getDefaultComponent());
    }

    /**
     * @deprecated Use {@link #inflate(LayoutInflater)}
     */
    @Deprecated
    @NonNull
    public static ItemActiveFaultBinding inflate(@NonNull LayoutInflater inflater, @Nullable Object component) {
        return (ItemActiveFaultBinding) ViewDataBinding.inflateInternal(inflater, R.layout.item_active_fault, null, false, component);
    }

    /**
     * Returns the binding for a view that was already inflated from item_active_fault, using the
     * default component.
     */
    @NonNull
    public static ItemActiveFaultBinding bind(@NonNull View view) {
        return bind(view, DataBindingUtil.getDefaultComponent());
    }

    /**
     * @deprecated Use {@link #bind(View)}
     */
    @Deprecated
    @NonNull
    public static ItemActiveFaultBinding bind(@NonNull View view, @Nullable Object component) {
        return (ItemActiveFaultBinding) bind(component, view, R.layout.item_active_fault);
    }
}
