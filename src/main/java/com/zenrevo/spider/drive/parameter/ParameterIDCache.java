package com.zenrevo.spider.drive.parameter;

import java.util.ArrayList;
import java.util.List;

/**
 * Process-wide cache that hands out one shared ParameterID per (group, param) pair. Lookup is a
 * linear scan, synchronized on the cache so each pair maps to one ParameterID.
 */
public class ParameterIDCache {

    private final List<ParameterID> mParameterIdList = new ArrayList<>();

    private ParameterIDCache() {
    }

    /**
     * The holder class defers creating the instance until the first call, and class initialization
     * makes that creation happen once.
     */
    public static ParameterIDCache getInstance() {
        return ParameterIDCache.SInstanceHolder.sInstance;
    }

    private void put(ParameterID parameterID) {
        if (!mParameterIdList.contains(parameterID)) {
            mParameterIdList.add(parameterID);
        }
    }

    /**
     * Returns the cached instance when one exists. Otherwise it creates, stores and returns a new
     * one, so callers never get null.
     */
    public synchronized ParameterID get(int groupId, int paramId) {
        ParameterID pid = null;
        for (ParameterID parameterID : mParameterIdList) {
            if (parameterID.getGroupId() == groupId && parameterID.getParamId() == paramId) {
                pid = parameterID;
                break;
            }
        }
        if (pid == null) {
            pid = new ParameterID(groupId, paramId);
            put(pid);
        }
        return pid;
    }

    private static class SInstanceHolder {

        private static final ParameterIDCache sInstance = new ParameterIDCache();
    }
}
