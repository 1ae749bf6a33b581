/*
 * Drives one call to a bill's customer through a chain of server requests and dialogs. startCall
 * sends queryUsingPhone with a CallChain. The tag of each reply then picks the next step in
 * CallChain.onSuccessCallBack: bind a phone, fetch the customer's unreserved bills, show one of
 * two confirm dialogs, or dial. The dialogs send callCustomer with a fresh CallChain for the same
 * bill, so each step carries billNo, billType, customerMobile and context without shared fields on
 * CallHelper. Start, cancel, failure and error events go to the context when it implements
 * IHttpCallBack and are dropped otherwise.
 */
package com.jd.mrd.menu.utils;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.text.TextUtils;
import android.widget.Toast;

import com.alibaba.fastjson.JSON;
import com.jd.mrd.jdhelp.base.bean.StringResponeBean;
import com.jd.mrd.jdhelp.base.jdwg.bean.JDBusinessCodeBean;
import com.jd.mrd.jdhelp.base.util.CallUtils;
import com.jd.mrd.jdhelp.installandrepair.request.MobileNumberCipher;
import com.jd.mrd.menu.bill.activity.SamePhoneOrderListActivity;
import com.jd.mrd.menu.bill.bean.BillListResponseDto;
import com.jd.mrd.menu.bill.bean.CallRequestDto;
import com.jd.mrd.menu.bill.bean.CallResponseDto;
import com.jd.mrd.menu.bill.request.BillRequestControl;
import com.jd.mrd.menu.bill.request.BillRequestDto;
import com.jd.mrd.menu.bill.view.ConfirmDialog;
import com.jd.mrd.menu.bill.view.PhoneInputDialog;
import com.jd.mrd.network_common.Interface.IHttpCallBack;
import com.jd.mrd.network_common.error.NetworkError;

import java.io.Serializable;

/**
 * Calling the customer of an engineer's bill. With the server's call switch on, the call goes
 * through the engineer's bound phone (callCustomer answers with the encrypted number to dial), and
 * a customer with several bills waiting for a reservation is first offered the list of them; with
 * the switch off the customer's own (decrypted) mobile is dialled.
 *
 * startCall runs the whole chain itself; the single steps send their request to the given
 * callback, which handles the reply.
 */
public class CallHelper {

    /**
     * Calls the customer of a bill from start to end: reads the call settings; switch off: dials
     * customerMobile (encrypted); switch on without a bound phone: asks for one; otherwise counts
     * the customer's unreserved bills and confirms the call. Failures and errors go on to context
     * when it is a callback.
     */
    public void startCall(String billNo, int billType, String customerMobile, Context context) {
        // A new CallChain per call holds this bill's values for the later replies; CallHelper
        // itself keeps no state, so one instance can run several calls.
        BillRequestControl.queryUsingPhone(context, new CallChain(billNo, billType, customerMobile, context));
    }

    /**
     * A call chosen on a task calendar row: value is the customer's encrypted mobile, type and id
     * the bill's type and number; runs startCall.
     */
    public void handleAction(String value, int type, String id, Context context) {
        // Only the argument order changes: value becomes customerMobile and id becomes billNo.
        startCall(id, type, value, context);
    }

