package com.bradafen.hcweb.model;

import java.util.Date;

/**
 * One day cell of a month; an empty cell is a blank with no day or date.
 */
public class CustomDate {

    private String day;
    private Date date;
    private String week;
    /**
     * Set only by the constructor or setEmpty. Blank cells leave day and date null.
     */
    private boolean empty;

    /**
     * A cell with a day, whose day, date and week are filled through the setters.
     */
    public CustomDate() {

    }

    public CustomDate(boolean empty) {
        this.empty = empty;
    }

    public String getDay() {
        return day;
    }

    public void setDay(String day) {
        this.day = day;
    }

    public Date getDate() {
        return date;
    }

    public void setDate(Date date) {
        this.date = date;
    }

    public String getWeek() {
        return week;
    }

    public void setWeek(String week) {
        this.week = week;
    }

    public void setEmpty(boolean empty) {
        this.empty = empty;
    }
}
