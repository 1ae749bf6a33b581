/*
 * Every method builds one request object and gives it its arguments, a tag and usually a callback,
 * then calls execute. Nothing is kept in MenuUtils between calls. The arguments follow the remote
 * method's parameter order, always with a new CommonRequestDto first. Requests given a
 * TypeReference answer with a BusinessBean of that type; the others answer with a
 * StringResponeBean whose result the caller parses. The tag comes back with every callback event,
 * so one screen callback can tell several of these calls apart.
 */
package com.jd.mrd.menu.utils;

import android.content.Context;

import com.alibaba.fastjson.TypeReference;
import com.jd.mrd.jdhelp.base.bean.BusinessBean;
import com.jd.mrd.jdhelp.base.bean.CommonPageDto;
import com.jd.mrd.jdhelp.base.bean.CommonRequestDto;
import com.jd.mrd.menu.bean.EngineerInfoRequestDto;
import com.jd.mrd.menu.bean.EngineerLocationRequestDto;
import com.jd.mrd.menu.bean.FaceVerifyReq;
import com.jd.mrd.menu.bean.IdAuthReqDto;
import com.jd.mrd.menu.bean.InsuranceOperationRequestDto;
import com.jd.mrd.menu.jsf.CheckSmallServerRequest;
import com.jd.mrd.menu.jsf.FaceAuditRequest;
import com.jd.mrd.menu.jsf.FacePunchCardRequest;
import com.jd.mrd.menu.jsf.FaceRegisterRequest;
import com.jd.mrd.menu.jsf.GetCarouselListRequest;
import com.jd.mrd.menu.jsf.GetEngineerInfoRequest;
import com.jd.mrd.menu.jsf.GetFeedbackGisListRequest;
import com.jd.mrd.menu.jsf.GetReservationGisListRequest;
import com.jd.mrd.menu.jsf.QuerySmallServerDetailRequest;
import com.jd.mrd.menu.jsf.SaveInsuranceAndOperationRequest;
import com.jd.mrd.menu.jsf.SearchWangNewsPageListRequest;
import com.jd.mrd.menu.jsf.SendLocationRequest;
import com.jd.mrd.menu.jsf.SevenDaysToDealCountRequest;
import com.jd.mrd.menu.jsf.SevenDaysToDealListRequest;
import com.jd.mrd.menu.jsf.SysNoticeListRequest;
import com.jd.mrd.menu.jsf.UpdateEngineerInfoRequest;
import com.jd.mrd.menu.jsf.WaitDealCountExtendRequest;
import com.jd.mrd.menu.jsf.WangWangBroadcastRequest;
import com.jd.mrd.menu.login.bean.EngineerBaseInfoResponseDto;
import com.jd.mrd.network_common.Interface.IHttpCallBack;

/**
 * Engineer service calls of the menu screens. Each goes to EngineerJsfService with a
 * CommonRequestDto as first argument, is tagged with the remote method's name, and answers with a
 * BusinessBean.
 */
public class MenuUtils {

    private MenuUtils() {
    }

    /**
     * The engineer's base information; the answer's result is an EngineerBaseInfoResponseDto.
     */
    public static void requestEngineerInfo(Context context, IHttpCallBack callBack) {
        // setTypeReference makes the reply a typed BusinessBean rather than raw JSON; the tag
        // getEngineerInfo marks it in callBack.
        new GetEngineerInfoRequest(context)
                .setArgs(new CommonRequestDto())
                .setTypeReference(new TypeReference<BusinessBean<EngineerBaseInfoResponseDto>>() {
                })
                .setTag("getEngineerInfo")
                .setCallBack(callBack)
                .execute();
    }

    /**
     * Saves the engineer's insurance card and operation certificates; answered with a
     * StringResponeBean.
     */
    public static void saveInsuranceAndOperation(Context context, IHttpCallBack callBack, InsuranceOperationRequestDto requestDto) {
        // requestDto goes as the remote method's second argument. There is no TypeReference, and
        // the tag saveInsuranceAndOperation marks the reply.
        new SaveInsuranceAndOperationRequest(context)
                .setArgs(new CommonRequestDto(), requestDto)
                .setTag("saveInsuranceAndOperation")
                .setCallBack(callBack)
                .execute();
    }

