/*
 * Builds the remote calls of the parts screens and hands them to the shared network manager. Each
 * public method fixes the remote method name and the argument list. send puts service, method and
 * signing alias into a parameter map, attaches the arguments in the order given and uses the
 * method name as tag. It then fires the request, and the outcome reaches callBack.
 */
package com.jd.mrd.menu.parts.request;

import android.content.Context;

import com.jd.mrd.jdhelp.base.JsfRequestBean;
import com.jd.mrd.jdhelp.base.bean.CommonPageDto;
import com.jd.mrd.jdhelp.base.bean.CommonRequestDto;
import com.jd.mrd.jdhelp.base.bean.StringResponeBean;
import com.jd.mrd.jdhelp.base.util.RequestParamSigner;
import com.jd.mrd.menu.bill.request.BillRequestDto;
import com.jd.mrd.menu.parts.bean.PartsApplyDto;
import com.jd.mrd.menu.parts.bean.PartsApplyRequestDto;
import com.jd.mrd.menu.parts.bean.PartsQueryDto;
import com.jd.mrd.network_common.Interface.IHttpCallBack;
import com.jd.mrd.network_common.Management.BaseManagment;

import java.util.HashMap;
import java.util.List;

/**
 * The spare-parts calls of the engineer: bills that may use parts, the parts applied for a bill,
 * the parts catalogue search, the apply itself and the repair measures of a fault. Each is a JSF
 * call whose arguments start with a new CommonRequestDto; the reply is a StringResponeBean and the
 * tag is the remote method name.
 */
public class PartsRequestControl {

    /**
     * The remote interface all these calls go to; send puts it under the key "service".
     */
    public static final String SERVICE = "com.jd.las.wang.client.jsf.parts.PartsJsfService";

    /** Rows per page of the paged calls. */
    public static final int PAGE_SIZE = 20;

    /**
     * Bills of the engineer for which parts may be applied, one page of 20; request may carry a
     * bill number filter.
     */
    public static void queryPartsApplicableOrderList(int pageIndex, BillRequestDto request, Context context,
                                                     IHttpCallBack callBack) {
        // Argument order: the common request, the bill filter, then the page; pageIndex goes into
        // currentPage unchanged.
        send("queryPartsApplicableOrderListPro", context, callBack,
                new CommonRequestDto(), request, page(pageIndex));
    }

    /**
     * The parts applied for the bill in request, one page of 20; queryType says which view of the
     * list is asked for (1: the engineer's detail list).
     */
    public static void queryPartsInfoList(int pageIndex, BillRequestDto request, int queryType, Context context,
                                          IHttpCallBack callBack) {
        // Argument order: the common request, the bill, queryType, then the page.
        send("queryPartsInfoListPro", context, callBack,
                new CommonRequestDto(), request, queryType, page(pageIndex));
    }

    /**
     * Parts of the catalogue matching the keyword for the product SKU (an empty keyword: the default
     * list, at most 20).
     */
    public static void searchPartsList(PartsQueryDto request, Context context, IHttpCallBack callBack) {
        // There is no page argument, so this call is not paged here.
        send("searchPartsListPro", context, callBack, new CommonRequestDto(), request);
    }

    /**
     * Applies for a part for a bill.
     */
    public static void applyParts(PartsApplyRequestDto request, Context context, IHttpCallBack callBack) {
        // Applies for one part per call; the count comes from PartsApplyRequestDto.
        send("applyPartsPro", context, callBack, new CommonRequestDto(), request);
    }

    /**
     * Repair measures the server offers for the fault code on the bill.
     */
    public static void getRepairMeasuresList(String billNo, String faultCode, Context context,
                                             IHttpCallBack callBack) {
        // The bill number and fault code are passed as two separate string arguments after the
        // common request, not wrapped in a request object.
        send("getRepairMeasuresList", context, callBack, new CommonRequestDto(), billNo, faultCode);
    }

    /**
     * Feeds back for each applied part of the bill whether it was used (PartsApplyDto.useState).
     */
    public static void feedbackPartsUse(BillRequestDto request, List<PartsApplyDto> partsList, Context context,
                                        IHttpCallBack callBack) {
        // The whole list is sent, used and unused parts alike, each carrying its useState.
        send("feedbackPartsUsePro", context, callBack, new CommonRequestDto(), request, partsList);
    }

    /**
     * Example: page(2) gives currentPage 2 and pageSize 20; the index is passed through unchanged,
     * whatever base the caller uses.
     */
    private static CommonPageDto page(int pageIndex) {
        CommonPageDto page = new CommonPageDto();
        page.setCurrentPage(pageIndex);
        page.setPageSize(PAGE_SIZE);
        return page;
    }

    private static void send(String method, Context context, IHttpCallBack callBack, Object... args) {
        HashMap<String, String> params = new HashMap<>();
        params.put("service", SERVICE);
        params.put("method", method);
        // The alias comes from RequestParamSigner and is read anew on every call.
        params.put("alias", RequestParamSigner.getAlias());
        JsfRequestBean request = new JsfRequestBean(StringResponeBean.class);
        // args is the varargs array in call order, always starting with the new CommonRequestDto.
        request.setJsfParams(params, args);
        // The tag is the same string as the method key, for example applyPartsPro.
        request.setTag(method);
        request.setCallBack(callBack);
        // Nothing is returned; the outcome is reported only through callBack.
        BaseManagment.perHttpRequest(request, context);
    }
}
