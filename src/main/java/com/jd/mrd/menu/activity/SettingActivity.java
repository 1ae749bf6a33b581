/*
 * Settings screen offering logout, face settings, message reminder settings, binding the device's
 * phone number and the user picture. On start it reads two intent extras and requests the
 * currently bound phone, which the success callback decrypts and shows. Binding goes through an
 * input dialog and CallHelper with this activity as callback; a successful bind triggers the same
 * query again so the shown number is refreshed. All clicks are routed through the single onClick,
 * keyed on view id.
 */
package com.jd.mrd.menu.activity;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.alibaba.fastjson.JSON;
import com.jd.mrd.jdhelp.base.BaseActivity;
import com.jd.mrd.jdhelp.base.bean.StringResponeBean;
import com.jd.mrd.jdhelp.base.util.ToastUtil;
import com.jd.mrd.jdhelp.base.util.SessionUtil;
import com.jd.mrd.jdhelp.installandrepair.request.MobileNumberCipher;
import com.jd.mrd.menu.R;
import com.jd.mrd.menu.bill.bean.CallResponseDto;
import com.jd.mrd.menu.bill.request.BillRequestControl;
import com.jd.mrd.menu.bill.view.PhoneInputDialog;
import com.jd.mrd.menu.login.EngineerInforPerfectActivity;
import com.jd.mrd.menu.utils.CallHelper;
import com.jd.mrd.mrdAndroidlogin.util.LoginManager;
import com.jd.mrd.network_common.Interface.IHttpCallBack;
import com.jd.sentry.performance.activity.core.trace.StartUpTrace;

public class SettingActivity extends BaseActivity {

