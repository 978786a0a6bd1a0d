/*
 * A settings row for either the reference source or the start/stop direction source, fixed by a
 * view type given at construction. The view type picks the title, the localized value read from
 * DriveModel, and the sub-activity opened on click. Reload sends a message through
 * PrimarySettingsUtil and re-reads the value from DriveModel in its callback.
 */
package com.zenrevo.spider.primary_settings.models;

import android.content.Context;
import android.content.Intent;

import com.zenrevo.spider.Drivetune;
import com.zenrevo.spider.R;
import com.zenrevo.spider.drive.model.DriveModel;
import com.zenrevo.spider.primary_settings.PrimarySettingsUtil;
import com.zenrevo.spider.primary_settings.reference_from.PSReferenceFromActivity;
import com.zenrevo.spider.primary_settings.reference_from.PSStartStopDirectionFromActivity;
import com.zenrevo.spider.utility.LoadListener;
import com.zenrevo.spider.utility.OnCompleteListener;

public class PSReferenceFromItem extends PrimarySettingsItem {

    public final static int TYPE_REFERENCE_FROM = 1;
    public final static int TYPE_START_STOP_FROM = 2;

    private int viewType;

    public PSReferenceFromItem(int viewType) {
        // Any view type other than the two constants is rejected with IllegalArgumentException, so
        // every later ternary has only two cases.
        if(viewType != TYPE_REFERENCE_FROM && viewType != TYPE_START_STOP_FROM) {
            throw new IllegalArgumentException("Please make sure the given viewType matches to one of the constatns TYPE_REFERENCE_FROM or TYPE_START_STOP_FROM");
        }

        this.viewType = viewType;
        Drivetune drivetune = Drivetune.getInstance();

        // The value comes from DriveModel's current state, not from a drive request.
        mValue = viewType == TYPE_START_STOP_FROM ?
                DriveModel.getInstance().getStartStopDirectionFrom().getLocalizedStartStopDirectionFromValue(drivetune)
                :
                DriveModel.getInstance().getReferenceFrom().getLocalizedReferenceFromValue(drivetune);

        mName =
        TYPE_REFERENCE_FROM == viewType ?
                drivetune.getString(R.string.primary_settings_view_reference_from_title)
                :
                drivetune.getString(R.string.primary_settings_view_start_stop_direction_from_title);
    }

    @Override
    public void onClickAction(Context context, final LoadListener<Boolean> listener) {
        Class<?> subActivity = viewType == TYPE_REFERENCE_FROM ?
                PSReferenceFromActivity.class
                :
                PSStartStopDirectionFromActivity.class;

        // The activity starts for any Context, not only an Activity, and the listener then gets
        // true.
        context.startActivity(new Intent(context, subActivity));

        if (listener != null) {
            listener.onLoadCompleted(true);
        }
    }

    @Override
    public void reload(OnCompleteListener listener) {
        // The callback's argument is not checked. The value is re-read from DriveModel whatever
        // the message returned, and then the listener is called.
        PrimarySettingsUtil.sendReferenceFromMessage((b) -> {
            mValue = viewType == TYPE_START_STOP_FROM ?
                            DriveModel.getInstance().getStartStopDirectionFrom().getLocalizedStartStopDirectionFromValue(Drivetune.getInstance())
                            :
                            DriveModel.getInstance().getReferenceFrom().getLocalizedReferenceFromValue(Drivetune.getInstance());
            listener.onComplete();

        });
    }
}
