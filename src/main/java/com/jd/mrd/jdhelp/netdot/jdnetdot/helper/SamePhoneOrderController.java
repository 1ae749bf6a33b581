/*
 * Wraps the NetDotBillRequestControl calls for phoning a customer. Each public step sends one
 * request and leaves the reply to the IHttpCallBack it is given. The four-argument queryUsingPhone
 * instead passes a CallChain, a new object per bill that answers each reply tag by sending the
 * next step with itself as callback: settings, then a bind prompt or the unreserved count, then
 * confirm, callCustomer and dial. The chain keeps the bill and the bound phone between replies and
 * forwards start, cancel, failure and error events to the original callback, which also supplies
 * the context through contextOf.
 */
package com.jd.mrd.jdhelp.netdot.jdnetdot.helper;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.text.TextUtils;
import android.widget.Toast;

import androidx.fragment.app.Fragment;

import com.jd.mrd.jdhelp.base.jdwg.bean.JDBusinessCodeBean;
import com.jd.mrd.jdhelp.base.util.CallUtils;
import com.jd.mrd.jdhelp.installandrepair.request.MobileNumberCipher;
import com.jd.mrd.jdhelp.netdot.jdnetdot.bean.NetDotBillRequestDto;
import com.jd.mrd.jdhelp.netdot.jdnetdot.function.bill.activity.NetDotSamePhoneOrderListActivity;
import com.jd.mrd.jdhelp.netdot.jdnetdot.function.bill.bean.NetDotBillListResponseDto;
import com.jd.mrd.jdhelp.netdot.jdnetdot.function.bill.bean.NetDotCallResponseDto;
import com.jd.mrd.jdhelp.netdot.jdnetdot.function.bill.request.NetDotBillRequestControl;
import com.jd.mrd.jdhelp.netdot.jdnetdot.function.bill.view.ConfirmDialog;
import com.jd.mrd.jdhelp.netdot.jdnetdot.function.bill.view.PhoneInputDialog;
import com.jd.mrd.network_common.Interface.IHttpCallBack;
import com.jd.mrd.network_common.error.NetworkError;

import java.io.Serializable;

/**
 * Calling a customer through the user's bound phone. When the call switch is on, a customer who
 * has several bills waiting for a reservation is first shown those bills (the same-phone order
 * list), so they can all be booked in one call; the call itself is set up by the server
 * (callCustomer), which answers with the number to dial.
 *
 * The single steps send their request to the caller's callback, which handles the reply. The
 * four-argument queryUsingPhone runs the whole chain itself.
 */
public class SamePhoneOrderController {

    /**
     * Asks for the user's call settings; reply "queryUsingPhone" with a NetDotCallResponseDto.
     */
    public void queryUsingPhone(Context context, IHttpCallBack callBack) {
        // Sends the request and nothing else; the caller's callback gets the reply.
        NetDotBillRequestControl.queryUsingPhone(context, callBack);
    }

    /**
     * Calls the customer of a bill from start to end: reads the call settings; with the switch
     * off it dials the customer's (decrypted) mobile directly; with the switch on and no bound
     * phone it asks for one; otherwise it counts the customer's unreserved bills, confirms and
     * sets up the call. Replies stay inside the chain; failures and errors go on to callBack,
     * which must be an Activity or an attached Fragment, as it also gives the context.
     */
    public void queryUsingPhone(String billNo, int billType, String customerMobile, IHttpCallBack callBack) {
        // A callback that is neither a Context nor a Fragment, or a Fragment whose getActivity is
        // null, ends the call here with no message.
        Context context = contextOf(callBack);
        if (context == null) {
            return;
        }
        // A fresh CallChain per call, so two bills called one after the other keep separate state.
        NetDotBillRequestControl.queryUsingPhone(context,
                new CallChain(billNo, billType, customerMobile, context, callBack));
    }

