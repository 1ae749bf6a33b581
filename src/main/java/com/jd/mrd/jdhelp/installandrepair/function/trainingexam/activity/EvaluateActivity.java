/*
 * Collects a course evaluation for one training plan and submits it. onCreate runs initData first,
 * which builds the shared trainPlanDto with default answers and reads the plan number and subject
 * from the intent. initViews then uses planSubject for the title hint and presets the grade
 * widgets. The radio group and the three GradeLayouts write straight into trainPlanDto as the user
 * changes them, while the two text watchers only refresh character-count hints. Pressing submit
 * copies the trimmed texts into the DTO and sends it; a success response shows the server message
 * and closes the screen.
 */
package com.jd.mrd.jdhelp.installandrepair.function.trainingexam.activity;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.text.Editable;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.text.style.ForegroundColorSpan;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.jd.mrd.jdhelp.base.BaseActivity;
import com.jd.mrd.jdhelp.base.bean.BusinessBean;
import com.jd.mrd.jdhelp.installandrepair.R;
import com.jd.mrd.jdhelp.installandrepair.function.trainingexam.bean.TrainPlanEvaluateDto;
import com.jd.mrd.jdhelp.installandrepair.function.trainingexam.customview.GradeLayout;
import com.jd.mrd.jdhelp.installandrepair.request.RepairRequests;
import com.jd.mrd.network_common.error.NetworkError;
import com.jd.sentry.performance.activity.core.trace.StartUpTrace;

/**
 * 课程评估
 */
public class EvaluateActivity extends BaseActivity implements RadioGroup.OnCheckedChangeListener, GradeLayout.OnGradeUpdateListener {

    /**
     * 主要内容
     */
    private EditText mainPointsEdit;
    /**
     * Shows how many characters mainPointsEdit holds; it is rewritten on every text change.
     */
    private TextView mainPointsHint;

    /**
     * 主要意见或建议
     */
    private EditText otherAdviceEdit;
    private TextView otherAdviceHint;

    /**
     * 是否满意
     */
    private RadioGroup satisfactionGroup;
    private RadioButton satisfiedButton, dissatisfiedButton;
    /**
     * The three grade layouts share one listener, so onGradeChanged tells them apart only by view
     * id.
     */
    private GradeLayout contentGrade, skillGrade, effectGrade;

    // 欢迎评价提示
    private TextView titleHint;

    // 提交
    private Button submitButton;

    // 业务请求用
    private TrainPlanEvaluateDto trainPlanDto;
    /**
     * Starts empty and is reset to "" in initData when the extra is missing, so the title format
     * string never receives null.
     */
    private String planSubject = "";

    /**
     * The extra keys here must match the ones initData reads back, or the plan number and subject
     * are lost.
     */
    public static Intent createIntent(Context context, String trainPlanNumber, String planSubject) {
        Intent intent = new Intent(context, EvaluateActivity.class);
        intent.putExtra("train_plan_number", trainPlanNumber);
        intent.putExtra("TRAIN_PLAN_SUBJECT", planSubject);
        return intent;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        StartUpTrace.recordActivityOnCreateStart("com.jd.mrd.jdhelp.installandrepair.function.trainingexam.activity.EvaluateActivity");
        super.onCreate(savedInstanceState);
        setContentView(R.layout.installandrepair_activity_evaluate);
        // initData has to run before initViews: the title hint is formatted with planSubject, and
        // trainPlanDto must exist before any listener can write into it.
        initData(savedInstanceState);
        initViews(savedInstanceState);
        bindListeners();
    }

    public void initViews(Bundle savedInstanceState) {
        submitButton = findViewById(R.id.evaluate_submit_btn);
        satisfactionGroup = (RadioGroup) findViewById(R.id.whether_satisfied_rgp);
        satisfiedButton = (RadioButton) findViewById(R.id.satisfied_rbtn);
        dissatisfiedButton = (RadioButton) findViewById(R.id.dissatisfied_rbtn);
        mainPointsEdit = (EditText) findViewById(R.id.main_points_et);
        mainPointsHint = (TextView) findViewById(R.id.main_points_et_number_hint_tv);
        otherAdviceEdit = (EditText) findViewById(R.id.other_advice_et);
        otherAdviceHint = (TextView) findViewById(R.id.other_advice_et_number_hint_tv);
        // Both counters start at zero; buildCountHint(0) colours the single digit "0".
        mainPointsHint.setText(buildCountHint(0));
        otherAdviceHint.setText(buildCountHint(0));
        contentGrade = (GradeLayout) findViewById(R.id.content_grade_ly);
        skillGrade = (GradeLayout) findViewById(R.id.skill_grade_ly);
        effectGrade = (GradeLayout) findViewById(R.id.effect_grade_ly);
        // These presets mirror the "5" scores set on trainPlanDto in initData. The DTO changes
        // only through onGradeChanged, so if one side changed alone an untouched grade would show
        // one value and submit another.
        contentGrade.setChosenGrade("5");
        skillGrade.setChosenGrade("5");
        effectGrade.setChosenGrade("5");
        titleHint = findViewById(R.id.installandrepair_qualification_top_title_hint);
        titleHint.setText(getString(R.string.welcome_evaluate, planSubject));
    }

