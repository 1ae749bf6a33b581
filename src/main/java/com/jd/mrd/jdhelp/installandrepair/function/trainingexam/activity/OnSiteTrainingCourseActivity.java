/*
 * Lists upcoming on-site training plans in one unpaged request. initViews finds the list view,
 * initData attaches OfflineCourseAdapter over the shared courses list and fires the request once.
 * Responses ending in "getTrainPlanUnfinished" append their plans and refresh the adapter. Failure
 * and error callbacks only delegate to the base class.
 */
package com.jd.mrd.jdhelp.installandrepair.function.trainingexam.activity;

import android.os.Bundle;
import android.widget.ListView;

import com.jd.mrd.jdhelp.base.BaseActivity;
import com.jd.mrd.jdhelp.installandrepair.R;
import com.jd.mrd.jdhelp.installandrepair.function.trainingexam.adapter.OfflineCourseAdapter;
import com.jd.mrd.jdhelp.installandrepair.function.trainingexam.bean.TrainPlanDto;
import com.jd.mrd.jdhelp.installandrepair.function.trainingexam.bean.TrainPlanUnfinishedReponse;
import com.jd.mrd.jdhelp.installandrepair.request.RepairRequests;
import com.jd.mrd.network_common.error.NetworkError;
import com.jd.sentry.performance.activity.core.trace.StartUpTrace;

import java.util.ArrayList;

/**
 * 现场培训预告
 */
public class OnSiteTrainingCourseActivity extends BaseActivity {

    private ListView courseListView;
    private OfflineCourseAdapter adapter;
    /**
     * Shared by reference with the adapter and filled in place by onSuccessCallBack.
     */
    private ArrayList<TrainPlanDto> courses = new ArrayList<>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        StartUpTrace.recordActivityOnCreateStart("com.jd.mrd.jdhelp.installandrepair.function.trainingexam.activity.OnSiteTrainingCourseActivity");
        super.onCreate(savedInstanceState);
        setContentView(R.layout.install_on_site_course_layout);
        initViews(savedInstanceState);
        // initData must follow initViews because it attaches the adapter to courseListView found
        // there.
        initData(savedInstanceState);
        bindListeners();
    }

    public void initViews(Bundle savedInstanceState) {
        courseListView = findViewById(R.id.course_listview);
    }

    public void bindListeners() {

    }

    public void initData(Bundle savedInstanceState) {
        initTitleBar();
        setBarTitle("现场培训预告");

        adapter = new OfflineCourseAdapter(courses, this);
        courseListView.setAdapter(adapter);

        // 获取现场培训预告列表
        RepairRequests.requestTrainingList(this, this);
    }

    @Override
    public <T> void onSuccessCallBack(T object, String url) {
        super.onSuccessCallBack(object, url);
        // Only the "getTrainPlanUnfinished" response is handled; anything else leaves the list
        // untouched.
        if (url.endsWith("getTrainPlanUnfinished")) {
            ArrayList<TrainPlanDto> lists = ((TrainPlanUnfinishedReponse) object).getResult();
            if (lists != null) {
                // Items are appended without clearing; with one request per onCreate the list
                // holds a single response.
                courses.addAll(lists);
            }
            adapter.notifyDataSetChanged();
        }
    }

    @Override
    public void onFailureCallBack(String url, String errorMsg) {
        super.onFailureCallBack(url, errorMsg);
    }

    @Override
    public void onError(NetworkError networkError, String errorCode, String msg) {
        super.onError(networkError, errorCode, msg);
    }
}
