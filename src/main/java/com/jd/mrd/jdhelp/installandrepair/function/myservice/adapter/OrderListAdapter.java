/*
 * Renders a list of installation and repair orders as rows and wires each row's buttons to order
 * actions. getView fills a recycled ViewHolder from the OrderInfo at that position, and pageType
 * decides which actions a row offers. One set (pages 101 and 103) shows the appointment button and
 * cancel-grab; the other shows feedback and a door sign-in (punch) button. The adapter also serves
 * as the HTTP callback for its own cancel and punch requests, recording the clicked row in
 * cancelPosition or punchPosition so the success handler can update that row. Reassignment
 * requests report to the callBack passed in instead, and the other failures are forwarded to the
 * hosting activity.
 */
package com.jd.mrd.jdhelp.installandrepair.function.myservice.adapter;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Paint;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.jd.mrd.common.LocationHelper;
import com.jd.mrd.common.LocationInfo;
import com.jd.mrd.jdhelp.base.BaseActivity;
import com.jd.mrd.jdhelp.base.util.CallUtils;
import com.jd.mrd.jdhelp.base.view.TabView;
import com.jd.mrd.jdhelp.installandrepair.R;
import com.jd.mrd.jdhelp.installandrepair.function.myservice.activity.AppintmentCustomerActivity;
import com.jd.mrd.jdhelp.installandrepair.function.myservice.activity.AppintmentCustomerForCleanActivity;
import com.jd.mrd.jdhelp.installandrepair.function.myservice.activity.FeedBackActivity;
import com.jd.mrd.jdhelp.installandrepair.function.myservice.activity.ResultFeedBackActivity;
import com.jd.mrd.jdhelp.installandrepair.function.myservice.activity.ResultFeedBackforCleanActivity;
import com.jd.mrd.jdhelp.installandrepair.request.DeviceAndPhoneUtil;
import com.jd.mrd.jdhelp.installandrepair.request.OrderStateFormatter;
import com.jd.mrd.jdhelp.installandrepair.request.RepairRequests;
import com.jd.mrd.jdhelp.popfurnitureinstall.function.appointment.activity.OrderInfoActivity;
import com.jd.mrd.jdhelp.popfurnitureinstall.function.feedback.activity.DeliveryServiceFeedBackActivity;
import com.jd.mrd.jdhelp.popfurnitureinstall.function.feedback.activity.GoHomeInstallFeedBackActivity;
import com.jd.mrd.jdhelp.popfurnitureinstall.function.feedback.activity.PickUpGoodInstallFeedBackActivity;
import com.jd.mrd.jdhelp.popfurnitureinstall.function.feedback.bean.OrderInfo;
import com.jd.mrd.jdhelp.speedjdinstalled.function.feedback.activity.FeedbackNewActivity;
import com.jd.mrd.jdhelp.speedjdinstalled.function.reservation.activtiy.ReservationCustomerActivity;
import com.jd.mrd.jdhelp.speedjdinstalled.util.SpeedJdOrderRequests;
import com.jd.mrd.network_common.Interface.IHttpCallBack;
import com.jd.mrd.network_common.constant.NetworkConstant;
import com.jd.mrd.network_common.error.NetworkError;
import com.tencent.stat.StatService;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

/**
 * Receives results for two kinds of request: cancel-grab is sent with this adapter as callback,
 * and so is punch (from the locator). Reassignment submissions report to callBack instead, so
 * their results never reach onSuccessCallBack here.
 */
public class OrderListAdapter extends BaseAdapter implements IHttpCallBack {
	
	private BaseActivity activity;

	/**
	 * Holds the reason picked in the reassignment dialog. It is shared by every row and not reset
	 * after submitting, so the next dialog opens with the previously chosen reason already
	 * checked; -1 means none picked yet.
	 */
	private int selectedReasonIndex = -1;

	/**
	 * Compared against 101, 102 and 103 throughout getView to choose the row layout and target
	 * screens. It is also used as the Intent type and the startActivityForResult request code.
	 */
	private int pageType;

	private String[] changeReasons;

	/**
	 * Sent unchanged as the engineerState parameter of every reassignment request made from this
	 * adapter; the constructor sets it from pageType.
	 */
	private String engineerState = "";

	private LocationHelper locator;
	
	/**
	 * Index of the row whose cancel-grab request is in flight; onSuccessCallBack removes that row.
	 * Only the latest click is remembered.
	 */
	private int cancelPosition = -1;
	
