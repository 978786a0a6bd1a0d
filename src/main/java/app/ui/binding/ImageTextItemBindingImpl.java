/*
 * Binds a FaultEntry onto a row: the icon goes to the thumbnail, title and subtitle are joined
 * into the title view, and the summary fills the subtitle view. setItem and onChangeItem set dirty
 * bits, and executeBindings takes and clears them, recomputing each value only when its mask
 * matches. Bit 0x10 from resetFlags is in every mask, so the first pass sets all three views.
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
import app.menu.FaultEntry;
import app.bluetooth.IdRes;

public class ImageTextItemBindingImpl extends ImageTextItemBinding {
    private static final SparseIntArray sViewsWithIds = new SparseIntArray();
    static {
        // icon_view is found by id into slot 4; it has no binding and keeps its tag.
        sViewsWithIds.put(IdRes.icon_view, 4);
    }
    private long mDirtyFlags = -1L;
    private final RelativeLayout rootLayout;

    public ImageTextItemBindingImpl(final DataBindingComponent bindingComponent, final View root) {
        this(bindingComponent, root, mapBindings(bindingComponent, root, 5, null, sViewsWithIds));
    }
    private ImageTextItemBindingImpl(final DataBindingComponent bindingComponent, final View root, final Object[] bindings) {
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
            // 16 is bit 0x10, included in masks 0x1d, 0x11 and 0x13, so every view is set on the
            // first pass, even without an item.
            this.mDirtyFlags = 16;
        }
        requestRebind();
    }

    @Override
    public boolean setVariable(final int variableId, final Object variable)  {
        boolean variableSet = true;
        // Matches the id setItem reports through notifyPropertyChanged; any other id returns
        // false.
        if (29 == variableId) {
            setItem((FaultEntry) variable);
        }
        else {
            variableSet = false;
        }
            return variableSet;
    }

    public void setItem(final FaultEntry item) {
        updateRegistration(0, item);
        this.item = item;
        synchronized (this) {
            this.mDirtyFlags |= 0x1L;
        }
        notifyPropertyChanged(29);
        super.requestRebind();
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        switch (localFieldId) {
            case 0 :
                return onChangeItem((FaultEntry) object, fieldId);
        }
        return false;
    }
    /**
     * fieldId 0 dirties everything for the item (0x1). 43 dirties only the summary (0x2, in mask
     * 0x13). 13 and 12 dirty only the combined title (0x4 and 0x8, in mask 0x1d). Any other id
     * returns false and triggers no rebind.
     */
    private boolean onChangeItem(FaultEntry item, int fieldId) {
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
            this.mDirtyFlags = 0;
        }
        final FaultEntry item = this.item;
        Drawable itemIconNullItemGetIconItemGetIconDrawable = null;
        String stringFormatItemSummary = null;
        String stringFormatItemTitleSubtitle = null;

        if ((dirtyFlags & 0x1fL) != 0) {
            if ((dirtyFlags & 0x1dL) != 0) {
                {
                    // The elements stay null when item is null, and %s prints null as "null", so
                    // the title view shows "null / null". With title "Pump" and subtitle "A2" it
                    // shows "Pump / A2".
                    Object[] itemJavaLangObjectNullItems1 = new Object[2];
                    if (item != null) {
                        itemJavaLangObjectNullItems1[1] = item.getSubtitle();
                        itemJavaLangObjectNullItems1[0] = item.getTitle();
                    }
                    final String formatJavaLangStringItemTitleItemSubtitle = "%s / %s";
                    stringFormatItemTitleSubtitle = String.format(formatJavaLangStringItemTitleItemSubtitle, itemJavaLangObjectNullItems1);
                }
            }
            if ((dirtyFlags & 0x11L) != 0) {
                if (item != null) {
                    // Read only under mask 0x11, that is on reset or when the whole item is dirty;
                    // title or summary property changes leave the icon alone.
                    itemIconNullItemGetIconItemGetIconDrawable = item.getIcon(getRoot().getContext());
                }
            }
            if ((dirtyFlags & 0x13L) != 0) {
                {
                    // As with the title, a null item gives the text "null" rather than an empty
                    // subtitle; a non-null summary is rendered through its toString.
                    final Object[] itemJavaLangObjectNullItems0 = new Object[1];
                    if (item != null) {
                        itemJavaLangObjectNullItems0[0] = item.getSummary();
                    }
                    final String formatJavaLangStringItemSummary = "%s";
                    stringFormatItemSummary = String.format(formatJavaLangStringItemSummary, itemJavaLangObjectNullItems0);
                }
            }
        }
        // Each view is updated under the same mask that computed its value, so views whose inputs
        // did not change are not touched.
        if ((dirtyFlags & 0x11L) != 0) {
            ImageBindingAdapter.setIconDrawable(this.thumbView, itemIconNullItemGetIconItemGetIconDrawable);
        }
        if ((dirtyFlags & 0x1dL) != 0) {
            TextBindingAdapter.setTextValue(this.titleView, stringFormatItemTitleSubtitle);
        }
        if ((dirtyFlags & 0x13L) != 0) {
            TextBindingAdapter.setTextValue(this.subtitleView, stringFormatItemSummary);
        }
    }
}
