/*
 * One photo or video: its path, length, pick and edit flags, type and date added. It travels as a
 * Parcelable, through writeToParcel and the Parcel constructor, and as Serializable inside
 * AlbumParam's list. Identity is the path alone, so lists and sets treat two objects for the same
 * file as one item.
 */
package com.jd.lib.unification.album.entity;

import android.os.Parcel;
import android.os.Parcelable;

import com.jd.lib.unification.album.utils.PictureMimeType;

import java.io.Serializable;

/**
 * A photo or video on the device (or just taken) as the album lists it.
 */
public class LocalMedia implements Parcelable, Serializable {
    private static final long serialVersionUID = 1L;

    private String path;
    /** Video length in milliseconds; 0 for photos. */
    private long duration;
    private boolean checked;
    /** true for a picture the editor wrote. */
    private boolean edited;
    private String pictureType;
    /** Date added, in seconds, for sorting. */
    private long dateAdded;

    public LocalMedia(String path, boolean checked) {
        // Chains to the three-argument form with edited false.
        this(path, checked, false);
    }

    public LocalMedia(String path, boolean checked, boolean edited) {
        this.path = path;
        this.checked = checked;
        this.edited = edited;
        // PictureMimeType works out the type from the path; duration stays 0.
        this.pictureType = PictureMimeType.createImageType(path);
        // Clock milliseconds divided by 1000 give seconds, the unit of dateAdded; setDateAdded can
        // replace this value later.
        this.dateAdded = System.currentTimeMillis() / 1000;
    }

    public LocalMedia(String path, long duration, boolean checked, String pictureType) {
        this.path = path;
        this.duration = duration;
        this.checked = checked;
        // Here the caller gives the type, and edited stays false.
        this.pictureType = pictureType;
        this.dateAdded = System.currentTimeMillis() / 1000;
    }

    protected LocalMedia(Parcel in) {
        // Fields are read in exactly the order writeToParcel writes them, so changing one side
        // means changing the other.
        path = in.readString();
        duration = in.readLong();
        checked = in.readByte() != 0;
        edited = in.readByte() != 0;
        pictureType = in.readString();
        dateAdded = in.readLong();
    }

    public String getPath() {
        return path;
    }

    public long getDuration() {
        return duration;
    }

    public boolean isChecked() {
        return checked;
    }

    public void setChecked(boolean checked) {
        this.checked = checked;
    }

    public boolean isEdited() {
        return edited;
    }

    public String getPictureType() {
        return pictureType;
    }

    public long getDateAdded() {
        return dateAdded;
    }

    public void setDateAdded(long dateAdded) {
        this.dateAdded = dateAdded;
    }

    /** Same file, same item. */
    @Override
    public boolean equals(Object o) {
        // Only the path counts, so a checked and an unchecked object for one file are equal; a
        // null path matches no object.
        return o instanceof LocalMedia && path != null && path.equals(((LocalMedia) o).path);
    }

    @Override
    public int hashCode() {
        // Built from the path alone, so items that are equal land in one hash bucket, as equals
        // requires.
        return path == null ? 0 : path.hashCode();
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(path);
        dest.writeLong(duration);
        // Each boolean goes as one byte and is read back as true when nonzero.
        dest.writeByte((byte) (checked ? 1 : 0));
        dest.writeByte((byte) (edited ? 1 : 0));
        dest.writeString(pictureType);
        dest.writeLong(dateAdded);
    }

    /**
     * Parcelable needs this public static field named CREATOR to rebuild items from a Parcel.
     */
    public static final Creator<LocalMedia> CREATOR = new Creator<LocalMedia>() {
        @Override
        public LocalMedia createFromParcel(Parcel in) {
            return new LocalMedia(in);
        }

        @Override
        public LocalMedia[] newArray(int size) {
            return new LocalMedia[size];
        }
    };
}
