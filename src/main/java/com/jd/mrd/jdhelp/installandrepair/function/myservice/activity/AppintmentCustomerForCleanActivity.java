/*
 * Shows one cleaning work order so the customer's appointment can be reviewed, changed, cancelled
 * or confirmed. onCreate binds the views, then loadData reads the order, starts the detail request
 * and prepares the modify and cancel fragments. onSuccessCallBack fills the screen from the detail
 * response and only then attaches both fragments, hidden, under content_layout. The radio group
 * then shows one fragment at a time. Confirming the appointment sends a commit request, and its
 * success callback closes the screen with a refresh result.
 */
package com.jd.mrd.jdhelp.installandrepair.function.myservice.activity;

import android.annotation.SuppressLint;
import android.content.DialogInterface;
import android.graphics.Paint;
import android.os.Bundle;
import android.os.Handler;
import android.util.Log;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioGroup;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentTransaction;

import com.jd.mrd.jdhelp.base.BaseActivity;
import com.jd.mrd.jdhelp.base.BaseFragment;
import com.jd.mrd.jdhelp.base.util.CallUtils;
import com.jd.mrd.jdhelp.base.util.DeviceUtil2;
import com.jd.mrd.jdhelp.installandrepair.R;
import com.jd.mrd.jdhelp.installandrepair.function.myservice.bean.BusinessCleanOrderDetailInfo;
import com.jd.mrd.jdhelp.installandrepair.function.myservice.bean.CleanOrderDetailInfo;
import com.jd.mrd.jdhelp.installandrepair.function.myservice.bean.GoodsOrder;
import com.jd.mrd.jdhelp.installandrepair.function.myservice.fragment.AppintmentCustomerCancelFragment;
import com.jd.mrd.jdhelp.installandrepair.function.myservice.fragment.AppintmentCustomerModifyForCleanFragment;
import com.jd.mrd.jdhelp.installandrepair.function.myservice.fragment.AppointmentFragment;
import com.jd.mrd.jdhelp.installandrepair.request.RepairRequests;
import com.jd.mrd.jdhelp.installandrepair.request.DeviceAndPhoneUtil;
import com.jd.mrd.jdhelp.popfurnitureinstall.function.feedback.bean.OrderInfo;
import com.jd.sentry.performance.activity.core.trace.StartUpTrace;
import com.tencent.stat.StatService;

import java.util.ArrayList;

/**
 * 保洁工单预约客户界面，主要用作详情查看、预约修改、服务取消。
 */
@SuppressLint("ResourceAsColor")
public class AppintmentCustomerForCleanActivity extends BaseActivity implements RadioGroup.OnCheckedChangeListener{
	
	private TextView phoneText, customerNameText, addressText, orderNoText, categoryNameText, priceText, appointmentDateTimeText, submitAppointmentText;
	private LinearLayout comboDetailLayout;
	private View productDividerLine;
	private RadioGroup serviceRadioGroup;
	private FragmentTransaction fragmentTransaction;
	private BaseFragment modifyFragment,cancelFragment;
	private ScrollView scrollView;
	/**
	 * Log tag used by onSuccessCallBack to print each response with its request key.
	 */
	private String tag = getClass().getSimpleName();
	//订单单号
	private String imOrderId = "";
	//订单类型
	private String orderType = "";
	//保洁类型
	private String cleanType = "1";
	//客户手机号码
	private String customerMobile;
	/**
	 * Dispatch contact numbers dialled by the matching branches in onClick; none is assigned in
	 * this class, so they stay null unless set elsewhere.
	 */
	private String dispatchPhone;
	private String dispatchTelephone;
	//预约日期
	private String serviceDate="2015-06-22";
	//预约时间段
	private String serviceTime="19:00-21:00";
	/**
	 * Order passed in by the caller and written back in onSaveInstanceState, so loadData can
	 * restore it after the activity is recreated.
	 */
	private OrderInfo orderInfo;
	private ImageView shopImage;
    /**
     * 商品订单号集合
     */
    private ArrayList<String> productIds = new ArrayList<String>();

	/**
	 * Every view used later is looked up here, so onCreate must call this before loadData and
	 * bindListeners.
	 */
	public void initViews(Bundle savedInstanceState) {
		phoneText = (TextView) findViewById(R.id.phone_text);
		customerNameText = (TextView) findViewById(R.id.customer_name_text);
		addressText = (TextView) findViewById(R.id.address_text);
		orderNoText = (TextView) findViewById(R.id.order_no_text);
		categoryNameText = (TextView) findViewById(R.id.category_name_text);
		priceText = (TextView) findViewById(R.id.tv_price);
		appointmentDateTimeText = (TextView) findViewById(R.id.appintment_date_time_tv);
		submitAppointmentText = (TextView) findViewById(R.id.submit_appintment_tv);
		comboDetailLayout = (LinearLayout) findViewById(R.id.combo_detail_layout) ;
		productDividerLine = findViewById(R.id.v_product_divider_line);  ;
		serviceRadioGroup = (RadioGroup) findViewById(R.id.select_service_rg);
		scrollView = (ScrollView) findViewById(R.id.layout_scroll);
		shopImage = (ImageView) findViewById(R.id.online_shop_image);
	}

