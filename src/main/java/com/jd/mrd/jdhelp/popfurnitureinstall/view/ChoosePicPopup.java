/*
 * A full-screen PopupWindow offering the three buttons of its layout and passing whichever one is
 * tapped to an OnItemClickListener. The three-argument constructor builds the window and shows it
 * at once, at the bottom of the parent's window. It hides the group holding
 * tc_feedback_btn_popup_photo when needPopupWindowPhoto is false. The window is already showing
 * when construction ends, so a listener set afterwards catches later taps, and taps made while
 * none is set are dropped.
 */
package com.jd.mrd.jdhelp.popfurnitureinstall.view;

import android.content.Context;
import android.graphics.drawable.BitmapDrawable;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;

import com.jd.mrd.jdhelp.popfurnitureinstall.R;

/**
 * 拍照、相册、取消 弹出视窗
 */

public class ChoosePicPopup extends PopupWindow implements View.OnClickListener {

    private OnItemClickListener itemClickListener;



    private Context context;
    /**
     * Attribute constructors only pass through to PopupWindow and keep the context; they set no
     * content, so no buttons or click handling are wired.
     */
    public ChoosePicPopup(Context context, AttributeSet attrs,int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        this.context = context;
    }
    public  ChoosePicPopup(Context context, AttributeSet attrs){
        super(context, attrs);
        this.context = context;
    }


    public ChoosePicPopup(Context context, View parent, boolean needPopupWindowPhoto) {
        View view = View.inflate(context, R.layout.popfurnitureinstall_feedback_choose_pic_pop, null);
        LinearLayout ll_popup = (LinearLayout) view.findViewById(R.id.tc_feedback_ll_popup);

        this.setWidth(WindowManager.LayoutParams.MATCH_PARENT);
        this.setHeight(WindowManager.LayoutParams.MATCH_PARENT);
        this.setBackgroundDrawable(new BitmapDrawable());
        this.setFocusable(true);
        this.setOutsideTouchable(true);
        this.setContentView(view);

        // Shown before the buttons are looked up; update() applies the size, focus and touch
        // settings to the window now on screen.
        showAtLocation(parent, Gravity.BOTTOM, 0, 0);
        update();

        Button bt1 = (Button) view
                .findViewById(R.id.tc_feedback_btn_popup_camera);
        Button bt2 = (Button) view
                .findViewById(R.id.tc_feedback_btn_popup_photo);
        Button bt3 = (Button) view
                .findViewById(R.id.tc_feedback_btn_popups_cancel);

        RelativeLayout parent1 = (RelativeLayout) view.findViewById(R.id.pop_parent);
        // Toggles the photo button's parent group, not the button alone, so anything else in that
        // group shows or hides with it.
        if(needPopupWindowPhoto){
            ((ViewGroup)(bt2.getParent())).setVisibility(View.VISIBLE);
        }else{
            ((ViewGroup)(bt2.getParent())).setVisibility(View.GONE);
        }

        bt1.setOnClickListener(this);
        bt2.setOnClickListener(this);
        bt3.setOnClickListener(this);
    }

    public void setItemClickListener(OnItemClickListener itemClickListener) {
        this.itemClickListener = itemClickListener;
    }
    @Override
    public void onClick(View view) {
       // The listener gets the tapped Button itself and tells the three apart by id.
       if(itemClickListener != null){
           itemClickListener.setOnItemClick(view);
       }
    }

    public interface OnItemClickListener{
        void setOnItemClick(View view);
    }

}
