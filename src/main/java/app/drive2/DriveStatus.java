package app.drive2;

import app.base.BaseItem;

/**
 * Each setter sends its own change id to observers.
 */
public class DriveStatus extends BaseItem {
    private String title;
    private int count;

    public void setCount(int count) {
        this.count = count;
        this.notifyChanged(44);
    }

    public void setTitle(String title) {
        this.title = title;
        this.notifyChanged(45);
    }
}
