package com.jd.mrd.jdhelp.installandrepair.function.installcost.bean;

import java.io.Serializable;

/**
 * 工程师安装费汇总查询条件（尚无页面填写字段，整体作为首个位置参数发送）
 */
public class InstallCostListRequestBean implements Serializable {
}
