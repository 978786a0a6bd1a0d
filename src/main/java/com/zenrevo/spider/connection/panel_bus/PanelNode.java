/*
 * Captures a drive's node ID, name and serial number as a serializable value for the panel bus
 * list. The constructor rejects a null drive and any null node ID, name or serial number, so every
 * field is set once construction succeeds. The name and serial number become the title and
 * subtitle of an adapter row. isActiveNode compares the stored ID with the node reported by
 * DriveApiWrapper at call time, so its result can change while the object stays the same.
 */
package com.zenrevo.spider.connection.panel_bus;

import com.zenrevo.spider.drive.Drive;
import com.zenrevo.spider.driveapi.DriveApiWrapper;

import java.io.Serializable;
import java.util.Objects;

/**
 * A class that represents a Panel Bus Node.
 */
public class PanelNode implements Serializable {

    private int mID;
    private String mName;
    private String mSubtitle;

    public PanelNode(Drive drive) {
        if (null == drive)
            throw new IllegalArgumentException("The Drive can't be null!");
        if (null == drive.getDriveNodeId())
            throw new IllegalArgumentException("The Drive node ID can't be null!");
        if (null == drive.getDriveName())
            throw new IllegalArgumentException("The Drive name can't be null!");
        if (null == drive.getDriveSerialNumber())
            throw new IllegalArgumentException("The Drive serial number can't be null!");
        mID = Integer.valueOf(drive.getDriveNodeId());
        mName = drive.getDriveName();
        mSubtitle = drive.getDriveSerialNumber();
    }

    public int getId() {
        return mID;
    }

    public String getName() {
        return mName;
    }

    public String getSubtitle() {
        return mSubtitle;
    }

    /**
     * The active node is queried on each call rather than stored, so rebinding a row reflects the
     * current state.
     */
    boolean isActiveNode() {
        return (DriveApiWrapper.GetActiveNode() == mID);
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (o == null || getClass() != o.getClass()) return false;
        PanelNode panelNode = (PanelNode) o;
        // All three fields take part, matching hashCode, so two nodes with the same ID but
        // different serial numbers are not equal.
        return mID == panelNode.mID &&
                Objects.equals(mName, panelNode.mName) &&
                Objects.equals(mSubtitle, panelNode.mSubtitle);
    }

    @Override
    public int hashCode() {
        return Objects.hash(mID, mName, mSubtitle);
    }
}
