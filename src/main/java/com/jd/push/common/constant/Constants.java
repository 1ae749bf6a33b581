/*
 * Constants for a push client: connection timing, key names for long and short host and port
 * settings, default hosts, JSON field names for push messages, and integer codes for handler
 * actions and device vendors. The nested classes only group these values, so they are read as, for
 * example, Constants.JdPushMsg.JSON_KEY_APPID. JD_PUSH_HEART_TIME is the only value that can
 * change at run time.
 */
package com.jd.push.common.constant;

/**
 * 描述：常量信息
 */
public class Constants {

    /**
     * Volatile, so a value written on one thread is seen by readers on other threads. It is 0
     * until something assigns it.
     */
    public static volatile int JD_PUSH_HEART_TIME;
    /**
     * Evaluates to 30000.
     */
    public static final int JD_PUSH_CONNECT_TIMEOUT = 30 * 1000; //超时时间
    public static final int BC_CENTER_ACTION_SEND_HEARTBEAT = 0; //发送心跳
    /**
     * Key names that come in long and short pairs, one for each host and each port.
     */
    public static final String LONGPORT = "jdpush_long_port";
    public static final String LONGHOST = "jdpush_long_host";
    public static final String SHORTPORT = "jdpush_short_port";
    public static final String SHORTHOST = "jdpush_short_host";

    /**
     * The long-link and short-link defaults both use port 2000.
     */
    public static final String PUSH_HOST_LONG_LINK = "longlink.example";
    public static final int PUSH_HOST_LONG_LINK_PORT = 2000;
    public static final String PUSH_HOST_SHORT_LINK = "shortlink.example";
    public static final int PUSH_HOST_SHORT_LINK_PORT = 2000;


    public static final String PUSHSDKVERSION = "4.0.0";
    /**
     * Each string value is the JSON field name, and the constant's name does not always match it:
     * CLIENTID maps to "pin", DEVICE_NAME to "deviceBrand" and MSGSEQ to "msgId".
     */
    public class JdPushMsg {
        public final static String JSON_KEY_APPID = "appid";
        public final static String JSON_KEY_APP_SECRET = "appSecret";
        public final static String JSON_KEY_APP_VERSION = "appVersion";
        public final static String JSON_KEY_CLIENTID = "pin";
        public final static String JSON_KEY_DEVICE_NAME = "deviceBrand";
        public final static String JSON_KEY_DEVICE_VERSION = "deviceRom";
        public final static String JSON_KEY_DEVTYPE = "deviceType";
        public final static String JSON_KEY_MSGTYPE = "msgType";
        public final static String JSON_KEY_DEVTOKEN = "deviceToken";
        public final static String JSON_KEY_OPEN_PUSH = "pushEnable";
        public final static String JSON_KEY_CATEGORY = "deviceCategory";
        /**
         * JSON field names are case-sensitive, so "STATUS" and "DEVMODLE" must keep their spelling
         * and uppercase form.
         */
        public final static String JSON_KEY_STATUS = "STATUS";
        public final static String JSON_KEY_OS_VERSION = "osVersion";
        public final static String JSON_KEY_NETWORKTYPE = "networkType";
        public final static String JSON_KEY_ECHO = "echo";
        public final static String JSON_KEY_MODLE = "DEVMODLE";
        public final static String JSON_KEY_UUID = "uuid";
        public final static String JSON_KEY__flowID = "flowId";
        public final static String JSON_KEY_DEV_SRC = "deviceTokenSrc";
        public final static String JSON_KEY_MSGSEQ = "msgId";
        public final static String JSON_KEY_PKG_NAME = "pkgName";
        public final static String JSON_KEY_PKG_NAME_full = "packageName";
        public final static String JSON_KEY__extras = "extras";
        public final static String JSON_KEY_PayLOad = "payload";
        public final static String JSON_KEY_TITLE = "title";


        public final static String JSON_SDK_VER = "sdkVersion";
    }

    public class BooleanKey {
        /**
         * Booleans are encoded as the strings "1" and "0" rather than as JSON booleans.
         */
        public final static String TRUE = "1";
        public final static String FALSE = "0";
    }

    public class BroadcastAction {
        /**
         * This equals the platform's connectivity-change broadcast action string.
         */
        public final static String ACTION_NETWORK_ACTION = "android.net.conn.CONNECTIVITY_CHANGE";
        public final static String ACTION_MSG_CENTER = "com.weltetia.jdpush.MSG_CENTER";
    }

    public class BCExtraKey {
        public final static String BC_CENTER_ACTION_TYPE = "bc_center_action_type";
        public static final String BC_CENTER_ACTION_PACKAGENAME = "bc_center_action_packagename";
    }

    public class HandlerActionType {
        /**
         * The codes are distinct so a handler can switch on them, and there is no code 3.
         */
        public final static int ACTION_TYPE_RECEIVED_SERVER_MSG = 1;
        public final static int ACTION_TYPE_SOCKET_CONNECT_SUCCESS = 2;
        public final static int ACTION_TYPE_SEND_MSG_TO_SERVER = 4;
        public final static int ACTION_TYPE_NETWORK_CHANGED = 5;
        public final static int ACTION_TYPE_SERVICE_INIT = 6;
        public final static int ACTION_TYPE_SOCKET_RESET = 7;
    }

    public class DataKey {
        public final static String JDPUSH_APPID = "JDPUSH_APPID";
        public final static String JDPUSH_APPSECRET = "JDPUSH_APPSECRET";
        public final static String JDPUSH_LOG = "PUSH_LOG";
        public final static String JDPUSH_SSL = "PUSH_SSL";
    }

    public class DeviceModel {
        /**
         * Only EMUI and FLYME share the same codes in both vendor classes; MIUI, VIVO, OPPO and
         * OTHER use different numbers in each.
         */
        public final static int DEVICE_EMUI = 3;
        public final static int DEVICE_FLYME = 4;
        public final static int DEVICE_MIUI = 5;
        public final static int DEVICE_OTHER = 7;
        public final static int DEVICE_VIVO = 8;
        public final static int DEVICE_OPPO = 9;
    }

    public class DeviceCategory {
        /**
         * The same vendors are numbered differently here, for example MIUI is 2 rather than 5, so
         * a code from one class must not be read as a code from the other.
         */
        public final static int DEVICE_EMUI = 3;
        public final static int DEVICE_FLYME = 4;
        public final static int DEVICE_MIUI = 2;
        public final static int DEVICE_VIVO = 5;
        public final static int DEVICE_OPPO = 6;
        public final static int DEVICE_OTHER = 99;
    }
}
