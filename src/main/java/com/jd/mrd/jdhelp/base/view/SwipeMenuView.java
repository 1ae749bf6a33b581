/*
 * Lays out a swipe menu's items side by side, one centered vertical container per item, each
 * holding an optional icon and title. Each container's id is the item's index, so a click reports
 * which item was hit. Clicks reach the item listener only while the attached SwipeMenuLayout is
 * open. Each click is wrapped in before and after calls to ClickAspect.
 */
package com.jd.mrd.jdhelp.base.view;

import android.annotation.SuppressLint;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.jd.mrd.jdhelp.base.aspect.click.ClickAspect;

import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.reflect.Factory;

@SuppressLint("ViewConstructor")
public class SwipeMenuView extends LinearLayout implements View.OnClickListener {

    private SwipeMenuListView listView;
    private SwipeMenu menu;
    private OnSwipeItemClickListener onSwipeItemClickListener;
    private SwipeMenuLayout menuLayout;
    private int position;

    public int getPosition() {
        return position;
    }

    public void setPosition(int position) {
        this.position = position;
    }

    public SwipeMenuView(SwipeMenu menu, SwipeMenuListView listView) {
        super(menu.getContext());
        this.listView = listView;
        this.menu = menu;
        // The counter gives each item its index in getMenuItems order, which is then used as the
        // container's view id.
        int i = 0;
        for (SwipeMenuItem item : menu.getMenuItems()) {
            addItemView(item, i);
            i++;
        }
    }

    private void addItemView(SwipeMenuItem item, int id) {
        // Width comes from the item, while the height fills this view's height.
        LinearLayout.LayoutParams params = new LayoutParams(item.getWidth(),
                LayoutParams.MATCH_PARENT);
        LinearLayout parent = new LinearLayout(getContext());
        // For example, the third item gets id 2, which onClick passes to the listener as its
        // index.
        parent.setId(id);
        parent.setGravity(Gravity.CENTER);
        parent.setOrientation(LinearLayout.VERTICAL);
        parent.setLayoutParams(params);
        parent.setBackgroundDrawable(item.getBackground());
        parent.setOnClickListener(this);
        addView(parent);

        // An item with neither an icon nor a title still gets an empty, clickable container.
        if (item.getIcon() != null) {
            parent.addView(createIconView(item));
        }
        if (!TextUtils.isEmpty(item.getTitle())) {
            parent.addView(createTitleView(item));
        }
    }

    private ImageView createIconView(SwipeMenuItem item) {
        ImageView iv = new ImageView(getContext());
        iv.setImageDrawable(item.getIcon());
        return iv;
    }

    private TextView createTitleView(SwipeMenuItem item) {
        TextView tv = new TextView(getContext());
        tv.setText(item.getTitle());
        tv.setGravity(Gravity.CENTER);
        // An unset size or color stays 0, which would hide the title; the TextView's own is kept.
        if (item.getTitleSize() > 0) {
            tv.setTextSize(item.getTitleSize());
        }
        if (item.getTitleColor() != 0) {
            tv.setTextColor(item.getTitleColor());
        }
        return tv;
    }

    /**
     * Built once in the static initializer and shared by every instance; onClick combines it with
     * the clicked view to make a fresh join point.
     */
    private static JoinPoint.StaticPart clickJoinPoint = null;

    static {
        initJoinPoints();
    }

    private static void initJoinPoints() {
        Factory factory = new Factory("SwipeMenuView.java", SwipeMenuView.class);
        clickJoinPoint = factory.makeSJP("method-execution",
                factory.makeMethodSig("1", "onClick", "com.jd.mrd.jdhelp.base.view.SwipeMenuView", "android.view.View", "v", "", "void"), 78);
    }

    @Override
    public void onClick(final View v) {
        JoinPoint joinPoint = Factory.makeJP(clickJoinPoint, this, this, v);

        try {
            ClickAspect.aspectOf().beforeClick(joinPoint);
            // Once a listener is set, menuLayout must be set through setLayout before any click
            // arrives; while the layout is closed the click is dropped.
            if (onSwipeItemClickListener != null && menuLayout.isOpen()) {
                onSwipeItemClickListener.onItemClick(this, menu, v.getId());
            }
        } finally {
            // Runs in finally, so afterClick follows beforeClick even when beforeClick or the
            // listener throws.
            ClickAspect.aspectOf().afterClick(joinPoint);
        }

    }

    public OnSwipeItemClickListener getOnSwipeItemClickListener() {
        return onSwipeItemClickListener;
    }

    public void setOnSwipeItemClickListener(OnSwipeItemClickListener onSwipeItemClickListener) {
        this.onSwipeItemClickListener = onSwipeItemClickListener;
    }

    public void setLayout(SwipeMenuLayout menuLayout) {
        this.menuLayout = menuLayout;
    }

    /**
     * index is the clicked container's view id, which equals the item's position in the menu.
     */
    public interface OnSwipeItemClickListener {
        void onItemClick(SwipeMenuView view, SwipeMenu menu, int index);
    }

}
