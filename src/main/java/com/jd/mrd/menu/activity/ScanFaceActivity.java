/*
 * Runs the camera face-scan screen that registers, clocks in or submits for manual review an
 * engineer's face, depending on the mode passed in the launching intent. onCreate builds the scan
 * animation and configures FsEngine, then asks the server for the engineer's profile, whose
 * ID-card photo is downloaded and Base64-encoded in register mode. From onResume a loop hands
 * camera frames to a DetectAsyncLoader and restarts it each time a load finishes. When the engine
 * reports a selected face, the loop is stopped and the encrypted face goes to the endpoint chosen
 * by mDoWhat. Failed requests restart the loop, and the fifth registration failure offers manual
 * review instead.
 */
package com.jd.mrd.menu.activity;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.hardware.Camera;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.LinearInterpolator;
import android.view.animation.TranslateAnimation;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.fragment.app.FragmentActivity;
import androidx.loader.app.LoaderManager;
import androidx.loader.content.Loader;

import com.jd.mrd.jdhelp.base.login.LoginSuccessReporter;
import com.jd.mrd.jdhelp.base.bean.BusinessBean;
import com.jd.mrd.jdhelp.base.util.DeviceUtil;
import com.jd.mrd.jdhelp.base.util.ToastUtil;
import com.jd.mrd.jdhelp.installandrepair.function.trainingexam.activity.OnlineCoursePageWebView;
import com.jd.mrd.jdhelp.installandrepair.request.ImageBase64Utils;
import com.jd.mrd.menu.R;
import com.jd.mrd.menu.activity.loader.DetectAsyncLoader;
import com.jd.mrd.menu.bean.FaceVerifyReq;
import com.jd.mrd.menu.bean.IdAuthReqDto;
import com.jd.mrd.menu.bill.view.ConfirmDialog2;
import com.jd.mrd.menu.login.bean.EngineerBaseInfoResponseDto;
import com.jd.mrd.menu.utils.DeviceInfoUtils;
import com.jd.mrd.menu.utils.FileDownloadUtil;
import com.jd.mrd.menu.utils.MenuUtils;
import com.jd.mrd.network_common.Interface.IHttpCallBack;
import com.jd.mrd.network_common.Interface.IHttpUploadAndDownloadCallBack;
import com.jd.mrd.network_common.error.NetworkError;
import com.jd.sentry.performance.activity.core.trace.StartUpTrace;
import com.fenrelin.fcsdk.FsEngine;
import com.fenrelin.fcsdk.FsEngineCallback;
import com.fenrelin.fcsdk.camera.FsCameraProxy;
import com.fenrelin.fcsdk.camera.FsCameraTextureView;
import com.weltetia.jdma.common.utils.LogUtil;

import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.List;

public class ScanFaceActivity   extends FragmentActivity  implements View.OnClickListener, IHttpCallBack {
    private View fl_tips;
    private TranslateAnimation mTranslateAnimation;
    /**
     * Cache file that receives the downloaded ID-card photo; its name is fixed in initData and
     * onDestroy deletes it.
     */
    private File mIdCardFile;
    /**
     * Base64 of the decoded ID-card photo, set only after a successful download in register mode;
     * it is sent as the ID image in register and review requests and stays null otherwise.
     */
    private String mIdCardStr;
    private String mIdCardNumber;//身份证号
    private String mName;//姓名

    //摄像头预览的控件
    public FsCameraTextureView cameraPreview;
    /**
     * Taken from cameraPreview in initView, so it is null until initView has run.
     */
    public FsCameraProxy mCameraProxy;

