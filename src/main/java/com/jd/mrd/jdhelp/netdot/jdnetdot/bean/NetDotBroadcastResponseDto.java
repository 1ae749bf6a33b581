/*
 * Parcelable so broadcast items can travel in Android intents and bundles. The parcel constructor
 * reads the three strings in the same order that writeToParcel writes them: title, publishTime,
 * url. Changing one order without the other would swap fields on the receiving side.
 */
package com.jd.mrd.jdhelp.netdot.jdnetdot.bean;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * One Wang broadcast (汪汪头条) item: its title, publish time and the page it opens.
 */
public class NetDotBroadcastResponseDto implements Parcelable {

    private String title;
    private String publishTime;
    private String url;

    public NetDotBroadcastResponseDto() {
    }

    protected NetDotBroadcastResponseDto(Parcel in) {
        title = in.readString();
        publishTime = in.readString();
        url = in.readString();
    }

    /**
     * Android finds this by name when rebuilding items from a parcel, so it must stay public,
     * static and named CREATOR.
     */
    public static final Creator<NetDotBroadcastResponseDto> CREATOR = new Creator<NetDotBroadcastResponseDto>() {
        @Override
        public NetDotBroadcastResponseDto createFromParcel(Parcel in) {
            return new NetDotBroadcastResponseDto(in);
        }

        @Override
        public NetDotBroadcastResponseDto[] newArray(int size) {
            return new NetDotBroadcastResponseDto[size];
        }
    };

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(title);
        dest.writeString(publishTime);
        dest.writeString(url);
    }

    @Override
    public int describeContents() {
        // 0 because only strings are written and no file descriptors.
        return 0;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getPublishTime() {
        return publishTime;
    }

    public void setPublishTime(String publishTime) {
        this.publishTime = publishTime;
    }

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }
}
