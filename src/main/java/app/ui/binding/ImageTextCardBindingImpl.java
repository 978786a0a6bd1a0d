/*
 * Binds an InhibitEntry onto the card's thumbnail, title and subtitle. setItem and onChangeItem
 * set bit 0x1 and resetFlags sets 0x2. executeBindings takes and clears the flags, reads title,
 * subtitle and icon from the item using the root view's Context, and hands them to the adapters.
 * All three values share mask 0x3, so any set bit refreshes every view.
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
import app.menu.InhibitEntry;
import app.bluetooth.IdRes;

public class ImageTextCardBindingImpl extends ImageTextCardBinding {
    /**
     * icon_view is found by id into slot 4; it has no binding and keeps its tag.
     */
    private static final SparseIntArray sViewsWithIds = new SparseIntArray();
    static {
        sViewsWithIds.put(IdRes.icon_view, 4);
    }
    private long mDirtyFlags = -1L;
    private final RelativeLayout rootLayout;

    public ImageTextCardBindingImpl(final DataBindingComponent bindingComponent, final View root) {
        this(bindingComponent, root, mapBindings(bindingComponent, root, 5, null, sViewsWithIds));
    }
    private ImageTextCardBindingImpl(final DataBindingComponent bindingComponent, final View root, final Object[] bindings) {
        // 1 observable slot: only the item is observed, in slot 0.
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
            // Bit 0x2 is inside mask 0x3, so the first pass sets all three views even when no item
            // has been set, passing nulls.
            this.mDirtyFlags = 2;
        }
        requestRebind();
    }

    @Override
    public boolean setVariable(final int variableId, final Object variable)  {
        boolean variableSet = true;
        // Id 36 is the one setItem reports through notifyPropertyChanged; any other id returns
        // false.
        if (36 == variableId) {
            setItem((InhibitEntry) variable);
        }
        else {
            variableSet = false;
        }
            return variableSet;
    }

    public void setItem(final InhibitEntry item) {
        // Observes the new item in slot 0 in place of any earlier one, so its property changes
        // reach onChangeItem.
        updateRegistration(0, item);
        this.item = item;
        synchronized (this) {
            this.mDirtyFlags |= 0x1L;
        }
        notifyPropertyChanged(36);
        super.requestRebind();
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        switch (localFieldId) {
            case 0 :
                return onChangeItem((InhibitEntry) object, fieldId);
        }
        return false;
    }
    private boolean onChangeItem(InhibitEntry item, int fieldId) {
        // Only a change of every property (fieldId 0) marks the item dirty; a single-property
        // change returns false and leaves the views as they are.
        if (fieldId == 0) {
            synchronized (this) {
                    this.mDirtyFlags |= 0x1L;
            }
            return true;
        }
        return false;
    }

    @Override
    protected void executeBindings() {
        long dirtyFlags = 0;
        synchronized (this) {
            // Reads and zeroes the flags under the lock, so a change during the pass triggers
            // another pass.
            dirtyFlags = this.mDirtyFlags;
            this.mDirtyFlags = 0;
        }
        final InhibitEntry item = this.item;
        Drawable itemIconNullItemGetIconItemGetIconDrawable = null;
        String itemSubtitleNullItemGetSubtitleItemGetSubtitleCharSequenceNull = null;
        String itemTitleNullItemGetTitleItemGetTitleCharSequenceNull = null;

        if ((dirtyFlags & 0x3L) != 0) {
            if (item != null) {
                // A null item leaves all three values null, and the views receive null.
                itemTitleNullItemGetTitleItemGetTitleCharSequenceNull = item.getTitle(getRoot().getContext());
                itemSubtitleNullItemGetSubtitleItemGetSubtitleCharSequenceNull = item.getSubtitle(getRoot().getContext());
                itemIconNullItemGetIconItemGetIconDrawable = item.getIcon(getRoot().getContext());
            }
        }
        if ((dirtyFlags & 0x3L) != 0) {
            ImageBindingAdapter.setIconDrawable(this.thumbView, itemIconNullItemGetIconItemGetIconDrawable);
            TextBindingAdapter.setTextValue(this.titleView, itemTitleNullItemGetTitleItemGetTitleCharSequenceNull);
            TextBindingAdapter.setTextValue(this.subtitleView, itemSubtitleNullItemGetSubtitleItemGetSubtitleCharSequenceNull);
        }
    }
}
