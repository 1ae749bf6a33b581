/*
 * Names the generic BusinessBean for a list of CanGrabOrder; getCanGrabOrders just returns the
 * base's result under a clearer name.
 */
package com.jd.mrd.jdhelp.speedjdinstalled.function.grabone.bean;

import com.jd.mrd.jdhelp.base.bean.BusinessBean;

import java.util.List;

/**
 * Reply of the grab list call: one page of the orders open for grabbing.
 */
public class BusinessCanGrabOrder extends BusinessBean<List<CanGrabOrder>> {

    public List<CanGrabOrder> getCanGrabOrders() {
        return getResult();
    }
}
