/*
 * A request holder with public fields and no accessors. Its coordinates are strings, unlike the
 * doubles in EngineerLocationRequestDto.
 */
package com.jd.mrd.menu.bean;

import java.io.Serializable;

/**
 * Clocks the engineer in at the customer's home for a bill, with where the engineer stands.
 * Callers fill the fields directly.
 */
public class PunchHomeRequestDto implements Serializable {

    private static final long serialVersionUID = 1L;

    public String billNo;
    public int billType;
    public String latitude;
    public String longitude;
}
