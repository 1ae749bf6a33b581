/*
 * Builds and sends this module's server calls. Most methods put a remote method name, a service
 * interface name and their parameters into a body map. They then wrap the map in a
 * PopFurnitureInstalledRequestBean typed with the class the reply is parsed into, tag it, and hand
 * it to BaseManagment.perHttpRequest. uploadImage instead sends a file through
 * BaseManagment.uploadFile. searchInstallService uses a BaseRequestBean with signed common
 * parameters and a bind alias from ApiConfig. Every method returns void, and results arrive only
 * through the callback, where the tag shows which call answered.
 */
package com.jd.mrd.jdhelp.popfurnitureinstall.utils;

import android.content.Context;

import com.google.gson.Gson;
import com.jd.mrd.jdhelp.base.bean.BaseRequestBean;
import com.jd.mrd.jdhelp.base.bean.BusinessBean;
import com.jd.mrd.jdhelp.base.util.DeviceUtil;
import com.jd.mrd.jdhelp.base.util.RequestParamSigner;
import com.jd.mrd.jdhelp.popfurnitureinstall.base.PopFurnitureInstalledRequestBean;
import com.jd.mrd.jdhelp.popfurnitureinstall.function.abnormal.bean.TypeReferenceTest;
import com.jd.mrd.jdhelp.popfurnitureinstall.function.abnormal.bean.UploadImageBean;
import com.jd.mrd.jdhelp.popfurnitureinstall.function.appointment.bean.PickOrderDetailInfoBusiness;
import com.jd.mrd.jdhelp.popfurnitureinstall.function.appointment.bean.ViewRecommGoodsRequestBean;
import com.jd.mrd.jdhelp.popfurnitureinstall.function.appointment.bean.ViewRecommGoodsResponseBean;
import com.jd.mrd.jdhelp.installandrepair.function.myservice.bean.BusinessTimeSection;
import com.jd.mrd.jdhelp.popfurnitureinstall.function.pickup.bean.PickGoodListBusiness;
import com.jd.mrd.jdhelp.popfurnitureinstall.function.pickup.bean.PickGoodsOrderDetailBusiness;
import com.jd.mrd.mrdframework.core.MrdApplication;
import com.jd.mrd.network_common.Interface.IHttpCallBack;
import com.jd.mrd.network_common.Interface.IHttpUploadAndDownloadCallBack;
import com.jd.mrd.network_common.Management.BaseManagment;
import com.jd.mrd.network_common.bean.UploadAndDownloadFile;

import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

public class PopFurnitureRequests {

	/**
	 * Asks for the pick-up list with no parameters. The reply is parsed as PickGoodListBusiness
	 * and tagged getPuckGoodsList.
	 */
	public static void getPickGoodsList(Context context, IHttpCallBack callBack) {
		HashMap<String, Object> bodyMap = new HashMap<>();
		bodyMap.put("method", "getPuckGoodsList");
		bodyMap.put("service",
				"com.jd.las.im.appserver.service.jdBigInstall.IPuckUpGoodsService");
		PopFurnitureInstalledRequestBean requestBean = new PopFurnitureInstalledRequestBean(PickGoodListBusiness.class);
		requestBean.setBodyMap((Map) bodyMap);
		requestBean.setTag("getPuckGoodsList");
		requestBean.setCallBack(callBack);
		BaseManagment.perHttpRequest(requestBean, context);

	}

	/**
	 * Same service and reply type as getPickGoodsList, but filtered by params under the "param"
	 * key. Callers tell the two replies apart by tag.
	 */
	public static void getPickUpGoodsOrder(Map<String,String> params,Context context, IHttpCallBack callBack) {
		HashMap<String, Object> bodyMap = new HashMap<>();
		bodyMap.put("method", "getPuckUpGoodsOrder");
		bodyMap.put("service",
				"com.jd.las.im.appserver.service.jdBigInstall.IPuckUpGoodsService");
		bodyMap.put("param", params);
		PopFurnitureInstalledRequestBean requestBean = new PopFurnitureInstalledRequestBean(PickGoodListBusiness.class);
		requestBean.setBodyMap((Map) bodyMap);
		requestBean.setTag("getPuckUpGoodsOrder");
		requestBean.setCallBack(callBack);
		BaseManagment.perHttpRequest(requestBean, context);

	}

	/**
	 * Marks one order as picked up. Only a generic BusinessBean reply is parsed.
	 */
	public static void pickUpGoods(String orderId, Context context, IHttpCallBack callBack) {
		HashMap<String, Object> bodyMap = new HashMap<>();
		bodyMap.put("method", "pickUpGoods");
		bodyMap.put("service",
				"com.jd.las.im.appserver.service.jdBigInstall.IPuckUpGoodsService");
		bodyMap.put("param",orderId);
		PopFurnitureInstalledRequestBean requestBean = new PopFurnitureInstalledRequestBean(BusinessBean.class);
		requestBean.setBodyMap((Map) bodyMap);
		requestBean.setTag("pickUpGoods");
		requestBean.setCallBack(callBack);
		BaseManagment.perHttpRequest(requestBean, context);
	}

