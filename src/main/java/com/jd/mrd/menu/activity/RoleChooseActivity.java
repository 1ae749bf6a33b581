/*
 * Offers a choice between engineer login and Netdot login, sends a device-info login request for
 * the chosen role, and routes the user by the server's answer. onCreate reads the intent extras
 * roleList and loginFromWhere before it wires the click listeners. When loginFromWhere is 100,
 * onClick first checks the matching role entry and stops on status 450. Both login helpers pass
 * this activity as the callback, so replies arrive in onSuccessCallBack, which dispatches on the
 * method-name suffix and records login state in DeviceUtil.
 */
package com.jd.mrd.menu.activity;

import android.Manifest;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.RelativeLayout;
import android.widget.Toast;

import com.alibaba.fastjson.JSON;
import com.jd.mrd.jdhelp.base.BaseActivity;
import com.jd.mrd.jdhelp.base.login.LoginSuccessReporter;
import com.jd.mrd.jdhelp.base.bean.StringResponeBean;
import com.jd.mrd.jdhelp.base.util.SessionUtil;
import com.jd.mrd.jdhelp.base.util.DeviceUtil;
import com.jd.mrd.jdhelp.base.util.PermissionRequester;
import com.jd.mrd.jdhelp.installandrepair.function.trainingexam.activity.OnlineCoursePageWebView;
import com.jd.mrd.menu.R;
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
import com.jd.mrd.mrdAndroidlogin.util.LoginManager;
import com.jd.mrd.mrdframework.core.MrdApplication;
import com.jd.sentry.performance.activity.core.trace.StartUpTrace;

import java.util.List;

