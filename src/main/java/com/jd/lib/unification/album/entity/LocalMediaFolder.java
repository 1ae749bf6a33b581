/*
 * A mutable folder record whose name, cover path, count and items are set separately and never
 * checked against one another.
 */
package com.jd.lib.unification.album.entity;

import java.util.ArrayList;

/**
 * A folder of the album's list: its name, cover, count and items.
 */
public class LocalMediaFolder {
    private String name;
    private String firstImagePath;
    private int imageNum;
    /**
     * Starts empty, and setImages turns null into a new empty list, so getImages never returns
     * null.
     */
    private ArrayList<LocalMedia> images = new ArrayList<>();

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getFirstImagePath() {
        return firstImagePath;
    }

    public void setFirstImagePath(String firstImagePath) {
        this.firstImagePath = firstImagePath;
    }

    public int getImageNum() {
        return imageNum;
    }

    public void setImageNum(int imageNum) {
        this.imageNum = imageNum;
    }

    public ArrayList<LocalMedia> getImages() {
        // Returns the live list, not a copy.
        return images;
    }

    public void setImages(ArrayList<LocalMedia> images) {
        this.images = images == null ? new ArrayList<LocalMedia>() : images;
    }
}