	/**
	 * Batch form of pickUpGoods: the whole id list goes under "param" in one request.
	 */
	public static void batchPickUpGoods(List<String> orderIds, Context context, IHttpCallBack callBack) {
		HashMap<String, Object> bodyMap = new HashMap<>();
		bodyMap.put("method", "batchPickUpGoods");
		bodyMap.put("service",
				"com.jd.las.im.appserver.service.jdBigInstall.IPuckUpGoodsService");
		bodyMap.put("param",orderIds);
		PopFurnitureInstalledRequestBean requestBean = new PopFurnitureInstalledRequestBean(BusinessBean.class);
		requestBean.setBodyMap((Map) bodyMap);
		requestBean.setTag("batchPickUpGoods");
		requestBean.setCallBack(callBack);
		BaseManagment.perHttpRequest(requestBean, context);
	}

	/**
	 * Fetches one order's detail, parsed as PickGoodsOrderDetailBusiness.
	 */
	public static void getPickGoodsOrderDetail(String orderId, Context context, IHttpCallBack callBack) {
		HashMap<String, Object> bodyMap = new HashMap<>();
		bodyMap.put("method", "getPuckGoodsOrderDetail");
		bodyMap.put("service",
				"com.jd.las.im.appserver.service.jdBigInstall.IPuckUpGoodsService");
		bodyMap.put("param",orderId);
		PopFurnitureInstalledRequestBean requestBean = new PopFurnitureInstalledRequestBean(PickGoodsOrderDetailBusiness.class);
		requestBean.setBodyMap((Map) bodyMap);
		requestBean.setTag("getPuckGoodsOrderDetail");
		requestBean.setCallBack(callBack);
		BaseManagment.perHttpRequest(requestBean, context);
	}

	/**
	 * Uses the key "params" rather than "param", targets the exception-report service, and parses
	 * the reply with the detail type.
	 */
	public static void batchExceptionReport(Map<String,Object> params,Context context, IHttpCallBack callBack) {
		HashMap<String, Object> bodyMap = new HashMap<>();
		bodyMap.put("method", "batchExceptionReport");
		bodyMap.put("service",
				"com.jd.las.im.appserver.service.jdBigInstall.IExceptionReportService");
		bodyMap.put("params", params);
		PopFurnitureInstalledRequestBean requestBean = new PopFurnitureInstalledRequestBean(PickGoodsOrderDetailBusiness.class);
		requestBean.setBodyMap((Map) bodyMap);
		requestBean.setTag("batchExceptionReport");
		requestBean.setCallBack(callBack);
		BaseManagment.perHttpRequest(requestBean, context);
	}


	/**
	 * The remote method name and the tag are both the string getServerOrderDetial, so a callback
	 * matching on the tag must use that exact spelling.
	 */
	public static void getServerOrderDetail(String orderId, Context context, IHttpCallBack callBack) {
		HashMap<String, Object> bodyMap = new HashMap<>();
		bodyMap.put("method", "getServerOrderDetial");
		bodyMap.put("service",
				"com.jd.las.im.appserver.service.jdBigInstall.IAppointmentAndFeedbackService");
		bodyMap.put("params", orderId);
		PopFurnitureInstalledRequestBean requestBean = new PopFurnitureInstalledRequestBean(PickOrderDetailInfoBusiness.class);
		requestBean.setBodyMap((Map) bodyMap);
		requestBean.setTag("getServerOrderDetial");
		requestBean.setCallBack(callBack);
		BaseManagment.perHttpRequest(requestBean, context);
	}

	public static void confirmAppointment(String orderId, Context context, IHttpCallBack callBack) {
		// A LinkedHashMap iterates in insertion order: method, service, params1, then params2.
		// params2 is always "0".
		HashMap<String, Object> bodyMap = new LinkedHashMap<>();
		bodyMap.put("method", "confirmAppointment");
		bodyMap.put("service",
				"com.jd.las.im.appserver.service.jdBigInstall.IAppointmentAndFeedbackService");

		bodyMap.put("params1", orderId);
		bodyMap.put("params2", "0");
		PopFurnitureInstalledRequestBean requestBean = new PopFurnitureInstalledRequestBean(BusinessBean.class);
		requestBean.setBodyMap((Map) bodyMap);
		requestBean.setTag("confirmAppointment");
		requestBean.setCallBack(callBack);
		BaseManagment.perHttpRequest(requestBean, context);
	}

	/**
	 * The whole map is sent as params1, with no params2.
	 */
	public static void reConfirmAppointment(Map<String,String> orderId, Context context, IHttpCallBack callBack) {
		LinkedHashMap<String, Object> bodyMap = new LinkedHashMap<>();
		bodyMap.put("method", "reConfirmAppointment");
		bodyMap.put("service",
				"com.jd.las.im.appserver.service.jdBigInstall.IAppointmentAndFeedbackService");

		bodyMap.put("params1", orderId);
		PopFurnitureInstalledRequestBean requestBean = new PopFurnitureInstalledRequestBean(BusinessBean.class);
		requestBean.setBodyMap((Map) bodyMap);
		requestBean.setTag("reConfirmAppointment");
		requestBean.setCallBack(callBack);
		BaseManagment.perHttpRequest(requestBean, context);
	}

