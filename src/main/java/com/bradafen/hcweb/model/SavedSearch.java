/*
 * Plain holder for one row of recent destination picks: a title and subtitle shown in the list, a
 * hotels value kept as text, and the entity key that picking the row again puts in the session.
 */
package com.bradafen.hcweb.model;

/**
 * One recent destination pick as the recent table stores it.
 */
public class SavedSearch {

    private String title;
    private String subTitle;
    private String hotels;
    private String entityKey;

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getSubTitle() {
        return subTitle;
    }

    public void setSubTitle(String subTitle) {
        this.subTitle = subTitle;
    }

    public String getHotels() {
        return hotels;
    }

    public void setHotels(String hotels) {
        this.hotels = hotels;
    }

    public String getEntityKey() {
        return entityKey;
    }

    public void setEntityKey(String entityKey) {
        this.entityKey = entityKey;
    }
}
