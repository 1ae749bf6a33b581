/*
 * Static entry points that each send one server call for the install and repair screens. Most
 * methods fill a body map with a "method" name, a "service" name and arguments, then wrap it in a
 * request bean that holds the class the response is parsed into. They set a tag that tells callers
 * which response arrived, attach the caller's callback, and hand the bean to BaseManagment. Image
 * uploads go through BaseManagment.uploadFile with an upload callback instead. The training and
 * exam calls each use a dedicated request builder rather than a body map.
 */
package com.jd.mrd.jdhelp.installandrepair.request;

import android.content.Context;

import com.google.gson.Gson;
import com.jd.mrd.jdhelp.base.bean.BusinessBean;
import com.jd.mrd.jdhelp.base.util.DeviceUtil;
import com.jd.mrd.jdhelp.base.util.DeviceUtil2;
import com.jd.mrd.jdhelp.installandrepair.bean.InstallandRepairRequestBean;
import com.jd.mrd.jdhelp.installandrepair.bean.InstallandRepairRequestUploadFile;
import com.jd.mrd.jdhelp.installandrepair.function.installcost.bean.InstallCostDetailRequestBean;
import com.jd.mrd.jdhelp.installandrepair.function.installcost.bean.InstallCostDetailResponseBean;
import com.jd.mrd.jdhelp.installandrepair.function.installcost.bean.InstallCostListOuterResponseBean;
import com.jd.mrd.jdhelp.installandrepair.function.installcost.bean.InstallCostListRequestBean;
import com.jd.mrd.jdhelp.installandrepair.function.myachievement.bean.DayJdBeanBusiness;
import com.jd.mrd.jdhelp.installandrepair.function.myachievement.bean.IncentiveInfoBusiness;
import com.jd.mrd.jdhelp.installandrepair.function.myachievement.bean.JdBeanRequestBean;
import com.jd.mrd.jdhelp.installandrepair.function.myachievement.bean.MyAchievementRequestBean;
import com.jd.mrd.jdhelp.installandrepair.function.myachievement.bean.MyAchievementResponseBean;
import com.jd.mrd.jdhelp.installandrepair.function.myservice.bean.BusinessCleanOrderDetailInfo;
import com.jd.mrd.jdhelp.installandrepair.function.myservice.bean.BusinessCommitReserveTimeBean;
import com.jd.mrd.jdhelp.installandrepair.function.myservice.bean.BusinessInstallAndAppintmentListBean;
import com.jd.mrd.jdhelp.installandrepair.function.myservice.bean.BusinessOrderDetailInfo;
import com.jd.mrd.jdhelp.installandrepair.function.myservice.bean.BusinessTimeSection;
import com.jd.mrd.jdhelp.installandrepair.function.myservice.bean.BusinessUploadImageBean;
import com.jd.mrd.jdhelp.installandrepair.function.myservice.bean.RepairFeedbackInfo;
import com.jd.mrd.jdhelp.installandrepair.function.trainingexam.bean.TrainPlanEvaluateDto;
import com.jd.mrd.jdhelp.installandrepair.function.trainingexam.request.TrainingDetailRequest;
import com.jd.mrd.jdhelp.installandrepair.function.trainingexam.request.TrainingListRequest;
import com.jd.mrd.jdhelp.installandrepair.function.trainingexam.request.TrainingPageRequest;
import com.jd.mrd.jdhelp.installandrepair.function.trainingexam.request.TrainingPlanRequest;
import com.jd.mrd.jdhelp.installandrepair.function.trainingexam.request.TrainingResultRequest;
import com.jd.mrd.jdhelp.installandrepair.function.trainingexam.request.TrainingStatusRequest;
import com.jd.mrd.jdhelp.installandrepair.function.trainingexam.request.TrainingUrlRequest;
import com.jd.mrd.jdhelp.installandrepair.function.trainingexam.request.TrainPlanEvaluateRequest;
import com.jd.mrd.jdhelp.popfurnitureinstall.base.PopFurnitureInstalledRequestBean;
import com.jd.mrd.jdhelp.base.bean.CommonPageDto;
import com.jd.mrd.mrdframework.core.MrdApplication;
import com.jd.mrd.network_common.Interface.IHttpCallBack;
import com.jd.mrd.network_common.Interface.IHttpUploadAndDownloadCallBack;
import com.jd.mrd.network_common.Management.BaseManagment;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * 请求
 */
public class RepairRequests {

