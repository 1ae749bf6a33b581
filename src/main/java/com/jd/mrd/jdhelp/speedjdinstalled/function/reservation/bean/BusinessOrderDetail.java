package com.jd.mrd.jdhelp.speedjdinstalled.function.reservation.bean;

import com.jd.mrd.jdhelp.base.bean.BusinessBean;

/**
 * Reply carrying the order detail; no screen reads its result yet.
 */
public class BusinessOrderDetail extends BusinessBean<Object> {
}
