package com.talvevik.spartanrace.imageloader.model;

import java.util.ArrayList;
import java.util.List;

/**
 * A named set of pictures: a directory, or all pictures together.
 */
public class LocalMediaFolder {
    private String name;
    private List<LocalMedia> images = new ArrayList<>();

    public LocalMediaFolder(String name) {
        this.name = name;
    }

    public String getName() {
        return name;
    }

    public List<LocalMedia> getImages() {
        return images;
    }
}