    /**
     * The customer has more than one unreserved bill: the engineer may open the list of them
     * first (SamePhoneOrderListActivity, which has its own call button) or call at once.
     */
    public void callForMultiBills(final String billNo, final int billType, final String customerMobile,
                                  final Context context) {
        // The first (positive) button opens the bill list, and the second (negative) one places
        // the call through the bound phone. Closing the dialog any other way does nothing.
        ConfirmDialog dialog = new ConfirmDialog(context, "该客户有多个服务单待预约，请一并预约，避免遗漏",
                "查看服务单", "直接拨打", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        if (which == DialogInterface.BUTTON_POSITIVE) {
                            Intent intent = new Intent(context, SamePhoneOrderListActivity.class);
                            // The cast picks putExtra's Serializable overload, so BillRequestDto
                            // must implement Serializable or this line throws ClassCastException.
                            intent.putExtra("billrequestdto", (Serializable) billRequest(billNo, billType));
                            intent.putExtra("mobile", customerMobile);
                            context.startActivity(intent);
                        } else if (which == DialogInterface.BUTTON_NEGATIVE) {
                            // The new chain routes the callCustomer reply back to CallChain, which
                            // dials the number it returns.
                            callCustomer(billNo, billType, context,
                                    new CallChain(billNo, billType, customerMobile, context));
                        }
                    }
                });
        dialog.show();
    }

    /**
     * The customer has just this bill: the engineer confirms or drops the call through the bound
     * phone.
     */
    public void callForSingleBill(final String billNo, final int billType, final String customerMobile,
                                  final Context context) {
        // The labels are the other way round from callForMultiBills: the first button cancels and
        // the second (negative) one calls, so only BUTTON_NEGATIVE is handled.
        ConfirmDialog dialog = new ConfirmDialog(context, "将通过您设置的本机号码拨打客户电话，是否拨打？",
                "取消", "拨打", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        if (which == DialogInterface.BUTTON_NEGATIVE) {
                            callCustomer(billNo, billType, context,
                                    new CallChain(billNo, billType, customerMobile, context));
                        }
                    }
                });
        dialog.show();
    }

    /**
     * Sets up the call to the bill's customer; reply "callCustomer" with the encrypted number to
     * dial, empty when the call could not be set up.
     */
    public void callCustomer(String billNo, int billType, Context context, IHttpCallBack callBack) {
        // Only bill number and type are sent, and the server picks the number to dial from them;
        // callBack decides what happens with the reply.
        CallRequestDto requestDto = new CallRequestDto();
        requestDto.setBillNo(billNo);
        requestDto.setBillType(billType);
        BillRequestControl.callCustomer(requestDto, context, callBack);
    }

    /**
     * Asks for this phone's number and binds it; reply "bindUsingPhone". Anything but 11
     * characters is refused with a toast and nothing is sent.
     */
    public void bindUsingPhone(final Context context, final IHttpCallBack callBack) {
        PhoneInputDialog dialog = new PhoneInputDialog(context, "请输入本机号码", "取消", "确定",
                new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // The confirm button is the second one, so BUTTON_NEGATIVE carries the
                        // input and the first button only closes the dialog.
                        if (which == DialogInterface.BUTTON_NEGATIVE) {
                            String phone = ((PhoneInputDialog) dialog).getInput();
                            // Only the length is checked. A 10-character entry gets the toast, and
                            // the listener returns without sending anything.
                            if (TextUtils.isEmpty(phone) || phone.length() != 11) {
                                Toast.makeText(context, "请输入正确格式的手机号码！", Toast.LENGTH_SHORT).show();
                                return;
                            }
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
        BillRequestControl.bindUsingPhone(phone, context, callBack);
    }

    /**
     * The same request body serves the unreserved-bill query and the extra handed to
     * SamePhoneOrderListActivity.
     */
    private static BillRequestDto billRequest(String billNo, int billType) {
        BillRequestDto requestDto = new BillRequestDto();
        requestDto.setBillNo(billNo);
        requestDto.setBillType(billType);
        return requestDto;
    }

    /**
     * The number arrives encrypted and is decrypted just before dialling. A failure in decrypting
     * or dialling is only printed, so the engineer sees no message.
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
        /**
         * This is the context as a callback, or null when the context is not one. Because it is
         * set once, every step of the chain reports to the same place.
         */
        private final IHttpCallBack owner;

        CallChain(String billNo, int billType, String customerMobile, Context context) {
            this.billNo = billNo;
            this.billType = billType;
            this.customerMobile = customerMobile;
            this.context = context;
            this.owner = context instanceof IHttpCallBack ? (IHttpCallBack) context : null;
        }

        @Override
        public <T> void onSuccessCallBack(T t, String tag) {
            // Tags are compared by suffix, and the bill-list tag by substring, so text placed
            // before the method name still matches.
            if (tag.endsWith("queryUsingPhone")) {
                // The result is JSON text parsed into CallResponseDto. When it parses to null the
                // chain simply stops, with nothing shown.
                CallResponseDto settings = JSON.parseObject(((StringResponeBean) t).getResult(), CallResponseDto.class);
                if (settings == null) {
                    return;
                }
                // The cases go like this. With callSwitch 1 and an empty usingPhone, a phone is
                // asked for. With callSwitch 1 and a bound phone, the unreserved bills are
                // counted. Any other callSwitch value dials customerMobile directly.
                if (settings.getCallSwitch() == 1) {
                    if (TextUtils.isEmpty(settings.getUsingPhone())) {
                        bindUsingPhone(context, this);
                    } else {
                        // The reply comes back to this same chain under the
                        // getCustomerUnReservationBillList tag.
                        BillRequestControl.getCustomerUnReservationBillList(1, billRequest(billNo, billType), context, this);
                    }
                } else {
                    dial(context, customerMobile);
                }
            } else if (tag.contains("getCustomerUnReservationBillList")) {
                // This reply is a JDBusinessCodeBean whose result is already a
                // BillListResponseDto, unlike the JSON text of the other replies.
                BillListResponseDto bills = (BillListResponseDto) ((JDBusinessCodeBean<?>) t).getResult();
                // Without a count the customer is taken to have just this bill.
                if (bills != null && bills.getBillCount() != null && bills.getBillCount() > 1) {
                    // For example, billCount 3 leads here, while 1, 0 or a missing count lead to
                    // callForSingleBill.
                    callForMultiBills(billNo, billType, customerMobile, context);
                } else {
                    callForSingleBill(billNo, billType, customerMobile, context);
                }
            } else if (tag.endsWith("callCustomer")) {
                String number = ((StringResponeBean) t).getResult();
                // An empty result means the call could not be set up; only the toast follows, and
                // the chain ends.
                if (TextUtils.isEmpty(number)) {
                    Toast.makeText(context, "拨号失败，请重试！", Toast.LENGTH_SHORT).show();
                } else {
                    dial(context, number);
                }
            } else if (tag.endsWith("bindUsingPhone")) {
                // Binding ends the chain with this toast; no call is placed from this reply.
                Toast.makeText(context, "手机号码设置成功,可以拨打电话", Toast.LENGTH_SHORT).show();
            }
        }

        @Override
        public void onStartCallBack(String tag) {
            // Non-success events are forwarded only when the context listens, so a context that is
            // not an IHttpCallBack shows no failure or error for the chain.
            if (owner != null) {
                owner.onStartCallBack(tag);
            }
        }

        @Override
        public void onCancelCallBack(String tag) {
            if (owner != null) {
                owner.onCancelCallBack(tag);
            }
        }

        @Override
        public void onFailureCallBack(String message, String tag) {
            if (owner != null) {
                owner.onFailureCallBack(message, tag);
            }
        }

        @Override
        public void onError(NetworkError error, String message, String tag) {
            if (owner != null) {
                owner.onError(error, message, tag);
            }
        }
    }
}
