/*
 * Wraps one drive parameter, identified by group and index, as a setting item whose title, summary
 * and write-protection flag come from refreshFromParameter. Because the wrapper is transient, a
 * copy restored from serialization has a null parameter; load and activate then fetch it again
 * from ParameterCache by group and index, while a live wrapper is simply re-read. Activation opens
 * the editor activity that ParameterFormatter picks for that parameter.
 */
package primary.settings.item;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

import com.zenrevo.spider.fullparam.editors.listener.FullParamEditorListener;
import com.zenrevo.spider.utility.OnCompleteListener;
import app.util.Logger;
import app.util.ParameterFormatter;
import app.util.ValueListener;

import com.zenrevo.spider.driveapi.DriveParameterWrapper;

import com.zenrevo.spider.fullparam.model.ParameterCache;

public class ParamItem extends SettingItem {

    private final int group;
    private final int index;
    protected transient DriveParameterWrapper parameter;
    private boolean writeProtected;

    public ParamItem(DriveParameterWrapper parameter) {
        // The constructor needs a non-null parameter; group and index are kept separately so the
        // wrapper can be looked up again after it is dropped.
        this.group = parameter.getGroup();
        this.index = parameter.getIndex();
        this.parameter = parameter;
        refreshFromParameter();
    }

    @Override
    public void activate(Context context, ValueListener listener) {
        if (context instanceof Activity) {
            if (parameter != null && !parameter.isCleanedUp()) {
                openEditor(context, this.parameter);
            } else {
                ParameterCache.getInstance().getParameter(getGroup(), getIndex(), (parameterWrapper -> setParameterAndOpen(context, parameterWrapper)));
            }
        }
        // The listener gets true right away, even when the editor opens only after the cache
        // lookup or no editor class exists.
        if (listener != null) {
            listener.onValueChanged(true);
        }
    }

    @Override
    public void load(OnCompleteListener callback) {
        if (parameter != null && !parameter.isCleanedUp()) {
            this.parameter.readValue();
            refreshFromParameter();
            callback.onComplete();
        } else {
            ParameterCache.getInstance().clearParametersCache(group);
            ParameterCache.getInstance().getParameter(this.group, this.index, (parameterWrapper -> applyLoadedParameter(callback, parameterWrapper)));
        }
    }

    private void applyLoadedParameter(OnCompleteListener callback, DriveParameterWrapper wrapper) {
        if (wrapper != null) {
            this.parameter = wrapper;
            refreshFromParameter();
        } else {
            Logger.logWarning("PrimarySettingsLoader", "Hey error loading param groupId= " + this.group + " and index=" + this.index);
        }
        // The callback runs even when the lookup returned null, in which case the earlier title
        // and summary stay.
        callback.onComplete();
    }

    private void setParameterAndOpen(Context context, DriveParameterWrapper wrapper) {
        this.parameter = wrapper;
        openEditor(context, wrapper);
    }

    private void openEditor(Context context, DriveParameterWrapper parameter) {
        Class<?> clazz = ParameterFormatter.getInstance().getEditorActivityClass(parameter);
        // With no editor class for this parameter nothing is opened; the cast below relies on
        // activate having checked for an Activity.
        if (clazz != null) {
            Intent intent = new Intent(context, clazz);
            intent.putExtra("arg_group_id", parameter.getGroup());
            intent.putExtra("arg_param_id", parameter.getIndex());
            ((Activity) context).startActivityForResult(intent, FullParamEditorListener.ACTIVITY_RESULT_REQUEST_CODE);
        }
    }

    private void refreshFromParameter() {
        this.title = parameter.getName();
        this.writeProtected = parameter.isWriteProtectedInUi();
        // Trimming drops the trailing space when the unit is empty, e.g. value 50 with an empty
        // unit gives 50.
        this.summary = String.format("%s %s", this.parameter.getValueText(), this.parameter.getUnit()).trim();
    }

    public int getGroup() {
        return group;
    }

    public boolean isWriteProtected() {
        return writeProtected;
    }

    public int getIndex() {
        return index;
    }
}
