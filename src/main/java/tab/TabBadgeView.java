package tab;

import android.content.Context;
import android.view.Gravity;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

/**
 * Custom view of one tab: its icon or name, and a count badge shown while the count is above 0.
 */
public class TabBadgeView extends LinearLayout {

    private final ImageView iconView;
    private final TextView nameView;
    private final TextView badgeView;

    public TabBadgeView(Context context) {
        super(context);
        setGravity(Gravity.CENTER);
        iconView = new ImageView(context);
        nameView = new TextView(context);
        badgeView = new TextView(context);
        iconView.setVisibility(GONE);
        nameView.setVisibility(GONE);
        addView(iconView);
        addView(nameView);
        addView(badgeView);
    }

    public void setIconImageResource(int resId) {
        iconView.setImageResource(resId);
        iconView.setVisibility(VISIBLE);
    }

    public void setTabNameResource(String tabName) {
        nameView.setText(tabName);
        nameView.setVisibility(VISIBLE);
    }

    public void setBadgeCount(int count) {
        badgeView.setText(String.valueOf(count));
        badgeView.setVisibility(count > 0 ? VISIBLE : GONE);
    }

    public void select() {
        setSelected(true);
        setAlpha(1f);
    }

    public void deselect() {
        setSelected(false);
        setAlpha(0.5f);
    }
}
