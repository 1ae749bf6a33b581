package com.jd.mrd.jdhelp.installandrepair.function.myachievement.bean;

import com.jd.mrd.jdhelp.base.bean.BusinessBean;

/**
 * 京东豆奖励明细应答；result 以 JSON 保留，待页面取用其字段
 */
public class IncentiveInfoBusiness extends BusinessBean<Object> {
}
