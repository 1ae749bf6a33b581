/*
 * Builds and sends the order, reservation, feedback, payment and upload calls used by the
 * installer screens. Most methods fill a map with a "method" name, a "service" interface name and
 * arguments, then wrap it in a SpeedJDInstalledRequestBean typed with the class the reply is
 * parsed into. Each sets a tag and the caller's callback and hands the bean to
 * BaseManagment.perHttpRequest, so every result arrives later through the callback rather than as
 * a return value. The pay-link, session-key and config calls use PopRequestBean instead, with
 * positional arguments serialized by Gson into one JSON string and an "alias" from
 * AppSessionCache. The two upload methods go through BaseManagment.uploadFile. Nothing is kept
 * between calls.
 */
package com.jd.mrd.jdhelp.speedjdinstalled.util;

import android.content.Context;

import com.google.gson.Gson;
import com.jd.mrd.jdhelp.base.bean.BusinessBean;
import com.jd.mrd.jdhelp.base.util.DeviceUtil;
import com.jd.mrd.jdhelp.base.util.DeviceUtil2;
import com.jd.mrd.jdhelp.popfurnitureinstall.base.PopRequestBean;
import com.jd.mrd.jdhelp.popfurnitureinstall.base.PopUrlRequestBean;
import com.jd.mrd.jdhelp.speedjdinstalled.bean.AppConfInfoRequestBean;
import com.jd.mrd.jdhelp.speedjdinstalled.bean.AppConfInfoResponseBean;
import com.jd.mrd.jdhelp.speedjdinstalled.bean.BatchUploadFile;
import com.jd.mrd.jdhelp.speedjdinstalled.bean.GateWayKeyAndUrlResponseBean;
import com.jd.mrd.jdhelp.speedjdinstalled.bean.GetSessionKeyUrlRequestBean;
import com.jd.mrd.jdhelp.speedjdinstalled.bean.GetSessionKeyUrlResponseBean;
import com.jd.mrd.jdhelp.speedjdinstalled.bean.NewOrderDetailResponseBean;
import com.jd.mrd.jdhelp.speedjdinstalled.bean.PayOrderResultResponseBean;
import com.jd.mrd.jdhelp.speedjdinstalled.bean.SatisfyPayUrlResponseBean;
import com.jd.mrd.jdhelp.speedjdinstalled.bean.SpeedJDInstalledRequestBean;
import com.jd.mrd.jdhelp.speedjdinstalled.function.grabone.bean.BusinessCanGrabOrder;
import com.jd.mrd.jdhelp.speedjdinstalled.function.grabone.bean.InstallFeedbackDto;
import com.jd.mrd.jdhelp.speedjdinstalled.function.reservation.bean.BusinessDeliveryLocation;
import com.jd.mrd.jdhelp.speedjdinstalled.function.reservation.bean.BusinessLiveFeedBackDto;
import com.jd.mrd.jdhelp.speedjdinstalled.function.reservation.bean.BusinessOrderDetail;
import com.jd.mrd.jdhelp.installandrepair.function.myservice.bean.BusinessTimeSection;
import com.jd.mrd.jdhelp.speedjdinstalled.function.reservation.bean.DeliveriedResultFeedBackDto;
import com.jd.mrd.jdhelp.speedjdinstalled.function.reservation.bean.LiveFeedBackDto;
import com.jd.mrd.mrdframework.core.MrdApplication;
import com.jd.mrd.network_common.Interface.IHttpCallBack;
import com.jd.mrd.network_common.Interface.IHttpUploadAndDownloadCallBack;
import com.jd.mrd.network_common.Management.BaseManagment;
import com.tencent.mm.algorithm.MD5;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.Set;

/**
 * Stateless. When one callback serves several requests, it tells replies apart by the tag string
 * set on each bean, so those strings must stay in step with the callbacks that compare them.
 */
public class SpeedJdOrderRequests {

