/*
 * Builds a strip of seven day labels at runtime and swaps a TaskCalendarFragment below it for the
 * chosen day. Two parallel lists, dayViews and dates, share an index: the label view at i and the
 * "yyyy-MM-dd" date at i describe the same day. onCreate fills both lists, then selects index 0.
 * Taps on a label map back to its index through dayViews. selectDay recolors the strip and
 * replaces the fragment with one whose "date" argument comes from dates.
 */
package com.jd.mrd.menu.bill.activity;

import android.graphics.Color;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.jd.mrd.jdhelp.base.BaseActivity;
import com.jd.mrd.menu.R;
import com.jd.mrd.menu.bill.TaskCalendarFragment;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;
import java.util.Locale;

/**
 * The engineer's schedule ("我的日程"): a strip of the next seven days, starting today, above the
 * chosen day's bills (TaskCalendarFragment with that date, "yyyy-MM-dd"). Today is chosen first.
 */
public class TaskCalendarActivity extends BaseActivity {

    /** Number of days in the strip. */
    public static final int DAYS = 7;

    private final List<TextView> dayViews = new ArrayList<TextView>();
    private final List<String> dates = new ArrayList<String>();
    /**
     * -1 means nothing is chosen yet. This keeps the first selectDay(0) from being skipped by the
     * same-index check and makes getSelectedDate return null until then.
     */
    private int selectedDay = -1;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_task_calendar);
        setBarTitle("我的日程");
        initTitleBar();

        LinearLayout daysLayout = (LinearLayout) findViewById(R.id.task_calendar_days_ll);
        // The full date goes to the fragment and the short "MM-dd" form is the label. Both use a
        // fixed locale, so the digits don't depend on the device language.
        SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd", Locale.CHINA);
        SimpleDateFormat labelFormat = new SimpleDateFormat("MM-dd", Locale.CHINA);
        // Starts at the device's current date. Adding one DAY_OF_MONTH per pass rolls over month
        // and year ends, e.g. Jan 31 is followed by Feb 1.
        Calendar day = Calendar.getInstance();
        for (int i = 0; i < DAYS; i++) {
            dates.add(dateFormat.format(day.getTime()));
            TextView dayView = new TextView(this);
            dayView.setText(i == 0 ? "今天" : labelFormat.format(day.getTime()));
            dayView.setGravity(Gravity.CENTER);
            dayView.setPadding(0, 24, 0, 24);
            dayView.setOnClickListener(this);
            // Zero width with weight 1 splits the strip's width evenly among the seven labels.
            daysLayout.addView(dayView, new LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.WRAP_CONTENT, 1f));
            dayViews.add(dayView);
            day.add(Calendar.DAY_OF_MONTH, 1);
        }
        selectDay(0);
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        // Views that are not day labels give -1 and are ignored.
        int index = dayViews.indexOf(v);
        if (index >= 0) {
            selectDay(index);
        }
    }

    /**
     * Shows the bills of the day at index (0 is today) and marks it in the strip.
     */
    void selectDay(int index) {
        // Tapping the day already shown does nothing, so the fragment is not rebuilt.
        if (index == selectedDay) {
            return;
        }
        selectedDay = index;
        for (int i = 0; i < dayViews.size(); i++) {
            dayViews.get(i).setTextColor(i == index ? Color.parseColor("#F0250F") : Color.parseColor("#404040"));
        }
        // A fresh fragment is built for each day, and replace removes the previous one from the
        // container.
        TaskCalendarFragment fragment = new TaskCalendarFragment();
        Bundle arguments = new Bundle();
        arguments.putString("date", dates.get(index));
        fragment.setArguments(arguments);
        getSupportFragmentManager().beginTransaction()
                .replace(R.id.task_calendar_fragment_fl, fragment)
                .commit();
    }

    public String getSelectedDate() {
        return selectedDay < 0 ? null : dates.get(selectedDay);
    }
}
