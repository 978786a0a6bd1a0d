package app.region;

/**
 * Listener to register when the device region changes
 */
public interface RegionChangeListener {

    /**
     * Called when the device region changes
     *
     * @param newRegion New region.
     * @param oldRegion Old region.
     */
    void onRegionChanged(Region newRegion, Region oldRegion);
}
