/*
 * Binds four variables onto the content list layout, updating only the views whose inputs changed.
 * Setters and onFieldChange set bits in mDirtyFlags and request a rebind. executeBindings takes
 * and clears those bits under the lock, recomputes each value only when one of its bits is set,
 * and passes the results to the view adapters. The items' child lists (title, count and label
 * states) are re-registered during executeBindings in slots 2, 4, 5 and 6, so changes inside them
 * come back through onFieldChange. Bit 0x1000, set by resetFlags, is in every mask and so forces a
 * full first pass.
 */
package app.ui.binding;

import android.util.SparseIntArray;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.databinding.DataBindingComponent;
import androidx.databinding.ObservableList;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import adapters.TextBindingAdapter;
import com.zenrevo.spider.widget.BasicSwitchRow;
import com.zenrevo.spider.widget.PlaceholderEmptyView;
import com.zenrevo.spider.widget.RecyclerViewWithPlaceholder;
import recycler.ColorSpec;
import recycler.RecyclerViewBindings;
import app.bluetooth.IdRes;
import sections.FirstItem;
import sections.SecondItem;
import sections.ThirdItem;
import state.ViewState;

public class ContentListBindingImpl extends ContentListBinding {
    /**
     * Maps view ids to slots 9 to 12 of the bindings array so mapBindings can find views that
     * executeBindings never updates; these views get no setTag(null) below.
     */
    private static final SparseIntArray sViewsWithIds = new SparseIntArray();
    static {
        sViewsWithIds.put(IdRes.title_text, 9);
        sViewsWithIds.put(IdRes.header_layout, 10);
        sViewsWithIds.put(IdRes.switch_row, 11);
        sViewsWithIds.put(IdRes.empty_view, 12);
    }
    // one bit per binding expression that has to be re-evaluated
    private long mDirtyFlags = -1L;
    /**
     * TextViews with no public field, kept so executeBindings can set their text: mboundView1
     * shows the first item's title, mboundView4 the third's and mboundView7 the second's.
     */
    private final TextView mboundView1;
    private final TextView mboundView4;
    private final TextView mboundView7;

    public ContentListBindingImpl(final DataBindingComponent bindingComponent, final View root) {
        // mapBindings walks the root and fills a 13-slot array; every index used in the next
        // constructor is a position in that array.
        this(bindingComponent, root, mapBindings(bindingComponent, root, 13, null, sViewsWithIds));
    }
    private ContentListBindingImpl(final DataBindingComponent bindingComponent, final View root, final Object[] bindings) {
        // 7 is the number of observable slots and matches cases 0 to 6 in onFieldChange.
        super(bindingComponent, root, 7
            , (RecyclerView) bindings[6]
            , (RecyclerView) bindings[5]
            , (RecyclerView) bindings[2]
            , (RecyclerViewWithPlaceholder) bindings[8]
            , (PlaceholderEmptyView) bindings[12]
            , (LinearLayout) bindings[10]
            , (TextView) bindings[9]
            , (LinearLayout) bindings[3]
            , (BasicSwitchRow) bindings[11]
            , (SwipeRefreshLayout) bindings[0]
            );
        // Clears the tag of each bound view once it has been located; views found through
        // sViewsWithIds keep theirs.
        this.primaryList.setTag(null);
        this.secondaryList.setTag(null);
        this.tertiaryList.setTag(null);
        this.listWithPlaceholder.setTag(null);
        this.footerLayout.setTag(null);
        this.mboundView1 = (TextView) bindings[1];
        this.mboundView1.setTag(null);
        this.mboundView4 = (TextView) bindings[4];
        this.mboundView4.setTag(null);
        this.mboundView7 = (TextView) bindings[7];
        this.mboundView7.setTag(null);
        this.refreshLayout.setTag(null);
        setRootTag(root);
        // Replaces the -1L start value with only bit 0x1000, which every mask in executeBindings
        // includes, so the first pass computes and sets every view.
        resetFlags();
    }

    @Override
    public boolean hasPendingBindings() {
        synchronized (this) {
            // True from construction until the first executeBindings clears the flags, and again
            // after any setter or observed change sets a bit.
            return this.mDirtyFlags != 0;
        }
    }