    /**
     * One loader id is used for every detection, so restartLoader replaces any detection still
     * pending rather than running two at once.
     */
    public static final int DETECT_LOADER_CODE=255;
    private static final String DO_WHAT = "DO_WHAT";
    //1：注册
    //2：打卡
    //3：人工审核
    public static final int DO_REGISTER = 1;
    public static final int DO_PUNCH_CARD = 2;
    public static final int DO_CHECK = 3;
    /**
     * Stays -1 until initView reads the intent extra; doAssignWork picks the request from it, and
     * the failure dialogs change it at run time.
     */
    private int mDoWhat = -1;
    private TextView mHintTv;
    /**
     * Counts registration failures and errors; only the "yes" choice in the retry dialog resets
     * it.
     */
    private int count;
    /**
     * Last encrypted face, kept so that choosing manual review in the failure dialog can submit
     * the same face again.
     */
    private String faceImageData;
    /**
     * Builds the launch intent with the DO_WHAT extra that initView later reads; pass DO_REGISTER,
     * DO_PUNCH_CARD or DO_CHECK, because any other value makes doAssignWork send nothing.
     */
    public static Intent newIntent(Context context, int doWhat) {

        Intent intent = new Intent(context, ScanFaceActivity.class);
        intent.putExtra(DO_WHAT, doWhat);

        return intent;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        StartUpTrace.recordActivityOnCreateStart("com.jd.mrd.menu.activity.ScanFaceActivity");
        super.onCreate(savedInstanceState);
        setContentView(R.layout.menu_activity_scan_face_new);
        // initData must run before initView, because initView starts mTranslateAnimation, which
        // initData creates.
        initData(savedInstanceState);

        initView(savedInstanceState);

        // The profile request follows initView, so mDoWhat has already been read from the intent
        // when onSuccessCallBack checks it.
        MenuUtils.requestEngineerInfo(this, this);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Starts or restarts the detection loop each time the screen comes to the front.
        requestFaceFrame();
    }

    @Override
    protected void onPause() {
        super.onPause();
    }

    public void initView(Bundle savedInstanceState) {
        fl_tips = (View) findViewById(R.id.fl_tips);
        ImageView scanLineIv = (ImageView) findViewById(R.id.masf_scan_line_iv);
        scanLineIv.startAnimation(mTranslateAnimation);
        ImageView backIv = (ImageView) findViewById(R.id.masf_back_iv);
        backIv.setOnClickListener(this);

        TextView tvBarTitelRight = (TextView) findViewById(R.id.tv_bar_titel_right);

        if (getIntent() != null) {
            // With no extra the value stays -1, which matches none of the three modes.
            mDoWhat = getIntent().getIntExtra(DO_WHAT, -1);
        }
        // Register mode hides the right title button and the tips panel; every other mode shows
        // the tips.
        if (mDoWhat == ScanFaceActivity.DO_REGISTER) {
            tvBarTitelRight.setVisibility(View.GONE);
            fl_tips.setVisibility(View.INVISIBLE);
        } else {
            fl_tips.setVisibility(View.VISIBLE);
        }

        tvBarTitelRight.setOnClickListener(this);
        mHintTv = (TextView) findViewById(R.id.masf_hint_tv);


        cameraPreview = findViewById(R.id.main_textureview);
        mCameraProxy =cameraPreview.getCameraProxy();
        // Each preview frame is stored in mPreviewData; once that is non-null, requestFaceFrame
        // knows the camera is delivering frames and waits for a fresh one before detecting.
        mCameraProxy.setPreviewCallback(new Camera.PreviewCallback() {
            @Override
            public void onPreviewFrame(byte[] data, Camera camera) {
                 mPreviewData =data;
                //人脸检测结束后调用addCallbackBuffer启动camera.open的回调
                //若未调用会导致一直无相机录播回调
                camera.addCallbackBuffer(data); //缓存内存
            }
        });


    }


    @Override
    public void onClick(View view) {
        if (view.getId() == R.id.masf_back_iv) {
            finish();
        } else if (view.getId() == R.id.tv_bar_titel_right) {
            // The right title button reports a successful login before closing, the same path a
            // successful register or clock-in takes when no course dialog is needed.
            LoginSuccessReporter.report();
            finish();
        }
    }

    public void initData(Bundle savedInstanceState) {
        //窗口扫描线平移动画
        mTranslateAnimation = new TranslateAnimation(Animation.RELATIVE_TO_PARENT, 0.00f, Animation.RELATIVE_TO_PARENT, 0.00f,
                Animation.RELATIVE_TO_PARENT, 0.00f, Animation.RELATIVE_TO_PARENT, 0.90f);
        mTranslateAnimation.setDuration(1500);
        mTranslateAnimation.setRepeatCount(Animation.INFINITE);
        mTranslateAnimation.setRepeatMode(TranslateAnimation.REVERSE);
        mTranslateAnimation.setInterpolator(new LinearInterpolator());
        //图片存储地址
        mIdCardFile = new File(getCacheDir(), "wang_" + System.currentTimeMillis() + ".jpg");
        initFaceConfig();
    }

