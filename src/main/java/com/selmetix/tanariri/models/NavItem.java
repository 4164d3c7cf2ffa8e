package com.selmetix.tanariri.models;

/**
 * One row of the navigation drawer: its title and its icon resource.
 */
public class NavItem {
    private String title;
    /**
     * Both fields are set once in the constructor and have no setters.
     */
    private int icon;

    public NavItem(String title, int icon) {
        this.title = title;
        this.icon = icon;
    }

    public String getTitle() {
        return title;
    }

    public int getIcon() {
        return icon;
    }
}
