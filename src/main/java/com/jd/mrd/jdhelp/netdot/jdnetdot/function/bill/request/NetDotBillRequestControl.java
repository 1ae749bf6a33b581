/*
 * Builds and sends the remote calls behind the service-point bill lists, bill actions, assignment,
 * reason dictionaries, customer calls and notices, all through one private helper. Each public
 * method picks a service constant and a method name, wraps a page number into a CommonPageDto
 * through page when the list is paged, and passes its arguments to send. send puts a fresh
 * CommonRequestDto in front of them, stores the method name as the tag and keeps the TypeReference
 * that sets how the reply is parsed. It then hands the bean to BaseManagment.perHttpRequest. The
 * class keeps no state, so its methods can be called in any order and from any screen.
 */
package com.jd.mrd.jdhelp.netdot.jdnetdot.function.bill.request;

import android.content.Context;

import com.alibaba.fastjson.TypeReference;
import com.jd.mrd.jdhelp.base.JsfRequestBean;
import com.jd.mrd.jdhelp.base.bean.CommonPageDto;
import com.jd.mrd.jdhelp.base.bean.CommonRequestDto;
import com.jd.mrd.jdhelp.base.jdwg.bean.JDBusinessCodeBean;
import com.jd.mrd.jdhelp.base.util.RequestParamSigner;
import com.jd.mrd.jdhelp.netdot.jdnetdot.bean.BillDetailResponseDto;
import com.jd.mrd.jdhelp.netdot.jdnetdot.bean.NetDotBillInfoResponseDto;
import com.jd.mrd.jdhelp.netdot.jdnetdot.bean.NetDotBillRequestDto;
import com.jd.mrd.jdhelp.netdot.jdnetdot.bean.NetDotBroadcastResponseDto;
import com.jd.mrd.jdhelp.netdot.jdnetdot.bean.NetDotNoticeResponseDto;
import com.jd.mrd.jdhelp.netdot.jdnetdot.function.bill.bean.NetDotAssignEngineerResponseDto;
import com.jd.mrd.jdhelp.netdot.jdnetdot.function.bill.bean.NetDotAssignRequestDto;
import com.jd.mrd.jdhelp.netdot.jdnetdot.function.bill.bean.NetDotBatchChangeReserveRequestDto;
import com.jd.mrd.jdhelp.netdot.jdnetdot.function.bill.bean.NetDotBillHandleInfoResponseDto;
import com.jd.mrd.jdhelp.netdot.jdnetdot.function.bill.bean.NetDotBillHandleQueryRequestDto;
import com.jd.mrd.jdhelp.netdot.jdnetdot.function.bill.bean.NetDotBillListResponseDto;
import com.jd.mrd.jdhelp.netdot.jdnetdot.function.bill.bean.NetDotCallResponseDto;
import com.jd.mrd.jdhelp.netdot.jdnetdot.function.bill.bean.NetDotCancelServiceRequestDto;
import com.jd.mrd.jdhelp.netdot.jdnetdot.function.bill.bean.NetDotDictionaryInfoReponseDto;
import com.jd.mrd.jdhelp.netdot.jdnetdot.function.bill.bean.WebsiteBillQueryParamRequestDto;
import com.jd.mrd.jdhelp.netdot.jdnetdot.function.bill.bean.WebsiteEngineerQueryRequestDto;
import com.jd.mrd.jdhelp.netdot.jdnetdot.function.bill.bean.WebsiteReserveRequestDto;
import com.jd.mrd.jdhelp.netdot.jdnetdot.helper.ServiceNames;
import com.jd.mrd.network_common.Interface.IHttpCallBack;
import com.jd.mrd.network_common.Management.BaseManagment;

import java.util.HashMap;
import java.util.List;

/**
 * Static builders for the remote calls of the service-point (网点) screens, the twin of the
 * engineer's BillRequestControl. Each call names a JSF service, method and alias, sends its
 * arguments by position after a new CommonRequestDto (paged lists put the page second), and goes
 * out through BaseManagment.perHttpRequest. The reply is parsed into a JDBusinessCodeBean of the
 * type noted on each method and handed to the callback under a tag equal to the remote method
 * name, which the screens match with endsWith.
 */
