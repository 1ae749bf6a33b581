package com.jd.mrd.jdhelp.installandrepair.function.trainingexam.bean;

import com.jd.mrd.jdhelp.base.bean.BusinessBean;

/**
 * 工程师资质应答
 */
public class QualificationResponse extends BusinessBean<EngineerQualifiyDto> {
}
