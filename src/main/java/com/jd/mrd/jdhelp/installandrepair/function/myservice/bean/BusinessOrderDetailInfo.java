/*
 * Reply whose result is an install-and-repair order detail, returned by getOrderDetail as is.
 */
package com.jd.mrd.jdhelp.installandrepair.function.myservice.bean;

import com.jd.mrd.jdhelp.base.bean.BusinessBean;

/**
 * 安维单详情应答：result 为订单详情
 */
public class BusinessOrderDetailInfo extends BusinessBean<OrderDetailInfo> {

    /**
     * The order detail of the reply.
     */
    public OrderDetailInfo getOrderDetail() {
        return getResult();
    }
}
