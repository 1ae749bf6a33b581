/*
 * Collects one training evaluation, tied to a plan by its number, as Serializable string fields.
 * It is the argument TrainPlanEvaluateRequest sends and the payload of TrainPlanEvaluateReponse.
 */
package com.jd.mrd.jdhelp.installandrepair.function.trainingexam.bean;

import java.io.Serializable;

/**
 * 培训评价：内容、技能、效果三项评分（"1"-"5"），满意度（"1" 满意，"0" 不满意）与两条意见
 */
public class TrainPlanEvaluateDto implements Serializable {
    /** 培训计划编号 */
    private String trainPlanNo;
    /** 培训内容评分 */
    private String trainContentScore;
    /** 培训技能评分 */
    private String trainSkillScore;
    /** 培训效果评分 */
    private String trainEffectScore;
    /** "1" 满意，"0" 不满意 */
    private String satisfaction;
    /** 培训要点 */
    private String optionComment1;
    /** 其他建议 */
    private String optionComment2;

    public String getTrainPlanNo() {
        return trainPlanNo;
    }

    /**
     * The plan number links the evaluation to a TrainPlanDto with the same trainPlanNo.
     */
    public void setTrainPlanNo(String trainPlanNo) {
        this.trainPlanNo = trainPlanNo;
    }

    /**
     * Scores are text. GradeLayout reports its grades as the strings "1" to "5", which fit these
     * fields without conversion.
     */
    public String getTrainContentScore() {
        return trainContentScore;
    }

    public void setTrainContentScore(String trainContentScore) {
        this.trainContentScore = trainContentScore;
    }

    public String getTrainSkillScore() {
        return trainSkillScore;
    }

    public void setTrainSkillScore(String trainSkillScore) {
        this.trainSkillScore = trainSkillScore;
    }

    public String getTrainEffectScore() {
        return trainEffectScore;
    }

    public void setTrainEffectScore(String trainEffectScore) {
        this.trainEffectScore = trainEffectScore;
    }

    /**
     * Stored as given; nothing rejects values other than the two named on the field.
     */
    public String getSatisfaction() {
        return satisfaction;
    }

    public void setSatisfaction(String satisfaction) {
        this.satisfaction = satisfaction;
    }

    /**
     * Both comments are free text and may be null or empty.
     */
    public String getOptionComment1() {
        return optionComment1;
    }

    public void setOptionComment1(String optionComment1) {
        this.optionComment1 = optionComment1;
    }

    public String getOptionComment2() {
        return optionComment2;
    }

    public void setOptionComment2(String optionComment2) {
        this.optionComment2 = optionComment2;
    }
}
