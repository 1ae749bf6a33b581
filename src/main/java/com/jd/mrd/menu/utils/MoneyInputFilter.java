/*
 * Fixes the bounds and decimal count that DecimalInputFilter applies, for money fields; it adds no
 * behaviour of its own.
 */
package com.jd.mrd.menu.utils;

/**
 * A money amount: 0 to 10000 with at most two decimals.
 */
public class MoneyInputFilter extends DecimalInputFilter {

    public MoneyInputFilter() {
        super(0f, 10000f, 2);
    }
}
