/*
 * Carries one bill's map data between screens as a Parcel. The Parcel constructor and
 * writeToParcel must read and write the five strings in the same order, and Android uses CREATOR
 * to rebuild the object and arrays of it. Every field is plain text, including the coordinates, so
 * callers parse them before plotting.
 */
package com.jd.mrd.menu.bean;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * Where one bill of a day is (BillInfoJsfService.getReservationGisList / getFeedbackGisList): the
 * bill, its address, the coordinates as decimal text and the reserved time period. Parcelable, so
 * that a day's list can be handed to the map screen.
 */
public class BillGisInfoResponseDto implements Parcelable {

    private String billNo;
    private String address;
    private String latitude;
    private String longitude;
    private String timePeriod;

    public BillGisInfoResponseDto() {
    }

    /**
     * Reads in exactly the order writeToParcel writes: billNo, address, latitude, longitude,
     * timePeriod. Adding or reordering a field means changing both places, or every later value
     * lands in the wrong field.
     */
    protected BillGisInfoResponseDto(Parcel in) {
        billNo = in.readString();
        address = in.readString();
        latitude = in.readString();
        longitude = in.readString();
        timePeriod = in.readString();
    }

    /**
     * Android looks up this public static field by name when unparcelling, so it must keep this
     * name and these modifiers.
     */
    public static final Creator<BillGisInfoResponseDto> CREATOR = new Creator<BillGisInfoResponseDto>() {
        @Override
        public BillGisInfoResponseDto createFromParcel(Parcel in) {
            return new BillGisInfoResponseDto(in);
        }

        @Override
        public BillGisInfoResponseDto[] newArray(int size) {
            return new BillGisInfoResponseDto[size];
        }
    };

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(billNo);
        dest.writeString(address);
        dest.writeString(latitude);
        dest.writeString(longitude);
        dest.writeString(timePeriod);
    }

    public String getBillNo() {
        return billNo;
    }

    public void setBillNo(String billNo) {
        this.billNo = billNo;
    }

    public String getAddress() {
        return address;
    }

    public void setAddress(String address) {
        this.address = address;
    }

    public String getLatitude() {
        return latitude;
    }

    public void setLatitude(String latitude) {
        this.latitude = latitude;
    }

    public String getLongitude() {
        return longitude;
    }

    public void setLongitude(String longitude) {
        this.longitude = longitude;
    }

    public String getTimePeriod() {
        return timePeriod;
    }

    public void setTimePeriod(String timePeriod) {
        this.timePeriod = timePeriod;
    }
}
