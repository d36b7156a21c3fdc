package com.bradafen.hcweb.model;

import java.util.List;

/**
 * One month of the calendar: its title and its day cells, leading blanks included.
 */
public class CustomCalender {

    private String month;
    /**
     * Blank cells come first, one per weekday before the 1st, so the 1st lands in its weekday
     * column.
     */
    private List<CustomDate> customDates;

    public String getMonth() {
        return month;
    }

    public void setMonth(String month) {
        this.month = month;
    }

    public List<CustomDate> getCustomDates() {
        return customDates;
    }

    public void setCustomDates(List<CustomDate> customDates) {
        this.customDates = customDates;
    }
}
