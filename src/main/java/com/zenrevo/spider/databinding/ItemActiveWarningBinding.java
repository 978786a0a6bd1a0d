package com.zenrevo.spider.databinding;

import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.adapters.ImageViewBindingAdapter;
import androidx.databinding.adapters.TextViewBindingAdapter;

import com.zenrevo.spider.drive.log.Warning;

/**
 * Binding for one active-warning row (variable 68): the warning icon, its name and "base / aux"
 * codes.
 */
public class ItemActiveWarningBinding extends ItemRowBinding<Warning> {

    public ItemActiveWarningBinding(@Nullable androidx.databinding.DataBindingComponent bindingComponent, @NonNull View root) {
        super(bindingComponent, root, 68);
    }

    @Override
    protected void bindItem(@Nullable Warning warning) {
        ImageViewBindingAdapter.setImageDrawable(this.faultIv, warning != null ? warning.getIcon(getRoot().getContext()) : null);
        TextViewBindingAdapter.setText(this.itemFaultName, String.format("%s", warning != null ? warning.getName() : null));
        TextViewBindingAdapter.setText(this.itemFaultAux, String.format("%s / %s",
                warning != null ? warning.getBaseCode() : null, warning != null ? warning.getAuxCode() : null));
    }
}