	/**
	 * 获取可抢订单列表
	 */
	public static void fetchCanGrabOrders(Map<String, String> requestBody, Context context, IHttpCallBack callback) {
    	Map<String,Object> map = new HashMap<>();
		map.put("method","getCanGrabOrderList");
		map.put("service","com.jd.las.im.appserver.service.jisujingzhuang.CommonService");
		// The caller's map goes under key "params" here, while the other methods in this class use
		// "param"; keep the plural when editing this call.
		map.put("params",requestBody);
		SpeedJDInstalledRequestBean bean = new SpeedJDInstalledRequestBean(BusinessCanGrabOrder.class);
		bean.setBodyMap(map);
		bean.setTag("getCanGrabOrderList");
		bean.setCallBack(callback);
		BaseManagment.perHttpRequest(bean, context);
	}

	public static void grabOrder(String imOrderId, Context context, IHttpCallBack callback){
		Map<String, Object> map=new HashMap<>();
		map.put("method", "grabOrder");
		map.put("service", "com.jd.las.im.appserver.service.jisujingzhuang.BasicService");
		// The order id is a top-level body key rather than nested inside a "param" map.
		map.put("imOrderId", imOrderId);
		SpeedJDInstalledRequestBean bean=new SpeedJDInstalledRequestBean(BusinessBean.class);
		bean.setBodyMap(map);
		// The tag "getGrabOrder" differs from the server method name "grabOrder"; callbacks that
		// match on tag need this exact string.
		bean.setTag("getGrabOrder");
		bean.setCallBack(callback);
		BaseManagment.perHttpRequest(bean,context);
	}

	public static void getOrderDetail(String imOrderId, Context context, IHttpCallBack callback) {
		Map<String,Object> bodyMap=new HashMap<String,Object>();
		bodyMap.put("method","getOrderDetailNew");
		bodyMap.put("service","com.jd.las.im.appserver.service.jisujingzhuang.CommonService");
		bodyMap.put("imOrderId",imOrderId);
		// The reply is parsed into BusinessOrderDetail. The two CompatibleSatisfyPay variants
		// below parse into NewOrderDetailResponseBean instead.
		SpeedJDInstalledRequestBean bean= new SpeedJDInstalledRequestBean(BusinessOrderDetail.class);
		bean.setBodyMap(bodyMap);
		bean.setTag("getOrderDetailNew");
		bean.setCallBack(callback);
		BaseManagment.perHttpRequest(bean,context);
	}

	public static void getOrderDetailCompatibleSatisfyPay(String imOrderId, Context context, IHttpCallBack callback) {
		HashMap<String,Object> bodyMap=new HashMap<String,Object>();
		bodyMap.put("method","getOrderDetailCompatibleSatisfyPay");
		bodyMap.put("imOrderId",imOrderId);

		bodyMap.put("service","com.jd.las.im.appserver.service.jisujingzhuang.CommonService");
		SpeedJDInstalledRequestBean bean= new SpeedJDInstalledRequestBean(NewOrderDetailResponseBean.class);
		bean.setBodyMap(bodyMap);
		bean.setTag("getOrderDetailCompatibleSatisfyPay");
		bean.setCallBack(callback);
		BaseManagment.perHttpRequest(bean,context);
	}

	public static void getInstallOrderDetailCompatibleSatisfyPay(String imOrderId, Context context, IHttpCallBack callback) {
		HashMap<String,Object> bodyMap=new HashMap<String,Object>();
		bodyMap.put("method","getInstallOrderDetailCompatibleSatisfyPay");
		bodyMap.put("imOrderId",imOrderId);
		// Same shape as getOrderDetailCompatibleSatisfyPay, but it targets the CommonService in
		// the "common" package rather than the "jisujingzhuang" one.
		bodyMap.put("service","com.jd.las.im.appserver.service.common.CommonService");
		SpeedJDInstalledRequestBean bean= new SpeedJDInstalledRequestBean(NewOrderDetailResponseBean.class);
		bean.setBodyMap(bodyMap);
		bean.setTag("getInstallOrderDetailCompatibleSatisfyPay");
		bean.setCallBack(callback);
		BaseManagment.perHttpRequest(bean,context);
	}

