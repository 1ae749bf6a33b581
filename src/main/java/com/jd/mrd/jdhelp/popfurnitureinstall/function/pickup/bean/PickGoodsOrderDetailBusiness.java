/*
 * Gives the detail reply's result a typed getter and converts nothing.
 */
package com.jd.mrd.jdhelp.popfurnitureinstall.function.pickup.bean;

import com.jd.mrd.jdhelp.base.bean.BusinessBean;

/**
 * Reply of the pick-up detail call: the result is the order to pick up.
 */
public class PickGoodsOrderDetailBusiness extends BusinessBean<PickGoodsOrderDetail> {

    /**
     * Returned as is, so this is null when the reply has no result, unlike PickGoodListBusiness,
     * which returns an empty list.
     */
    public PickGoodsOrderDetail getPuckGoodsOrderDetail() {
        return getResult();
    }
}
