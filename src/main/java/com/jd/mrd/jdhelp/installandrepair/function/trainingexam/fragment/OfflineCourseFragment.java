/*
 * Shows the current list of training plans, with no paging or pull-to-refresh: each resume
 * requests the list. The response whose tag ends with "getTrainPlanUnfinished" replaces the whole
 * plans list, and then the adapter is told to redraw. The root view is built once and reused, and
 * it is detached from any previous parent before it is returned again.
 */
package com.jd.mrd.jdhelp.installandrepair.function.trainingexam.fragment;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;

import androidx.annotation.Nullable;

import com.jd.mrd.jdhelp.base.BaseFragment;
import com.jd.mrd.jdhelp.installandrepair.R;
import com.jd.mrd.jdhelp.installandrepair.function.trainingexam.adapter.OfflineCourseAdapter;
import com.jd.mrd.jdhelp.installandrepair.function.trainingexam.bean.TrainPlanDto;
import com.jd.mrd.jdhelp.installandrepair.function.trainingexam.bean.TrainPlanUnfinishedReponse;
import com.jd.mrd.jdhelp.installandrepair.request.RepairRequests;

import java.util.ArrayList;

/**
 * 我的（线下）课程
 */
public class OfflineCourseFragment extends BaseFragment {
    private Context context;
    private View rootView;
    private ListView courseListView;
    private OfflineCourseAdapter adapter;
    /**
     * Handed to the adapter once. Afterwards it is only changed in place, followed by
     * notifyDataSetChanged.
     */
    private ArrayList<TrainPlanDto> plans = new ArrayList<>();

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        this.context = activity;
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        if (rootView == null) {
            rootView = inflater.inflate(R.layout.install_fragment_offline_course, container, false);
            initViews(savedInstanceState);
            // Must follow initViews, which finds the list view the adapter is attached to.
            initAdapter(savedInstanceState);
            initListeners();
        } else {
            ViewGroup parent = (ViewGroup)rootView.getParent();
            if (parent != null){
                parent.removeView(rootView);
            }
        }
        return rootView;
    }

    public void initViews(Bundle savedInstanceState) {
        courseListView = rootView.findViewById(R.id.course_listview);
    }

    @Override
    public <T> void onSuccessCallBack(T response, String tag) {
        super.onSuccessCallBack(response, tag);
        if (tag.endsWith("getTrainPlanUnfinished")) {
            // Clearing first makes each response a full replacement, so a repeated resume never
            // duplicates rows. A null result leaves the list empty.
            plans.clear();
            ArrayList<TrainPlanDto> result = ((TrainPlanUnfinishedReponse)response).getResult();
            if (result != null) {
                plans.addAll(result);
            }
            adapter.notifyDataSetChanged();
        }
    }

    public void initAdapter(Bundle savedInstanceState) {
        adapter = new OfflineCourseAdapter(plans, activity);
        courseListView.setAdapter(adapter);
    }

    @Override
    public void onResume() {
        super.onResume();
        // Runs on every return to the screen, so the list is reloaded even when the view itself
        // was reused.
        RepairRequests.requestTrainingList(context,this);
    }

    public void initListeners() {
    }
}
