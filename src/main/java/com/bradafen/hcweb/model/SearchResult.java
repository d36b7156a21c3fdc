/*
 * Holds one titled group of destination results, such as the Cities, Airports or Hotels groups the
 * tests check, with its entries in the order they are listed.
 */
package com.bradafen.hcweb.model;

import java.util.List;

/**
 * One group of destination results under its type name.
 */
public class SearchResult {

    private String title;
    private List<SearchResultChild> searchResultChildren;

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public List<SearchResultChild> getSearchResultChildren() {
        return searchResultChildren;
    }

    public void setSearchResultChildren(List<SearchResultChild> searchResultChildren) {
        this.searchResultChildren = searchResultChildren;
    }
}
