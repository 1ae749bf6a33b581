/*
 * Binds each training plan to a row showing its subject, start and end times, place, and whether
 * it is held online or offline. Inflated rows are reused through a holder kept in the view's tag.
 */
package com.jd.mrd.jdhelp.installandrepair.function.trainingexam.adapter;

import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.jd.mrd.jdhelp.base.BaseActivity;
import com.jd.mrd.jdhelp.base.BaseListAdapter;
import com.jd.mrd.jdhelp.installandrepair.R;
import com.jd.mrd.jdhelp.installandrepair.function.trainingexam.bean.TrainPlanDto;

import java.util.List;

public class OfflineCourseAdapter extends BaseListAdapter<TrainPlanDto> {
    public OfflineCourseAdapter(List<TrainPlanDto> list, BaseActivity activity) {
        super(list, activity);
    }

    @Override
    public View getItemView(final int position, View view, ViewGroup parent) {
        OfflineViewHolder holder = null;
        if (view == null) {
            view = inflater.inflate(R.layout.install_on_site_course_item, null);
            holder = new OfflineViewHolder();
            holder.titleView = (TextView) view.findViewById(R.id.tv_title);
            // Holder field names differ from what they show: endTimeView gets the start time,
            // typeView gets the end time, and startTimeView gets the training form.
            holder.endTimeView = (TextView) view.findViewById(R.id.tv_1);
            holder.typeView = view.findViewById(R.id.tv_2);
            holder.placeView = view.findViewById(R.id.tv_3);
            holder.startTimeView = view.findViewById(R.id.tv_4);
            view.setTag(holder);
        } else {
            holder = (OfflineViewHolder) view.getTag();
        }
        final TrainPlanDto dto = list.get(position);
        String title = dto.getTrainSubject();
        holder.titleView.setText(title);
        holder.endTimeView.setText("开始时间：" + dto.getStartTime());
        holder.typeView.setText("结束时间：" + dto.getEndTime());
        holder.placeView.setText("培训地点：" + dto.getTrainPlace());
        // Only a training type of exactly 10 is labelled online; every other value falls to the
        // offline label.
        if (10 == dto.getTrainType()) {
            holder.startTimeView.setText("培训形式：在线");
        } else {
            holder.startTimeView.setText("培训形式：线下");
        }
        return view;
    }
    /**
     * Caches the five text views found when a row is inflated, so recycled rows skip the lookups.
     */
    class OfflineViewHolder{
        TextView titleView;
        TextView endTimeView;
        TextView typeView;
        TextView placeView;
        TextView startTimeView;
    }
}
