/*
 * Builds five tappable number views in one horizontal row and tracks which one is chosen by
 * comparing each view's tag with a grade string. A tap on a new grade repaints the row through
 * setChosenGrade and only then calls the listener, if one is set.
 */
package com.jd.mrd.jdhelp.installandrepair.function.trainingexam.customview;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

/**
 * A row of grades "1" to "5" to pick one from: the chosen one is highlighted, and picking another
 * tells the OnGradeUpdateListener the new grade.
 */
public class GradeLayout extends LinearLayout implements View.OnClickListener {

    public interface OnGradeUpdateListener {
        void onGradeChanged(GradeLayout layout, String grade);
    }

    static final int GRADE_COUNT = 5;
    private static final int CHOSEN_COLOR = Color.parseColor("#e2231a");
    private static final int NORMAL_COLOR = Color.parseColor("#999999");

    private final TextView[] gradeViews = new TextView[GRADE_COUNT];
    private String chosenGrade;
    private OnGradeUpdateListener listener;

    public GradeLayout(Context context) {
        this(context, null);
    }

    public GradeLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(HORIZONTAL);
        // Converts 8 dp to pixels; at a density of 2.0 that is 16 px on each side.
        int padding = (int) (8 * context.getResources().getDisplayMetrics().density);
        for (int i = 0; i < GRADE_COUNT; i++) {
            TextView gradeView = new TextView(context);
            gradeView.setText(String.valueOf(i + 1));
            // The tag holds the grade string that onClick reads and setChosenGrade compares
            // against.
            gradeView.setTag(String.valueOf(i + 1));
            gradeView.setGravity(Gravity.CENTER);
            gradeView.setPadding(padding, padding, padding, padding);
            gradeView.setTextColor(NORMAL_COLOR);
            gradeView.setOnClickListener(this);
            gradeViews[i] = gradeView;
            // Zero width with weight 1 splits the row into five equal cells.
            addView(gradeView, new LayoutParams(0, LayoutParams.WRAP_CONTENT, 1));
        }
    }

    public void setOnGradeUpdateListener(OnGradeUpdateListener listener) {
        this.listener = listener;
    }

    /**
     * Shows grade as chosen without telling the listener; a grade outside "1".."5" chooses none.
     */
    public void setChosenGrade(String grade) {
        // Cleared first so chosenGrade stays null unless a view matches; a null grade matches none
        // because the tags are never null.
        chosenGrade = null;
        for (TextView gradeView : gradeViews) {
            boolean chosen = gradeView.getTag().equals(grade);
            gradeView.setSelected(chosen);
            gradeView.setTextColor(chosen ? CHOSEN_COLOR : NORMAL_COLOR);
            if (chosen) {
                chosenGrade = grade;
            }
        }
    }

    @Override
    public void onClick(View v) {
        String grade = (String) v.getTag();
        // Tapping the grade already chosen does nothing, so the listener only hears real changes.
        // For example, with "3" chosen, tapping "3" returns, while tapping "4" repaints the row
        // and reports "4".
        if (grade.equals(chosenGrade)) {
            return;
        }
        setChosenGrade(grade);
        if (listener != null) {
            listener.onGradeChanged(this, grade);
        }
    }
}
