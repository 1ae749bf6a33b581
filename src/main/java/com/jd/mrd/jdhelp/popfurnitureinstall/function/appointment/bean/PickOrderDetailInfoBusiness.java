package com.jd.mrd.jdhelp.popfurnitureinstall.function.appointment.bean;

import com.jd.mrd.jdhelp.base.bean.BusinessBean;

/**
 * Reply of the order-detail call: the result is the order.
 */
public class PickOrderDetailInfoBusiness extends BusinessBean<PickOrderDetailInfo> {
}
