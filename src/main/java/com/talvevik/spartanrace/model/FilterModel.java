/*
 * Mutable holder that pairs a filter name and a thumbnail URI with an Enums.FilterMode. The
 * no-argument constructor leaves both strings empty and the mode null. The three-argument
 * constructor stores its arguments as given, null included, so those empty defaults are replaced.
 * Setters can change any of the three afterwards.
 */
package com.talvevik.spartanrace.model;

import com.talvevik.spartanrace.utils.Enums;

public class FilterModel {
    private String filterName = "";
    private String thumbnailUri = "";
    private Enums.FilterMode filterMode;

    public FilterModel() {
    }

    public FilterModel(String name, String thumbnailUri, Enums.FilterMode filterMode) {
        this.filterName = name;
        this.thumbnailUri = thumbnailUri;
        this.filterMode = filterMode;
    }

    public String getFilterName() {
        return filterName;
    }

    public void setFilterName(String filterName) {
        this.filterName = filterName;
    }

    public String getThumbnailUri() {
        return thumbnailUri;
    }

    public void setThumbnailUri(String thumbnailUri) {
        this.thumbnailUri = thumbnailUri;
    }

    public Enums.FilterMode getFilterMode() {
        return filterMode;
    }

    public void setFilterMode(Enums.FilterMode filterMode) {
        this.filterMode = filterMode;
    }
}
