/*
 * Hosts the completion-feedback form for one bill, where the user enters barcodes, captures
 * barcode photos and attaches a personal photo and up to seven other photos. The form sections
 * shown come from a required-field config passed in the intent. On submit, the form checks the
 * mandatory fields, then uploads the other photos, then the personal photo, each through its own
 * PhotoPickHelper whose handler starts the next step. It then sends the collected code and picture
 * maps to a server check and, when that succeeds, returns them to the caller. Every pause caches
 * the form per bill so it can be restored on a later open within three days.
 */
package com.jd.mrd.menu.bill.activity;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.google.gson.Gson;
import com.jd.mrd.jdhelp.base.util.PackageInfoUtil;
import com.jd.mrd.imageloader.bean.ConfigurationLoader;
import com.bumptech.glide.Glide;
import com.jd.mrd.jdhelp.base.BaseActivity;
import com.jd.mrd.jdhelp.base.util.DeviceUtil;
import com.jd.mrd.jdhelp.base.util.PermissionRequester;
import com.jd.mrd.jdhelp.popfurnitureinstall.utils.BitmapUtils;
import com.jd.mrd.jdhelp.speedjdinstalled.function.feedback.activity.ChanghongCaptureActivity;
import com.jd.mrd.menu.R;
import com.jd.mrd.menu.bill.bean.AsFeedbackRequestDto;
import com.jd.mrd.menu.bill.bean.CacheFeedbackInfoBean;
import com.jd.mrd.menu.bill.request.BillRequestControl;
import com.jd.mrd.menu.parts.bean.AsRequiredParamConfigDto;
import com.jd.mrd.menu.utils.FeedbackCacheUtil;
import com.jd.mrd.mrdAndroidlogin.util.LoginManager;
import com.jd.mrd.mrdAndroidlogin.util.AppIdProvider;
import com.jd.mrd.network_common.constant.NetworkConstant;
import com.jd.mrd.photopick.helper.PhotoPathUtil;
import com.jd.mrd.photopick.helper.PhotoPickHelper;
import com.jd.mrd.photopick.bean.PassportParams;
import com.jd.sentry.performance.activity.core.trace.StartUpTrace;

import java.io.File;
import java.io.Serializable;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * The layout is wired by id in initViews, and every clickable view routes to the single onClick
 * below, which compares the clicked view by identity.
 */
public class WorkDoneFeedbackActivity extends BaseActivity {

    private LinearLayout machineBarcodeLl;
    private EditText machineBarcodeEt;
    private ImageView machineBarcodeScanIv;
    // 整机条码必填项
    private TextView machineBarcodeRequiredTv;

    private LinearLayout donePhotoLl;
    private ImageView standardPhotoIv;
    private LinearLayout standardPhotoLl;
    private ImageView selfPhotoIv;
    private ImageView selfPhotoDeleteIv;
    private LinearLayout selfPhotoLl;
    // 完工照必填项
    private TextView standardPhotoRequiredTv;

    private LinearLayout inBarcodeLl;
    private ImageView inBarcodePhotoIv;
    private ImageView inBarcodePhotoDeleteIv;
    private TextView inBarcodeInputTv;
    private EditText inBarcodeEt;
    // 内机条码必填项
    private TextView inBarcodeRequiredTv;

    private LinearLayout outBarcodeLl;
    private ImageView outBarcodePhotoIv;
    private ImageView outBarcodePhotoDeleteIv;
    private TextView outBarcodeInputTv;
    private EditText outBarcodeEt;
    // 外机条码必填项
    private TextView outBarcodeRequiredTv;

    // 其他照片模块
    private LinearLayout otherPhotoLl;
    private TextView otherPhotoTv;
    private LinearLayout otherPhoto1Ll;
    private TextView otherPhoto1Desc;
    private ImageView otherPhoto1Iv;
    private ImageView otherPhoto1DeleteIv;
    private LinearLayout otherPhoto2Ll;
    private TextView otherPhoto2Desc;
    private ImageView otherPhoto2Iv;
    private ImageView otherPhoto2DeleteIv;
    private LinearLayout otherPhoto3Ll;
    private TextView otherPhoto3Desc;
    private ImageView otherPhoto3Iv;
    private ImageView otherPhoto3DeleteIv;
    private LinearLayout otherPhoto4Ll;
    private TextView otherPhoto4Desc;
    private ImageView otherPhoto4Iv;
    private ImageView otherPhoto4DeleteIv;
    private LinearLayout otherPhoto5Ll;
    private TextView otherPhoto5Desc;
    private ImageView otherPhoto5Iv;
    private ImageView otherPhoto5DeleteIv;
    private LinearLayout otherPhoto6Ll;
    private TextView otherPhoto6Desc;
    private ImageView otherPhoto6Iv;
    private ImageView otherPhoto6DeleteIv;
    private LinearLayout otherPhoto7Ll;
    private TextView otherPhoto7Desc;
    private ImageView otherPhoto7Iv;
    private ImageView otherPhoto7DeleteIv;
    // 其他照必填项
    private TextView otherPhotoRequiredTv;

    private String reservedPath1 = "";
    private String reservedPath2 = "";
    private Button commitBtn;
    // 正在拍摄的条码：5 内机条码，6 外机条码
    private int barcodeSlot = 0;
    // 正在操作的照片位：10-16 其他照片1-7，17 个人形象照
    private int pendingPhotoSlot = 0;
    /**
     * Local absolute paths of the chosen other photos, keyed 1 to 7 by photo position; a position
     * with no photo is absent or holds an empty string, and both are treated as empty.
     */
    private Map<Integer, String> otherPhotoPaths = new HashMap<>();
    /**
     * Picker and uploader for the seven other-photo positions; its upload results arrive on
     * otherPhotoHandler.
     */
    private PhotoPickHelper otherPhotoHelper;
    /**
     * Uploads the barcode images saved by handleBarcodeResult; results arrive on
     * barcodePhotoHandler, which uses barcodeSlot to decide where the URL goes.
     */
    private PhotoPickHelper barcodePhotoHelper;
    /**
     * Picker and uploader for the personal photo, also used to preview the standard example
     * picture.
     */
    private PhotoPickHelper selfPhotoHelper;
    /**
     * Server URLs of the uploaded other photos, in the compacted order produced by
     * getOtherPhotoList, not by position.
     */
    private ArrayList<String> otherPhotoUrls = new ArrayList<>();
    /**
     * Minimum number of other photos taken from the config; stays 0 when the config has no
     * requirement or when the other-photo section is hidden.
     */
    private int otherPhotoRequiredNumber = 0;
    /**
     * Server URLs for the personal photo; only filled after a complete upload in selfPhotoHandler.
     */
    private ArrayList<String> selfPhotoUrls = new ArrayList<>();
    /**
     * Remote URL of the outer barcode photo; submit accepts it only when it starts with "http".
     */
    private String outBarcodePhotoUrl = "";
    /**
     * Remote URL of the inner barcode photo, filled by the barcode upload or restored from the
     * cache.
     */
    private String inBarcodePhotoUrl = "";
    /**
     * Example picture URL from the config; it is previewed when the standard-photo image is
     * tapped.
     */
    private String finishedPictureExampleUrl;
    /**
     * Local path of the chosen personal photo; empty means none is selected, and that is what
     * submit, the upload chain and the cache all check.
     */
    private String selfPhotoPath = "";
    // 配置信息
    private AsRequiredParamConfigDto requiredParamConfig;
    /**
     * Bill number sent with the check request and used as the cache key for this form.
     */
    private String billNo;
    private int billType;
    /**
     * Service item ids from the intent; they go into the request and pick which cache slot the
     * form is saved to and restored from.
     */
    private ArrayList<Integer> serviceItemIds = new ArrayList<>();
    /**
     * Quality assurance type from the intent; -1 when the extra is missing.
     */
    private int qualityType;

