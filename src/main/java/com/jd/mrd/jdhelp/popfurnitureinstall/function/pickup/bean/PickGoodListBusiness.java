/*
 * Wraps the BusinessBean result so that callers can loop over the groups without checking for
 * null.
 */
package com.jd.mrd.jdhelp.popfurnitureinstall.function.pickup.bean;

import com.jd.mrd.jdhelp.base.bean.BusinessBean;

import java.util.ArrayList;
import java.util.List;

/**
 * Reply of the pick-up list and search calls: the result is the orders grouped by order number.
 */
public class PickGoodListBusiness extends BusinessBean<List<PickGoodsOrdersVo>> {

    /** The groups, or an empty list when the reply has none. */
    public List<PickGoodsOrdersVo> getPuckGoodsOrdersVoList() {
        // A null result gives a new empty list on each call, so anything added to it is not kept.
        return getResult() == null ? new ArrayList<PickGoodsOrdersVo>() : getResult();
    }
}
