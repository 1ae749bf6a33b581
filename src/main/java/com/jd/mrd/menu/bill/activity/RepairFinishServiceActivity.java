/*
 * Drives the screen on which a service bill is finished: the user taps one service item, fills in
 * whatever feedback sections that item reveals, and submits. Bill data arrives as a serialized
 * BillDetailResponseDto extra and is copied into feedbackRequest, the single object that every
 * click, dialog, child-screen result and location fix writes into. Field clicks either open the
 * shared reason dialog or the date picker, or send a bill-info request whose reply
 * onSuccessCallBack routes by pendingAction to a child screen, whose result returns through
 * onActivityResult by request code. Submitting validates, may first upload photos through a
 * PhotoPickHelper whose Handler resumes the flow, then runs a location check before the final
 * feedback call. Picked return photos are cached per bill on every pause and restored on creation
 * if under three days old.
 */
package com.jd.mrd.menu.bill.activity;

import android.app.DatePickerDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.Button;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.alibaba.fastjson.JSON;
import com.google.gson.Gson;
import com.jd.mrd.common.LocationInfo;
import com.jd.mrd.common.LocationHelper;
import com.jd.mrd.jdhelp.base.util.PackageInfoUtil;
import com.jd.mrd.jdhelp.base.BaseActivity;
import com.jd.mrd.jdhelp.base.BaseRecyclerAdapter;
import com.jd.mrd.jdhelp.base.bean.StringResponeBean;
import com.jd.mrd.jdhelp.base.util.DeviceUtil;
import com.jd.mrd.jdhelp.base.util.DeviceUtil2;
import com.jd.mrd.jdhelp.base.util.PermissionRequester;
import com.jd.mrd.menu.R;
import com.jd.mrd.menu.bill.adapter.ChooseServiceListAdapter;
import com.jd.mrd.menu.bill.adapter.MultiChooseRepairServiceListAdapter;
import com.jd.mrd.menu.bill.bean.AsFeedbackRequestDto;
import com.jd.mrd.menu.bill.bean.BillDetailResponseDto;
import com.jd.mrd.menu.bill.bean.CacheFeedbackInfoBean;
import com.jd.mrd.menu.bill.bean.ReasonDto;
import com.jd.mrd.menu.bill.request.BillConstants;
import com.jd.mrd.menu.bill.request.BillRequestControl;
import com.jd.mrd.menu.bill.request.BillRequestDto;
import com.jd.mrd.menu.bill.request.LiveFeedBackResquestDto;
import com.jd.mrd.menu.bill.view.ConfirmDialog;
import com.jd.mrd.menu.bill.view.ConfirmDialog2;
import com.jd.mrd.menu.bill.view.FlowLayoutManager;
import com.jd.mrd.menu.bill.view.RepairChooseReasonDialog;
import com.jd.mrd.menu.bill.view.SpaceItemDecoration;
import com.jd.mrd.menu.parts.activity.PartsDetailActivity;
import com.jd.mrd.menu.parts.activity.PartsFaultDescribeListActivity;
import com.jd.mrd.menu.parts.activity.PartsRepairMeasuresListActivity;
import com.jd.mrd.menu.parts.bean.AsBillFeedbackInfoDto;
import com.jd.mrd.menu.parts.bean.AsRequiredParamConfigDto;
import com.jd.mrd.menu.parts.bean.FaultDescribeDto;
import com.jd.mrd.menu.parts.bean.PartsApplyDto;
import com.jd.mrd.menu.utils.DateUtil;
import com.jd.mrd.menu.utils.FeedbackCacheUtil;
import com.jd.mrd.menu.utils.GpsUtils;
import com.jd.mrd.mrdAndroidlogin.util.AppIdProvider;
import com.jd.mrd.mrdAndroidlogin.util.LoginManager;
import com.jd.mrd.network_common.constant.NetworkConstant;
import com.jd.mrd.photopick.helper.PhotoPickHelper;
import com.jd.mrd.photopick.bean.PassportParams;
import com.jd.sentry.performance.activity.core.trace.StartUpTrace;

import java.io.File;
import java.io.Serializable;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;

/**
 * Taps on the service-item list arrive through onItemClick because this activity is the adapter's
 * listener, and taps on the views registered in setListeners arrive through onClick. This activity
 * is passed as both context and callback to each BillRequestControl call, so every network reply
 * comes back to onSuccessCallBack or onFailureCallBack, where the replies are told apart by URL
 * suffix.
 */
public class RepairFinishServiceActivity extends BaseActivity implements BaseRecyclerAdapter.OnItemClickListener {
    // 工单基础数据
    private int billType;                               // 工单类型
    /**
     * Copied from billDetail in initData and left null when the intent carries no bill; it keys
     * every request, the extras sent to child screens, and the photo cache written in
     * cacheFeedback.
     */
    private String billNo;                              // 工单号
    /**
     * These three lists are cleared and refilled from BillConstants each time the feedback-result
     * dialog opens, and the dialog is given exactly one of them, chosen by the id of
     * selectedReason.
     */
    private List<ReasonDto> returnFeedbackReasons = new ArrayList<>();      // 退换货的反馈结果
    private List<ReasonDto> repairFeedbackReasons = new ArrayList<>();      // 维修反馈的反馈结果
    private List<ReasonDto> feedbackReasons = new ArrayList<>();            // 通用反馈结果
    private TextView feedbackResultText;                // 反馈结果文本
    private ImageView feedbackResultArrow;              // 反馈结果箭头
    /**
     * The service item from the most recent onItemClick, null before the first tap. The
     * feedback-result click reads its id only after the item-list check passes, and that list is
     * only filled by onItemClick right after this field is set.
     */
    private ReasonDto selectedReason;
    private LinearLayout faultSelectLayout;
    private RadioGroup faultSelectGroup;
    private LinearLayout faultTypeLayout;
    private ImageView faultTypeArrow;
    private TextView faultTypeText;
    private LinearLayout faultRemarkLayout;
    private LinearLayout checkResultLayout;
    private LinearLayout checkResultDetailLayout;
    private LinearLayout packageCheckLayout;
    private LinearLayout packageCheckDetailLayout;
    private TextView qualityInsuranceText;              // 质保方式文本
    private ImageView qualityInsuranceArrow;            // 质保方式箭头
    private TextView workdoneResultText;                // 完工反馈文本
    private ImageView workdoneResultArrow;              // 完工反馈箭头
    private TextView purchaseDateText;                  // 购机日期文本
    private ImageView purchaseDateArrow;                // 购机日期箭头
    private TextView faultDescText;                     // 故障描述文本
    private ImageView faultDescArrow;                   // 故障描述箭头
    private TextView repairMethodText;                  // 维修方式文本
    private ImageView repairMethodArrow;                // 维修方式箭头
    private TextView partsInfoText;                     // 配件信息文本
    private ImageView partsInfoArrow;                   // 配件信息箭头
    private TextView chargeDetailText;                  // 收费明细文本
    private ImageView chargeDetailArrow;                // 收费明细箭头
    private LinearLayout workdoneFeedbackLayout;        // 完工反馈布局
    private LinearLayout purchaseInfoLayout;            // 购机信息布局
    private LinearLayout faultDescInfoLayout;           // 故障描述布局
    private LinearLayout partsInfoLayout;               // 配件信息布局
    private LinearLayout serviceFeedbackLayout;
    private LinearLayout faultDescLayout;
    private LinearLayout repairMethodLayout;
    private LinearLayout remarkLayout;
    private LinearLayout chargeDetailLayout;            // 收费明细布局
    private LinearLayout inspectionLayout;
    private View dividerView;
    /**
     * Written just before a getAsBillFeedbackInfo request is sent, because all of those replies
     * share one URL and onSuccessCallBack uses this value to decide what the reply is for. Only
     * the last value is kept, so a reply that arrives after another click has changed it is
     * handled as the later action. The repair-method click does not change it.
     */
    private int pendingAction = -1; // 0=workDone, 1=faultDescribe, 2=parts, 100=refresh from qualityType sync
    /**
     * Both maps are replaced wholesale by whatever WorkDoneFeedbackActivity returns under request
     * code 1001 and are then handed to feedbackRequest.
     */
    private Map<String, String> billCodeMap = new HashMap<>();
    private Map<String, List<String>> billPicMap = new HashMap<>();
    /**
     * Empty strings until the first successful location fix. onItemClick copies the current values
     * into each freshly reset feedbackRequest, so a fix that arrives later reaches the request
     * only through the onSuccess callback.
     */
    private String latitude = "", longitude = "";
    private BillDetailResponseDto billDetail;           // 工单详情数据
    private LocationHelper locationHelper;
    /**
     * Replaced by resetForm on every service-item tap, so all choices made before switching items
     * are dropped; the photo handlers, the child-screen results and the final submit all read and
     * write this same object.
     */
    private AsFeedbackRequestDto feedbackRequest;       // 反馈请求数据
    private RecyclerView serviceItemsRecycler;          // 服务项目列表
    private ChooseServiceListAdapter serviceAdapter; // 服务项目适配器
    private TextView tipText;
    private LinearLayout uploadPhotoLayout;             // 上传图片布局
    private EditText remarkEdit;                        // 备注输入框
    private TextView remarkCountText;                   // 备注字数统计
    private Button commitButton;
    private EditText faultRemarkEdit;
    private EditText checkResultDetailEdit;
    private TextView checkResultCountText;
    private EditText packageCheckDetailEdit;
    private TextView packageCheckCountText;
    private TextView faultRemarkCountText;
    private LinearLayout uploadOtherPhotoLayout;        // 上传其他图片布局
    /**
     * One dialog instance serves both the feedback-result and the quality-type pickers; each open
     * replaces its title, listener and reason list, so a listener set by one picker is gone after
     * the other opens.
     */
    private RepairChooseReasonDialog selectDialog;      // 选择原因对话框
    // 购机日期选择器
    private DatePickerDialog purchaseDatePicker;

