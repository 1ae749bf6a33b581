/*
 * Shows a list of OrderInfo rows and picks one of nine row layouts per order from the adapter's
 * serviceType and the order's own fields. getItemViewType maps each position to a code from 0 to 8
 * through resolveItemType. getItemView hands that code to ItemViewBeanFactory, lets the returned
 * bean prepare the row view, then binds the order to it.
 */
package com.jd.mrd.jdhelp.installandrepair.function.myservice.adapter;

import android.view.View;
import android.view.ViewGroup;

import com.jd.mrd.jdhelp.base.BaseListAdapter;
import com.jd.mrd.jdhelp.installandrepair.function.myservice.adapter.model.ItemViewBean;
import com.jd.mrd.jdhelp.popfurnitureinstall.function.feedback.bean.OrderInfo;

public class ServiceOrderAdapter extends BaseListAdapter<OrderInfo> {
    /**
     * Selects which rule set resolveItemType applies; a value other than 101 to 104 leaves every
     * row at type 0.
     */
    private int serviceType;


    @Override
    public int getViewTypeCount() {
        // item view types range from 0 to 8
        return 9;
    }

    @Override
    public int getItemViewType(int position) {
        return resolveItemType(position);
    }

    protected ServiceOrderAdapter() {
        super(null, null);
    }
    
    @Override
    public View getItemView(int position, View convertView, ViewGroup parent) {
        // A new bean is made on every row draw, using the same code getItemViewType reports, so
        // the bean matches the view type the list recycles by.
        ItemViewBean itemViewBean = ItemViewBeanFactory.createItemViewBean(list.get(position),getItemViewType(position),this);

        View view = itemViewBean.initView(context,convertView);

        // Binding runs after initView on the same bean, so it fills the view just prepared.
        itemViewBean.doThing(list.get(position));

        return view;
    }

    // 101/103: appointment install/service, 102/104: feedback install/service;
    // order types "21" and "22" use the clean service item views
    private int resolveItemType(int position) {
        // Stays 0, the appointment install view, when serviceType matches none of the cases.
        int type = 0;

        switch (serviceType){
            case 101:
                // The isFast check comes first, so isFast 1 with opType "0" still gives 1, not 8.
                if(list.get(position).getIsFast()==1)
                    type = 1;
                else if("0".equals(list.get(position).getOpType()))
                    type = 8;
             else
                    type = 0;
                break;
            case 103:
                // Example: orderType "21" or "22" gives 3, and any other value, including null,
                // gives 2.
                if(!"21".equals(list.get(position).getOrderType())
                        &&!"22".equals(list.get(position).getOrderType())){
                    type = 2;
                }else {
                    type = 3;
                }
                break;
            case 102:
                // Example: isFast 1 gives 5 and any other isFast gives 4; opType is not checked
                // for feedback.
                if(list.get(position).getIsFast()==1)
                    type = 5;
                else
                    type = 4;
                break;
            case 104:
                // Same orderType rule as case 103: "21" or "22" gives 7, and anything else gives
                // 6.
                if(!"21".equals(list.get(position).getOrderType())
                        &&!"22".equals(list.get(position).getOrderType())){
                    type = 6;
                }else {
                    type = 7;
                }
                break;
        }
        return type;
    }
}
