/*
 * Holds the mutable state that FsEngine shares across its methods: the engine callback, the weakly
 * held AKS auth callback, the native-init flag and the AKS active ID. The fields are
 * package-private, so classes in this package read and write them directly, with no locking. It
 * also declares the public string keys that callers use in configuration Bundles. Each constant's
 * value is the actual Bundle key, so changing one breaks any caller still using the old string.
 */
package com.fenrelin.fcsdk;

import java.lang.ref.WeakReference;

/**
 * SDK对外接口的抽象类，定义回调监听与配置参数Key值
 */
abstract class FsEngineAbstract {
    // 回调监听
    FsEngineCallback engineCallback = null;
    FsAksAuthCallback fsAksAuthCallback = null;
    /**
     * Weak so that the singleton does not keep the caller's callback, and whatever it references,
     * alive. It is null until the first aksAuthRegister call.
     */
    WeakReference<FsAksAuthCallback> fsAksAuthCallbackWeakReference;
    // so库是否初始化成功
    boolean soInit_OK = false;
    /**
     * Written by saveAskAuthActiveID and read by getAskAuthActiveID; null until first saved.
     */
    String auth_activeID;
    /**
     * FsEngine implements this to return engineCallback, and callBackInitResult reads the callback
     * only through it.
     */
    protected abstract FsEngineCallback getEngineCallback();


    public static final String CONFIG_KEY_bizScene = "bizScene"; // 业务场景
    public static final String CONFIG_KEY_BusinessId = "BusinessId"; // 客户标识
    public static final String CONFIG_KEY_VerifyBusinessType = "VerifyBusinessType"; // 业务类型
    public static final String CONFIG_KEY_LOGINKEY = "LoginKey"; // 签到信息
    public static final String CONFIG_KEY_IMEI = "Imei"; // 手机标识
    public static final String CONFIG_KEY_APPNAME = "AppName"; // APP名称
    public static final String CONFIG_KEY_PIN = "Pin";
    public static final String CONFIG_KEY_Policy = "Policy"; // 活体检测策略
    public static final String CONFIG_KEY_AKS_USERINFO = "aks_userInfo"; // AKS服务的用户信息
    /**
     * This is the key aksAuthRegister reads; an empty value stops registration.
     */
    public static final String CONFIG_KEY_AKS_ACTIVE_ID = "aks_activeID"; // AKS服务 activeID

    public static final String CONFIG_KEY_Port = "Port";
    public static final String CONFIG_KEY_PHOTOTYPE = "PhotoType"; // 检测方式
    //其他配置
    public static final String CONFIG_KEY_setLogFlag = "LogFlag"; // 日志开关
    public static final String CONFIG_KEY_PublicKey = "PublicKey"; // 图片加密公钥
    public static final String CONFIG_KEY_APPAUTHORITYKEY = "AppAuthorityKey";
    public static final String CONFIG_KEY_detectMode = "detectMode"; // 检测模式
    public static final String CONFIG_KEY_liveMode = "liveMode";   // 活体模式
    public static final String CONFIG_KEY_camera_pre_width = "camera_width";
    public static final String CONFIG_KEY_camera_pre_height = "camera_height";
    public static final String CONFIG_KEY_Orientation_degrees_for_FRONT = "cameraInfo_orientation_degrees";
    public static final String CONFIG_KEY_cameraDataRotate = "cameraDataRotate";
    public static final String CONFIG_KEY_CAMERA_FACE_IS_FRONT = "cameraFaceIsFront";
    public static final String CONFIG_KEY_faceBoundWidth = "faceBoundWidth";//人脸识别框的宽度
    public static final String CONFIG_KEY_faceBoundHeight = "faceBoundHeight";//人脸识别框的高度
    public static final String CONFIG_KEY_faceBoundCenterX = "faceBoundCenterX";//人脸识别框中心 X坐标
    public static final String CONFIG_KEY_faceBoundCenterY = "faceBoundCenterY";//人脸识别框中心 Y坐标
    /**
     * The key value is the string camerient, so use the constant rather than typing the key by
     * hand.
     */
    public static final String CONFIG_KEY_cameraOrient = "camerient";//camera方向
    /**
     * Takes CAMERA_SIZE_4_3 (0) or CAMERA_SIZE_16_9 (1) from FsEngineConstantsImpl.
     */
    public static final String CONFIG_KEY_cameraSize = "cameraSize";//camera打开大小的类型，0 4：3，1 16：9
    public static final String CONFIG_KEY_frameOutOverlap = "frameOutOverlap";//人脸框离边框的阈值
    public static final String CONFIG_KEY_flagRotateMode = "flagRotate";//旋转标记
    public static final String CONFIG_KEY_boxes = "boxes";
    public static final String CONFIG_KEY_minBoxes = "minBoxes";
    public static final String CONFIG_KEY_scores = "scores";//人脸分数
    public static final String CONFIG_KEY_errorNum = "errorNum";//错误码
    /**
     * These four keys pair with default fractions in FsEngineConstantsImpl: 0.5 for X and Y, 0.99
     * for width and 0.7 for height.
     */
    public static final String CONFIG_KEY_cameraEffectiveAreaX = "cameraEffectiveAreaX";//摄像头画面有效区域的起始x,百分比
    public static final String CONFIG_KEY_cameraEffectiveAreaY = "cameraEffectiveAreaY";//摄像头画面有效区域的起始y，百分比
    public static final String CONFIG_KEY_cameraEffectiveAreaW = "cameraEffectiveAreaW";//摄像头画面的有效宽度
    public static final String CONFIG_KEY_cameraEffectiveAreaH = "cameraEffectiveAreaH";//摄像头画面的有效高度
    public static final String CONFIG_KEY_captureFaceCount = "captureFaceCount";//获取几个image底图
    /**
     * Takes one of the returnDataType constants in FsEngineConstantsImpl: 0 sends the picture, 1
     * sends values for the server.
     */
    public static final String CONFIG_KEY_returnDataType = "returnDataType";//返回图片数值的类型
    public static final String CONFIG_KEY_actionList = "actionList";//传送的动作列表
    /**
     * detectFaceSDKFrame reads this key and face_img_height, falling back to 640 and 480 when they
     * are absent.
     */
    public static final String CONFIG_KEY_face_img_width = "face_img_width";
    public static final String CONFIG_KEY_face_img_height = "face_img_height";
    public static final String CONFIG_KEY_surface_preview_width = "preview_width";
    public static final String CONFIG_KEY_surface_preview_height = "preview_height";
    public static final String CONFIG_KEY_isMultiFacesON = "isMultiFacesON";
    public static final String CONFIG_KEY_regCode = "regCode";//授权注册码
    public static final String CONFIG_KEY_MODEL = "Model";//机型
    public static final String CONFIG_KEY_OSVERSION = "OsVersion";//系统版本
    public static final String CONFIG_KEY_layoutPreviewWidthSet = "layoutPreviewWidthSet";
    public static final String CONFIG_KEY_layoutPreviewHeightSet = "layoutPreviewHeightSet";
}
