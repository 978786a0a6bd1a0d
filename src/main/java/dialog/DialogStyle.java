/*
 * Maps each dialog style to the layout resource that createStyled uses as its content.
 */
package dialog;

import app.bluetooth.LayoutIds;

public enum DialogStyle {
    BASIC(LayoutIds.dialog_basic),
    VERTICAL_BUTTONS(LayoutIds.dialog_vertical_buttons);

    private final int layoutId;

    DialogStyle(int layoutId) {
        this.layoutId = layoutId;
    }

    int getLayoutId() {
        return layoutId;
    }
}