    /**
     * Can also be called later to force a full rebind of every view; requestRebind schedules the
     * pass.
     */
    public void resetFlags() {
        synchronized (this) {
            this.mDirtyFlags = 4096;
        }
        requestRebind();
    }

    @Override
    public boolean setVariable(final int variableId, final Object variable)  {
        boolean variableSet = true;
        if (31 == variableId) {
            setFirstItem((FirstItem) variable);
        }
        else if (42 == variableId) {
            setSecondItem((SecondItem) variable);
        }
        else if (70 == variableId) {
            setThirdItem((ThirdItem) variable);
        }
        else if (66 == variableId) {
            setViewState((ViewState) variable);
        }
        else {
            variableSet = false;
        }
            return variableSet;
    }

    @Override
    public void setFirstItem(final FirstItem firstItem) {
        // Slot 0 now observes the new item in place of the old one, so its property changes reach
        // onFieldChange case 0; a null item just empties the slot.
        updateRegistration(0, firstItem);
        this.firstItem = firstItem;
        synchronized (this) {
            // Bit 0x1 is in every first-item mask, including 0x1041, so the next pass also
            // re-registers the item's title state list in slot 6.
            this.mDirtyFlags |= 0x1L;
        }
        notifyPropertyChanged(31);
        super.requestRebind();
    }

    @Override
    public void setSecondItem(final SecondItem secondItem) {
        updateRegistration(1, secondItem);
        this.secondItem = secondItem;
        synchronized (this) {
            this.mDirtyFlags |= 0x2L;
        }
        notifyPropertyChanged(42);
        super.requestRebind();
    }

    @Override
    public void setThirdItem(final ThirdItem thirdItem) {
        // Slot 3, because slot 2 holds the second item's title state list.
        updateRegistration(3, thirdItem);
        this.thirdItem = thirdItem;
        synchronized (this) {
            this.mDirtyFlags |= 0x8L;
        }
        notifyPropertyChanged(70);
        super.requestRebind();
    }

    @Override
    public void setViewState(final ViewState viewState) {
        // Unlike the other setters this registers nothing, so changes inside viewState cause no
        // rebind; only a new setViewState call does.
        this.viewState = viewState;
        synchronized (this) {
            this.mDirtyFlags |= 0x80L;
        }
        notifyPropertyChanged(66);
        super.requestRebind();
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        switch (localFieldId) {
            case 0 :
                return onChangeFirstItem((FirstItem) object, fieldId);
            case 1 :
                return onChangeSecondItem((SecondItem) object, fieldId);
            case 2 :
                return onChangeSecondItemTitle((ObservableList) object, fieldId);
            case 3 :
                return onChangeThirdItem((ThirdItem) object, fieldId);
            case 4 :
                return onChangeThirdItemCount((ObservableList) object, fieldId);
            case 5 :
                return onChangeThirdItemLabel((ObservableList) object, fieldId);
            case 6 :
                return onChangeFirstItemTitle((ObservableList) object, fieldId);
        }
        return false;
    }
    /**
     * fieldId 0 means every property changed and dirties the whole item (0x1). Other ids dirty one
     * output each: 55 the title text (0x100), 31 the title state list (0x40), 46 the count and
     * footer (0x200). Any other id returns false.
     */
    private boolean onChangeFirstItem(FirstItem FirstItem, int fieldId) {
        if (fieldId == 0) {
            synchronized (this) {
                    this.mDirtyFlags |= 0x1L;
            }
            return true;
        }
        else if (fieldId == 55) {
            synchronized (this) {
                    this.mDirtyFlags |= 0x100L;
            }
            return true;
        }
        else if (fieldId == 31) {
            synchronized (this) {
                    this.mDirtyFlags |= 0x40L;
            }
            return true;
        }
        else if (fieldId == 46) {
                synchronized (this) {
                    this.mDirtyFlags |= 0x200L;
                }
                return true;
            }
        return false;
    }
    /**
     * A change in the list held in slot 6 re-applies the tertiary list's enabled state through bit
     * 0x40.
     */
    private boolean onChangeFirstItemTitle(ObservableList FirstItemTitle, int fieldId) {
        if (fieldId == 0) {
            synchronized (this) {
                    this.mDirtyFlags |= 0x40L;
            }
            return true;
        }
        return false;
    }
    /**
     * 55 marks the title text (0x400) and 42 the title state list (0x4); any other id except 0
     * returns false.
     */
    private boolean onChangeSecondItem(SecondItem SecondItem, int fieldId) {
        if (fieldId == 0) {
            synchronized (this) {
                    this.mDirtyFlags |= 0x2L;
            }
            return true;
        }
        else if (fieldId == 55) {
            synchronized (this) {
                    this.mDirtyFlags |= 0x400L;
            }
            return true;
        }
        else if (fieldId == 42) {
                synchronized (this) {
                    this.mDirtyFlags |= 0x4L;
                }
                return true;
            }
        return false;
    }
    private boolean onChangeSecondItemTitle(ObservableList SecondItemTitle, int fieldId) {
        if (fieldId == 0) {
            synchronized (this) {
                    this.mDirtyFlags |= 0x4L;
            }
            return true;
        }
        return false;
    }
    /**
     * 55 marks the title text (0x800), 69 the label state (0x20) and 37 the count state (0x10).
     */
    private boolean onChangeThirdItem(ThirdItem ThirdItem, int fieldId) {
        if (fieldId == 0) {
            synchronized (this) {
                    this.mDirtyFlags |= 0x8L;
            }
            return true;
        }
        else if (fieldId == 55) {
            synchronized (this) {
                    this.mDirtyFlags |= 0x800L;
            }
            return true;
        }
        else if (fieldId == 69) {
            synchronized (this) {
                    this.mDirtyFlags |= 0x20L;
            }
            return true;
        }
        else if (fieldId == 37) {
                synchronized (this) {
                    this.mDirtyFlags |= 0x10L;
                }
                return true;
            }
        return false;
    }
    private boolean onChangeThirdItemCount(ObservableList ThirdItemCount, int fieldId) {
        if (fieldId == 0) {
            synchronized (this) {
                    this.mDirtyFlags |= 0x10L;
            }
            return true;
        }
        return false;
    }
    private boolean onChangeThirdItemLabel(ObservableList ThirdItemLabel, int fieldId) {
        if (fieldId == 0) {
            synchronized (this) {
                    this.mDirtyFlags |= 0x20L;
            }
            return true;
        }
        return false;
    }

