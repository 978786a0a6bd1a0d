/*
 * Keeps parameters in a map keyed by ParameterID and sends change notifications to listeners
 * registered for particular IDs. Keys come from ParameterIDCache by group and parameter id, so
 * callers can look up either with an ID or with a group/parameter pair. disableListeners moves
 * listeners aside and enableListeners restores them; notifications reach only the active list.
 */
package com.zenrevo.spider.drive.parameter;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

public class ParameterCache {
    private static final String TAG = ParameterCache.class.getSimpleName();
    private final List<ParameterChangeListener> mListeners = new ArrayList<>();
    private final List<ParameterChangeListener> mDisabledListeners = new ArrayList<>();

    /**
     * Holds one parameter per ID; adding another with the same group and parameter id replaces the
     * first.
     */
    private final Map<ParameterID, BaseParameter> mParameterCache = new HashMap<>();

    public void add(final BaseParameter parameter) {
        mParameterCache.put(getId(parameter), parameter);
    }

    public BaseParameter get(ParameterID parameterID) {
        // Returns null when the ID is not cached.
        return (contains(parameterID)) ? mParameterCache.get(parameterID) : null;
    }

    public BaseParameter get(int groupID, int paramID) {
        return (contains(groupID, paramID)) ? mParameterCache.get(getId(groupID, paramID)) : null;
    }

    public void addListener(ParameterChangeListener parameterChangeListener) {
        synchronized (mListeners) {
            mListeners.add(parameterChangeListener);
        }
    }

    public void removeListener(ParameterChangeListener parameterChangeListener) {
        synchronized (mListeners) {
            mListeners.remove(parameterChangeListener);
        }
    }

    /**
     * Moves every active listener to the disabled list, so notifyObservers reaches none until
     * enableListeners runs.
     */
    public void disableListeners() {
        synchronized (mListeners) {
            Iterator<ParameterChangeListener> iterator = mListeners.iterator();
            while (iterator.hasNext()) {
                ParameterChangeListener parameterChangeListener = iterator.next();
                mDisabledListeners.add(parameterChangeListener);
                iterator.remove();
            }
        }
    }

    /**
     * Moves the listeners set aside by disableListeners() back to the active listeners.
     */
    public void enableListeners() {
        // This holds the mListeners lock while adding to mListeners, the same lock as
        // disableListeners.
        synchronized (mListeners) {
            Iterator<ParameterChangeListener> iterator = mDisabledListeners.iterator();
            while (iterator.hasNext()) {
                ParameterChangeListener parameterChangeListener = iterator.next();
                mListeners.add(parameterChangeListener);
                iterator.remove();
            }
        }
    }

    /**
     * Only the first active listener whose ID equals the parameter's ID is called, then the loop
     * stops; onChange runs while the mListeners lock is held.
     */
    public void notifyObservers(BaseParameter basicParameter) {
        synchronized (mListeners) {
            for (ParameterChangeListener listener : mListeners) {
                if (getId(basicParameter).equals(listener.getId())) {
                    listener.onChange(basicParameter);
                    break;
                }
            }
        }
    }

    public boolean contains(int groupID, int parameterID) {
        return mParameterCache.containsKey(getId(groupID, parameterID));
    }

    private boolean contains(ParameterID parameterID) {
        return mParameterCache.containsKey(parameterID);
    }

    private ParameterID getId(int groupId, int parameterId) {
        return ParameterIDCache.getInstance().get(groupId, parameterId);
    }

    private ParameterID getId(BaseParameter parameter) {
        return getId(parameter.getGroupId(), parameter.getParamId());
    }

    @SuppressWarnings("unused")
    private String getParamInfo(BaseParameter parameter) {
        return getParamInfo(parameter.getGroupId(), parameter.getParamId());
    }

    private String getParamInfo(int groupID, int parameterID) {
        return "[" + groupID + "," + parameterID + "]";
    }
}
