/*
 * Fixed title, icon resource and count for one drawer row, plus a selected flag that can change
 * after construction.
 */
package com.wellerex.android.models;

/**
 * One row of the drawer menu.
 */
public class MenuModel {

    private final String title;
    private final int resource;
    private final int count;
    /**
     * The only mutable field; nothing here ensures that just one row is selected.
     */
    private boolean selected;

    public MenuModel(String title, int resource, int count, boolean selected) {
        this.title = title;
        this.resource = resource;
        this.count = count;
        this.selected = selected;
    }

    public String getTitle() { return title; }
    public int getResource() { return resource; }
    public int getCount() { return count; }
    public boolean isSelected() { return selected; }
    public void setSelected(boolean selected) { this.selected = selected; }
}
