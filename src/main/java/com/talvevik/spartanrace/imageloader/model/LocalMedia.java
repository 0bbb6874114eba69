package com.talvevik.spartanrace.imageloader.model;

/**
 * One picture on the device, by file path.
 */
public class LocalMedia {
    private String path;

    public LocalMedia(String path) {
        this.path = path;
    }

    public String getPath() {
        return path;
    }
}
