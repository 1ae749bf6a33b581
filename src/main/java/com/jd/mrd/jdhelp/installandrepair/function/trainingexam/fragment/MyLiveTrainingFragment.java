/*
 * Shows a paged, pull-to-refresh list of training plans, passing itself to each page request and
 * handling the response in onSuccessCallBack. The pageIndex field is the shared state: resume and
 * pull-down reset it to 1, and pull-up increments it. The response handler clears the plans list
 * only when pageIndex is 1, so later pages are appended. Responses are matched by a tag suffix,
 * and the plans list given to the adapter is refilled in place before notifyDataSetChanged.
 */
package com.jd.mrd.jdhelp.installandrepair.function.trainingexam.fragment;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.ListView;

import androidx.annotation.Nullable;

import com.jd.mrd.jdhelp.base.BaseFragment;
import com.jd.mrd.jdhelp.base.view.PullToRefreshView;
import com.jd.mrd.jdhelp.installandrepair.R;
import com.jd.mrd.jdhelp.installandrepair.function.trainingexam.adapter.CourseListAdapter;
import com.jd.mrd.jdhelp.installandrepair.function.trainingexam.bean.TrainPlanDto;
import com.jd.mrd.jdhelp.installandrepair.function.trainingexam.bean.TrainPlanUnfinishedReponse;
import com.jd.mrd.jdhelp.installandrepair.request.RepairRequests;
import com.jd.mrd.jdhelp.base.bean.CommonPageDto;

import java.util.ArrayList;
import java.util.List;

/**
 * 我的（在线）课程
 */
public class MyLiveTrainingFragment extends BaseFragment implements PullToRefreshView.OnHeaderRefreshListener, PullToRefreshView.OnFooterRefreshListener {
    /**
     * Set in onAttach and passed to every page request.
     */
    private Context context;
    private View rootView;
    private PullToRefreshView refreshLayout;
    private ListView courseListView;
    private CourseListAdapter adapter;
    private List<TrainPlanDto> plans = new ArrayList<>();
    private int pageIndex = 1;
    private LinearLayout titleLayout;

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        this.context = activity;
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // The root view is kept when the view is recreated. On a later call it is detached from
        // its old parent first, because Android throws when a view that still has a parent is
        // added to another container.
        if (rootView == null) {
            rootView = inflater.inflate(R.layout.install_fragment_mylivetraining, container, false);
            // initViews must run first, because initAdapter attaches the adapter to the list view
            // that initViews finds.
            initViews(savedInstanceState);
            initAdapter(savedInstanceState);
            setListeners();
        } else {
            ViewGroup parent = (ViewGroup)rootView.getParent();
            if (parent != null){
                parent.removeView(rootView);
            }
        }
        return rootView;
    }

    public void initViews(Bundle savedInstanceState) {
        refreshLayout = rootView.findViewById(R.id.refresh_layout);
        courseListView = rootView.findViewById(R.id.course_listview);
        titleLayout = rootView.findViewById(R.id.installandrepair_qualification_exam_course_title_ly);
    }

    public void initAdapter(Bundle savedInstanceState) {
        adapter = new CourseListAdapter(plans, activity);
        courseListView.setAdapter(adapter);
    }



    public void setListeners() {
        refreshLayout.setOnHeaderRefreshListener(this);
        refreshLayout.setOnFooterRefreshListener(this);
    }

    @Override
    public void onResume() {
        super.onResume();
        // Reloads from page 1 on every resume.
        pageIndex = 1;
        RepairRequests.requestTrainingPage(new CommonPageDto(pageIndex), context, this);
    }

    @Override
    public void onFooterRefresh(PullToRefreshView view) {
        // The page number advances before the request is sent. After page 1 is loaded, a pull-up
        // asks for page 2, and its rows are appended rather than replacing the list.
        pageIndex++;
        RepairRequests.requestTrainingPage(new CommonPageDto(pageIndex), context, this);
    }

    @Override
    public void onHeaderRefresh(PullToRefreshView view) {
        pageIndex = 1;
        RepairRequests.requestTrainingPage(new CommonPageDto(pageIndex), context, this);
    }

    @Override
    public <T> void onSuccessCallBack(T response, String tag) {
        super.onSuccessCallBack(response, tag);
        if (tag.endsWith("getTrainPlanFinished")) {
            ArrayList<TrainPlanDto> result = ((TrainPlanUnfinishedReponse)response).getResult();
            // Both refresh indicators are checked and closed, since either gesture can have led to
            // this response.
            if (refreshLayout.isHeaderRefreshing()) {
                refreshLayout.onHeaderRefreshComplete();
            }
            if (refreshLayout.isFooterRefreshing()) {
                refreshLayout.onFooterRefreshComplete();
            }
            if (pageIndex == 1) {
                // Clearing here, rather than when the request is sent, keeps the old rows visible
                // until page 1 actually arrives.
                plans.clear();
            }
            // The title layout is shown for a null or empty result only when no rows from earlier
            // pages remain.
            if ((result == null || result.size() == 0) && plans.isEmpty()){
                titleLayout.setVisibility(View.VISIBLE);
            }else{
                titleLayout.setVisibility(View.GONE);
            }
            if (result != null) {
                plans.addAll(result);
            }
            adapter.notifyDataSetChanged();
        }
    }
}