	/**
	 * Sends the feedback map as params1 to the appointment-and-feedback service and parses the
	 * reply as BusinessBean.
	 */
	public static void commitFeedBackInfo(Map<String,Object> params,Context context, IHttpCallBack callBack) {
		LinkedHashMap<String, Object> bodyMap = new LinkedHashMap<>();
		bodyMap.put("method", "commitFeedBackInfo");
		bodyMap.put("service",
				"com.jd.las.im.appserver.service.jdBigInstall.IAppointmentAndFeedbackService");
		bodyMap.put("params1",params);
		PopFurnitureInstalledRequestBean requestBean = new PopFurnitureInstalledRequestBean(BusinessBean.class);
		requestBean.setBodyMap((Map) bodyMap);
		requestBean.setTag("reConfirmAppointment");
		requestBean.setCallBack(callBack);
		BaseManagment.perHttpRequest(requestBean, context);
	}

	/**
	 * The url argument is sent under the key appointmentDate, and the reply is parsed as
	 * BusinessTimeSection.
	 */
	public static void getOrderCountByTimeSection(String url, Context context, IHttpCallBack callBack) {
		HashMap<String, Object> bodyMap = new HashMap<>();
		bodyMap.put("method", "getOrderCountByTimeSectionJdInstall");
		bodyMap.put("appointmentDate", url);
		bodyMap.put("service",
				"com.jd.las.im.appserver.service.me.IMOrderCountService");
		PopFurnitureInstalledRequestBean requestBean = new PopFurnitureInstalledRequestBean(BusinessTimeSection.class);
		requestBean.setBodyMap((Map) bodyMap);
		requestBean.setTag("getOrderCountByTimeSectionJdInstall");
		requestBean.setCallBack(callBack);
		BaseManagment.perHttpRequest(requestBean, context);
	}

	/**
	 * url is a local file path, added as the only entry of the upload set. The result is parsed as
	 * UploadImageBean. The tag is url followed by "upload_image", so an answer tells its file.
	 */
	public static void uploadImage(Context context,IHttpUploadAndDownloadCallBack callBack, String url){
		UploadAndDownloadFile requestBean = new UploadAndDownloadFile();
		requestBean.setUploadAndDownloadCallBack(callBack);
		Set<String> fileSet = new HashSet<>();
		fileSet.add(url);
		requestBean.setBatchUrl(fileSet);
		requestBean.setTag(url + "upload_image");

		HashMap<String,String> headerMap = RequestParamSigner.getHeaderMap();
		// The signed header map's wsKey value is also sent under the header name tgt.
		headerMap.put("tgt",headerMap.get("wsKey"));
		requestBean.setHeaderMap(headerMap);
		// ApiConfig chooses the test or production endpoint.
		requestBean.setUrl(ApiConfig.getUploadUrl());
		HashMap<String,String> bodyMap = new HashMap<>();
		bodyMap.put("jdAccount", DeviceUtil.getAccount());
		// The body identifies the account and this app's package name.
		bodyMap.put("packageName", com.jd.mrd.jdhelp.base.util.PackageInfoUtil.getPackageInfo(MrdApplication.getInstance()).packageName);
		requestBean.setBodyMap(bodyMap);
		requestBean.setType(101);
		// The anonymous subclass records UploadImageBean as a type argument in its class metadata,
		// where it can be read at runtime.
		requestBean.setTypeReference(new TypeReferenceTest<UploadImageBean>(){});
		BaseManagment.uploadFile(requestBean,context);
	}

	/**
	 * Queries the install services for the given request via the bind JSF service.
	 * */
	public static void searchInstallService(ViewRecommGoodsRequestBean viewRecommGoodsRequestBean, Context context, IHttpCallBack callBack) {
		// Every body value here is a String, so the request object is first turned into JSON with
		// Gson.
		HashMap<String, String> bodyMap = new HashMap<>();
		bodyMap.put("service", "com.jd.baozhang.bind.jsf.service.AddBuyProductService");
		// The bind alias for test or online comes from ApiConfig.getBindType.
		bodyMap.put("alias", ApiConfig.getBindType());
		bodyMap.put("method","searchJdInstallFuwuInfo");
		bodyMap.put("appId", RequestParamSigner.getAppId());
		bodyMap.put("param", new Gson().toJson(viewRecommGoodsRequestBean));
		// The common signed parameters are added last, so any key they share with the entries
		// above replaces those values.
		bodyMap.putAll(RequestParamSigner.getCommonParams());

		// Uses the base request bean, not the module's PopFurnitureInstalledRequestBean.
		BaseRequestBean requestBean = new BaseRequestBean(ViewRecommGoodsResponseBean.class);
		requestBean.setBodyMap(bodyMap);
		requestBean.setTag("searchJdInstallFuwuInfo");
		requestBean.setCallBack(callBack);
		BaseManagment.perHttpRequest(requestBean, context);
	}

}
