/*
 * Lists the attributes shown next to a parameter, each tied to an Android string resource for its
 * label and a drawable resource for its icon. getValue returns both ids as a Pair, with text first
 * and icon second.
 */
package com.zenrevo.spider.drive.parameter;

import com.zenrevo.spider.GetValue;
import com.zenrevo.spider.R;

import org.apache.commons.lang3.tuple.Pair;

public enum ParameterAttribute implements GetValue<Pair<Integer, Integer>> {
    MODIFIED(R.string.full_parameter_attr_modified_label, R.drawable.modified_param_icon),
    /**
     * The three write-protection attributes share one icon and differ only in label; SOURCE and
     * TRIGGER likewise share an icon.
     */
    WRITE_PROTECTED(R.string.full_parameter_attr_write_protected_label, R.drawable.ic_protected_icon),
    WRITE_PROTECTED_IN_UI(R.string.full_parameter_attr_write_protected_in_ui_label, R.drawable.ic_protected_icon),
    WRITE_PROTECTED_WHEN_START_ACTIVE(R.string.full_parameter_attr_write_protected_when_start_active_label, R.drawable.ic_protected_icon),
    WRITE_TO_DEFAULT_ONlY(R.string.full_parameter_attr_write_to_default_only_label, R.drawable.reset_icon),
    WRITE_TO_DEFAULT_DISABLED(R.string.full_parameter_attr_write_to_default_disabled_label, R.drawable.writetodefault_disabled_icon),
    SOURCE(R.string.full_parameter_attr_is_source_label, R.drawable.vip_icon),
    TRIGGER(R.string.full_parameter_attr_is_trigger_label, R.drawable.vip_icon),
    SIGNAL(R.string.full_parameter_attr_is_signal_label, R.drawable.signal_icon);

    private final int mTextResourceId;
    private final int mIconResourceId;

    ParameterAttribute(int textResourceId, int iconResourceId) {
        mTextResourceId = textResourceId;
        mIconResourceId = iconResourceId;
    }

    @Override
    public Pair<Integer, Integer> getValue() {
        return Pair.of(mTextResourceId, mIconResourceId);
    }

    public int getTextResourceId() {
        return mTextResourceId;
    }

    public int getIconResourceId() {
        return mIconResourceId;
    }
}
