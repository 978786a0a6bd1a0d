/*
 * Shows the connected drive's name as a disabled setting and hands renaming to DriveModel, putting
 * the returned name into the summary.
 */
package primary.settings.item;

import android.content.Context;

import com.zenrevo.spider.utility.OnCompleteListener;
import app.util.ValueListener;

import app.bluetooth.StringIds;

import com.zenrevo.spider.Drivetune;

import com.zenrevo.spider.drive.model.DriveModel;

import com.zenrevo.spider.drive.Drive;

public class NameItem extends SettingItem {
    public NameItem() {
        super();
        this.title = Drivetune.getInstance().getString(StringIds.driveNameTitle);
        this.load(NameItem::doNothing);
    }

    @Override
    public boolean isEnabled() {
        return false;
    }

    private static void doNothing() {
        // Nothing to do.
    }

    @Override
    public void activate(Context context, ValueListener listener) {
        DriveModel.getInstance().changeDriveName(context, (value) -> applyName(listener, value));
    }

    @Override
    public void load(OnCompleteListener callback) {
        Drive info = DriveModel.getInstance().getDrive();
        // With no drive loaded the summary becomes empty.
        this.summary = info != null ? info.getDriveName() : "";
        callback.onComplete();
    }

    private void applyName(ValueListener listener, String value) {
        // A null value means no new name was given: the summary is kept and the listener gets
        // false.
        if (value != null) {
            this.summary = value;
        }
        if (listener != null) {
            listener.onValueChanged(value != null);
        }
    }
}
