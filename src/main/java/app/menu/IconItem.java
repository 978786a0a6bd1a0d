package app.menu;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.os.Parcelable;

import androidx.core.content.ContextCompat;

import com.zenrevo.spider.drive.model.BaseModel;

/**
 * Base class for items which have an icon.
 */
public abstract class IconItem extends BaseModel implements Parcelable {

    //Put as Integer because its value can be null
    private Integer iconRes = null;

    /**
     * Leaves iconRes null, so subclasses using this constructor must override getIcon.
     */
    public IconItem() {
        //empty
    }

    public IconItem(int iconRes) {
        this.iconRes = iconRes;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * Returns the icon.
     *
     * @return the icon.
     */
    public Drawable getIcon(Context context) {
        if (context == null) {
            throw new IllegalArgumentException("Context can't be null.");
        }

        // A null iconRes means neither the constructor nor a subclass supplied an icon.
        if (iconRes == null) {
            //Should get icon value returned from subclass
            throw new IllegalStateException("The icon was not set! Should getIcon be overridden?");
        }

        return ContextCompat.getDrawable(context, iconRes);
    }


}
