/*
 * Holds the four views of an image-and-text item row and the FaultEntry it shows; a subclass sets
 * item and binds it to the views.
 */
package app.ui.binding;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.databinding.ViewDataBinding;

import app.menu.FaultEntry;

public abstract class ImageTextItemBinding extends ViewDataBinding {
    public final ImageView iconView;
    public final ImageView thumbView;
    public final TextView titleView;
    public final TextView subtitleView;
    protected FaultEntry item;

    /**
     * Stores the view references as given; the subclass passes localFieldCount 1, one observed
     * slot for the item.
     */
    protected ImageTextItemBinding(final Object bindingComponent, final View root, final int localFieldCount, final ImageView iconView, final ImageView thumbView, final TextView titleView, final TextView subtitleView) {
        super(bindingComponent, root, localFieldCount);
        this.iconView = iconView;
        this.thumbView = thumbView;
        this.titleView = titleView;
        this.subtitleView = subtitleView;
    }
}
