/*
 * Bindable model with a title and a list of items. The list starts empty, and setItems replaces
 * the reference instead of copying the elements.
 */
package app.drive2;

import com.zenrevo.spider.drive.model.BaseModel;

import java.util.ArrayList;
import java.util.List;

public class DriveItemList extends BaseModel {
    private String title;
    private List items = new ArrayList<>();

    public void setTitle(String title) {
        this.title = title;
    }

    public void setItems(List items) {
        this.items = items;
    }
}
