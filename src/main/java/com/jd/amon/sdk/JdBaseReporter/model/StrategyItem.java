/*
 * Fields are public and mutable with no accessors; starting them at "" lets equals checks run
 * without a null test.
 */
package com.jd.amon.sdk.JdBaseReporter.model;

/**
 * The strategy for one metric/return-code pair: rt "1" = report fast, ret "1" = report at all,
 * param = extra parameters. Missing fields are "".
 */
public class StrategyItem {
    public String rt = "";
    public String ret = "";
    public String param = "";
}
