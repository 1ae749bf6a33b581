/*
 * Collects an engineer's ID-card front and back photos, a profile photo, an ID number and a name,
 * then submits them for review. On create it loads the saved record, and onSuccessCallBack fills
 * the views and keeps the original ID and name so that submission can flag manual edits. The front
 * photo comes from an OCR scan returned to onActivityResult with request code 1001, while the
 * other two come from PhotoPickHelper through onPhotoSelected, with currentPhotoType naming the
 * slot. On commit, local paths are uploaded first and the handler maps the returned addresses back
 * in front, back, profile order before submitEngineerInfo; the save response then shows a review
 * notice or opens the next screen.
 */
package com.jd.mrd.menu.login;

import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.jd.mrd.jdhelp.base.util.PackageInfoUtil;
import com.jd.mrd.jdhelp.base.BaseActivity;
import com.jd.mrd.jdhelp.base.bean.StringResponeBean;
import com.jd.mrd.jdhelp.base.util.SessionUtil;
import com.jd.mrd.jdhelp.base.util.DeviceUtil;
import com.jd.mrd.jdhelp.base.util.PermissionRequester;
import com.jd.mrd.jdhelp.installandrepair.function.trainingexam.activity.OnlineCoursePageWebView;
import com.jd.mrd.jdhelp.installandrepair.request.MobileNumberCipher;
import com.jd.mrd.menu.R;
import com.jd.mrd.menu.activity.FaceSettingActivity;
import com.jd.mrd.menu.activity.ScanFaceActivity;
import com.jd.mrd.menu.bill.view.ConfirmDialog2;
import com.jd.mrd.menu.bill.view.InputDialog;
import com.jd.mrd.menu.login.bean.EngineerBaseInfoResponseDto;
import com.jd.mrd.menu.login.request.EngineerRequiredInfoRequestDto;
import com.jd.mrd.menu.login.request.LoginConstants;
import com.jd.mrd.menu.login.request.LoginRequestControl;
import com.jd.mrd.mrdAndroidlogin.util.AppIdProvider;
import com.jd.mrd.mrdAndroidlogin.util.LoginManager;
import com.jd.mrd.mrdframework.core.MrdApplication;
import com.jd.mrd.network_common.constant.NetworkConstant;
import com.jd.mrd.photopick.helper.PhotoPickHelper;
import com.jd.mrd.photopick.bean.PassportParams;
import com.jd.mrd.scanocrlib.view.CollectOcrInfoActivity;
import com.jd.mrd.wangmaster.flutter.platformbridge.FlutterBaseActivity;
import com.jd.sentry.performance.activity.core.trace.StartUpTrace;

