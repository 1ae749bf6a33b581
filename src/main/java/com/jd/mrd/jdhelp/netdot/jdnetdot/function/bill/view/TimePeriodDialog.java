/*
 * A bottom dialog that lets the user pick a start hour and an end hour from two wheels. The start
 * wheel offers "08" to "22" and the end wheel offers "09" to "24". onCreate sets the layout, turns
 * off cancelling, sizes the window to full width and 60% height, binds the views, and fills the
 * wheels. The confirm button passes the two centre strings to the optional listener and then
 * closes the dialog.
 */
package com.jd.mrd.jdhelp.netdot.jdnetdot.function.bill.view;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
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

import java.util.ArrayList;
import java.util.List;

/**
 * 类的介绍: 选择时间段对话框
 */
public class TimePeriodDialog extends Dialog {

    /**
     * 标题文本框
     */
    private TextView titleText;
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
     * Holds 15 entries, "08" through "22", built by loadStartHours.
     */
    private List<String> startHourItems = new ArrayList<>();
    /**
     * Holds 16 entries, "09" through "24", built by loadEndHours.
     */
    private List<String> endHourItems = new ArrayList<>();

    /**
     * 数据选择
     */
    private NetDotWheelView beginWheel;
    private NetDotWheelView endWheel;

    /**
     * May be null. Confirm then only closes the dialog.
     */
    private OnTimePeriodConfirmListener listener;
    private Context context;
    public TimePeriodDialog(@NonNull Context context, @StyleRes int themeResId) {
        super(context, themeResId);
        this.context = context;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.netdot_dialog_choose_time_period);
        // Only the close icon or the confirm button closes the dialog.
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
        // For example, a 2000 px tall screen gives a 1200 px dialog.
        layoutParams.height = (int) (d.heightPixels * 0.6);
        window.setGravity(Gravity.BOTTOM);
        window.setAttributes(layoutParams);
    }

    /**
     * 描    述：初始化view
     */
    private void initViews() {
        titleText = (TextView) findViewById(R.id.netdot_dialog_choose_time_period_tv);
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
                // These are two-character hour strings such as "08" and "17", taken from the two
                // lists below.
                String beginValue = beginWheel.getCenterItem();
                String endValue = endWheel.getCenterItem();
                if(getListener() != null) {
                    getListener().onTimePeriodConfirmed(beginValue, endValue);
                }

                // Runs whether or not a listener is set.
                dismiss();
            }
        });
        // Both lists are filled before they are handed to the wheels.
        loadHourItems();
        beginWheel.setData(startHourItems);
        endWheel.setData(endHourItems);
    }

    /**
     * 描    述：设置小时数据
     */
    private void loadHourItems() {
        loadStartHours();
        loadEndHours();
    }

    /**
     * 描    述：加载起始小时数
     */
    private void loadStartHours() {
        startHourItems.clear();
        // Hours 8 and 9 are written with a leading zero, and 10 and up have two digits already, so
        // every entry is two characters long.
        String hour = "08";
        String hour2 = "09";
        startHourItems.add(hour);
        startHourItems.add(hour2);
        // The loop stops at 22 because of i < 23, adding 13 entries after "08" and "09", for 15 in
        // total.
        for(int i = 10; i < 23; i++) {
            startHourItems.add(i + "");
        }
    }

    /**
     * 描    述：加载结束小时数
     */
    private void loadEndHours() {
        // Cleared so that a repeated load does not duplicate entries.
        endHourItems.clear();
        String hour2 = "09";
        endHourItems.add(hour2);
        // The loop runs up to and including 24, adding 15 entries after "09", for 16 in total.
        for(int i = 10; i <= 24; i++) {
            endHourItems.add(i + "");
        }
    }

    public static interface OnTimePeriodConfirmListener {
        /**
         * 描    述：选择时间段
         */
        void onTimePeriodConfirmed(String beginTime, String endTime);
    }

    public OnTimePeriodConfirmListener getListener() {
        return listener;
    }

    /**
     * The listener is read when confirm is clicked, so it can be set at any time before then.
     */
    public void setListener(OnTimePeriodConfirmListener listener) {
        this.listener = listener;
    }
}
