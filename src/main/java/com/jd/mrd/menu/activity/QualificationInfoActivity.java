/*
 * Lets an engineer edit and submit two certificates, a high-work permit and a gas qualification,
 * each with a number (typed or scanned), an expiry date from a date picker and one photo. On
 * create it requests the engineer's stored info, and onSuccessCallBack prefills fields and
 * downloads saved photos into the pickers. Submitting validates the inputs, uploads the high-work
 * photo, then the gas photo, each step continuing from handler's upload message, and finally sends
 * both categories through MenuUtils.saveInsuranceAndOperation. Scan results and photo-pick results
 * share onActivityResult, told apart by request code and by pickTarget.
 */
package com.jd.mrd.menu.activity;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.DatePickerDialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.text.TextUtils;
import android.view.MotionEvent;
import android.view.View;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.target.SimpleTarget;
import com.bumptech.glide.request.transition.Transition;
import com.jd.mrd.jdhelp.base.BaseActivity;
import com.jd.mrd.jdhelp.base.bean.BusinessBean;
import com.jd.mrd.jdhelp.base.util.DeviceUtil;
import com.jd.mrd.jdhelp.base.util.PermissionRequester;
import com.jd.mrd.menu.R;
import com.jd.mrd.menu.bean.InsuranceOperationRequestDto;
import com.jd.mrd.menu.login.bean.EngineerBaseInfoResponseDto;
import com.jd.mrd.menu.login.bean.EngineerQualifyCategoryDto;
import com.jd.mrd.menu.utils.MenuUtils;
import com.jd.mrd.mrdAndroidlogin.util.AppIdProvider;
import com.jd.mrd.mrdAndroidlogin.util.LoginManager;
import com.jd.mrd.mrdframework.core.MrdApplication;
import com.jd.mrd.network_common.constant.NetworkConstant;
import com.jd.mrd.network_common.error.NetworkError;
import com.jd.mrd.photopick.helper.PhotoPickHelper;
import com.jd.mrd.photopick.helper.PhotoPickManager;
import com.jd.mrd.photopick.bean.PassportParams;
import com.jd.mrd.scan.CaptureActivity;
import com.jd.sentry.performance.activity.core.trace.StartUpTrace;

import java.io.File;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

/**
 * 资质信息
 */

public class QualificationInfoActivity extends BaseActivity
{

    /**
     * A plain launch intent with no extras; the screen loads its data itself through the
     * engineer-info request.
     */
    public static Intent newIntent(Context context)
    {
        return new Intent(context, QualificationInfoActivity.class);
    }

    /**
     * Set by the grid touch listeners: 1 insurance, 2 high-work, 3 gas. onActivityResult uses it
     * to send a non-scan result to the helper whose grid was touched last.
     */
    private int pickTarget = 0; // 上传点击的是哪一个位置

    /**
     * 拍照选择助手
     */
    private PhotoPickHelper insurancePicker, highWorkPicker, gasPicker;

    /**
     * 上传图片状态 true:已上传
     */
    private boolean photosLoaded = false;

    private EditText insuranceNumberEt, highCardEt, gasCardEt;

    private TextView insuranceValidDateTv, highWorkValidDateTv, gasValidTv;

    private EditText companyNameEt;

    /**
     * Field copies that outlive the views: scans and picked dates land here, and validateInput
     * refreshes highWorkNumber and gasNumber from the EditTexts just before upload.
     */
    private String insuranceNumber, companyName, highWorkNumber, insuranceValidDate,
            highWorkValidDate, gasNumber, gasValidDate;

    /**
     * Remote results of the photo uploads, written by handler and read by uploadQualification;
     * they stay null when no photo was uploaded.
     */
    private String highWorkPhoto, gasPhoto; // 证件照片

    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        StartUpTrace.recordActivityOnCreateStart("com.jd.mrd.menu.activity.QualificationInfoActivity");
        super.onCreate(savedInstanceState);
        setContentView(R.layout.menu_qualification_info_activity);
        // Starts the engineer-info request; its reply is handled in onSuccessCallBack, which
        // writes into the views and pickers created by initViews.
        setupDelegate(savedInstanceState);
        initViews(savedInstanceState);
        initData();

