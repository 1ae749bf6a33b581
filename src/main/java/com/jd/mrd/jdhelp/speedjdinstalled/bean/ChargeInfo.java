package com.jd.mrd.jdhelp.speedjdinstalled.bean;

import java.io.Serializable;
import java.math.BigDecimal;

/**
 * One charge of a satisfaction-pay rule: its name, unit price (value), price unit and kind
 * (valueType 101 to 104, which decides how the engineer enters it), and the number the engineer
 * enters for it.
 */
public class ChargeInfo implements Serializable {

    private static final long serialVersionUID = 1L;

    private String name;
    private BigDecimal value;
    private String priceUnit;
    private int valueType;
    private String number;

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
