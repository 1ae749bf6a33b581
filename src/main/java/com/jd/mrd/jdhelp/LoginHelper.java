/*
 * Runs the steps after sign-in. login copies the stored account's pin, key and app id into signed
 * request parameters and device-wide fields, then sends an init request. One shared callback
 * receives every reply and branches on the URL suffix. The init reply picks a role and leads to an
 * engineer login, a netdot login or a role-choice screen. Each login reply then opens the next
 * screen, shows a dialog or does nothing, depending on its code and status. The activity field is
 * set in login and read by every later step, so login must run first on the same instance.
 */
package com.jd.mrd.jdhelp;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Build;
import android.text.TextUtils;
import android.widget.Toast;

import com.alibaba.fastjson.JSON;
import com.jd.mrd.jdhelp.base.login.LoginSuccessReporter;
import com.jd.mrd.jdhelp.base.bean.StringResponeBean;
import com.jd.mrd.jdhelp.base.util.DeviceUtil;
import com.jd.mrd.jdhelp.base.util.PermissionRequester;
import com.jd.mrd.jdhelp.base.util.RequestParamSigner;
import com.jd.mrd.jdhelp.base.util.ToastUtil;
import com.jd.mrd.jdhelp.installandrepair.function.trainingexam.activity.OnlineCoursePageWebView;
import com.jd.mrd.menu.activity.FaceSettingActivity;
import com.jd.mrd.menu.activity.MenuBaseNetdotActivity;
import com.jd.mrd.menu.activity.RoleChooseActivity;
import com.jd.mrd.menu.activity.ScanFaceActivity;
import com.jd.mrd.menu.bean.InitResponseDto;
import com.jd.mrd.menu.bean.InitRoleResponseDto;
import com.jd.mrd.menu.bill.view.ConfirmDialog2;
import com.jd.mrd.menu.login.DeviceLoginDialog;
import com.jd.mrd.menu.login.EngineerInforPerfectActivity;
import com.jd.mrd.menu.login.bean.LoginResponseDto;
import com.jd.mrd.menu.login.bean.WebsiteLoginResponseDto;
import com.jd.mrd.menu.login.request.DeviceInfoRequestDto;
import com.jd.mrd.menu.login.request.LoginConstants;
import com.jd.mrd.menu.login.request.LoginRequestControl;
import com.jd.mrd.menu.utils.DeviceInfoUtils;
import com.jd.mrd.mrdAndroidlogin.util.AppIdProvider;
import com.jd.mrd.mrdAndroidlogin.util.LoginManager;
import com.jd.mrd.mrdAndroidlogin.util.UserNameStore;
import com.jd.mrd.mrdframework.core.MrdApplication;
import com.jd.mrd.network_common.Interface.IHttpCallBack;
import com.jd.mrd.network_common.error.NetworkError;

import java.io.Serializable;
import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.HashMap;
import java.util.List;

public class LoginHelper {

    /**
     * Set only in login and then used as the context for requests, dialogs and screen changes.
     * Replies that arrive while it is null or finishing are dropped by the guard at the top of
     * onSuccessCallBack.
     */
    private Activity activity;

    private LoginHelper() {

    }

    /**
     * Builds a new helper on every call, so an activity set on one instance is never seen by
     * another. The instance used to call login is the one whose callback handles the replies.
     */
    public static LoginHelper getInstance() {
        return new LoginHelper();
    }

    public void login(Activity activityLogin) {
        // The account name is saved before any request, so it is stored even if no activity is
        // given.
        UserNameStore.saveUserName(MrdApplication.getInstance(), LoginManager.getHelper(MrdApplication.getInstance()).getUserAccount());
        this.activity = activityLogin;
        HashMap<String, String> map = new HashMap<String, String>();
        try {
            // The pin is URL-encoded as UTF-8. Java always supports UTF-8, so the catch branch,
            // which would leave out the pin key, does not run in practice.
            map.put("pin", URLEncoder.encode(LoginManager.getHelper(MrdApplication.getInstance()).getPin(), "utf-8"));
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }
        map.put("wsKey", LoginManager.getHelper(MrdApplication.getInstance()).getA2());
        map.put("passportAppId",  AppIdProvider.getAppId(MrdApplication.getInstance()) + "");
        // The map is handed to the signer before the init request starts, so that request and the
        // later login requests use these values.
        RequestParamSigner.setParams(map);
        DeviceUtil.setA2(LoginManager.getHelper(MrdApplication.getInstance()).getA2());
        DeviceUtil.setPin(LoginManager.getHelper(MrdApplication.getInstance()).getPin());
        DeviceUtil.setAccount(LoginManager.getHelper(MrdApplication.getInstance()).getPin());
        // With a null activity the method stops after storing the credentials, and no reply ever
        // reaches loginCallBack.
        if (activity != null) {
            LoginRequestControl.init(activity, loginCallBack);
        }

    }

