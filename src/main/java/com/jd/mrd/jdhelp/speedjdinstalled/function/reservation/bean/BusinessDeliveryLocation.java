package com.jd.mrd.jdhelp.speedjdinstalled.function.reservation.bean;

import com.jd.mrd.jdhelp.base.bean.BusinessBean;

/**
 * Reply carrying the delivery man's position; no screen reads its result yet.
 */
public class BusinessDeliveryLocation extends BusinessBean<Object> {
}
