/*
 * Runs the splash screen that leads into login: it checks the network, plays the app-name
 * animation, requests runtime permissions, optionally shows the privacy page, then starts a role
 * initialisation request with credentials taken from the launch intent or from the stored session.
 * Network replies come back through onSuccessCallBack, which dispatches on the tag suffix. The
 * init reply picks the engineer login, the site login or the role chooser. The login replies then
 * route to face setup, punch scanning, profile completion, the site menu, or back to the login
 * screen. Each step is started only from the callback of the step before, so the order is
 * animation end, permissions, privacy, init, then login.
 */
package com.jd.mrd.jdhelp;

import android.Manifest;
import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.Window;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;
import android.widget.Toast;

import com.alibaba.fastjson.JSON;
import com.jd.mrd.jdhelp.base.BaseActivity;
import com.jd.mrd.jdhelp.base.bean.StringResponeBean;
import com.jd.mrd.jdhelp.base.login.LoginSuccessReporter;
import com.jd.mrd.jdhelp.base.util.ActivityUtil;
import com.jd.mrd.jdhelp.base.util.DeviceUtil;
import com.jd.mrd.jdhelp.base.util.NetworkUtils;
import com.jd.mrd.jdhelp.base.util.PermissionRequester;
import com.jd.mrd.jdhelp.base.util.RequestParamSigner;
import com.jd.mrd.jdhelp.base.util.SessionUtil;
import com.jd.mrd.jdhelp.base.view.NetworkDialog;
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
import com.jd.mrd.menu.utils.PageConfig;
import com.jd.mrd.mrdAndroidlogin.util.AppIdProvider;
import com.jd.mrd.mrdAndroidlogin.util.LoginManager;
import com.jd.mrd.mrdAndroidlogin.util.UserNameStore;
import com.jd.mrd.mrdframework.core.MrdApplication;
import com.jd.mrd.privacypolicy.AbbreviatedPrivacyActivity;
import com.jd.sentry.performance.activity.core.trace.StartUpTrace;

import java.io.Serializable;
import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.HashMap;
import java.util.List;

/**
 * 欢迎界面
 */
public class WelcomeActivity extends BaseActivity {

    /**
     * Holds the app-name image from the layout; it must be set before checkEnvironment runs,
     * because that method may animate it.
     */
    private ImageView appNameView;
    /**
     * Created in initData before checkEnvironment, because that method passes it to NetworkDialog;
     * its only handled message closes the activity and exits the process.
     */
    private Handler handler;

    @Override
    protected void onCreate(Bundle arg0) {
        // Marks the start of onCreate for the startup trace, so it is recorded before the
        // superclass and layout work that the trace is meant to measure.
        StartUpTrace.recordActivityOnCreateStart("com.jd.mrd.jdhelp.WelcomeActivity");
        super.onCreate(arg0);
        setContentView(R.layout.jdhelp_activity_welcome);
        // initViews must run before initData: initData calls checkEnvironment, which starts the
        // animation on appNameView and would fail on a null view if the order were swapped.
        initViews(arg0);
        initData(arg0);
        // Runs while the animation or network dialog has only just been started, so nothing here
        // can rely on permissions having been requested or on login having begun.
        onLaunchFinished();
    }

    /**
     * Only looks up the animated image; the bundle argument is not used.
     */
    public void initViews(Bundle arg0) {

        appNameView = (ImageView) findViewById(R.id.img_appname);
    }

    public void initData(Bundle arg0) {
        // A message whose what is Integer.MAX_VALUE finishes this activity and then ends the whole
        // process with System.exit(0); every other message is left to the default handling.
        handler = new Handler() {

            @Override
            public void handleMessage(Message msg) {
                super.handleMessage(msg);
                if (msg.what == Integer.MAX_VALUE) {
                    finish();
                    System.exit(0);
                }
            }
        };
        // Registers this activity with ActivityUtil, whose finishAll is called from
        // onActivityResult when the privacy page is not accepted.
        ActivityUtil.addActivity(this);
        // Starts the splash chain; the environment flags set by the switch below are applied right
        // after this call returns, not before it.
        checkEnvironment();
        //按运行环境设置开关
        switch (2) {
            // The selector is the constant 2, so only the last case runs and both the test and the
            // dev flags in DeviceUtil end up false.
            case 0:
                DeviceUtil.setDevEnv(true);
                break;
            case 1:
                DeviceUtil.setTestEnv(true);
                DeviceUtil.setDevEnv(false);
                break;
            case 2:
                DeviceUtil.setTestEnv(false);
                DeviceUtil.setDevEnv(false);
                break;
            default:
                break;
        }
    }

