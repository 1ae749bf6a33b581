/*
 * Wraps a native face-detection library behind a lazily created singleton. initFaceSDKModel checks
 * authorization, loads the native libraries and then the model, and records the result in
 * soInit_OK. Configuration, resume and frame detection check that flag and do nothing, or return
 * null, until init succeeds. Failures after the auth check reach the registered FsEngineCallback
 * through callBackInitResult, so set the callback before init. The class also seals face data with
 * CryptoUtils.p7Envelope and Base64-encodes it, and relays AKS authorization results to a weakly
 * held FsAksAuthCallback.
 */
package com.fenrelin.fcsdk;

import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;

import com.fenrelin.fcsdk.bean.FsSDKFrameInfo;
import com.fenrelin.fcsdk.utils.FsImageUtils;
import com.wangyin.platform.CryptoUtils;

import java.io.Serializable;
import java.lang.ref.WeakReference;

/**
 * SDK的功能类，继承于抽象类{@link FsEngineAbstract}和接口{@link FsEngineConstantsImpl}
 */
public class FsEngine extends FsEngineAbstract implements FsEngineConstantsImpl {

    /**
     * Volatile so that the double-checked lock in getInstance hands other threads a fully
     * constructed instance.
     */
    private static volatile FsEngine fsEngine;// 单例模式用

    private FsEngine() {
    }

    /**
     * The first check skips the lock once the instance exists. The second check, inside the lock,
     * stops two threads that both saw null from creating two engines.
     */
    public static FsEngine getInstance() {// 使用单例实现引擎类的初始化
        if (fsEngine == null) {
            synchronized (FsEngine.class) {
                if (fsEngine == null) {
                    fsEngine = new FsEngine();
                }
            }
        }
        return fsEngine;
    }

    /**
     * 初始化SDK模型的方法
     *
     * @param context 上下文
     * @return 初始化是否成功
     */
    public boolean initFaceSDKModel(Context context) {
        Log.e("FsEngine", "initFaceSDKModel");
        // An auth failure returns false without calling callBackInitResult, so the callback hears
        // only about so-file and model errors.
        if (!new FsAuthStrategyAks().checkAuth(context)) {
            Log.e("FsEngine", "CheckActive error");
            soInit_OK = false;
            return false;
        }
        // soInit_OK is overwritten on every call, so a later failed init turns the gated methods
        // off again.
        soInit_OK = FsSDKServlet.initSoFiles();
        if(!soInit_OK){
            callBackInitResult(ERRORCODE_SDK_NO_SUPPORT, "so file error !!!");
            return false;
        }
        // The model is loaded at most once; if FsSDKServlet already reports it loaded, this step
        // is skipped and init still returns true.
        if (!isFaceSDKLoaded()) {// 初始化模型文件
            if (!FsSDKServlet.initLoadModel(context.getApplicationContext())) {
                callBackInitResult(ERRORCODE_SDK_NO_SUPPORT, "loading model failed !!!");
                return false;
            }
        }
        return true;
    }

    /**
     * 设置SDK配置参数
     *
     * @param bundle 当前SDK配置的所有参数
     */
    public void setFaceSDKConfig(Bundle bundle) {
        Log.e("FsEngine", "setFaceSDKConfig");
        // Silently ignored until an init has succeeded.
        if (soInit_OK) {
            FsSDKServlet.setFaceConfig(bundle);
        }
    }

    /**
     * 恢复检测
     */
    public void detectFaceSDKResume() {
        Log.e("FsEngine", "detectFaceSDKResume");
        if (soInit_OK) {
            FsSDKServlet.detectResume();
        }
    }

    /**
     * 设置SDK的监听类,用于在进行SDK初始化和业务流裁处理时回调接口方法而进行业务处理
     *
     * @param engineCallback SDK的监听类
     */
    public void setFaceSDKCallback(FsEngineCallback engineCallback) {
        Log.e("FsEngine", "setFaceSDKCallback");
        // Only the first non-null callback is kept. Later calls are ignored until release() clears
        // it, and passing null never unsets it.
        if (this.engineCallback == null && engineCallback != null) {
            this.engineCallback = engineCallback;
        }
    }

