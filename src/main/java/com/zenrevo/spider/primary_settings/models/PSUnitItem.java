/*
 * Shows one bit of a bitfield drive parameter as a choice between two unit names. The unit type is
 * the bit's index into the parameter's bit, bit-name and bit-value-name lists. fillValues builds
 * the name, the selected bit, the two display choices and the value from those lists.
 * writeBitToDrive changes the bit optimistically and rolls back if the drive write fails.
 */
package com.zenrevo.spider.primary_settings.models;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.util.Log;

import com.zenrevo.spider.Drivetune;
import com.zenrevo.spider.driveapi.DriveParameterWrapper;
import com.zenrevo.spider.fullparam.model.ParameterCache;
import com.zenrevo.spider.primary_settings.PrimarySettingsSubActivity;
import com.zenrevo.spider.utility.LoadListener;
import com.zenrevo.spider.utility.OnCompleteListener;
import app.collect.AbstractMapEntry;
import dialog.Dialogs;

import java.util.ArrayList;
import java.util.List;
import java.util.Objects;

import org.apache.commons.lang3.tuple.Pair;

public class PSUnitItem extends PSParameterItem {
    /**
     * Bit indexes used by fillValues and writeBitToDrive to pick entries from the parameter's
     * lists.
     */
    public final static int POWER_UNIT = 0;
    public final static int TEMP_UNIT = 2;
    public final static int TORQUE_UNIT = 4;

    private boolean mSelectedBit;
    private List<Pair<Boolean, String>> mDisplayValues;
    private int unitType;

    public PSUnitItem(int unitType, DriveParameterWrapper parameters) {
        super(parameters);
        this.unitType = unitType;
        // The parent constructor has already filled the name and value through refillValues.
        // fillValues then overwrites them with the bit's name and value name.
        mDisplayValues = new ArrayList<>(2);
        fillValues(parameters);
    }

    @Override
    public void reload(OnCompleteListener listener) {
        if (mParam != null && !mParam.isCleanedUp()) {
            mParam.readValue();
            fillValues(mParam);
            listener.onComplete();
        } else {
            // Unlike the parent, this path neither clears the group cache nor stores the fetched
            // wrapper in mParam.
            ParameterCache.getInstance().getParameter(getGroupId(), getParamId(), parameter -> {
                fillValues(parameter);
                listener.onComplete();
            });
        }
    }

    private void fillValues(DriveParameterWrapper driveParameter) {
        try {
            // Any exception, such as a null parameter or an index past a list's end, is logged.
            // The list may then stay empty, with the name and value left partly updated.
            mDisplayValues.clear();
            mName = Objects.requireNonNull(driveParameter).getBitNames().get(unitType);
            mSelectedBit = driveParameter.getBits().get(unitType);
            AbstractMapEntry bitValues = driveParameter.getBitValueNames().get(unitType);

            // The true choice maps to secondValue and the false choice to firstValue, always in
            // that order.
            mDisplayValues.add(Pair.of(true, (String) bitValues.secondValue()));
            mDisplayValues.add(Pair.of(false, (String) bitValues.firstValue()));
            mValue = mSelectedBit ? (String) bitValues.secondValue() : (String) bitValues.firstValue();
        } catch (Exception e) {
            Log.e("PSUnitItem", "Error while initializing the data....", e);
        }
    }

    public List<Pair<Boolean, String>> getDisplayNames() {
        return mDisplayValues;
    }

    public void writeBitToDrive(final boolean newValue, final LoadListener<Boolean> listener) {
        // Writing the bit that is already selected reports true without touching the drive. The
        // listener must not be null in either branch.
        if (newValue != mSelectedBit) {
            // The selection is updated before the write and is rolled back if the write fails.
            final boolean previous = mSelectedBit;
            mSelectedBit = newValue;

            ParameterCache.getInstance().getParameter(getGroupId(), getParamId(), parameter -> {
                boolean succeed = false;
                if (parameter != null) {
                    List<Boolean> bits = parameter.getBits();
                    // Only the bit at unitType changes in the full list, so the other unit bits
                    // are written back as read. For example, with unitType 2 and newValue false,
                    // only index 2 becomes false.
                    bits.set(unitType, mSelectedBit);

                    // A return of 0 counts as success; the parameter is then re-read so the
                    // display matches the drive.
                    succeed = parameter.setBits(bits) == 0;
                    if (succeed) {
                        parameter.readValue();
                        fillValues(parameter);
                    } else {
                        mSelectedBit = previous;
                    }

                    listener.onLoadCompleted(succeed);
                } else  {
                    mSelectedBit = previous;
                    listener.onLoadCompleted(false);
                }
            });
        } else {
            listener.onLoadCompleted(true);
        }
    }

    @Override
    public void onClickAction(Context context, final LoadListener<Boolean> listener) {
        if (context instanceof Activity) {
            // The parameter lock is checked asynchronously. When locked, the exit dialog opens
            // instead of the sub-screen.
            Drivetune.getInstance().getService().isParameterLockEnabled(lockEnabled -> {
                if (Objects.equals(lockEnabled, true)) {
                    Dialogs.createExitDialog(context).show();
                } else {
                    Intent intent = new Intent(context, PrimarySettingsSubActivity.class);
                    intent.putExtra("arg_view_title", mName);
                    intent.putExtra("arg_param_list", this);
                    context.startActivity(intent);
                }
            });
        }

        // Reports true right away, before the lock check answers.
        if (listener != null) {
            listener.onLoadCompleted(true);
        }
    }

    public boolean getSelectedBit() {
        return mSelectedBit;
    }
}
