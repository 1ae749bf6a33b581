/*
 * Shows an install order and lets the user send a result as complete, cancel or modify, each in
 * its own fragment chosen with a radio group. onCreate finds the views, then setupOrder reads the
 * OrderInfo from saved state or the intent. It adds or reuses the three fragments and asks for the
 * order detail. When the detail arrives, onSuccessCallBack fills the views, sets up the fragments,
 * builds the map points and starts the extended-warranty lookup. A later response stores
 * serviceInfo for the warranty link. The click handlers read the phone numbers, latlngs, orderId,
 * isDelivery and serviceInfo that these callbacks set, so those fields are empty or null until the
 * responses come in.
 */
package com.jd.mrd.jdhelp.installandrepair.function.myservice.activity;

import android.content.Intent;
import android.graphics.Paint;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.util.Log;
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
import com.jd.mrd.jdhelp.installandrepair.R;
import com.jd.mrd.jdhelp.installandrepair.function.myservice.fragment.AppointmentFragment;
import com.jd.mrd.jdhelp.installandrepair.function.myservice.fragment.ResultFeedbackCancelFragment;
import com.jd.mrd.jdhelp.installandrepair.function.myservice.fragment.ResultFeedbackCompleteFragment;
import com.jd.mrd.jdhelp.installandrepair.function.myservice.fragment.ResultFeedbackModifyFragment;
import com.jd.mrd.jdhelp.popfurnitureinstall.function.appointment.activity.JDWebViewActivity;
import com.jd.mrd.jdhelp.popfurnitureinstall.function.appointment.bean.ViewRecommGoodsRequestBean;
import com.jd.mrd.jdhelp.popfurnitureinstall.function.appointment.bean.ViewRecommGoodsResponseBean;
import com.jd.mrd.jdhelp.popfurnitureinstall.function.feedback.bean.OrderInfo;
import com.jd.mrd.jdhelp.popfurnitureinstall.utils.PopFurnitureRequests;
import com.jd.mrd.jdhelp.speedjdinstalled.bean.NewOrderDetailInfo;
import com.jd.mrd.jdhelp.speedjdinstalled.bean.NewOrderDetailResponseBean;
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

/**
 * Its own onCheckedChanged switches the feedback fragments. setOnClickListener(this) compiles, so
 * BaseActivity must also be a View.OnClickListener, and it sends clicks to the onClick override
 * below.
 */
