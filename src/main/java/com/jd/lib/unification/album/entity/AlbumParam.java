/*
 * Plain serializable settings handed to the album screen; readers use the public fields directly,
 * and unset ints stay 0 except cropShape.
 */
package com.jd.lib.unification.album.entity;

import java.io.Serializable;
import java.util.ArrayList;

/**
 * What the album is opened with (extra "albumParam").
 */
public class AlbumParam implements Serializable {
    /**
     * Fixed, so a serialized copy still reads after fields are added.
     */
    private static final long serialVersionUID = 1L;

    /** The calling module, passed on to the preview. */
    public String source;
    /** The capture cell: 1 or 3 record a video, anything else takes a photo. */
    public int cameraOrVideoAction;
    /** 0 photos and videos, 1 photos only, 2 videos only. */
    public int loadCameraOrVideo;
    /** Shortest and longest video, in seconds. */
    public String videoMinTime;
    /**
     * Both times are strings, so a reader must parse them.
     */
    public String videoMaxTime;
    /** 0 no video editing, 1 or 2 editing after recording. */
    public int videoEditorAction;
    /** Most items the user may pick; 0 or less means 9. */
    public int canSelectMediaCount;
    /**
     * Holds LocalMedia, which is why that class implements Serializable as well as Parcelable.
     */
    public ArrayList<LocalMedia> selectedMedia;
    public boolean needEditorPic;
    /** 0 rectangle, 1 circle; any other value does not crop. */
    public int cropShape = -1;
    /**
     * The three sizes matter only when cropShape is 0 or 1.
     */
    public float cropCircleRadius;
    public float cropRectX;
    public float cropRectY;
    public boolean showAnimatePic;
    public String coverImagePath;
}
