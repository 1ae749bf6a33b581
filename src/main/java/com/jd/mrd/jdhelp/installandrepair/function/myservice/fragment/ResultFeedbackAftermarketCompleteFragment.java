/*
 * Records the outcome of an after-sales home visit for one order and submits it, uploading any
 * attached photos first. The engineer picks service items in a multi-choice dialog. The chosen
 * items decide whether the result list offers the return/exchange outcomes or the plain visit
 * outcomes. Fault reason, repair measure, scanned barcodes, remark, photos and a verification code
 * complete the form. Submission is a chain of server calls that continues in onSuccessCallBack:
 * the first photo set is uploaded, then the second, then the feedback itself, after which the host
 * activity finishes. A one-second countdown throttles the resend-code button, and its remaining
 * seconds are kept in AppSessionCache so a reopened screen resumes it.
 */
package com.jd.mrd.jdhelp.installandrepair.function.myservice.fragment;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.jd.mrd.jdhelp.base.BaseFragment;
import com.jd.mrd.jdhelp.base.util.PermissionRequester;
import com.jd.mrd.jdhelp.installandrepair.R;
import com.jd.mrd.jdhelp.installandrepair.function.myservice.bean.BusinessUploadImageBean;
import com.jd.mrd.jdhelp.installandrepair.function.myservice.bean.RepairFeedbackInfo;
import com.jd.mrd.jdhelp.installandrepair.request.PhotoUtils;
import com.jd.mrd.jdhelp.installandrepair.request.RepairRequests;
import com.jd.mrd.jdhelp.popfurnitureinstall.function.feedback.bean.OrderInfo;
import com.jd.mrd.jdhelp.speedjdinstalled.util.AppSessionCache;
import com.jd.mrd.jdhelp.speedjdinstalled.util.SpeedJdOrderRequests;
import com.jd.mrd.network_common.Interface.IHttpUploadAndDownloadCallBack;
import com.jd.mrd.photopick.helper.PhotoPickHelper;
import com.jd.mrd.scan.CaptureActivity;
import com.tencent.stat.StatService;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Set;
import java.util.Timer;
import java.util.TimerTask;

/**
 * 上门完成
 */
public class ResultFeedbackAftermarketCompleteFragment extends BaseFragment implements IHttpUploadAndDownloadCallBack {

    private View rootView;

    private TextView serviceProjectTv;

    private TextView backBarterResultTv;

    private TextView malfunctionTv;

    private TextView maintainMeasureTv;

    private TextView firstScanTv;

    private TextView secondScanTv;

    private Button submitBtn;

    private TextView otherScanTv;

    /**
     * Checked state for each entry of serviceProjects, index for index; the multi-choice dialog
     * shows and edits it directly.
     */
    private boolean[] serviceSelected;

    private String[] serviceProjects;

    private String[] serviceProjectCodes;

    private String[] backBarterResults;

    /**
     * Result code from backBarterResultCodes or otherResultCodes, depending on which list was
     * showing when it was picked; null or empty blocks submission.
     */
    private String resultId;

    private String[] backBarterResultCodes;

    private String[] otherResults;

    private String[] otherResultCodes;

    private String[] malfunctionReasons;

    private String[] malfunctionReasonCodes;

    private String reasonId;

    private String[] maintainMeasures;

    private String[] maintainMeasureCodes;

    private String repairMeasureId;

    private LinearLayout serviceLayout;

    /**
     * Kept in step with selectedServiceIndexes: entry k of each list describes the same chosen
     * service, in the order it was picked.
     */
    private ArrayList<String> selectedServiceNames = new ArrayList<String>();

    /**
     * Indexes into serviceProjects and serviceProjectCodes, stored as strings, so removal by value
     * goes through List.remove(Object).
     */
    private ArrayList<String> selectedServiceIndexes = new ArrayList<String>();

    /**
     * -1 means nothing is chosen; the value is passed to setSingleChoiceItems as the pre-checked
     * row, and -1 checks none.
     */
    private int backBarterIndex = -1;

    private int malfunctionIndex = -1;

    private int maintainIndex = -1;


    private EditText firstScanEdit;

    private EditText secondScanEdit;

    private ImageView addPhotoIv;

    private ImageView checkAddPhotoIv;

    private EditText otherScanEdit;

    private EditText remarkEdit;

    private LinearLayout checkPhotoLayout;

    private LinearLayout mPhotoLayout;

    /**
     * The photo row the next camera or gallery result goes into; set before the chooser opens
     * because the result arrives later in onActivityResult.
     */
    private LinearLayout currentPhotoLayout;

    private LinearLayout airConditioningLayout;

    private LinearLayout otherLayout;

    private TextView otherResultBackTv;


    private OrderInfo orderInfo;

    private int productCategoryType;

    private String imOrderId = "";

    /**
     * Local paths of photos shown in checkPhotoLayout; these are uploaded first and their server
     * result lands in malfunctionPhoto.
     */
    private Set<String> checkPhotoPaths = new HashSet<>();