    /**
     * SDK算法进行帧检测方法
     *
     * @param imageData    图片数据
     * @param cameraConfig 相机参数对象
     * @return 返回检测信息，SDK未初始化时返回null
     */
    public Bundle detectFaceSDKFrame(byte[] imageData, Bundle cameraConfig) {
        // Returns null, not an empty Bundle, before a successful init, so callers must null-check
        // the result.
        if (!soInit_OK) {
            return null;
        }
        Bundle fsSDKFrameInfoBundle = new Bundle();
        // 获取当前关键帧的人脸信息
        int imageW = cameraConfig.getInt(CONFIG_KEY_face_img_width, 640);
        int imageH = cameraConfig.getInt(CONFIG_KEY_face_img_height, 480);
        // The result is stored under the key FsSDKFaceInfoList; the cast throws ClassCastException
        // if the returned object is not Serializable.
        fsSDKFrameInfoBundle.putSerializable("FsSDKFaceInfoList",
                (Serializable) FsSDKServlet.detectFaceFrame(imageData, imageW, imageH));

        return fsSDKFrameInfoBundle;
    }

    /**
     * 使用证书对人脸数据做数字信封加密，并转为Base64字符串
     *
     * @param faceData 人脸数据
     * @param context  上下文
     * @return Base64字符串，失败时返回空字符串
     */
    public String encryptFaceDataAndToBase64(byte[] faceData, Context context) {
        Log.e("FsEngine", "encryptFaceDataAndToBase64");
        String result;
        try {
            // Seals faceData with the embedded certificate string, using a CryptoUtils instance
            // built from the application context.
            byte[] envelope = CryptoUtils.newInstance(context.getApplicationContext())
                    .p7Envelope("MIIEXjCCA0agAwIBAgIUVtW4N/L0PPnM368rLpZpocYDBiIwDQYJKoZIhvcNAQEFBQAwXjEYMBYGA1UEAwwPV2FuZ1lpbiBVc2VyIENBMR8wHQYDVQQLDBZXYW5nWWluIFNlY3VyaXR5Q2VudGVyMRQwEgYDVQQKDAtXYW5nWWluLmNvbTELMAkGA1UEBhMCQ04wHhcNMTcxMjA2MDgyNTA4WhcNMTgxMjA2MDgyNTA4WjA6MQ8wDQYDVQQLDAZqciB0b3AxCzAJBgNVBAoMAmpkMRowGAYDVQQDDBFqcmNuKEFLUzAwMDAwQUtTKTCCASAwDQYJKoZIhvcNAQEBBQADggENADCCAQgCggEBAMps8+P0SvjGTOxVo2gbi/tVbMuAi1UvdSIKzvFNJYfiIMuquYBvJyzqGQpel308C6gQCI94K1NH4WMsh7nlg1yXRHHTZbVnNzXRjpM55jVglgj7+ri+59BV3yvO5PA+GUHNhOSIyw3L5Qubx06LzqeZtr6gsiYzC37bFnvt1RmkgyeVeZEXCFr793MS0oBVCjrOhzPli22yZvBdviuiE0IuxjH+UUVS6CL5a04dYoHN2nCveI0hPTI7QIlvyMDc8FTu1aLlPTT4CTJsbtt5fe99T/GRMTnDavtwaF72DFFO+8ynkyIyVRCR/y6lusNC0OJ6Hffx6mbTPjgXX5ilBR8CAQOjggE4MIIBNDAJBgNVHRMEAjAAMAsGA1UdDwQEAwIE8DBsBgNVHS4EZTBjMGGgX6BdhltodHRwOi8vdG9wY2EuZC5jaGluYWJhbmsuY29tLmNuL3B1YmxpYy9pdHJ1c2NybD9DQT0xRUU0NUI3MTZEMDlBNDkyODJCMTM0NkEyQ0MzQzYyNzMxMTM4MEVCMGwGA1UdHwRlMGMwYaBfoF2GW2h0dHA6Ly90b3BjYS5kLmNoaW5hYmFuay5jb20uY24vcHVibGljL2l0cnVzY3JsP0NBPTFFRTQ1QjcxNkQwOUE0OTI4MkIxMzQ2QTJDQzNDNjI3MzExMzgwRUIwHwYDVR0jBBgwFoAUCKxvAe67vsOUVzpp1dx/r34ctOAwHQYDVR0OBBYEFKm0fRMGL3RaDX4BFjkiZx/9BgksMA0GCSqGSIb3DQEBBQUAA4IBAQAohxhIzjj9PgIZD5yDFbJVYrRIeYIHcFxdwx7WUrqrNfPcgXWmYBhc7EAuxDytyjqVtf7xNMuvSXtu9KWC80F19Nmuiie/d2JxaO/hPKzxG5XBiJ2a0NwffjNve0UkfhHcl0U0YXQ3Nt/eci1SSO+rwnoiz+ggH7ow46jT1xa1/0a70VTZdpnzqGun46NP3gneP7vo/rGSsS6VymrSXKPMe/qtIb36a9stR1s+Y/2JW04UQFJ8r1bOX6Be+w98+VZor40oWffYeuOaVYu+zA52pdCAc44yIOSCCoOga9iQHrLc/Ja9ndruov+E9+zsdB8Nl4AQvUM0P/m8qdKZFfjG",
                            faceData);
            // 去掉加密结果的前5个字节
            byte[] envelopeData = new byte[envelope.length - 5];
            // Drops the first 5 bytes, so a 105-byte envelope gives a 100-byte array copied from
            // index 5. An envelope shorter than 5 bytes makes the array size negative, which
            // throws and lands in the catch below.
            System.arraycopy(envelope, 5, envelopeData, 0, envelope.length - 5);
            result = FsImageUtils.toBase64(envelopeData);
        } catch (Exception e) {
            e.printStackTrace();
            // Encryption errors go through the init-result callback with
            // ERRORCODE_AKS_ENCRYPT_FAIL, and the method returns an empty string rather than null.
            callBackInitResult(ERRORCODE_AKS_ENCRYPT_FAIL, "encrypt faceData error !");
            result = "";
        }
        return result;
    }

