/*
 * Turns a list of training plans into list rows, reusing each inflated row through a holder kept
 * in the view's tag. Rows are expected to be grouped by status: a header shows on the first row
 * and wherever a plan's status differs from the row before it. The status string "30" sets the
 * evaluation hint's text and colour. It also picks which screen a tap on the evaluation area
 * opens; that screen gets the plan number, and for non-"30" plans also the subject.
 */
package com.jd.mrd.jdhelp.installandrepair.function.trainingexam.adapter;

import android.content.Intent;
import android.graphics.Color;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.jd.mrd.jdhelp.base.BaseActivity;
import com.jd.mrd.jdhelp.base.BaseListAdapter;
import com.jd.mrd.jdhelp.installandrepair.R;
import com.jd.mrd.jdhelp.installandrepair.function.trainingexam.activity.EvaluateActivity;
import com.jd.mrd.jdhelp.installandrepair.function.trainingexam.activity.EvaluateResultActivity;
import com.jd.mrd.jdhelp.installandrepair.function.trainingexam.bean.TrainPlanDto;

import java.util.List;

public class CourseListAdapter extends BaseListAdapter<TrainPlanDto> {
    public CourseListAdapter(List<TrainPlanDto> list, BaseActivity activity) {
        super(list, activity);
    }

    @Override
    public View getItemView(final int position, View view, ViewGroup parent) {
        CourseViewHolder holder = null;
        // With no view to recycle, the row is inflated and its children are looked up once. A
        // recycled view reuses the holder stored in its tag instead.
        if (view == null) {
            view = inflater.inflate(R.layout.install_course_item, null);
            holder = new CourseViewHolder();
            holder.headLayout = (LinearLayout) view.findViewById(R.id.head_layout);
            holder.evaluationLayout = (LinearLayout) view.findViewById(R.id.evaluation_layout);
            holder.headTitleView = (TextView) view.findViewById(R.id.head_title_tv);
            holder.courseNameView = (TextView) view.findViewById(R.id.course_name_tv);
            holder.dataView = (TextView) view.findViewById(R.id.course_data_tv);
            holder.dataView2 = view.findViewById(R.id.course_data_tv2);
            holder.evaluationHintView = view.findViewById(R.id.evaluation_hint_tv);
            holder.secondHeadLayout = view.findViewById(R.id.head2_layout);
            holder.secondHeadTitleView = view.findViewById(R.id.head2_title_tv);
            view.setTag(holder);
        } else {
            holder = (CourseViewHolder) view.getTag();
        }
        final TrainPlanDto dto = list.get(position);
        // Every branch sets the header's visibility, because a recycled row may still show the
        // header of the row it last displayed. Example with statuses A, A, "30", "30": row 0 shows
        // the header with the first title. Row 1 hides it. Row 2 shows it with the second title,
        // because its status differs from row 1. Row 3 hides it again.
        if (position == 0) {
            holder.headLayout.setVisibility(View.VISIBLE);
            holder.headTitleView.setText("正在进行的课程");
        } else if (!list.get(position - 1).getTrainStatus().equals(dto.getTrainStatus())) {
            holder.headLayout.setVisibility(View.VISIBLE);
            holder.headTitleView.setText("历史课程");
        } else {
            holder.headLayout.setVisibility(View.GONE);
        }
        // The second header appears only when the very first row already has status "30", so a
        // list that starts in that group shows both titles on row 0.
        if ("30".equals(dto.getTrainStatus())) {
            if (position == 0) {
                holder.secondHeadLayout.setVisibility(View.VISIBLE);
                holder.secondHeadTitleView.setVisibility(View.VISIBLE);
                holder.secondHeadTitleView.setText("历史课程");
            } else {
                holder.secondHeadLayout.setVisibility(View.GONE);
                holder.secondHeadTitleView.setVisibility(View.GONE);
            }
            holder.evaluationHintView.setText("已评价");
            holder.evaluationHintView.setTextColor(Color.parseColor("#cccccc"));
        } else {
            holder.evaluationHintView.setText("待评价");
            holder.evaluationHintView.setTextColor(Color.parseColor("#e2231a"));
        }
        // The listener is set again on every bind and captures this position's dto, so a recycled
        // row opens the plan it now shows. The status is read at tap time, not at bind time.
        holder.evaluationLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                //跳转评价
                if ("30".equals(dto.getTrainStatus())) {
                    Intent intent = EvaluateResultActivity.createIntent(activity, dto.getTrainPlanNo());
                    activity.startActivity(intent);
                } else {
                    Intent intent = EvaluateActivity.createIntent(activity, dto.getTrainPlanNo(), dto.getTrainSubject());
                    activity.startActivity(intent);
                }
            }
        });
        holder.courseNameView.setText(dto.getTrainSubject());
        holder.dataView.setText("开始时间：" + dto.getStartTime());
        holder.dataView2.setText("结束时间：" + dto.getEndTime());
        return view;
    }

    /**
     * Holds the row's child views so that recycled rows skip findViewById. It is created only when
     * a row is inflated.
     */
    class CourseViewHolder{
        LinearLayout headLayout;
        LinearLayout evaluationLayout;
        TextView headTitleView;
        TextView courseNameView;
        TextView dataView;
        TextView dataView2;
        TextView evaluationHintView;
        LinearLayout secondHeadLayout;
        TextView secondHeadTitleView;
    }

    /**
     * Only hands the response to the base class; this adapter adds no handling of its own.
     */
    @Override
    public <T> void onSuccessCallBack(T response, String tag) {
        super.onSuccessCallBack(response, tag);
    }
}