public class NetDotBillRequestControl {

    /**
     * The type parameter ties the TypeReference to the result type each caller names, and the
     * varargs keep the callers' argument order. For example, signRemark passes (requestDto,
     * remark), which gives a positional array of length 3: [common, requestDto, remark]. A call
     * with no args still sends an array of length 1 that holds only the common DTO.
     */
    private static <T> void send(String service, String method, TypeReference<JDBusinessCodeBean<T>> type,
                                 Context context, IHttpCallBack callBack, Object... args) {
        HashMap<String, String> params = new HashMap<String, String>();
        params.put("service", service);
        params.put("method", method);
        // The alias is fetched from RequestParamSigner on every call rather than kept in a field,
        // so each request carries the value current at send time.
        params.put("alias", RequestParamSigner.getAlias());
        // The server reads the arguments by position, and the common DTO always comes first.
        Object[] positional = new Object[args.length + 1];
        // A new CommonRequestDto is built for each request, so no two requests share one instance.
        positional[0] = new CommonRequestDto();
        System.arraycopy(args, 0, positional, 1, args.length);
        // The raw class alone loses the generic argument to erasure, for example the element type
        // of List of NetDotBillInfoResponseDto. The anonymous TypeReference subclass set on the
        // next line keeps the full generic type for fastjson.
        JsfRequestBean requestBean = new JsfRequestBean(JDBusinessCodeBean.class);
        requestBean.setTypeReference(type);
        // The tag is just the method name. Two requests to the same remote method that are in
        // flight at once share a tag, so a callback cannot tell them apart by tag alone.
        requestBean.setTag(method);
        requestBean.setCallBack(callBack);
        // The named map says where the call goes, and the positional array is what the remote
        // method receives; both are set together here.
        requestBean.setJsfParams(params, positional);
        BaseManagment.perHttpRequest(requestBean, context);
    }

    /**
     * pageNo is copied as given, with no check or clamping, so callers decide whether paging
     * starts at 0 or 1. The size comes from a ServiceNames constant chosen by each caller.
     */
    private static CommonPageDto page(int pageNo, Integer pageSize) {
        CommonPageDto pageDto = new CommonPageDto();
        pageDto.setCurrentPage(pageNo);
        pageDto.setPageSize(pageSize);
        return pageDto;
    }

    // ------------------------------------------------------------------ bill lists

    /**
     * Pending appointment (tab 0), 20 bills a page. Result: List of NetDotBillInfoResponseDto.
     */
    public static void getReservationList(int pageNo, WebsiteBillQueryParamRequestDto queryParam,
                                          Context context, IHttpCallBack callBack) {
        // The four tab lists share the service, the page size and the result type, and differ only
        // in the method name. The server therefore receives [common, page, queryParam] for each of
        // them.
        send(ServiceNames.WEBSITE_BILL_INFO_SERVICE, "getReservationList",
                new TypeReference<JDBusinessCodeBean<List<NetDotBillInfoResponseDto>>>() { },
                context, callBack, page(pageNo, ServiceNames.BILL_PAGE_SIZE), queryParam);
    }

    /**
     * Pending dispatch (tab 1), 20 bills a page. Result: List of NetDotBillInfoResponseDto.
     */
    public static void getAssignList(int pageNo, WebsiteBillQueryParamRequestDto queryParam,
                                     Context context, IHttpCallBack callBack) {
        // Same argument layout as getReservationList, and its tag is getAssignList.
        send(ServiceNames.WEBSITE_BILL_INFO_SERVICE, "getAssignList",
                new TypeReference<JDBusinessCodeBean<List<NetDotBillInfoResponseDto>>>() { },
                context, callBack, page(pageNo, ServiceNames.BILL_PAGE_SIZE), queryParam);
    }

