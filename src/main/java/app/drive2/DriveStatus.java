/*
 * Bindable title and count pair; each setter stores its value, then announces it through BaseModel
 * with its own property id.
 */
package app.drive2;

import com.zenrevo.spider.drive.model.BaseModel;

public class DriveStatus extends BaseModel {
    private String title;
    private int count;

    public void setCount(int count) {
        this.count = count;
        this.notifyPropertyChanged(44);
    }

    public void setTitle(String title) {
        this.title = title;
        this.notifyPropertyChanged(45);
    }
}
