/*
 * Runs a login screen offering SMS-code login, account/password login, WeChat OAuth and token
 * login from an external app, and sends every successful path to onLoginSuccess, which notifies
 * the callback held by LoginManager.getConfig(). The SMS and password flows first request a
 * captcha session id. When onFail returns one, verifyManager runs a challenge, and a callback
 * object resumes the flow with captchaSid and the returned token. SDK fail processors turn
 * failures into toasts, risk-control pages or a password-recovery page. WeChat results arrive
 * through WxLoginDispatcher, and external-app tokens through a local broadcast that only the most
 * recently resumed instance handles.
 */
package com.jd.mrd.mrdAndroidlogin.activity;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ObjectAnimator;
import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.text.Editable;
import android.text.InputType;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.Nullable;
import androidx.appcompat.app.AlertDialog;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.jd.mrd.mrdAndroidlogin.R;
import com.jd.mrd.mrdAndroidlogin.common.LoadingDialogHelper;
import com.jd.mrd.mrdAndroidlogin.common.WxConfig;
import com.jd.mrd.mrdAndroidlogin.util.AppIdProvider;
import com.jd.mrd.mrdAndroidlogin.util.LoginManager;
import com.jd.mrd.mrdAndroidlogin.util.ToastUtils;
import com.jd.mrd.mrdAndroidlogin.util.UserNameStore;
import com.jd.mrd.mrdAndroidlogin.util.WxLoginDispatcher;
import com.jd.mrd.mrdAndroidlogin.dialog.InputDialog;
import com.jd.sentry.performance.activity.core.trace.StartUpTrace;
import com.jd.verify.b;
import com.jd.verify.model.IninVerifyInfo;
import com.tencent.mm.opensdk.modelmsg.SendAuth;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;

import jd.wjlogin_sdk.common.WJLoginHelper;
import jd.wjlogin_sdk.common.listener.LoginFailProcessor;
import jd.wjlogin_sdk.common.listener.OnCommonCallback;
import jd.wjlogin_sdk.common.listener.OnDataCallback;
import jd.wjlogin_sdk.common.listener.OnLoginCallback;
import jd.wjlogin_sdk.common.listener.PhoneLoginFailProcessor;
import jd.wjlogin_sdk.common.listener.UnionLoginFailProcessor;
import jd.wjlogin_sdk.model.ErrorResult;
import jd.wjlogin_sdk.model.FailResult;
import jd.wjlogin_sdk.model.JumpResult;
import jd.wjlogin_sdk.model.SuccessResult;
import jd.wjlogin_sdk.model.WXTokenInfo;
import jd.wjlogin_sdk.util.MD5;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 登录主入口Activity
 * 支持手机验证码登录、账号密码登录、第三方登录（微信、第三方APP授权）
 */
public class LoginActivity extends Activity implements WxLoginDispatcher.WxLoginCallback {

    // ========== 通用UI组件 ==========
    /** 应用名称文本 */
    private TextView appNameText;
    /** 登录页背景图 */
    private ImageView backgroundImage;

    // ========== 手机登录UI ==========
    /** 手机登录区域布局 */
    private LinearLayout phoneLoginLayout;
    /** 账号登录区域布局 */
    private LinearLayout accountLoginLayout;
    /** 按钮：切换到账号登录 */
    private TextView switchToAccountBtn;
    /** 按钮：切换到手机登录 */
    private TextView switchToPhoneBtn;
    /** 手机号输入框 */
    private EditText phoneInput;
    /** 验证码输入框 */
    private EditText verifyCodeInput;
    /** 删除手机号按钮 */
    private ImageView deletePhoneBtn;
    /** 获取验证码按钮 */
    private TextView getVerifyBtn;
    /** 手机登录按钮 */
    private TextView phoneLoginBtn;
    /** 手机登录-忘记密码按钮 */
    private TextView forgetPhonePwdBtn;

    // ========== 账号登录UI ==========
    /** 用户名输入框 */
    private EditText userNameInput;
    /** 密码输入框 */
    private EditText passwordInput;
    /** 密码显示/隐藏切换按钮 */
    private ImageView passwordShowBtn;
    /** 删除用户名按钮 */
    private ImageView deleteUserNameBtn;
    /** 删除密码按钮 */
    private ImageView deletePasswordBtn;
    /** 账号登录按钮 */
    private TextView accountLoginBtn;
    /** 账号登录-忘记密码按钮 */
    private TextView forgetAccountPwdBtn;

    // ========== 第三方登录UI ==========
    /** 第三方APP授权登录按钮 */
    private TextView thirdLoginBtn;
    /** 第三方APP授权登录布局 */
    private LinearLayout thirdLoginLayout;
    /** 微信登录按钮布局 */
    private LinearLayout weChatBtn;
    /** 服务协议布局 */
    private LinearLayout protocolLayout;

    // ========== WJLoginSDK相关 ==========
    /** WJLogin SDK帮助类 */
    private WJLoginHelper loginHelper;
    /** 验证SDK管理类 */
    private com.jd.verify.e verifyManager;

    // ========== 微信API ==========
    /** 微信SDK API实例 */
    private IWXAPI wxApi;

    // ========== 状态变量 ==========
    /** 密码是否可见 */
    private boolean passwordVisible = false;
    /** 验证码Session ID */
    private String captchaSid = "";
    /** 验证码倒计时时长（秒） */
    private int countdownSeconds = 60;
    /** 上次发起微信请求的时间戳（用于防抖） */
    private long lastWxRequest = -1;
    /** 第三方APP返回的登录Token */
    private String thirdToken;
    /** 当前页面实例的时间戳 */
    private long sessionStart;
    /** 最近一次恢复的页面实例的时间戳（所有实例共享） */
    private static long resumeTimestamp;

