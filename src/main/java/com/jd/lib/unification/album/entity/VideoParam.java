/*
 * Serializable settings for the capture screen, read from public fields. The defaults give a 3 to
 * 10 second recording, with both photo and video offered.
 */
package com.jd.lib.unification.album.entity;

import java.io.Serializable;

/**
 * What the capture screen is opened with (extra "videoParam").
 */
public class VideoParam implements Serializable {
    private static final long serialVersionUID = 1L;

    /** Recording limits in seconds. */
    public int recordMaxTime = 10;
    public int recordMinTime = 3;
    /** 0 video only; 1 and 2 photo and video, with a switch between them. */
    public int recordFunctionControl = 2;
    /** 0 video, 1 photo: the mode the screen opens in (the album's openVideo gives 0, openCamera 1). */
    public int recordCurrentState = 1;
    public boolean needEditor;
    public int editorFunctionControl;
    /** Cutting limits in milliseconds. */
    public long cutMinTime;
    /**
     * Milliseconds, unlike the record times in seconds: 10 seconds is 10000 here.
     */
    public long cutMaxTime;
    public boolean needEditorPic;
    /**
     * Defaults to -1, as in AlbumParam.
     */
    public int cropShape = -1;
    public float cropCircleRadius;
    public float cropRectX;
    public float cropRectY;
    public String coverImagePath;
}
