/*
 * The constructor reads name, value, priceUnit, valueType and number in the same order in which
 * writeToParcel writes them, and a new field has to go in at the same place in both. value travels
 * as text so that its digits come back exactly.
 */
package com.jd.mrd.jdhelp.speedjdinstalled.bean;

import android.os.Parcel;
import android.os.Parcelable;

import java.io.Serializable;
import java.math.BigDecimal;

/**
 * One charge of a satisfaction-pay rule: its name, unit price (value), price unit and kind
 * (valueType 101 to 104, which decides how the engineer enters it), and the number the engineer
 * enters for it. Parcelable, so a feedback form keeps its charges across recreation, and Serializable, as a part
 * of the serializable order detail.
 */
public class ChargeInfo implements Parcelable, Serializable {

    /**
     * Kept fixed so that serialized charges stay readable while the fields stay the same.
     */
    private static final long serialVersionUID = 1L;

    private String name;
    /**
     * A BigDecimal, so a price keeps its exact digits and scale.
     */
    private BigDecimal value;
    private String priceUnit;
    private int valueType;
    /**
     * The number as typed, kept as text and not parsed here.
     */
    private String number;

    public ChargeInfo() {
    }

    protected ChargeInfo(Parcel in) {
        name = in.readString();
        String text = in.readString();
        // A null written as a null string comes back as null; "12.50" comes back as 12.50 with its
        // scale of two.
        value = text == null ? null : new BigDecimal(text);
        priceUnit = in.readString();
        valueType = in.readInt();
        number = in.readString();
    }

    public static final Creator<ChargeInfo> CREATOR = new Creator<ChargeInfo>() {
        @Override
        public ChargeInfo createFromParcel(Parcel in) {
            return new ChargeInfo(in);
        }

        @Override
        public ChargeInfo[] newArray(int size) {
            return new ChargeInfo[size];
        }
    };

    @Override
    public int describeContents() {
        // 0 because the parcel holds no file descriptors.
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(name);
        // toPlainString writes digits without an exponent, so 1E+2 is written as "100".
        dest.writeString(value == null ? null : value.toPlainString());
        dest.writeString(priceUnit);
        dest.writeInt(valueType);
        dest.writeString(number);
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public BigDecimal getValue() {
        return value;
    }

    public void setValue(BigDecimal value) {
        this.value = value;
    }

    public String getPriceUnit() {
        return priceUnit;
    }

    public void setPriceUnit(String priceUnit) {
        this.priceUnit = priceUnit;
    }

    public int getValueType() {
        return valueType;
    }

    public void setValueType(int valueType) {
        this.valueType = valueType;
    }

    public String getNumber() {
        return number;
    }

    public void setNumber(String number) {
        this.number = number;
    }
}
