/*
 * Binds a DeviceItem onto a row: the icon goes to the thumbnail, brand and model are joined as
 * "brand / model" in the title view, and the serial goes unformatted to the subtitle view. setItem
 * and onChangeItem set dirty bits; executeBindings takes and clears them and recomputes only the
 * values whose masks match. Reset bit 0x10 is in every mask.
 */
package app.ui.binding;

import android.graphics.drawable.Drawable;
import android.util.SparseIntArray;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.databinding.DataBindingComponent;

import adapters.ImageBindingAdapter;
import adapters.TextBindingAdapter;
import app.menu.DeviceItem;
import app.bluetooth.IdRes;

public class ImageTextRowBindingImpl extends ImageTextRowBinding {
    private static final SparseIntArray sViewsWithIds = new SparseIntArray();
    static {
        // icon_view is found by id into slot 4; it has no binding and keeps its tag.
        sViewsWithIds.put(IdRes.icon_view, 4);
    }
    private long mDirtyFlags = -1L;
    private final RelativeLayout rootLayout;

    public ImageTextRowBindingImpl(final DataBindingComponent bindingComponent, final View root) {
        this(bindingComponent, root, mapBindings(bindingComponent, root, 5, null, sViewsWithIds));
    }
    private ImageTextRowBindingImpl(final DataBindingComponent bindingComponent, final View root, final Object[] bindings) {
        super(bindingComponent, root, 1
            , (ImageView) bindings[4]
            , (ImageView) bindings[1]
            , (TextView) bindings[3]
            , (TextView) bindings[2]
            );
        this.thumbView.setTag(null);
        this.titleView.setTag(null);
        this.subtitleView.setTag(null);
        this.rootLayout = (RelativeLayout) bindings[0];
        this.rootLayout.setTag(null);
        setRootTag(root);
        resetFlags();
    }

    @Override
    public boolean hasPendingBindings() {
        synchronized (this) {
            return this.mDirtyFlags != 0;
        }
    }

    public void resetFlags() {
        synchronized (this) {
            // 16 is reset bit 0x10, so the first pass computes all three values even when no item
            // has been set.
            this.mDirtyFlags = 16;
        }
        requestRebind();
    }

    @Override
    public boolean setVariable(final int variableId, final Object variable)  {
        boolean variableSet = true;
        // 68 is the id setItem reports through notifyPropertyChanged; any other id returns false.
        if (68 == variableId) {
            setItem((DeviceItem) variable);
        }
        else {
            variableSet = false;
        }
            return variableSet;
    }

    public void setItem(final DeviceItem item) {
        // Observes the new item in slot 0 in place of any earlier one, so its property changes
        // reach onChangeItem.
        updateRegistration(0, item);
        this.item = item;
        synchronized (this) {
            this.mDirtyFlags |= 0x1L;
        }
        notifyPropertyChanged(68);
        super.requestRebind();
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        switch (localFieldId) {
            case 0 :
                return onChangeItem((DeviceItem) object, fieldId);
        }
        return false;
    }
    /**
     * fieldId 0 dirties everything (0x1). 43 dirties only the serial (0x2, in mask 0x13). 13 and
     * 12 dirty only the title (0x4 and 0x8, in mask 0x1d). Any other id returns false.
     */
    private boolean onChangeItem(DeviceItem item, int fieldId) {
        if (fieldId == 0) {
            synchronized (this) {
                    this.mDirtyFlags |= 0x1L;
            }
            return true;
        }
        else if (fieldId == 43) {
            synchronized (this) {
                    this.mDirtyFlags |= 0x2L;
            }
            return true;
        }
        else if (fieldId == 13) {
            synchronized (this) {
                    this.mDirtyFlags |= 0x4L;
            }
            return true;
        }
        else if (fieldId == 12) {
            synchronized (this) {
                    this.mDirtyFlags |= 0x8L;
            }
            return true;
        }
        return false;
    }

    @Override
    protected void executeBindings() {
        long dirtyFlags = 0;
        synchronized (this) {
            dirtyFlags = this.mDirtyFlags;
            // Reads and zeroes the flags under the lock, so a change during the pass triggers
            // another pass.
            this.mDirtyFlags = 0;
        }
        final DeviceItem item = this.item;
        Drawable itemIconNullItemGetIconItemGetIconDrawable = null;
        String itemSerialNullItemGetSerialItemGetSerialCharSequenceNull = null;
        String stringFormatItemBrandItemModel = null;

        if ((dirtyFlags & 0x1fL) != 0) {
            if ((dirtyFlags & 0x1dL) != 0) {
                {
                    // Index 0 holds the brand and index 1 the model, matching the two %s. A null
                    // item leaves both null and gives "null / null"; brand "A" and model "7" give
                    // "A / 7".
                    Object[] itemJavaLangObjectNullItems1 = new Object[2];
                    if (item != null) {
                        itemJavaLangObjectNullItems1[1] = item.getModel();
                        itemJavaLangObjectNullItems1[0] = item.getBrand();
                    }
                    final String formatJavaLangStringItemBrandItemModel = "%s / %s";
                    stringFormatItemBrandItemModel = String.format(formatJavaLangStringItemBrandItemModel, itemJavaLangObjectNullItems1);
                }
            }
            if ((dirtyFlags & 0x11L) != 0) {
                if (item != null) {
                    // Read only under mask 0x11, so serial or title property changes do not reload
                    // the icon.
                    itemIconNullItemGetIconItemGetIconDrawable = item.getIcon(getRoot().getContext());
                }
            }
            if ((dirtyFlags & 0x13L) != 0) {
                if (item != null) {
                    // Unlike the title, the serial is not formatted, so a null item leaves the
                    // subtitle null rather than the text "null".
                    itemSerialNullItemGetSerialItemGetSerialCharSequenceNull = item.getSerial();
                }
            }
        }
        // Each view is updated under the same mask that computed its value, so unchanged views are
        // not touched.
        if ((dirtyFlags & 0x11L) != 0) {
            ImageBindingAdapter.setIconDrawable(this.thumbView, itemIconNullItemGetIconItemGetIconDrawable);
        }
        if ((dirtyFlags & 0x1dL) != 0) {
            TextBindingAdapter.setTextValue(this.titleView, stringFormatItemBrandItemModel);
        }
        if ((dirtyFlags & 0x13L) != 0) {
            TextBindingAdapter.setTextValue(this.subtitleView, itemSerialNullItemGetSerialItemGetSerialCharSequenceNull);
        }
    }
}
