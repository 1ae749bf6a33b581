/*
 * Holds the fields read from the front of an ID card, as the recognition service returned them. It
 * arrives as the data of an ICardResponseDto, and every field may be null when the service left it
 * out.
 */
package com.jd.mrd.scanocrlib.bean;

import java.io.Serializable;

/**
 * What the recognition service read from the front of an ID card. The holder's name comes in
 * cardTypeName and the ID number in verifyId.
 */
public class IdCardInfoBean implements Serializable {
    /**
     * A fixed serial version, so serialized copies stay readable as long as the fields are
     * unchanged.
     */
    private static final long serialVersionUID = 1L;

    private String cardTypeName;
    private String verifyId;
    /**
     * Kept as the text the service sent; the code does not check or convert it.
     */
    private String sex;
    private String nation;
    private String address;

    public String getCardTypeName() {
        return cardTypeName;
    }

    public void setCardTypeName(String cardTypeName) {
        this.cardTypeName = cardTypeName;
    }

    public String getVerifyId() {
        return verifyId;
    }

    public void setVerifyId(String verifyId) {
        this.verifyId = verifyId;
    }

    public String getSex() {
        return sex;
    }

    public void setSex(String sex) {
        this.sex = sex;
    }

    public String getNation() {
        return nation;
    }

    public void setNation(String nation) {
        this.nation = nation;
    }

    public String getAddress() {
        return address;
    }

    public void setAddress(String address) {
        this.address = address;
    }
}
