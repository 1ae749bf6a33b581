/*
 * Starts a check-in as soon as the screen is created, sending the scanned text from its launch
 * intent and then replacing a waiting message with the outcome. Success shows the training subject
 * read from the JSON result, a failure shows the server message, and a network error shows a
 * generic text.
 */
package com.jd.mrd.jdhelp.installandrepair.function.trainingexam.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.jd.mrd.jdhelp.base.BaseActivity;
import com.jd.mrd.jdhelp.base.bean.StringResponeBean;
import com.jd.mrd.jdhelp.installandrepair.R;
import com.jd.mrd.jdhelp.installandrepair.function.trainingexam.request.TrainingCheckInRequest;

/**
 * 现场培训签到：扫到的培训二维码提交签到，并显示结果
 */
public class CheckInActivity extends BaseActivity {

    private static final String EXTRA_SCAN_RESULT = "scanResult";

    private TextView resultView;

    /**
     * Build the launch intent here so the scan text lands under the key that onCreate reads.
     */
    public static Intent createIntent(Context context, String scanResult) {
        return new Intent(context, CheckInActivity.class).putExtra(EXTRA_SCAN_RESULT, scanResult);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.install_activity_check_in);
        initTitleBar();
        setBarTitle(getString(R.string.install_check_in_title));
        resultView = findViewById(R.id.install_check_in_result_tv);
        // Shown first so the user sees progress until one of the three callbacks overwrites it.
        resultView.setText(R.string.install_check_in_sending);
        new TrainingCheckInRequest(this).setParams(getIntent().getStringExtra(EXTRA_SCAN_RESULT))
                .setHttpCallBack(this).create().send();
    }

    @Override
    public <T> void onSuccessCallBack(T t, String tag) {
        // The result string is parsed as JSON, and its trainSubject field is formatted into the
        // done message.
        String subject = JSON.parseObject(((StringResponeBean) t).getResult()).getString("trainSubject");
        resultView.setText(getString(R.string.install_check_in_done, subject));
    }

    @Override
    public void onFailureCallBack(String message, String tag) {
        resultView.setText(message);
    }

    @Override
    public void onError(com.jd.mrd.network_common.error.NetworkError error, String message, String tag) {
        resultView.setText(R.string.base_net_error);
    }
}