        PermissionRequester requester = new PermissionRequester();
        requester.request(this, null, "android.permission.CAMERA", "android.permission.READ_PHONE_STATE");
    }

    public void initData()
    {

    }

    public void setupDelegate(Bundle savedInstanceState)
    {
        MenuUtils.requestEngineerInfo(this, this);
    }

    @SuppressLint("ClickableViewAccessibility")
    public void initViews(Bundle savedInstanceState)
    {
        GridView insuranceImagesView = (GridView) findViewById(R.id.mqia_insurance_images_view);
        // The listener returns false so the grid still handles the touch normally; it only records
        // which grid the next pick result belongs to.
        insuranceImagesView.setOnTouchListener(new View.OnTouchListener()
        {
            @Override
            public boolean onTouch(View v, MotionEvent event)
            {
                pickTarget = 1;
                return false;
            }
        });

        GridView highWorkImagesView = (GridView) findViewById(R.id.mqia_high_work_image_view);
        highWorkImagesView.setOnTouchListener(new View.OnTouchListener()
        {
            @Override
            public boolean onTouch(View v, MotionEvent event)
            {
                pickTarget = 2;
                return false;
            }
        });

        GridView gasWorkGridView = (GridView) findViewById(R.id.mqia_gas_work_image_view);
        gasWorkGridView.setOnTouchListener(new View.OnTouchListener()
        {
            @Override
            public boolean onTouch(View v, MotionEvent event)
            {
                pickTarget = 3;
                return false;
            }
        });

        findViewById(R.id.top_bar_back_iv).setOnClickListener(this);
        ((TextView) findViewById(R.id.top_bar_title_tv)).setText("资质信息");
        findViewById(R.id.mqia_scan_insurance_number_iv).setOnClickListener(this);
        insuranceNumberEt = (EditText) findViewById(R.id.mqia_input_insurance_num_et);
        if (!TextUtils.isEmpty(insuranceNumber))
        {
            insuranceNumberEt.setText(insuranceNumber);
        }
        highCardEt = (EditText) findViewById(R.id.mqia_high_card_et);
        findViewById(R.id.mqia_high_card_iv).setOnClickListener(this);
        findViewById(R.id.mqia_scan_gas_card_iv).setOnClickListener(this);
        gasCardEt = (EditText) findViewById(R.id.mqia_gas_card_et);
        insuranceValidDateTv = (TextView) findViewById(R.id.mqia_insurance_valid_date_tv);
        if (!TextUtils.isEmpty(insuranceValidDate))
        {
            insuranceValidDateTv.setText(insuranceValidDate);
        }
        insuranceValidDateTv.setOnClickListener(this);
        highWorkValidDateTv = (TextView) findViewById(R.id.mqia_high_work_valid_date_tv);
        highWorkValidDateTv.setOnClickListener(this);
        gasValidTv = (TextView) findViewById(R.id.mqia_gas_valid_tv);
        gasValidTv.setOnClickListener(this);
        findViewById(R.id.mqia_submit_btn).setOnClickListener(this);
        companyNameEt = (EditText) findViewById(R.id.mqia_company_name_et);
        if (!TextUtils.isEmpty(companyName))
        {
            companyNameEt.setText(companyName);
        }

        // Each picker is bound to its grid and reports upload outcomes to handler; the third
        // argument is 3 here and 1 for the other two, and submit later takes only the first upload
        // result of the high-work and gas pickers.
        insurancePicker = new PhotoPickHelper(this, handler, 3, R.id.mqia_insurance_images_view,
                com.jd.mrd.photopick.R.drawable.add_image, !DeviceUtil.isSpecialDevice(), true,
                createPassportParams());
        highWorkPicker = new PhotoPickHelper(this, handler, 1, R.id.mqia_high_work_image_view,
                com.jd.mrd.photopick.R.drawable.add_image, !DeviceUtil.isSpecialDevice(), true,
                createPassportParams());
        gasPicker = new PhotoPickHelper(this, handler, 1, R.id.mqia_gas_work_image_view,
                com.jd.mrd.photopick.R.drawable.add_image, !DeviceUtil.isSpecialDevice(), true,
                createPassportParams());
    }

    @Override
    public void onClick(View v)
    {
        super.onClick(v);
        if (v.getId() == R.id.top_bar_back_iv)
        {
            finish();
        }
        else if (v.getId() == R.id.mqia_scan_insurance_number_iv)
        {
            // Request codes 0, 1 and 2 mark scans for the insurance, high-work and gas numbers;
            // the date targets 3, 4 and 5 mark the high-work, insurance and gas expiry dates.
            startScan(0);
        }
        else if (v.getId() == R.id.mqia_high_card_iv)
        {
            startScan(1);
        }
        else if (v.getId() == R.id.mqia_scan_gas_card_iv)
        {
            startScan(2);
        }
        else if (v.getId() == R.id.mqia_insurance_valid_date_tv)
        {
            showDatePicker(4);
        }
        else if (v.getId() == R.id.mqia_high_work_valid_date_tv)
        {
            showDatePicker(3);
        }
        else if (v.getId() == R.id.mqia_gas_valid_tv)
        {
            showDatePicker(5);
        }
        else if (v.getId() == R.id.mqia_submit_btn)
        {
            submit();
        }
    }

    /**
     * 启动二维码扫描
     */
    private void startScan(int requestCode)
    {
        // The scanner is started for a result so the returned "result" extra can be matched to its
        // field by request code.
        Intent intent = new Intent(this, CaptureActivity.class);
        startActivityForResult(intent, requestCode);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data)
    {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == 0)
        {
            // A cancelled or failed scan shows a toast and leaves the field as it was; an OK
            // result with an empty string is ignored.
            if (resultCode == Activity.RESULT_OK)
            {
                insuranceNumber = data.getStringExtra("result");
                if (!TextUtils.isEmpty(insuranceNumber))
                {
                    insuranceNumberEt.setText(insuranceNumber);
                }
            }
            else
            {
                showToast("扫描失败", 0);
            }
        }
        else if (requestCode == 1)
        {
            if (resultCode == Activity.RESULT_OK)
            {
                highWorkNumber = data.getStringExtra("result");
                if (!TextUtils.isEmpty(highWorkNumber))
                {
                    highCardEt.setText(highWorkNumber);
                }
            }
            else
            {
                showToast("扫描失败", 0);
            }
        }
        else if (requestCode == 2)
        {
            if (resultCode == Activity.RESULT_OK)
            {
                gasNumber = data.getStringExtra("result");
                if (!TextUtils.isEmpty(gasNumber))
                {
                    gasCardEt.setText(gasNumber);
                }
            }
            else
            {
                showToast("扫描失败", 0);
            }
        }
        else
        {
            // Any other request code is treated as a photo-pick result and passed to the picker
            // last touched; while pickTarget is still 0 it is dropped.
            if (pickTarget == 1)
            {
                insurancePicker.onActivityResult(requestCode, resultCode, data);
            }
            else if (pickTarget == 2)
            {
                highWorkPicker.onActivityResult(requestCode, resultCode, data);
            }
            else if (pickTarget == 3)
            {
                gasPicker.onActivityResult(requestCode, resultCode, data);
            }
        }
    }

    @Override
    protected void onDestroy()
    {
        // Releases all pickers and the shared PhotoPickManager, then clears pending handler
        // messages so no upload result is processed after destroy.
        insurancePicker.release();
        gasPicker.release();
        highWorkPicker.release();
        PhotoPickManager.release();
        handler.removeCallbacksAndMessages(null);
        super.onDestroy();
    }

    /**
     * 日期选择
     */
    private void showDatePicker(final int target)
    {
        Calendar calendar = Calendar.getInstance();
        // The dialog opens on today's date; the chosen target decides which date field the result
        // fills.
        DatePickerDialog dialog = new DatePickerDialog(this, new DatePickerDialog.OnDateSetListener()
        {
            @Override
            public void onDateSet(DatePicker view, int year, int month, int dayOfMonth)
            {
                String mYear = String.valueOf(year);
                // DatePicker months are zero-based, so 1 is added, and single digits are padded:
                // month index 2 becomes "03" and day 7 becomes "07" before formatting with
                // R.string.date_show.
                String mMonth = String.valueOf(month + 1);
                String mDay = String.valueOf(dayOfMonth);
                if (mMonth.length() == 1)
                {
                    mMonth = "0" + mMonth;
                }
                if (mDay.length() == 1)
                {
                    mDay = "0" + mDay;
                }
                if (target == 3)
                {
                    // 高处作业证到期时间
                    highWorkValidDate = QualificationInfoActivity.this.getString(R.string.date_show, mYear, mMonth, mDay);
                    highWorkValidDateTv.setText(highWorkValidDate);
                }
                if (target == 4) // 保险到期时间
                {
                    insuranceValidDate = QualificationInfoActivity.this.getString(R.string.date_show, mYear, mMonth, mDay);
                    insuranceValidDateTv.setText(insuranceValidDate);
                }
                if (target == 5) // 燃气证到期时间
                {
                    gasValidDate = QualificationInfoActivity.this.getString(R.string.date_show, mYear, mMonth, mDay);
                    gasValidTv.setText(gasValidDate);
                }
            }
        }, calendar.get(Calendar.YEAR), calendar.get(Calendar.MONTH), calendar.get(Calendar.DATE));
        dialog.show();
    }

    /**
     * 提交
     */
    private void submit()
    {
        // Nothing is sent and no dialog is shown when validation fails; validateInput shows its
        // own toast.
        if (!validateInput())
        {
            return;
        }
        NetworkConstant.getDialog().showDialog(this);
        // Reset so the next upload-done message in handler is treated as the high-work step.
        photosLoaded = false;
        final int highWorkPickerResult = highWorkPicker.getPhotoCount();
        final int gasPickerResult = gasPicker.getPhotoCount();
        // Uploads run one at a time: the high-work photo first if there is one, else the gas
        // photo, else the request goes out at once; the rest of the chain continues in handler.
        if (highWorkPickerResult != 0)
        {
            highWorkPicker.uploadPhotos();
        }
        else if (gasPickerResult != 0)
        {
            gasPicker.uploadPhotos();
        }
        else
        {
            uploadQualification();
        }
    }

    /**
     * 上传资质
     */
    private void uploadQualification()
    {
        // Both categories are always sent, even when one is blank; codes 1 and 2 are the same
        // codes fillEngineerInfo reads back.
        EngineerQualifyCategoryDto dto1 = new EngineerQualifyCategoryDto();
        dto1.setPaperworkNo(highWorkNumber);
        dto1.setEngineerCategoryName("高处作业证");
        dto1.setEngineerCategoryCode(1);
        dto1.setCertificatePhoto(highWorkPhoto);
        dto1.setValidTime(highWorkValidDate);

        EngineerQualifyCategoryDto dto2 = new EngineerQualifyCategoryDto();
        dto2.setPaperworkNo(gasNumber);
        dto2.setEngineerCategoryName("燃气资质证");
        dto2.setEngineerCategoryCode(2);
        dto2.setCertificatePhoto(gasPhoto);
        dto2.setValidTime(gasValidDate);

        List<EngineerQualifyCategoryDto> categories = new ArrayList<>();
        categories.add(dto1);
        categories.add(dto2);

        InsuranceOperationRequestDto requestDto = new InsuranceOperationRequestDto();
        // The request carries no insurance card; only the two categories built above are sent.
        requestDto.setInsuranceCardDto(null);
        requestDto.setCategoryList(categories);
        MenuUtils.saveInsuranceAndOperation(this, this, requestDto);
    }

    /**
     * 上传结果回调
     */
    private Handler handler = new Handler(Looper.getMainLooper())
    {
        @Override
        public void handleMessage(Message msg)
        {
            super.handleMessage(msg);
            // what 0 is an upload failure, which ends the chain and hides the dialog; 9999 is an
            // upload success from either picker.
            switch (msg.what)
            {
                case 0:
                    showToast("图片上传失败", 0);
                    NetworkConstant.getDialog().dismissDialog(QualificationInfoActivity.this);
                    break;
                case 9999:
                    List<String> ls = highWorkPicker.getUploadResultList();
                    // The first success after submit that finds a high-work result stores its
                    // first URL and sets photosLoaded so this branch runs once, then starts the
                    // gas upload or sends the request directly.
                    if (!photosLoaded && ls != null && !ls.isEmpty())
                    {
                        highWorkPhoto = ls.get(0);
                        photosLoaded = true;
                        int gasCode = gasPicker.getPhotoCount();
                        if (gasCode != 0)
                        {
                            gasPicker.uploadPhotos();
                        }
                        else
                        {
                            uploadQualification();
                        }
                    }
                    // Whenever the gas picker has results, its first URL is taken and the request
                    // sent; this covers both the gas-only path from submit and the step after the
                    // high-work upload.
                    List<String> list = gasPicker.getUploadResultList();
                    if (list != null && !list.isEmpty())
                    {
                        gasPhoto = list.get(0);
                        uploadQualification();
                    }
                    break;
                default:
                    break;
            }
        }
    };

    @Override
    public <T> void onSuccessCallBack(T data, String manager)
    {
        super.onSuccessCallBack(data, manager);
        NetworkConstant.getDialog().dismissDialog(QualificationInfoActivity.this);
        // Replies are told apart by substrings of the manager name; the dialog is dismissed for
        // every reply.
        if (manager.contains("saveInsuranceAndOperation"))
        {
            showToast("提交成功", 0);
            finish();
        }
        else if (manager.contains("getEngineerInfo"))
        {
            BusinessBean businessBean = (BusinessBean) data;
            // The cast assumes the engineer-info reply wraps an EngineerBaseInfoResponseDto inside
            // a BusinessBean.
            EngineerBaseInfoResponseDto o = (EngineerBaseInfoResponseDto) businessBean.getResult();
            fillEngineerInfo(o);
        }
    }

    private void fillEngineerInfo(EngineerBaseInfoResponseDto dto)
    {
        List<EngineerQualifyCategoryDto> categories = dto.getCategoryList();
        // A null or empty category list leaves the form unchanged; categories with codes other
        // than 1 and 2 are skipped.
        if (categories != null && !categories.isEmpty())
        {
            for (int i = 0; i < categories.size(); i++)
            {
                EngineerQualifyCategoryDto categoryDto = categories.get(i);
                if (categoryDto.getEngineerCategoryCode() == 1)
                {
                    highCardEt.setText(categoryDto.getPaperworkNo());
                    // A null valid time leaves the date empty, so validateInput will then refuse a
                    // filled number until a date is picked.
                    if (categoryDto.getValidTime() != null)
                    {
                        highWorkValidDateTv.setText(categoryDto.getValidTime());
                        highWorkValidDate = categoryDto.getValidTime();
                    }
                    if (!TextUtils.isEmpty(categoryDto.getCertificatePhoto()))
                    {
                        // The stored photo is downloaded and handed to the picker so its grid
                        // shows it.
                        loadCertificatePhoto(categoryDto.getCertificatePhoto(), highWorkPicker);
                    }
                }
                else if (categoryDto.getEngineerCategoryCode() == 2)
                {
                    gasCardEt.setText(categoryDto.getPaperworkNo());
                    if (categoryDto.getValidTime() != null)
                    {
                        gasValidTv.setText(categoryDto.getValidTime());
                        gasValidDate = categoryDto.getValidTime();
                    }
                    if (!TextUtils.isEmpty(categoryDto.getCertificatePhoto()))
                    {
                        loadCertificatePhoto(categoryDto.getCertificatePhoto(), gasPicker);
                    }
                }
            }
        }
    }

    /**
     * 下载证件图片
     */
    private void loadCertificatePhoto(String url, final PhotoPickHelper helper)
    {
        // Glide downloads the URL to a local file; onResourceReady casts the resource to File and
        // replaces the helper's photo paths with that single path.
        Glide.with(this)
                .load(url)
                .downloadOnly(new SimpleTarget()
                {
                    @Override
                    public void onResourceReady(Object resource, Transition transition) {
                        onFileReady((File) resource, transition);
                    }
                    public void onFileReady(File file, Transition<? super File> glideAnimation)
                    {
                        ArrayList<String> list = new ArrayList<>();
                        list.add(file.getAbsolutePath());
                        helper.setPhotoPaths(list);
                    }
                });
    }

    @Override
    public void onFailureCallBack(String code, String manager)
    {
        super.onFailureCallBack(code, manager);
        NetworkConstant.getDialog().dismissDialog(QualificationInfoActivity.this);
        // Only a failed save is reported to the user; a failed info request just hides the dialog.
        if (manager.contains("saveInsuranceAndOperation"))
        {
            showToast("提交失败，请重试!", 0);
        }
    }

    @Override
    public void onError(NetworkError error, String errorCode, String errorText)
    {
        super.onError(error, errorCode, errorText);
        NetworkConstant.getDialog().dismissDialog(QualificationInfoActivity.this);
    }

    /**
     * 校验输入
     */
    private boolean validateInput()
    {
        // Reading the EditTexts here also sets the values uploadQualification sends, so the
        // numbers submitted are whatever the fields show, typed or scanned.
        highWorkNumber = highCardEt.getText().toString().trim();
        boolean highWorkNumNull = TextUtils.isEmpty(highWorkNumber);
        boolean highWorkValidNull = TextUtils.isEmpty(highWorkValidDate);
        // Each certificate needs both a number and a date, or neither; a high-work number with no
        // date, for example, fails here.
        if (highWorkNumNull && highWorkValidNull || !highWorkNumNull && !highWorkValidNull)
        {

        }
        else
        {
            showToast("高处作业证信息未填写完整！", 0);
            return false;
        }
        gasNumber = gasCardEt.getText().toString().trim();
        boolean gasNULl = TextUtils.isEmpty(gasNumber);
        boolean gasValidNull = TextUtils.isEmpty(gasValidDate);
        if (gasNULl && gasValidNull || !gasNULl && !gasValidNull)
        {

        }
        else
        {
            showToast("燃气资质证信息未填写完整！", 0);
            return false;
        }
        // At least one certificate number must be present, so an all-blank form is refused.
        if (highWorkNumNull && gasNULl)
        {
            showToast("未填写有效信息，禁止提交！", 0);
            return false;
        }
        return true;
    }

    protected PassportParams createPassportParams() {
        // Collects the package name, client type, version name, the login helper's pin and getA2
        // value, and the app id; each picker gets its own instance when initViews builds it.
        PassportParams params = new PassportParams();
        params.setPackageName(com.jd.mrd.jdhelp.base.util.PackageInfoUtil.getPackageInfo(MrdApplication.getInstance()).packageName);
        params.setClient("Android");
        params.setClientVersion(com.jd.mrd.jdhelp.base.util.PackageInfoUtil.getPackageInfo(this).versionName);
        params.setPin(LoginManager.getHelper(getApplication()).getPin());
        params.setWsKey(LoginManager.getHelper(getApplication()).getA2());
        String appId = String.valueOf(AppIdProvider.getAppId(this));
        params.setPassportAppId(appId);
        return params;
    }
}
