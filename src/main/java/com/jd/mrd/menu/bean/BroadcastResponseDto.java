/*
 * Moves a headline between screens as a Parcel of three strings, written by writeToParcel and read
 * back by the Parcel constructor through CREATOR. url is the page a tap opens; an empty url leaves
 * the row inert in WangAdapter.
 */
package com.jd.mrd.menu.bean;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * One broadcast headline (汪汪头条) for engineers (NoticeJsfService.wangWangBroadcast /
 * searchWangNewsPageList): its title, when it was published and the page it links to. Parcelable,
 * so that the home screen can hand its headlines to WangListActivity.
 */
public class BroadcastResponseDto implements Parcelable {

    private String title;
    private String publishTime;
    private String url;

    public BroadcastResponseDto() {
    }

    /**
     * Must read title, publishTime and url in the order writeToParcel writes them; a mismatch
     * silently swaps values instead of failing.
     */
    protected BroadcastResponseDto(Parcel in) {
        title = in.readString();
        publishTime = in.readString();
        url = in.readString();
    }

    public static final Creator<BroadcastResponseDto> CREATOR = new Creator<BroadcastResponseDto>() {
        @Override
        public BroadcastResponseDto createFromParcel(Parcel in) {
            return new BroadcastResponseDto(in);
        }

        @Override
        public BroadcastResponseDto[] newArray(int size) {
            return new BroadcastResponseDto[size];
        }
    };

    /**
     * Returns 0 because the parcel holds only strings and no file descriptors.
     */
    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(title);
        dest.writeString(publishTime);
        dest.writeString(url);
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
