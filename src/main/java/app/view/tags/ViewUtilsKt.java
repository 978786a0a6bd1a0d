/*
 * Attaches a ViewTagHolder to views under one tag key and disposes the holder of each view an
 * iterator yields. A second key stores a boxed Boolean flag on a view.
 */
package app.view.tags;

import android.view.View;
import android.view.ViewGroup;

import androidx.core.view.s0_2;
import androidx.core.view.t0_2;

import checks.NullChecks;

import java.util.Iterator;

public abstract class ViewUtilsKt {
   /**
    * Takes ViewIds.flagKey, while flagTagKey takes ViewIds.tagKey. The two keys must differ, or
    * the holder and the flag would overwrite each other in the view's tags.
    */
   private static final int holderTagKey;
   private static final int flagTagKey;

   public static final void disposeAll(View view) {
      NullChecks.checkNotNull(view, "<this>");

      View child;
      for(Iterator iterator = t0_2.a(view).iterator(); iterator.hasNext(); getOrCreateHolder(child).dispose()) {
         child = (View)iterator.next();
      }

   }

   public static final void disposeChildren(ViewGroup group) {
      NullChecks.checkNotNull(group, "<this>");

      View child;
      for(Iterator iterator = s0_2.a(group).iterator(); iterator.hasNext(); getOrCreateHolder(child).dispose()) {
         child = (View)iterator.next();
      }

   }

   /**
    * Creates and stores a holder on first use, so later calls return the same holder for that
    * view.
    */
   private static final ViewTagHolder getOrCreateHolder(View view) {
      ViewTagHolder holder = (ViewTagHolder)view.getTag(holderTagKey);
      if (holder == null) {
         holder = new ViewTagHolder();
         view.setTag(holderTagKey, holder);
      }

      return holder;
   }

   public static final void setFlagTag(View view, boolean flag) {
      NullChecks.checkNotNull(view, "<this>");
      view.setTag(flagTagKey, flag);
   }

   static {
      holderTagKey = ViewIds.flagKey;
      flagTagKey = ViewIds.tagKey;
   }
}