    /**
     * Registers the engineer's face against the ID card.
     */
    public static void faceRegister(Context context, IHttpCallBack callBack, IdAuthReqDto idAuthReqDto) {
        // The reply's result is typed only as Object, so just the bean's own fields have a fixed
        // type.
        new FaceRegisterRequest(context)
                .setArgs(new CommonRequestDto(), idAuthReqDto)
                .setTypeReference(new TypeReference<BusinessBean<Object>>() {
                })
                .setTag("faceRegister")
                .setCallBack(callBack)
                .execute();
    }

    /**
     * Signs the engineer in with the face.
     */
    public static void facePunchCard(Context context, IHttpCallBack callBack, FaceVerifyReq faceVerifyReq) {
        // It has the same shape as faceRegister, with a FaceVerifyReq in place of the ID data. The
        // tag facePunchCard tells the replies apart when one callback serves both.
        new FacePunchCardRequest(context)
                .setArgs(new CommonRequestDto(), faceVerifyReq)
                .setTypeReference(new TypeReference<BusinessBean<Object>>() {
                })
                .setTag("facePunchCard")
                .setCallBack(callBack)
                .execute();
    }

    /**
     * Hands the face and ID card to manual review.
     */
    public static void faceAudit(Context context, IHttpCallBack callBack, IdAuthReqDto idAuthReqDto) {
        // It sends the same IdAuthReqDto type as faceRegister; only the request class and the tag
        // faceAudit differ.
        new FaceAuditRequest(context)
                .setArgs(new CommonRequestDto(), idAuthReqDto)
                .setTypeReference(new TypeReference<BusinessBean<Object>>() {
                })
                .setTag("faceAudit")
                .setCallBack(callBack)
                .execute();
    }

    /**
     * One page (PageConfig.PAGE_SIZE rows) of the engineer's system notices, pageNo from 1. The
     * answer is a StringResponeBean whose result is the JSON list of SysNoticeResponseDto.
     */
    public static void requestSysNoticeList(Context context, IHttpCallBack callBack, int pageNo) {
        // page(pageNo) adds the paging object as the second argument, e.g. pageNo 2 asks for the
        // rows after the first PAGE_SIZE.
        new SysNoticeListRequest(context)
                .setArgs(new CommonRequestDto(), page(pageNo))
                .setTag("sysNoticeList")
                .setCallBack(callBack)
                .execute();
    }

    /**
     * Changes the engineer's profile (the photo URL); answered with a StringResponeBean.
     */
    public static void updateEngineerInfo(Context context, IHttpCallBack callBack, EngineerInfoRequestDto requestDto) {
        // The DTO is the only data that varies per call, and the tag updateEngineerInfo marks the
        // reply.
        new UpdateEngineerInfoRequest(context)
                .setArgs(new CommonRequestDto(), requestDto)
                .setTag("updateEngineerInfo")
                .setCallBack(callBack)
                .execute();
    }

    // The calls below answer with a StringResponeBean whose result is the JSON the caller parses.

    /**
     * The engineer's open bills of one day (date yyyy-MM-dd); sevenType 0 appointments, 1
     * feedbacks. Result: JSON list of OrdersResponseDto.
     */
    public static void requestSevenDaysToDealList(Context context, IHttpCallBack callBack, String date, int sevenType) {
        // date and sevenType go as separate arguments in that order, e.g. a yyyy-MM-dd day with
        // sevenType 1 asks for that day's feedbacks.
        new SevenDaysToDealListRequest(context)
                .setArgs(new CommonRequestDto(), date, sevenType)
                .setTag("sevenDaysToDealList")
                .setCallBack(callBack)
                .execute();
    }

    /**
     * Open appointments and feedbacks for each of the next seven days. Result: ToDealResponseDto.
     */
    public static void requestSevenDaysToDealCount(Context context, IHttpCallBack callBack) {
        // Only the common DTO is sent; no day is passed, so the seven days are not chosen by the
        // caller.
        new SevenDaysToDealCountRequest(context)
                .setArgs(new CommonRequestDto())
                .setTag("sevenDaysToDealCount")
                .setCallBack(callBack)
                .execute();
    }

    /**
     * Where the feedback bills of one day (yyyy-MM-dd) are. Result: JSON list of
     * BillGisInfoResponseDto.
     */
    public static void requestFeedbackGisList(Context context, IHttpCallBack callBack, String date) {
        // It has the same shape as requestReservationGisList; only the request class and tag
        // differ, so callers tell the two lists apart by tag.
        new GetFeedbackGisListRequest(context)
                .setArgs(new CommonRequestDto(), date)
                .setTag("getFeedbackGisList")
                .setCallBack(callBack)
                .execute();
    }

