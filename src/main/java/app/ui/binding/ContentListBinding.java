/*
 * Holds the views and bound variables of a list screen for data binding: ten view references fixed
 * at construction, plus four variables (firstItem, secondItem, thirdItem, viewState) that a
 * subclass sets and binds to those views. Each setter is abstract, so the subclass decides how
 * setting a variable schedules view updates. The getters only return the stored field.
 */
package app.ui.binding;

import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.databinding.ViewDataBinding;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.zenrevo.spider.widget.BasicSwitchRow;
import com.zenrevo.spider.widget.PlaceholderEmptyView;
import com.zenrevo.spider.widget.RecyclerViewWithPlaceholder;

import sections.FirstItem;
import sections.SecondItem;
import sections.ThirdItem;
import state.ViewState;

public abstract class ContentListBinding extends ViewDataBinding {
    public final RecyclerView primaryList;
    public final RecyclerView secondaryList;
    public final RecyclerView tertiaryList;
    public final RecyclerViewWithPlaceholder listWithPlaceholder;
    public final PlaceholderEmptyView emptyView;
    public final LinearLayout headerLayout;
    public final TextView titleText;
    public final LinearLayout footerLayout;
    public final BasicSwitchRow switchRow;
    public final SwipeRefreshLayout refreshLayout;
    /**
     * Written by the subclass setters; read back by the getters and by the subclass when it binds
     * views.
     */
    protected FirstItem firstItem;
    protected SecondItem secondItem;
    protected ThirdItem thirdItem;
    /**
     * Has no getter here; only the subclass setter writes it.
     */
    protected ViewState viewState;

    /**
     * localFieldCount goes straight to ViewDataBinding and sizes its table of observed objects, so
     * a subclass must register observables only in slots below it.
     */
    protected ContentListBinding(final Object bindingComponent, final View root, final int localFieldCount, final RecyclerView primaryList, final RecyclerView secondaryList, final RecyclerView tertiaryList, final RecyclerViewWithPlaceholder listWithPlaceholder, final PlaceholderEmptyView emptyView, final LinearLayout headerLayout, final TextView titleText, final LinearLayout footerLayout, final BasicSwitchRow switchRow, final SwipeRefreshLayout refreshLayout) {
        super(bindingComponent, root, localFieldCount);
        this.primaryList = primaryList;
        this.secondaryList = secondaryList;
        this.tertiaryList = tertiaryList;
        this.listWithPlaceholder = listWithPlaceholder;
        this.emptyView = emptyView;
        this.headerLayout = headerLayout;
        this.titleText = titleText;
        this.footerLayout = footerLayout;
        this.switchRow = switchRow;
        this.refreshLayout = refreshLayout;
    }

    /**
     * The implementation stores the value in firstItem, so getFirstItem returns whatever was last
     * set, null included.
     */
    public abstract void setFirstItem(final FirstItem firstItem);

    public FirstItem getFirstItem() {
        return this.firstItem;
    }

    public abstract void setSecondItem(final SecondItem secondItem);

    public SecondItem getSecondItem() {
        return this.secondItem;
    }

    public abstract void setThirdItem(final ThirdItem thirdItem);

    public ThirdItem getThirdItem() {
        return this.thirdItem;
    }

    public abstract void setViewState(final ViewState viewState);
}
