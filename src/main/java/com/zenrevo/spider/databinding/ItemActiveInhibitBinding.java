/*
 * Declares the typed views and the Inhibit variable for the active-inhibit list row, and provides
 * inflate and bind entry points. These return a concrete subclass instance that ViewDataBinding
 * produces for item_active_inhibit. setInhibit is implemented in that subclass.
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
import com.zenrevo.spider.drive.log.Inhibit;

public abstract class ItemActiveInhibitBinding extends ViewDataBinding {

    /**
     * The view fields use the same names as in the active-fault row binding; the subclass
     * constructor passes them in.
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
     * getInhibit reads this back; only the subclass setter assigns it.
     */
    @Bindable
    protected Inhibit mInhibit;

    /**
     * _localFieldCount tells the base class how many observables the subclass may register.
     */
    protected ItemActiveInhibitBinding(Object _bindingComponent, View _root, int _localFieldCount, ImageView arrowEndIv, ImageView faultIv, TextView itemFaultAux, TextView itemFaultName) {
        super(_bindingComponent, _root, _localFieldCount);
        this.arrowEndIv = arrowEndIv;
        this.faultIv = faultIv;
        this.itemFaultAux = itemFaultAux;
        this.itemFaultName = itemFaultName;
    }

    public abstract void setInhibit(@Nullable Inhibit Inhibit);

    @Nullable
    public Inhibit getInhibit() {
        return mInhibit;
    }

    /**
     * Uses the default component; when attachToRoot is false, root only lends layout parameters.
     */
    @NonNull
    public static ItemActiveInhibitBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup root, boolean attachToRoot) {
        return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
    }

    /**
     * @deprecated Use {@link #inflate(LayoutInflater, ViewGroup, boolean)}
     */
    @SuppressWarnings("unchecked")
    @Deprecated
    @NonNull
    public static ItemActiveInhibitBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup root, boolean attachToRoot, @Nullable Object component) {
        return (ItemActiveInhibitBinding) ViewDataBinding.inflateInternal(inflater, R.layout.item_active_inhibit, root, attachToRoot, component);
    }

    /**
     * Inflates without a parent, so the row is not attached and gets no parent layout parameters.
     */
    @NonNull
    public static ItemActiveInhibitBinding inflate(@NonNull LayoutInflater inflater) {
        return inflate(inflater, DataBindingUtil.getDefaultComponent());
    }

    /**
     * @deprecated Use {@link #inflate(LayoutInflater)}
     */
    @Deprecated
    @NonNull
    public static ItemActiveInhibitBinding inflate(@NonNull LayoutInflater inflater, @Nullable Object component) {
        return (ItemActiveInhibitBinding) ViewDataBinding.inflateInternal(inflater, R.layout.item_active_inhibit, null, false, component);
    }

    /**
     * Binds an existing view that was inflated from item_active_inhibit, using the default
     * component.
     */
    @NonNull
    public static ItemActiveInhibitBinding bind(@NonNull View view) {
        return bind(view, DataBindingUtil.getDefaultComponent());
    }

    /**
     * @deprecated Use {@link #bind(View)}
     */
    @Deprecated
    @NonNull
    public static ItemActiveInhibitBinding bind(@NonNull View view, @Nullable Object component) {
        return (ItemActiveInhibitBinding) bind(component, view, R.layout.item_active_inhibit);
    }
}