    /**
     * 检查环境
     *
     * @Title: checkEnvironment
     * @Description:检查环境
     */
    private void checkEnvironment() {
        // With a network the chain continues through the animation; without one only the dialog is
        // shown, and permissions and login are not reached from this method.
        if (NetworkUtils.isNetworkAvailable()) {
            playAppNameAnimation();
        } else {
            int style = R.style.dialog_style;
            //判断网络连接情况
            final NetworkDialog mNetworkDialog = new NetworkDialog(this, style, handler);
            // Uses fresh LayoutParams that only set centre gravity, so the dialog is centred on
            // screen instead of using the style's default placement.
            Window window = mNetworkDialog.getWindow();
            WindowManager.LayoutParams wl = new WindowManager.LayoutParams();
            wl.gravity = Gravity.CENTER;
            window.setAttributes(wl);
            // Tapping outside closes the dialog but sends no message to the handler from this
            // code, so the splash screen stays without continuing.
            mNetworkDialog.setCanceledOnTouchOutside(true);
            mNetworkDialog.show();

        }
    }

    /**
     * 播放动画
     *
     * @Title: playAppNameAnimation
     * @Description:播放动画
     */
    private void playAppNameAnimation() {
        //添加应用名动画
        Animation appNameAnimation = AnimationUtils.loadAnimation(this, R.anim.welcome_appname);
        appNameAnimation.setAnimationListener(new Animation.AnimationListener() {

            @Override
            public void onAnimationStart(Animation animation) {
            }

            @Override
            public void onAnimationRepeat(Animation animation) {
            }

            // Permissions are requested only when the animation ends, so the system permission
            // prompts never cover the splash animation.
            @Override
            public void onAnimationEnd(Animation animation) {
                //请求所需权限
                requestPermissions();

            }
        });
        appNameView.startAnimation(appNameAnimation);
    }

    private void requestPermissions() {
        // Eight permissions are requested together, but the callback below checks only fine
        // location and, below Android 13, external storage read; the rest of the set does not
        // affect whether login continues.
        String[] PERMISSIONS_CAMERA = {
                Manifest.permission.ACCESS_FINE_LOCATION,
                Manifest.permission.READ_PHONE_STATE,
                Manifest.permission.ACCESS_WIFI_STATE,
                Manifest.permission.ACCESS_NETWORK_STATE,
                Manifest.permission.ACCESS_BACKGROUND_LOCATION,
                Manifest.permission.WRITE_EXTERNAL_STORAGE,
                Manifest.permission.READ_EXTERNAL_STORAGE,
                Manifest.permission.CAMERA
        };
        // The callback receives a permission list and decides there between continuing and
        // finishing; nothing after this call runs the login chain directly.
        new PermissionRequester().request(this, new PermissionRequester.Callback() {

            @Override
            public void onResult(List<String> permissions) {
                // From Android 13 the platform never grants READ_EXTERNAL_STORAGE, so it is needed
                // only before.
                if (permissions.contains(Manifest.permission.ACCESS_FINE_LOCATION) && (permissions.contains(
                        Manifest.permission.READ_EXTERNAL_STORAGE) || Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU)) {
                    // When PageConfig says the privacy page is still needed, login does not start
                    // here; the request code 10000 branch in onActivityResult is the path that
                    // calls loginFromIntent after a RESULT_OK.
                    if (PageConfig.needShowPrivacy()) {
                        AbbreviatedPrivacyActivity.start(WelcomeActivity.this, "breifs/html/brief-wangmaster.html");
                    }else {
                        loginFromIntent();
                    }
                } else {
                    // Without the required permissions the user sees a short toast, and finishing
                    // this activity ends the splash screen without any login attempt.
                    Toast.makeText(WelcomeActivity.this, "缺少必要权限，无法继续使用", Toast.LENGTH_SHORT).show();
                    finish();
                }
            }
        }, PERMISSIONS_CAMERA);
    }

