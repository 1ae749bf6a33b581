/*
 * Shows a training plan's saved evaluation read-only. onCreate reads the plan number from the
 * intent in initData, binds the text views, then requests the evaluation detail for that number.
 * When a response whose URL contains "getEvaluateInfo" arrives, its TrainPlanEvaluateDto fills the
 * three scores, the satisfaction text and the two comments.
 */
package com.jd.mrd.jdhelp.installandrepair.function.trainingexam.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.widget.TextView;

import com.jd.mrd.jdhelp.base.BaseActivity;
import com.jd.mrd.jdhelp.installandrepair.R;
import com.jd.mrd.jdhelp.installandrepair.function.trainingexam.bean.TrainPlanEvaluateDto;
import com.jd.mrd.jdhelp.installandrepair.function.trainingexam.bean.TrainPlanEvaluateReponse;
import com.jd.mrd.jdhelp.installandrepair.request.RepairRequests;
import com.jd.sentry.performance.activity.core.trace.StartUpTrace;

/**
 * 评估结果
 */
public class EvaluateResultActivity extends BaseActivity {

    /**
     * Displays the training content score (getTrainContentScore), not a separate main-points
     * grade.
     */
    private TextView mainPointsGradeView;

    private TextView skillGradeView;

    private TextView effectGradeView;

    /**
     * 是否满意
     */
    private TextView satisfactionView;

    /**
     * 主要意见或建议
     */
    private TextView option1View, option2View;

    /**
     * Overwritten in initData; getStringExtra returns null when the "train_plan_no" extra is
     * absent, so the request can receive null.
     */
    private String trainPlanNo = "";

    /**
     * The extra key must match the one initData reads back.
     */
    public static Intent createIntent(Context context, String planNumber) {
        Intent intent = new Intent(context, EvaluateResultActivity.class);
        intent.putExtra("train_plan_no", planNumber);
        return intent;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        StartUpTrace.recordActivityOnCreateStart("com.jd.mrd.jdhelp.installandrepair.function.trainingexam.activity.EvaluateResultActivity");
        super.onCreate(savedInstanceState);
        setContentView(R.layout.installandrepair_activity_evaluate_result);
        // initData must precede the detail request in onCreate, since the request uses
        // trainPlanNo.
        initData(savedInstanceState);
        initViews(savedInstanceState);
        bindListeners();

        // 数据请求
        RepairRequests.requestTrainingDetail(trainPlanNo, this, this);
    }

    public void initViews(Bundle savedInstanceState) {
        mainPointsGradeView = (TextView) findViewById(R.id.main_points_result_grade_tv);
        skillGradeView = (TextView) findViewById(R.id.skill_result_grade_tv);
        effectGradeView = (TextView) findViewById(R.id.effect_result_grade_tv);
        satisfactionView = (TextView) findViewById(R.id.satisfied_result_tv);
        option1View = (TextView) findViewById(R.id.option1_result_tv);
        option2View = (TextView) findViewById(R.id.option2_result_tv);
    }

    public void bindListeners() {

    }

    public void initData(Bundle savedInstanceState) {
        initTitleBar();
        setBarTitle(getString(R.string.train_and_evaluate));
        if (getIntent() != null) {
            trainPlanNo = getIntent().getStringExtra("train_plan_no");
        }
    }

    @Override
    public <T> void onSuccessCallBack(T object, String url) {
        super.onSuccessCallBack(object, url);
        // Only responses whose URL contains "getEvaluateInfo" update the views; other responses
        // are ignored here.
        if (url.contains("getEvaluateInfo")) {
            // 设置结果
            TrainPlanEvaluateDto trainPlanEvaluateDto = ((TrainPlanEvaluateReponse) object).getResult();
            mainPointsGradeView.setText(trainPlanEvaluateDto.getTrainContentScore());
            skillGradeView.setText(trainPlanEvaluateDto.getTrainSkillScore());
            effectGradeView.setText(trainPlanEvaluateDto.getTrainEffectScore());
            // Only the exact string "0" shows the dissatisfied text; any other value shows
            // satisfied. This matches the "1"/"0" codes written by the evaluation screen.
            satisfactionView.setText(getString(trainPlanEvaluateDto.getSatisfaction().equals("0") ? R.string.dissatisfied : R.string.satisfied));
            option1View.setText(trainPlanEvaluateDto.getOptionComment1());
            option2View.setText(trainPlanEvaluateDto.getOptionComment2());
        }
    }
}
