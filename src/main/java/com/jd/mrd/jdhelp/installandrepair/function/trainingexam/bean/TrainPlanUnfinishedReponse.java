package com.jd.mrd.jdhelp.installandrepair.function.trainingexam.bean;

import com.jd.mrd.jdhelp.base.bean.BusinessBean;
import java.util.ArrayList;

/**
 * 培训计划列表应答
 */
public class TrainPlanUnfinishedReponse extends BusinessBean<ArrayList<TrainPlanDto>> {
}
