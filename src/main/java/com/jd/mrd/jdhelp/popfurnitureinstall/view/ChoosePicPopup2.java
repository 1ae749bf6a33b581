/*
 * A PopupWindow subclass whose click handler passes the tapped view to an OnItemClickListener when
 * one is held. Its two constructors only forward attributes to PopupWindow and keep the context.
 */
package com.jd.mrd.jdhelp.popfurnitureinstall.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.PopupWindow;

/**
 * 拍照、相册、取消 弹出视窗
 */

public class ChoosePicPopup2 extends PopupWindow implements View.OnClickListener {

    private Context context;
    public ChoosePicPopup2(Context context, AttributeSet attrs,int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        this.context = context;
    }
    public ChoosePicPopup2(Context context, AttributeSet attrs){
        super(context, attrs);
        this.context = context;
    }
    private OnItemClickListener itemClickListener;

    public interface OnItemClickListener{
        void onItemClick(View view);
    }
    /**
     * Drops the click when no listener is held.
     */
    @Override
    public void onClick(View view) {
        if(itemClickListener != null){
            itemClickListener.onItemClick(view);
        }
    }

}
