/*
 * Mutable holder of how one list row is shown: a view-type id plus header details, each kept in a
 * private field with a plain getter and setter, no checks and no shared state.
 */
package com.amlzq.android.data.bean;

/**
 * A list row that knows how it is shown: its view type, and for a section header its title, icon,
 * "more" link and dividers.
 */
public class ItemTypeBean {

    /**
     * Stays 0 until set, so an unset row reports view type 0.
     */
    private int itemTypeId;
    /**
     * Starts as an empty string, so readers get "" until set; the setter stores null as given.
     */
    private String itemTypeName = "";
    /**
     * Resource id that stays 0 until set.
     */
    private int itemTypeIconResId;
    /**
     * All three flags are read as false until their setters are called.
     */
    private boolean itemHasMore;
    private boolean itemHasTopDivider;
    private boolean itemHasBottomDivider;

    public int getItemTypeId() {
        return itemTypeId;
    }

    public void setItemTypeId(int itemTypeId) {
        this.itemTypeId = itemTypeId;
    }

    public String getItemTypeName() {
        return itemTypeName;
    }

    public void setItemTypeName(String itemTypeName) {
        this.itemTypeName = itemTypeName;
    }

    public int getItemTypeIconResId() {
        return itemTypeIconResId;
    }

    public void setItemTypeIconResId(int itemTypeIconResId) {
        this.itemTypeIconResId = itemTypeIconResId;
    }

    public boolean isItemHasMore() {
        return itemHasMore;
    }

    public void setItemHasMore(boolean itemHasMore) {
        this.itemHasMore = itemHasMore;
    }

    public boolean isItemHasTopDivider() {
        return itemHasTopDivider;
    }

    public void setItemHasTopDivider(boolean itemHasTopDivider) {
        this.itemHasTopDivider = itemHasTopDivider;
    }

    public boolean isItemHasBottomDivider() {
        return itemHasBottomDivider;
    }

    public void setItemHasBottomDivider(boolean itemHasBottomDivider) {
        this.itemHasBottomDivider = itemHasBottomDivider;
    }
}
