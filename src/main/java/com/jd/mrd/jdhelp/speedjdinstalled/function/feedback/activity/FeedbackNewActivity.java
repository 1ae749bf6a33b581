/*
 * Shows the feedback screen for one install order. The order arrives in the intent, or from saved
 * state after recreation, and sets the header badges. Three feedback fragments (complete, modify,
 * cancel) share one container and a radio group picks which is shown. The order detail request's
 * callback fills customer and dispatch fields, feeds the complete and cancel fragments, rebuilds
 * the map points, may start a once-per-second countdown, and fires a warranty lookup whose reply
 * reveals a link. The fragments must be attached before that callback, since it casts and calls
 * them, and the countdown timer is stopped when the activity is destroyed.
 */
package com.jd.mrd.jdhelp.speedjdinstalled.function.feedback.activity;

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

import androidx.fragment.app.FragmentTransaction;

import com.jd.mrd.jdhelp.base.BaseActivity;
import com.jd.mrd.jdhelp.base.BaseFragment;
import com.jd.mrd.jdhelp.base.util.CallUtils;
import com.jd.mrd.jdhelp.popfurnitureinstall.function.appointment.activity.JDWebViewActivity;
import com.jd.mrd.jdhelp.popfurnitureinstall.function.appointment.bean.ViewRecommGoodsRequestBean;
import com.jd.mrd.jdhelp.popfurnitureinstall.function.appointment.bean.ViewRecommGoodsResponseBean;
import com.jd.mrd.jdhelp.popfurnitureinstall.function.feedback.bean.OrderInfo;
import com.jd.mrd.jdhelp.popfurnitureinstall.utils.PopFurnitureRequests;
import com.jd.mrd.jdhelp.speedjdinstalled.R;
import com.jd.mrd.jdhelp.speedjdinstalled.bean.NewOrderDetailInfo;
import com.jd.mrd.jdhelp.speedjdinstalled.bean.NewOrderDetailResponseBean;
import com.jd.mrd.jdhelp.speedjdinstalled.function.feedback.fragment.ResultFeedbackCancelFragment;
import com.jd.mrd.jdhelp.speedjdinstalled.function.feedback.fragment.ResultFeedbackCompleteFragment;
import com.jd.mrd.jdhelp.speedjdinstalled.function.feedback.fragment.ResultFeedbackModifyFragment;
import com.jd.mrd.jdhelp.speedjdinstalled.function.reservation.activtiy.ReservationMapActivity;
import com.jd.mrd.jdhelp.speedjdinstalled.function.reservation.bean.TLatlng;
import com.jd.mrd.jdhelp.speedjdinstalled.function.reservation.fragment.TencentMapFragment;
import com.jd.mrd.jdhelp.speedjdinstalled.util.SpeedJdOrderRequests;
import com.jd.mrd.jdhelp.speedjdinstalled.util.MiscUtils;
import com.jd.mrd.network_common.util.MyJSONUtil;
import com.jd.sentry.performance.activity.core.trace.StartUpTrace;
import com.tencent.stat.StatService;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.Timer;
import java.util.TimerTask;

/**
 * 反馈结果
 */
public class FeedbackNewActivity extends BaseActivity implements RadioGroup.OnCheckedChangeListener{
	private LinearLayout showMapLayout,showTimeLayout;
	private BaseFragment completeFragment,modifyFragment,cancelFragment;
	private FragmentTransaction fragmentTransaction;
	private String orderNo = "";
	private String orderType = "";
	private String serviceDate = "";
	private String serviceTime = "";
	private int deliveryStatus;
	private RadioGroup selectServiceGroup;
	private TencentMapFragment mapFragment;
	/**
	 * Rebuilt on each order-detail callback and passed as JSON both to the map fragment and to the
	 * map activity opened from the map header.
	 */
	private ArrayList<TLatlng> latlngs = new ArrayList<TLatlng>();
	/**
	 * Empty until the order detail arrives, so the map activity gets an empty order id if opened
	 * earlier.
	 */
	private String orderId = "";
	private ScrollView scrollView;
	private TextView phoneText,orderStateText;
	private TextView customerNameText;
	private TextView addressText;
	private TextView dispatchPhoneText,dispatchTelephoneText;//分配中时显示电话

