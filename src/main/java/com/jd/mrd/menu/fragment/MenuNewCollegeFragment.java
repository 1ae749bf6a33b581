/*
 * Shows the college tab: a top bar titled "学院" with its back arrow hidden, and two entries that
 * open the online course web page and the live training screen. The view is inflated once and
 * reused across onCreateView calls.
 */
package com.jd.mrd.menu.fragment;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.Nullable;

import com.jd.mrd.jdhelp.base.BaseFragment;
import com.jd.mrd.jdhelp.installandrepair.function.trainingexam.activity.LiveTrainingActivity;
import com.jd.mrd.jdhelp.installandrepair.function.trainingexam.activity.OnlineCoursePageWebView;
import com.jd.mrd.menu.R;

public class MenuNewCollegeFragment extends BaseFragment {
    private View rootView;
    private Context context;

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        context = activity;
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // initViews, restoreState and initData run only when the view is first inflated; later
        // calls detach the cached view from its old parent and return it.
        if (rootView == null) {
            rootView = inflater.inflate(R.layout.menu_fragment_new_college, container, false);
            initViews(savedInstanceState);
            restoreState(savedInstanceState);
            initData();
        } else {
            //缓存的rootView需要判断是否已经被加过parent
            ViewGroup parent = (ViewGroup) rootView.getParent();
            if (parent != null) {
                parent.removeView(rootView);
            }

        }
        return rootView;
    }

    /**
     * Requires rootView to be inflated already. INVISIBLE hides the back arrow but keeps its space
     * in the bar.
     */
    public void initViews(Bundle savedInstanceState) {
        ((TextView) rootView.findViewById(R.id.top_bar_title_tv)).setText("学院");
        ((ImageView) rootView.findViewById(R.id.top_bar_back_iv)).setVisibility(View.INVISIBLE);

        TextView jdTest = (TextView) rootView.findViewById(R.id.mfc_jdtest_tv);
        TextView liveTrain = (TextView) rootView.findViewById(R.id.mfc_live_train_tv);
        jdTest.setOnClickListener(this);
        liveTrain.setOnClickListener(this);
    }


    public void initData() {


    }


    public void restoreState(Bundle state) {

    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        // Each entry starts its screen with a plain intent built on the attached activity.
        if (v.getId() == R.id.mfc_jdtest_tv) {
            Intent intent = new Intent(context, OnlineCoursePageWebView.class);
            startActivity(intent);
        } else if (v.getId() == R.id.mfc_live_train_tv) {
            Intent liveIntent = new Intent(context, LiveTrainingActivity.class);
            startActivity(liveIntent);
        }
    }
}
