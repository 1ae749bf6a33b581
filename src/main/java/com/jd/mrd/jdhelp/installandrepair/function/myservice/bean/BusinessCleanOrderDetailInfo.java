package com.jd.mrd.jdhelp.installandrepair.function.myservice.bean;

import com.jd.mrd.jdhelp.base.bean.BusinessBean;

/**
 * 快清快洗订单详情应答；result 以 JSON 保留，待页面取用其字段
 */
public class BusinessCleanOrderDetailInfo extends BusinessBean<Object> {
}