    /**
     * Called only from the init reply when the single role code is not 1. Build.BRAND goes into
     * the model field and Build.MODEL into the product field. The reply comes back under the
     * LoginConstants.login suffix.
     */
    private void loginEngineer() {
        DeviceInfoRequestDto deviceInfoRequestDto = new DeviceInfoRequestDto();
        deviceInfoRequestDto.setMacAddressWIFI(DeviceInfoUtils.getWifiMacAddress(activity));
        deviceInfoRequestDto.setMacAddressGprs(DeviceInfoUtils.getGprsMacAddress());
        deviceInfoRequestDto.setDeviceModel(Build.BRAND);
        deviceInfoRequestDto.setDeviceProduct(Build.MODEL);
        LoginRequestControl.login(deviceInfoRequestDto, activity, loginCallBack);
    }

    /**
     * Called only when the single role code is 1. It sends the same device fields as
     * loginEngineer, and its reply is matched by the literal "loginToNetdot" suffix.
     */
    private void loginNetdot() {
        DeviceInfoRequestDto deviceInfoRequestDto = new DeviceInfoRequestDto();
        deviceInfoRequestDto.setMacAddressWIFI(DeviceInfoUtils.getWifiMacAddress(activity));
        deviceInfoRequestDto.setMacAddressGprs(DeviceInfoUtils.getGprsMacAddress());
        deviceInfoRequestDto.setDeviceModel(Build.BRAND);
        deviceInfoRequestDto.setDeviceProduct(Build.MODEL);
        LoginRequestControl.loginToNetdot(deviceInfoRequestDto, activity, loginCallBack);
    }


