package com.jd.mrd.jdhelp.installandrepair.function.installcost.bean;

import com.jd.mrd.jdhelp.base.bean.BusinessBean;

/**
 * 安装费汇总应答；result 以 JSON 保留，待页面取用其字段
 */
public class InstallCostListOuterResponseBean extends BusinessBean<Object> {
}
