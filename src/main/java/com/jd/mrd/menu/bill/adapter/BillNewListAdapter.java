/*
 * Binds a list of BillInfoResponseDto rows into one of three row layouts, chosen for the whole
 * list by a single mode value rather than per row. setViewMode stores the mode, getItemViewType
 * returns it for every position, and onCreateHolder builds the matching holder. That holder's bind
 * then fills text, colors and visibility from the entity. Each holder sends taps on its phone and
 * action views to the OnBillOperationListener given through setListener, and other taps to the
 * base adapter's item click listener. Both listeners are looked up at click time, so they may be
 * set before or after rows appear.
 */
package com.jd.mrd.menu.bill.adapter;

import android.content.Context;
import android.graphics.Color;
import android.graphics.Paint;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.jd.mrd.jdhelp.base.BaseRecyclerAdapter;
import com.jd.mrd.jdhelp.base.BaseViewHolder;
import com.jd.mrd.jdhelp.base.util.PhoneFormatUtils;
import com.jd.mrd.jdhelp.installandrepair.request.MobileNumberCipher;
import com.jd.mrd.menu.R;
import com.jd.mrd.menu.bill.bean.BillInfoResponseDto;
import com.jd.mrd.menu.bill.request.BillConstants;
import com.jd.mrd.menu.utils.AfterSalesGuard;

/**
 * Holders read the operation listener through getListener on each tap. Replacing it with
 * setListener therefore takes effect on rows already on screen, and a null listener makes those
 * taps do nothing.
 */
public class BillNewListAdapter extends BaseRecyclerAdapter<BillInfoResponseDto> {

	/** 待预约 */
	private final int typeAppoint = 0;
	/** 待反馈 */
	private final int typeFeedback = 1;
	/** 待完成 */
	private final int typeComplete = 2;
	/** 默认视图模式 */
	private int viewMode = typeAppoint;
	
	/** 操作监听器 */
	private OnBillOperationListener listener;
	
	/** 操作监听器 */
	public interface OnBillOperationListener {
		
		/** 预约 */
		public void onReservationClick(View view, int position);
		/** 确认预约 */
		public void onConfirmClick(View view, int position);
		/** 修改预约 */
		public void onChangeClick(View view, int position);
		/** 取消单子 */
		public void onCancelClick(View view, int position);
		/** 拨打电话 */
		public void onPhoneClick(View view, int position);
	}
	
	/**
	 * Only hands the context to the base adapter. The mode starts as typeAppoint, and the
	 * operation listener stays null until setListener is called.
	 */
	public BillNewListAdapter(Context context) {
		super(context);
	}

	/**
	 * 设置视图模式
	 */
	public void setViewMode(int viewMode) {
		// Only stores the value and makes no notify call. Rows already bound keep their old layout
		// until the caller refreshes the list.
		this.viewMode = viewMode;
	}
	
	/**
	 * The type ignores position: every row in the list gets the same layout, decided by viewMode
	 * alone.
	 */
	@Override
	public int getItemViewType(int position) {
		// Mode values map one to one onto the three type constants 0, 1 and 2. Any other value,
		// for example setViewMode(7), falls to the default and yields typeAppoint, so this method
		// only ever returns 0, 1 or 2.
		switch (viewMode) {
		case 0:
			return typeAppoint;
		case 1:
			return typeFeedback;
		case 2:
			return typeComplete;

		default:
			return typeAppoint;
		}
	}
	
	/**
	 * The case labels are literal copies of typeAppoint, typeFeedback and typeComplete, so
	 * changing those constants means changing these labels too.
	 */
	@Override
	public BaseViewHolder onCreateHolder(ViewGroup parent, int viewType) {
		
		switch (viewType) {
		case 0:
			return new AppointViewHolder(parent, R.layout.item_new_bill_pending_appoint);
		case 1:
			return new FeedbackViewHolder(parent, R.layout.item_new_bill_pending_feedback);
		case 2:
			return new CompleteViewHolder(parent, R.layout.item_new_bill_pending_complete);

		// getItemViewType never produces a type other than 0, 1 or 2, so this branch is reached
		// only when another caller passes a different type.
		default:
			return null;
		}
	}

	/**
	 * 待预约
	 */
	class AppointViewHolder extends BaseViewHolder {

		/** 是否与订单号相同 横线*/
		private View notSameOrderLine;


		/** 订单号 */
		private TextView orderNoText;
		/** 期望时间 */
		private TextView expectedTimeText;
		/** 拨打电话 */
		private ImageView phoneCallIcon;
		/** 预约按钮 */
		private TextView reservationButton;
		/** 订单布局 */
		private LinearLayout orderInfoLayout;
		/** 单子类型 */
		private TextView billTypeText;
		/** 单子信息布局 */
		private LinearLayout detailInfoLayout;
		/** 妥投时间布局 */
		private LinearLayout deliveryTimeLayout;
		/** 单号 */
		private TextView billNoText;
		/** 预约时间 */
		private TextView reservationTimeText;
		/** 妥投时间 */
		private TextView deliveryTimeText;
		/** 产品名称 */
		private TextView productSkuNameText;
		/** 品牌名称 */
		private TextView brandNameText;
		/** 是否服务加 */
		private TextView servicePlusText;
		/** 是否快修 */
		private TextView fastText;
		/** 是否免费装 */
		private TextView freeInstallText;
		/** 支付方式 */
		private TextView payTypeText;
		/** 催单次数*/
		private TextView remindCountText;
		/** 客户名称 */
		private TextView customerNameText;
		/** 客户电话 */
		private TextView customerMobileText;
		/** 客户地址 */
		private TextView customerAddressText;
		/** 确认预约按钮 */
		private TextView confirmReservationButton;
		/** 修改预约按钮 */
		private TextView changeReservationButton;
		/** 取消服务按钮 */
		private TextView cancelServiceButton;

