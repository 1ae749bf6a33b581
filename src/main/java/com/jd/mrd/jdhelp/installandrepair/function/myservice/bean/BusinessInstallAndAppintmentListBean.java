/*
 * Reply whose result is the service order list.
 */
package com.jd.mrd.jdhelp.installandrepair.function.myservice.bean;

import com.jd.mrd.jdhelp.base.bean.BusinessBean;
import com.jd.mrd.jdhelp.popfurnitureinstall.function.feedback.bean.OrderInfo;

import java.util.ArrayList;

/**
 * 服务订单列表应答：result 为订单列表
 */
public class BusinessInstallAndAppintmentListBean extends BusinessBean<ArrayList<OrderInfo>> {

    /**
     * The orders of the reply; an empty list when the reply has none.
     */
    public ArrayList<OrderInfo> getServiceOrders() {
        // The empty list is new on each call and not stored, so adding to it leaves the reply
        // unchanged.
        return getResult() == null ? new ArrayList<OrderInfo>() : getResult();
    }
}
