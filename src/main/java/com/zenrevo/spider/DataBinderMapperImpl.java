/*
 * Maps layout resource ids to the generated data-binding classes for this module's six layouts.
 * The static SparseIntArray turns each app layout id into a small local constant. getDataBinder
 * switches on that constant, checks that the root view's tag is the expected "layout/<name>_0"
 * string, and builds the matching binding. Layout ids that are not registered give null.
 * collectDependencies adds the data binding library's base-adapter mapper as a dependency.
 */
package com.zenrevo.spider;

import android.util.SparseIntArray;
import android.view.View;

import androidx.databinding.DataBinderMapper;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;

import com.zenrevo.spider.databinding.FragmentLogViewBindingImpl;
import com.zenrevo.spider.databinding.ItemActiveFaultBindingImpl;
import com.zenrevo.spider.databinding.ItemActiveInhibitBindingImpl;
import com.zenrevo.spider.databinding.ItemActiveWarningBinding;
import com.zenrevo.spider.databinding.ItemLogBinding;
import com.zenrevo.spider.databinding.WidgetActiveReferenceBinding;

import app.bluetooth.LayoutIds;

import java.util.ArrayList;
import java.util.List;

public class DataBinderMapperImpl extends DataBinderMapper {
  /**
   * Local constants start at 1 because SparseIntArray.get returns 0 for a missing key, so 0 can
   * only mean the layout is not one of these.
   */
  private static final int LAYOUT_FRAGMENTLOGVIEW = 1;

  private static final int LAYOUT_ITEMACTIVEFAULT = 2;

  private static final int LAYOUT_ITEMACTIVEINHIBIT = 3;

  private static final int LAYOUT_ITEMACTIVEWARNING = 4;

  private static final int LAYOUT_ITEMLOG = 5;

  private static final int LAYOUT_WIDGETACTIVEREFERENCE = 6;

  /**
   * Sized for exactly the six entries put in the static block below; it is filled once when the
   * class loads and only read afterwards.
   */
  private static final SparseIntArray INTERNAL_LAYOUT_ID_LOOKUP = new SparseIntArray(6);

  static {
    INTERNAL_LAYOUT_ID_LOOKUP.put(LayoutIds.fragment_log_view, LAYOUT_FRAGMENTLOGVIEW);
    INTERNAL_LAYOUT_ID_LOOKUP.put(LayoutIds.item_active_fault, LAYOUT_ITEMACTIVEFAULT);
    INTERNAL_LAYOUT_ID_LOOKUP.put(LayoutIds.item_active_inhibit, LAYOUT_ITEMACTIVEINHIBIT);
    INTERNAL_LAYOUT_ID_LOOKUP.put(LayoutIds.item_active_warning, LAYOUT_ITEMACTIVEWARNING);
    INTERNAL_LAYOUT_ID_LOOKUP.put(LayoutIds.item_log, LAYOUT_ITEMLOG);
    INTERNAL_LAYOUT_ID_LOOKUP.put(LayoutIds.widget_active_reference, LAYOUT_WIDGETACTIVEREFERENCE);
  }

  @Override
  public List<DataBinderMapper> collectDependencies() {
    ArrayList<DataBinderMapper> result = new ArrayList<DataBinderMapper>(1);
    // The dependency list holds one mapper, the library's base-adapter mapper, which covers
    // bindings this class does not know.
    result.add(new androidx.databinding.library.baseAdapters.DataBinderMapperImpl());
    return result;
  }

  @Override
  public ViewDataBinding getDataBinder(DataBindingComponent component, View view, int layoutId) {
    // For example LayoutIds.item_log gives 5 and reaches the item_log case; any unregistered id
    // gives 0 and falls straight through to return null.
    int localizedLayoutId = INTERNAL_LAYOUT_ID_LOOKUP.get(layoutId);
    if(localizedLayoutId > 0) {
      final Object tag = view.getTag();
      // A known layout with an untagged root view is an error and throws, rather than returning
      // null as an unknown layout does.
      if(tag == null) {
        throw new RuntimeException("view must have a tag");
      }
      switch(localizedLayoutId) {
        case  LAYOUT_FRAGMENTLOGVIEW: {
          // Only the "_0" tag is accepted for each layout; any other tag throws
          // IllegalArgumentException naming the layout and the tag received.
          if("layout/fragment_log_view_0".equals(tag)) {
            return new FragmentLogViewBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for fragment_log_view is invalid. Received: " + tag);
        }
        case  LAYOUT_ITEMACTIVEFAULT: {
          if("layout/item_active_fault_0".equals(tag)) {
            return new ItemActiveFaultBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for item_active_fault is invalid. Received: " + tag);
        }
        case  LAYOUT_ITEMACTIVEINHIBIT: {
          if("layout/item_active_inhibit_0".equals(tag)) {
            return new ItemActiveInhibitBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for item_active_inhibit is invalid. Received: " + tag);
        }
        case  LAYOUT_ITEMACTIVEWARNING: {
          if("layout/item_active_warning_0".equals(tag)) {
            // This case and the last two build the plain binding class directly, while the first
            // three build an Impl class.
            return new ItemActiveWarningBinding(component, view);
          }
          throw new IllegalArgumentException("The tag for item_active_warning is invalid. Received: " + tag);
        }
        case  LAYOUT_ITEMLOG: {
          if("layout/item_log_0".equals(tag)) {
            return new ItemLogBinding(component, view);
          }
          throw new IllegalArgumentException("The tag for item_log is invalid. Received: " + tag);
        }
        case  LAYOUT_WIDGETACTIVEREFERENCE: {
          if("layout/widget_active_reference_0".equals(tag)) {
            return new WidgetActiveReferenceBinding(component, view);
          }
          throw new IllegalArgumentException("The tag for widget_active_reference is invalid. Received: " + tag);
        }
      }
    }
    return null;
  }

  @Override
  public ViewDataBinding getDataBinder(DataBindingComponent component, View[] views, int layoutId) {
    // A null or empty array returns null before any lookup; otherwise only the first view's tag is
    // checked.
    if(views == null || views.length == 0) {
      return null;
    }
    int localizedLayoutId = INTERNAL_LAYOUT_ID_LOOKUP.get(layoutId);
    if(localizedLayoutId > 0) {
      final Object tag = views[0].getTag();
      if(tag == null) {
        throw new RuntimeException("view must have a tag");
      }
      switch(localizedLayoutId) {
      }
    }
    return null;
  }
}