    /**
     * Pending feedback (tab 2), 20 bills a page. Result: List of NetDotBillInfoResponseDto.
     */
    public static void getFeedbackList(int pageNo, WebsiteBillQueryParamRequestDto queryParam,
                                       Context context, IHttpCallBack callBack) {
        // Same argument layout, and its tag is getFeedbackList.
        send(ServiceNames.WEBSITE_BILL_INFO_SERVICE, "getFeedbackList",
                new TypeReference<JDBusinessCodeBean<List<NetDotBillInfoResponseDto>>>() { },
                context, callBack, page(pageNo, ServiceNames.BILL_PAGE_SIZE), queryParam);
    }

    /**
     * Completed bills (tab 3), 20 bills a page. Result: List of NetDotBillInfoResponseDto.
     */
    public static void getFinishList(int pageNo, WebsiteBillQueryParamRequestDto queryParam,
                                     Context context, IHttpCallBack callBack) {
        // Same argument layout, and its tag is getFinishList.
        send(ServiceNames.WEBSITE_BILL_INFO_SERVICE, "getFinishList",
                new TypeReference<JDBusinessCodeBean<List<NetDotBillInfoResponseDto>>>() { },
                context, callBack, page(pageNo, ServiceNames.BILL_PAGE_SIZE), queryParam);
    }

    /**
     * The bills of the order that the action in requestDto.button can be applied to. Result:
     * NetDotBillHandleInfoResponseDto.
     */
    public static void getBillListByOrder(NetDotBillHandleQueryRequestDto requestDto, Context context,
                                          IHttpCallBack callBack) {
        // This call is not paged, so the positional arguments are just [common, requestDto] and
        // every matching bill comes back in one reply.
        send(ServiceNames.WEBSITE_BILL_INFO_SERVICE, "getBillListByOrder",
                new TypeReference<JDBusinessCodeBean<NetDotBillHandleInfoResponseDto>>() { },
                context, callBack, requestDto);
    }

    /**
     * Result: BillDetailResponseDto.
     */
    public static void getBillDetail(NetDotBillRequestDto requestDto, Context context, IHttpCallBack callBack) {
        // Sends [common, requestDto] to the same bill-info service as the lists, but parses the
        // reply as a single detail object.
        send(ServiceNames.WEBSITE_BILL_INFO_SERVICE, "getBillDetail",
                new TypeReference<JDBusinessCodeBean<BillDetailResponseDto>>() { },
                context, callBack, requestDto);
    }

    /**
     * The not yet reserved bills of the customer of requestDto's bill, 20 a page, in the order
     * common, page, bill. Result: NetDotBillListResponseDto.
     */
    public static void getCustomerUnReservationBillList(int pageNo, NetDotBillRequestDto requestDto,
                                                        Context context, IHttpCallBack callBack) {
        // Uses the same page size constant as the tab lists, but the result type wraps the list in
        // NetDotBillListResponseDto instead of a bare List.
        send(ServiceNames.WEBSITE_BILL_INFO_SERVICE, "getCustomerUnReservationBillList",
                new TypeReference<JDBusinessCodeBean<NetDotBillListResponseDto>>() { },
                context, callBack, page(pageNo, ServiceNames.BILL_PAGE_SIZE), requestDto);
    }

    // ------------------------------------------------------------------ bill actions

    /**
     * Sends a reservation result (reserved, failed or unsure) for the bills in requestDto.
     */
    public static void reserve(Context context, WebsiteReserveRequestDto requestDto, IHttpCallBack callBack) {
        // The reply is parsed as String, the same as for every other action on the handle service.
        send(ServiceNames.WEBSITE_BILL_HANDLE_SERVICE, "reserve",
                new TypeReference<JDBusinessCodeBean<String>>() { }, context, callBack, requestDto);
    }

    /**
     * Changes the reservation of every bill in the batch DTO with one request, sent as [common,
     * requestDto].
     */
    public static void changeReserve(NetDotBatchChangeReserveRequestDto requestDto, Context context,
                                     IHttpCallBack callBack) {
        send(ServiceNames.WEBSITE_BILL_HANDLE_SERVICE, "changeReserve",
                new TypeReference<JDBusinessCodeBean<String>>() { }, context, callBack, requestDto);
    }