	/**
	 * Index of the row whose punch is in progress. It is set before locating starts and read both
	 * by the locator's onSuccess and by the punch success handler.
	 */
	private int punchPosition = -1;
	
	private IHttpCallBack callBack;
	
	/**
	 * Held by reference, not copied: a successful cancel removes items from this same list, so the
	 * caller's list shrinks too.
	 */
	private ArrayList<OrderInfo> orders;
	
	/**
	 * Caches the row's child views so findViewById runs only once per inflated row. Because rows
	 * are recycled, getView must set every visibility, text and enabled state on each bind, or a
	 * row would keep values left over from another order.
	 */
	class ViewHolder{

		TextView orderNoText;
		TextView installNoText;
		TextView productNameText;
		TextView stateText;
		TextView customerNameText;
		TextView addressText;
		TextView dataText;
		Button applyModifyButton;
		Button customerButton;
		Button feedbackButton;
		ImageView newImage;
		ImageView freeImage;
		ImageView oneShopImage;
		ImageView onlineShopImage;
		Button phoneText;
		LinearLayout orderStateLayout;
		TextView orderStateText;
		LinearLayout dispatchLayout;
		Button dispatchPhoneText;
		LinearLayout speedInstallLayout;
		TextView deliveryTimeText;
		Button cancelGrabButton;
		Button signInButton;
		TextView speedNameText;
	
	}

	/**
	 * changeReasons is loaded from resources here, once, and backs the reassignment dialog's
	 * choices. The locator is created immediately, so it exists before any sign-in button can be
	 * tapped.
	 */
	public OrderListAdapter(BaseActivity activity, 
			ArrayList<OrderInfo> orders, int pageType, IHttpCallBack callBack) {

		this.orders = orders;
		this.activity = activity;
		this.pageType = pageType;
		this.callBack = callBack;
		changeReasons = activity.getResources().getStringArray(R.array.installandrepair_apply_modify);
		// Pages 101 and 103 send engineerState "13", and every other page, 102 included, sends
		// "23".
		if (pageType == 101 ||
				pageType == 103) {
			
			engineerState = "13";
		} else {
			
			engineerState = "23";
		}
		
		initLocator();
	}
	
	/**
	 * 初始化定位器
	 */
	private void initLocator() {
		
		// The anonymous subclass ties location results back to the list: a fix triggers the punch
		// request for the row at punchPosition, and a failure ends the flow with a toast.
		locator = new LocationHelper(activity) {
			
			@Override
			protected void onSuccess(LocationInfo locationInfo) {
				
				// Uses the row index stored at click time, not a captured order, so the punched
				// order is whatever sits at punchPosition in orders when the fix arrives.
				SpeedJdOrderRequests.punchHome(orders.get(punchPosition).getImOrderId(), 
						locationInfo.getLongitude(), locationInfo.getLatitude(), activity, OrderListAdapter.this);
			}
			
			@Override
			protected void onFail(int errorCode, String message) {
				
				// Dismisses the progress dialog shown before locating, since no request follows a
				// failed fix.
				NetworkConstant.getDialog().dismissDialog(activity);
				Toast.makeText(activity, "定位失败，请检查手机设置", Toast.LENGTH_LONG).show();
			}
		};
	}

	/**
	 * 定位
	 */
	private void locate() {
		
		// Shows the shared progress dialog, then starts locating with 30 * 1000 = 30000 and true
		// as arguments. The dialog stays up until onFail dismisses it or the punch request
		// completes.
		NetworkConstant.getDialog().showDialog(activity);
		locator.startLocation(30 * 1000, true);
	}

	@Override
	public int getCount() {
		return orders.size();
	}
	
	@Override
	public Object getItem(int position) {
		return orders.get(position);
	}

