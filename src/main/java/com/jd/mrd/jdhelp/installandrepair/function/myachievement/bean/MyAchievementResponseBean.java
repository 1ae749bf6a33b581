package com.jd.mrd.jdhelp.installandrepair.function.myachievement.bean;

import com.jd.mrd.jdhelp.base.bean.BusinessBean;

/**
 * 我的业绩应答；result 以 JSON 保留，待页面取用其字段
 */
public class MyAchievementResponseBean extends BusinessBean<Object> {
}