    /**
     * Sent to the handle service as [common, requestDto], and the reply is parsed as String.
     */
    public static void cancelService(NetDotCancelServiceRequestDto requestDto, Context context,
                                     IHttpCallBack callBack) {
        send(ServiceNames.WEBSITE_BILL_HANDLE_SERVICE, "cancelService",
                new TypeReference<JDBusinessCodeBean<String>>() { }, context, callBack, requestDto);
    }

    /**
     * Reminds the assigned engineer of the bill.
     */
    public static void remindBill(NetDotBillRequestDto requestDto, Context context, IHttpCallBack callBack) {
        // Sends [common, requestDto], and the reply is parsed as String.
        send(ServiceNames.WEBSITE_BILL_HANDLE_SERVICE, "remindBill",
                new TypeReference<JDBusinessCodeBean<String>>() { }, context, callBack, requestDto);
    }

    /**
     * Saves the service point's remark of a bill; arguments common, bill, remark.
     */
    public static void signRemark(NetDotBillRequestDto requestDto, String remark, Context context,
                                  IHttpCallBack callBack) {
        // The remark travels as its own positional argument after the bill rather than inside the
        // DTO. Swapping the two would break the order the server reads.
        send(ServiceNames.WEBSITE_BILL_HANDLE_SERVICE, "signRemark",
                new TypeReference<JDBusinessCodeBean<String>>() { }, context, callBack, requestDto, remark);
    }

    // ------------------------------------------------------------------ assignment

    public static void assign(Context context, NetDotAssignRequestDto requestDto, IHttpCallBack callBack) {
        // assign and changeAssign take the same DTO type and service, and differ only in the
        // method name, which is also the callback tag.
        send(ServiceNames.WEBSITE_ASSIGN_SERVICE, "assign",
                new TypeReference<JDBusinessCodeBean<String>>() { }, context, callBack, requestDto);
    }

    /**
     * Same arguments as assign; a callback told apart only by tag sees changeAssign here.
     */
    public static void changeAssign(Context context, NetDotAssignRequestDto requestDto, IHttpCallBack callBack) {
        send(ServiceNames.WEBSITE_ASSIGN_SERVICE, "changeAssign",
                new TypeReference<JDBusinessCodeBean<String>>() { }, context, callBack, requestDto);
    }

    /**
     * Engineers the bill of queryRequestDto can go to. Result: List of
     * NetDotAssignEngineerResponseDto.
     */
    public static void getAssignEngineerList(Context context, WebsiteEngineerQueryRequestDto queryRequestDto,
                                             IHttpCallBack callBack) {
        // The query DTO comes right after the common DTO, and the reply is parsed as a list of
        // engineer entries.
        send(ServiceNames.WEBSITE_ASSIGN_SERVICE, "getAssignEngineerList",
                new TypeReference<JDBusinessCodeBean<List<NetDotAssignEngineerResponseDto>>>() { },
                context, callBack, queryRequestDto);
    }

    /**
     * Every engineer of the service point. Result: List of NetDotAssignEngineerResponseDto.
     */
    public static void getEngineerList(Context context, IHttpCallBack callBack) {
        // No arguments are passed, so the positional array holds only the CommonRequestDto. The
        // reply has the same type as getAssignEngineerList.
        send(ServiceNames.WEBSITE_ASSIGN_SERVICE, "getEngineerList",
                new TypeReference<JDBusinessCodeBean<List<NetDotAssignEngineerResponseDto>>>() { },
                context, callBack);
    }

    // ------------------------------------------------------------------ reason dictionaries

    /**
     * Result: List of NetDotDictionaryInfoReponseDto, as for the other reason lists.
     */
    public static void getCancelReasonList(Context context, IHttpCallBack callBack) {
        // Each reason list hands its method name to sendDictionary, which fixes the service and
        // the result type.
        sendDictionary("getCancelReasonList", context, callBack);
    }