    // 鉴定结果适配器
    private MultiChooseRepairServiceListAdapter packageCheckAdapter;
    private MultiChooseRepairServiceListAdapter checkResultAdapter;

    private RecyclerView packageCheckRecycler;

    private RecyclerView checkResultRecycler;

    // 图片上传助手
    private PhotoPickHelper uploadPhotoHelper;
    private PhotoPickHelper uploadOtherPhotoHelper;


    /**
     * The same cap of 5 is given to both photo helpers.
     */
    private final int maxPhotoCount = 5;  // 最大图片数量
    // 图片上传处理器
    private Handler photoHandler = new Handler(Looper.getMainLooper()) {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            // PhotoPickHelper reports through this handler: what 0 means an upload failed and only
            // shows a toast, and what 9999 means the upload finished, after which the helper's
            // result list is read.
            switch (msg.what) {
                case 0:
                    RepairFinishServiceActivity.this.showToast("图片上传失败", 0);
                    break;
                case 9999:
                    // 获取上传成功的图片列表
                    List<String> uploadedPhotos = uploadPhotoHelper.getUploadResultList();
                    // With a non-empty result, the loading dialog is dismissed and the uploaded
                    // list becomes the only entry of a new picture map under key "5", which is set
                    // on feedbackRequest; submission then continues with the location check. An
                    // empty or null list ends the flow here with nothing shown.
                    if (uploadedPhotos != null && !uploadedPhotos.isEmpty()) {
                        NetworkConstant.getDialog().dismissDialog(RepairFinishServiceActivity.this.context);
                        // 将上传结果添加到反馈请求中
                        Map<String, List<String>> photoMap = new HashMap<>();
                        photoMap.put("5", uploadedPhotos);
                        feedbackRequest.setBillPicMap(photoMap);

                        // 继续提交反馈数据
                        requestLiveFeedback(billNo,feedbackRequest.getFeedbackLongitude(),feedbackRequest.getFeedbackLatitude());
                    }
                    break;
            }
        }
    };
    /**
     * Same flow as photoHandler but for the second photo grid, used by item 611: the uploaded list
     * is stored under key "6" before the location check runs. onDestroy clears pending messages
     * only on photoHandler.
     */
    private Handler otherPhotoHandler = new Handler(Looper.getMainLooper()) {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                case 0:
                    RepairFinishServiceActivity.this.showToast("图片上传失败", 0);
                    break;
                case 9999:
                    // 获取上传成功的图片列表
                    List<String> uploadedPhotos = uploadOtherPhotoHelper.getUploadResultList();
                    if (uploadedPhotos != null && !uploadedPhotos.isEmpty()) {
                        NetworkConstant.getDialog().dismissDialog(RepairFinishServiceActivity.this.context);
                        // 将上传结果添加到反馈请求中
                        Map<String, List<String>> photoMap = new HashMap<>();
                        photoMap.put("6", uploadedPhotos);
                        feedbackRequest.setBillPicMap(photoMap);

                        // 继续提交反馈数据
                        requestLiveFeedback(billNo,feedbackRequest.getFeedbackLongitude(),feedbackRequest.getFeedbackLatitude());
                    }
                    break;
            }
        }
    };

    /**
     * Cleared before each add in onItemClick, so it holds at most one id and the list built from
     * it has exactly one element after the first tap; that is why callers read the selected item
     * with get(0).
     */
    private HashSet<Integer> selectedServiceIds = new HashSet<>();

    private List<FaultDescribeDto> faultDescribeList = new ArrayList<>();         // 故障描述列表
    private AsRequiredParamConfigDto requiredParamConfig;
    /**
     * Filled from getAsBillFeedbackInfo replies handled with pendingAction 2 or 100; each fill
     * clears it first, so it mirrors the latest non-empty reply.
     */
    private List<PartsApplyDto> partsApplyList = new ArrayList<>();               // 配件清单列表

    /**
     * Order matters: views must be found before initData wires adapters and toggles visibility,
     * and listeners are attached last, once every registered view exists.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        StartUpTrace.recordActivityOnCreateStart("com.jd.mrd.menu.bill.activity.RepairFinishServiceActivity");
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_repair_finish_service);
        setBarTitle("完成服务");
        initTitleBar();
        initViews(savedInstanceState);
        initData(savedInstanceState);
        setListeners();
        // The camera permission request is made with a null callback, so its outcome is not
        // handled on this screen.
        new PermissionRequester().request(this, null, "android.permission.CAMERA");
    }

    /**
     * Only looks views up and sets up the service-item list: rows flow by a FlowLayoutManager, and
     * 10 dp of spacing is converted to pixels for the current screen before being applied as item
     * decoration.
     */
    public void initViews(Bundle savedInstanceState) {
        // 服务项目列表
        serviceItemsRecycler = findViewById(R.id.activity_finish_service_serviceItems_rv);
        FlowLayoutManager flowLayoutManager = new FlowLayoutManager();
        serviceItemsRecycler.setLayoutManager(flowLayoutManager);
        serviceItemsRecycler.addItemDecoration(new SpaceItemDecoration(DeviceUtil2.dip2px(this, 10f)));
        tipText = findViewById(R.id.tv_tip);
        feedbackResultText = findViewById(R.id.activity_finish_service_feedbackResult_tv);
        feedbackResultArrow = findViewById(R.id.activity_finish_service_arrow_iv);
        // 选择原因对话框
        selectDialog = new RepairChooseReasonDialog(this, R.style.MyDialogStyle);
        // 备注
        remarkEdit = findViewById(R.id.activity_finish_service_inputRemark_et);
        remarkCountText = findViewById(R.id.activity_finish_service_inputCount_tv);
        // 提交按钮
        commitButton = findViewById(R.id.activity_finish_service_commit_btn);
        // 工单反馈布局
        workdoneFeedbackLayout = findViewById(R.id.workdone_feedback_lv);
        purchaseInfoLayout = findViewById(R.id.purchase_info_lv);
        faultDescInfoLayout = findViewById(R.id.fault_desc_info_lv);
        partsInfoLayout = findViewById(R.id.parts_info_lv);
        chargeDetailLayout = findViewById(R.id.charge_detail_info_lv);
        workdoneResultText = findViewById(R.id.activity_finish_workdone_feedbackResult_tv);
        workdoneResultArrow = findViewById(R.id.activity_finish_workdone_feedbackResult_iv);
        purchaseDateText = findViewById(R.id.activity_finish_purchase_date_tv);
        purchaseDateArrow = findViewById(R.id.activity_finish_purchase_date_iv);
        qualityInsuranceText = findViewById(R.id.activity_finish_quality_insurance_tv);
        qualityInsuranceArrow = findViewById(R.id.activity_finish_quality_insurance_iv);
        faultDescText = findViewById(R.id.activity_finish_fault_desc_tv);
        faultDescArrow = findViewById(R.id.activity_finish_fault_desc_iv);
        repairMethodText = findViewById(R.id.activity_finish_repair_method_tv);
        repairMethodArrow = findViewById(R.id.activity_finish_repair_method_iv);
        partsInfoText = findViewById(R.id.activity_finish_parts_info_tv);
        partsInfoArrow = findViewById(R.id.activity_finish_parts_info_iv);
        chargeDetailText = findViewById(R.id.activity_finish_charge_detail_tv);
        chargeDetailArrow = findViewById(R.id.activity_finish_charge_detail_iv);
        // 图片上传布局
        uploadPhotoLayout = findViewById(R.id.activity_finish_service_uploadPhoto_ll);
        serviceFeedbackLayout = findViewById(R.id.service_feedback_lv);
        uploadOtherPhotoLayout = findViewById(R.id.activity_finish_service_uploadOtherPhoto_ll);
        remarkLayout = findViewById(R.id.remark_lv);
        faultSelectLayout = findViewById(R.id.faultselect_lv);
        faultSelectGroup = findViewById(R.id.fault_select_rg);
        faultTypeLayout = findViewById(R.id.faultType_lv);
        faultTypeArrow = findViewById(R.id.faultType_select_arrow_iv);
        faultTypeText = findViewById(R.id.faultType_select_tv);
        faultRemarkLayout = findViewById(R.id.faultRemark_lv);
        faultRemarkCountText = findViewById(R.id.faultRemark_inputCount_tv);
        faultRemarkEdit = findViewById(R.id.faultRemark_et);
        checkResultLayout = findViewById(R.id.checkResult_lv);
        checkResultRecycler = findViewById(R.id.checkResult_rv);
        checkResultDetailLayout = findViewById(R.id.checkResultDetail_lv);
        checkResultCountText = findViewById(R.id.checkResultDetail_inputCount_tv);
        checkResultDetailEdit = findViewById(R.id.checkResultDetail_et);

        packageCheckLayout = findViewById(R.id.packageCheck_lv);
        packageCheckRecycler = findViewById(R.id.packageCheck_rv);
        packageCheckDetailLayout = findViewById(R.id.packageCheckDetail_lv);
        packageCheckCountText = findViewById(R.id.packageCheckDetail_inputCount_tv);
        packageCheckDetailEdit = findViewById(R.id.packageCheckDetail_et);


        inspectionLayout = findViewById(R.id.yumiCheck_lv);

        faultDescLayout = findViewById(R.id.fault_desc_lv);
        dividerView = findViewById(R.id.divider_line);
        repairMethodLayout = findViewById(R.id.repair_method_lv);
    }

    /**
     * Order matters: the adapter, photo helpers and location listener exist before the intent is
     * read, feedbackRequest is created before billDetail fills it, and loadCachedFeedback runs
     * last because it needs both billDetail and uploadPhotoHelper.
     */
    public void initData(Bundle savedInstanceState) {
        // 初始化服务反馈项目的适配器及数据
        serviceAdapter = new ChooseServiceListAdapter(this);
        serviceAdapter.setOnItemClickListener(RepairFinishServiceActivity.this);
        serviceItemsRecycler.setAdapter(serviceAdapter);
        List<com.jd.mrd.menu.bill.bean.ReasonDto> finishServiceItems = BillConstants.getFinishServiceItem();
        // Default item list; it is replaced below when the bill's standard type is 5.
        serviceAdapter.setData(finishServiceItems);

        // Both helpers share the cap, the placeholder drawable and the passport parameters, and
        // differ only in the handler that receives their upload messages and the grid view they
        // draw into.
        uploadPhotoHelper = new PhotoPickHelper(this, photoHandler, maxPhotoCount, R.id.activity_finish_service_uploadPhoto_gv,
                R.drawable.add_image, !DeviceUtil.isSpecialDevice(), true, this.buildPassportParams());
        uploadPhotoHelper.setPickMode(1);

        uploadOtherPhotoHelper = new PhotoPickHelper(this, otherPhotoHandler, maxPhotoCount, R.id.activity_finish_service_uploadOtherPhoto_gv,
                R.drawable.add_image, !DeviceUtil.isSpecialDevice(), true, this.buildPassportParams());
        uploadOtherPhotoHelper.setPickMode(1);

        // The listener must exist before startLocation, which calls into locationHelper.
        initLocationListener();
        startLocation();
        feedbackRequest = new AsFeedbackRequestDto();
        // 从 Intent 中获取工单详情
        Bundle extras = getIntent().getExtras();
        if (extras != null) {
            // Read under the key "BillDetailResponseDto"; without it billDetail stays null and
            // billNo, billType and the tip and charge sections keep their initial state.
            billDetail = (BillDetailResponseDto) extras.getSerializable("BillDetailResponseDto");
            if (billDetail != null) {
                // For standard type 5 the item list is swapped: getIsYunMiAuth() equal to 0 picks
                // getYunmiSelectedItem, any other value picks getYunmiFinishServiceItem.
                if (billDetail.getStandardBillType() == 5) {
                    if (billDetail.getIsYunMiAuth() == 0) {
                        serviceAdapter.setData(BillConstants.getYunmiSelectedItem());
                    } else {
                        serviceAdapter.setData(BillConstants.getYunmiFinishServiceItem());
                    }
                }

                feedbackRequest.setBillNo(billDetail.getBillNo());
                feedbackRequest.setBillType(billDetail.getBillType());
                billNo = billDetail.getBillNo();
                billType = billDetail.getBillType();
                // The charge-detail section appears only when the bill has at least one install
                // charge item; a null or empty list hides it.
                if (billDetail.getInstallChargeItems() != null && !billDetail.getInstallChargeItems().isEmpty()) {
                    // 有收费项时显示收费明细
                    chargeDetailLayout.setVisibility(View.VISIBLE);
                } else {
                    chargeDetailLayout.setVisibility(View.GONE);
                }

                // The channel is a boxed value, so it is null-checked before the == 5 comparison,
                // which would otherwise unbox a null and throw; the tip is shown only for channel
                // 5.
                if (billDetail.getBillChannel()!= null && billDetail.getBillChannel() == 5) {tipText.setVisibility(View.VISIBLE);
                }else{tipText.setVisibility(View.GONE);}
            }
        }
        remarkEdit.addTextChangedListener(new TextWatcher() {
            @Override
            public void afterTextChanged(Editable s) {
                // The int length is concatenated with an empty string so that setText receives
                // text rather than an int, which TextView would treat as a string resource id.
                remarkCountText.setText("" + s.length());
            }

            @Override
            public void beforeTextChanged(CharSequence charSequence, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence charSequence, int start, int before, int count) {
            }
        });
        // 加载缓存的反馈信息
        loadCachedFeedback();

    }
    /**
     * onSuccess keeps the fix both in the fields, for later copies in onItemClick, and in the
     * current feedbackRequest. onFail only dismisses the loading dialog, so coordinates keep their
     * previous values, empty strings if no fix ever arrived.
     */
    private void initLocationListener() {
        locationHelper = new LocationHelper(this) {
            @Override
            protected void onSuccess(LocationInfo locationInfo) {
                RepairFinishServiceActivity.this.latitude = String.valueOf(locationInfo.getLatitude());
                feedbackRequest.setFeedbackLatitude(latitude);
                RepairFinishServiceActivity.this.longitude = String.valueOf(locationInfo.getLongitude());
                feedbackRequest.setFeedbackLongitude(longitude);
            }

            /**
             * 定位失败回调
             * @param errorCode 错误码
             * @param errorMessage 错误信息
             */
            @Override
            protected void onFail(int errorCode, String errorMessage) {
                NetworkConstant.getDialog().dismissDialog(RepairFinishServiceActivity.this);
            }
        };
    }
    private void startLocation() {
        locationHelper.startLocation(10*1000, false);
    }


    /**
     * Built once for each photo helper from the installed package name and version name, the
     * logged-in user's pin and A2 value, and the app id, which is turned into a string by
     * concatenation.
     */
    private PassportParams buildPassportParams() {
        PassportParams params = new PassportParams();
        params.setPackageName(PackageInfoUtil.getPackageInfo(RepairFinishServiceActivity.this).packageName);
        params.setClient("Android");
        params.setClientVersion(PackageInfoUtil.getPackageInfo(RepairFinishServiceActivity.this).versionName);
        params.setPin(LoginManager.getHelper(getApplication()).getPin());
        params.setWsKey(LoginManager.getHelper(getApplication()).getA2());
        params.setPassportAppId("" + AppIdProvider.getAppId(this));
        return params;
    }

    /**
     * Location updates are stopped and queued photoHandler messages are dropped before the base
     * class tears down, so no upload result is handled through that handler after destruction.
     */
    @Override
    protected void onDestroy() {
        selectDialog = null;
        locationHelper.stopLocation();
        photoHandler.removeCallbacksAndMessages(null);
        super.onDestroy();
    }

    /**
     * Each registered view routes to the single onClick override, which tells them apart by
     * identity; a view not registered here never reaches that dispatch.
     */
    public void setListeners() {
        feedbackResultText.setOnClickListener(this);
        feedbackResultArrow.setOnClickListener(this);
        commitButton.setOnClickListener(this);
        workdoneResultText.setOnClickListener(this);
        workdoneResultArrow.setOnClickListener(this);
        purchaseDateText.setOnClickListener(this);
        purchaseDateArrow.setOnClickListener(this);
        qualityInsuranceText.setOnClickListener(this);
        qualityInsuranceArrow.setOnClickListener(this);
        faultDescText.setOnClickListener(this);
        faultDescArrow.setOnClickListener(this);
        repairMethodText.setOnClickListener(this);
        repairMethodArrow.setOnClickListener(this);
        partsInfoText.setOnClickListener(this);
        partsInfoArrow.setOnClickListener(this);
        chargeDetailText.setOnClickListener(this);
    }


    /**
     * Dispatch is by view identity; each branch checks its prerequisites and returns early with a
     * toast on the first one missing.
     */
    @Override
    public void onClick(View view) {
        super.onClick(view);
        if (view == commitButton) {
            // Submission requires GPS to be on. Otherwise a dialog offers two actions: the
            // positive button only dismisses it and the negative one opens the GPS settings;
            // neither resumes the submit, so the user must tap commit again.
            if (!GpsUtils.isGpsEnabled(RepairFinishServiceActivity.this)) {
                new ConfirmDialog2(this, "您当前未打开GPS，请打开定位，以保证位置更精准", "取消", "去设置", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        if (which == DialogInterface.BUTTON_POSITIVE) {
                            dialog.dismiss();
                        } else if (which == DialogInterface.BUTTON_NEGATIVE) {
                            GpsUtils.openGpsSettings(RepairFinishServiceActivity.this);
                        }
                    }
                }).show();
            } else {
                submitFeedback();
            }
        } else if (view == feedbackResultText || view == feedbackResultArrow) {
            // A service item must be picked first; this also guarantees selectedReason is set,
            // since both are assigned together in onItemClick.
            if (feedbackRequest.getActualServiceItemIdList() == null || feedbackRequest.getActualServiceItemIdList().isEmpty()) {
                showToast("请选择服务项目！", 0);
                return;
            }
            // 显示选择服务结果对话框
            selectDialog.show();
            // The title and listener are set on every open because the same dialog also serves the
            // quality-type picker.
            selectDialog.setTitleText("服务反馈");
            selectDialog.setListener(new RepairChooseReasonDialog.RepairReasonListener() {
                @Override
                public void onReasonSelected(int position, com.jd.mrd.menu.bill.bean.ReasonDto originalReason) {
                    // A null reason is how the dialog reports a cancel, so the result code and
                    // label are cleared.
                    if (originalReason != null) {
                        feedbackResultText.setText(originalReason.getReason());
                        feedbackResultText.setTextColor(Color.parseColor("#F0250F"));
                        feedbackResultArrow.setImageResource(R.drawable.arrow_right_red_icon);
                        feedbackRequest.setFeedbackResultCode(originalReason.getReasonId());
                    } else {
                        // 用户取消选择：清空并复位
                        feedbackRequest.setFeedbackResultCode("");
                        feedbackResultText.setText("");
                        feedbackResultArrow.setImageResource(R.drawable.arrow_right_gray_icon);
                    }
                }
            });
            // Opening the picker clears any earlier result, so cancelling it leaves no result
            // selected even if one had been chosen before.
            feedbackRequest.setFeedbackResultCode("");
            feedbackResultText.setText("");
            returnFeedbackReasons.clear();
            returnFeedbackReasons.addAll(BillConstants.getReturnFeedbackResult());
            repairFeedbackReasons.clear();
            repairFeedbackReasons.addAll(BillConstants.getRepairFeedbackResult());
            feedbackReasons.clear();
            feedbackReasons.addAll(BillConstants.getFeedbackResult());
            // Item "12" gets the return list, item "6" the repair list, and any other item the
            // general list.
            if ("12".equals(selectedReason.getReasonId())) {
                selectDialog.setReasons(returnFeedbackReasons);
            } else if ("6".equals(selectedReason.getReasonId())) {
                selectDialog.setReasons(repairFeedbackReasons);
            } else {
                selectDialog.setReasons(feedbackReasons);
            }
        } else if (view == qualityInsuranceText || view == qualityInsuranceArrow) {
            // Quality type also needs a picked service item, since refreshQualitySection reads
            // get(0) of the item list.
            if (feedbackRequest.getActualServiceItemIdList() == null || feedbackRequest.getActualServiceItemIdList().isEmpty()) {
                showToast("请选择服务项目！", 0);
                return;
            }
            selectDialog.show();
            selectDialog.setTitleText("质保类型");
            selectDialog.setListener(new RepairChooseReasonDialog.RepairReasonListener() {
                @Override
                public void onReasonSelected(int position, com.jd.mrd.menu.bill.bean.ReasonDto originalReason) {
                    if (originalReason != null) {
                        String currentText = qualityInsuranceText.getText().toString();
                        // A reset runs only when a previous type is shown and the new one differs.
                        // Example: switching from one type to another clears the work-done mark,
                        // the code and picture maps, the fault, measures and parts, so
                        // submitFeedback will ask for the fault again; a first pick, with empty
                        // text, or re-picking the same type keeps them.
                        if (!TextUtils.isEmpty(currentText) && !originalReason.getReason().equals(currentText)) {
                            // 质保类型发生变化时，重置完工反馈和相关字段
                            workdoneResultText.setText("");
                            workdoneResultArrow.setImageResource(R.drawable.arrow_right_gray_icon);
                            feedbackRequest.setBillPicMap(null);
                            feedbackRequest.setBillCodeMap(null);
                            feedbackRequest.setFaultCode("");
                            feedbackRequest.setMeasuresCode("");
                            feedbackRequest.setPartsList(null);
                            faultDescText.setText("请选择");
                            faultDescText.setTextColor(Color.parseColor("#CCCCCC"));
                            faultDescArrow.setImageResource(R.drawable.arrow_right_gray_icon);
                            repairMethodText.setText("");
                            repairMethodArrow.setImageResource(R.drawable.arrow_right_gray_icon);
                            partsInfoText.setText("请选择");
                            partsInfoText.setTextColor(Color.parseColor("#CCCCCC"));
                            partsInfoArrow.setImageResource(R.drawable.arrow_right_gray_icon);
                        }
                        qualityInsuranceText.setText(originalReason.getReason());
                        qualityInsuranceText.setTextColor(Color.parseColor("#F0250F"));
                        qualityInsuranceArrow.setImageResource(R.drawable.arrow_right_red_icon);
                        // The reason id is parsed as an int, so a non-numeric id throws
                        // NumberFormatException. Zero is the "not chosen" value that every later
                        // check tests for.
                        feedbackRequest.setQualityAssuranceType(Integer.parseInt(originalReason.getReasonId()));

                        // Applies the new type to the dependent sections and, for type 1 on
                        // qualifying bills, starts a background parts fetch.
                        refreshQualitySection();
                    } else {
                        // 用户取消
                        workdoneResultText.setText("");
                        // Cancelling resets the type to 0, which blocks the fault, parts and
                        // repair-method clicks and, for item 6 on qualifying bills, the work-done
                        // click and submit.
                        workdoneResultArrow.setImageResource(R.drawable.arrow_right_gray_icon);
                        feedbackRequest.setBillPicMap(null);
                        feedbackRequest.setBillCodeMap(null);
                        feedbackRequest.setQualityAssuranceType(0);
                        qualityInsuranceText.setText("");
                        qualityInsuranceArrow.setImageResource(R.drawable.arrow_right_gray_icon);
                        // 隐藏故障和配件块
                        faultDescInfoLayout.setVisibility(View.GONE);
                        partsInfoLayout.setVisibility(View.GONE);
                        // 清空与质保/维修方案相关的数据
                        feedbackRequest.setFaultCode("");
                        feedbackRequest.setMeasuresCode("");
                        feedbackRequest.setPartsList(null);
                        faultDescText.setText("请选择");
                        faultDescText.setTextColor(Color.parseColor("#CCCCCC"));
                        faultDescArrow.setImageResource(R.drawable.arrow_right_gray_icon);
                        repairMethodText.setText("");
                        repairMethodArrow.setImageResource(R.drawable.arrow_right_gray_icon);
                        partsInfoText.setText("请选择");
                        partsInfoText.setTextColor(Color.parseColor("#CCCCCC"));
                        partsInfoArrow.setImageResource(R.drawable.arrow_right_gray_icon);
                    }
                }
            });
            // 使用质保类型枚举数据
            List<com.jd.mrd.menu.bill.bean.ReasonDto> qualityAssuranceTypes = BillConstants.getQualityAssuranceType();
            // The visibility below is applied when the dialog opens, before any pick, so it
            // reflects the type chosen last time: type 1 shows the fault, repair-method and parts
            // rows, type 2 hides fault and parts, and 0 changes nothing.
            selectDialog.setReasons(qualityAssuranceTypes);
            // Qualifying bills, here and in the other checks of this class, are those with
            // authorization mode 1 or standard bill type 5.
            if (billDetail != null && (billDetail.getAuthorizationMode()==1 || billDetail.getStandardBillType()==5) ){
            if (feedbackRequest.getQualityAssuranceType() == 1) {
                faultDescInfoLayout.setVisibility(View.VISIBLE);
                dividerView.setVisibility(View.VISIBLE);
                repairMethodLayout.setVisibility(View.VISIBLE);
                partsInfoLayout.setVisibility(View.VISIBLE);
            } else if (feedbackRequest.getQualityAssuranceType() == 2) {
                faultDescInfoLayout.setVisibility(View.GONE);
                partsInfoLayout.setVisibility(View.GONE);
            }
        }

        } else if (view == purchaseDateText || view == purchaseDateArrow) {
            // 点击购机日期文本或箭头时显示日期选择器
            showPurchaseDatePicker();
        } else if (view == workdoneResultText || view == workdoneResultArrow) {
            // Set before validation; if a check fails no request is sent, so the value has no
            // effect until a later reply arrives.
            pendingAction = 0;

            // 检查是否已选择服务项目
            if (feedbackRequest.getActualServiceItemIdList() == null || feedbackRequest.getActualServiceItemIdList().isEmpty()) {
                showToast("请选择服务项目！", 0);
                return;
            }
            // Only item 6 on a qualifying bill needs a quality type before the work-done screen.
            if (feedbackRequest.getActualServiceItemIdList().contains(6)) {
                if ((billDetail.getAuthorizationMode()==1 || billDetail.getStandardBillType()==5) && feedbackRequest.getQualityAssuranceType() == 0) {
                    showToast("请选择质保类型！", 0);
                    return;
                }
            }

                // Item 6 asks for bill feedback info with the current quality type, and the reply
                // opens WorkDoneFeedbackActivity through pendingAction 0; item 7 asks for the
                // required-parameter config with 0 and is handled by its own URL branch. Any other
                // item sends nothing.
                BillRequestDto request = new BillRequestDto();
                request.setBillType(billType);
                request.setBillNo(billNo);
                if (feedbackRequest.getActualServiceItemIdList().contains(6)) {

                    BillRequestControl.getAsBillFeedbackInfo(request, feedbackRequest.getActualServiceItemIdList().get(0), feedbackRequest.getQualityAssuranceType(),this, this);
                } else if (feedbackRequest.getActualServiceItemIdList().contains(7)) {

                    BillRequestControl.getAsRequiredParamConfig(request, feedbackRequest.getActualServiceItemIdList().get(0), 0,this, this);
                }

        } else if (view == faultDescText || view == faultDescArrow) {
            pendingAction = 1;

            // 检查是否已选择服务项目
            if (feedbackRequest.getActualServiceItemIdList() == null || feedbackRequest.getActualServiceItemIdList().isEmpty()) {
                showToast("请选择服务项目！", 0);
                return;
            }

            // The quality type may be 0 only for item 388 on a standard type 5 bill. Trace: item
            // 388, type 5, quality 0 gives (false || false) && true, so it passes; item 6 with
            // quality 0 gives true && true, so the toast shows.
            if ((!feedbackRequest.getActualServiceItemIdList().contains(388)||billDetail.getStandardBillType()!=5)&&feedbackRequest.getQualityAssuranceType() == 0) {
                showToast("请选择质保类型！", 0);
                return;
            }

            BillRequestDto request = new BillRequestDto();
            request.setBillType(billType);
            request.setBillNo(billNo);
            BillRequestControl.getAsBillFeedbackInfo(request, feedbackRequest.getActualServiceItemIdList().get(0), feedbackRequest.getQualityAssuranceType(),this, this);

        } else if (view == partsInfoText || view == partsInfoArrow) {
            pendingAction = 2;

            // 检查是否已选择服务项目
            if (feedbackRequest.getActualServiceItemIdList() == null || feedbackRequest.getActualServiceItemIdList().isEmpty()) {
                showToast("请选择服务项目！", 0);
                return;
            }
            // Parts need a chosen quality type; the reply is handled with pendingAction 2.
            if (feedbackRequest.getQualityAssuranceType() == 0) {
                showToast("请选择质保类型！", 0);
                return;
            }

            BillRequestDto request = new BillRequestDto();
            request.setBillType(billType);
            request.setBillNo(billNo);
            BillRequestControl.getAsBillFeedbackInfo(request, feedbackRequest.getActualServiceItemIdList().get(0), feedbackRequest.getQualityAssuranceType(),this, this);

        } else if (view == repairMethodText || view == repairMethodArrow) {
            // 检查是否已选择服务项目
            if (feedbackRequest.getActualServiceItemIdList() == null || feedbackRequest.getActualServiceItemIdList().isEmpty()) {
                showToast("请选择服务项目！", 0);
                return;
            }

            if (feedbackRequest.getQualityAssuranceType() == 0) {
                showToast("请选择质保类型！", 0);
                return;
            }
            // Repair measures depend on the fault picked under request 1002, so the fault code is
            // required and passed on with the bill number; the chosen measure returns under
            // request 1004.
            if (TextUtils.isEmpty(feedbackRequest.getFaultCode())) {
                showToast("请选择故障描述！", 0);
                return;
            }
            Intent intent = new Intent(this, PartsRepairMeasuresListActivity.class);
            intent.putExtra("faultCode", feedbackRequest.getFaultCode());
            intent.putExtra("billNo", billNo);
            startActivityForResult(intent, 1004);

        } else if (view == chargeDetailText || view == chargeDetailArrow) {
            // 打开收费明细页面
            Intent intent = new Intent(RepairFinishServiceActivity.this, FeedbackChargeDetailActivity.class);
            // The bill goes to the charge screen under the key "billDetailResponseDto". Request
            // code 1005 has no branch of its own in onActivityResult and falls to the photo-helper
            // branch.
            intent.putExtra("billDetailResponseDto", billDetail);
            startActivityForResult(intent, 1005);
        }
    }

    // 刷新质保类型相关的联动显示
    private void refreshQualitySection() {
        // The work-done row is always shown once a quality type is applied.
        workdoneFeedbackLayout.setVisibility(View.VISIBLE);
        // For qualifying bills, type 1 shows the fault, repair-method and parts rows and refreshes
        // parts; any other type hides fault and parts and clears fault, measures and parts, so no
        // earlier values are submitted.
        if (billDetail != null &&(billDetail.getAuthorizationMode()==1 || billDetail.getStandardBillType()==5)){
            if (feedbackRequest.getQualityAssuranceType() == 1) {
                faultDescInfoLayout.setVisibility(View.VISIBLE);
                dividerView.setVisibility(View.VISIBLE);
                repairMethodLayout.setVisibility(View.VISIBLE);
                partsInfoLayout.setVisibility(View.VISIBLE);
                // 同步配件列表，结果在 onSuccessCallBack 中单独处理
                pendingAction = 100;
                BillRequestDto req = new BillRequestDto();
                req.setBillType(billType);
                req.setBillNo(billNo);
                BillRequestControl.getAsBillFeedbackInfo(req, feedbackRequest.getActualServiceItemIdList().get(0), feedbackRequest.getQualityAssuranceType(),this, this);
            } else {
                faultDescInfoLayout.setVisibility(View.GONE);
                partsInfoLayout.setVisibility(View.GONE);
                // 清空故障、维修措施和配件
                feedbackRequest.setFaultCode("");
                feedbackRequest.setPartsList(null);
                feedbackRequest.setMeasuresCode("");
                faultDescText.setText("请选择");
                faultDescText.setTextColor(Color.parseColor("#CCCCCC"));
                faultDescArrow.setImageResource(R.drawable.arrow_right_gray_icon);
                repairMethodText.setText("");
                repairMethodArrow.setImageResource(R.drawable.arrow_right_gray_icon);
                partsInfoText.setText("请选择");
                partsInfoText.setTextColor(Color.parseColor("#CCCCCC"));
                partsInfoArrow.setImageResource(R.drawable.arrow_right_gray_icon);
            }
        } else if (billDetail != null && billDetail.getAuthorizationMode() == 0) {
            // 隐藏故障和配件块
            faultDescInfoLayout.setVisibility(View.GONE);
            // Authorization mode 0 only hides those rows; other modes on non-qualifying bills
            // leave visibility untouched.
            partsInfoLayout.setVisibility(View.GONE);
        }

        // Hiding the first photo grid also means generic activity results are then handed to
        // uploadOtherPhotoHelper.
        uploadPhotoLayout.setVisibility(View.GONE);
    }

    // 显示购机日期选择器
    private void showPurchaseDatePicker() {
        // The picker opens on the bill's purchase date when one is present, otherwise on today,
        // and cannot go past getMaxPurchaseDate.
        Calendar calendar = Calendar.getInstance();

        // 如果有已购买日期，则默认显示该日期
        if (!TextUtils.isEmpty(billDetail.getPurchaseDate())) {
            // The stored purchase date must be in yyyy-MM-dd form for DateUtil.parse.
            calendar.setTime(DateUtil.parse(billDetail.getPurchaseDate(), "yyyy-MM-dd"));
        }

        int year = calendar.get(Calendar.YEAR);
        int month = calendar.get(Calendar.MONTH);
        int day = calendar.get(Calendar.DAY_OF_MONTH);

        // 创建日期选择器对话框
        purchaseDatePicker = new DatePickerDialog(this,
                4,
                new DatePickerDialog.OnDateSetListener() {
                    @Override
                    public void onDateSet(DatePicker view, int year, int monthOfYear, int dayOfMonth) {
                        // 更新箭头为红色
                        purchaseDateArrow.setImageResource(R.drawable.arrow_right_red_icon);

                        // 格式化月份和日期，确保单数字前面补0
                        String month = (monthOfYear + 1) < 10 ? "0" + (monthOfYear + 1) : "" + (monthOfYear + 1);
                        // monthOfYear is zero-based, so 1 is added before padding. Example:
                        // monthOfYear 11 and dayOfMonth 9 give "12" and "09", shown and stored as
                        // year-12-09, the same yyyy-MM-dd form the prefill reads.
                        String day = dayOfMonth < 10 ? "0" + dayOfMonth : "" + dayOfMonth;

                        // 显示选中的日期
                        purchaseDateText.setText(year + "-" + month + "-" + day);

                        // 保存选中的购机日期
                        feedbackRequest.setPurchaseDate(year + "-" + month + "-" + day);
                    }
                }, year, month, day);

        // 设置日期选择范围仅在API >= 11时生效
        if (Build.VERSION.SDK_INT >= 11) {
            // 最大日期为工单创建时间
            purchaseDatePicker.getDatePicker().setMaxDate(getMaxPurchaseDate());
        }

        // 设置标题并显示
        purchaseDatePicker.setTitle("选择购机日期");
        purchaseDatePicker.show();
    }

    // 获取最大购机日期（工单创建时间）
    private long getMaxPurchaseDate() {
        // Returns epoch milliseconds: the bill's creation time parsed as yyyy-MM-dd HH:mm:ss, or
        // the current time when there is no bill or no creation time.
        if (billDetail != null) {
            String createTime = billDetail.getCreateTime();
            if (!TextUtils.isEmpty(createTime)) {
                return DateUtil.parse(createTime, "yyyy-MM-dd HH:mm:ss").getTime();
            }
        }

        // 默认返回当前时间
        return new Date().getTime();
    }

    // 提交反馈信息
    private void submitFeedback() {
        // 检查是否选择了服务项目
        if (feedbackRequest.getActualServiceItemIdList() == null || feedbackRequest.getActualServiceItemIdList().isEmpty()) {
            // Checks run in order and the first failure shows a toast and returns, so only one
            // message appears per tap.
            showToast("请选择服务项目", 0);
            return;
        }

        // 检查是否选择了反馈结果
        if (TextUtils.isEmpty(feedbackRequest.getFeedbackResultCode())) {
            showToast("请选择反馈结果", 0);
            return;
        }

        // 检查是否上传了图片
        if (feedbackRequest.getActualServiceItemIdList().contains(12) && uploadPhotoHelper.getPhotoCount() == 0) {
            showToast("退换货需上传图片，至少1张", 0);
            return;
        }

            // Item 6 on a qualifying bill needs a purchase date and a quality type, and quality
            // type 1 further needs both a fault and a repair measure.
            if (feedbackRequest.getActualServiceItemIdList().contains(6)) {
                if (billDetail.getAuthorizationMode()==1 || billDetail.getStandardBillType()==5) {
                    // 购机日期校验
                    if (TextUtils.isEmpty(feedbackRequest.getPurchaseDate())) {
                        showToast("请填写购机日期", 0);
                        return;
                    }
                    // 质保类型校验
                    if (feedbackRequest.getQualityAssuranceType() == 0) {
                        showToast("请选择质保类型", 0);
                        return;
                    }
                }

                // 质保类型为1时必须填写故障和维修措施
                if ((billDetail.getAuthorizationMode()==1 || billDetail.getStandardBillType()==5) && feedbackRequest.getQualityAssuranceType() == 1) {
                    if (TextUtils.isEmpty(feedbackRequest.getFaultCode())) {
                        showToast("请选择故障描述", 0);
                        return;
                    }
                    if (TextUtils.isEmpty(feedbackRequest.getMeasuresCode())) {
                        showToast("请选择维修措施", 0);
                        return;
                    }
                }
            }



        // The remark is trimmed before storing, and the bill's authorization mode is copied into
        // the request at submit time.
        feedbackRequest.setFeedbackRemark(remarkEdit.getText().toString().trim());
        feedbackRequest.setAuthorizationMode(billDetail.getAuthorizationMode());
        // Item 611 also needs every inspection field, checked by validateCheckDetails.
        if (feedbackRequest.getActualServiceItemIdList().contains(611)) {
            // 验证必填项
            if (!validateCheckDetails()) {
                return;
            }
        }
        if (feedbackRequest.getActualServiceItemIdList().contains(12)) {
            // 触发图片上传流程，将在回调中继续提交
            uploadPhotoHelper.uploadPhotos();
        } else if (feedbackRequest.getActualServiceItemIdList().contains(611)) {
            // Since the item list holds one id, exactly one of these paths runs. For item 12 or
            // 611 the submit continues only in the matching handler once uploads finish; other
            // items go straight to the location check.
            uploadOtherPhotoHelper.uploadPhotos();
        } else {
            // 没有需要上传图片的，直接提交反馈
            requestLiveFeedback(billNo,feedbackRequest.getFeedbackLongitude(),feedbackRequest.getFeedbackLatitude());
        }
    }

    /**
     * Checks the inspection fields for item 611 in order and shows a toast for the first one
     * missing. The completion photos need at least four. Returns whether all are filled in.
     */
    private boolean validateCheckDetails() {
        // Fields are checked in screen order and the first empty one stops the check.
        if ( TextUtils.isEmpty(faultTypeText.getText().toString())) {
            showToast("请选择故障类型", 0);
            return false;
        }
        if ( TextUtils.isEmpty(faultRemarkEdit.getText().toString().trim())) {
            showToast("请填写故障记录", 0);
            return false;
        }
        if (TextUtils.isEmpty(faultRemarkEdit.getText().toString().trim())) {
            showToast("请填写故障记录", 0);
            return false;
        }
        // The two inspection adapters report chosen items through getSelectedItems, and each
        // choice must also come with its written detail.
        if ( checkResultAdapter.getSelectedItems().isEmpty()) {showToast("请选择检验鉴定结果", 0); return false; }
            if (TextUtils.isEmpty( checkResultDetailEdit.getText().toString().trim())) { showToast("请填写检验鉴定结果详情", 0); return false; }
        if (packageCheckAdapter.getSelectedItems().isEmpty()) {showToast("请选择包装鉴定", 0); return false; }
            if (TextUtils.isEmpty(packageCheckDetailEdit.getText().toString().trim())) { showToast("请填写包装鉴定详情", 0); return false; }
        // This counts picked local photo paths; uploading happens later in submitFeedback.
        // Example: 3 picked photos give the toast, while 4 or 5 pass.
        if ( uploadOtherPhotoHelper.getPhotoPaths().isEmpty()||uploadOtherPhotoHelper.getPhotoPaths().size() < 4) {showToast("请上传至少四张完工照片", 0); return false; }
        return true;
    }

    /**
     * 页面选择对应结果回调
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Each of codes 1001 to 1004 belongs to a child screen launched here, and only RESULT_OK
        // with data changes anything; cancelled results keep earlier values.
        super.onActivityResult(requestCode, resultCode, data);

        // From WorkDoneFeedbackActivity: the row shows "完成" only when a picture map comes back; a
        // code map alone is stored without marking the row done.
        if (requestCode == 1001 && RESULT_OK == resultCode) {
            if (data != null) {
                // 设置编码信息
                if (data.getSerializableExtra("billCodeMap") != null) {
                    // Unchecked casts: the extras must hold maps of these exact shapes, or a
                    // ClassCastException follows when they are used.
                    billCodeMap = (Map<String, String>) data.getSerializableExtra("billCodeMap");
                    feedbackRequest.setBillCodeMap(billCodeMap);
                }

                // 设置图片
                if (data.getSerializableExtra("billPicMap") != null) {
                    billPicMap = (Map<String, List<String>>) data.getSerializableExtra("billPicMap");
                    feedbackRequest.setBillPicMap(billPicMap);
                    workdoneResultArrow.setImageResource(R.drawable.arrow_right_red_icon);
                    workdoneResultText.setText("完成");
                }
            }
        } else if (requestCode == 1002 && RESULT_OK == resultCode) {
            if (data != null) {
                // A new fault code drops the measures code so the two cannot disagree;
                // submitFeedback then asks for a measure again.
                if (data.getStringExtra("faultCode") != null) {
                    feedbackRequest.setFaultCode(data.getStringExtra("faultCode"));
                    // 清空维修措施编码，强制用户重新选择（因为故障描述改了，维修措施可能不同了）
                    feedbackRequest.setMeasuresCode("");
                }
                // The description only updates the labels; the code above carries the value that
                // is submitted.
                if (data.getStringExtra("faultDescribe") != null) {
                    faultDescText.setTextColor(Color.parseColor("#F0250F"));
                    faultDescText.setText(data.getStringExtra("faultDescribe"));
                    // 故障描述变化时，清空维修方式（强制重新选择）
                    repairMethodText.setText("");
                    repairMethodArrow.setImageResource(R.drawable.arrow_right_gray_icon);
                    faultDescArrow.setImageResource(R.drawable.arrow_right_red_icon);
                }
            }
        } else if (requestCode == 1003 && RESULT_OK == resultCode) {
            if (data != null) {
                // Only the list is stored; the parts label keeps the count set when the parts
                // screen was opened.
                if (data.getSerializableExtra("partsApplyList") != null) {
                    List<PartsApplyDto> returnedParts = (List<PartsApplyDto>) data.getSerializableExtra("partsApplyList");
                    // 将返回的配件列表设置到反馈请求
                    feedbackRequest.setPartsList(returnedParts);
                }
            }
        } else if (requestCode == 1004 && RESULT_OK == resultCode) {
            if (data != null) {
                // Sets the measures code that submitFeedback requires for quality type 1.
                if (data.getStringExtra("measuresCode") != null) {
                    feedbackRequest.setMeasuresCode(data.getStringExtra("measuresCode"));
                }
                if (data.getStringExtra("measuresDescribe") != null) {
                    repairMethodText.setTextColor(Color.parseColor("#F0250F"));
                    repairMethodText.setText(data.getStringExtra("measuresDescribe"));
                    repairMethodArrow.setImageResource(R.drawable.arrow_right_red_icon);
                }
            }
        } else if (RESULT_OK == resultCode) {
            // Any other request code with RESULT_OK, including 1005, is passed to the photo
            // helper of the grid in use: uploadPhotoHelper while its grid is shown, otherwise
            // uploadOtherPhotoHelper. This is how their photo-pick results arrive.
            if (uploadPhotoLayout.getVisibility() == View.VISIBLE) {
                uploadPhotoHelper.onActivityResult(requestCode, resultCode, data);
            } else {
                uploadOtherPhotoHelper.onActivityResult(requestCode, resultCode, data);
            }
        }

    }

    /**
     * 加载缓存的服务反馈信息
     */
    private void loadCachedFeedback() {
        // 从缓存中获取与该工单编号关联的反馈信息JSON
        String cachedFeedbackJson = FeedbackCacheUtil.getCache(billDetail.getBillNo());
        // A missing or empty cache entry means there is nothing to restore.
        if (!TextUtils.isEmpty(cachedFeedbackJson)) {
            // 解析缓存的JSON字符串为对象
            CacheFeedbackInfoBean cachedFeedbackInfo = JSON.parseObject(cachedFeedbackJson, CacheFeedbackInfoBean.class);
            // Example: an entry written 80 hours ago is 288000000 ms old, at least the limit, so
            // it is removed instead of restored.
            long currentTime = System.currentTimeMillis();
            // 检查缓存是否在三天(259200000毫秒)内
            if ((currentTime - cachedFeedbackInfo.getMillseconds()) < 259200000L) {
                // 缓存有效，恢复缓存的图片
                restoreCachedPhotos(cachedFeedbackInfo);
            } else {
                // 缓存过期，清除缓存
                FeedbackCacheUtil.removeCache(billDetail.getBillNo());
            }
        }
    }

    /**
     * 从缓存中恢复图片
     */
    private void restoreCachedPhotos(CacheFeedbackInfoBean cachedFeedbackInfo) {
        // The request DTO in the cache is only a marker: cacheFeedback stores one only alongside a
        // non-empty photo list, so a record without it holds no photos.
        if (cachedFeedbackInfo != null) {
            AsFeedbackRequestDto returnFeedbackRequest = cachedFeedbackInfo.getReturnFeedbackRequestDto();
            if (returnFeedbackRequest != null) {
                // 恢复退换货照片
                if (cachedFeedbackInfo.getReturnPhotosList() != null && !cachedFeedbackInfo.getReturnPhotosList().isEmpty()) {
                    List<String> cachedPhotos = cachedFeedbackInfo.getReturnPhotosList();

                    // 过滤出存在且有效的图片路径
                    List<String> validPhotos = new ArrayList<>();
                    // Paths are kept only if non-empty and the file still exists. Example:
                    // ["a.jpg", "", "b.jpg"] with b.jpg deleted restores only a.jpg.
                    for (int i = 0; i < cachedPhotos.size(); i++) {
                        if (!TextUtils.isEmpty(cachedPhotos.get(i)) && new File(cachedPhotos.get(i)).exists()) {
                            validPhotos.add(cachedPhotos.get(i));
                        }
                    }

                    if (uploadPhotoHelper != null) {
                        uploadPhotoHelper.setPhotoPaths(validPhotos);
                    }
                }
            }
        }
    }

    /**
     * 表单重置 - 当切换服务项目时调用
     */
    private void resetForm() {
        // A new DTO drops every choice made for the previous item, and the labels below go back to
        // their placeholders. Purchase date, remark, photos and section visibility are not reset
        // here; onItemClick sets visibility next.
        feedbackRequest=null;
        feedbackRequest = new AsFeedbackRequestDto();
        feedbackResultText.setText("请选择处理结果");
        feedbackResultText.setTextColor(Color.parseColor("#CCCCCC"));
        feedbackResultArrow.setImageResource(R.drawable.arrow_right_gray_icon);

        qualityInsuranceText.setText("");
        qualityInsuranceArrow.setImageResource(R.drawable.arrow_right_gray_icon);

        workdoneResultText.setText("");
        workdoneResultArrow.setImageResource(R.drawable.arrow_right_gray_icon);

        faultDescText.setText("请选择");
        faultDescText.setTextColor(Color.parseColor("#CCCCCC"));
        faultDescArrow.setImageResource(R.drawable.arrow_right_gray_icon);

        repairMethodText.setText("");
        repairMethodArrow.setImageResource(R.drawable.arrow_right_gray_icon);

        partsInfoText.setText("请选择");
        partsInfoText.setTextColor(Color.parseColor("#CCCCCC"));
        partsInfoArrow.setImageResource(R.drawable.arrow_right_gray_icon);
    }

    /**
     * 点击服务项目
     */
    @Override
    public void onItemClick(View view, int position) {
        // 重置表单
        resetForm();
        // These fields must be copied back because resetForm replaced the request; the coordinates
        // are the last fix, empty if none arrived.
        feedbackRequest.setBillNo(billNo);
        feedbackRequest.setBillType(billType);
        feedbackRequest.setFeedbackLatitude(latitude);
        feedbackRequest.setFeedbackLongitude(longitude);
        // The tapped row's ReasonDto supplies the id that drives the sections below and the id
        // list built at the end.
        selectedReason = (com.jd.mrd.menu.bill.bean.ReasonDto) serviceAdapter.getItem(position);
        // 根据选择的服务项目切换各表单块的显示
        if (selectedReason.getReasonId().equals("7")) {
            // Item "7" shows only the work-done row; item "12" below shows only the photo grid,
            // which also makes generic activity results go to uploadPhotoHelper.
            uploadPhotoLayout.setVisibility(View.GONE);
            workdoneFeedbackLayout.setVisibility(View.VISIBLE);
            purchaseInfoLayout.setVisibility(View.GONE);
            faultDescInfoLayout.setVisibility(View.GONE);
            partsInfoLayout.setVisibility(View.GONE);
            inspectionLayout.setVisibility(View.GONE);
        } else if (selectedReason.getReasonId().equals("12")) {
            uploadPhotoLayout.setVisibility(View.VISIBLE);
            workdoneFeedbackLayout.setVisibility(View.GONE);
            purchaseInfoLayout.setVisibility(View.GONE);
            faultDescInfoLayout.setVisibility(View.GONE);
            partsInfoLayout.setVisibility(View.GONE);
            inspectionLayout.setVisibility(View.GONE);
        } else if (selectedReason.getReasonId().equals("6")) {
            // Item "6" shows the work-done row and, for qualifying bills or authorization mode 0,
            // the purchase section.
            workdoneFeedbackLayout.setVisibility(View.VISIBLE);
            inspectionLayout.setVisibility(View.GONE);
            if (billDetail != null && (billDetail.getAuthorizationMode()==1 || billDetail.getStandardBillType()==5)){
                purchaseInfoLayout.setVisibility(View.VISIBLE);
                // The request was just replaced by resetForm, so these branches test the quality
                // type of a fresh AsFeedbackRequestDto, before the user has picked one.
                if (feedbackRequest.getQualityAssuranceType() == 1) {
                    faultDescInfoLayout.setVisibility(View.VISIBLE);
                    dividerView.setVisibility(View.VISIBLE);
                    repairMethodLayout.setVisibility(View.VISIBLE);
                    partsInfoLayout.setVisibility(View.VISIBLE);
                } else if (feedbackRequest.getQualityAssuranceType() == 2) {
                    faultDescInfoLayout.setVisibility(View.GONE);
                    partsInfoLayout.setVisibility(View.GONE);
                }
            } else if (billDetail != null && billDetail.getAuthorizationMode() == 0) {
                purchaseInfoLayout.setVisibility(View.VISIBLE);
                faultDescInfoLayout.setVisibility(View.GONE);
                partsInfoLayout.setVisibility(View.GONE);
            }
            // 工单已有购机日期时预填
            if (!TextUtils.isEmpty(billDetail.getPurchaseDate())) {
                // A purchase date already on the bill is shown and also stored, which satisfies
                // the purchase-date check in submitFeedback without opening the picker.
                purchaseDateText.setText(billDetail.getPurchaseDate());
                purchaseDateArrow.setImageResource(R.drawable.arrow_right_red_icon);
                feedbackRequest.setPurchaseDate(billDetail.getPurchaseDate());
            }
            uploadPhotoLayout.setVisibility(View.GONE);
        } else if (selectedReason.getReasonId().equals("388") && billDetail.getStandardBillType()==5) {
            // Item 388 counts only on standard type 5 bills, where it shows just the
            // fault-description row; on other bills it falls through to the branch that hides
            // every section.
            purchaseInfoLayout.setVisibility(View.GONE);
            faultDescInfoLayout.setVisibility(View.VISIBLE);
            faultDescLayout.setVisibility(View.VISIBLE);
            dividerView.setVisibility(View.GONE);
            repairMethodLayout.setVisibility(View.GONE);
            partsInfoLayout.setVisibility(View.GONE);
            uploadPhotoLayout.setVisibility(View.GONE);
            workdoneFeedbackLayout.setVisibility(View.VISIBLE);
            inspectionLayout.setVisibility(View.GONE);
        } else {
            // 其他服务项目：全部隐藏表单
            purchaseInfoLayout.setVisibility(View.GONE);
            // Any other item hides every optional section, so submitFeedback only checks that an
            // item and a feedback result are chosen.
            faultDescInfoLayout.setVisibility(View.GONE);
            partsInfoLayout.setVisibility(View.GONE);
            uploadPhotoLayout.setVisibility(View.GONE);
            workdoneFeedbackLayout.setVisibility(View.GONE);
            inspectionLayout.setVisibility(View.GONE);
        }

        // Single selection: the set is cleared first so only the tapped id remains. The id is
        // parsed with Integer.valueOf, so a non-numeric reason id throws NumberFormatException.
        selectedServiceIds.clear();
        selectedServiceIds.add(Integer.valueOf(((com.jd.mrd.menu.bill.bean.ReasonDto) serviceAdapter.getItem(position)).getReasonId()));
        List<Integer> ids = new ArrayList<>();
        ids.addAll(selectedServiceIds);

        feedbackRequest.setActualServiceItemIdList(ids);
        // The feedback result is cleared because the list of results offered depends on the
        // selected item.
        feedbackRequest.setFeedbackResultCode("");
    }
    /**
     * 校验定位是否在预定范围内。
     *
     * @param billNo 工单号
     * @param lng 经度
     * @param lat 纬度
     */
    private void requestLiveFeedback(String billNo, String lng, String lat) {
        // Coordinates are sent as strings and may be empty if no fix arrived. A success reply
        // leads to submitAsFeedback; a failure reply opens the distance confirmation in
        // onFailureCallBack.
        LiveFeedBackResquestDto requestDto = new LiveFeedBackResquestDto();
        requestDto.setBillNo(billNo);
        requestDto.setFeedbackLongitude(lng);
        requestDto.setFeedbackLatitude(lat);
        BillRequestControl.getLiveFeedBackResult(requestDto, RepairFinishServiceActivity.this,
                RepairFinishServiceActivity.this);
    }

    /**
     * Sends the whole feedbackRequest; its reply arrives on the URL ending in "asFeedbackPro".
     */
    private void submitAsFeedback() {
        BillRequestControl.asFeedback(feedbackRequest, RepairFinishServiceActivity.this,
                RepairFinishServiceActivity.this);
    }

    /**
     * 请求调用接口成功call back
     */
    @Override
    public < T> void onSuccessCallBack(final T object, final String url) {
        // Replies are told apart by URL suffix; a suffix not listed here gets only the base class
        // handling.
        super.onSuccessCallBack(object, url);
        // 提交
        if (url.endsWith("asFeedbackPro")) {
            // Without billDetail, or with an empty result, the submit counts as done. Result "0"
            // finishes with RESULT_OK, "1" and "2" open showOrderDialog with types 1 and 2, and
            // any other value leaves the screen open with no message.
            if (billDetail != null) {
                StringResponeBean responeBean = (StringResponeBean) object;
                if (responeBean != null && !TextUtils.isEmpty(responeBean.getResult())) {
                    String result = responeBean.getResult();
                    if (result.equals("0")) {
                        showToast("完成服务成功", 0);
                        setResult(RESULT_OK, new Intent());
                        finish();
                    } else if (result.equals("1")) {
                        showOrderDialog("去处理", ",还有其他服务单待提供服务,辛苦前往操作\"完成服务\"或\"取消服务\"", "服务完成", 1);
                    } else if (result.equals("2")) {
                        showOrderDialog("我知道了", ",还未收到客户的付款,辛苦联系客户进行支付", "等待用户付款", 2);
                    }
                } else {
                    showToast("完成服务成功", 0);
                    setResult(RESULT_OK, new Intent());
                    finish();
                }

            } else {
                showToast("完成服务成功", 0);
                setResult(RESULT_OK, new Intent());
                finish();
            }

        } else if (url.endsWith("getLiveFeedBackResult")) {
            // The location check passed, so the final feedback is sent without asking.
            submitAsFeedback();
        } else if (url.endsWith("getAsBillFeedbackInfoPro")) {
            StringResponeBean responeBean = (StringResponeBean) object;
            if (responeBean != null && !TextUtils.isEmpty(responeBean.getResult())) {
                // The reply's result is a JSON string parsed with fastjson, then handled according
                // to the current pendingAction.
                AsBillFeedbackInfoDto asBillFeedbackInfoDto = JSON.parseObject(responeBean.getResult(), AsBillFeedbackInfoDto.class);
                if (asBillFeedbackInfoDto != null) {
                    // 根据 pendingAction 判断是哪个请求的结果
                    if (pendingAction == 0) {
                        // 完工反馈请求：将配置传给 WorkDoneFeedbackActivity
                        if (asBillFeedbackInfoDto.getAsRequiredParamConfigDto() != null) {
                            // The config is required; the screen gets bill number and type, the
                            // single-item id list, the config and the quality type, and returns
                            // under 1001.
                            requiredParamConfig = asBillFeedbackInfoDto.getAsRequiredParamConfigDto();
                            // 启动 WorkDoneFeedbackActivity
                            Intent workDoneFeedbackIntent = new Intent(RepairFinishServiceActivity.this, WorkDoneFeedbackActivity.class);
                            workDoneFeedbackIntent.putExtra("billNo", billNo);
                            workDoneFeedbackIntent.putExtra("billType", billType);
                            // 将服务项目ID列表通过 Intent 传递
                            workDoneFeedbackIntent.putIntegerArrayListExtra("IdList", (ArrayList<Integer>) feedbackRequest.getActualServiceItemIdList());
                            // 将配置信息通过 Intent 传递（使用 Serializable）
                            workDoneFeedbackIntent.putExtra("configInfo", asBillFeedbackInfoDto.getAsRequiredParamConfigDto());
                            workDoneFeedbackIntent.putExtra("qualityType", feedbackRequest.getQualityAssuranceType());
                            startActivityForResult(workDoneFeedbackIntent, 1001);
                        } else {
                            showToast("无完工反馈配置！", 0);
                        }
                    } else if (pendingAction == 1) {
                        // 故障描述请求
                        if (asBillFeedbackInfoDto.getFaultDescribeList() != null && !asBillFeedbackInfoDto.getFaultDescribeList().isEmpty()) {
                            // The fault list is passed as a Serializable extra; the chosen fault
                            // returns under 1002.
                            faultDescribeList.clear();
                            faultDescribeList.addAll(asBillFeedbackInfoDto.getFaultDescribeList());
                            Intent intent = new Intent(this, PartsFaultDescribeListActivity.class);
                            intent.putExtra("faultInfo", (Serializable) faultDescribeList);
                            startActivityForResult(intent, 1002);
                        } else {
                            showToast("无故障描述信息！", 0);
                        }
                    } else if (pendingAction == 2) {
                        // 配件清单请求
                        if (asBillFeedbackInfoDto.getPartsApplyList() != null && !asBillFeedbackInfoDto.getPartsApplyList().isEmpty()) {
                            // The label shows the number of parts in the reply, for example "3"
                            // for three parts; the parts screen gets only bill number and type and
                            // returns the list under 1003.
                            partsApplyList.clear();
                            partsApplyList.addAll(asBillFeedbackInfoDto.getPartsApplyList());
                            partsInfoText.setTextColor(Color.parseColor("#F0250F"));
                            partsInfoText.setText(asBillFeedbackInfoDto.getPartsApplyList().size() + "");
                            partsInfoArrow.setImageResource(R.drawable.arrow_right_red_icon);
                            Intent intent = new Intent(this, PartsDetailActivity.class);
                            intent.putExtra("billNo", billNo);
                            intent.putExtra("billType", billType);
                            startActivityForResult(intent, 1003);
                        } else {
                            showToast("无配件信息！", 0);
                        }
                    } else if (pendingAction == 100) {
                        // 质保类型切换后的后台刷新配件列表
                        if (asBillFeedbackInfoDto.getPartsApplyList() != null && !asBillFeedbackInfoDto.getPartsApplyList().isEmpty()) {
                            // Unlike pendingAction 2, the parts list is written straight into
                            // feedbackRequest; an empty reply leaves earlier parts in place.
                            partsApplyList.clear();
                            partsApplyList.addAll(asBillFeedbackInfoDto.getPartsApplyList());
                            partsInfoText.setTextColor(Color.parseColor("#F0250F"));
                            partsInfoText.setText(asBillFeedbackInfoDto.getPartsApplyList().size() + "");
                            partsInfoArrow.setImageResource(R.drawable.arrow_right_red_icon);
                            // 同步更新到反馈请求
                            feedbackRequest.setPartsList(partsApplyList);
                        }
                    }
                }
            }
        } else if (url.endsWith("getAsRequiredParamConfig")) {
            // Reply to the item 7 request: the whole result is the config, and it opens the same
            // work-done screen under 1001.
            StringResponeBean responeBean = (StringResponeBean) object;
            if (responeBean != null && !TextUtils.isEmpty(responeBean.getResult())) {
                AsRequiredParamConfigDto asBillFeedbackInfoDto = JSON.parseObject(responeBean.getResult(), AsRequiredParamConfigDto.class);
                if (asBillFeedbackInfoDto != null) {
                    requiredParamConfig = asBillFeedbackInfoDto;
                    // 启动 WorkDoneFeedbackActivity
                    Intent workDoneFeedbackIntent = new Intent(RepairFinishServiceActivity.this, WorkDoneFeedbackActivity.class);
                    workDoneFeedbackIntent.putExtra("billNo", billNo);
                    workDoneFeedbackIntent.putExtra("billType", billType);
                    // 将服务项目ID列表通过 Intent 传递
                    workDoneFeedbackIntent.putIntegerArrayListExtra("IdList", (ArrayList<Integer>) feedbackRequest.getActualServiceItemIdList());
                    // 将配置信息通过 Intent 传递（使用 Serializable）
                    workDoneFeedbackIntent.putExtra("configInfo", asBillFeedbackInfoDto);
                    workDoneFeedbackIntent.putExtra("qualityType", feedbackRequest.getQualityAssuranceType());
                    startActivityForResult(workDoneFeedbackIntent, 1001);
                } else {
                    showToast("无完工反馈配置！", 0);
                }
            }
        }

    }

    private void showOrderDialog(String sureTxt, String contentTxt, String title, int type) {
        // The message starts with the bill's order id; only a positive button is given, with a
        // null negative label.
        ConfirmDialog confirmDialog = new ConfirmDialog(this, "订单号" + billDetail.getOrderId() + contentTxt, sureTxt, null, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                if (which == DialogInterface.BUTTON_POSITIVE) {
                    // Type 1 opens the search screen with the order id passed as "billNo" and
                    // closes this one without a result; type 2 closes with RESULT_OK. The dialog
                    // is dismissed in every case.
                    if (type == 1) {
                        Intent intent = new Intent(RepairFinishServiceActivity.this, BillNewSearchActivity.class);
                        intent.putExtra("billNo", billDetail.getOrderId());
                        startActivity(intent);
                        finish();
                    } else if (type == 2) {

                        // 正常返回 设置结果为RESULT_OK
                        Intent intent = new Intent();
                        setResult(RESULT_OK, intent);
                        finish();

                    }
                }
                dialog.dismiss();
            }
        });
        confirmDialog.show();
        confirmDialog.setTitleText(title);

    }

    @Override
    public void onFailureCallBack(final String errorMsg, final String url) {
        // A failed location check means the position is far from the customer's address; the
        // negative button submits anyway and the positive one only dismisses. Every other failure
        // goes to the base class.
        if (url.endsWith("getLiveFeedBackResult")) {
            new ConfirmDialog2(this, "您当前定位位置距离客户地址较远，请确认是否提交", "取消", "确认", new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    if (which == DialogInterface.BUTTON_POSITIVE) {
                        dialog.dismiss();
                    } else if (which == DialogInterface.BUTTON_NEGATIVE) {
                        submitAsFeedback();
                    }
                }
            }).show();
        } else {
            super.onFailureCallBack(errorMsg, url);
        }
    }

    // 页面暂停时缓存当前退换货照片列表
    private void cacheFeedback() {
        // A record is written on every pause, including when a child screen opens, timestamped now
        // and even without photos, so the age check in loadCachedFeedback counts from the last
        // pause.
        CacheFeedbackInfoBean cacheInfo = new CacheFeedbackInfoBean();
        // 缓存退换货照片
        if (uploadPhotoHelper != null && uploadPhotoHelper.getPhotoCount() > 0) {
            // An empty DTO goes with the photo paths as the marker that restoreCachedPhotos looks
            // for.
            AsFeedbackRequestDto returnFeedbackRequest = new AsFeedbackRequestDto();
            cacheInfo.setReturnPhotosList(uploadPhotoHelper.getPhotoPaths());
            cacheInfo.setReturnFeedbackRequestDto(returnFeedbackRequest);
        }

        // 记录缓存时间
        cacheInfo.setMillseconds(System.currentTimeMillis());

        // 保存到缓存
        FeedbackCacheUtil.saveCache(billNo, new Gson().toJson(cacheInfo));
    }

    @Override
    protected void onPause() {
        // The shared dialog is dismissed before the cache write, so it is not left showing while
        // the screen is paused.
        selectDialog.dismiss();
        this.cacheFeedback();
        super.onPause();
    }
}
