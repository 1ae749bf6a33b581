/*
 * Reply whose result is a clean order's detail; getOrderDetail returns getResult as is, null
 * included.
 */
package com.jd.mrd.jdhelp.installandrepair.function.myservice.bean;

import com.jd.mrd.jdhelp.base.bean.BusinessBean;

/**
 * 快清快洗订单详情应答：result 为订单详情
 */
public class BusinessCleanOrderDetailInfo extends BusinessBean<CleanOrderDetailInfo> {

    /**
     * The order detail of the reply.
     */
    public CleanOrderDetailInfo getOrderDetail() {
        return getResult();
    }
}
