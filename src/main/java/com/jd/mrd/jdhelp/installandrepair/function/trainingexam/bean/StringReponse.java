package com.jd.mrd.jdhelp.installandrepair.function.trainingexam.bean;

import com.jd.mrd.jdhelp.base.bean.BusinessBean;

/**
 * 培训接口应答，result 为字符串（如在线学堂地址）
 */
public class StringReponse extends BusinessBean<String> {
}