	public static void cancelGrabOrder(String imOrderId, Context context, IHttpCallBack callback) {
		Map<String,Object> bodyMap=new HashMap<String,Object>();
		bodyMap.put("method","cancelGrabone");
		bodyMap.put("service","com.jd.las.im.appserver.service.jisujingzhuang.BasicService");
		bodyMap.put("imOrderId",imOrderId);
		SpeedJDInstalledRequestBean bean= new SpeedJDInstalledRequestBean(BusinessBean.class);
		bean.setBodyMap(bodyMap);
		// Reuses the tag "getOrderDetailNew" from getOrderDetail, so a callback shared by both
		// sees cancel replies and detail replies under one tag.
		bean.setTag("getOrderDetailNew");
		bean.setCallBack(callback);
		BaseManagment.perHttpRequest(bean,context);
	}

	public static void punchHome(String imOrderId, double lng, double lat, Context context, IHttpCallBack callback) {
		Map<String ,Object> bodyMap = new HashMap<>();
		bodyMap.put("method", "punchHome");
		bodyMap.put("service", "com.jd.las.im.appserver.service.jisujingzhuang.BasicService");
		Map<String,String> param = new HashMap<>();
		param.put("imOrderId",imOrderId);
		// Coordinates travel as strings built by String.valueOf, e.g. 116.397 becomes "116.397".
		// They are nested with the order id in a "param" map.
		param.put("lng", String.valueOf(lng));
		param.put("lat", String.valueOf(lat));
		// gisType is the same fixed value on every punch.
		param.put("gisType", "5");
		bodyMap.put("param",param);
		SpeedJDInstalledRequestBean bean = new SpeedJDInstalledRequestBean(BusinessBean.class);
		bean.setBodyMap(bodyMap);//设置参数
		bean.setTag("punchHome");//设置TAG
		bean.setCallBack(callback);
		BaseManagment.perHttpRequest(bean,context);
	}

	public static void getTimeSectionOrderCount(String date,boolean flag,Context context, IHttpCallBack callback) {
		HashMap<String,Object> bodyMap=new HashMap<>();
		// The flag only chooses the server method: true sends
		// getOrderCountByTimeSection4OpenSevV3, false sends getOrderCountByTimeSection. Both carry
		// the same appointmentDate and parse into BusinessTimeSection.
		if (flag)
		     bodyMap.put("method","getOrderCountByTimeSection4OpenSevV3");
		else
			 bodyMap.put("method","getOrderCountByTimeSection");
		bodyMap.put("appointmentDate",date);
		bodyMap.put("service","com.jd.las.im.appserver.service.me.IMOrderCountService");
		SpeedJDInstalledRequestBean bean=new SpeedJDInstalledRequestBean(BusinessTimeSection.class);
		bean.setBodyMap(bodyMap);//设置参数
		bean.setTag("timeSection");//设置TAG
		bean.setCallBack(callback);
		BaseManagment.perHttpRequest(bean,context);
	}

	public static void commitChangeReserveTime(Map<String, String> param, Context context, IHttpCallBack callback) {
		HashMap<String,Object> bodyMap=new HashMap<>();
		// Only key presence matters. A "cleanType" entry with any value, even null, routes to
		// commitChangeReserveTime4Clean.
		if (param.containsKey("cleanType"))
			bodyMap.put("method","commitChangeReserveTime4Clean");
		else
			bodyMap.put("method","commitChangeReserveTime");
		bodyMap.put("service","com.jd.las.im.appserver.service.app.ReserveService");
		bodyMap.put("param",param);
		SpeedJDInstalledRequestBean bean=new SpeedJDInstalledRequestBean(BusinessBean.class);
		bean.setTag("commitChangeReserveTime");
		bean.setBodyMap(bodyMap);
		bean.setCallBack(callback);
		BaseManagment.perHttpRequest(bean,context);
	}

	public static void commitReserveTime(String body, Context context, IHttpCallBack callback) {
		HashMap<String,Object> bodyMap=new HashMap<String,Object>();
		bodyMap.put("method","commitReserveTime");
		bodyMap.put("service", "com.jd.las.im.appserver.service.app.ReserveService");
		// The single string argument is sent as the order id.
		bodyMap.put("imOrderId",body);
		SpeedJDInstalledRequestBean bean=new SpeedJDInstalledRequestBean(BusinessBean.class);
		bean.setBodyMap(bodyMap);
		bean.setTag("commitReserveTime");
		bean.setCallBack(callback);
		BaseManagment.perHttpRequest(bean,context);
	}