public class RoleChooseActivity extends BaseActivity {
    private Button engineerLoginBtn;
    private Button businessmanLoginBtn;
    private RelativeLayout engineerLayout;
    private RelativeLayout businessmanLayout;
    /**
     * Role entries from the previous screen; may be null when the extra is absent, and are
     * consulted only when loginFromWhere is 100.
     */
    private List<InitRoleResponseDto> roleList;
    /**
     * Defaults to 101 when the intent carries no value; only the value 100 turns on the per-role
     * status check in onClick.
     */
    private int loginFromWhere;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Recorded before super.onCreate so the startup trace covers the whole creation, including
        // layout inflation.
        StartUpTrace.recordActivityOnCreateStart("com.jd.mrd.menu.activity.RoleChooseActivity");
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_role_choose);
        // Intent data is read first, and initViews must run before setListeners because
        // setListeners dereferences the view fields, which would still be null otherwise.
        initData(savedInstanceState);
        initViews(savedInstanceState);
        setBarTitle("请选择需要登录的身份");
        setListeners();
        // Camera permission is requested on every creation.
        requestCameraPermission();
    }

    private void requestCameraPermission() {
        String[] permissions = new String[]{Manifest.permission.CAMERA};
        PermissionRequester requester = new PermissionRequester();
        // The callback ignores the result, so the login flow does not depend on whether the
        // permission is granted.
        requester.request(this, new PermissionRequester.Callback() {
            @Override
            public void onResult(List<String> permissionList) {
            }
        }, permissions);
    }

    public void initViews(Bundle savedInstanceState) {
        engineerLoginBtn = (Button) findViewById(R.id.role_engineer_login_btn);
        businessmanLoginBtn = (Button) findViewById(R.id.role_businessman_login_btn);
        engineerLayout = (RelativeLayout) findViewById(R.id.layout_role_engineer);
        businessmanLayout = (RelativeLayout) findViewById(R.id.layout_role_businessman);
    }

    public void initData(Bundle savedInstanceState) {
        // Unchecked cast of the serializable extra; a missing extra yields null, which onClick
        // tolerates.
        roleList = (List<InitRoleResponseDto>) getIntent().getSerializableExtra("roleList");
        loginFromWhere = getIntent().getIntExtra("loginFromWhere", 101);
    }

    public void setListeners() {
        // The activity itself is the listener for each button and its surrounding layout, so
        // tapping either one reaches the same branch in onClick.
        engineerLoginBtn.setOnClickListener(this);
        businessmanLoginBtn.setOnClickListener(this);
        engineerLayout.setOnClickListener(this);
        businessmanLayout.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        // The base handler runs first for every click before the role branches below.
        super.onClick(v);
        if (v == engineerLayout
                || v == engineerLoginBtn) {//工程师登录
            // Example: with loginFromWhere 100 and roleList [{roleCode 1, status 0}, {roleCode 0,
            // status 450}], an engineer tap finds the second entry, calls handleAccountLocked and
            // returns without logging in. If roleList is null or empty, or holds no roleCode 0,
            // the tap does nothing.
            if (loginFromWhere == 100) {
                if (roleList != null && !roleList.isEmpty()) {
                    // Only the first entry with roleCode 0 is acted on; the break stops the scan
                    // after starting the login.
                    for (InitRoleResponseDto res : roleList) {
                        if (0 == res.getRoleCode()) {
                            if (450 == res.getStatus()) {
                                SessionUtil.handleAccountLocked();
                                return;
                            }
                            loginEngineer();
                            break;
                        }
                    }
                }
            } else {
                // Any other origin skips the role check and logs in directly.
                loginEngineer();
            }
        } else if (v == businessmanLayout || v == businessmanLoginBtn) {//网点登录
            // Same check as the engineer branch, but for the entry with roleCode 1.
            if (loginFromWhere == 100) {
                // This if has no braces; the for loop below is its entire body.
                if (roleList != null && !roleList.isEmpty())
                    for (InitRoleResponseDto roleResp : roleList) {
                        if (1 == roleResp.getRoleCode()) {
                            if (450 == roleResp.getStatus()) {
                                SessionUtil.handleAccountLocked();
                                return;
                            }
                            loginToNetdot();
                            break;
                        }
                    }
            } else {
                loginToNetdot();
            }
        }
    }

    /**
     * Builds the device description sent with the engineer login: the two MAC addresses,
     * Build.BRAND as the device model and Build.MODEL as the device product.
     */
    private void loginEngineer() {
        DeviceInfoRequestDto deviceInfoRequestDto = new DeviceInfoRequestDto();
        deviceInfoRequestDto.setMacAddressWIFI(DeviceInfoUtils.getWifiMacAddress(this));
        deviceInfoRequestDto.setMacAddressGprs(DeviceInfoUtils.getGprsMacAddress());
        deviceInfoRequestDto.setDeviceModel(Build.BRAND);
        deviceInfoRequestDto.setDeviceProduct(Build.MODEL);
        // This activity is passed for both trailing arguments, so the reply comes back through
        // onSuccessCallBack.
        LoginRequestControl.login(deviceInfoRequestDto, this, this);
    }

    private void loginToNetdot() {
        DeviceInfoRequestDto deviceInfoRequestDto = new DeviceInfoRequestDto();
        deviceInfoRequestDto.setMacAddressWIFI(DeviceInfoUtils.getWifiMacAddress(this));
        deviceInfoRequestDto.setMacAddressGprs(DeviceInfoUtils.getGprsMacAddress());
        deviceInfoRequestDto.setDeviceModel(Build.BRAND);
        deviceInfoRequestDto.setDeviceProduct(Build.MODEL);
        // Sends the same device description as loginEngineer; only the request call differs, and
        // its reply is matched by the "loginToNetdot" suffix.
        LoginRequestControl.loginToNetdot(deviceInfoRequestDto, this, this);
    }


    @Override
    public <T> void onSuccessCallBack(T result, String methodNameStr) {
        super.onSuccessCallBack(result, methodNameStr);

        // Dispatch is by the suffix of the method name: the constant from LoginConstants selects
        // the engineer reply and the literal "loginToNetdot" selects the Netdot reply.
        if (methodNameStr.endsWith(LoginConstants.login)) {
            // The logged-in flag is set before the response is inspected, so it is set even when
            // the result is empty or the code is neither 200 nor 400.
            DeviceUtil.setLoggedIn(true);
            StringResponeBean mrdRespon = (StringResponeBean) result;
            // An empty result string ends handling here, and the activity stays open.
            if (!TextUtils.isEmpty(mrdRespon.getResult())) {
                LoginResponseDto loginResp = JSON.parseObject(mrdRespon.getResult(), LoginResponseDto.class);
                // The engineer number is stored before the response code is checked, so a 400
                // reply also writes it.
                DeviceUtil.setEngineerNo(loginResp.getEngineerNo());
                // Only codes 200 and 400 are handled; any other code leaves the screen as it is.
                if (mrdRespon.getCode() == 200) {
                    DeviceUtil.setRoleType(0);
                    // Status 1: face registration takes priority, then punching, and otherwise the
                    // success is reported and the activity closes.
                    if (loginResp.getStatus() == 1) {
                        DeviceUtil.setEngineerStatus(1);
                        if (loginResp.isNeedFaceRegister()) {
                            Intent intent = new Intent(this, FaceSettingActivity.class);
                            intent.putExtra("isFirst", true);
                            startActivity(intent);
                            finish();
                        } else {
                            if (loginResp.isNeedPunch()) {
                                startActivity(ScanFaceActivity.newIntent(this, 2));
                                finish();
                            } else {
                                LoginSuccessReporter.report();
                                finish();
                            }
                        }
                    } else if (loginResp.getStatus() == 5 || loginResp.getStatus() == 6) {
                        //跳转到信息完善页面
                        DeviceUtil.setEngineerStatus(5);
                        // Statuses 5 and 6 are both recorded as engineer status 5 and lead to the
                        // information page, which receives the face and punch flags.
                        Intent intent = new Intent(this, EngineerInforPerfectActivity.class);
                        intent.putExtra("isNeedFaceRegister", loginResp.isNeedFaceRegister());
                        intent.putExtra("isNeedPunch", loginResp.isNeedPunch());
                        startActivity(intent);
                        finish();
                    } else if (loginResp.getStatus() == 8) {
                        // Status 8 records engineer status 8. It sends the user to face
                        // registration when that is required, and otherwise shows the course
                        // prompt.
                        DeviceUtil.setEngineerStatus(8);
                        if (loginResp.isNeedFaceRegister()) {
                            Intent intent = new Intent(this, FaceSettingActivity.class);
                            intent.putExtra("isFirst", true);
                            startActivity(intent);
                            finish();
                        } else {
                            ConfirmDialog2 dialog = new ConfirmDialog2(this, "您的信息完善完毕，请前往在线学堂学习接单规范、接单资质课程", "退出", "确定", new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialog, int which) {
                                    // BUTTON_POSITIVE only closes the dialog and the activity.
                                    // BUTTON_NEGATIVE opens OnlineCoursePageWebView with the
                                    // status extra 100.
                                    if (which == DialogInterface.BUTTON_POSITIVE) {
                                        dialog.dismiss();
                                        finish();
                                    } else if (which == DialogInterface.BUTTON_NEGATIVE) {
                                        Intent intent = new Intent(RoleChooseActivity.this, OnlineCoursePageWebView.class);
                                        intent.putExtra("status", 100);
                                        startActivity(intent);
                                        finish();
                                    }
                                }
                            });
                            dialog.show();
                        }
                    } else if (loginResp.getStatus() == 9) {
                        DeviceUtil.setEngineerStatus(9);
                        Intent intent = new Intent(this, EngineerInforPerfectActivity.class);
                        intent.putExtra("isNeedFaceRegister", loginResp.isNeedFaceRegister());
                        intent.putExtra("isNeedPunch", loginResp.isNeedPunch());
                        // The extra isJingYing = 1 is what separates the status 9 route from the
                        // status 5 and 6 route to the same activity.
                        intent.putExtra("isJingYing", 1);
                        startActivity(intent);
                        finish();
                    } else {
                        // For any other status, a dialog appears only if the server sent a
                        // description; with an empty description nothing happens.
                        if (!TextUtils.isEmpty(loginResp.getDesc())) {
                            ConfirmDialog2 dialog = new ConfirmDialog2(this, loginResp.getDesc(), "确定", new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialog, int which) {
                                    if (which == dialog.BUTTON_POSITIVE) {
                                        // On confirmation, the stored session is cleared before
                                        // the logout, and then the activity closes.
                                        SessionUtil.clearSession(MrdApplication.getInstance());
                                        LoginManager.logout(RoleChooseActivity.this);
                                        finish();
                                    }
                                }
                            });
                            dialog.show();
                            // Because the dialog is cancelable, dismissing it by back or an
                            // outside touch skips the positive handler, so no logout occurs.
                            dialog.setCancelable(true);
                        }
                    }
                } else if (mrdRespon.getCode() == 400) {
                    // A dialog is shown only while the activity is not finishing, since showing a
                    // window on a finishing activity can fail.
                    if (!isFinishing()) {
                        DeviceLoginDialog deviceLoginDialog = new DeviceLoginDialog(this);
                        deviceLoginDialog.show();
                        // The device list from the reply is handed to the dialog after it is
                        // shown.
                        deviceLoginDialog.setDevices(loginResp.getDeviceList());
                        // Any dismissal of the device dialog clears the session, logs out and
                        // closes this screen.
                        deviceLoginDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
                            @Override
                            public void onDismiss(DialogInterface dialog) {
                                SessionUtil.clearSession(MrdApplication.getInstance());
                                LoginManager.logout(RoleChooseActivity.this);
                                finish();
                            }
                        });
                    } else {
                        // When the activity is already finishing, only a short toast is shown and
                        // no logout takes place.
                        Toast.makeText(context, "context 有误", Toast.LENGTH_SHORT).show();
                    }
                }
            }
        } else if (methodNameStr.endsWith("loginToNetdot")) {
            // The Netdot reply also sets the logged-in flag before any check, but it stores no
            // engineer number.
            DeviceUtil.setLoggedIn(true);
            StringResponeBean mrdRespon = (StringResponeBean) result;
            if (!TextUtils.isEmpty(mrdRespon.getResult())) {
                WebsiteLoginResponseDto loginResp = JSON.parseObject(mrdRespon.getResult(), WebsiteLoginResponseDto.class);
                if (mrdRespon.getCode() == 200) {
                    // Only status 1 sets role type 1 and opens MenuBaseNetdotActivity; every other
                    // status falls through to the description dialog.
                    if (loginResp.getStatus() == 1) {
                        DeviceUtil.setRoleType(1);
                        Intent intent = new Intent(this, MenuBaseNetdotActivity.class);
                        startActivity(intent);
                        finish();
                    } else {
                        if (!TextUtils.isEmpty(loginResp.getDesc())) {
                            ConfirmDialog2 dialog = new ConfirmDialog2(this, loginResp.getDesc(), "确定", new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialog, int which) {
                                    if (which == dialog.BUTTON_POSITIVE) {
                                        // On this path, confirming only logs out and closes the
                                        // activity; it does not clear the session first as the
                                        // engineer path does.
                                        LoginManager.logout((Context) RoleChooseActivity.this);
                                        finish();
                                    }
                                }
                            });
                            dialog.show();
                            dialog.setCancelable(true);
                        }
                    }
                } else if (mrdRespon.getCode() == 400) {
                    // Code 400 is handled the same way as in the engineer branch: a device list
                    // dialog whose dismissal clears the session and logs out.
                    if (!isFinishing()) {
                        DeviceLoginDialog deviceLoginDialog = new DeviceLoginDialog(this);
                        deviceLoginDialog.show();
                        deviceLoginDialog.setDevices(loginResp.getDeviceList());
                        deviceLoginDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
                            @Override
                            public void onDismiss(DialogInterface dialog) {
                                SessionUtil.clearSession(MrdApplication.getInstance());
                                LoginManager.logout(RoleChooseActivity.this);
                                finish();
                            }
                        });
                    } else {
                        Toast.makeText(context, "context 有误", Toast.LENGTH_SHORT).show();
                    }
                }
            }
        }
    }

}