    private HashMap<String, String> malfunctionPhoto = new HashMap<>();

    /**
     * Local paths of photos shown in mPhotoLayout; these are uploaded second and their server
     * result lands in checkPhoto.
     */
    private Set<String> mPhotoPaths = new HashSet<>();

    private HashMap<String, String> checkPhoto = new HashMap<>();

    private RepairFeedbackInfo feedbackInfo;

    /**
     * Target file of the last camera capture; addPhotoView reads it when the camera returns no
     * data Intent.
     */
    private File photoFile;

    private EditText codeEt;

    private TextView sendCodeTv;

    private Timer timer;

    private TimerTask timerTask;

    /**
     * Seconds left before the code can be resent; read from the session cache so a countdown begun
     * on an earlier screen carries on.
     */
    private int countdown = AppSessionCache.getServerCodeTime();

    @Override
    public View onCreateView(LayoutInflater layoutInflater, ViewGroup viewGroup, Bundle bundle) {
        // attachToRoot is false so the fragment manager adds the view itself.
        rootView = layoutInflater.inflate(R.layout.install_repair_result_aftermarket_complete_layout, viewGroup,
                                          false);
        return rootView;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // Views must exist before initData toggles layout visibility and before listeners are
        // bound.
        initViews(savedInstanceState);
        initData(savedInstanceState);
        bindClickListeners();
    }

    public void initViews(Bundle savedInstanceState) {
        serviceProjectTv = (TextView) rootView.findViewById(R.id.choose_service_project_tv);
        backBarterResultTv = (TextView) rootView.findViewById(R.id.choose_back_barter_result_tv);
        malfunctionTv = (TextView) rootView.findViewById(R.id.choose_malfunction_tv);
        maintainMeasureTv = (TextView) rootView.findViewById(R.id.choose_maintain_measure_tv);
        serviceLayout = (LinearLayout) rootView.findViewById(R.id.choose_service_layout);
        firstScanTv = (TextView) rootView.findViewById(R.id.first_scan_tv);
        otherScanTv = (TextView) rootView.findViewById(R.id.other_scan_tv);
        otherResultBackTv = (TextView) rootView.findViewById(R.id.other_result_back_tv);
        firstScanEdit = (EditText) rootView.findViewById(R.id.first_scan_edit);
        otherScanEdit = (EditText) rootView.findViewById(R.id.other_scan_edit);
        secondScanTv = (TextView) rootView.findViewById(R.id.second_scan_tv);
        addPhotoIv = (ImageView) rootView.findViewById(R.id.add_photo_iv);
        checkAddPhotoIv = (ImageView) rootView.findViewById(R.id.check_add_photo_iv);
        secondScanEdit = (EditText) rootView.findViewById(R.id.second_scan_edit);
        remarkEdit = (EditText) rootView.findViewById(R.id.remark_edit);
        checkPhotoLayout = (LinearLayout) rootView.findViewById(R.id.check_photo_layout);
        mPhotoLayout = (LinearLayout) rootView.findViewById(R.id.m_photo_layout);
        airConditioningLayout = (LinearLayout) rootView.findViewById(R.id.air_conditioning_layout);
        otherLayout = (LinearLayout) rootView.findViewById(R.id.other_layout);
        submitBtn = (Button) rootView.findViewById(R.id.submit_btn);
        codeEt = (EditText) rootView.findViewById(R.id.code_et);
        sendCodeTv = (TextView) rootView.findViewById(R.id.send_code_tv);
    }

    /**
     * Loads the option lists and their parallel code arrays, restores the order, and chooses the
     * layout that fits the product category. Each label array and its code array are read by the
     * same index, so their lengths and order must match in the resources.
     */
    public void initData(Bundle savedInstanceState) {
        serviceProjects = getResources().getStringArray(R.array.installandrepair_service_project);
        serviceProjectCodes = getResources().getStringArray(R.array.installandrepair_service_project_code);
        backBarterResults = getResources().getStringArray(R.array.installandrepair_back_barter_result);
        backBarterResultCodes = getResources().getStringArray(R.array.installandrepair_back_barter_result_code);
        malfunctionReasons = getResources().getStringArray(R.array.installandrepair_malfunction_reson);
        malfunctionReasonCodes = getResources().getStringArray(R.array.installandrepair_malfunction_reson_code);
        maintainMeasures = getResources().getStringArray(R.array.installandrepair_maintain_measures);
        maintainMeasureCodes = getResources().getStringArray(R.array.installandrepair_maintain_measures_code);
        otherResults = getResources().getStringArray(R.array.installandrepair_other_results);
        otherResultCodes = getResources().getStringArray(R.array.installandrepair_other_results_code);
        serviceSelected = new boolean[serviceProjects.length];
        // After a process restart the order comes from the saved bundle under "orderInfo"; on a
        // first launch it comes from the arguments under "order". Either way a null order would
        // fail at the next line.
        if (savedInstanceState != null) {
            orderInfo = savedInstanceState.getParcelable("orderInfo");
        } else {
            orderInfo = getArguments().getParcelable("order");
        }
        imOrderId = orderInfo.getImOrderId();
        //商品分类
        if ("1".equals(orderInfo.getProductcategory())) {
            productCategoryType = 1;//空调
        } else {
            productCategoryType = 0;//其他
        }

        if (productCategoryType == 1) {
            airConditioningLayout.setVisibility(View.VISIBLE);
            otherLayout.setVisibility(View.GONE);
        } else {
            otherLayout.setVisibility(View.VISIBLE);
            airConditioningLayout.setVisibility(View.GONE);
        }

        // Resumes a countdown still running from the session cache, for example 42 seconds left
        // from a previous visit to this screen.
        if (countdown > 0) {
            startCountdown();
        }
    }