	private TextView dispatchCustomerNameText;// 分配中时显示的订单姓名
	private TextView dispatchAddressText;// 分配中时显示的地址
	private TextView orderNoNameText;// 订单号名称
	private TextView orderNoText;// 订单号
	private TextView orderText;// 订单编号
	private TextView goodNameText;// 商品名称
	private TextView categoryNameText;// 品类名称
	private TextView brandText;// 品牌名称
	private TextView malfunctionReasonText;// 故障
	private TextView remarkText;// 备注
	private LinearLayout installLayout;
	private LinearLayout dispatchLayout,dispatchPhoneLayout,dispatchCustomerNameLayout,dispatchAddressLayout,userStarLayout,receiptTimeLayout,deliveryGoodTimeLayout;

	/**
	 * remainingSeconds is seeded from the detail and decremented only on the UI thread by the
	 * countdown task.
	 */
	private int intentType,remainingSeconds;
	private String customerMobile,dispatchCustomerMobile,dispatchCustomerPhone;//用户电话
	/**
	 * Timer and task are created lazily by startCountdown and reset to null by stopCountdown, so a
	 * later start builds fresh ones.
	 */
	private Timer timer;
	private TimerTask timerTask;

	private TextView hourText,minuteText,secondText,receiptTimeText,deliveryGoodTimeText;
	private TextView speedNameText;
	private ImageView freeImage,newImage,oneShopImage,onlineShopImage;
	private LinearLayout mapLayout;
	private LinearLayout mapTopLayout;
	/**
	 * The only state saved across recreation; everything else is refetched.
	 */
	private OrderInfo orderInfo;
	/**
	 * True when the detail reports order status "7"; it is forwarded to the map activity.
	 */
	private boolean isDelivery = false;
	private TextView viewWarrantyText;
	/**
	 * Null until the warranty reply arrives; the warranty link click does nothing until then.
	 */
	private ViewRecommGoodsResponseBean warrantyResponse;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		StartUpTrace.recordActivityOnCreateStart("com.jd.mrd.jdhelp.speedjdinstalled.function.feedback.activity.FeedbackNewActivity");
		super.onCreate(savedInstanceState);
		setContentView(R.layout.speedjdinstalled_feedback_new);
		// Views must be looked up before initData sets their visibility, and listeners are
		// attached last.
		initView(savedInstanceState);
		initData(savedInstanceState);
		setListener();
	}

	public void initView(Bundle savedInstanceState) {
		selectServiceGroup = (RadioGroup) findViewById(R.id.select_service_rg);
		scrollView = (ScrollView)findViewById(R.id.layout_scroll);
		showMapLayout = (LinearLayout) findViewById(R.id.show_map_layout);
		showTimeLayout = (LinearLayout) findViewById(R.id.show_time_layout);

		phoneText = (TextView) findViewById(R.id.phone_text);
		dispatchPhoneText = (TextView) findViewById(R.id.dispatch_phone_text);
		dispatchTelephoneText = (TextView) findViewById(R.id.dispatch_telephone_text);
		dispatchCustomerNameText = (TextView) findViewById(R.id.dispatch_customer_name_text);
		dispatchAddressText = (TextView) findViewById(R.id.dispatch_address_text);
		customerNameText = (TextView) findViewById(R.id.customer_name_text);
		addressText = (TextView) findViewById(R.id.address_text);
		orderNoNameText = (TextView) findViewById(R.id.order_no_name_text);
		orderNoText = (TextView) findViewById(R.id.order_no_text);
		orderText = (TextView) findViewById(R.id.order_text);
		goodNameText = (TextView) findViewById(R.id.good_name_text);
		categoryNameText = (TextView) findViewById(R.id.category_name_text);
		brandText = (TextView) findViewById(R.id.brand_text);
		malfunctionReasonText = (TextView) findViewById(R.id.malfunction_reson_text);
		remarkText = (TextView) findViewById(R.id.remark_text);
		dispatchLayout = (LinearLayout) findViewById(R.id.dispatch_layout);
		dispatchPhoneLayout = (LinearLayout) findViewById(R.id.dispatch_phone_layout);
		dispatchCustomerNameLayout = (LinearLayout) findViewById(R.id.dispatch_customer_name_layout);
		dispatchAddressLayout = (LinearLayout) findViewById(R.id.dispatch_address_layout);
		installLayout = (LinearLayout) findViewById(R.id.install_layout);

		hourText = (TextView) findViewById(R.id.hour_tv);
		minuteText = (TextView) findViewById(R.id.minute_tv);
		secondText = (TextView) findViewById(R.id.second_tv);
		speedNameText= (TextView) findViewById(R.id.speed_name_text);//极速达
		freeImage = (ImageView) findViewById(R.id.free_image);//免费上门
		newImage = (ImageView) findViewById(R.id.new_image);//新安装
		oneShopImage = (ImageView) findViewById(R.id.no1shop_image);//一号店  1
		onlineShopImage = (ImageView) findViewById(R.id.online_shop_image);//在线购  2
		mapLayout = (LinearLayout)findViewById(R.id.map_layout);
		mapTopLayout = (LinearLayout)findViewById(R.id.map_top_layout);
		orderStateText =  (TextView) findViewById(R.id.order_state_tv);
		receiptTimeText =  (TextView) findViewById(R.id.receipt_time_tv);
		deliveryGoodTimeText=(TextView) findViewById(R.id.delivery_good_time_tv);
		receiptTimeLayout=(LinearLayout)findViewById(R.id.receipt_time_layout);
		deliveryGoodTimeLayout=(LinearLayout)findViewById(R.id.delivery_good_time_layout);

		userStarLayout = (LinearLayout) findViewById(R.id.user_star_layout);

		viewWarrantyText=(TextView)findViewById(R.id.tv_view_yb);//查看延保
	}

	public void initData(Bundle savedInstanceState) {
		initTitleBar();
		setBarTitle(getString(R.string.speedjdinstalled_feedback));
		// The intent's type must be a decimal integer string, otherwise this throws.
		intentType=Integer.valueOf(getIntent().getType());
		// Saved state wins over the intent, so a recreated activity keeps the order it had;
		// orderInfo must be non-null in either case for the reads below.
		if(savedInstanceState!=null){
			orderInfo=savedInstanceState.getParcelable("orderInfo");
		}else{
			orderInfo=getIntent().getParcelableExtra("orderInfo");
		}
		orderNo=orderInfo.getImOrderId();
		orderType=orderInfo.getOrderType();
		serviceDate=orderInfo.getServiceDate();
		serviceTime=orderInfo.getServiceTime();
		deliveryStatus=orderInfo.getDeliveryStatus();

		// Initial visibility from the passed order; the detail callback sets it again from the
		// server's value.
		if(deliveryStatus==1){
			showTimeLayout.setVisibility(View.VISIBLE);
		}else{
			showTimeLayout.setVisibility(View.GONE);
		}
		if(orderInfo.getIsFast()==1){
			speedNameText.setVisibility(View.VISIBLE);
		}
		if(orderInfo.getFreeinstall()==1){
			freeImage.setVisibility(View.VISIBLE);
		}
		if(orderInfo.isNew()){
			newImage.setVisibility(View.VISIBLE);
		}

		if("1".equals(orderInfo.getOneShopFlag())){
			oneShopImage.setVisibility(View.VISIBLE);
		}else {
			oneShopImage.setVisibility(View.GONE);
		}

		if("2".equals(orderInfo.getBillChannel())){
			onlineShopImage.setVisibility(View.VISIBLE);
		}else {
			onlineShopImage.setVisibility(View.GONE);
		}
		orderNoText.setText(orderNo);
		phoneText.getPaint().setFlags(Paint.UNDERLINE_TEXT_FLAG); // 下划线  

		dispatchPhoneText.getPaint().setFlags(Paint.UNDERLINE_TEXT_FLAG); // 下划线  

		dispatchTelephoneText.getPaint().setFlags(Paint.UNDERLINE_TEXT_FLAG); // 下划线  

		// One transaction adds any missing fragments and sets the initial show/hide state in a
		// single commit.
		fragmentTransaction = getSupportFragmentManager().beginTransaction();

		Bundle time = new Bundle();
		time.putString("time", serviceTime);
		time.putString("order", orderInfo.getOrderState() + "");
		time.putParcelable("order", orderInfo);
		time.putString("orderType",orderInfo.getOrderType());
		// After recreation the fragment manager restores tagged fragments, so they are reused by
		// tag rather than added a second time.
		completeFragment = (BaseFragment) getSupportFragmentManager().findFragmentByTag("completeFragment");
		if(completeFragment==null){
			completeFragment=new ResultFeedbackCompleteFragment();
			completeFragment.setArguments(time);
			fragmentTransaction.add(R.id.content_layout, completeFragment, "completeFragment");
		}
		modifyFragment = (BaseFragment) getSupportFragmentManager().findFragmentByTag("modifyFragment");
		if(modifyFragment==null){
			modifyFragment=new ResultFeedbackModifyFragment();
			modifyFragment.setArguments(time);
			fragmentTransaction.add(R.id.content_layout, modifyFragment, "modifyFragment");
		}
		cancelFragment = (BaseFragment) getSupportFragmentManager().findFragmentByTag("cancelFragment");
		if(cancelFragment==null){
			cancelFragment=new ResultFeedbackCancelFragment();
			cancelFragment.setArguments(time);
			fragmentTransaction.add(R.id.content_layout, cancelFragment, "cancelFragment");
		}

		fragmentTransaction.hide(modifyFragment);
		fragmentTransaction.hide(cancelFragment);
		fragmentTransaction.show(completeFragment).commitAllowingStateLoss();

		// Runs the commit now so all three fragments are attached before the detail request, whose
		// callback casts and calls them.
		getSupportFragmentManager().executePendingTransactions();

		// The reply comes back through onSuccessCallBack under a method name ending in
		// getOrderDetailCompatibleSatisfyPay.
		SpeedJdOrderRequests.getOrderDetailCompatibleSatisfyPay(orderNo, this, this);
	}

	public void setListener() {
		showMapLayout.setOnClickListener(this);
		phoneText.setOnClickListener(this);
		dispatchPhoneText.setOnClickListener(this);
		dispatchTelephoneText.setOnClickListener(this);
		selectServiceGroup.setOnCheckedChangeListener(this);
		mapTopLayout.setOnClickListener(this);
		viewWarrantyText.setOnClickListener(this);
	}

	/**
	 * Each call builds a new map fragment from the current latlngs and replaces whatever occupies
	 * the map container, so the map always shows the latest points.
	 */
	private void showMapFragment(){
		Bundle args = new Bundle();
		args.putString("latlngs", MyJSONUtil.toJSONString(latlngs));
		mapFragment =new TencentMapFragment();
		mapFragment.setArguments(args);

		FragmentTransaction transaction = getSupportFragmentManager()
				.beginTransaction();

		// isDestroyed only exists from API 17, so older devices check isFinishing alone before
		// committing.
		if (Build.VERSION.SDK_INT >= 17) {
			if (!mapFragment.isAdded() && !isFinishing() && !isDestroyed()) {
				transaction.replace(R.id.map_layout, mapFragment)
				.commitAllowingStateLoss();
			}
		} else {
			if (!mapFragment.isAdded() && !isFinishing() ) {
				transaction.replace(R.id.map_layout, mapFragment)
				.commitAllowingStateLoss();
			}
		}
	}

	@Override
	public void onClick(View v) {
		super.onClick(v);
		if(v.getId()==R.id.show_map_layout){
		}else if(v.getId()==R.id.phone_text){
			// Logs a custom analytics event before dialing.
			StatService.trackCustomKVEvent(this,
					"install_appintment_call_phone" , null);
			// customerMobile stays null until the order detail has arrived.
			CallUtils.callPhone(this, customerMobile);
		}else if(v.getId()==R.id.dispatch_phone_text){
			CallUtils.callPhone(this, dispatchCustomerMobile);
		}else if(v.getId()==R.id.dispatch_telephone_text){
			CallUtils.callPhone(this, dispatchCustomerPhone);
		}else if(v.getId()==R.id.tv_view_yb){
			if(warrantyResponse!=null){
				Intent in = new Intent(FeedbackNewActivity.this,JDWebViewActivity.class);
				in.putExtra("url", warrantyResponse.getLinkUrl());
				in.putExtra("title", getResources().getString(R.string.popfurnitureinstall_view_yb));
				startActivity(in);
			}
		}else if(v.getId()==R.id.map_top_layout){

			// The map activity receives the same points as the embedded map, plus the ids and
			// delivery flag.
			Intent in  = new Intent();
			in.setClass(FeedbackNewActivity.this, ReservationMapActivity.class);
			in.putExtra("latlngs", MyJSONUtil.toJSONString(latlngs));
			in.putExtra("orderNo", orderNo);
			in.putExtra("orderId", orderId);
			in.putExtra("isDelivery", isDelivery);
			startActivity(in);
		}
	}

	/**
	 * Ticks every 1000 ms starting immediately. The work is posted to the UI thread, because
	 * TimerTask runs on the timer's own thread and the text views may only be changed on the UI
	 * thread.
	 */
	private void startCountdown(){
		if(timer==null){
			timer=new Timer();
		}
		if(timerTask==null){
			timerTask=new TimerTask() {

				@Override
				public void run() {
					runOnUiThread(new Runnable()
					{
						@Override
						public void run()
						{
							// Decrements before displaying, so the first tick shows one second
							// less. For example, 3725 becomes 3724, then splitHours gives [124, 1]
							// and splitMinutes(124) gives [4, 2], which displays 01:02:04.
							remainingSeconds --;
							if(remainingSeconds>=0){
								int[] dts =  splitHours(remainingSeconds);
								int[] hms = splitMinutes(dts[0]);

								int hours = dts[1];
								int minutes = hms[1];
								int seconds = hms[0];

								// Hours always get a leading zero; minutes and seconds are padded
								// only below 10.
								hourText.setText("0"+hours);  
								minuteText.setText((minutes<10?"0":"")+minutes+"");  
								secondText.setText((seconds<10?"0":"")+seconds+"");  
							}else{
								// Reaching -1 cancels the timer, leaving the last shown value at
								// 00:00:00.
								stopCountdown();
							}
						}
					});
				}
			};
		}
		if(timer!=null&&timerTask!=null){
			timer.schedule(timerTask, 0 , 1000);
		}
	}

	/**
	 * Returns [seconds left within the hour, whole hours]; note the remainder comes first. For
	 * example, 3724 gives [124, 1].
	 */
	private int[] splitHours(int seconds){
		int[] sms = new int[2];  
		int Hour = seconds % 3600; // 不足一小时的秒数  
		sms[0] = Hour;  
		sms[1] = seconds / 3600; // 小时数  
		return sms; 
	}

	/**
	 * Returns [seconds left within the minute, whole minutes]. For example, 124 gives [4, 2].
	 */
	private int[] splitMinutes(int seconds){
		int[] sms = new int[2];  
		int Second = seconds % 60; // 秒数  
		sms[0] = Second;  
		sms[1] = seconds / 60; // 分钟数  
		return sms; 
	}

	/**
	 * A cancelled Timer cannot schedule again, so both are dropped and startCountdown will create
	 * new ones.
	 */
	private void stopCountdown(){
		if(timer!=null){
			timer.cancel();
			timer=null;
		}
		if(timerTask!=null){
			timerTask.cancel();
			timerTask=null;
		}
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Stops the timer thread so it no longer posts updates to a destroyed activity.
		stopCountdown();
	}

	@SuppressWarnings("unchecked")
	@Override
	public <T> void onSuccessCallBack(T result, String mothedName) {
		super.onSuccessCallBack(result, mothedName);
		// Replies are told apart by the suffix of the request's method name.
		if (mothedName.endsWith("getOrderDetailCompatibleSatisfyPay")) {
			NewOrderDetailResponseBean data = (NewOrderDetailResponseBean) result;
			NewOrderDetailInfo info = data.getOrderDetail();

			// Called before the null check; requestWarrantyInfo itself shows a toast and returns
			// when the detail is null.
			requestWarrantyInfo(info);
			if (info == null) {
				return;
			}

			customerMobile = info.getCustomerMobile();
			// The screen shows the masked number, while the raw number is kept for the call
			// button.
			phoneText.setText(MiscUtils.maskPhoneNumber(customerMobile));
			customerNameText.setText(info.getCustomerName());
			addressText.setText(info.getCustomerAddress());
			orderText.setText(info.getOrderId());
			goodNameText.setText(info.getProductName());
			categoryNameText.setText(info.getProductCategoryName());
			brandText.setText(info.getProductBrandName());
			malfunctionReasonText.setText(info.getFaultDesc());
			remarkText.setText(info.getRemark());

			// Each dispatch field appears only when non-empty, and the dispatch section becomes
			// visible if any one of them is present.
			if (info.getDispatchCustomerMobile() != null&&!"".equals(info.getDispatchCustomerMobile())) {
				dispatchCustomerMobile = info.getDispatchCustomerMobile();

				dispatchPhoneText.setText(MiscUtils.maskPhoneNumber(dispatchCustomerMobile));
				dispatchLayout.setVisibility(View.VISIBLE);
				dispatchPhoneLayout.setVisibility(View.VISIBLE);
			}
			if (info.getDispatchCustomerPhone() != null&&!"".equals(info.getDispatchCustomerPhone())) {
				dispatchCustomerPhone = info.getDispatchCustomerPhone();

				dispatchTelephoneText.setText(MiscUtils.maskPhoneNumber(dispatchCustomerPhone));
				dispatchLayout.setVisibility(View.VISIBLE);
				dispatchTelephoneText.setVisibility(View.VISIBLE);
			}
			if (info.getDispatchCustomerName() != null&&!"".equals(info.getDispatchCustomerName())) {
				dispatchCustomerNameText.setText(info.getDispatchCustomerName());
				dispatchLayout.setVisibility(View.VISIBLE);
				dispatchCustomerNameLayout.setVisibility(View.VISIBLE);
			}
			if (info.getDispatchCustomerAddress() != null&&!"".equals(info.getDispatchCustomerAddress())) {
				dispatchAddressText.setText(info.getDispatchCustomerAddress());
				dispatchLayout.setVisibility(View.VISIBLE);
				dispatchAddressLayout.setVisibility(View.VISIBLE);
			}

			// The detail's string status "1" replaces the visibility set from the passed order in
			// initData.
			if (info.getDeliveryStatus() != null && "1".equals(info.getDeliveryStatus())) {
				showTimeLayout.setVisibility(View.VISIBLE);
			} else {
				showTimeLayout.setVisibility(View.GONE);
			}

			if(!TextUtils.isEmpty(info.getDeliverystaffPoints())){
				String[] coords = info.getDeliverystaffPoints().split(",");
				if(coords.length==2){
					double Latitude = Double.valueOf(coords[0]);
					double Longitude = Double.valueOf(coords[1]);
				}
			}
			if(!TextUtils.isEmpty(info.getCustomerPoints())){
				String[] coords = info.getCustomerPoints().split(",");
				if(coords.length==2){
					double Latitude = Double.valueOf(coords[0]);
					double Longitude = Double.valueOf(coords[1]);
				}
			}
			// The countdown starts only when the status is "1" and more than zero seconds remain.
			remainingSeconds =info.getLatestHomeTime();

			if (info.getDeliveryStatus() != null && "1".equals(info.getDeliveryStatus())) {
				if(remainingSeconds>0){
					startCountdown();
				}
			}
			// These casts hold because initData only ever gives these tags to these fragment
			// types.
			ResultFeedbackCompleteFragment complete = (ResultFeedbackCompleteFragment) completeFragment;
			complete.setMyfFlag(info.getSatisfyPayFlag());
			complete.applyFlags(info.getIsBarcodeRequired(), info.getIsPictureRequired());
			complete.showChargeList(info.getImBaseSatisfyPayRuleResultDtos(), info.getTotalCost());

			ResultFeedbackCancelFragment cancel = (ResultFeedbackCancelFragment) cancelFragment;
			cancel.showServiceCode(info.getServerCode());

			orderId = info.getOrderId();

			// Each point is parsed in its own try, so a missing or non-numeric delivered position
			// still leaves the customer point, and the map then shows zero, one or two points.
			try{
				latlngs = new ArrayList<TLatlng>();
				double deliveredlat = Double.valueOf(info.getDelieveredLatitude());
				double deliveredlng = Double.valueOf(info.getDelieveredLongitude());
				TLatlng deliveredlatlng = new TLatlng(deliveredlat, deliveredlng);
				// Type 3 marks the delivered point when the order status is "7", otherwise type 2;
				// the customer point is type 1.
				if ("7".equals(info.getOrderOrderStatus())) {
					deliveredlatlng.setType(3);
				} else {
					deliveredlatlng.setType(2);
				}
				if (!TextUtils.isEmpty(info.getDistanceToClient())) {
					// A distance such as "3.2" becomes the label "3.2公里".
					deliveredlatlng.setContextStr(info.getDistanceToClient() + "公里");
				}
				latlngs.add(deliveredlatlng);
			}catch(Exception e){
				e.printStackTrace();
			}
			try{
				double customerlat =Double.valueOf(info.getClientLatitude());
				double customerlng =Double.valueOf(info.getClientLongitude());
				TLatlng customerlatlng =new TLatlng(customerlat, customerlng);
				customerlatlng.setType(1);
				latlngs.add(customerlatlng);
			}catch(Exception e){
				e.printStackTrace();
			}
			showMapFragment();

			orderStateText.setText(info.getOrderOrderStatusName());

			// Status "7" shows the delivery time instead of the estimated receipt time, and sets
			// the flag the map activity receives.
			if ("7".equals(info.getOrderOrderStatus())) {
				isDelivery=true;
				deliveryGoodTimeLayout.setVisibility(View.VISIBLE);
				receiptTimeLayout.setVisibility(View.GONE);
				deliveryGoodTimeText.setText(info.getDeliveryTime());

			}else {
				isDelivery=false;
				deliveryGoodTimeLayout.setVisibility(View.GONE);
				receiptTimeLayout.setVisibility(View.VISIBLE);
				if (!TextUtils.isEmpty(info.getEstimatedDeliveryTime())) {
					receiptTimeText.setText(info.getEstimatedDeliveryTime());
				}
			}

			MiscUtils.showFirstChildren(userStarLayout, info.getCustomerLevel());
        }else if(mothedName.endsWith("commitReserveTime")){
        	showToast("预约成功，等待上门反馈", 1);
        	setResult(101);
        	finish();
        }else if(mothedName.endsWith("searchJdInstallFuwuInfo")){//延保
            warrantyResponse=(ViewRecommGoodsResponseBean) result;
            // Only response code "00000" counts as success, and the link is revealed only when a
            // URL came back; any other code shows an error toast.
            if ("00000".equals(warrantyResponse.getResponseCode())) {
                if (!TextUtils.isEmpty(warrantyResponse.getLinkUrl())) {
                    viewWarrantyText.getPaint().setFlags(Paint.UNDERLINE_TEXT_FLAG); // 下划线
                    viewWarrantyText.setVisibility(View.VISIBLE);
                    viewWarrantyText.setText(warrantyResponse.getLinkMessage());
                }
            } else {
                showToast("获取延保信息失败", 0);
            }
        }
	}

	/**
	 * Builds the warranty lookup for the order. The SKU is taken from the passed order when
	 * present, otherwise from the detail.
	 */
	private void requestWarrantyInfo(NewOrderDetailInfo info){
		if (info == null) {
			showToast("安装单详情为空！", 0);
			return;
		}
		ViewRecommGoodsRequestBean request = new ViewRecommGoodsRequestBean();
		request.setRequestCode("INSTALL_APP");
		// The send time is formatted in the device's local time zone.
		SimpleDateFormat sdf=new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
		request.setSendTime(sdf.format(new Date()));
		request.setOrderId(info.getOrderId());
		if(orderInfo!=null){
			request.setMainSku(orderInfo.getProductSKU());
		}else{
			request.setMainSku(info.getProductSKU());
		}
		PopFurnitureRequests.searchInstallService(request, this, this);
	}

	@Override
	public void onCheckedChanged(RadioGroup group, int checkedId) {
		if(checkedId==R.id.modify_appintment_rbtn){
			fragmentTransaction = getSupportFragmentManager().beginTransaction();
			fragmentTransaction.show(modifyFragment);

			fragmentTransaction.hide(completeFragment);
			fragmentTransaction.hide(cancelFragment).commit();

		} else if(checkedId==R.id.cancel_service_rbtn){
			fragmentTransaction = getSupportFragmentManager().beginTransaction();
			fragmentTransaction.show(cancelFragment);

			fragmentTransaction.hide(completeFragment);
			fragmentTransaction.hide(modifyFragment).commit();

		} else if(checkedId==R.id.complete_service_rbtn){
			fragmentTransaction = getSupportFragmentManager().beginTransaction();
			fragmentTransaction.hide(modifyFragment);
			fragmentTransaction.hide(cancelFragment);

			fragmentTransaction.show(completeFragment).commit();
		} 
		// The scroll to the bottom is posted 200 ms later so it runs after the fragment switch has
		// been laid out.
		new Handler().postDelayed(new Runnable() {
			@Override
			public void run() {
				scrollView.fullScroll(ScrollView.FOCUS_DOWN);
			}
		}, 200);
	}

	@Override
	public void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
		// Only the order passed in is saved; the detail is requested again in initData after
		// recreation.
		outState.putParcelable("orderInfo", orderInfo);
	}
}