		/**
		 * Looks up every child view once and wires click handling, so bind only has to update
		 * contents. The holder itself is the click listener for each tappable view, which sends
		 * all taps through onClick below.
		 */
		public AppointViewHolder(ViewGroup parent, int itemLayoutId) {
			super(parent, itemLayoutId);
			
			// The divider, order header and phone icon use ids shared by all three layouts. Most
			// other views use ids specific to the pending-appoint layout.
			notSameOrderLine = itemView.findViewById(R.id.v_not_thesame_order_line);
			
			orderNoText = (TextView) itemView.findViewById(R.id.item_bill_pending_appoint_orderNo_tv);
			remindCountText = (TextView) itemView.findViewById(R.id.item_bill_pending_appoint_remindCount_tv);
			expectedTimeText = (TextView) itemView.findViewById(R.id.item_bill_pending_appoint_expectedtime_tv);
			phoneCallIcon = (ImageView) itemView.findViewById(R.id.phone_call_iv);
			reservationButton = (TextView) itemView.findViewById(R.id.item_bill_pending_appoint_reservation_tv);
			
			orderInfoLayout = (LinearLayout) itemView.findViewById(R.id.order_info_lv);
			billTypeText = (TextView) itemView.findViewById(R.id.item_bill_pending_appoint_billType_tv);
			detailInfoLayout = (LinearLayout) getView(R.id.bill_detail_info_lv);
			deliveryTimeLayout = (LinearLayout) itemView.findViewById(R.id.item_bill_pending_appoint_deliveryTime_lv);
			billNoText = (TextView) itemView.findViewById(R.id.item_bill_pending_appoint_billNo_tv);
			reservationTimeText = (TextView) itemView.findViewById(R.id.item_bill_pending_appoint_reservationTime_tv);
			deliveryTimeText = (TextView) itemView.findViewById(R.id.item_bill_pending_appoint_deliveryTime_tv);
			productSkuNameText = (TextView) itemView.findViewById(R.id.item_bill_pending_appoint_productSkuName_tv);
			brandNameText = (TextView) itemView.findViewById(R.id.item_bill_pending_appoint_brandName_tv);
			servicePlusText = (TextView) itemView.findViewById(R.id.item_bill_pending_appoint_isServicePlus_tv);
			fastText = (TextView) itemView.findViewById(R.id.item_bill_pending_appoint_isFast_tv);
			freeInstallText = (TextView) itemView.findViewById(R.id.item_bill_pending_appoint_isFreeInstall_tv);
			payTypeText = (TextView) getView(R.id.item_bill_pending_appoint_payType_tv);
			customerNameText = (TextView) itemView.findViewById(R.id.item_bill_pending_appoint_customerName_tv);
			customerMobileText = (TextView) itemView.findViewById(R.id.item_bill_pending_appoint_customerMobile_tv);
			customerAddressText = (TextView) itemView.findViewById(R.id.item_bill_pending_appoint_customerAddress_tv);
			confirmReservationButton = (TextView) itemView.findViewById(R.id.item_bill_pending_appoint_confirmReservation_tv);
			changeReservationButton = (TextView) itemView.findViewById(R.id.item_bill_pending_appoint_changeReservation_tv);
			cancelServiceButton = (TextView) itemView.findViewById(R.id.item_bill_pending_appoint_cancelService_tv);

			// The mobile text and the phone icon both end in onPhoneClick, so tapping either one
			// does the same thing.
			customerMobileText.setOnClickListener(this);
			phoneCallIcon.setOnClickListener(this);
			reservationButton.setOnClickListener(this);
			changeReservationButton.setOnClickListener(this);
			confirmReservationButton.setOnClickListener(this);
			cancelServiceButton.setOnClickListener(this);
			// The whole row is tappable. Any tap not caught by a more specific view ends in
			// onClick's final branch, which forwards it to the adapter's item click listener.
			itemView.setOnClickListener(this);
			// Android's setOnClickListener makes a view clickable even when the listener is null.
			// Taps on the order header are therefore consumed there and do not reach itemView's
			// item click.
			orderInfoLayout.setOnClickListener(null);
		}
        
		@Override
		public void setData(Object obj) {
			// Casts without a type check: the object must be a BillInfoResponseDto, or null, which
			// bind ignores; anything else throws ClassCastException.
			bind((BillInfoResponseDto)obj);
		}
		
