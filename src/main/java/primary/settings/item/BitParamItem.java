/*
 * Exposes one bit of a bit-field drive parameter as a setting item, with its title, current value,
 * summary and two labelled choices all taken from the parameter's per-bit lists by loadBitData.
 * Loading re-reads a live parameter or asks ParameterCache for one. setBit changes the local bit
 * at once, then writes the whole bit list back through the cache and restores the old bit if the
 * write fails. Activating opens a sub-settings screen for this item unless the service reports the
 * parameter lock as enabled.
 */
package primary.settings.item;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

import app.collect.AbstractMapEntry;
import com.zenrevo.spider.utility.OnCompleteListener;
import app.util.Logger;
import app.util.ValueListener;

import com.zenrevo.spider.Drivetune;
import com.zenrevo.spider.driveapi.DriveParameterWrapper;
import com.zenrevo.spider.primary_settings.PrimarySettingsSubActivity;

import dialog.Dialogs;

import java.util.ArrayList;
import java.util.List;
import java.util.Objects;

import com.zenrevo.spider.fullparam.model.ParameterCache;

/** Setting item for a single bit of a bit-field parameter. */
public class BitParamItem extends ParamItem {

    private final int bitIndex;
    /**
     * Filled by loadBitData with two entries: true mapped to the second value name, then false
     * mapped to the first.
     */
    private final List choices;
    private boolean bitValue;

    public BitParamItem(int bitIndex, DriveParameterWrapper parameter) {
        super(parameter);
        this.bitIndex = bitIndex;
        this.choices = new ArrayList(2);
        loadBitData(parameter);
    }

    @Override
    public void activate(Context context, ValueListener listener) {
        // The lock check answers through a callback, so the screen or exit dialog appears later;
        // the listener below is told true at once, before that answer.
        if (context instanceof Activity) Drivetune.getInstance().getService().isParameterLockEnabled((isLocked) -> openOrShowLock(context, (Boolean) isLocked));
        if (listener != null) {
            listener.onValueChanged(true);
        }
    }

    @Override
    public void load(OnCompleteListener callback) {
        if (parameter != null && !parameter.isCleanedUp()) {
            this.parameter.readValue();
            loadBitData(parameter);
            callback.onComplete();
        } else ParameterCache.getInstance().getParameter(this.getGroup(), this.getIndex(), (parameterWrapper) -> applyLoadedBitParameter(callback, parameterWrapper));
    }

    private void applyLoadedBitParameter(OnCompleteListener callback, DriveParameterWrapper wrapper) {
        loadBitData(wrapper);
        callback.onComplete();
    }

    public List getChoices() {
        return choices;
    }

    private void openOrShowLock(Context context, Boolean isLocked) {
        if (Objects.equals(isLocked, true)) Dialogs.createExitDialog(context).show();
        else {
            Intent intent = new Intent(context, PrimarySettingsSubActivity.class);
            intent.putExtra("arg_view_title", this.title);
            // The item itself is passed as the list extra, which works because SettingItem is
            // Serializable.
            intent.putExtra("arg_param_list", this);
            context.startActivity(intent);
        }
    }

    public boolean isBitSet() {
        return bitValue;
    }

    /**
     * The local bit is changed before the write and set back if the write fails. When the value is
     * unchanged, the listener must not be null.
     */
    public void setBit(boolean value, ValueListener listener) {
        if (value != this.bitValue) {
            final boolean previous = this.bitValue;
            this.bitValue = value;
            // The write runs asynchronously; bitValue already holds the new value meanwhile, and
            // previous is captured so writeBit can restore it.
            ParameterCache.getInstance().getParameter(this.getGroup(), this.getIndex(), (parameterWrapper) -> writeBit(listener, parameterWrapper, previous));
        } else listener.onValueChanged(true);
    }

    private void writeBit(ValueListener listener, DriveParameterWrapper parameterWrapper, boolean previous) {
        Boolean result = Boolean.FALSE;
        if (parameterWrapper != null) {
            // The current bit list is fetched and only bitIndex is replaced, so the other bits are
            // written back unchanged.
            List<Boolean> items = parameterWrapper.getBits();
            items.set(bitIndex, bitValue);
            // A return of 0 counts as success; e.g. with previous false and a nonzero return,
            // bitValue goes back to false and the listener gets false.
            boolean success = parameterWrapper.setBits(items) == 0;
            if (success) {
                parameterWrapper.readValue();
                loadBitData(parameterWrapper);
            }
            result = success;
        }
        if (!result) {
            bitValue = previous;
        }
        listener.onValueChanged(result);
    }

    private void loadBitData(DriveParameterWrapper parameter) {
        try {
            // Clearing first keeps the list at two entries when the data is reloaded.
            choices.clear();
            title = parameter.getBitNames().get(bitIndex);
            bitValue = parameter.getBits().get(bitIndex);
            AbstractMapEntry bitChoices = parameter.getBitValueNames().get(bitIndex);
            choices.add(AbstractMapEntry.of(true, bitChoices.secondValue()));
            choices.add(AbstractMapEntry.of(false, bitChoices.firstValue()));
            this.summary = bitValue ? (String) bitChoices.secondValue() : (String) bitChoices.firstValue();
        } catch (Exception ex) {
            Logger.logErrorWithThrowable("PSUnitItem", "Error while initializing the data....", ex);
        }
    }
}
