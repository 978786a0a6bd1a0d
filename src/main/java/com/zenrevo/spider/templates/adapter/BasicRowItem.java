package com.zenrevo.spider.templates.adapter;

/**
 * Data object to be attached to the {@link BasicItemAdapter}
 * elements.
 * All elements are optional and there's no validation to demand
 * a specific group of elements.<br>
 * Use this one if you need rows with a title, a value and a arrow in the right. <br>
 * All elements on this rows are optional and doesn't require to be present on the
 * {@link BasicRowItem}.<br>
 * Use this object with a {@link BasicItemAdapter}. If you need another layout, or more
 * complex for the rows, you may need to implement your very own adapter.
 */
public class BasicRowItem {

    /**
     * Negative so it cannot clash with ordinary row ids, which also act as view type 0 in the
     * adapter.
     */
    public static final int ID_ROW_SEPARATOR = -10;

    private int id;

    private String title;
    private String value;
    private int drawableId;

    private boolean showArrow;

    /**
     * Used only by the separator factories, so a separator can only be created through them.
     */
    private BasicRowItem() {
    }

    public static BasicRowItem newSeparator() {
        return newSeparator("");
    }

    /**
     * Value is set to empty and the arrow hidden, because a separator row shows just its title.
     */
    public static BasicRowItem newSeparator(String title) {
        BasicRowItem item = new BasicRowItem();
        item.id = ID_ROW_SEPARATOR;
        item.title = title;
        item.value = "";
        item.showArrow = false;

        return item;
    }

    /**
     * Rows made here must not use ID_ROW_SEPARATOR as their id, or they are bound as separators.
     */
    public BasicRowItem(int anId, String aTitle, String aValue, boolean isArrowVisible) {
        id = anId;
        title = aTitle;
        value = aValue;
        showArrow = isArrowVisible;
    }

    public int getId() {
        return id;
    }

    public String getTitle() {
        return title;
    }

    public String getValue() {
        return value;
    }

    public int getDrawableId() {
        return drawableId;
    }

    public void setDrawableId(int drawableId) {
        this.drawableId = drawableId;
    }

    public boolean isArrowVisible() {
        return showArrow;
    }

    public void setValue(String value) {
        this.value = value;
    }
}
