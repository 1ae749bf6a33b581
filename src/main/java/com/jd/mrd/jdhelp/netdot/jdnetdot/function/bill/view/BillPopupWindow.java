/*
 * Shows a small drop-down menu with three tappable rows (search, calendar, map) and passes each
 * tap to an optional PopupActionListener. The constructor stores the context and inflates the
 * layout, and initPopup then sizes the window in dp and makes it focusable and closable by an
 * outside touch. initPopup also dims the host activity window to 0.8 alpha at construction time,
 * not when the popup is shown. A dismiss listener restores alpha 1.0. The context must be an
 * Activity because it is cast whenever the alpha is changed. Callers attach a listener with
 * setActionListener and display the menu with showAtAnchor.
 */
package com.jd.mrd.jdhelp.netdot.jdnetdot.function.bill.view;

import android.app.Activity;
import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.LinearLayout;
import android.widget.PopupWindow;

import com.jd.mrd.jdhelp.netdot.jdnetdot.R;

/**
 * 类的介绍: 抽屉列表
 */
public class BillPopupWindow extends PopupWindow implements View.OnClickListener {

    /**
     * 描    述：搜索布局
     */
    private LinearLayout searchLayout;
    /**
     * 描    述：日历布局
     */
    private LinearLayout calendarLayout;
    /**
     * 描    述：地图布局
     */
    private LinearLayout mapLayout;
    /**
     * Optional. onClick checks it for null before each callback, so a tap with no listener set
     * does nothing.
     */
    private PopupActionListener actionListener;
    /**
     * Must be an Activity. initPopup and the dismiss listener cast it for setWindowAlpha.
     */
    private Context context;
    public BillPopupWindow(Context context) {
        super(context);
        this.context = context;
        initViews();
    }

    /**
     * 描    述：初始化views
     */
    private void initViews() {
        // The layout is inflated with no parent, so its root size attributes are not used;
        // initPopup sets the size explicitly instead.
        View menuView = LayoutInflater.from(context)
                .inflate(R.layout.netdot_bill_popwindow, null);
        searchLayout = (LinearLayout)menuView.findViewById(R.id.ll_search);
        calendarLayout = (LinearLayout)menuView.findViewById(R.id.ll_calendar);
        mapLayout = (LinearLayout)menuView.findViewById(R.id.ll_map);
        searchLayout.setOnClickListener(this);
        calendarLayout.setOnClickListener(this);
        mapLayout.setOnClickListener(this);
        setContentView(menuView);
        initPopup();

    }

    /**
     * 描    述：设置窗口信息
     */
    private void initPopup() {
        context.getResources().getDisplayMetrics();
        // The fixed size is 100 x 154 dp, rounded to pixels by DensityUtil. For example, a density
        // of 3.0 gives 300 x 462 px.
        this.setWidth(DensityUtil.dp2px(context, 100));
        this.setHeight(DensityUtil.dp2px(context, 154));
        this.setFocusable(true);
        this.setOutsideTouchable(true);
        this.update();
        // A fully transparent background is set alongside outside-touchable, so an outside tap
        // closes the window without a visible frame.
        ColorDrawable dw = new ColorDrawable(0x00000000);
        this.setBackgroundDrawable(dw);
        // The activity dims here, as soon as the popup is constructed. Only the dismiss listener
        // below sets the alpha back.
        this.setWindowAlpha(((Activity) context), 0.8f);
        //添加pop窗口关闭事件
        this.setOnDismissListener(new OnDismissListener() {
            @Override
            public void onDismiss() {
                setWindowAlpha(((Activity) context), 1.0f);
            }
        });
    }

    /**
     * Changes the alpha of the whole activity window and adds FLAG_DIM_BEHIND. Only the alpha is
     * reset later; the flag stays set.
     */
    public void setWindowAlpha(Activity activity, float alpha) {
        WindowManager.LayoutParams lp = activity.getWindow().getAttributes();
        lp.alpha = alpha;
        activity.getWindow().addFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND);
        activity.getWindow().setAttributes(lp);
    }

    /**
     * 描    述：在某个向下方显示
     */
    public void showAtAnchor(View anchor) {
        // The x offset is half the width difference, taken as an absolute value after integer
        // division, plus 10 px. For example, a 400 px anchor and a 300 px popup give 50 + 10 = 60
        // px. The y offset is 1 px below the anchor.
        this.showAsDropDown(anchor,
                Math.abs((anchor.getWidth() - this.getWidth()) / 2) + 10, 1);
    }

    public static interface PopupActionListener {
        /**
         * 搜索操作
         */
        void onSearchClick();
        /**
         * 日历
         */
        void onCalendarClick();

        /**
         * 地图
         */
        void onMapClick();
    }

    public PopupActionListener getActionListener() {
        return actionListener;
    }

    public void setActionListener(PopupActionListener actionListener) {
        this.actionListener = actionListener;
    }

    @Override
    public void onClick(View view) {
        // Matches the clicked view by identity against the three rows stored in initViews.
        if (view == searchLayout) {
            if(getActionListener() != null) {
                getActionListener().onSearchClick();
            }
        } else if(view == calendarLayout) {
            if(getActionListener() != null) {
                getActionListener().onCalendarClick();
            }
        } else if(view == mapLayout) {
            if(getActionListener() != null) {
                getActionListener().onMapClick();
            }
        }
    }
}
