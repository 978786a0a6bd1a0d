/*
 * The summary and the read-only flag are taken at construction and taken again after the shown
 * item reloads; only the shown item is reloaded, so the click target's write protection is
 * whatever it last loaded.
 */
package primary.settings.item;

import android.content.Context;

import com.zenrevo.spider.utility.OnCompleteListener;
import app.util.ValueListener;

import app.bluetooth.StringIds;

import com.zenrevo.spider.Drivetune;

/**
 * Shows the value of one parameter item while activating opens another one.
 */
public class LinkedParamItem extends SettingItem {

    private final ParamItem clickTarget;
    private final ParamItem loadSource;
    private boolean readOnly;

    /**
     * Despite the names, target supplies the summary while targetActivator receives clicks and
     * decides read-only.
     */
    public LinkedParamItem(ParamItem target, ParamItem targetActivator) {
        this.title = Drivetune.getInstance().getString(StringIds.linkedParamTitle);
        this.clickTarget = targetActivator;
        this.loadSource = target;
        this.readOnly = clickTarget.isWriteProtected();
        this.summary = loadSource.summary;
    }

    @Override
    public void activate(Context context, ValueListener listener) {
        clickTarget.activate(context, listener);
    }

    @Override
    public void load(OnCompleteListener callback) {
        loadSource.load(() -> refreshState(callback));
    }

    private void refreshState(OnCompleteListener callback) {
        this.summary = loadSource.summary;
        this.readOnly = clickTarget.isWriteProtected();
        callback.onComplete();
    }

    public boolean isReadOnly() {
        return readOnly;
    }
}