    /**
     * Defaults to true when the extra is missing; if there is no intent at all it stays false.
     */
    private boolean needScanCard;
    /**
     * Passed through unchanged to UserPictureActivity; it may be null when the caller did not
     * supply it.
     */
    private String picture;
    /**
     * Only sets the card-scan flag; the picture extra must be added by the caller if needed.
     */
    public static Intent createIntent(Context context, boolean needScanCard) {
        Intent intent = new Intent(context, SettingActivity.class);
        intent.putExtra("IS_NEED_SCAN_CARD", needScanCard);
        return intent;
    }
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        StartUpTrace.recordActivityOnCreateStart("com.jd.mrd.menu.activity.SettingActivity");
        super.onCreate(savedInstanceState);
        setContentView(R.layout.menu_setting_layout);
        // initData runs before initViews here, so the phone query is sent before phoneView is
        // assigned; the result is only applied in the callback.
        initData(savedInstanceState);
        initViews(savedInstanceState);
        initListeners();
    }

    @Override
    public void initListeners() {
    }

    @Override
    public void initViews(Bundle savedInstanceState) {
        ImageView top_bar_back_iv = (ImageView) findViewById(R.id.top_bar_back_iv);
        top_bar_back_iv.setOnClickListener(this);
        TextView top_bar_title_tv = (TextView) findViewById(R.id.top_bar_title_tv);
        top_bar_title_tv.setText("设置");
        Button msl_login_out_btn = (Button) findViewById(R.id.msl_login_out_btn);
        msl_login_out_btn.setOnClickListener(this);

        TextView msl_check_setting_tv = (TextView) findViewById(R.id.msl_check_setting_tv);
        msl_check_setting_tv.setOnClickListener(this);
        TextView msl_msg_remind_setting_tv = (TextView) findViewById(R.id.msl_msg_remind_setting_tv);
        msl_msg_remind_setting_tv.setOnClickListener(this);
        phoneView= (TextView) findViewById(R.id.msl_phone_setting_tv);
        LinearLayout lv_phone_setting = (LinearLayout) findViewById(R.id.lv_phone_setting);
        lv_phone_setting.setOnClickListener(this);

        TextView msl_userPhoto_setting_tv = (TextView) findViewById(R.id.msl_msg_userPhoto_setting_tv);
        msl_userPhoto_setting_tv.setOnClickListener(this);

    }

    /**
     * Filled only from a successful phone query after decryption.
     */
    private TextView phoneView;

    @Override
    public void initData(Bundle savedInstanceState){
        Intent intent = getIntent();
        if(intent != null) {
            needScanCard = intent.getBooleanExtra("IS_NEED_SCAN_CARD", true);
            picture = intent.getStringExtra("picture");
        }
        BillRequestControl.queryUsingPhone(this, this);

    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        if(v.getId() == R.id.top_bar_back_iv) {
            finish();
        } else if(v.getId() == R.id.msl_login_out_btn) {
            // Logout clears the stored session before opening the login screen, then closes
            // settings.
            SessionUtil.clearSession(this);
            LoginManager.startLoginScreen(this);
            finish();
        } else if(v.getId() == R.id.msl_check_setting_tv) {
            // While card authentication is still required, face settings are blocked: the user is
            // sent to complete their profile and this screen closes.
            if (needScanCard) {
                Toast.makeText(this, "请先完成身份证认证", Toast.LENGTH_SHORT).show();
                startActivity(new Intent(this, EngineerInforPerfectActivity.class));
                finish();
            } else {
                startActivity(new Intent(this, FaceSettingActivity.class));
            }

        } else if(v.getId() == R.id.msl_msg_remind_setting_tv) {
            startActivity(new Intent(this, MsgRemindSettingActivity.class));
        }else if(v.getId() == R.id.lv_phone_setting){
            showBindPhoneDialog(SettingActivity.this,SettingActivity.this);
        }else if(v.getId()==R.id.msl_msg_userPhoto_setting_tv){
            Intent intent=new Intent(this,UserPictureActivity.class);
            intent.putExtra("picture",picture);
            startActivity(intent);
        }
    }

    private CallHelper phoneBinder=new CallHelper();

    /**
     * The callback passed in receives the bind result; from this screen that is the activity
     * itself, which handles it in onSuccessCallBack.
     */
    public void showBindPhoneDialog(final Context context,final IHttpCallBack callBack){
        PhoneInputDialog useDialog=new PhoneInputDialog(context, "请输入本机号码", "取消", "确定", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                switch (which){
                    // BUTTON_POSITIVE only dismisses the dialog; the binding request is sent from
                    // the BUTTON_NEGATIVE branch.
                    case DialogInterface.BUTTON_POSITIVE:
                        dialog.dismiss();
                        break;
                    case DialogInterface.BUTTON_NEGATIVE:
                        PhoneInputDialog useDialog= (PhoneInputDialog) dialog;
                        // Input must be non-empty and exactly 11 characters; for example a
                        // 10-character entry shows the format toast and returns without sending a
                        // request.
                        if(TextUtils.isEmpty(useDialog.getInput())||useDialog.getInput().length()!=11){
                            ToastUtil.show("请输入正确格式的手机号码！");
                            return;
                        }
                        String number=useDialog.getInput();
                        phoneBinder.bindUsingPhone(number,context,callBack);
                        break;
                }
            }
        });
        useDialog.show();
    }

    @Override
    public <T> void onSuccessCallBack(T in, String uri) {
        super.onSuccessCallBack(in, uri);
        // Requests are told apart by the end of the uri, so each endpoint name must match exactly.
        if(uri.endsWith("bindUsingPhone")){
            StringResponeBean responeBean= (StringResponeBean) in;
            showToast("手机号码设置成功",0);
            // Re-querying after a bind makes the displayed number come from the server rather than
            // from the typed input.
            BillRequestControl.queryUsingPhone(this, this);
        }else  if(uri.endsWith("queryUsingPhone")){
            StringResponeBean responeBean= (StringResponeBean) in;
            if(responeBean!=null){
                // The result is parsed as a single CallResponseDto; an empty bound phone leaves
                // the previous text untouched.
                CallResponseDto callResponseDto=JSON.parseObject(responeBean.getResult(),CallResponseDto.class);
                String usingPhone=callResponseDto.getUsingPhone();
                if(!TextUtils.isEmpty(usingPhone)){
                    try{
                        // The stored number arrives encrypted; if decryption throws, the error is
                        // only printed and the view keeps its old text.
                        usingPhone=MobileNumberCipher.decrypt(usingPhone);
                        phoneView.setText(usingPhone);
                    }catch (Exception e){
                        e.printStackTrace();
                    }
                }
            }
        }

    }
}