    /**
     * 拿到我的界面的数据
     */
    public static void queryMineRecord(MyAchievementRequestBean request, Context context, IHttpCallBack callBack) {
        // The argument list below is serialized by Gson into one JSON array string under "param",
        // so its order is positional: type, identity, engineer id.
        Map<String, String> bodyMap = new HashMap<>();
        bodyMap.put("method", "getMineRecord4OpenSevV5");
        bodyMap.put("service", "com.jd.las.im.appserver.service.me.RecordService");
        List<Object> list = new ArrayList<Object>();
        list.add(request.getType());
        list.add(request.getIdentity());
        list.add(request.getEnginnerId());//工程师ID
        Gson gsonObj = new Gson();
        bodyMap.put("param", gsonObj.toJson(list));

        // The response is parsed as MyAchievementResponseBean, and the tag lets the callback tell
        // this reply apart from others.
        InstallandRepairRequestBean installRequests = new InstallandRepairRequestBean(MyAchievementResponseBean.class);
        installRequests.setBodyMap(bodyMap);
        installRequests.setTag("getMineRecord4OpenSevV5");
        installRequests.setCallBack(callBack);
        BaseManagment.perHttpRequest(installRequests, context);
    }

    //请求金额总数
    public static void queryPayResults(InstallCostListRequestBean payStandardRequestBean, Context context, IHttpCallBack callBack) {
        Map<String, String> bodyMap = new HashMap<>();
        bodyMap.put("method", "getPayResultsOfEngineer");
        bodyMap.put("service", "com.jd.las.im.appserver.service.jisujingzhuang.SatisfyPayJsfService");
        List<Object> list = new ArrayList<Object>();
        // The request bean is serialized as a JSON object and sits first in the array, followed by
        // this device's id and system version. The detail query below sends the same three
        // entries.
        list.add(payStandardRequestBean);
        list.add(DeviceUtil2.getDeviceId(MrdApplication.getInstance()));
        list.add(DeviceUtil.getSystemVersion());
        Gson gsonObj = new Gson();
        bodyMap.put("param", gsonObj.toJson(list));

        // Results come back as InstallCostListOuterResponseBean, while the detail call below
        // parses into InstallCostDetailResponseBean under its own tag.
        InstallandRepairRequestBean installRequests = new InstallandRepairRequestBean(InstallCostListOuterResponseBean.class);
        installRequests.setBodyMap(bodyMap);
        installRequests.setTag("getPayResultsOfEngineer");
        installRequests.setCallBack(callBack);
        BaseManagment.perHttpRequest(installRequests, context);
    }


    //请求金额列表
    public static void queryPayResultDetail(InstallCostDetailRequestBean detailRequest, Context context, IHttpCallBack callBack) {
        Map<String, String> bodyMap = new HashMap<>();
        bodyMap.put("method", "getPayResultDetailOfEngineer");
        bodyMap.put("service", "com.jd.las.im.appserver.service.jisujingzhuang.SatisfyPayJsfService");
        List<Object> list = new ArrayList<Object>();
        list.add(detailRequest);
        list.add(DeviceUtil2.getDeviceId(MrdApplication.getInstance()));
        list.add(DeviceUtil.getSystemVersion());
        Gson gsonObj = new Gson();
        bodyMap.put("param", gsonObj.toJson(list));

        InstallandRepairRequestBean installRequests = new InstallandRepairRequestBean(InstallCostDetailResponseBean.class);
        installRequests.setBodyMap(bodyMap);
        installRequests.setTag("getPayResultDetailOfEngineer");
        installRequests.setCallBack(callBack);
        BaseManagment.perHttpRequest(installRequests, context);
    }


    /**
     * 提交改派
     */
    public static void commitChangeSender(Map<String, String> paramMap, String serviceType, Context context, IHttpCallBack callBack) {
        // The whole caller map is nested under the key "Param", and it is not converted to a JSON
        // string.
        Map<String, Object> bodyMap = new HashMap<>();
        bodyMap.put("Param", paramMap);
        bodyMap.put("service", "com.jd.las.im.appserver.service.common.BusinessService");
        // Service types "21" and "22" route to the clean variant of the call, and every other
        // value, including null, uses the plain one. cancelService applies the same rule.
        if ("21".equals(serviceType) || "22".equals(serviceType)) {
            bodyMap.put("method", "commitChangeSender4Clean");
        } else {
            bodyMap.put("method", "commitChangeSender");
        }
        InstallandRepairRequestBean installRequests = new InstallandRepairRequestBean(BusinessBean.class);
        installRequests.setBodyMap(bodyMap);
        installRequests.setTag("commitChangeSender");
        installRequests.setCallBack(callBack);
        BaseManagment.perHttpRequest(installRequests, context);
    }