    /**
     * One callback serves the init request and both login requests, so each branch below first
     * checks which URL suffix the reply belongs to.
     */
    private IHttpCallBack loginCallBack = new IHttpCallBack() {
        @Override
        public <T> void onSuccessCallBack(T responseInfo, String url) {
            if (null == activity || activity.isFinishing()) {
                return;
            }
            // The suffix checks run in order and only the first match is handled. A reply whose
            // URL matches none of them is ignored.
            if (url.endsWith(LoginConstants.init)) {
                //登录成功后的初始化角色信息回调
                StringResponeBean responeBean = (StringResponeBean) responseInfo;
                // An empty result ends handling with no message, so the user stays on the current
                // screen.
                if (TextUtils.isEmpty(responeBean.getResult())) {
                    return;
                }
                InitResponseDto initResponseDto = JSON.parseObject(responeBean.getResult(), InitResponseDto.class);
                final List<InitRoleResponseDto> initRoleList = initResponseDto.getRoleList();
                if (null == initRoleList || initRoleList.isEmpty()) {
                    return;
                }
                // With one role it logs in directly, and with two it opens the chooser. Three or
                // more roles match no branch and nothing happens.
                int roleSize = initRoleList.size();
                if (roleSize == 1) {
                    //只有一个角色,直接登录
                    if (initRoleList.get(0).getRoleCode() == 1) {//1为网点，其他都为工程师
                        //网点
                        loginNetdot();
                    } else {
                        //工程师
                        loginEngineer();
                    }
                } else if (roleSize == 2) {
                    //如果初始化返回的角色为2个,则跳转至角色选择页面
                    Intent intent = new Intent();
                    // The list is passed as Serializable to pick the right putExtra overload.
                    // "loginFromWhere" is set to 101.
                    intent.putExtra("roleList", (Serializable) initRoleList);
                    intent.putExtra("loginFromWhere", 101);
                    if (activity != null) {
                        intent.setClass(activity, RoleChooseActivity.class);
                        activity.startActivity(intent);
                        // finish runs after startActivity so the current screen is closed once the
                        // role chooser is launched.
                        activity.finish();
                    }
                }
            } else if (url.endsWith(LoginConstants.login)) {
                //工程师登录
                StringResponeBean responeBean = (StringResponeBean) responseInfo;
                if (TextUtils.isEmpty(responeBean.getResult())) {
                    return;
                }
                LoginResponseDto loginResponseDto = JSON.parseObject(responeBean.getResult(), LoginResponseDto.class);
                // The engineer number is stored before the code is checked, so a 400 reply sets it
                // too.
                DeviceUtil.setEngineerNo(loginResponseDto.getEngineerNo());
                // Code 200 is handled by status, and code 400 shows the device list. Any other
                // code gets no handling here.
                if (responeBean.getCode() == 200) {
                    //登录成功
                    DeviceUtil.setRoleType(0);
                    // For status 1, face registration comes first, then punching in. Only when
                    // neither is needed is the login reported and the screen closed.
                    if (loginResponseDto.getStatus() == 1) {

                        DeviceUtil.setEngineerStatus(1);
                        if (loginResponseDto.isNeedFaceRegister()) {
                            //跳设置人脸
                            if (activity != null) {
                                Intent intent = new Intent(activity, FaceSettingActivity.class);
                                intent.putExtra("isFirst", true);
                                activity.startActivity(intent);
                                activity.finish();
                            }
                        } else if (loginResponseDto.isNeedPunch()) {
                            //跳打卡
                            new PermissionRequester().request(activity, new PermissionRequester.Callback() {
                                @Override
                                public void onResult(List<String> grantedPermissions) {
                                    Intent intent = ScanFaceActivity.newIntent(activity, 2);
                                    activity.startActivity(intent);
                                    activity.finish();
                                }
                            }, Manifest.permission.CAMERA);
                        } else {
                            // No new screen is started here. The activity is simply finished after
                            // the success report.
                            LoginSuccessReporter.report();
                            activity.finish();
                        }

                    } else if (loginResponseDto.getStatus() == 5 || loginResponseDto.getStatus() == 6) {

                        // Statuses 5 and 6 are both stored as engineer status 5. The two need
                        // flags are passed to the info-completion screen.
                        DeviceUtil.setEngineerStatus(5);
                        //跳信息完善页
                        Intent intent = new Intent(activity, EngineerInforPerfectActivity.class);
                        intent.putExtra("isNeedFaceRegister", loginResponseDto.isNeedFaceRegister());
                        intent.putExtra("isNeedPunch", loginResponseDto.isNeedPunch());
                        activity.startActivity(intent);
                        activity.finish();

                    } else if (loginResponseDto.getStatus() == 8) {

                        //学习路径
                        DeviceUtil.setEngineerStatus(8);
                        // Status 8 checks face registration first. Otherwise it shows a dialog,
                        // and the user's button choice decides what follows.
                        if (loginResponseDto.isNeedFaceRegister()) {
                            //跳设置人脸
                            Intent intent = new Intent(activity, FaceSettingActivity.class);
                            intent.putExtra("isFirst", true);
                            activity.startActivity(intent);
                            activity.finish();
                        } else {
                            ConfirmDialog2 customDialog = new ConfirmDialog2(activity, "您的信息完善完毕，请前往在线学堂" +
                                    "学习接单规范、接单资质课程", "退出", "确定", new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialog, int which) {
                                    // The positive button ends the whole app process. The negative
                                    // button opens the course page with status 100 and closes this
                                    // screen.
                                    if (which == DialogInterface.BUTTON_POSITIVE) {
                                        dialog.dismiss();
                                        android.os.Process.killProcess(android.os.Process.myPid());
                                    } else if (which == DialogInterface.BUTTON_NEGATIVE) {
                                        //跳转在线课堂
                                        Intent intent = new Intent(activity, OnlineCoursePageWebView.class);
                                        intent.putExtra("status", 100);
                                        activity.startActivity(intent);
                                        activity.finish();
                                    }
                                }
                            });
                            // The dialog is shown only while the activity is still alive, since
                            // showing it on a finishing activity could fail.
                            if (!activity.isFinishing()) {
                                customDialog.show();
                            }
                        }
                    } else if (loginResponseDto.getStatus() == 9) {
                        // Works like statuses 5 and 6 but stores 9 and adds isJingYing set to 1
                        // for the info-completion screen.
                        DeviceUtil.setEngineerStatus(9);
                        Intent intent = new Intent(activity, EngineerInforPerfectActivity.class);
                        intent.putExtra("isNeedFaceRegister", loginResponseDto.isNeedFaceRegister());
                        intent.putExtra("isNeedPunch", loginResponseDto.isNeedPunch());
                        intent.putExtra("isJingYing", 1);
                        activity.startActivity(intent);
                        activity.finish();

                    } else {
                        // Any other status shows a dialog only when the description is not empty.
                        // An empty description leaves the user on this screen with no message.
                        if (!TextUtils.isEmpty(loginResponseDto.getDesc())) {
                            //显示提示文本
                            ConfirmDialog2 customDialog = new ConfirmDialog2(activity, loginResponseDto.getDesc(), "确定", new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialog, int which) {
                                    if (which == DialogInterface.BUTTON_POSITIVE) {
                                        // The value returned by getHelper is not used.
                                        LoginManager.getHelper(activity.getApplication());
                                    }
                                }
                            });
                            if (!activity.isFinishing()) {
                                customDialog.show();
                                // The dialog becomes cancelable only after it is shown.
                                customDialog.setCancelable(true);
                            }
                        }
                    }
                } else if (responeBean.getCode() == 400) {
                    //显示设备列表
                    if (activity.isFinishing()) {
                        // This toast is shown with the finishing activity as context, and then no
                        // device dialog is created.
                        Toast.makeText(activity, "context 有误", Toast.LENGTH_SHORT).show();
                        return;
                    }
                    DeviceLoginDialog deviceLoginDialog = new DeviceLoginDialog(activity);
                    // The dialog is shown first and the device list is set after that. Changing
                    // the order assumes the dialog can take devices before it is shown.
                    deviceLoginDialog.show();
                    deviceLoginDialog.setDevices(loginResponseDto.getDeviceList());
                    // The dismiss listener is attached after show, so dismissing the dialog calls
                    // getHelper with the application.
                    deviceLoginDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
                        @Override
                        public void onDismiss(DialogInterface dialog) {
                            LoginManager.getHelper(activity.getApplication());
                        }
                    });
                }
            } else if (url.endsWith("loginToNetdot")) {
                //网点登录
                StringResponeBean responeBean = (StringResponeBean) responseInfo;
                // The netdot reply mirrors the engineer branch but uses WebsiteLoginResponseDto
                // and has no engineer-number or face steps.
                if (TextUtils.isEmpty(responeBean.getResult())) {
                    return;
                }
                WebsiteLoginResponseDto websiteLoginResponseDto = JSON.parseObject(responeBean.getResult(), WebsiteLoginResponseDto.class);
                // Code 200 with status 1 sets role type 1 and opens the netdot menu. Any other
                // status falls through to the description dialog.
                if (responeBean.getCode() == 200) {
                    //登录成功
                    if (websiteLoginResponseDto.getStatus() == 1) {
                        // Role type 1 is stored only on a successful netdot login. The engineer
                        // path stores 0.
                        DeviceUtil.setRoleType(1);
                        Intent intent = new Intent(activity, MenuBaseNetdotActivity.class);
                        activity.startActivity(intent);
                        activity.finish();

                    } else {

                        // As in the engineer branch, an empty description shows nothing.
                        if (!TextUtils.isEmpty(websiteLoginResponseDto.getDesc())) {
                            //显示提示文本
                            ConfirmDialog2 customDialog = new ConfirmDialog2(activity, websiteLoginResponseDto.getDesc(), "确定", new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialog, int which) {
                                    if (which == DialogInterface.BUTTON_POSITIVE) {
                                        // The value returned by getHelper is not used.
                                        LoginManager.getHelper(activity.getApplication());
                                    }
                                }
                            });
                            if (!activity.isFinishing()) {
                                customDialog.show();
                                customDialog.setCancelable(true);
                            }

                        }
                    }

                } else if (responeBean.getCode() == 400) {
                    //显示设备列表
                    if (activity.isFinishing()) {
                        // The finishing check comes before the dialog is built, so no dialog is
                        // created on a closing screen.
                        Toast.makeText(activity, "context 有误", Toast.LENGTH_SHORT).show();
                        return;
                    }
                    DeviceLoginDialog deviceLoginDialog = new DeviceLoginDialog(activity);
                    deviceLoginDialog.show();
                    // The device list comes from the netdot reply's own list.
                    deviceLoginDialog.setDevices(websiteLoginResponseDto.getDeviceList());
                    deviceLoginDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
                        @Override
                        public void onDismiss(DialogInterface dialog) {
                            // Dismissing the dialog calls getHelper with the application.
                            LoginManager.getHelper(activity.getApplication());
                        }
                    });

                }
            }

        }

        @Override
        public void onFailureCallBack(String responseInfo, String url) {

            // A failed request only shows the reply text as a toast. The screen stays as it is and
            // no retry starts.
            ToastUtil.show(responseInfo);
        }

        @Override
        public void onError(NetworkError networkError, String errorMsg, String url) {

            // Network errors show errorMsg. The NetworkError object is not examined.
            ToastUtil.show(errorMsg);
        }

        // Cancelled requests get no handling.
        @Override
        public void onCancelCallBack(String url) {

        }

        // Starting a request needs no action here, so no progress is shown.
        @Override
        public void onStartCallBack(String url) {

        }
    };
}