    public void bindListeners() {
        // Clicks come back to onClick, which picks out the submit button by id.
        submitButton.setOnClickListener(this);
        satisfactionGroup.setOnCheckedChangeListener(this);
        mainPointsEdit.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // 编辑框变化
                mainPointsHint.setText(buildCountHint(s.length()));
            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });
        otherAdviceEdit.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // 编辑框变化
                otherAdviceHint.setText(buildCountHint(s.length()));
            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });
        // Every grade change lands in onGradeChanged, which stores it on trainPlanDto.
        effectGrade.setOnGradeUpdateListener(this);
        skillGrade.setOnGradeUpdateListener(this);
        contentGrade.setOnGradeUpdateListener(this);
    }

    public void initData(Bundle savedInstanceState) {
        initTitleBar();
        setBarTitle(getString(R.string.train_and_evaluate));
        // Defaults mean a submit with no changes sends all three scores as "5" and satisfaction
        // "1", the satisfied value used in onCheckedChanged.
        trainPlanDto = new TrainPlanEvaluateDto();
        trainPlanDto.setTrainSkillScore("5");
        trainPlanDto.setTrainContentScore("5");
        trainPlanDto.setTrainEffectScore("5");
        trainPlanDto.setSatisfaction("1");
        if (getIntent() != null) {
            String trainingPlanNo = getIntent().getStringExtra("train_plan_number");
            planSubject = getIntent().getStringExtra("TRAIN_PLAN_SUBJECT");
            if (TextUtils.isEmpty(planSubject)) {
                planSubject = "";
            }
            // A missing or empty plan number is replaced by the literal text "null", which is what
            // gets sent as the plan number.
            if (TextUtils.isEmpty(trainingPlanNo)) {
                trainingPlanNo = "null";
            }
            trainPlanDto.setTrainPlanNo(trainingPlanNo);
        }
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        if (v.getId() == R.id.evaluate_submit_btn) {
            // Trimming means text made only of spaces is sent as an empty comment.
            String mainPoints = mainPointsEdit.getText().toString().trim();
            String otherAdvice = otherAdviceEdit.getText().toString().trim();

            // 赋值
            trainPlanDto.setOptionComment1(mainPoints);
            // The two free-text answers go into the DTO only at submit time, so edits made after
            // the request is sent are not included.
            trainPlanDto.setOptionComment2(otherAdvice);

            // 提交评价
            RepairRequests.submitTrainPlanEvaluate(trainPlanDto, this, this);
        }
    }

    @Override
    public <T> void onSuccessCallBack(T object, String url) {
        super.onSuccessCallBack(object, url);
        // The response is cast to BusinessBean, and its message is toasted before the screen
        // closes. Failures and errors stay with the base class and leave the screen open, so the
        // user can submit again.
        BusinessBean bean = (BusinessBean) object;
        showToast(bean.getMessage(), 0);
        finish();
    }

    @Override
    public void onFailureCallBack(String url, String errorMsg) {
        super.onFailureCallBack(url, errorMsg);
    }

    @Override
    public void onError(NetworkError networkError, String errorCode, String msg) {
        super.onError(networkError, errorCode, msg);
    }

    @Override
    public void onCheckedChanged(RadioGroup radioGroup, int checkedId) {
        if (radioGroup.getId() == R.id.whether_satisfied_rgp) {
            if (checkedId == R.id.satisfied_rbtn) {
                // 满意
                trainPlanDto.setSatisfaction("1");
            } else if (checkedId == R.id.dissatisfied_rbtn) {
                trainPlanDto.setSatisfaction("0");
            }
        }
    }

    /**
     * Formats et_number_hint with the count and colours red the first characters, as many as the
     * count has digits. For count 123 the span is 0..3. The right part turns red only when the
     * formatted text begins with the number.
     */
    private SpannableString buildCountHint(int count) {
        SpannableString spannableString = new SpannableString(getString(R.string.et_number_hint, count));
        spannableString.setSpan(new ForegroundColorSpan(Color.RED), 0,
                String.valueOf(count).length(), Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
        return spannableString;
    }

    @Override
    public void onGradeChanged(GradeLayout layout, String grade) {
        if (layout.getId() == R.id.content_grade_ly) {
            trainPlanDto.setTrainContentScore(grade);
        } else if (layout.getId() == R.id.skill_grade_ly) {
            trainPlanDto.setTrainSkillScore(grade);
        } else if (layout.getId() == R.id.effect_grade_ly) {
            trainPlanDto.setTrainEffectScore(grade);
        }
    }
}
