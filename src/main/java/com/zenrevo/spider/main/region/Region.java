package com.zenrevo.spider.main.region;

import android.content.Context;

import com.zenrevo.spider.Drivetune;
import com.zenrevo.spider.R;

/**
 * Interface between the application and Region choice settings.
 */
public enum Region {
    /**
     * The empty text is what RegionManager stores as the default when no region is saved, so
     * lookup by text maps back to NOT_SET.
     */
    NOT_SET("", -1),
    /**
     * The row index must match the position of the name in RegionManager.getRegionList, since the
     * dialog selection is turned into a region by that index.
     */
    CHINA("china", 0),
    GLOBAL("global", 1);

    private String text;
    private int rowIndex;


    Region(String text, int code) {
        this.text = text;
        this.rowIndex =  code;
    }

    /**
     * @return the text that represents the region.
     */
    public String getText() {
        return this.text;
    }

    /**
     * @return list index that associated with each region.
     */
    public int getRowIndex() {
        return rowIndex;
    }

    /**
     * @return a localized name of the region name, to be used for the region dialog, etc. An empty
     * string if the region is not set.
     */
    public String getLocalisedRegionName() {
        Context context = Drivetune.getInstance();
        switch (this) {
            case CHINA:
                return context.getString(R.string.region_china);
            case GLOBAL:
                return context.getString(R.string.region_others);
        }
        return "";
    }

    /**
     * @return a Region from a text, NOT_SET if did not find.
     */
    public static Region getRegionFromText(String value) {
        for (Region region: Region.values()) {
            // Text that matches no region, including null, falls through to NOT_SET.
            if (region.getText().equals(value)) {
                return region;
            }
        }

        return Region.NOT_SET;
    }

    /**
     * @return a Region from a RowIndex, NOT_SET if did not find.
     */
    public static Region getRegionFromRowIndex(int rowIndex) {
        for (Region region: Region.values()) {
            if (region.getRowIndex() == rowIndex) {
                return region;
            }
        }

        return Region.NOT_SET;
    }
}
