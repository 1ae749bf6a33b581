/*
 * Builds and sends the network requests behind the work-order screens: paged lists, detail,
 * reservation, cancellation, feedback, map lists, dictionaries, phone binding and session/config
 * lookups. Most methods fill a string map with the remote service name, method name, alias and a
 * positional JSON "param" array, wrap it in a PopRequestBean with a tag and the caller's callback,
 * and hand it to BaseManagment.perHttpRequest. The class holds no fields, so calls share no state
 * and need no particular order. Results reach the caller only through the IHttpCallBack. A few
 * methods use other aliases, Gson bodies, a signed body, a URL-based bean or the
 * JdwgRequestManager path.
 */
package com.jd.mrd.menu.bill.request;

import android.content.Context;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.TypeReference;
import com.google.gson.Gson;
import com.jd.mrd.jdhelp.base.CallBackWrapper;
import com.jd.mrd.jdhelp.base.bean.BaseRequestBean;
import com.jd.mrd.jdhelp.base.bean.CommonPageDto;
import com.jd.mrd.jdhelp.base.bean.CommonRequestDto;
import com.jd.mrd.jdhelp.base.bean.StringResponeBean;
import com.jd.mrd.jdhelp.base.jdwg.JdwgRequestManager;
import com.jd.mrd.jdhelp.base.jdwg.bean.JDBusinessCodeBean;
import com.jd.mrd.jdhelp.base.util.RequestParamSigner;
import com.jd.mrd.jdhelp.popfurnitureinstall.base.PopRequestBean;
import com.jd.mrd.jdhelp.popfurnitureinstall.base.PopUrlRequestBean;
import com.jd.mrd.jdhelp.popfurnitureinstall.function.appointment.bean.ViewRecommGoodsRequestBean;
import com.jd.mrd.jdhelp.popfurnitureinstall.function.appointment.bean.ViewRecommGoodsResponseBean;
import com.jd.mrd.jdhelp.popfurnitureinstall.utils.ApiConfig;
import com.jd.mrd.jdhelp.speedjdinstalled.bean.AppConfInfoRequestBean;
import com.jd.mrd.jdhelp.speedjdinstalled.bean.AppConfInfoResponseBean;
import com.jd.mrd.jdhelp.speedjdinstalled.bean.GateWayKeyAndUrlResponseBean;
import com.jd.mrd.jdhelp.speedjdinstalled.bean.GetSessionKeyUrlRequestBean;
import com.jd.mrd.jdhelp.speedjdinstalled.bean.GetSessionKeyUrlResponseBean;
import com.jd.mrd.jdhelp.speedjdinstalled.util.AppSessionCache;
import com.jd.mrd.menu.bean.PunchHomeRequestDto;
import com.jd.mrd.menu.bill.bean.AsFeedbackRequestDto;
import com.jd.mrd.menu.bill.bean.BatchCancelServiceRequestDto;
import com.jd.mrd.menu.bill.bean.BatchChangeReserveRequestDto;
import com.jd.mrd.menu.bill.bean.BatchReserveRequestDto;
import com.jd.mrd.menu.bill.bean.BillHandleQueryRequestDto;
import com.jd.mrd.menu.bill.bean.BillListResponseDto;
import com.jd.mrd.menu.bill.bean.CallRequestDto;
import com.jd.mrd.menu.bill.bean.WangMasterRequestBean;
import com.jd.mrd.menu.parts.bean.AsBillFeedbackInfoRequestDto;
import com.jd.mrd.network_common.Interface.IHttpCallBack;
import com.jd.mrd.network_common.Management.BaseManagment;
import com.tencent.mm.algorithm.MD5;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class BillRequestControl {
	
	/**
	 * Serializes the arguments as one fastjson array, with firstParam first and then otherParams
	 * in the order given, because the remote method reads its arguments by position. For example,
	 * getJsonParam(commonDto, pageDto) yields a two-element array whose first element is the
	 * common DTO, and getJsonParam(commonDto) yields a one-element array. Strings become JSON
	 * strings and a List argument becomes a nested array, as in batchConfirmReserve.
	 */
	public static String getJsonParam(Object firstParam, Object... otherParams){
		JSONArray array = new JSONArray();
		array.add(firstParam);
		// Adding firstParam before addAll keeps it at index 0, and the split signature guarantees
		// at least one element, so the produced array is never empty.
		array.addAll(Arrays.asList(otherParams));
		return array.toJSONString();
	}
	
	/**
	 * Asks BillInfoJsfService.getReservationList for one page of reservation work orders. The
	 * param array is [CommonRequestDto, CommonPageDto], and the page number is the only caller
	 * input. The response text goes to callBack under the tag getReservationList.
	 */
	public static void getReservationList(Integer currentPageNo, Context mContext,
			IHttpCallBack callBack) {
		// Every bill request body carries the same four keys: service, method, alias and param.
		// The service and method strings together choose the remote operation, so editing either
		// one sends the call somewhere else.
		HashMap<String, String> bodyMap = new HashMap<String, String>();
		bodyMap.put("service",
				"com.jd.las.wang.client.jsf.billinfo.BillInfoJsfService");
		bodyMap.put("method", "getReservationList");
		// The alias is read from RequestParamSigner on each call and not kept here, so whatever
		// that method returns at call time is what the request carries.
		bodyMap.put("alias", RequestParamSigner.getAlias());
		// A newly constructed CommonRequestDto always takes the first array position. Its contents
		// come from its own constructor, not from anything set in this class.
		CommonRequestDto commonRequestDto = new CommonRequestDto();
		CommonPageDto commonPageDto = new CommonPageDto();
		commonPageDto.setCurrentPage(currentPageNo);
		// The page size is hard-coded to 20 in every paged call in this class. Changing it here
		// alone leaves the other list methods still asking for 20.
		commonPageDto.setPageSize(20);
		bodyMap.put("param", getJsonParam(commonRequestDto,commonPageDto));
		// Declaring StringResponeBean as the response type means the payload reaches callBack as
		// text, and the caller parses the business result itself.
		PopRequestBean baseRequestBean = new PopRequestBean(
				StringResponeBean.class);
		baseRequestBean.setBodyMap(bodyMap);
		// The tag repeats the remote method name, so one callback object that serves several of
		// these calls can tell the responses apart.
		baseRequestBean.setTag("getReservationList");
		// The callback must be on the bean before perHttpRequest is called, because the bean is
		// handed over complete and this method keeps no reference to it.
		baseRequestBean.setCallBack(callBack);
		// Dispatch passes the bean and the Context to BaseManagment. The method returns nothing,
		// so the outcome is only ever seen through callBack.
		BaseManagment.perHttpRequest(baseRequestBean, mContext);
	}

	/**
	 * Same as getReservationList except that the remote method and tag are
	 * getReservationListExtend. Keep the page setup of the two in step when changing either one.
	 */
	public static void getReservationListExtend(Integer currentPageNo,
			Context mContext, IHttpCallBack callBack) {
		HashMap<String, String> bodyMap = new HashMap<String, String>();
		bodyMap.put("service",
				"com.jd.las.wang.client.jsf.billinfo.BillInfoJsfService");
		bodyMap.put("method", "getReservationListExtend");
		bodyMap.put("alias", RequestParamSigner.getAlias());
		CommonRequestDto commonRequestDto = new CommonRequestDto();
		CommonPageDto commonPageDto = new CommonPageDto();
		commonPageDto.setCurrentPage(currentPageNo);
		commonPageDto.setPageSize(20);
		bodyMap.put("param", getJsonParam(commonRequestDto, commonPageDto));
		PopRequestBean baseRequestBean = new PopRequestBean(
				StringResponeBean.class);
		baseRequestBean.setBodyMap(bodyMap);
		baseRequestBean.setTag("getReservationListExtend");
		baseRequestBean.setCallBack(callBack);
		BaseManagment.perHttpRequest(baseRequestBean, mContext);
	}
	
	/**
	 * Follows the same paged pattern against getFeedbackList, so the [CommonRequestDto,
	 * CommonPageDto] order and the 20-item page apply unchanged.
	 */
	public static void getFeedbackList(Integer currentPageNo, Context mContext,
			IHttpCallBack callBack) {
		HashMap<String, String> bodyMap = new HashMap<String, String>();
		bodyMap.put("service",
				"com.jd.las.wang.client.jsf.billinfo.BillInfoJsfService");
		bodyMap.put("method", "getFeedbackList");
		bodyMap.put("alias", RequestParamSigner.getAlias());
		CommonRequestDto commonRequestDto = new CommonRequestDto();
		CommonPageDto commonPageDto = new CommonPageDto();
		commonPageDto.setCurrentPage(currentPageNo);
		commonPageDto.setPageSize(20);
		bodyMap.put("param", getJsonParam(commonRequestDto, commonPageDto));
		PopRequestBean baseRequestBean = new PopRequestBean(
				StringResponeBean.class);
		baseRequestBean.setBodyMap(bodyMap);
		baseRequestBean.setTag("getFeedbackList");
		baseRequestBean.setCallBack(callBack);
		BaseManagment.perHttpRequest(baseRequestBean, mContext);
	}
	
	/**
	 * Extend form of getFeedbackList. It differs only in the method and tag strings, so a callback
	 * keyed on tags must handle getFeedbackListExtend separately.
	 */
	public static void getFeedbackListExtend(Integer currentPageNo,
			Context mContext, IHttpCallBack callBack) {
		HashMap<String, String> bodyMap = new HashMap<String, String>();
		bodyMap.put("service",
				"com.jd.las.wang.client.jsf.billinfo.BillInfoJsfService");
		bodyMap.put("method", "getFeedbackListExtend");
		bodyMap.put("alias", RequestParamSigner.getAlias());
		CommonRequestDto commonRequestDto = new CommonRequestDto();
		CommonPageDto commonPageDto = new CommonPageDto();
		commonPageDto.setCurrentPage(currentPageNo);
		commonPageDto.setPageSize(20);
		bodyMap.put("param", getJsonParam(commonRequestDto, commonPageDto));
		PopRequestBean baseRequestBean = new PopRequestBean(
				StringResponeBean.class);
		baseRequestBean.setBodyMap(bodyMap);
		baseRequestBean.setTag("getFeedbackListExtend");
		baseRequestBean.setCallBack(callBack);
		BaseManagment.perHttpRequest(baseRequestBean, mContext);
	}
	
	//当日完成
		public static void getCurrentDateFinishList(Integer currentPageNo, Context mContext,
				IHttpCallBack callBack) {
			// Paged request for getCurrentDateFinishList on BillInfoJsfService, built exactly like
			// getReservationList. Only the method name and tag differ.
			HashMap<String, String> bodyMap = new HashMap<String, String>();
			bodyMap.put("service",
					"com.jd.las.wang.client.jsf.billinfo.BillInfoJsfService");
			bodyMap.put("method", "getCurrentDateFinishList");
			bodyMap.put("alias", RequestParamSigner.getAlias());
			CommonRequestDto commonRequestDto = new CommonRequestDto();
			CommonPageDto commonPageDto = new CommonPageDto();
			commonPageDto.setCurrentPage(currentPageNo);
			commonPageDto.setPageSize(20);
			bodyMap.put("param", getJsonParam(commonRequestDto, commonPageDto));
			PopRequestBean baseRequestBean = new PopRequestBean(
					StringResponeBean.class);
			baseRequestBean.setBodyMap(bodyMap);
			baseRequestBean.setTag("getCurrentDateFinishList");
			baseRequestBean.setCallBack(callBack);
			BaseManagment.perHttpRequest(baseRequestBean, mContext);
		}
		
		//完成列表
				public static void getFinishListExtend(Integer currentPageNo, Context mContext,
						IHttpCallBack callBack) {
					// Paged request for getFinishListExtend. The page number is passed through
					// unchecked, so a null Integer is serialized as the page object's current page
					// as it stands.
					HashMap<String, String> bodyMap = new HashMap<String, String>();
					bodyMap.put("service",
							"com.jd.las.wang.client.jsf.billinfo.BillInfoJsfService");
					bodyMap.put("method", "getFinishListExtend");
					bodyMap.put("alias", RequestParamSigner.getAlias());
					CommonRequestDto commonRequestDto = new CommonRequestDto();
					CommonPageDto commonPageDto = new CommonPageDto();
					commonPageDto.setCurrentPage(currentPageNo);
					commonPageDto.setPageSize(20);
					bodyMap.put("param", getJsonParam(commonRequestDto, commonPageDto));
					PopRequestBean baseRequestBean = new PopRequestBean(
							StringResponeBean.class);
					baseRequestBean.setBodyMap(bodyMap);
					baseRequestBean.setTag("getFinishListExtend");
					baseRequestBean.setCallBack(callBack);
					BaseManagment.perHttpRequest(baseRequestBean, mContext);
				}
	
//---------------------------------------------------------------------待接单-------------------------------------------------------------
	public static void confirmReserve(BillRequestDto requestDto, Context mContext,
			IHttpCallBack callBack) {
		// Confirms a reservation through ReserveJsfService. It sends [CommonRequestDto,
		// requestDto], and fastjson serializes requestDto as given, with no copying or filtering
		// in this method.
		HashMap<String, String> bodyMap = new HashMap<String, String>();
		bodyMap.put("service", "com.jd.las.wang.client.jsf.billhandle.ReserveJsfService");
		bodyMap.put("method", "confirmReserve");
		bodyMap.put("alias", RequestParamSigner.getAlias());
		CommonRequestDto commonRequestDto = new CommonRequestDto();
		bodyMap.put("param", getJsonParam(commonRequestDto,requestDto));
		PopRequestBean baseRequestBean = new PopRequestBean(
				StringResponeBean.class);
		baseRequestBean.setBodyMap(bodyMap);
		baseRequestBean.setTag("confirmReserve");
		baseRequestBean.setCallBack(callBack);
		BaseManagment.perHttpRequest(baseRequestBean, mContext);
	}
	
	/**
	 * Goes to FeedbackJsfService rather than ReserveJsfService, even though it sits beside
	 * confirmReserve. The service string alone decides which remote interface receives the call.
	 */
	public static void cancelService(CancelServiceRequestDto requestDto,Context mContext,
			IHttpCallBack callBack) {
		HashMap<String, String> bodyMap = new HashMap<String, String>();
		bodyMap.put("service", "com.jd.las.wang.client.jsf.billhandle.FeedbackJsfService");
		bodyMap.put("method", "cancelService");
		bodyMap.put("alias", RequestParamSigner.getAlias());
		CommonRequestDto commonRequestDto = new CommonRequestDto();
		bodyMap.put("param", getJsonParam(commonRequestDto,requestDto));
		PopRequestBean baseRequestBean = new PopRequestBean(
				StringResponeBean.class);
		baseRequestBean.setBodyMap(bodyMap);
		baseRequestBean.setTag("cancelService");
		baseRequestBean.setCallBack(callBack);
		BaseManagment.perHttpRequest(baseRequestBean, mContext);
	}
//---------------------------------------------------------------------已接单-------------------------------------------------------------
	/**
	 * 工单详情
	 * @param requestDto
	 * @param mContext
	 * @param callBack
	 */
	public static void getBillDetail(BillRequestDto requestDto, Context mContext,
			IHttpCallBack callBack) {
		// Fetches one work order's detail from BillInfoJsfService. The BillRequestDto that
		// identifies the order is the second array element.
		HashMap<String, String> bodyMap = new HashMap<String, String>();
		bodyMap.put("service", "com.jd.las.wang.client.jsf.billinfo.BillInfoJsfService");
		bodyMap.put("method", "getBillDetail");
		bodyMap.put("alias", RequestParamSigner.getAlias());
		CommonRequestDto commonRequestDto = new CommonRequestDto();
		bodyMap.put("param", getJsonParam(commonRequestDto,requestDto));
		PopRequestBean baseRequestBean = new PopRequestBean(
				StringResponeBean.class);
		baseRequestBean.setBodyMap(bodyMap);
		baseRequestBean.setTag("getBillDetail");
		baseRequestBean.setCallBack(callBack);
		BaseManagment.perHttpRequest(baseRequestBean, mContext);
	}
	
	/**
	 * Sends a reservation change to ReserveJsfService.changeReserve as [CommonRequestDto,
	 * requestDto], with the DTO serialized unchanged.
	 */
	public static void changeReserve(ChangeReserveRequestDto requestDto,Context mContext,
			IHttpCallBack callBack) {
		HashMap<String, String> bodyMap = new HashMap<String, String>();
		bodyMap.put("service", "com.jd.las.wang.client.jsf.billhandle.ReserveJsfService");
		bodyMap.put("method", "changeReserve");
		bodyMap.put("alias", RequestParamSigner.getAlias());
		CommonRequestDto commonRequestDto = new CommonRequestDto();
		bodyMap.put("param", getJsonParam(commonRequestDto,requestDto));
		PopRequestBean baseRequestBean = new PopRequestBean(
				StringResponeBean.class);
		baseRequestBean.setBodyMap(bodyMap);
		baseRequestBean.setTag("changeReserve");
		baseRequestBean.setCallBack(callBack);
		BaseManagment.perHttpRequest(baseRequestBean, mContext);
	}

	/**
	 * Submits a feedback result, but first passes requestDto through buildRequestDto, so only the
	 * fields that method copies are serialized. A field added to FeedbackRequestDto does not reach
	 * the server until it is also copied there.
	 */
	public static void feedback(FeedbackRequestDto requestDto,Context mContext,
			IHttpCallBack callBack) {
		HashMap<String, String> bodyMap = new HashMap<String, String>();
		bodyMap.put("service", "com.jd.las.wang.client.jsf.billhandle.FeedbackJsfService");
		bodyMap.put("method", "feedback");
		bodyMap.put("alias", RequestParamSigner.getAlias());
		CommonRequestDto commonRequestDto = new CommonRequestDto();
		// bizParam is a new object, so this call never writes to the caller's requestDto.
		FeedbackRequestDto bizParam = buildRequestDto(requestDto);
		bodyMap.put("param", getJsonParam(commonRequestDto,bizParam));
		PopRequestBean baseRequestBean = new PopRequestBean(
				StringResponeBean.class);
		baseRequestBean.setBodyMap(bodyMap);
		baseRequestBean.setTag("feedback");
		baseRequestBean.setCallBack(callBack);
		BaseManagment.perHttpRequest(baseRequestBean, mContext);
	}
	
	/**
	 * Sends a delivered-result DTO to FeedbackJsfService directly, without the buildRequestDto
	 * filtering that feedback applies.
	 */
	public static void feedbackDeliveredResult(DeliveriedResultFeedBackRequestDto dto,Context mContext,
			IHttpCallBack callBack) {
		HashMap<String, String> bodyMap = new HashMap<String, String>();
		bodyMap.put("service", "com.jd.las.wang.client.jsf.billhandle.FeedbackJsfService");
		bodyMap.put("method", "feedbackDeliveredResult");
		bodyMap.put("alias", RequestParamSigner.getAlias());
		CommonRequestDto commonRequestDto = new CommonRequestDto();
		bodyMap.put("param", getJsonParam(commonRequestDto,dto));
		PopRequestBean baseRequestBean = new PopRequestBean(
				StringResponeBean.class);
		baseRequestBean.setBodyMap(bodyMap);
		baseRequestBean.setTag("feedbackDeliveredResult");
		baseRequestBean.setCallBack(callBack);
		BaseManagment.perHttpRequest(baseRequestBean, mContext);
	}
	
//--------------------------------------------------搜索列表----------------------------------------------------------------
	/**
	 * 查询运单列表
	 */
	public static void getBillListByKeyword(String vendorId,
			Context mContext,
			IHttpCallBack callBack) {
		// Sends a single String as the second element, giving a param of [CommonRequestDto,
		// "text"]. The value is taken as given, with no trimming or emptiness check here.
		HashMap<String, String> bodyMap = new HashMap<String, String>();
		bodyMap.put("service", "com.jd.las.wang.client.jsf.billinfo.BillInfoJsfService");
		bodyMap.put("method", "getBillListByKeyword");
		bodyMap.put("alias", RequestParamSigner.getAlias());
		CommonRequestDto commonRequestDto = new CommonRequestDto();
		bodyMap.put("param", getJsonParam(commonRequestDto,vendorId));
		PopRequestBean baseRequestBean = new PopRequestBean(
				StringResponeBean.class);
		baseRequestBean.setBodyMap(bodyMap);
		baseRequestBean.setTag("getBillListByKeyword");
		baseRequestBean.setCallBack(callBack);
		BaseManagment.perHttpRequest(baseRequestBean, mContext);
	}
	
	/**
	 * 查询运单列表
	 * @param vendorId
	 * @param mContext
	 * @param callBack
	 */
	public static void getBillListByKeywordExtend(String vendorId,
			Context mContext,
			IHttpCallBack callBack) {
		// Extend form of getBillListByKeyword, with the same one-string array shape and a
		// different method name and tag.
		HashMap<String, String> bodyMap = new HashMap<String, String>();
		bodyMap.put("service", "com.jd.las.wang.client.jsf.billinfo.BillInfoJsfService");
		bodyMap.put("method", "getBillListByKeywordExtend");
		bodyMap.put("alias", RequestParamSigner.getAlias());
		CommonRequestDto commonRequestDto = new CommonRequestDto();
		bodyMap.put("param", getJsonParam(commonRequestDto,vendorId));
		PopRequestBean baseRequestBean = new PopRequestBean(
				StringResponeBean.class);
		baseRequestBean.setBodyMap(bodyMap);
		baseRequestBean.setTag("getBillListByKeywordExtend");
		baseRequestBean.setCallBack(callBack);
		BaseManagment.perHttpRequest(baseRequestBean, mContext);
	}
	
	
	/**
	 * Posts the LiveFeedBackResquestDto to FeedbackJsfService.getLiveFeedBackResult as the second
	 * element of the array.
	 */
	public static void getLiveFeedBackResult(LiveFeedBackResquestDto dto,Context mContext,
			IHttpCallBack callBack) {
		HashMap<String, String> bodyMap = new HashMap<String, String>();
		bodyMap.put("service", "com.jd.las.wang.client.jsf.billhandle.FeedbackJsfService");
		bodyMap.put("method", "getLiveFeedBackResult");
		bodyMap.put("alias", RequestParamSigner.getAlias());
		CommonRequestDto commonRequestDto = new CommonRequestDto();
		bodyMap.put("param", getJsonParam(commonRequestDto,dto));
		PopRequestBean baseRequestBean = new PopRequestBean(
				StringResponeBean.class);
		baseRequestBean.setBodyMap(bodyMap);
		baseRequestBean.setTag("getLiveFeedBackResult");
		baseRequestBean.setCallBack(callBack);
		BaseManagment.perHttpRequest(baseRequestBean, mContext);
	}
	
//---------------------------------------------------------------------和地图相关-------------------------------------------------------------
	
	public static void getReservationGisList(String vendorId, Context mContext,
			IHttpCallBack callBack) {
		// Uses the same one-string array shape as the keyword search, aimed at
		// getReservationGisList on BillInfoJsfService.
		HashMap<String, String> bodyMap = new HashMap<String, String>();
		bodyMap.put("service",
				"com.jd.las.wang.client.jsf.billinfo.BillInfoJsfService");
		bodyMap.put("method", "getReservationGisList");
		bodyMap.put("alias", RequestParamSigner.getAlias());
		CommonRequestDto commonRequestDto = new CommonRequestDto();
		bodyMap.put("param", getJsonParam(commonRequestDto,vendorId));
		PopRequestBean baseRequestBean = new PopRequestBean(
				StringResponeBean.class);
		baseRequestBean.setBodyMap(bodyMap);
		baseRequestBean.setTag("getReservationGisList");
		baseRequestBean.setCallBack(callBack);
		BaseManagment.perHttpRequest(baseRequestBean, mContext);
	}
	
	/**
	 * Extend form of getReservationGisList. Only the method name and tag change.
	 */
	public static void getReservationGisListExtend(
			String vendorId, Context mContext, IHttpCallBack callBack) {
		HashMap<String, String> bodyMap = new HashMap<String, String>();
		bodyMap.put("service",
				"com.jd.las.wang.client.jsf.billinfo.BillInfoJsfService");
		bodyMap.put("method", "getReservationGisListExtend");
		bodyMap.put("alias", RequestParamSigner.getAlias());
		CommonRequestDto commonRequestDto = new CommonRequestDto();
		bodyMap.put("param", getJsonParam(commonRequestDto,vendorId));
		PopRequestBean baseRequestBean = new PopRequestBean(
				StringResponeBean.class);
		baseRequestBean.setBodyMap(bodyMap);
		baseRequestBean.setTag("getReservationGisListExtend");
		baseRequestBean.setCallBack(callBack);
		BaseManagment.perHttpRequest(baseRequestBean, mContext);
	}
	
	
	/**
	 * One-string request for getFeedbackGisList, built like getReservationGisList.
	 */
	public static void getFeedbackGisList(String vendorId, Context mContext,
			IHttpCallBack callBack) {
		HashMap<String, String> bodyMap = new HashMap<String, String>();
		bodyMap.put("service",
				"com.jd.las.wang.client.jsf.billinfo.BillInfoJsfService");
		bodyMap.put("method", "getFeedbackGisList");
		bodyMap.put("alias", RequestParamSigner.getAlias());
		CommonRequestDto commonRequestDto = new CommonRequestDto();
		bodyMap.put("param", getJsonParam(commonRequestDto,vendorId));
		PopRequestBean baseRequestBean = new PopRequestBean(
				StringResponeBean.class);
		baseRequestBean.setBodyMap(bodyMap);
		baseRequestBean.setTag("getFeedbackGisList");
		baseRequestBean.setCallBack(callBack);
		BaseManagment.perHttpRequest(baseRequestBean, mContext);
	}
	
	/**
	 * Extend form of getFeedbackGisList, with the same array shape and a different method name and
	 * tag.
	 */
	public static void getFeedbackGisListExtend(
			String vendorId, Context mContext, IHttpCallBack callBack) {
		HashMap<String, String> bodyMap = new HashMap<String, String>();
		bodyMap.put("service",
				"com.jd.las.wang.client.jsf.billinfo.BillInfoJsfService");
		bodyMap.put("method", "getFeedbackGisListExtend");
		bodyMap.put("alias", RequestParamSigner.getAlias());
		CommonRequestDto commonRequestDto = new CommonRequestDto();
		bodyMap.put("param", getJsonParam(commonRequestDto,vendorId));
		PopRequestBean baseRequestBean = new PopRequestBean(
				StringResponeBean.class);
		baseRequestBean.setBodyMap(bodyMap);
		baseRequestBean.setTag("getFeedbackGisListExtend");
		baseRequestBean.setCallBack(callBack);
		BaseManagment.perHttpRequest(baseRequestBean, mContext);
	}
//---------------------------------------------------------------------服务码相关-------------------------------------------------------------
	
	public static void recreateServerCode(String userId,Context mContext,
			IHttpCallBack callBack) {
		// Asks ServerCodeJsfService.recreateServerCode with the user id string as the second array
		// element.
		HashMap<String, String> bodyMap = new HashMap<String, String>();
		bodyMap.put("service", "com.jd.las.wang.client.jsf.billhandle.ServerCodeJsfService");
		bodyMap.put("method", "recreateServerCode");
		bodyMap.put("alias", RequestParamSigner.getAlias());
		CommonRequestDto commonRequestDto = new CommonRequestDto();
		bodyMap.put("param", getJsonParam(commonRequestDto,userId));
		PopRequestBean baseRequestBean = new PopRequestBean(
				StringResponeBean.class);
		baseRequestBean.setBodyMap(bodyMap);
		baseRequestBean.setTag("recreateServerCode");
		baseRequestBean.setCallBack(callBack);
		BaseManagment.perHttpRequest(baseRequestBean, mContext);
	}
//---------------------------------------------------------------------------------------------------------------------------
	public static void getRequiredParamConfig(BillRequestDto requestDto,Context mContext,
			IHttpCallBack callBack) {
		// Reads the required-parameter configuration from FeedbackParamControlJsfService for the
		// given BillRequestDto.
		HashMap<String, String> bodyMap = new HashMap<String, String>();
		bodyMap.put("service", "com.jd.las.wang.client.jsf.paramcontrol.FeedbackParamControlJsfService");
		bodyMap.put("method", "getRequiredParamConfig");
		bodyMap.put("alias", RequestParamSigner.getAlias());
		CommonRequestDto commonRequestDto = new CommonRequestDto();
		bodyMap.put("param", getJsonParam(commonRequestDto, requestDto));
		PopRequestBean baseRequestBean = new PopRequestBean(StringResponeBean.class);
		baseRequestBean.setBodyMap(bodyMap);
		baseRequestBean.setTag("getRequiredParamConfig");
		baseRequestBean.setCallBack(callBack);
		BaseManagment.perHttpRequest(baseRequestBean, mContext);
	}
	
	/**
	 * Submits the satisfy pay feedback, signed with the MD5 of the param JSON followed by the given key.
	 * @param sign the key appended to the param JSON before hashing
	 * @param sessionKeyUrl the session key url
	 * @param requestDto the request dto
	 * @param mContext the context
	 * @param callBack the call back
	 */
	public static void satisfyPayFeedback(
			String sign,
			String sessionKeyUrl,
			FeedbackRequestDto requestDto,
			Context mContext,
			IHttpCallBack callBack) {
		// Unlike most calls here, the body is serialized with Gson rather than getJsonParam and
		// carries two extra keys, sign and sessionKeyUrl. The exact string put under param is the
		// one that gets hashed, so the signature only matches the body while both use that same
		// string.
		Map<String, String> map = new HashMap<String, String>();
		map.put("service",
				"com.jd.las.wang.client.jsf.billhandle.FeedbackJsfService");
		map.put("method", "satisfyPayFeedback");
		map.put("alias", RequestParamSigner.getAlias());
	
		// args keeps the usual positional order, with CommonRequestDto first and requestDto
		// second. requestDto is sent directly, not through buildRequestDto.
		List<Object> args = new ArrayList<Object>();
		CommonRequestDto commonRequestDto = new CommonRequestDto();
		args.add(commonRequestDto);
		args.add(requestDto);
		
		
		Gson gson = new Gson();
		// Gson serializes fields reflectively, while fastjson works through getters, so this param
		// text can differ from what getJsonParam would produce for the same objects.
		String jsonStringParam =  gson.toJson(args);
		map.put("param", jsonStringParam);
		// The sign value is the MD5 digest of the param JSON with the sign argument appended,
		// taken over the platform-default bytes of that joined string. For param P and argument K
		// the hash covers P followed by K, so any change to P after this line would stop the two
		// from matching.
		map.put("sign", MD5.getMessageDigest((jsonStringParam + sign).getBytes()));
		// sessionKeyUrl is passed through unchanged as its own body key.
		map.put("sessionKeyUrl", sessionKeyUrl);
		PopRequestBean baseRequestBean = new PopRequestBean(
				StringResponeBean.class);
		baseRequestBean.setBodyMap(map);
		baseRequestBean.setTag("satisfyPayFeedback");
		baseRequestBean.setCallBack(callBack);
		BaseManagment.perHttpRequest(baseRequestBean, mContext);
	}

	
	/**
	 * Calls the same remote method, satisfyPayFeedback, under the same tag as satisfyPayFeedback,
	 * but without the sign or sessionKeyUrl keys and with the copy from buildRequestDto. A
	 * callback shared by both sees the same tag from either.
	 */
	public static void getSatisfyPayFeedback(FeedbackRequestDto requestDto,
			Context mContext,
			IHttpCallBack callBack) {
		HashMap<String, String> bodyMap = new HashMap<String, String>();
		bodyMap.put("service",
				"com.jd.las.wang.client.jsf.billhandle.FeedbackJsfService");
		bodyMap.put("method", "satisfyPayFeedback");
		bodyMap.put("alias", RequestParamSigner.getAlias());
		CommonRequestDto commonRequestDto = new CommonRequestDto();
		FeedbackRequestDto bizParam = buildRequestDto(requestDto);
		bodyMap.put("param", getJsonParam(commonRequestDto,bizParam));
		PopRequestBean baseRequestBean = new PopRequestBean(
				StringResponeBean.class);
		// The connect timeout is set to 25000 here. Every other request in this class keeps the
		// bean's default.
		baseRequestBean.setDefaultConnTimeout(25000);
		baseRequestBean.setBodyMap(bodyMap);
		baseRequestBean.setTag("satisfyPayFeedback");
		baseRequestBean.setCallBack(callBack);
		BaseManagment.perHttpRequest(baseRequestBean, mContext);
	}
	
	/**
	 * Returns a new FeedbackRequestDto holding only the nineteen values set below, and anything
	 * else on the input stays unset on the result. A null requestDto throws NullPointerException
	 * at the first getter.
	 */
	public static FeedbackRequestDto buildRequestDto (FeedbackRequestDto requestDto){
		FeedbackRequestDto requestDto2 = new FeedbackRequestDto();
		requestDto2.setActualCost(requestDto.getActualCost());
		requestDto2.setActualServiceItemIdList(requestDto.getActualServiceItemIdList());
		requestDto2.setBillNo(requestDto.getBillNo());
		requestDto2.setBillType(requestDto.getBillType());
		requestDto2.setBillCodeMap(requestDto.getBillCodeMap());
		requestDto2.setBillPicMap(requestDto.getBillPicMap());
		requestDto2.setExceptionFeeItemList(requestDto.getExceptionFeeItemList());
		requestDto2.setExceptionFeePicList(requestDto.getExceptionFeePicList());
		requestDto2.setFeedbackLatitude(requestDto.getFeedbackLatitude());
		requestDto2.setFeedbackLongitude(requestDto.getFeedbackLongitude());
		requestDto2.setFeedbackRemark(requestDto.getFeedbackRemark());
		requestDto2.setFeedbackResultCode(requestDto.getFeedbackResultCode());
		requestDto2.setInstallChargeItems(requestDto.getInstallChargeItems());
		requestDto2.setMillseconds(requestDto.getMillseconds());
		requestDto2.setPayType(requestDto.getPayType());
		requestDto2.setTotalCost(requestDto.getTotalCost());
		requestDto2.setVerificationCode(requestDto.getVerificationCode());
		requestDto2.setFaultCode(requestDto.getFaultCode());
		requestDto2.setVioMiFeedBackDto(requestDto.getVioMiFeedBackDto());
		return requestDto2;
	}
	
//------------------------------------------------------工程师扫码相关--------------------------------------------------
	 /**
	  * 获取获取sessionKeyURL的接口信息
	 * @param params
	 * @param requestContext
	 * @param onNetResponse
	 */
	public static void getSessionKeyUrls(
			GetSessionKeyUrlRequestBean params,
			Context requestContext,
			IHttpCallBack onNetResponse) {
		 // Requests session key URLs from GatewaySessionManagementRpcService. The alias comes from
		 // AppSessionCache.getSessionEnvName(), and the param array holds the bean's uid, uuid and
		 // count in that order, with no CommonRequestDto in front.
		 Map<String, String> map = new HashMap<String, String>();
		    map.put("service", "com.jd.mrd.delivery.rpc.sdk.gateway.service.GatewaySessionManagementRpcService");
		    map.put("alias",AppSessionCache.getSessionEnvName());
		    map.put("method",
		        "getSessionKeyUrls");
		    List<Object> objects = new ArrayList<Object>();
		    objects.add(params.getUid());
		    objects.add(params.getUuid());
		    objects.add(params.getCount());
		    Gson gson = new Gson();
		    // Gson serializes the three values positionally. Reordering the add calls above would
		    // change which argument the remote method receives where.
		    map.put("param", gson.toJson(objects));
		    // The response is parsed into GetSessionKeyUrlResponseBean instead of being delivered
		    // as a raw string.
		    PopRequestBean requestBean = new PopRequestBean(GetSessionKeyUrlResponseBean.class);
		    // The caller's callback is wrapped in CallBackWrapper with a second argument of 0 and
		    // assigned straight to the public field. getGateWayKeyAndURL, getAppConfInfo and
		    // searchJdInstallFuwuInfo follow the same pattern.
		    requestBean.callBack = new CallBackWrapper(onNetResponse, 0);
		    requestBean.setBodyMap(map);
		    requestBean.setTag("getSessionKeyUrls");
		    BaseManagment.perHttpRequest(requestBean, requestContext);
	}

	/**
	 * 获取GateWayKey和URL的接口信息
	 * @param url2
	 * @param requestContext
	 * @param onNetResponse
	 */
		public static void getGateWayKeyAndURL(
		          String url2,
		          Context requestContext,
		          IHttpCallBack onNetResponse) {
		        // Uses PopUrlRequestBean with an explicit URL instead of service and method keys,
		        // and the body map it sends is empty.
		        PopUrlRequestBean requestBean = new PopUrlRequestBean(GateWayKeyAndUrlResponseBean.class);
		        // The URL is AppSessionCache.getAccountUrl() with url2 appended by plain
		        // concatenation, so url2 must carry any separator it needs.
		        requestBean.setUrl(AppSessionCache.getAccountUrl()+url2);
		        Map<String, String> map = new HashMap<String, String>();
		        requestBean.setBodyMap(map);
		        requestBean.setTag("getGateWayKeyAndURL");
		        requestBean.callBack = new CallBackWrapper(onNetResponse, 0);
		        BaseManagment.perHttpRequest(requestBean, requestContext);
		      
		}
	/**
	 * 获取大环境配置信息
	 * @param requestBean
	 * @param requestContext
	 * @param onNetResponse
	 */
		public static void getAppConfInfo(
			      AppConfInfoRequestBean requestBean,
			      Context requestContext,
			      IHttpCallBack onNetResponse) {
			    // Fetches configuration through AppConfService.getConfList, with an alias from
			    // AppSessionCache.getConfEnvName().
			    Map<String, String> map = new HashMap<String, String>();
			    map.put("service", "com.jd.mrd.delivery.rpc.sdk.appConf.service.AppConfService");
			    map.put("alias", AppSessionCache.getConfEnvName());
			    map.put("method", "getConfList");
			    // param here is the Gson form of the request bean itself, a JSON object rather
			    // than the positional array the bill calls send.
			    map.put("param", new Gson().toJson(requestBean));
			    PopRequestBean hrequestBean = new PopRequestBean(AppConfInfoResponseBean.class);
			    hrequestBean.setBodyMap(map);
			    // The tag is getConfList, the remote method name, not the Java method name
			    // getAppConfInfo.
			    hrequestBean.setTag("getConfList");
			    hrequestBean.callBack = new CallBackWrapper(onNetResponse, 0);
			    BaseManagment.perHttpRequest(hrequestBean, requestContext);
		}
		
//		-----------------------------------------------------------------------------------------------------------------------
		public static void getSatisfyPayResult(BillRequestDto dto,Context mContext,
				IHttpCallBack callBack) {
			// Queries FeedbackJsfService.getSatisfyPayResult with [CommonRequestDto, dto], built
			// the same way as the other bill calls.
			HashMap<String, String> bodyMap = new HashMap<String, String>();
			bodyMap.put("service", "com.jd.las.wang.client.jsf.billhandle.FeedbackJsfService");
			bodyMap.put("method", "getSatisfyPayResult");
			bodyMap.put("alias", RequestParamSigner.getAlias());
			CommonRequestDto commonRequestDto = new CommonRequestDto();
			bodyMap.put("param", getJsonParam(commonRequestDto,dto));
			PopRequestBean baseRequestBean = new PopRequestBean(
					StringResponeBean.class);
			baseRequestBean.setBodyMap(bodyMap);
			baseRequestBean.setTag("getSatisfyPayResult");
			baseRequestBean.setCallBack(callBack);
			BaseManagment.perHttpRequest(baseRequestBean, mContext);
		}
		
//		-----------------------------------------------------------------------------------------------------------------------
		/**
		 * @param dto ViewRecommGoodsRequestBean
		 */
		public static void searchJdInstallFuwuInfo(ViewRecommGoodsRequestBean dto,Context mContext,
				IHttpCallBack callBack) {
			// Goes to AddBuyProductService with an alias from ApiConfig.getBindType() and an appId
			// key. param is the Gson object of dto, not an array, and the bean is a
			// BaseRequestBean rather than a PopRequestBean.
			HashMap<String, String> bodyMap = new HashMap<String, String>();
			bodyMap.put("service", "com.jd.baozhang.bind.jsf.service.AddBuyProductService");
			bodyMap.put("alias", ApiConfig.getBindType());
			bodyMap.put("method", "searchJdInstallFuwuInfo");
			bodyMap.put("appId", RequestParamSigner.getAppId());
			Gson mGson=new Gson();
			String param=mGson.toJson(dto);
			bodyMap.put("param", param);
			// putAll runs after service, alias, method, appId and param are set, so any key of the
			// same name returned by getCommonParams overwrites the earlier value.
			bodyMap.putAll(RequestParamSigner.getCommonParams());
			BaseRequestBean requestBean=new BaseRequestBean(ViewRecommGoodsResponseBean.class);
			requestBean.setBodyMap(bodyMap);
			requestBean.setTag("searchJdInstallFuwuInfo");
			requestBean.callBack=new CallBackWrapper(callBack, 0);
			BaseManagment.perHttpRequest(requestBean, mContext);
		}
	/**
	 * Sends a PunchHomeRequestDto to FeedbackJsfService.punchHome as the second array element.
	 */
	public static void punchHome(PunchHomeRequestDto requestDto,Context mContext,
			IHttpCallBack callBack) {
		HashMap<String, String> bodyMap = new HashMap<String, String>();
		bodyMap.put("service", "com.jd.las.wang.client.jsf.billhandle.FeedbackJsfService");
		bodyMap.put("method", "punchHome");
		bodyMap.put("alias", RequestParamSigner.getAlias());
		CommonRequestDto commonRequestDto = new CommonRequestDto();
		bodyMap.put("param", getJsonParam(commonRequestDto,requestDto));
		PopRequestBean baseRequestBean = new PopRequestBean(
				StringResponeBean.class);
		baseRequestBean.setBodyMap(bodyMap);
		baseRequestBean.setTag("punchHome");
		baseRequestBean.setCallBack(callBack);
		BaseManagment.perHttpRequest(baseRequestBean, mContext);
	}
	
	/**
	 * Submits an order check to OrderVerifyJsfService.verifyOrder with [CommonRequestDto,
	 * requestDto].
	 */
	public static void verifyOrder(OrderRequestDto requestDto,Context mContext,
			IHttpCallBack callBack) {
		HashMap<String, String> bodyMap = new HashMap<String, String>();
		bodyMap.put("service", "com.jd.las.wang.client.jsf.verifydata.OrderVerifyJsfService");
		bodyMap.put("method", "verifyOrder");
		bodyMap.put("alias", RequestParamSigner.getAlias());
		CommonRequestDto commonRequestDto = new CommonRequestDto();
		bodyMap.put("param", getJsonParam(commonRequestDto,requestDto));
		PopRequestBean baseRequestBean = new PopRequestBean(
				StringResponeBean.class);
		baseRequestBean.setBodyMap(bodyMap);
		baseRequestBean.setTag("verifyOrder");
		baseRequestBean.setCallBack(callBack);
		BaseManagment.perHttpRequest(baseRequestBean, mContext);
	}
	
	/**
	 * 获取异常费用配置
	 * @param dto
	 * @param mContext
	 * @param callBack
	 */
	public static void getExceptionFeeConfig(BillRequestDto dto, Context mContext,
			IHttpCallBack callBack) {
		// Reads the exception-fee configuration from BillExceptionJsfService for the work order
		// described by dto.
		HashMap<String, String> bodyMap = new HashMap<String, String>();
		bodyMap.put("service",
				"com.jd.las.wang.client.jsf.billhandle.BillExceptionJsfService");
		bodyMap.put("method", "getExceptionFeeConfig");
		bodyMap.put("alias", RequestParamSigner.getAlias());
		CommonRequestDto commonRequestDto = new CommonRequestDto();
		bodyMap.put("param", getJsonParam(commonRequestDto, dto));
		PopRequestBean baseRequestBean = new PopRequestBean(
				StringResponeBean.class);
		baseRequestBean.setBodyMap(bodyMap);
		baseRequestBean.setTag("getExceptionFeeConfig");
		baseRequestBean.setCallBack(callBack);
		BaseManagment.perHttpRequest(baseRequestBean, mContext);
	}
	
	/**
	 * 批量取消
	 * @param dto
	 * @param mContext
	 * @param callBack
	 */
	public static void batchCancelService(BatchCancelServiceRequestDto dto,Context mContext,
			IHttpCallBack callBack) {
		// Cancels several orders in one call through FeedbackJsfService. The batch DTO is the
		// second element, serialized as a single object.
		HashMap<String, String> bodyMap = new HashMap<String, String>();
		bodyMap.put("service", "com.jd.las.wang.client.jsf.billhandle.FeedbackJsfService");
		bodyMap.put("method", "batchCancelService");
		bodyMap.put("alias", RequestParamSigner.getAlias());
		CommonRequestDto commonRequestDto = new CommonRequestDto();
		bodyMap.put("param", getJsonParam(commonRequestDto,dto));
		PopRequestBean baseRequestBean = new PopRequestBean(
				StringResponeBean.class);
		baseRequestBean.setBodyMap(bodyMap);
		baseRequestBean.setTag("batchCancelService");
		baseRequestBean.setCallBack(callBack);
		BaseManagment.perHttpRequest(baseRequestBean, mContext);
	}
	
	/**
	 * 批量预约
	 * @param dto
	 * @param mContext
	 * @param callBack
	 */
	public static void batchReserve(BatchReserveRequestDto dto,Context mContext,
			IHttpCallBack callBack) {
		// Batch reservation through ReserveJsfService, with the batch DTO as the second array
		// element.
		HashMap<String, String> bodyMap = new HashMap<String, String>();
		bodyMap.put("service", "com.jd.las.wang.client.jsf.billhandle.ReserveJsfService");
		bodyMap.put("method", "batchReserve");
		bodyMap.put("alias", RequestParamSigner.getAlias());
		CommonRequestDto commonRequestDto = new CommonRequestDto();
		bodyMap.put("param", getJsonParam(commonRequestDto,dto));
		PopRequestBean baseRequestBean = new PopRequestBean(
				StringResponeBean.class);
		baseRequestBean.setBodyMap(bodyMap);
		baseRequestBean.setTag("batchReserve");
		baseRequestBean.setCallBack(callBack);
		BaseManagment.perHttpRequest(baseRequestBean, mContext);
	}
	
	/**
	 * Dictionary lookup with no business argument, so param is a one-element array holding only a
	 * new CommonRequestDto.
	 */
	public static void getReservationFailReasonList(Context mContext,
			IHttpCallBack callBack) {
		HashMap<String, String> bodyMap = new HashMap<String, String>();
		bodyMap.put("service", "com.jd.las.wang.client.jsf.dictionary.DictionaryInfoJsfService");
		bodyMap.put("method", "getReservationFailReasonList");
		bodyMap.put("alias", RequestParamSigner.getAlias());
		bodyMap.put("param", getJsonParam(new CommonRequestDto()));
		PopRequestBean baseRequestBean = new PopRequestBean(
				StringResponeBean.class);
		baseRequestBean.setBodyMap(bodyMap);
		baseRequestBean.setTag("getReservationFailReasonList");
		baseRequestBean.setCallBack(callBack);
		BaseManagment.perHttpRequest(baseRequestBean, mContext);
	}
	
	/**
	 * Same one-element dictionary request as getReservationFailReasonList, for
	 * getCancelReasonList.
	 */
	public static void getCancelReasonList(Context mContext,
			IHttpCallBack callBack) {
		HashMap<String, String> bodyMap = new HashMap<String, String>();
		bodyMap.put("service", "com.jd.las.wang.client.jsf.dictionary.DictionaryInfoJsfService");
		bodyMap.put("method", "getCancelReasonList");
		bodyMap.put("alias", RequestParamSigner.getAlias());
		bodyMap.put("param", getJsonParam(new CommonRequestDto()));
		PopRequestBean baseRequestBean = new PopRequestBean(
				StringResponeBean.class);
		baseRequestBean.setBodyMap(bodyMap);
		baseRequestBean.setTag("getCancelReasonList");
		baseRequestBean.setCallBack(callBack);
		BaseManagment.perHttpRequest(baseRequestBean, mContext);
	}
	
	/**
	 * One-element dictionary request for getChangeReserveReasonList.
	 */
	public static void getChangeReserveReasonList(Context mContext,
			IHttpCallBack callBack) {
		HashMap<String, String> bodyMap = new HashMap<String, String>();
		bodyMap.put("service", "com.jd.las.wang.client.jsf.dictionary.DictionaryInfoJsfService");
		bodyMap.put("method", "getChangeReserveReasonList");
		bodyMap.put("alias", RequestParamSigner.getAlias());
		bodyMap.put("param", getJsonParam(new CommonRequestDto()));
		PopRequestBean baseRequestBean = new PopRequestBean(
				StringResponeBean.class);
		baseRequestBean.setBodyMap(bodyMap);
		baseRequestBean.setTag("getChangeReserveReasonList");
		baseRequestBean.setCallBack(callBack);
		BaseManagment.perHttpRequest(baseRequestBean, mContext);
	}
	
	/**
	 * One-element dictionary request for getUncertainTimeReasonList.
	 */
	public static void getUncertainTimeReasonList(Context mContext,
			IHttpCallBack callBack) {
		HashMap<String, String> bodyMap = new HashMap<String, String>();
		bodyMap.put("service", "com.jd.las.wang.client.jsf.dictionary.DictionaryInfoJsfService");
		bodyMap.put("method", "getUncertainTimeReasonList");
		bodyMap.put("alias", RequestParamSigner.getAlias());
		bodyMap.put("param", getJsonParam(new CommonRequestDto()));
		PopRequestBean baseRequestBean = new PopRequestBean(
				StringResponeBean.class);
		baseRequestBean.setBodyMap(bodyMap);
		baseRequestBean.setTag("getUncertainTimeReasonList");
		baseRequestBean.setCallBack(callBack);
		BaseManagment.perHttpRequest(baseRequestBean, mContext);
	}
	
	/**
	 * The list is the second element, and fastjson writes it as a nested array, giving
	 * [CommonRequestDto, [dto1, dto2, ...]]. An empty list becomes [].
	 */
	public static void batchConfirmReserve(List<BillRequestDto> dtoList, Context mContext,
			IHttpCallBack callBack){
		HashMap<String, String> bodyMap = new HashMap<String, String>();
		bodyMap.put("service", "com.jd.las.wang.client.jsf.billhandle.ReserveJsfService");
		bodyMap.put("method", "batchConfirmReserve");
		bodyMap.put("alias", RequestParamSigner.getAlias());
		CommonRequestDto commonRequestDto = new CommonRequestDto();
		bodyMap.put("param", getJsonParam(commonRequestDto,dtoList));
		PopRequestBean baseRequestBean = new PopRequestBean(
				StringResponeBean.class);
		baseRequestBean.setBodyMap(bodyMap);
		baseRequestBean.setTag("batchConfirmReserve");
		baseRequestBean.setCallBack(callBack);
		BaseManagment.perHttpRequest(baseRequestBean, mContext);
	}
	
	/**
	 * 批量改约
	 */
	public static void batchChangeReserve(BatchChangeReserveRequestDto dto,Context mContext,
			IHttpCallBack callBack) {
		// Batch reschedule through ReserveJsfService.batchChangeReserve, with the batch DTO as the
		// second element.
		HashMap<String, String> bodyMap = new HashMap<String, String>();
		bodyMap.put("service", "com.jd.las.wang.client.jsf.billhandle.ReserveJsfService");
		bodyMap.put("method", "batchChangeReserve");
		bodyMap.put("alias", RequestParamSigner.getAlias());
		CommonRequestDto commonRequestDto = new CommonRequestDto();
		bodyMap.put("param", getJsonParam(commonRequestDto,dto));
		PopRequestBean baseRequestBean = new PopRequestBean(
				StringResponeBean.class);
		baseRequestBean.setBodyMap(bodyMap);
		baseRequestBean.setTag("batchChangeReserve");
		baseRequestBean.setCallBack(callBack);
		BaseManagment.perHttpRequest(baseRequestBean, mContext);
	}

	/**
	 * 按订单查询工单列表
	 * @param dto
	 * @param mContext
	 * @param callBack
	 */
	public static void getBillListByOrder(BillHandleQueryRequestDto dto,Context mContext,
			IHttpCallBack callBack) {
		// Queries BillInfoJsfService.getBillListByOrder with a BillHandleQueryRequestDto. No page
		// object is sent, unlike the paged list calls.
		HashMap<String, String> bodyMap = new HashMap<String, String>();
		bodyMap.put("service", "com.jd.las.wang.client.jsf.billinfo.BillInfoJsfService");
		bodyMap.put("method", "getBillListByOrder");
		bodyMap.put("alias", RequestParamSigner.getAlias());
		CommonRequestDto commonRequestDto = new CommonRequestDto();
		bodyMap.put("param", getJsonParam(commonRequestDto,dto));
		PopRequestBean baseRequestBean = new PopRequestBean(
				StringResponeBean.class);
		baseRequestBean.setBodyMap(bodyMap);
		baseRequestBean.setTag("getBillListByOrder");
		baseRequestBean.setCallBack(callBack);
		BaseManagment.perHttpRequest(baseRequestBean, mContext);
	}

	/**
	 * 按日期获取工单处理汇总信息
	 * @param dto
	 * @param mContext
	 * @param callBack
	 */
	public static void getBillDealSummaryInfoByDate(String dto,Context mContext,
			IHttpCallBack callBack) {
		// The String parameter named dto is sent as a JSON string in the second position, not as
		// an object.
		HashMap<String, String> bodyMap = new HashMap<String, String>();
		bodyMap.put("service", "com.jd.las.wang.client.jsf.billinfo.BillInfoJsfService");
		bodyMap.put("method", "getBillDealSummaryInfoByDate");
		bodyMap.put("alias", RequestParamSigner.getAlias());
		CommonRequestDto commonRequestDto = new CommonRequestDto();
		bodyMap.put("param", getJsonParam(commonRequestDto,dto));
		PopRequestBean baseRequestBean = new PopRequestBean(StringResponeBean.class);
		baseRequestBean.setBodyMap(bodyMap);
		baseRequestBean.setTag("getBillDealSummaryInfoByDate");
		baseRequestBean.setCallBack(callBack);
		BaseManagment.perHttpRequest(baseRequestBean, mContext);
	}
	
	/**
	 * Builds a three-element array [CommonRequestDto, requestDto, remark]. The order must match
	 * the remote method's argument order, so swapping requestDto and remark would mis-assign them.
	 */
	public static void signRemark(BillRequestDto requestDto, String remark,Context mContext,
			IHttpCallBack callBack){
		HashMap<String, String> bodyMap = new HashMap<String, String>();
		bodyMap.put("service", "com.jd.las.wang.client.jsf.billhandle.BillRemarkJsfService");
		bodyMap.put("method", "signRemark");
		bodyMap.put("alias", RequestParamSigner.getAlias());
		CommonRequestDto commonRequestDto = new CommonRequestDto();
		bodyMap.put("param", getJsonParam(commonRequestDto, requestDto, remark));
		PopRequestBean baseRequestBean = new PopRequestBean(StringResponeBean.class);
		baseRequestBean.setBodyMap(bodyMap);
		baseRequestBean.setTag("signRemark");
		baseRequestBean.setCallBack(callBack);
		BaseManagment.perHttpRequest(baseRequestBean, mContext);
	}
	
	
	/**
	 * Places a call request through EngineerCallCustomerJsfService.callCustomer with
	 * [CommonRequestDto, requestDto].
	 */
	public static void callCustomer(CallRequestDto requestDto, Context mContext,IHttpCallBack callBack) {
		HashMap<String, String> bodyMap = new HashMap<String, String>();
		bodyMap.put("service", "com.jd.las.wang.client.jsf.callcustomer.EngineerCallCustomerJsfService");
		bodyMap.put("method", "callCustomer");
		bodyMap.put("alias", RequestParamSigner.getAlias());
		CommonRequestDto commonRequestDto = new CommonRequestDto();
		bodyMap.put("param", getJsonParam(commonRequestDto, requestDto));
		PopRequestBean baseRequestBean = new PopRequestBean(StringResponeBean.class);
		baseRequestBean.setBodyMap(bodyMap);
		baseRequestBean.setTag("callCustomer");
		baseRequestBean.setCallBack(callBack);
		BaseManagment.perHttpRequest(baseRequestBean, mContext);
	}
	
	/**
	 * Queries the bound phone with a one-element param array holding only the CommonRequestDto.
	 */
	public static void queryUsingPhone(Context mContext,IHttpCallBack callBack) {
		HashMap<String, String> bodyMap = new HashMap<String, String>();
		bodyMap.put("service", "com.jd.las.wang.client.jsf.callcustomer.EngineerCallCustomerJsfService");
		bodyMap.put("method", "queryUsingPhone");
		bodyMap.put("alias", RequestParamSigner.getAlias());
		CommonRequestDto commonRequestDto = new CommonRequestDto();
		bodyMap.put("param", getJsonParam(commonRequestDto));
		PopRequestBean baseRequestBean = new PopRequestBean(StringResponeBean.class);
		baseRequestBean.setBodyMap(bodyMap);
		baseRequestBean.setTag("queryUsingPhone");
		baseRequestBean.setCallBack(callBack);
		BaseManagment.perHttpRequest(baseRequestBean, mContext);
	}
	
	/**
	 * Binds a phone number, sending userPhone as a JSON string in the second position.
	 */
	public static void bindUsingPhone(String userPhone, Context mContext,	IHttpCallBack callBack) {
		HashMap<String, String> bodyMap = new HashMap<>();
		bodyMap.put("service", "com.jd.las.wang.client.jsf.callcustomer.EngineerCallCustomerJsfService");
		bodyMap.put("method", "bindUsingPhone");
		bodyMap.put("alias", RequestParamSigner.getAlias());
		CommonRequestDto commonRequestDto = new CommonRequestDto();
		bodyMap.put("param", getJsonParam(commonRequestDto, userPhone));
		PopRequestBean baseRequestBean = new PopRequestBean(StringResponeBean.class);
		baseRequestBean.setBodyMap(bodyMap);
		baseRequestBean.setTag("bindUsingPhone");
		baseRequestBean.setCallBack(callBack);
		BaseManagment.perHttpRequest(baseRequestBean, mContext);
	}
	 

	/**
	 * The Java name differs from the remote method and tag, which are getAsBillFeedbackInfoPro.
	 * The three caller arguments are packed into one AsBillFeedbackInfoRequestDto, so the param
	 * array still has only two elements.
	 */
	public static void getAsBillFeedbackInfo(BillRequestDto billDto,Integer serviceItemId, Integer qualityAssuranceType,Context mContext,
			IHttpCallBack callBack) {
		HashMap<String, String> bodyMap = new HashMap<String, String>();
		bodyMap.put("service", "com.jd.las.wang.client.jsf.paramcontrol.FeedbackParamControlJsfService");
		bodyMap.put("method", "getAsBillFeedbackInfoPro");
		bodyMap.put("alias", RequestParamSigner.getAlias());
		CommonRequestDto commonRequestDto = new CommonRequestDto();
		AsBillFeedbackInfoRequestDto dto = new AsBillFeedbackInfoRequestDto();
		dto.setBillRequestDto(billDto);
		dto.setQualityAssuranceType(qualityAssuranceType);
		dto.setServiceItemId(serviceItemId);
		bodyMap.put("param", getJsonParam(commonRequestDto,dto));
		PopRequestBean baseRequestBean = new PopRequestBean(StringResponeBean.class);
		baseRequestBean.setBodyMap(bodyMap);
		baseRequestBean.setTag("getAsBillFeedbackInfoPro");
		baseRequestBean.setCallBack(callBack);
		BaseManagment.perHttpRequest(baseRequestBean, mContext);
	}
	
	/**
	 * Sends to the remote method asFeedbackPro. requestDto goes out directly, without any
	 * field-copying step like buildRequestDto.
	 */
	public static void asFeedback(AsFeedbackRequestDto requestDto,Context mContext,
			IHttpCallBack callBack) {
		HashMap<String, String> bodyMap = new HashMap<String, String>();
		bodyMap.put("service", "com.jd.las.wang.client.jsf.billhandle.FeedbackJsfService");
		bodyMap.put("method", "asFeedbackPro");
		bodyMap.put("alias", RequestParamSigner.getAlias());
		CommonRequestDto commonRequestDto = new CommonRequestDto();
		bodyMap.put("param", getJsonParam(commonRequestDto,requestDto));
		PopRequestBean baseRequestBean = new PopRequestBean(StringResponeBean.class);
		baseRequestBean.setBodyMap(bodyMap);
		baseRequestBean.setTag("asFeedbackPro");
		baseRequestBean.setCallBack(callBack);
		BaseManagment.perHttpRequest(baseRequestBean, mContext);
	}
	
	/**
	 * Uses the same service and DTO type as asFeedback but calls checkAsFeedbackRequired.
	 */
	public static void checkAsFeedbackRequired(AsFeedbackRequestDto requestDto,Context mContext,IHttpCallBack callBack) {
		HashMap<String, String> bodyMap = new HashMap<String, String>();
		bodyMap.put("service", "com.jd.las.wang.client.jsf.billhandle.FeedbackJsfService");
		bodyMap.put("method", "checkAsFeedbackRequired");
		bodyMap.put("alias", RequestParamSigner.getAlias());
		CommonRequestDto commonRequestDto = new CommonRequestDto();
		bodyMap.put("param", getJsonParam(commonRequestDto,requestDto));
		PopRequestBean baseRequestBean = new PopRequestBean(StringResponeBean.class);
		baseRequestBean.setBodyMap(bodyMap);
		baseRequestBean.setTag("checkAsFeedbackRequired");
		baseRequestBean.setCallBack(callBack);
		BaseManagment.perHttpRequest(baseRequestBean, mContext);
	}
	
	/**
	 * Sends a four-element array [CommonRequestDto, dto, qualityAssuranceType, serviceId] in that
	 * order. getAsBillFeedbackInfo takes its two Integers in the opposite parameter order, so
	 * callers must match each signature.
	 */
	public static void getAsRequiredParamConfig(BillRequestDto dto,Integer qualityAssuranceType, Integer serviceId,Context mContext,
			IHttpCallBack callBack) {
		HashMap<String, String> bodyMap = new HashMap<String, String>();
		bodyMap.put("service", "com.jd.las.wang.client.jsf.paramcontrol.FeedbackParamControlJsfService");
		bodyMap.put("method", "getAsRequiredParamConfig");
		bodyMap.put("alias", RequestParamSigner.getAlias());
		CommonRequestDto commonRequestDto = new CommonRequestDto();
		bodyMap.put("param", getJsonParam(commonRequestDto,dto, qualityAssuranceType,serviceId));
		PopRequestBean baseRequestBean = new PopRequestBean(StringResponeBean.class);
		baseRequestBean.setBodyMap(bodyMap);
		baseRequestBean.setTag("getAsRequiredParamConfig");
		baseRequestBean.setCallBack(callBack);
		BaseManagment.perHttpRequest(baseRequestBean, mContext);
	}


	/**
	 * Uses a different transport: a WangMasterRequestBean addressed by path and sent through
	 * JdwgRequestManager.request instead of BaseManagment. The response is parsed into a typed
	 * bean rather than a raw string.
	 */
	public static void getCustomerUnReservationBillList(int currentPageNo, BillRequestDto requestDto, Context mContext, IHttpCallBack onNetResponse) {


		WangMasterRequestBean baseRequestBean = new WangMasterRequestBean(mContext);
		baseRequestBean.setPath("billinfo/BillInfoJsfService/getCustomerUnReservationBillList");
		// The anonymous TypeReference subclass keeps the generic argument
		// JDBusinessCodeBean<BillListResponseDto> available at runtime, so fastjson can build the
		// nested type.
		baseRequestBean.setTypeReference(new TypeReference<JDBusinessCodeBean<BillListResponseDto>>() { });
		CommonPageDto commonPageDto = new CommonPageDto();
		commonPageDto.setCurrentPage(currentPageNo);
		commonPageDto.setPageSize(20);
		// Sets three body arguments in order: a new CommonRequestDto, the page object sized at 20
		// like the other list calls, and requestDto. currentPageNo is an int here, so unlike the
		// Integer page numbers above it cannot be null.
		baseRequestBean.setBody(new CommonRequestDto(),commonPageDto,requestDto);

		// The raw callback is set directly, without the CallBackWrapper that the gateway and
		// config calls use.
		baseRequestBean.setCallBack(onNetResponse);
		JdwgRequestManager.request(baseRequestBean);
	}

	 
}
