/*
 * Holds the panel bus nodes sorted by ascending node ID, which gives the adapter its row order.
 * The given list is kept as-is and sorted in place, so the caller's list is reordered too.
 * Equality and hash code depend only on the node list.
 */
package com.zenrevo.spider.connection.panel_bus;

import java.io.Serializable;
import java.util.Collections;
import java.util.List;
import java.util.Objects;

/**
 * A class that represents a Panel Bus Device.
 */
public class PanelBusDevice implements Serializable {

    private static final long serialVersionUID = 6898331764470790443L;

    private List<PanelNode> mNodes;

    public PanelBusDevice(List<PanelNode> nodes) {
        // A null list is rejected here, so getNodes never returns null.
        if (null == nodes)
            throw new IllegalArgumentException("Nodes can't be null.");
        mNodes = nodes;
        // Integer.compare avoids the overflow that subtracting IDs could cause; for example, IDs
        // 5, 2, 9 become 2, 5, 9.
        Collections.sort(mNodes, (node1, node2) -> Integer.compare(node1.getId(), node2.getId()));
    }

    List<PanelNode> getNodes() {
        return mNodes;
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (o == null || getClass() != o.getClass()) return false;
        PanelBusDevice device = (PanelBusDevice) o;
        return mNodes.equals(device.mNodes);
    }

    @Override
    public int hashCode() {
        return Objects.hash(mNodes);
    }
}
