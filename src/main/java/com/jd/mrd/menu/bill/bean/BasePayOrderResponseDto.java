/*
 * Adds only its own serial version to BasePayOrderInfo, so every field and behaviour comes from
 * the parent.
 */
package com.jd.mrd.menu.bill.bean;

import com.jd.mrd.jdhelp.speedjdinstalled.bean.BasePayOrderInfo;

/**
 * The signed order the engineer pays for at the cash desk (posted to the pay page as form fields):
 * the same order as the express-install screens get.
 */
public class BasePayOrderResponseDto extends BasePayOrderInfo {

    private static final long serialVersionUID = 1L;
}