	public static void cancelService(Map<String, String> param, String servicetype, Context context, IHttpCallBack callback) {
		HashMap<String,Object> bodyMap=new HashMap<String,Object>();
		// Because equals is called on the literal, a null servicetype falls through to
		// cancelService; only "21" or "22" select cancelService4Clean.
		if ("21".equals(servicetype)||"22".equals(servicetype))
		      bodyMap.put("method", "cancelService4Clean");
		else
			bodyMap.put("method", "cancelService");
		bodyMap.put("service", "com.jd.las.im.appserver.service.common.BusinessService");
		bodyMap.put("param",param);
		SpeedJDInstalledRequestBean bean=new SpeedJDInstalledRequestBean(BusinessBean.class);
		bean.setBodyMap(bodyMap);
		bean.setTag("cancelService");
		bean.setCallBack(callback);
		BaseManagment.perHttpRequest(bean,context);
	}


	public static void recreateServerCode(String param, Context context, IHttpCallBack callback) {
		HashMap<String,Object> bodyMap=new HashMap<>();
		bodyMap.put("method","recreateServerCode");
		bodyMap.put("service","com.jd.las.im.appserver.service.app.ServerCodeJsfService");
		// The string goes into "param" as given; no JSON encoding is done here.
		bodyMap.put("param",param);
		SpeedJDInstalledRequestBean bean=new SpeedJDInstalledRequestBean(BusinessBean.class);
		bean.setBodyMap(bodyMap);
		bean.setTag("recreateServerCode");
		bean.setCallBack(callback);
		BaseManagment.perHttpRequest(bean,context);
	}

    public static void commitInstallFeedback(InstallFeedbackDto feedbackDto, Context context,IHttpCallBack callBack) {
		// LinkedHashMap keeps the body keys in insertion order (method, service, param, version),
		// unlike the HashMaps elsewhere. Version "V02" is the same string getSatisfyPayUrl puts in
		// its argument array.
		LinkedHashMap<String, Object> bodyMap=new LinkedHashMap<>();
		bodyMap.put("method", "commitFeedback4Install");
		bodyMap.put("service", "com.jd.las.im.appserver.service.app.CommonFeedBackService");
		bodyMap.put("param", feedbackDto);
		bodyMap.put("version", "V02");
		SpeedJDInstalledRequestBean bean=new SpeedJDInstalledRequestBean(BusinessBean.class);
		bean.setBodyMap(bodyMap);
		bean.setTag("commitFeedback4Install");
		bean.setCallBack(callBack);
		BaseManagment.perHttpRequest(bean,context);
	}


	public static void getSatisfyPayUrl(String imOrderId,String sessionKeyUrl,InstallFeedbackDto feedbackDto, Context context, IHttpCallBack callback) {
		// Sends the request through PopRequestBean and passes sessionKeyUrl through untouched.
		// alias is the current user key from AppSessionCache.
		HashMap<String, Object> bodyMap=new HashMap<String, Object>();
		bodyMap.put("method", "getSatisfyPayUrl");
		bodyMap.put("service", "com.jd.las.im.appserver.service.jisujingzhuang.CommonService");
		bodyMap.put("alias",AppSessionCache.getCurrentUserKey());
		ArrayList<Object> paramList = new ArrayList<>();
		paramList.add(feedbackDto);
		paramList.add("V02");
		paramList.add(DeviceUtil2.getDeviceId(MrdApplication.getInstance()));
		paramList.add(DeviceUtil.getDeviceName());
		Gson gson = new Gson();
		// Gson writes the positional arguments as a four-element JSON array, in this order: the
		// feedback DTO as an object, "V02", the device id, and the device name.
		String param = gson.toJson(paramList);
		bodyMap.put("param",param);
		// The signature covers the exact JSON text followed by imOrderId, so param must not change
		// after this line. imOrderId is not a body key here; it only affects the sign value.
		// getBytes() uses the platform default charset, which matters for any non-ASCII text in
		// the DTO.
		String sign = MD5.getMessageDigest((param+imOrderId).getBytes());
		bodyMap.put("sign",sign);
		bodyMap.put("sessionKeyUrl", sessionKeyUrl);
		PopRequestBean bean=new PopRequestBean(SatisfyPayUrlResponseBean.class);
		bean.setBodyMap(bodyMap);
		bean.setTag("getSatisfyPayUrl");
		bean.setCallBack(callback);
		BaseManagment.perHttpRequest(bean,context);
	}

