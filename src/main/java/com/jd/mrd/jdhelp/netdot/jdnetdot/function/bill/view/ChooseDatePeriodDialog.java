/*
 * A dialog anchored to the bottom of the screen that lets the user pick a start date and an end
 * date from two wheels. Both wheels show the same 14 dates: the last thirteen days, oldest first,
 * then today. onCreate sets the layout and turns off back-key cancelling. It then sizes the window
 * to full width and 60% of the screen height, binds the views and fills the wheels. The confirm
 * button reads each wheel's centre entry, passes both yyyy-MM-dd strings to the optional listener,
 * and then closes the dialog.
 */
package com.jd.mrd.jdhelp.netdot.jdnetdot.function.bill.view;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.StyleRes;

import com.jd.mrd.jdhelp.netdot.jdnetdot.R;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;
import java.util.Locale;

/**
 * 类的介绍: 选择日期段对话框
 */
public class ChooseDatePeriodDialog extends Dialog {

    /**
     * 时间段文本框
     */
    private TextView timePeriodText;
    /**
     * 确认按钮
     */
    private Button confirmButton;
    /**
     * 取消按钮
     */
    private ImageView deleteImage;

    /**
     * 数据
     */
    private List<String> dateItems = new ArrayList<>();

    /**
     * 数据选择
     */
    private NetDotWheelView beginWheel;
    /**
     * Gets the same dateItems list as beginWheel, so both wheels offer identical choices.
     */
    private NetDotWheelView endWheel;
    private OnPeriodSelectedListener listener;
    private Context context;
    /**
     * The context is kept only to read display metrics for sizing.
     */
    public ChooseDatePeriodDialog(@NonNull Context context, @StyleRes int themeResId) {
        super(context, themeResId);
        this.context = context;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.netdot_dialog_choose_date_period);
        // Back and outside taps do not close this dialog. Only the close icon or the confirm
        // button does.
        setCancelable(false);
        adjustWindow();
        initViews();
    }

    /**
     * 描    述：设置对话框大小和位置
     */
    private void adjustWindow() {
        Window window = getWindow();
        WindowManager.LayoutParams layoutParams = window.getAttributes();
        DisplayMetrics d = context.getResources().getDisplayMetrics();
        layoutParams.width = d.widthPixels;
        // The height is 60% of the screen, truncated. For example, a 2000 px tall screen gives a
        // 1200 px dialog.
        layoutParams.height = (int) (d.heightPixels * 0.6);
        window.setGravity(Gravity.BOTTOM);
        window.setAttributes(layoutParams);
    }

    /**
     * 描    述：初始化view
     */
    private void initViews() {
        timePeriodText = (TextView) findViewById(R.id.netdot_dialog_choose_time_period_tv);
        confirmButton = (Button) findViewById(R.id.netdot_dialog_choose_reason_confirm_btn);
        deleteImage = (ImageView) findViewById(R.id.netdot_dialog_choose_time_period_delete_iv);
        beginWheel = (NetDotWheelView) findViewById(R.id.netdot_dialog_choose_begin_time_period_wheel);
        endWheel = (NetDotWheelView) findViewById(R.id.netdot_dialog_choose_end_time_period_wheel);
        deleteImage.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dismiss();
            }
        });

        confirmButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // These are entries from dateItems, so each is a yyyy-MM-dd string as built by
                // loadDateItems.
                String beginValue = beginWheel.getCenterItem();
                String endValue = endWheel.getCenterItem();
                if(getListener() != null) {
                    getListener().onPeriodSelected(beginValue, endValue);
                }
                // Runs whether or not a listener is set, so confirming always closes the dialog.
                dismiss();
            }
        });
        // The list is filled before it is handed to either wheel.
        loadDateItems();
        beginWheel.setData(dateItems);
        endWheel.setData(dateItems);
    }

    /**
     * 描    述：获取相对今天偏移若干天的日期
     */
    public static Date getDateOffset(int offset){
        // Adds the offset to the day-of-month field and relies on Calendar normalising
        // out-of-range days. For example, March 3 with offset -5 gives day -2, which becomes
        // February 26 in a non-leap year. The current time of day is kept.
        Date date = new Date();//取时间
        Calendar calendar = Calendar.getInstance();
        calendar.setTime(date);
        calendar.set(calendar.DATE,calendar.get(calendar.DATE) + offset);
        date = calendar.getTime();
        return date;
    }

    /**
     * 描    述：设置日期数据
     */
    private void loadDateItems() {
        // Cleared first so that a repeated call does not append duplicate dates.
        dateItems.clear();
        SimpleDateFormat formatter = new SimpleDateFormat("yyyy-MM-dd", Locale.getDefault());
        // i runs from 13 down to 1, giving offsets -13 to -1 in order from oldest to newest.
        for(int i = 13; i > 0; i--) {
            String date = formatter.format(getDateOffset(-i));
            if(!TextUtils.isEmpty(date)) {
                dateItems.add(date);
            }
        }
        Date currentDate = new Date();
        // Today is appended last, which makes 14 entries in all, with today as the final wheel
        // entry.
        dateItems.add(formatter.format(currentDate));
    }

    public static interface OnPeriodSelectedListener {
        /**
         * 描    述：选择时间段
         */
        void onPeriodSelected(String startDate, String endDate);
    }

    public OnPeriodSelectedListener getListener() {
        return listener;
    }

    /**
     * The listener is read when confirm is clicked, so it can be set before or after the dialog is
     * shown.
     */
    public void setListener(OnPeriodSelectedListener listener) {
        this.listener = listener;
    }
}
