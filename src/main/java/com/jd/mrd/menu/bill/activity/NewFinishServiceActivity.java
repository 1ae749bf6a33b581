/*
 * Collects a completion report for one service bill and submits it in two network steps. The user
 * picks one service item from a flow-laid-out list, then a feedback result from a dialog whose
 * reasons depend on which item is checked. Exception fees come back from ExceptionChargeActivity
 * through onActivityResult. On commit, GPS must be on, and the return-exchange or cleaning item
 * needs photos, which one of two PhotoPickHelper instances uploads before its Handler continues.
 * The commit then calls submitLiveFeedback, whose success or failure callback leads to
 * submitFeedback; feedbackRequest is the shared state every step fills in.
 */
package com.jd.mrd.menu.bill.activity;

import android.Manifest;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.recyclerview.widget.RecyclerView;

import com.jd.mrd.common.LocationHelper;
import com.jd.mrd.common.LocationInfo;
import com.jd.mrd.jdhelp.base.util.PackageInfoUtil;
import com.jd.mrd.jdhelp.base.BaseActivity;
import com.jd.mrd.jdhelp.base.BaseRecyclerAdapter;
import com.jd.mrd.jdhelp.base.bean.StringResponeBean;
import com.jd.mrd.jdhelp.base.util.DeviceUtil2;
import com.jd.mrd.jdhelp.base.util.DeviceUtil;
import com.jd.mrd.jdhelp.base.util.PermissionRequester;
import com.jd.mrd.menu.R;
import com.jd.mrd.menu.bill.adapter.ChooseServiceListAdapter;
import com.jd.mrd.menu.bill.bean.BillDetailResponseDto;
import com.jd.mrd.menu.bill.bean.ExceptionFeeItemDto;
import com.jd.mrd.menu.bill.bean.ExceptionFeeResponseDto;
import com.jd.mrd.menu.bill.bean.ReasonDto;
import com.jd.mrd.menu.bill.request.BillConstants;
import com.jd.mrd.menu.bill.request.BillRequestControl;
import com.jd.mrd.menu.bill.request.BillRequestDto;
import com.jd.mrd.menu.bill.request.FeedbackRequestDto;
import com.jd.mrd.menu.bill.request.LiveFeedBackResquestDto;
import com.jd.mrd.menu.bill.view.ConfirmDialog;
import com.jd.mrd.menu.bill.view.FeedbackResultDialog;
import com.jd.mrd.menu.bill.view.FlowLayoutManager;
import com.jd.mrd.menu.bill.view.SpaceItemDecoration;
import com.jd.mrd.menu.bill.view.ConfirmDialog3;
import com.jd.mrd.menu.utils.GpsUtils;
import com.jd.mrd.mrdAndroidlogin.util.AppIdProvider;
import com.jd.mrd.mrdAndroidlogin.util.LoginManager;
import com.jd.mrd.network_common.constant.NetworkConstant;
import com.jd.mrd.photopick.helper.PhotoPickHelper;
import com.jd.mrd.photopick.bean.PassportParams;
import com.jd.sentry.performance.activity.core.trace.StartUpTrace;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;

/**
 * 完成服务
 */
