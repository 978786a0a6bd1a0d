package dialog;

import app.bluetooth.LayoutIds;

/**
 * Each style maps to a layout that must define every id ButtonDialog looks up.
 */
public enum DialogStyle {
    BASIC(LayoutIds.dialogBasic),
    VERTICAL_BUTTONS(LayoutIds.dialogVerticalButtons);

    private final int layoutId;

    DialogStyle(int layoutId) {
        this.layoutId = layoutId;
    }

    int getLayoutId() {
        return layoutId;
    }
}