    /**
     * 释放SDK的引擎
     */
    public void release() {
        Log.e("FsEngine", "FsEngine release");
        // Only the engine callback is cleared; soInit_OK and the singleton stay. A new callback
        // can then be set, and the gated methods keep working without another init.
        if (engineCallback != null) {
            engineCallback = null;
        }
    }

    /**
     * 返回活体检测结果
     *
     * @return 包含活体检测返回结果的对象
     */
    public FsSDKFrameInfo getFaceSDKFrameInfo() {
        Log.e("FsEngine", "getFaceSDKFrameInfo");
        // Not gated by soInit_OK; the call goes straight to FsSDKServlet.
        return FsSDKServlet.getFrameInfo();
    }

    /**
     * 判断模型加载成功与否
     *
     * @return 模型加载成功情况 FALSE，失败。TRUE，加载成功
     */
    private boolean isFaceSDKLoaded() {
        Log.e("FsEngine", "isFaceSDKLoaded");
        return FsSDKServlet.isLoadedModelSuccess();
    }


    /**
     * 回调SDK初始化的结果
     *
     * @param result 初始化结果对应码
     * @param desc   初始化结果对应描述信息
     */
    public void callBackInitResult(int result, String desc) {
        Log.e("FsEngine", "callBackInitResult");
        // Does nothing when no callback is set, so errors raised before setFaceSDKCallback are not
        // reported.
        if (getEngineCallback() != null) {
            getEngineCallback().onFaceSdkInitResult(result, desc);
        }
    }


    @Override
    protected FsEngineCallback getEngineCallback() {
        return this.engineCallback;
    }


    //AKS授权注册，结果通过回调返回
    public void aksAuthRegister(Context context, Bundle bundle, FsAksAuthCallback fsAksAuthCallback) {
        // A new callback replaces the stored one only when none is held or the old one was
        // collected or cleared. Otherwise the earlier live callback gets the result. The reference
        // is weak, so the caller must keep its own reference until the result arrives.
        if (fsAksAuthCallbackWeakReference == null || fsAksAuthCallbackWeakReference.get() == null) {
            fsAksAuthCallbackWeakReference = new WeakReference<>(fsAksAuthCallback);
        }
        // Registration starts only when CONFIG_KEY_AKS_ACTIVE_ID is a non-empty string. Otherwise
        // a stack trace is printed and no callback is invoked.
        if (bundle != null && !TextUtils.isEmpty(bundle.getString(CONFIG_KEY_AKS_ACTIVE_ID))) {
            FsAuthStrategyAks.actionAuthRegister(context, bundle.getString(CONFIG_KEY_AKS_ACTIVE_ID));
        } else {
            // 参数缺失时只打印异常信息
            try {
                throw new Exception("params is null ,please check aksAuthRegister()");
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    //授权结果回调函数
    void aksAuthAllCallBack(int code, Bundle bundle) {

        if (fsAksAuthCallbackWeakReference == null) {
            return;
        }
        FsAksAuthCallback fsAksAuthCallback = fsAksAuthCallbackWeakReference.get();
        // Delivers at most once: the reference is cleared after onAuthResult, so a second result
        // is dropped until aksAuthRegister stores a new callback.
        if (fsAksAuthCallback != null) {
            fsAksAuthCallback.onAuthResult(code, bundle);
            fsAksAuthCallbackWeakReference.clear();
        }

    }

    /**
     * Stores the ID in the shared auth_activeID field on the singleton, which getAskAuthActiveID
     * reads back.
     */
    void saveAskAuthActiveID(String activeID) {
        auth_activeID = activeID;
    }

    String getAskAuthActiveID() {
        return auth_activeID;
    }
}
