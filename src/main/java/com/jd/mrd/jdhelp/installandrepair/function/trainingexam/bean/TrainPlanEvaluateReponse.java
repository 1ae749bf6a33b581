package com.jd.mrd.jdhelp.installandrepair.function.trainingexam.bean;

import com.jd.mrd.jdhelp.base.bean.BusinessBean;

/**
 * 培训评价详情应答
 */
public class TrainPlanEvaluateReponse extends BusinessBean<TrainPlanEvaluateDto> {
}
