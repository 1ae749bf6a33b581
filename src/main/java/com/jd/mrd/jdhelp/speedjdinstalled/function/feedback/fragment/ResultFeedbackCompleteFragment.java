/*
 * Collects the completion feedback for one install order: barcodes typed or scanned, barcode
 * photos for up to four sections, free photos in a grid, charge items whose total fills the
 * actual-cost field, and a service code with a resend countdown. On submit, uploadPendingFiles
 * uploads the grid photos and then the section photos in two batch requests, then takes a GPS fix.
 * The fix starts submitFeedback or submitFeedbackWithImages, which builds an InstallFeedbackDto
 * and either commits it directly or, when myfFlag is 1, runs a session-key chain that ends in a
 * payment URL. That URL must pass a cached whitelist before a payment web view or QR screen opens.
 * The draft is written to AppSessionCache under the order id on every pause and read back on
 * creation. Views must exist before applyFlags or setMyfFlag is called, because both change view
 * visibility.
 */
package com.jd.mrd.jdhelp.speedjdinstalled.function.feedback.fragment;

import android.Manifest;
import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.provider.MediaStore;
import android.text.Editable;
import android.text.InputType;
import android.text.TextUtils;
import android.util.SparseArray;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.google.gson.Gson;
import com.jd.mrd.common.LocationHelper;
import com.jd.mrd.common.LocationInfo;
import com.jd.mrd.imageloader.bean.ConfigurationLoader;
import com.jd.mrd.jdhelp.base.BaseFragment;
import com.jd.mrd.jdhelp.base.util.DeviceUtil2;
import com.jd.mrd.jdhelp.base.util.PackageInfoUtil;
import com.jd.mrd.jdhelp.base.util.PermissionRequester;
import com.jd.mrd.jdhelp.popfurnitureinstall.function.abnormal.adapter.FeedbackImageAdapter;
import com.jd.mrd.jdhelp.popfurnitureinstall.function.abnormal.bean.ImageItem;
import com.jd.mrd.jdhelp.popfurnitureinstall.function.abnormal.bean.UploadImageBean;
import com.jd.mrd.jdhelp.popfurnitureinstall.function.abnormal.bean.WorkOrderFileDto;
import com.jd.mrd.jdhelp.popfurnitureinstall.function.feedback.activity.PostGetReqWebViewActivity;
import com.jd.mrd.jdhelp.popfurnitureinstall.function.feedback.bean.OrderInfo;
import com.jd.mrd.jdhelp.popfurnitureinstall.utils.BitmapLoader;
import com.jd.mrd.jdhelp.popfurnitureinstall.utils.BitmapUtils;
import com.jd.mrd.jdhelp.popfurnitureinstall.utils.InputDecimalTextWatcher;
import com.jd.mrd.jdhelp.popfurnitureinstall.view.AddSubNumView;
import com.jd.mrd.jdhelp.popfurnitureinstall.view.ChoosePicPopup;
import com.jd.mrd.jdhelp.popfurnitureinstall.view.FeedbackGridView;
import com.jd.mrd.jdhelp.speedjdinstalled.R;
import com.jd.mrd.jdhelp.speedjdinstalled.bean.AppConfInfoBean;
import com.jd.mrd.jdhelp.speedjdinstalled.bean.AppConfInfoRequestBean;
import com.jd.mrd.jdhelp.speedjdinstalled.bean.AppConfInfoResponseBean;
import com.jd.mrd.jdhelp.speedjdinstalled.bean.BasePayOrderInfo;
import com.jd.mrd.jdhelp.speedjdinstalled.bean.ChargeInfo;
import com.jd.mrd.jdhelp.speedjdinstalled.bean.GateWayKeyAndUrlResponseBean;
import com.jd.mrd.jdhelp.speedjdinstalled.bean.GetSessionKeyUrlRequestBean;
import com.jd.mrd.jdhelp.speedjdinstalled.bean.GetSessionKeyUrlResponseBean;
import com.jd.mrd.jdhelp.speedjdinstalled.bean.OrderCacheBean;
import com.jd.mrd.jdhelp.speedjdinstalled.bean.SatisfyPayUrlBean;
import com.jd.mrd.jdhelp.speedjdinstalled.bean.SatisfyPayUrlResponseBean;
import com.jd.mrd.jdhelp.speedjdinstalled.bean.WhiteUrlBean;
import com.jd.mrd.jdhelp.speedjdinstalled.function.feedback.activity.ChanghongCaptureActivity;
import com.jd.mrd.jdhelp.speedjdinstalled.function.feedback.activity.ImageInfoActivity;
import com.jd.mrd.jdhelp.speedjdinstalled.function.feedback.activity.ShowPayQRCodeActivity;
import com.jd.mrd.jdhelp.speedjdinstalled.function.grabone.bean.InstallFeedbackDto;
import com.jd.mrd.jdhelp.speedjdinstalled.function.reservation.bean.BusinessLiveFeedBackDto;
import com.jd.mrd.jdhelp.speedjdinstalled.function.reservation.bean.LiveFeedBackDto;
import com.jd.mrd.jdhelp.speedjdinstalled.util.AppSessionCache;
import com.jd.mrd.jdhelp.speedjdinstalled.util.MiscUtils;
import com.jd.mrd.jdhelp.speedjdinstalled.util.SpeedJdOrderRequests;
import com.jd.mrd.mrdAndroidlogin.util.LoginManager;
import com.jd.mrd.mrdframework.core.MrdApplication;
import com.jd.mrd.network_common.Interface.IHttpUploadAndDownloadCallBack;
import com.jd.mrd.network_common.constant.NetworkConstant;
import com.jd.mrd.photopick.helper.PhotoPickHelper;
import com.jd.mrd.scan.CaptureActivity;
import com.tencent.stat.StatService;

import java.io.File;
import java.io.UnsupportedEncodingException;
import java.math.BigDecimal;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.Timer;
import java.util.TimerTask;

/**
 * Fragment that handles its own clicks through onClick, the photo-source popup through
 * setOnItemClick, and all network replies through onSuccessCallBack, which dispatches on the tag
 * suffix of each request.
 */
public class ResultFeedbackCompleteFragment extends BaseFragment implements ChoosePicPopup.OnItemClickListener, IHttpUploadAndDownloadCallBack {
	private View rootView;
	private ChoosePicPopup choosePicPopup;
	private LinearLayout chargeDetailContainer;
	private LinearLayout topHintLayout;
	private EditText actualCostEt;
	private TextView hintTv;
	private TextView closeTv;

	private TextView totalCostText;
	private TextView feedbackContentTv;
	private TextView firstScanTv;
	private EditText firstScanEt;
	private TextView secondScanTv;
	private EditText secondScanEt;
	private EditText otherScanEt;

	private TextView otherScanTv;
	private EditText remarkEt;

	private LinearLayout airConditioningLayout;
	private LinearLayout otherLayout;
	private LinearLayout chargeDetailLayout;
	private Button commitBtn;
	private Button payOnBehalfBtn;
	private Button customerScanPayBtn;

	private EditText serverCodeEt;
	private TextView sendCodeTv;

	private OrderInfo orderInfo;
	private int productType;

	private FeedbackGridView photoGridView;
	private LocationHelper submitLocationHelper;
	private LocationHelper liveLocationHelper;

	private LinearLayout myfLayout;
	private View v_cost;

	/**
	 * Starts from the remaining seconds stored in AppSessionCache, so a resend countdown keeps
	 * going after the screen is left and opened again; loadArguments restarts the timer when this
	 * is positive.
	 */
	private int countdown = AppSessionCache.getServerCodeTime();
	private Timer countdownTimer;
	private TimerTask countdownTask;
	/**
	 * Folder for camera photos; openCamera creates it when it is missing before naming a new file
	 * inside it.
	 */
	String photoDir = Environment.getExternalStorageDirectory().getPath() + "/JDAdvise";
	private String photoFileName;
	private String photoPath;
	/**
	 * Grid photo entries, kept index-aligned with BitmapLoader.imageItems so a grid position can
	 * open the matching file; the camera branch of onActivityResult appends local paths here.
	 */
	private List<WorkOrderFileDto> feedbackFiles = new ArrayList<WorkOrderFileDto>();
	/**
	 * Server URLs of the grid photos, filled by the batch upload reply; uploadPendingFiles treats
	 * an empty list as meaning the grid batch has not run yet.
	 */
	private List<WorkOrderFileDto> otherFiles = new ArrayList<WorkOrderFileDto>();
	private FeedbackImageAdapter imageAdapter;
	/**
	 * Removes a grid photo by index; the index travels in Message.what.
	 */
	PhotoDeleteHandler photoDeleteHandler = new PhotoDeleteHandler();
	private int payType;
	/**
	 * Last range answer from the live-location check: "true", "false" or anything else.
	 */
	private String withinRange = "";
	private int myfFlag;
	/**
	 * Charge rows shown on screen; the row editors write new quantities straight into these
	 * objects, so the list always holds the current numbers.
	 */
	private ArrayList<ChargeInfo> chargeInfoList;
	/**
	 * True only when showChargeList received a non-empty list; the submit paths then require a
	 * non-empty actual cost.
	 */
	private boolean hasChargeInfo;
	private String totalCost = "";
	private String actualCost;
	private InstallFeedbackDto feedbackDto;

	private ImageView internalImage;
	private ImageView internalDel;
	private EditText internalCodeEt;
	private TextView internalCodeClearTv;

	private ImageView externalImage;
	private ImageView externalDel;
	private EditText externalCodeEt;
	private TextView externalCodeClearTv;

	private ImageView machineImage;
	private ImageView machineDel;
	private EditText machineCodeEt;
	private TextView machineCodeClearTv;

	private ImageView installCardImage;
	private ImageView installCardDel;
	private EditText installCardEt;
	private TextView installCardClearTv;

	private LinearLayout internalLayout;
	private LinearLayout externalLayout;
	private LinearLayout machineLayout;
	private LinearLayout installCardLayout;

	private boolean isInternal;
	private boolean isInternalPic;
	private boolean isExternal;
	private boolean isExternalPic;
	private boolean isInstallCard;
	private boolean isInstallCardPic;
	private boolean isMachine;
	private boolean isMachinePic;
	private boolean isOtherPic;
	/**
	 * Bit masks read from the binary flag strings, and reused as activity request codes and as
	 * message codes in scanCodeHandler; internalFlag is 256, so a core string of "100000000" turns
	 * on the internal section.
	 */
	public final int internalFlag = 1 << 8;
	public final int externalFlag = 1 << 7;
	public final int machineFlag = 1 << 6;
	public final int installCardFlag = 1 << 5;
	public final int otherFlag = 1 << 4;

	/**
	 * True once at least one section photo bit is set in the show flags; selects the section
	 * layout and the image-checking submit path.
	 */
	private boolean isChanghong;

	/**
	 * Section photos by slot: 0 internal, 1 external, 2 machine, 3 install card. The value is a
	 * local file path after a capture, or whatever the draft cache held.
	 */
	private SparseArray<String> imageUrls = new SparseArray<String>();
	/**
	 * Server URLs for the same slot keys, filled by the section batch upload;
	 * submitFeedbackWithImages checks these values, not the local paths.
	 */
	private SparseArray<String> uploadedUrls = new SparseArray<String>();

