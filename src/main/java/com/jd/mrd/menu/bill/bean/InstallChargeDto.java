/*
 * Serializable charge line holding a name, the pricing type, the price and the line total. How
 * value, number and priceUnit combine depends on valueType.
 */
package com.jd.mrd.menu.bill.bean;

import java.io.Serializable;
import java.math.BigDecimal;

/**
 * One charge line of a finished bill. valueType 104 is a fixed amount, 105 an amount with a
 * count, 101 to 103 a unit price (value per priceUnit) times number.
 */
public class InstallChargeDto implements Serializable {

    private static final long serialVersionUID = 1L;

    private String name;
    /**
     * Kept as text, so computing a total needs a parse. For valueType 101 with value 20 and number
     * "3", the line stands for 3 × 20 = 60.
     */
    private String number;
    /**
     * Primitive, so a missing type reads 0, which is none of 101 to 105.
     */
    private int valueType;
    private BigDecimal value;
    private String priceUnit;
    /**
     * Stored as sent, not computed from value and number here, so it can differ from their
     * product.
     */
    private BigDecimal totalMoney;

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getNumber() {
        return number;
    }

    public void setNumber(String number) {
        this.number = number;
    }

    public int getValueType() {
        return valueType;
    }

    public void setValueType(int valueType) {
        this.valueType = valueType;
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

    public BigDecimal getTotalMoney() {
        return totalMoney;
    }

    public void setTotalMoney(BigDecimal totalMoney) {
        this.totalMoney = totalMoney;
    }
}
