package com.jd.mrd.jdhelp.installandrepair.function.myservice.bean;

import com.jd.mrd.jdhelp.base.bean.BusinessBean;

/**
 * 服务订单列表应答；result 以 JSON 保留，待页面取用其字段
 */
public class BusinessInstallAndAppintmentListBean extends BusinessBean<Object> {
}