	public static void getPayResultByOrderNo(String imOrderId, Context context, IHttpCallBack callback) {
		HashMap<String, Object> bodyMap=new HashMap<String, Object>();
		bodyMap.put("service", "com.jd.las.im.appserver.service.jisujingzhuang.CommonService");
		// The server name ends in a lowercase "no", unlike this Java method's name; it is sent as
		// a literal and must match exactly.
		bodyMap.put("method","getPayResultByOrderno");
		bodyMap.put("alias",AppSessionCache.getCurrentUserKey());
		bodyMap.put("imOrderId",imOrderId);
   		SpeedJDInstalledRequestBean bean=new SpeedJDInstalledRequestBean(PayOrderResultResponseBean.class);
		bean.setBodyMap(bodyMap);
		bean.setTag("getPayResultByOrderno");
		bean.setCallBack(callback);
		BaseManagment.perHttpRequest(bean,context);
	}

	public static void feedbackDeliveriedResult(DeliveriedResultFeedBackDto feedBackDto, Context context, IHttpCallBack callback) {
		HashMap<String, Object> bodyMap=new HashMap<String, Object>();
		// The server method is spelled "feadbackDeliveriedResult", and the tag repeats that
		// spelling; keep both as they are.
		bodyMap.put("method", "feadbackDeliveriedResult");
		bodyMap.put("service", "com.jd.las.im.appserver.service.app.FeedbackService");
		bodyMap.put("param",feedBackDto);
		SpeedJDInstalledRequestBean bean=new SpeedJDInstalledRequestBean(BusinessBean.class);
		bean.setBodyMap(bodyMap);
		bean.setTag("feadbackDeliveriedResult");
		bean.setCallBack(callback);
		BaseManagment.perHttpRequest(bean,context);
	}

	public static void getLiveFeedBackResult(LiveFeedBackDto dto, Context context, IHttpCallBack callback) {
		HashMap<String, Object> bodyMap=new HashMap<String, Object>();
		bodyMap.put("method", "getLiveFeedBackResult");
		bodyMap.put("service", "com.jd.las.im.appserver.service.app.FeedbackService");
		bodyMap.put("param",dto);
		// The reply is parsed into BusinessLiveFeedBackDto rather than BusinessBean, so the
		// callback receives that result type.
		SpeedJDInstalledRequestBean bean=new SpeedJDInstalledRequestBean(BusinessLiveFeedBackDto.class);
		bean.setBodyMap(bodyMap);
		bean.setTag("getLiveFeedBackResult");
		bean.setCallBack(callback);
		BaseManagment.perHttpRequest(bean,context);
	}

	public static void getDeliveryLocation(String param, Context context, IHttpCallBack callback) {
		HashMap<String,Object> bodyMap=new HashMap<>();
		bodyMap.put("method","getDeliveryLocation");
		bodyMap.put("service","com.jd.las.im.appserver.service.gis.LocationService");
		bodyMap.put("param",param);
		SpeedJDInstalledRequestBean bean=new SpeedJDInstalledRequestBean(BusinessDeliveryLocation.class);
		bean.setBodyMap(bodyMap);
		bean.setTag("getDeliveryLocation");
		bean.setCallBack(callback);
		// This is the only request in the class that sets the dialog flag, here turning it off.
		bean.setShowDialog(false);
		BaseManagment.perHttpRequest(bean,context);
	}