    /**
     * 获取我的服务订单列表(UI上说的是我的服务订单)
     */
    public static void queryRepairOrders(String imOrderState, Context context, IHttpCallBack callBack) {
        // A LinkedHashMap keeps the keys in insertion order: method, State, service.
        Map<String, Object> bodyMap = new LinkedHashMap<String, Object>();
        bodyMap.put("method", "getRepairOrders4OpenSevV3");
        // A null filter is sent as state "1", and any other value is passed through unchanged.
        if (imOrderState == null) {
            bodyMap.put("State", "1");//默认的值
        } else {
            bodyMap.put("State", imOrderState);//筛选的值
        }
        bodyMap.put("service", "com.jd.las.im.appserver.service.common.CommonService");
        InstallandRepairRequestBean installRequests = new InstallandRepairRequestBean(BusinessInstallAndAppintmentListBean.class);
        installRequests.setBodyMap(bodyMap);
        // queryAppointmentAndFeedbackList also parses into BusinessInstallAndAppintmentListBean,
        // but its tag has the identity appended to "getOrders".
        installRequests.setTag("getOrders");
        installRequests.setCallBack(callBack);
        BaseManagment.perHttpRequest(installRequests, context);
    }

    //时间段 订单数量 接口
    public static void queryTimeSectionOrderCount(String yyyyMMdd, boolean isQueryInstall, Context context, IHttpCallBack callBack) {
        Map<String, Object> bodyMap = new HashMap<>();
        // The flag only chooses the server method name, and both branches send the same date
        // string and service.
        if (isQueryInstall) {
            bodyMap.put("method", "getOrderCountByTimeSection4OpenSevV3");
        } else {
            bodyMap.put("method", "getOrderCountByTimeSection");
        }
        bodyMap.put("appointmentDate", yyyyMMdd);
        bodyMap.put("service", "com.jd.las.im.appserver.service.me.IMOrderCountService");
        InstallandRepairRequestBean installRequests = new InstallandRepairRequestBean(BusinessTimeSection.class);
        installRequests.setBodyMap(bodyMap);
        installRequests.setTag("timeSection");
        installRequests.setCallBack(callBack);
        BaseManagment.perHttpRequest(installRequests, context);
    }

    /**
     * 修改预约时间提交
     */
    public static void commitChangeReserveTime(Map<String, String> requestParam, Context context, IHttpCallBack callback) {
        Map<String, Object> bodyMap = new HashMap<String, Object>();
        // Only the presence of the "cleanType" key selects the clean variant, whatever its value,
        // even null. The whole map is then sent under "param".
        if (requestParam.containsKey("cleanType")) {
            bodyMap.put("method", "commitChangeReserveTime4Clean");
        } else {
            bodyMap.put("method", "commitChangeReserveTime");
        }
        bodyMap.put("service", "com.jd.las.im.appserver.service.app.ReserveService");
        bodyMap.put("param", requestParam);
        InstallandRepairRequestBean requestBean = new InstallandRepairRequestBean(BusinessBean.class);
        requestBean.setTag("commitChangeReserveTime");
        requestBean.setBodyMap(bodyMap);
        requestBean.setCallBack(callback);
        BaseManagment.perHttpRequest(requestBean, context);
    }

    /**
     * 取消服务单
     */
    public static void cancelService(Map<String, String> requestParam, String serviceType, Context context, IHttpCallBack callBack) {
        Map<String, Object> bodyMap = new HashMap<String, Object>();
        if ("21".equals(serviceType) || "22".equals(serviceType)) {
            bodyMap.put("method", "cancelService4Clean");
        } else {
            bodyMap.put("method", "cancelService");
        }
        bodyMap.put("service", "com.jd.las.im.appserver.service.common.BusinessService");
        // The caller's map goes under lower-case "param", unlike commitChangeSender, which uses
        // "Param".
        bodyMap.put("param", requestParam);
        InstallandRepairRequestBean requestBean = new InstallandRepairRequestBean(BusinessBean.class);
        requestBean.setBodyMap(bodyMap);
        requestBean.setTag("cancelService");
        requestBean.setCallBack(callBack);
        BaseManagment.perHttpRequest(requestBean, context);
    }

    /**
     * 获取安维单详情
     */

