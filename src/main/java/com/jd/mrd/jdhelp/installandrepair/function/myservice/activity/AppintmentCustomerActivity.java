/*
 * Shows one order to a user who is booking a customer visit. From there the user can dial the
 * phone numbers on the order, confirm the booked time, switch between two embedded fragments, and
 * open a map screen or a web page. onCreate binds the views first, and initData then reads an
 * OrderInfo from the saved state or the intent. initData sets the badges and labels, attaches both
 * fragments hidden, and asks for the order detail. onSuccessCallBack routes each network response
 * by the suffix of its request type. The detail response fills the views, builds the map points
 * and starts the second lookup. The commit response finishes the screen, and the lookup response
 * reveals a link. onSaveInstanceState keeps only orderInfo and serviceType, and initData reads
 * them back.
 */
package com.jd.mrd.jdhelp.installandrepair.function.myservice.activity;

import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Paint;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioGroup;
import android.widget.ScrollView;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentTransaction;

import com.jd.mrd.jdhelp.base.BaseActivity;
import com.jd.mrd.jdhelp.base.BaseFragment;
import com.jd.mrd.jdhelp.base.util.CallUtils;
import com.jd.mrd.jdhelp.installandrepair.R;
import com.jd.mrd.jdhelp.installandrepair.function.myservice.bean.BusinessOrderDetailInfo;
import com.jd.mrd.jdhelp.installandrepair.function.myservice.bean.OrderDetailInfo;
import com.jd.mrd.jdhelp.installandrepair.function.myservice.fragment.AppintmentCustomerCancelFragment;
import com.jd.mrd.jdhelp.installandrepair.function.myservice.fragment.AppintmentCustomerModifyFragment;
import com.jd.mrd.jdhelp.installandrepair.function.myservice.fragment.AppointmentFragment;
import com.jd.mrd.jdhelp.installandrepair.request.RepairRequests;
import com.jd.mrd.jdhelp.popfurnitureinstall.function.appointment.activity.JDWebViewActivity;
import com.jd.mrd.jdhelp.popfurnitureinstall.function.appointment.bean.ViewRecommGoodsRequestBean;
import com.jd.mrd.jdhelp.popfurnitureinstall.function.appointment.bean.ViewRecommGoodsResponseBean;
import com.jd.mrd.jdhelp.popfurnitureinstall.function.feedback.bean.OrderInfo;
import com.jd.mrd.jdhelp.popfurnitureinstall.utils.PopFurnitureRequests;
import com.jd.mrd.jdhelp.speedjdinstalled.function.reservation.activtiy.ReservationMapActivity;
import com.jd.mrd.jdhelp.speedjdinstalled.function.reservation.bean.TLatlng;
import com.jd.mrd.jdhelp.speedjdinstalled.function.reservation.fragment.TencentMapFragment;
import com.jd.mrd.jdhelp.speedjdinstalled.util.MiscUtils;
import com.jd.mrd.network_common.util.MyJSONUtil;
import com.jd.sentry.performance.activity.core.trace.StartUpTrace;
import com.tencent.stat.StatService;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;

public class AppintmentCustomerActivity extends BaseActivity implements RadioGroup.OnCheckedChangeListener{
    /**
     * Stays 101 when the intent type cannot be parsed. The value 101 picks the map-and-delivery
     * layout both in initData and in the detail response handler.
     */
    private int serviceType= 101;
    /**
     * Holds the unmasked customer number for dialing, while phoneText shows only the masked form.
     * It is null until the order detail response arrives.
     */
    private String customerPhone;
    private TextView phoneText;
    private String imOrderId = "";
    private String orderType = "";
    private String serviceDate="";
    private String serviceTime="";
    private BaseFragment modifyFragment;
    private BaseFragment cancelFragment;
    /**
     * Reused by initData and by every radio change. Each use starts a fresh transaction, so no
     * earlier transaction is carried over.
     */
    private FragmentTransaction transaction;

    /**
     * Unmasked dispatch mobile, kept for dialing. It is set only when the detail response carries
     * a non-empty value.
     */
    private String dispatchPhone;
    private TextView dispatchPhoneText;
    /**
     * Unmasked dispatch landline, kept for dialing. It is set only when the detail response
     * carries a non-empty value.
     */
    private String dispatchTelephone;
    private TextView dispatchTelephoneText;