    /**
     * The fragment itself is the click handler for every control; onClick routes by view id.
     */
    public void bindClickListeners() {
        serviceProjectTv.setOnClickListener(this);
        backBarterResultTv.setOnClickListener(this);
        malfunctionTv.setOnClickListener(this);
        maintainMeasureTv.setOnClickListener(this);
        firstScanTv.setOnClickListener(this);
        secondScanTv.setOnClickListener(this);
        otherScanTv.setOnClickListener(this);
        addPhotoIv.setOnClickListener(this);
        checkAddPhotoIv.setOnClickListener(this);
        submitBtn.setOnClickListener(this);
        sendCodeTv.setOnClickListener(this);
    }

    @Override
    public void onClick(View view) {
        // Lets the base fragment see the click before this fragment routes it.
        super.onClick(view);
        if (view.getId() == R.id.choose_service_project_tv) {
            showServiceProjectDialog();
        } else if (view.getId() == R.id.choose_back_barter_result_tv) {
            showBackBarterDialog();
        } else if (view.getId() == R.id.choose_malfunction_tv) {
            showMalfunctionDialog();
        } else if (view.getId() == R.id.choose_maintain_measure_tv) {
            showMaintainMeasureDialog();
        } else if (view.getId() == R.id.first_scan_tv) {
            // Request codes 101, 102 and 103 tell onActivityResult which of the three barcode
            // fields gets the scanned text.
            Intent scanIntent = new Intent(activity, CaptureActivity.class);
            startActivityForResult(scanIntent, 101);
        } else if (view.getId() == R.id.second_scan_tv) {
            Intent scanIntent = new Intent(activity, CaptureActivity.class);
            startActivityForResult(scanIntent, 102);
        } else if (view.getId() == R.id.add_photo_iv) {
            // The add_photo_iv button fills checkPhotoLayout and check_add_photo_iv fills
            // mPhotoLayout.
            currentPhotoLayout = checkPhotoLayout;
            showPhotoChooser();
        } else if (view.getId() == R.id.check_add_photo_iv) {
            currentPhotoLayout = mPhotoLayout;
            showPhotoChooser();
        } else if (view.getId() == R.id.other_scan_tv) {
            Intent scanIntent = new Intent(activity, CaptureActivity.class);
            startActivityForResult(scanIntent, 103);
        } else if (view.getId() == R.id.submit_btn) {
            StatService.trackCustomKVEvent(activity, "install_appintment_feedback", null);
            submitFeedback();
        } else if (view == sendCodeTv) {
            // A manual resend always restarts from 60 seconds, whatever the cached value was.
            countdown = 60;
            startCountdown();
            // Asks the server for a new verification code; its success reply comes back through
            // onSuccessCallBack with a tag none of the branches there match.
            SpeedJdOrderRequests.recreateServerCode(orderInfo.getImOrderId(), activity, this);
        }
    }