	public void loadData(Bundle savedInstanceState) {
		initTitleBar();
		setBarTitle("预约客户");
		// A restored state takes priority over the launching intent; either way the order must be
		// present, because the following lines dereference it without a check.
		if(savedInstanceState != null){
			orderInfo = savedInstanceState.getParcelable("orderInfo");
		}else{
			orderInfo = getIntent().getParcelableExtra("orderInfo");
		}
		
		imOrderId = orderInfo.getImOrderId();
		orderType = orderInfo.getOrderType();
		serviceDate = orderInfo.getServiceDate();
		serviceTime = orderInfo.getServiceTime();
		// The clean type is the order type minus its first character, e.g. "x2" gives "2"; an
		// empty order type makes substring throw. The detail response later overwrites this value.
		cleanType = orderType.substring(1);
		// The shop image appears only when the bill channel is exactly "2"; any other value,
		// including null, hides it.
		if("2".equals(orderInfo.getBillChannel()))
		{
			shopImage.setVisibility(View.VISIBLE);
		}else
		{
			shopImage.setVisibility(View.GONE);
		}
		orderNoText.setText(imOrderId);
		// Underlines the phone number so it reads as tappable; onClick dials the full number
		// stored in customerMobile.
		phoneText.getPaint().setFlags(Paint.UNDERLINE_TEXT_FLAG);
		// The response comes back through onSuccessCallBack with a key ending in
		// "orderDetailInfo".
		RepairRequests.queryCleanOrderDetail(imOrderId, cleanType, this, this);
		
		// Both fragments are only created and given arguments here; they are attached to the
		// layout after the detail response arrives.
		modifyFragment = new AppintmentCustomerModifyForCleanFragment();//修改预约
		Bundle bundle = new Bundle();
		bundle.putString("imOrderId", imOrderId);
		bundle.putString("appintmentData", serviceDate);
		bundle.putString("appintmentTime", serviceTime);
		bundle.putString("cleanType",  cleanType);
		modifyFragment.setArguments(bundle);
		cancelFragment = new AppintmentCustomerCancelFragment();//取消预约
		Bundle bundle1 = new Bundle();
		bundle1.putString("imOrderId", imOrderId);
		bundle1.putString("orderType", orderType);
		bundle1.putString("cleanType",  cleanType);
		// Passes the product order list, which is still empty at this point; onSuccessCallBack
		// fills it once combo details arrive.
		bundle1.putStringArrayList("productsArray", productIds);
		cancelFragment.setArguments(bundle1);
	}

	public void bindListeners() {
		phoneText.setOnClickListener(this);
		serviceRadioGroup.setOnCheckedChangeListener(this);
		submitAppointmentText.setOnClickListener(this);
	}

    @Override
	public void onClick(View v) {
		super.onClick(v);
		// Taps are routed by view id, and only the customer phone call is tracked as a statistics
		// event.
		if (v.getId() == R.id.phone_text) {
			StatService.trackCustomKVEvent(AppintmentCustomerForCleanActivity.this, "install_appintment_call_phone", null);
			CallUtils.callPhone(AppintmentCustomerForCleanActivity.this, customerMobile);
		}else if(v.getId() == R.id.dispatch_phone_text){
			CallUtils.callPhone(AppintmentCustomerForCleanActivity.this, dispatchPhone);
		}else if(v.getId() == R.id.dispatch_telephone_text){
			CallUtils.callPhone(AppintmentCustomerForCleanActivity.this, dispatchTelephone);
		}else if(v.getId() == R.id.submit_appintment_tv){
			// The commit request is sent only after the user confirms the dialog; the negative
			// button has no listener, so it just closes the dialog.
			showAlertDialog("提示信息", "确认后预约时间不可更改，是否确认提交", "确定", new DialogInterface.OnClickListener() {
				
				@Override
				public void onClick(DialogInterface dialog, int which) {
					StatService.trackCustomKVEvent(AppintmentCustomerForCleanActivity.this, "install_appintment_commit_time", null);
					RepairRequests.commitCleanReserveTime(imOrderId, cleanType, AppintmentCustomerForCleanActivity.this, AppintmentCustomerForCleanActivity.this);
				}
			}, 
			"取消", null);
		}
	}
	

