/*
 * Fires the two paged fee statement calls. Each builds its own request type, passes an empty
 * CommonRequestDto with a page descriptor, turns off the progress dialog and tags the answer with
 * the remote method's name, so one callback can tell the two lists apart.
 */
package com.jd.mrd.menu.billdetail.request;

import android.content.Context;

import com.jd.mrd.jdhelp.base.bean.CommonPageDto;
import com.jd.mrd.jdhelp.base.bean.CommonRequestDto;
import com.jd.mrd.menu.jsf.GetPersonalEncourageCostListRequest;
import com.jd.mrd.menu.jsf.GetSatifyMaterialsCostListRequest;
import com.jd.mrd.network_common.Interface.IHttpCallBack;

/**
 * Requests of the engineer's fee statement (作单明细). Each answers with a StringResponeBean whose
 * result is the JSON list of ClearingReceiptDetailResponseDto, PAGE_SIZE rows a page, pageNo from 1,
 * tagged with the remote method's name.
 */
public class OrderInfoRequestControl {

    /**
     * Callers can compare a page's row count with this value to judge whether another page may
     * follow.
     */
    public static final int PAGE_SIZE = 20;

    /**
     * Only static calls; never instantiated.
     */
    private OrderInfoRequestControl() {
    }

    public static void getSatifyMaterialsCostList(int pageNo, Context context, IHttpCallBack callBack) {
        new GetSatifyMaterialsCostListRequest(context)
                .setArgs(new CommonRequestDto(), page(pageNo))
                .setShowDialog(false)
                .setTag("getSatifyMaterialsCostList")
                .setCallBack(callBack)
                .execute();
    }

    public static void getPersonalEncourageCostList(int pageNo, Context context, IHttpCallBack callBack) {
        new GetPersonalEncourageCostListRequest(context)
                .setArgs(new CommonRequestDto(), page(pageNo))
                .setShowDialog(false)
                .setTag("getPersonalEncourageCostList")
                .setCallBack(callBack)
                .execute();
    }

    /**
     * Builds the paging argument: page 1 asks for rows 1 to 20, page 3 for rows 41 to 60; pageNo
     * is sent as given, with no check against values below 1.
     */
    private static CommonPageDto page(int pageNo) {
        CommonPageDto pageDto = new CommonPageDto();
        pageDto.setCurrentPage(pageNo);
        pageDto.setPageSize(PAGE_SIZE);
        return pageDto;
    }
}
