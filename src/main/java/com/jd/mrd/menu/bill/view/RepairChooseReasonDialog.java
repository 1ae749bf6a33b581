/*
 * Bottom-anchored, non-cancelable reason picker with its own layout and adapter. Tapping a row
 * hands its position and ReasonDto to the RepairReasonListener and then dismisses. The close icon
 * also calls the listener, with index 0 and a null reason, before dismissing. Views and the
 * adapter are built in onCreate, so reasons and title are set after show.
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
import com.jd.mrd.menu.bill.adapter.RepairChooseReasonListAdapter;
import com.jd.mrd.menu.bill.bean.ReasonDto;

import java.util.ArrayList;
import java.util.List;

public class RepairChooseReasonDialog extends Dialog implements View.OnClickListener{

    private TextView titleTv;
    private RecyclerView reasonList;
    private ImageView deleteIv;

    private RepairReasonListener listener;

    private RepairChooseReasonListAdapter adapter;

    private List<ReasonDto> reasons=new ArrayList<>();

    private Context context;

    public RepairChooseReasonDialog(@NonNull Context context, @StyleRes int themeResId) {
        super(context, themeResId);
        this.context=context;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.dialog_repair_feedback_result);
        
        adjustWindow();

        initViews();

        // From here on, only a row tap or the close icon closes the dialog.
        setCancelable(false);


    }

    /**
     * Full screen width and 60% of the screen height, anchored to the bottom; a 720x1280 screen
     * gives 720x768 pixels, with the (int) cast truncating any fraction.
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

        adapter=new RepairChooseReasonListAdapter(context);
        reasonList.setLayoutManager(new LinearLayoutManager(context));
        reasonList.setAdapter(adapter);

        deleteIv.setOnClickListener(this);

        adapter.setOnItemClickListener(new BaseRecyclerAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(View view, int position) {
                // The listener must already be set; it receives the tapped row's position and the
                // item the adapter holds there.
                getListener().onReasonSelected(position,(ReasonDto) adapter.getItem(position));
                dismiss();
            }
        });
    }

    /**
     * Must follow onCreate, since adapter is null until then. The adapter receives the caller's
     * list and the field receives a copy.
     */
    public void setReasons(List<ReasonDto> reasons) {
        this.reasons.clear();
        this.reasons.addAll(reasons);
        adapter.setData(reasons);
    }

    public void setTitleText(String title){
        // A title set before the views exist is silently lost.
        if(titleTv!=null){
            titleTv.setText(title);
        }
    }

    @Override
    public void onClick(View v) {
        if(v==deleteIv){
            // A close is reported as index 0 with a null reason. The listener has to check the
            // reason for null, because tapping the first row also arrives as index 0.
            getListener().onReasonSelected(0,null);
            dismiss();
        }
    }

    public RepairReasonListener getListener() {
        return listener;
    }

    public void setListener(RepairReasonListener listener) {
        this.listener = listener;
    }

    public interface RepairReasonListener{
        void onReasonSelected(int selectedIndex,ReasonDto reasonDto);
    }
}
