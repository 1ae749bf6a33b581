/*
 * Maps a numeric item view type to the ItemViewBean that builds and fills one row of a service
 * order list, and passes the list adapter to each bean's constructor. Codes 0 to 3 and 8 give
 * appointment rows, and codes 4 to 7 give feedback rows. Each feedback code is its appointment
 * code plus 4: install 0→4, speed install 1→5, service 2→6, clean service 3→7. Code 8 is the pop
 * install appointment, which has no feedback twin. A fresh bean is built on every call and nothing
 * is cached.
 */
package com.jd.mrd.jdhelp.installandrepair.function.myservice.adapter;

import com.jd.mrd.jdhelp.base.BaseListAdapter;
import com.jd.mrd.jdhelp.installandrepair.function.myservice.adapter.model.AppointmentCleanServiceItem;
import com.jd.mrd.jdhelp.installandrepair.function.myservice.adapter.model.AppointmentInstallItem;
import com.jd.mrd.jdhelp.installandrepair.function.myservice.adapter.model.AppointmentPopInstallItem;
import com.jd.mrd.jdhelp.installandrepair.function.myservice.adapter.model.AppointmentServiceItem;
import com.jd.mrd.jdhelp.installandrepair.function.myservice.adapter.model.AppointmentSpeedInstallItem;
import com.jd.mrd.jdhelp.installandrepair.function.myservice.adapter.model.FeedbackCleanServiceItem;
import com.jd.mrd.jdhelp.installandrepair.function.myservice.adapter.model.FeedbackInstallItem;
import com.jd.mrd.jdhelp.installandrepair.function.myservice.adapter.model.FeedbackServiceItem;
import com.jd.mrd.jdhelp.installandrepair.function.myservice.adapter.model.FeedbackSpeedInstallItem;
import com.jd.mrd.jdhelp.installandrepair.function.myservice.adapter.model.ItemViewBean;
import com.jd.mrd.jdhelp.popfurnitureinstall.function.feedback.bean.OrderInfo;

public class ItemViewBeanFactory {
    public static ItemViewBean createItemViewBean(OrderInfo orderInfo,int itemViewType,BaseListAdapter mAdapter){
        ItemViewBean itemViewBean;

        switch (itemViewType){
            case 4:
                itemViewBean = new FeedbackInstallItem(mAdapter);
                break;
            case 5:
                itemViewBean = new FeedbackSpeedInstallItem(mAdapter);
                break;
            case 6:
                itemViewBean = new FeedbackServiceItem(mAdapter);
                break;
            case 7:
                itemViewBean = new FeedbackCleanServiceItem(mAdapter);
                break;
            case 0:
                itemViewBean = new AppointmentInstallItem(mAdapter);
                break;
            case 1:
                itemViewBean = new AppointmentSpeedInstallItem(mAdapter);
                break;
            case 2:
                itemViewBean = new AppointmentServiceItem(mAdapter);
                break;
            case 3:
                itemViewBean = new AppointmentCleanServiceItem(mAdapter);
                break;
            case 8:
                itemViewBean = new AppointmentPopInstallItem(mAdapter);
                break;
            default:
                // Any code outside 0 to 8 yields null; ServiceOrderAdapter only asks for codes 0
                // to 8, so its rows always get a bean.
                itemViewBean = null;
        }

        return itemViewBean;
    }
}