    @SuppressLint("WrongConstant")
    private void loginFromIntent() {
        // The launch extras take priority: a non-empty jdAccount means another caller handed over
        // credentials, and the stored session is then ignored.
        Bundle bundle = getIntent().getExtras();
        if (bundle != null && !TextUtils.isEmpty(bundle.getString("jdAccount"))) {
            HashMap<String, String> params = new HashMap<>();
            try {
                // Encodes the pin as UTF-8 URL text. Java always supports UTF-8, so the catch is
                // not reached in practice; if it were, the map would have no pin entry.
                params.put("pin", URLEncoder.encode(bundle.getString("pin"), "utf-8"));
            } catch (UnsupportedEncodingException e) {
                e.printStackTrace();
            }
            // In this branch the wsKey comes from the tgt extra, while DeviceUtil's A2 comes from
            // the separate A2 extra.
            params.put("wsKey", bundle.getString("tgt"));
            // The cast to int and the concatenation with an empty string give the decimal text of
            // the app id; for example, an id of 42 is sent as "42".
            params.put("passportAppId", "" + (int) AppIdProvider.getAppId(getApplication()));
            // The signer's parameters must be in place before LoginRequestControl.init, so that
            // the init request goes out with this pin, key and app id.
            RequestParamSigner.setParams(params);
            DeviceUtil.setA2(bundle.getString("A2"));
            DeviceUtil.setPin(bundle.getString("pin"));
            DeviceUtil.setAccount(bundle.getString("jdAccount"));
            // Hyphens are removed from the sid before it is stored; for example, "ab-cd-12"
            // becomes "abcd12".
            DeviceUtil.setSid(bundle.getString("sid").replace("-", ""));
            // Sends the role initialisation request; its reply arrives in onSuccessCallBack with a
            // tag ending in LoginConstants.init.
            LoginRequestControl.init(this, this);
        } else {
            // With no launch credentials, the stored login is used if SessionUtil reports one;
            // otherwise the user is sent to the login screen.
            if (SessionUtil.isLoggedIn(getApplication())) {
                // Saves the stored account name under the application instance, so that the name
                // is kept for later use.
                UserNameStore.saveUserName(MrdApplication.getInstance(),
                        LoginManager.getHelper(MrdApplication.getInstance()).getUserAccount());
                HashMap<String, String> params = new HashMap<>();
                try {
                    params.put("pin", URLEncoder.encode(LoginManager.getHelper(getApplication()).getPin(), "utf-8"));
                } catch (UnsupportedEncodingException e) {
                    e.printStackTrace();
                }
                // Here the same A2 value from LoginManager is used both as the wsKey sent to the
                // signer and as DeviceUtil's A2.
                params.put("wsKey", LoginManager.getHelper(getApplication()).getA2());
                params.put("passportAppId", "" + (int) AppIdProvider.getAppId(getApplication()));
                RequestParamSigner.setParams(params);
                DeviceUtil.setA2(LoginManager.getHelper(getApplication()).getA2());
                DeviceUtil.setPin(LoginManager.getHelper(getApplication()).getPin());
                // The account is set from the pin in this branch, not from getUserAccount as in
                // the name store above.
                DeviceUtil.setAccount(LoginManager.getHelper(getApplication()).getPin());
                LoginRequestControl.init(this, this);
            } else {
                // Clears any partial session before opening the login screen, then finishes, so
                // back navigation does not return to the splash.
                SessionUtil.clearSession(MrdApplication.getInstance());
                LoginManager.startLoginActivity(this);
                finish();
            }
        }

    }

    /**
     * 登录
     */
    private void loginWithDeviceInfo() {
        //获取设备信息;
        DeviceInfoRequestDto dto = new DeviceInfoRequestDto();
        // Builds the same device description as loginToNetdotWithDeviceInfo; only the request sent
        // differs, and so does the tag its reply comes back under.
        dto.setMacAddressWIFI(DeviceInfoUtils.getWifiMacAddress(this));
        dto.setMacAddressGprs(DeviceInfoUtils.getGprsMacAddress());
        // The brand is sent as the device model and the model as the device product.
        dto.setDeviceModel(android.os.Build.BRAND);
        dto.setDeviceProduct(android.os.Build.MODEL);
        // The reply is handled in onSuccessCallBack under a tag ending in LoginConstants.login.
        LoginRequestControl.login(dto, this, this);
    }