public class NewFinishServiceActivity extends BaseActivity implements BaseRecyclerAdapter.OnItemClickListener{
    /**
     * Bill detail from the launching intent's extras; when null, the exception-fee button does
     * nothing and any feedback success finishes at once, since the result dialogs need its order
     * id.
     */
    private BillDetailResponseDto billDetail;
    /**
     * Built up across the screen with bill number and type, coordinates, selected service item,
     * result code, remark, photo URLs and exception fees, then sent whole by submitFeedback.
     */
    private FeedbackRequestDto feedbackRequest;
    private TextView feedbackResultText;
    private ImageView arrowImage;
    private EditText remarkInput;
    private TextView inputCountText;
    private Button commitButton;//提交按钮
    private LinearLayout uploadPhotoLayout; //退货上传图片布局
    private LinearLayout uploadOtherPhotoLayout;//清洗上传图片布局
    private RecyclerView serviceItemsRecycler; //服务项目
    private ChooseServiceListAdapter serviceAdapter; //服务项目适配器
    private FeedbackResultDialog reasonDialog;//反馈弹框
    private PhotoPickHelper photoPicker;//退货拍照
    private PhotoPickHelper otherPhotoPicker;//清洗拍照
    private LocationHelper locationHelper;
    /**
     * These three lists are cleared and refilled from BillConstants each time the feedback dialog
     * opens, so they never keep stale entries.
     */
    private List<ReasonDto> returnReasons = new ArrayList<>();//退换货反馈原因
    private List<ReasonDto> repairReasons = new ArrayList<>();//维修反馈原因
    private List<ReasonDto> feedbackReasons = new ArrayList<>();//其他服务反馈原因
    private String billNo;
    private int billType;
    /**
     * Upper limit passed to both photo pickers.
     */
    private final int maxPhotoCount = 5;
    private TextView rightTitleText;
    /**
     * Kept between visits so reopening the exception-fee page shows what was entered before.
     */
    private ArrayList<String> picPaths = new ArrayList<>();//已经上传的异常费用图片
    /**
     * Raw fee entries as returned by the fee page; they are sent back to it on the next launch and
     * converted to ExceptionFeeItemDto for the request.
     */
    private ArrayList<ExceptionFeeResponseDto> feeItems = new ArrayList<>();//异常费用item

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Recorded before super.onCreate so the startup trace covers the whole creation.
        StartUpTrace.recordActivityOnCreateStart("com.jd.mrd.menu.bill.activity.NewFinishServiceActivity");
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_finish_service);
        setBarTitle("完成服务");
        initTitleBar();
        // Order matters: initData adds a watcher to remarkInput and setListeners uses the views,
        // so bindViews must run first.
        bindViews(savedInstanceState);
        initData(savedInstanceState);
        setListeners();
        //申请拍照权限
        new PermissionRequester().request(NewFinishServiceActivity.this, null, Manifest.permission.CAMERA);
    }

    public void bindViews(Bundle savedInstanceState){
        feedbackResultText = findViewById(R.id.activity_finish_service_feedbackResult_tv);
        arrowImage = findViewById(R.id.activity_finish_service_arrow_iv);
        remarkInput = findViewById(R.id.activity_finish_service_inputRemark_et);
        inputCountText = findViewById(R.id.activity_finish_service_inputCount_tv);
        commitButton = findViewById(R.id.activity_finish_service_commit_btn);
        uploadPhotoLayout = findViewById(R.id.activity_finish_service_uploadPhoto_ll);
        uploadOtherPhotoLayout = findViewById(R.id.activity_finish_service_uploadOtherPhoto_ll);
        serviceItemsRecycler = findViewById(R.id.activity_finish_service_serviceItems_rv);
        // The flow layout wraps item chips across lines; spacing is 10dp converted to pixels for
        // this device.
        FlowLayoutManager flowManager = new FlowLayoutManager();
        serviceItemsRecycler.setLayoutManager(flowManager);
        serviceItemsRecycler.addItemDecoration(new SpaceItemDecoration(DeviceUtil2.dip2px(this, 10.0F)));
        serviceAdapter = new ChooseServiceListAdapter(this);
        serviceAdapter.setOnItemClickListener(this);
        serviceItemsRecycler.setAdapter(serviceAdapter);
        // The positions in this list are relied on by onItemClick and by the reason choice in
        // onClick, so reordering it changes which item shows which photo area.
        List<ReasonDto> items = BillConstants.getFinishServiceItem();
        serviceAdapter.setData(items);
        // Created once and reused for every opening; onPause dismisses it and onDestroy drops the
        // reference.
        reasonDialog = new FeedbackResultDialog(this, R.style.MyDialogStyle);
        rightTitleText = findViewById(R.id.tv_bar_titel_right);
        rightTitleText.setVisibility(View.VISIBLE);
        rightTitleText.setText("异常费用");
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Dismissed so the dialog is not left showing when the activity leaves the foreground.
        reasonDialog.dismiss();
    }

    public void initData(Bundle savedInstanceState) {
        //拍照
        photoPicker = new PhotoPickHelper(NewFinishServiceActivity.this, photoHandler,
                maxPhotoCount, R.id.activity_finish_service_uploadPhoto_gv, R.drawable.add_image,
                !DeviceUtil.isSpecialDevice(), true, buildPassportParams());
        photoPicker.setPickMode(1);
        // Second picker for cleaning photos; it reports to otherPhotoHandler, so its uploaded URLs
        // go under a different map key than the return-exchange photos.
        otherPhotoPicker = new PhotoPickHelper(NewFinishServiceActivity.this, otherPhotoHandler,
                maxPhotoCount, R.id.activity_finish_service_uploadOtherPhoto_gv, R.drawable.add_image,
                !DeviceUtil.isSpecialDevice(), true, buildPassportParams());
        otherPhotoPicker.setPickMode(1);

        // Location starts as soon as the screen opens so coordinates are likely present by the
        // time the user commits; they are read back from feedbackRequest at submit time.
        initLocation();
        startLocation();
        feedbackRequest = new FeedbackRequestDto();
        //反馈备注
        remarkInput.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                // Shows the raw length including spaces, while the remark sent later is trimmed.
                inputCountText.setText("" + s.length());
            }
        });
        //获取传入参数
        Intent intent = getIntent();
        billNo = intent.getStringExtra("billNo");
        // Defaults to -1 when the caller passes no bill type; it is always set on the request,
        // unlike billNo.
        billType = intent.getIntExtra("billType", -1);
        if(!TextUtils.isEmpty(billNo)){
            feedbackRequest.setBillNo(billNo);
        }
        feedbackRequest.setBillType(billType);
        // Reads the bill detail only when extras exist; otherwise billDetail stays null.
        if(getIntent().getExtras() != null) {
            billDetail = (BillDetailResponseDto) getIntent().getExtras().getSerializable("BillDetailResponseDto");
        }
    }

    // 定位初始化
    private void initLocation() {
        locationHelper = new LocationHelper(this) {
            @Override
            protected void onSuccess(LocationInfo locationInfo) {
                // Each successful fix overwrites the coordinates as strings; they stay unset until
                // the first success.
                feedbackRequest.setFeedbackLatitude(String.valueOf(locationInfo.getLatitude()));
                feedbackRequest.setFeedbackLongitude(String.valueOf(locationInfo.getLongitude()));
            }

            @Override
            protected void onFail(int errorCode, String errorMsg) {
                // On failure only the progress dialog is dismissed; the request keeps whatever
                // coordinates it already had.
                NetworkConstant.getDialog().dismissDialog(NewFinishServiceActivity.this);
            }
        };
    }

    // 启动定位
    private void startLocation() {
        locationHelper.startLocation(10000, false);
    }

    /**
     * Assembles upload credentials from the package info and the logged-in user's pin and key; it
     * is called once per picker, so each picker gets its own params object.
     */
    private PassportParams buildPassportParams() {
        PassportParams passportParams = new PassportParams();
        passportParams.setPackageName(PackageInfoUtil.getPackageInfo(this).packageName);
        // 终端系统类型
        passportParams.setClient("Android");
        // 终端系统版本
        passportParams.setClientVersion(PackageInfoUtil.getPackageInfo(this).versionName);
        passportParams.setPin(LoginManager.getHelper(getApplication()).getPin());
        passportParams.setWsKey(LoginManager.getHelper(getApplication()).getA2());
        passportParams.setPassportAppId(String.valueOf(AppIdProvider.getAppId(this)));
        return passportParams;
    }

    /**
     * Receives upload outcomes from photoPicker on the main thread: what 0 reports failure with a
     * toast, and what 9999 reads the uploaded URLs and continues to submission.
     */
    private Handler photoHandler = new Handler(Looper.getMainLooper()) {

        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);

            switch (msg.what) {
                case 0:
                     NetworkConstant.getDialog().dismissDialog(NewFinishServiceActivity.this.context);
                     showToast("图片上传失败",Toast.LENGTH_SHORT);
                    break;
                case 9999:{
                    List<String> photoUrls = photoPicker.getUploadResultList();
                    // Nothing is submitted when the upload produced no URLs.
                    if(photoUrls== null || photoUrls.isEmpty()){
                        return;
                    }
                    NetworkConstant.getDialog().dismissDialog(NewFinishServiceActivity.this.context);
                    Map<String,List<String>> billPicMap = new HashMap<>();
                    // A new map replaces any earlier one, so the request carries only this
                    // picker's photos under key "5".
                    billPicMap.put("5",photoUrls);
                    feedbackRequest.setBillPicMap(billPicMap);
                    // Submission resumes here only after the upload succeeds, completing the flow
                    // begun by the commit button.
                    submitLiveFeedback(billNo, feedbackRequest.getFeedbackLongitude(), feedbackRequest.getFeedbackLatitude());
                }
                    break;
            }
        }
    };

    /**
     * Same flow as photoHandler but for the cleaning picker, storing its URLs under key "6".
     */
    private Handler otherPhotoHandler = new Handler(Looper.getMainLooper()) {

        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);

            switch (msg.what) {
                case 0:
                   NetworkConstant.getDialog().dismissDialog(NewFinishServiceActivity.this.context);
                   showToast("图片上传失败",Toast.LENGTH_SHORT);
                    break;
                case 9999:{
                    List<String> photoUrls = otherPhotoPicker.getUploadResultList();
                    if(photoUrls== null || photoUrls.isEmpty()){
                        return;
                    }
                    NetworkConstant.getDialog().dismissDialog(NewFinishServiceActivity.this.context);
                    Map<String,List<String>> billPicMap = new HashMap<>();
                    billPicMap.put("6",photoUrls);
                    feedbackRequest.setBillPicMap(billPicMap);
                    submitLiveFeedback(billNo, feedbackRequest.getFeedbackLongitude(), feedbackRequest.getFeedbackLatitude());
                }
                    break;
            }
        }
    };

    @Override
    protected void onDestroy() {
        reasonDialog = null;
        // Stopping location and clearing pending handler messages keeps a late fix or upload
        // result from touching the request or starting a submission after the activity is gone.
        locationHelper.stopLocation();
        photoHandler.removeCallbacksAndMessages(null);
        otherPhotoHandler.removeCallbacksAndMessages(null);
        super.onDestroy();
    }

    /**
     * The activity itself handles all three clicks; onClick tells them apart by view identity.
     */
    public void setListeners(){
        feedbackResultText.setOnClickListener(this);
        commitButton.setOnClickListener(this);
        rightTitleText.setOnClickListener(this);
    }

    /**
     * 点击事件
     */
    @Override
    public void onClick(View v){
        // Three branches: the exception-fee title button, the commit button and the
        // feedback-result row.
        super.onClick(v);
        if(v == rightTitleText){
            // With no bill detail the exception-fee page cannot be opened, because its request and
            // intent are built from billDetail.
            if(billDetail !=null){
                BillRequestDto requestDto = new BillRequestDto();
                requestDto.setBillNo(billDetail.getBillNo());
                requestDto.setBillType(billDetail.getBillType());
                // The request's bill number and type are overwritten with billDetail's values,
                // which may differ from the intent extras read in initData.
                feedbackRequest.setBillNo(billDetail.getBillNo());
                feedbackRequest.setBillType(billDetail.getBillType());
                // The success callback with a flag ending in getExceptionFeeConfig then opens the
                // fee page.
                BillRequestControl.getExceptionFeeConfig(requestDto,this,this);
            }
        }else if(v ==commitButton){
            //进行gps判断
            if (!GpsUtils.isGpsEnabled(NewFinishServiceActivity.this)){
                // In this handler the positive button only dismisses and the negative one opens
                // GPS settings; nothing is submitted either way, so the user must tap commit
                // again.
                new ConfirmDialog3(this, "您当前未打开GPS，请打开定位，以保证位置更精准", "取消", "去设置", new DialogInterface.OnClickListener(){
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        if(which == DialogInterface.BUTTON_POSITIVE){
                            dialog.dismiss();
                        }else if(which == DialogInterface.BUTTON_NEGATIVE){
                            GpsUtils.openGpsSettings(NewFinishServiceActivity.this);
                        }
                    }
                }).show();
            }else {
                // Checks run in order: service item chosen, feedback result chosen, then the photo
                // minimum for the chosen item; the first failure shows a toast and stops.
                if(feedbackRequest.getActualServiceItemIdList() == null || feedbackRequest.getActualServiceItemIdList().isEmpty()){
                    showToast("请选择服务项目",Toast.LENGTH_SHORT);
                    return;
                }
                if(TextUtils.isEmpty(feedbackRequest.getFeedbackResultCode())){
                    showToast("请选择反馈结果",Toast.LENGTH_SHORT);
                    return;
                }
                // Return-exchange needs at least one photo and cleaning at least two; since only
                // one item can be selected, at most one of these checks applies.
                if(feedbackRequest.getActualServiceItemIdList().contains(12)){//选择了退换机
                    if(photoPicker.getPhotoCount() == 0){
                        showToast("退换货需上传图片，至少1张",Toast.LENGTH_SHORT);
                        return;
                    }
                }
                if(feedbackRequest.getActualServiceItemIdList().contains(7)){//选择了清洗
                    if(otherPhotoPicker.getPhotoCount() < 2){
                        showToast("清洗保养需上传图片，至少2张",Toast.LENGTH_SHORT);
                        return;
                    }
                }
                // The trimmed remark is stored before any branch, so both the upload path and the
                // direct path send it.
                feedbackRequest.setFeedbackRemark(remarkInput.getText().toString().trim());
                if(feedbackRequest.getActualServiceItemIdList().contains(12)){//选择了退换机
                    // Upload runs first with a progress dialog; the picker's handler dismisses it
                    // and calls submitLiveFeedback on success.
                    photoPicker.uploadPhotos();
                    NetworkConstant.getDialog().showDialog(this);
                }else if(feedbackRequest.getActualServiceItemIdList().contains(7)){
                    otherPhotoPicker.uploadPhotos();
                    NetworkConstant.getDialog().showDialog(this);
                }else{
                    // Items without photos skip the upload and go straight to the location check.
                    submitLiveFeedback(billNo, feedbackRequest.getFeedbackLongitude(), feedbackRequest.getFeedbackLatitude());
                }
            }
        }else if(v == feedbackResultText){
            // A service item must be picked first because the reason list depends on which item is
            // checked.
            if(feedbackRequest.getActualServiceItemIdList() == null || feedbackRequest.getActualServiceItemIdList().isEmpty()){
                showToast("请选择服务项目",Toast.LENGTH_SHORT);
                return;
            }
            reasonDialog.show();
            reasonDialog.setTitleText("服务反馈");
            //实现对话框的监听并作相应的处理
            reasonDialog.setListener(new FeedbackResultDialog.FeedbackReasonListener() {
                @Override
                public void onReasonSelected(int position, ReasonDto feedbackReason) {
                    if(feedbackReason != null){
                        feedbackResultText.setText(feedbackReason.getReason());
                        feedbackResultText.setTextColor(Color.parseColor("#F0250F"));
                        arrowImage.setImageResource(R.drawable.arrow_right_red_icon);
                        feedbackRequest.setFeedbackResultCode(feedbackReason.getReasonId());
                    }else{
                        feedbackRequest.setFeedbackResultCode("");
                        feedbackResultText.setText("");
                        arrowImage.setImageResource(R.drawable.arrow_right_gray_icon);
                    }
                }
            });
            // The previous result is cleared each time the dialog opens, so the user must choose
            // again before committing.
            feedbackRequest.setFeedbackResultCode("");
            feedbackResultText.setText("");
            returnReasons.clear();
            returnReasons.addAll(BillConstants.getReturnFeedbackResult());
            repairReasons.clear();
            repairReasons.addAll(BillConstants.getRepairFeedbackResult());
            feedbackReasons.clear();
            feedbackReasons.addAll(BillConstants.getFeedbackResult());
            // Positions 6 and 7 pick the return-exchange and repair reason lists; any other
            // checked item gets the general feedback reasons.
            if(((ReasonDto)serviceAdapter.getItem(6)).isCheck()){//选择了退换机
                reasonDialog.setReasons(returnReasons);
            }else if (((ReasonDto)serviceAdapter.getItem(7)).isCheck()){//选择了维修服务
                reasonDialog.setReasons(repairReasons);
            }else{
                reasonDialog.setReasons(feedbackReasons);
            }
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // 6003 is the request code used when launching the fee page in onSuccessCallBack.
        if(requestCode == 6003 && RESULT_OK == resultCode){
            if (data != null) {
                if (data.getStringArrayListExtra("exceptionFeePicList")!= null){
                    // Replaced only when the page returns a list, so a missing extra keeps the
                    // earlier photos.
                    picPaths = data.getStringArrayListExtra("exceptionFeePicList");
                    feedbackRequest.setExceptionFeePicList(picPaths);
                }
                if(data.getSerializableExtra("exceptionFeeItemList")!= null){
                     // Each returned entry becomes one ExceptionFeeItemDto with code, fee, remark
                     // and name copied; for example two fee entries yield a two-element list on
                     // the request.
                     feeItems =(ArrayList<ExceptionFeeResponseDto>) data.getSerializableExtra("exceptionFeeItemList");
                        if(feeItems != null && !feeItems.isEmpty()){
                            List<ExceptionFeeItemDto> feeItemDtos = new ArrayList<>();
                            for(int i =0;i < feeItems.size();i++){
                                ExceptionFeeItemDto feeItemDto = new ExceptionFeeItemDto();
                                feeItemDto.setExceptionCode(feeItems.get(i).getExceptionCode());
                                feeItemDto.setExceptionFee(feeItems.get(i).getExceptionFee());
                                feeItemDto.setExceptionFeeRemark(feeItems.get(i).getExceptionFeeRemark());
                                feeItemDto.setExceptionName(feeItems.get(i).getExceptionName());
                                feeItemDtos.add(feeItemDto);
                            }
                            feedbackRequest.setExceptionFeeItemList(feeItemDtos);
                    }
                }
            }
        }else if(requestCode == 101 && -1 == resultCode){
            if(feedbackRequest.getActualServiceItemIdList().contains(12)){//选择了退换机
                photoPicker.onActivityResult(requestCode, resultCode, data);
            }else if(feedbackRequest.getActualServiceItemIdList().contains(7)){
                otherPhotoPicker.onActivityResult(requestCode, resultCode, data);
            }
        }
    }

    @Override
    public void onItemClick(View view, int position) {
        // Any item click resets the result row to its grey prompt, because the result must match
        // the new item.
        feedbackResultText.setText("请选择处理结果");
        feedbackResultText.setTextColor(Color.parseColor("#CCCCCC"));
        arrowImage.setImageResource(R.drawable.arrow_right_gray_icon);
        // Position 5 shows the cleaning photo area and position 6 the return-exchange area; every
        // other item hides both.
        if(position == 5){
            uploadOtherPhotoLayout.setVisibility(View.VISIBLE);
            uploadPhotoLayout.setVisibility(View.GONE);
        }else if(position == 6) {
            uploadOtherPhotoLayout.setVisibility(View.GONE);
            uploadPhotoLayout.setVisibility(View.VISIBLE);
        }else{
            uploadOtherPhotoLayout.setVisibility(View.GONE);
            uploadPhotoLayout.setVisibility(View.GONE);
        }
        // The set is cleared before adding, so selection is single-choice; reasonId must parse as
        // an integer, and an item with id "12" yields [12], which makes commit require return
        // photos.
        serviceItemIds.clear();
        serviceItemIds.add(Integer.valueOf(((ReasonDto)serviceAdapter.getItem(position)).getReasonId()));
        List<Integer> reasonIds = new ArrayList<Integer>();
        reasonIds.addAll(serviceItemIds);
        // A fresh list is handed to the request so later changes to serviceItemIds do not alter
        // it.
        feedbackRequest.setActualServiceItemIdList(reasonIds);
        // The result code is cleared here too, so a result chosen for the previous item is never
        // submitted.
        feedbackRequest.setFeedbackResultCode("");
    }

    /**
     * Holds at most one id after each click; it is only a staging area for the list passed to the
     * request.
     */
    private HashSet<Integer> serviceItemIds = new HashSet<Integer>();

    /**
     * Sends only the bill number and coordinates; success continues to submitFeedback, and failure
     * asks the user to confirm a submission from a distant location.
     */
    private void submitLiveFeedback(String billCode, String feedbackLongitude, String feedbackLatitude) {
        LiveFeedBackResquestDto request = new LiveFeedBackResquestDto();
        request.setBillNo(billCode);
        request.setFeedbackLongitude(feedbackLongitude);
        request.setFeedbackLatitude(feedbackLatitude);
        BillRequestControl.getLiveFeedBackResult(request, this, this);
    }

    /**
     * Sends the full accumulated request; its reply arrives with a flag ending in feedback.
     */
    private void submitFeedback() {
        BillRequestControl.feedback(feedbackRequest, NewFinishServiceActivity.this, this);
    }

    @Override
    public <T> void onSuccessCallBack(T response, String flag) {
        super.onSuccessCallBack(response, flag);
        // Result "0" finishes with RESULT_OK, "1" offers to open the bill search, "2" reports
        // waiting for payment, and any other non-empty value leaves the screen open with no
        // message.
        if(flag.endsWith("feedback")) {
            if(billDetail != null) {
                final StringResponeBean bean = (StringResponeBean)response;
                if( bean != null && !TextUtils.isEmpty(bean.getResult())){
                    String result = bean.getResult();
                    if(result.equals("0")) {
                        showToast("完成服务成功", Toast.LENGTH_SHORT);
                        setResult(RESULT_OK, new Intent());
                        finish();
                    }else if(result.equals("1")){//跳转到常用查询
                        showResultDialog("去处理", ",还有其他服务单待提供服务,辛苦前往操作\"完成服务\"或\"取消服务\"",
                                "服务完成", 1);
                    }else if(result.equals("2")){
                        showResultDialog("我知道了", ",还未收到客户的付款,辛苦联系客户进行支付", "等待用户付款",2);
                    }
                }else{
                    showToast("完成服务成功",Toast.LENGTH_SHORT);
                    setResult(RESULT_OK, new Intent());
                    finish();
                }
            }else{
                showToast("完成服务成功",Toast.LENGTH_SHORT);
                setResult(RESULT_OK, new Intent());
                finish();
            }
        }else if(flag.endsWith("getLiveFeedBackResult")){
            // The location check passed, so the full feedback is submitted without asking.
            submitFeedback();
        }else if(flag.endsWith("getExceptionFeeConfig")){
            Intent intent = new Intent(this, ExceptionChargeActivity.class);
            intent.putExtra("billNo",billDetail.getBillNo());
            intent.putExtra("billType",billDetail.getBillType());
            Bundle bundle = new Bundle();
            // Current fees and photos are passed so the fee page can show what was entered before;
            // its result returns through onActivityResult with code 6003.
            bundle.putSerializable("exceptionFeeItemList", feeItems);
            bundle.putStringArrayList("exceptionFeePicList",picPaths);
            intent.putExtras(bundle);
            startActivityForResult(intent, 6003);
        }
    }

    /**
     * 完成服务提示框
     * @param tips 按钮文字
     * @param message 订单号后的提示内容
     * @param text 标题
     * @param resultSearchType 1跳转查询，2返回上一页
     */
    private void showResultDialog(final String tips, String message, String text, final int resultSearchType){
        // The message is prefixed with the order id from billDetail, so this is reached only when
        // billDetail is set; only one button label is given.
        ConfirmDialog dialog = new ConfirmDialog(
                NewFinishServiceActivity.this, "订单号"+billDetail.getOrderId()+message,
                tips, null, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                if(which == DialogInterface.BUTTON_POSITIVE){
                    // Type 1 opens the bill search for this order and closes this screen; type 2
                    // returns RESULT_OK to the caller and closes.
                    if(resultSearchType == 1) {
                        Intent intent = new Intent(NewFinishServiceActivity.this, BillNewSearchActivity.class);
                        intent.putExtra("billNo", billDetail.getOrderId());
                        startActivity(intent);
                        NewFinishServiceActivity.this.finish();
                    }else if(resultSearchType == 2){
                        Intent data = new Intent();
                        setResult(RESULT_OK,data);
                        NewFinishServiceActivity.this.finish();
                    }
                }
                // Dismissed on every button, including when neither type matches.
                dialog.dismiss();
            }
        });
        dialog.show();
        // The title is set after show, once the dialog's views exist.
        dialog.setTitleText(text);
    }

    @Override
    public void onFailureCallBack(String uri, String flag) {
        // A failed location check shows a confirmation; the negative button submits anyway and the
        // positive one only dismisses, while any other failure goes to the base handling.
        if(flag.endsWith("getLiveFeedBackResult")){
            new ConfirmDialog3(this, "您当前定位位置距离客户地址较远，请确认是否提交", "取消", "确认", new DialogInterface.OnClickListener(){
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    if(which == DialogInterface.BUTTON_POSITIVE){
                        dialog.dismiss();
                    }else if(which == DialogInterface.BUTTON_NEGATIVE){
                        submitFeedback();
                    }
                }
            }).show();
        }else {
            super.onFailureCallBack(uri, flag);
        }
    }
}