	/**
	 * Delete buttons in slot order 0 to 3, so clearViews.get(slot).performClick() clears a slot
	 * whose upload failed.
	 */
	private List<View> clearViews = new ArrayList<View>();

	// Writes a scanned code into the barcode field that matches the message's flag
	private Handler scanCodeHandler = new Handler() {
		// The flags are distinct bits, so at most one branch matches; msg.obj must be a String.
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			String code = (String)msg.obj;
			if (msg.what == internalFlag) {
				internalCodeEt.setText(code);
			}
			if (msg.what == externalFlag) {
				externalCodeEt.setText(code);
			}
			if (msg.what == machineFlag) {
				machineCodeEt.setText(code);
			}
			if (msg.what == installCardFlag) {
				installCardEt.setText(code);
			}
		}
	};

	/**
	 * Touches views, so it only works after initViews. A value of 1 hides the plain commit button
	 * and shows myfLayout, which holds the two payment buttons; any other value does the reverse.
	 */
	public void setMyfFlag(int myfFlag) {
		this.myfFlag = myfFlag;
		if (this.myfFlag == 1) {
			commitBtn.setVisibility(View.GONE);
			myfLayout.setVisibility(View.VISIBLE);
		} else {
			myfLayout.setVisibility(View.GONE);
			commitBtn.setVisibility(View.VISIBLE);
		}
	}

	/**
	 * Parses the binary core and show flag strings that decide which barcode sections and photos are required.
	 */
	public void applyFlags(String mCoreFlag, String mShowFlag) {
		// A "-1" or empty string in either argument turns isChanghong off and leaves the section
		// booleans as they were.
		if ("-1".equals(mCoreFlag) || "-1".equals(mShowFlag) || TextUtils.isEmpty(mCoreFlag) || TextUtils.isEmpty(mShowFlag)) {
			isChanghong = false;
		} else {
			try {
				// Reads the strings as base-2 numbers: "110000000" gives 384, which sets the
				// internal and external bits. A string with other characters throws
				// NumberFormatException, and the catch below leaves the remaining flags unchanged.
				int code = Integer.valueOf(mCoreFlag, 2);
				int showCode = Integer.valueOf(mShowFlag, 2);
				isInternal = hasFlag(code, internalFlag);
				isInternalPic = hasFlag(showCode, internalFlag);
				isExternal = hasFlag(code, externalFlag);
				isExternalPic = hasFlag(showCode, externalFlag);
				isInstallCard = hasFlag(code, installCardFlag);
				isInstallCardPic = hasFlag(showCode, installCardFlag);
				isMachine = hasFlag(code, machineFlag);
				isMachinePic = hasFlag(showCode, machineFlag);
				// The core bits alone never switch the mode on; at least one photo bit in the show
				// flags is needed.
				isChanghong = isInternalPic || isExternalPic || isInstallCardPic || isMachinePic;

				// Only this branch refreshes the layout, so the generic sections stay as they are
				// when the flags are missing.
				updateLayoutVisibility();
			} catch (Exception ex) {
				ex.printStackTrace();
			}
		}
		// The other-photo bit is read from the show flags on its own, even when the core flags are
		// "-1" or empty.
		if (!("-1".equals(mShowFlag)) && !TextUtils.isEmpty(mShowFlag)) {
			try {
				int showCode = Integer.valueOf(mShowFlag, 2);
				isOtherPic = hasFlag(showCode, otherFlag);
			} catch (NumberFormatException e) {
				e.printStackTrace();
			}
		}
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		rootView = inflater.inflate(R.layout.speedjdinstalled_result_complete_layout, container, false);
		return rootView;
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		// Views are looked up first, because loadArguments and restoreCache write into them;
		// listeners are bound last, after the restored text is in place.
		super.onActivityCreated(savedInstanceState);

		initViews(savedInstanceState);
		loadArguments(savedInstanceState);
		bindListeners();
	}

	/**
	 * topHintLayout, hintTv and closeTv are found in the host activity, not in this fragment's
	 * root, so the activity layout must contain those ids.
	 */
	public void initViews(Bundle savedInstanceState) {
		chargeDetailContainer = (LinearLayout)rootView.findViewById(R.id.speedjdinstalled_ll_cost_detail);
		v_cost = rootView.findViewById(R.id.speedjdinstalled_vv_cost_detail);
		totalCostText = (TextView)rootView.findViewById(R.id.charge_total_edit);
		actualCostEt = (EditText)rootView.findViewById(R.id.charge_actual_edit);
		feedbackContentTv = (TextView)rootView.findViewById(R.id.process_result_tv);
		firstScanTv = (TextView)rootView.findViewById(R.id.first_scan_tv);
		firstScanEt = (EditText)rootView.findViewById(R.id.first_scan_edit);
		secondScanTv = (TextView)rootView.findViewById(R.id.second_scan_tv);
		otherScanTv = (TextView)rootView.findViewById(R.id.other_scan_tv);
		secondScanEt = (EditText)rootView.findViewById(R.id.second_scan_edit);
		otherScanEt = (EditText)rootView.findViewById(R.id.other_scan_edit);
		remarkEt = (EditText)rootView.findViewById(R.id.remark_edit);
		airConditioningLayout = (LinearLayout)rootView.findViewById(R.id.air_conditioning_layout);
		otherLayout = (LinearLayout)rootView.findViewById(R.id.other_layout);
		chargeDetailLayout = (LinearLayout)rootView.findViewById(R.id.charge_detail_layout);
		commitBtn = (Button)rootView.findViewById(R.id.commit_btn);
		payOnBehalfBtn = (Button)rootView.findViewById(R.id.gcsdf_btn);
		customerScanPayBtn = (Button)rootView.findViewById(R.id.kfsmfk_btn);
		myfLayout = (LinearLayout)rootView.findViewById(R.id.ll_myf);
		serverCodeEt = (EditText)rootView.findViewById(R.id.code_et);
		sendCodeTv = (TextView)rootView.findViewById(R.id.send_code_tv);
		photoGridView = (FeedbackGridView)rootView.findViewById(R.id.photo_gv);
		topHintLayout = (LinearLayout)activity.findViewById(R.id.top_layout);
		hintTv = (TextView)activity.findViewById(R.id.hint_tv);
		closeTv = (TextView)activity.findViewById(R.id.close_tv);
		internalLayout = (LinearLayout)rootView.findViewById(R.id.internal_layout);
		externalLayout = (LinearLayout)rootView.findViewById(R.id.external_layout);
		machineLayout = (LinearLayout)rootView.findViewById(R.id.machine_layout);
		installCardLayout = (LinearLayout)rootView.findViewById(R.id.install_card_layout);

		internalImage = (ImageView)rootView.findViewById(R.id.internal_image);
		internalDel = (ImageView)rootView.findViewById(R.id.internal_del);
		internalCodeEt = (EditText)rootView.findViewById(R.id.internal_code_et);
		internalCodeClearTv = (TextView)rootView.findViewById(R.id.internal_code_del_et);

		externalImage = (ImageView)rootView.findViewById(R.id.external_image);
		externalDel = (ImageView)rootView.findViewById(R.id.external_del);
		externalCodeEt = (EditText)rootView.findViewById(R.id.external_code_et);
		externalCodeClearTv = (TextView)rootView.findViewById(R.id.external_code_del_et);

		machineImage = (ImageView)rootView.findViewById(R.id.machine_image);
		machineDel = (ImageView)rootView.findViewById(R.id.machine_del);
		machineCodeEt = (EditText)rootView.findViewById(R.id.machine_code_et);
		machineCodeClearTv = (TextView)rootView.findViewById(R.id.machine_code_del_et);

		installCardImage = (ImageView)rootView.findViewById(R.id.install_card_image);
		installCardDel = (ImageView)rootView.findViewById(R.id.install_card_del);
		installCardEt = (EditText)rootView.findViewById(R.id.install_card_et);
		installCardClearTv = (TextView)rootView.findViewById(R.id.install_card_del_et);
	}

	public void loadArguments(Bundle savedInstanceState) {
		// Saved state takes precedence over the arguments; a fresh start needs an "order"
		// parcelable in the arguments, and chargeInfoList stays null until showChargeList gets a
		// list.
		if (savedInstanceState != null) {
			orderInfo = savedInstanceState.getParcelable("save");
			isInternal = savedInstanceState.getBoolean("isInternal");
			isInternalPic = savedInstanceState.getBoolean("isInternalPic");
			isExternal = savedInstanceState.getBoolean("isExternal");
			isExternalPic = savedInstanceState.getBoolean("isExternalPic");
			isInstallCard = savedInstanceState.getBoolean("isInstallCard");
			isInstallCardPic = savedInstanceState.getBoolean("isInstallCardPic");
			isMachine = savedInstanceState.getBoolean("isMachine");
			isMachinePic = savedInstanceState.getBoolean("isMachinePic");
			isChanghong = savedInstanceState.getBoolean("isChanghong");
			myfFlag = savedInstanceState.getInt("myfFlag");
			chargeInfoList = savedInstanceState.getParcelableArrayList("chargeInfoList");
		} else {
			Bundle b = getArguments();
			orderInfo = b.getParcelable("order");
		}
		// Runs after orderInfo is set, because the draft cache is keyed by the order id.
		restoreCache();

		// Category "1" chooses productType 1, which shows the two-code scan layout and makes
		// submitFeedback read the inside and outside codes.
		if ("1".equals(orderInfo.getProductcategory())) {
			productType = 1;
		} else {
			productType = 0;
		}

		updateLayoutVisibility();

		// A countdown left over from an earlier visit resumes here; startCountdown lowers it by
		// one on its first tick.
		if (countdown > 0) {
			startCountdown();
		}

		setMyfFlag(myfFlag);

		// On a fresh start this gets a null list and "" as the total, which hides the charge
		// section.
		showChargeList(chargeInfoList, totalCost);

		imageAdapter = new FeedbackImageAdapter(activity, photoDeleteHandler);
		photoGridView.setAdapter(imageAdapter);

		initLocation();

		// Waits one second before starting the live location check. Without GPS it shows the hint
		// bar and a dialog that opens the location settings; the request code 100 branch of
		// onActivityResult runs the same check again.
		new Handler().postDelayed(new Runnable() {
			@Override
			public void run() {
				initLiveLocation();
				if (MiscUtils.isGpsEnabled(activity)) {
					requestLiveLocation();
				} else {
					topHintLayout.setVisibility(View.VISIBLE);
					hintTv.setText("尚未开启GPS，请在手机设置中进行授权操作");

					showAlertDialog("提示", "尚未开启GPS，请在手机设置中进行授权操作", "去设置", new DialogInterface.OnClickListener() {
						@Override
						public void onClick(DialogInterface dialog, int which) {
							MiscUtils.openLocationSettings(ResultFeedbackCompleteFragment.this);
						}
					}, "取消", null);
				}
			}
		}, 1000);
		// The order must match the slot indexes 0 to 3, because the failure branch of the per-slot
		// upload indexes this list with the slot digit taken from the tag.
		clearViews.add(internalDel);
		clearViews.add(externalDel);
		clearViews.add(machineDel);
		clearViews.add(installCardDel);
	}

	/**
	 * Restores a draft saved by saveCache for the same order id and does nothing when no entry
	 * exists. Each part is applied only when present, so missing parts keep what the views already
	 * show.
	 */
	private void restoreCache() {
		HashMap<String, OrderCacheBean> cache = AppSessionCache.loadCachedOrders();
		OrderCacheBean cacheBean = cache.get(orderInfo.getImOrderId());
		if (cacheBean == null) {
			return;
		}

		// Replaces the shared static grid list only when the draft holds paths; otherwise any
		// items already in BitmapLoader.imageItems stay.
		if (cacheBean.getTempSelectBitmap() != null && !cacheBean.getTempSelectBitmap().isEmpty()) {
			BitmapLoader.imageItems.clear();
			for (String path : cacheBean.getTempSelectBitmap()) {
				ImageItem imageItem = new ImageItem();
				imageItem.setImagePath(path);
				BitmapLoader.imageItems.add(imageItem);
			}
		}
		if (cacheBean.getPathUpload() != null && !cacheBean.getPathUpload().isEmpty()) {
			feedbackFiles.clear();
			feedbackFiles.addAll(cacheBean.getPathUpload());
		}
		if (cacheBean.getUpdataStrs() != null) {
			// The cached array replaces imageUrls entirely. Each filled slot loads its stored
			// value into the slot image, with a placeholder and no SD-card cache, and shows the
			// slot's delete button.
			imageUrls = cacheBean.getUpdataStrs();
			if (!TextUtils.isEmpty(imageUrls.get(0, ""))) {
				new ConfigurationLoader(MrdApplication.getInstance(), internalImage).setUrl(imageUrls.get(0, "")).setPlaceholderId(R.drawable.popfurnitureinstall_def_pic)
						.setCacheSDCard(false).build();
				internalDel.setVisibility(View.VISIBLE);
			}
			if (!TextUtils.isEmpty(imageUrls.get(1, ""))) {
				new ConfigurationLoader(MrdApplication.getInstance(), externalImage).setUrl(imageUrls.get(1, "")).setPlaceholderId(R.drawable.popfurnitureinstall_def_pic)
						.setCacheSDCard(false).build();
				externalDel.setVisibility(View.VISIBLE);
			}
			if (!TextUtils.isEmpty(imageUrls.get(2, ""))) {
				new ConfigurationLoader(MrdApplication.getInstance(), machineImage).setUrl(imageUrls.get(2, "")).setPlaceholderId(R.drawable.popfurnitureinstall_def_pic)
						.setCacheSDCard(false).build();
				machineDel.setVisibility(View.VISIBLE);
			}
			if (!TextUtils.isEmpty(imageUrls.get(3, ""))) {
				new ConfigurationLoader(MrdApplication.getInstance(), installCardImage).setUrl(imageUrls.get(3, "")).setPlaceholderId(R.drawable.popfurnitureinstall_def_pic)
						.setCacheSDCard(false).build();
				installCardDel.setVisibility(View.VISIBLE);
			}
		}
		if (cacheBean.getCodesStrs() != null) {
			// The array positions follow the slot order 0 to 3; saveCache always writes four
			// entries.
			internalCodeEt.setText(TextUtils.isEmpty(cacheBean.getCodesStrs()[0]) ? "" : cacheBean.getCodesStrs()[0]);
			externalCodeEt.setText(TextUtils.isEmpty(cacheBean.getCodesStrs()[1]) ? "" : cacheBean.getCodesStrs()[1]);
			machineCodeEt.setText(TextUtils.isEmpty(cacheBean.getCodesStrs()[2]) ? "" : cacheBean.getCodesStrs()[2]);
			installCardEt.setText(TextUtils.isEmpty(cacheBean.getCodesStrs()[3]) ? "" : cacheBean.getCodesStrs()[3]);
		}
		if (!TextUtils.isEmpty(cacheBean.getRemark())) {
			remarkEt.setText(cacheBean.getRemark());
		}
		if (!TextUtils.isEmpty(cacheBean.getServiceCode())) {
			serverCodeEt.setText(cacheBean.getServiceCode());
		}
	}

	/**
	 * Uses the booleans and productType that are current when it is called, so productType must
	 * already be set; loadArguments sets it just before calling this. Section mode hides both
	 * generic scan layouts and shows each section whose core bit is on.
	 */
	private void updateLayoutVisibility() {
		if (isChanghong) {
			airConditioningLayout.setVisibility(View.GONE);
			otherLayout.setVisibility(View.GONE);
			if (isInternal) {
				internalLayout.setVisibility(View.VISIBLE);
			} else {
				internalLayout.setVisibility(View.GONE);
			}
			if (isExternal) {
				externalLayout.setVisibility(View.VISIBLE);
			} else {
				externalLayout.setVisibility(View.GONE);
			}
			if (isMachine) {
				machineLayout.setVisibility(View.VISIBLE);
			} else {
				machineLayout.setVisibility(View.GONE);
			}
			if (isInstallCard) {
				installCardLayout.setVisibility(View.VISIBLE);
			} else {
				installCardLayout.setVisibility(View.GONE);
			}
		} else {
			if (productType == 1) {
				airConditioningLayout.setVisibility(View.VISIBLE);
				otherLayout.setVisibility(View.GONE);
			} else {
				airConditioningLayout.setVisibility(View.GONE);
				otherLayout.setVisibility(View.VISIBLE);
			}
		}
	}

	/**
	 * The fragment itself receives every click registered with this and dispatches in onClick.
	 */
	public void bindListeners() {
		closeTv.setOnClickListener(this);
		firstScanTv.setOnClickListener(this);
		secondScanTv.setOnClickListener(this);
		otherScanTv.setOnClickListener(this);
		commitBtn.setOnClickListener(this);
		customerScanPayBtn.setOnClickListener(this);
		payOnBehalfBtn.setOnClickListener(this);
		sendCodeTv.setOnClickListener(this);

		internalImage.setOnClickListener(this);
		internalDel.setOnClickListener(this);
		internalCodeClearTv.setOnClickListener(this);
		externalImage.setOnClickListener(this);
		externalDel.setOnClickListener(this);
		externalCodeClearTv.setOnClickListener(this);
		machineImage.setOnClickListener(this);
		machineDel.setOnClickListener(this);
		machineCodeClearTv.setOnClickListener(this);
		installCardImage.setOnClickListener(this);
		installCardDel.setOnClickListener(this);
		installCardClearTv.setOnClickListener(this);
		photoGridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				// The cell at index imageItems.size() is the trailing add cell, which opens the
				// camera. Lower positions preview the feedbackFiles entry at the same index, which
				// relies on the two lists staying aligned.
				if (position == BitmapLoader.imageItems.size()) {
					openCamera();
				} else if (position < BitmapLoader.imageItems.size()) {
					ImageInfoActivity.start(activity, feedbackFiles.get(position).getFileUrl());
				}
			}

		});

		// No extra action after an edit: changes typed here never flow back into the charge rows
		// or the total.
		actualCostEt.addTextChangedListener(new InputDecimalTextWatcher(actualCostEt, 6, 2) {
			@Override
			public void afterDecimalChanged(Editable s) {
			}
		});
	}

	public void showChargeList(List<ChargeInfo> chargeInfoList, String totalCost) {
		// Keeps a reference to the caller's list cast to ArrayList, so the caller must pass an
		// ArrayList; later row edits change the caller's objects.
		this.chargeInfoList = (ArrayList<ChargeInfo>)chargeInfoList;
		this.totalCost = totalCost;
		this.totalCostText.setText(totalCost);

		// An empty or null list hides the whole charge section and clears hasChargeInfo, which
		// also turns off the actual-cost check on submit.
		if (chargeInfoList == null || chargeInfoList.size() == 0) {
			hasChargeInfo = false;
			chargeDetailLayout.setVisibility(View.GONE);
			v_cost.setVisibility(View.GONE);
			return;
		}
		hasChargeInfo = true;
		chargeDetailLayout.setVisibility(View.VISIBLE);
		v_cost.setVisibility(View.VISIBLE);
		if (chargeInfoList == null || chargeInfoList.size() == 0) {
			return;
		}
		int size = chargeInfoList.size();
		// Clears old rows first, so calling this again with a new list does not duplicate rows.
		chargeDetailContainer.removeAllViews();

		for (int i = 0; i < size; i++) {
			addChargeRow(chargeInfoList.get(i));
		}
	}

	/**
	 * Builds one horizontal row: the name, the unit price, and an editor chosen by value type.
	 * Each editor writes its quantity back into the same ChargeInfo and then calls
	 * refreshChargeTotal, so the total and the actual cost follow every change.
	 */
	private void addChargeRow(final ChargeInfo chargeInfo) {
		if (chargeInfo == null) {
			return;
		}
		// Spacing is given in dp and converted to pixels for the current screen density.
		int padding = DeviceUtil2.dip2px(MrdApplication.getInstance(), 0);
		int paddingSmall = DeviceUtil2.dip2px(MrdApplication.getInstance(), 8);
		int paddingVerySmall = DeviceUtil2.dip2px(MrdApplication.getInstance(), 3);
		int paddingSmall2 = DeviceUtil2.dip2px(MrdApplication.getInstance(), 5);
		int imgSize = DeviceUtil2.dip2px(MrdApplication.getInstance(), 23);

		LinearLayout itemLayout = new LinearLayout(activity);
		LinearLayout.LayoutParams llp = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
		itemLayout.setPadding(padding, paddingSmall, padding, paddingSmall);
		itemLayout.setLayoutParams(llp);
		itemLayout.setOrientation(LinearLayout.HORIZONTAL);

		TextView itemLt = new TextView(activity);
		itemLt.setText(chargeInfo.getName());
		LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.WRAP_CONTENT, 1);
		itemLt.setLayoutParams(lp);
		itemLt.setGravity(Gravity.LEFT | Gravity.CENTER_VERTICAL);
		itemLt.setTextSize(13);
		itemLt.setTextColor(activity.getResources().getColor(R.color.speedjdinstalled_tab_text_normal));
		itemLayout.addView(itemLt);

		TextView itemPrice = new TextView(activity);
		// A null unit price is shown as "0".
		String value = chargeInfo.getValue() == null ? "0" : chargeInfo.getValue().toPlainString();
		// For type 104 the price text stays empty and the unit price is forced to 1, so
		// refreshChargeTotal adds the entered quantity as a plain amount; type 104 then falls
		// through to the free-entry editor below.
		if (chargeInfo.getValueType() == 104) {
			chargeInfo.setValue(new BigDecimal(1));
		} else {
			itemPrice.setText(value + chargeInfo.getPriceUnit());
		}
		LinearLayout.LayoutParams llp1 = new LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.WRAP_CONTENT, 1.0f);
		itemPrice.setGravity(Gravity.LEFT | Gravity.CENTER_VERTICAL);
		itemPrice.setLayoutParams(llp1);
		itemPrice.setTextSize(13);
		itemPrice.setTextColor(activity.getResources().getColor(R.color.speedjdinstalled_tab_text_normal));
		itemLayout.addView(itemPrice);

		LinearLayout.LayoutParams llpValue = new LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.WRAP_CONTENT, 1);
		// The quantity must be empty or a decimal string; any other text makes the BigDecimal
		// constructor throw.
		BigDecimal number = TextUtils.isEmpty(chargeInfo.getNumber()) ? new BigDecimal(0) : new BigDecimal(chargeInfo.getNumber());
		// Type 101 is a yes/no switch. compareTo makes "1" and "1.0" both count as checked, and
		// toggling writes "1" or "0".
		if (chargeInfo.getValueType() == 101) {
			CheckBox cb = new CheckBox(activity);
			cb.setButtonDrawable(null);

			Drawable d = activity.getResources().getDrawable(R.drawable.speedjdinstalled_radio_btn_selector);
			d.setBounds(0, 0, imgSize, imgSize);//必需设置图片大小，否则不显示
			cb.setCompoundDrawables(null, null, d, null);

			cb.setPadding(0, 0, paddingVerySmall, 0);
			cb.setGravity(Gravity.CENTER_VERTICAL | Gravity.RIGHT);
			cb.setLayoutParams(llpValue);
			if (number.compareTo(BigDecimal.ONE) == 0) {
				cb.setChecked(true);
			} else {
				cb.setChecked(false);
			}
			cb.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
				@Override
				public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
					if (isChecked) {
						chargeInfo.setNumber("1");
					} else {
						chargeInfo.setNumber("0");
					}
					refreshChargeTotal();
				}
			});
			itemLayout.addView(cb);
		} else if (chargeInfo.getValueType() == 102) {
			// Type 102 steps by 0.5; that value is exact in binary, so the BigDecimal built from
			// the double holds exactly 0.5.
			AddSubNumView sub = new AddSubNumView(activity);
			sub.setGravity(Gravity.CENTER_VERTICAL | Gravity.RIGHT);
			sub.setLayoutParams(llpValue);
			sub.setUnit(new BigDecimal(0.5));
			sub.setValue(TextUtils.isEmpty(chargeInfo.getNumber()) ?
					BigDecimal.ZERO :
					new BigDecimal(chargeInfo.getNumber()));
			sub.setOnNumChangedListener(new AddSubNumView.OnNumChangedListener() {
				@Override
				public void onNumChanged(BigDecimal value, BigDecimal unit) {
					chargeInfo.setNumber(value.toPlainString());
					refreshChargeTotal();
				}
			});
			itemLayout.addView(sub);
		} else if (chargeInfo.getValueType() == 103) {
			// Type 103 uses the integer stepper with its default step.
			AddSubNumView sub = new AddSubNumView(activity, AddSubNumView.Type.INTEGER);
			sub.setGravity(Gravity.CENTER_VERTICAL | Gravity.RIGHT);
			sub.setLayoutParams(llpValue);
			sub.setValue(TextUtils.isEmpty(chargeInfo.getNumber()) ?
					BigDecimal.ZERO :
					new BigDecimal(chargeInfo.getNumber()));
			sub.setOnNumChangedListener(new AddSubNumView.OnNumChangedListener() {
				@Override
				public void onNumChanged(BigDecimal value, BigDecimal unit) {
					chargeInfo.setNumber(value.toPlainString());
					refreshChargeTotal();
				}
			});
			itemLayout.addView(sub);
		} else {
			// Any other type gets a free decimal field with a fixed currency suffix; each valid
			// edit stores the trimmed text as the quantity.
			final EditText et = new EditText(activity);
			et.setGravity(Gravity.CENTER_VERTICAL | Gravity.RIGHT);
			et.setLayoutParams(llpValue);
			et.setTextSize(13);
			et.setInputType(InputType.TYPE_CLASS_NUMBER | InputType.TYPE_NUMBER_FLAG_DECIMAL);

			et.setTextColor(activity.getResources().getColor(R.color.speedjdinstalled_tab_text_normal));
			et.setPadding(0, paddingVerySmall, paddingSmall, paddingVerySmall);
			et.setText(chargeInfo.getNumber());
			et.setBackgroundResource(R.drawable.speedjdinstalled_feedback_edit_bg_shape);
			et.setTextColor(activity.getResources().getColor(R.color.base_activity_value_txt));
			et.setHintTextColor(activity.getResources().getColor(R.color.speedjdinstalled_unchoose_color));
			et.addTextChangedListener(new InputDecimalTextWatcher(et, 6, 2) {
				@Override
				public void afterDecimalChanged(Editable s) {
					chargeInfo.setNumber(et.getText().toString().trim());
					refreshChargeTotal();
				}
			});
			itemLayout.addView(et);
			TextView unitTv = new TextView(activity);
			unitTv.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT));
			unitTv.setGravity(Gravity.CENTER_VERTICAL | Gravity.RIGHT);
			unitTv.setTextSize(13);
			unitTv.setText("元");

			unitTv.setPadding(paddingSmall2, 0, 0, 0);
			unitTv.setTextColor(activity.getResources().getColor(R.color.base_activity_value_txt));
			itemLayout.addView(unitTv);
		}

		chargeDetailContainer.addView(itemLayout);
	}

	/**
	 * Sums every row that has both a quantity and a unit price. A unit price whose intValue is 0
	 * adds the quantity alone; any other adds quantity times unit price. For example, rows (price
	 * 50, qty "2") and (price 0, qty "30") give 100 + 30 = 130.
	 */
	private void refreshChargeTotal() {
		if (chargeInfoList == null || chargeInfoList.size() == 0) {
			return;
		}
		BigDecimal total = new BigDecimal(0);
		int size = chargeInfoList.size();
		for (int i = 0; i < size; i++) {
			ChargeInfo info = chargeInfoList.get(i);
			if (!TextUtils.isEmpty(info.getNumber()) && info.getValue() != null) {
				if (info.getValue().intValue() == 0) {
					total = total.add(new BigDecimal(info.getNumber()));
				} else {
					total = total.add(new BigDecimal(info.getNumber()).multiply(info.getValue()));
				}
			}
		}
		// The total is cut to two decimals and then copied into the actual-cost field, which
		// replaces any amount the user typed there and moves the cursor to the end.
		this.totalCostText.setText(total.toPlainString());
		limitDecimal(totalCostText, 2);
		actualCostEt.setText(totalCostText.getText().toString().trim());
		actualCostEt.setSelection(actualCostEt.getText().length());
	}

	/**
	 * Cuts extra decimals rather than rounding, and adds a leading zero to text that starts with a
	 * dot: "12.3456" becomes "12.34", and ".5" becomes "0.5". The view is only rewritten when
	 * something changed.
	 */
	private void limitDecimal(TextView tv, int maxDigit) {
		if (tv == null) {
			return;
		}
		String result = tv.getText().toString().trim();
		if (TextUtils.isEmpty(result)) {
			return;
		}

		boolean small = false;
		if (result.contains(".")) {
			int index = result.indexOf(".");
			if (result.length() - index - 1 > maxDigit) {
				result = result.substring(0, index + maxDigit + 1);
				small = true;
			}
			//.19000纠正为0.19000
			if (index == 0) {
				result = "0" + result;
				small = true;
			}
		}

		if (small) {
			tv.setText(result);
		}
	}

	@Override
	public void onClick(View v) {
		super.onClick(v);

		// Scan request codes 101, 102 and 103 bring their results back to the first, second and
		// other scan fields in onActivityResult.
		if (v.getId() == R.id.first_scan_tv) {
			startActivityForResult(new Intent(activity, CaptureActivity.class), 101);
		} else if (v.getId() == R.id.second_scan_tv) {
			startActivityForResult(new Intent(activity, CaptureActivity.class), 102);
		} else if (v.getId() == R.id.other_scan_tv) {
			startActivityForResult(new Intent(activity, CaptureActivity.class), 103);
		} else if (v.getId() == R.id.gcsdf_btn || v.getId() == R.id.kfsmfk_btn || v.getId() == R.id.commit_btn) {
			if (hasChargeInfo && TextUtils.isEmpty(actualCostEt.getText().toString().trim())) {
				showToast("实际费用不能为空！", Toast.LENGTH_LONG);
				return;
			}
			if (v.getId() == R.id.gcsdf_btn) {
				payType = 1;
			} else if (v.getId() == R.id.kfsmfk_btn) {
				payType = 0;
			}
			StatService.trackCustomKVEvent(activity, "install_appintment_feedback_complete_service", null);
			// An empty service code asks for confirmation before the upload chain starts; a filled
			// code starts it at once.
			if (TextUtils.isEmpty(serverCodeEt.getText().toString().trim())) {
				showAlertDialog("提示",
						"核销码未录入，请确认是否提交",
						"确定",
						new DialogInterface.OnClickListener() {
							@Override
							public void onClick(DialogInterface dialog, int which) {
								// Clearing both result holders makes uploadPendingFiles upload the
								// grid and the section photos again on every submit, since it
								// treats an empty holder as not yet uploaded.
								otherFiles.clear();
								uploadedUrls.clear();
								uploadPendingFiles();
							}
						},
						"取消",
						null);
			} else {
				otherFiles.clear();
				uploadedUrls.clear();
				uploadPendingFiles();
			}

		} else if (v == sendCodeTv) {
			// Sets 60 seconds before starting the timer and asks the server for a new service
			// code; the button stays disabled while the count runs.
			countdown = 60;
			startCountdown();
			SpeedJdOrderRequests.recreateServerCode(orderInfo.getImOrderId(), activity, this);
		} else if (v == closeTv) {
			topHintLayout.setVisibility(View.GONE);
		} else if (v == internalImage) {
			DeviceUtil2.hideKeyboard(v, activity);
			// An empty slot opens the barcode-photo capture with the slot's flag as request code;
			// a filled slot opens a preview of its stored path or URL.
			if (TextUtils.isEmpty(imageUrls.get(0, ""))) {
				startActivityForResult(new Intent(activity, ChanghongCaptureActivity.class), internalFlag);
			} else {
				ImageInfoActivity.start(activity, imageUrls.get(0, ""));
			}
		} else if (v == internalDel) {
			// Deleting a slot resets its image, drops its imageUrls entry, hides the delete button
			// and clears the code typed for it.
			internalImage.setImageResource(R.drawable.speedjdinstalled_upload_image_defaute);
			imageUrls.remove(0);
			internalDel.setVisibility(View.GONE);
			internalCodeEt.setText("");
		} else if (v == internalCodeClearTv) {
			internalCodeEt.setText("");
			internalCodeClearTv.requestFocus();
		} else if (v == externalImage) {
			DeviceUtil2.hideKeyboard(v, activity);
			if (TextUtils.isEmpty(imageUrls.get(1, ""))) {
				startActivityForResult(new Intent(activity, ChanghongCaptureActivity.class), externalFlag);
			} else {
				ImageInfoActivity.start(activity, imageUrls.get(1, ""));
			}
		} else if (v == externalDel) {
			externalImage.setImageResource(R.drawable.speedjdinstalled_upload_image_defaute);
			imageUrls.remove(1);
			externalDel.setVisibility(View.GONE);
			externalCodeEt.setText("");
		} else if (v == externalCodeClearTv) {
			externalCodeEt.setText("");
			externalCodeClearTv.requestFocus();
		} else if (v == machineImage) {
			DeviceUtil2.hideKeyboard(v, activity);
			if (TextUtils.isEmpty(imageUrls.get(2, ""))) {
				startActivityForResult(new Intent(activity, ChanghongCaptureActivity.class), machineFlag);
			} else {
				ImageInfoActivity.start(activity, imageUrls.get(2, ""));
			}
		} else if (v == machineDel) {
			machineImage.setImageResource(R.drawable.speedjdinstalled_upload_image_defaute);
			imageUrls.remove(2);
			machineDel.setVisibility(View.GONE);
			machineCodeEt.setText("");
		} else if (v == machineCodeClearTv) {
			machineCodeEt.setText("");
			machineCodeClearTv.requestFocus();
		} else if (v == installCardImage) {
			DeviceUtil2.hideKeyboard(v, activity);
			if (TextUtils.isEmpty(imageUrls.get(3, ""))) {
				startActivityForResult(new Intent(activity, ChanghongCaptureActivity.class), installCardFlag);
			} else {
				ImageInfoActivity.start(activity, imageUrls.get(3, ""));
			}
		} else if (v == installCardDel) {
			installCardImage.setImageResource(R.drawable.speedjdinstalled_upload_image_defaute);
			imageUrls.remove(3);
			installCardDel.setVisibility(View.GONE);
			installCardEt.setText("");
		} else if (v == installCardClearTv) {
			installCardEt.setText("");
			installCardClearTv.requestFocus();
		}

	}

	/**
	 * Called once per step, the next time from each batch reply: grid photos first while
	 * otherFiles is empty, then section photos while uploadedUrls is empty, then the GPS fix that
	 * leads to submission. With two grid photos and one section photo this runs three times.
	 * onSuccessCallBack handles the two replies under tags ending in "batch_tagmPathUpload" and
	 * "batch_tagupdataStrs".
	 */
	private void uploadPendingFiles() {
		ArrayList<String> cachedUrls = getCachedImageUrls();
		if (!feedbackFiles.isEmpty() && otherFiles.isEmpty()) {
			SpeedJdOrderRequests.uploadBatchUrlSet(getFileUrlSet(), activity, this, "mPathUpload");
		} else if (!cachedUrls.isEmpty() && uploadedUrls.size() == 0) {
			SpeedJdOrderRequests.uploadOrderUrlList(cachedUrls, activity, this, "updataStrs");

		} else {
			startLocating();
		}
	}

	/**
	 * Plain submit path with a fixed feedback id of "10". The first failing check shows a toast
	 * and returns before anything is sent.
	 */
	private void submitFeedback(String latitude, String lontitude) {
		feedbackDto = new InstallFeedbackDto();
		feedbackDto.setOrderno(orderInfo.getImOrderId());
		feedbackDto.setFeedbackId("10");
		feedbackDto.setFeedbackContent(feedbackContentTv.getText().toString());
		if (productType == 1) {
			String insideCode = firstScanEt.getText().toString();
			feedbackDto.setInsideCode(insideCode);
			String outsideCode = secondScanEt.getText().toString();
			feedbackDto.setOutsideCode(outsideCode);
			// Both codes must differ when both are filled; an empty code skips this check.
			if (!TextUtils.isEmpty(insideCode) && !TextUtils.isEmpty(outsideCode)) {
				if (insideCode.equals(outsideCode)) {
					showToast("空调不允许内外机条码一致", Toast.LENGTH_LONG);
					return;
				}
			}
		} else {
			String serialCode = otherScanEt.getText().toString();
			feedbackDto.setSerialNum(serialCode);
		}
		String remark = remarkEt.getText().toString();
		feedbackDto.setRemark(remark);
		feedbackDto.setPayType(payType);
		feedbackDto.setSourceSystem(0);
		// Charges go out twice: as a JSON string and as the object list set further down.
		feedbackDto.setInstallCharge(new Gson().toJson(chargeInfoList));
		feedbackDto.setTotalCost(totalCostText.getText().toString().trim());

		if (hasChargeInfo && TextUtils.isEmpty(actualCostEt.getText().toString().trim())) {
			showToast("实际费用不能为空！", Toast.LENGTH_LONG);
			return;
		}
		actualCost = actualCostEt.getText().toString().trim();
		// An empty actual cost is sent as "0", which handleSatisfyPayUrl later treats as zero
		// cost.
		actualCost = "".equals(actualCost) ? "0" : actualCost;
		feedbackDto.setActualCost(actualCost);
		String sCode = serverCodeEt.getText().toString().trim();
		feedbackDto.setServerCode(sCode);
		feedbackDto.setInstallPhotos(buildInstallPhotos());
		feedbackDto.setLatitude(latitude);
		feedbackDto.setLongitude(lontitude);
		feedbackDto.setImBaseSatisfyPayRuleResultDtos(chargeInfoList);
		// Checked after the whole DTO is built, so a missing other photo discards the work;
		// otherFiles is only filled by the grid batch reply.
		if (isOtherPic && otherFiles.isEmpty()) {
			activity.showToast("请先上传其他图片", Toast.LENGTH_LONG);
			return;
		}
		// myfFlag 1 goes through the session-key and payment chain. Any other value commits
		// directly, and the commitFeedback4Install reply closes the activity with result 0x66.
		if (myfFlag == 1) {
			submitWithSessionKey();
		} else {
			SpeedJdOrderRequests.commitInstallFeedback(feedbackDto, activity, this);
		}
	}

	/**
	 * Section-mode submit path. Each enabled section needs its code text and an uploaded URL in
	 * uploadedUrls for its slot. Checks run in order internal, external, equal codes, machine,
	 * install card, and the first failure shows its toast and returns.
	 */
	private void submitFeedbackWithImages(String latitude, String lontitude) {
		feedbackDto = new InstallFeedbackDto();
		feedbackDto.setOrderno(orderInfo.getImOrderId());
		feedbackDto.setFeedbackId("10");
		feedbackDto.setFeedbackContent(feedbackContentTv.getText().toString());
		if (isInternal) {
			String s = internalCodeEt.getText().toString();
			if (TextUtils.isEmpty(s)) {
				showToast("请输入内机条码", Toast.LENGTH_LONG);
				return;
			}
			feedbackDto.setInsideCode(s);
			// Looks at uploadedUrls, which holds server URLs only after the section batch reply in
			// this same submit.
			if (TextUtils.isEmpty(uploadedUrls.get(0, ""))) {
				showToast("请上传内机条码图片", Toast.LENGTH_LONG);
				return;
			}
		}
		if (isExternal) {
			String s = externalCodeEt.getText().toString();
			if (TextUtils.isEmpty(s)) {
				showToast("请输入外机条码", Toast.LENGTH_LONG);
				return;
			}
			feedbackDto.setOutsideCode(s);
			if (TextUtils.isEmpty(uploadedUrls.get(1, ""))) {
				showToast("请上传外机条码图片", Toast.LENGTH_LONG);
				return;
			}
		}
		if (isInternal && isExternal) {
			String insideCode = internalCodeEt.getText().toString();
			String outsideCode = externalCodeEt.getText().toString();
			if (!TextUtils.isEmpty(insideCode) && !TextUtils.isEmpty(outsideCode)) {
				if (insideCode.equals(outsideCode)) {
					showToast("空调不允许内外机条码一致", Toast.LENGTH_LONG);
					return;
				}
			}
		}
		if (isMachine) {
			String s = machineCodeEt.getText().toString();
			if (TextUtils.isEmpty(s)) {
				showToast("请输入机器条码信息", Toast.LENGTH_LONG);
				return;
			}
			feedbackDto.setSerialNum(s);
			if (TextUtils.isEmpty(uploadedUrls.get(2, ""))) {
				showToast("请上传机器条码图片", Toast.LENGTH_LONG);
				return;
			}
		}
		if (isInstallCard) {
			String s = installCardEt.getText().toString();
			if (TextUtils.isEmpty(s)) {
				showToast("请填写安装条码信息", Toast.LENGTH_LONG);
				return;
			}
			feedbackDto.setInstallCardCode(s);
			if (TextUtils.isEmpty(uploadedUrls.get(3, ""))) {
				showToast("请上传安装条码图片", Toast.LENGTH_LONG);
				return;
			}
		}
		String remark = remarkEt.getText().toString();
		feedbackDto.setRemark(remark);
		feedbackDto.setPayType(payType);
		feedbackDto.setSourceSystem(0);
		feedbackDto.setInstallCharge(new Gson().toJson(chargeInfoList));
		feedbackDto.setTotalCost(totalCostText.getText().toString().trim());

		if (hasChargeInfo && TextUtils.isEmpty(actualCostEt.getText().toString().trim())) {
			showToast("实际费用不能为空！", Toast.LENGTH_LONG);
			return;
		}
		actualCost = actualCostEt.getText().toString().trim();
		actualCost = "".equals(actualCost) ? "0" : actualCost;
		feedbackDto.setActualCost(actualCost);
		String sCode = serverCodeEt.getText().toString().trim();
		feedbackDto.setServerCode(sCode);
		feedbackDto.setInstallPhotos(buildInstallPhotos());
		feedbackDto.setLatitude(latitude);
		feedbackDto.setLongitude(lontitude);
		feedbackDto.setImBaseSatisfyPayRuleResultDtos(chargeInfoList);
		if (isOtherPic && otherFiles.isEmpty()) {
			activity.showToast("请先上传其他图片", Toast.LENGTH_LONG);
			return;
		}
		if (myfFlag == 1) {
			submitWithSessionKey();
		} else {
			SpeedJdOrderRequests.commitInstallFeedback(feedbackDto, activity, this);
		}
	}

	/**
	 * Grid photos get keys APP_OTHER_PIC_1, _2 and so on by list position; slots 0 to 3 get fixed
	 * keys. Two grid photos plus slots 0 and 3 give APP_OTHER_PIC_1, APP_OTHER_PIC_2,
	 * APP_INNER_CODE_PIC and APP_INSTALL_CODE_PIC.
	 */
	private Map<String, String> buildInstallPhotos() {
		String s;
		String s1;
		Map<String, String> installPhotos = new HashMap<String, String>();
		for (WorkOrderFileDto fileDto : this.otherFiles) {
			s = ("APP_OTHER_PIC_" + (this.otherFiles.indexOf(fileDto) + 1));
			s1 = fileDto.getFileUrl();
			installPhotos.put(s, s1);
		}
		for (int i = 0; i < this.uploadedUrls.size(); i++) {
			int key = this.uploadedUrls.keyAt(i);
			if (!TextUtils.isEmpty(this.uploadedUrls.get(key, ""))) {
				switch (key) {
				case 0:
					installPhotos.put("APP_INNER_CODE_PIC", this.uploadedUrls.get(key, ""));
					break;
				case 1:
					installPhotos.put("APP_OUTER_CODE_PIC", uploadedUrls.get(key, ""));
					break;
				case 2:
					installPhotos.put("APP_MACHINE_CODE_PIC", uploadedUrls.get(key, ""));
					break;
				case 3:
					installPhotos.put("APP_INSTALL_CODE_PIC", uploadedUrls.get(key, ""));
					break;
				}
			}

		}
		return installPhotos;
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);

		switch (requestCode) {
		case 101:
			// Scanner results come back in the "result" extra.
			if (resultCode == Activity.RESULT_OK) {
				String scanResult = data.getStringExtra("result");
				firstScanEt.setText(scanResult);
			}
			break;
		case 102:
			if (resultCode == Activity.RESULT_OK) {
				String scanResult = data.getStringExtra("result");
				secondScanEt.setText(scanResult);
			}
			break;
		case 103:
			if (resultCode == Activity.RESULT_OK) {
				String scanResult = data.getStringExtra("result");
				otherScanEt.setText(scanResult);
			}
			break;
		// Runs on every return from this request code, whatever the result code, and checks the
		// GPS state again.
		case 100:
			if (MiscUtils.isGpsEnabled(activity)) {
				requestLiveLocation();
				topHintLayout.setVisibility(View.GONE);
			} else {
				topHintLayout.setVisibility(View.VISIBLE);
				hintTv.setText("尚未开启GPS，请在手机设置中进行授权操作");

				showAlertDialog("提示", "尚未开启GPS，请在手机设置中进行授权操作", "去设置", new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						MiscUtils.openLocationSettings(ResultFeedbackCompleteFragment.this);
					}
				}, "取消", null);
			}
			break;
		// Camera return: photoPath was set by openCamera before launch. The photo is rotated by
		// its EXIF value, compressed in place, and added to the grid and to feedbackFiles with a
		// name numbered by list size. Clearing photoPath stops a repeated result from adding the
		// same file twice.
		case 5001:
			if (resultCode != Activity.RESULT_OK) {
				break;
			}
			if (photoPath == null || photoPath.length() <= 0) {
				break;
			}
			int rotation = MiscUtils.readExifRotation(photoPath);
			if (rotation != 0) {
				MiscUtils.compressImageFile(photoPath, rotation);
			}
			if (new File(photoPath).exists()) {
				BitmapUtils.compressImageFile(photoPath);
				addPhoto(photoPath);
				WorkOrderFileDto fileDto = new WorkOrderFileDto();
				fileDto.setFileUrl(photoPath);
				fileDto.setFileType(1);
				fileDto.setFileName("feedbackImage" + feedbackFiles.size());
				feedbackFiles.add(fileDto);
				photoPath = "";
			}
			break;
		// Gallery return: the file path is read from the media store's DATA column of the picked
		// item, then compressed and added to the grid.
		case 5002:
			if (resultCode != Activity.RESULT_OK || data == null) {
				break;
			}
			try {
				Uri selectedImageUri = data.getData();
				if (null != selectedImageUri) {
					String[] proj = { MediaStore.Images.Media.DATA };
					Cursor cursor = activity.managedQuery(selectedImageUri, proj, null, null, null);
					int columnIndex = cursor.getColumnIndexOrThrow(MediaStore.Images.Media.DATA);
					cursor.moveToFirst();
					String filePath = cursor.getString(columnIndex);
					//压缩Bitmap，并保存到磁盘上。
					if (filePath != null) {
						BitmapUtils.compressImageFile(filePath);
						//添加照片到列表上
						addPhoto(filePath);
					}
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
			break;
		// A successful return from the QR payment screen closes the activity with 0x66, the same
		// result code as a direct successful commit.
		case 5003:
			if (resultCode == Activity.RESULT_OK) {
				//支付返回
				activity.setResult(0x66);
				activity.finish();
			}
			break;

		// The section flags double as request codes and are mapped here to slots 0 to 3 for
		// handleScanResult.
		case internalFlag:
			if (resultCode == Activity.RESULT_OK) {
				handleScanResult(data, internalImage, internalCodeEt, internalDel, 0);
			}
			break;
		case externalFlag:
			if (resultCode == Activity.RESULT_OK) {
				handleScanResult(data, externalImage, externalCodeEt, externalDel, 1);
			}
			break;
		case machineFlag:
			if (resultCode == Activity.RESULT_OK) {
				handleScanResult(data, machineImage, machineCodeEt, machineDel, 2);
			}
			break;
		case installCardFlag:
			if (resultCode == Activity.RESULT_OK) {
				handleScanResult(data, installCardImage, installCardEt, installCardDel, 3);
			}
			break;
		default:
			break;
		}
	}

	/**
	 * Decodes the "barcode_bitmap" bytes into a mutable ARGB_8888 copy, shows it, saves it through
	 * BitmapUtils and fills the code field from "result". The slot only records the saved path and
	 * shows its delete button when the saved file exists after the rotation fix.
	 */
	private void handleScanResult(Intent data, ImageView img, EditText et, View delView, int index) {
		Bundle extras = data.getExtras();
		Bitmap bitmap = null;
		if (extras != null) {
			byte[] compressedBitmap = extras.getByteArray("barcode_bitmap");
			if (compressedBitmap != null) {
				bitmap = BitmapFactory.decodeByteArray(compressedBitmap, 0, compressedBitmap.length, null).copy(Bitmap.Config.ARGB_8888, true);
			}
			img.setImageBitmap(bitmap);
		}

		String path = BitmapUtils.saveBarcodeImage(bitmap);
		String scanResult = data.getStringExtra("result");
		et.setText(scanResult);

		if (path != null && path.length() > 0) {
			int rotation = MiscUtils.readExifRotation(path);
			if (rotation != 0) {
				MiscUtils.compressImageFile(path, rotation);
			}
			if (new File(path).exists()) {
				imageUrls.put(index, path);
				delView.setVisibility(View.VISIBLE);
			}
		}
	}

	@Override
	public <T> void onSuccessCallBack(T t, String tag) {
		super.onSuccessCallBack(t, tag);
		if (tag.endsWith("getSessionKeyUrls")) {
			GetSessionKeyUrlResponseBean responseBean = (GetSessionKeyUrlResponseBean)t;
			if (responseBean.getCode() == 0) {
				String sessionKeyUrl = responseBean.getData();
				// A blank URL stops the chain; a non-zero code shows the server message or a
				// default text.
				if (TextUtils.isEmpty(sessionKeyUrl) || TextUtils.isEmpty(sessionKeyUrl.trim())) {
					showToast("原始SessionKeyUrl无效", Toast.LENGTH_LONG);
					return;
				}
				SpeedJdOrderRequests.getGateWayKeyAndUrl(sessionKeyUrl, activity, this);
			} else {
				showErrorMessage(responseBean.getMessage(), "获取原始SessionKeyUrl失败");
			}
		} else if (tag.endsWith("getGateWayKeyAndURL")) {
			GateWayKeyAndUrlResponseBean responseBean = (GateWayKeyAndUrlResponseBean)t;
			handleGateWayKeyResult(responseBean);
		} else if (tag.endsWith("commitFeedback4Install")) {
			showToast("反馈完成，已关单", Toast.LENGTH_LONG);
			activity.setResult(0x66);
			activity.finish();
		} else if (tag.endsWith("getSatisfyPayUrl")) {
			//下单结果
			SatisfyPayUrlResponseBean responseBean = (SatisfyPayUrlResponseBean)t;
			if (responseBean.getCode() == 0) {
				SatisfyPayUrlBean payUrlBean = responseBean.getOrderDetail();
				try {
					handleSatisfyPayUrl(payUrlBean);
				} catch (Exception e) {
					e.printStackTrace();
				}
			} else {
				showErrorMessage(responseBean.getMessage(), "获取支付链接失败");
			}
		} else if (tag.endsWith("upload_image")) {
			UploadImageBean u = (UploadImageBean)t;
			Map<String, Object> resultMap = u.getData();
			boolean result = Boolean.parseBoolean((String)resultMap.get("result"));
			if (result) {
				WorkOrderFileDto fileDto = new WorkOrderFileDto();
				fileDto.setFileUrl((String)resultMap.get("imageUrl"));
				fileDto.setFileType(1);
				fileDto.setFileName("feedbackImage" + feedbackFiles.size());
				feedbackFiles.add(fileDto);
			} else {
				showToast("图片上传失败,请重新上传!", Toast.LENGTH_LONG);
				photoDeleteHandler.sendEmptyMessage(feedbackFiles.size());
			}
		} else if (tag.contains("upload_imageother")) {
			UploadImageBean u = (UploadImageBean)t;
			Map<String, Object> resultMap = u.getData();
			int flag = Integer.valueOf(tag.substring(tag.length() - 1));
			boolean result = Boolean.parseBoolean((String)resultMap.get("result"));
			if (result) {
				imageUrls.put(flag, (String)resultMap.get("imageUrl"));
			} else {
				showToast("图片上传失败,请重新上传!", Toast.LENGTH_LONG);
				clearViews.get(flag).performClick();
			}
		} else if (tag.endsWith("getLiveFeedBackResult")) {
			BusinessLiveFeedBackDto dto = (BusinessLiveFeedBackDto)t;
			withinRange = dto.getIsWithinRange();
			if ("true".equals(withinRange)) {
				topHintLayout.setVisibility(View.GONE);
			} else if ("false".equals(withinRange)) {
				topHintLayout.setVisibility(View.VISIBLE);
				hintTv.setText("您的当前定位距离客户地址较远~请抵达客户地址后在反馈");
			} else {
				topHintLayout.setVisibility(View.GONE);
			}
		} else if (tag.endsWith("getConfList")) {
			AppConfInfoResponseBean responseBean = (AppConfInfoResponseBean)t;
			handleConfList(responseBean);
		} else if (tag.endsWith("batch_tagmPathUpload")) {
			otherFiles.clear();
			for (String url : (ArrayList<String>)t) {
				WorkOrderFileDto otherFile = new WorkOrderFileDto();
				otherFile.setFileUrl(url);
				otherFiles.add(otherFile);
			}
			uploadPendingFiles();
		} else if (tag.endsWith("batch_tagupdataStrs")) {
			uploadedUrls.clear();
			ArrayList<String> urls = (ArrayList<String>)t;
			for (int i = 0; i < urls.size(); i++) {
				int key = imageUrls.keyAt(i);
				if (!TextUtils.isEmpty(imageUrls.get(key, ""))) {
					uploadedUrls.put(key, urls.get(i));
				}
			}

			uploadPendingFiles();
		}
	}

	/**
	 * Stores each returned key and value in AppSessionCache; this is how "jrUrlWhiteList" gets
	 * cached for isUrlInWhiteList.
	 */
	private void handleConfList(AppConfInfoResponseBean responseBean) {
		if (responseBean.getCode() == 0) {
			List<AppConfInfoBean> list = responseBean.getData();
			if (list != null && list.size() > 0) {
				int size = list.size();
				for (int i = 0; i < size; i++) {
					AppConfInfoBean confBean = list.get(i);
					AppSessionCache.putCacheString(confBean.getConfKey(), confBean.getConfValue());
				}
			}
		} else {
			showErrorMessage(responseBean.getMessage(), "获取白名单失败");
			return;
		}
	}

	/**
	 * For zero actual cost the order closes only when the returned status is "3"; any other status
	 * shows a failure toast. For a positive cost the URL must pass the whitelist, then payType 1
	 * opens the POST web view and payType 0 opens the QR screen, whose result returns as request
	 * 5003.
	 */
	private void handleSatisfyPayUrl(SatisfyPayUrlBean payUrlBean) {
		if (payUrlBean == null) {
			showToast("获取参数失败", Toast.LENGTH_LONG);
			return;
		}
		// actualCost was set during submit and is "0" when the field was empty, so it always
		// parses here.
		if (new BigDecimal(actualCost).doubleValue() == 0) {
			if ("3".equals(payUrlBean.getStatus())) {
				showToast("反馈完成，已关单", Toast.LENGTH_LONG);
				activity.setResult(0x66);
				activity.finish();
			} else {
				showToast("反馈失败", Toast.LENGTH_LONG);
			}
		} else {
			boolean valid = isUrlInWhiteList(payUrlBean.getUrl());
			if (!valid) {
				showToast("返回的URL无效", Toast.LENGTH_LONG);
				return;
			}
			if (payType == 1) {
				openPayWebView(payUrlBean);
			} else if (payType == 0) {
				Intent i = new Intent(activity, ShowPayQRCodeActivity.class);
				i.putExtra("server_order_no", orderInfo.getImOrderId());
				i.putExtra("cash_desk_url", payUrlBean.getUrl());
				i.putExtra("install_cost", actualCost);
				startActivityForResult(i, 5003);
			}
		}
	}

	/**
	 * Returns true only when a cached whitelist entry matches. With no cached list it requests the
	 * config list and returns false for this call, so the first payment attempt reports an invalid
	 * URL and a later one can pass once handleConfList has stored the list.
	 */
	private boolean isUrlInWhiteList(String url) {
		if (TextUtils.isEmpty(url)) {
			return false;
		}
		String wciteList = AppSessionCache.getCacheString("jrUrlWhiteList");
		if (TextUtils.isEmpty(wciteList)) {
			AppConfInfoRequestBean requestBean = new AppConfInfoRequestBean();
			requestBean.setAppName(MrdApplication.getInstance().getString(R.string.app_name));
			requestBean.setConfKey("jrUrlWhiteList");
			requestBean.setPackageName(PackageInfoUtil.getPackageName(MrdApplication.getInstance()));
			requestBean.setVersionName(PackageInfoUtil.getVersionName(activity));
			SpeedJdOrderRequests.getConfList(requestBean, activity, this);
		} else {
			WhiteUrlBean urlBean = new Gson().fromJson(wciteList, WhiteUrlBean.class);
			List<String> urls = urlBean.getUrls();
			if (urls != null && urls.size() >= 0) {
				int size = urls.size();
				for (int i = 0; i < size; i++) {
					String u = urls.get(i);
					if (matchesWhiteListEntry(url, u)) {
						return true;
					}
				}
			}
		}

		return false;
	}

	/**
	 * An entry without "://" borrows the URL's scheme. Schemes must match ignoring case, the host
	 * must equal the entry host or end with a dot plus it, and the URL path must start with the
	 * entry path. Entry "pay.host/cashier" matches host "m.pay.host" with path "/cashier/x", but
	 * not host "xpay.host".
	 */
	private boolean matchesWhiteListEntry(String url, String entry) {
		if (TextUtils.isEmpty(entry) || TextUtils.isEmpty(entry.trim())) {
			return false;
		}
		entry = entry.trim();
		Uri uri = Uri.parse(url.trim());
		String scheme = uri.getScheme();
		String host = uri.getHost();
		if (TextUtils.isEmpty(scheme) || TextUtils.isEmpty(host)) {
			return false;
		}
		Uri entryUri = Uri.parse(entry.contains("://") ? entry : scheme + "://" + entry);
		String entryHost = entryUri.getHost();
		if (TextUtils.isEmpty(entryHost) || !scheme.equalsIgnoreCase(entryUri.getScheme())) {
			return false;
		}
		String lowerHost = host.toLowerCase();
		String lowerEntryHost = entryHost.toLowerCase();
		if (!lowerHost.equals(lowerEntryHost) && !lowerHost.endsWith(lowerEntryHost.startsWith(".") ? lowerEntryHost : "." + lowerEntryHost)) {
			return false;
		}
		String entryPath = entryUri.getPath() == null ? "" : entryUri.getPath();
		String path = uri.getPath() == null ? "" : uri.getPath();
		return path.startsWith(entryPath);
	}

	/**
	 * Builds a form-encoded body with UTF-8 values in a fixed field order, with callbackUrl always
	 * empty, and opens the web view to POST it to the payment URL. A missing order block returns
	 * without opening anything.
	 */
	private void openPayWebView(SatisfyPayUrlBean payUrlBean) {
		StringBuilder paramsBuilder = new StringBuilder("");
		// This local name hides the fragment's orderInfo field within this method.
		BasePayOrderInfo orderInfo = payUrlBean.getBasePayOrderInfo();
		if (orderInfo == null) {
			return;
		}
		try {
			paramsBuilder.append("version");
			paramsBuilder.append("=");
			paramsBuilder.append(URLEncoder.encode(orderInfo.getVersion(), "UTF-8"));
			paramsBuilder.append("&");
			paramsBuilder.append("sign");
			paramsBuilder.append("=");
			paramsBuilder.append(URLEncoder.encode(orderInfo.getSign(), "UTF-8"));
			paramsBuilder.append("&");
			paramsBuilder.append("merchant");
			paramsBuilder.append("=");
			paramsBuilder.append(URLEncoder.encode(orderInfo.getMerchant(), "UTF-8"));
			paramsBuilder.append("&");
			paramsBuilder.append("tradeNum");
			paramsBuilder.append("=");
			paramsBuilder.append(URLEncoder.encode(orderInfo.getTradeNum(), "UTF-8"));
			paramsBuilder.append("&");
			paramsBuilder.append("tradeName");
			paramsBuilder.append("=");
			paramsBuilder.append(URLEncoder.encode(orderInfo.getTradeName(), "UTF-8"));
			paramsBuilder.append("&");
			paramsBuilder.append("tradeTime");
			paramsBuilder.append("=");
			paramsBuilder.append(URLEncoder.encode(orderInfo.getTradeTime(), "UTF-8"));
			paramsBuilder.append("&");
			paramsBuilder.append("amount");
			paramsBuilder.append("=");
			paramsBuilder.append(URLEncoder.encode(orderInfo.getAmount(), "UTF-8"));
			paramsBuilder.append("&");
			paramsBuilder.append("orderType");
			paramsBuilder.append("=");
			paramsBuilder.append(URLEncoder.encode(orderInfo.getOrderType(), "UTF-8"));
			paramsBuilder.append("&");
			paramsBuilder.append("industryCategoryCode");
			paramsBuilder.append("=");
			paramsBuilder.append(URLEncoder.encode(orderInfo.getIndustryCategoryCode(), "UTF-8"));
			paramsBuilder.append("&");
			paramsBuilder.append("currency");
			paramsBuilder.append("=");
			paramsBuilder.append(URLEncoder.encode(orderInfo.getCurrency(), "UTF-8"));
			paramsBuilder.append("&");
			paramsBuilder.append("callbackUrl");
			paramsBuilder.append("=");
			paramsBuilder.append(URLEncoder.encode("", "UTF-8"));
			paramsBuilder.append("&");
			paramsBuilder.append("notifyUrl");
			paramsBuilder.append("=");
			paramsBuilder.append(URLEncoder.encode(orderInfo.getNotifyUrl(), "UTF-8"));
			paramsBuilder.append("&");
			paramsBuilder.append("userId");
			paramsBuilder.append("=");
			paramsBuilder.append(URLEncoder.encode(orderInfo.getUserId(), "UTF-8"));
		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
		}
		Intent intent = new Intent(activity, PostGetReqWebViewActivity.class);
		intent.putExtra("title", "代付款");
		intent.putExtra("requestUrl", payUrlBean.getUrl());
		intent.putExtra("requestParam", paramsBuilder.toString());
		intent.putExtra("requestMethod", "POST");
		startActivity(intent);
	}

	/**
	 * Falls back from the server message to the default and then to a generic text, and cuts long
	 * messages to 200 characters.
	 */
	private void showErrorMessage(String msg, String defaultMsg) {
		if (TextUtils.isEmpty(msg)) {
			if (TextUtils.isEmpty(defaultMsg)) {
				msg = "请求失败";
			} else {
				msg = defaultMsg;
			}
		} else if (msg.length() > 200) {
			msg = msg.substring(0, 200);
		}
		showToast(msg, android.widget.Toast.LENGTH_LONG);
	}

	/**
	 * Reuses the cached session key while its use counter is at least 1, lowering the counter each
	 * time. Otherwise it goes straight to the gateway step when a new key URL is cached, or starts
	 * from the session-key URL request.
	 */
	private void submitWithSessionKey() {
		int times = AppSessionCache.getLoginSessionKeyTimes();
		String sessionKey = AppSessionCache.getLoginSessionKey();
		String sessionKeyUrl = AppSessionCache.getLoginSessionKeyUrl();
		String newSessionKeyUrl = AppSessionCache.getNewLoginSessionKeyUrl();
		if (times < 1 || TextUtils.isEmpty(sessionKey) || TextUtils.isEmpty(sessionKey.trim()) || TextUtils.isEmpty(sessionKeyUrl)
				|| TextUtils.isEmpty(sessionKeyUrl.trim())) {
			if (TextUtils.isEmpty(newSessionKeyUrl) || TextUtils.isEmpty(newSessionKeyUrl.trim())) {
				GetSessionKeyUrlRequestBean reuqestBean = new GetSessionKeyUrlRequestBean();
				reuqestBean.setCount(4);
				reuqestBean.setUid(LoginManager.getHelper(MrdApplication.getInstance()).getPin());
				reuqestBean.setUuid(DeviceUtil2.getUuid());
				SpeedJdOrderRequests.getSessionKeyUrls(reuqestBean, activity, this);
			} else {
				SpeedJdOrderRequests.getGateWayKeyAndUrl(newSessionKeyUrl, activity, this);
			}
		} else {
			// After a fresh key the counter is 3 and the key is used once without lowering it, so
			// one key serves four payment requests: the first, then 3 to 2, 2 to 1 and 1 to 0,
			// after which the key is fetched again.
			times--;
			AppSessionCache.setLoginSessionKeyTimes(times);
			SpeedJdOrderRequests.getSatisfyPayUrl(sessionKey, sessionKeyUrl, feedbackDto, activity, this);
		}
	}

	/**
	 * All three values must be non-blank. They are cached with the counter reset to 3 before the
	 * payment URL is requested with the new key.
	 */
	private void handleGateWayKeyResult(GateWayKeyAndUrlResponseBean responseBean) {
		if (responseBean == null || TextUtils.isEmpty(responseBean.getNewSessionKeyUrl()) || TextUtils.isEmpty(responseBean.getNewSessionKeyUrl().trim())
				|| TextUtils.isEmpty(responseBean.getSessionKey()) || TextUtils.isEmpty(responseBean.getSessionKey().trim()) || TextUtils.isEmpty(
				responseBean.getSessionKeyUrl()) || TextUtils.isEmpty(responseBean.getSessionKeyUrl().trim())) {
			showToast("加盐值或地址值为空", Toast.LENGTH_LONG);
			return;
		}
		AppSessionCache.setLoginSessionKey(responseBean.getSessionKey());
		AppSessionCache.setNewLoginSessionKeyUrl(responseBean.getNewSessionKeyUrl());
		AppSessionCache.setLoginSessionKeyUrl(responseBean.getSessionKeyUrl());
		AppSessionCache.setLoginSessionKeyTimes(3);
		SpeedJdOrderRequests.getSatisfyPayUrl(responseBean.getSessionKey(), responseBean.getSessionKeyUrl(), feedbackDto, activity, this);
	}

	@Override
	public void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
		outState.putParcelable("save", orderInfo);
		outState.putBoolean("isInternal", isInternal);
		outState.putBoolean("isInternalPic", isInternalPic);
		outState.putBoolean("isExternal", isExternal);
		outState.putBoolean("isExternalPic", isExternalPic);
		outState.putBoolean("isInstallCard", isInstallCard);
		outState.putBoolean("isInstallCardPic", isInstallCardPic);
		outState.putBoolean("isMachine", isMachine);
		outState.putBoolean("isMachinePic", isMachinePic);
		outState.putBoolean("isChanghong", isChanghong);
		outState.putInt("myfFlag", myfFlag);
		outState.putString("totalCost", "");
		outState.putParcelableArrayList("chargeInfoList", chargeInfoList);
		saveCache();
	}

	@Override
	public void onPause() {
		super.onPause();
		saveCache();
	}

	/**
	 * Builds a fresh snapshot of the grid paths, file entries, non-empty slot values, the four
	 * codes in slot order, the remark and the service code. It merges the snapshot into the
	 * all-orders map under this order id, and saves nothing when that map cannot be loaded.
	 */
	private void saveCache() {
		OrderCacheBean cacheBean = new OrderCacheBean();
		ArrayList<String> temps = new ArrayList<String>();
		for (ImageItem item : BitmapLoader.imageItems) {
			temps.add(item.getImagePath());
		}
		cacheBean.setTempSelectBitmap(temps);
		cacheBean.setPathUpload(new ArrayList<WorkOrderFileDto>(feedbackFiles));
		HashMap<Integer, String> updatas = new HashMap<Integer, String>();
		for (int i = 0; i < imageUrls.size(); i++) {
			int key = imageUrls.keyAt(i);
			if (!TextUtils.isEmpty(imageUrls.get(key, ""))) {
				updatas.put(key, imageUrls.get(key));
			}
		}
		cacheBean.setUpdata(updatas);
		String[] codes = new String[] { internalCodeEt.getText().toString(), externalCodeEt.getText().toString(), machineCodeEt.getText().toString(), installCardEt.getText().toString() };
		cacheBean.setCodesStrs(codes);
		String remark = remarkEt.getText().toString().trim();
		cacheBean.setRemark(remark);
		String serviceCode = serverCodeEt.getText().toString().trim();
		cacheBean.setServiceCode(serviceCode);

		HashMap<String, OrderCacheBean> cache = AppSessionCache.loadCachedOrders();
		if (cache != null) {
			cache.put(orderInfo.getImOrderId(), cacheBean);
			AppSessionCache.saveCachedOrders(cache);
		}
	}

	/**
	 * Reuses an existing timer and task. The task runs at once and then every second on the UI
	 * thread, lowering the count before showing it, so a start at 60 first shows 59. Each tick
	 * stores the remaining seconds, and the tick after 0 stops the timer.
	 */
	private void startCountdown() {
		if (countdownTimer == null) {
			countdownTimer = new Timer();
		}
		if (countdownTask == null) {
			countdownTask = new TimerTask() {
				@Override
				public void run() {
					activity.runOnUiThread(new Runnable() {
						@Override
						public void run() {
							countdown = (countdown - 1);
							if (countdown >= 0) {
								sendCodeTv.setEnabled(false);
								sendCodeTv.setText("重新发送（" + countdown + "）");
								AppSessionCache.setServerCodeTime(countdown);
							} else {
								stopCountdown();
							}
						}
					});
				}
			};
		}
		if (countdownTimer != null && countdownTask != null) {
			countdownTimer.schedule(countdownTask, 0, 1000);
		}
	}

	/**
	 * Cancels and clears both objects, because a cancelled Timer cannot schedule again; the next
	 * start builds new ones.
	 */
	private void stopCountdown() {
		if (sendCodeTv != null) {
			sendCodeTv.setEnabled(true);
			sendCodeTv.setText("重发核销码");
		}
		if (countdownTimer != null) {
			countdownTimer.cancel();
			countdownTimer = null;
		}
		if (countdownTask != null) {
			countdownTask.cancel();
			countdownTask = null;
		}
	}

	@Override
	public void onDestroyView() {
		super.onDestroyView();
	}

	@Override
	public void setOnItemClick(View v) {
		if (v.getId() == R.id.tc_feedback_btn_popup_camera) {// 拍照
			openCamera();
			choosePicPopup.dismiss();
		} else if (v.getId() == R.id.tc_feedback_btn_popup_photo) {// 从本地相册
			Intent ii = new Intent(Intent.ACTION_PICK, android.provider.MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
			startActivityForResult(Intent.createChooser(ii, "Choose Image"), 5002);
			choosePicPopup.dismiss();
		} else if (v.getId() == R.id.tc_feedback_btn_popups_cancel) {// 取消

			choosePicPopup.dismiss();
		}
	}

	public void openCamera() {
		// A denied camera permission is asked for again; the camera opens once it is granted.
		if (!PermissionRequester.holdsOrAsks(getActivity(), Manifest.permission.CAMERA, this::openCamera)) {
			return;
		}
		Intent in = new Intent(android.provider.MediaStore.ACTION_IMAGE_CAPTURE);
		File dd = new File(photoDir);
		if (!dd.exists()) {
			dd.mkdir();
		}

		photoFileName = ("advise" + System.currentTimeMillis() + ".jpg");
		// 用户拍下来的图像另存的文件
		File fi = new File(photoDir, photoFileName);
		Uri uri1 = Uri.fromFile(fi);
		// The path is kept before launch, because the camera result carries no path and the 5001
		// branch reads this field.
		photoPath = uri1.getPath();
		// The camera gets the file as a content address: the platform refuses to pass file:// on.
		in.putExtra(MediaStore.EXTRA_OUTPUT, PhotoPickHelper.contentUri(getActivity(), fi));
		startActivityForResult(in, 5001);
	}

	/**
	 * Appends to the static list shared with the adapter and refreshes the grid.
	 */
	private void addPhoto(String path) {
		ImageItem imageItem = new ImageItem();
		imageItem.setImagePath(path);
		BitmapLoader.imageItems.add(imageItem);
		imageAdapter.notifyDataSetChanged();
	}

	@Override
	public void onDestroy() {
		// Empties the static grid list so the next order starts blank; restoreCache fills it again
		// from that order's draft.
		super.onDestroy();
		BitmapLoader.imageItems.clear();
	}

	/**
	 * Message.what is the index to remove. Each list is bounds-checked on its own, so an index
	 * past feedbackFiles can still remove a grid item.
	 */
	class PhotoDeleteHandler extends Handler {
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			if (msg.what < feedbackFiles.size()) {
				feedbackFiles.remove(msg.what);
			}
			if (msg.what < BitmapLoader.imageItems.size()) {
				BitmapLoader.imageItems.remove(msg.what);
				imageAdapter.notifyDataSetChanged();
			}
		}

	}

	@Override
	public void onLoading(long total, long current, boolean isUploading) {

	}

	/**
	 * The loading dialog shown by startLocating is dismissed on both outcomes. A fix picks the
	 * section or plain submit path by isChanghong and passes the coordinates as strings.
	 */
	private void initLocation() {

		submitLocationHelper = new LocationHelper(activity) {
			@Override
			protected void onSuccess(LocationInfo info) {
				NetworkConstant.getDialog().dismissDialog(activity);
				if (isChanghong) {
					submitFeedbackWithImages("" + info.getLatitude(), "" + info.getLongitude());

				} else {
					submitFeedback("" + info.getLatitude(), "" + info.getLongitude());
				}
			}

			@Override
			protected void onFail(int errorCode, String errorMsg) {
				NetworkConstant.getDialog().dismissDialog(activity);
				Toast.makeText(activity, "定位失败，请检查手机设置", Toast.LENGTH_LONG).show();
			}
		};
	}

	/**
	 * A set drops duplicate paths and keeps no order.
	 */
	private Set<String> getFileUrlSet() {
		Set<String> urls = new HashSet<String>();
		for (WorkOrderFileDto dto : feedbackFiles) {
			urls.add(dto.getFileUrl());
		}
		return urls;
	}

	/**
	 * SparseArray keys come back in ascending order, so the list follows slots 0 to 3 with empty
	 * slots skipped; the batch reply handler depends on that order.
	 */
	private ArrayList<String> getCachedImageUrls() {
		ArrayList<String> urlList = new ArrayList<String>();
		for (int i = 0; i < imageUrls.size(); i++) {
			int key = imageUrls.keyAt(i);
			if (!TextUtils.isEmpty(imageUrls.get(key, ""))) {
				urlList.add(imageUrls.get(key));
			}
		}

		return urlList;
	}

	private void startLocating() {
		NetworkConstant.getDialog().showDialog(activity);
		// Requests a fix with a 30-second value and true, behind the same dialog that the submit
		// helper dismisses.
		submitLocationHelper.startLocation(30 * 1000, true);
	}

	/**
	 * Sends each fix to the range check for this order. Error code 2 shows the permission hint in
	 * the bar, and other errors show a toast.
	 */
	private void initLiveLocation() {

		liveLocationHelper = new LocationHelper(activity) {
			@Override
			protected void onSuccess(LocationInfo info) {
				LiveFeedBackDto dto = new LiveFeedBackDto();
				dto.setOrderno(orderInfo.getImOrderId());
				dto.setFeedbackLatitude("" + info.getLatitude());
				dto.setFeedbackLongitude("" + info.getLongitude());
				SpeedJdOrderRequests.getLiveFeedBackResult(dto, activity, ResultFeedbackCompleteFragment.this);
			}

			@Override
			protected void onFail(int errorCode, String errorMsg) {
				if (errorCode == 2) {
					topHintLayout.setVisibility(View.VISIBLE);
					hintTv.setText("您尚未授权获取定位呦~请在手机设置中进行授权操作");
				} else {
					Toast.makeText(activity, "定位失败，请检查手机设置", Toast.LENGTH_LONG).show();
				}
			}

		};
	}

	/**
	 * Creates the helper on first use, because the request code 100 branch can run before the
	 * delayed setup in loadArguments.
	 */
	private void requestLiveLocation() {
		if (liveLocationHelper != null) {
			liveLocationHelper.startLocation(30 * 1000, true);
		} else {
			initLiveLocation();
			liveLocationHelper.startLocation(30 * 1000, true);
		}
	}

	/**
	 * Bitwise test: 384 & 256 is 256, so true; 384 & 16 is 0, so false. All masks are positive, so
	 * "> 0" acts as a non-zero check.
	 */
	private boolean hasFlag(int code, int target) {
		return (code & target) > 0;
	}

}
