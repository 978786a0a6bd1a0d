/*
 * Shows one of two drive settings, reference-from or start/stop-direction-from, chosen by
 * viewType, with its summary described from DriveModel. Activating opens the matching activity,
 * and loading runs ParamListLoader before describing the setting again.
 */
package primary.settings.item;

import android.content.Context;
import android.content.Intent;

import com.zenrevo.spider.utility.OnCompleteListener;
import app.util.ValueListener;

import app.bluetooth.StringIds;

import com.zenrevo.spider.Drivetune;
import com.zenrevo.spider.primary_settings.reference_from.PSReferenceFromActivity;
import com.zenrevo.spider.primary_settings.reference_from.PSStartStopDirectionFromActivity;

import com.zenrevo.spider.drive.model.DriveModel;

import paramlist.ParamListLoader;

public class ReferenceFromItem extends SettingItem {

    // 1: reference from, 2: start/stop from
    private final int viewType;

    public ReferenceFromItem(final int type) {
        super();
        if (type != 1 && type != 2) {
            // Only 1 and 2 are accepted; any other value fails here before DriveModel is read.
            throw new IllegalArgumentException("Please make sure the given viewType matches to one of the constatns " + "TYPE_REFERENCE_FROM or TYPE_START_STOP_FROM");
        }
        this.viewType = type;
        Context context = Drivetune.getInstance();
        // Type 2 reads the start/stop direction and type 1 the reference; the title below uses the
        // same split.
        String summaryStr = 2 == viewType ? DriveModel.getInstance().getStartStopDirectionFrom().describe(context) : DriveModel.getInstance().getReferenceFrom().describe(context);
        this.summary = summaryStr;
        this.title = context.getString(1 == viewType ? StringIds.referenceFromTitle : StringIds.startStopFromTitle);
    }

    @Override
    public void activate(Context context, ValueListener listener) {
        Class<?> viewClass = 1 == this.viewType ? PSReferenceFromActivity.class : PSStartStopDirectionFromActivity.class;
        Intent intent = new Intent(context, viewClass);
        context.startActivity(intent);
        // The listener gets true as soon as the activity is started, without waiting for its
        // result.
        if (listener != null) {
            listener.onValueChanged(true);
        }
    }

    @Override
    public void load(OnCompleteListener callback) {
        ParamListLoader.load((success) -> refreshSummary(callback, (Boolean) success));
    }

    private void refreshSummary(OnCompleteListener callback, Boolean success) {
        // The summary is rebuilt whether the list load succeeded or not; the success flag is not
        // read.
        this.summary = 2 == viewType ? DriveModel.getInstance().getStartStopDirectionFrom().describe(Drivetune.getInstance()) : DriveModel.getInstance().getReferenceFrom().describe(Drivetune.getInstance());
        callback.onComplete();
    }
}