	public static void getSessionKeyUrls(GetSessionKeyUrlRequestBean dto, Context context, IHttpCallBack callBack) {
		// A String-valued map is enough because every argument is flattened into the single JSON
		// string below.
		HashMap<String, String> bodyMap = new HashMap<>();
		bodyMap.put("method","getSessionKeyUrls");
		bodyMap.put("service","com.jd.mrd.delivery.rpc.sdk.gateway.service.GatewaySessionManagementRpcService");
		// alias here is the session environment name, not the user key that the pay calls send.
		bodyMap.put("alias",AppSessionCache.getSessionEnvName());
		ArrayList<Object> paramList = new ArrayList<>();
		paramList.add(dto.getUid());
		paramList.add(dto.getUuid());
		paramList.add(dto.getCount());
		Gson gson = new Gson();
		// Produces a three-element JSON array of uid, uuid and count, in that positional order.
		String param = gson.toJson(paramList);
		bodyMap.put("param",param);
		PopRequestBean bean=new PopRequestBean(GetSessionKeyUrlResponseBean.class);
		bean.setBodyMap(bodyMap);
		bean.setTag("getSessionKeyUrls");
		bean.setCallBack(callBack);
		BaseManagment.perHttpRequest(bean,context);
	}


	public static void getGateWayKeyAndUrl(String url, Context context, IHttpCallBack callback) {
		PopUrlRequestBean bean=new PopUrlRequestBean(GateWayKeyAndUrlResponseBean.class);
		// Targets a full URL instead of a method/service pair. The path is joined to
		// AppSessionCache.getAccountUrl() by plain concatenation, so the caller supplies any
		// separating slash. The body map is sent empty.
		bean.setUrl(AppSessionCache.getAccountUrl()+url);
		HashMap<String, Object> bodyMap=new HashMap<String, Object>();
		bean.setBodyMap(bodyMap);
		bean.setTag("getGateWayKeyAndURL");
		bean.setCallBack(callback);
		BaseManagment.perHttpRequest(bean,context);
	}


	public static void getConfList(AppConfInfoRequestBean dto, Context context, IHttpCallBack callBack) {
		HashMap<String, String> bodyMap = new HashMap<>();
		bodyMap.put("method","getConfList");
		bodyMap.put("service","com.jd.mrd.delivery.rpc.sdk.appConf.service.AppConfService");
		bodyMap.put("alias",AppSessionCache.getConfEnvName());
		Gson gson = new Gson();
		// The DTO is serialized as one JSON object rather than an argument array. alias is the
		// config environment name.
		String param = gson.toJson(dto);
		bodyMap.put("param",param);
		PopRequestBean bean=new PopRequestBean(AppConfInfoResponseBean.class);
		bean.setBodyMap(bodyMap);
		bean.setTag("getConfList");
		bean.setCallBack(callBack);
		BaseManagment.perHttpRequest(bean,context);
	}

	/**
	 * 上传多个文件url
	 */
	public static void uploadBatchUrlSet(Set<String> orderUrls, Context context, IHttpUploadAndDownloadCallBack callback,String bizTag) {
		// Uses an IHttpUploadAndDownloadCallBack and BaseManagment.uploadFile rather than
		// perHttpRequest. The tag is "batch_tag" plus bizTag: bizTag "order" gives
		// "batch_tagorder", and a null bizTag gives "batch_tagnull" through string concatenation.
		// The Set argument cannot hold duplicate URLs.
		BatchUploadFile bean = new BatchUploadFile();
		bean.setBatchUrl(orderUrls);
		bean.setUploadAndDownloadCallBack(callback);
		bean.setTag("batch_tag"+bizTag);
		BaseManagment.uploadFile(bean, context);
	}

	/**
	 * 上传多个文件url
	 */
	public static void uploadOrderUrlList(ArrayList<String> orderList, Context context, IHttpUploadAndDownloadCallBack callback, String bizTag) {
		// Same tag rule as uploadBatchUrlSet, but it passes an ArrayList, which may hold
		// duplicates in any order, to setOrderUrl instead of setBatchUrl.
		BatchUploadFile bean = new BatchUploadFile();
		bean.setOrderUrl(orderList);
		bean.setUploadAndDownloadCallBack(callback);
		bean.setTag("batch_tag"+bizTag);
		BaseManagment.uploadFile(bean, context);
	}

}