    /**
     * Opens the multi-choice service dialog and lets Cancel undo the edits. The dialog writes
     * ticks straight into the live state, so Cancel needs a snapshot of it.
     */
    private void showServiceProjectDialog() {
        // Snapshots taken before the dialog opens, because each tick changes serviceSelected and
        // both lists at once.
        final boolean[] savedSelected = serviceSelected.clone();
        final ArrayList<String> savedNames = new ArrayList<String>(selectedServiceNames);
        final ArrayList<String> savedIndexes = new ArrayList<String>(selectedServiceIndexes);
        new AlertDialog.Builder(activity)
                .setTitle("服务项目：")
                .setMultiChoiceItems(serviceProjects, serviceSelected,
                                     new DialogInterface.OnMultiChoiceClickListener() {
                                         @Override
                                         public void onClick(DialogInterface dialog,
                                                 int which, boolean isChecked) {
                                             // Any change of the service selection makes the
                                             // result chooser usable again; removing the last chip
                                             // in refreshSelectedServices disables it.
                                             backBarterResultTv.setEnabled(true);
                                             // Read before the tick is applied so the code below
                                             // can tell whether the return/exchange state flipped.
                                             boolean hadReturnBarter = hasReturnBarter();
                                             serviceSelected[which] = isChecked;
                                             if (isChecked) {
                                                 // Checking appends at the end of both lists and
                                                 // unchecking removes by value from both, which keeps
                                                 // entry k of each list paired.
                                                 selectedServiceNames.add(serviceProjects[which]);
                                                 selectedServiceIndexes.add(which + "");
                                             } else {
                                                 selectedServiceNames
                                                         .remove(serviceProjects[which]);
                                                 selectedServiceIndexes
                                                         .remove(which + "");
                                             }
                                             if (hasReturnBarter()) {
                                                 // The result label follows whether any chosen
                                                 // service starts with the return/exchange prefix.
                                                 otherResultBackTv.setText("退换机结果");
                                             } else {
                                                 otherResultBackTv.setText("上门完成");
                                             }
                                             // The result lists differ between the two modes, so a
                                             // result picked under the other mode is cleared. For
                                             // example, ticking a return/exchange item after
                                             // picking a plain result empties resultId and resets
                                             // backBarterIndex to -1.
                                             if (hadReturnBarter != hasReturnBarter()) {
                                                 resultId = null;
                                                 backBarterIndex = -1;
                                                 backBarterResultTv.setText("请选择处理结果");
                                             }
                                         }
                                     }).setNegativeButton("取消", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialogInterface, int i) {
                // Copies the snapshot back into the same array object, because the dialog holds on
                // to that array and will show it next time.
                System.arraycopy(savedSelected, 0, serviceSelected, 0, savedSelected.length);
                selectedServiceNames.clear();
                selectedServiceNames.addAll(savedNames);
                selectedServiceIndexes.clear();
                selectedServiceIndexes.addAll(savedIndexes);
                if (hasReturnBarter()) {
                    otherResultBackTv.setText("退换机结果");
                } else {
                    otherResultBackTv.setText("上门完成");
                }
            }
        })
                .setPositiveButton("确定", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialogInterface, int i) {
                        // Only OK redraws the chips; while the dialog is open the chip rows still
                        // show the earlier selection.
                        refreshSelectedServices();
                    }
                }).show();
    }

    /**
     * True when at least one chosen service name starts with the return/exchange prefix; an empty
     * selection gives false. The result is decided by names, not by codes.
     */
    private boolean hasReturnBarter() {
        boolean hasReturnBarter = false;
        for (String serviceName : selectedServiceNames) {
            if (serviceName.startsWith("退换机")) {
                hasReturnBarter = true;
                break;
            }
        }
        return hasReturnBarter;
    }

    /**
     * Rebuilds the chip grid from selectedServiceNames, four cells per row. Each real chip removes
     * its service when tapped.
     */
    private void refreshSelectedServices() {
        int selected = selectedServiceNames.size();
        serviceLayout.removeAllViews();
        // The row count is the selection size divided by 4, rounded up. With 5 services, i runs 0
        // and 1 because 1 < 1.25 and 2 >= 1.25, giving two rows.
        for (int i = 0; i < selected / 4F; i++) {
            LinearLayout.LayoutParams lineParams = new LinearLayout.LayoutParams(
                    LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
            lineParams.setMargins(
                    0, (int) getResources().getDimension(
                    R.dimen.installandrepair_line_margin_top), 0, 0);
            LinearLayout subLayout = new LinearLayout(activity);
            subLayout.setOrientation(LinearLayout.HORIZONTAL);
            subLayout.setLayoutParams(lineParams);
            // Every row always gets four equal-weight cells, so a part-filled last row keeps the
            // same column widths.
            for (float j = 0F; j < 4F; j++) {
                LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
                        0, LinearLayout.LayoutParams.WRAP_CONTENT, 1);
                // Only the first three cells get a right margin, so the fourth sits flush at the
                // row's end.
                if (j != 3F) {
                    params.setMargins(
                            0,
                            0,
                            (int) getResources().getDimension(
                                    R.dimen.installandrepair_line_margin_top), 0);
                }
                final TextView itemTv = new TextView(activity);
                itemTv.setGravity(Gravity.CENTER);
                itemTv.setTextColor(getResources().getColor(
                        R.color.installandrepair_appintment_item_btn_nomorl_color));
                itemTv.setLayoutParams(params);
                itemTv.setSingleLine();
                itemTv.setTextSize(TypedValue.COMPLEX_UNIT_PX, getResources().getDimension(
                        R.dimen.installandrepair_appintment_item_data_size));
                // Cell position i*4+j maps into the selection; with 5 services, row 1 cell 0 is
                // item 4 and cells 1 to 3 stay blank with no listener.
                if (i * 4F + j < selectedServiceNames.size()) {
                    Drawable delDrawable = getResources().getDrawable(
                            R.drawable.installandrepair_delete_up_icon);
                    delDrawable.setBounds(0, 0, delDrawable.getMinimumWidth(),
                                          delDrawable.getMinimumHeight());
                    itemTv.setCompoundDrawables(null, null, delDrawable, null);
                    itemTv.setPadding(0, 0, (int) getResources()
                            .getDimension(R.dimen.installandrepair_edit_padding_left), 0);
                    // Names of six or more characters get weight 1.2 so they take a slightly wider
                    // cell than the short ones.
                    if (selectedServiceNames.get((int) (i * 4F + j)).length() < 6) {
                        itemTv.setBackgroundDrawable(getResources().getDrawable(
                                R.drawable.installandrepair_chosen_up_button));
                        itemTv.setText(selectedServiceNames.get((int) (i * 4F + j)));
                    } else {
                        params.weight = 1.2F;
                        itemTv.setLayoutParams(params);
                        itemTv.setBackgroundDrawable(getResources().getDrawable(
                                R.drawable.installandrepair_chosen_up_button));
                        itemTv.setText(selectedServiceNames.get((int) (i * 4F + j)));
                    }
                    itemTv.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            // Finds the stored index through the name's position, which relies on
                            // the two lists staying paired.
                            String index = selectedServiceIndexes.get(selectedServiceNames.indexOf(itemTv.getText().toString()));
                            boolean hadReturnBarter = hasReturnBarter();
                            // Unticks the service in the dialog's state as well, so reopening the
                            // dialog matches the chips.
                            serviceSelected[Integer.valueOf(index)] = false;
                            selectedServiceNames.remove(itemTv.getText().toString());
                            // index is a String, so this removes that value, not the element at a
                            // numeric position.
                            selectedServiceIndexes.remove(index);
                            refreshSelectedServices();
                            // Same reset as in the dialog: a flip between modes clears the chosen
                            // result.
                            if (hadReturnBarter != hasReturnBarter()) {
                                resultId = null;
                                backBarterIndex = -1;
                                backBarterResultTv.setText("请选择处理结果");
                            }
                            // Once no chips are left, the result text is reset and the chooser
                            // disabled, but resultId keeps its value unless the mode flipped
                            // above.
                            if (serviceLayout.getChildCount() == 0) {
                                backBarterResultTv.setText("请选择处理结果");
                                backBarterResultTv.setEnabled(false);
                                if (hasReturnBarter()) {
                                    otherResultBackTv.setText("退换机结果");
                                } else {
                                    otherResultBackTv.setText("上门完成");
                                }
                            }
                        }
                    });
                }
                subLayout.addView(itemTv);
            }
            serviceLayout.addView(subLayout);
        }
    }

    /**
     * Shows the return/exchange outcomes when any chosen service starts with that prefix,
     * otherwise the other outcomes. backBarterIndex marks the pre-checked row in either list.
     */
    private void showBackBarterDialog() {
        new AlertDialog.Builder(activity)
                .setTitle(hasReturnBarter() ? "退换机结果：" : "反馈结果")
                .setSingleChoiceItems(hasReturnBarter() ? backBarterResults : otherResults,
                                      backBarterIndex, new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                String[] reasons;
                                // Reads the mode again on tap so the label and code come from the
                                // same list the dialog shows.
                                if (hasReturnBarter()) {
                                    reasons = backBarterResults;
                                } else {
                                    reasons = otherResults;
                                }
                                backBarterResultTv.setText(reasons[which]);
                                // The same index picks the label and the code, so each label array
                                // must line up with its code array.
                                backBarterIndex = which;
                                String[] codes;
                                if (hasReturnBarter()) {
                                    codes = backBarterResultCodes;
                                    resultId = codes[which];
                                } else {
                                    codes = otherResultCodes;
                                    resultId = codes[which];
                                }
                                dialog.dismiss();
                            }
                        }).show();
    }

    /**
     * Single choice from malfunctionReasons; the picked code goes to reasonId, which
     * submitFeedback requires.
     */
    private void showMalfunctionDialog() {
        new AlertDialog.Builder(activity)
                .setTitle("故障原因：")
                .setSingleChoiceItems(malfunctionReasons, malfunctionIndex,
                                      new DialogInterface.OnClickListener() {
                                          @Override
                                          public void onClick(DialogInterface dialog,
                                                  int which) {
                                              malfunctionTv.setText(malfunctionReasons[which]);
                                              malfunctionIndex = which;
                                              reasonId = malfunctionReasonCodes[which];
                                              dialog.dismiss();
                                          }
                                      }).show();
    }

    /**
     * Single choice from maintainMeasures; the picked code goes to repairMeasureId, which
     * submitFeedback requires.
     */
    private void showMaintainMeasureDialog() {
        new AlertDialog.Builder(activity)
                .setTitle("维修措施：")
                .setSingleChoiceItems(maintainMeasures, maintainIndex,
                                      new DialogInterface.OnClickListener() {
                                          @Override
                                          public void onClick(DialogInterface dialog,
                                                  int which) {
                                              maintainMeasureTv.setText(maintainMeasures[which]);
                                              maintainIndex = which;
                                              repairMeasureId = maintainMeasureCodes[which];
                                              dialog.dismiss();
                                          }
                                      }).show();
    }

    /**
     * Routes results by request code. 1 and 2 add a photo to the row remembered in
     * currentPhotoLayout, and 101 to 103 fill the barcode fields.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        switch (requestCode) {
            case 1:
                // The camera result may carry no Intent when an output file was given;
                // addPhotoView then falls back to photoFile.
                if (resultCode == Activity.RESULT_OK) {
                    addPhotoView(data, currentPhotoLayout);
                }
                break;
            case 2:
                // Request code 2 needs a data Intent, since its image can only be found through
                // data.getData().
                if (resultCode == Activity.RESULT_OK && data != null) {
                    addPhotoView(data, currentPhotoLayout);
                }
                break;
            case 101:
                if (resultCode == Activity.RESULT_OK) {
                    // The scanner returns its text in the "result" extra; a cancelled scan is not
                    // RESULT_OK, so the field is left as it is.
                    String result = data.getStringExtra("result");
                    firstScanEdit.setText(result);
                }
                break;
            case 102:
                if (resultCode == Activity.RESULT_OK) {
                    String result = data.getStringExtra("result");
                    secondScanEdit.setText(result);
                }
                break;
            case 103:
                if (resultCode == Activity.RESULT_OK) {
                    String result = data.getStringExtra("result");
                    otherScanEdit.setText(result);
                }
                break;
            default:
                break;

        }
    }

    /**
     * 展示添加图片的选择框
     */
    private void showPhotoChooser() {
        AlertDialog.Builder builder = new AlertDialog.Builder(activity);
        builder.setTitle("请选择");
        builder.setMessage("请选择上传方式");
        builder.setPositiveButton("拍照", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(final DialogInterface dialogInterface, final int i) {
                // A denied camera permission is asked for again; the camera opens once it is granted.
                if (!PermissionRequester.holdsOrAsks(activity, Manifest.permission.CAMERA, () -> onClick(dialogInterface, i))) {
                    return;
                }
                //拍照获取图片
                Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
                // The file sits at the root of external storage and its name comes from
                // createPhotoFileName.
                photoFile = new File(Environment.getExternalStorageDirectory(), createPhotoFileName());
                // A content address: the platform refuses to pass file:// on to the camera.
                intent.putExtra(MediaStore.EXTRA_OUTPUT, PhotoPickHelper.contentUri(getActivity(), photoFile));
                // Request code 1 brings the capture back into onActivityResult.
                startActivityForResult(intent, 1);
            }
        });
        builder.setNegativeButton("取消", new DialogInterface.OnClickListener() {

            @Override
            public void onClick(DialogInterface arg0, int arg1) {

            }
        });
        builder.create().show();
    }

    /**
     * Builds a file name from the current local time: the quoted IMG literal, then date and time
     * to the second, then .jpg.
     */
    private String createPhotoFileName() {
        Date date = new Date(System.currentTimeMillis());
        SimpleDateFormat simpleateFormat = new SimpleDateFormat("'IMG'_yyyyMMdd_HHmmss");
        return simpleateFormat.format(date) + ".jpg";
    }

    /**
     * Decodes a scaled preview of the picked photo and adds it as a tappable thumbnail to
     * photoLayout. It also records the path in that row's set and hides that row's add button at
     * five children.
     */
    private void addPhotoView(Intent data, final LinearLayout photoLayout) {
        int photoSize = (int) getResources().getDimension(R.dimen.installandrepair_photo_size);
        final String photoPath;
        // With a data Intent the path is resolved from its URI; without one the file the camera
        // was told to write is used.
        if (data != null) {
            activity.getContentResolver();
            Uri uri = data.getData();
            photoPath = PhotoUtils.getPathFromUri(activity, uri);
        } else {
            photoPath = Uri.fromFile(photoFile).getPath();
        }
        // The first decode only reads the image size, and the second decodes a reduced bitmap.
        // PhotoUtils.calculateInSampleSize turns the size into a sample factor against photoSize.
        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(photoPath, options);
        options.inSampleSize = PhotoUtils.calculateInSampleSize(options, photoSize, photoSize);
        options.inJustDecodeBounds = false;
        final Bitmap bitmap = BitmapFactory.decodeFile(photoPath, options);
        // The file is compressed on a separate thread while the preview is shown; the upload later
        // reads the same path.
        new Thread(new Runnable() {
            @Override
            public void run() {
                PhotoUtils.compressImage(photoPath);
            }
        }).start();
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
                photoSize, photoSize, 1);
        params.setMargins(0, 0, (int) getResources().getDimension(R.dimen.installandrepair_edit_padding_left), 0);
        final ImageView view = new ImageView(activity);
        // The tag keeps the path so deleting the thumbnail can remove the right entry from its
        // set.
        view.setTag(photoPath);
        view.setLayoutParams(params);
        view.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                new AlertDialog.Builder(activity).setTitle("提示信息").setMessage("是否要删除图片").setPositiveButton("确定", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // Decides which row and path set to update from the thumbnail's current
                        // parent.
                        if (view.getParent().equals(checkPhotoLayout)) {
                            checkPhotoLayout.removeView(view);
                            checkPhotoPaths.remove(view.getTag());
                            // Counts children after the removal, so falling below five shows the
                            // add button again.
                            if (photoLayout.getChildCount() < 5) {
                                addPhotoIv.setVisibility(View.VISIBLE);
                            }
                        } else {
                            mPhotoLayout.removeView(view);
                            mPhotoPaths.remove(view.getTag());
                            if (photoLayout.getChildCount() < 5) {
                                checkAddPhotoIv.setVisibility(View.VISIBLE);
                            }
                        }
                    }
                }).setNegativeButton("取消", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                    }
                }).show();
            }
        });
        view.setImageBitmap(bitmap);
        // Add and delete both use five children as the limit, so the add button hides once the row
        // has five.
        photoLayout.addView(view);
        //添加
        if (photoLayout.getId() == R.id.check_photo_layout) {
            // The path sets are Sets, so adding the same file twice shows two thumbnails but keeps
            // one path.
            checkPhotoPaths.add(photoPath);
            if (photoLayout.getChildCount() >= 5) {
                addPhotoIv.setVisibility(View.GONE);
            }
        } else {
            mPhotoPaths.add(photoPath);
            if (photoLayout.getChildCount() >= 5) {
                checkAddPhotoIv.setVisibility(View.GONE);
            }
        }
    }

    /**
     * Checks the form in a fixed order and shows a toast for the first gap: services, fault
     * reason, repair measure, result, then identical barcodes. It then submits at once or starts
     * the photo upload chain.
     */
    private void submitFeedback() {
        if (selectedServiceIndexes.isEmpty()) {
            showToast("请选择服务项目", Toast.LENGTH_LONG);
            return;
        }
        // Joins the codes in selection order and trims the trailing comma. Indexes ["2","0"] give
        // codes[2] + "," + codes[0].
        String serviceFiledIds = "";
        for (String serviceIndex : selectedServiceIndexes) {
            serviceFiledIds += serviceProjectCodes[Integer.valueOf(serviceIndex)] + ",";
        }
        if (serviceFiledIds != null && !serviceFiledIds.equals("")) {
            serviceFiledIds = serviceFiledIds.substring(0, serviceFiledIds.length() - 1);
        }
        feedbackInfo = new RepairFeedbackInfo();
        // Engineer state "25" when a return/exchange service is chosen, otherwise "30".
        feedbackInfo.setEngineerState(hasReturnBarter() ? "25" : "30");
        feedbackInfo.setImOrderId(imOrderId);
        feedbackInfo.setServiceFiledIds(serviceFiledIds);
        // feedbackInfo is already built and kept in the field before these checks, so it exists
        // even when a check stops the submission.
        if (TextUtils.isEmpty(reasonId)) {
            showToast("请选择故障原因", Toast.LENGTH_LONG);
            return;
        }
        feedbackInfo.setReasonId(reasonId);
        if (TextUtils.isEmpty(repairMeasureId)) {
            showToast("请选择维修措施", Toast.LENGTH_LONG);
            return;
        }
        feedbackInfo.setRepairMeasureId(repairMeasureId);
        if (TextUtils.isEmpty(resultId)) {
            showToast("请选择处理结果", Toast.LENGTH_LONG);
            return;
        }
        feedbackInfo.setResultId(resultId);
        // Empty barcode fields are left unset instead of being sent as empty strings.
        String barCode = firstScanEdit.getText().toString();
        if (!TextUtils.isEmpty(barCode)) {
            feedbackInfo.setBarcode(barCode);
        }
        String outSideBarCode = secondScanEdit.getText().toString();
        if (!TextUtils.isEmpty(outSideBarCode)) {
            feedbackInfo.setOutSideBarcode(outSideBarCode);
        }
        // Rejects identical first and second barcodes; this check runs whatever the product
        // category.
        if (!TextUtils.isEmpty(barCode) && !TextUtils.isEmpty(outSideBarCode)
                && barCode.equals(outSideBarCode)) {
            showToast("空调不允许内外机条码一致", Toast.LENGTH_LONG);
            return;
        }
        String otherBarCode = otherScanEdit.getText().toString();
        if (!TextUtils.isEmpty(otherBarCode)) {
            feedbackInfo.setOtherBarcode(otherBarCode);
        }
        String remark = remarkEdit.getText().toString();
        if (!TextUtils.isEmpty(remark)) {
            feedbackInfo.setRemark(remark);
        }
        // 有照片时先上传照片，上传回调中再提交反馈
        if (checkPhotoPaths.isEmpty() && mPhotoPaths.isEmpty()) {
            // Without photos, the maps stay as they are, still empty unless an earlier upload in
            // this screen filled them.
            feedbackInfo.setMalfunctionPhoto(malfunctionPhoto);
            feedbackInfo.setCheckPhoto(checkPhoto);
            // The verification code is read at send time, so text typed during an upload is still
            // included.
            String code = codeEt.getText().toString().trim();
            feedbackInfo.setServerCode(code);
            RepairRequests.commitRepairFeedback(feedbackInfo, activity, this);
        } else {
            // Starts with the checkPhotoLayout set when it has entries; otherwise it goes straight
            // to the mPhotoLayout set.
            if (!checkPhotoPaths.isEmpty())
                RepairRequests.checkUploadUrl(checkPhotoPaths, activity, this);
            else if (!mPhotoPaths.isEmpty())
                RepairRequests.requestUploadUrl(mPhotoPaths, activity, this);
        }
    }

    /**
     * Continues the chain started by submitFeedback, picking the step from the suffix of the
     * request tag. The first upload leads to the second or to the commit, the second leads to the
     * commit, and the commit finishes the activity.
     */
    @Override
    public <T> void onSuccessCallBack(T t, String tag) {
        // The base class handles the reply first; tags matching none of the branches, such as the
        // resend-code reply, stop there.
        super.onSuccessCallBack(t, tag);
        if (tag.endsWith("check_upload_url")) {
            // The server result for the checkPhotoLayout photos is stored as malfunctionPhoto.
            malfunctionPhoto = ((BusinessUploadImageBean) t).getUriResult();
            // Goes on to the second upload if its set has entries; otherwise it commits straight
            // away.
            if (!mPhotoPaths.isEmpty()) {
                RepairRequests.requestUploadUrl(mPhotoPaths, activity, this);
            } else {
                // feedbackInfo is only built by submitFeedback, so a reply arriving without a
                // prior submit does nothing here.
                if (feedbackInfo != null) {
                    feedbackInfo.setMalfunctionPhoto(malfunctionPhoto);
                    feedbackInfo.setCheckPhoto(checkPhoto);
                    String code = codeEt.getText().toString().trim();
                    feedbackInfo.setServerCode(code);
                    RepairRequests.commitRepairFeedback(feedbackInfo, activity, this);
                }
            }
        } else if (tag.endsWith("m_upload_url")) {
            // The server result for the mPhotoLayout photos is stored as checkPhoto, and both maps
            // go into the commit.
            checkPhoto = ((BusinessUploadImageBean) t).getUriResult();
            if (feedbackInfo != null) {
                feedbackInfo.setMalfunctionPhoto(malfunctionPhoto);
                feedbackInfo.setCheckPhoto(checkPhoto);
                String code = codeEt.getText().toString().trim();
                feedbackInfo.setServerCode(code);
                RepairRequests.commitRepairFeedback(feedbackInfo, activity, this);
            }
        } else if (tag.endsWith("commitFeedback4Install")) {
            // Final step: result code 102 tells the calling activity that feedback was sent, then
            // the host closes.
            showToast("反馈完成！",
               Toast.LENGTH_LONG);
            activity.setResult(102);
            activity.finish();
        }
    }

    /**
     * Upload progress is not shown.
     */
    @Override
    public void onLoading(long loadSize, long totalSize, boolean upOrDown) {

    }

    @Override
    public void onSaveInstanceState(Bundle savedInstanceState) {
        super.onSaveInstanceState(savedInstanceState);
        // Only the order is saved; selections, photos and typed text are not in the bundle.
        savedInstanceState.putParcelable("orderInfo", orderInfo);
    }

    /**
     * Ticks once a second and updates the resend button on the UI thread. While it runs, the
     * button is disabled and the cache holds the seconds left.
     */
    private void startCountdown() {
        // 初始化定时器，每1秒执行一次
        if (timer == null) {
            timer = new Timer();
        }
        // The field is filled once and cleared only in stopCountdown.
        if (timerTask == null) {
            timerTask = new TimerTask() {
                @Override
                public void run() {
                    // Timer runs on its own thread, so the view changes and countdown updates are
                    // posted to the UI thread.
                    activity.runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            // Decrement comes first, so starting from 60 the first tick, which
                            // runs at once, shows 59. The value 0 is still shown and cached, and
                            // the tick that reaches -1 stops the timer.
                            countdown--;
                            if (countdown >= 0) {
                                sendCodeTv.setEnabled(false);
                                sendCodeTv.setText("重新发送（" + countdown + "）");
                                // Caching each second lets a reopened screen resume from the same
                                // number; the last value cached is 0, so no countdown resumes
                                // after it ends.
                                AppSessionCache.setServerCodeTime(countdown);
                            } else {
                                stopCountdown();
                            }
                        }
                    });
                }
            };
        }
        if ((timer != null) && (timerTask != null)) {
            // No initial delay and a one-second period.
            timer.schedule(timerTask, 0, 1000);
        }

    }

    /**
     * Re-enables the resend button and drops both timer objects so the next startCountdown creates
     * fresh ones.
     */
    private void stopCountdown() {
        if (sendCodeTv != null) {
            sendCodeTv.setEnabled(true);
            sendCodeTv.setText("重发核销码");
        }
        // A cancelled Timer cannot take new tasks, so it is set to null and replaced next time.
        if (timer != null) {
            timer.cancel();
            timer = null;
        }
        if (timerTask != null) {
            timerTask.cancel();
            timerTask = null;
        }
    }

    /**
     * Adds nothing beyond the base class behaviour.
     */
    @Override
    public void onDestroyView() {
        super.onDestroyView();
    }
}
