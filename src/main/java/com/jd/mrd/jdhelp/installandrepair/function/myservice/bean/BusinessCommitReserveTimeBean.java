package com.jd.mrd.jdhelp.installandrepair.function.myservice.bean;

import com.jd.mrd.jdhelp.base.bean.BusinessBean;

/**
 * 预约时间提交应答；result 以 JSON 保留，待页面取用其字段
 */
public class BusinessCommitReserveTimeBean extends BusinessBean<Object> {
}