    /** Token广播接收器（接收第三方APP授权返回的Token） */
    private BroadcastReceiver tokenReceiver;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        // Called before super.onCreate, so the traced span also covers the superclass setup and
        // the layout inflation that follow.
        StartUpTrace.recordActivityOnCreateStart("com.jd.mrd.mrdAndroidlogin.activity.LoginActivity");
        super.onCreate(savedInstanceState);
        setContentView(R.layout.login_activity_layout);
        // The layout must be set before any lookup. protocolLayout is fetched here, ahead of
        // initViews, because initViews appends the configured protocol view into it.
        protocolLayout = findViewById(R.id.protocol_layout);
        // 1. 初始化视图组件
        initViews();
        // 2. 配置第三方登录（微信、第三方APP）
        setupThirdParty();
        // 3. 加载保存的登录用户名和APP配置
        loadSavedData();
        // 4. 绑定UI监听事件
        bindListeners();
        // 5. 初始化WJLoginSDK和验证SDK
        loginHelper = LoginManager.getHelper(getApplication());
        // loginHelper, set just above, is used only by loginWithWxCode; the other flows call
        // LoginManager.getHelper each time. verifyManager is assigned last, but it is only used
        // from captcha callbacks that start after a user tap, so it is set by then.
        verifyManager = com.jd.verify.e.lI();
        verifyManager.lI(false);
    }
    /**
     * 初始化所有视图组件的引用
     */
    private void initViews() {
        appNameText = (TextView) findViewById(R.id.tv_appname);
        backgroundImage = (ImageView) findViewById(R.id.login_background);

        // 手机登录区域
        phoneLoginLayout = (LinearLayout) findViewById(R.id.phone_login_layout);
        accountLoginLayout = (LinearLayout) findViewById(R.id.account_login_layout);
        switchToAccountBtn = (TextView) findViewById(R.id.switch_to_account_login_btn);
        switchToPhoneBtn = (TextView) findViewById(R.id.switch_to_phone_login_btn);

        phoneInput = (EditText) findViewById(R.id.input_phone);
        verifyCodeInput = (EditText) findViewById(R.id.input_verify_code);
        deletePhoneBtn = (ImageView) findViewById(R.id.delete_phone);
        // GONE removes the phone delete icon from the layout, while the account-side delete icons
        // below use INVISIBLE, which keeps their space.
        deletePhoneBtn.setVisibility(View.GONE);
        getVerifyBtn = (TextView) findViewById(R.id.get_verify_btn);
        phoneLoginBtn = (TextView) findViewById(R.id.phone_login_btn);
        // Must come after the phoneLoginBtn lookup because setPhoneLoginEnabled dereferences it.
        // The button starts disabled, with the unclickable background, until both phone and code
        // fields have text.
        setPhoneLoginEnabled(false);
        forgetPhonePwdBtn = (TextView) findViewById(R.id.forget_password_phone_btn);

        // 账号登录区域
        userNameInput = (EditText) findViewById(R.id.input_user_name);
        passwordInput = (EditText) findViewById(R.id.input_password);
        passwordShowBtn = (ImageView) findViewById(R.id.password_show_btn);
        passwordShowBtn.setEnabled(true);
        deleteUserNameBtn = (ImageView) findViewById(R.id.delete_user_name);
        deleteUserNameBtn.setVisibility(View.INVISIBLE);
        accountLoginBtn = (TextView) findViewById(R.id.account_login_btn);
        // Same rule as the phone button: it must follow the accountLoginBtn lookup, and it starts
        // disabled until both the name and password fields have text.
        setAccountLoginEnabled(false);
        forgetAccountPwdBtn = (TextView) findViewById(R.id.forget_password_account_btn);
        deletePasswordBtn = (ImageView) findViewById(R.id.delete_user_password);
        deletePasswordBtn.setVisibility(View.INVISIBLE);
        // The password delete icon starts both hidden and disabled; the password watcher switches
        // the two together.
        deletePasswordBtn.setEnabled(false);

        // 第三方登录按钮
        thirdLoginBtn = (TextView) findViewById(R.id.jd_thridlogin_btn);
        thirdLoginLayout = (LinearLayout) findViewById(R.id.jd_thridlogin_layout);
        weChatBtn = (LinearLayout) findViewById(R.id.jd_weixin_btn);

        // A protocol layout id of -1 means none is configured. Otherwise the layout is inflated
        // without a parent, so the root's XML layout params are dropped and addView applies the
        // container's defaults.
        if(LoginManager.getConfig().getProtocolLayoutId()!=-1){
            View view  = LayoutInflater.from(this).inflate(LoginManager.getConfig().getProtocolLayoutId(),null);
            protocolLayout.addView(view);
        }
    }
    /**
     * 加载上次保存的用户名，并初始化应用名称和背景图
     */
    private void loadSavedData() {
        // Runs before bindListeners, so the setText calls below fire no watchers. That is why the
        // delete icons are made visible by hand here, and why both login buttons stay disabled.
        String savedName = UserNameStore.getUserName(getApplication());
        if (!TextUtils.isEmpty(savedName)) {
            userNameInput.setText(savedName);
            // Puts the cursor after the restored text.
            userNameInput.setSelection(savedName.length());
            deleteUserNameBtn.setVisibility(View.VISIBLE);
            // A saved name that AppIdProvider.isPhoneNumber accepts is also copied into the phone
            // field, so both forms start filled.
            if (AppIdProvider.isPhoneNumber(savedName)) {
                phoneInput.setText(savedName);
                phoneInput.setSelection(savedName.length());
                deletePhoneBtn.setVisibility(View.VISIBLE);
            }
        }
        // 设置应用名称
        if (!TextUtils.isEmpty(LoginManager.getConfig().getAppName())) {
            // The configured app name follows a fixed welcome prefix; a null or empty name leaves
            // the layout's default text.
            appNameText.setText("欢迎使用" + LoginManager.getConfig().getAppName());
        }
        // 设置背景图
        if (LoginManager.getConfig().getBackgroundResId() > 0) {
            // Only a positive resource id replaces the background; zero or negative ids keep the
            // layout's image.
            backgroundImage.setImageResource(LoginManager.getConfig().getBackgroundResId());
        }
    }
    // ================================================================
    //  监听器绑定
    // ================================================================

    /**
     * 绑定所有UI组件的点击和文本变化监听
     */
    private void bindListeners() {
        // --- 手机号输入框文本变化监听 ---
        phoneInput.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }
            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // Together with the code watcher, this keeps phoneLoginBtn enabled exactly when
                // both fields are non-empty. This side only enables the button when the code field
                // already has text, and disabling on an empty code is left to the other watcher.
                // Lengths are untrimmed, so spaces count as text.
                if (s != null && s.length() > 0) {
                    deletePhoneBtn.setVisibility(View.VISIBLE);
                    if (verifyCodeInput.getText().toString().length() > 0) {
                        setPhoneLoginEnabled(true);
                    }
                } else {
                    deletePhoneBtn.setVisibility(View.GONE);
                    setPhoneLoginEnabled(false);
                }
            }
            @Override
            public void afterTextChanged(Editable s) {
            }
        });

        // --- 验证码输入框文本变化监听 ---
        verifyCodeInput.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }
            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // Enables only when the phone field also has text; any other state disables the
                // button.
                if (s != null && s.length() > 0 && phoneInput.getText().toString().length() > 0) {
                    setPhoneLoginEnabled(true);
                } else {
                    setPhoneLoginEnabled(false);
                }
            }
            @Override
            public void afterTextChanged(Editable s) {
            }
        });

        // --- 删除手机号按钮 ---
        deletePhoneBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                phoneInput.setText("");
            }
        });

        // --- 获取手机验证码 ---
        getVerifyBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Validation uses the trimmed text, but requestPhoneCaptcha and requestPhoneCode
                // read the field again themselves.
                String phone = phoneInput.getText().toString().trim();
                if (!AppIdProvider.isPhoneNumber(phone)) {
                    ToastUtils.showToast(getApplicationContext(), "请填写正确的手机号", Toast.LENGTH_SHORT);
                    return;
                }
                // Clearing captchaSid drops any sid left from an earlier challenge. A new one is
                // stored only if getCaptchaSid reports one through onFail.
                captchaSid = "";
                LoadingDialogHelper.getInstance().showLoading(LoginActivity.this);
                // The button stays unclickable for the whole request. Each failure branch in the
                // shown callbacks restores it, and after a successful send the countdown's
                // onFinish restores it.
                getVerifyBtn.setClickable(false);
                requestPhoneCaptcha();
            }
        });

        // --- 手机登录按钮（校验验证码） ---
        phoneLoginBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String phone = phoneInput.getText().toString().trim();
                if (!AppIdProvider.isPhoneNumber(phone)) {
                    ToastUtils.showToast(getApplicationContext(), "请填写正确的手机号", Toast.LENGTH_SHORT);
                    return;
                }
                if (TextUtils.isEmpty(verifyCodeInput.getText().toString())) {
                    ToastUtils.showToast(getApplicationContext(), "请填写短信验证码", Toast.LENGTH_SHORT);
                    return;
                }
                LoadingDialogHelper.getInstance().showLoading(LoginActivity.this);
                String phoneNum = phoneInput.getText().toString();
                String verifyCode = verifyCodeInput.getText().toString();
                // Stores the raw phone text in the static LoginManager.pendingUrl before the
                // request; the account flow stores the trimmed user name there instead.
                LoginManager.pendingUrl = phoneNum;
                // Sends the raw phone and code with an empty third argument. The loading dialog
                // shown above is dismissed in each of the three callback branches.
                LoginManager.getHelper(getApplication()).checkMsgCodeForPhoneNumLogin4JD(phoneNum,
                        verifyCode, "", new OnCommonCallback() {
                            @Override
                            public void onSuccess() {
                                LoadingDialogHelper.getInstance().dismissLoading(LoginActivity.this);
                                onLoginSuccess();
                            }
                            @Override
                            public void onError(ErrorResult error) {
                                ToastUtils.showToast(getApplicationContext(), error.getErrorMsg(), Toast.LENGTH_SHORT);
                                LoadingDialogHelper.getInstance().dismissLoading(LoginActivity.this);
                            }
                            @Override
                            public void onFail(FailResult fail) {
                                ToastUtils.showToast(getApplicationContext(), fail.getMessage(), Toast.LENGTH_SHORT);
                                LoadingDialogHelper.getInstance().dismissLoading(LoginActivity.this);
                                // Reply code 115 also opens the history-receiver dialog, whose
                                // input path calls checkHistoryLogin with the phone field.
                                if (fail.getReplyCode() == 115) {
                                    showHistoryDialog(LoginActivity.this);
                                }
                            }
                        });
            }
        });

        // --- 手机号登录页-忘记密码 ---
        forgetPhonePwdBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Builds the recovery address from a fixed base plus LoginManager.appId. It opens
                // that address in CommonJDWebViewActivity, with an empty string and false as the
                // other arguments.
                String url = "https://passport.example/cgi-bin/m/mfindpwd?appid=" + LoginManager.appId;
                CommonJDWebViewActivity.start(LoginActivity.this, url, "", false);
            }
        });

        // --- 手机登录页 ↔ 账号登录页 切换 ---
        switchToAccountBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                switchToAccountLogin();
            }
        });
        switchToPhoneBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                switchToPhoneLogin();
            }
        });

        // --- 用户名输入框文本变化监听 ---
        userNameInput.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }
            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // Mirrors the phone watcher for the account form: the button is enabled only when
                // the password also has text, and an empty name hides the delete icon and disables
                // login.
                if (s != null && s.length() > 0) {
                    deleteUserNameBtn.setVisibility(View.VISIBLE);
                    if (passwordInput.getText().toString().length() > 0) {
                        setAccountLoginEnabled(true);
                    }
                } else {
                    deleteUserNameBtn.setVisibility(View.INVISIBLE);
                    setAccountLoginEnabled(false);
                }
            }
            @Override
            public void afterTextChanged(Editable s) {
            }
        });

        // --- 密码输入框文本变化监听 ---
        passwordInput.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }
            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // Shows and enables the delete icon together with the text. Login is enabled only
                // when the user name also has text, and an empty password disables it.
                if (s != null && s.length() > 0) {
                    deletePasswordBtn.setVisibility(View.VISIBLE);
                    deletePasswordBtn.setEnabled(true);
                    if (userNameInput.getText().toString().length() > 0) {
                        setAccountLoginEnabled(true);
                    }
                } else {
                    deletePasswordBtn.setVisibility(View.INVISIBLE);
                    deletePasswordBtn.setEnabled(false);
                    setAccountLoginEnabled(false);
                }
            }
            @Override
            public void afterTextChanged(Editable s) {
            }
        });

        // --- 删除用户名按钮 ---
        deleteUserNameBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                userNameInput.setText("");
            }
        });

        // --- 删除密码按钮 ---
        deletePasswordBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                passwordInput.setText("");
            }
        });

        // --- 密码可见性切换 ---
        passwordShowBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // setInputType can move the cursor, so each branch puts it back at the end. The
                // visible state uses TYPE_TEXT_VARIATION_VISIBLE_PASSWORD without a class flag,
                // while the hidden state restores TYPE_CLASS_TEXT with the password variation.
                passwordVisible = !passwordVisible;
                if (passwordVisible) {
                    passwordShowBtn.setImageResource(R.drawable.openeye_icon);
                    passwordInput.setInputType(InputType.TYPE_TEXT_VARIATION_VISIBLE_PASSWORD);
                    passwordInput.setSelection(passwordInput.getText().length());
                } else {
                    passwordShowBtn.setImageResource(R.drawable.closeeye_icon);
                    passwordInput.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD);
                    passwordInput.setSelection(passwordInput.getText().length());
                }
            }
        });

        // --- 账号登录按钮 ---
        accountLoginBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Emptiness is checked on untrimmed text, so a name of only spaces passes here and
                // reaches requestAccountCaptcha as an empty trimmed string.
                if (TextUtils.isEmpty(userNameInput.getText().toString())) {
                    ToastUtils.showToast(LoginActivity.this, "请输入邮箱/手机号/用户名", Toast.LENGTH_SHORT);
                    return;
                }
                if (TextUtils.isEmpty(passwordInput.getText().toString())) {
                    ToastUtils.showToast(LoginActivity.this, "请输入密码", Toast.LENGTH_SHORT);
                    return;
                }
                // captchaSid must be cleared before each attempt because loginWithPassword always
                // sends the field; with no challenge it goes out as an empty string.
                captchaSid = "";
                LoginManager.pendingUrl = userNameInput.getText().toString().trim();
                LoadingDialogHelper.getInstance().showLoading(LoginActivity.this);
                requestAccountCaptcha();
            }
        });

        // --- 账号登录页-忘记密码 ---
        forgetAccountPwdBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Same recovery page and arguments as the phone form's forgot-password button.
                String url = "https://passport.example/cgi-bin/m/mfindpwd?appid=" + LoginManager.appId;
                CommonJDWebViewActivity.start(LoginActivity.this, url, "", false);
            }
        });

        // --- 第三方APP授权登录按钮 ---
        thirdLoginBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                loginThroughShopApp();
            }
        });

        // --- 微信登录按钮 ---
        weChatBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startWeChatLogin();
            }
        });
    }
    // ================================================================
    //  第三方登录配置
    // ================================================================

    /**
     * 配置微信和第三方APP两种第三方登录方式的按钮显示
     */
    private void setupThirdParty() {
        // 微信登录配置
        String wxAppId = LoginManager.getConfig().getWxAppId();
        // With no WeChat app id, wxApi stays null and the WeChat button is hidden. Hiding the
        // button is what keeps sendWxAuthRequest, which dereferences wxApi, from being reached.
        if (!TextUtils.isEmpty(wxAppId)) {
            // The id is also copied into the static WxConfig.appId, and the API instance is
            // created and registered under it.
            WxConfig.appId = wxAppId;
            wxApi = WXAPIFactory.createWXAPI(this, WxConfig.appId, false);
            wxApi.registerApp(WxConfig.appId);
            // Registers this activity as the WxLoginCallback, so WxLoginDispatcher delivers
            // results to onAuthSuccess and onAuthFailed.
            WxLoginDispatcher.register(this, this);
            weChatBtn.setVisibility(View.VISIBLE);
        } else {
            weChatBtn.setVisibility(View.GONE);
        }

        // 第三方APP授权登录配置
        if (LoginManager.getHelper(getApplication()).isJDAppInstalled()) {
            thirdLoginBtn.setVisibility(View.VISIBLE);
            registerAuthReceiver();
        } else {
            thirdLoginBtn.setVisibility(View.GONE);
        }
    }
    // ================================================================
    //  登录方式切换（带动画）
    // ================================================================

    /**
     * 切换到账号密码登录（手机→账号，左滑动画）
     */
    private void switchToAccountLogin() {
        // Slides the phone form left by its own width over 300 ms. The width is read at tap time,
        // when the form is already laid out.
        ObjectAnimator slideOut = ObjectAnimator.ofFloat(phoneLoginLayout, "translationX",
                0, -phoneLoginLayout.getWidth());
        slideOut.setDuration(300);
        slideOut.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                super.onAnimationEnd(animation);
                // Visibility is swapped only after the slide ends, and translationX goes back to 0
                // so the hidden form is in place when shown again. The incoming form then fades
                // from 0.3 to full alpha over 500 ms.
                accountLoginLayout.setVisibility(View.VISIBLE);
                phoneLoginLayout.setVisibility(View.GONE);
                phoneLoginLayout.setTranslationX(0);

                ObjectAnimator fadeIn = ObjectAnimator.ofFloat(accountLoginLayout, "alpha", 0.3f, 1.0f);
                fadeIn.setDuration(500);
                fadeIn.start();
            }
        });
        slideOut.start();
    }

    /**
     * 切换到手机验证码登录（账号→手机，左滑动画）
     */
    private void switchToPhoneLogin() {
        // Mirror of switchToAccountLogin with the two layouts swapped; the account form also
        // slides to the left.
        ObjectAnimator slideOut = ObjectAnimator.ofFloat(accountLoginLayout, "translationX",
                0, -accountLoginLayout.getWidth());
        slideOut.setDuration(300);
        slideOut.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                super.onAnimationEnd(animation);
                phoneLoginLayout.setVisibility(View.VISIBLE);
                accountLoginLayout.setVisibility(View.GONE);
                accountLoginLayout.setTranslationX(0);
                ObjectAnimator fadeIn = ObjectAnimator.ofFloat(phoneLoginLayout, "alpha", 0.3f, 1.0f);
                fadeIn.setDuration(500);
                fadeIn.start();
            }
        });
        slideOut.start();
    }

    /**
     * 发起微信登录
     */
    private void startWeChatLogin() {
        // Goes through the one-second throttle rather than calling sendWxAuthRequest directly.
        sendWxAuthRequestThrottled();
    }

    // ================================================================
    //  手机验证码登录流程
    // ================================================================

    /**
     * 步骤1：请求验证码SID
     * <p>
     * 调用 getCaptchaSid(3, params)：
     * - 成功 → 直接请求手机验证码
     * - 失败（onFail）→ 获取到验证码SID后展示验证弹窗
     * </p>
     */
    private void requestPhoneCaptcha() {
        // phone is the untrimmed text later handed to verifyManager, while the JSON params carry
        // the trimmed number and a fixed country code string.
        final String phone = phoneInput.getText().toString();
        JSONObject captchaParams = new JSONObject();
        try {
            captchaParams.put("phone", phoneInput.getText().toString().trim());
            captchaParams.put("countryCode", "86");
        } catch (JSONException e) {
            e.printStackTrace();
        }
        // Scene argument 3 is used for the SMS flow and 4 for the password flow. onSuccess means
        // no challenge, so the code is requested with an empty sid and token. onFail carries the
        // sid in getStrVal.
        LoginManager.getHelper(getApplication()).getCaptchaSid(3, captchaParams, new OnCommonCallback() {
            @Override
            public void onSuccess() {
                // 无需验证，直接请求验证码
                requestPhoneCode("", "");
            }
            @Override
            public void onError(ErrorResult error) {
                LoadingDialogHelper.getInstance().dismissLoading(LoginActivity.this);
                ToastUtils.showToast(LoginActivity.this, error.getErrorMsg(), Toast.LENGTH_SHORT);
                getVerifyBtn.setClickable(true);
            }
            @Override
            public void onFail(FailResult fail) {
                // 拿到验证码SID，展示验证弹窗
                captchaSid = fail.getStrVal();
                // An empty sid means no challenge can be shown, so the flow ends here with the
                // fail message and the button restored.
                if (TextUtils.isEmpty(captchaSid)) {
                    LoadingDialogHelper.getInstance().dismissLoading(LoginActivity.this);
                    getVerifyBtn.setClickable(true);
                    ToastUtils.showToast(LoginActivity.this, fail.getMessage(), Toast.LENGTH_SHORT);
                    return;
                }
                // Hands the sid, this activity, an empty string and the untrimmed phone to
                // verifyManager. phoneVerifyCallback then continues with requestPhoneCode or a
                // fresh captcha request.
                verifyManager.lI(captchaSid, LoginActivity.this, "", phone, phoneVerifyCallback);
            }
        });
    }

    /**
     * 步骤2：请求发送短信验证码
     *
     * <p>
     * 调用 sendMsgCodeForPhoneNumLogin4JD 发送验证码，通过 OnDataCallback 异步返回结果
     * </p>
     *
     * @param verifySid  验证码SID
     * @param verifyCode 验证通过后的Token
     */
    private void requestPhoneCode(String verifySid, String verifyCode) {
        // The PhoneLoginFailProcessor given to OnDataCallback receives categorized failures, while
        // the outer overrides handle success, error and fail. Every branch dismisses the loading
        // dialog, and every branch except a successful send makes getVerifyBtn clickable again.
        final String phone = phoneInput.getText().toString();
        LoginManager.getHelper(getApplication()).sendMsgCodeForPhoneNumLogin4JD(
                phone, "", verifySid, verifyCode,
                new OnDataCallback(new PhoneLoginFailProcessor() {
                    // 匿名内部类：处理手机短信验证码的各种异常场景
                    @Override
                    public void onCommonHandler(FailResult fail) {
                        LoadingDialogHelper.getInstance().dismissLoading(LoginActivity.this);
                        getVerifyBtn.setClickable(true);
                        // Reply codes 31 and -55 both take the countdown value from getIntVal and
                        // start the timer without a toast. Any other common failure only shows its
                        // message.
                        if (fail.getReplyCode() == 31) {
                            countdownSeconds = fail.getIntVal();
                            if (countdownTimer != null) {
                                countdownTimer.start();
                            }
                        } else if (fail.getReplyCode() == -55) {
                            countdownSeconds = fail.getIntVal();
                            if (countdownTimer != null) {
                                countdownTimer.start();
                            }
                        } else {
                            String msg = fail.getMessage();
                            ToastUtils.showToast(LoginActivity.this, msg, Toast.LENGTH_SHORT);
                        }
                    }
                    @Override
                    public void accountNotExist(FailResult fail) {
                        // 账号不存在但验证码已发送（登录即注册）
                        LoadingDialogHelper.getInstance().dismissLoading(LoginActivity.this);
                        // The toast says the code was sent and that logging in registers the
                        // account; the countdown starts as it does for a normal send.
                        getVerifyBtn.setClickable(true);
                        ToastUtils.showToast(LoginActivity.this, "验证码已发送,登录即注册成功！", Toast.LENGTH_SHORT);
                        countdownSeconds = fail.getIntVal();
                        if (countdownTimer != null) {
                            countdownTimer.start();
                        }
                    }
                    @Override
                    public void handleBetween0x77And0x7a(FailResult fail) {
                        LoadingDialogHelper.getInstance().dismissLoading(LoginActivity.this);
                        getVerifyBtn.setClickable(true);
                        ToastUtils.showToast(LoginActivity.this, fail.getMessage(), Toast.LENGTH_SHORT);
                    }
                    @Override
                    public void handleBetween0x7bAnd0x7e(FailResult fail) {
                        LoadingDialogHelper.getInstance().dismissLoading(LoginActivity.this);
                        getVerifyBtn.setClickable(true);
                        ToastUtils.showToast(LoginActivity.this, fail.getMessage(), Toast.LENGTH_SHORT);
                    }
                    @Override
                    public void onSendMsg(FailResult fail) {
                        LoadingDialogHelper.getInstance().dismissLoading(LoginActivity.this);
                        getVerifyBtn.setClickable(true);
                        // A risk-control page opens only when both the jump URL and token are
                        // non-empty; otherwise only the fail message is shown.
                        if (!TextUtils.isEmpty(fail.getJumpResult().getUrl())
                                && !TextUtils.isEmpty(fail.getJumpResult().getToken())) {
                            ToastUtils.showToast(LoginActivity.this, "您的账号异常，通过验证才能登录成功!", Toast.LENGTH_SHORT);
                            String url = buildRiskControlUrl(fail.getJumpResult().getUrl(),
                                    fail.getJumpResult().getToken());
                            openRiskControl(url);
                        } else {
                            ToastUtils.showToast(LoginActivity.this, fail.getMessage(), Toast.LENGTH_SHORT);
                        }
                    }
                    @Override
                    public void onSendMsgWithoutDialog(FailResult fail) {
                        LoadingDialogHelper.getInstance().dismissLoading(LoginActivity.this);
                        getVerifyBtn.setClickable(true);
                        // Same handling as onSendMsg: a risk page when both jump values are
                        // present, else the fail message.
                        if (!TextUtils.isEmpty(fail.getJumpResult().getUrl())
                                && !TextUtils.isEmpty(fail.getJumpResult().getToken())) {
                            ToastUtils.showToast(LoginActivity.this, "您的账号异常，通过验证才能登录成功!", Toast.LENGTH_SHORT);
                            String url = buildRiskControlUrl(fail.getJumpResult().getUrl(),
                                    fail.getJumpResult().getToken());
                            if (!TextUtils.isEmpty(url)) {
                                openRiskControl(url);
                            }
                        } else {
                            ToastUtils.showToast(LoginActivity.this, fail.getMessage(), Toast.LENGTH_SHORT);
                        }
                    }
                    @Override
                    public void handle0xb4(FailResult fail) {
                        getVerifyBtn.setClickable(true);
                        LoadingDialogHelper.getInstance().dismissLoading(LoginActivity.this);
                        String msg = fail.getMessage();
                        ToastUtils.showToast(LoginActivity.this, msg, Toast.LENGTH_SHORT);
                    }
                    @Override
                    public void handle0x73(FailResult fail) {
                        LoadingDialogHelper.getInstance().dismissLoading(LoginActivity.this);
                        getVerifyBtn.setClickable(true);
                        ToastUtils.showToast(LoginActivity.this, fail.getMessage(), Toast.LENGTH_SHORT);
                    }
                }) {
                    @Override
                    public void onSuccess(Object obj) {
                        // The success object is cast to SuccessResult, whose getIntVal supplies
                        // the countdown length.
                        handleSendSuccess((SuccessResult) obj);
                    }
                    /**
                     * 验证码发送成功：启动倒计时
                     */
                    public void handleSendSuccess(SuccessResult success) {
                        LoadingDialogHelper.getInstance().dismissLoading(LoginActivity.this);
                        // A positive getIntVal becomes the countdown length, and zero or negative
                        // falls back to 60. For example, 90 gives 90 and 0 gives 60.
                        if (success.getIntVal() > 0) {
                            countdownSeconds = success.getIntVal();
                        } else {
                            countdownSeconds = 60;
                        }
                        // countdownTimer is null after onDestroy, so a callback arriving after the
                        // activity is destroyed skips the timer.
                        if (countdownTimer != null) {
                            countdownTimer.start();
                        }
                    }
                    @Override
                    public void onError(ErrorResult error) {
                        LoadingDialogHelper.getInstance().dismissLoading(LoginActivity.this);
                        ToastUtils.showToast(LoginActivity.this, error.getErrorMsg(), Toast.LENGTH_SHORT);
                        getVerifyBtn.setClickable(true);
                    }
                    @Override
                    public void onFail(FailResult fail) {
                        LoadingDialogHelper.getInstance().dismissLoading(LoginActivity.this);
                        ToastUtils.showToast(LoginActivity.this, fail.getMessage(), Toast.LENGTH_SHORT);
                        getVerifyBtn.setClickable(true);
                    }
                });
    }

    // ================================================================
    //  账号密码登录流程
    // ================================================================

    /**
     * 步骤1：请求账号验证码SID
     *
     * <p>
     * 调用 getCaptchaSid(4, params)（账号登录场景）
     * 成功 → 直接密码登录；失败（onFail）→ 获取SID后展示验证弹窗
     * </p>
     */
    private void requestAccountCaptcha() {
        // Only the trimmed login name goes into the params. This flow does not touch getVerifyBtn,
        // so its failures only dismiss the loading dialog and toast.
        final String userName = userNameInput.getText().toString().trim();
        JSONObject captchaParams = new JSONObject();
        try {
            captchaParams.put("loginName", userName);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        LoginManager.getHelper(getApplication()).getCaptchaSid(4, captchaParams, new OnCommonCallback() {
            @Override
            public void onSuccess() {
                // 无需验证，直接密码登录
                loginWithPassword("");
            }
            @Override
            public void onError(ErrorResult error) {
                LoadingDialogHelper.getInstance().dismissLoading(LoginActivity.this);
                ToastUtils.showToast(LoginActivity.this, error.getErrorMsg(), Toast.LENGTH_SHORT);
            }
            @Override
            public void onFail(FailResult fail) {
                // 拿到验证码SID，展示验证弹窗
                captchaSid = fail.getStrVal();
                // captchaSid stays in the field because loginWithPassword sends it along with the
                // token that accountVerifyCallback passes in.
                if (TextUtils.isEmpty(captchaSid)) {
                    LoadingDialogHelper.getInstance().dismissLoading(LoginActivity.this);
                    ToastUtils.showToast(LoginActivity.this, fail.getMessage(), Toast.LENGTH_SHORT);
                    return;
                }
                // Passes the sid, this activity, AppIdProvider.getAppId() as a string and the
                // trimmed name to verifyManager, with accountVerifyCallback to continue the flow.
                verifyManager.lI(captchaSid, LoginActivity.this,
                        AppIdProvider.getAppId() + "", userName, accountVerifyCallback);
            }
        });
    }

    /**
     * 步骤2：执行密码登录
     *
     * <p>
     * 调用 JDLoginWithPasswordNew 进行账号密码登录：
     * <ul>
     *   <li>成功 → 触发登录成功回调</li>
     *   <li>0x77-0x7a → 打开返回的风控页面</li>
     *   <li>onSendMsg / onSendMsgWithoutDialog → 打开风控验证页</li>
     *   <li>getBackPassword → 打开找回密码页面</li>
     *   <li>其他失败 → 提示错误信息</li>
     * </ul>
     * </p>
     *
     * @param verifyToken 验证通过后的Token
     */
    private void loginWithPassword(String verifyToken) {
        String userName = userNameInput.getText().toString().trim();
        // The trimmed password goes through MD5.encrypt32 before sending. It is sent together with
        // captchaSid, which is empty when no challenge ran, and verifyToken.
        String password = MD5.encrypt32(passwordInput.getText().toString().trim());
        LoginManager.getHelper(getApplication()).JDLoginWithPasswordNew(
                userName, password, captchaSid, verifyToken,
                new OnLoginCallback(new LoginFailProcessor() {
                    // 匿名内部类：处理登录失败的各种异常场景
                    @Override
                    public void onCommonHandler(FailResult fail) {
                        LoadingDialogHelper.getInstance().dismissLoading(LoginActivity.this);
                        ToastUtils.showToast(LoginActivity.this, fail.getMessage(), Toast.LENGTH_SHORT);
                    }
                    @Override
                    public void accountNotExist(FailResult fail) {
                        LoadingDialogHelper.getInstance().dismissLoading(LoginActivity.this);
                        ToastUtils.showToast(LoginActivity.this, fail.getMessage(), Toast.LENGTH_SHORT);
                    }
                    @Override
                    public void handle0x6a(FailResult fail) {
                        LoadingDialogHelper.getInstance().dismissLoading(LoginActivity.this);
                        ToastUtils.showToast(LoginActivity.this, fail.getMessage(), Toast.LENGTH_SHORT);
                    }
                    @Override
                    public void handle0x64(FailResult fail) {
                        LoadingDialogHelper.getInstance().dismissLoading(LoginActivity.this);
                        ToastUtils.showToast(LoginActivity.this, fail.getMessage(), Toast.LENGTH_SHORT);
                    }
                    @Override
                    public void handle0x8(FailResult fail) {
                        LoadingDialogHelper.getInstance().dismissLoading(LoginActivity.this);
                        ToastUtils.showToast(LoginActivity.this, fail.getMessage(), Toast.LENGTH_SHORT);
                    }
                    @Override
                    public void handleBetween0x77And0x7a(FailResult fail) {
                        LoadingDialogHelper.getInstance().dismissLoading(LoginActivity.this);
                        ToastUtils.showToast(LoginActivity.this, fail.getMessage(), Toast.LENGTH_SHORT);
                        // In this flow the range opens the jump URL as given, without appid or
                        // token, unlike onSendMsg, which builds the address through
                        // buildRiskControlUrl.
                        openRiskControl(fail.getJumpResult().getUrl());
                    }
                    @Override
                    public void handleBetween0x7bAnd0x7e(FailResult fail) {
                        LoadingDialogHelper.getInstance().dismissLoading(LoginActivity.this);
                        ToastUtils.showToast(LoginActivity.this, fail.getMessage(), Toast.LENGTH_SHORT);
                    }
                    @Override
                    public void onSendMsg(FailResult fail) {
                        LoadingDialogHelper.getInstance().dismissLoading(LoginActivity.this);
                        JumpResult jumpResult = fail.getJumpResult();
                        String token = jumpResult.getToken();
                        String url = jumpResult.getUrl();
                        ToastUtils.showToast(LoginActivity.this, "您的账号异常，通过验证才能登录成功!", Toast.LENGTH_SHORT);
                        // Opens the risk page with the built URL directly, without the emptiness
                        // checks the SMS flow applies.
                        String riskUrl = buildRiskControlUrl(url, token);
                        openRiskControl(riskUrl);
                    }
                    @Override
                    public void onSendMsgWithoutDialog(FailResult fail) {
                        LoadingDialogHelper.getInstance().dismissLoading(LoginActivity.this);
                        JumpResult jumpResult = fail.getJumpResult();
                        String token = jumpResult.getToken();
                        String url = jumpResult.getUrl();
                        ToastUtils.showToast(LoginActivity.this, "您的账号异常，通过验证才能登录成功!", Toast.LENGTH_SHORT);
                        String riskUrl = buildRiskControlUrl(url, token);
                        openRiskControl(riskUrl);
                    }
                    @Override
                    public void getBackPassword(FailResult fail) {
                        LoadingDialogHelper.getInstance().dismissLoading(LoginActivity.this);
                        ToastUtils.showToast(LoginActivity.this, fail.getMessage(), Toast.LENGTH_SHORT);
                        String userName = userNameInput.getText().toString().trim();
                        // versionName stays null if the package lookup fails, and String.format
                        // then writes the text null into app_client_ver.
                        String versionName = null;
                        try {
                            versionName = getPackageManager().getPackageInfo(getPackageName(), 0).versionName;
                        } catch (PackageManager.NameNotFoundException e) {
                            e.printStackTrace();
                        }
                        // Nine positional arguments fill the recovery address: the base, the app
                        // id, show_title 0, the client type, the OS release, the app version, an
                        // empty uuid, the trimmed user name, and an already percent-encoded return
                        // address.
                        String url = String.format(
                                "%1$s?appid=%2$s&show_title=%3$s&client_type=%4$s&os_version=%5$s&app_client_ver=%6$s&uuid=%7$s&account=%8$s&returnurl=%9$s",
                                "https://passport.example/cgi-bin/m/mfindpwd",
                                LoginManager.appId,
                                "0", "android", Build.VERSION.RELEASE, versionName, "",
                                userName, "https%3a%2f%2fpassport.example%2fuser%2flogin.action%3fappid%3d100%26returnurl%3dregist.openApp.jdMobile%3a%2f%2fcommunication");
                        CommonJDWebViewActivity.start(LoginActivity.this, url, "", false);
                    }
                }) {
                    @Override
                    public void onSuccess() {
                        LoadingDialogHelper.getInstance().dismissLoading(LoginActivity.this);
                        onLoginSuccess();
                    }
                    @Override
                    public void onError(ErrorResult error) {
                        LoadingDialogHelper.getInstance().dismissLoading(LoginActivity.this);
                        ToastUtils.showToast(LoginActivity.this, error.getErrorMsg(), Toast.LENGTH_SHORT);
                    }
                    @Override
                    public void onFail(FailResult fail) {
                        // Calls super.onFail first, then dismisses the loading dialog and shows
                        // the message.
                        super.onFail(fail);
                        LoadingDialogHelper.getInstance().dismissLoading(LoginActivity.this);
                        ToastUtils.showToast(LoginActivity.this, fail.getMessage(), Toast.LENGTH_SHORT);
                    }
                });
    }
    // ================================================================
    //  历史收货人登录
    // ================================================================

    /**
     * 通过手机号+历史收货人姓名登录
     *
     * @param phoneNum     手机号
     * @param ticket       校验票据
     * @param receiverName 历史收货人姓名
     */
    private void checkHistoryLogin(String phoneNum, String ticket, String receiverName) {
        // Success goes to onLoginSuccess as in the other flows. Error and fail toast through the
        // application context, and each branch dismisses the loading dialog.
        LoginManager.getHelper(getApplication()).checkHistory4JDPhoneNumLoginNew(phoneNum, ticket, receiverName,
                new OnCommonCallback() {
                    @Override
                    public void onSuccess() {
                        LoadingDialogHelper.getInstance().dismissLoading(LoginActivity.this);
                        onLoginSuccess();
                    }
                    @Override
                    public void onError(ErrorResult error) {
                        ToastUtils.showToast(getApplicationContext(), error.getErrorMsg(), Toast.LENGTH_SHORT);
                        LoadingDialogHelper.getInstance().dismissLoading(LoginActivity.this);
                    }
                    @Override
                    public void onFail(FailResult fail) {
                        ToastUtils.showToast(getApplicationContext(), fail.getMessage(), Toast.LENGTH_SHORT);
                        LoadingDialogHelper.getInstance().dismissLoading(LoginActivity.this);
                    }
                });
    }
    // ================================================================
    //  登录成功回调
    // ================================================================

    /**
     * 登录成功后触发回调
     *
     * <p>
     * 如果业务方配置了登录成功监听，则通知该监听；否则不做处理
     * </p>
     */
    private void onLoginSuccess() {
        // Reads the callback from the config on each call and passes this activity to it; the
        // activity itself neither finishes nor stores anything here. With no callback configured,
        // a successful login ends at this point.
        if (LoginManager.getConfig().getLoginCallback() != null) {
            LoginManager.getConfig().getLoginCallback().onLoginSuccess(this);
        }
    }

    // ================================================================
    //  风控相关
    // ================================================================

    /**
     * 构建风控验证URL
     *
     * @param rawUrl 风控验证页原始URL
     * @param token  风控Token
     * @return 拼接了appid、token、returnurl参数的完整风控URL
     */
    private String buildRiskControlUrl(String rawUrl, String token) {
        // Appends appid, token and a fixed returnurl as a new query string. For example, rawUrl R,
        // appId 7 and token T give R?appid=7&token=T&returnurl= followed by the fixed callback
        // address. A null token becomes the text null.
        return String.format("%1$s?appid=%2$s&token=%3$s&returnurl=jdlogin.safecheck.jdmobile://communication",
                rawUrl, LoginManager.appId, token);
    }

    /**
     * 打开风控验证页
     *
     * @param url 风控验证页URL
     */
    private void openRiskControl(String url) {
        // The address travels as the url extra. startActivity is overridden below, so this launch
        // also gets the bottom push transition.
        Intent intent = new Intent(LoginActivity.this, RiskControlWebActivity.class);
        intent.putExtra("url", url);
        startActivity(intent);
    }
    // ================================================================
    //  生命周期
    // ================================================================

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // 停止倒计时
        if (countdownTimer != null) {
            // Cancelling and nulling the timer means later SDK callbacks, which all test
            // countdownTimer for null, no longer start it.
            countdownTimer.cancel();
            countdownTimer = null;
        }
        // 注销授权Token广播接收器
        if (tokenReceiver != null) {
            // tokenReceiver is non-null only when setupThirdParty called registerAuthReceiver.
            LocalBroadcastManager.getInstance(this).unregisterReceiver(tokenReceiver);
        }
    }
    // ================================================================
    //  对话框和Toast
    // ================================================================

    /**
     * 显示历史收货人登录对话框
     *
     * @param context 上下文
     */
    public void showHistoryDialog(final Context context) {
        // InputDialog receives a prompt, two button labels and one listener for both buttons. The
        // BUTTON_POSITIVE branch only dismisses, and the BUTTON_NEGATIVE branch reads the input
        // and calls checkHistoryLogin.
        InputDialog historyDialog = new InputDialog(context, "请输入历史收货人名字", "取消", "确定",
                new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        if (which == DialogInterface.BUTTON_POSITIVE) {
                            dialog.dismiss();
                        } else if (which == DialogInterface.BUTTON_NEGATIVE) {
                            // 校验输入并登录
                            InputDialog inputDialog = (InputDialog) dialog;
                            // An empty name only shows a toast. A non-empty one calls
                            // checkHistoryLogin with the trimmed phone field and an empty ticket.
                            if (!TextUtils.isEmpty(inputDialog.getInputText())) {
                                String receiverName = inputDialog.getInputText();
                                String ticket = "";
                                checkHistoryLogin(phoneInput.getText().toString().trim(), ticket, receiverName);
                            } else {
                                ToastUtils.showToast(context, "历史收货人名字不能为空！", Toast.LENGTH_SHORT);
                            }
                        }
                    }
                });
        historyDialog.show();
    }
    // ================================================================
    //  切换按钮状态
    // ================================================================

    /**
     * 设置手机登录按钮的可用/不可用状态
     *
     * @param enabled true-可用，false-不可用
     */
    private void setPhoneLoginEnabled(boolean enabled) {
        // The enabled state and the background drawable always switch together, so the button's
        // look matches whether it accepts taps.
        if (enabled) {
            phoneLoginBtn.setEnabled(true);
            phoneLoginBtn.setBackground(getResources().getDrawable(
                    R.drawable.login_submit_btn_bg));
        } else {
            phoneLoginBtn.setEnabled(false);
            phoneLoginBtn.setBackground(getResources().getDrawable(
                    R.drawable.login_submit_unclickable_btn_bg));
        }
    }

    /**
     * 设置账号登录按钮的可用/不可用状态
     *
     * @param enabled true-可用，false-不可用
     */
    private void setAccountLoginEnabled(boolean enabled) {
        // Same pairing of enabled state and background as setPhoneLoginEnabled, applied to
        // accountLoginBtn.
        if (enabled) {
            accountLoginBtn.setEnabled(true);
            accountLoginBtn.setBackground(getResources().getDrawable(
                    R.drawable.login_submit_btn_bg));
        } else {
            accountLoginBtn.setEnabled(false);
            accountLoginBtn.setBackground(getResources().getDrawable(
                    R.drawable.login_submit_unclickable_btn_bg));
        }
    }
    // ================================================================
    //  第三方APP授权登录
    // ================================================================

    /**
     * 拉起第三方APP发起授权登录
     *
     * <p>
     * 检查APP是否支持API调用，通过后 openJDApp 拉起APP进行授权。授权结果由
     * {@link #tokenReceiver} 从广播中接收Token
     * </p>
     */
    private void loginThroughShopApp() {
        // Checks that the external app supports the API before launching it. An unsupported
        // version gets a long toast, and nothing is launched.
        if (!LoginManager.getHelper(getApplication()).isJDAppSupportAPI()) {
            Toast.makeText(this, "抱歉，您安装的示例商城版本过低，请更新示例商城app",
                    Toast.LENGTH_LONG).show();
            return;
        }
        // Starts the external app with a fixed deep-link action string. Its token comes back later
        // through tokenReceiver, not through shopAppCallback, whose onSuccess does nothing.
        LoginManager.getHelper(getApplication()).openJDApp(this,
                "jdlogin.openapp.jdmobile://virtual?action=thirdPartyLogin",
                shopAppCallback);
    }

    /** 拉起第三方APP的回调（处理失败等情况） */
    private OnCommonCallback shopAppCallback = new OnCommonCallback() {
        @Override
        public void onSuccess() {
            // 无需处理
        }
        @Override
        public void onError(ErrorResult error) {
            Toast.makeText(LoginActivity.this, error.toString(), Toast.LENGTH_SHORT).show();
        }
        @Override
        public void onFail(FailResult fail) {
            Toast.makeText(LoginActivity.this, fail.getMessage(), Toast.LENGTH_SHORT).show();
        }
    };

    /**
     * 注册授权登录的Token广播接收器
     *
     * <p>
     * 通过 LocalBroadcastManager 注册 "com.jd.wjloginclient.jdloginreceiver" 的接收器，
     * 从广播中获取 thirdToken
     * </p>
     */
    private void registerAuthReceiver() {
        // Prevents a second receiver from being registered for the same action.
        if (tokenReceiver != null) {
            return; // 已注册，避免重复注册
        }
        tokenReceiver = new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                // 仅由最近一次恢复的页面实例处理
                if (sessionStart != resumeTimestamp) {
                    return;
                }
                // The token is kept in thirdToken for loginWithThirdToken and cleared only after a
                // successful token login.
                thirdToken = intent.getStringExtra("thirdToken");
                if (!TextUtils.isEmpty(thirdToken)) {
                    loginWithThirdToken();
                } else {
                    Toast.makeText(LoginActivity.this, "授权登录失败", Toast.LENGTH_SHORT).show();
                }
            }
        };
        // The filter matches one action, and LocalBroadcastManager delivers only broadcasts sent
        // within this process.
        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction("com.jd.wjloginclient.jdloginreceiver");
        // Timestamps are set at registration because this runs from onCreate, before the first
        // onResume; onResume then overwrites them.
        resumeTimestamp = sessionStart = System.currentTimeMillis();
        LocalBroadcastManager.getInstance(this).registerReceiver(tokenReceiver, intentFilter);
    }

    /**
     * 使用授权返回的Token登录
     */
    private void loginWithThirdToken() {
        // Uses the thirdToken field that the receiver has just filled.
        LoginManager.getHelper(getApplication()).loginWithToken(thirdToken, thirdLoginCallback);
    }

    /** Token登录的回调（处理登录成功/失败） */
    private OnCommonCallback thirdLoginCallback = new OnCommonCallback() {
        @Override
        public void onSuccess() {
            Log.i("OtherAppInterface", "授权登录成功");
            Toast.makeText(LoginActivity.this, "授权登录成功", Toast.LENGTH_SHORT).show();
            // The token is cleared only on success; after an error or fail it stays in the field
            // until the next broadcast overwrites it.
            thirdToken = null;
            onLoginSuccess();
        }
        @Override
        public void onError(ErrorResult error) {
            Log.i("OtherAppInterface", "授权登录 error");
            Toast.makeText(LoginActivity.this, "授权登录 error=" + error, Toast.LENGTH_SHORT).show();
        }
        @Override
        public void onFail(FailResult fail) {
            Log.i("OtherAppInterface", "授权登录" + fail.getMessage());
            Toast.makeText(LoginActivity.this, "授权登录 fail=" + fail.getMessage(), Toast.LENGTH_SHORT).show();
        }
    };
    // ================================================================
    //  微信登录
    // ================================================================

    /**
     * 发送微信授权请求（带防抖，1秒内不重复发起）
     */
    private void sendWxAuthRequestThrottled() {
        // lastWxRequest starts at -1, so the first tap always sends. It is updated only when a
        // request goes out, so the 1000 ms window counts from the last sent request. For example,
        // taps at 5000, 5600 and 6100 ms send only at 5000 and 6100.
        long now = System.currentTimeMillis();
        if (lastWxRequest < 0 || now - lastWxRequest > 1000) {
            sendWxAuthRequest();
            lastWxRequest = now;
        }
    }

    /**
     * 发送微信OAuth授权请求
     *
     * <p>
     * 调用 wxApi.sendReq 发起微信授权，授权码通过 {@link #onAuthSuccess} 返回
     * </p>
     */
    private void sendWxAuthRequest() {
        // Returns silently when the installed WeChat reports an API level of 0 or less; this path
        // shows no dialog.
        if (!isWxApiSupported()) {
            return;
        }
        SendAuth.Req authReq = new SendAuth.Req();
        // Requests the user-info scope with a fixed state string. The result comes back through
        // WxLoginDispatcher to onAuthSuccess or onAuthFailed.
        authReq.scope = "snsapi_userinfo";
        authReq.state = "jdlogin";
        wxApi.sendReq(authReq);
    }

    /**
     * 检查微信APP是否支持API调用
     *
     * @return 支持的API级别大于0时返回true
     */
    private boolean isWxApiSupported() {
        // Needs a non-null wxApi, which setupThirdParty creates only when a WeChat app id is
        // configured.
        return wxApi.getWXAppSupportAPI() > 0;
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Marks this instance as the most recently resumed one; tokenReceiver compares the two
        // values before handling a broadcast.
        resumeTimestamp = sessionStart = System.currentTimeMillis();
    }
    // ================================================================
    //  微信授权回调
    // ================================================================

    @Override
    public void onAuthSuccess(String accessToken, String desc) {
        // The first argument is passed on as the authorization code; desc is not used.
        loginWithWxCode(accessToken);
    }

    @Override
    public void onAuthFailed(int errorCode) {
        handleWxLoginError(errorCode);
    }

    // ================================================================
    //  微信登录
    // ================================================================

    /**
     * 使用微信授权码登录
     *
     * @param code 微信返回的授权码
     */
    private void loginWithWxCode(String code) {
        // Uses the loginHelper field set in onCreate rather than LoginManager.getHelper. Any
        // exception while building or sending is only printed, and the user sees no message.
        try {
            WXTokenInfo tokenInfo = new WXTokenInfo();
            tokenInfo.setCode(code);
            loginHelper.wxLogin(tokenInfo, wxLoginCallback);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /** 微信登录回调处理器 */
    private OnCommonCallback wxLoginCallback = new OnCommonCallback(new UnionLoginFailProcessor() {
        // 匿名内部类：处理微信登录的各种失败场景

        @Override
        public void onSendMsg(FailResult fail) {
            String message = fail.getMessage();
            String url = "";
            String token = "";
            JumpResult jumpResult = fail.getJumpResult();
            // A missing jump result leaves url and token empty, which sends the case to the plain
            // toast below.
            if (jumpResult != null) {
                url = jumpResult.getUrl();
                token = jumpResult.getToken();
            }
            Log.i("wxFail", message);
            Log.i("wxFail replyCode:", fail.getReplyCode() + "");
            if (TextUtils.isEmpty(url) || TextUtils.isEmpty(token)) {
                Toast.makeText(LoginActivity.this, message, Toast.LENGTH_SHORT).show();
            } else {
                String riskUrl = buildRiskControlUrl(url, token);
                // With both values present, a dialog with an empty title asks for confirmation.
                // Its positive button opens the built URL in CommonJDWebViewActivity, not in
                // RiskControlWebActivity.
                showActionDialog(fail.getMessage(), "", "确定", "fengkong", riskUrl);
            }
        }

        @Override
        public void onSendMsgWithoutDialog(FailResult fail) {
            // Opens the risk page straight away with the built URL, without the dialog or the
            // emptiness checks used in onSendMsg.
            JumpResult jumpResult = fail.getJumpResult();
            String token = jumpResult.getToken();
            String url = jumpResult.getUrl();
            String riskUrl = buildRiskControlUrl(url, token);
            openRiskControl(riskUrl);
        }

        @Override
        public void onCommonHandler(FailResult fail) {
            String message = fail.getMessage();
            // replyCode is a byte and is printed as a signed decimal after the message. For
            // example, message X with reply code 5 shows as X + 5.
            byte replyCode = fail.getReplyCode();
            Log.i("wxFail", message);
            Log.i("wxFail replyCode:", fail.getReplyCode() + "");
            Toast.makeText(LoginActivity.this, message + " + " + replyCode, Toast.LENGTH_SHORT).show();
        }

        @Override
        public void handle0x8(FailResult fail) {
            // Same log-and-toast handling as onCommonHandler; handleBetween0x7bAnd0x7e,
            // handle0x24, handle0x6a and handle0x64 repeat it.
            String message = fail.getMessage();
            byte replyCode = fail.getReplyCode();
            Log.i("wxFail", message);
            Log.i("wxFail replyCode:", fail.getReplyCode() + "");
            Toast.makeText(LoginActivity.this, message + " + " + replyCode, Toast.LENGTH_SHORT).show();
        }

        @Override
        public void handleBetween0x77And0x7a(FailResult fail) {
            String message = fail.getMessage();
            String url = "";
            JumpResult jumpResult = fail.getJumpResult();
            if (jumpResult != null) {
                url = jumpResult.getUrl();
            }
            Log.i("wxFail", message);
            Log.i("wxFail replyCode:", fail.getReplyCode() + "");
            // Opens the jump URL as given, without appid or token. An empty URL falls back to a
            // toast, and any exception from the launch is printed and ignored.
            if (TextUtils.isEmpty(url)) {
                Toast.makeText(LoginActivity.this, message, Toast.LENGTH_SHORT).show();
            } else {
                try {
                    openRiskControl(url);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }

        @Override
        public void handleBetween0x7bAnd0x7e(FailResult fail) {
            String message = fail.getMessage();
            byte replyCode = fail.getReplyCode();
            Log.i("wxFail", message);
            Log.i("wxFail replyCode:", fail.getReplyCode() + "");
            Toast.makeText(LoginActivity.this, message + " + " + replyCode, Toast.LENGTH_SHORT).show();
        }

        @Override
        public void handle0x24(FailResult fail) {
            String message = fail.getMessage();
            byte replyCode = fail.getReplyCode();
            Log.i("wxFail", message);
            Log.i("wxFail replyCode:", fail.getReplyCode() + "");
            Toast.makeText(LoginActivity.this, message + " + " + replyCode, Toast.LENGTH_SHORT).show();
        }

        @Override
        public void handle0x6a(FailResult fail) {
            String message = fail.getMessage();
            byte replyCode = fail.getReplyCode();
            Log.i("wxFail", message);
            Log.i("wxFail replyCode:", fail.getReplyCode() + "");
            Toast.makeText(LoginActivity.this, message + " + " + replyCode, Toast.LENGTH_SHORT).show();
        }

        @Override
        public void handle0x64(FailResult fail) {
            String message = fail.getMessage();
            byte replyCode = fail.getReplyCode();
            Log.i("wxFail", message);
            Log.i("wxFail replyCode:", fail.getReplyCode() + "");
            Toast.makeText(LoginActivity.this, message + " + " + replyCode, Toast.LENGTH_SHORT).show();
        }

        @Override
        public void bindJDAccount(FailResult fail) {
            String message = fail.getMessage();
            String url = "";
            String token = "";
            JumpResult jumpResult = fail.getJumpResult();
            if (jumpResult != null) {
                url = jumpResult.getUrl();
                token = jumpResult.getToken();
            }
            Log.i("wxFail", message);
            Log.i("wxFail replyCode:", fail.getReplyCode() + "");
            // url is non-empty only when jumpResult was non-null, so the else-if branch runs
            // whenever a URL exists. This address names its callback parameter succcb rather than
            // the returnurl that buildRiskControlUrl uses.
            if (TextUtils.isEmpty(url)) {
                Toast.makeText(LoginActivity.this, message, Toast.LENGTH_SHORT).show();
            } else if (jumpResult != null) {
                Log.e("LoginUtils", " weixinlogin onFail message 1111" + fail.getReplyCode() + "跳转至绑定登陆页面");
                String riskUrl = String.format(
                        "%1$s?appid=%2$s&token=%3$s&succcb=jdlogin.safecheck.jdmobile://communication",
                        url, LoginManager.appId, token);
                openRiskControl(riskUrl);
            }
        }
    }) {
        @Override
        public void onSuccess() {
            // WeChat success shows its own toast before the shared onLoginSuccess.
            Toast.makeText(LoginActivity.this, "登录成功", Toast.LENGTH_SHORT).show();
            onLoginSuccess();
        }
        @Override
        public void onError(ErrorResult error) {
            Toast.makeText(LoginActivity.this, error.toString(), Toast.LENGTH_SHORT).show();
        }
        @Override
        protected void beforeHandleResult() {
        }
        @Override
        public void onFail(FailResult fail) {
        }
    };

    /**
     * 根据微信登录错误码处理失败场景
     *
     * @param errorCode 微信返回的错误码
     * <ul>
     *   <li>-5 → 提示升级微信，并提示登录失败</li>
     *   <li>-4、-2 → 不提示</li>
     *   <li>-3 → 提示网络原因导致登录失败</li>
     *   <li>其他 → 提示登录失败</li>
     * </ul>
     */
    private void handleWxLoginError(int errorCode) {
        Log.i("LoginUtils", "onWXLoginError Wechat login failed.");
        // -5 shows the upgrade dialog and then, having no case in the switch, also reaches the
        // default toast. -4 and -2 return with no toast, and -3 gets the network message.
        if (errorCode == -5) {
            promptWeChatInstall(true);
        }
        String msg;
        switch (errorCode) {
            case -4:
                return; // 不提示
            case -3:
                msg = "\n登录失败！\n\n由于网络原因，您此次登录失败\n";
                break;
            case -2:
                return; // 不提示
            default:
                msg = "登录失败！";
                break;
        }
        // This long toast is reached only by -3 and the default case.
        Toast.makeText(this, msg, Toast.LENGTH_LONG).show();
    }

    // ================================================================
    //  微信安装提示
    // ================================================================

    /**
     * 提示用户安装或升级微信
     *
     * @param isTooLow true-版本过低需要升级；false-未安装微信
     */
    private void promptWeChatInstall(boolean isTooLow) {
        Log.i("LoginUtils", "Prompt to dowanload wechat.");
        // The only caller passes true, so the upgrade text is used. Any exception from building
        // the dialog is swallowed.
        String msg = isTooLow ? "请升级微信到最新版本使用"
                : "抱歉，您尚未安装微信或者微信版本过低";
        try {
            showConfirmDialog(msg, "去安装", "取消");
        } catch (Exception e) {
        }
    }

    // ================================================================
    //  Dialog 和 Toast
    // ================================================================

    /**
     * 显示确认对话框（跳转微信下载页面）
     *
     * @param message         对话框消息
     * @param positiveText    确定按钮文本
     * @param negativeText    取消按钮文本
     */
    private void showConfirmDialog(String message, String positiveText, String negativeText) {
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setMessage(message);
        builder.setPositiveButton(positiveText, new DialogInterface.OnClickListener() {
            @SuppressLint("WrongConstant")
            @Override
            public void onClick(DialogInterface dialog, int which) {
                Uri uri = Uri.parse("http://weixin.qq.com/");
                Intent intent = new Intent(Intent.ACTION_VIEW, uri);
                // First targets the stock browser activity by component. If nothing resolves, the
                // component is cleared so the system picks any handler for the VIEW intent.
                intent.setClassName("com.android.browser", "com.android.browser.BrowserActivity");
                if (intent.resolveActivity(getPackageManager()) == null) {
                    intent.setComponent(null);
                }
                // The launch goes through the overridden startActivityForResult with request code
                // 0, so the bottom transition is applied after it.
                intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                startActivityForResult(intent, 0);
                dialog.dismiss();
            }
        });
        builder.setNegativeButton(negativeText, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
            }
        });
        builder.show();
    }

    /**
     * 显示操作对话框（带确定/取消按钮）
     *
     * @param message      对话框消息
     * @param title        对话框标题
     * @param positiveText 确定按钮文本
     * @param type         操作类型："upgrade"-升级、"fengkong"-风控、"back"-返回
     * @param url          关联的URL
     */
    private void showActionDialog(final String message, final String title, String positiveText, final String type, final String url) {
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setTitle(title);
        builder.setMessage(message);
        builder.setPositiveButton(positiveText, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
                // type selects the positive action: upgrade and fengkong both open url in
                // CommonJDWebViewActivity, back finishes the activity, and any other value only
                // dismisses. The shown caller passes fengkong.
                if ("upgrade".equals(type)) {
                    CommonJDWebViewActivity.start(LoginActivity.this, url, "", false);
                } else if ("fengkong".equals(type)) {
                    CommonJDWebViewActivity.start(LoginActivity.this, url, "", false);
                } else if ("back".equals(type)) {
                    finish();
                }
            }
        });
        builder.setNegativeButton("取消", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
            }
        });
        builder.show();
    }
    // ================================================================
    //  倒计时Timer（验证码重发）
    // ================================================================

    /**
     * 验证码倒计时
     *
     * <p>
     * 短信验证码发送后启动，展示剩余秒数；
     * 倒计时结束后恢复"重新发送"按钮
     * </p>
     */
    CountDownTimer countdownTimer = new CountDownTimer(countdownSeconds * 1000, 1000) {
        // The timer is created during field initialization from countdownSeconds' initial value,
        // so its length is 60 × 1000 = 60000 ms with 1000 ms ticks; each start() runs this same
        // instance.
        @Override
        public void onTick(long millisUntilFinished) {
            // Integer division truncates, so 42500 ms remaining shows 42s.
            getVerifyBtn.setText((millisUntilFinished / 1000) + "s");
        }
        @Override
        public void onFinish() {
            // Restores the resend text and makes the button clickable again, ending the lock set
            // when the code was requested.
            getVerifyBtn.setText("重新发送");
            getVerifyBtn.setClickable(true);
        }
    };
    // ================================================================
    //  验证回调
    // ================================================================

    /**
     * 手机验证码登录的验证回调
     */
    b phoneVerifyCallback = new b() {
        // These overrides continue the SMS challenge. The no-argument, int and String overloads
        // end the flow by dismissing the loading dialog and restoring getVerifyBtn. a() asks for a
        // fresh captcha sid, and the IninVerifyInfo overload requests the SMS code with captchaSid
        // and getVt().
        @Override
        public void lI() {
            LoadingDialogHelper.getInstance().dismissLoading(LoginActivity.this);
            getVerifyBtn.setClickable(true);
            Log.e("login", "===verifyCallback==onSSLError===");
        }

        @Override
        public void lI(int code) {
            LoadingDialogHelper.getInstance().dismissLoading(LoginActivity.this);
            getVerifyBtn.setClickable(true);
        }

        @Override
        public void a() {
            // 重新请求验证码SID
            requestPhoneCaptcha();
        }

        @Override
        public void lI(IninVerifyInfo verifyInfo) {
            // 验证通过
            String token = verifyInfo.getVt();
            // 使用验证Token请求发送短信验证码
            requestPhoneCode(captchaSid, token);
        }

        @Override
        public void lI(String errorMsg) {
            LoadingDialogHelper.getInstance().dismissLoading(LoginActivity.this);
            ToastUtils.showToast(LoginActivity.this, errorMsg, Toast.LENGTH_SHORT);
            getVerifyBtn.setClickable(true);
        }
    };

    /**
     * 账号密码登录的验证回调
     */
    b accountVerifyCallback = new b() {
        // Same structure as phoneVerifyCallback for the password flow, but none of these overrides
        // touch getVerifyBtn. The IninVerifyInfo overload logs in with getVt() as the token, while
        // loginWithPassword reads captchaSid from the field.
        @Override
        public void lI() {
            LoadingDialogHelper.getInstance().dismissLoading(LoginActivity.this);
            Log.e("login", "===verifyCallback==onSSLError===");
        }

        @Override
        public void lI(int code) {
            LoadingDialogHelper.getInstance().dismissLoading(LoginActivity.this);
        }

        @Override
        public void a() {
            // 重新请求验证码SID
            requestAccountCaptcha();
        }

        @Override
        public void lI(IninVerifyInfo verifyInfo) {
            String token = verifyInfo.getVt();
            // 使用验证Token进行密码登录
            loginWithPassword(token);
        }

        @Override
        public void lI(String errorMsg) {
            LoadingDialogHelper.getInstance().dismissLoading(LoginActivity.this);
            ToastUtils.showToast(LoginActivity.this, errorMsg, Toast.LENGTH_SHORT);
        }
    };
    // ================================================================
    //  Activity 转场动画
    // ================================================================

    @Override
    public void startActivity(Intent intent) {
        // Each startActivity call on this activity is followed by the push_bottom animation pair;
        // startActivityForResult and finish below do the same.
        super.startActivity(intent);
        overridePendingTransition(R.anim.push_bottom_in, R.anim.push_bottom_out);
    }

    @Override
    public void startActivityForResult(Intent intent, int requestCode) {
        super.startActivityForResult(intent, requestCode);
        overridePendingTransition(R.anim.push_bottom_in, R.anim.push_bottom_out);
    }

    @Override
    public void finish() {
        // The transition is applied after super.finish, so closing uses the same bottom push
        // animation as opening.
        super.finish();
        overridePendingTransition(R.anim.push_bottom_in, R.anim.push_bottom_out);
    }
}
