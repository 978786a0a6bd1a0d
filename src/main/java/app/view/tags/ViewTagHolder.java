/*
 * Keeps a list of items stored as a tag on one view. dispose does nothing unless Lists.lastIndex
 * of the list is zero or more.
 */
package app.view.tags;

import java.util.ArrayList;

import collections.Lists;

final class ViewTagHolder {
   private final ArrayList items;

   public ViewTagHolder() {
      this.items = new ArrayList();
   }

   public final void dispose() {
      int lastIndex = Lists.lastIndex(this.items);
      if (lastIndex >= 0) {
         android.support.v4.media.session.b_2.a(this.items.get(lastIndex));
         throw null;
      }
   }
}