    public static void getReservationFailReasonList(Context context, IHttpCallBack callBack) {
        // Tag getReservationFailReasonList, with the same dictionary service and result type.
        sendDictionary("getReservationFailReasonList", context, callBack);
    }

    public static void getChangeReserveReasonList(Context context, IHttpCallBack callBack) {
        // Tag getChangeReserveReasonList, with the same dictionary service and result type.
        sendDictionary("getChangeReserveReasonList", context, callBack);
    }

    public static void getUncertainTimeReasonList(Context context, IHttpCallBack callBack) {
        // Tag getUncertainTimeReasonList, with the same dictionary service and result type.
        sendDictionary("getUncertainTimeReasonList", context, callBack);
    }

    /**
     * All reason lists share one service and one element type, so a new list needs only a new
     * method name here. These calls send no arguments beyond the common DTO.
     */
    private static void sendDictionary(String method, Context context, IHttpCallBack callBack) {
        send(ServiceNames.WEBSITE_DICTIONARY_SERVICE, method,
                new TypeReference<JDBusinessCodeBean<List<NetDotDictionaryInfoReponseDto>>>() { },
                context, callBack);
    }

    // ------------------------------------------------------------------ calls to customers

    /**
     * The call settings of the signed-in user. Result: NetDotCallResponseDto.
     */
    public static void queryUsingPhone(Context context, IHttpCallBack callBack) {
        // Sends only the common DTO; the server takes the user from the request context rather
        // than from any argument.
        send(ServiceNames.WEBSITE_CALL_CUSTOMER_SERVICE, "queryUsingPhone",
                new TypeReference<JDBusinessCodeBean<NetDotCallResponseDto>>() { }, context, callBack);
    }

    /**
     * Binds the phone that calls to customers are routed through.
     */
    public static void bindUsingPhone(String userPhone, Context context, IHttpCallBack callBack) {
        // The phone number goes as a plain String right after the common DTO, and the reply is
        // parsed as String.
        send(ServiceNames.WEBSITE_CALL_CUSTOMER_SERVICE, "bindUsingPhone",
                new TypeReference<JDBusinessCodeBean<String>>() { }, context, callBack, userPhone);
    }

    /**
     * Sets up a call from the bound phone to the customer of the bill. Result: the encrypted
     * number to dial, or empty when the call could not be set up.
     */
    public static void callCustomer(NetDotBillRequestDto requestDto, Context context, IHttpCallBack callBack) {
        // The reply is parsed as String, so a caller must check for an empty value before it
        // dials.
        send(ServiceNames.WEBSITE_CALL_CUSTOMER_SERVICE, "callCustomer",
                new TypeReference<JDBusinessCodeBean<String>>() { }, context, callBack, requestDto);
    }

    // ------------------------------------------------------------------ notices

    /**
     * System notices, 10 a page. Result: List of NetDotNoticeResponseDto.
     */
    public static void getNoticeList(Context context, IHttpCallBack callBack, int pageNo) {
        // Notices use the DEFAULT_PAGE_SIZE constant rather than the bill page size, and the page
        // is the only argument after the common DTO.
        send(ServiceNames.WEBSITE_NOTICE_SERVICE, "getNoticeList",
                new TypeReference<JDBusinessCodeBean<List<NetDotNoticeResponseDto>>>() { },
                context, callBack, page(pageNo, ServiceNames.DEFAULT_PAGE_SIZE));
    }

    /**
     * Wang broadcasts, 10 a page. Result: List of NetDotBroadcastResponseDto.
     */
    public static void getWangNewsPageList(Context context, IHttpCallBack callBack, int pageNo) {
        // Same service and page size as getNoticeList, but the items are parsed as
        // NetDotBroadcastResponseDto.
        send(ServiceNames.WEBSITE_NOTICE_SERVICE, "getWangNewsPageList",
                new TypeReference<JDBusinessCodeBean<List<NetDotBroadcastResponseDto>>>() { },
                context, callBack, page(pageNo, ServiceNames.DEFAULT_PAGE_SIZE));
    }
}
