/*
 * Collects the integer and string codes the SDK shares: detection modes and policies, camera
 * aspect types, callback and action codes, error and AKS auth result codes, and default fractions
 * for the camera's effective area. Interface fields are implicitly public static final. FsEngine
 * implements this interface, so it uses them unqualified, such as ERRORCODE_SDK_NO_SUPPORT in
 * initFaceSDKModel.
 */
package com.fenrelin.fcsdk;

/**
 * SDK对外接口的常量接口
 */
interface FsEngineConstantsImpl {
    // ===========常量
    int MODULE_SLI = 0;//静默
    int MODULE_ACT = 1;//动作
    //配置静默与动作
    int POLICY_NET = 0;//联网算法
    int POLICY_SLI = 101;//静默检测
    int POLICY_ACT = 102;//动作检测
    //配置硬件
    int CAMERA_SIZE_4_3 = 0;
    int CAMERA_SIZE_16_9 = 1;

    //返回图片的类型常量
    int JDCN_SDK_returnDataType_facePic = 0; //传图片
    int JDCN_SDK_returnDataType_server = 1; //传服务端处理的数值

    int VERIFY_PORT = 0;
    int IDAUTH_PORT = 1;

    //静默检测接口
    String DETECT_POLICY_ACTIVE = "A";
    String DETECT_POLICY_SILENCE = "S";
    //自研SDK调用流程控制
    int JDCNStopModeDefault = 1100;// 默认流程一直活体流程正常进行
    int JDCNStopModeUserCancel = 1101;// 人脸停止检测流程（正常用户取消）
    int JDCNStopModeSuccessWithFace = 1102;// 人脸成功通过活体检测算法

    //静默检测的所有回调;
    int CALLBACK_TYPE_PREPARE_SUCCESS = 1000;//准备完成
    /**
     * Callback types, face picture modes and action types all start at 1000. A code therefore
     * means something only together with the callback or field that carries it.
     */
    int CALLBACK_TYPE_SUCCESS = 1001;//检测成功
    int CALLBACK_TYPE_FACE_LOST = 1002;//人脸丢失
    int CALLBACK_TYPE_DID_FIND_FACE = 1003;//检测到人脸
    int CALLBACK_TYPE_ACTION_CHANGE = 1004;//动作改变
    //异常检测类
    int CALLBACK_TYPE_FRAME_OUT = 1005;
    int CALLBACK_TYPE_MOTION_BLUR = 1006;
    int CALLBACK_TYPE_EYE_CLOSE = 1007;
    int CALLBACK_TYPE_HEAD_POSE_WRONG = 1008;
    int CALLBACK_TYPE_FACE_TOO_FAR = 1009;
    int CALLBACK_TYPE_FACE_TOO_NEAR = 1010;
    int CALLBACK_TYPE_FACE_POSE_RIGHT = 1011;
    int CALLBACK_TYPE_FACE_OCCLUTION_MOUTH = 1012;
    int CALLBACK_TYPE_FACE_OCCLUTION_EYE = 1013;
    int CALLBACK_TYPE_FACE_TOO_DARK = 1014;
    //人脸图片模式
    int FACE_PIC_MODEL_SILENCE = 1000;
    int FACE_PIC_MODEL_ACTION = 1001;
    int FACE_PIC_MODEL_SILENCE_AND_ACTION = 1002;
    //动作类型
    int ACTION_TYPE_NONE = 1000;
    int ACTION_TYPE_PREPARE = 1001;
    /**
     * Action codes are not in declaration order: MOUTH is 1002 and BLINK 1003, and SHAKE_H (1004)
     * comes before SHAKE_L and SHAKE_R. Compare by constant, never by position.
     */
    int ACTION_TYPE_BLINK = 1003;
    int ACTION_TYPE_MOUTH = 1002;
    int ACTION_TYPE_SHAKE_L = 1005;
    int ACTION_TYPE_SHAKE_R = 1006;
    int ACTION_TYPE_SHAKE_H = 1004;
    int ACTION_TYPE_PITCH_U = 1007; //抬头
    int ACTION_TYPE_PITCH_D = 1008;//低头
    //错误码类信息;
    int ERRORCODE_NO_SUPPORT_CAMERA = 2001;
    /**
     * FsEngine sends this code, and 2003 below, through callBackInitResult: 2002 when encryption
     * fails, 2003 when the so files or the model fail to load.
     */
    int ERRORCODE_AKS_ENCRYPT_FAIL = 2002;
    int ERRORCODE_SDK_NO_SUPPORT = 2003;
    //AKS认证结果返回 code
    int AUTH_CODE_AKS_SUCCESS = 3001;//AKS认证结果-成功
    int AUTH_CODE_AKS_REGISTER_FAIL = 3002;//AKS认证结果-失败
    int AUTH_CODE_AKS_TIMEOUT = 3003;//AKS认证结果-超时
    int AUTH_CODE_AKS_FILE_ERROR = 3004;//AKS认证结果-AKSfile错误
    int AUTH_CODE_AKS_CHECK_ERROR = 3005;//AKS认证结果-AKS CHECK ERROR

    String FACE_SDK_NAME = "facekit";
    String FACE_SDK_VERSION = "3.0";

    //摄像头画面有效区域默认值
    double cameraEffectiveAreaH = 0.7;
    double cameraEffectiveAreaW = 0.99;
    double cameraEffectiveAreaX = 0.5;
    double cameraEffectiveAreaY = 0.5;
    int detectMod = 1;
    int errorNum = 0;
    int flagRotate = 1;
    /**
     * The final modifier fixes only the reference. Each array is a single shared instance whose
     * elements can still be changed.
     */
    int[] boxes = new int[128];
    int[] minBoxes = new int[128];
    int[] scores = new int[320];
}
