/*
 * Lets the user switch message reminders on or off, and shows or binds the phone number used by
 * this device. On create it asks the server for the current number through
 * NetDotBillRequestControl.queryUsingPhone. Tapping the number row opens PhoneInputDialog, and an
 * accepted 11-character entry goes to SamePhoneOrderController.bindUsingPhone. Both requests
 * report back to this activity as IHttpCallBack, and onSuccessCallBack tells them apart by how the
 * request name ends. The number just sent is kept in a field so the bind reply can display it.
 */
package com.jd.mrd.jdhelp.netdot.jdnetdot.function.activity;

import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.TextView;

import com.jd.mrd.jdhelp.base.BaseActivity;
import com.jd.mrd.jdhelp.base.jdwg.bean.JDBusinessCodeBean;
import com.jd.mrd.jdhelp.base.util.DeviceUtil;
import com.jd.mrd.jdhelp.base.util.ToastUtil;
import com.jd.mrd.jdhelp.installandrepair.request.MobileNumberCipher;
import com.jd.mrd.jdhelp.netdot.jdnetdot.R;
import com.jd.mrd.jdhelp.netdot.jdnetdot.helper.SamePhoneOrderController;
import com.jd.mrd.jdhelp.netdot.jdnetdot.function.bill.bean.NetDotCallResponseDto;
import com.jd.mrd.jdhelp.netdot.jdnetdot.function.bill.request.NetDotBillRequestControl;
import com.jd.mrd.jdhelp.netdot.jdnetdot.function.bill.view.PhoneInputDialog;
import com.jd.mrd.network_common.Interface.IHttpCallBack;
import com.jd.sentry.performance.activity.core.trace.StartUpTrace;

public class NetDotMsgRemindSettingActivity extends BaseActivity {

    private TextView phoneSettingTv;

    private SamePhoneOrderController settingRequest = new SamePhoneOrderController();

    /**
     * Number last submitted in the dialog. It is written before the bind request and shown when
     * the bindUsingPhone reply arrives, so it stays empty until a bind is attempted.
     */
    private String phoneNumber = "";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        StartUpTrace.recordActivityOnCreateStart("com.jd.mrd.jdhelp.netdot.jdnetdot.function.activity.NetDotMsgRemindSettingActivity");
        super.onCreate(savedInstanceState);
        setContentView(R.layout.netdot_menu_msg_remind_setting);
        // The phone query starts here, before initView. Its reply writes into phoneSettingTv,
        // which initView assigns.
        initData(savedInstanceState);
        initView(savedInstanceState);
        setListener();
    }

    public void initView(Bundle savedInstanceState) {
        // 设置推送消息是否提醒
        CheckBox switchCb = (CheckBox)findViewById(R.id.netdot_mmrs_switch_cb);
        // The switch starts from the stored flag, and each toggle writes straight back through
        // DeviceUtil with no server call.
        switchCb.setChecked(DeviceUtil.isMsgRemindEnabled());
        switchCb.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView,
                    boolean isChecked) {
              DeviceUtil.setMsgRemindEnabled(isChecked);
            }
        });

        // 设置标题头
        TextView titleTv = findViewById(R.id.netdot_top_bar_title_tv);
        titleTv.setText("消息提醒设置");
        ImageView backIv = findViewById(R.id.netdot_top_bar_back_iv);
        backIv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });

        phoneSettingTv = (TextView)findViewById(R.id.msl_phone_setting_tv);
    }

    public void initData(Bundle savedInstanceState) {
        NetDotBillRequestControl.queryUsingPhone(this,this);
    }

    public void setListener() {
        phoneSettingTv.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        if (v.getId() == R.id.msl_phone_setting_tv) {
            // The activity passes itself as both context and callback, so the bind reply comes
            // back to onSuccessCallBack.
            this.showBindPhoneDialog(this,this);
        }
    }

    /**
     * 绑定本机号码
     *
     * @param context
     */
    public void showBindPhoneDialog(final Context context, final IHttpCallBack callBack) {
        PhoneInputDialog phoneInputDialog = new PhoneInputDialog(context, "请输入本机号码",
                "取消", "确定", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // Only the BUTTON_NEGATIVE branch validates and binds; BUTTON_POSITIVE
                        // just closes the dialog. This listener does not dismiss after sending a
                        // bind or after invalid input, so the user can retry.
                        if (which == DialogInterface.BUTTON_POSITIVE) {
                            dialog.dismiss();
                        } else if (which == DialogInterface.BUTTON_NEGATIVE) {
                            PhoneInputDialog phoneInputDialog = (PhoneInputDialog) dialog;
                            // Accepts exactly 11 characters, with no digit check here. For
                            // example, a 10-character entry shows the format toast and returns
                            // without a request.
                            if (TextUtils.isEmpty(phoneInputDialog.getInputText())
                                    || phoneInputDialog.getInputText().length() != 11) {
                                ToastUtil.show("请输入正确格式的手机号码！");
                                return;
                            }
                            String phoneNumber = phoneInputDialog.getInputText();
                            NetDotMsgRemindSettingActivity.this.phoneNumber = phoneNumber;
                            settingRequest.bindUsingPhone(phoneNumber,context,callBack);
                        }
                    }

                });
        phoneInputDialog.show();
    }

    @Override
    public <T> void onSuccessCallBack(T result, String iRequestName) {
        super.onSuccessCallBack(result, iRequestName);
        // Replies are matched by the suffix of the request name, so the bind reply's name must end
        // in bindUsingPhone for the new number to be shown.
        if (iRequestName.endsWith("bindUsingPhone")) {
            showToast("手机号码设置成功", 0);
            phoneSettingTv.setText(phoneNumber);
        }
        else if (iRequestName.endsWith("queryUsingPhone")) {
            // The query reply wraps a NetDotCallResponseDto whose number arrives enciphered and is
            // decoded with MobileNumberCipher before display. A null dto or an empty number leaves
            // the text view as laid out, and a decode failure is only logged.
            NetDotCallResponseDto netDotCallResponseDto = (NetDotCallResponseDto) ((JDBusinessCodeBean) result).getResult();
            if (netDotCallResponseDto != null) {
                String userPhoneNumber = netDotCallResponseDto.getUsingPhone();
                if (!TextUtils.isEmpty(userPhoneNumber)) {
                    try {
                        phoneSettingTv.setText(MobileNumberCipher.decrypt(userPhoneNumber));
                    }
                    catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            }
        }
    }
}
