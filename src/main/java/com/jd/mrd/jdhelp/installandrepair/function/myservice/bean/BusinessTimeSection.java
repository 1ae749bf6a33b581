/*
 * Reply whose result is a list of time sections; getTimeSections returns it with no null
 * substitute, unlike the order list reply.
 */
package com.jd.mrd.jdhelp.installandrepair.function.myservice.bean;

import com.jd.mrd.jdhelp.base.bean.BusinessBean;
import java.util.ArrayList;

/**
 * 时间段订单数量应答：result 为各时间段
 */
public class BusinessTimeSection extends BusinessBean<ArrayList<TimeSection>> {

    /**
     * The time sections of the reply's result.
     */
    public ArrayList<TimeSection> getTimeSections() {
        return getResult();
    }
}