		/**
		 * Sets each view state explicitly on every call because a recycled holder still shows the
		 * previous row's values. A null entity returns without touching any view.
		 */
		public void bind(BillInfoResponseDto entity) {
			if (entity != null) {
				// buttonDisabled is checked by substring: each BillConstants key it contains hides
				// the matching button. A null or empty value becomes "", so contains returns false
				// and all three buttons start visible.
				String disabled = entity.getButtonDisabled();
				if (TextUtils.isEmpty(disabled))
					disabled = "";
				// These visibilities are provisional. When the bill has no reservation date, the
				// branch further down sets all three again regardless of this string.
				changeReservationButton.setVisibility(disabled.contains(BillConstants.CHANGE_RESERVE)?View.GONE:View.VISIBLE);
				cancelServiceButton.setVisibility(disabled.contains(BillConstants.CANCEL)?View.GONE:View.VISIBLE);
				confirmReservationButton.setVisibility(disabled.contains(BillConstants.CONFIRM_RESERVE)?View.GONE:View.VISIBLE);
				//	设置单号和单子类型字体颜色
				switch (entity.getBillType()) {
				// Bill types 0, 1 and 2 each give the bill number and bill type label one shared
				// text color. Any other value sets no color in this holder.
				case 0:
					billNoText.setTextColor(Color.parseColor("#F0250F"));
					billTypeText.setTextColor(Color.parseColor("#F0250F"));
					break;
				case 1:
					billNoText.setTextColor(Color.parseColor("#F0740F"));
					billTypeText.setTextColor(Color.parseColor("#F0740F"));
					break;
				case 2:
					billNoText.setTextColor(Color.parseColor("#404040"));
					billTypeText.setTextColor(Color.parseColor("#404040"));
					break;

				default:
					break;
				}

				//	判断是否显示订单布局 
				if (entity.getShowOrderflag() == 1) {
					// A flag of 1 hides the order header and switches the detail block to the
					// other background. The divider is made visible in both branches, and only the
					// first-row check below hides it.
					orderInfoLayout.setVisibility(View.GONE);
					notSameOrderLine.setVisibility(View.VISIBLE);
					detailInfoLayout.setBackgroundResource(R.drawable.listitem_bill_info_the_same_bg);
				} else {
					orderInfoLayout.setVisibility(View.VISIBLE);
					notSameOrderLine.setVisibility(View.VISIBLE);
					detailInfoLayout.setBackgroundResource(R.drawable.listitem_bill_info_bg);
				}
				// Position 0 always hides its divider, whatever the flag. Example: position 0 with
				// flag 0 shows the order header but no divider, while position 3 with flag 1 shows
				// the divider without the header.
				if (getAdapterPosition() == 0) {
					notSameOrderLine.setVisibility(View.GONE);
				}

				// Order id, bill type name and bill number are set with no empty check; a null
				// value shows as empty text.
				orderNoText.setText(entity.getOrderId());
				billTypeText.setText(entity.getStandardBillTypeName());
				billNoText.setText(entity.getBillNo());
				//	判断是否预约时间 设置显示消息
				if(!TextUtils.isEmpty(entity.getReservationDate())){
					// With a reservation date, the reserve button is hidden and the text is the
					// date, a space, then the period. For example, date D and period P give "D P".
					reservationButton.setVisibility(View.GONE);
					reservationTimeText.setText(entity.getReservationDate() + " " +entity.getReservationPeriod());
				}else{
					// Without a reservation date, only the reserve and cancel buttons show. Change
					// and confirm are hidden, and cancel is forced visible even if buttonDisabled
					// listed the cancel key above.
					reservationButton.setVisibility(View.VISIBLE);
					changeReservationButton.setVisibility(View.GONE);
					cancelServiceButton.setVisibility(View.VISIBLE);
					confirmReservationButton.setVisibility(View.GONE);
					reservationTimeText.setText("");
				}
				// Shows date and period joined by a space when both are non-empty, just the date
				// when the period is empty, and nothing when the date is empty. The period is
				// never shown alone.
				if (!TextUtils.isEmpty(entity.getExpectDate())) {
					if (!TextUtils.isEmpty(entity.getExpectPeriod())) {
						expectedTimeText.setText(entity.getExpectDate()+" "+entity.getExpectPeriod());
					} else {
						expectedTimeText.setText(entity.getExpectDate());
					}
				}else{
					expectedTimeText.setText("");
				}
				// Delivery status 1 always shows the delivery row, with the delivery time in
				// brackets when present. Any other status shows the row only when an estimated
				// time exists, so the row is hidden when neither applies.
				if (entity.getDeliveryStatus() == 1) {// 已送达状态显示
					deliveryTimeLayout.setVisibility(View.VISIBLE);
					if (!TextUtils.isEmpty(entity.getDeliveryTime())) {
						deliveryTimeText.setText("已妥投("+entity.getDeliveryTime()+")");
					} else {
						deliveryTimeText.setText("已妥投");
					}
				} else {// 未妥投
					if (!TextUtils.isEmpty(entity.getEstDeliveryTime())) {
						deliveryTimeLayout.setVisibility(View.VISIBLE);
						deliveryTimeText.setText("未妥投(预计"+entity.getEstDeliveryTime()+")");
					} else {
						deliveryTimeLayout.setVisibility(View.GONE);
					}
				}
				
				// Standard bill type 4 shows the SKU name, and every other type shows the category
				// name; both pass through AfterSalesGuard.sanitizeName.
				if (entity.getStandardBillType() == 4){
					productSkuNameText.setText(AfterSalesGuard.sanitizeName(entity.getProductSkuName()));
				} else
					productSkuNameText.setText(AfterSalesGuard.sanitizeName(entity.getProductCategoryName()));
				// The brand goes through sanitizeBrandName rather than sanitizeName.
				brandNameText.setText(AfterSalesGuard.sanitizeBrandName(entity.getProductBrandName()));
				//	设置服务加
				if (entity.getIsServicePlus() == 1) {
					servicePlusText.setVisibility(View.VISIBLE);
				} else {
					servicePlusText.setVisibility(View.GONE);
				}
				//	设置快修
				if (entity.getIsFast() == 1) {
					fastText.setVisibility(View.VISIBLE);
				} else {
					fastText.setVisibility(View.GONE);
				}
				
				//  是否催单处理
				if (entity.getRemindCount() > 0) {
					remindCountText.setVisibility(View.VISIBLE);
				} else {
					remindCountText.setVisibility(View.GONE);
				}
				//	是否免费安装
				if(entity.getIsFreeInstall() == 1){
					freeInstallText.setVisibility(View.VISIBLE);
				}else{
					freeInstallText.setVisibility(View.GONE);
				}
				//	支付方式
				if (entity.getPayType() == 1 || entity.getPayType() == 3) {
					// Pay types 1 and 3 show the pay type label; every other value hides it.
					payTypeText.setVisibility(View.VISIBLE);
				} else {
					payTypeText.setVisibility(View.GONE);
				}
				
				// A scheduled flag of 1 appends "[更]" to the sanitized name; otherwise the
				// sanitized name is shown as it is.
				if (entity.getIsScheduled() == 1) {
					String customerName = AfterSalesGuard.sanitizeName(entity.getCustomerName());
					customerNameText.setText(customerName+ "[更]");
				} else {
					String customerName = AfterSalesGuard.sanitizeName(entity.getCustomerName());
					customerNameText.setText(customerName);
				}
				// The mobile number is transformed and formatted before the address. If the mobile
				// step throws, the address is not updated either, and both views stay empty. The
				// exception is only printed.
				customerMobileText.setText("");
				// Clearing before the try matters because holders are reused. Without it, a
				// failing step would leave the previous row's customer details on this row.
				customerAddressText.setText("");
				try {
					// The stored mobile value goes through MobileNumberCipher.decrypt and then
					// PhoneFormatUtils.format. The address goes through decrypt only, with no
					// formatting.
					customerMobileText.setText(PhoneFormatUtils.format(MobileNumberCipher.decrypt(entity.getCustomerMobile())));
					customerAddressText.setText(MobileNumberCipher.decrypt(entity.getCustomerAddress()));
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		}
		
		@Override
		public void onClick(View v) {
			// getAdapterPosition returns -1 (RecyclerView.NO_POSITION) when the holder is no
			// longer tied to an item, for example while it is being removed. Taps in that state
			// are dropped rather than reported with an invalid position.
			if (getAdapterPosition() > -1) {
				// Each callback receives itemView rather than the tapped view, so the method
				// chosen is what tells the listener which control fired. The position is read
				// again at call time and is null-checked per branch like the listener.
				if (v == customerMobileText || v == phoneCallIcon) {

					if (getListener() != null) {
						getListener().onPhoneClick(itemView, getAdapterPosition());
					}
				} else if (v == reservationButton) {
					if (getListener() != null) {
						getListener().onReservationClick(itemView, getAdapterPosition());
					}
				} else if (v == changeReservationButton) {
					if (getListener() != null) {
						getListener().onChangeClick(itemView, getAdapterPosition());
					}
				} else if (v == confirmReservationButton) {
					if (getListener() != null) {
						getListener().onConfirmClick(itemView, getAdapterPosition());
					}
				}else if(v == cancelServiceButton){
					if (getListener() != null) {
						getListener().onCancelClick(itemView, getAdapterPosition());
					}
				} else {

					// Everything else, chiefly the row itself, goes to the base adapter's item
					// click listener, which is also null-checked.
					if (BillNewListAdapter.this.getOnItemClickListener() != null) {
						BillNewListAdapter.this.getOnItemClickListener().onItemClick(itemView, getAdapterPosition());
					}
				}
			}
		}
	}

	/**
	 * 待反馈 
	 */
	class FeedbackViewHolder extends BaseViewHolder {

		/** 是否与订单号相同 横线*/
		private View notSameOrderLine;

		/** 订单号 */
		private TextView orderNoText;
		/** 期望时间 */
		private TextView expectedTimeText;
		/** 拨打电话 */
		private ImageView phoneCallIcon;
		
		/** 订单布局 */
		private LinearLayout orderInfoLayout;
		/** 单子类型 */
		private TextView billTypeText;
		/** 单子信息布局 */
		private LinearLayout detailInfoLayout;
		/** 妥投时间布局 */
		private LinearLayout deliveryTimeLayout;
		/** 单号 */
		private TextView billNoText;
		/** 预约时间 */
		private TextView reservationTimeText;
		/** 妥投时间 */
		private TextView deliveryTimeText;
		/** 产品名称 */
		private TextView productSkuNameText;
		/** 品牌名称 */
		private TextView brandNameText;
		/** 是否服务加 */
		private TextView servicePlusText;
		/** 是否快修 */
		private TextView fastText;
		/** 是否免费装 */
		private TextView freeInstallText;
		/** 支付方式 */
		private TextView payTypeText;
		/** 催单次数*/
		private TextView remindCountText;

		/** 客户名称 */
		private TextView customerNameText;
		/** 客户电话 */
		private TextView customerMobileText;
		/** 客户地址 */
		private TextView customerAddressText;
		/** 修改预约按钮 */
		private TextView changeReservationButton;
		/** 取消服务按钮 */
		private TextView cancelServiceButton;

		/** 已完成反馈 */
		private TextView finishedLabel;
		/**
		 * Holds the row's action buttons; bind hides it as a whole when the bill is marked
		 * finished.
		 */
		private LinearLayout operationLayout;

		/**
		 * Same wiring as the appoint holder, but this layout has no reserve or confirm buttons.
		 * Only phone, change, cancel and row taps are handled.
		 */
		public FeedbackViewHolder(ViewGroup parent, int itemLayoutId) {
			super(parent, itemLayoutId);

			notSameOrderLine = itemView.findViewById(R.id.v_not_thesame_order_line);

			orderNoText = (TextView) itemView.findViewById(R.id.item_bill_pending_feedback_orderNo_tv);
			expectedTimeText = (TextView) itemView.findViewById(R.id.item_bill_pending_feedback_expectedtime_tv);
			phoneCallIcon = (ImageView) itemView.findViewById(R.id.phone_call_iv);

			orderInfoLayout = (LinearLayout) itemView.findViewById(R.id.order_info_lv);
			billTypeText = (TextView) itemView.findViewById(R.id.item_bill_pending_feedback_billType_tv);
			deliveryTimeLayout = (LinearLayout) itemView.findViewById(R.id.item_bill_pending_feedback_deliveryTime_lv);
			detailInfoLayout = (LinearLayout) getView(R.id.bill_detail_info_lv);
			billNoText = (TextView) itemView.findViewById(R.id.item_bill_pending_feedback_billNo_tv);
			reservationTimeText = (TextView) itemView.findViewById(R.id.item_bill_pending_feedback_reservationTime_tv);
			deliveryTimeText = (TextView) itemView.findViewById(R.id.item_bill_pending_feedback_deliveryTime_tv);
			productSkuNameText = (TextView) itemView.findViewById(R.id.item_bill_pending_feedback_productSkuName_tv);
			brandNameText = (TextView) itemView.findViewById(R.id.item_bill_pending_feedback_brandName_tv);
			servicePlusText = (TextView) itemView.findViewById(R.id.item_bill_pending_feedback_isServicePlus_tv);
			fastText = (TextView) itemView.findViewById(R.id.item_bill_pending_feedback_isFast_tv);
			freeInstallText = (TextView) itemView.findViewById(R.id.item_bill_pending_feedback_isFreeInstall_tv);
			payTypeText = (TextView) getView(R.id.item_bill_pending_feedback_payType_tv);
			remindCountText = (TextView) itemView.findViewById(R.id.item_bill_pending_feedback_remindCount_tv);

			customerNameText = (TextView) itemView.findViewById(R.id.item_bill_pending_feedback_customerName_tv);
			customerMobileText = (TextView) itemView.findViewById(R.id.item_bill_pending_feedback_customerMobile_tv);
			customerAddressText = (TextView) itemView.findViewById(R.id.item_bill_pending_feedback_customerAddress_tv);
			changeReservationButton = (TextView) itemView.findViewById(R.id.item_bill_pending_feedback_changeReservation_tv);
			cancelServiceButton = (TextView) itemView.findViewById(R.id.item_bill_pending_feedback_cancelService_tv);

			finishedLabel = (TextView) itemView.findViewById(R.id.item_bill_pending_feedback_isFinish);
			operationLayout = (LinearLayout) itemView.findViewById(R.id.layout_operation);

			customerMobileText.setOnClickListener(this);
			changeReservationButton.setOnClickListener(this);
			cancelServiceButton.setOnClickListener(this);
			phoneCallIcon.setOnClickListener(this);
			// Row taps fall through to the item click listener in onClick's last branch.
			itemView.setOnClickListener(this);
			// As in the appoint row, the null listener still makes the order header clickable,
			// which keeps its taps from reaching the row.
			orderInfoLayout.setOnClickListener(null);
		}
        
		@Override
		public void setData(Object obj) {
			bind((BillInfoResponseDto)obj);
		}
		
		/**
		 * Matches the appoint bind for shared fields, with four differences. There are no reserve
		 * or confirm buttons; bill types other than 0 and 1 share one color; the mobile text gets
		 * underlined; and a finished flag swaps the buttons for a finished label.
		 */
		public void bind(BillInfoResponseDto entity) {
			if (entity != null) {
				String disabled = entity.getButtonDisabled();
				if (TextUtils.isEmpty(disabled))
					disabled = "";
				// Only two buttons read buttonDisabled here. Unlike the appoint row, nothing below
				// overrides them, so a missing reservation date keeps whatever this string
				// decided.
				changeReservationButton.setVisibility(disabled.contains(BillConstants.CHANGE_RESERVE)?View.GONE:View.VISIBLE);
				cancelServiceButton.setVisibility(disabled.contains(BillConstants.CANCEL)?View.GONE:View.VISIBLE);

				//	设置单号和单子类型字体颜色
				switch (entity.getBillType()) {
				case 0:
					billNoText.setTextColor(Color.parseColor("#F0250F"));
					billTypeText.setTextColor(Color.parseColor("#F0250F"));
					break;
				case 1:
					billNoText.setTextColor(Color.parseColor("#F0740F"));
					billTypeText.setTextColor(Color.parseColor("#F0740F"));
					break;

				// Every bill type other than 0 and 1, including 2 and unknown values, gets this
				// color, so each bind sets a color.
				default:
					billNoText.setTextColor(Color.parseColor("#404040"));
					billTypeText.setTextColor(Color.parseColor("#404040"));
					break;
				}

				//	判断是否显示订单布局 
				if (entity.getShowOrderflag() == 1) {
					orderInfoLayout.setVisibility(View.GONE);
					notSameOrderLine.setVisibility(View.VISIBLE);
					detailInfoLayout.setBackgroundResource(R.drawable.listitem_bill_info_the_same_bg);
				} else {
					orderInfoLayout.setVisibility(View.VISIBLE);
					notSameOrderLine.setVisibility(View.VISIBLE);
					detailInfoLayout.setBackgroundResource(R.drawable.listitem_bill_info_bg);
				}
				// Same first-row rule as the appoint row: position 0 never shows the divider.
				if (getAdapterPosition() == 0) {
					notSameOrderLine.setVisibility(View.GONE);
				}

				orderNoText.setText(entity.getOrderId());
				billTypeText.setText(entity.getStandardBillTypeName());
				billNoText.setText(entity.getBillNo());
				//	判断是否预约时间 设置显示消息
				if(!TextUtils.isEmpty(entity.getReservationDate())){
					// Reservation presence only changes the text here; no buttons depend on it in
					// this layout.
					reservationTimeText.setText(entity.getReservationDate() + " " +entity.getReservationPeriod());
				}else{
					reservationTimeText.setText("");
				}
				if (!TextUtils.isEmpty(entity.getExpectDate())) {
					if (!TextUtils.isEmpty(entity.getExpectPeriod())) {
						expectedTimeText.setText(entity.getExpectDate()+" "+entity.getExpectPeriod());
					} else {
						expectedTimeText.setText(entity.getExpectDate());
					}
				}else{
					expectedTimeText.setText("");
				}
				if (entity.getDeliveryStatus() == 1) {// 已送达状态显示
					deliveryTimeLayout.setVisibility(View.VISIBLE);
					if (!TextUtils.isEmpty(entity.getDeliveryTime())) {
						deliveryTimeText.setText("已妥投("+entity.getDeliveryTime()+")");
					} else {
						deliveryTimeText.setText("已妥投");
					}
				} else {// 未妥投
					if (!TextUtils.isEmpty(entity.getEstDeliveryTime())) {
						deliveryTimeLayout.setVisibility(View.VISIBLE);
						deliveryTimeText.setText("未妥投(预计"+entity.getEstDeliveryTime()+")");
					} else {
						deliveryTimeLayout.setVisibility(View.GONE);
					}
				}
				
				if (entity.getStandardBillType() == 4){
					productSkuNameText.setText(AfterSalesGuard.sanitizeName(entity.getProductSkuName()));
				} else
					productSkuNameText.setText(AfterSalesGuard.sanitizeName(entity.getProductCategoryName()));
				brandNameText.setText(AfterSalesGuard.sanitizeBrandName(entity.getProductBrandName()));
				//	设置服务加
				if (entity.getIsServicePlus() == 1) {
					servicePlusText.setVisibility(View.VISIBLE);
				} else {
					servicePlusText.setVisibility(View.GONE);
				}
				//	设置快修
				if (entity.getIsFast() == 1) {
					fastText.setVisibility(View.VISIBLE);
				} else {
					fastText.setVisibility(View.GONE);
				}
				
				//  是否催单处理
				if (entity.getRemindCount() > 0) {
					remindCountText.setVisibility(View.VISIBLE);
				} else {
					remindCountText.setVisibility(View.GONE);
				}
				//	是否免费安装
				if(entity.getIsFreeInstall() == 1){
					freeInstallText.setVisibility(View.VISIBLE);
				}else{
					freeInstallText.setVisibility(View.GONE);
				}
				//	支付方式
				if (entity.getPayType() == 1 || entity.getPayType() == 3) {
					payTypeText.setVisibility(View.VISIBLE);
				} else {
					payTypeText.setVisibility(View.GONE);
				}
				
				if (entity.getIsScheduled() == 1) {
					String customerName = AfterSalesGuard.sanitizeName(entity.getCustomerName());
					customerNameText.setText(customerName + "[更]");
				} else {
					String customerName = AfterSalesGuard.sanitizeName(entity.getCustomerName());
					customerNameText.setText(customerName);
				}
				customerMobileText.setText("");
				customerAddressText.setText("");
				// As in the appoint row, a failure in the mobile step skips both the underline and
				// the address.
				try {
					customerMobileText.setText(PhoneFormatUtils.format(MobileNumberCipher.decrypt(entity.getCustomerMobile())));
					// Paint.setFlags replaces the text paint's whole flag set with the underline
					// flag alone. It runs only after the mobile text was set without error, and
					// nothing here clears it afterwards.
					customerMobileText.getPaint().setFlags(Paint.UNDERLINE_TEXT_FLAG);
					customerAddressText.setText(MobileNumberCipher.decrypt(entity.getCustomerAddress()));
				} catch (Exception e) {
					e.printStackTrace();
				}
				// isFinish is an Integer and may be null. Null, or any value other than 1, counts
				// as not finished, which shows the buttons and hides the label. This runs after
				// the try, so it applies even when the mobile or address step fails.
				if(entity.getIsFinish() != null && entity.getIsFinish().intValue() == 1){
					this.finishedLabel.setVisibility(View.VISIBLE);  //显示已完成反馈
					this.operationLayout.setVisibility(View.GONE);   //隐藏按钮层
				} else {
					this.finishedLabel.setVisibility(View.GONE);     //隐藏已完成反馈
					this.operationLayout.setVisibility(View.VISIBLE); //显示按钮层
				}
			}
		}
		
		@Override
		public void onClick(View v) {
			// Same NO_POSITION guard as the appoint row: taps on a detached holder are ignored.
			if (getAdapterPosition() > -1) {

				if (v == customerMobileText || v == phoneCallIcon) {

					if (getListener() != null) {
						getListener().onPhoneClick(itemView, getAdapterPosition());
					}
				}  else if (v == changeReservationButton) {
					if (getListener() != null) {
						getListener().onChangeClick(itemView, getAdapterPosition());
					}
				} else if(v == cancelServiceButton){
					if (getListener() != null) {
						getListener().onCancelClick(itemView, getAdapterPosition());
					}
				} else {
					// Row taps, and any tapped view without its own branch, go to the item click
					// listener.
					if (BillNewListAdapter.this.getOnItemClickListener() != null) {
						BillNewListAdapter.this.getOnItemClickListener().onItemClick(itemView, getAdapterPosition());
					}
				}
			}
		}
	}


	/**
	 * 待完成
	 */

	class CompleteViewHolder extends BaseViewHolder {

		/** 是否与订单号相同 横线*/
		private View notSameOrderLine;

		/** 订单号 */
		private TextView orderNoText;
		/** 期望时间 */
		private TextView expectedTimeText;
		/** 拨打电话 */
		private ImageView phoneCallIcon;
		/** 订单布局 */
		private LinearLayout orderInfoLayout;
		/** 单子类型 */
		private TextView billTypeText;
		/** 妥投时间布局 */
		private LinearLayout deliveryTimeLayout;
		/** 单号 */
		private TextView billNoText;
		/** 预约时间 */
		private TextView reservationTimeText;
		/** 妥投时间 */
		private TextView deliveryTimeText;
		/** 产品名称 */
		private TextView productSkuNameText;
		/** 品牌名称 */
		private TextView brandNameText;
		/** 是否服务加 */
		private TextView servicePlusText;
		/** 是否快修 */
		private TextView fastText;
		/** 是否免费装 */
		private TextView freeInstallText;
		/** 支付方式 */
		private TextView payTypeText;
		/** 催单次数*/
		private TextView remindCountText;
		/** 是否退款 */
		private TextView returnMoneyText;
		/** 客户名称 */
		private TextView customerNameText;
		/** 客户电话 */
		private TextView customerMobileText;
		/** 客户地址 */
		private TextView customerAddressText;


		/**
		 * Only the phone views and the row are tappable in this layout. It has no action buttons
		 * and reads no buttonDisabled string.
		 */
		public CompleteViewHolder(ViewGroup parent, int itemLayoutId) {
			super(parent, itemLayoutId);

			notSameOrderLine = itemView.findViewById(R.id.v_not_thesame_order_line);

			orderNoText = (TextView) itemView.findViewById(R.id.item_bill_pending_complete_orderNo_tv);
			billTypeText = (TextView) itemView.findViewById(R.id.item_bill_pending_complete_billType_tv);
			expectedTimeText = (TextView) itemView.findViewById(R.id.item_bill_pending_complete_expectedtime_tv);
			phoneCallIcon = (ImageView) itemView.findViewById(R.id.phone_call_iv);

			orderInfoLayout = (LinearLayout) itemView.findViewById(R.id.order_info_lv);
			deliveryTimeLayout = (LinearLayout) itemView.findViewById(R.id.item_bill_pending_complete_deliveryTime_lv);
			billNoText = (TextView) itemView.findViewById(R.id.item_bill_pending_complete_billNo_tv);
			reservationTimeText = (TextView) itemView.findViewById(R.id.item_bill_pending_complete_reservationTime_tv);
			deliveryTimeText = (TextView) itemView.findViewById(R.id.item_bill_pending_complete_deliveryTime_tv);
			productSkuNameText = (TextView) itemView.findViewById(R.id.item_bill_pending_complete_productSkuName_tv);
			brandNameText = (TextView) itemView.findViewById(R.id.item_bill_pending_complete_brandName_tv);
			servicePlusText = (TextView) itemView.findViewById(R.id.item_bill_pending_complete_isServicePlus_tv);
			fastText = (TextView) itemView.findViewById(R.id.item_bill_pending_complete_isFast_tv);
			payTypeText = (TextView) getView(R.id.item_bill_pending_complete_payType_tv);
			remindCountText = (TextView) itemView.findViewById(R.id.item_bill_pending_complete_remindCount_tv);
			freeInstallText = (TextView) itemView.findViewById(R.id.item_bill_pending_complete_isFreeInstall_tv);
			returnMoneyText = (TextView) itemView.findViewById(R.id.item_bill_pending_complete_isReturnMoney_tv);
			customerNameText = (TextView) itemView.findViewById(R.id.item_bill_pending_complete_customerName_tv);
			customerMobileText = (TextView) itemView.findViewById(R.id.item_bill_pending_complete_customerMobile_tv);
			customerAddressText = (TextView) itemView.findViewById(R.id.item_bill_pending_complete_customerAddress_tv);


			customerMobileText.setOnClickListener(this);
			phoneCallIcon.setOnClickListener(this);
			itemView.setOnClickListener(this);
			// Same null listener as the other rows, keeping header taps from reaching the row.
			orderInfoLayout.setOnClickListener(null);
		}

		@Override
		public void setData(Object obj) {
			bind((BillInfoResponseDto)obj);
		}

		/**
		 * Shares most of its logic with the other two binds, with three differences. It sets no
		 * background on a detail block, it shows a refund label, and it checks mobile and address
		 * for emptiness before transforming them.
		 */
		public void bind(BillInfoResponseDto entity) {
			if (entity != null) {
				//	设置单号和单子类型字体颜色
				switch (entity.getBillType()) {
					case 0:
						billNoText.setTextColor(Color.parseColor("#F0250F"));
						billTypeText.setTextColor(Color.parseColor("#F0250F"));
						break;
					case 1:
						billNoText.setTextColor(Color.parseColor("#F0740F"));
						billTypeText.setTextColor(Color.parseColor("#F0740F"));
						break;
					case 2:
						billNoText.setTextColor(Color.parseColor("#404040"));
						billTypeText.setTextColor(Color.parseColor("#404040"));
						break;

					// Type 2 and every unknown type set the same color, so each bind sets one.
					default:
						billNoText.setTextColor(Color.parseColor("#404040"));
						billTypeText.setTextColor(Color.parseColor("#404040"));
						break;
				}

				//	判断是否显示订单布局
				if (entity.getShowOrderflag() == 1) {
					// The flag only toggles the header and divider here; this layout has no detail
					// block background to switch.
					orderInfoLayout.setVisibility(View.GONE);
					notSameOrderLine.setVisibility(View.VISIBLE);
				} else {
					orderInfoLayout.setVisibility(View.VISIBLE);
					notSameOrderLine.setVisibility(View.VISIBLE);
				}
				// As in the other rows, position 0 hides the divider regardless of the flag.
				if (getAdapterPosition() == 0) {
					notSameOrderLine.setVisibility(View.GONE);
				}

				orderNoText.setText(entity.getOrderId());
				billTypeText.setText(entity.getStandardBillTypeName());
				billNoText.setText(entity.getBillNo());
				//	判断是否预约时间 设置显示消息
				if(!TextUtils.isEmpty(entity.getReservationDate())){
					reservationTimeText.setText(entity.getReservationDate() + " " +entity.getReservationPeriod());
				}else{
					reservationTimeText.setText("");
				}
				if (!TextUtils.isEmpty(entity.getExpectDate())) {
					if (!TextUtils.isEmpty(entity.getExpectPeriod())) {
						expectedTimeText.setText(entity.getExpectDate()+" "+entity.getExpectPeriod());
					} else {
						expectedTimeText.setText(entity.getExpectDate());
					}
				}else{
					expectedTimeText.setText("");
				}
				if (entity.getDeliveryStatus() == 1) {// 已送达状态显示
					deliveryTimeLayout.setVisibility(View.VISIBLE);
					if (!TextUtils.isEmpty(entity.getDeliveryTime())) {
						deliveryTimeText.setText("已妥投("+entity.getDeliveryTime()+")");
					} else {
						deliveryTimeText.setText("已妥投");
					}
				} else {// 未妥投
					if (!TextUtils.isEmpty(entity.getEstDeliveryTime())) {
						deliveryTimeLayout.setVisibility(View.VISIBLE);
						deliveryTimeText.setText("未妥投(预计"+entity.getEstDeliveryTime()+")");
					} else {
						deliveryTimeLayout.setVisibility(View.GONE);
					}
				}
				if (entity.getStandardBillType() == 4){
					productSkuNameText.setText(AfterSalesGuard.sanitizeName(entity.getProductSkuName()));
				} else
					productSkuNameText.setText(AfterSalesGuard.sanitizeName(entity.getProductCategoryName()));
				brandNameText.setText(AfterSalesGuard.sanitizeBrandName(entity.getProductBrandName()));
				//	设置服务加
				if (entity.getIsServicePlus() == 1) {
					servicePlusText.setVisibility(View.VISIBLE);
				} else {
					servicePlusText.setVisibility(View.GONE);
				}
				//	设置快修
				if (entity.getIsFast() == 1) {
					fastText.setVisibility(View.VISIBLE);
				} else {
					fastText.setVisibility(View.GONE);
				}

				//  是否催单处理
				if (entity.getRemindCount() > 0) {
					remindCountText.setVisibility(View.VISIBLE);
				} else {
					remindCountText.setVisibility(View.GONE);
				}
				//	是否免费安装
				if(entity.getIsFreeInstall() == 1){
					freeInstallText.setVisibility(View.VISIBLE);
				}else{
					freeInstallText.setVisibility(View.GONE);
				}
				//	支付方式
				if (entity.getPayType() == 1 || entity.getPayType() == 3) {
					payTypeText.setVisibility(View.VISIBLE);
				} else {
					payTypeText.setVisibility(View.GONE);
				}
				//	是否退款
				if (entity.getAfterSalesHandleFlag() == 2) {
					// An after-sales handle flag of exactly 2 shows the refund label; any other
					// value hides it.
					returnMoneyText.setVisibility(View.VISIBLE);
				} else {
					returnMoneyText.setVisibility(View.GONE);
				}

				if (entity.getIsScheduled() == 1) {
					String customerName = AfterSalesGuard.sanitizeName(entity.getCustomerName());
					customerNameText.setText(customerName + "[更]");
				} else {
					String customerName = AfterSalesGuard.sanitizeName(entity.getCustomerName());
					customerNameText.setText(customerName);
				}
				// Cleared first so that an empty or failing value leaves this reused row blank
				// instead of showing the previous row's details.
				customerMobileText.setText("");
				customerAddressText.setText("");
				try {
					// Empty values skip decrypt entirely and keep the cleared text. The two checks
					// are separate, so an empty mobile does not stop the address from being shown.
					// An exception in the mobile step still skips the address, because both steps
					// share one try.
					if (!TextUtils.isEmpty(entity.getCustomerMobile())) {
						customerMobileText.setText(PhoneFormatUtils.format(MobileNumberCipher.decrypt(entity.getCustomerMobile())));
						customerMobileText.getPaint().setFlags(Paint.UNDERLINE_TEXT_FLAG);
					}
					if (!TextUtils.isEmpty(entity.getCustomerAddress())) {
						customerAddressText.setText(MobileNumberCipher.decrypt(entity.getCustomerAddress()));
					}
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		}

		@Override
		public void onClick(View v) {
			// Same guard as the other rows: a position of -1 means the holder has no item, and the
			// tap is ignored.
			if (getAdapterPosition() > -1) {
				if (v == customerMobileText || v == phoneCallIcon) {
					if (getListener() != null) {
						getListener().onPhoneClick(itemView, getAdapterPosition());
					}
				} else {
					// Every tap other than on the phone views, including on the row itself,
					// becomes an item click.
					if (BillNewListAdapter.this.getOnItemClickListener() != null) {
						BillNewListAdapter.this.getOnItemClickListener().onItemClick(itemView, getAdapterPosition());
					}
				}
			}
		}
	}
	
	/**
	 * Holders call this on every tap. It returns null until setListener is given a listener.
	 */
	public OnBillOperationListener getListener() {
		return listener;
	}
	
	/**
	 * Passing null turns off the phone, reserve, confirm, change and cancel callbacks. Row taps
	 * still go to the item click listener.
	 */
	public void setListener(OnBillOperationListener listener) {
		this.listener = listener;
	}
}
