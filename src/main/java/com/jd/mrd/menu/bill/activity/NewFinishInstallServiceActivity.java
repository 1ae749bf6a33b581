/*
 * Drives the "complete service" form for one bill and service item, from collecting field evidence
 * to submitting the feedback request. After the view is built, initData reads the bill from the
 * intent and asks the server for a required-field config; onSuccessCallBack uses that config to
 * show only the barcode, install-card, photo and charge sections it asks for, then restores a
 * saved draft. Barcodes are scanned as text, or captured with a photo that is uploaded at once.
 * Other photos and the self photo are kept as local paths until submit. On submit, submitFeedback
 * validates against the config and uploads the other photos, then the self photo, each step
 * continuing from its Handler. buildFeedbackRequest then fills the shared feedbackRequest and
 * sends a location check; only after that check does submitFinalFeedback send either the plain
 * feedback or the satisfy-pay request.
 */
package com.jd.mrd.menu.bill.activity;

import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.text.Editable;
import android.text.InputFilter;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioGroup;
import android.widget.TextView;
import android.widget.Toast;

import androidx.recyclerview.widget.RecyclerView;

import com.alibaba.fastjson.JSON;
import com.google.gson.Gson;
import com.jd.mrd.common.LocationInfo;
import com.jd.mrd.common.LocationHelper;
import com.jd.mrd.imageloader.bean.ConfigurationLoader;
import com.bumptech.glide.Glide;
import com.jd.mrd.jdhelp.base.BaseActivity;
import com.jd.mrd.jdhelp.base.bean.StringResponeBean;
import com.jd.mrd.jdhelp.base.util.DeviceUtil;
import com.jd.mrd.jdhelp.base.util.DeviceUtil2;
import com.jd.mrd.jdhelp.base.util.PackageInfoUtil;
import com.jd.mrd.jdhelp.base.util.PermissionRequester;
import com.jd.mrd.jdhelp.popfurnitureinstall.function.feedback.activity.PostGetReqWebViewActivity;
import com.jd.mrd.jdhelp.popfurnitureinstall.utils.BitmapUtils;
import com.jd.mrd.jdhelp.speedjdinstalled.bean.AppConfInfoBean;
import com.jd.mrd.jdhelp.speedjdinstalled.bean.AppConfInfoRequestBean;
import com.jd.mrd.jdhelp.speedjdinstalled.bean.AppConfInfoResponseBean;
import com.jd.mrd.jdhelp.speedjdinstalled.bean.WhiteUrlBean;
import com.jd.mrd.jdhelp.speedjdinstalled.function.feedback.activity.ChanghongCaptureActivity;
import com.jd.mrd.jdhelp.speedjdinstalled.util.AppSessionCache;
import com.jd.mrd.menu.R;
import com.jd.mrd.menu.bill.adapter.MultiChooseRepairServiceListAdapter;
import com.jd.mrd.menu.bill.bean.BasePayOrderResponseDto;
import com.jd.mrd.menu.bill.bean.BillDetailResponseDto;
import com.jd.mrd.menu.bill.bean.ExceptionFeeItemDto;
import com.jd.mrd.menu.bill.bean.ExceptionFeeResponseDto;
import com.jd.mrd.menu.bill.bean.InstallChargeDto;
import com.jd.mrd.menu.bill.bean.RequiredParamConfigDto;
import com.jd.mrd.menu.bill.bean.SatisfyPayResponseDto;
import com.jd.mrd.menu.bill.bean.VioMiFeedBackDto;
import com.jd.mrd.menu.bill.request.BillConstants;
import com.jd.mrd.menu.bill.request.BillRequestControl;
import com.jd.mrd.menu.bill.request.BillRequestDto;
import com.jd.mrd.menu.bill.request.FeedbackRequestDto;
import com.jd.mrd.menu.bill.request.LiveFeedBackResquestDto;
import com.jd.mrd.menu.bill.view.ConfirmDialog;
import com.jd.mrd.menu.bill.view.ConfirmDialog2;
import com.jd.mrd.menu.bill.view.FlowLayoutManager;
import com.jd.mrd.menu.bill.view.SpaceItemDecoration;
import com.jd.mrd.menu.parts.activity.PartsFaultDescribeListActivity;
import com.jd.mrd.menu.parts.bean.AsBillFeedbackInfoDto;
import com.jd.mrd.menu.parts.bean.FaultDescribeDto;
import com.jd.mrd.menu.utils.DecimalInputFilter;
import com.jd.mrd.menu.utils.FeedbackCacheUtil;
import com.jd.mrd.menu.utils.GpsUtils;
import com.jd.mrd.menu.utils.MoneyInputFilter;
import com.jd.mrd.mrdAndroidlogin.util.AppIdProvider;
import com.jd.mrd.mrdAndroidlogin.util.LoginManager;
import com.jd.mrd.mrdframework.core.MrdApplication;
import com.jd.mrd.network_common.constant.NetworkConstant;
import com.jd.mrd.photopick.helper.PhotoPathUtil;
import com.jd.mrd.photopick.helper.PhotoPickHelper;
import com.jd.mrd.photopick.activity.ImgsGalleryActivity;
import com.jd.mrd.photopick.bean.PassportParams;
import com.jd.sentry.performance.activity.core.trace.StartUpTrace;

import java.io.File;
import java.io.Serializable;
import java.io.UnsupportedEncodingException;
import java.math.BigDecimal;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Timer;
import java.util.TimerTask;

/**
 * Acts as its own click listener and as the callback target of every BillRequestControl call,
 * since each call passes this as both context and listener. Server replies come back through
 * onSuccessCallBack and onFailureCallBack, which pick a branch by the suffix of the tag. Most
 * state lives in fields shared by the click handlers, the three upload Handlers and those
 * callbacks, so the order in which those fields are set matters.
 */
public class NewFinishInstallServiceActivity extends BaseActivity {
    // 异常费用入口
    private TextView rightTitleTv;

    // 内机条码照片
    private LinearLayout barcodePhotoLayout;

    /**
     * Widgets for the in barcode when a photo is required. The upload image starts a capture the
     * first time and previews the uploaded image after that. The delete image clears only the
     * stored picture URL. The input text view empties the text field and leaves the picture alone.
     */
    private ImageView inBarcodePhotoUploadIv;
    private ImageView inBarcodePhotoDeleteIv;
    private EditText inBarcodePhotoEt;
    private TextView inBarcodePhotoInputTv;

    /**
     * Out barcode photo row. It behaves like the in barcode row but uses capture request code 6,
     * and its uploaded URL is kept in outBarcodePicUrl.
     */
    private ImageView outBarcodeUploadIv;
    private ImageView outBarcodeDeleteIv;
    private EditText outBarcodePhotoEt;
    private TextView outBarcodeInputTv;

    /**
     * Machine code photo row. It is shown instead of the in/out pair when the config's
     * machineCodeFlag is 1, and it uses capture request code 7.
     */
    private LinearLayout machineCodePhotoLayout;
    private ImageView machineCodeUploadIv;
    private ImageView machineCodeDeleteIv;
    private EditText machineCodePhotoEt;
    private TextView machineCodeInputTv;

    /**
     * Install card photo row. It is shown only when the install card code is required together
     * with its picture, and it uses capture request code 8.
     */
    private LinearLayout installCodePhotoLayout;
    private ImageView installCodeUploadIv;
    private ImageView installCodeDeleteIv;
    private EditText installCodePhotoEt;
    private TextView installCodeInputTv;

    // 其他图片
    private LinearLayout otherPhotoLayout;
    /**
     * Section title. When other pictures are required, onSuccessCallBack appends the remark and
     * the minimum count to whatever text the layout gives it.
     */
    private TextView otherPhotoTv;

    /* 无需拍照的条码输入 */
    private LinearLayout barcodeNoPhotoLayout;

    /**
     * Scan-only rows, shown when no barcode photo is required. Each scan image starts ScanActivity
     * with request codes 1 to 4, and onActivityResult writes the scanned text into the matching
     * field.
     */
    private EditText inBarcodeNoPhotoEt;
    private ImageView inBarcodeNoPhotoIv;

    private EditText outBarcodeNoPhotoEt;
    private ImageView outBarcodeNoPhotoIv;

    private LinearLayout machineCodeNoPhotoLayout;
    private EditText machineCodeNoPhotoEt;
    private ImageView machineCodeNoPhotoIv;

    private LinearLayout installCodeNoPhotoLayout;
    private EditText installBarcodeNoPhotoEt;
    private ImageView installBarcodeNoPhotoIv;

    /**
     * Verification code widgets. The resend text view starts a 60 second countdown and asks the
     * server to create a new code for the bill.
     */
    private LinearLayout verificationCodeLayout;
    private EditText verificationCodeEt;
    /**
     * Disabled while the resend countdown runs. stopResendCountdown enables it again and resets
     * its text.
     */
    private TextView getVerificationCodeTv;

    private LinearLayout remarkLayout;
    private EditText remarkEt;
    private TextView remarkCountTv;

    /**
     * Shown in place of commitBtn when the bill's isSatisfyPay is 1. Its scan-pay and engineer-pay
     * buttons set payType to 0 or 1 before submitFeedback runs.
     */
    private LinearLayout satisfiedPayLayout;
    private Button scanPayBtn;
    private Button commitBtn;
    private Button engineerPayBtn;

    private TextView totalCostTv;
    private LinearLayout chargeItemLayout;
    private LinearLayout installChargeItemsLayout;
    private LinearLayout actualCostLayout;
    /**
     * recalculateTotal overwrites this field on every charge change. Its watcher copies the text
     * into feedbackRequest.actualCost, and submitFeedback requires that value whenever the bill
     * has charge items.
     */
    private EditText actualChargeEt;

    // 检验项
    private LinearLayout inspectionCheckLayout;
    /**
     * Checking the yes button hides the two required-field markers. Any other check shows them.
     * validateInputs asks for a fault type and a fault record only when yes is checked.
     */
    private RadioGroup faultSelectGroup;

    // 故障类型
    private LinearLayout faultTypeLayout;
    private ImageView faultTypeArrowIv;
    /**
     * Empty until a fault description is chosen. validateInputs reads its text to decide whether a
     * fault type was picked, and onActivityResult only fills it for service item 611.
     */
    private TextView faultTypeTv;
    // 故障类型是否有必传标志
    private TextView faultTypeFlagTv;

    /**
     * Free-text fault record. It is trimmed before validation and before it is copied into the
     * inspection DTO.
     */
    private EditText faultRemarkEt;
    // 故障记录是否有必传标志
    private TextView faultRecordFlagTv;

    // 检验鉴定结果
    private RecyclerView checkResultRv;
    /**
     * Created only in the 611 inspection branch of initData. validateInputs and
     * fillInspectionFeedback read these adapters, and both are reached only when
     * isInspectionService is true.
     */
    private MultiChooseRepairServiceListAdapter checkResultAdapter;
    private EditText checkResultDetailEt;

    // 包装鉴定结果
    private RecyclerView packageCheckRv;
    private MultiChooseRepairServiceListAdapter packageAdapter;
    private EditText packageCheckDetailEt;

    /**
     * Standard example image loaded from the config. Tapping it opens the gallery for
     * standardImagePhotoUrl, and it is hidden together with doneWorkPhotoLayout when no self photo
     * is required.
     */
    private ImageView standardDoneWorkPhotoIv;
    private LinearLayout doneWorkPhotoLayout;
    private ImageView selfDoneWorkPhotoUploadIv;
    private ImageView selfDoneWorkPhotoDeleteIv;

    /**
     * Other photo slot 1 of 5. Slots 1 to 5 match keys 1 to 5 of otherPhotos and uploadTarget
     * values 10 to 14.
     */
    private LinearLayout otherPhoto1Layout;
    private TextView otherPhoto1DescTv;
    private ImageView otherPhoto1UploadIv;
    private ImageView otherPhoto1DeleteIv;

    private LinearLayout otherPhoto2Layout;
    private TextView otherPhoto2DescTv;
    private ImageView otherPhoto2UploadIv;
    private ImageView otherPhoto2DeleteIv;

    private LinearLayout otherPhoto3Layout;
    private TextView otherPhoto3DescTv;
    private ImageView otherPhoto3UploadIv;
    private ImageView otherPhoto3DeleteIv;

    private LinearLayout otherPhoto4Layout;
    private TextView otherPhoto4DescTv;
    private ImageView otherPhoto4UploadIv;
    private ImageView otherPhoto4DeleteIv;

    private LinearLayout otherPhoto5Layout;
    private TextView otherPhoto5DescTv;
    private ImageView otherPhoto5UploadIv;
    private ImageView otherPhoto5DeleteIv;

    /**
     * Three separate helpers, each wired to its own Handler, so the result of a finished upload
     * reaches the right continuation. The barcode helper holds one local path at a time, and that
     * path is reset before each upload.
     */
    private PhotoPickHelper barcodeUploader;
    private PhotoPickHelper selfWorkDonePhotoUploader;
    private PhotoPickHelper otherPhotoUploader;

    // 倒计时，单位秒，初始60
    private int resendCountdown;
    /**
     * Together with countdownTask, created lazily by startResendCountdown. stopResendCountdown
     * cancels both and sets them to null.
     */
    private Timer countdownTimer;
    private TimerTask countdownTask;

    // 传入的账单详情
    private BillDetailResponseDto billDetail;
    /**
     * Service item id read from the intent. Value 611 turns on inspection mode. It also forms part
     * of the draft cache key and is sent as the only entry of actualServiceItemIdList.
     */
    int serviceItem;

    // 上门必传配置项
    private RequiredParamConfigDto requiredParamConfig;

    // 检验鉴定的反馈信息
    private VioMiFeedBackDto inspectionFeedback = new VioMiFeedBackDto();

    // 故障描述列表
    private List<FaultDescribeDto> faultDescribeList = new ArrayList<>();

    // 需要上传的其他图片数目，默认是5张
    private int otherPicCount = 5;

    /**
     * Set only when the config has a standard image. When it is empty, tapping the standard image
     * opens nothing.
     */
    private String standardImagePhotoUrl;

    /**
     * Parsed reply of the satisfy-pay request. handleSatisfyPayResponse decides from it whether to
     * open the QR screen or the POST web page.
     */
    private SatisfyPayResponseDto satisfyPayResponse;

    /**
     * Created in initLocation and started in initData. Each successful fix overwrites the latitude
     * and longitude in feedbackRequest, and onDestroy stops it.
     */
    private LocationHelper locationHelper;

    // 异常费用图片
    private ArrayList<String> exceptionFeePics = new ArrayList<>();
    /**
     * Carried to ExceptionChargeActivity and replaced by its result, so opening that screen again
     * shows the entries already made.
     */
    private ArrayList<ExceptionFeeResponseDto> exceptionFeeItems = new ArrayList<>();