import java.io.File;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class EngineerInforPerfectActivity extends BaseActivity implements PhotoPickHelper.PhotoPickCallback {
    private ImageView frontPhotoView;
    private ImageView deleteFrontPhotoView;
    private ImageView backPhotoView;
    private ImageView deleteBackPhotoView;
    private TextView personIdView;
    private TextView personNameView;
    private TextView stateView;
    private ImageView engineerPhotoView;
    private ImageView deleteEngineerPhotoView;
    private Button commitButton;
    private View modifyPersonInfoView;

    private PhotoPickHelper photoPicker;
    /**
     * Each photo path is empty when no photo is set, a local file path after capture, or a server
     * address; a value starting with "http" counts as already uploaded and is skipped on commit.
     */
    private String backPhotoPath = "";
    private String frontPhotoPath = "";
    private String engineerPhotoPath = "";

    /**
     * Review status from the loaded record; 1 shows pending and 3 shows rejected, and either one
     * forces the review notice after a save.
     */
    private int idCardStatus;
    /**
     * ID and name as loaded from the server or read by the OCR scan; submitEngineerInfo compares
     * the current text against them to set the manual-modify flag, and updateCommitButtonState
     * keeps the button disabled while either is empty.
     */
    private String originalPersonId = "";
    private String originalPersonName = "";
    /**
     * Masked form of the loaded ID that is shown in the ID view; if the view still holds it
     * unchanged on submit, the real ID is sent instead.
     */
    private String maskedPersonId = "";

    /**
     * Taken from the isJingYing extra; the value 1 leads to the online-course prompt after a plain
     * successful save.
     */
    private int jingYingFlag;

    /**
     * Slot of the last tapped image: 0 front, 1 back, 2 profile. onPhotoSelected uses it to decide
     * which field to fill.
     */
    private int currentPhotoType = 0;
    private final int requestType = 1;
    /**
     * Runs on the main thread and receives upload results from PhotoPickHelper: what 0 means
     * failure and 9999 a finished upload, and both close the progress dialog.
     */
    private Handler handler = new Handler(Looper.getMainLooper()) {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                case 0:
                    NetworkConstant.getDialog().dismissDialog(context);
                    showToast("图片上传失败", 0);
                    break;
                // 图片上传完成，按正面、反面、头像的顺序取回地址
                case 9999:
                    List<String> pathList = photoPicker.getUploadResultList();
                    NetworkConstant.getDialog().dismissDialog(context);
                    // An empty or missing result list closes the dialog and submits nothing.
                    if (pathList == null || pathList.isEmpty()) return;
                    // These checks follow the order in which onClick built the upload list, so
                    // each slot that is not yet an address takes the next result; e.g. front
                    // already "http…" and back and profile local, results [b, p] give back=b,
                    // profile=p.
                    if (!frontPhotoPath.startsWith("http")) {
                        frontPhotoPath = pathList.get(0);
                        pathList.remove(0);
                    }
                    if (!backPhotoPath.startsWith("http")) {
                        backPhotoPath = pathList.get(0);
                        pathList.remove(0);
                    }
                    if (!engineerPhotoPath.startsWith("http")) {
                        engineerPhotoPath = pathList.get(0);
                        pathList.remove(0);
                    }
                    submitEngineerInfo();
                    break;
            }
        }
    };

    /**
     * Intent flags that choose the screen after a plain save: face setup first, then face punch,
     * otherwise the default route.
     */
    private boolean needFaceRegister = false;
    private boolean needPunch = false;

    /**
     * Set when submitEngineerInfo finds an edited ID or name; nothing here resets it, so it stays
     * true for later saves in this activity.
     */
    private boolean infoModified = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        StartUpTrace.recordActivityOnCreateStart("com.jd.mrd.menu.login.EngineerInforPerfectActivity");
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_engineer_infor_perfect);
        setBarTitle("工程师信息完善");
        initTitleBar();
        setRightButton("切换帐号", null);
        initViews(savedInstanceState);
        initData(savedInstanceState);
        bindClickListeners();
        // The camera permission is requested with a null callback, so nothing here reacts to the
        // user's answer.
        new PermissionRequester().request(this, null, "android.permission.CAMERA");
    }

    public void initViews(Bundle savedInstanceState) {
        frontPhotoView = findViewById(R.id.activity_engineer_info_perfect_personCardFrontPhoto_iv);
        deleteFrontPhotoView = findViewById(R.id.activity_engineer_info_perfect_delete_personCardFrontPhoto_iv);
        backPhotoView = findViewById(R.id.activity_engineer_info_perfect_personCardBackPhoto_iv);
        deleteBackPhotoView = findViewById(R.id.activity_engineer_info_perfect_delete_personCardBackPhoto_iv);
        personIdView = findViewById(R.id.activity_engineer_info_perfect_personId_tv);
        personNameView = findViewById(R.id.activity_engineer_info_perfect_personName_tv);
        stateView = findViewById(R.id.activity_engineer_info_perfect_state_tv);
        engineerPhotoView = findViewById(R.id.activity_engineer_info_perfect_engineerPhoto_iv);
        deleteEngineerPhotoView = findViewById(R.id.activity_engineer_info_perfect_delete_engineerPhoto_iv);
        commitButton = findViewById(R.id.activity_engineer_info_perfect_commit_btn);
        modifyPersonInfoView = findViewById(R.id.modify_personinfo);
    }

    public void initData(Bundle savedInstanceState) {
        needFaceRegister = getIntent().getBooleanExtra("isNeedFaceRegister", false);
        needPunch = getIntent().getBooleanExtra("isNeedPunch", false);
        jingYingFlag = getIntent().getIntExtra("isJingYing", 0);

        // The fourth argument is true outside the online environment as reported by DeviceUtil;
        // the helper posts upload results to handler and reports picks through this activity's
        // callback.
        photoPicker = new PhotoPickHelper(this, handler, requestType, !DeviceUtil.isOnlineEnvironment(), true, buildPassportParams());
        photoPicker.setCallback(this);
        // The reply arrives in onSuccessCallBack under the getEngineerInfo URL suffix.
        LoginRequestControl.getEngineerInfo(this, this);
    }

    /**
     * Gathers package name, version, pin, A2 key and app id for the photo helper.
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

    public void bindClickListeners() {
        // Every clickable view routes to onClick, which tells them apart by identity.
        titleRightView.setOnClickListener(this);
        commitButton.setOnClickListener(this);
        deleteEngineerPhotoView.setOnClickListener(this);
        deleteBackPhotoView.setOnClickListener(this);
        deleteFrontPhotoView.setOnClickListener(this);
        frontPhotoView.setOnClickListener(this);
        backPhotoView.setOnClickListener(this);
        engineerPhotoView.setOnClickListener(this);
        modifyPersonInfoView.setOnClickListener(this);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Request code 1001 is the OCR scan started in startPhotoCapture; any other result goes to
        // the photo helper.
        if (resultCode == RESULT_OK && requestCode == 1001) {
            if (data == null) return;
            String name = data.getStringExtra("ocr_name");
            String idNumber = data.getStringExtra("ocr_id");

            // An empty OCR field keeps the previous value; a scanned value also becomes the new
            // original, so it does not count as a manual edit.
            if (!TextUtils.isEmpty(name)) {
                originalPersonName = name;
                personNameView.setText(name);
            }
            if (!TextUtils.isEmpty(idNumber)) {
                originalPersonId = idNumber;
                personIdView.setText(idNumber);
            }

            // The scanner's saved front image is used when present; otherwise frontPhotoPath keeps
            // its old value, and the delete icon is shown either way.
            File frontPhotoFile = new File(ocr.OcrUtil.getRootPath() + "/dyk/idcard_front.jpg");
            if (frontPhotoFile.exists()) {
                frontPhotoPath = frontPhotoFile.getAbsolutePath();
            }
            // Both caches are skipped so that a new scan saved at the same path is not shown from
            // cache.
            Glide.with(this)
                    .load(frontPhotoPath)
                    .skipMemoryCache(true)
                    .diskCacheStrategy(DiskCacheStrategy.NONE)
                    .into(frontPhotoView);
            deleteFrontPhotoView.setVisibility(View.VISIBLE);
            updateCommitButtonState();
            return;
        }
        photoPicker.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    public void onClick(View view) {
        super.onClick(view);
        // Only paths not starting with "http" are uploaded, listed front, back, profile to match
        // the handler; if all three are addresses already, the info is submitted at once.
        if (view == commitButton) {
            if (!validateInput()) return;
            List<String> pathList = new ArrayList<>();
            if (!frontPhotoPath.startsWith("http")) pathList.add(frontPhotoPath);
            if (!backPhotoPath.startsWith("http")) pathList.add(backPhotoPath);
            if (!engineerPhotoPath.startsWith("http")) pathList.add(engineerPhotoPath);
            if (pathList.isEmpty()) {
                submitEngineerInfo();
            } else {
                // The progress dialog stays up until the handler receives the upload result.
                NetworkConstant.getDialog().showDialog(context);
                photoPicker.uploadImages(pathList);
            }
        } else if (view == titleRightView) {
            // Switching accounts clears the session, opens the login screen and closes this one.
            SessionUtil.clearSession(MrdApplication.getInstance());
            LoginManager.startLoginScreen(this);
            finish();
        } else if (view == deleteEngineerPhotoView) {
            // Clearing a path restores the placeholder, so the next tap on that image captures a
            // new photo instead of previewing.
            engineerPhotoView.setImageResource(R.drawable.upload_personal_image);
            deleteEngineerPhotoView.setVisibility(View.INVISIBLE);
            engineerPhotoPath = "";
        } else if (view == deleteFrontPhotoView) {
            frontPhotoView.setImageResource(R.drawable.upload_id_card_front);
            deleteFrontPhotoView.setVisibility(View.INVISIBLE);
            frontPhotoPath = "";
        } else if (view == deleteBackPhotoView) {
            backPhotoView.setImageResource(R.drawable.upload_id_card_back);
            deleteBackPhotoView.setVisibility(View.INVISIBLE);
            backPhotoPath = "";
        } else if (view == frontPhotoView) {
            // An empty slot 0 opens the OCR scanner and empty slots 1 and 2 open the photo helper;
            // a slot that already has a photo is previewed instead.
            currentPhotoType = 0;
            startPhotoCapture(currentPhotoType, frontPhotoPath);
        } else if (view == backPhotoView) {
            currentPhotoType = 1;
            startPhotoCapture(currentPhotoType, backPhotoPath);
        } else if (view == engineerPhotoView) {
            currentPhotoType = 2;
            startPhotoCapture(currentPhotoType, engineerPhotoPath);
        } else if (view == modifyPersonInfoView) {
            showModifyIdentityDialog();
        }
    }

    private void showModifyIdentityDialog() {
        // Only a BUTTON_NEGATIVE click copies the dialog's ID and name into the views;
        // BUTTON_POSITIVE just closes the dialog.
        InputDialog inputDialog = new InputDialog(this, "修改身份信息", "取消", "确认", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                if (which == DialogInterface.BUTTON_POSITIVE) {
                    dialog.dismiss();
                } else if (which == DialogInterface.BUTTON_NEGATIVE) {
                    dialog.dismiss();
                    InputDialog dialogView = (InputDialog) dialog;
                    personIdView.setText(dialogView.getPersonId());
                    personNameView.setText(dialogView.getPersonName());
                }
            }
        });
        inputDialog.show();

        // The dialog is seeded with the views' current text, which may be the masked ID.
        inputDialog.setPersonId(personIdView.getText().toString());
        inputDialog.setPersonName(personNameView.getText().toString());
    }

    /**
     * Checks front, back, profile, ID and name in that order and toasts only the first missing
     * item; ID and name are trimmed, so blank text counts as empty.
     */
    private boolean validateInput() {
        if (TextUtils.isEmpty(frontPhotoPath)) {
            showToast("请上传身份证正面照片", 0);
        } else if (TextUtils.isEmpty(backPhotoPath)) {
            showToast("请上传身份证反面照片", 0);
        } else if (TextUtils.isEmpty(engineerPhotoPath)) {
            showToast("请上传头像", 0);
        } else if (TextUtils.isEmpty(personIdView.getText().toString().trim())) {
            showToast("身份证号不能为空，请扫描身份证", 0);
        } else if (TextUtils.isEmpty(personNameView.getText().toString().trim())) {
            showToast("工程师姓名不能为空，请填写", 0);
        } else {
            return true;
        }
        return false;
    }

    private void startPhotoCapture(int photoType, String existingPhotoPath) {
        // URLEncoder.encode declares a checked encoding exception, and any failure here is only
        // printed.
        try {
            if (TextUtils.isEmpty(existingPhotoPath)) {
                if (photoType == 0) {
                    // Request code 1001 ties this scan to the branch in onActivityResult.
                    CollectOcrInfoActivity.start(
                            this,
                            DeviceUtil.getPin(),
                            URLEncoder.encode(DeviceUtil.getA2(), "utf-8"),
                            "" + (int) AppIdProvider.getAppId(getApplication()),
                            true,
                            "扫一扫",
                            "将身份证放入框内，即可自动扫描",
                            1001,
                            70
                    );
                } else {
                    photoPicker.pickPhoto(this);
                }
            } else {
                List<String> photoList = new ArrayList<>();
                photoList.add(existingPhotoPath);
                photoPicker.previewPhotos(0, photoList);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void submitEngineerInfo() {
        EngineerRequiredInfoRequestDto requestDto = new EngineerRequiredInfoRequestDto();
        requestDto.setPersonCardFrontPhoto(frontPhotoPath);
        requestDto.setPersonCardBackPhoto(backPhotoPath);
        requestDto.setEngineerPhoto(engineerPhotoPath);
        String personId = personIdView.getText().toString().trim();
        // If the view still shows the masked value, the real loaded ID is restored, so an
        // untouched ID is sent in full and not flagged as edited.
        if (!TextUtils.isEmpty(maskedPersonId) && personId.equals(maskedPersonId)) {
            personId = originalPersonId;
        }
        requestDto.setPersonId(personId);
        requestDto.setEngineerName(personNameView.getText().toString().trim());

        // Later checks overwrite earlier ones: ID changed alone gives flag 1, name alone gives 2,
        // both give 3, and neither leaves the flag unset.
        if (!originalPersonId.equals(personId)) {
            infoModified = true;
            requestDto.setManualModifyFlag(1);
        }
        if (!originalPersonName.equals(personNameView.getText().toString().trim())) {
            infoModified = true;
            requestDto.setManualModifyFlag(2);
        }
        if (!originalPersonName.equals(personNameView.getText().toString().trim())
                && !originalPersonId.equals(personId)) {
            infoModified = true;
            requestDto.setManualModifyFlag(3);
        }

        // The ID format is checked only here, after any upload; a failed check toasts and skips
        // the save, while the uploaded addresses stay in the path fields, so a retry does not
        // upload them again.
        if (isValidIdCard(personId)) {
            LoginRequestControl.saveRequiredInformation(requestDto, this, this);
        } else {
            showToast("身份照格式有误，请重新输入", 0);
        }
    }

    private boolean isValidIdCard(String id) {
        // Accepts 18 characters: a first digit 1 to 9 and five more digits, a year starting 18,
        // 19, 2 or 3, month 01 to 12, a day, three digits, and a final digit or X.
        String idCardPattern = "^[1-9]\\d{5}(18|19|([23]\\d))\\d{2}((0[1-9])|(10|11|12))(([0-2][1-9])|10|20|30|31)\\d{3}[0-9Xx]$";
        Pattern pattern = Pattern.compile(idCardPattern);
        Matcher matcher = pattern.matcher(id);
        return matcher.matches();
    }

    @Override
    public <T> void onSuccessCallBack(T t, String url) {
        super.onSuccessCallBack(t, url);
        // Responses are told apart by URL suffix; a parse failure is only printed, and the button
        // state is still updated afterwards.
        if (url.endsWith(LoginConstants.getEngineerInfo)) {
            StringResponeBean responseBean = (StringResponeBean) t;
            try {
                EngineerBaseInfoResponseDto infoDto = JSON.parseObject(responseBean.getResult(), EngineerBaseInfoResponseDto.class);
                idCardStatus = infoDto.getIdCardStatus();
                if (infoDto.getIdCardStatus() == 1) {
                    stateView.setText("待审核");
                } else if (infoDto.getIdCardStatus() == 3) {
                    stateView.setText("审核不通过");
                }

                if (!TextUtils.isEmpty(infoDto.getPersonId())) {
                    originalPersonId = infoDto.getPersonId();
                    // The view shows the MobileNumberCipher output while the real ID stays in
                    // originalPersonId.
                    maskedPersonId = MobileNumberCipher.encrypt(infoDto.getPersonId()).trim();
                    personIdView.setText(maskedPersonId);
                }
                if (!TextUtils.isEmpty(infoDto.getEnginnerName())) {
                    originalPersonName = infoDto.getEnginnerName();
                    personNameView.setText(infoDto.getEnginnerName());
                }

                // Loaded photo paths fill the same fields as captured ones, so a path starting
                // with "http" is not uploaded again on commit.
                if (!TextUtils.isEmpty(infoDto.getPersonCardFrontPhoto())) {
                    deleteFrontPhotoView.setVisibility(View.VISIBLE);
                    frontPhotoPath = infoDto.getPersonCardFrontPhoto();
                    Glide.with(this)
                            .load(infoDto.getPersonCardFrontPhoto())
                            .skipMemoryCache(true)
                            .diskCacheStrategy(DiskCacheStrategy.NONE)
                            .into(frontPhotoView);
                }

                if (!TextUtils.isEmpty(infoDto.getPersonCardBackPhoto())) {
                    deleteBackPhotoView.setVisibility(View.VISIBLE);
                    backPhotoPath = infoDto.getPersonCardBackPhoto();
                    Glide.with(this)
                            .load(infoDto.getPersonCardBackPhoto())
                            .skipMemoryCache(true)
                            .diskCacheStrategy(DiskCacheStrategy.NONE)
                            .into(backPhotoView);
                }

                if (!TextUtils.isEmpty(infoDto.getEngineerPhoto())) {
                    deleteEngineerPhotoView.setVisibility(View.VISIBLE);
                    engineerPhotoPath = infoDto.getEngineerPhoto();
                    Glide.with(this)
                            .load(infoDto.getEngineerPhoto())
                            .skipMemoryCache(true)
                            .diskCacheStrategy(DiskCacheStrategy.NONE)
                            .into(engineerPhotoView);
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
            updateCommitButtonState();
        } else if (url.endsWith(LoginConstants.saveRequiredInformation)) {
            // Edited info, or an ID in pending (1) or rejected (3) state, ends in a review notice
            // and the user stays on this screen; otherwise the flow moves on.
            if (infoModified || idCardStatus == 1 || idCardStatus == 3) {
                stateView.setText("待审核");
                ConfirmDialog2 confirmDialog = new ConfirmDialog2(
                        this,
                        "示例平台将在三个工作日内完成人工审核，请耐心等候审批结果",
                        "确定",
                        new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                if (which == DialogInterface.BUTTON_POSITIVE) {
                                    dialog.dismiss();
                                }
                            }
                        });
                confirmDialog.show();
                confirmDialog.setCancelable(true);
            } else {
                showToast("提交成功", 0);
                Intent intent;
                // Precedence is face setup, then face punch, then jingYingFlag choosing between
                // the course prompt and the Flutter home route.
                if (needFaceRegister) {
                    intent = new Intent(this, FaceSettingActivity.class);
                    intent.putExtra("isFirst", true);
                } else if (needPunch) {
                    intent = ScanFaceActivity.newIntent(this, 2);
                } else {
                    if (jingYingFlag == 1) {
                        new ConfirmDialog2(
                                this,
                                "您的信息完善完毕，请前往在线学堂学习接单规范、接单资质课程",
                                "退出",
                                "确定",
                                new DialogInterface.OnClickListener() {
                                    @Override
                                    public void onClick(DialogInterface dialog, int which) {
                                        if (which == DialogInterface.BUTTON_POSITIVE) {
                                            dialog.dismiss();
                                            finish();
                                        } else if (which == DialogInterface.BUTTON_NEGATIVE) {
                                            Intent intent1 = new Intent(EngineerInforPerfectActivity.this, OnlineCoursePageWebView.class);
                                            intent1.putExtra("status", 100);
                                            startActivity(intent1);
                                            finish();
                                        }
                                    }
                                }
                        ).show();
                        // Returning here skips the shared startActivity and finish below; the
                        // prompt's own buttons finish the activity.
                        return;
                    } else {
                        intent = new Intent(this, FlutterBaseActivity.class);
                        intent.putExtra("extra_route", "engineer/engineer_home");
                    }
                }
                startActivity(intent);
                finish();
            }
        }
    }

    @Override
    public void onPhotoSelected(String photoPath) {
        // Only slots 1 and 2 are filled here; slot 0 comes from the OCR result in
        // onActivityResult.
        if (currentPhotoType == 1) {
            backPhotoPath = photoPath;
            Glide.with(this)
                    .load(backPhotoPath)
                    .skipMemoryCache(true)
                    .diskCacheStrategy(DiskCacheStrategy.NONE)
                    .into(backPhotoView);
            deleteBackPhotoView.setVisibility(View.VISIBLE);
        } else if (currentPhotoType == 2) {
            engineerPhotoPath = photoPath;
            Glide.with(this)
                    .load(engineerPhotoPath)
                    .skipMemoryCache(true)
                    .diskCacheStrategy(DiskCacheStrategy.NONE)
                    .into(engineerPhotoView);
            deleteEngineerPhotoView.setVisibility(View.VISIBLE);
        }
        updateCommitButtonState();
    }

    @Override
    public void onPhotoPickCancel() {}

    private void updateCommitButtonState() {
        // Needs all three photos plus a loaded or scanned ID and name, so typing into the views
        // alone does not enable the button.
        if (TextUtils.isEmpty(frontPhotoPath)
                || TextUtils.isEmpty(backPhotoPath)
                || TextUtils.isEmpty(engineerPhotoPath)
                || TextUtils.isEmpty(originalPersonName)
                || TextUtils.isEmpty(originalPersonId)) {
            commitButton.setEnabled(false);
        } else {
            commitButton.setEnabled(true);
        }
    }
}
