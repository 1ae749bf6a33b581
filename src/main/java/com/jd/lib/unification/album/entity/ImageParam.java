/*
 * Serializable settings for the image editor, held in public fields whose defaults a caller may
 * leave as they are.
 */
package com.jd.lib.unification.album.entity;

import java.io.Serializable;

/**
 * What the image editor is opened with (extra "imageParam").
 */
public class ImageParam implements Serializable {
    private static final long serialVersionUID = 1L;

    public String editorImagePath;
    /** 0 edit (crop and filter), 1 crop only, 2 filter only, -1 edit layout without a function. */
    public int editorFunction = -1;
    /** 0 rectangle, anything else circle. */
    public int cropShape = -1;
    /**
     * Radius and box sides each default to 300, so a crop the caller never sized still has a size.
     */
    public float cropCircleRadius = 300.0f;
    public float cropRectX = 300.0f;
    public float cropRectY = 300.0f;
}
