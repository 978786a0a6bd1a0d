/*
 * Wraps one drive parameter, identified by group and index, as a settings row. The row shows the
 * parameter's name, value text and unit. The live wrapper is transient, so a copy passed through
 * an intent keeps only the ids. Both reload and click fall back to fetching the parameter again
 * through ParameterCache when the wrapper is missing or cleaned up.
 */
package com.zenrevo.spider.primary_settings.models;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.util.Log;

import com.zenrevo.spider.driveapi.DriveParameterWrapper;
import com.zenrevo.spider.fullparam.editors.listener.FullParamEditorListener;
import com.zenrevo.spider.fullparam.model.ParameterCache;
import com.zenrevo.spider.utility.LoadListener;
import com.zenrevo.spider.utility.OnCompleteListener;

import app.util.ParameterFormatter;

public class PSParameterItem extends PrimarySettingsItem {
    private boolean mIsWriteProtectedOnUi;
    private int groupId;
    private int paramId;

    /**
     * Transient, so it becomes null after serialization. The group and param ids are what let the
     * item find the parameter again.
     */
    protected transient DriveParameterWrapper mParam;

    public PSParameterItem(DriveParameterWrapper parameter) {
        // The parameter must be non-null; it is read right away here and in refillValues.
        this.groupId = parameter.getGroup();
        this.paramId = parameter.getIndex();
        mParam = parameter;
        refillValues();
    }

    public int getGroupId() {
        return groupId;
    }

    public int getParamId() {
        return paramId;
    }

    public boolean getIsWriteProtectedOnUI() {
        return mIsWriteProtectedOnUi;
    }

    @Override
    public void reload(OnCompleteListener listener) {
        if (mParam != null && !mParam.isCleanedUp()) {
            // With a live wrapper, the value is re-read in place and the listener is called
            // synchronously.
            mParam.readValue();
            refillValues();
            listener.onComplete();
        } else {
            // The group's cache is cleared first, so the fetch returns fresh values instead of
            // cached ones.
            ParameterCache.getInstance().clearParametersCache(groupId);
            ParameterCache.getInstance().getParameter(groupId, paramId, parameter -> {
                if (parameter == null) {
                    // On a failed fetch the old name and value stay. The listener is called in
                    // both branches.
                    Log.w("PrimarySettingsLoader", "Hey error loading param groupId= " + groupId + " and index=" + paramId);
                }  else  {
                    mParam = parameter;
                    refillValues();
                    Log.d("PrimarySettingsLoader", "Hey item is reloaded with name = " + mName + " and value = " + mValue);
                }
                listener.onComplete();
            });
        }
    }

    private void refillValues() {
        mName = mParam.getName();
        mIsWriteProtectedOnUi = mParam.isWriteProtectedInUi();
        // Trim drops the trailing space when the unit is empty. For example, "50" and "Hz" give
        // "50 Hz", while "50" with an empty unit gives "50".
        mValue = String.format("%s %s", mParam.getValueText(), mParam.getUnit()).trim();
    }

    @Override
    public void onClickAction(Context context, final LoadListener<Boolean> listener) {
        if (context instanceof Activity) {
            if (mParam != null && !mParam.isCleanedUp()) {
                loadIntentWithModel(context, mParam);
            } else  {
                ParameterCache.getInstance().getParameter(getGroupId(), getParamId(), loadedParam -> {
                    mParam = loadedParam;
                    loadIntentWithModel(context, loadedParam);
                });
            }
        }

        // Reports true at once, before any asynchronous parameter fetch finishes and whether or
        // not an editor opens.
        if (listener != null) {
            listener.onLoadCompleted(true);
        }
    }

    private void loadIntentWithModel(final Context context, final DriveParameterWrapper model) {
        // No editor opens if the model is null or ParameterFormatter has no editor class for it.
        // The cast to Activity relies on the instanceof check in onClickAction.
        Class<?> editorClass = model != null ? ParameterFormatter.getInstance().getEditorActivityClass(model) : null;
        if (editorClass != null) {
            Intent intent = new Intent(context, editorClass);
            intent.putExtra("arg_group_id", model.getGroup());
            intent.putExtra("arg_param_id", model.getIndex());

            ((Activity)context).startActivityForResult(intent, FullParamEditorListener.ACTIVITY_RESULT_REQUEST_CODE);
        }
    }
}
