/*
 * Bottom sheet dialog that lists ReasonDto entries for the user to mark and then confirm. The
 * choice is not taken from a tap: when the confirm button is pressed, onClick reads each item's
 * isCheck flag through getSelectedIndex and getSelectedReason. It passes both values to the
 * FeedbackReasonListener and dismisses. The close icon dismisses without notifying. Views and the
 * adapter exist only after onCreate, so setReasons and setTitleText must come after show.
 */
package com.jd.mrd.menu.bill.view;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.StyleRes;
import androidx.recyclerview.widget.RecyclerView;

import com.jd.mrd.jdhelp.base.view.swaprefresh.LinearLayoutManagerWrap;
import com.jd.mrd.menu.R;
import com.jd.mrd.menu.bill.adapter.FeedbackResultListAdapter;
import com.jd.mrd.menu.bill.bean.ReasonDto;

import java.util.ArrayList;
import java.util.List;

public class FeedbackResultDialog extends Dialog implements View.OnClickListener{

    private TextView titleTv;
    private RecyclerView reasonList;
    private ImageView deleteIv;
    private Button confirmBtn;

    private FeedbackReasonListener listener;

    private FeedbackResultListAdapter adapter;

    private List<ReasonDto> reasons=new ArrayList<>();

    private Context context;

    public FeedbackResultDialog(@NonNull Context context, @StyleRes int themeResId) {
        super(context, themeResId);
        this.context=context;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.dialog_feedback_result);

        initWindow();

        initViews();

        // From here on, only the confirm button or the close icon closes the dialog.
        setCancelable(false);
    }

    /**
     * Only the width is set, to the full screen width; the height stays whatever the layout and
     * theme give.
     */
    private void initWindow(){
        Window dialogWindow = this.getWindow();
        WindowManager.LayoutParams layoutParams = dialogWindow.getAttributes();
        layoutParams.width = context.getResources().getDisplayMetrics().widthPixels;
        dialogWindow.setGravity(Gravity.BOTTOM);
        dialogWindow.setAttributes(layoutParams);
    }

    private void initViews(){
        titleTv=findViewById(R.id.dialog_choose_reason_title_tv);
        reasonList=findViewById(R.id.dialog_choose_reason_reasonList_rev);
        deleteIv=findViewById(R.id.dialog_choose_reason_delete_iv);
        confirmBtn=findViewById(R.id.dialog_choose_reason_confirm_btn);

        adapter=new FeedbackResultListAdapter(context);
        LinearLayoutManagerWrap layoutManagerWrap= new LinearLayoutManagerWrap(context);
        reasonList.setLayoutManager(layoutManagerWrap);
        reasonList.setAdapter(adapter);

        confirmBtn.setOnClickListener(this);
        deleteIv.setOnClickListener(this);
    }

    /**
     * Needs onCreate to have run, since adapter is null until then; the adapter is handed the
     * caller's list.
     */
    public void setReasons(List<ReasonDto> reasons) {
        this.reasons.clear();
        this.reasons.addAll(reasons);
        adapter.setData(reasons);
    }

    public void setTitleText(String title){
        if(titleTv!=null){
            titleTv.setText(title);
        }
    }

    /**
     * Scans from the first row and returns the first item whose isCheck() is true, or null if none
     * is checked. With checks [false, true, true] it returns the second item.
     */
    public ReasonDto getSelectedReason(){
        int size=adapter.getItemCount();
        for(int i=0;i<size;i++){
            if(((ReasonDto) adapter.getItem(i)).isCheck()){
                return (ReasonDto) adapter.getItem(i);
            }
        }

        return null;
    }

    /**
     * Same scan as getSelectedReason, but returns the position. With no checked item it returns 0,
     * the same value a checked first row gives, so a null reason is the only sign that nothing was
     * chosen.
     */
    public int getSelectedIndex(){
        int size=adapter.getItemCount();
        for(int i=0;i<size;i++){
            if(((ReasonDto) adapter.getItem(i)).isCheck()){
                return i;
            }
        }

        return 0;
    }

    @Override
    public void onClick(View v) {
        if(v==confirmBtn){
            // Index and reason come from two separate scans of the same items, so they agree as
            // long as the checks do not change in between. The listener must be set before confirm
            // is pressed.
            getListener().onReasonSelected(getSelectedIndex(), getSelectedReason());
            dismiss();
        }else if(v==deleteIv){
            dismiss();
        }
    }

    public FeedbackReasonListener getListener() {
        return listener;
    }

    public void setListener(FeedbackReasonListener listener) {
        this.listener = listener;
    }

    public interface FeedbackReasonListener{
        void onReasonSelected(int selectedIndex,ReasonDto reasonDto);
    }
}
