/*
 * A bottom dialog that lists NetDotReasonDto items in a RecyclerView and reports the tapped row's
 * position and item to a listener, then closes. onCreate sets the layout, sizes the window to full
 * width and 60% height, creates the adapter, wires the clicks, and turns off cancelling. The
 * adapter and title view exist only after onCreate has run. So setReasons needs the dialog created
 * first, and setTitle does nothing before then.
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
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.StyleRes;
import androidx.recyclerview.widget.RecyclerView;

import com.jd.mrd.jdhelp.base.BaseRecyclerAdapter;
import com.jd.mrd.jdhelp.base.view.swaprefresh.LinearLayoutManagerWrap;
import com.jd.mrd.jdhelp.netdot.jdnetdot.R;
import com.jd.mrd.jdhelp.netdot.jdnetdot.function.bill.adapter.NetDotChooseReasonListAdapter;
import com.jd.mrd.jdhelp.netdot.jdnetdot.function.bill.bean.NetDotReasonDto;

import java.util.ArrayList;
import java.util.List;

/**
 * 类的介绍：选择原因对话框
 */
public class ChooseReasonDialog extends Dialog implements View.OnClickListener {
    /**
     * 标题文本框
     */
    private TextView titleText;
    /**
     * Shows the reasons through the adapter with a LinearLayoutManagerWrap.
     */
    private RecyclerView reasonList;
    /**
     * 关闭按钮
     */
    private ImageView closeImage;

    /**
     * 原因列表适配器
     */
    private NetDotChooseReasonListAdapter adapter;

    /**
     * 数据
     */
    private List<NetDotReasonDto> reasons = new ArrayList<>();

    /**
     * 原因选择监听
     */
    private OnReasonSelectedListener listener;
    /**
     * Used for the adapter, the layout manager and the display metrics.
     */
    private Context context;
    public ChooseReasonDialog(@NonNull Context context, @StyleRes int themeResId) {
        super(context, themeResId);
        this.context = context;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.netdot_dialog_choose_reason);
        adjustWindow();
        initViews();
        // Called after initViews. Back and outside taps will not close the dialog; only the close
        // icon or a row tap does.
        setCancelable(false);
    }

    /**
     * 描    述：设置对话框大小和位置
     */
    private void adjustWindow() {
        Window window = getWindow();
        WindowManager.LayoutParams layoutParams = window.getAttributes();
        DisplayMetrics d = context.getResources().getDisplayMetrics();
        layoutParams.width = d.widthPixels;
        layoutParams.height = (int) (d.heightPixels * 0.6);
        window.setGravity(Gravity.BOTTOM);
        window.setAttributes(layoutParams);
    }

    /**
     * 描    述：初始化view
     */
    private void initViews() {
        titleText = (TextView) findViewById(R.id.netdot_dialog_choose_reason_title_tv);
        reasonList = (RecyclerView) findViewById(R.id.netdot_dialog_choose_reason_reasonList_rev);
        closeImage = (ImageView) findViewById(R.id.netdot_dialog_choose_reason_delete_iv);
        // The adapter is created only here, so it stays null until onCreate runs.
        adapter = new NetDotChooseReasonListAdapter(context);
        reasonList.setLayoutManager(new LinearLayoutManagerWrap(context));
        reasonList.setAdapter(adapter);
        closeImage.setOnClickListener(this);
        adapter.setOnItemClickListener(new BaseRecyclerAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(View view, int position) {
                // The listener is not null-checked here, so one must be set before any row is
                // tapped. The item is read from the adapter at the tapped position and cast to
                // NetDotReasonDto.
                getListener().onReasonSelected(position, (NetDotReasonDto)adapter.getItem(position));
                dismiss();
            }
        });
    }

    /**
     * 描    述：设置原因列表
     */
    public void setReasons(List<NetDotReasonDto> reasons) {
        // Keeps a local copy in reasons. The adapter itself receives the caller's list, not this
        // copy.
        this.reasons.clear();
        this.reasons.addAll(reasons);
        this.adapter.setData(reasons);
    }

    /**
     * Overloads Dialog's setTitle(CharSequence). A String argument selects this version, which
     * writes to the layout's title view rather than the window title.
     */
    public void setTitle(String title) {
        // titleText is null until onCreate, so a title set earlier is dropped.
        if(titleText != null) {
            titleText.setText(title);
        }
    }

    @Override
    public void onClick(View view) {
        // Only the close icon is routed through this listener. Row taps go through the adapter
        // listener instead.
        if(view == closeImage){
            dismiss();
        }
    }

    /**
     * 描    述：监听器
     */
    public static interface OnReasonSelectedListener {
        /**
         * 描    述：选择了DTO
         */
        void onReasonSelected(int position, NetDotReasonDto reasonDto);
    }

    public OnReasonSelectedListener getListener() {
        return listener;
    }

    public void setListener(OnReasonSelectedListener listener) {
        this.listener = listener;
    }

}