    public void initFaceConfig(){
        // The callback is set before the model is initialised, so it is in place for any result
        // the initialisation reports.
        FsEngine.getInstance().setFaceSDKCallback(new FaceSdkCallback());
        FsEngine.getInstance().initFaceSDKModel(this);
        Bundle setConfigBundles  = new Bundle();
        setConfigBundles.putInt("liveMode", 1002);
        setConfigBundles.putInt("actionList", 1003);
        FsEngine.getInstance().setFaceSDKConfig(setConfigBundles);
        // Turns on frame selection; callBackTypeSuccess calls this again after each selected face.
        FsEngine.getInstance().detectFaceSDKResume();


    }

    @Override
    protected void onDestroy() {
        // Stops the animation, removes the cached ID photo, then frees the camera and the face
        // engine.
        mTranslateAnimation.cancel();
        this.mTranslateAnimation = null;
        if (mIdCardFile != null && mIdCardFile.exists()) {
            mIdCardFile.delete();
        }
        super.onDestroy();
        mCameraProxy.releaseCamera();
        FsEngine.getInstance().release();
    }

    @Override
    public <T> void onSuccessCallBack(T response, String requestCode) {
        // Every response is treated as a BusinessBean and routed by substring of the request code;
        // the first three codes are matched with contains and the review code with endsWith.
        BusinessBean businessBean = (BusinessBean) response;
        if (requestCode.contains("getEngineerInfo")) {
            EngineerBaseInfoResponseDto engineerBaseInfoResponseDto = (EngineerBaseInfoResponseDto) businessBean.getResult();
            String personCardFrontPhoto = engineerBaseInfoResponseDto.getPersonCardFrontPhoto();
            // The ID number and name are kept for the register, clock-in and review requests built
            // in doAssignWork.
            mIdCardNumber = engineerBaseInfoResponseDto.getPersonId();
            mName = engineerBaseInfoResponseDto.getEnginnerName();
            // An empty front-photo URL means the ID card was never verified, so the screen shows a
            // toast and closes; otherwise the photo is downloaded only in register mode, and other
            // modes keep mIdCardStr null.
            if (!TextUtils.isEmpty(personCardFrontPhoto)) {
                if (mDoWhat == ScanFaceActivity.DO_REGISTER) {
                    downloadIdCardImage(personCardFrontPhoto);
                }

            } else {
                ToastUtil.show("未完成身份证认证，请先完成身份证认证！");
                finish();
            }
        } else if (requestCode.contains("faceRegister")) {

            ToastUtil.show("刷脸打卡设置成功");
            // For engineer status 8 or 9 a dialog follows the success toast; any other status
            // reports login success and closes straight away.
            if (DeviceUtil.getEngineerStatus() == 8 || DeviceUtil.getEngineerStatus() == 9) {
                ConfirmDialog2 alertDialog = new ConfirmDialog2(
                        this,
                       "您的信息完善完毕，请前往在线学堂学习接单规范、接单资质课程",
                        "退出",
                        "确定", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // The positive button only closes; the negative button opens the online
                        // course page with status 100 and then closes.
                        if (which == DialogInterface.BUTTON_POSITIVE) {
                            dialog.dismiss();
                            ScanFaceActivity.this.finish();
                        } else if (which == DialogInterface.BUTTON_NEGATIVE) {
                            Intent intent = new Intent(ScanFaceActivity.this, OnlineCoursePageWebView.class);
                            intent.putExtra("status", 100);
                            startActivity(intent);
                            ScanFaceActivity.this.finish();
                        }
                    }
                });
                alertDialog.show();

            } else {
                LoginSuccessReporter.report();
                finish();
            }
        } else if (requestCode.contains("facePunchCard")) {
            ToastUtil.show("签到打卡成功");
            if (DeviceUtil.getEngineerStatus() == 8 || DeviceUtil.getEngineerStatus() == 9) {
                ConfirmDialog2 alertDialog = new ConfirmDialog2(
                        this,
                        "您的信息完善完毕，请前往在线学堂学习接单规范、接单资质课程",
                        "退出",
                        "确定", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        if (which == DialogInterface.BUTTON_POSITIVE) {
                            dialog.dismiss();
                            ScanFaceActivity.this.finish();
                        } else if (which == DialogInterface.BUTTON_NEGATIVE) {
                            Intent intent = new Intent(ScanFaceActivity.this, OnlineCoursePageWebView.class);
                            intent.putExtra("status", 100);
                            startActivity(intent);
                            ScanFaceActivity.this.finish();

                        }
                    }
                });
                alertDialog.show();
            } else {
                LoginSuccessReporter.report();
                finish();
            }

        } else if (requestCode.endsWith("faceAudit")) {


            // Manual-review success shows a single-button dialog that closes the screen when
            // confirmed.
            final ConfirmDialog2 alertDialog = new ConfirmDialog2(
                    this,
                    "汪师傅将在三个工作日内完成人工审核，请耐心等候审批结果",
                    "确定",
                    new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            if (which == DialogInterface.BUTTON_POSITIVE) {
                                dialog.dismiss();
                                ScanFaceActivity.this.finish();

                            }
                        }
                    });
            alertDialog.show();
            // Set after show, so the dialog can also be dismissed with back without closing the
            // activity.
            alertDialog.setCancelable(true);

        }

    }

    /**
     * Downloads the ID photo into mIdCardFile, decodes it and stores it as Base64 in mIdCardStr. A
     * missing file, an undecodable image, a failure or an error each shows a toast and closes the
     * screen, so registration never goes ahead without the image.
     */
    private void downloadIdCardImage(String idCardImageUrl) {
        FileDownloadUtil.download(this, idCardImageUrl, mIdCardFile.getAbsolutePath(), new IHttpUploadAndDownloadCallBack() {
            @Override
            public void onStartCallBack(String requestCode) {

            }

            @Override
            public <T> void onSuccessCallBack(T response, String requestCode) {
                if (mIdCardFile.exists()) {
                    Bitmap idCardBitmap = BitmapFactory.decodeFile(mIdCardFile.getAbsolutePath());
                    if (idCardBitmap != null) {
                        mIdCardStr = ImageBase64Utils.bytesToBase64(ImageBase64Utils.bitmapToBytes(idCardBitmap));
                    } else {
                        ToastUtil.show("身份证图片被删除，退出后请重新进入本界面！");
                        ScanFaceActivity.this.finish();
                    }
                } else {
                    ToastUtil.show("身份证图片被删除，退出后请重新进入本界面！");
                    ScanFaceActivity.this.finish();
                }
            }

            @Override
            public void onCancelCallBack(String requestCode) {

            }

            @Override
            public void onLoading(long countLength, long callBackLength, boolean isComplete) {

            }

            @Override
            public void onFailureCallBack(String msg, String requestCode) {
                ToastUtil.show("身份证图片获取失败，退出后请重新进入本界面！");
                ScanFaceActivity.this.finish();
            }

            @Override
            public void onError(NetworkError error, String errorLog, String requestCode) {
                ToastUtil.show("身份证图片获取失败，退出后请重新进入本界面！");
                ScanFaceActivity.this.finish();
            }
        });
    }

    /**
     * Request failures restart the detection loop so the user can scan again; registration
     * failures are also counted toward the manual-review offer.
     */
    @Override
    public void onFailureCallBack(String msg, String requestCode) {
        if (requestCode.endsWith("faceRegister")) {
          // Example: failures one to four toast and rescan, and the fifth shows the dialog. If the
          // user picks review, count stays at 5, so later failures reach 6 and above and take the
          // toast branch again.
          count++;
            if(count==5){
                ConfirmDialog2 alertDialog = new ConfirmDialog2(
                        this,
                        "是否申请人工审核",
                        "否",
                        "是",
                        new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                // "Yes" resets the counter and returns to register mode for
                                // another scan; "no" switches to review mode and submits the last
                                // encrypted face.
                                if (which == DialogInterface.BUTTON_POSITIVE) {
                                    count=0;
                                    ScanFaceActivity.this.mDoWhat=1;
                                    restartFaceSDK();
                                } else if(which ==DialogInterface.BUTTON_NEGATIVE){
                                    ScanFaceActivity.this.mDoWhat=3;
                                    doAssignWork(faceImageData);
                                }
                                dialog.dismiss();
                            }
                        });
                alertDialog.show();
            }else {
                ToastUtil.show("人脸注册失败，稍后再试");
                restartFaceSDK();
            }

        } else if (requestCode.endsWith("facePunchCard")) {
            ToastUtil.show("人脸打卡失败，稍后再试");
            restartFaceSDK();
        } else if (requestCode.endsWith("faceAudit")) {
            ToastUtil.show("人脸审核失败，稍后再试");
            restartFaceSDK();
            // After a failed review the next selected face is sent as a registration again.
            mDoWhat=1;
        }
    }

    /**
     * Resumes scanning by re-entering the frame loop that cancelReqFaceFrame stopped.
     */
    private void  restartFaceSDK(){
        requestFaceFrame();
    }


    /**
     * Same handling as onFailureCallBack, except that here the "yes" choice resets the counter
     * without setting mDoWhat back to register mode.
     */
    @Override
    public void onError(NetworkError error, String description, String requestCode) {
        if (requestCode.endsWith("faceRegister")) {
            count++;
            if(count==5){
                ConfirmDialog2 alertDialog = new ConfirmDialog2(
                        this,
                        "是否申请人工审核",
                        "否",
                        "是",
                        new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                if (which == DialogInterface.BUTTON_POSITIVE) {
                                    count=0;
                                    restartFaceSDK();
                                } else if(which ==DialogInterface.BUTTON_NEGATIVE){
                                    ScanFaceActivity.this.mDoWhat=3;
                                    doAssignWork(faceImageData);
                                }
                                dialog.dismiss();
                            }
                        });
                alertDialog.show();
            }else {
                ToastUtil.show("人脸注册失败，稍后再试");
                restartFaceSDK();
            }

        } else if (requestCode.endsWith("facePunchCard")) {
            ToastUtil.show("人脸打卡失败，稍后再试");
            restartFaceSDK();
        } else if (requestCode.endsWith("faceAudit")) {
            ToastUtil.show("人脸审核失败，稍后再试");
            restartFaceSDK();
            mDoWhat=1;
        }

    }
    @Override
    public void onCancelCallBack(String requestCode) {

    }

    @Override
    public void onStartCallBack(String requestCode) {

    }

    /**
     * Builds and sends the request that mDoWhat selects; the response comes back to
     * onSuccessCallBack, onFailureCallBack or onError on this activity.
     */
    private void doAssignWork(String  photoImg) {
        List<String> imgList = new ArrayList<>();
        imgList.add(photoImg);
        imgList.add(mIdCardStr);

        // The directly read address is used when present; an empty result falls back to the
        // context-based lookup.
        String ip = DeviceInfoUtils.getIpAddress();
        if (TextUtils.isEmpty(ip)) {
            ip = DeviceInfoUtils.resolveIpAddress(this);
        }
        // A clock-in sends only the face image and the ID number, without the ID-card photo.
        if (mDoWhat == DO_PUNCH_CARD) {//打卡
            FaceVerifyReq faceVerifyReq = new FaceVerifyReq();
            faceVerifyReq.setIp(ip);
            faceVerifyReq.setIdCard(mIdCardNumber);
            faceVerifyReq.setPhotoImg(photoImg);
            // 人脸识别SDK类型：终端 mobile
            faceVerifyReq.setFaceSDKType("mobile");
            // 人脸SDK名
            faceVerifyReq.setFaceSDK("jdcn");
            // 人脸识别SDK版本
            faceVerifyReq.setFaceSDKVersion("3.0");

            faceVerifyReq.setPin(DeviceUtil.getPin());

            MenuUtils.facePunchCard(this, this, faceVerifyReq);

        } else if (mDoWhat == DO_REGISTER) {
            //注册
            IdAuthReqDto idAuthReqDto = new IdAuthReqDto();
            // Registration sends the name, ID number, ID photo and face, so the ID photo must
            // already be downloaded for mIdCardStr to be set.
            idAuthReqDto.setName(mName);
            idAuthReqDto.setIdCard(mIdCardNumber);
            idAuthReqDto.setIdCardImg(mIdCardStr);
            idAuthReqDto.setPhotoImg(photoImg);
            idAuthReqDto.setPin(DeviceUtil.getPin());
            // 人脸识别SDK类型：终端 mobile
            idAuthReqDto.setFaceSDKType("mobile");
            // 人脸SDK名
            idAuthReqDto.setFaceSDK("jdcn");
            // 人脸识别SDK版本
            idAuthReqDto.setFaceSDKVersion("3.0");
            idAuthReqDto.setIp(ip);
            MenuUtils.faceRegister(this, this, idAuthReqDto);

        } else if (mDoWhat == DO_CHECK) {
            //只审核
            IdAuthReqDto idAuthReqDto = new IdAuthReqDto();
            // Review carries the same fields as registration but goes to the review endpoint.
            idAuthReqDto.setName(mName);
            idAuthReqDto.setIdCard(mIdCardNumber);
            idAuthReqDto.setIdCardImg(mIdCardStr);
            idAuthReqDto.setPhotoImg(photoImg);
            idAuthReqDto.setPin(DeviceUtil.getPin());
            // 人脸识别SDK类型：终端 mobile
            idAuthReqDto.setFaceSDKType("mobile");
            // 人脸SDK名
            idAuthReqDto.setFaceSDK("jdcn");
            // 人脸识别SDK版本
            idAuthReqDto.setFaceSDKVersion("3.0");
            idAuthReqDto.setIp(ip);
            MenuUtils.faceAudit(this, this, idAuthReqDto);
        }
    }

    /**
     * Last frame from the continuous preview callback; it stays null until the camera delivers a
     * first frame.
     */
    private byte[] mPreviewData = null;
    /**
     * Frame handed to the next DetectAsyncLoader; it is read when onCreateLoader runs.
     */
    private byte[] preDetectFrameData = null;
    /**
     * Once a preview frame exists, it waits for one fresh frame through a one-shot callback,
     * stores it and restarts the loader. Before any frame exists, it restarts the loader at once
     * with whatever preDetectFrameData holds, possibly null. Either way onLoadFinished calls back
     * here, so the loop keeps going until cancelReqFaceFrame destroys the loader.
     */
    public void requestFaceFrame() {
        if (mPreviewData != null) {
            mCameraProxy.setOneShotPreviewCallback(new Camera.PreviewCallback() {
                @Override
                public void onPreviewFrame(byte[] data, Camera camera) {
                    preDetectFrameData = data;
                    // restartLoader with the same id drops any previous detection, so at most one
                    // frame is being processed.
                    getSupportLoaderManager().restartLoader(DETECT_LOADER_CODE, null, detectFrameLoaderCallbacks);
                    camera.addCallbackBuffer(data); //缓存内存
                }
            });
        } else {
            getSupportLoaderManager().restartLoader(DETECT_LOADER_CODE, null, detectFrameLoaderCallbacks);
        }
    }

    /**
     * Destroying the loader means onLoadFinished no longer fires, which ends the polling loop
     * until requestFaceFrame is called again.
     */
    public void   cancelReqFaceFrame(){
        getSupportLoaderManager().destroyLoader(DETECT_LOADER_CODE);
    }






   LoaderManager.LoaderCallbacks<Bundle> detectFrameLoaderCallbacks = new LoaderManager.LoaderCallbacks<Bundle>() {

        @Override
       public Loader<Bundle> onCreateLoader(int id, Bundle args) {


            // Each loader is built from the frame captured just before the restart and the current
            // preview size from the camera proxy.
            return new DetectAsyncLoader(ScanFaceActivity.this, preDetectFrameData, mCameraProxy.getmPreviewWidth(),mCameraProxy.getmPreviewHeight());
        }

        @Override
        public void onLoaderReset(Loader<Bundle> loader) {

        }

       @Override
       public void onLoadFinished(Loader<Bundle> loader, Bundle data) {
           onFrameDetectLoaded(loader,data);
       }



       // 检测完成后继续请求下一帧
      public void onFrameDetectLoaded(Loader<Bundle> loader, Bundle data) {
          requestFaceFrame();
      }

    };
    // 人脸刷新的回调
    class FaceSdkCallback implements FsEngineCallback {

        @Override
        public void onFaceSdkInitResult(int code, String msg) {
            // 回调code码和描述方法
            LogUtil.e("onFaceSdkInitResult", "" + code + " ----  " + msg);
            // Every init result is logged; only the two codes commented below show a toast, and
            // success needs no action.
            if (2001 == code) {
                //相机不支持
                ToastUtil.show("相机不支持");

            } else if (2002 == code) {
                // sdk初始化成功

            } else if (2003 == code) {
                ToastUtil.show("sdk不支持");

            }
        }
        @Override
        public void onFaceDetectCallBack(List<Bitmap> facePicBitmap, List<byte[]> faceData, Bundle faceConfigInfo, int actionType, int faceCode) {
            // Action types are only logged; submission depends solely on faceCode below.
            switch (actionType) {
                case 1002:
                    LogUtil.e("actionType", "actionType 张嘴: " + actionType);
                    break;
                case 1003:
                    LogUtil.e("actionType", "actionType 眨眼睛 : " + actionType);
                    break;
                case 1004:
                    LogUtil.e("actionType", "actionType 摇头H : " + actionType);
                    break;
                case 1005:
                    LogUtil.e("actionType", "actionType 摇头L : " + actionType);
                    break;
                case 1007:
                    LogUtil.e("actionType", "actionType 抬头 : " + actionType);
                    break;
                case 1008:
                    LogUtil.e("actionType", "actionType 点头 : " + actionType);
                    break;
                default:
                    break;
            }
            // 选帧成功后加密人脸数据并提交
            if (faceCode == 1001) {
                callBackTypeSuccess(faceData);
                LogUtil.e("actionType", "选帧成功 : " + faceCode);
            }
        }
    }

    /**
     * Turns a selected face into a request. Frame selection is resumed first, then work is posted
     * to the main looper, where the loader is destroyed, a progress toast shown, the third face
     * entry encrypted to Base64 and passed to doAssignWork.
     */
    public void callBackTypeSuccess(List<byte[]> faceData) {
        //选帧开启
        FsEngine.getInstance().detectFaceSDKResume();
        if (faceData != null) {
            if (faceData.size() > 0) {
                Handler mHandler = new Handler(getMainLooper());
                mHandler.post(new Runnable() {
                    public void run() {
                        //停止轮训
                        cancelReqFaceFrame();
                        ToastUtil.show("正在进行人脸验证");

                        // The third entry is used, so at least three entries are needed before
                        // anything is submitted.
                        if (faceData != null && faceData.size() > 2) {
                            byte[] bestFace = faceData.get(2);
                            try {
                                // If encryption throws, faceImageData keeps the value it held
                                // before, and that value is what doAssignWork sends.
                                faceImageData = FsEngine.getInstance().encryptFaceDataAndToBase64(bestFace, ScanFaceActivity.this);
                            } catch (Exception e) {
                                e.printStackTrace();
                            }

                            doAssignWork(faceImageData);
                        }
                    }
                });
            }
        }
    }

    public void byteArray2File(byte[] bytes) {

        Bitmap mBitmap = BitmapFactory.decodeByteArray(bytes, 0, bytes.length);
        String mFilePath = "/sdcard/";
        String mSaveFileName = String.format("%d.jpg", System.currentTimeMillis());
        BufferedOutputStream bos;
        try {
            bos = new BufferedOutputStream(new FileOutputStream(mFilePath + mSaveFileName));
            mBitmap.compress(Bitmap.CompressFormat.JPEG, 80, bos);
            bos.flush();
            bos.close();
            Handler mHandler = new Handler(getMainLooper());
            mHandler.post(new Runnable() {
                public void run() {
                    Toast.makeText(ScanFaceActivity.this, "保存成功", Toast.LENGTH_LONG).show();
                }
            });
        } catch (FileNotFoundException e) {
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    /**
     * Reads the whole file at imgPath into memory and returns it as Base64; an empty path or an
     * IOException returns null, and the stream is closed in every case it was opened.
     */
    public static String imageToBase64(String imgPath) {
        if (TextUtils.isEmpty(imgPath)) {
            return null;
        }

        InputStream is = null;
        String base64 = null;
        try {
            is = new FileInputStream(imgPath);
            byte[] data = new byte[is.available()];
            is.read(data);
            base64  = ImageBase64Utils.bytesToBase64(data);
        } catch (IOException e) {
            e.printStackTrace();
        } finally {
            if (is != null) {
                try {
                    is.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }

        return base64;
    }


}
