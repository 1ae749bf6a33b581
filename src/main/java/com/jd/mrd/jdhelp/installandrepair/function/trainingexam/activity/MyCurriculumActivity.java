/*
 * Shows the user's finished training plans as a paged list with pull-to-refresh. onResume and a
 * header pull both reset pageIndex to 1 and request that page. A footer pull requests the next
 * page. Responses ending in "getTrainPlanFinished" clear the shared list when pageIndex is 1, then
 * append the new items. They also stop whichever refresh indicator is running and toggle the empty
 * hint.
 */
package com.jd.mrd.jdhelp.installandrepair.function.trainingexam.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ListView;

import com.jd.mrd.jdhelp.base.BaseActivity;
import com.jd.mrd.jdhelp.base.view.PullToRefreshView;
import com.jd.mrd.jdhelp.installandrepair.R;
import com.jd.mrd.jdhelp.installandrepair.function.trainingexam.adapter.CourseListAdapter;
import com.jd.mrd.jdhelp.installandrepair.function.trainingexam.bean.TrainPlanDto;
import com.jd.mrd.jdhelp.installandrepair.function.trainingexam.bean.TrainPlanUnfinishedReponse;
import com.jd.mrd.jdhelp.installandrepair.request.RepairRequests;
import com.jd.mrd.jdhelp.base.bean.CommonPageDto;
import com.jd.sentry.performance.activity.core.trace.StartUpTrace;

import java.util.ArrayList;
import java.util.List;

/**
 * 我的课程
 */
public class MyCurriculumActivity extends BaseActivity implements PullToRefreshView.OnHeaderRefreshListener, PullToRefreshView.OnFooterRefreshListener {

    private PullToRefreshView refreshView;

    // 列表项
    private ListView courseListView;
    private CourseListAdapter courseAdapter;
    /**
     * Owned by this activity and shared by reference with the adapter; it is changed in place and
     * followed by notifyDataSetChanged.
     */
    private List<TrainPlanDto> courses = new ArrayList<>();
    /**
     * 1-based number of the page last requested; the response handler reads it to decide whether
     * to clear the list.
     */
    private int pageIndex = 1;
    private LinearLayout emptyHint;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        StartUpTrace.recordActivityOnCreateStart("com.jd.mrd.jdhelp.installandrepair.function.trainingexam.activity.MyCurriculumActivity");
        super.onCreate(savedInstanceState);
        setContentView(R.layout.install_training_exam_course_layout);
        initViews(savedInstanceState);
        initData(savedInstanceState);
        bindListeners();
    }

    public void initViews(Bundle savedInstanceState) {
        refreshView = (PullToRefreshView) findViewById(R.id.refresh_layout);
        courseListView = (ListView) findViewById(R.id.course_listview);
        // This layout serves as the "no data" hint and is shown or hidden in onSuccessCallBack.
        emptyHint = findViewById(R.id.installandrepair_qualification_exam_course_title_ly);
    }

    public void initData(Bundle savedInstanceState) {
        initTitleBar();
        setBarTitle("我的现场培训");
        // The adapter is created here, after initViews has found the list view it attaches to.
        courseAdapter = new CourseListAdapter(courses, this);
        courseListView.setAdapter(courseAdapter);
    }

    @Override
    protected void onResume() {
        // This requests on every resume, so coming back to the screen reloads from page 1.
        super.onResume();
        // 数据请求
        pageIndex = 1;
        RepairRequests.requestTrainingPage(new CommonPageDto(pageIndex), this, this);
    }

    public void bindListeners() {
        refreshView.setOnHeaderRefreshListener(this);
        refreshView.setOnFooterRefreshListener(this);
    }

    @Override
    public void onFooterRefresh(PullToRefreshView view) {
        // Pre-increment advances the page before the request, so after page 2 the next footer pull
        // asks for page 3.
        RepairRequests.requestTrainingPage(new CommonPageDto(++pageIndex), this, this);
    }

    @Override
    public void onHeaderRefresh(PullToRefreshView view) {
        // Resetting to 1 makes the response handler clear old rows before adding the fresh first
        // page.
        pageIndex = 1;
        RepairRequests.requestTrainingPage(new CommonPageDto(pageIndex), this, this);
    }

    @Override
    public <T> void onSuccessCallBack(T object, String url) {
        super.onSuccessCallBack(object, url);
        // Only responses whose URL ends with "getTrainPlanFinished" are handled here.
        if (url.endsWith("getTrainPlanFinished")) {
            ArrayList<TrainPlanDto> lists = ((TrainPlanUnfinishedReponse) object).getResult();
            // Whichever pull triggered the request, its spinner is stopped before the list is
            // touched.
            if (refreshView.isHeaderRefreshing()) {
                refreshView.onHeaderRefreshComplete();
            }
            if (refreshView.isFooterRefreshing()) {
                refreshView.onFooterRefreshComplete();
            }
            // A first-page response replaces the list; later pages append to it.
            if (pageIndex == 1) {
                courses.clear();
            }
            // The empty hint shows only when this response and the earlier pages are all empty.
            if ((lists == null || lists.size() == 0) && courses.isEmpty()) {
                // 无数据时显示提示
                emptyHint.setVisibility(View.VISIBLE);
            } else {
                // For example, if page 1 gave 10 plans and page 2 returns none, courses still
                // holds 10, so the hint stays hidden.
                emptyHint.setVisibility(View.GONE);
            }
            // A null result adds nothing, but the adapter is still notified.
            if (lists != null) {
                courses.addAll(lists);
            }
            courseAdapter.notifyDataSetChanged();
        }
    }
}
