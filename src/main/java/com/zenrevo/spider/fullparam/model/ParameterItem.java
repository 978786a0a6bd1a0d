/*
 * Turns drive parameter wrappers into plain rows that copy each parameter's group, index, name,
 * value text, unit and write-protection flag. Items come only from the static factory; the getters
 * return the copied fields, and getIndexString formats the group and parameter ids with the shared
 * formatter.
 */
package com.zenrevo.spider.fullparam.model;

import com.zenrevo.spider.Drivetune;
import com.zenrevo.spider.driveapi.DriveParameterWrapper;
import app.util.ParameterFormatter;

import java.util.ArrayList;
import java.util.List;

public  class ParameterItem {

    //// PROPERTIES ////

    private int paramId;
    private int groupId;
    private String name;
    private String value;
    private String unit;
    private boolean isWriteProtectedInUi;

    //// CONSTRUCTOR ////

    private ParameterItem(int groupId, int paramId, String name, String value, String unit) {

        this.paramId = paramId;
        this.groupId = groupId;
        this.name = name;
        this.value = value;
        this.unit = unit;
    }

    //// FACTORY ////

    public static List<ParameterItem> convertWrappersToItems(List<DriveParameterWrapper> driveParameters, boolean shouldUpdateValueAndUnit) {

        final List<ParameterItem> parameters = new ArrayList<>();

        // When the drive service is not paired, the result is an empty list whatever was passed
        // in.
        boolean isConnected = Drivetune.getInstance().isServicePaired();

        if (!isConnected) { // Drive not connected, return an empty list.

            return parameters;
        }

        for (DriveParameterWrapper aParameter : driveParameters) {

            // Wrappers whose handle is already cleaned up are skipped, so the result may be
            // shorter than the input.
            if (aParameter.isCleanedUp()) {
                continue;
            }

            final String name = aParameter.getName();
            // With shouldUpdateValueAndUnit true, value and unit start as empty strings instead of
            // being read from the wrapper.
            final String value = shouldUpdateValueAndUnit ? "" : aParameter.getValueText();
            final String unit = shouldUpdateValueAndUnit ? "" : aParameter.getUnit();

            final ParameterItem anItem = new ParameterItem(aParameter.getGroup(), aParameter.getIndex(), name, value, unit);
            anItem.isWriteProtectedInUi = aParameter.isWriteProtectedInUi();
            parameters.add(anItem);
        }

        return parameters;
    }

    //// METHODS ////

    public String getIndexString(){
        return ParameterFormatter.getInstance().formatId(groupId, paramId);
    }

    public int getGroupId() {
        return groupId;
    }

    public int getParamId() {
        return paramId;
    }

    public String getName() {
        return name;
    }

    public String getValue() {
        return value;
    }

    public String getUnit() {
        return unit;
    }

    public boolean isWriteProtectedInUi() {
        return isWriteProtectedInUi;
    }
}