    /**
     * First page of the customer's bills not yet reserved; reply
     * "getCustomerUnReservationBillList" with a NetDotBillListResponseDto.
     */
    public void queryUnreservedBills(String billNo, int billType, Context context, IHttpCallBack callBack) {
        // Only page 1 is requested; the chain reads the count from that reply.
        NetDotBillRequestControl.getCustomerUnReservationBillList(1, billRequest(billNo, billType), context, callBack);
    }

    /**
     * Confirms the call before it is set up. With more than one unreserved bill the user may open
     * the list of them first (NetDotSamePhoneOrderListActivity, which has its own call button) or
     * call at once; with one or none the user confirms or drops the call. The call goes out as
     * callCustomer to callBack.
     */
    public void showCallConfirm(final String billNo, final int billType, final String usingPhone, long billCount,
                                final Context context, final IHttpCallBack callBack) {
        ConfirmDialog dialog;
        // Example: a count of 3 shows "this customer has 3 bills waiting for a reservation, book
        // them together", with view-bills and call-directly buttons. A count of 1, 0 or less takes
        // the plain confirm.
        if (billCount > 1) {
            dialog = new ConfirmDialog(context, "该客户共有" + billCount + "个服务单待预约，请一并预约，避免遗漏",
                    "查看服务单", "直接拨打", new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            // The positive (first) button opens the list screen with the request
                            // DTO and the bound phone as extras; no call is made from here on that
                            // path.
                            if (which == DialogInterface.BUTTON_POSITIVE) {
                                Intent intent = new Intent(context, NetDotSamePhoneOrderListActivity.class);
                                // The cast selects the Serializable overload of putExtra for the
                                // DTO.
                                intent.putExtra("billrequestdto", (Serializable) billRequest(billNo, billType));
                                intent.putExtra("mobile", usingPhone);
                                context.startActivity(intent);
                            } else if (which == DialogInterface.BUTTON_NEGATIVE) {
                                callCustomer(billNo, billType, context, callBack);
                            }
                        }
                    });
        } else {
            dialog = new ConfirmDialog(context, "将通过您设置的本机号码拨打客户电话，是否拨打？",
                    "取消", "拨打", new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            // Here the first button is cancel, so only BUTTON_NEGATIVE, the second
                            // button ("拨打", call), makes the call; any other value does nothing
                            // here.
                            if (which == DialogInterface.BUTTON_NEGATIVE) {
                                callCustomer(billNo, billType, context, callBack);
                            }
                        }
                    });
        }
        dialog.show();
    }

    /**
     * Sets up the call to the bill's customer; reply "callCustomer" with the encrypted number to
     * dial, empty when the call could not be set up.
     */
    public void callCustomer(String billNo, int billType, Context context, IHttpCallBack callBack) {
        NetDotBillRequestControl.callCustomer(billRequest(billNo, billType), context, callBack);
    }

    /**
     * Asks for this phone's number and binds it; reply "bindUsingPhone". Anything but 11
     * characters is refused with a toast and nothing is sent.
     */
    public void promptAndBindPhone(final Context context, final IHttpCallBack callBack) {
        PhoneInputDialog dialog = new PhoneInputDialog(context, "请输入本机号码", "取消", "确定",
                new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // "确定" (OK) is given second, so it reports BUTTON_NEGATIVE, the only
                        // branch that binds.
                        if (which == DialogInterface.BUTTON_NEGATIVE) {
                            String phone = ((PhoneInputDialog) dialog).getInputText();
                            if (TextUtils.isEmpty(phone) || phone.length() != 11) {
                                Toast.makeText(context, "请输入正确格式的手机号码！", Toast.LENGTH_SHORT).show();
                                return;
                            }
                            // When callBack is a CallChain, the bind reply only shows a toast; the
                            // chain does not go on to the call after binding.
                            bindUsingPhone(phone, context, callBack);
                        }
                    }
                });
        dialog.show();
    }

    /**
     * Binds the phone that calls to customers go through; reply "bindUsingPhone".
     */
    public void bindUsingPhone(String phone, Context context, IHttpCallBack callBack) {
        NetDotBillRequestControl.bindUsingPhone(phone, context, callBack);
    }

    /**
     * A fresh DTO holding only the bill number and type, used by every request here and by the
     * list screen extra.
     */
    private static NetDotBillRequestDto billRequest(String billNo, int billType) {
        NetDotBillRequestDto requestDto = new NetDotBillRequestDto();
        requestDto.setBillNo(billNo);
        requestDto.setBillType(billType);
        return requestDto;
    }

    private static Context contextOf(IHttpCallBack callBack) {
        // An Activity callback is itself the Context; a Fragment gives its Activity, which is null
        // when it is detached.
        if (callBack instanceof Context) {
            return (Context) callBack;
        }
        if (callBack instanceof Fragment) {
            return ((Fragment) callBack).getActivity();
        }
        return null;
    }

    /**
     * Both the customer mobile (switch off) and the callCustomer reply are decrypted before
     * dialling.
     */
    private static void dial(Context context, String encryptedNumber) {
        try {
            CallUtils.callPhone(context, MobileNumberCipher.decrypt(encryptedNumber));
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * The replies of the whole call chain of one bill.
     */
    private class CallChain implements IHttpCallBack {
        private final String billNo;
        private final int billType;
        private final String customerMobile;
        private final Context context;
        private final IHttpCallBack owner;
        /**
         * The bound phone from the settings reply, kept for the confirm dialog and the list
         * screen. It starts empty and is set only when the switch is 1.
         */
        private String usingPhone = "";

        CallChain(String billNo, int billType, String customerMobile, Context context, IHttpCallBack owner) {
            this.billNo = billNo;
            this.billType = billType;
            this.customerMobile = customerMobile;
            this.context = context;
            this.owner = owner;
        }

        @Override
        public <T> void onSuccessCallBack(T t, String tag) {
            // Replies are told apart by tag; the bill list alone is matched with contains, the
            // others by suffix.
            if (tag.endsWith("queryUsingPhone")) {
                NetDotCallResponseDto settings = ((JDBusinessCodeBean<NetDotCallResponseDto>) t).getResult();
                // A settings reply without a result ends the chain with no message.
                if (settings == null) {
                    return;
                }
                // A switch of 1 routes the call through the bound phone; any other value dials the
                // customer's own mobile.
                if (settings.getCallSwitch() == 1) {
                    usingPhone = settings.getUsingPhone();
                    if (TextUtils.isEmpty(usingPhone)) {
                        // Passing this keeps the bind reply inside the chain.
                        promptAndBindPhone(context, this);
                    } else {
                        queryUnreservedBills(billNo, billType, context, this);
                    }
                } else {
                    dial(context, customerMobile);
                }
            } else if (tag.contains("getCustomerUnReservationBillList")) {
                NetDotBillListResponseDto bills = ((JDBusinessCodeBean<NetDotBillListResponseDto>) t).getResult();
                // Without a count the customer is taken to have just this bill.
                showCallConfirm(billNo, billType, usingPhone, bills != null ? bills.getBillCount() : 1L, context, this);
            } else if (tag.endsWith("callCustomer")) {
                String number = ((JDBusinessCodeBean<String>) t).getResult();
                if (TextUtils.isEmpty(number)) {
                    // The toast reads "dialling failed, please try again".
                    Toast.makeText(context, "拨号失败，请重试！", Toast.LENGTH_SHORT).show();
                } else {
                    dial(context, number);
                }
            } else if (tag.endsWith("bindUsingPhone")) {
                // The toast reads "number set, you can call now"; nothing more is sent.
                Toast.makeText(context, "手机号码设置成功,可以拨打电话", Toast.LENGTH_SHORT).show();
            }
        }

        @Override
        public void onStartCallBack(String tag) {
            // The owner still sees the start, cancel, failure and error events of every chained
            // request, although the successes stay here.
            owner.onStartCallBack(tag);
        }

        @Override
        public void onCancelCallBack(String tag) {
            owner.onCancelCallBack(tag);
        }

        @Override
        public void onFailureCallBack(String message, String tag) {
            owner.onFailureCallBack(message, tag);
        }

        @Override
        public void onError(NetworkError error, String message, String tag) {
            owner.onError(error, message, tag);
        }
    }
}