public class FeedBackActivity extends BaseActivity implements RadioGroup.OnCheckedChangeListener {
	private ImageView no1ShopImage, onlineShopImage;
	/**
	 * The fields are typed as BaseFragment but hold the three concrete feedback fragments.
	 * onSuccessCallBack casts them back to their real types to call methods on them.
	 */
	private BaseFragment completeFragment, cancelFragment, modifyFragment;
	/**
	 * This field is reused, and each fragment switch starts a new transaction in it before
	 * committing.
	 */
	private FragmentTransaction fragmentTransaction;
	private RadioGroup serviceRadioGroup;
	private LinearLayout installLayout, dispatchLayout, dispatchPhoneLayout, dispatchCustomerNameLayout, dispatchAddressLayout;
	private TextView orderNameText, phoneText, dispatchPhoneText,
			dispatchTelephoneText, dispatchCustomerNameText, dispatchAddressText,
			customerNameText, addressText, orderNoNameText,
			orderNoText, remarkText, orderText, goodNameText, categoryNameText, brandText, malfunctionResonText;
	private OrderInfo orderInfo;
	/**
	 * On first launch this is parsed from the intent's type string. It is restored from and
	 * written back to the saved-state bundle under "type".
	 */
	private int serviceType;
	/**
	 * The three phone numbers stay null until the detail response sets them, so a phone tap before
	 * that passes null to CallUtils.
	 */
	private String imOrderId = "", dispatchPhone, customerPhone, dispatchTelephone, orderType = "", serviceDate = "",
			serviceTime = "";
	private ScrollView scrollView;
	private TextView speedNameText;
	private ImageView freeImage, newImage;
	private LinearLayout mapLayout, mapTopLayout, receiptTimeLayout, deliveryGoodTimeLayout, userStarLayout;
	private TextView orderStateText, receiptTimeText, deliveryGoodTimeText;
	private TencentMapFragment mapFragment;
	/**
	 * The detail response rebuilds this list. It holds at most a delivery point and a client
	 * point, and is sent as JSON both to the embedded map and to ReservationMapActivity.
	 */
	private ArrayList<TLatlng> latlngs = new ArrayList<TLatlng>();
	private TextView viewYbText;
	/**
	 * This stays null until the warranty response arrives, and the warranty click does nothing
	 * while it is null.
	 */
	private ViewRecommGoodsResponseBean serviceInfo;
	/**
	 * The backend order id from the detail response, as opposed to imOrderId from the intent. It
	 * is passed to the map screen.
	 */
	private String orderId = "";
	private boolean isDelivery = false;// 是否派送

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// Records the start of creation for the start-up performance trace, before the base class
		// does any work.
		StartUpTrace.recordActivityOnCreateStart("com.jd.mrd.jdhelp.installandrepair.function.myservice.activity.FeedBackActivity");
		super.onCreate(savedInstanceState);
		setContentView(R.layout.install_appintment_feedback_activity);
		// The order matters: views must be found before setupOrder writes to them, and listeners
		// are bound last so no callback meets unset fields.
		initViews(savedInstanceState);
		setupOrder(savedInstanceState);
		bindListeners();
	}

	/**
	 * Only looks up views and caches them in fields. It assigns no data, so every text and
	 * visibility is as the layout defines it until setupOrder and the detail response run.
	 */
	public void initViews(Bundle savedInstanceState) {

		orderNameText = findViewById(R.id.order_name_text);
		phoneText = findViewById(R.id.phone_text);
		dispatchPhoneText = findViewById(R.id.dispatch_phone_text);
		dispatchTelephoneText = findViewById(R.id.dispatch_telephone_text);
		dispatchCustomerNameText = findViewById(R.id.dispatch_customer_name_text);
		dispatchAddressText = findViewById(R.id.dispatch_address_text);
		customerNameText = findViewById(R.id.customer_name_text);
		addressText = findViewById(R.id.address_text);
		orderNoNameText = findViewById(R.id.order_no_name_text);
		orderNoText = findViewById(R.id.order_no_text);
		orderText = findViewById(R.id.order_text);
		goodNameText = findViewById(R.id.good_name_text);
		categoryNameText = findViewById(R.id.category_name_text);
		brandText = findViewById(R.id.brand_text);
		malfunctionResonText = findViewById(R.id.malfunction_reson_text);
		remarkText = findViewById(R.id.remark_text);

		dispatchLayout = findViewById(R.id.dispatch_layout);
		dispatchPhoneLayout = findViewById(R.id.dispatch_phone_layout);
		dispatchCustomerNameLayout = findViewById(R.id.dispatch_customer_name_layout);
		dispatchAddressLayout = findViewById(R.id.dispatch_address_layout);

		installLayout = findViewById(R.id.install_layout);
		serviceRadioGroup = findViewById(R.id.select_service_rg);
		scrollView = findViewById(R.id.layout_scroll);
		speedNameText = findViewById(R.id.speed_name_text);
		freeImage = findViewById(R.id.free_image);
		newImage = findViewById(R.id.new_image);
		no1ShopImage = findViewById(R.id.no1shop_image);
		onlineShopImage = findViewById(R.id.online_shop_image);

		mapLayout = findViewById(R.id.map_layout);
		mapTopLayout = findViewById(R.id.map_top_layout);
		orderStateText = findViewById(R.id.order_state_tv);
		// 预计收货时间
		receiptTimeText = findViewById(R.id.receipt_time_tv);
		// 送货上门时间
		deliveryGoodTimeText = findViewById(R.id.delivery_good_time_tv);
		receiptTimeLayout = findViewById(R.id.receipt_time_layout);
		deliveryGoodTimeLayout = findViewById(R.id.delivery_good_time_layout);
		userStarLayout = findViewById(R.id.user_star_layout);
		viewYbText = findViewById(R.id.tv_view_yb);
	}

	/**
	 * Sets the title and restores the order. It builds the three fragments with one shared
	 * argument bundle, shows the complete panel first, and then fires the detail request.
	 */
	public void setupOrder(Bundle savedInstanceState) {
		initTitleBar();
		setBarTitle("结果反馈");
		if (savedInstanceState != null) {
			orderInfo = savedInstanceState.getParcelable("orderInfo");
			serviceType = savedInstanceState.getInt("type");
		} else {
			// The service type arrives as a decimal string in the intent's type field. If it is
			// missing or not numeric, Integer.valueOf throws a NumberFormatException and creation
			// fails.
			serviceType = Integer.valueOf(getIntent().getType());
			orderInfo = getIntent().getParcelableExtra("orderInfo");
		}

		// orderInfo is dereferenced here with no check, so the intent or saved state must supply
		// it. A flag of "1" shows the badge, and any other value, including null, hides it.
		if ("1".equals(orderInfo.getOneShopFlag())) {
			no1ShopImage.setVisibility(View.VISIBLE);
		} else {
			no1ShopImage.setVisibility(View.GONE);
		}
		if ("2".equals(orderInfo.getBillChannel())) {// 线上商家
			onlineShopImage.setVisibility(View.VISIBLE);
		} else {
			onlineShopImage.setVisibility(View.GONE);
		}

		imOrderId = orderInfo.getImOrderId();
		orderType = orderInfo.getOrderType();
		serviceDate = orderInfo.getServiceDate();
		serviceTime = orderInfo.getServiceTime();
		// The header labels are fixed to the install-order wording whatever the service type is.
		orderNameText.setText("安装单");
		orderNoNameText.setText("安装单号");
		installLayout.setVisibility(View.GONE);

		orderNoText.setText(imOrderId);
		// setFlags replaces every paint flag with underline alone, which marks these numbers as
		// tappable links.
		phoneText.getPaint().setFlags(Paint.UNDERLINE_TEXT_FLAG);
		dispatchPhoneText.getPaint().setFlags(Paint.UNDERLINE_TEXT_FLAG);
		dispatchTelephoneText.getPaint().setFlags(Paint.UNDERLINE_TEXT_FLAG);

		fragmentTransaction = getSupportFragmentManager().beginTransaction();
		Bundle bundle = new Bundle();
		bundle.putString("time", serviceTime);
		// The next line stores the OrderInfo parcelable under the same "order" key. Bundle keeps
		// one value per key, so the fragments see the OrderInfo and not this string.
		bundle.putString("order", orderInfo.getOrderState() + "");
		bundle.putParcelable("order", orderInfo);
		bundle.putString("orderType", orderInfo.getOrderType());
		// The fragment is looked up by tag first, so after recreation the one the FragmentManager
		// restored is reused and not added twice. Only a newly created fragment gets the argument
		// bundle.
		completeFragment = (BaseFragment) getSupportFragmentManager().findFragmentByTag("install_completeFragment");
		if (completeFragment == null) {
			completeFragment = new ResultFeedbackCompleteFragment();
			completeFragment.setArguments(bundle);
			fragmentTransaction.add(R.id.fragment_content_layout, completeFragment, "install_completeFragment");
		}

		cancelFragment = (BaseFragment) getSupportFragmentManager().findFragmentByTag("install_cancelFragment");
		if (cancelFragment == null) {
			cancelFragment = new ResultFeedbackCancelFragment();
			cancelFragment.setArguments(bundle);
			fragmentTransaction.add(R.id.fragment_content_layout, cancelFragment, "install_cancelFragment");
		}

		modifyFragment = (BaseFragment) getSupportFragmentManager().findFragmentByTag("install_modifyFragment");
		if (modifyFragment == null) {
			modifyFragment = new ResultFeedbackModifyFragment();
			modifyFragment.setArguments(bundle);
			fragmentTransaction.add(R.id.fragment_content_layout, modifyFragment, "install_modifyFragment");
		}
		// The complete panel is the one shown at first. The other two are attached but hidden, so
		// switching only toggles visibility and keeps what was typed into each.
		fragmentTransaction.hide(cancelFragment);
		fragmentTransaction.hide(modifyFragment);
		fragmentTransaction.show(completeFragment).commitAllowingStateLoss();
		// Runs the adds at once, so the fragments are attached before the detail response casts
		// them and calls their update methods.
		getSupportFragmentManager().executePendingTransactions();
		// The activity is both context and callback. The result is handled by the first branch of
		// onSuccessCallBack, which matches a tag ending with this method's name.
		SpeedJdOrderRequests.getInstallOrderDetailCompatibleSatisfyPay(imOrderId, this, this);

	}

	/**
	 * Sends all taps to onClick and radio changes to onCheckedChanged. No other views get
	 * listeners here.
	 */
	public void bindListeners() {
		phoneText.setOnClickListener(this);
		dispatchPhoneText.setOnClickListener(this);
		dispatchTelephoneText.setOnClickListener(this);
		serviceRadioGroup.setOnCheckedChangeListener(this);
		mapTopLayout.setOnClickListener(this);
		viewYbText.setOnClickListener(this);
	}

	/**
	 * Sends a JSON snapshot of latlngs to a new map fragment and swaps it into map_layout. Points
	 * added later need another call.
	 */
	private void addMapFragment() {
		Bundle bundle = new Bundle();
		bundle.putString("latlngs", MyJSONUtil.toJSONString(latlngs));
		mapFragment = new TencentMapFragment();
		mapFragment.setArguments(bundle);
		FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
		// isDestroyed exists only from API 17, so older devices check isFinishing alone. A newly
		// built fragment is never added yet, so the isAdded test always passes.
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1) {

			if (!mapFragment.isAdded() && !isFinishing() && !isDestroyed()) {
				// Allowing state loss lets this commit succeed even when the async response comes
				// in after the state has been saved.
				transaction.replace(R.id.map_layout, mapFragment).commitAllowingStateLoss();
			}
		} else {
			if (!mapFragment.isAdded() && !isFinishing()) {
				transaction.replace(R.id.map_layout, mapFragment).commitAllowingStateLoss();
			}
		}

	}

	@Override
	public void onClick(View view) {
		// The base class sees every click first, and the branches below then add the handling for
		// each view id.
		super.onClick(view);
		if (view.getId() == R.id.phone_text) {
			// Only the customer-phone tap is tracked as an analytics event before dialing.
			StatService.trackCustomKVEvent(this,"install_appintment_call_phone", null);
			CallUtils.callPhone(this, customerPhone);
		} else if (view.getId() == R.id.dispatch_phone_text) {
			CallUtils.callPhone(this, dispatchPhone);
		} else if (view.getId() == R.id.dispatch_telephone_text) {
			CallUtils.callPhone(this, dispatchTelephone);
		}else if(view.getId()==R.id.tv_view_yb){//查看延保
			// The warranty page opens only once the warranty response has stored serviceInfo.
			if(serviceInfo!=null){
				Intent mIntent = new Intent(this,JDWebViewActivity.class);
				mIntent.putExtra("url", serviceInfo.getLinkUrl());
				mIntent.putExtra("title", getResources().getString(R.string.popfurnitureinstall_view_yb));
				startActivity(mIntent);
			}

		}else if(view.getId()==R.id.map_top_layout){//点击地图
			// Opens the full map screen with the same JSON points, both order numbers and the
			// delivery flag, which tells it whether the order is being delivered.
			Intent intent = new Intent();
			intent.setClass(this, ReservationMapActivity.class);
			intent.putExtra("latlngs", MyJSONUtil.toJSONString(latlngs));
			intent.putExtra("orderNo", imOrderId);
			intent.putExtra("orderId", orderId);
			intent.putExtra("isDelivery", isDelivery);
			startActivity(intent);
		}
	}

	/**
	 * 查询延保信息
	 * @param info
	 */
	private void requestRecommGoods(NewOrderDetailInfo info){
		ViewRecommGoodsRequestBean viewRecommGoodsRequestBean = new ViewRecommGoodsRequestBean();
		// The request is stamped with the current local time as yyyy-MM-dd HH:mm:ss.
		viewRecommGoodsRequestBean.setRequestCode("INSTALL_APP");
		//格式化日期
		SimpleDateFormat formatter = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
		Date date = new Date();
		viewRecommGoodsRequestBean.setSendTime(formatter.format(date));
		viewRecommGoodsRequestBean.setOrderId(info.getOrderId());
		// The SKU from the OrderInfo passed in is preferred. The detail's own SKU is used only
		// when orderInfo is null.
		if(orderInfo!=null){
			viewRecommGoodsRequestBean.setMainSku(orderInfo.getProductSKU());
		}else{
			viewRecommGoodsRequestBean.setMainSku(info.getProductSKU());
		}

		// The activity again serves as both context and callback, so the reply comes back through
		// onSuccessCallBack.
		PopFurnitureRequests.searchInstallService(viewRecommGoodsRequestBean, this, this);
	}

	@Override
	public <T> void onSuccessCallBack(T response, String tag) {
		super.onSuccessCallBack(response, tag);
		Log.i("info", "=====onsuccess==" + tag + "=====" + response.toString());
		// Branches are chosen by the tag's suffix. A tag matching none of them is ignored after
		// the base-class handling.
		if (tag.endsWith("getInstallOrderDetailCompatibleSatisfyPay")) {
			NewOrderDetailInfo info = ((NewOrderDetailResponseBean) response).getOrderDetail();
			// The warranty lookup starts before the views are filled, so it runs while this
			// response is still being processed.
			requestRecommGoods(info);
			customerPhone = info.getCustomerMobile();
			// The masked number is only for display. The raw number stays in the field for
			// CallUtils to dial.
			phoneText.setText(MiscUtils.maskPhoneNumber(customerPhone));
			customerNameText.setText(info.getCustomerName());
			addressText.setText(info.getCustomerAddress());
			orderText.setText(info.getOrderId());
			goodNameText.setText(info.getProductSKU());
			categoryNameText.setText(info.getProductCategoryName());
			brandText.setText(info.getProductBrandName());
			malfunctionResonText.setText(info.getFaultDesc());
			remarkText.setText(info.getRemark());
			// Each dispatch field that is non-null and non-empty reveals the dispatch container
			// and its own row. Empty fields leave their rows as the layout set them.
			if (info.getDispatchCustomerMobile() != null && !info.getDispatchCustomerMobile().equals("")) {
				dispatchPhone = info.getDispatchCustomerMobile();
				dispatchPhoneText.setText(MiscUtils.maskPhoneNumber(dispatchPhone));
				dispatchLayout.setVisibility(View.VISIBLE);
				dispatchPhoneLayout.setVisibility(View.VISIBLE);
			}

			if (info.getDispatchCustomerPhone() != null && !info.getDispatchCustomerPhone().equals("")) {
				dispatchTelephone = info.getDispatchCustomerPhone();
				dispatchTelephoneText.setText(MiscUtils.maskPhoneNumber(dispatchTelephone));
				dispatchLayout.setVisibility(View.VISIBLE);
				dispatchTelephoneText.setVisibility(View.VISIBLE);
			}

			if (info.getDispatchCustomerName() != null && !info.getDispatchCustomerName().equals("")) {
				dispatchCustomerNameText.setText(info.getDispatchCustomerName());
				dispatchLayout.setVisibility(View.VISIBLE);
				dispatchCustomerNameLayout.setVisibility(View.VISIBLE);
			}
			if (info.getDispatchCustomerAddress() != null && !info.getDispatchCustomerAddress().equals("")) {
				dispatchAddressText.setText(info.getDispatchCustomerAddress());
				dispatchLayout.setVisibility(View.VISIBLE);
				dispatchAddressLayout.setVisibility(View.VISIBLE);
			}

			// These casts hold because setupOrder only ever creates these concrete types under
			// these tags. They set the satisfaction-pay layout, the barcode and picture
			// requirements, the charge list and the cancel tip.
			ResultFeedbackCompleteFragment completeFragments = (ResultFeedbackCompleteFragment) completeFragment;
			completeFragments.updateMyfLayout(info.getSatisfyPayFlag());
			completeFragments.parseFlags(info.getIsBarcodeRequired(), info.getIsPictureRequired());
			completeFragments.setChargeList(info.getImBaseSatisfyPayRuleResultDtos(), info.getTotalCost());
			ResultFeedbackCancelFragment cancelFragments = (ResultFeedbackCancelFragment) cancelFragment;
			cancelFragments.showTip(info.getServerCode());
			orderId = info.getOrderId();
			try {
				// The list is replaced on every response, so repeated responses never pile up
				// points. If parsing the delivery coordinates fails, Double.valueOf throws, the
				// point is skipped and the list stays empty.
				latlngs = new ArrayList<TLatlng>();
				double lat = Double.valueOf(info.getDelieveredLatitude());
				double lng = Double.valueOf(info.getDelieveredLongitude());
				TLatlng latlng = new TLatlng(lat, lng);
				// The delivery marker is type 3 while the status is "7" and type 2 otherwise. A
				// distance of "3.5" becomes the label "3.5公里".
				if ("7".equals(info.getOrderOrderStatus())) {
					latlng.setType(3);
				} else {
					latlng.setType(2);
				}
				if (!TextUtils.isEmpty(info.getDistanceToClient())) {
					latlng.setContextStr(info.getDistanceToClient() + "公里");
				}
				latlngs.add(latlng);

			} catch (Exception e) {
				e.printStackTrace();
			}

			// The client point has its own try block, so bad delivery coordinates don't drop the
			// client marker, and the reverse also holds. The client point is always type 1.
			try {
				double lat = Double.valueOf(info.getClientLatitude());
				double lng = Double.valueOf(info.getClientLongitude());
				TLatlng latlng = new TLatlng(lat, lng);
				latlng.setType(1);
				latlngs.add(latlng);
			} catch (Exception e) {
				e.printStackTrace();

			}
			// The map is added even when both parses failed, in which case it gets an empty JSON
			// list.
			addMapFragment();

			orderStateText.setText(info.getOrderOrderStatusName());
			// 状态为7（派送中）时显示送货上门时间，否则显示预计收货时间
			if ("7".equals(info.getOrderOrderStatus())) {
				// isDelivery tracks the same "7" test as the marker type and is later passed to
				// the map screen.
				isDelivery = true;
				deliveryGoodTimeLayout.setVisibility(View.VISIBLE);
				receiptTimeLayout.setVisibility(View.GONE);
				deliveryGoodTimeText.setText(info.getDeliveryTime());

			} else {
				isDelivery = false;
				deliveryGoodTimeLayout.setVisibility(View.GONE);
				receiptTimeLayout.setVisibility(View.VISIBLE);
				// The estimate is written only when it is non-empty, so an empty value leaves the
				// text the layout had.
				if (!TextUtils.isEmpty(info.getEstimatedDeliveryTime())) {
					receiptTimeText.setText(info.getEstimatedDeliveryTime());
				}
			}
			// 显示星级
			MiscUtils.showFirstChildren(userStarLayout, info.getCustomerLevel());
		} else if (tag.endsWith("commitReserveTime")) {
			// After a reservation is committed, this shows a toast and sets the result code that
			// tells the calling screen to refresh, then closes.
			showToast("预约成功，等待上门反馈", 1);
			setResult(AppointmentFragment.refreshResultCode);
			finish();
		} else if (tag.endsWith("searchJdInstallFuwuInfo")) {
			// The response is stored before its code is checked, so after any warranty reply the
			// click handler no longer sees null.
			serviceInfo = (ViewRecommGoodsResponseBean)response;
			// "00000" is the success code. The link text shows, underlined, only when a URL is
			// present, and any other code shows a failure toast.
			if("00000".equals(serviceInfo.getResponseCode())){
				if(!TextUtils.isEmpty(serviceInfo.getLinkUrl())){
					viewYbText.getPaint().setFlags(Paint.UNDERLINE_TEXT_FLAG);
					viewYbText.setVisibility(View.VISIBLE);
					viewYbText.setText(serviceInfo.getLinkMessage());
				}
			}else{
				showToast("获取延保信息失败",0);
			}
		}
	}

	@Override
	public void onCheckedChanged(RadioGroup group, int checkedId) {
		if (checkedId == R.id.modify_appintment_rbtn) {

			fragmentTransaction = getSupportFragmentManager().beginTransaction();
			fragmentTransaction.show(modifyFragment);
			fragmentTransaction.hide(completeFragment);
			fragmentTransaction.hide(cancelFragment).commitAllowingStateLoss();
			// The scroll is delayed 200 ms because the commit runs asynchronously. The delay lets
			// the newly shown panel lay out before the view scrolls to its bottom.
			new Handler().postDelayed(new Runnable() {
				@Override
				public void run() {
					scrollView.fullScroll(ScrollView.FOCUS_DOWN);
				}
			}, 200);

		} else if (checkedId == R.id.cancel_service_rbtn) {
			fragmentTransaction = getSupportFragmentManager().beginTransaction();
			fragmentTransaction.show(cancelFragment);
			fragmentTransaction.hide(completeFragment);
			fragmentTransaction.hide(modifyFragment).commitAllowingStateLoss();
			new Handler().postDelayed(new Runnable() {
				@Override
				public void run() {
					scrollView.fullScroll(ScrollView.FOCUS_DOWN);
				}
			}, 200);
		} else if (checkedId == R.id.complete_service_rbtn) {
			fragmentTransaction = getSupportFragmentManager().beginTransaction();
			fragmentTransaction.show(completeFragment);
			fragmentTransaction.hide(cancelFragment);
			fragmentTransaction.hide(modifyFragment).commitAllowingStateLoss();
			new Handler().postDelayed(new Runnable() {
				@Override
				public void run() {
					scrollView.fullScroll(ScrollView.FOCUS_DOWN);
				}
			}, 200);
		}
	}

	@Override
	public void onSaveInstanceState(Bundle savedInstanceState) {
		super.onSaveInstanceState(savedInstanceState);
		// Only the order and the type are saved. The FragmentManager restores the fragments
		// itself, and setupOrder finds them again by tag.
		savedInstanceState.putParcelable("orderInfo", orderInfo);
		savedInstanceState.putInt("type", serviceType);
	}

}