    public static void queryOrderDetail(String imOrderId, Context context, IHttpCallBack callBack) {
        Map<String, Object> bodyMap = new HashMap<String, Object>();
        bodyMap.put("method", "getOrderDetail");
        bodyMap.put("imOrderId", imOrderId);
        bodyMap.put("service", "com.jd.las.im.appserver.service.common.CommonService");

        InstallandRepairRequestBean requestBean = new InstallandRepairRequestBean(BusinessOrderDetailInfo.class);
        requestBean.setBodyMap(bodyMap);
        // The clean-order detail query reuses this tag but parses into
        // BusinessCleanOrderDetailInfo, so a shared callback gets different response types under
        // the same tag.
        requestBean.setTag("orderDetailInfo");
        requestBean.setCallBack(callBack);
        BaseManagment.perHttpRequest(requestBean, context);
    }


    /**
     * 获取快清快洗订单的详情
     */
    public static void queryCleanOrderDetail(String imOrderId, String cleanType, Context context, IHttpCallBack callBack) {
        Map<String, Object> bodyMap = new LinkedHashMap<String, Object>();
        bodyMap.put("method", "getOrderDetail4Clean");
        bodyMap.put("imOrderId", imOrderId);
        bodyMap.put("cleanType", cleanType);
        bodyMap.put("service", "com.jd.las.im.appserver.service.common.CommonService");

        InstallandRepairRequestBean requestBean = new InstallandRepairRequestBean(BusinessCleanOrderDetailInfo.class);
        requestBean.setBodyMap(bodyMap);
        requestBean.setTag("orderDetailInfo");
        requestBean.setCallBack(callBack);
        BaseManagment.perHttpRequest(requestBean, context);
    }

    /**
     * 获取正确预约时间
     */

    public static void commitReserveTime(String imOrderId, Context context, IHttpCallBack callBack) {
        Map<String, Object> bodyMap = new HashMap<String, Object>();
        bodyMap.put("method", "commitReserveTime");
        bodyMap.put("service", "com.jd.las.im.appserver.service.app.ReserveService");
        bodyMap.put("imOrderId", imOrderId);
        // commitCleanReserveTime shares this response class and tag, differing only in its method
        // name and the extra cleanType field.
        InstallandRepairRequestBean requestBean = new InstallandRepairRequestBean(BusinessCommitReserveTimeBean.class);
        requestBean.setBodyMap(bodyMap);
        requestBean.setTag("commitReserveTime");
        requestBean.setCallBack(callBack);
        BaseManagment.perHttpRequest(requestBean, context);
    }

    public static void commitCleanReserveTime(String imOrderId, String cleanType, Context context, IHttpCallBack callBack) {
        Map<String, Object> bodyMap = new LinkedHashMap<String, Object>();
        bodyMap.put("method", "commitReserveTime4Clean");
        bodyMap.put("service", "com.jd.las.im.appserver.service.app.ReserveService");
        bodyMap.put("imOrderId", imOrderId);
        bodyMap.put("cleanType", cleanType);
        InstallandRepairRequestBean requestBean = new InstallandRepairRequestBean(BusinessCommitReserveTimeBean.class);
        requestBean.setBodyMap(bodyMap);
        requestBean.setTag("commitReserveTime");
        requestBean.setCallBack(callBack);
        BaseManagment.perHttpRequest(requestBean, context);
    }

    //提交清洗反馈
    public static void commitCleanFeedback(Map<String, String> requestBean, Context context, IHttpCallBack callBack) {
        Map<String, Object> bodyMap = new HashMap<String, Object>();
        bodyMap.put("method", "commitFeedback4Clean");
        bodyMap.put("service", "com.jd.las.im.appserver.service.app.FeedbackService");
        bodyMap.put("param", requestBean);

        InstallandRepairRequestBean requestBeans = new InstallandRepairRequestBean(BusinessBean.class);
        requestBeans.setBodyMap(bodyMap);
        // Both feedback submissions, clean and repair, report under the tag
        // "commitFeedback4Install" even though they call different server methods.
        requestBeans.setTag("commitFeedback4Install");
        requestBeans.setCallBack(callBack);
        BaseManagment.perHttpRequest(requestBeans, context);
    }

    /**
     * 这个用来提交几张图片的提交
     */