	@Override
	public <T> void onSuccessCallBack(T response, String requestKey) {
		super.onSuccessCallBack(response, requestKey);
		Log.i(tag, "=====onsuccess=="+requestKey + "=====" + response.toString());
		// Response types are chosen by the suffix of the request key: detail responses fill the
		// screen, and commit responses close it.
		if(requestKey.endsWith("orderDetailInfo"))
		{
			CleanOrderDetailInfo detailInfo = ((BusinessCleanOrderDetailInfo)response).getOrderDetail();
			cleanType = detailInfo.getCleanType();
			customerMobile = detailInfo.getCustomerMobile();
			// The screen shows a masked number, while the raw number is kept for dialling.
			phoneText.setText(DeviceAndPhoneUtil.maskPhone(customerMobile));
			customerNameText.setText(detailInfo.getCustomerName());
			addressText.setText(detailInfo.getCustomerAddress());
			categoryNameText.setText(detailInfo.getProductCategoryName());
			priceText.setText(detailInfo.getAmount());
			
			// Clean type "2" is treated as a combo: a text line is added for each product, and its
			// order id is collected. Other types hide the combo area.
			if("2".equals(detailInfo.getCleanType()))
			{
				comboDetailLayout.setVisibility(View.VISIBLE);
				productDividerLine.setVisibility(View.VISIBLE);
				// Clearing first stops a repeated detail response from adding the same product ids
				// twice.
				productIds.clear();
				if(detailInfo.getProductList().size()>0)
				{
				    LinearLayout.LayoutParams textLayoutParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT,
	                        LinearLayout.LayoutParams.WRAP_CONTENT);
	                // Margins are converted from dp to pixels: 10dp on top and 20dp on the right.
	                // One params object is shared by every product line.
	                textLayoutParams.setMargins(0, DeviceUtil2.dip2px(this, 10f), DeviceUtil2.dip2px(this, 20f), 0);
	                textLayoutParams.gravity = Gravity.RIGHT;
					for (GoodsOrder goodsOrder : detailInfo.getProductList()) {
						productIds.add(goodsOrder.getImOrderId());
						TextView tv = new TextView(this);
						tv.setLayoutParams(textLayoutParams);
						tv.setText(goodsOrder.getProductcategoryName());
						tv.setSingleLine();
						tv.setTextColor(getResources().getColor(R.color.installandrepair_appintment_item_name_color));
						tv.setTextSize(TypedValue.COMPLEX_UNIT_SP, 12f);
						comboDetailLayout.addView(tv);
					}
					
				}
			}else
			{
				comboDetailLayout.setVisibility(View.GONE);
				productDividerLine.setVisibility(View.GONE);
			}
			
			appointmentDateTimeText.setText(detailInfo.getServiceDate()+"\t\t"+detailInfo.getServiceTime());
			
			// Removes any fragment still in content_layout other than the two fresh ones, such as
			// copies restored after recreation, so only the current pair is stacked there.
			fragmentTransaction = getSupportFragmentManager().beginTransaction();
			for (Fragment f : getSupportFragmentManager().getFragments()) {
				if (f != null && f.getId() == R.id.content_layout && f != modifyFragment && f != cancelFragment) {
					fragmentTransaction.remove(f);
				}
			}
			fragmentTransaction.add(R.id.content_layout, modifyFragment);       //第一步：添加fragment到Activity中的Container中。
			fragmentTransaction.add(R.id.content_layout, cancelFragment);
			// Both fragments start hidden, and onCheckedChanged reveals one when the user picks an
			// option.
			fragmentTransaction.hide(modifyFragment);                                  //第二步：隐藏fragment。
			fragmentTransaction.hide(cancelFragment).commit();
		}
		else if(requestKey.endsWith("commitReserveTime"))
		{
			showToast("预约成功，等待上门反馈!", Toast.LENGTH_LONG);
			// The result code tells the calling screen to refresh its appointment list.
			setResult(AppointmentFragment.refreshResultCode);
			finish();
		}
	}

	@Override
	public void onCheckedChanged(RadioGroup group, int checkedId) {
		if (checkedId == R.id.modify_appintment_rbtn) {
			// Shows the chosen fragment and hides the other, allowing state loss so the switch
			// still commits if state has already been saved.
			fragmentTransaction = getSupportFragmentManager().beginTransaction();
			fragmentTransaction.show(modifyFragment);
			fragmentTransaction.hide(cancelFragment).commitAllowingStateLoss();
			// Scrolling waits 200 ms so the newly shown fragment has been laid out before the view
			// jumps to the bottom.
			new Handler().postDelayed(new Runnable() {
				public void run() {
					scrollView.fullScroll(ScrollView.FOCUS_DOWN);
				}
			}, 200);
		}else if(checkedId == R.id.cancel_service_rbtn){
			fragmentTransaction = getSupportFragmentManager().beginTransaction();
			fragmentTransaction.show(cancelFragment);
			fragmentTransaction.hide(modifyFragment).commitAllowingStateLoss();
			new Handler().postDelayed(new Runnable() {
				public void run() {
					scrollView.fullScroll(ScrollView.FOCUS_DOWN);
				}
			}, 200);
		}
	}
	

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// Records the start of onCreate for start-up timing before any other work.
		StartUpTrace.recordActivityOnCreateStart("com.jd.mrd.jdhelp.installandrepair.function.myservice.activity.AppintmentCustomerForCleanActivity");
		super.onCreate(savedInstanceState);
		// The layout must be set before initViews, because every findViewById call depends on it.
		setContentView(R.layout.install_appintment_customer_forclean_activity);
		initViews(savedInstanceState);
		loadData(savedInstanceState);
		bindListeners();
	}

	@Override
	protected void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
		outState.putParcelable("orderInfo", orderInfo);
	}
}