    /**
     * 登录站点
     */
    private void loginToNetdotWithDeviceInfo() {
        //获取设备信息;
        DeviceInfoRequestDto dto = new DeviceInfoRequestDto();
        dto.setMacAddressWIFI(DeviceInfoUtils.getWifiMacAddress(this));
        dto.setMacAddressGprs(DeviceInfoUtils.getGprsMacAddress());
        dto.setDeviceModel(android.os.Build.BRAND);
        dto.setDeviceProduct(android.os.Build.MODEL);
        // The reply is handled in onSuccessCallBack under a tag ending in "loginToNetdot", which
        // is matched as a literal string and not through LoginConstants.
        LoginRequestControl.loginToNetdot(dto, this, this);
    }

    @Override
    public <T> void onSuccessCallBack(T data, String tag) {
        super.onSuccessCallBack(data, tag);
        //判断是否某个角色初始化返回
        if (tag.endsWith(LoginConstants.init)) {
            // Every handled tag expects a StringResponeBean; an empty result string skips all
            // handling and leaves the splash screen showing.
            StringResponeBean jsonResp = (StringResponeBean) data;
            if (!TextUtils.isEmpty(jsonResp.getResult())) {
                // Parses the JSON result into the init DTO; only its role list is used to choose
                // the next step.
                InitResponseDto initResponseDto = JSON.parseObject(jsonResp.getResult(), InitResponseDto.class);
                List<InitRoleResponseDto> roleList = initResponseDto.getRoleList();
                if (roleList != null && !roleList.isEmpty()) {
                    int roleLength = roleList.size();
                    // Exactly one role continues automatically, and exactly two roles go to the
                    // chooser. A null, empty or longer list does nothing, so the activity stays
                    // open.
                    if (roleLength == 1) {
                        InitRoleResponseDto roleDto = roleList.get(0);
                        // A status of 450 is passed to SessionUtil.handleAccountLocked, and 200
                        // continues to a login request; any other status leaves the screen as it
                        // is.
                        if (roleDto.getStatus() == 450) {
                            SessionUtil.handleAccountLocked();
                        } else if (roleDto.getStatus() == 200) {
                            // 有站点网点角色才走网点接口
                            if (roleDto.getRoleCode() == 1) {
                                loginToNetdotWithDeviceInfo();
                            } else {
                                loginWithDeviceInfo();
                            }
                        }
                    } else if (roleLength == 2) {
                        // With two roles the choice is left to RoleChooseActivity. The list goes
                        // along as an extra with loginFromWhere 100, and this activity finishes.
                        Intent intent = new Intent();
                        // The cast only compiles the putExtra call; putting it into the intent
                        // needs the parsed list to actually be Serializable at runtime.
                        intent.putExtra("roleList", (Serializable) roleList);
                        intent.putExtra("loginFromWhere", 100);
                        intent.setClass(this, RoleChooseActivity.class);
                        startActivity(intent);
                        finish();
                    }
                }
            }
        }else if (tag.endsWith(LoginConstants.login)) {
            // Handles the engineer login reply, whose result parses into LoginResponseDto.
            StringResponeBean jsonRespInfo = (StringResponeBean) data;
            if (!TextUtils.isEmpty(jsonRespInfo.getResult())) {
                LoginResponseDto dto = JSON.parseObject(jsonRespInfo.getResult(), LoginResponseDto.class);
                // The engineer number is stored before the code is checked, so it is saved for a
                // 400 reply as well as for a 200 one.
                DeviceUtil.setEngineerNo(dto.getEngineerNo());
                if (jsonRespInfo.getCode() == 200) {
                    // A role type of 0 marks the engineer path; the site path sets 1.
                    DeviceUtil.setRoleType(0);
                    if (dto.getStatus() == 1) {
                        DeviceUtil.setEngineerStatus(1);
                        // Face registration takes priority over punching: when both flags are set,
                        // only FaceSettingActivity opens, with isFirst true.
                        if (dto.isNeedFaceRegister()) {
                            Intent intent = new Intent(this, FaceSettingActivity.class);
                            intent.putExtra("isFirst", true);
                            startActivity(intent);
                            this.finish();
                        } else {
                            if (dto.isNeedPunch()) {
                                // Asks for the camera and then opens the scan screen in mode 2
                                // whatever the callback list contains, finishing this activity
                                // from inside the callback.
                                new PermissionRequester().request(this, new PermissionRequester.Callback() {
                                    @Override
                                    public void onResult(List<String> permissions) {
                                        Intent intent = ScanFaceActivity.newIntent(WelcomeActivity.this, 2);
                                        WelcomeActivity.this.startActivity(intent);
                                        WelcomeActivity.this.finish();
                                    }
                                }, Manifest.permission.CAMERA);

                            } else {
                                // With no face or punch step left, the login is reported as
                                // successful and the splash closes.
                                LoginSuccessReporter.report();
                                finish();
                            }
                        }
                    } else if (dto.getStatus() == 5 || dto.getStatus() == 6) {
                        // Statuses 5 and 6 are both stored as engineer status 5 and share the same
                        // profile-completion screen, with the face and punch flags passed along.
                        DeviceUtil.setEngineerStatus(5);
                        Intent intent = new Intent(this, EngineerInforPerfectActivity.class);
                        intent.putExtra("isNeedFaceRegister", dto.isNeedFaceRegister());
                        intent.putExtra("isNeedPunch", dto.isNeedPunch());
                        startActivity(intent);
                        this.finish();
                    } else if (dto.getStatus() == 8) {
                        // Status 8 opens face setup first when needed; otherwise it offers the
                        // online-course dialog below.
                        DeviceUtil.setEngineerStatus(8);
                        if (dto.isNeedFaceRegister()) {
                            Intent intent = new Intent(this, FaceSettingActivity.class);
                            intent.putExtra("isFirst", true);
                            startActivity(intent);
                            this.finish();
                        } else {
                            ConfirmDialog2 dialog = new ConfirmDialog2(this,
                                    "您的信息完善完毕，请前往在线学堂学习接单规范、接单资质课程", "退出", "确定",
                                    new DialogInterface.OnClickListener() {

                                        @Override
                                        public void onClick(DialogInterface dialog, int which) {
                                            if (which == DialogInterface.BUTTON_POSITIVE) {
                                                dialog.dismiss();
                                                android.os.Process.killProcess(android.os.Process.myPid());
                                            } else if (which == DialogInterface.BUTTON_NEGATIVE) {
                                                Intent intent = new Intent(WelcomeActivity.this,
                                                        OnlineCoursePageWebView.class);
                                                intent.putExtra("status", 100);
                                                WelcomeActivity.this.startActivity(intent);
                                                WelcomeActivity.this.finish();
                                            }
                                        }
                                    });
                            // Showing a dialog on an activity that is finishing fails with a
                            // window token error, so the dialog is skipped once finish has begun.
                            if (!WelcomeActivity.this.isFinishing()) {
                                dialog.show();
                            }
                        }
                    } else if (dto.getStatus() == 9) {
                        DeviceUtil.setEngineerStatus(9);
                        Intent intent = new Intent(this, EngineerInforPerfectActivity.class);
                        intent.putExtra("isNeedFaceRegister", dto.isNeedFaceRegister());
                        intent.putExtra("isNeedPunch", dto.isNeedPunch());
                        // Status 9 uses the same profile screen as 5 and 6 and adds isJingYing 1,
                        // while storing engineer status 9.
                        intent.putExtra("isJingYing", 1);
                        startActivity(intent);
                        this.finish();
                    } else {
                        //上面状态不存在
                        if (!TextUtils.isEmpty(dto.getDesc())) {
                            // Any other status shows the server's description with one button; if
                            // the description is empty, nothing is shown and the screen stays.
                            ConfirmDialog2 dialog = new ConfirmDialog2(this, dto.getDesc(), "确定",
                                    new DialogInterface.OnClickListener() {

                                        @Override
                                        public void onClick(DialogInterface dialog, int which) {
                                            switch (which) {
                                                case DialogInterface.BUTTON_POSITIVE:
                                                    // Confirming clears the session and returns to the
                                                    // login screen; the default branch ignores other
                                                    // button codes.
                                                    SessionUtil.clearSession(MrdApplication.getInstance());
                                                    LoginManager.startLoginActivity(WelcomeActivity.this);
                                                    WelcomeActivity.this.finish();
                                                    break;
                                                default:
                                                    break;
                                            }
                                        }
                                    });
                            if (!isFinishing()) {
                                dialog.show();
                                // Cancelable is set after show, so back or an outside tap can
                                // close the dialog without clearing the session.
                                dialog.setCancelable(true);
                            }
                        }
                    }
                } else if (jsonRespInfo.getCode() == 400) {
                    // The 400 reply shows a device dialog only while the inherited context is not
                    // finishing; any other code apart from 200 and 400 is ignored.
                    if (!context.isFinishing()) {
                        DeviceLoginDialog mDialog = new DeviceLoginDialog(this);
                        mDialog.show();
                        // Devices are set after show, filling the dialog from the device list in
                        // the reply.
                        mDialog.setDevices(dto.getDeviceList());
                        // Any way of closing the dialog, by button or by back, clears the session
                        // and returns to the login screen.
                        mDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {

                            @Override
                            public void onDismiss(DialogInterface dialog) {
                                SessionUtil.clearSession(MrdApplication.getInstance());
                                LoginManager.startLoginActivity(WelcomeActivity.this);
                                WelcomeActivity.this.finish();
                            }
                        });
                    } else {
                        Toast.makeText(context, "context 有误", Toast.LENGTH_SHORT).show();
                    }
                }
            }
        } else if (tag.endsWith("loginToNetdot")) {
            // Handles the site login reply, which parses into WebsiteLoginResponseDto; its 400
            // handling matches the engineer branch.
            StringResponeBean jsonRespInfo = (StringResponeBean) data;
            if (!TextUtils.isEmpty(jsonRespInfo.getResult())) {
                WebsiteLoginResponseDto loginResponseDto = JSON
                        .parseObject(jsonRespInfo.getResult(), WebsiteLoginResponseDto.class);
                if (jsonRespInfo.getCode() == 200) {
                    // Only status 1 enters the site menu, with role type 1; other statuses show
                    // the server's description in the same way as the engineer branch.
                    if (loginResponseDto.getStatus() == 1) {
                        DeviceUtil.setRoleType(1);
                        startActivity(new Intent(this, MenuBaseNetdotActivity.class));
                        this.finish();
                    } else {
                        // 上面状态不存在
                        if (!TextUtils.isEmpty(loginResponseDto.getDesc())) {
                            // Confirming clears the session and opens the login screen; if the
                            // description is empty, no dialog is shown and the splash stays.
                            ConfirmDialog2 dialog = new ConfirmDialog2(this, loginResponseDto.getDesc(),
                                    "确定", new DialogInterface.OnClickListener() {

                                @Override
                                public void onClick(DialogInterface dialog, int which) {
                                    switch (which) {
                                        case DialogInterface.BUTTON_POSITIVE:
                                            SessionUtil.clearSession(MrdApplication.getInstance());
                                            LoginManager.startLoginActivity(WelcomeActivity.this);
                                            WelcomeActivity.this.finish();
                                            break;
                                        default:
                                            break;
                                    }
                                }
                            });
                            if (!isFinishing()) {
                                dialog.show();
                                dialog.setCancelable(true);
                            }
                        }
                    }
                } else if (jsonRespInfo.getCode() == 400) {
                    // Same device-list handling as the engineer 400 reply: closing the dialog
                    // clears the session and returns to the login screen.
                    if (!context.isFinishing()) {
                        DeviceLoginDialog mDialog = new DeviceLoginDialog(this);
                        mDialog.show();
                        mDialog.setDevices(loginResponseDto.getDeviceList());
                        mDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {

                            @Override
                            public void onDismiss(DialogInterface dialog) {
                                SessionUtil.clearSession(MrdApplication.getInstance());
                                LoginManager.startLoginActivity(WelcomeActivity.this);
                                WelcomeActivity.this.finish();
                            }
                        });
                    } else {
                        Toast.makeText(context, "context 有误", Toast.LENGTH_SHORT).show();
                    }
                }
            }
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only request code 10000 is handled; results for other request codes are passed to the
        // superclass only.
        if(requestCode == 10000){
            if(resultCode == Activity.RESULT_OK){
                // Records that the privacy policy was accepted before resuming login, so
                // PageConfig should not ask for the privacy page again on later launches.
                PageConfig.setPrivacyAgreed();
                loginFromIntent();
            }else{
                // Declining ends this activity and every activity registered with ActivityUtil,
                // including this one, which initData added.
                this.finish();
                ActivityUtil.finishAll();
            }
        }
    }

    /**
     * Empty hook called as the last step of onCreate.
     */
    public void onLaunchFinished() {}
}