    @Override
    protected void executeBindings() {
        // Bits: 0x1 firstItem, 0x2 secondItem, 0x4 second title state, 0x8 thirdItem, 0x10 count
        // state, 0x20 label state, 0x40 first title state, 0x80 viewState, 0x100 first title text,
        // 0x200 first count, 0x400 second title text, 0x800 third title text, 0x1000 everything.
        long dirtyFlags = 0;
        // Reads and zeroes the flags in one locked step, so a change that arrives during this pass
        // sets fresh bits and gets its own pass instead of being lost.
        synchronized (this) {
            dirtyFlags = this.mDirtyFlags;
            this.mDirtyFlags = 0;
        }
        // Copies the fields to locals once, so the whole pass works on one set of values even if a
        // setter runs meanwhile.
        final FirstItem firstItem = this.firstItem;
        final SecondItem secondItem = this.secondItem;
        final ThirdItem thirdItem = this.thirdItem;
        final ViewState viewState = this.viewState;
        int footerVisibility = 0;
        String firstItemTitle = null;
        String thirdItemTitle = null;
        String secondItemTitle = null;
        ColorSpec viewStateColorSpec = null;
        ObservableList firstItemTitleState = null;
        ObservableList thirdItemCountState = null;
        ObservableList thirdItemLabelState = null;
        ObservableList secondItemTitleState = null;

        // The outer mask covers every first-item output. Each inner mask holds only the bits one
        // value depends on: 0x1101 is reset, title text and the item itself.
        if ((dirtyFlags & 0x1341L) != 0) {
            if ((dirtyFlags & 0x1101L) != 0) {
                // With a null item the title stays null and is handed to the adapter as null.
                if (firstItem != null) {
                    firstItemTitle = firstItem.getTitle();
                }
            }
            if ((dirtyFlags & 0x1201L) != 0) {
                int firstItemCount = 0;
                if (firstItem != null) {
                    firstItemCount = firstItem.getCount();
                }
                // the footer is only shown while the first section has entries
                boolean firstItemHasEntries = firstItemCount > 0;
                if ((dirtyFlags & 0x1201L) != 0) {
                    if (firstItemHasEntries) {
                        dirtyFlags |= 0x4000L;
                    }
                    else {
                        dirtyFlags |= 0x2000L;
                    }
                }
                // Example: a count of 3 gives VISIBLE; a count of 0 or below, or a null item
                // (count left at 0), gives GONE.
                footerVisibility = firstItemHasEntries ? View.VISIBLE : View.GONE;
            }
            if ((dirtyFlags & 0x1041L) != 0) {
                if (firstItem != null) {
                    firstItemTitleState = firstItem.titleState;
                }
                // Re-registers slot 6 on each pass that touches it, so after firstItem is swapped
                // the old item's list is no longer observed; a null list empties the slot.
                updateRegistration(6, firstItemTitleState);
            }
        }
        if ((dirtyFlags & 0x1406L) != 0) {
            if ((dirtyFlags & 0x1006L) != 0) {
                if (secondItem != null) {
                    secondItemTitleState = secondItem.titleState;
                }
                // Same re-registration for the second item's title state list, in slot 2.
                updateRegistration(2, secondItemTitleState);
            }
            if ((dirtyFlags & 0x1402L) != 0) {
                if (secondItem != null) {
                    secondItemTitle = secondItem.getTitle();
                }
            }
        }
        if ((dirtyFlags & 0x1838L) != 0) {
            if ((dirtyFlags & 0x1018L) != 0) {
                if (thirdItem != null) {
                    thirdItemCountState = thirdItem.countState;
                }
                // Slots 4 and 5 follow the third item's count and label lists the same way.
                updateRegistration(4, thirdItemCountState);
            }
            if ((dirtyFlags & 0x1028L) != 0) {
                if (thirdItem != null) {
                    thirdItemLabelState = thirdItem.labelState;
                }
                updateRegistration(5, thirdItemLabelState);
            }
            if ((dirtyFlags & 0x1808L) != 0) {
                if (thirdItem != null) {
                    thirdItemTitle = thirdItem.getTitle();
                }
            }
        }
        if ((dirtyFlags & 0x1080L) != 0) {
            if (viewState != null) {
                // A null viewState leaves the spec null, and that null is still passed to setTint
                // for all four lists.
                viewStateColorSpec = viewState.getColorSpec();
            }
        }
        if ((dirtyFlags & 0x1080L) != 0) {
            // All four lists get the same spec, applied on reset or after setViewState.
            RecyclerViewBindings.setTint(this.primaryList, viewStateColorSpec);
            RecyclerViewBindings.setTint(this.secondaryList, viewStateColorSpec);
            RecyclerViewBindings.setTint(this.tertiaryList, viewStateColorSpec);
            RecyclerViewBindings.setTint(this.listWithPlaceholder, viewStateColorSpec);
        }
        // Each list's enabled state follows a different observed list: primary the third item's
        // count state, secondary its label state, tertiary the first item's title state, and the
        // placeholder list the second item's title state.
        if ((dirtyFlags & 0x1018L) != 0) {
            RecyclerViewBindings.setEnabledState(this.primaryList, thirdItemCountState);
        }
        if ((dirtyFlags & 0x1028L) != 0) {
            RecyclerViewBindings.setEnabledState(this.secondaryList, thirdItemLabelState);
        }
        if ((dirtyFlags & 0x1041L) != 0) {
            RecyclerViewBindings.setEnabledState(this.tertiaryList, firstItemTitleState);
        }
        if ((dirtyFlags & 0x1006L) != 0) {
            RecyclerViewBindings.setEnabledState(this.listWithPlaceholder, secondItemTitleState);
        }
        // footerVisibility is assigned only under this same mask, so it is applied only when it
        // was computed in this pass.
        if ((dirtyFlags & 0x1201L) != 0) {
            this.footerLayout.setVisibility(footerVisibility);
        }
        // Each TextView is updated under the same mask that computed its string, so views whose
        // inputs did not change are left untouched.
        if ((dirtyFlags & 0x1101L) != 0) {
            TextBindingAdapter.setTextValue(this.mboundView1, firstItemTitle);
        }
        if ((dirtyFlags & 0x1808L) != 0) {
            TextBindingAdapter.setTextValue(this.mboundView4, thirdItemTitle);
        }
        if ((dirtyFlags & 0x1402L) != 0) {
            TextBindingAdapter.setTextValue(this.mboundView7, secondItemTitle);
        }
    }
}