	@Override
	public long getItemId(int position) {
		// The row position doubles as its id, so ids are not stable when a cancelled order is
		// removed and the rows below shift up.
		return position;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {

		ViewHolder holder;
		View view = convertView;
		
		// A null convertView means there is no recycled row to reuse, so a fresh one is inflated
		// and its holder is stored as the tag. Otherwise the holder is read back from the reused
		// view.
		if(convertView == null){
			holder = new ViewHolder();
			view = LayoutInflater.from(activity).inflate(R.layout.install_repair_appintment_item_layout, null);
			holder.dataText = (TextView) view.findViewById(R.id.data_text);
			holder.installNoText = (TextView) view.findViewById(R.id.install_no_text);
			holder.orderNoText = (TextView)view.findViewById(R.id.tv_install_no);
			holder.productNameText = (TextView) view.findViewById(R.id.good_name_text);
			holder.stateText = (TextView) view.findViewById(R.id.install_state_text);
			holder.customerNameText = (TextView) view.findViewById(R.id.customer_name_text);
			holder.addressText = (TextView) view.findViewById(R.id.address_text);
			holder.applyModifyButton = (Button) view.findViewById(R.id.apply_modify_btn);
			holder.customerButton = (Button) view.findViewById(R.id.appintment_customer_btn);
			holder.feedbackButton = (Button) view.findViewById(R.id.feedback_btn);
			holder.newImage = (ImageView) view.findViewById(R.id.new_image);
			holder.freeImage = (ImageView) view.findViewById(R.id.free_image);
			holder.oneShopImage = (ImageView) view.findViewById(R.id.no1shop_image);
			holder.onlineShopImage = (ImageView) view.findViewById(R.id.online_shop_image);
			holder.phoneText = (Button) view.findViewById(R.id.phone_text);
			holder.orderStateLayout = (LinearLayout) view.findViewById(R.id.order_state_layout);
			holder.orderStateText = (TextView) view.findViewById(R.id.order_state_text);
			holder.dispatchPhoneText = (Button) view.findViewById(R.id.dispatch_phone);
			holder.dispatchLayout = (LinearLayout) view.findViewById(R.id.dispatch_layout);
			holder.speedInstallLayout = (LinearLayout) view.findViewById(R.id.speedJdInstall_layout);
			holder.deliveryTimeText = (TextView) view.findViewById(R.id.delivery_time_tv);
			holder.cancelGrabButton = (Button) view.findViewById(R.id.cancel_grab_order_btn);
			holder.signInButton = (Button) view.findViewById(R.id.sign_in_btn);
			holder.speedNameText = (TextView) view.findViewById(R.id.speed_name_text);
			view.setTag(holder);
		} else {
			holder = (ViewHolder)view.getTag();
		}
		
		// The label before the order number depends on orderType: "1", "0", and "21"/"22" each get
		// their own label, and any other value, null included, gets the generic "单号".
		final OrderInfo orderInfo = orders.get(position);
		if("1".equals(orderInfo.getOrderType())) {
			holder.orderNoText.setText("安维单号");
		} else if ("0".equals(orderInfo.getOrderType())) {
			holder.orderNoText.setText("安装单号");
		} else if("21".equals(orderInfo.getOrderType()) || "22".equals(orderInfo.getOrderType())){
			holder.orderNoText.setText("净洗单号");
		}else {
			holder.orderNoText.setText("单号");
		}
			
		//电商平台订单
		if ("2".equals(orderInfo.getBillChannel())) {
			holder.onlineShopImage.setVisibility(View.VISIBLE);
		} else {
			holder.onlineShopImage.setVisibility(View.GONE);
		}
		
		holder.dataText.setText(orderInfo.getServiceDate() 
				+ "\t\t" + orderInfo.getServiceTime());
		holder.installNoText.setText(orderInfo.getImOrderId());
		holder.productNameText.setText(orderInfo.getProductcategoryName());
		holder.customerNameText.setText(orderInfo.getCustomerName());
		holder.addressText.setText(orderInfo.getCustomerAddress());
		// Both layouts are hidden first. Only branches further down make them visible again, so a
		// recycled row never keeps them open for an order that shouldn't show them.
		holder.orderStateLayout.setVisibility(View.GONE);
		holder.dispatchLayout.setVisibility(View.GONE);
		
		// An empty or null mobile clears the text instead of leaving a previous row's number. A
		// present one is masked for display and underlined to look tappable, while the click
		// handler still dials the full number.
		if (!TextUtils.isEmpty(orderInfo.getCustomerMobile())) {
			
			holder.phoneText.setText(DeviceAndPhoneUtil.maskPhone(orderInfo.getCustomerMobile()));
			holder.phoneText.getPaint().setFlags(Paint.UNDERLINE_TEXT_FLAG); 
		} else {
			holder.phoneText.setText("");
		}
		
		if (!TextUtils.isEmpty(orderInfo.getSchedueCustomerMobile())) {
			
			holder.dispatchPhoneText.setText(DeviceAndPhoneUtil.maskPhone(orderInfo.getSchedueCustomerMobile()));
			holder.dispatchPhoneText.getPaint().setFlags(Paint.UNDERLINE_TEXT_FLAG); 
		}

		if(orderInfo.isNew()){
			holder.newImage.setVisibility(View.VISIBLE);
		} else {
			holder.newImage.setVisibility(View.GONE);
		}
		
		if ("1".equals(orderInfo.getOneShopFlag())) {
			holder.oneShopImage.setVisibility(View.VISIBLE);
		} else {
			holder.oneShopImage.setVisibility(View.GONE);
		}

		// Order states 25, 24 and 14 show the same disabled "pending review" labels, and 13 and 23
		// disable all three buttons under their normal captions. Any other state enables them all.
		// Later page checks can hide these buttons, but they never re-enable them.
		switch (orderInfo.getOrderState()) {
		
		case 25:
			holder.applyModifyButton.setText("申请改派");
			holder.customerButton.setText("待审核");
			holder.feedbackButton.setText("待审核");	
			holder.applyModifyButton.setEnabled(false);
			holder.customerButton.setEnabled(false);
			holder.feedbackButton.setEnabled(false);		
			break;
			
		case 13:
		case 23:
			
			//按钮显示不可点击状态
			holder.applyModifyButton.setText("改派中");
			holder.customerButton.setText("预约客户");
			holder.feedbackButton.setText("结果反馈");
			holder.applyModifyButton.setEnabled(false);
			holder.customerButton.setEnabled(false);
			holder.feedbackButton.setEnabled(false);
			
			break;
			
		case 24:
			
			holder.applyModifyButton.setText("申请改派");
			holder.customerButton.setText("待审核");
			holder.feedbackButton.setText("待审核");
			holder.applyModifyButton.setEnabled(false);
			holder.customerButton.setEnabled(false);
			holder.feedbackButton.setEnabled(false);
			
			break;
			
		case 14:
			
			holder.applyModifyButton.setText("申请改派");
			holder.customerButton.setText("待审核");
			holder.feedbackButton.setText("待审核");
			
			holder.applyModifyButton.setEnabled(false);
			holder.customerButton.setEnabled(false);
			holder.feedbackButton.setEnabled(false);
			
			break;	
			
			
		default:
			
			holder.applyModifyButton.setText("申请改派");
			holder.feedbackButton.setText("结果反馈");
			holder.customerButton.setText("预约客户");
			
			holder.applyModifyButton.setEnabled(true);
			holder.customerButton.setEnabled(true);
			holder.feedbackButton.setEnabled(true);
			
			break;
			
		}
		
		// A fast order (isFast == 1) shows the speed label and a highlighted product color. It
		// shows the expected delivery time only when deliveryStatus is not 0. Every other order
		// hides both and restores the normal color.
		if (orderInfo.getIsFast() == 1) {
			//标识为京东快速订单
			holder.speedNameText.setVisibility(View.VISIBLE);
			holder.productNameText.setTextColor(activity.getResources().getColor(R.color.installandrepair_my_service_new_prompt_color));
			if (orderInfo.getDeliveryStatus() == 0) {
				
				//未收货,不显示预计送货时间
				holder.speedInstallLayout.setVisibility(View.GONE);
			} else {
				
				//已收货,显示预计送货时间
				holder.speedInstallLayout.setVisibility(View.VISIBLE);
				holder.deliveryTimeText.setText(orderInfo.getDeliveryTime());
			}
		} else {
			
			//非快速安装订单时，要隐藏该布局
			holder.speedNameText.setVisibility(View.GONE);
			holder.speedInstallLayout.setVisibility(View.GONE);
			holder.productNameText.setTextColor(activity.getResources().getColor(R.color.installandrepair_appintment_item_data_color));
		}
		
		if(orderInfo.getFreeinstall() == 1){
			holder.freeImage.setVisibility(View.VISIBLE);
		}else{
			holder.freeImage.setVisibility(View.GONE);
		} 
		
		// Pages 101 and 103 show the appointment button and hide feedback, sign-in and the
		// customer phone. Every other page does the reverse and may show the dispatcher contact.
		if (pageType == 101 ||
				pageType == 103) {
			
			if (pageType == 101) {
				
				// For opType "0" the status line shows the delivery info. Otherwise it shows the
				// status name followed by the modify date in parentheses, for example
				// "Name(2019-01-01)" when the name is "Name" and the date string is "2019-01-01".
				if ("0".equals(orderInfo.getOpType())) {
					
					holder.orderStateText.setText(orderInfo.getDeliveryInfo());
				} else {
					
					holder.orderStateText.setText(orderInfo.getOrderOrderStatusName() + "(" 
													+ orderInfo.getOrderModifyDate() + ")");
				}
				
				holder.orderStateLayout.setVisibility(View.VISIBLE);
				
				if ("0".equals(orderInfo.getOpType())) {
					
					//隐藏申请改派按钮
					holder.applyModifyButton.setVisibility(View.GONE);
				} else {
					
					//显示申请改派按钮
					holder.applyModifyButton.setVisibility(View.VISIBLE);
				}
			} else {
				
				holder.orderStateLayout.setVisibility(View.GONE);
			}
			
			// Only order state 15 gets a formatted state label on these pages. Any other state
			// clears the text so a recycled row shows nothing.
			if (orderInfo.getOrderState() == 15) {
				
				holder.stateText.setText(OrderStateFormatter.format("" + orderInfo.getOrderState()));
				
			} else {
				holder.stateText.setText("");
			}
			
			holder.feedbackButton.setVisibility(View.GONE);
			holder.customerButton.setVisibility(View.VISIBLE);
			// Target screen, checked in order: fast orders first, then opType "0", then cleaning
			// order types "21"/"22", then the regular appointment screen.
			holder.customerButton.setOnClickListener(new OnClickListener() {

				@Override
				public void onClick(View v) {

					Intent intent = new Intent();
					if (orderInfo.getIsFast() == 1) {
						intent.setClass(activity, ReservationCustomerActivity.class);
					} else {
						if ("0".equals(orderInfo.getOpType())) {
							intent.setClass(activity, OrderInfoActivity.class);
						}else{
							if("21".equals(orderInfo.getOrderType()) || "22".equals(orderInfo.getOrderType())){
								intent.setClass(activity, AppintmentCustomerForCleanActivity.class);
							}else{
								intent.setClass(activity, AppintmentCustomerActivity.class);
							}
							
						}
					}
					intent.putExtra("imOrderId", orderInfo.getImOrderId());
					intent.putExtra("orderInfo", orderInfo);
					// Marking the order as no longer new and calling notifyDataSetChanged hides
					// the "new" badge once the list is redrawn after leaving.
					intent.setType(String.valueOf(pageType));
					orderInfo.setNew(false);
					activity.startActivityForResult(intent, pageType);
					notifyDataSetChanged();
				}
			});
			holder.phoneText.setVisibility(View.GONE);

			// When the order can be cancelled, cancel-grab replaces the reassign button. Otherwise
			// reassign follows the opType rule, the same one as on page 101.
			if (orderInfo.getIsCanCancel() == 1) {
				
				//显示取消抢单按钮
				holder.cancelGrabButton.setVisibility(View.VISIBLE);
				holder.applyModifyButton.setVisibility(View.GONE);
				holder.cancelGrabButton.setOnClickListener(new OnClickListener() {
					
					@Override
					public void onClick(View arg0) {
						
						// The position is saved before the request so the success callback knows
						// which row to remove.
						cancelPosition = position;
						SpeedJdOrderRequests.cancelGrabOrder(orderInfo.getImOrderId(), activity, OrderListAdapter.this);
					}
				});
			} else {
				
				if ("0".equals(orderInfo.getOpType())) {
					
					//隐藏申请改派按钮
					holder.applyModifyButton.setVisibility(View.GONE);
				} else {
					
					//显示申请改派按钮
					holder.applyModifyButton.setVisibility(View.VISIBLE);
				}
				
				holder.cancelGrabButton.setVisibility(View.GONE);
			}
			//打卡按钮隐藏
			holder.signInButton.setVisibility(View.GONE);
		} else {
			
			// Only page 102 can show sign-in, and only for orders whose opType is not "0".
			// Reassign is hidden together with it for opType "0".
			if (pageType == 102) {
				
				if ("0".equals(orderInfo.getOpType())) {
					
					//隐藏签到和申请改派按钮
					holder.signInButton.setVisibility(View.GONE);
					holder.applyModifyButton.setVisibility(View.GONE);
				} else {
					
					//显示签到和申请改派按钮
					holder.signInButton.setVisibility(View.VISIBLE);
					holder.applyModifyButton.setVisibility(View.VISIBLE);
				}
			} else {
				
				holder.signInButton.setVisibility(View.GONE);
			}
			
			// The dispatcher row appears only for a non-null, non-empty dispatcher mobile. The
			// empty check also hides the layout on recycled rows.
			if (orderInfo.getSchedueCustomerMobile() != null && !"".equals(orderInfo.getSchedueCustomerMobile())) {
				
				//显示调度人员联系方式
				holder.dispatchLayout.setVisibility(View.VISIBLE);
			} else {
				
				//隐藏调度人员联系方式
				holder.dispatchLayout.setVisibility(View.GONE);
			}
				
			holder.feedbackButton.setVisibility(View.VISIBLE);
			holder.customerButton.setVisibility(View.GONE);
			// Cleaning orders ("21"/"22") are checked before fast orders, so a fast cleaning order
			// opens the cleaning feedback screen.
			holder.feedbackButton.setOnClickListener(new OnClickListener() {

				@Override
				public void onClick(View arg0) {


					Intent intent = new Intent();
					if("21".equals(orderInfo.getOrderType()) || "22".equals(orderInfo.getOrderType())){
						intent.setClass(activity, ResultFeedBackforCleanActivity.class);
					}else{
						if (orderInfo.getIsFast() == 1) {
							//速转安订单
							intent.setClass(activity, FeedbackNewActivity.class);
							intent.putExtra("imOrderId", orderInfo.getImOrderId());
						} else {
							// For opType "0" the feedback screen is chosen by billWay "1", "2" or
							// "3". Any other value opens no screen.
							if ("0".equals(orderInfo.getOpType())) {
								if ("1".equals(orderInfo.getBillWay())) {
									intent.setClass(activity, GoHomeInstallFeedBackActivity.class);
									intent.putExtra("imOrderId", orderInfo.getImOrderId());
								} else if ("2".equals(orderInfo.getBillWay())) {
									intent.setClass(activity, DeliveryServiceFeedBackActivity.class);
									intent.putExtra("imOrderId", orderInfo.getImOrderId());
								} else if ("3".equals(orderInfo.getBillWay())) {
									intent.setClass(activity, PickUpGoodInstallFeedBackActivity.class);
									intent.putExtra("imOrderId", orderInfo.getImOrderId());
								} else {
									return;
								}
							} else {
								// Non-fast orders with any opType other than "0" open one feedback
								// screen on page 102 and another on every other page of this
								// branch.
								if (pageType == 102) {
									intent.setClass(activity, FeedBackActivity.class);
								} else {
									intent.setClass(activity,ResultFeedBackActivity.class);
								}
							}
						}
					}
					// The Intent type and request code both carry pageType, so the activity's
					// onActivityResult can tell which page launched the screen.
					intent.setType(String.valueOf(pageType));
					intent.putExtra("orderInfo", orderInfo);
					activity.startActivityForResult(intent, pageType);
				}
			});
			holder.phoneText.setVisibility(View.VISIBLE);
			
			// A punched order shows a disabled "打卡成功" button; otherwise it is enabled as "上门打卡".
			// Both cases are set so recycled rows don't keep the other state.
			if (orderInfo.getIsPunch() == 1) {
				
				holder.signInButton.setEnabled(false);
				holder.signInButton.setText("打卡成功");
			} else {
				
				holder.signInButton.setEnabled(true);
				holder.signInButton.setText("上门打卡");
			}
			
			holder.signInButton.setOnClickListener(new OnClickListener() {
				
				@Override
				public void onClick(View arg0) {
					
					// The progress dialog is shown here and again in locate(). punchPosition must
					// be set before locate() because the location callback reads it.
					StatService.trackCustomKVEvent(activity, "event5", null);
					NetworkConstant.getDialog().showDialog(activity);
					punchPosition = position;
					//定位
					locate();
				}
			});
		}
		
		// The listener captures this row's order, so tapping the masked number dials the unmasked
		// mobile from the current data.
		holder.phoneText.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				
				CallUtils.callPhone(activity, orderInfo.getCustomerMobile());
			}
			
		});
		
		holder.dispatchLayout.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View arg0) {
				
				CallUtils.callPhone(activity, orderInfo.getSchedueCustomerMobile());
			}
		});

		// The dialog lists changeReasons with selectedReasonIndex pre-checked. Picking an item
		// only records the index, and nothing is sent until the confirm button.
		holder.applyModifyButton.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View arg0) {

				new AlertDialog.Builder(activity)
				.setTitle("改派：")
				.setSingleChoiceItems(changeReasons, selectedReasonIndex, new DialogInterface.OnClickListener() {

					 @Override
					 public void onClick(DialogInterface arg0, int arg1) {
						 
						 selectedReasonIndex = arg1;
					 }
				 }).setNegativeButton("取消", new DialogInterface.OnClickListener() {
					 
					 @Override
					 public void onClick(DialogInterface arg0, int arg1) {
						 
						 arg0.dismiss();
					 }
				 }).setPositiveButton("确定", new DialogInterface.OnClickListener() {
					 
					 @Override
					 public void onClick(DialogInterface arg0, int arg1) {
						 
						 // Confirming without any reason chosen (index still -1) shows a toast and
						 // leaves the dialog up.
						 if (selectedReasonIndex > -1) {
							 
							 Map<String, String> param = new HashMap<String, String>();
							 param.put("imOrderId", orderInfo.getImOrderId());
							 if("21".equals(orderInfo.getOrderType()) || "22".equals(orderInfo.getOrderType())){
								 // Cleaning orders also send cleanType as the order type without
								 // its first character, so "21" sends "1" and "22" sends "2".
								 param.put("cleanType", orderInfo.getOrderType().substring(1));
							 }
							 param.put("engineerState", engineerState);
							 // changeReasonId is always sent empty, and only the reason's text
							 // identifies the choice.
							 param.put("changeReasonId", "");
							 param.put("changeReasonName", changeReasons[selectedReasonIndex]);
							 
							 // The result goes to the callBack supplied by the caller, not to this
							 // adapter, so the list is not updated here after a reassignment.
							 RepairRequests.commitChangeSender(param, orderInfo.getOrderType(),activity, callBack);
							 arg0.dismiss();
						 } else {
							 
							 Toast.makeText(activity, "请选择改派原因！", Toast.LENGTH_LONG).show();
						 }
					 }
				 }).show();
			}
		});
		
		return view;
	}

    @Override
    public void onCancelCallBack(String action) {

    }

    @Override
    public <T> void onSuccessCallBack(T result, String action) {
    	
	    	// Success actions are matched by suffix. One ending in "getOrderDetailNew" is handled
	    	// as the cancel-grab result; one ending in "punchHome" is handled as the punch result.
	    	if (action.endsWith("getOrderDetailNew")) {
    		
    		StatService.trackCustomKVEvent(activity, "event4", null);
    		activity.showToast("取消成功", Toast.LENGTH_LONG);
    		// The bounds check skips removal when cancelPosition is -1 or the list has already
    		// shrunk below it, so a stale index can't throw.
    		if (cancelPosition < orders.size() && cancelPosition > -1) {
    			
    			orders.remove(cancelPosition);
    			notifyDataSetChanged();
    			
    			// After removal the first tab shows the new count: with 5 orders, cancelling one
    			// leaves 4 and the tab reads "安装单(4)".
    			TabView top_tab = (TabView) activity.findViewById(R.id.top_tabView);
	    		top_tab.setTabText("安装单(" + orders.size() + ")", 0);
    		}
    	} else if (action.endsWith("punchHome")) {
    		
    		StatService.trackCustomKVEvent(activity, "event6", null);
    		activity.showToast("打卡成功", Toast.LENGTH_LONG);
    		// The punched row is marked with isPunch 1 and redrawn, so its sign-in button becomes
    		// the disabled "打卡成功" state on the next bind.
    		if (punchPosition < orders.size() && punchPosition > -1) {
    			
    			OrderInfo order = orders.get(punchPosition);
    			order.setIsPunch(1);
    			notifyDataSetChanged();
    		}
    	}
    }

    @Override
    public void onFailureCallBack(String action, String errMsg) {

    	// Failures are passed to the hosting activity, which handles the message. The adapter
    	// state, such as punchPosition, is left unchanged.
    	activity.onFailureCallBack(action, errMsg);
    }

    @Override
    public void onStartCallBack(String action) {
    }

    @Override
    public void onError(NetworkError error, String action, String errMsg) {

    	// Network errors are also forwarded to the activity, so cancel and punch errors are
    	// handled the same way as the activity's own requests.
    	activity.onError(error, action, errMsg);
    }
}