    public static void checkUploadUrl(Set<String> imageArray, Context context, IHttpUploadAndDownloadCallBack uploadCallBack) {
        // The body map stays empty, and the images to send are given as a Set, so duplicate
        // entries reach the upload only once. requestUploadUrl is the same call under the tag
        // "m_upload_url".
        InstallandRepairRequestUploadFile requestUploadFileBean = new InstallandRepairRequestUploadFile(BusinessUploadImageBean.class);
        Map<String, Object> conMap = new HashMap<String, Object>();
        requestUploadFileBean.setBodyMap(conMap);
        requestUploadFileBean.setBatchUrl(imageArray);
        requestUploadFileBean.setTag("check_upload_url");
        requestUploadFileBean.setUploadAndDownloadCallBack(uploadCallBack);
        // This is an upload rather than perHttpRequest, so results arrive on an
        // IHttpUploadAndDownloadCallBack. UploadCallBackAdapter can bridge that to a plain
        // IHttpCallBack.
        BaseManagment.uploadFile(requestUploadFileBean, context);
    }

    public static void requestUploadUrl(Set<String> imageArray, Context context, IHttpUploadAndDownloadCallBack uploadCallBack) {
        InstallandRepairRequestUploadFile requestUploadFileBean = new InstallandRepairRequestUploadFile(BusinessUploadImageBean.class);
        Map<String, Object> conMap = new HashMap<String, Object>();
        requestUploadFileBean.setBodyMap(conMap);
        requestUploadFileBean.setBatchUrl(imageArray);
        requestUploadFileBean.setTag("m_upload_url");
        requestUploadFileBean.setUploadAndDownloadCallBack(uploadCallBack);
        BaseManagment.uploadFile(requestUploadFileBean, context);
    }

    //提交维修反馈信息
    public static void commitRepairFeedback(RepairFeedbackInfo feedbackInfo, Context context, IHttpCallBack callBack) {
        Map<String, Object> bodyMap = new HashMap<String, Object>();
        bodyMap.put("method", "commitFeedback4Repair");
        bodyMap.put("service", "com.jd.las.im.appserver.service.app.FeedbackService");
        // The feedback object is placed under the key "t" as an object, not as a JSON string.
        bodyMap.put("t", feedbackInfo);
        InstallandRepairRequestBean requestBeans = new InstallandRepairRequestBean(BusinessBean.class);
        requestBeans.setBodyMap(bodyMap);
        requestBeans.setTag("commitFeedback4Install");
        requestBeans.setCallBack(callBack);
        BaseManagment.perHttpRequest(requestBeans, context);
    }


    /**
     * 查询订单列表
     */
    public static void queryAppointmentAndFeedbackList(String identity, String lineState, Context context, IHttpCallBack callBack) {
        Map<String, Object> bodyMap = new LinkedHashMap<String, Object>();
        bodyMap.put("method", "getAppointmentAndFeedbackList");
        bodyMap.put("service", "com.jd.las.im.appserver.service.jdBigInstall.IAppointmentAndFeedbackService");
        bodyMap.put("type", identity);
        // lineState must be a decimal integer string: null or non-numeric text makes
        // Integer.valueOf throw NumberFormatException before any request is built.
        bodyMap.put("state", Integer.valueOf(lineState));

        // This call uses PopFurnitureInstalledRequestBean rather than InstallandRepairRequestBean.
        PopFurnitureInstalledRequestBean bean = new PopFurnitureInstalledRequestBean(BusinessInstallAndAppintmentListBean.class);
        bean.setBodyMap(bodyMap);
        // Appending the identity keeps list replies for different identities apart, for example
        // identity "2" gives the tag "getOrders2".
        bean.setTag("getOrders" + identity);
        bean.setCallBack(callBack);
        BaseManagment.perHttpRequest(bean, context);
    }

    /**
     * 京东豆接口
     */
    public static void querySumDayJdBean(int page, Context context, IHttpCallBack callBack) {
        Map<String, Object> bodyMap = new HashMap<String, Object>();
        bodyMap.put("method", "getSumDayJdBean");
        bodyMap.put("service", "com.jd.las.im.appserver.service.me.RecordService");

        HashMap<String, Object> myJdMap = new HashMap<String, Object>();
        // "currentNo" carries the caller's page, and "pageNo" is fixed at 10. Page 2 therefore
        // sends {"currentNo":2,"pageNo":10} under the key "body".
        myJdMap.put("currentNo", page);
        myJdMap.put("pageNo", 10);

        bodyMap.put("body", myJdMap);
        InstallandRepairRequestBean installRequests = new InstallandRepairRequestBean(DayJdBeanBusiness.class);
        installRequests.setBodyMap(bodyMap);
        installRequests.setTag("getSumDayJdBean");
        installRequests.setCallBack(callBack);
        BaseManagment.perHttpRequest(installRequests, context);
    }