    /**
     * Continuation after the other photos upload. Message 0 is handled as a failure and 9999 as
     * completion. On success it either starts the self photo upload or, when there is no self
     * photo, builds and sends the feedback.
     */
    private Handler otherPhotoHandler = new Handler(Looper.getMainLooper()) {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                case 0: {
                    NetworkConstant.getDialog().dismissDialog(context);
                    showToast("图片上传失败", 1);
                    break;
                }

                case 9999: {
                    // A null or empty result list is ignored. Only a non-empty list moves the
                    // submit chain forward.
                    List<String> urls = otherPhotoUploader.getUploadResultList();

                    if (urls == null || urls.isEmpty()) {
                        return;
                    }

                    NetworkConstant.getDialog().dismissDialog(context);

                    // The list is cleared first, so a retried submit replaces the URLs of an
                    // earlier attempt instead of adding to them.
                    otherPhotoUrls.clear();

                    // Only results that start with http count as uploaded. For example, three
                    // results of which two are URLs leave two entries. That does not equal three,
                    // so the check below stops the chain with a failure toast.
                    for (int i = 0; i < urls.size(); i++) {
                        if (urls.get(i).startsWith("http")) {
                            otherPhotoUrls.add(urls.get(i));
                        }
                    }

                    if (otherPhotoUrls.size() != urls.size()) {
                        showToast("图片上传失败", 1);
                        return;
                    }

                    // 上传个人形象照
                    if (selfWorkDonePhotoUploader != null && !TextUtils.isEmpty(selfWorkDonePhotoPath)) {
                        // The self photo upload reports to selfWorkDoneHandler, which makes the
                        // final buildFeedbackRequest(true) call. This branch therefore ends here
                        // without sending anything itself.
                        NetworkConstant.getDialog().showDialog(context);
                        ArrayList<String> list = new ArrayList<>();
                        list.add(selfWorkDonePhotoPath);
                        selfWorkDonePhotoUploader.uploadImages(list);
                    } else {
                        // 图片上传完成
                        buildFeedbackRequest(true);
                    }
                    break;
                }

            }
        }
    };

    /**
     * Stores the URL of a single captured barcode picture in the field chosen by
     * currentUploadType. It does not continue any submit chain, because barcode pictures are
     * uploaded as soon as they are captured.
     */
    private Handler barcodeHandler = new Handler(Looper.getMainLooper()) {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                case 0: {
                    NetworkConstant.getDialog().dismissDialog(context);
                    showToast("图片上传失败", 1);
                    break;
                }

                case 9999: {
                    List<String> urls = barcodeUploader.getUploadResultList();

                    if (urls == null || urls.isEmpty()) {
                        return;
                    }

                    NetworkConstant.getDialog().dismissDialog(context);

                    // currentUploadType was set in onClick before the capture started. Types 5 to
                    // 8 pick the in, out, machine or install card URL. Any other value drops the
                    // URL.
                    if (currentUploadType == 5) {
                        // 查看大图地址
                        inBarcodePicUrl = urls.get(0);
                        // Clearing the helper's paths means the next barcode capture uploads only
                        // its own file.
                        barcodeUploader.getPhotoPaths().clear();
                    } else if (currentUploadType == 6) {
                        outBarcodePicUrl = urls.get(0);
                        barcodeUploader.getPhotoPaths().clear();
                    } else if (currentUploadType == 7) {
                        machineCodePicUrl = urls.get(0);
                        barcodeUploader.getPhotoPaths().clear();
                    } else if (currentUploadType == 8) {
                        installCodePicUrl = urls.get(0);
                        barcodeUploader.getPhotoPaths().clear();
                    }

                    break;
                }

            }
        }
    };

    // 内机条码图片，查看大图地址
    private String inBarcodePicUrl = "";

    // 外机条码图片，查看大图地址
    private String outBarcodePicUrl = "";
    // 机器条码图片
    private String machineCodePicUrl = "";
    // 安装卡条码图片
    private String installCodePicUrl = "";

    // 其他图片，查看大图地址
    private Map<Integer, String> otherPhotos = new HashMap<>();
    /**
     * Uploaded URLs of the other photos, filled by otherPhotoHandler. By contrast, otherPhotos
     * holds local file paths keyed by slot 1 to 5. Only this list goes into the picture map under
     * key 6.
     */
    private ArrayList<String> otherPhotoUrls = new ArrayList<>();

    // 提交反馈的请求信息
    private FeedbackRequestDto feedbackRequest = new FeedbackRequestDto();

    // 当前上传的条码图片：5内机，6外机，7机器，8安装卡
    private int currentUploadType = 0;

    // 拍照目标：10-14其他图片，15个人形象照
    private int uploadTarget = 0;

    // 0：扫码付款
    // 1：工程师代付款
    // payType默认是-1，表示仅提交，不发起支付
    private int payType = -1;

    // 已经上传的个人形象照
    private ArrayList<String> selfWorkDonePhotoUrls = new ArrayList<>();
    // 个人形象照的路径
    private String selfWorkDonePhotoPath = "";

    private boolean unusedFlag = false;

    /**
     * Last step of the upload chain. Once every self photo result is an http URL, it builds the
     * feedback request and sends it.
     */
    private Handler selfWorkDoneHandler = new Handler(Looper.getMainLooper()) {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                case 0: {
                    NetworkConstant.getDialog().dismissDialog(context);
                    showToast("图片上传失败", 1);
                    break;
                }

                case 9999: {
                    // A null or empty result list is ignored and the chain stops here.
                    List<String> urls = selfWorkDonePhotoUploader.getUploadResultList();

                    if (urls == null || urls.isEmpty()) {
                        return;
                    }

                    NetworkConstant.getDialog().dismissDialog(context);

                    // The list is cleared so that a repeated submit does not keep URLs from an
                    // earlier attempt.
                    selfWorkDonePhotoUrls.clear();

                    for (int i = 0; i < urls.size(); i++) {
                        if (urls.get(i).startsWith("http")) {
                            selfWorkDonePhotoUrls.add(urls.get(i));
                        }
                    }

                    // A single non-URL result makes the counts differ, for example one result and
                    // zero URLs. The method then toasts a failure and does not submit.
                    if (selfWorkDonePhotoUrls.size() != urls.size()) {
                        showToast("图片上传失败", 1);
                        return;
                    }

                    // 图片上传完成
                    buildFeedbackRequest(true);
                    break;
                }

            }
        }
    };

    /**
     * Sets up the form in a fixed order. initViews must run before initData, because initData uses
     * views such as inspectionCheckLayout and the two RecyclerViews. bindListeners comes last,
     * once every view is found.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Marks the start of onCreate for the start-up trace. It uses this activity's fully
        // qualified name as the key.
        StartUpTrace.recordActivityOnCreateStart("com.jd.mrd.menu.bill.activity.NewFinishInstallServiceActivity");
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_new_finish_service);
        setBarTitle("完成服务");

        // Comes from BaseActivity. It runs before initViews, which then finds the right-hand title
        // text view and changes it.
        initTitleBar();
        // 初始控件
        initViews(savedInstanceState);
        // 初始化数据
        initData(savedInstanceState);
        // 绑定监听
        bindListeners();
        // Asks for camera and coarse location access after the form is built. No callback is
        // passed, so nothing here waits for the answer.
        PermissionRequester permission = new PermissionRequester();
        permission.request(this, null, "android.permission.CAMERA", "android.permission.ACCESS_COARSE_LOCATION");
    }

    /**
     * Stops location updates and removes queued messages from all three upload Handlers. This
     * keeps pending upload results from running their continuations after the activity is gone.
     */
    @Override
    protected void onDestroy() {
        locationHelper.stopLocation();
        otherPhotoHandler.removeCallbacksAndMessages(null);
        barcodeHandler.removeCallbacksAndMessages(null);
        selfWorkDoneHandler.removeCallbacksAndMessages(null);

        super.onDestroy();
    }

    /**
     * Saves a draft every time the screen leaves the foreground, so entered data survives being
     * sent to the background or being finished.
     */
    @Override
    protected void onPause() {
        saveDraft();

        super.onPause();
    }

    /**
     * buildFeedbackRequest(false) copies the current form into feedbackRequest without sending it.
     * The local photo paths are then stored as well, because the uploaded URL lists stay empty
     * until a submit. The timestamp drives the three-day expiry check in onSuccessCallBack. The
     * JSON is written with Gson and read back with fastjson.
     */
    private void saveDraft() {
        buildFeedbackRequest(false);

        if (otherPhotoUploader != null) {
            feedbackRequest.setOtherPhotos(otherPhotos);
        }

        if (selfWorkDonePhotoUploader != null) {
            feedbackRequest.setSelfWorkDonePhoto(selfWorkDonePhotoPath);
        }

        feedbackRequest.setMillseconds(System.currentTimeMillis());

        Gson gson = new Gson();
        String jsoninfo = gson.toJson(feedbackRequest);
        FeedbackCacheUtil.saveCache(getCacheKey(), jsoninfo);
    }

    /**
     * Key for the draft, shared by saving, restoring and removal. For example, bill number B1 with
     * service item 611 gives B1_611.
     */
    String getCacheKey() {
        return billDetail.getBillNo() + "_" + serviceItem;
    }

    /**
     * Finds every widget and sets up the two flow-style result lists. Visibility is not decided
     * here; onSuccessCallBack sets it once the config arrives.
     */
    public void initViews(Bundle savedInstanceState) {
        // Turns the right-hand title text into the entry point for exception fees. Its click is
        // handled in onClick.
        rightTitleTv = (TextView) findViewById(R.id.tv_bar_titel_right);
        rightTitleTv.setVisibility(View.VISIBLE);
        rightTitleTv.setText("异常费用");

        barcodeNoPhotoLayout = (LinearLayout) findViewById(R.id.scan_barcode_nophoto_ll);
        inBarcodeNoPhotoEt = (EditText) findViewById(R.id.scan_in_barcode_nophoto_et);
        inBarcodeNoPhotoIv = (ImageView) findViewById(R.id.scan_in_barcode_nophoto_iv);
        outBarcodeNoPhotoEt = (EditText) findViewById(R.id.scan_out_barcode_nophoto_et);
        outBarcodeNoPhotoIv = (ImageView) findViewById(R.id.scan_out_barcode_nophoto_iv);

        machineCodeNoPhotoLayout = (LinearLayout) findViewById(R.id.scan_machine_code_nophoto_ll);
        machineCodeNoPhotoEt = (EditText) findViewById(R.id.scan_machine_code_nophoto_et);
        machineCodeNoPhotoIv = (ImageView) findViewById(R.id.scan_machine_code_nophoto_iv);

        installCodeNoPhotoLayout = (LinearLayout) findViewById(R.id.scan_install_code_nophoto_ll);
        installBarcodeNoPhotoEt = (EditText) findViewById(R.id.scan_install_barcode_nophoto_et);
        installBarcodeNoPhotoIv = (ImageView) findViewById(R.id.scan_install_barcode_nophoto_iv);

        barcodePhotoLayout = (LinearLayout) findViewById(R.id.scan_barcode_photo_ll);
        inBarcodePhotoUploadIv = (ImageView) findViewById(R.id.upload_in_barcode_photo_iv);
        inBarcodePhotoDeleteIv = (ImageView) findViewById(R.id.delete_in_barcode_photo_iv);
        inBarcodePhotoEt = (EditText) findViewById(R.id.scan_in_barcode_photo_et);
        inBarcodePhotoInputTv = (TextView) findViewById(R.id.input_in_barcode_photo_tv);

        outBarcodeUploadIv = (ImageView) findViewById(R.id.upload_out_barcode_photo_iv);
        outBarcodeDeleteIv = (ImageView) findViewById(R.id.delete_out_barcode_photo_iv);
        outBarcodePhotoEt = (EditText) findViewById(R.id.scan_out_barcode_photo_et);
        outBarcodeInputTv = (TextView) findViewById(R.id.input_out_barcode_photo_tv);

        machineCodePhotoLayout = (LinearLayout) findViewById(R.id.scan_machine_code_photo_ll);
        machineCodeUploadIv = (ImageView) findViewById(R.id.upload_machine_code_photo_iv);
        machineCodeDeleteIv = (ImageView) findViewById(R.id.delete_machine_code_photo_iv);
        machineCodePhotoEt = (EditText) findViewById(R.id.scan_machine_code_photo_et);
        machineCodeInputTv = (TextView) findViewById(R.id.input_machine_code_photo_tv);

        installCodePhotoLayout = (LinearLayout) findViewById(R.id.scan_install_code_photo_ll);
        installCodeUploadIv = (ImageView) findViewById(R.id.upload_install_code_photo_iv);
        installCodeDeleteIv = (ImageView) findViewById(R.id.delete_install_code_photo_iv);
        installCodePhotoEt = (EditText) findViewById(R.id.scan_install_code_photo_et);
        installCodeInputTv = (TextView) findViewById(R.id.input_install_code_photo_tv);

        otherPhotoLayout = (LinearLayout) findViewById(R.id.other_photo_ll);
        otherPhotoTv = (TextView) findViewById(R.id.other_photo_tv);

        verificationCodeLayout = (LinearLayout) findViewById(R.id.verification_code_ll);
        verificationCodeEt = (EditText) findViewById(R.id.input_verification_code_et);
        getVerificationCodeTv = (TextView) findViewById(R.id.get_verification_code_tv);

        remarkLayout = (LinearLayout) findViewById(R.id.remark_ll);
        remarkEt = (EditText) findViewById(R.id.inputRemark_et);
        remarkCountTv = (TextView) findViewById(R.id.inputRemark_count_tv);

        satisfiedPayLayout = (LinearLayout) findViewById(R.id.satisfied_pay_ll);
        scanPayBtn = (Button) findViewById(R.id.scan_pay_btn);
        commitBtn = (Button) findViewById(R.id.commit_btn);
        engineerPayBtn = (Button) findViewById(R.id.engineer_pay_btn);

        totalCostTv = (TextView) findViewById(R.id.totalCost_tv);
        chargeItemLayout = (LinearLayout) findViewById(R.id.chargeItem_ll);
        installChargeItemsLayout = (LinearLayout) findViewById(R.id.installChargeItems_ll);
        actualCostLayout = (LinearLayout) findViewById(R.id.actual_cost_ll);
        actualChargeEt = (EditText) findViewById(R.id.item_actualcharge_input_et);

        inspectionCheckLayout = (LinearLayout) findViewById(R.id.yumiCheck_lv);
        faultTypeLayout = (LinearLayout) findViewById(R.id.faultType_lv);
        faultTypeLayout.setOnClickListener(this);

        faultTypeArrowIv = (ImageView) findViewById(R.id.faultType_select_arrow_iv);

        otherPhoto1DescTv = (TextView) findViewById(R.id.other_photo1_desc);
        otherPhoto1UploadIv = (ImageView) findViewById(R.id.upload_other_photo1_iv);
        otherPhoto1DeleteIv = (ImageView) findViewById(R.id.delete_other_photo1_iv);

        otherPhoto2DescTv = (TextView) findViewById(R.id.other_photo2_desc);
        otherPhoto2UploadIv = (ImageView) findViewById(R.id.upload_other_photo2_iv);
        otherPhoto2DeleteIv = (ImageView) findViewById(R.id.delete_other_photo2_iv);

        otherPhoto3DescTv = (TextView) findViewById(R.id.other_photo3_desc);
        otherPhoto3UploadIv = (ImageView) findViewById(R.id.upload_other_photo3_iv);
        otherPhoto3DeleteIv = (ImageView) findViewById(R.id.delete_other_photo3_iv);

        otherPhoto4DescTv = (TextView) findViewById(R.id.other_photo4_desc);
        otherPhoto4UploadIv = (ImageView) findViewById(R.id.upload_other_photo4_iv);
        otherPhoto4DeleteIv = (ImageView) findViewById(R.id.delete_other_photo4_iv);

        otherPhoto5DescTv = (TextView) findViewById(R.id.other_photo5_desc);
        otherPhoto5UploadIv = (ImageView) findViewById(R.id.upload_other_photo5_iv);
        otherPhoto5DeleteIv = (ImageView) findViewById(R.id.delete_other_photo5_iv);

        otherPhoto1Layout = (LinearLayout) findViewById(R.id.other_photo1_rv);
        otherPhoto2Layout = (LinearLayout) findViewById(R.id.other_photo2_rv);
        otherPhoto3Layout = (LinearLayout) findViewById(R.id.other_photo3_rv);
        otherPhoto4Layout = (LinearLayout) findViewById(R.id.other_photo4_rv);
        otherPhoto5Layout = (LinearLayout) findViewById(R.id.other_photo5_rv);

        doneWorkPhotoLayout = (LinearLayout) findViewById(R.id.done_work_photo_ll);
        standardDoneWorkPhotoIv = (ImageView) findViewById(R.id.standard_done_work_photo_iv);
        selfDoneWorkPhotoUploadIv = (ImageView) findViewById(R.id.upload_self_done_work_photo_iv);
        selfDoneWorkPhotoDeleteIv = (ImageView) findViewById(R.id.delete_self_done_work_photo_iv);

        faultSelectGroup = (RadioGroup) findViewById(R.id.fault_select_rg);
        faultTypeTv = (TextView) findViewById(R.id.faultType_select_tv);
        faultRemarkEt = (EditText) findViewById(R.id.faultRemark_et);

        checkResultDetailEt = (EditText) findViewById(R.id.checkResultDetail_et);
        packageCheckDetailEt = (EditText) findViewById(R.id.packageCheckDetail_et);

        checkResultRv = (RecyclerView) findViewById(R.id.checkResult_rv);
        packageCheckRv = (RecyclerView) findViewById(R.id.packageCheck_rv);

        // Each RecyclerView gets its own FlowLayoutManager, because a LayoutManager already
        // attached to one RecyclerView cannot be attached to a second one.
        FlowLayoutManager flManager = new FlowLayoutManager();
        checkResultRv.setLayoutManager(flManager);
        checkResultRv.addItemDecoration(new SpaceItemDecoration(DeviceUtil2.dip2px(this, 5.0F)));

        flManager = new FlowLayoutManager();
        packageCheckRv.setLayoutManager(flManager);
        packageCheckRv.addItemDecoration(new SpaceItemDecoration(DeviceUtil2.dip2px(this, 5.0F)));

        faultTypeFlagTv = (TextView) findViewById(R.id.faulttype_flag);
        faultRecordFlagTv = (TextView) findViewById(R.id.faultrecord_flag);

        // Shows the fault-type and fault-record markers unless the yes button is checked.
        faultSelectGroup.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {

            @Override
            public void onCheckedChanged(RadioGroup group, int checkedId) {
                if (checkedId == R.id.yes_rb) {
                    faultTypeFlagTv.setVisibility(View.GONE);
                    faultRecordFlagTv.setVisibility(View.GONE);
                } else {
                    faultTypeFlagTv.setVisibility(View.VISIBLE);
                    faultRecordFlagTv.setVisibility(View.VISIBLE);
                }
            }
        });
    }

    /**
     * Creates the three photo helpers and starts location. It then reads the bill and service item
     * from the intent, asks for the required-field config, sets up inspection mode for item 611,
     * and asks for the app config that holds the URL whitelist.
     */
    public void initData(Bundle savedInstanceState) {
        // Each helper gets its own Handler and the same passport parameters. The barcode helper is
        // driven through its path list, while the other two use pickPhoto.
        barcodeUploader = new PhotoPickHelper(this, barcodeHandler, 1, !DeviceUtil.isSpecialDevice(), true, buildPassportParams());
        selfWorkDonePhotoUploader = new PhotoPickHelper(this, selfWorkDoneHandler, 1, !DeviceUtil.isSpecialDevice(), true, buildPassportParams());
        otherPhotoUploader = new PhotoPickHelper(this, otherPhotoHandler, 1, !DeviceUtil.isSpecialDevice(), true, buildPassportParams());

        // Location starts early so that coordinates are, with luck, already present in
        // feedbackRequest when the location check runs at submit time.
        initLocation();
        startLocation();


        if (getIntent().getExtras() != null) {
            // The bill arrives as a Serializable extra, and serviceItem defaults to 0 when the
            // extra is absent.
            billDetail = (BillDetailResponseDto) getIntent().getExtras().getSerializable("BillDetailResponseDto");
            serviceItem = getIntent().getExtras().getInt("serviceItem");

            // The bill number and type are copied into feedbackRequest here, before the config
            // request. If a draft is restored later, the cached request replaces this object.
            if (billDetail != null) {
                BillRequestDto request = new BillRequestDto();
                request.setBillNo(billDetail.getBillNo());
                request.setBillType(billDetail.getBillType());

                // 设置反馈的BillNo和billType
                feedbackRequest.setBillNo(billDetail.getBillNo());
                request.setServiceItem(serviceItem);
                feedbackRequest.setBillType(billDetail.getBillType());

                // 获取必填项配置（能否填写），照片配置
                BillRequestControl.getRequiredParamConfig(request, this, this);
            }

            // For the inspection service the bill is changed in memory. An isSatisfyPay of 0 makes
            // the config callback show commitBtn. Null charge items make renderChargeItems hide
            // the charge section and make submitFeedback skip the actual-cost check.
            if (isInspectionService()) {
                // 检验鉴定服务不走满意付款
                billDetail.setIsSatisfyPay(0);
                // 检验鉴定服务没有费用明细
                billDetail.setInstallChargeItems(null);

                // Shows the inspection block and fills both multi-choice lists from BillConstants.
                // This lets validateInputs require at least one selection in each list.
                inspectionCheckLayout.setVisibility(View.VISIBLE);

                // 检验检查结果
                checkResultAdapter = new MultiChooseRepairServiceListAdapter(this);
                checkResultRv.setAdapter(checkResultAdapter);
                checkResultAdapter.setData(BillConstants.getCheckResultItems());

                // 包装鉴定结果
                packageAdapter = new MultiChooseRepairServiceListAdapter(this);
                packageCheckRv.setAdapter(packageAdapter);
                packageAdapter.setData(BillConstants.getPackageResultItems());
            }
        }

        // Fetches the config under key jrUrlWhiteList ahead of time. handleAppConfResponse caches
        // it, so that isWhiteListUrl usually finds a list when a payment reply arrives.
        AppConfInfoRequestBean appConfInfoRequestBean = new AppConfInfoRequestBean();
        appConfInfoRequestBean.setAppName(MrdApplication.getInstance().getString(com.jd.mrd.jdhelp.installandrepair.R.string.app_name));
        appConfInfoRequestBean.setConfKey("jrUrlWhiteList");
        appConfInfoRequestBean.setPackageName(PackageInfoUtil.getPackageName(MrdApplication.getInstance()));
        appConfInfoRequestBean.setVersionName(PackageInfoUtil.getVersionName(context));
        BillRequestControl.getAppConfInfo(appConfInfoRequestBean, context, this);
    }

    // 服务项611需要填写检验鉴定信息
    private boolean isInspectionService() {
        // Tested in initData, onActivityResult, submitFeedback and buildFeedbackRequest. All
        // inspection-only widgets and validation depend on this single check.
        return serviceItem == 611;
    }

    /**
     * The success callback writes the coordinates as strings into whatever feedbackRequest object
     * is current at that moment. The failure callback shows the helper's message and dismisses any
     * progress dialog.
     */
    private void initLocation() {
        locationHelper = new LocationHelper(this) {
            @Override
            protected void onSuccess(LocationInfo locationInfo) {
                // String.valueOf turns the doubles into decimal text, for example 31.2 becomes
                // "31.2". submitLiveFeedback later sends these strings as they are.
                feedbackRequest.setFeedbackLatitude(String.valueOf(locationInfo.getLatitude()));
                feedbackRequest.setFeedbackLongitude(String.valueOf(locationInfo.getLongitude()));
            }

            @Override
            protected void onFail(int errCode, String errDes) {
                // The failure toast uses the helper's own description text.
                NewFinishInstallServiceActivity.this.showToast(errDes, 1);
                NetworkConstant.getDialog().dismissDialog(NewFinishInstallServiceActivity.this);
            }
        };
    }

    private void startLocation() {
        locationHelper.startLocation(5000L, false);
    }

    /**
     * Collects the values the photo helpers need for uploads. These are the package name and
     * version name, the fixed client string Android, the login helper's pin and A2 value, and the
     * app id turned into a string.
     */
    private PassportParams buildPassportParams() {
        PassportParams params = new PassportParams();
        params.setPackageName(PackageInfoUtil.getPackageInfo(this).packageName);
        params.setClient("Android");
        params.setClientVersion(PackageInfoUtil.getPackageInfo(this).versionName);
        params.setPin(LoginManager.getHelper(getApplication()).getPin());
        params.setWsKey(LoginManager.getHelper(getApplication()).getA2());
        params.setPassportAppId(String.valueOf(AppIdProvider.getAppId(this)));
        return params;
    }

    /**
     * Points every click source at onClick and adds one text watcher, which updates the remark
     * character count.
     */
    public void bindListeners() {
        rightTitleTv.setOnClickListener(this);
        inBarcodeNoPhotoIv.setOnClickListener(this);
        outBarcodeNoPhotoIv.setOnClickListener(this);
        machineCodeNoPhotoIv.setOnClickListener(this);
        installBarcodeNoPhotoIv.setOnClickListener(this);

        inBarcodePhotoUploadIv.setOnClickListener(this);
        inBarcodePhotoDeleteIv.setOnClickListener(this);
        inBarcodePhotoInputTv.setOnClickListener(this);

        outBarcodeUploadIv.setOnClickListener(this);
        outBarcodeDeleteIv.setOnClickListener(this);
        outBarcodeInputTv.setOnClickListener(this);

        machineCodeUploadIv.setOnClickListener(this);
        machineCodeDeleteIv.setOnClickListener(this);
        machineCodeInputTv.setOnClickListener(this);

        installCodeUploadIv.setOnClickListener(this);
        installCodeDeleteIv.setOnClickListener(this);
        installCodeInputTv.setOnClickListener(this);

        getVerificationCodeTv.setOnClickListener(this);
        commitBtn.setOnClickListener(this);
        scanPayBtn.setOnClickListener(this);
        engineerPayBtn.setOnClickListener(this);

        standardDoneWorkPhotoIv.setOnClickListener(this);
        standardDoneWorkPhotoIv.setOnClickListener(this);

        // Only afterTextChanged does work here. The other two callbacks are required by
        // TextWatcher.
        remarkEt.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                // Shows the remark length as plain digits. For example, twelve typed characters
                // show 12.
                remarkCountTv.setText(s.length() + "");
            }
        });

        otherPhoto1UploadIv.setOnClickListener(this);
        otherPhoto1DeleteIv.setOnClickListener(this);

        otherPhoto2UploadIv.setOnClickListener(this);
        otherPhoto2DeleteIv.setOnClickListener(this);

        otherPhoto3UploadIv.setOnClickListener(this);
        otherPhoto3DeleteIv.setOnClickListener(this);

        otherPhoto4UploadIv.setOnClickListener(this);
        otherPhoto4DeleteIv.setOnClickListener(this);

        otherPhoto5UploadIv.setOnClickListener(this);
        otherPhoto5DeleteIv.setOnClickListener(this);

        selfDoneWorkPhotoUploadIv.setOnClickListener(this);
        selfDoneWorkPhotoDeleteIv.setOnClickListener(this);
    }

    /**
     * Routes each returned request code to its handler. 5003 is the pay QR screen, 1002 the fault
     * description list and 6003 the exception fee screen. Codes 1 to 4 are text-only scans, 5 to 8
     * are captures with a photo, and 101 is a photo pick. Results that are not RESULT_OK are
     * ignored.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // 扫码付款完成
        if (5003 == requestCode && RESULT_OK == resultCode) {
            // The pay QR screen reported success, so this screen finishes with RESULT_OK as well.
            Intent intent = new Intent();
            setResult(RESULT_OK, intent);
            finish();
        } else if (1002 == requestCode && RESULT_OK == resultCode) {
            // The fault code is stored whenever it is present. The description text, with its red
            // styling and arrow, is shown only for the inspection service.
            if (data != null) {
                if (data.getStringExtra("faultCode") != null) {
                    feedbackRequest.setFaultCode(data.getStringExtra("faultCode"));
                }

                if (data.getStringExtra("faultDescribe") != null && isInspectionService()) {
                    faultTypeTv.setTextColor(Color.parseColor("#F0250F"));
                    faultTypeTv.setText(data.getStringExtra("faultDescribe"));
                    faultTypeArrowIv.setImageResource(R.drawable.arrow_right_red_icon);
                }
            }
        } else if (6003 == requestCode && RESULT_OK == resultCode) {
            // A fee result is used only when it carries a picture list. The pictures are stored
            // first. If the item list is then empty, the method returns and any earlier item list
            // stays in the request.
            if (data != null && data.getStringArrayListExtra("exceptionFeePicList") != null) {
                exceptionFeePics = data.getStringArrayListExtra("exceptionFeePicList");
                feedbackRequest.setExceptionFeePicList(exceptionFeePics);
                if (data.getSerializableExtra("exceptionFeeItemList") != null) {
                    // 费用转换
                    exceptionFeeItems = (ArrayList<ExceptionFeeResponseDto>) data.getSerializableExtra("exceptionFeeItemList");
                    if (exceptionFeeItems == null || exceptionFeeItems.isEmpty()) {
                        return;
                    }

                    // Copies code, fee, remark and name from each response item into the item type
                    // the feedback request expects. The list keeps the same order.
                    List<ExceptionFeeItemDto> newList = new ArrayList<>();
                    for (int i = 0; i < exceptionFeeItems.size(); i++) {
                        ExceptionFeeItemDto newItem = new ExceptionFeeItemDto();
                        newItem.setExceptionCode(exceptionFeeItems.get(i).getExceptionCode());
                        newItem.setExceptionFee(exceptionFeeItems.get(i).getExceptionFee());
                        newItem.setExceptionFeeRemark(exceptionFeeItems.get(i).getExceptionFeeRemark());
                        newItem.setExceptionName(exceptionFeeItems.get(i).getExceptionName());

                        newList.add(newItem);
                    }
                    feedbackRequest.setExceptionFeeItemList(newList);
                }
            }
        } else if (1 == requestCode && RESULT_OK == resultCode) {
            // 扫描内机条码的回调
            if (data == null) {
                // A cancelled scan can return RESULT_OK without data. This guard, and the same
                // guard in each branch below, keeps getStringExtra from being called on null.
                return;
            }

            // An empty scan leaves the field untouched. A value that starts with http, such as a
            // web address read from a QR code, clears the field and shows a toast instead.
            String inScanCode = data.getStringExtra("code");
            if (!TextUtils.isEmpty(inScanCode)) {
                if (inScanCode.startsWith("http")) {
                    inBarcodeNoPhotoEt.setText("");
                    showToast("条码扫码校验错误，请重新输入!", Toast.LENGTH_SHORT);
                    return;
                }

                inBarcodeNoPhotoEt.setText(inScanCode);
            }
        } else if (2 == requestCode && RESULT_OK == resultCode) {
            // 扫描外机条码的回调
            if (data == null) {
                return;
            }

            String outScanCode = data.getStringExtra("code");
            if (!TextUtils.isEmpty(outScanCode)) {
                if (outScanCode.startsWith("http")) {
                    outBarcodeNoPhotoEt.setText("");
                    showToast("条码扫码校验错误，请重新输入!", Toast.LENGTH_SHORT);
                    return;
                }

                outBarcodeNoPhotoEt.setText(outScanCode);
            }
        } else if (3 == requestCode && RESULT_OK == resultCode) {
            // 扫描机器条码的回调
            if (data == null) {
                return;
            }

            String machineCode = data.getStringExtra("code");
            if (!TextUtils.isEmpty(machineCode)) {
                if (machineCode.startsWith("http")) {
                    machineCodeNoPhotoEt.setText("");
                    showToast("条码扫码校验错误，请重新输入!", Toast.LENGTH_SHORT);
                    return;
                }

                machineCodeNoPhotoEt.setText(machineCode);
            }
        } else if (4 == requestCode && RESULT_OK == resultCode) {
            // 扫描安装卡条码的回调
            if (data == null) {
                return;
            }

            String installBarcode = data.getStringExtra("code");
            if (!TextUtils.isEmpty(installBarcode)) {
                if (installBarcode.startsWith("http")) {
                    installBarcodeNoPhotoEt.setText("");
                    showToast("条码扫码校验错误，请重新输入!", Toast.LENGTH_SHORT);
                    return;
                }

                installBarcodeNoPhotoEt.setText(installBarcode);
            }
        } else if (5 == requestCode && RESULT_OK == resultCode) {
            // 扫描内机条码“扫描完成”点击之后的回调函数
            if (data == null) {
                return;
            }
            // Handing over the views lets one method serve all four capture codes, 5 to 8.
            // currentUploadType, set before the capture started, decides which URL field gets the
            // upload result.
            handleBarcodeResult(data, inBarcodePhotoUploadIv, inBarcodePhotoEt, inBarcodePhotoDeleteIv);
        } else if (6 == requestCode && RESULT_OK == resultCode) {
            // 扫描外机条码“扫描完成”点击之后的回调函数
            if (data == null) {
                return;
            }
            handleBarcodeResult(data, outBarcodeUploadIv, outBarcodePhotoEt, outBarcodeDeleteIv);
        } else if (7 == requestCode && RESULT_OK == resultCode) {
            // 扫描机器条码“扫描完成”点击之后的回调函数
            if (data == null) {
                return;
            }
            handleBarcodeResult(data, machineCodeUploadIv, machineCodePhotoEt, machineCodeDeleteIv);
        } else if (8 == requestCode && RESULT_OK == resultCode) {
            // 扫描安装卡条码“扫描完成”点击之后的回调函数
            if (data == null) {
                return;
            }
            handleBarcodeResult(data, installCodeUploadIv, installCodePhotoEt, installCodeDeleteIv);
        } else if (101 == requestCode && RESULT_OK == resultCode) {
            // Both photo helpers come back under request code 101. uploadTarget, set by the tap
            // that started the pick, tells them apart: 15 is the self photo and 10 to 14 are the
            // other photo slots.
            if (uploadTarget == 15) {
                // 个人形象照
                if (selfWorkDonePhotoUploader != null) {
                    // The result is passed to the helper first, so that getPhotoPath can then
                    // return the picked or taken file.
                    selfWorkDonePhotoUploader.onActivityResult(requestCode, resultCode, data);
                }
                if (selfWorkDonePhotoUploader != null && !TextUtils.isEmpty(selfWorkDonePhotoUploader.getPhotoPath())) {
                    // Only an absolute path that is not empty is kept. It is shown with the image
                    // loader from local storage, without SD card caching, and the delete button
                    // appears.
                    String newPath = PhotoPathUtil.getAbsolutePath(selfWorkDonePhotoUploader.getPhotoPath());
                    if (!TextUtils.isEmpty(newPath)) {
                        selfWorkDonePhotoPath = newPath;

                        ConfigurationLoader configurationLoader = new ConfigurationLoader(this, selfDoneWorkPhotoUploadIv);
                        configurationLoader.setUrl(newPath)
                                .setPlaceholderId(com.jd.mrd.photopick.R.drawable.def_pic)
                                .setCacheSDCard(false)
                                .build();
                        selfDoneWorkPhotoDeleteIv.setVisibility(View.VISIBLE);
                    }
                }
            } else {
                // The other photo path is handed to showOtherPhoto. That method puts it into the
                // slot that uploadTarget names.
                if (otherPhotoUploader != null) {
                    otherPhotoUploader.onActivityResult(requestCode, resultCode, data);
                }
                if (otherPhotoUploader == null || TextUtils.isEmpty(otherPhotoUploader.getPhotoPath())) {
                    return;
                }

                String newPath = PhotoPathUtil.getAbsolutePath(otherPhotoUploader.getPhotoPath());
                if (TextUtils.isEmpty(newPath)) {
                    return;
                }

                showOtherPhoto(newPath);
            }
        }
    }

    /**
     * Inspection-only checks, done in order, stopping at the first failure with a toast. When yes
     * is checked, a fault type and a trimmed fault record are needed. After that, both result
     * lists need a selection and both detail fields need trimmed text.
     */
    private boolean validateInputs() {
        // 校验是否有故障
        if (faultSelectGroup.getCheckedRadioButtonId() == R.id.yes_rb) {
            // This checks the text view, not the stored fault code. A type counts as picked as
            // soon as onActivityResult has written a description.
            if (TextUtils.isEmpty(faultTypeTv.getText().toString())) {
                showToast("请选择故障类型", 0);
                return false;
            }

            if (TextUtils.isEmpty(faultRemarkEt.getText().toString().trim())) {
                showToast("请填写故障记录", 0);
                return false;
            }
        }

        // 检验鉴定结果
        if (checkResultAdapter.getSelectedItems().isEmpty()) {
            // getSelectedItems is read directly, so this runs only after initData has created the
            // adapter for service item 611.
            showToast("请选择检验鉴定结果", 0);
            return false;
        }

        if (TextUtils.isEmpty(checkResultDetailEt.getText().toString().trim())) {
            showToast("请填写检验鉴定结果详情", 0);
            return false;
        }

        // 包装鉴定结果
        if (packageAdapter.getSelectedItems().isEmpty()) {
            showToast("请选择包装鉴定", 0);
            return false;
        }

        if (TextUtils.isEmpty(packageCheckDetailEt.getText().toString().trim())) {
            showToast("请填写包装鉴定详情", 0);
            return false;
        }

        return true;
    }

    /**
     * Maps uploadTarget 10 to 14 onto slots 1 to 5. For example, target 12 stores the path under
     * key 3 and shows it in the third upload image. Any other target changes nothing.
     */
    private void showOtherPhoto(String newPath) {
        // Putting into the map replaces any path already in the slot, so taking a new picture
        // swaps the photo.
        if (uploadTarget == 10) {
            otherPhotos.put(1, newPath);
            ConfigurationLoader configurationLoader = new ConfigurationLoader(NewFinishInstallServiceActivity.this, otherPhoto1UploadIv);
            configurationLoader.setUrl(newPath)
                    .setPlaceholderId(com.jd.mrd.photopick.R.drawable.def_pic)
                    .setCacheSDCard(false)
                    .build();
            otherPhoto1DeleteIv.setVisibility(View.VISIBLE);
        } else if (uploadTarget == 11) {
            otherPhotos.put(2, newPath);
            ConfigurationLoader configurationLoader = new ConfigurationLoader(NewFinishInstallServiceActivity.this, otherPhoto2UploadIv);
            configurationLoader.setUrl(newPath)
                    .setPlaceholderId(com.jd.mrd.photopick.R.drawable.def_pic)
                    .setCacheSDCard(false)
                    .build();
            otherPhoto2DeleteIv.setVisibility(View.VISIBLE);
        } else if (uploadTarget == 12) {
            otherPhotos.put(3, newPath);
            ConfigurationLoader configurationLoader = new ConfigurationLoader(NewFinishInstallServiceActivity.this, otherPhoto3UploadIv);
            configurationLoader.setUrl(newPath)
                    .setPlaceholderId(com.jd.mrd.photopick.R.drawable.def_pic)
                    .setCacheSDCard(false)
                    .build();
            otherPhoto3DeleteIv.setVisibility(View.VISIBLE);
        } else if (uploadTarget == 13) {
            otherPhotos.put(4, newPath);
            ConfigurationLoader configurationLoader = new ConfigurationLoader(NewFinishInstallServiceActivity.this, otherPhoto4UploadIv);
            configurationLoader.setUrl(newPath)
                    .setPlaceholderId(com.jd.mrd.photopick.R.drawable.def_pic)
                    .setCacheSDCard(false)
                    .build();
            otherPhoto4DeleteIv.setVisibility(View.VISIBLE);
        } else if (uploadTarget == 14) {
            otherPhotos.put(5, newPath);
            ConfigurationLoader configurationLoader = new ConfigurationLoader(NewFinishInstallServiceActivity.this, otherPhoto5UploadIv);
            configurationLoader.setUrl(newPath)
                    .setPlaceholderId(com.jd.mrd.photopick.R.drawable.def_pic)
                    .setCacheSDCard(false)
                    .build();
            otherPhoto5DeleteIv.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Handles every click by comparing the clicked view with each field in turn. Barcode, photo
     * and delete controls change local state, and the submit buttons lead into submitFeedback.
     */
    @Override
    public void onClick(View v) {
        // BaseActivity gets the click first, then this method dispatches on the exact view.
        super.onClick(v);

        if (v == rightTitleTv) {
            // Copies the bill number and type into feedbackRequest before asking for the exception
            // fee config. The onSuccessCallBack branch for getExceptionFeeConfig then opens
            // ExceptionChargeActivity.
            if (billDetail != null) {
                BillRequestDto request = new BillRequestDto();
                request.setBillNo(billDetail.getBillNo());
                request.setBillType(billDetail.getBillType());

                feedbackRequest.setBillNo(billDetail.getBillNo());
                feedbackRequest.setBillType(billDetail.getBillType());

                BillRequestControl.getExceptionFeeConfig(request, this, this);
            }
        } else if (v == inBarcodeNoPhotoIv) {
            // 跳转扫描界面
            Intent intent = new Intent(this, ScanActivity.class);
            // Request code 1 returns to the in barcode text-only branch of onActivityResult. The
            // next three scans use codes 2, 3 and 4.
            startActivityForResult(intent, 1);
        } else if (v == outBarcodeNoPhotoIv) {
            // 跳转扫描界面
            Intent intent = new Intent(this, ScanActivity.class);
            startActivityForResult(intent, 2);
        } else if (v == machineCodeNoPhotoIv) {
            // 跳转扫描界面
            Intent intent = new Intent(this, ScanActivity.class);
            startActivityForResult(intent, 3);
        } else if (v == installBarcodeNoPhotoIv) {
            // 跳转扫描界面
            Intent intent = new Intent(this, ScanActivity.class);
            startActivityForResult(intent, 4);
        } else if (v == inBarcodePhotoUploadIv) {
            // currentUploadType has to be set before the capture starts, because barcodeHandler
            // reads it once the upload finishes.
            currentUploadType = 5;
            // An empty URL opens the capture screen with request code 5. A stored URL opens the
            // helper's preview instead.
            uploadBarcodeImage(inBarcodePicUrl, 5);
        } else if (v == inBarcodePhotoDeleteIv) {
            // Deleting clears the picture URL and the image, but the typed barcode text stays.
            inBarcodePicUrl = "";
            inBarcodePhotoUploadIv.setImageResource(R.drawable.add_image);
            inBarcodePhotoDeleteIv.setVisibility(View.INVISIBLE);
        } else if (v == inBarcodePhotoInputTv) {
            // Clears only the typed in barcode. The picture URL stays as it is.
            inBarcodePhotoEt.setText("");
        } else if (v == outBarcodeUploadIv) {
            currentUploadType = 6;
            uploadBarcodeImage(outBarcodePicUrl, 6);
        } else if (v == outBarcodeDeleteIv) {
            outBarcodePicUrl = "";
            outBarcodeUploadIv.setImageResource(R.drawable.add_image);
            outBarcodeDeleteIv.setVisibility(View.INVISIBLE);
        } else if (v == outBarcodeInputTv) {
            outBarcodePhotoEt.setText("");
        } else if (v == machineCodeUploadIv) {
            currentUploadType = 7;
            uploadBarcodeImage(machineCodePicUrl, 7);
        } else if (v == machineCodeDeleteIv) {
            machineCodePicUrl = "";
            machineCodeUploadIv.setImageResource(R.drawable.add_image);
            machineCodeDeleteIv.setVisibility(View.INVISIBLE);
        } else if (v == machineCodeInputTv) {
            machineCodePhotoEt.setText("");
        } else if (v == installCodeUploadIv) {
            currentUploadType = 8;
            uploadBarcodeImage(installCodePicUrl, 8);
        } else if (v == installCodeDeleteIv) {
            installCodePicUrl = "";
            installCodeUploadIv.setImageResource(R.drawable.add_image);
            installCodeDeleteIv.setVisibility(View.INVISIBLE);
        } else if (v == installCodeInputTv) {
            installCodePhotoEt.setText("");
        } else if (v == getVerificationCodeTv) {
            // The counter starts at 60 and the button is disabled before the timer starts. The
            // server request goes out immediately after.
            resendCountdown = 60;
            getVerificationCodeTv.setEnabled(false);
            startResendCountdown();
            // Asks the server to create a new code for the current bill number. The reply comes
            // back through onSuccessCallBack.
            BillRequestControl.recreateServerCode(billDetail.getBillNo(), this, this);
        } else if (v == commitBtn || v == scanPayBtn || v == engineerPayBtn) {
            // With GPS off, nothing is submitted. A dialog appears in which one button dismisses
            // it and the other opens the GPS settings. The user has to tap submit again after
            // returning.
            if (!GpsUtils.isGpsEnabled(this)) {
                ConfirmDialog2 dialog2 = new ConfirmDialog2(NewFinishInstallServiceActivity.this, "您当前未打开GPS，请打开定位，以保证位置更精准",
                        "取消", "确定", new DialogInterface.OnClickListener() {

                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // BUTTON_POSITIVE only closes the dialog, and BUTTON_NEGATIVE opens the
                        // settings screen.
                        if (which == DialogInterface.BUTTON_POSITIVE) {
                            dialog.dismiss();
                        } else if (which == DialogInterface.BUTTON_NEGATIVE) {
                            GpsUtils.openGpsSettings(NewFinishInstallServiceActivity.this);
                        }
                    }
                });
                dialog2.show();
            } else {
                // Only the two pay buttons change payType. commitBtn keeps the current value,
                // which is -1 at start, so a commit alone sends the plain feedback.
                if (v == scanPayBtn) {
                    payType = 0;
                } else if (v == engineerPayBtn) {
                    payType = 1;
                }

                // payType is written into the request now, so it is included in the draft and sent
                // to the server. submitFinalFeedback also reads the field to choose the request.
                feedbackRequest.setPayType(payType);

                submitFeedback();
            }

        } else if (v == otherPhoto1UploadIv) {
            // uploadTarget tells onActivityResult and showOtherPhoto which slot the picked photo
            // belongs to. Targets 10 to 14 match slots 1 to 5.
            uploadTarget = 10;
            uploadOtherPhoto(otherPhotos.get(1));
        } else if (v == otherPhoto1DeleteIv) {
            // Removes only the local path from the map. URLs already uploaded in otherPhotoUrls
            // are replaced on the next submit.
            otherPhotos.remove(1);
            otherPhoto1UploadIv.setImageResource(R.drawable.add_image);
            otherPhoto1DeleteIv.setVisibility(View.INVISIBLE);
        } else if (v == otherPhoto2UploadIv) {
            uploadTarget = 11;
            uploadOtherPhoto(otherPhotos.get(2));
        } else if (v == otherPhoto2DeleteIv) {
            otherPhotos.remove(2);
            otherPhoto2UploadIv.setImageResource(R.drawable.add_image);
            otherPhoto2DeleteIv.setVisibility(View.INVISIBLE);
        } else if (v == otherPhoto3UploadIv) {
            uploadTarget = 12;
            uploadOtherPhoto(otherPhotos.get(3));
        } else if (v == otherPhoto3DeleteIv) {
            otherPhotos.remove(3);
            otherPhoto3UploadIv.setImageResource(R.drawable.add_image);
            otherPhoto3DeleteIv.setVisibility(View.INVISIBLE);
        } else if (v == otherPhoto4UploadIv) {
            uploadTarget = 13;
            uploadOtherPhoto(otherPhotos.get(4));
        } else if (v == otherPhoto4DeleteIv) {
            otherPhotos.remove(4);
            otherPhoto4UploadIv.setImageResource(R.drawable.add_image);
            otherPhoto4DeleteIv.setVisibility(View.INVISIBLE);
        } else if (v == otherPhoto5UploadIv) {
            uploadTarget = 14;
            uploadOtherPhoto(otherPhotos.get(5));
        } else if (v == otherPhoto5DeleteIv) {
            otherPhotos.remove(5);
            otherPhoto5UploadIv.setImageResource(R.drawable.add_image);
            otherPhoto5DeleteIv.setVisibility(View.INVISIBLE);
        } else if (v == selfDoneWorkPhotoUploadIv) {
            // Target 15 sends the photo result to the self photo branch of onActivityResult. An
            // existing path opens a preview instead of the picker.
            uploadTarget = 15;
            uploadSelfWorkDonePhoto(selfWorkDonePhotoPath);
        } else if (v == selfDoneWorkPhotoDeleteIv) {
            // Clearing the path makes submitFeedback skip the self photo upload and makes the
            // required check ask for a new photo.
            selfWorkDonePhotoPath = "";
            selfDoneWorkPhotoUploadIv.setImageResource(R.drawable.add_image);
            selfDoneWorkPhotoDeleteIv.setVisibility(View.INVISIBLE);
        } else if (v == standardDoneWorkPhotoIv) {
            // The gallery opens only when the config gave a standard image URL. In that case the
            // URL is shown at index 0.
            ArrayList<String> urls = new ArrayList<>();
            if (!TextUtils.isEmpty(standardImagePhotoUrl)) {
                urls.add(standardImagePhotoUrl);
                showPicGallery(0, urls);
            }
        } else if (v == faultTypeLayout) {
            // 故障类型单据
            BillRequestDto request = new BillRequestDto();
            // Asks for the fault descriptions with bill type 1, the bill number held in
            // feedbackRequest, this service item and 0. The reply is handled by the
            // getAsBillFeedbackInfoPro branch of onSuccessCallBack.
            request.setBillType(1);
            request.setBillNo(feedbackRequest.getBillNo());

            BillRequestControl.getAsBillFeedbackInfo(request, serviceItem, 0, this, this);
        }
    }

    /**
     * Returns the local paths of slots 1 to 5 in slot order and skips empty slots. For example,
     * with slots 1 and 4 filled it returns two paths, slot 1 first. Slots restored from a draft
     * whose file is gone hold an empty string and are skipped.
     */
    private ArrayList<String> getOtherPhotoUrls() {
        ArrayList<String> urls = new ArrayList<>();
        for (int i = 1; i < 6; i++) {
            if (!TextUtils.isEmpty(otherPhotos.get(i))) {
                urls.add(otherPhotos.get(i));
            }
        }

        return urls;
    }

    /**
     * Checks the form against requiredParamConfig in a fixed order and stops at the first missing
     * item with a toast. It then starts the upload chain. Other photos go first, then the self
     * photo, and the last step calls buildFeedbackRequest(true).
     */
    private void submitFeedback() {
        // 内机条码
        if (requiredParamConfig.getMachineCodeFlag() == 0) {
            // machineCodeFlag 0 needs the in and out barcodes, and 1 needs the machine code. In
            // photo mode both the uploaded URL, which must start with http, and the typed text are
            // required. Other flag values check neither.
            if (requiredParamConfig.getIsMustUploadMachineCodePic() == 1) {
                if (TextUtils.isEmpty(inBarcodePicUrl) || !inBarcodePicUrl.startsWith("http")) {
                    showToast("请上传内机条码图片", 1);
                    return;
                }

                if (TextUtils.isEmpty(inBarcodePhotoEt.getText().toString().trim())) {
                    showToast("请输入内机条码", 1);
                    return;
                }

                if (TextUtils.isEmpty(outBarcodePicUrl) || !outBarcodePicUrl.startsWith("http")) {
                    showToast("请上传外机条码图片", 1);
                    return;
                }

                if (TextUtils.isEmpty(outBarcodePhotoEt.getText().toString().trim())) {
                    showToast("请输入外机条码", 1);
                    return;
                }

            } else {
                // In scan-only mode, only the trimmed text of the scan fields is checked.
                if (TextUtils.isEmpty(inBarcodeNoPhotoEt.getText().toString().trim())) {
                    showToast("请输入内机条码", 1);
                    return;
                }

                if (TextUtils.isEmpty(outBarcodeNoPhotoEt.getText().toString().trim())) {
                    showToast("请输入外机条码", 1);
                    return;
                }
            }

        } else if (requiredParamConfig.getMachineCodeFlag() == 1) {
            // 机器条码
            if (requiredParamConfig.getIsMustUploadMachineCodePic() == 1) {
                // A machine code picture still holding an empty value, or a value that does not
                // start with http, fails the check. This happens, for example, before
                // barcodeHandler has stored the uploaded URL.
                if (TextUtils.isEmpty(machineCodePicUrl) || !machineCodePicUrl.startsWith("http")) {
                    showToast("请上传机器条码图片", 1);
                    return;
                }

                if (TextUtils.isEmpty(machineCodePhotoEt.getText().toString().trim())) {
                    showToast("请输入机器条码", 1);
                    return;
                }
            } else {
                if (TextUtils.isEmpty(machineCodeNoPhotoEt.getText().toString().trim())) {
                    showToast("请输入机器条码", 1);
                    return;
                }
            }
        }

        // 安装卡条码
        if (requiredParamConfig.getIsMustInstallCardCode() == 1) {
            // The install card check is independent of the machine code checks. It uses its own
            // picture flag in the same way.
            if (requiredParamConfig.getIsMustUploadInstallCardPic() == 1) {
                if (TextUtils.isEmpty(installCodePicUrl) || !installCodePicUrl.startsWith("http")) {
                    showToast("请上传安装卡条码照片", 1);
                    return;
                }

                if (TextUtils.isEmpty(installCodePhotoEt.getText().toString().trim())) {
                    showToast("请输入安装卡条码", 1);
                    return;
                }
            } else {
                if (TextUtils.isEmpty(installBarcodeNoPhotoEt.getText().toString().trim())) {
                    showToast("请输入安装卡条码", 1);
                    return;
                }
            }

        }

        // 个人形象照
        if (requiredParamConfig.getIsUploadImagePhoto() == 1) {
            // The self photo is checked by its local path, because it is uploaded only after
            // validation.
            if (selfWorkDonePhotoUploader != null && TextUtils.isEmpty(selfWorkDonePhotoPath)) {
                showToast("请上传个人形象照", 1);
                return;
            }
        }

        // 其他照片
        if (requiredParamConfig.getIsMustUploadOtherPic() == 1) {
            // When at least one is required, the first check catches the case where no slot is
            // filled. The second check enforces the configured count. For example, otherPicCount 3
            // with two filled slots toasts 需要上传3张其他图片.
            if (otherPhotoUploader != null && getOtherPhotoUrls().size() == 0) {
                showToast("请上传其他照片", 1);
                return;
            }

            if (getOtherPhotoUrls().size() < otherPicCount) {
                showToast("需要上传" + otherPicCount + "张其他图片", 1);
                return;
            }
        }

        // 费用明细不为空，需要输入实收金额
        if (billDetail.getInstallChargeItems() != null && TextUtils.isEmpty(feedbackRequest.getActualCost())) {
            // actualCost is filled by the watcher on the actual charge field, and that includes
            // text written by recalculateTotal. It is therefore empty until a charge changes or
            // the user types an amount.
            showToast("请输入实收金额", 1);
            return;
        }

        if (isInspectionService()) {
            // The inspection-specific checks run last, after every config-driven check has passed.
            if (!validateInputs()) {
                return;
            }
        }

        // 上传其他图片
        if (otherPhotoUploader != null && getOtherPhotoUrls().size() > 0) {
            // The progress dialog stays up during the upload chain. buildFeedbackRequest dismisses
            // it at the end, and the failure branches of each Handler dismiss it on error.
            NetworkConstant.getDialog().showDialog(context);
            otherPhotoUploader.uploadImages(getOtherPhotoUrls());
        }
        // 没有其他图片时，直接上传个人形象照
        else if (selfWorkDonePhotoUploader != null && !TextUtils.isEmpty(selfWorkDonePhotoPath)) {
            // 上传个人形象照
            NetworkConstant.getDialog().showDialog(context);
            // A one-element list holds the self photo path. selfWorkDoneHandler continues from
            // here.
            ArrayList<String> list = new ArrayList<>();
            list.add(selfWorkDonePhotoPath);
            selfWorkDonePhotoUploader.uploadImages(list);
        } else {
            // 图片上传完成
            buildFeedbackRequest(true);
        }
    }

    /**
     * Copies the inspection widgets into inspectionFeedback. isFault is 1 only when the yes button
     * is checked. The two text details are trimmed, and the selected items are taken from both
     * adapters.
     */
    private void fillInspectionFeedback() {
        // Any state other than yes, including nothing checked, records 0.
        if (faultSelectGroup.getCheckedRadioButtonId() == R.id.yes_rb) {
            inspectionFeedback.setIsFault(1);
        } else {
            inspectionFeedback.setIsFault(0);
        }

        inspectionFeedback.setFaultRecord(faultRemarkEt.getText().toString().trim());

        inspectionFeedback.setCheckOutAuthResult(checkResultAdapter.getSelectedItems());
        inspectionFeedback.setCheckOutAuthResultDetail(checkResultDetailEt.getText().toString().trim());

        inspectionFeedback.setPackageAuthResult(packageAdapter.getSelectedItems());
        inspectionFeedback.setPackageAuthResultDetail(packageCheckDetailEt.getText().toString().trim());
    }

    /**
     * Fills feedbackRequest from the form and the uploaded URLs. With save set to false it only
     * prepares the draft. With true it also starts the location check, whose success sends the
     * final request.
     */
    private void buildFeedbackRequest(boolean save) {
        // Ends the progress dialog that the upload chain showed. Calling it from the draft path as
        // well has no visible effect when no dialog is open.
        NetworkConstant.getDialog().dismissDialog(context);

        // A new single-item list is made on every call, so repeated builds never collect duplicate
        // ids.
        List<Integer> actualServiceItemIdList = new ArrayList<>();
        actualServiceItemIdList.add(serviceItem);

        feedbackRequest.setActualServiceItemIdList(actualServiceItemIdList);

        // A bill of type 2 sends result code 81. Any other type, or a missing bill, sends 1-10.
        if (billDetail != null && billDetail.getBillType() == 2) {
            feedbackRequest.setFeedbackResultCode("81");
        } else {
            feedbackRequest.setFeedbackResultCode("1-10");
        }

        // The remark is sent as typed, without trimming.
        feedbackRequest.setFeedbackRemark(remarkEt.getText().toString());

        // 条码
        Map<String, String> feedbackCodes = new HashMap<>();
        // For each key the scan-only field wins over the photo field. Keys 0 to 3 stand for the
        // in, out, machine and install card barcodes, and a key is left out when both fields are
        // empty.
        if (!TextUtils.isEmpty(inBarcodeNoPhotoEt.getText().toString())) {
            feedbackCodes.put("0", inBarcodeNoPhotoEt.getText().toString());
        } else if (!TextUtils.isEmpty(inBarcodePhotoEt.getText().toString())) {
            feedbackCodes.put("0", inBarcodePhotoEt.getText().toString());
        }

        if (!TextUtils.isEmpty(outBarcodeNoPhotoEt.getText().toString())) {
            feedbackCodes.put("1", outBarcodeNoPhotoEt.getText().toString());
        } else if (!TextUtils.isEmpty(outBarcodePhotoEt.getText().toString())) {
            feedbackCodes.put("1", outBarcodePhotoEt.getText().toString());
        }

        if (!TextUtils.isEmpty(machineCodeNoPhotoEt.getText().toString())) {
            feedbackCodes.put("2", machineCodeNoPhotoEt.getText().toString());
        } else if (!TextUtils.isEmpty(machineCodePhotoEt.getText().toString())) {
            feedbackCodes.put("2", machineCodePhotoEt.getText().toString());
        }

        if (!TextUtils.isEmpty(installBarcodeNoPhotoEt.getText().toString())) {
            feedbackCodes.put("3", installBarcodeNoPhotoEt.getText().toString());
        } else if (!TextUtils.isEmpty(installCodePhotoEt.getText().toString())) {
            feedbackCodes.put("3", installCodePhotoEt.getText().toString());
        }

        // A new map replaces the old one on every build, so barcodes cleared since the last build
        // are not sent.
        feedbackRequest.setBillCodeMap(feedbackCodes);

        // 图片URL
        Map<String, List<String>> photos = new HashMap<>();

        // 内机条码图片
        if(!TextUtils.isEmpty(inBarcodePicUrl)){
            // Picture map keys 0 to 3 mirror the barcode keys. Key 6 holds the other photos and
            // key 7 the self photo, and each entry is a list of URLs.
            List<String> list = new ArrayList<>();
            list.add(inBarcodePicUrl);
            photos.put("0", list);
        }

        // 外机条码图片
        if(!TextUtils.isEmpty(outBarcodePicUrl)){
            List<String> list = new ArrayList<>();
            list.add(outBarcodePicUrl);
            photos.put("1", list);
        }

        // 机器条码图片
        if(!TextUtils.isEmpty(machineCodePicUrl)){
            List<String> list = new ArrayList<>();
            list.add(machineCodePicUrl);
            photos.put("2", list);
        }

        // 安装卡条码图片
        if(!TextUtils.isEmpty(installCodePicUrl)){
            List<String> list = new ArrayList<>();
            list.add(installCodePicUrl);
            photos.put("3", list);
        }

        // 其他图片
        if (otherPhotoUrls != null && !otherPhotoUrls.isEmpty()) {
            // The field list itself goes into the map. The next clear in otherPhotoHandler
            // therefore also changes what this map refers to.
            photos.put("6", otherPhotoUrls);
        }

        // 个人形象照
        if (selfWorkDonePhotoUrls != null && !selfWorkDonePhotoUrls.isEmpty()) {
            // Present only after selfWorkDoneHandler has stored URLs. A draft build before any
            // submit leaves key 7 out.
            photos.put("7", selfWorkDonePhotoUrls);
        }

        // Like the code map, the picture map is rebuilt on each call. A picture deleted in onClick
        // is therefore no longer sent.
        feedbackRequest.setBillPicMap(photos);

        // 费用明细
        if (billDetail.getInstallChargeItems() != null && !billDetail.getInstallChargeItems().isEmpty()) {
            // Items without a number get "0", so the server receives a count for every charge
            // item, including ones never touched.
            for (InstallChargeDto item : billDetail.getInstallChargeItems()) {
                if (TextUtils.isEmpty(item.getNumber())) {
                    item.setNumber("0");
                }
            }

            feedbackRequest.setInstallChargeItems(billDetail.getInstallChargeItems());
        }

        // Only the inspection service sends the inspection DTO. For every other service it is set
        // to null, so a value left from an earlier build is cleared.
        if (isInspectionService()) {
            fillInspectionFeedback();
            feedbackRequest.setVioMiFeedBackDto(inspectionFeedback);
        } else {
            feedbackRequest.setVioMiFeedBackDto(null);
        }

        if (save) {
            // The location check starts the last step. Its success in onSuccessCallBack calls
            // submitFinalFeedback. Its failure shows a distance warning in onFailureCallBack, from
            // which the user can still submit.
            submitLiveFeedback(billDetail.getBillNo(), feedbackRequest.getFeedbackLongitude(),  feedbackRequest.getFeedbackLatitude());
        }
    }

    /**
     * Adds one row per charge item by valueType. 101 is a checkbox, 102 steps by 0.5, 103 steps by
     * 1, 105 steps by 1 and has an amount field, and 104 is an amount field only. Each row writes
     * into its own InstallChargeDto, and most changes call recalculateTotal.
     */
    private void renderChargeItems() {
        // With no items, both charge sections are hidden and the actual charge field gets no
        // watcher.
        if (billDetail.getInstallChargeItems() != null && !billDetail.getInstallChargeItems().isEmpty()) {
            chargeItemLayout.setVisibility(View.VISIBLE);
            actualCostLayout.setVisibility(View.VISIBLE);

            // 遍历费用项目
            for (int i = 0; i < billDetail.getInstallChargeItems().size(); i++) {
                // final lets the listener classes below write into this exact item.
                final InstallChargeDto chargeItem = billDetail.getInstallChargeItems().get(i);
                // 复选框
                if (chargeItem.getValueType() == 101) {
                    // Checkbox rows show name, price and unit. A checked box sets number 1 and an
                    // unchecked box sets 0, so the total adds the price once or not at all.
                    View itemView = LayoutInflater.from(this).inflate(R.layout.item_charge_checkbox, null);
                    TextView nameTv = (TextView) itemView.findViewById(R.id.item_charge_checkbox_name_tv);
                    CheckBox cb = (CheckBox) itemView.findViewById(R.id.item_charge_checkbox_cb);
                    nameTv.setText(chargeItem.getName() + " ( ￥" + chargeItem.getValue().toString()
                            + chargeItem.getPriceUnit() + ") ");

                    cb.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
                        @Override
                        public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                            if (isChecked) {
                                chargeItem.setNumber("1");
                            } else {
                                chargeItem.setNumber("0");
                            }

                            recalculateTotal(actualChargeEt);
                        }
                    });

                    // Sets the starting number from the inflated checkbox state before any
                    // listener fires. recalculateTotal therefore sees a number for every checkbox
                    // item.
                    if (cb.isChecked()) {
                        chargeItem.setNumber("1");
                    } else {
                        chargeItem.setNumber("0");
                    }

                    installChargeItemsLayout.addView(itemView);
                }

                // 计件-半件
                if (chargeItem.getValueType() == 102) {
                    // Half-step rows store the count as decimal text. For example, tapping add on
                    // "1.0" shows and stores "1.5", and recalculateTotal multiplies that by the
                    // price.
                    View itemView = LayoutInflater.from(this).inflate(R.layout.item_charge_half, null);

                    TextView nameTv = (TextView) itemView.findViewById(R.id.item_charge_half_name_tv);
                    final TextView numberTv = (TextView) itemView.findViewById(R.id.item_charge_half_number_tv);
                    ImageView reduceIv = (ImageView) itemView.findViewById(R.id.item_charge_half_reduce_iv);
                    ImageView addIv = (ImageView) itemView.findViewById(R.id.item_charge_half_add_iv);

                    nameTv.setText(chargeItem.getName() + " ( ￥" + chargeItem.getValue().toString()
                            + chargeItem.getPriceUnit() + ")     ±0.5");

                    reduceIv.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            // The float minus the double 0.5 gives a double, so the text always
                            // has a decimal part such as "0.5". Reducing stops once the count is
                            // no longer above 0.
                            float count = Float.parseFloat(numberTv.getText().toString());
                            if (count > 0) {
                                numberTv.setText(String.valueOf(count - 0.5));
                                chargeItem.setNumber(numberTv.getText().toString());
                            }

                            recalculateTotal(actualChargeEt);
                        }
                    });

                    addIv.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            float count = Float.parseFloat(numberTv.getText().toString());
                            numberTv.setText(String.valueOf(count + 0.5));
                            chargeItem.setNumber(numberTv.getText().toString());

                            recalculateTotal(actualChargeEt);
                        }
                    });

                    installChargeItemsLayout.addView(itemView);
                }

                // 计件-1
                if (chargeItem.getValueType() == 103) {
                    // Whole-step rows use the same layout idea with integer text. For example,
                    // reduce on "2" stores "1", and reduce on "0" changes nothing but still
                    // recalculates.
                    View itemView = LayoutInflater.from(this).inflate(R.layout.item_charge_one, null);

                    TextView nameTv = (TextView) itemView.findViewById(R.id.item_charge_one_name_tv);
                    final TextView numberTv = (TextView) itemView.findViewById(R.id.item_charge_one_number_tv);
                    ImageView reduceIv = (ImageView) itemView.findViewById(R.id.item_charge_one_reduce_iv);
                    ImageView addIv = (ImageView) itemView.findViewById(R.id.item_charge_one_add_iv);

                    nameTv.setText(chargeItem.getName() + " ( ￥" + chargeItem.getValue().toString()
                            + chargeItem.getPriceUnit() + ")     ±1");

                    reduceIv.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            int count = Integer.parseInt(numberTv.getText().toString());
                            if (count > 0) {
                                numberTv.setText(String.valueOf(count - 1));
                                chargeItem.setNumber(numberTv.getText().toString());
                            }

                            recalculateTotal(actualChargeEt);
                        }
                    });

                    addIv.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            int count = Integer.parseInt(numberTv.getText().toString());
                            numberTv.setText(String.valueOf(count + 1));
                            chargeItem.setNumber(numberTv.getText().toString());

                            recalculateTotal(actualChargeEt);
                        }
                    });

                    installChargeItemsLayout.addView(itemView);
                }

                // 计件-1+输入金额
                if (chargeItem.getValueType() == 105) {
                    // Rows that step by 1 and take an amount. The amount field is disabled while
                    // the count is 0. The amount typed in becomes the item's totalMoney, which
                    // recalculateTotal adds only while the count is above 0.
                    View itemView = LayoutInflater.from(this).inflate(R.layout.item_charge_and_input_one, null);

                    TextView nameTv = (TextView) itemView.findViewById(R.id.item_charge_one_name_tv);
                    final TextView numberTv = (TextView) itemView.findViewById(R.id.item_charge_one_number_tv);
                    ImageView reduceIv = (ImageView) itemView.findViewById(R.id.item_charge_one_reduce_iv);
                    ImageView addIv = (ImageView) itemView.findViewById(R.id.item_charge_one_add_iv);

                    final EditText inputEt = (EditText) itemView.findViewById(R.id.item_charge_input_input_et);
                    TextView priceUnitTv = (TextView) itemView.findViewById(R.id.item_charge_input_priceUnit_tv);

                    nameTv.setText(chargeItem.getName() + " ±1");
                    priceUnitTv.setText("元");
                    // Amount input is limited by DecimalInputFilter with 0, 10000 and 2.
                    inputEt.setFilters(new InputFilter[]{new DecimalInputFilter(0f, 10000f, 2)});
                    // Disabled at first, so no amount can be entered before the count is raised.
                    inputEt.setEnabled(false);
                    inputEt.addTextChangedListener(new TextWatcher() {
                        @Override
                        public void beforeTextChanged(CharSequence s, int start, int count, int after) {
                        }

                        @Override
                        public void onTextChanged(CharSequence s, int start, int before, int count) {
                            // An empty amount counts as 0, so clearing the field takes the amount
                            // out of the total.
                            if (TextUtils.isEmpty(inputEt.getText().toString().trim())) {
                                chargeItem.setTotalMoney(new BigDecimal(0));
                            } else {
                                BigDecimal money = new BigDecimal(inputEt.getText().toString().trim());
                                chargeItem.setTotalMoney(money);
                            }

                            recalculateTotal(actualChargeEt);
                        }

                        @Override
                        public void afterTextChanged(Editable s) {

                        }
                    });

                    // The add and reduce buttons here do not recalculate. The total changes
                    // through the amount watcher, which fires when reducing to 0 clears the field.
                    reduceIv.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            int count = Integer.parseInt(numberTv.getText().toString());
                            if (count > 0) {
                                numberTv.setText(String.valueOf(count - 1));
                                // The count after the decrement decides the state. Going from 2 to
                                // 1 keeps the field enabled, while going from 1 to 0 clears,
                                // unfocuses and disables it.
                                if (count -1 > 0) {
                                    inputEt.setEnabled(true);
                                } else {
                                    inputEt.setText("");
                                    inputEt.clearFocus();
                                    inputEt.setEnabled(false);
                                }

                                chargeItem.setNumber(numberTv.getText().toString());
                            }
                        }
                    });

                    addIv.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            int count = Integer.parseInt(numberTv.getText().toString());
                            numberTv.setText(String.valueOf(count + 1));
                            chargeItem.setNumber(numberTv.getText().toString());
                            inputEt.setEnabled(true);
                        }
                    });

                    installChargeItemsLayout.addView(itemView);
                }

                // 输入金额
                if (chargeItem.getValueType() == 104) {
                    // Input-only rows store the typed amount as the item's number.
                    // recalculateTotal adds that number directly, so typing 35.5 adds 35.50.
                    View itemView = LayoutInflater.from(this).inflate(R.layout.item_charge_input, null);

                    TextView nameTv = (TextView) itemView.findViewById(R.id.item_charge_input_name_tv);

                    final EditText inputEt = (EditText) itemView.findViewById(R.id.item_charge_input_input_et);

                    TextView priceUnitTv = (TextView) itemView.findViewById(R.id.item_charge_input_priceUnit_tv);

                    nameTv.setText(chargeItem.getName());
                    priceUnitTv.setText("元");
                    inputEt.setFilters(new InputFilter[]{new DecimalInputFilter(0f, 10000f, 2)});

                    inputEt.addTextChangedListener(new TextWatcher() {
                        @Override
                        public void beforeTextChanged(CharSequence s, int start, int count, int after) {
                        }

                        @Override
                        public void onTextChanged(CharSequence s, int start, int before, int count) {
                            // Stores the raw text. An empty entry leaves number empty, and
                            // recalculateTotal skips items whose number is empty.
                            chargeItem.setNumber(inputEt.getText().toString().toString());

                            recalculateTotal(actualChargeEt);
                        }

                        @Override
                        public void afterTextChanged(Editable s) {

                        }
                    });

                    installChargeItemsLayout.addView(itemView);
                }
            }

            // The actual charge field takes MoneyInputFilter. Its watcher copies each change into
            // actualCost, whether the user typed it or recalculateTotal set it.
            actualChargeEt.setFilters(new InputFilter[]{new MoneyInputFilter()});
            actualChargeEt.addTextChangedListener(new TextWatcher() {
                @Override
                public void beforeTextChanged(CharSequence s, int start, int count, int after) {
                }

                @Override
                public void onTextChanged(CharSequence s, int start, int before, int count) {
                    // Copying on every change keeps actualCost equal to what the field shows.
                    // submitFeedback requires it whenever the bill has charge items.
                    feedbackRequest.setActualCost(actualChargeEt.getText().toString());
                }

                @Override
                public void afterTextChanged(Editable s) {

                }
            });

        } else {
            // Hiding both sections here goes together with initData setting the charge items to
            // null for the inspection service.
            chargeItemLayout.setVisibility(View.GONE);
            actualCostLayout.setVisibility(View.GONE);
        }
    }

    /**
     * filePath here is the stored picture URL of the barcode. Empty opens the capture screen with
     * the barcode's request code, 5 to 8. Anything else is previewed through the barcode helper.
     */
    private void uploadBarcodeImage(String filePath, int requestCode) {
        if (TextUtils.isEmpty(filePath)) {
            Intent intent = new Intent(this, ChanghongCaptureActivity.class);
            startActivityForResult(intent, requestCode);
        } else {
            ArrayList<String> pathList = new ArrayList<>();
            pathList.add(filePath);
            barcodeUploader.previewPhotos(0, pathList);
        }
    }

    /**
     * An empty slot opens the picker, whose result comes back under request code 101. A filled
     * slot previews the stored path.
     */
    private void uploadOtherPhoto(String filePath) {
        if (TextUtils.isEmpty(filePath)) {
            // 照片上传
            if (otherPhotoUploader != null) {
                otherPhotoUploader.pickPhoto(this);
            }
        } else {
            ArrayList<String> pathList = new ArrayList<>();
            pathList.add(filePath);
            otherPhotoUploader.previewPhotos(0, pathList);
        }
    }

    /**
     * Works like uploadOtherPhoto, but for the single self photo path.
     */
    private void uploadSelfWorkDonePhoto(String filePath) {
        if (TextUtils.isEmpty(filePath)) {
            // 照片上传
            if (selfWorkDonePhotoUploader != null) {
                selfWorkDonePhotoUploader.pickPhoto(this);
            }
        } else {
            ArrayList<String> pathList = new ArrayList<>();
            pathList.add(filePath);
            selfWorkDonePhotoUploader.previewPhotos(0, pathList);
        }
    }


    /**
     * Handles a capture result with a photo. It puts the decoded text into the field, rejects text
     * that starts with http, shows the returned image, saves the image to a file and uploads that
     * one file. barcodeHandler then stores the resulting URL.
     */
    private void handleBarcodeResult(Intent data, ImageView uploadIv, EditText barcodeEt, ImageView deleteIv) {
        Bundle bundle = data.getExtras();
        String barcodeResult = data.getStringExtra("result");
        // The text is set before validation. The http branch then clears it again.
        barcodeEt.setText(barcodeResult);

        if (!TextUtils.isEmpty(barcodeResult)) {
            // A value starting with http returns before the image is shown or uploaded, so no
            // picture URL is stored for that capture.
            if (barcodeResult.startsWith("http")) {
                barcodeEt.setText("");
                showToast("条码扫码校验错误，请重新输入!", Toast.LENGTH_SHORT);
                return;
            }

            barcodeEt.setText(barcodeResult);
        }

        Bitmap mBitmap = null;
        // The image is read from the barcode_bitmap byte array and copied as a mutable ARGB_8888
        // bitmap. With a bundle but no bytes, the view gets a null bitmap and the delete button
        // still appears.
        if (bundle != null) {
            byte[] bytes = bundle.getByteArray("barcode_bitmap");
            if (bytes != null) {
                mBitmap = BitmapFactory.decodeByteArray(bytes, 0, bytes.length, null).copy(Bitmap.Config.ARGB_8888, true);
            }
            uploadIv.setImageBitmap(mBitmap);
            deleteIv.setVisibility(View.VISIBLE);
        }

        // Only an existing saved file is uploaded. With no bitmap, or an empty path, nothing is
        // uploaded and the picture URL stays empty.
        String path = BitmapUtils.saveBarcodeImage(mBitmap);
        if (path != null && path.length() > 0) {
            File f = new File(path);
            if (f.exists()) {
                // The path list is cleared, so the helper uploads exactly this capture and no
                // earlier one.
                barcodeUploader.getPhotoPaths().clear();
                barcodeUploader.getPhotoPaths().add(path);
                NetworkConstant.getDialog().showDialog(context);
                barcodeUploader.uploadPhotos();
            }
        }
    }

    /**
     * Adds up the charge items and shows the total. For types 101 to 103 it adds number times
     * price, for 105 it adds totalMoney when the count is above 0, and for others it adds the
     * number itself. For example, checkbox 50 x 1, half-step 20 x 1.5 and input 12.34 give 92.34.
     */
    private void recalculateTotal(EditText editText) {
        // The whole sum is inside a try block. A number text that BigDecimal or parseInt cannot
        // read stops the sum, and the shown total and actual charge are left unchanged.
        try {
            BigDecimal totalCost = BigDecimal.ZERO;
            List<InstallChargeDto> items = billDetail.getInstallChargeItems();
            if (items != null && !items.isEmpty()) {
                for (int i = 0; i < items.size(); i++) {
                    InstallChargeDto item = items.get(i);
                    // Items whose number is empty are skipped. This covers input-only items left
                    // blank and any item not yet set.
                    if (TextUtils.isEmpty(item.getNumber())) {
                        continue;
                    }

                    BigDecimal number = new BigDecimal(item.getNumber());

                    // 复选框, 计件±0.5，计件±1
                    if (item.getValueType() == 101
                            || item.getValueType() == 102
                            || item.getValueType() == 103) {
                        if (item.getValue() == null) {
                            continue;
                        }

                        BigDecimal valueCost = number.multiply(item.getValue());
                        totalCost = totalCost.add(valueCost);
                    } else if (item.getValueType() == 105) {
                        // Type 105 numbers come from the whole-step counter, so parseInt reads
                        // them. totalMoney is set by the amount watcher, or to 0 when the amount
                        // is empty.
                        if (Integer.parseInt(item.getNumber()) > 0) {
                            totalCost = totalCost.add(item.getTotalMoney());
                        }
                    } else {
                        // Types 104 and any other value add the number itself as an amount.
                        totalCost = totalCost.add(number);
                    }
                }
            }

            // Rounds half up to two places. For example, 10.005 becomes 10.01 and 7 becomes 7.00,
            // and this text is what the views and the request receive.
            totalCost = totalCost.setScale(2, BigDecimal.ROUND_HALF_UP);
            String strTotalCost = totalCost.toString();
            totalCostTv.setText("￥ 合计：" + strTotalCost);

            // Each caller in this class passes actualChargeEt. Any amount typed there is
            // overwritten by the next charge change.
            if (editText != null) {
                editText.setText("" + strTotalCost);
            }

            actualChargeEt.setText("" + strTotalCost);

            // totalCost is set only here, so it stays empty until a charge changes. Draft restore
            // also resets it to empty.
            feedbackRequest.setTotalCost(strTotalCost);
        } catch (Exception e) {
            // The exception is only printed. The total simply stays at its previous value.
            e.printStackTrace();
        }
    }

    /**
     * Creates the Timer and task when they are missing and schedules the task. The task runs first
     * with no delay and then every second.
     */
    private void startResendCountdown() {
        // After stopResendCountdown both are null, so the next resend gets a new Timer and task. A
        // cancelled Timer, or a TimerTask that was already scheduled, cannot be scheduled again.
        if(countdownTimer == null) {
            countdownTimer = new Timer();
        }

        if(countdownTask == null) {
            countdownTask = new TimerTask() {
                @Override
                public void run() {
                    // TimerTask runs on the Timer's own thread, so all UI changes and the counter
                    // update are posted to the main thread.
                    context.runOnUiThread(new Runnable() {

                        @Override
                        public void run() {
                            // The first tick takes 60 down to 59. The label shows 59 down to 0,
                            // and the tick that reaches -1 stops the countdown, about sixty
                            // seconds after the tap.
                            resendCountdown--;

                            if (resendCountdown >= 0) {
                                // 设置重发验证码时间
                                getVerificationCodeTv.setEnabled(false);
                                getVerificationCodeTv.setText("重新发送(" + resendCountdown + ")");
                                getVerificationCodeTv.setGravity(Gravity.CENTER);
                            } else {
                                stopResendCountdown();
                            }
                        }
                    });
                }
            };
        }

        if(countdownTimer != null && countdownTask != null) {
            // The task runs first with a delay of 0 and then every 1000 ms.
            countdownTimer.schedule(countdownTask, 0, 1000);
        }
    }

    /**
     * Restores the resend label and enables it again. It cancels the Timer and task and sets both
     * to null, so a later resend starts cleanly.
     */
    private void stopResendCountdown() {
        if (getVerificationCodeTv != null) {
            getVerificationCodeTv.setEnabled(true);
            getVerificationCodeTv.setText("重发核销码");
        }

        if (countdownTimer != null) {
            countdownTimer.cancel();
            countdownTimer = null;
        }

        if (countdownTask != null) {
            countdownTask.cancel();
            countdownTask = null;
        }
    }

    /**
     * Sends the bill number and the current coordinates, which may still be null if no location
     * fix has arrived, for the location check. The result tag ends in getLiveFeedBackResult.
     */
    private void submitLiveFeedback(String billNo, String longitude, String latitude) {
        LiveFeedBackResquestDto liveFeedBackResquestDto = new LiveFeedBackResquestDto();
        liveFeedBackResquestDto.setBillNo(billNo);
        liveFeedBackResquestDto.setFeedbackLongitude(longitude);
        liveFeedBackResquestDto.setFeedbackLatitude(latitude);
        BillRequestControl.getLiveFeedBackResult(liveFeedBackResquestDto, this, this);
    }

    /**
     * payType -1 sends the plain feedback, whose reply goes to the feedback branch. Pay types 0
     * and 1 send the satisfy-pay request, whose reply goes to handleSatisfyPayResponse.
     */
    private void submitFinalFeedback() {
        if (payType == -1) {
            BillRequestControl.feedback(feedbackRequest, this, this);
        } else {
            // 满意付款
            BillRequestControl.getSatisfyPayFeedback(feedbackRequest, context, this);
        }
    }

    /**
     * Chooses a branch by the suffix of the request tag. endsWith is case-sensitive, so a tag
     * ending in satisfyPayFeedback does not match the branch for lowercase feedback and reaches
     * its own branch.
     */
    @Override
    public <T> void onSuccessCallBack(T obj, String tag) {
        // BaseActivity handles the success first, then this method acts on the tag.
        super.onSuccessCallBack(obj, tag);
        if (tag.endsWith("getRequiredParamConfig")) {
            // The config comes back as JSON text inside a StringResponeBean. A null parse result
            // leaves requiredParamConfig null and the form without its sections.
            String jsonStr = ((StringResponeBean) obj).getResult();
            RequiredParamConfigDto res = com.alibaba.fastjson.JSON.parseObject(jsonStr, RequiredParamConfigDto.class);
            if (res != null) {
                // From here on submitFeedback can read the config.
                requiredParamConfig = res;

                // An isSatisfyPay of 1 shows the two pay buttons and hides commit. Any other value
                // shows only commit.
                if (billDetail.getIsSatisfyPay() == 1) {
                    satisfiedPayLayout.setVisibility(View.VISIBLE);
                    commitBtn.setVisibility(View.GONE);
                } else {
                    satisfiedPayLayout.setVisibility(View.GONE);
                    commitBtn.setVisibility(View.VISIBLE);
                }

                // The picture flag chooses between the photo and scan-only rows, and
                // machineCodeFlag chooses between the in/out pair and the machine code. Values
                // outside 0 and 1 show neither, and restoreDraft uses the same matrix.
                if(res.getIsMustUploadMachineCodePic() == 1) {
                    if(res.getMachineCodeFlag() == 0) {
                        barcodePhotoLayout.setVisibility(View.VISIBLE);
                    } else if(res.getMachineCodeFlag() == 1) {
                        machineCodePhotoLayout.setVisibility(View.VISIBLE);
                    }
                } else if(res.getIsMustUploadMachineCodePic() == 0) {
                    if(res.getMachineCodeFlag() == 0) {
                        barcodeNoPhotoLayout.setVisibility(View.VISIBLE);
                    } else if(res.getMachineCodeFlag() == 1) {
                        machineCodeNoPhotoLayout.setVisibility(View.VISIBLE);
                    }
                }

                // The install card rows appear only when the card code is required. Its picture
                // flag then chooses between the photo row and the scan-only row.
                if(res.getIsMustInstallCardCode() == 1) {
                    if(res.getIsMustUploadInstallCardPic() == 1) {
                        installCodePhotoLayout.setVisibility(View.VISIBLE);
                    } else if(res.getIsMustUploadInstallCardPic() == 0) {
                        installCodeNoPhotoLayout.setVisibility(View.VISIBLE);
                    }
                } else {
                    installCodePhotoLayout.setVisibility(View.GONE);
                    installCodeNoPhotoLayout.setVisibility(View.GONE);
                }

                // Shows the self photo block and loads the standard image when one is given. Its
                // URL is kept for the gallery tap.
                if(res.getIsUploadImagePhoto() == 1) {
                    doneWorkPhotoLayout.setVisibility(View.VISIBLE);
                    // 获取标准图
                    if(!TextUtils.isEmpty(res.getStandardImagePhoto())) {
                        ConfigurationLoader configurationLoader = new ConfigurationLoader(this, standardDoneWorkPhotoIv);
                        configurationLoader.setUrl(res.getStandardImagePhoto())
                                .setPlaceholderId(com.jd.mrd.photopick.R.drawable.def_pic)
                                .setCacheSDCard(false)
                                .build();
                        standardImagePhotoUrl = res.getStandardImagePhoto();
                    }
                } else {
                    doneWorkPhotoLayout.setVisibility(View.GONE);
                }

                // Mode 1 or 2 shows the other photo block and applies otherPicNum when one is
                // present. The description list decides how many slot rows mode 1 opens.
                if(res.getIsMustUploadOtherPic() == 1 || res.getIsMustUploadOtherPic() == 2) {
                    otherPhotoLayout.setVisibility(View.VISIBLE);
                    if (res.getOtherPicNum() != null) {
                        otherPicCount = res.getOtherPicNum();
                    }

                    // The count of descriptions decides the slot rows in mode 1. For example,
                    // three descriptions show rows 1 to 3 with those texts, and six show only the
                    // first five.
                    int otherPics = 0;
                    if (res.getOtherPicDescList() != null) {
                        otherPics = res.getOtherPicDescList().size();
                    }

                    // Mode 1 adds the remark and the minimum count to the title. For example,
                    // otherPicCount 3 without a remark appends ( 至少3张 ).
                    if(res.getIsMustUploadOtherPic() == 1) {
                        if (!TextUtils.isEmpty(res.getOtherPicRemark())) {
                            otherPhotoTv.setText(otherPhotoTv.getText().toString() + "( " + res.getOtherPicRemark() + " 至少" + otherPicCount + "张 )");
                        } else {
                            otherPhotoTv.setText(otherPhotoTv.getText().toString() + "( 至少" + otherPicCount + "张 )");
                        }

                        if (otherPics == 1) {
                            otherPhoto1Layout.setVisibility(View.VISIBLE);
                            otherPhoto1DescTv.setText(res.getOtherPicDescList().get(0));
                        } else if (otherPics == 2) {
                            otherPhoto1Layout.setVisibility(View.VISIBLE);
                            otherPhoto2Layout.setVisibility(View.VISIBLE);

                            otherPhoto1DescTv.setText(res.getOtherPicDescList().get(0));
                            otherPhoto2DescTv.setText(res.getOtherPicDescList().get(1));
                        } else if (otherPics == 3) {
                            otherPhoto1Layout.setVisibility(View.VISIBLE);
                            otherPhoto2Layout.setVisibility(View.VISIBLE);
                            otherPhoto3Layout.setVisibility(View.VISIBLE);

                            otherPhoto1DescTv.setText(res.getOtherPicDescList().get(0));
                            otherPhoto2DescTv.setText(res.getOtherPicDescList().get(1));
                            otherPhoto3DescTv.setText(res.getOtherPicDescList().get(2));
                        } else if (otherPics == 4) {
                            otherPhoto1Layout.setVisibility(View.VISIBLE);
                            otherPhoto2Layout.setVisibility(View.VISIBLE);
                            otherPhoto3Layout.setVisibility(View.VISIBLE);
                            otherPhoto4Layout.setVisibility(View.VISIBLE);

                            otherPhoto1DescTv.setText(res.getOtherPicDescList().get(0));
                            otherPhoto2DescTv.setText(res.getOtherPicDescList().get(1));
                            otherPhoto3DescTv.setText(res.getOtherPicDescList().get(2));
                            otherPhoto4DescTv.setText(res.getOtherPicDescList().get(3));
                        } else if (otherPics == 5 || otherPics > 5) {
                            otherPhoto1Layout.setVisibility(View.VISIBLE);
                            otherPhoto2Layout.setVisibility(View.VISIBLE);
                            otherPhoto3Layout.setVisibility(View.VISIBLE);
                            otherPhoto4Layout.setVisibility(View.VISIBLE);
                            otherPhoto5Layout.setVisibility(View.VISIBLE);

                            otherPhoto1DescTv.setText(res.getOtherPicDescList().get(0));
                            otherPhoto2DescTv.setText(res.getOtherPicDescList().get(1));
                            otherPhoto3DescTv.setText(res.getOtherPicDescList().get(2));
                            otherPhoto4DescTv.setText(res.getOtherPicDescList().get(3));
                            otherPhoto5DescTv.setText(res.getOtherPicDescList().get(4));
                        }
                    } else if(res.getIsMustUploadOtherPic() == 2) {
                        // Mode 2 shows all five slots without descriptions. submitFeedback checks
                        // the count only for mode 1.
                        if (!TextUtils.isEmpty(res.getOtherPicRemark())) {
                            otherPhotoTv.setText(otherPhotoTv.getText().toString() + "( " + res.getOtherPicRemark() + ")");
                        }

                        otherPhoto1Layout.setVisibility(View.VISIBLE);
                        otherPhoto2Layout.setVisibility(View.VISIBLE);
                        otherPhoto3Layout.setVisibility(View.VISIBLE);
                        otherPhoto4Layout.setVisibility(View.VISIBLE);
                        otherPhoto5Layout.setVisibility(View.VISIBLE);
                    }
                } else {
                    // With other pictures not required, the slots stay hidden and submitFeedback
                    // does not check them.
                    otherPhotoLayout.setVisibility(View.GONE);
                }

                // The remark block is shown whenever a config arrives, whatever the config holds.
                remarkLayout.setVisibility(View.VISIBLE);

                // 获取费用项目，遍历
                renderChargeItems();

                // 显示草稿
                String cache = FeedbackCacheUtil.getCache(getCacheKey());
                // The draft is restored only after the sections are visible and the charge rows
                // exist. restoreDraft then fills exactly the fields that the config shows.
                if (!TextUtils.isEmpty(cache)) {
                    // The parsed draft replaces feedbackRequest as a whole. Its stored bill
                    // number, type, barcodes and coordinates become the current request.
                    feedbackRequest = JSON.parseObject(cache, FeedbackRequestDto.class);
                    // Money totals and the verification code are not carried over from a draft.
                    // They have to be produced again in this session.
                    feedbackRequest.setActualCost("");
                    feedbackRequest.setTotalCost("");
                    feedbackRequest.setVerificationCode("");
                    // Three days is 259,200,000 ms, which still fits in an int. A newer draft is
                    // restored and an older one is deleted.
                    if (System.currentTimeMillis() - feedbackRequest.getMillseconds() < 24 * 60 * 60 * 1000 * 3) {
                        // 保存草稿不超过3天
                        restoreDraft(feedbackRequest, res);
                    } else {
                        // 超过3天的删除
                        FeedbackCacheUtil.removeCache(getCacheKey());
                    }
                }
            }
        } else if (tag.endsWith("feedback")) {
            // The draft is removed as soon as the feedback succeeds, whatever the result code is.
            FeedbackCacheUtil.removeCache(getCacheKey());
            // Result 0, or an empty result, finishes with RESULT_OK. Result 1 points to other open
            // service bills and result 2 says payment is still missing. Any other value does
            // nothing further.
            StringResponeBean res = (StringResponeBean) obj;
            if (res != null && !TextUtils.isEmpty(res.getResult())) {
                String result = res.getResult();
                if (result.equals("0")) {
                    showToast("完成服务成功", 0);

                    Intent intent = new Intent();
                    setResult(RESULT_OK, intent);
                    finish();
                } else if (result.equals("1")) {
                    // Type 1 makes the dialog button open the bill search screen for this order.
                    // showResultDialog handles it.
                    showResultDialog("去处理", ",还有其他服务单待提供服务,辛苦前往操作\"完成服务\"或\"取消服务\"", "服务完成", 1);
                } else if (result.equals("2")) {
                    showResultDialog("我知道了", ",还未收到客户的付款,辛苦联系客户进行支付", "等待用户付款", 2);
                }
            } else {
                showToast("完成服务成功", 0);

                Intent intent = new Intent();
                setResult(RESULT_OK, intent);
                finish();
            }

        } else if(tag.endsWith("satisfyPayFeedback")) {
            // The satisfy-pay reply is JSON text. It is parsed and kept in satisfyPayResponse
            // before being handled.
            StringResponeBean res = (StringResponeBean) obj;
            satisfyPayResponse = com.alibaba.fastjson.JSON.parseObject(res.getResult(), SatisfyPayResponseDto.class);
            handleSatisfyPayResponse(satisfyPayResponse);
        } else if(tag.endsWith("getConfList")) {
            // The app config reply is already typed. Its entries are cached by key in
            // AppSessionCache.
            AppConfInfoResponseBean confbean = (AppConfInfoResponseBean)obj;
            handleAppConfResponse(confbean);
        } else if(tag.endsWith("getLiveFeedBackResult")) {
            // The location check passed, so the final feedback goes out right away without asking
            // the user.
            submitFinalFeedback();
        } else if(tag.endsWith("getExceptionFeeConfig")) {
            // The config reply is used only as a go-ahead. The screen receives the bill number and
            // type and the previously entered fee items and pictures, and it returns under 6003.
            Intent intent = new Intent(this, ExceptionChargeActivity.class);
            intent.putExtra("billNo", billDetail.getBillNo());
            intent.putExtra("billType", billDetail.getBillType());

            Bundle bundle = new Bundle();
            bundle.putSerializable("exceptionFeeItemList", exceptionFeeItems);
            bundle.putStringArrayList("exceptionFeePicList", exceptionFeePics);
            intent.putExtras(bundle);

            startActivityForResult(intent, 6003);
        } else if(tag.endsWith("getAsBillFeedbackInfoPro")) {
            // 故障类型单据
            StringResponeBean rsponseBean = (StringResponeBean) obj;
            // An empty reply or a reply that cannot be parsed ends silently. An empty description
            // list shows a toast instead of opening the list.
            if (rsponseBean == null || TextUtils.isEmpty(rsponseBean.getResult())) {
                return;
            }

            AsBillFeedbackInfoDto dto = com.alibaba.fastjson.JSON.parseObject(rsponseBean.getResult(), AsBillFeedbackInfoDto.class);
            if (dto == null) {
                return;
            }

            // The shared faultDescribeList is refilled so that the intent carries the latest
            // descriptions. The choice comes back under 1002.
            if (dto.getFaultDescribeList() != null && !dto.getFaultDescribeList().isEmpty()) {
                faultDescribeList.clear();
                faultDescribeList.addAll(dto.getFaultDescribeList());
                Intent intent = new Intent(NewFinishInstallServiceActivity.this, PartsFaultDescribeListActivity.class);
                intent.putExtra("faultInfo", (Serializable) faultDescribeList);
                startActivityForResult(intent, 1002);
            } else {
                showToast("无故障描述信息！", 0);
            }
        }
    }

    /**
     * Opens the image gallery at the given index only when that index is inside the list. This
     * class always calls it with index 0 and one URL.
     */
    public void showPicGallery(int index, ArrayList<String> picUrls) {
        if (index < picUrls.size()) {
            Intent intent = new Intent();
            intent.setClass(this, ImgsGalleryActivity.class);
            intent.putStringArrayListExtra("picUrls", picUrls);
            intent.putExtra("index", index);
            startActivity(intent);
        }
    }

    /**
     * Shows a confirm dialog with the order id and a message. Type 1 opens the search screen for
     * the order and finishes, and type 2 just finishes. In both cases the result is RESULT_OK.
     */
    private void showResultDialog(String rightName, String msg, String title, final int type) {
        ConfirmDialog dialog = new ConfirmDialog(this, "订单号" + billDetail.getOrderId() + msg, rightName, null,
                new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        if (which == DialogInterface.BUTTON_POSITIVE) {
                            // setResult receives the same intent that was used to open the search
                            // screen. That intent, with its billNo extra, becomes the result data.
                            if (type == 1) {
                                Intent intent = new Intent(NewFinishInstallServiceActivity.this, BillNewSearchActivity.class);
                                intent.putExtra("billNo", billDetail.getOrderId());
                                startActivity(intent);
                                setResult(RESULT_OK, intent);
                                finish();
                            } else if(type == 2) {
                                Intent intent = new Intent();
                                setResult(RESULT_OK, intent);
                                finish();
                            }
                        }
                        // The dialog is dismissed for every button, including ones that do nothing
                        // else.
                        dialog.dismiss();
                    }
                });
        dialog.show();
        // The title is set after show, which means it is applied once the dialog is on screen.
        dialog.setTitleText(title);
    }

    /**
     * Only the location check gets special handling. Every other failure goes to BaseActivity.
     */
    @Override
    public void onFailureCallBack(String errMsg, String tag) {
        if(tag.endsWith("getLiveFeedBackResult")) {
            // Warns that the location seems far from the customer. BUTTON_POSITIVE only closes the
            // dialog, and BUTTON_NEGATIVE submits anyway.
            ConfirmDialog2 dialog = new ConfirmDialog2(this, "您当前定位位置距离客户地址较远，请确认是否提交", "取消", "确认", new DialogInterface.OnClickListener() {

                @Override
                public void onClick(DialogInterface dialog, int which) {
                    if (which == DialogInterface.BUTTON_POSITIVE) {
                        dialog.dismiss();
                    } else if (which == DialogInterface.BUTTON_NEGATIVE) {
                        submitFinalFeedback();
                    }
                }
            });

            // The dialog is not shown once the activity is finishing.
            if (!isFinishing()) {
                dialog.show();
            }
        } else {
            // Every other tag falls back to BaseActivity's handling of failures.
            super.onFailureCallBack(errMsg, tag);
        }
    }

    /**
     * Puts a cached request back into the form, using the same flag matrix as onSuccessCallBack.
     * Values kept for a hidden section are not shown. Pictures and photo files are reloaded, and
     * local files that no longer exist are dropped.
     */
    private void restoreDraft(FeedbackRequestDto feedback, RequiredParamConfigDto res) {
        // Both maps are read without null checks, so this relies on the draft containing a code
        // map and a picture map. saveDraft always sets both through buildFeedbackRequest.
        Map<String, String> feedbackCodes = feedback.getBillCodeMap();
        Map<String, List<String>> photos = feedback.getBillPicMap();

        // 内机条码
        if(res.getIsMustUploadMachineCodePic() == 1) {
            // The photo mode restores the typed text and loads the stored picture URL with Glide.
            // It also shows the delete button, so a later submit sees the picture as uploaded.
            if(res.getMachineCodeFlag() == 0) {
                if(feedbackCodes.get("0") != null) {
                    inBarcodePhotoEt.setText(feedbackCodes.get("0"));
                }

                if(feedbackCodes.get("1") != null) {
                    outBarcodePhotoEt.setText(feedbackCodes.get("1"));
                }

                if(photos.get("0") != null && !photos.get("0").isEmpty()) {
                    inBarcodePicUrl = photos.get("0").get(0);
                    Glide.with(this).load(inBarcodePicUrl).into(inBarcodePhotoUploadIv);
                    inBarcodePhotoDeleteIv.setVisibility(View.VISIBLE);
                }

                if(photos.get("1") != null && !photos.get("1").isEmpty()) {
                    outBarcodePicUrl = photos.get("1").get(0);
                    Glide.with(this).load(outBarcodePicUrl).into(outBarcodeUploadIv);
                    outBarcodeDeleteIv.setVisibility(View.VISIBLE);
                }
            } else if(res.getMachineCodeFlag() == 1) {
                if(feedbackCodes.get("2") != null) {
                    machineCodePhotoEt.setText(feedbackCodes.get("2"));
                }

                if(photos.get("2") != null && !photos.get("2").isEmpty()) {
                    machineCodePicUrl = photos.get("2").get(0);
                    Glide.with(this).load(machineCodePicUrl).into(machineCodeUploadIv);
                    machineCodeDeleteIv.setVisibility(View.VISIBLE);
                }
            }
        } else if(res.getIsMustUploadMachineCodePic() == 0) {
            // The scan-only mode restores text only, because pictures are not used in this mode.
            if(res.getMachineCodeFlag() == 0) {
                if(feedbackCodes.get("0") != null) {
                    inBarcodeNoPhotoEt.setText(feedbackCodes.get("0"));
                }

                if(feedbackCodes.get("1") != null) {
                    outBarcodeNoPhotoEt.setText(feedbackCodes.get("1"));
                }
            } else if(res.getMachineCodeFlag() == 1) {
                if(feedbackCodes.get("2") != null) {
                    machineCodeNoPhotoEt.setText(feedbackCodes.get("2"));
                }
            }
        }

        // 安装卡条码回显
        if(res.getIsMustInstallCardCode() == 1) {
            // The install card code is restored like the machine codes. The scan-only branch also
            // skips empty strings.
            if (res.getIsMustUploadInstallCardPic() == 1) {
                if (feedbackCodes.get("3") != null) {
                    installCodePhotoEt.setText(feedbackCodes.get("3"));
                }

                if (photos.get("3") != null && !photos.get("3").isEmpty()) {
                    installCodePicUrl = photos.get("3").get(0);
                    Glide.with(this).load(installCodePicUrl).into(installCodeUploadIv);
                    installCodeDeleteIv.setVisibility(View.VISIBLE);
                }
            } else if (res.getIsMustUploadInstallCardPic() == 0) {
                if (!TextUtils.isEmpty(feedbackCodes.get("3"))) {
                    installBarcodeNoPhotoEt.setText(feedbackCodes.get("3"));
                }
            }
        }

        // 个人形象照
        if(res.getIsUploadImagePhoto() == 1) {
            // The self photo is kept only while its local file still exists. A missing file leaves
            // the slot empty, so it must be taken again.
            String filePath = feedback.getSelfWorkDonePhoto();
            if(!TextUtils.isEmpty(filePath)) {
                File file = new File(filePath);
                if(!file.exists()) {
                    filePath = "";
                }
            }

            if(!TextUtils.isEmpty(filePath)) {
                ConfigurationLoader configurationLoader = new ConfigurationLoader(this, selfDoneWorkPhotoUploadIv);
                configurationLoader.setUrl(filePath)
                        .setPlaceholderId(com.jd.mrd.photopick.R.drawable.def_pic)
                        .setCacheSDCard(false)
                        .build();
                selfDoneWorkPhotoDeleteIv.setVisibility(View.VISIBLE);
                selfWorkDonePhotoPath = filePath;
            }
        }

        // 其他图片
        if(res.getIsMustUploadOtherPic() == 1 || res.getIsMustUploadOtherPic() == 2) {
            // Slots whose file no longer exists are set to an empty string and are neither shown
            // nor uploaded. For example, a draft with slots 1 and 2 where file 2 is gone restores
            // only slot 1.
            Map<Integer, String> otherPhotos = feedback.getOtherPhotos();
            if(otherPhotos != null) {
                for(int i=1; i<6; i++) {
                    if(!TextUtils.isEmpty(otherPhotos.get(i))) {
                        File file = new File(otherPhotos.get(i));
                        if(!file.exists()){
                            otherPhotos.put(i, "");
                        }
                    }
                }

                // Copies the checked paths into the field and updates the slot images.
                restoreOtherPhotos(otherPhotos);
            }
        }

        // An empty remark leaves the field as it is.
        if(!TextUtils.isEmpty(feedback.getFeedbackRemark())) {
            remarkEt.setText(feedback.getFeedbackRemark());
        }
    }

    /**
     * Replaces the whole otherPhotos map with the restored one. Each slot with a path is loaded
     * into its image from local storage, and its delete button is shown.
     */
    private void restoreOtherPhotos(Map<Integer, String> otherPhotos) {
        this.otherPhotos.clear();
        this.otherPhotos.putAll(otherPhotos);

        // Each slot 1 to 5 is handled the same way. Only non-empty paths are drawn, so slots
        // blanked by restoreDraft keep the add image.
        if (!TextUtils.isEmpty(otherPhotos.get(1))) {
            String url = otherPhotos.get(1);
            ConfigurationLoader configurationLoader = new ConfigurationLoader(this, otherPhoto1UploadIv);
            configurationLoader.setUrl(url)
                    .setPlaceholderId(com.jd.mrd.photopick.R.drawable.def_pic)
                    .setCacheSDCard(false)
                    .build();
            otherPhoto1DeleteIv.setVisibility(View.VISIBLE);
        }


        if (!TextUtils.isEmpty(otherPhotos.get(2))) {
            String url = otherPhotos.get(2);
            ConfigurationLoader configurationLoader = new ConfigurationLoader(this, otherPhoto2UploadIv);
            configurationLoader.setUrl(url)
                    .setPlaceholderId(com.jd.mrd.photopick.R.drawable.def_pic)
                    .setCacheSDCard(false)
                    .build();
            otherPhoto2DeleteIv.setVisibility(View.VISIBLE);
        }

        if (!TextUtils.isEmpty(otherPhotos.get(3))) {
            String url = otherPhotos.get(3);
            ConfigurationLoader configurationLoader = new ConfigurationLoader(this, otherPhoto3UploadIv);
            configurationLoader.setUrl(url)
                    .setPlaceholderId(com.jd.mrd.photopick.R.drawable.def_pic)
                    .setCacheSDCard(false)
                    .build();
            otherPhoto3DeleteIv.setVisibility(View.VISIBLE);
        }

        if (!TextUtils.isEmpty(otherPhotos.get(4))) {
            String url = otherPhotos.get(4);
            ConfigurationLoader configurationLoader = new ConfigurationLoader(this, otherPhoto4UploadIv);
            configurationLoader.setUrl(url)
                    .setPlaceholderId(com.jd.mrd.photopick.R.drawable.def_pic)
                    .setCacheSDCard(false)
                    .build();
            otherPhoto4DeleteIv.setVisibility(View.VISIBLE);
        }

        if (!TextUtils.isEmpty(otherPhotos.get(5))) {
            String url = otherPhotos.get(5);
            ConfigurationLoader configurationLoader = new ConfigurationLoader(this, otherPhoto5UploadIv);
            configurationLoader.setUrl(url)
                    .setPlaceholderId(com.jd.mrd.photopick.R.drawable.def_pic)
                    .setCacheSDCard(false)
                    .build();
            otherPhoto5DeleteIv.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Acts on the satisfy-pay reply. Status 1 with a whitelisted URL continues to the payment
     * page, status 3 drops the draft, and any other status shows the server message. A null reply
     * shows a parameter error.
     */
    private void handleSatisfyPayResponse(SatisfyPayResponseDto result) {
        if (result == null) {
            showToast("获取参数失败", 1);
            return;
        }

        if (result.getStatus().equals("1")) {
            // On the first attempt the whitelist may not be cached yet. In that case this fails
            // with 返回的URL无效, and isWhiteListUrl starts a fetch that a later attempt can use.
            if (!isWhiteListUrl(result.getUrl())) {
                showToast("返回的URL无效", 1);
                return;
            }

            // 工程师代付款
            if (payType == 1) {
                // The draft is dropped before the engineer-pay page opens. The form is not
                // restored after that payment.
                FeedbackCacheUtil.removeCache(getCacheKey());
                openPostPayWebView(result);
            } else if (payType == 0) {
                // Scan pay opens the QR screen with the cash desk URL, the amounts and the full
                // request. Its success, returned under 5003, finishes this screen.
                Intent postIntent = new Intent(context, ShowPayQRCodeActivity.class);
                postIntent.putExtra("billNo", billDetail.getBillNo());
                postIntent.putExtra("cash_desk_url", result.getUrl());
                postIntent.putExtra("actualCost", feedbackRequest.getActualCost());
                postIntent.putExtra("billType", feedbackRequest.getBillType());
                postIntent.putExtra("standardBillTypeName", billDetail.getStandardBillTypeName());
                postIntent.putExtra("feedbackRequestDto", feedbackRequest);
                postIntent.putExtra("serviceItem", serviceItem);
                startActivityForResult(postIntent, 5003);
            }
        } else if (result.getStatus().equals("3")) {
            FeedbackCacheUtil.removeCache(getCacheKey());
        } else {
            // 返回错误
            showToast(result.getMessage(), 1);
        }
    }

    /**
     * A code of 0 caches every returned entry by its conf key. isWhiteListUrl then reads the entry
     * whose key is jrUrlWhiteList. Any other code shows the message, or 获取白名单失败 when the message
     * is empty.
     */
    private void handleAppConfResponse(AppConfInfoResponseBean res) {
        if (res.getCode() == 0) {
            List<AppConfInfoBean> confList = res.getData();
            if (confList != null && confList.size() > 0) {
                int confListSize = confList.size();
                for (int i = 0; i < confListSize; i++) {
                    AppConfInfoBean confInfoBean = confList.get(i);
                    AppSessionCache.putCacheString(confInfoBean.getConfKey(), confInfoBean.getConfValue());
                }

            }
        } else {
            showErrorMessage(res.getMessage(), "获取白名单失败");
        }
    }

    /**
     * Shows a server message shortened to 200 characters. For example, a 250-character message
     * shows its first 200. An empty message falls back to the reason, or to 请求失败 when the reason
     * is empty as well.
     */
    private void showErrorMessage(String message, String reasion) {
        if (TextUtils.isEmpty(message)) {
            message = TextUtils.isEmpty(reasion) ? "请求失败" : reasion;
        } else if (message.length() > 200) {
            message = message.substring(0, 200);
        }

        showToast(message, 1);
    }

    /**
     * A URL passes when its scheme, host, port (if the entry names one) and path prefix match a
     * whitelist entry. When the list is not cached, a fetch starts and false is returned. The first
     * pay attempt then shows "返回的URL无效", and a later attempt passes once handleAppConfResponse
     * has stored the list.
     */
    private boolean isWhiteListUrl(String url) {
        if (TextUtils.isEmpty(url)) {
            return false;
        }

        // The whitelist is JSON text stored under jrUrlWhiteList. It is parsed into WhiteUrlBean
        // and its urls list on every check.
        String whiteList = AppSessionCache.getCacheString("jrUrlWhiteList");
        if (TextUtils.isEmpty(whiteList)) {
            // 获取白名单
            AppConfInfoRequestBean appConfInfoRequestBean = new AppConfInfoRequestBean();
            appConfInfoRequestBean.setAppName(MrdApplication.getInstance().getString(com.jd.mrd.jdhelp.installandrepair.R.string.app_name));
            appConfInfoRequestBean.setConfKey("jrUrlWhiteList");
            appConfInfoRequestBean.setPackageName(PackageInfoUtil.getPackageName(MrdApplication.getInstance()));
            appConfInfoRequestBean.setVersionName(PackageInfoUtil.getVersionName(context));
            // The reply to this fetch is cached by handleAppConfResponse. Only a later call can
            // use it, so the current URL is rejected by the final return.
            BillRequestControl.getAppConfInfo(appConfInfoRequestBean, context, this);
        } else {
            // 获取缓存的白名单URL
            Gson gson = new Gson();
            WhiteUrlBean urlWhite = gson.fromJson(whiteList, WhiteUrlBean.class);
            List<String> urlList = urlWhite.getUrls();
            // The target is parsed once and then compared with each entry in list order. The first
            // match returns true.
            Uri target = Uri.parse(url);
            if (urlList != null && urlList.size() >= 0) {
                for (int i = 0, size = urlList.size(); i < size; i++) {
                    String urlString = urlList.get(i);
                    if (matchesWhiteEntry(target, urlString)) {
                        return true;
                    }
                }
            }
        }

        return false;
    }

    /**
     * Checks one URL against one whitelist entry. The host and scheme must be equal, ignoring
     * case. A port given in the entry must equal the target's port. The target path must start
     * with the entry's path, and an empty entry path allows any path.
     */
    private boolean matchesWhiteEntry(Uri target, String entry) {
        // A target without a host or scheme never matches. This covers relative paths and text
        // that Uri cannot split.
        if (TextUtils.isEmpty(entry) || TextUtils.isEmpty(target.getHost()) || TextUtils.isEmpty(target.getScheme())) {
            return false;
        }

        // An entry written as host and path only takes the target's scheme, so it matches both
        // http and https targets. An entry that contains :// keeps its own scheme.
        Uri allowed = Uri.parse(entry.contains("://") ? entry : target.getScheme() + "://" + entry);
        // A port of -1 means the entry names none, and then any target port passes. An entry with
        // port 8443 needs a target with port 8443.
        if (!target.getHost().equalsIgnoreCase(allowed.getHost())
                || !target.getScheme().equalsIgnoreCase(allowed.getScheme())
                || (allowed.getPort() != -1 && target.getPort() != allowed.getPort())) {
            return false;
        }

        // The path is compared as a raw string prefix. For example, entry path /pay matches a
        // target path /pay/cashier.
        String allowedPath = allowed.getPath();
        return TextUtils.isEmpty(allowedPath) || (target.getPath() != null && target.getPath().startsWith(allowedPath));
    }

    /**
     * Builds a form-encoded body from the pay DTO's fields. The fields are in a fixed order, each
     * value is URL-encoded as UTF-8 and callbackUrl is always empty. The body is posted to the
     * reply URL in PostGetReqWebViewActivity. Without a pay DTO no page is opened.
     */
    private void openPostPayWebView(SatisfyPayResponseDto result) {
        StringBuilder param = new StringBuilder("");

        BasePayOrderResponseDto payDto = result.getBasePayOrderResponseDto();
        if(payDto == null) {
            return;
        }

        // UTF-8 is a charset that every Java platform must support. The
        // UnsupportedEncodingException branch is therefore not reached by the charset lookup.
        try {
            param.append("version").append("=").append(URLEncoder.encode(payDto.getVersion(), "UTF-8"))
                    .append("&").append("sign").append("=").append(URLEncoder.encode(payDto.getSign(), "UTF-8"))
                    .append("&").append("merchant").append("=").append(URLEncoder.encode(payDto.getMerchant(), "UTF-8"))
                    .append("&").append("tradeNum").append("=").append(URLEncoder.encode(payDto.getTradeNum(), "UTF-8"))
                    .append("&").append("tradeName").append("=").append(URLEncoder.encode(payDto.getTradeName(), "UTF-8"))
                    .append("&").append("tradeTime").append("=").append(URLEncoder.encode(payDto.getTradeTime(), "UTF-8"))
                    .append("&").append("amount").append("=").append(URLEncoder.encode(payDto.getAmount(), "UTF-8"))
                    .append("&").append("orderType").append("=").append(URLEncoder.encode(payDto.getOrderType(), "UTF-8"))
                    .append("&").append("industryCategoryCode").append("=").append(URLEncoder.encode(payDto.getIndustryCategoryCode(), "UTF-8"))
                    .append("&").append("currency").append("=").append(URLEncoder.encode(payDto.getCurrency(), "UTF-8"))
                    .append("&").append("callbackUrl").append("=").append(URLEncoder.encode("", "UTF-8"))
                    .append("&").append("notifyUrl").append("=").append(URLEncoder.encode(payDto.getNotifyUrl(), "UTF-8"))
                    .append("&").append("userId").append("=").append(URLEncoder.encode(payDto.getUserId(), "UTF-8"));
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }

        // The web view receives the URL, the prepared body and the POST method. No result is
        // expected back from it.
        Intent intent = new Intent(
                context,
                PostGetReqWebViewActivity.class);
        intent.putExtra("title", "代付款");
        intent.putExtra("requestUrl", result.getUrl());
        intent.putExtra("requestParam", param.toString());
        intent.putExtra("requestMethod", "POST");
        startActivity(intent);
    }
}
