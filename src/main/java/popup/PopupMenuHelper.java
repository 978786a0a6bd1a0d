package popup;

import android.content.Context;
import android.view.View;

import androidx.appcompat.widget.PopupMenu;
import androidx.core.text.HtmlCompat;

/**
 * Builds popup menus and formatted dialog text.
 */
public class PopupMenuHelper {

    /**
     * Inflates the menu resource into a popup anchored at the given view; the caller shows it.
     */
    public static PopupMenu create(Context context, int menuRes, View anchor, PopupMenu.OnMenuItemClickListener listener) {
        PopupMenu popupMenu = new PopupMenu(context, anchor);
        popupMenu.inflate(menuRes);
        popupMenu.setOnMenuItemClickListener(listener);
        return popupMenu;
    }

    public static CharSequence formatText(String html, int flags) {
        return HtmlCompat.fromHtml(html, flags);
    }
}