    //根据时间查看京东豆的奖励详细信息
    public static void queryDayDetailJdBean(String date, int page, Context context, IHttpCallBack callBack) {
        Map<String, Object> bodyMap = new HashMap<String, Object>();
        bodyMap.put("method", "getDayDetialJdBean");
        bodyMap.put("service", "com.jd.las.im.appserver.service.me.RecordService");
        JdBeanRequestBean requestBean = new JdBeanRequestBean();
        // This uses the same paging as querySumDayJdBean, page number plus a fixed 10, but wrapped
        // in a bean that also carries the date.
        requestBean.setCurrentNo(page);
        requestBean.setPageNo(10);
        requestBean.setDate(date);
        bodyMap.put("body", requestBean);

        InstallandRepairRequestBean installRequests = new InstallandRepairRequestBean(IncentiveInfoBusiness.class);
        installRequests.setBodyMap(bodyMap);
        installRequests.setTag("getDayDetialJdBean");
        installRequests.setCallBack(callBack);
        BaseManagment.perHttpRequest(installRequests, context);
    }

    //接收物流信息通知接口
    public static void receiveLogisticsInfo(String feedId, Context context, IHttpCallBack callBack) {
        HashMap<String, Object> bodyMap = new HashMap<String, Object>();
        bodyMap.put("method", "receiveLogisticsInfo");
        bodyMap.put("service", "com.jd.smartcloud.jingdou.LogisticsSendJingdouInfoSafService");
        bodyMap.put("feedId", feedId);
        InstallandRepairRequestBean requestBeans = new InstallandRepairRequestBean(BusinessBean.class);
        // This call fills the bean through setJDMBodyMay and setJDMCallBack rather than setBodyMap
        // and setCallBack, and its service lives outside the las appserver namespace the other
        // calls use.
        requestBeans.setJDMBodyMay(bodyMap);
        requestBeans.setTag("receiveLogisticsInfo");
        requestBeans.setJDMCallBack(callBack);
        BaseManagment.perHttpRequest(requestBeans, context);
    }

    /**
     * 培训考试相关请求
     */
    public static void requestTrainingPlan(String trainingId, Context context, IHttpCallBack callBack) {
        // Each training request is built in a fixed order: parameters, then callback, then
        // create(), and only the created object is sent. The other training methods follow the
        // same chain.
        new TrainingPlanRequest(context)
                .setParams(trainingId)
                .setHttpCallBack(callBack)
                .create()
                .send();
    }

    public static void requestTrainingResult(String trainingId, Context context, IHttpCallBack callBack) {
        new TrainingResultRequest(context)
                .setParams(trainingId)
                .setHttpCallBack(callBack)
                .create()
                .send();
    }

    public static void requestTrainingList(Context context, IHttpCallBack callBack) {
        new TrainingListRequest(context)
                .setParams()
                .setHttpCallBack(callBack)
                .create()
                .send();
    }

    public static void requestTrainingPage(CommonPageDto pageDto, Context context, IHttpCallBack callBack) {
        new TrainingPageRequest(context)
                .setParams(pageDto)
                .setHttpCallBack(callBack)
                .create()
                .send();
    }

    public static void submitTrainPlanEvaluate(TrainPlanEvaluateDto evaluateDto, Context context, IHttpCallBack callBack) {
        new TrainPlanEvaluateRequest(context)
                .setParams(evaluateDto)
                .setHttpCallBack(callBack)
                .create()
                .send();
    }

    public static void requestTrainingDetail(String id, Context context, IHttpCallBack callBack) {
        new TrainingDetailRequest(context)
                .setParams(id)
                .setHttpCallBack(callBack)
                .create()
                .send();
    }

    public static void requestTrainingStatus(Context context, IHttpCallBack callBack) {
        new TrainingStatusRequest(context)
                .setParams()
                .setHttpCallBack(callBack)
                .create()
                .send();
    }

    public static void requestTrainingUrl(String planId, String exameCode, Context context, IHttpCallBack callback) {
        // The plan id goes under "data" and the exam code under "urlType" before the map is given
        // to the request builder.
        Map<String, Object> params = new HashMap<>();
        params.put("data", planId);
        params.put("urlType", exameCode);
        new TrainingUrlRequest(context)
                .setParams(params)
                .setHttpCallBack(callback)
                .create()
                .send();
    }

}