    /**
     * Where the appointment bills of one day (yyyy-MM-dd) are. Result: JSON list of
     * BillGisInfoResponseDto.
     */
    public static void requestReservationGisList(Context context, IHttpCallBack callBack, String date) {
        new GetReservationGisListRequest(context)
                .setArgs(new CommonRequestDto(), date)
                .setTag("getReservationGisList")
                .setCallBack(callBack)
                .execute();
    }

    /**
     * The home counters (to reserve, to feed back, finished today), without a progress dialog.
     */
    public static void requestWaitDealCount(Context context, IHttpCallBack callBack) {
        // setShowDialog(false) keeps this refresh from putting up a progress dialog, and the reply
        // still reaches callBack under waitDealCountExtend.
        new WaitDealCountExtendRequest(context)
                .setArgs(new CommonRequestDto())
                .setShowDialog(false)
                .setTag("waitDealCountExtend")
                .setCallBack(callBack)
                .execute();
    }

    /**
     * The home banner pictures, without a progress dialog.
     */
    public static void requestCarouselList(Context context, IHttpCallBack callBack) {
        // It is quiet like requestWaitDealCount, and its reply is marked getCarouselList.
        new GetCarouselListRequest(context)
                .setArgs(new CommonRequestDto())
                .setShowDialog(false)
                .setTag("getCarouselList")
                .setCallBack(callBack)
                .execute();
    }

    /**
     * The broadcast headlines, without a progress dialog.
     */
    public static void requestBroadcast(Context context, IHttpCallBack callBack) {
        // It is quiet as well, and its reply is marked wangWangBroadcast.
        new WangWangBroadcastRequest(context)
                .setArgs(new CommonRequestDto())
                .setShowDialog(false)
                .setTag("wangWangBroadcast")
                .setCallBack(callBack)
                .execute();
    }

    /**
     * Whether the engineer may promote services (result code 100) or is to be invited (200).
     */
    public static void checkJdSmallServer(Context context, IHttpCallBack callBack) {
        // Only the common DTO is sent; the 100 or 200 comes back in the reply for the caller to
        // compare.
        new CheckSmallServerRequest(context)
                .setArgs(new CommonRequestDto())
                .setTag("checkJdSmallServer")
                .setCallBack(callBack)
                .execute();
    }

    /**
     * The service products the engineer can promote. Result: JSON list of
     * JdSmallServerProductDetailResponseDto.
     */
    public static void queryJdSmallServerDetail(Context context, IHttpCallBack callBack) {
        new QuerySmallServerDetailRequest(context)
                .setArgs(new CommonRequestDto())
                .setTag("queryJdSmallServerDetail")
                .setCallBack(callBack)
                .execute();
    }

    /**
     * One page (PageConfig.PAGE_SIZE rows) of the broadcast headlines, pageNo from 1. Result: JSON
     * list of BroadcastResponseDto.
     */
    public static void requestWangNewsPageList(Context context, IHttpCallBack callBack, int pageNo) {
        // It pages the same way as requestSysNoticeList, through page(pageNo).
        new SearchWangNewsPageListRequest(context)
                .setArgs(new CommonRequestDto(), page(pageNo))
                .setTag("searchWangNewsPageList")
                .setCallBack(callBack)
                .execute();
    }

    /**
     * Reports the engineer's position in the background: no progress dialog, no answer expected.
     */
    public static void sendLocation(Context context, double latitude, double longitude) {
        // The position goes in its own DTO, as the second argument after the common one.
        EngineerLocationRequestDto location = new EngineerLocationRequestDto();
        location.setLatitude(latitude);
        location.setLongitude(longitude);
        // There is no setCallBack, so the reply, failures and errors of this request reach no
        // listener.
        new SendLocationRequest(context)
                .setArgs(new CommonRequestDto(), location)
                .setShowDialog(false)
                .setTag("sendLocation")
                .execute();
    }

    /**
     * Both paged calls use this. The page size is fixed at PageConfig.PAGE_SIZE and only the page
     * number varies, e.g. page(1) asks for the first PAGE_SIZE rows.
     */
    private static CommonPageDto page(int pageNo) {
        CommonPageDto pageDto = new CommonPageDto();
        pageDto.setCurrentPage(pageNo);
        pageDto.setPageSize(PageConfig.PAGE_SIZE);
        return pageDto;
    }
}
