package com.bradafen.hcweb.model;

/**
 * One entry of a pick list: the name shown and the code stored.
 */
public class SelectionItem {

    private String title;
    private String tag;

    /**
     * Both values are fixed here, since the class has no setters.
     */
    public SelectionItem(String title, String tag) {
        this.title = title;
        this.tag = tag;
    }

    public String getTitle() {
        return title;
    }

    public String getTag() {
        return tag;
    }
}
