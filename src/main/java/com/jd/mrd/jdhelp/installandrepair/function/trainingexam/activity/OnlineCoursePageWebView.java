/*
 * Opens the online learning page inside the parent web-view screen and manages its title-bar
 * buttons. initViews wires the back, finish and "learn more" buttons to onClick and reads the
 * "status" extra, where 100 shows "learn more" and opens the finish page on exit. It then requests
 * the learning URL. A response ending in "getJYLearnUrl" loads that URL. A response ending in
 * "login" reads a LoginResponseDto and, at status 1, opens the training home. Failures and errors
 * show a toast.
 */
package com.jd.mrd.jdhelp.installandrepair.function.trainingexam.activity;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.jd.mrd.jdhelp.base.bean.StringResponeBean;
import com.jd.mrd.jdhelp.base.util.DeviceUtil;
import com.jd.mrd.jdhelp.base.util.NavigationUtil;
import com.jd.mrd.jdhelp.base.util.ToastUtil;
import com.jd.mrd.jdhelp.installandrepair.R;
import com.jd.mrd.jdhelp.installandrepair.function.jdmcontact.activity.WebviewActivity;
import com.jd.mrd.menu.login.bean.LoginResponseDto;
import com.jd.mrd.jdhelp.installandrepair.function.trainingexam.bean.StringReponse;
import com.jd.mrd.jdhelp.installandrepair.request.RepairRequests;
import com.jd.mrd.network_common.error.NetworkError;

/**
 * 在线课程页面
 */
public class OnlineCoursePageWebView extends WebviewActivity {

    private TextView learnMoreView;

    private String url = "";

    /**
     * Read from the "status" intent extra, default 0; only 100 turns on the "learn more" button
     * and the finish-page route.
     */
    private int status;

    @Override
    public void initViews(Bundle savedInstanceState) {
        backLayout = (LinearLayout) findViewById(R.id.lv_bar_titel_back);
        backLayout.setOnClickListener(this);
        LinearLayout live = (LinearLayout) findViewById(R.id.lv_bar_titel_finish);
        live.setVisibility(View.VISIBLE);
        live.setOnClickListener(this);
        learnMoreView = (TextView) findViewById(R.id.tv_bar_titel_learnmore);
        learnMoreView.setOnClickListener(this);
        setBarTitle("在线学堂");
        // 取状态，判断按钮展示
        status = getIntent().getIntExtra("status", 0);
        // Status 100 is the only value that shows "learn more"; every other status hides it.
        if (status == 100) {
            learnMoreView.setVisibility(View.VISIBLE);
        } else {
            learnMoreView.setVisibility(View.GONE);
        }
        // 重新请求地址
        requestLearnUrl();
    }


    @Override
    public void onClick(View view) {
        // Back steps through the web view's history first and closes the screen only when there is
        // nothing left to go back to.
        if (view.getId() == R.id.lv_bar_titel_back) {
            if (webView.canGoBack()) {
                webView.goBack();
            } else {
                finish();
            }
        } else if (view.getId() == R.id.lv_bar_titel_finish) {
            // 判断是否完成
            if (status == 100) {
                // With status 100 the finish page opens before this screen closes; any other
                // status just closes it.
                NavigationUtil.openFinishPage(this);
                finish();
            } else {
                finish();
            }
        } else if (view.getId() == R.id.tv_bar_titel_learnmore) {
            // 更多课程
            NavigationUtil.openTrainingHome(this);
            // Opens the training home and closes this page so it is not left underneath.
            finish();
        }
    }

    /**
     * 请求学堂地址
     */
    private void requestLearnUrl() {
        // 构建参数
        JSONObject jsonObject = new JSONObject();
        // The request body is a JSON object holding the account as "login_id" and the current
        // epoch time in milliseconds as "date", sent with the type "ONLINE_LEARN".
        jsonObject.put("login_id", DeviceUtil.getAccount());
        jsonObject.put("date", System.currentTimeMillis());
        RepairRequests.requestTrainingUrl(jsonObject.toString(), "ONLINE_LEARN", this, this);
    }

    /**
     * 打开学堂
     */
    private void openLearnPage(String url) {
        // Loading is handled by the parent's loadPage.
        loadPage(url);
    }

    @Override
    public <T> void onSuccessCallBack(T object, String url) {
        super.onSuccessCallBack(object, url);
        // Responses are told apart by URL suffix: the learning URL is loaded, and a login response
        // is checked for onboarding status.
        if (url.endsWith("getJYLearnUrl")) {
            // 打开
            openLearnPage(((StringReponse) object).getResult());
        } else if (url.endsWith("login")) {
            StringResponeBean stringResponeBean = (StringResponeBean) object;
            // An empty login result does nothing: no toast and no navigation.
            if (!TextUtils.isEmpty(stringResponeBean.getResult())) {
                LoginResponseDto loginInfo = JSON.parseObject(stringResponeBean.getResult(),
                        LoginResponseDto.class);
                // The result is parsed before the code is checked. Only code 200 with status 1
                // opens the training home; any other status asks the user to keep studying.
                if (stringResponeBean.getCode() == 200) {
                    // 获取成功
                    if (loginInfo.getStatus() == 1) {
                        NavigationUtil.openTrainingHome(this);
                        finish();
                    } else {
                        showToast("您还未通过入职学习，请继续学习", 1);
                    }
                } else {
                    showToast("获取数据失败，请稍后重试", 1);
                }
            }
        }
    }

    @Override
    public void onFailureCallBack(String url, String errorMsg) {
        super.onFailureCallBack(url, errorMsg);
        // Both failure paths toast a generic message and leave the page open.
        ToastUtil.show("获取数据失败");
    }

    @Override
    public void onError(NetworkError networkError, String errorCode, String msg) {
        super.onError(networkError, errorCode, msg);
        ToastUtil.show("获取数据失败");
    }

}