    /**
     * Receives the other-photo upload outcome on the main thread; 0 reports a failure and 9999
     * delivers the result list, which starts the personal-photo upload or, if there is none, the
     * final step.
     */
    private Handler otherPhotoHandler = new Handler(Looper.getMainLooper()) {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                case 0:
                    NetworkConstant.getDialog().dismissDialog(context);
                    showToast("图片上传失败", 1);
                    break;
                case 9999:
                    // Nothing happens for a null or empty result list.
                    List<String> otherPhotos = otherPhotoHelper.getUploadResultList();
                    if (otherPhotos == null || otherPhotos.isEmpty()) {
                        return;
                    }
                    NetworkConstant.getDialog().dismissDialog(context);
                    otherPhotoUrls.clear();
                    // Only entries that start with "http" are kept as uploaded URLs.
                    for (int i = 0; i < otherPhotos.size(); i++) {
                        if (otherPhotos.get(i).startsWith("http")) {
                            otherPhotoUrls.add(otherPhotos.get(i));
                        }
                    }
                    // Any entry that is not a URL means a partial upload, so the chain stops here.
                    // For example, with three photos and two URLs, 2 != 3, so a toast is shown and
                    // nothing is sent.
                    if (otherPhotoUrls.size() != otherPhotos.size()) {
                        showToast("图片上传失败", 1);
                        return;
                    } else {
                        // 上传个人形象照
                        if (selfPhotoHelper != null && !TextUtils.isEmpty(selfPhotoPath)) {
                            NetworkConstant.getDialog().showDialog(context);
                            ArrayList<String> selfPhotoPaths = new ArrayList<>();
                            selfPhotoPaths.add(selfPhotoPath);
                            selfPhotoHelper.uploadImages(selfPhotoPaths);
                        }else {
                            saveAndNavigate(true);
                        }
                    }
                    break;
            }
        }
    };

    /**
     * Receives the upload outcome of a single captured barcode image, which handleBarcodeResult
     * uploads as soon as the capture returns.
     */
    private Handler barcodePhotoHandler = new Handler(Looper.getMainLooper()) {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                case 0:
                    NetworkConstant.getDialog().dismissDialog(context);
                    showToast("图片上传失败", 1);
                    break;
                case 9999:
                    List<String> barcodes = barcodePhotoHelper.getUploadResultList();
                    if (barcodes == null || barcodes.isEmpty()) {
                        return;
                    }
                    NetworkConstant.getDialog().dismissDialog(context);
                    // barcodeSlot is read when the result arrives, so the URL goes to whichever
                    // barcode (5 inner, 6 outer) was tapped last; any other value drops the
                    // result.
                    if (barcodeSlot == 5) {
                        inBarcodePhotoUrl = barcodes.get(0);
                        // The helper's path list is emptied so the next capture starts from a
                        // single fresh path.
                        barcodePhotoHelper.getPhotoPaths().clear();
                    } else if (barcodeSlot == 6) {
                        outBarcodePhotoUrl = barcodes.get(0);
                        barcodePhotoHelper.getPhotoPaths().clear();
                    }
                    break;
            }
        }
    };

    /**
     * Last step of the upload chain: once every personal-photo result is a URL,
     * saveAndNavigate(true) sends the check request.
     */
    private Handler selfPhotoHandler = new Handler(Looper.getMainLooper()) {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                case 0:
                    NetworkConstant.getDialog().dismissDialog(context);
                    showToast("图片上传失败", 1);
                    break;
                case 9999:
                    List<String> selfPhotos = selfPhotoHelper.getUploadResultList();
                    if (selfPhotos == null || selfPhotos.isEmpty()) {
                        return;
                    }
                    NetworkConstant.getDialog().dismissDialog(context);
                    selfPhotoUrls.clear();
                    for (int i = 0; i < selfPhotos.size(); i++) {
                        if (selfPhotos.get(i).startsWith("http")) {
                            selfPhotoUrls.add(selfPhotos.get(i));
                        }
                    }
                    // As with other photos, a result that does not start with "http" counts as a
                    // failure and nothing is sent.
                    if (selfPhotoUrls.size() != selfPhotos.size()) {
                        showToast("图片上传失败", 1);
                        return;
                    } else {
                        saveAndNavigate(true);
                    }
                    break;
            }
        }
    };


    /**
     * Snapshot of the form that onPause writes into the cache; unlike the submit request it also
     * carries local photo paths, so restoring can show the images again.
     */
    private AsFeedbackRequestDto feedbackRequest = new AsFeedbackRequestDto();
    /**
     * Typed barcodes keyed "0" inner, "1" outer and "2" whole machine; rebuilt on each
     * saveAndNavigate call and returned to the caller on success.
     */
    private Map<String, String> billCodeMap = new HashMap<>();
    /**
     * Photo URLs keyed "0" inner barcode, "1" outer barcode, "6" other photos and "7" personal
     * photo; rebuilt on each saveAndNavigate call.
     */
    private Map<String, List<String>> billPicMap = new HashMap<>();
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Marks the start of onCreate for the startup trace, before any other work is done.
        StartUpTrace.recordActivityOnCreateStart("com.jd.mrd.menu.bill.activity.WorkDoneFeedbackActivity");
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_repair_finish_service_feedback);
        // Views must be found before initData, because initData configures and restores them.
        initViews(savedInstanceState);
        // Also creates the three photo helpers and restores cached input, so it must run after
        // initViews.
        initData(savedInstanceState);
        setClickListeners();
        PermissionRequester permissionRequester = new PermissionRequester();
        // Asks for camera permission up front, since the barcode capture and the photo pickers can
        // use the camera.
        permissionRequester.request(WorkDoneFeedbackActivity.this, null, Manifest.permission.CAMERA);

    }

    /**
     * Binds every form view field; all later methods assume these references are set.
     */
    public void initViews(Bundle savedInstanceState) {
        machineBarcodeEt = findViewById(R.id.scan_machine_barcode_et);
        machineBarcodeScanIv = findViewById(R.id.scan_machine_barcode_iv);
        machineBarcodeLl = findViewById(R.id.scan_machine_barcode_ll);

        standardPhotoIv = findViewById(R.id.standard_done_work_photo_iv);
        standardPhotoLl = findViewById(R.id.standard_done_work_photo_lv);
        selfPhotoIv = findViewById(R.id.upload_self_done_work_photo_iv);
        selfPhotoDeleteIv = findViewById(R.id.delete_self_done_work_photo_iv);
        selfPhotoLl = findViewById(R.id.self_done_work_photo_lv);
        donePhotoLl = findViewById(R.id.done_work_photo_ll);

        inBarcodePhotoIv = findViewById(R.id.upload_in_barcode_photo_iv);
        inBarcodePhotoDeleteIv = findViewById(R.id.delete_in_barcode_photo_iv);
        inBarcodeEt = findViewById(R.id.scan_in_barcode_photo_et);
        inBarcodeInputTv = findViewById(R.id.input_in_barcode_photo_tv);
        inBarcodeLl = findViewById(R.id.scan_in_barcode_photo_ll);

        outBarcodePhotoIv = findViewById(R.id.upload_out_barcode_photo_iv);
        outBarcodePhotoDeleteIv = findViewById(R.id.delete_out_barcode_photo_iv);
        outBarcodeEt = findViewById(R.id.scan_out_barcode_photo_et);
        outBarcodeInputTv = findViewById(R.id.input_out_barcode_photo_tv);
        outBarcodeLl = findViewById(R.id.scan_out_barcode_photo_ll);

        otherPhotoLl = (LinearLayout) findViewById(R.id.other_photo_ll);
        otherPhotoTv = (TextView) findViewById(R.id.other_photo_tv);
        otherPhoto1Desc = (TextView) findViewById(R.id.other_photo1_desc);
        otherPhoto1Iv = (ImageView) findViewById(R.id.upload_other_photo1_iv);
        otherPhoto1DeleteIv = (ImageView) findViewById(R.id.delete_other_photo1_iv);
        otherPhoto1Ll = (LinearLayout) findViewById(R.id.other_photo1_rv);
        otherPhoto2Desc = (TextView) findViewById(R.id.other_photo2_desc);
        otherPhoto2Iv = (ImageView) findViewById(R.id.upload_other_photo2_iv);
        otherPhoto2DeleteIv = (ImageView) findViewById(R.id.delete_other_photo2_iv);
        otherPhoto2Ll = (LinearLayout) findViewById(R.id.other_photo2_rv);
        otherPhoto3Desc = (TextView) findViewById(R.id.other_photo3_desc);
        otherPhoto3Iv = (ImageView) findViewById(R.id.upload_other_photo3_iv);
        otherPhoto3DeleteIv = (ImageView) findViewById(R.id.delete_other_photo3_iv);
        otherPhoto3Ll = (LinearLayout) findViewById(R.id.other_photo3_rv);
        otherPhoto4Desc = (TextView) findViewById(R.id.other_photo4_desc);
        otherPhoto4Iv = (ImageView) findViewById(R.id.upload_other_photo4_iv);
        otherPhoto4DeleteIv = (ImageView) findViewById(R.id.delete_other_photo4_iv);
        otherPhoto4Ll = (LinearLayout) findViewById(R.id.other_photo4_rv);
        otherPhoto5Desc = (TextView) findViewById(R.id.other_photo5_desc);
        otherPhoto5Iv = (ImageView) findViewById(R.id.upload_other_photo5_iv);
        otherPhoto5DeleteIv = (ImageView) findViewById(R.id.delete_other_photo5_iv);
        otherPhoto5Ll = (LinearLayout) findViewById(R.id.other_photo5_rv);
        otherPhoto6Desc = (TextView) findViewById(R.id.other_photo6_desc);
        otherPhoto6Iv = (ImageView) findViewById(R.id.upload_other_photo6_iv);
        otherPhoto6DeleteIv = (ImageView) findViewById(R.id.delete_other_photo6_iv);
        otherPhoto6Ll = (LinearLayout) findViewById(R.id.other_photo6_rv);
        otherPhoto7Desc = (TextView) findViewById(R.id.other_photo7_desc);
        otherPhoto7Iv = (ImageView) findViewById(R.id.upload_other_photo7_iv);
        otherPhoto7DeleteIv = (ImageView) findViewById(R.id.delete_other_photo7_iv);
        otherPhoto7Ll = (LinearLayout) findViewById(R.id.other_photo7_rv);

        commitBtn = findViewById(R.id.commit_btn);
        machineBarcodeRequiredTv = findViewById(R.id.machine_barcode_required);
        standardPhotoRequiredTv = findViewById(R.id.standard_done_work_photo_required);
        inBarcodeRequiredTv = findViewById(R.id.in_barcode_required);
        outBarcodeRequiredTv = findViewById(R.id.out_barcode_required);
        otherPhotoRequiredTv = findViewById(R.id.other_photo_required);
    }

    /**
     * Reads the intent extras, builds the photo helpers, applies the config to the layout and then
     * restores any cached input; the restore must come last because it reads the config and fills
     * views that the config has already shown.
     */
    public void initData(Bundle savedInstanceState) {
        setBarTitle("完工反馈");
        initTitleBar();
        if (getIntent() != null) {
            requiredParamConfig = (AsRequiredParamConfigDto) getIntent().getSerializableExtra("configInfo");
            billNo = getIntent().getStringExtra("billNo");
            // A missing billType or qualityType extra becomes -1 and is sent as is.
            billType = getIntent().getIntExtra("billType", -1);
            // The id list is copied only when present, so serviceItemIds stays empty and no cache
            // slot matches when the extra is missing.
            if (getIntent().getIntegerArrayListExtra("IdList") != null) {
                serviceItemIds.clear();
                serviceItemIds.addAll(getIntent().getIntegerArrayListExtra("IdList"));
            }
            qualityType = getIntent().getIntExtra("qualityType", -1);
        }
        // 条码照片上传
        barcodePhotoHelper = new PhotoPickHelper(this, barcodePhotoHandler, 1, !DeviceUtil.isSpecialDevice(), true, buildPassportParams());
        // 个人形象照上传
        selfPhotoHelper = new PhotoPickHelper(this, selfPhotoHandler, 1, !DeviceUtil.isSpecialDevice(), true, buildPassportParams());
        // 其他照片上传
        otherPhotoHelper = new PhotoPickHelper(this, otherPhotoHandler, 1, !DeviceUtil.isSpecialDevice(), true, buildPassportParams());
        updateViewsByConfig();
        // 恢复缓存数据
        loadCachedFeedback();
    }

    /**
     * Wires every tappable view to onClick; the edit texts are not listened to, and their text is
     * read only when submitting or saving.
     */
    public void setClickListeners() {
        machineBarcodeScanIv.setOnClickListener(this);

        standardPhotoIv.setOnClickListener(this);
        selfPhotoIv.setOnClickListener(this);
        selfPhotoDeleteIv.setOnClickListener(this);

        inBarcodePhotoIv.setOnClickListener(this);
        inBarcodePhotoDeleteIv.setOnClickListener(this);
        inBarcodeInputTv.setOnClickListener(this);

        outBarcodePhotoIv.setOnClickListener(this);
        outBarcodePhotoDeleteIv.setOnClickListener(this);
        outBarcodeInputTv.setOnClickListener(this);

        otherPhoto1Iv.setOnClickListener(this);
        otherPhoto1DeleteIv.setOnClickListener(this);
        otherPhoto2Iv.setOnClickListener(this);
        otherPhoto2DeleteIv.setOnClickListener(this);
        otherPhoto3Iv.setOnClickListener(this);
        otherPhoto3DeleteIv.setOnClickListener(this);
        otherPhoto4Iv.setOnClickListener(this);
        otherPhoto4DeleteIv.setOnClickListener(this);
        otherPhoto5Iv.setOnClickListener(this);
        otherPhoto5DeleteIv.setOnClickListener(this);
        otherPhoto6Iv.setOnClickListener(this);
        otherPhoto6DeleteIv.setOnClickListener(this);
        otherPhoto7Iv.setOnClickListener(this);
        otherPhoto7DeleteIv.setOnClickListener(this);


        commitBtn.setOnClickListener(this);
    }

    /**
     * 根据必填项配置动态填充页面内容
     */
    private void updateViewsByConfig() {
        // Without a config nothing is hidden or relabelled, and the layout keeps its default
        // visibility.
        if (requiredParamConfig == null) {
            return;
        }
        // 整机条码
        if (requiredParamConfig.getMachineBarcodeRequired() == 1 ||
                requiredParamConfig.getMachineBarcodeRequired() == 2) {
            machineBarcodeLl.setVisibility(View.VISIBLE);
            if (requiredParamConfig.getMachineBarcodeRequired() == 2) {
                machineBarcodeRequiredTv.setVisibility(View.VISIBLE);
            } else {
                machineBarcodeRequiredTv.setVisibility(View.GONE);
            }
        } else {
            machineBarcodeLl.setVisibility(View.GONE);
        }
        // 标准完工照
        if (requiredParamConfig.getFinishedPictureRequired() == 1
                || requiredParamConfig.getFinishedPictureRequired() == 2) {
            donePhotoLl.setVisibility(View.VISIBLE);
            if (requiredParamConfig.getFinishedPictureRequired() == 2) {
                standardPhotoRequiredTv.setVisibility(View.VISIBLE);
            } else {
                standardPhotoRequiredTv.setVisibility(View.GONE);
            }
            // The example picture is loaded into the standard-photo view and kept so a tap can
            // preview it at full size.
            if (!TextUtils.isEmpty(requiredParamConfig.getFinishedPictureExample())) {
                new ConfigurationLoader(this, standardPhotoIv)
                        .setUrl(requiredParamConfig.getFinishedPictureExample())
                        .setPlaceholderId(com.jd.mrd.photopick.R.drawable.def_pic)
                        .setCacheSDCard(false).build();
                finishedPictureExampleUrl = requiredParamConfig.getFinishedPictureExample();
            }
        } else {
            donePhotoLl.setVisibility(View.GONE);
        }
        // 内机条码
        if (requiredParamConfig.getInBarcodeRequired() == 1
                || requiredParamConfig.getInBarcodeRequired() == 2) {
            inBarcodeLl.setVisibility(View.VISIBLE);
            if (requiredParamConfig.getInBarcodeRequired() == 2) {
                inBarcodeRequiredTv.setVisibility(View.VISIBLE);
            } else {
                inBarcodeRequiredTv.setVisibility(View.GONE);
            }
        } else {
            inBarcodeLl.setVisibility(View.GONE);
        }
        // 外机条码
        if (requiredParamConfig.getOutBarcodeRequired() == 1
                || requiredParamConfig.getOutBarcodeRequired() == 2) {
            outBarcodeLl.setVisibility(View.VISIBLE);
            if (requiredParamConfig.getOutBarcodeRequired() == 2) {
                outBarcodeRequiredTv.setVisibility(View.VISIBLE);
            } else {
                outBarcodeRequiredTv.setVisibility(View.GONE);
            }
        } else {
            outBarcodeLl.setVisibility(View.GONE);
        }
        // 其他照
        if (requiredParamConfig.getOtherPictureDisplayedNumber() > 0) {
            otherPhotoLl.setVisibility(View.VISIBLE);
            int displayNumber = requiredParamConfig.getOtherPictureDisplayedNumber();
            // Builds the suffix for the section title. For example, a general description "X" with
            // 2 required gives "( X 至少2张 )", which is appended to the label text already in the
            // layout.
            String baseDescription = "( ";
            if (requiredParamConfig.getOtherPictureRequiredNumber() > 0) {
                // 有必传项
                otherPhotoRequiredNumber = requiredParamConfig.getOtherPictureRequiredNumber();
                baseDescription += requiredParamConfig.getOtherPictureGeneralDescription() + " " + "至少" + otherPhotoRequiredNumber + "张 ";
            }else {
                // Reset to 0 so submit requires no minimum when the config sets none.
                otherPhotoRequiredNumber = 0;
                baseDescription += requiredParamConfig.getOtherPictureGeneralDescription();
            }
            baseDescription += ")";
            otherPhotoTv.setText(otherPhotoTv.getText().toString() + baseDescription);
            int descriptionNumber = 0;
            if (requiredParamConfig.getOtherPictureExplainList() != null) {
                descriptionNumber = requiredParamConfig.getOtherPictureExplainList().size();
            }

            List<String> descriptions = requiredParamConfig.getOtherPictureExplainList();
            // 显示照片位数
            if (displayNumber == 1) {
                otherPhoto1Ll.setVisibility(View.VISIBLE);
            } else if (displayNumber == 2) {
                otherPhoto1Ll.setVisibility(View.VISIBLE);
                otherPhoto2Ll.setVisibility(View.VISIBLE);
            } else if (displayNumber == 3) {
                otherPhoto1Ll.setVisibility(View.VISIBLE);
                otherPhoto2Ll.setVisibility(View.VISIBLE);
                otherPhoto3Ll.setVisibility(View.VISIBLE);
            } else if (displayNumber == 4) {
                otherPhoto1Ll.setVisibility(View.VISIBLE);
                otherPhoto2Ll.setVisibility(View.VISIBLE);
                otherPhoto3Ll.setVisibility(View.VISIBLE);
                otherPhoto4Ll.setVisibility(View.VISIBLE);
            }else if (displayNumber == 5) {
                otherPhoto1Ll.setVisibility(View.VISIBLE);
                otherPhoto2Ll.setVisibility(View.VISIBLE);
                otherPhoto3Ll.setVisibility(View.VISIBLE);
                otherPhoto4Ll.setVisibility(View.VISIBLE);
                otherPhoto5Ll.setVisibility(View.VISIBLE);
            }else if (displayNumber == 6) {
                otherPhoto1Ll.setVisibility(View.VISIBLE);
                otherPhoto2Ll.setVisibility(View.VISIBLE);
                otherPhoto3Ll.setVisibility(View.VISIBLE);
                otherPhoto4Ll.setVisibility(View.VISIBLE);
                otherPhoto5Ll.setVisibility(View.VISIBLE);
                otherPhoto6Ll.setVisibility(View.VISIBLE);
            }else if (displayNumber == 7 || displayNumber > 7) {
                otherPhoto1Ll.setVisibility(View.VISIBLE);
                otherPhoto2Ll.setVisibility(View.VISIBLE);
                otherPhoto3Ll.setVisibility(View.VISIBLE);
                otherPhoto4Ll.setVisibility(View.VISIBLE);
                otherPhoto5Ll.setVisibility(View.VISIBLE);
                otherPhoto6Ll.setVisibility(View.VISIBLE);
                otherPhoto7Ll.setVisibility(View.VISIBLE);
            }
            // Labels the first descriptionNumber positions from the explain list, independent of
            // how many positions are shown; more than seven descriptions fill only the seven
            // views.
            if (descriptionNumber == 1) {
                otherPhoto1Desc.setText(descriptions.get(0));
            } else if (descriptionNumber == 2) {
                otherPhoto1Desc.setText(descriptions.get(0));
                otherPhoto2Desc.setText(descriptions.get(1));
            } else if (descriptionNumber == 3) {
                otherPhoto1Desc.setText(descriptions.get(0));
                otherPhoto2Desc.setText(descriptions.get(1));
                otherPhoto3Desc.setText(descriptions.get(2));
            } else if (descriptionNumber == 4) {
                otherPhoto1Desc.setText(descriptions.get(0));
                otherPhoto2Desc.setText(descriptions.get(1));
                otherPhoto3Desc.setText(descriptions.get(2));
                otherPhoto4Desc.setText(descriptions.get(3));
            } else if (descriptionNumber == 5) {
                otherPhoto1Desc.setText(descriptions.get(0));
                otherPhoto2Desc.setText(descriptions.get(1));
                otherPhoto3Desc.setText(descriptions.get(2));
                otherPhoto4Desc.setText(descriptions.get(3));
                otherPhoto5Desc.setText(descriptions.get(4));

            } else if (descriptionNumber == 6) {
                otherPhoto1Desc.setText(descriptions.get(0));
                otherPhoto2Desc.setText(descriptions.get(1));
                otherPhoto3Desc.setText(descriptions.get(2));
                otherPhoto4Desc.setText(descriptions.get(3));
                otherPhoto5Desc.setText(descriptions.get(4));
                otherPhoto6Desc.setText(descriptions.get(5));

            } else if (descriptionNumber == 7 || descriptionNumber > 7) {
                otherPhoto1Desc.setText(descriptions.get(0));
                otherPhoto2Desc.setText(descriptions.get(1));
                otherPhoto3Desc.setText(descriptions.get(2));
                otherPhoto4Desc.setText(descriptions.get(3));
                otherPhoto5Desc.setText(descriptions.get(4));
                otherPhoto6Desc.setText(descriptions.get(5));
                otherPhoto7Desc.setText(descriptions.get(6));
            }

        } else {
            otherPhotoLl.setVisibility(View.GONE);
        }
    }

    /**
     * Checks the mandatory fields in screen order and stops at the first that fails, with a toast;
     * then it starts the upload chain. Nothing happens at all when no config was passed in.
     */
    private void submitFeedback() {
        if (requiredParamConfig != null) {
            // 必填项校验
            if (requiredParamConfig.getMachineBarcodeRequired() == 2) {
                String machineCode = machineBarcodeEt.getText().toString().trim();
                if (TextUtils.isEmpty(machineCode)) {
                    showToast("请输入机器条码", 1);
                    return;
                }
            }
            // The personal photo is mandatory only when the finished-picture flag is 2; only the
            // local path is checked here, because the upload happens later in this method.
            if (requiredParamConfig.getFinishedPictureRequired() == 2 &&
                    selfPhotoHelper != null) {
                if (TextUtils.isEmpty(selfPhotoPath)) {
                    showToast("请上传个人形象照", 1);
                    return;
                }
            }
            if (requiredParamConfig.getInBarcodeRequired() == 2) {
                // Barcode photos are uploaded right after capture, so a mandatory barcode needs an
                // uploaded "http" URL, not just a local file.
                if (TextUtils.isEmpty(inBarcodePhotoUrl) || !inBarcodePhotoUrl.startsWith("http")) {
                    showToast("请上传内机条码图片", 1);
                    return;
                }
                String inBarcode = inBarcodeEt.getText().toString().trim();
                if (TextUtils.isEmpty(inBarcode)) {
                    showToast("请输入内机条码", 1);
                    return;
                }
            }
            if (requiredParamConfig.getOutBarcodeRequired() == 2) {
                if (TextUtils.isEmpty(outBarcodePhotoUrl) || !outBarcodePhotoUrl.startsWith("http")) {
                    showToast("请上传外机条码图片", 1);
                    return;
                }
                String outBarcode = outBarcodeEt.getText().toString().trim();
                if (TextUtils.isEmpty(outBarcode)) {
                    showToast("请输入外机条码", 1);
                    return;
                }
            }
            if (requiredParamConfig.getOtherPictureDisplayedNumber() > 0
                    && requiredParamConfig.getOtherPictureRequiredNumber() > 0
                    && otherPhotoHelper != null) {
                // For example, with 3 required and positions 1 and 5 filled, getOtherPhotoList
                // returns 2 paths, 2 < 3, and submit stops.
                if (getOtherPhotoList().size() < otherPhotoRequiredNumber) {
                    showToast("请至少上传" + otherPhotoRequiredNumber + "张其他照片", 1);
                    return;
                }
            }
            // 先上传其他照片
            if (otherPhotoHelper != null) {
                if (getOtherPhotoList().size() > 0) {
                    NetworkConstant.getDialog().showDialog(context);
                    otherPhotoHelper.uploadImages(getOtherPhotoList());
                    return;
                }
            }
            // 上传个人形象照
            if (selfPhotoHelper != null && !TextUtils.isEmpty(selfPhotoPath)) {
                NetworkConstant.getDialog().showDialog(context);
                ArrayList<String> selfPhotoPaths = new ArrayList<>();
                selfPhotoPaths.add(selfPhotoPath);
                selfPhotoHelper.uploadImages(selfPhotoPaths);
            }else {
                // No photos to upload, so the check request is sent immediately.
                saveAndNavigate(true);
            }

        }
    }

    /**
     * 收集页面数据
     * @param result 为 true 时提交校验
     */
    private void saveAndNavigate(boolean result) {
        // Closes any progress dialog left from an upload chain; this also runs from onPause, where
        // no dialog may be showing.
        NetworkConstant.getDialog().dismissDialog(context);
        billCodeMap.clear();
        // Only non-empty fields are added, so the maps hold just the barcodes the user actually
        // entered.
        if (!TextUtils.isEmpty(inBarcodeEt.getText().toString())) {
            billCodeMap.put("0", inBarcodeEt.getText().toString());
        }
        if (!TextUtils.isEmpty(outBarcodeEt.getText().toString())) {
            billCodeMap.put("1", outBarcodeEt.getText().toString());
        }
        if (!TextUtils.isEmpty(machineBarcodeEt.getText().toString())) {
            billCodeMap.put("2", machineBarcodeEt.getText().toString());
        }
        billPicMap.clear();
        if (!TextUtils.isEmpty(inBarcodePhotoUrl)) {
            List<String> innerPhotos = new ArrayList<>();
            innerPhotos.add(inBarcodePhotoUrl);
            billPicMap.put("0", innerPhotos);
        }
        if (!TextUtils.isEmpty(outBarcodePhotoUrl)) {
            List<String> outPhotos = new ArrayList<>();
            outPhotos.add(outBarcodePhotoUrl);
            billPicMap.put("1", outPhotos);
        }
        // Other-photo URLs are sent only while local photos still exist, so URLs from an earlier
        // upload are dropped once all photos are deleted.
        if (otherPhotoUrls != null && !otherPhotoUrls.isEmpty() && !getOtherPhotoList().isEmpty()) {
            billPicMap.put("6", otherPhotoUrls);
        }
        // Local paths are kept on the cached request so a restore can show the images again.
        if (otherPhotoPaths != null && !otherPhotoPaths.isEmpty()) {
            feedbackRequest.setOtherPhotos(otherPhotoPaths);
        }
        // The personal photo URL is included only while a local photo is still selected.
        if (selfPhotoUrls != null && !selfPhotoUrls.isEmpty() && !TextUtils.isEmpty(selfPhotoPath)) {
            // 个人形象照
            billPicMap.put("7", selfPhotoUrls);
        }
        feedbackRequest.setBillPicMap(billPicMap);
        feedbackRequest.setBillCodeMap(billCodeMap);
        if (!TextUtils.isEmpty(selfPhotoPath)) {
            feedbackRequest.setSelfWorkDonePhoto(selfPhotoPath);
        }
        // true comes only from the upload chain and sends the check; false from onPause only
        // refreshes the cached snapshot.
        if (result) {
            // 调用接口
            AsFeedbackRequestDto requestDto = new AsFeedbackRequestDto();
            requestDto.setBillCodeMap(billCodeMap);
            requestDto.setBillPicMap(billPicMap);
            requestDto.setBillNo(billNo);
            requestDto.setBillType(billType);
            requestDto.setActualServiceItemIdList(serviceItemIds);
            requestDto.setQualityAssuranceType(qualityType);
            BillRequestControl.checkAsFeedbackRequired(requestDto, this, this);

        }
    }

    /**
     * 收集已选的其他照片路径
     * @return 非null数据
     */
    private ArrayList<String> getOtherPhotoList() {
        // 最多支持七张图片
        ArrayList<String> otherPhotoList = new ArrayList<>();
        // Walks keys 1 to 7 in order and skips empty ones, so the list is compacted: with
        // positions 2 and 6 filled, it returns [path2, path6]. Each call builds a new list.
        for (int i = 1; i < 8; i++) {
            if (!TextUtils.isEmpty(otherPhotoPaths.get(i))) {
                otherPhotoList.add(otherPhotoPaths.get(i));
            }
        }
        return otherPhotoList;
    }

    /**
     * 获取passport所需的参数
     * @return 返回passport参数实体
     */
    private PassportParams buildPassportParams() {
        // Builds the login and client fields for the photo uploads from the package info and the
        // current login; a new object is made for each helper.
        PassportParams params = new PassportParams();
        params.setPackageName(PackageInfoUtil.getPackageInfo(this).packageName);
        params.setClient("Android");
        params.setClientVersion(PackageInfoUtil.getPackageInfo(this).versionName);
        params.setPin(LoginManager.getHelper(getApplication()).getPin());
        params.setWsKey(LoginManager.getHelper(getApplication()).getA2());
        params.setPassportAppId(String.valueOf(AppIdProvider.getAppId(this)));
        return params;
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        // Request code 3 brings the scanned machine barcode back into onActivityResult.
        if (v == machineBarcodeScanIv) {
            startActivityForResult(new Intent(WorkDoneFeedbackActivity.this, ScanActivity.class),
                    3);
        } else if (v == inBarcodePhotoIv) {
            // barcodeSlot is set before capture so the upload handler knows which URL field to
            // fill when the result arrives.
            barcodeSlot = 5;
            // With no uploaded URL this opens the barcode capture under request code 5; otherwise
            // it previews the existing image.
            openBarcodeCapture(inBarcodePhotoUrl, 5);
        } else if (v == inBarcodePhotoDeleteIv) {
            // Clears only the photo URL; the typed barcode is left as it is.
            inBarcodePhotoUrl = "";
            inBarcodePhotoIv.setImageResource(R.drawable.add_image);
            inBarcodePhotoDeleteIv.setVisibility(View.INVISIBLE);
        } else if (v == inBarcodeInputTv) {
            // 清空条码，手动输入
            inBarcodeEt.setText("");
        } else if (v == outBarcodePhotoIv) {
            barcodeSlot = 6;
            openBarcodeCapture(outBarcodePhotoUrl, 6);
        } else if (v == outBarcodePhotoDeleteIv) {
            outBarcodePhotoUrl = "";
            outBarcodePhotoIv.setImageResource(R.drawable.add_image);
            outBarcodePhotoDeleteIv.setVisibility(View.INVISIBLE);
        } else if (v == outBarcodeInputTv) {
            // 清空条码，手动输入
            outBarcodeEt.setText("");
        } else if (v == selfPhotoIv) {
            // Slot 17 tells onActivityResult that the next photo-picker result belongs to the
            // personal photo, not an other-photo position.
            pendingPhotoSlot = 17;
            loadSelfPhoto(selfPhotoPath);
        }else if (v == selfPhotoDeleteIv) {
            // Once the path is empty, submit, upload and cache all treat the personal photo as
            // absent, even if URLs from an earlier upload remain.
            selfPhotoPath = "";
            selfPhotoIv.setImageResource(R.drawable.add_image);
            selfPhotoDeleteIv.setVisibility(View.INVISIBLE);
        } else if (v == standardPhotoIv) {
            ArrayList<String> examplePaths = new ArrayList<>();
            // 预览标准完工照示例
            if (!TextUtils.isEmpty(finishedPictureExampleUrl) && selfPhotoHelper != null) {
                examplePaths.add(finishedPictureExampleUrl);
                selfPhotoHelper.previewPhotos(0, examplePaths);
            }
        } else if (v== otherPhoto1Iv) {
            // Slots 10 to 16 stand for positions 1 to 7 (slot minus 9), so 13 means position 4;
            // applyOtherPhoto maps them back.
            pendingPhotoSlot = 10;
            loadOtherPhoto(otherPhotoPaths.get(1));
        } else if (v== otherPhoto1DeleteIv) {
            // Removing the key makes the position empty for getOtherPhotoList, submit validation
            // and the cache.
            otherPhotoPaths.remove(1);
            otherPhoto1Iv.setImageResource(R.drawable.add_image);
            otherPhoto1DeleteIv.setVisibility(View.INVISIBLE);
        } else if (v== otherPhoto2Iv) {
            pendingPhotoSlot = 11;
            loadOtherPhoto(otherPhotoPaths.get(2));
        } else if (v== otherPhoto2DeleteIv) {
            otherPhotoPaths.remove(2);
            otherPhoto2Iv.setImageResource(R.drawable.add_image);
            otherPhoto2DeleteIv.setVisibility(View.INVISIBLE);
        } else if (v== otherPhoto3Iv) {
            pendingPhotoSlot = 12;
            loadOtherPhoto(otherPhotoPaths.get(3));
        } else if (v== otherPhoto3DeleteIv) {
            otherPhotoPaths.remove(3);
            otherPhoto3Iv.setImageResource(R.drawable.add_image);
            otherPhoto3DeleteIv.setVisibility(View.INVISIBLE);
        } else if (v== otherPhoto4Iv) {
            pendingPhotoSlot = 13;
            loadOtherPhoto(otherPhotoPaths.get(4));
        } else if (v== otherPhoto4DeleteIv) {
            otherPhotoPaths.remove(4);
            otherPhoto4Iv.setImageResource(R.drawable.add_image);
            otherPhoto4DeleteIv.setVisibility(View.INVISIBLE);
        }else if (v== otherPhoto5Iv) {
            pendingPhotoSlot = 14;
            loadOtherPhoto(otherPhotoPaths.get(5));
        } else if (v== otherPhoto5DeleteIv) {
            otherPhotoPaths.remove(5);
            otherPhoto5Iv.setImageResource(R.drawable.add_image);
            otherPhoto5DeleteIv.setVisibility(View.INVISIBLE);
        }else if (v== otherPhoto6Iv) {
            pendingPhotoSlot = 15;
            loadOtherPhoto(otherPhotoPaths.get(6));
        } else if (v== otherPhoto6DeleteIv) {
            otherPhotoPaths.remove(6);
            otherPhoto6Iv.setImageResource(R.drawable.add_image);
            otherPhoto6DeleteIv.setVisibility(View.INVISIBLE);
        }else if (v== otherPhoto7Iv) {
            pendingPhotoSlot = 16;
            loadOtherPhoto(otherPhotoPaths.get(7));
        } else if (v== otherPhoto7DeleteIv) {
            otherPhotoPaths.remove(7);
            otherPhoto7Iv.setImageResource(R.drawable.add_image);
            otherPhoto7DeleteIv.setVisibility(View.INVISIBLE);
        } else if (v == commitBtn) {
            submitFeedback();
        }
    }

    /**
     * 选择其他照片，已有照片时预览
     * @param photoUrl 当前照片路径
     */
    private void loadOtherPhoto(String photoUrl) {
        if (TextUtils.isEmpty(photoUrl)) {
            // 选择照片
            if (otherPhotoHelper != null) {
                otherPhotoHelper.pickPhoto(this);
            }
        } else {
            // 预览已选照片
            ArrayList<String> barcodePaths = new ArrayList<>();
            barcodePaths.add(photoUrl);
            otherPhotoHelper.previewPhotos(0, barcodePaths);
        }
    }

    /**
     * Same choice as loadOtherPhoto, but for the single personal photo through its own helper.
     */
    private void loadSelfPhoto(String photoUrl) {
        if (TextUtils.isEmpty(photoUrl)) {
            // 选择照片
            if (selfPhotoHelper != null) {
                selfPhotoHelper.pickPhoto(this);
            }
        } else {
            // 预览已选照片
            ArrayList<String> selfPaths = new ArrayList<>();
            selfPaths.add(photoUrl);
            selfPhotoHelper.previewPhotos(0, selfPaths);
        }
    }

    /**
     * The second argument is the request code, 5 for inner or 6 for outer, which onActivityResult
     * uses to route the captured image and text.
     */
    private void openBarcodeCapture(String photoUrl, int operationWorkDoneInBarcode) {
        if (TextUtils.isEmpty(photoUrl)) {
            // 拍摄条码
            startActivityForResult(new Intent(this, ChanghongCaptureActivity.class), operationWorkDoneInBarcode);
        } else {
            // 预览已拍条码照片
            ArrayList<String> barcodePaths = new ArrayList<>();
            barcodePaths.add(photoUrl);
            barcodePhotoHelper.previewPhotos(0, barcodePaths);
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Request codes: 3 for the machine scan, 5 and 6 for the inner and outer barcode capture,
        // and 101 for a photo-picker result.
        if (requestCode == 3) {
            // ScanActivity
            if (resultCode == Activity.RESULT_OK) {
                if (data != null) {
                    String barCode = data.getStringExtra("code");
                    if (!TextUtils.isEmpty(barCode)) {
                        // A scanned value that starts with "http" is rejected as a barcode, and
                        // the field is cleared.
                        if (barCode.startsWith("http")) {
                            machineBarcodeEt.setText("");
                            showToast("条码扫码校验错误，请重新输入!", 0);
                            return;
                        }
                        machineBarcodeEt.setText(barCode);
                    }
                }
            }
        } else if (requestCode == 5) {
            if (resultCode == Activity.RESULT_OK) {
                if (data != null) {
                    handleBarcodeResult(data, inBarcodePhotoIv, inBarcodeEt, inBarcodePhotoDeleteIv);
                }
            }
        } else if (requestCode == 6) {
            if (resultCode == Activity.RESULT_OK) {
                if (data != null) {
                    handleBarcodeResult(data, outBarcodePhotoIv, outBarcodeEt, outBarcodePhotoDeleteIv);
                }
            }
        } else if (requestCode == 101) {
            // 照片选择返回
            if (resultCode == Activity.RESULT_OK) {
                // pendingPhotoSlot, set by the last photo tap, decides which helper receives the
                // picker result; 17 is the personal photo and any other value goes to the
                // other-photo positions.
                if (pendingPhotoSlot == 17) {
                    if (selfPhotoHelper != null) {
                        // The helper must process the result first, because getPhotoPath reads
                        // what it stored.
                        selfPhotoHelper.onActivityResult(requestCode, resultCode, data);
                    }
                    if (selfPhotoHelper != null && !TextUtils.isEmpty(selfPhotoHelper.getPhotoPath())) {
                        String absShootPath = PhotoPathUtil.getAbsolutePath(selfPhotoHelper.getPhotoPath());
                        if (!TextUtils.isEmpty(absShootPath)) {
                            selfPhotoPath = absShootPath;
                            new ConfigurationLoader(this, selfPhotoIv).setUrl(absShootPath).setPlaceholderId(com.jd.mrd.photopick.R.drawable.def_pic).setCacheSDCard(false).build();
                            selfPhotoDeleteIv.setVisibility(View.VISIBLE);
                        }
                    }
                }else {
                    if (otherPhotoHelper != null) {
                        otherPhotoHelper.onActivityResult(requestCode, resultCode, data);
                    }
                    // The helper's path is converted to an absolute path before it is stored and
                    // shown.
                    if (otherPhotoHelper != null && !TextUtils.isEmpty(otherPhotoHelper.getPhotoPath())) {
                        String absShootPath = PhotoPathUtil.getAbsolutePath(otherPhotoHelper.getPhotoPath());
                        if (!TextUtils.isEmpty(absShootPath)) {
                            applyOtherPhoto(absShootPath);
                        }
                    }
                }
            }
        }
    }

    /**
     * Stores the picked path under position pendingPhotoSlot - 9, shows it and reveals its delete
     * button; a slot outside 10 to 16 is ignored.
     */
    private void applyOtherPhoto(String absShootPath) {
        if (pendingPhotoSlot == 10) {
            otherPhotoPaths.put(1, absShootPath);
            new ConfigurationLoader(this, otherPhoto1Iv).setUrl(absShootPath).setPlaceholderId(com.jd.mrd.photopick.R.drawable.def_pic).setCacheSDCard(false).build();
            otherPhoto1DeleteIv.setVisibility(View.VISIBLE);
        } else if (pendingPhotoSlot == 11) {
            otherPhotoPaths.put(2, absShootPath);
            new ConfigurationLoader(this, otherPhoto2Iv).setUrl(absShootPath).setPlaceholderId(com.jd.mrd.photopick.R.drawable.def_pic).setCacheSDCard(false).build();
            otherPhoto2DeleteIv.setVisibility(View.VISIBLE);
        } else if (pendingPhotoSlot == 12) {
            otherPhotoPaths.put(3, absShootPath);
            new ConfigurationLoader(this, otherPhoto3Iv).setUrl(absShootPath).setPlaceholderId(com.jd.mrd.photopick.R.drawable.def_pic).setCacheSDCard(false).build();
            otherPhoto3DeleteIv.setVisibility(View.VISIBLE);
        } else if (pendingPhotoSlot == 13) {
            otherPhotoPaths.put(4, absShootPath);
            new ConfigurationLoader(this, otherPhoto4Iv).setUrl(absShootPath).setPlaceholderId(com.jd.mrd.photopick.R.drawable.def_pic).setCacheSDCard(false).build();
            otherPhoto4DeleteIv.setVisibility(View.VISIBLE);
        } else if (pendingPhotoSlot == 14) {
            otherPhotoPaths.put(5, absShootPath);
            new ConfigurationLoader(this, otherPhoto5Iv).setUrl(absShootPath).setPlaceholderId(com.jd.mrd.photopick.R.drawable.def_pic).setCacheSDCard(false).build();
            otherPhoto5DeleteIv.setVisibility(View.VISIBLE);
        } else if (pendingPhotoSlot == 15) {
            otherPhotoPaths.put(6, absShootPath);
            new ConfigurationLoader(this, otherPhoto6Iv).setUrl(absShootPath).setPlaceholderId(com.jd.mrd.photopick.R.drawable.def_pic).setCacheSDCard(false).build();
            otherPhoto6DeleteIv.setVisibility(View.VISIBLE);
        } else if (pendingPhotoSlot == 16) {
            otherPhotoPaths.put(7, absShootPath);
            new ConfigurationLoader(this, otherPhoto7Iv).setUrl(absShootPath).setPlaceholderId(com.jd.mrd.photopick.R.drawable.def_pic).setCacheSDCard(false).build();
            otherPhoto7DeleteIv.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Fills the barcode text from the capture result, shows the returned image, saves it to a file
     * and uploads it at once; barcodePhotoHandler then records the URL.
     */
    private void handleBarcodeResult(Intent data, ImageView barcodeIv, EditText barcodeEt, ImageView barcodeDeleteIv) {
        Bundle bundle = data.getExtras();
        String barcodeResult = data.getStringExtra("result");
        // The text is set before validation, so an empty result also clears the field.
        barcodeEt.setText(barcodeResult);
        if (!TextUtils.isEmpty(barcodeResult)) {
            // A URL scanned instead of a barcode clears the field and stops before the image is
            // shown or uploaded.
            if (barcodeResult.startsWith("http")) {
                barcodeEt.setText("");
                showToast("条码扫码校验错误，请重新输入!", 0);
                return;
            }
            barcodeEt.setText(barcodeResult);
        }
        Bitmap barcodeBp = null;
        if (bundle != null) {
            byte[] barcodeBytes = bundle.getByteArray("barcode_bitmap");
            if (barcodeBytes != null) {
                // The decoded bitmap is copied as a mutable ARGB_8888 bitmap before it is shown
                // and saved.
                barcodeBp = BitmapFactory.decodeByteArray(barcodeBytes, 0, barcodeBytes.length, null).copy(Bitmap.Config.ARGB_8888, true);
            }
            // Runs whenever extras exist, so a result without image bytes sets a null bitmap but
            // still reveals the delete button.
            barcodeIv.setImageBitmap(barcodeBp);
            barcodeDeleteIv.setVisibility(View.VISIBLE);
        }
        String photoPath = BitmapUtils.saveBarcodeImage(barcodeBp);
        // The upload starts only when a non-empty path was returned and that file exists.
        if ((photoPath != null) && (photoPath.length() > 0) && (new File(photoPath).exists())) {
            // The helper's path list is replaced, not appended, so each upload carries exactly the
            // newest capture.
            barcodePhotoHelper.getPhotoPaths().clear();
            barcodePhotoHelper.getPhotoPaths().add(photoPath);
            NetworkConstant.getDialog().showDialog(context);
            barcodePhotoHelper.uploadPhotos();
        }
    }


    /**
     * Restores the cached form for this bill when one exists, choosing the service slot from
     * serviceItemIds; expired entries are deleted instead of restored.
     */
    private void loadCachedFeedback() {
        String rawData = FeedbackCacheUtil.getCache(billNo);
        if (!TextUtils.isEmpty(rawData)) {
            CacheFeedbackInfoBean cache = JSON.parseObject(rawData, CacheFeedbackInfoBean.class);
            // If no listed id matches, this empty request stays in place and restoreFeedback finds
            // no maps to restore.
            AsFeedbackRequestDto requestDto = new AsFeedbackRequestDto();
            // The first id found in the order 6, 7, 388, 12, 610, 611 decides the slot;
            // saveCachedFeedback checks in the same order, so save and restore use the same slot.
            if (serviceItemIds.contains(6)) {
                requestDto = cache.getRepairFeedbackRequestDto();
            } else if (serviceItemIds.contains(7)) {
                requestDto = cache.getWashFeedbackRequestDto();
            } else if (serviceItemIds.contains(388)) {
                requestDto = cache.getComeToCheckFeedbackRequestDto();
            } else if (serviceItemIds.contains(12)) {
                requestDto = cache.getReturnFeedbackRequestDto();
            } else if (serviceItemIds.contains(610)) {
                requestDto = cache.getYunmiIdentifyFeedbackRequestDto();
            } else if (serviceItemIds.contains(611)) {
                requestDto = cache.getYunmiConvertIdentifyFeedbackRequestDto();
            }
            // The limit is 3 * 24 * 60 * 60 * 1000 = 259,200,000 ms; the product is computed as a
            // long because of the L suffix.
            if (System.currentTimeMillis() - cache.getMillseconds() < 3 * 24 * 60 * 60 * 1000L) {
                // 三天内直接恢复
                restoreFeedback(requestDto);
            } else {
                // 丢弃
                FeedbackCacheUtil.removeCache(billNo);
            }
        }
    }

    /**
     * Fills only the sections the config shows (flag 1 or 2), so cached values for hidden fields
     * are ignored.
     */
    private void restoreFeedback(AsFeedbackRequestDto requestDto) {
        if (requestDto != null) {
            Map<String, List<String>> billPicMapRec = requestDto.getBillPicMap();
            Map<String, String> billCodeMapRec = requestDto.getBillCodeMap();
            if (requiredParamConfig.getMachineBarcodeRequired() == 1 ||
                    requiredParamConfig.getMachineBarcodeRequired() == 2) {
                // 整机条码
                if (billCodeMapRec != null && billCodeMapRec.get("2") != null) {
                    machineBarcodeEt.setText(billCodeMapRec.get("2"));
                }
            }
            if (requiredParamConfig.getFinishedPictureRequired() == 1 ||
                    requiredParamConfig.getFinishedPictureRequired() == 2) {
                if (!TextUtils.isEmpty(requestDto.getSelfWorkDonePhoto())) {
                    // 个人形象照
                    String selfPath = requestDto.getSelfWorkDonePhoto();
                    // A cached personal photo whose file no longer exists is dropped, so the view
                    // keeps its empty state.
                    if (!new File(selfPath).exists()) {
                        selfPath = "";
                    }
                    if (!TextUtils.isEmpty(selfPath)) {
                        new ConfigurationLoader(this, selfPhotoIv).setUrl(selfPath).setPlaceholderId(com.jd.mrd.photopick.R.drawable.def_pic).setCacheSDCard(false).build();
                        selfPhotoDeleteIv.setVisibility(View.VISIBLE);
                        selfPhotoPath = selfPath;
                    }
                }
            }
            if (requiredParamConfig.getInBarcodeRequired() == 1 ||
                    requiredParamConfig.getInBarcodeRequired() == 2) {
                // 内机条码
                if (billCodeMapRec != null && billCodeMapRec.get("0") != null) {
                    inBarcodeEt.setText(billCodeMapRec.get("0"));
                }
                // Barcode photos are cached as remote URLs, so they are loaded with Glide rather
                // than from a file.
                if (billPicMapRec != null && billPicMapRec.get("0") != null && !billPicMapRec.get("0").isEmpty()) {
                    inBarcodePhotoUrl = billPicMapRec.get("0").get(0);
                    Glide.with(this).load(inBarcodePhotoUrl).into(inBarcodePhotoIv);
                    inBarcodePhotoDeleteIv.setVisibility(View.VISIBLE);
                }
            }
            if (requiredParamConfig.getOutBarcodeRequired() == 1 ||
                    requiredParamConfig.getOutBarcodeRequired() == 2) {
                // 外机条码
                if (billCodeMapRec != null && billCodeMapRec.get("1") != null) {
                    outBarcodeEt.setText(billCodeMapRec.get("1"));
                }
                if (billPicMapRec != null && billPicMapRec.get("1") != null && !billPicMapRec.get("1").isEmpty()) {
                    outBarcodePhotoUrl = billPicMapRec.get("1").get(0);
                    Glide.with(this).load(outBarcodePhotoUrl).into(outBarcodePhotoIv);
                    outBarcodePhotoDeleteIv.setVisibility(View.VISIBLE);
                }
            }

            if (requiredParamConfig.getOtherPictureDisplayedNumber() > 0) {
                Map<Integer, String> otherPhotos = requestDto.getOtherPhotos();
                if (otherPhotos != null) {
                    // 文件不存在时置空
                    for (int i = 1; i < 8; i++) {
                        if (!TextUtils.isEmpty(otherPhotos.get(i))) {
                            if (!new File(otherPhotos.get(i)).exists()) {
                                otherPhotos.put(i, "");
                            }
                        }
                    }
                    restoreOtherPhotos(otherPhotos);
                }
            }
        }
    }

    /**
     * Replaces all current other-photo paths with the restored map, then shows each non-empty
     * position 1 to 7 and its delete button.
     */
    private void restoreOtherPhotos(Map<Integer, String> otherPhotos) {
        otherPhotoPaths.clear();
        otherPhotoPaths.putAll(otherPhotos);
        if (!TextUtils.isEmpty(otherPhotos.get(1))) {
            String path = otherPhotos.get(1);
            new ConfigurationLoader(this, otherPhoto1Iv).setUrl(path).setPlaceholderId(com.jd.mrd.photopick.R.drawable.def_pic).setCacheSDCard(false).build();
            otherPhoto1DeleteIv.setVisibility(View.VISIBLE);
        }
        if (!TextUtils.isEmpty(otherPhotos.get(2))) {
            String path = otherPhotos.get(2);
            new ConfigurationLoader(this, otherPhoto2Iv).setUrl(path).setPlaceholderId(com.jd.mrd.photopick.R.drawable.def_pic).setCacheSDCard(false).build();
            otherPhoto2DeleteIv.setVisibility(View.VISIBLE);
        }
        if (!TextUtils.isEmpty(otherPhotos.get(3))) {
            String path = otherPhotos.get(3);
            new ConfigurationLoader(this, otherPhoto3Iv).setUrl(path).setPlaceholderId(com.jd.mrd.photopick.R.drawable.def_pic).setCacheSDCard(false).build();
            otherPhoto3DeleteIv.setVisibility(View.VISIBLE);
        }
        if (!TextUtils.isEmpty(otherPhotos.get(4))) {
            String path = otherPhotos.get(4);
            new ConfigurationLoader(this, otherPhoto4Iv).setUrl(path).setPlaceholderId(com.jd.mrd.photopick.R.drawable.def_pic).setCacheSDCard(false).build();
            otherPhoto4DeleteIv.setVisibility(View.VISIBLE);
        }
        if (!TextUtils.isEmpty(otherPhotos.get(5))) {
            String path = otherPhotos.get(5);
            new ConfigurationLoader(this, otherPhoto5Iv).setUrl(path).setPlaceholderId(com.jd.mrd.photopick.R.drawable.def_pic).setCacheSDCard(false).build();
            otherPhoto5DeleteIv.setVisibility(View.VISIBLE);
        }
        if (!TextUtils.isEmpty(otherPhotos.get(6))) {
            String path = otherPhotos.get(6);
            new ConfigurationLoader(this, otherPhoto6Iv).setUrl(path).setPlaceholderId(com.jd.mrd.photopick.R.drawable.def_pic).setCacheSDCard(false).build();
            otherPhoto6DeleteIv.setVisibility(View.VISIBLE);
        }
        if (!TextUtils.isEmpty(otherPhotos.get(7))) {
            String path = otherPhotos.get(7);
            new ConfigurationLoader(this, otherPhoto7Iv).setUrl(path).setPlaceholderId(com.jd.mrd.photopick.R.drawable.def_pic).setCacheSDCard(false).build();
            otherPhoto7DeleteIv.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Pending upload messages on the three main-looper handlers are removed, so none of them
     * updates views or sends a request after the activity is destroyed.
     */
    @Override
    protected void onDestroy() {
        otherPhotoHandler.removeCallbacksAndMessages(null);
        barcodePhotoHandler.removeCallbacksAndMessages(null);
        selfPhotoHandler.removeCallbacksAndMessages(null);
        super.onDestroy();
    }

    /**
     * Writes feedbackRequest into this bill's cache entry under the service slot chosen from
     * serviceItemIds and stamps the current time, which loadCachedFeedback compares against the
     * three-day limit.
     */
    private void saveCachedFeedback() {
        if (otherPhotoHelper != null) {
            feedbackRequest.setOtherPhotos(otherPhotoPaths);
        }
        String rawjson = FeedbackCacheUtil.getCache(billNo);
        CacheFeedbackInfoBean cache;
        // An existing entry is read back and updated, so the other service slots stored for the
        // same bill keep their data.
        if (!TextUtils.isEmpty(rawjson)) {
            cache = JSON.parseObject(rawjson, CacheFeedbackInfoBean.class);
        } else {
            cache = new CacheFeedbackInfoBean();
        }
        cache.setMillseconds(System.currentTimeMillis());
        // When no id matches, only the timestamp changes and the entry is saved without form data.
        if (serviceItemIds.contains(6)) {
            cache.setRepairFeedbackRequestDto(feedbackRequest);
        } else if (serviceItemIds.contains(7)) {
            cache.setWashFeedbackRequestDto(feedbackRequest);
        } else if (serviceItemIds.contains(388)) {
            cache.setComeToCheckFeedbackRequestDto(feedbackRequest);
        } else if (serviceItemIds.contains(12)) {
            cache.setReturnFeedbackRequestDto(feedbackRequest);
        } else if (serviceItemIds.contains(610)) {
            cache.setYunmiIdentifyFeedbackRequestDto(feedbackRequest);
        } else if (serviceItemIds.contains(611)) {
            cache.setYunmiConvertIdentifyFeedbackRequestDto(feedbackRequest);
        }
        // Written with Gson and read with fastjson, so the stored JSON must parse the same way
        // with both libraries.
        FeedbackCacheUtil.saveCache(billNo, new Gson().toJson(cache));
    }

    @Override
    protected void onPause() {
        // The snapshot is rebuilt from the current views before it is cached; otherwise the cache
        // would hold the state of the previous save.
        saveAndNavigate(false);
        saveCachedFeedback();
        super.onPause();
    }

    @Override
    public <T> void onSuccessCallBack(T data, String method) {
        super.onSuccessCallBack(data, method);
        // Only the required-field check ends the form: the built maps go back to the caller as the
        // result and the activity finishes.
        if (method.endsWith("checkAsFeedbackRequired")) {
            showToast("校验成功！", 0);
            Intent result = new Intent();
            // Both fields are created as HashMap, so the cast to Serializable holds.
            result.putExtra("billCodeMap", (Serializable) billCodeMap);
            result.putExtra("billPicMap", (Serializable) billPicMap);
            setResult(Activity.RESULT_OK, result);
            finish();
        }
    }
}