    //客户信息
    private TextView customerNameText;
    private TextView addressText;

    private TextView orderNameText;
    private TextView orderNoNameText;
    private TextView orderNoText;

    private TextView orderIdText;
    private TextView goodNameText;
    private TextView categoryNameText;
    private TextView brandText;

    //故障信息
    private TextView malfunctionText;
    private TextView remarkText;


    private TextView appointmentTimeText;
    private TextView submitButton;

    private TextView dispatchCustomerNameText;
    private LinearLayout  dispatchLayout;
    private LinearLayout  dispatchPhoneLayout;
    private LinearLayout  dispatchCustomerNameLayout;
    private LinearLayout  dispatchAddressLayout;
    private TextView dispatchAddressText;
    private LinearLayout installLayout;

    private RadioGroup serviceRadioGroup;
    private ScrollView scrollView;

    private OrderInfo orderInfo;

    private TextView speedNameText;
    private ImageView freeImage;
    private ImageView newImage;
    private ImageView noOneShopImage;
    private ImageView onlineShopImage;
    private LinearLayout mapLayout;

    // 地图用
    private ArrayList<TLatlng> latlngs = new ArrayList<TLatlng>();
    private LinearLayout mapTopLayout;
    /**
     * Order id taken from the detail response when serviceType is 101, and passed to the full map
     * screen as "orderId".
     */
    private String mapOrderId = "";
    private TencentMapFragment mapFragment;
    //配送状态
    private TextView  orderStateText;
    private LinearLayout receiptTimeLayout;
    private TextView receiptTimeText;
    private LinearLayout  deliveryGoodTimeLayout;
    private TextView deliveryGoodTimeText;
    //延保信息
    private TextView viewYbText;
    /**
     * Null until the lookup response arrives. Until then, clicks on viewYbText do nothing.
     */
    private ViewRecommGoodsResponseBean recommGoodsResponse;
    // 用户星级
    private LinearLayout userStarLayout;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Marks the start of creation for the startup tracing library before any other work runs.
        StartUpTrace.recordActivityOnCreateStart("com.jd.mrd.jdhelp.installandrepair.function.myservice.activity.AppintmentCustomerActivity");
        super.onCreate(savedInstanceState);
        setContentView(R.layout.install_appintment_customer_activity);
        // findViews must run before initData, because initData and the callbacks it triggers write
        // to these views. Listeners are attached last, once the fragments they toggle exist.
        findViews(savedInstanceState);
        initData(savedInstanceState);
        setListeners();
    }

    public void findViews(Bundle savedInstanceState) {
        orderNameText=(TextView)findViewById(R.id.order_name_text);
        phoneText=(TextView)findViewById(R.id.phone_text);
        dispatchPhoneText=(TextView)findViewById(R.id.dispatch_phone_text);
        dispatchTelephoneText=(TextView)findViewById(R.id.dispatch_telephone_text);
        dispatchCustomerNameText=(TextView)findViewById(R.id.dispatch_customer_name_text);
        dispatchAddressText=(TextView)findViewById(R.id.dispatch_address_text);
        customerNameText=(TextView)findViewById(R.id.customer_name_text);
        addressText=(TextView)findViewById(R.id.address_text);
        orderNoNameText=(TextView)findViewById(R.id.order_no_name_text);
        orderNoText=(TextView)findViewById(R.id.order_no_text);
        orderIdText=(TextView)findViewById(R.id.order_text);
        goodNameText=(TextView)findViewById(R.id.good_name_text);
        categoryNameText=(TextView)findViewById(R.id.category_name_text);
        brandText=(TextView)findViewById(R.id.brand_text);
        malfunctionText=(TextView)findViewById(R.id.malfunction_reson_text);
        appointmentTimeText=(TextView)findViewById(R.id.appintment_date_time_tv);
        remarkText=(TextView)findViewById(R.id.remark_text);
        submitButton=(TextView)findViewById(R.id.submit_appintment_tv);
        dispatchLayout=(LinearLayout)findViewById(R.id.dispatch_layout);
        dispatchPhoneLayout=(LinearLayout)findViewById(R.id.dispatch_phone_layout);
        dispatchCustomerNameLayout=(LinearLayout)findViewById(R.id.dispatch_customer_name_layout);
        dispatchAddressLayout=(LinearLayout)findViewById(R.id.dispatch_address_layout);
        installLayout=(LinearLayout)findViewById(R.id.install_layout);

        serviceRadioGroup=(RadioGroup)findViewById(R.id.select_service_rg);
        scrollView=(ScrollView)findViewById(R.id.layout_scroll);
        speedNameText=(TextView)findViewById(R.id.speed_name_text);
        freeImage=(ImageView)findViewById(R.id.free_image);
        newImage=(ImageView)findViewById(R.id.new_image);
        noOneShopImage=(ImageView)findViewById(R.id.no1shop_image);
        onlineShopImage=(ImageView)findViewById(R.id.online_shop_image);
        mapLayout=(LinearLayout)findViewById(R.id.map_layout);

        /*配送状态*/
        mapTopLayout=(LinearLayout)findViewById(R.id.map_top_layout);
        orderStateText=(TextView)findViewById(R.id.order_state_tv);
        receiptTimeText=(TextView)findViewById(R.id.receipt_time_tv);
        deliveryGoodTimeText=(TextView)findViewById(R.id.delivery_good_time_tv);
        receiptTimeLayout=(LinearLayout)findViewById(R.id.receipt_time_layout);

        deliveryGoodTimeLayout=(LinearLayout)findViewById(R.id.delivery_good_time_layout);

        userStarLayout = (LinearLayout)findViewById(R.id.user_star_layout);

        viewYbText=(TextView)findViewById(R.id.tv_view_yb);
    }


    /**
     * Restores the order from saved state when there is any, and otherwise from the intent. An
     * "orderInfo" parcel must be present in one of them, because the getters below dereference it
     * straight away.
     */
    public void initData(Bundle savedInstanceState) {
        initTitleBar();
        setBarTitle("预约客户");
        if(savedInstanceState!=null){
            orderInfo=savedInstanceState.getParcelable("orderInfo");
            serviceType=savedInstanceState.getInt("type");
        }else{
            try{
                // The service type comes in as the intent's MIME type string. A null or
                // non-numeric type throws here, the catch swallows it, and serviceType keeps its
                // default of 101.
                serviceType=Integer.valueOf(getIntent().getType());
            }catch(Exception e){
                e.printStackTrace();
            }
            orderInfo=getIntent().getParcelableExtra("orderInfo");

        }
        imOrderId=orderInfo.getImOrderId();
        orderType=orderInfo.getOrderType();
        serviceDate=orderInfo.getServiceDate();
        serviceTime=orderInfo.getServiceTime();

        // The fast, free-install and new badges are only ever switched on, so when false they keep
        // their XML visibility. The two flag badges below are set explicitly both ways.
        if( orderInfo.getIsFast() == 1){
            speedNameText.setVisibility(View.VISIBLE);
        }
        if(orderInfo.getFreeinstall() ==1 ){
            freeImage.setVisibility(View.VISIBLE);
        }


        if( orderInfo.isNew()){
            newImage.setVisibility(View.VISIBLE);
        }
        if( "1".equals(orderInfo.getOneShopFlag())){
            noOneShopImage.setVisibility(View.VISIBLE);
        }else {
            noOneShopImage.setVisibility(View.GONE);
        }
        //网购件
        if( "2".equals(orderInfo.getBillChannel())){
            onlineShopImage.setVisibility(View.VISIBLE);
        }else {
            onlineShopImage.setVisibility(View.GONE);
        }

        // With 101 the map and delivery-status rows show and the install section hides. Any other
        // value produces the reverse, with the after-sales labels.
        if(serviceType == 101){
            orderNameText.setText("安装单");
            orderNoNameText.setText("安装单号");
            installLayout.setVisibility(View.GONE);
            mapLayout.setVisibility(View.VISIBLE);
            mapTopLayout.setVisibility(View.VISIBLE);
        }else{
            orderNameText.setText("售后服务单");
            orderNoNameText.setText("售后服务单号");
            installLayout.setVisibility(View.VISIBLE);
            mapLayout.setVisibility(View.GONE);
            mapTopLayout.setVisibility(View.GONE);
        }
        orderNoText.setText(imOrderId);

        // Underlines the three phone fields to mark them as tappable. Each one dials its unmasked
        // number in onClick.
        phoneText.getPaint().setFlags(Paint.UNDERLINE_TEXT_FLAG);
        dispatchPhoneText.getPaint().setFlags(Paint.UNDERLINE_TEXT_FLAG);
        dispatchTelephoneText.getPaint().setFlags(Paint.UNDERLINE_TEXT_FLAG);


        // Each fragment receives the order id through its arguments. The modify fragment also gets
        // the current date and time, and the cancel fragment gets the order type.
        modifyFragment=new AppintmentCustomerModifyFragment();
        Bundle modifyBundle=new Bundle();
        modifyBundle.putString("imOrderId", imOrderId);
        modifyBundle.putString("appintmentData", serviceDate);
        modifyBundle.putString("appintmentTime", serviceTime);
        modifyFragment.setArguments(modifyBundle);

        cancelFragment=new AppintmentCustomerCancelFragment();
        Bundle cancelBundle=new Bundle();
        cancelBundle.putString("imOrderId", imOrderId);
        cancelBundle.putString("orderType", orderType);
        cancelFragment.setArguments(cancelBundle);


        // After the activity is recreated, the fragment manager brings back the old fragments in
        // content_layout. Removing them first stops a second, unreachable pair from stacking under
        // the new ones.
        transaction=getSupportFragmentManager().beginTransaction();
        for (Fragment restored : getSupportFragmentManager().getFragments()) {
            if (restored.getId() == R.id.content_layout) {
                transaction.remove(restored);
            }
        }
        transaction.add(R.id.content_layout, modifyFragment);
        transaction.add(R.id.content_layout, cancelFragment);
        // Both fragments start hidden. Nothing shows until the radio group selects one.
        transaction.hide(modifyFragment);
        transaction.hide(cancelFragment).commitAllowingStateLoss();
        // Runs the transaction at once rather than on a later main-thread pass. This attaches
        // cancelFragment before the detail response calls showServiceCode on it.
        getSupportFragmentManager().executePendingTransactions();
        // The activity acts as both context and listener. The response comes back through
        // onSuccessCallBack with a request type ending in "orderDetailInfo".
        RepairRequests.queryOrderDetail(imOrderId, this, this);
    }

    public void setListeners() {
        phoneText.setOnClickListener(this);
        dispatchPhoneText.setOnClickListener(this);
        dispatchTelephoneText.setOnClickListener(this);
        serviceRadioGroup.setOnCheckedChangeListener(this);
        submitButton.setOnClickListener(this);
        mapTopLayout.setOnClickListener(this);
        viewYbText.setOnClickListener(this);
    }


    /**
     * Hands the current latlngs to a new map fragment as JSON in its arguments. replace swaps out
     * whatever map fragment is already in map_layout, so each detail response redraws the map.
     */
    private void showMapFragment(){
        Bundle mapDrawBundle=new Bundle();
        mapDrawBundle.putString("latlngs", MyJSONUtil.toJSONString(latlngs));
        mapFragment=new TencentMapFragment();
        mapFragment.setArguments(mapDrawBundle);
        FragmentTransaction transaction=getSupportFragmentManager().beginTransaction();
        // isDestroyed only exists from API 17, so older devices check isFinishing alone. The guard
        // matters because this runs from a network callback that can land after the activity has
        // closed.
        if (Build.VERSION.SDK_INT >= 17) {
            //Activity已经被销毁，就不要commit FragmentTransaction了！否者报错 java.lang.IllegalStateException: Can not perform this action after onSaveInstanceState
            if(!mapFragment.isAdded() && !this.isFinishing() && !this.isDestroyed() ){
                transaction.replace(R.id.map_layout, mapFragment).commitAllowingStateLoss();
            }
        } else {
            //Activity已经被销毁，就不要commit FragmentTransaction了！否者报错 java.lang.IllegalStateException: Can not perform this action after onSaveInstanceState
            if(!mapFragment.isAdded() && !this.isFinishing()){
                transaction.replace(R.id.map_layout, mapFragment).commitAllowingStateLoss();
            }
        }
    }


    @Override
    public void onClick(View v) {
        // The base class handles its own clicks first, and the branches below match by view id.
        super.onClick(v);
        if(v.getId()==R.id.phone_text){
            StatService.trackCustomKVEvent(this,"install_appintment_call_phone",null);
            // Dials customerPhone, which is the raw number and not the masked text on screen.
            CallUtils.callPhone(AppintmentCustomerActivity.this, customerPhone);
        }else if(v.getId()==R.id.dispatch_phone_text){
            CallUtils.callPhone(AppintmentCustomerActivity.this, dispatchPhone);
        }else if(v.getId()==R.id.dispatch_telephone_text){
            CallUtils.callPhone(AppintmentCustomerActivity.this, dispatchTelephone);
        }else if(v.getId()==R.id.submit_appintment_tv){
            // Only the positive button sends the request. The cancel button has no listener, so
            // declining sends nothing.
            showAlertDialog("提示信息", "确认后预约时间不可更改，是否确认提交", "确定", new DialogInterface.OnClickListener() {

                @Override
                public void onClick(DialogInterface dialog, int arg1) {
                    StatService.trackCustomKVEvent(AppintmentCustomerActivity.this,"install_appintment_commit_time",null);
                    // The reply is routed back by a request type ending in "commitReserveTime",
                    // which shows a toast, sets the refresh result and closes the screen.
                    RepairRequests.commitReserveTime(imOrderId, AppintmentCustomerActivity.this, AppintmentCustomerActivity.this);
                }
            }, "取消", null);
        }
        /**
         * 查看延保信息
         */
        else if(v.getId()==R.id.tv_view_yb){
            if(recommGoodsResponse!=null){
                Intent intent=new Intent(this,JDWebViewActivity.class);
                intent.putExtra("url", recommGoodsResponse.getLinkUrl());
                intent.putExtra("title", getResources().getString(R.string.popfurnitureinstall_view_yb));
                startActivity(intent);
            }
        }

        else if(v.getId()==R.id.map_top_layout){
            // Opens the full map screen with the same JSON points the embedded fragment received.
            // It also passes the displayed order number and the order id taken from the detail
            // response.
            Intent intent = new Intent();
            intent.setClass(this, ReservationMapActivity.class);
            intent.putExtra("latlngs", MyJSONUtil.toJSONString(latlngs));
            intent.putExtra("orderNo", imOrderId);
            intent.putExtra("orderId", mapOrderId);
            startActivity(intent);
        }
    }


    /**
     * 查询延保信息
     */
    private void requestRecommGoods(OrderDetailInfo orderDetail){
        // Builds the lookup request with a fixed request code and the current local time as
        // "yyyy-MM-dd HH:mm:ss". Its reply arrives with a request type ending in
        // "searchJdInstallFuwuInfo".
        ViewRecommGoodsRequestBean requestBean=new ViewRecommGoodsRequestBean();
        requestBean.setRequestCode("INSTALL_APP");
        requestBean.setSendTime(new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date()));
        requestBean.setOrderId(orderDetail.getOrderId());
        // Prefers the SKU from the order passed in. It falls back to the detail response's SKU
        // only when orderInfo is null.
        if(orderInfo!=null)
            requestBean.setMainSku(orderInfo.getProductSKU());
        else{
            requestBean.setMainSku(orderDetail.getProductSKU());
        }
        PopFurnitureRequests.searchInstallService(requestBean,this,this);
    }

    @Override
    public <T> void onSuccessCallBack(T t, String requestType) {
        super.onSuccessCallBack(t, requestType);
        // Responses are matched by suffix with endsWith, so each branch handles one request type
        // from this screen.
        if(requestType.endsWith("orderDetailInfo")){
            BusinessOrderDetailInfo businessOrderDetailInfo=(BusinessOrderDetailInfo) t;
            OrderDetailInfo orderDetail=businessOrderDetailInfo.getOrderDetail();

            // Sent before the views are filled. Its reply is handled separately, whatever happens
            // in the rest of this branch.
            requestRecommGoods(orderDetail);

            customerPhone = orderDetail.getCustomerMobile();
            phoneText.setText(MiscUtils.maskPhoneNumber(customerPhone));
            customerNameText.setText(orderDetail.getCustomerName());
            addressText.setText(orderDetail.getCustomerAddress());
            orderIdText.setText(orderDetail.getOrderId());
            goodNameText.setText(orderDetail.getProductSKU());
            categoryNameText.setText(orderDetail.getProductCategoryName());
            brandText.setText(orderDetail.getProductBrandName());
            malfunctionText.setText(orderDetail.getFaultDesc());
            remarkText.setText(orderDetail.getRemark());

            // Each non-empty dispatch field shows the shared dispatchLayout plus its own row. When
            // all four are null or empty, the section keeps its XML visibility.
            if(orderDetail.getDispatchCustomerMobile()!=null&&!orderDetail.getDispatchCustomerMobile().equals("")){
                dispatchPhone=orderDetail.getDispatchCustomerMobile();
                dispatchPhoneText.setText(MiscUtils.maskPhoneNumber(dispatchPhone));
                dispatchLayout.setVisibility(View.VISIBLE);
                dispatchPhoneLayout.setVisibility(View.VISIBLE);
            }

            if(orderDetail.getDispatchCustomerPhone()!=null&&!orderDetail.getDispatchCustomerPhone().equals("")){
                dispatchTelephone=orderDetail.getDispatchCustomerPhone();
                dispatchTelephoneText.setText(MiscUtils.maskPhoneNumber(dispatchTelephone));
                dispatchLayout.setVisibility(View.VISIBLE);
                // Unlike the other three blocks, this one makes the text view itself visible
                // rather than a row layout.
                dispatchTelephoneText.setVisibility(View.VISIBLE);
            }

            if(orderDetail.getDispatchCustomerName()!=null&&!orderDetail.getDispatchCustomerName().equals("")){
                dispatchCustomerNameText.setText(orderDetail.getDispatchCustomerName());
                dispatchLayout.setVisibility(View.VISIBLE);
                dispatchCustomerNameLayout.setVisibility(View.VISIBLE);
            }

            if(orderDetail.getDispatchCustomerAddress()!=null&&!orderDetail.getDispatchCustomerAddress().equals("")){
                dispatchAddressText.setText(orderDetail.getDispatchCustomerAddress());
                dispatchLayout.setVisibility(View.VISIBLE);
                dispatchAddressLayout.setVisibility(View.VISIBLE);
            }

            // Date and time are joined by two tab characters on one line.
            appointmentTimeText.setText(orderDetail.getServiceDate()+"\t\t"+orderDetail.getServiceTime());
            //显示服务单的serviceCode
            ((AppintmentCustomerCancelFragment)cancelFragment).showServiceCode(orderDetail.getServerCode());

            // Only the 101 type builds map points and shows delivery status. Other types leave the
            // map hidden, as initData set it.
            if(serviceType == 101){
                this.mapOrderId=orderDetail.getOrderId();
                try{
                    // Resets the list before parsing, so the points from an earlier response are
                    // dropped even when the parse below fails.
                    latlngs = new ArrayList<TLatlng>();
                    // A null coordinate string throws a NullPointerException here and a
                    // non-numeric one a NumberFormatException. The catch then skips this marker,
                    // and the customer marker below is still tried in its own block.
                    double wpos_x = Double.valueOf(orderDetail.getDelieveredLatitude());
                    double wpos_y = Double.valueOf(orderDetail.getDelieveredLongitude());
                    TLatlng wTLatlng = new TLatlng(wpos_x, wpos_y);
                    // When the status is "7" this marker gets type 3, and otherwise type 2. The
                    // same comparison chooses the delivery rows further down.
                    if("7".equals(orderDetail.getOrderOrderStatus())){
                        wTLatlng.setType(3);
                    }else{
                        wTLatlng.setType(2);
                    }
                    if(!TextUtils.isEmpty( orderDetail.getDistanceToClient())){
                        // For example, a distance of "3.2" becomes the label "3.2公里". When the
                        // distance is empty, no label is set.
                        wTLatlng.setContextStr( orderDetail.getDistanceToClient()+"公里");
                    }

                    latlngs.add(wTLatlng);
                }catch(Exception e){
                    e.printStackTrace();
                }
                try{
                    double wpos_x = Double.valueOf(orderDetail.getClientLatitude());
                    double wpos_y = Double.valueOf(orderDetail.getClientLongitude());
                    TLatlng wTLatlng = new TLatlng(wpos_x, wpos_y);
                    // The customer position is type 1. After both blocks the list holds zero, one
                    // or two points, depending on which coordinate pairs parsed.
                    wTLatlng.setType(1);
                    latlngs.add(wTLatlng);
                }catch(Exception e){
                    e.printStackTrace();
                }

                // Called even when no point parsed, so the map fragment may receive an empty JSON
                // array.
                showMapFragment();

                //显示配送状态和配送时间
                orderStateText.setText(orderDetail.getOrderOrderStatusName());
                // When the status is "7" the actual delivery time shows and the estimated row
                // hides. Otherwise the estimated row shows, and its text changes only when the
                // estimate is non-empty.
                if("7".equals(orderDetail.getOrderOrderStatus())){
                    deliveryGoodTimeLayout.setVisibility(View.VISIBLE);
                    receiptTimeLayout.setVisibility(View.GONE);
                    deliveryGoodTimeText.setText(orderDetail.getDeliveryTime());
                }else{
                    deliveryGoodTimeLayout.setVisibility(View.GONE);
                    receiptTimeLayout.setVisibility(View.VISIBLE);
                    if(!TextUtils.isEmpty( orderDetail.getEstimatedDeliveryTime())){
                        receiptTimeText.setText(orderDetail.getEstimatedDeliveryTime());
                    }
                }
            }

            MiscUtils.showFirstChildren(userStarLayout, orderDetail.getCustomerLevel());

        }else if(requestType.endsWith("commitReserveTime")){
            showToast("预约成功，等待上门反馈", 1);
            // Returns the refresh code defined by AppointmentFragment to the screen that started
            // this one, then closes.
            setResult(AppointmentFragment.refreshResultCode);
            finish();
        }else if(requestType.endsWith("searchJdInstallFuwuInfo")){
            recommGoodsResponse=(ViewRecommGoodsResponseBean)t;
            // The link is shown only when the response code equals "00000" and the link URL is
            // non-empty. Any other code shows a toast instead. The response is stored either way.
            if("00000".equals(recommGoodsResponse.getResponseCode())){
                if( !TextUtils.isEmpty(recommGoodsResponse.getLinkUrl()) ){
                    // Underlines the link text and uses the response's link message as its label.
                    // A click opens the link URL in JDWebViewActivity.
                    viewYbText.getPaint().setFlags(Paint.UNDERLINE_TEXT_FLAG);
                    viewYbText.setVisibility(View.VISIBLE);
                    viewYbText.setText(recommGoodsResponse.getLinkMessage());
                }
            }else{
                showToast("获取延保信息失败", 0);
            }
        }
    }

    @Override
    public void onCheckedChanged(RadioGroup group, int checkedId) {
        // Shows the chosen fragment and hides the other. Any checkedId other than these two is
        // ignored.
        if(checkedId==R.id.modify_appintment_rbtn){
            transaction=getSupportFragmentManager().beginTransaction();
            transaction.show(modifyFragment);
            // Uses a plain commit, unlike initData. This works because the change comes from a
            // user tap while the activity is running.
            transaction.hide(cancelFragment).commit();

            // The 200 ms delay gives the newly shown fragment time to lay out. Scrolling to the
            // bottom then brings its content into view; scrolling at once would use the old
            // height.
            new Handler().postDelayed(new Runnable() {
                @Override
                public void run() {
                    scrollView.fullScroll(ScrollView.FOCUS_DOWN);
                }
            }, 200);

        }else if(checkedId==R.id.cancel_service_rbtn){
            transaction=getSupportFragmentManager().beginTransaction();
            transaction.show(cancelFragment);
            transaction.hide(modifyFragment).commit();

            new Handler().postDelayed(new Runnable() {
                @Override
                public void run() {
                    scrollView.fullScroll(ScrollView.FOCUS_DOWN);
                }
            }, 200);

        }
    }
    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // These keys must match the ones initData reads back from savedInstanceState. Only the
        // order and the type survive recreation; the rest is fetched again by the detail request.
        outState.putParcelable("orderInfo", orderInfo);
        outState.putInt("type", serviceType);
    }



}
