package com.zenrevo.spider.main.region;

/**
 * Forwards region selection events.
 */
public interface RegionSelectionListener {

    /**
     * Called when region selection has changed.
     *
     * @param newRegion      - new region selected.
     * @param oldRegion      - previous regions selected.
     */
    void onRegionSelected(Region newRegion, Region oldRegion);
}
