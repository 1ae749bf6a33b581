package com.jd.mrd.jdhelp.popfurnitureinstall.function.abnormal.bean;

/**
 * An exception kind of the exception report screen's list; the screen keeps a list of them but
 * reads nothing from them yet.
 */
public class AbnormalBean {
}
