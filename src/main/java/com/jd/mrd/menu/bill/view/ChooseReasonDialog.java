/*
 * Bottom-anchored, non-cancelable dialog that lists ReasonDto entries in a vertical RecyclerView
 * and reports the one the user taps. The caller builds it with a theme, sets a
 * ChooseReasonListener and shows it. Only after that should it call setReasons and setTitleText,
 * because onCreate is where the views and the adapter are created. Tapping a row passes its
 * position and item to the listener and then dismisses the dialog; the close icon dismisses it
 * without notifying anyone.
 */
package com.jd.mrd.menu.bill.view;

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
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.jd.mrd.jdhelp.base.BaseRecyclerAdapter;
import com.jd.mrd.menu.R;
import com.jd.mrd.menu.bill.adapter.ChooseReasonListAdapter;
import com.jd.mrd.menu.bill.bean.ReasonDto;

import java.util.ArrayList;
import java.util.List;

public class ChooseReasonDialog extends Dialog implements View.OnClickListener{

    private TextView titleTv;
    private RecyclerView reasonList;
    private ImageView deleteIv;

    private ChooseReasonListener listener;

    private ChooseReasonListAdapter adapter;

    private List<ReasonDto> reasons=new ArrayList<>();

    /**
     * Kept so onCreate can build the adapter and read screen metrics from it.
     */
    private Context context;

    public ChooseReasonDialog(@NonNull Context context, @StyleRes int themeResId) {
        super(context, themeResId);
        this.context=context;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.dialog_choose_reason);
        
        adjustWindow();

        initViews();

        // The back key and outside touches no longer close the dialog; only a row tap or the close
        // icon does.
        setCancelable(false);
    }

    /**
     * Sets the window to the full screen width and 60% of the screen height, pinned to the bottom;
     * a 1080x2000 screen gives 1080x1200 pixels. The (int) cast truncates, so a height of 1999
     * gives 1199.
     */
    private void adjustWindow(){
        Window dialogWindow = this.getWindow();
        WindowManager.LayoutParams layoutParams = dialogWindow.getAttributes();
        DisplayMetrics dm=context.getResources().getDisplayMetrics();
        layoutParams.width = dm.widthPixels;
        layoutParams.height = (int)(0.6*dm.heightPixels);
        dialogWindow.setGravity(Gravity.BOTTOM);
        dialogWindow.setAttributes(layoutParams);
    }

    private void initViews(){
        titleTv=findViewById(R.id.dialog_choose_reason_title_tv);
        reasonList=findViewById(R.id.dialog_choose_reason_reasonList_rev);
        deleteIv=findViewById(R.id.dialog_choose_reason_delete_iv);

        adapter=new ChooseReasonListAdapter(context);
        reasonList.setLayoutManager(new LinearLayoutManager(context));
        reasonList.setAdapter(adapter);

        deleteIv.setOnClickListener(this);

        adapter.setOnItemClickListener(new BaseRecyclerAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(View view, int position) {
                // The listener must already be set when a row is tapped; it receives the tapped
                // row's adapter position and the item at that position.
                getListener().onReasonSelected(position,(ReasonDto) adapter.getItem(position));
                dismiss();
            }
        });
    }

    /**
     * Works only after onCreate, since adapter is null before then. The adapter gets the list
     * passed in, while the field keeps its own copy.
     */
    public void setReasons(List<ReasonDto> reasons) {
        this.reasons.clear();
        this.reasons.addAll(reasons);
        adapter.setData(reasons);
    }

    public void setTitleText(String title){
        // Before onCreate the title view does not exist yet, so the text is dropped rather than
        // saved.
        if(titleTv!=null){
            titleTv.setText(title);
        }
    }

    @Override
    public void onClick(View v) {
        // Closing with the icon never calls the listener, so the caller is not told the dialog was
        // closed.
        if(v==deleteIv){
            dismiss();
        }
    }

    public ChooseReasonListener getListener() {
        return listener;
    }

    public void setListener(ChooseReasonListener listener) {
        this.listener = listener;
    }

    public interface ChooseReasonListener{
        void onReasonSelected(int selectedIndex,ReasonDto reasonDto);
    }
}
