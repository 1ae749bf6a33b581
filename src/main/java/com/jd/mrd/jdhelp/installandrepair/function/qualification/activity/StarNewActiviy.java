/*
 * Shows the engineer's star rating and score breakdown. setupViews gathers twelve star check boxes
 * in order, sets an asset font on the total score, and sends the same requestTrainingStatus call
 * with this activity as the callback. On a getEngineerInfo response, onSuccessCallBack checks the
 * first starLevel boxes, writes the counts as text, and writes the scores rounded to whole
 * numbers.
 */
package com.jd.mrd.jdhelp.installandrepair.function.qualification.activity;

import android.graphics.Typeface;
import android.os.Bundle;
import android.widget.CheckBox;
import android.widget.TextView;

import com.jd.mrd.jdhelp.base.BaseActivity;
import com.jd.mrd.jdhelp.installandrepair.R;
import com.jd.mrd.jdhelp.installandrepair.function.trainingexam.bean.EngineerQualifiyDto;
import com.jd.mrd.jdhelp.installandrepair.function.trainingexam.bean.QualificationResponse;
import com.jd.mrd.jdhelp.installandrepair.request.RepairRequests;
import com.jd.sentry.performance.activity.core.trace.StartUpTrace;

import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.List;

public class StarNewActiviy extends BaseActivity {
    private TextView scoreText;
    private TextView starNumText;
    private TextView completeServiceText;
    private TextView completeServiceScoreText;
    private TextView goodAssessText;
    private TextView goodAssessScoreText;
    private TextView certifiedNumText;
    private TextView certifiedNumScoreText;
    private TextView lowAssessNumText;
    private TextView lowAssessScoreText;
    private TextView falseOrderNumText;
    private TextView falseOrderScoreText;
    /**
     * Holds the stars in display order: index i-1 holds star i. onSuccessCallBack relies on this
     * order.
     */
    private List<CheckBox> starBoxes = new ArrayList<>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        StartUpTrace.recordActivityOnCreateStart("com.jd.mrd.jdhelp.installandrepair.function.qualification.activity.StarNewActiviy");
        super.onCreate(savedInstanceState);
        setContentView(R.layout.install_user_star_layout);
        bindViews(savedInstanceState);
        setupViews(savedInstanceState);
        setListeners();
    }

    public void bindViews(Bundle savedInstanceState) {
        scoreText = (TextView) findViewById(R.id.score_tv);
        completeServiceText = (TextView) findViewById(R.id.complete_service_tv);
        starNumText = (TextView) findViewById(R.id.star_num_tv);
        completeServiceScoreText = (TextView) findViewById(R.id.complete_service_score_tv);
        goodAssessText = (TextView) findViewById(R.id.good_assess_tv);
        goodAssessScoreText = (TextView) findViewById(R.id.good_assess_score_tv);
        certifiedNumText = (TextView) findViewById(R.id.certified_num_tv);
        certifiedNumScoreText = (TextView) findViewById(R.id.certified_num_score_tv);
        lowAssessNumText = (TextView) findViewById(R.id.low_assess_num_tv);
        lowAssessScoreText = (TextView) findViewById(R.id.low_assess_score_tv);
        falseOrderNumText = (TextView) findViewById(R.id.false_order_num_tv);
        falseOrderScoreText = (TextView) findViewById(R.id.false_order_score_tv);
    }

    public void setupViews(Bundle bundle) {
        initTitleBar();
        setBarTitle("等级评分");
        CheckBox star_1 = (CheckBox) findViewById(R.id.installandrepair_qualification_star1);
        CheckBox star_2 = (CheckBox) findViewById(R.id.installandrepair_qualification_star2);
        CheckBox star_3 = (CheckBox) findViewById(R.id.installandrepair_qualification_star3);
        CheckBox star_4 = (CheckBox) findViewById(R.id.installandrepair_qualification_star4);
        CheckBox star_5 = (CheckBox) findViewById(R.id.installandrepair_qualification_star5);
        CheckBox star_6 = (CheckBox) findViewById(R.id.installandrepair_qualification_star6);
        CheckBox star_7 = (CheckBox) findViewById(R.id.installandrepair_qualification_star7);
        CheckBox star_8 = (CheckBox) findViewById(R.id.installandrepair_qualification_star8);
        CheckBox star_9 = (CheckBox) findViewById(R.id.installandrepair_qualification_star9);
        CheckBox star_10 =
                (CheckBox) findViewById(R.id.installandrepair_qualification_star10);
        CheckBox star_11 =
                (CheckBox) findViewById(R.id.installandrepair_qualification_star11);
        CheckBox star_12 =
                (CheckBox) findViewById(R.id.installandrepair_qualification_star12);
        starBoxes.add(star_1);
        starBoxes.add(star_2);
        starBoxes.add(star_3);
        starBoxes.add(star_4);
        starBoxes.add(star_5);
        starBoxes.add(star_6);
        starBoxes.add(star_7);
        starBoxes.add(star_8);
        starBoxes.add(star_9);
        starBoxes.add(star_10);
        starBoxes.add(star_11);
        starBoxes.add(star_12);
        // The asset font applies only to the total score text.
        Typeface typeFace =Typeface.createFromAsset(getAssets(),"fonts/InstallandrepairScore.TTF");
        scoreText.setTypeface(typeFace);

        // Sends the same request the qualification screen uses; the result arrives in
        // onSuccessCallBack.
        RepairRequests.requestTrainingStatus(this,this);
    }

    /**
     * Empty; onCreate still calls it after setupViews.
     */
    public void setListeners() {
    }


    @Override
    public <T> void onSuccessCallBack(T response, String flagcode) {
        super.onSuccessCallBack(response,flagcode);
        if(flagcode.endsWith("getEngineerInfo")){
            EngineerQualifiyDto qualifiyDto = ((QualificationResponse) response).getResult();
            if(qualifiyDto.getStarLevel()!=null){
                // Checks boxes 1 through starLevel. Level 3 checks indexes 0, 1 and 2. The size
                // check caps levels above 12 at the twelve boxes, and boxes past the level are not
                // unchecked here.
                for(int i = 1;i<=qualifiyDto.getStarLevel();i++){
                    if(i <=starBoxes.size()){
                        starBoxes.get(i-1).setChecked(true);
                    }
                }
            }
            // String concatenation turns each count into text; a null value prints as "null".
            goodAssessText.setText(""+qualifiyDto.getFavourNum());
            certifiedNumText.setText(""+qualifiyDto.getQualifiyNum());
            lowAssessNumText.setText(""+qualifiyDto.getNegateNum());
            falseOrderNumText.setText(""+qualifiyDto.getShamBillNum());
            completeServiceText.setText(""+qualifiyDto.getBillNum());
            starNumText.setText(qualifiyDto.getStarLevel()+"星");
            // Pattern "0" formats with no decimal places using DecimalFormat's default half-even
            // rounding, so 87.5 shows "88", 86.5 shows "86" and 86.4 shows "86".
            DecimalFormat df = new DecimalFormat();
            String style = "0";
            df.applyPattern(style);
            // All six scores share one try block. If one format call throws, the fields before it
            // keep their new text and the fields after it are not set.
            try {
                scoreText.setText(df.format(qualifiyDto.getTotalScore()));
                lowAssessScoreText.setText(df.format(qualifiyDto.getNegateScore()));
                goodAssessScoreText.setText(df.format(qualifiyDto.getFavourScore()));
                completeServiceScoreText.setText(df.format(qualifiyDto.getBillScore()));
                falseOrderScoreText.setText(df.format(qualifiyDto.getShamBillScore()));
                certifiedNumScoreText.setText(df.format(qualifiyDto.getQualifiyScore()));
            }catch (Exception e){

            }

        }
    }
}
