/*
 * Shows and submits the completion feedback form for one service order, choosing a plain
 * serial-number form or a barcode mode with one photo per part. The host feeds it through
 * parseFlags, setChargeList and updateMyfLayout, while a per-order session cache keeps drafts
 * across visits. A submit press runs submitOrUpload, which uploads other photos, then barcode
 * photos, then takes a location fix and sends the DTO. onSuccessCallBack routes every network
 * reply by its type suffix and re-enters that chain. When payment is on, a cached session key
 * fetches a pay URL that must match a cached allow-list before a pay page or QR screen opens.
 */
package com.jd.mrd.jdhelp.installandrepair.function.myservice.fragment;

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
import android.text.TextUtils;
import android.util.SparseArray;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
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
import com.jd.mrd.jdhelp.installandrepair.R;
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
 * Doubles as the photo-source popup listener and the upload callback target. bindListeners points
 * every clickable view at onClick, and all network replies, including upload results, arrive in
 * onSuccessCallBack.
 */
public class ResultFeedbackCompleteFragment extends BaseFragment
		implements ChoosePicPopup.OnItemClickListener,
		IHttpUploadAndDownloadCallBack {

	// 反馈结果
	private TextView processResultTv;
	// 第一条码
	private TextView firstScanTv;
	/**
	 * Holds the first scanned code in plain mode for air-conditioning orders. It is filled by scan
	 * request 101 and sent as the inside code.
	 */
	private EditText firstScanEdit;
	// 第二条码
	private TextView secondScanTv;
	// 其他
	private TextView otherScanTv;
	// 备注
	private EditText remarkEdit;
	// 核销码
	private EditText codeEdit;
	// 收费明细
	private EditText totalCostEdit;
	/**
	 * Amount actually charged. recalcTotal overwrites it with the new total whenever a charge row
	 * changes, and every submit path rejects it when empty while hasCharges is set.
	 */
	private EditText actualCostEdit;
	// 重发核销码
	private TextView sendCodeTv;
	// 其他图片
	private FeedbackGridView photoGridView;

	/**
	 * Holds the second scanned code in plain mode for air-conditioning orders. It is filled by
	 * request 102, sent as the outside code, and must differ from the first code.
	 */
	private EditText secondScanEdit;

	/**
	 * Serial number for products other than air conditioning in plain mode. It is filled by
	 * request 103.
	 */
	private EditText otherScanEdit;

	/**
	 * Shown only in plain mode when productType is 1; otherLayout is shown in its place otherwise.
	 */
	private LinearLayout airConditioningLayout;

	private LinearLayout otherLayout;

	/**
	 * Both pay buttons run the same submit path as commitBtn, but they first set payType: 1 for
	 * this button and 0 for kfsmfkBtn.
	 */
	private Button gcsdfBtn;

	private Button kfsmfkBtn;

	/**
	 * Visible only while myfFlag is not 1. It leaves payType at whatever value it last held, which
	 * is 0 by default.
	 */
	private Button commitBtn;

	// 付费按钮区域
	private LinearLayout myfLayout;
	// 是否显示收费明细
	private LinearLayout chargeDetailLayout;
	/**
	 * Container for the rows built by addChargeRow. setChargeList empties it before rebuilding, so
	 * repeated calls do not stack rows.
	 */
	private LinearLayout costDetailLayout;
	private View costDetailDivider;

	// 顶部定位提醒
	private LinearLayout topLayout;
	/**
	 * These two views and topLayout are looked up in the host activity's layout, not the
	 * fragment's, so the host must contain these ids.
	 */
	private TextView hintTv;
	private TextView closeTv;

	/**
	 * Rebuilt on every submit and kept as a field because the session-key and gateway replies
	 * arrive later and need it for getSatisfyPayUrl.
	 */
	private InstallFeedbackDto feedbackDto;

	// 预约单信息
	private OrderInfo orderInfo;
	// 1空调; 0其他
	private int productType;
	// 倒计时
	private int countdownSeconds = AppSessionCache.getServerCodeTime();
	/**
	 * countdownSeconds starts from the cached remaining time, so a countdown continues across
	 * screens. The timer and task are nulled by stopCountdown and recreated by startCountdown,
	 * because a cancelled Timer cannot schedule again.
	 */
	private Timer countdownTimer;
	private TimerTask countdownTask;

	/**
	 * Camera photos are written to a fixed folder at the root of external storage. openCamera
	 * creates this folder when it is missing.
	 */
	String adviseImageDir = Environment.getExternalStorageDirectory().getPath()
			+ "/" + "JDAdvise";
	/**
	 * openCamera sets adviseImagePath, and request 5001 reads it back. It is reset to "" after use
	 * so a later result cannot register the same file twice.
	 */
	private String adviseImageName;
	private String adviseImagePath;

	/**
	 * Other photos, in the same order as the static grid list BitmapLoader.imageItems. The grid
	 * opens previews by that shared index, and ImageRemoveHandler removes from both lists at the
	 * same index.
	 */
	private List<WorkOrderFileDto> uploadedFiles = new ArrayList<WorkOrderFileDto>();
	/**
	 * Server URLs returned by the batch upload of uploadedFiles. An empty list tells
	 * submitOrUpload that this upload step has not run yet for the current submit.
	 */
	private List<WorkOrderFileDto> otherPicFiles = new ArrayList<WorkOrderFileDto>();
	private FeedbackImageAdapter imageAdapter;
	private ChoosePicPopup choosePicPopup;
	/**
	 * locationHelper takes the single fix that a submit needs. liveLocationHelper only drives the
	 * distance-to-customer banner.
	 */
	private LocationHelper locationHelper;
	private LocationHelper liveLocationHelper;
	/**
	 * Sent as the pay type, and in handlePayUrl it chooses between the web pay page (1) and the QR
	 * screen (0).
	 */
	private int payType;
	/**
	 * Set during submit and read again in handlePayUrl; an empty input is stored as "0".
	 */
	private String actualCost;
	/**
	 * Value 1 routes submits through the session-key payment chain; any other value commits the
	 * feedback directly.
	 */
	private int myfFlag;
	/**
	 * Holds the same ChargeInfo objects that the row widgets edit. Edits therefore reach both the
	 * total and the JSON that is submitted.
	 */
	private ArrayList<ChargeInfo> chargeInfoList;

	// 条码图片上传模块
	private LinearLayout internalLayout;
	private LinearLayout externalLayout;
	private LinearLayout machineLayout;
	private LinearLayout installCardLayout;
	// 内机条码图片
	private ImageView internalImage;
	private ImageView internalDel;
	private EditText internalCodeEdit;
	private TextView internalCodeDelTv;
	// 外机条码图片
	private ImageView externalImage;
	private ImageView externalDel;
	private EditText externalCodeEdit;
	private TextView externalCodeDelTv;
	// 整机条码图片
	private ImageView machineImage;
	private ImageView machineDel;
	private EditText machineCodeEdit;
	private TextView machineCodeDelTv;
	// 安装卡条码图片
	private ImageView installCardImage;
	private ImageView installCardDel;
	private EditText installCardEdit;
	private TextView installCardDelTv;
	// 是否选中内机
	boolean internalFlag;
	boolean internalPicFlag;
	// 是否选中外机
	boolean externalFlag;
	boolean externalPicFlag;
	// 是否选中安装卡
	boolean installCardFlag;
	boolean installCardPicFlag;
	// 是否选中整机
	boolean machineFlag;
	boolean machinePicFlag;
	// 是否其他图片必传
	boolean otherPicRequired;

	private View rootView;

	/**
	 * Set from the live-location reply. "true" hides the banner, "false" shows the too-far hint,
	 * and any other value hides the banner.
	 */
	private String withinRangeState = "";

	/**
	 * The total text last passed to setChargeList. restoreArguments passes it back when rebuilding
	 * the charge rows.
	 */
	private String chargeSumText = "";

	// 是否有收费数据，若有费用，设置实际费用为非空
	private boolean hasCharges = false;

	// 条码模式标识位
	public final int flagInternalCode = 0x100;// 内机条码
	/**
	 * Each constant is a single bit of the binary flag strings handled in parseFlags. The same
	 * values (256, 128, 64, 32) are used as request codes for the four barcode capture screens.
	 */
	public final int flagExternalCode = 0x80;// 外机条码
	public final int flagMachineCode = 0x40;// 整机条码
	public final int flagInstallCard = 0x20;// 安装卡条码
	public final int flagOther = 0x10;// 其他照片

	/**
	 * Local paths of barcode photos, keyed 0 internal, 1 external, 2 machine and 3 install card.
	 * restoreCache may replace the whole array with the cached one.
	 */
	private SparseArray<String> photoPaths = new SparseArray<String>();
	/**
	 * Server URLs of the barcode photos, using the same keys as photoPaths. It is cleared before
	 * every submit, so the photos are uploaded again each time.
	 */
	private SparseArray<String> uploadedPhotoUrls = new SparseArray<String>();

	/**
	 * Filled in restoreArguments in key order 0–3. This lets a failed single-photo upload clear
	 * its slot by clicking the delete button at that index.
	 */
	private List<View> deleteButtons = new ArrayList<View>();

	// 按标识位回填对应条码
	private Handler barcodeTextHandler = new Handler() {
		// msg.what must equal one of the flag constants and msg.obj must be a String. Any other
		// what value changes nothing.
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			String code = (String) msg.obj;
			if (msg.what == flagInternalCode) {
				internalCodeEdit.setText(code);
			}
			if (msg.what == flagExternalCode) {
				externalCodeEdit.setText(code);
			}
			if (msg.what == flagMachineCode) {
				machineCodeEdit.setText(code);
			}
			if (msg.what == flagInstallCard) {
				installCardEdit.setText(code);
			}
		}
	};

	/**
	 * Given to the grid adapter, and also used when an other-photo upload fails.
	 */
	ImageRemoveHandler imageRemoveHandler = new ImageRemoveHandler();

	/**
	 * msg.what is a position in the grid. Each list is bounds-checked on its own because the two
	 * lists can differ in length: after a failed upload, the last grid item has no entry in
	 * uploadedFiles, so only the grid list loses an item.
	 */
	class ImageRemoveHandler extends Handler {
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			if (msg.what < uploadedFiles.size()) {
				uploadedFiles.remove(msg.what);
			}
			if (msg.what < BitmapLoader.imageItems.size()) {
				BitmapLoader.imageItems.remove(msg.what);
				imageAdapter.notifyDataSetChanged();
			}
		}
	}

	/**
	 * 根据标识切换提交按钮与付费按钮，1显示付费按钮
	 * 
	 * @param flag
	 */
	public void updateMyfLayout(int flag) {
		// restoreArguments also calls this with the saved myfFlag. Any value other than 1,
		// including the default 0, shows the commit button.
		myfFlag = flag;
		if (myfFlag == 1) {
			commitBtn.setVisibility(View.GONE);
			myfLayout.setVisibility(View.VISIBLE);
		} else {
			myfLayout.setVisibility(View.GONE);
			commitBtn.setVisibility(View.VISIBLE);
		}
	}

	/**
	 * 解析二进制标识，决定是否进入条码模式及需要的条码和图片
	 * 
	 * @param flag
	 *            条码信息标识
	 * @param picFlag
	 *            图片标识，包括其他图片是否必传
	 */
	public void parseFlags(String flag, String picFlag) {
		// A "-1" or empty value in either argument turns barcode mode off but leaves the eight
		// part flags at their earlier values.
		if ("-1".equals(flag) || "-1".equals(picFlag) || TextUtils.isEmpty(flag)
				|| TextUtils.isEmpty(picFlag)) {
			// 不显示条码内容
			barcodeMode = false;
		} else {
			try {
				// Both strings are parsed as base-2 numbers. For example, "110000000" is 384 =
				// 0x100 | 0x80, which sets the internal and external flags. A non-binary string
				// such as "12" throws, the exception is caught below, and all state is left as it
				// was.
				int infoInt = Integer.valueOf(flag, 2);
				int picInt = Integer.valueOf(picFlag, 2);
				// 内机条码图片
				internalFlag = hasFlag(infoInt, flagInternalCode);
				internalPicFlag = hasFlag(picInt, flagInternalCode);
				// 外机条码图片
				externalFlag = hasFlag(infoInt, flagExternalCode);
				externalPicFlag = hasFlag(picInt, flagExternalCode);
				// 安装卡条码
				installCardFlag = hasFlag(infoInt, flagInstallCard);
				installCardPicFlag = hasFlag(picInt, flagInstallCard);
				// 整机条码
				machineFlag = hasFlag(infoInt, flagMachineCode);
				machinePicFlag = hasFlag(picInt, flagMachineCode);

				// Barcode mode needs at least one photo bit. Info bits without photo bits only
				// take effect once barcode mode is on.
				barcodeMode = internalPicFlag || externalPicFlag
						|| installCardPicFlag || machinePicFlag;
				updateLayoutVisibility();
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
		//获取其他图片上传类型
		if (!"-1".equals(picFlag) && !TextUtils.isEmpty(picFlag)) {
			try {

				int picInt = Integer.valueOf(picFlag, 2);

				// 其他图片是否必传
				otherPicRequired = hasFlag(picInt, flagOther);
			} catch (NumberFormatException e) {
				e.printStackTrace();
			}
		}

	}

	/**
	 * 是否条码模式，条码模式需录入条码并上传对应图片
	 */
	private boolean barcodeMode;

	/**
	 * Only inflates the layout. View lookup waits for onActivityCreated because initViews also
	 * reads views from the host activity.
	 */
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		rootView = inflater.inflate(
				R.layout.install_repair_result_complete_layout, container,
				false);
		return rootView;
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		// initViews must run first, because restoreArguments writes into the views. bindListeners
		// runs last, after the cached text has been set.
		super.onActivityCreated(savedInstanceState);
		initViews(savedInstanceState);
		restoreArguments(savedInstanceState);
		bindListeners();
	}

	/**
	 * Fragment views come from rootView, while the three top-banner views come from the host
	 * activity.
	 */
	public void initViews(Bundle savedInstanceState) {
		// 收费明细
		costDetailLayout = (LinearLayout) rootView
				.findViewById(R.id.installandrepair_ll_cost_detail);
		costDetailDivider = rootView
				.findViewById(R.id.installandrepair_vv_cost_detail);
		gcsdfBtn = (Button) rootView.findViewById(R.id.gcsdf_btn);
		kfsmfkBtn = (Button) rootView.findViewById(R.id.kfsmfk_btn);
		commitBtn = (Button) rootView.findViewById(R.id.commit_btn);
		myfLayout = (LinearLayout) rootView.findViewById(R.id.ll_myf);

		chargeDetailLayout = (LinearLayout) rootView
				.findViewById(R.id.charge_detail_layout);
		totalCostEdit = (EditText) rootView.findViewById(R.id.charge_total_edit);
		actualCostEdit = (EditText) rootView
				.findViewById(R.id.charge_actual_edit);

		processResultTv = (TextView) rootView.findViewById(R.id.process_result_tv);
		firstScanTv = (TextView) rootView.findViewById(R.id.first_scan_tv);
		firstScanEdit = (EditText) rootView.findViewById(R.id.first_scan_edit);
		secondScanTv = (TextView) rootView.findViewById(R.id.second_scan_tv);
		otherScanTv = (TextView) rootView.findViewById(R.id.other_scan_tv);
		secondScanEdit = (EditText) rootView.findViewById(R.id.second_scan_edit);
		otherScanEdit = (EditText) rootView.findViewById(R.id.other_scan_edit);
		remarkEdit = (EditText) rootView.findViewById(R.id.remark_edit);
		airConditioningLayout = (LinearLayout) rootView
				.findViewById(R.id.air_conditioning_layout);
		otherLayout = (LinearLayout) rootView.findViewById(R.id.other_layout);
		codeEdit = (EditText) rootView
				.findViewById(R.id.code_et);
		sendCodeTv = (TextView) rootView.findViewById(R.id.send_code_tv);

		photoGridView = (FeedbackGridView) rootView.findViewById(R.id.photo_gv);
		// 顶部定位提示
		topLayout = (LinearLayout) activity.findViewById(R.id.top_layout);
		hintTv = (TextView) activity.findViewById(R.id.hint_tv);
		closeTv = (TextView) activity.findViewById(R.id.close_tv);

		// 条码模式相关
		// 图片、条码、删除容器
		internalLayout = (LinearLayout) rootView
				.findViewById(R.id.internal_layout);
		externalLayout = (LinearLayout) rootView
				.findViewById(R.id.external_layout);
		machineLayout = (LinearLayout) rootView
				.findViewById(R.id.machine_layout);
		installCardLayout = (LinearLayout) rootView
				.findViewById(R.id.install_card_layout);
		// 内机条码图
		internalImage = (ImageView) rootView.findViewById(R.id.internal_image);
		internalDel = (ImageView) rootView.findViewById(R.id.internal_del);
		internalCodeEdit = (EditText) rootView
				.findViewById(R.id.internal_code_et);
		internalCodeDelTv = (TextView) rootView
				.findViewById(R.id.internal_code_del_et);
		// 外机条码图
		externalImage = (ImageView) rootView.findViewById(R.id.external_image);
		externalDel = (ImageView) rootView.findViewById(R.id.external_del);
		externalCodeEdit = (EditText) rootView
				.findViewById(R.id.external_code_et);
		externalCodeDelTv = (TextView) rootView
				.findViewById(R.id.external_code_del_et);
		// 整机条码图
		machineImage = (ImageView) rootView.findViewById(R.id.machine_image);
		machineDel = (ImageView) rootView.findViewById(R.id.machine_del);
		machineCodeEdit = (EditText) rootView
				.findViewById(R.id.machine_code_et);
		machineCodeDelTv = (TextView) rootView
				.findViewById(R.id.machine_code_del_et);
		// 安装卡条码图
		installCardImage = (ImageView) rootView
				.findViewById(R.id.install_card_image);
		installCardDel = (ImageView) rootView.findViewById(R.id.install_card_del);
		installCardEdit = (EditText) rootView.findViewById(R.id.install_card_et);
		installCardDelTv = (TextView) rootView
				.findViewById(R.id.install_card_del_et);
	}

	/**
	 * Saved state takes priority. On a fresh start the arguments must carry an "order" parcel,
	 * because every later step reads orderInfo.getImOrderId().
	 */
	public void restoreArguments(Bundle savedInstanceState) {

		if (savedInstanceState != null) {
			orderInfo = savedInstanceState.getParcelable("order");
			internalFlag = savedInstanceState.getBoolean("isInternal");
			internalPicFlag = savedInstanceState.getBoolean("isInternalPic");

			externalFlag = savedInstanceState.getBoolean("isExternal");
			externalPicFlag = savedInstanceState.getBoolean("isExternalPic");

			installCardFlag = savedInstanceState.getBoolean("isInstallCard");
			installCardPicFlag = savedInstanceState.getBoolean("isInstallCardPic");

			machineFlag = savedInstanceState.getBoolean("isMachine");
			machinePicFlag = savedInstanceState.getBoolean("isMachinePic");
			barcodeMode = savedInstanceState.getBoolean("isChanghong");

			myfFlag = savedInstanceState.getInt("myfFlag");

				// When no list was saved this stays null, and setChargeList below then hides the
				// charge section.
				chargeInfoList = savedInstanceState
						.getParcelableArrayList("chargeInfoList");
		} else {
			orderInfo = getArguments().getParcelable("order");

		}

		// The cache is restored before the layout is decided. Cached codes, photos, remark and
		// service code overwrite any empty fields.
		restoreCache();

		// Only the category "1" selects productType 1, the air-conditioning layout and code
		// checks. Every other category, including null, gives 0.
		if ("1".equals(orderInfo
				.getProductcategory())) {
			productType = 1;
		} else {
			productType = 0;
		}
		updateLayoutVisibility();
		// 倒计时
		if (countdownSeconds > 0) {
			// Resumes the resend countdown only while the cached remaining time is still positive.
			startCountdown();
		}
		updateMyfLayout(myfFlag);
		// Rebuilds the charge rows from the saved list and total. With a null list the section is
		// hidden and hasCharges is false.
		setChargeList(chargeInfoList, chargeSumText);

		// The adapter draws the static BitmapLoader.imageItems list that restoreCache may have
		// just refilled.
		imageAdapter = new FeedbackImageAdapter(activity, imageRemoveHandler);
		photoGridView.setAdapter(imageAdapter);
		initLocation();
		Handler handler = new Handler();
		// The GPS check runs one second later. If GPS is off, a banner and a dialog appear, and
		// the dialog's button opens the location settings. The return from settings is handled as
		// request 100 in onActivityResult.
		handler.postDelayed(new Runnable() {
			@Override
			public void run() {
				initLiveLocation();
				if (MiscUtils.isGpsEnabled(activity)) {
					startLiveLocation();
				} else {
					topLayout.setVisibility(View.VISIBLE);
					hintTv.setText("尚未开启GPS，请在手机设置中进行授权操作");
					showAlertDialog("提示", "尚未开启GPS，请在手机设置中进行授权操作",
							"去设置",
							new DialogInterface.OnClickListener() {
								@Override
								public void onClick(DialogInterface dialog,
										int which) {
									MiscUtils.openLocationSettings(
											ResultFeedbackCompleteFragment.this);
								}
							}, "取消", null);
				}
			}
		}, 1000);

		// The order must match the photo keys 0–3 used in the upload-failure branch of
		// onSuccessCallBack.
		deleteButtons.add(internalDel);
		deleteButtons.add(externalDel);
		deleteButtons.add(machineDel);
		deleteButtons.add(installCardDel);
	}

	/**
	 * Drafts are stored per order id in a session-wide map. When this order has no entry, nothing
	 * is restored.
	 */
	private void restoreCache() {
		OrderCacheBean cachedBean = AppSessionCache.loadCachedOrders().get(
				orderInfo.getImOrderId());
		if (cachedBean == null) {
			return;
		}
		if (cachedBean.getTempSelectBitmap() != null
				&& !cachedBean.getTempSelectBitmap().isEmpty()) {
			// The static grid list is replaced only when the cache holds image paths, so images
			// from another order do not remain in the grid.
			BitmapLoader.imageItems.clear();
			for (String imagePath : cachedBean.getTempSelectBitmap()) {
				ImageItem imageItem = new ImageItem();
				imageItem.setImagePath(imagePath);
				BitmapLoader.imageItems.add(imageItem);

			}

		}
		if (cachedBean.getPathUpload() != null
				&& !cachedBean.getPathUpload().isEmpty()) {
			uploadedFiles.clear();
			uploadedFiles.addAll(cachedBean.getPathUpload());

		}
		if (cachedBean.getUpdataStrs() != null) {
			// Takes over the cached map as it is. Each key from 0 to 3 that has a path loads its
			// image view with a placeholder and shows its delete button.
			photoPaths = cachedBean.getUpdataStrs();
			if (!TextUtils.isEmpty(photoPaths.get(0, ""))) {
				new ConfigurationLoader(MrdApplication.getInstance(), internalImage)
						.setUrl(photoPaths.get(0, ""))
						.setPlaceholderId(R.drawable.popfurnitureinstall_def_pic)
						.setCacheSDCard(false).build();
				internalDel.setVisibility(View.VISIBLE);
			}

			if (!TextUtils.isEmpty(photoPaths.get(1, ""))) {
				new ConfigurationLoader(MrdApplication.getInstance(), externalImage)
						.setUrl(photoPaths.get(1, ""))
						.setPlaceholderId(R.drawable.popfurnitureinstall_def_pic)
						.setCacheSDCard(false).build();
				externalDel.setVisibility(View.VISIBLE);
			}
			if (!TextUtils.isEmpty(photoPaths.get(2, ""))) {
				new ConfigurationLoader(MrdApplication.getInstance(), machineImage)
						.setUrl(photoPaths.get(2, ""))
						.setPlaceholderId(R.drawable.popfurnitureinstall_def_pic)
						.setCacheSDCard(false).build();
				machineDel.setVisibility(View.VISIBLE);
			}

			if (!TextUtils.isEmpty(photoPaths.get(3, ""))) {
				new ConfigurationLoader(MrdApplication.getInstance(), installCardImage)
						.setUrl(photoPaths.get(3, ""))
						.setPlaceholderId(R.drawable.popfurnitureinstall_def_pic)
						.setCacheSDCard(false).build();
				installCardDel.setVisibility(View.VISIBLE);
			}
		}
		if (cachedBean.getCodesStrs() != null) {
			// The array uses the same index order that saveCache writes: internal, external,
			// machine, install card. It needs at least four entries.
			internalCodeEdit.setText(TextUtils.isEmpty(cachedBean.getCodesStrs()[0])
					? ""
					: cachedBean.getCodesStrs()[0]);
			externalCodeEdit.setText(TextUtils.isEmpty(cachedBean.getCodesStrs()[1])
					? ""
					: cachedBean.getCodesStrs()[1]);
			machineCodeEdit.setText(TextUtils.isEmpty(cachedBean.getCodesStrs()[2])
					? ""
					: cachedBean.getCodesStrs()[2]);
			installCardEdit.setText(TextUtils.isEmpty(cachedBean.getCodesStrs()[3])
					? ""
					: cachedBean.getCodesStrs()[3]);
		}
		if (!TextUtils.isEmpty(cachedBean.getRemark())) {
			remarkEdit.setText(cachedBean.getRemark());
		}
		if (!TextUtils.isEmpty(cachedBean.getServiceCode())) {
			codeEdit.setText(cachedBean.getServiceCode());
		}
	}

	private void updateLayoutVisibility() {
		// In barcode mode both plain layouts are hidden and each part section follows its info
		// flag. Otherwise productType chooses between the air-conditioning and other layouts.
		if (barcodeMode) {
			// 条码模式--按标识显示各条码区域
			airConditioningLayout.setVisibility(View.GONE);
			otherLayout.setVisibility(View.GONE);

			if (internalFlag) {
				internalLayout.setVisibility(View.VISIBLE);
			} else {
				internalLayout.setVisibility(View.GONE);
			}

			if (externalFlag) {
				externalLayout.setVisibility(View.VISIBLE);
			} else {
				externalLayout.setVisibility(View.GONE);
			}

			if (machineFlag) {
				machineLayout.setVisibility(View.VISIBLE);
			} else {
				machineLayout.setVisibility(View.GONE);
			}
			if (installCardFlag) {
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

	@Override
	public void onSaveInstanceState(Bundle outState) {
		// Saves the parsed flags, myfFlag and the charge list so restoreArguments can rebuild the
		// layout, then writes the draft to the order cache.
		super.onSaveInstanceState(outState);
		outState.putParcelable("order", orderInfo);
		outState.putParcelable("save", orderInfo);

		outState.putBoolean("isInternal", internalFlag);
		outState.putBoolean("isInternalPic", internalPicFlag);

		outState.putBoolean("isExternal", externalFlag);
		outState.putBoolean("isExternalPic", externalPicFlag);

		outState.putBoolean("isInstallCard", installCardFlag);
		outState.putBoolean("isInstallCardPic", installCardPicFlag);

		outState.putBoolean("isMachine", machineFlag);
		outState.putBoolean("isMachinePic", machinePicFlag);
		outState.putBoolean("isChanghong", barcodeMode);

		outState.putInt("myfFlag", myfFlag);
		outState.putString("totalCost", "");

				outState.putParcelableArrayList("chargeInfoList", chargeInfoList);

		saveCache();

	}

	@Override
	public void onPause() {
		// Saving here keeps the draft when the user leaves the screen without submitting.
		super.onPause();
		saveCache();

	}

	private void saveCache() {
		// A new bean replaces this order's whole cache entry each time. Photo keys with empty
		// paths are dropped, while empty code fields are still stored as "".
		OrderCacheBean cacheBean = new OrderCacheBean();
		ArrayList<String> tempPaths = new ArrayList<String>();
		for (ImageItem imageItem : BitmapLoader.imageItems) {
			tempPaths.add(imageItem.getImagePath());
		}

		cacheBean.setTempSelectBitmap(tempPaths);
		cacheBean.setPathUpload(new ArrayList<WorkOrderFileDto>(uploadedFiles));
		HashMap<Integer, String> photoPathsHashMap = new HashMap<Integer, String>();
		for (int i = 0; i < photoPaths.size(); i++) {
			int key = photoPaths.keyAt(i);
			if (!TextUtils.isEmpty(photoPaths.get(key,
					""))) {
				photoPathsHashMap.put(key, photoPaths.get(key));
			}
		}
		cacheBean.setUpdata(photoPathsHashMap);
		String[] codesStrs = new String[]{internalCodeEdit.getText().toString(),
				externalCodeEdit.getText().toString(),
				machineCodeEdit.getText().toString(),
				installCardEdit.getText().toString()};
		cacheBean.setCodesStrs(codesStrs);
		cacheBean.setRemark(remarkEdit
				.getText().toString().trim());
		cacheBean.setServiceCode(codeEdit
				.getText().toString().trim());

		HashMap<String, OrderCacheBean> cachedOrders = AppSessionCache
				.loadCachedOrders();
		// If the session cache returns no map, the draft is not saved at all.
		if (cachedOrders != null) {
			cachedOrders.put(orderInfo.getImOrderId(), cacheBean);
			AppSessionCache.saveCachedOrders(cachedOrders);
		}
	}

	public void bindListeners() {
		// Every view shares onClick, which tells them apart by id or by reference.
		closeTv.setOnClickListener(this);
		firstScanTv.setOnClickListener(this);
		secondScanTv.setOnClickListener(this);
		otherScanTv.setOnClickListener(this);
		commitBtn.setOnClickListener(this);
		gcsdfBtn.setOnClickListener(this);
		kfsmfkBtn.setOnClickListener(this);
		sendCodeTv.setOnClickListener(this);
		internalImage.setOnClickListener(this);
		internalDel.setOnClickListener(this);
		internalCodeDelTv.setOnClickListener(this);
		externalImage.setOnClickListener(this);
		externalDel.setOnClickListener(this);
		externalCodeDelTv.setOnClickListener(this);
		machineImage.setOnClickListener(this);
		machineDel.setOnClickListener(this);
		machineCodeDelTv.setOnClickListener(this);
		installCardImage.setOnClickListener(this);
		installCardDel.setOnClickListener(this);
		installCardDelTv.setOnClickListener(this);
		photoGridView
				.setOnItemClickListener(new AdapterView.OnItemClickListener() {
					@Override
					public void onItemClick(AdapterView<?> parent, View view,
											int position, long id) {
						// The cell at index size() is the add cell and opens the camera. Other
						// cells preview uploadedFiles at the same index, which assumes that list
						// stays in step with the grid list.
						if (position == BitmapLoader.imageItems.size()) {
							openCamera();
						} else if (position < BitmapLoader.imageItems.size()) {
							ImageInfoActivity.start(activity,
									uploadedFiles.get(position).getFileUrl());
						}
					}
				});
		// The watcher is given 6 and 2 as its limits. Its change hook does nothing here, so typing
		// does not trigger recalcTotal.
		actualCostEdit.addTextChangedListener(new InputDecimalTextWatcher(actualCostEdit, 6, 2) {
			@Override
			public void afterDecimalChanged(Editable s) {

			}
		});
	}

	@Override
	public void onClick(View v) {
		super.onClick(v);
		// The three scan rows start the generic scanner with request codes 101–103, and
		// onActivityResult puts each result into the matching field.
		if (v.getId() == R.id.first_scan_tv) {
			Intent intent = new Intent(activity, CaptureActivity.class);
			startActivityForResult(intent, 101);
		} else if (v.getId() == R.id.second_scan_tv) {
			Intent intent = new Intent(activity, CaptureActivity.class);
			startActivityForResult(intent, 102);
		} else if (v.getId() == R.id.other_scan_tv) {
			Intent intent = new Intent(activity, CaptureActivity.class);
			startActivityForResult(intent, 103);
		} else if (v.getId() == R.id.gcsdf_btn
				|| v.getId() == R.id.kfsmfk_btn
				|| v.getId() == R.id.commit_btn) {
			// This charge check runs before payType is set, so an invalid press leaves payType
			// unchanged.
			if (hasCharges && TextUtils.isEmpty(actualCostEdit.getText().toString().trim())) {
				showToast("实际费用不能为空！", Toast.LENGTH_LONG);
				return;
			}
			if (v.getId() == R.id.gcsdf_btn) {
				payType = 1;// 代付款
			} else if (v.getId() == R.id.kfsmfk_btn) {
				payType = 0;// 扫码付款
			}
			StatService.trackCustomKVEvent(activity,
					"install_appintment_feedback_complete_service", null);

			// An empty service code only asks for confirmation. Both branches clear otherPicFiles
			// and uploadedPhotoUrls, so each submit uploads the photos again from the first step.
			if (TextUtils.isEmpty(codeEdit.getText().toString()
					.trim())) {
				showAlertDialog(
						"提示",
						"核销码未录入，请确认是否提交",
						"确定", new DialogInterface.OnClickListener() {

							@Override
							public void onClick(DialogInterface dialog,
												int which) {
								otherPicFiles.clear();
								uploadedPhotoUrls.clear();

								submitOrUpload();
							}
						}, "取消", null);
			} else {
				otherPicFiles.clear();
				uploadedPhotoUrls.clear();

				submitOrUpload();
			}
		} else if (v == sendCodeTv) {
			// Starts a 60-second lockout on the resend button before requesting a new service code
			// for this order.
			countdownSeconds = 60;
			sendCodeTv.setEnabled(false);
			startCountdown();
			SpeedJdOrderRequests.recreateServerCode(orderInfo
					.getImOrderId(), activity, this);
		} else if (v == closeTv) {
			topLayout.setVisibility(View.GONE);
		} else if (v == internalImage) {// 内机条码图片点击
			DeviceUtil2.hideKeyboard(v, activity);
			// With no photo in slot 0, the capture screen opens with request code 256
			// (flagInternalCode); otherwise the existing photo is previewed. The other three parts
			// follow the same pattern with keys 1–3 and codes 128, 64 and 32.
			if (TextUtils.isEmpty(photoPaths.get(0, ""))) {
				Intent intent = new Intent(activity, ChanghongCaptureActivity.class);
				startActivityForResult(intent, 256);
			} else {
				ImageInfoActivity.start(activity, photoPaths.get(0, ""));
			}
		} else if (v == internalDel) {// 内机条码图片删除点击
			// Deleting clears the image, the local path and the code together, so a cached draft
			// cannot keep a code without its photo.
			internalImage
					.setImageResource(R.drawable.speedjdinstalled_upload_image_defaute);
			photoPaths.remove(0);
			internalDel.setVisibility(View.GONE);
			internalCodeEdit.setText("");
		} else if (v == internalCodeDelTv) {// 内机条码删除点击
			// Clears only the code and leaves the photo in place.
			internalCodeEdit.setText("");
			internalCodeDelTv.requestFocus();
		} else if (v == externalImage) {// 外机条码扫码并上传部分
			DeviceUtil2.hideKeyboard(v, activity);
			if (TextUtils.isEmpty(photoPaths.get(1, ""))) {
				Intent intent = new Intent(activity, ChanghongCaptureActivity.class);
				startActivityForResult(intent, 128);
			} else {
				ImageInfoActivity.start(activity, photoPaths.get(1, ""));
			}
		} else if (v == externalDel) {// 外机条码图片删除点击
			externalImage
					.setImageResource(R.drawable.speedjdinstalled_upload_image_defaute);
			photoPaths.remove(1);
			externalDel.setVisibility(View.GONE);
			externalCodeEdit.setText("");
		} else if (v == externalCodeDelTv) {// 外机条码删除点击
			externalCodeEdit.setText("");
			externalCodeDelTv.requestFocus();
		} else if (v == machineImage) {// 整机条码图片点击
			DeviceUtil2.hideKeyboard(v, activity);
			if (TextUtils.isEmpty(photoPaths.get(2, ""))) {
				Intent intent = new Intent(activity, ChanghongCaptureActivity.class);
				startActivityForResult(intent, 64);
			} else {
				ImageInfoActivity.start(activity, photoPaths.get(2, ""));
			}
		} else if (v == machineDel) {// 整机条码图片删除点击
			machineImage
					.setImageResource(R.drawable.speedjdinstalled_upload_image_defaute);
			photoPaths.remove(2);
			machineDel.setVisibility(View.GONE);
			machineCodeEdit.setText("");
		} else if (v == machineCodeDelTv) {// 整机条码删除点击
			machineCodeEdit.setText("");
			machineCodeDelTv.requestFocus();
		} else if (v == installCardImage) {// 安装卡条码图片点击
			DeviceUtil2.hideKeyboard(v, activity);
			if (TextUtils.isEmpty(photoPaths.get(3, ""))) {
				Intent intent = new Intent(activity, ChanghongCaptureActivity.class);
				startActivityForResult(intent, 32);
			} else {
				ImageInfoActivity.start(activity, photoPaths.get(3, ""));
			}
		} else if (v == installCardDel) {// 安装卡条码图片删除点击
			installCardImage
					.setImageResource(R.drawable.speedjdinstalled_upload_image_defaute);
			photoPaths.remove(3);
			installCardDel.setVisibility(View.GONE);
			installCardEdit.setText("");
		} else if (v == installCardDelTv) {// 安装卡条码删除点击
			installCardEdit.setText("");
			installCardDelTv.requestFocus();
		}
	}

	private void submitOrUpload() {
		// Called again after each upload reply and moves on one step per call. Other photos are
		// uploaded while otherPicFiles is empty, then barcode photos while uploadedPhotoUrls is
		// empty, then a location fix triggers the submit. For example, with two grid photos and
		// one barcode photo, the first call uploads the two, the reply call uploads the one, and
		// the third call starts location. The replies checked in onSuccessCallBack end with the
		// tags given here.
		ArrayList<String> faultPhotoArray = getPhotoPaths();
		if (!uploadedFiles.isEmpty() && otherPicFiles.isEmpty()) {
			// 先上传其他图片
			SpeedJdOrderRequests.uploadBatchUrlSet(getUploadedFileUrls(), activity,
					this, "mPathUpload");
		} else if (!faultPhotoArray.isEmpty() && uploadedPhotoUrls.size() == 0) {
			// 再上传条码图片
			SpeedJdOrderRequests.uploadOrderUrlList(faultPhotoArray, activity, this,
					"updataStrs");
		} else {// 图片均已上传，定位后提交
			startLocation();
		}
	}

	/**
	 * 提交反馈
	 * 
	 * @param latitude
	 *            纬度
	 * @param longitude
	 *            经度
	 */
	private void submitFeedback(String latitude, String longitude) {
		// Plain-mode submit, reached from the location success callback. Each validation returns
		// after showing a toast, so the DTO built so far is simply dropped and nothing is sent.
		feedbackDto = new InstallFeedbackDto();
		feedbackDto.setOrderno(orderInfo.getImOrderId());
		feedbackDto.setFeedbackId("10");
		feedbackDto.setFeedbackContent(processResultTv.getText().toString());

		String firstScan, secondScan;
		// Air-conditioning orders send two codes, and two equal non-empty codes are refused. Other
		// products send only the serial number.
		if (productType == 1) {
			firstScan = firstScanEdit.getText().toString();
			feedbackDto.setInsideCode(firstScan);
			secondScan = secondScanEdit.getText().toString();
			feedbackDto.setOutsideCode(secondScan);
			if (!TextUtils.isEmpty(firstScan) && !TextUtils.isEmpty(secondScan)) {
				if (firstScan.equals(secondScan)) {
					showToast("空调不允许内外机条码一致", Toast.LENGTH_LONG);
					return;
				}
			}
		} else {
			firstScan = otherScanEdit.getText().toString();
			feedbackDto.setSerialNum(firstScan);
		}

		String remark = remarkEdit.getText().toString().trim();
		feedbackDto.setRemark(remark);
		feedbackDto.setPayType(payType);
		feedbackDto.setSourceSystem(0);
		feedbackDto.setInstallCharge(new Gson().toJson(chargeInfoList));
		feedbackDto.setTotalCost(totalCostEdit.getText().toString());
		// The same actual-cost check as in onClick, repeated because this method also runs after
		// the asynchronous uploads and location fix.
		if (hasCharges && TextUtils.isEmpty(actualCostEdit.getText().toString().trim())) {
			showToast("实际费用不能为空！", Toast.LENGTH_LONG);
			return;
		}
		actualCost = actualCostEdit.getText().toString().trim();
		// An empty actual cost is sent as "0". handlePayUrl later parses this same value, and zero
		// means no payment.
		actualCost = "".equals(actualCost) ? "0"
				: actualCost;
		feedbackDto.setActualCost(actualCost);
		String code = codeEdit.getText().toString().trim();
		feedbackDto.setServerCode(code);
		// 补充问题照片
		feedbackDto.setInstallPhotos(buildOtherPicMap());
		feedbackDto.setLatitude(latitude);
		feedbackDto.setLongitude(longitude);
		feedbackDto.setImBaseSatisfyPayRuleResultDtos(chargeInfoList);

		// This check runs after any photos have been uploaded and located, so a missing required
		// photo is reported only at this last step.
		if (otherPicRequired && uploadedFiles.isEmpty()) {
			activity.showToast("请先上传其他图片", Toast.LENGTH_LONG);
			return;
		}

		// 提交反馈
		if (myfFlag == 1) {
			// Payment mode first gets a pay URL through the session-key chain. Otherwise the
			// feedback is committed directly and the commitFeedback4Install reply closes the
			// screen.
			submitWithSession();
		} else {
			SpeedJdOrderRequests.commitInstallFeedback(feedbackDto, activity, this);
		}
	}

	// 条码模式下的反馈提交
	private void submitFeedbackByType(String latitude, String longitude) {
		// Barcode-mode submit. Each enabled part needs a typed code and an uploaded photo URL
		// under its key, 0 to 3, and the first missing item stops the submit with a toast.
		feedbackDto = new InstallFeedbackDto();
		feedbackDto.setOrderno(orderInfo.getImOrderId());
		feedbackDto.setFeedbackId("10");
		feedbackDto.setFeedbackContent(processResultTv.getText().toString());
		String insideCode;
		if (internalFlag) {

			insideCode = internalCodeEdit.getText().toString();
			if (TextUtils.isEmpty(insideCode)) {
				showToast("请输入内机条码", Toast.LENGTH_LONG);
				return;
			} else {
				feedbackDto.setInsideCode(insideCode);
			}
			// Checks the server URL that the batch upload stored for key 0, not the local photo
			// path.
			if (TextUtils.isEmpty(uploadedPhotoUrls.get(0, ""))) {
				showToast("请上传内机条码图片", Toast.LENGTH_LONG);
				return;
			}

		}

		if (externalFlag) {
			String outsideCode;
			outsideCode = externalCodeEdit.getText().toString();
			if (TextUtils.isEmpty(outsideCode)) {
				showToast("请输入外机条码", Toast.LENGTH_LONG);
				return;
			} else {
				feedbackDto.setOutsideCode(outsideCode);
			}
			if (TextUtils.isEmpty(uploadedPhotoUrls.get(1, ""))) {
				showToast("请上传外机条码图片", Toast.LENGTH_LONG);
				return;
			}

		}

		// Runs only when both air-conditioning parts are enabled, and refuses identical inside and
		// outside codes.
		if (internalFlag && externalFlag) {
			insideCode = internalCodeEdit.getText().toString();
			String outsideCode = externalCodeEdit.getText().toString();

			if (!TextUtils.isEmpty(insideCode) && !TextUtils.isEmpty(outsideCode)) {
				if (insideCode.equals(outsideCode)) {
					showToast("空调不允许内外机条码一致", Toast.LENGTH_LONG);
					return;
				}
			}

		}

		if (machineFlag) {
			String machineCode;
			machineCode = machineCodeEdit.getText().toString();
			if (TextUtils.isEmpty(machineCode)) {
				showToast("请输入机器条码信息", Toast.LENGTH_LONG);
				return;
			} else {
				feedbackDto.setSerialNum(machineCode);
			}
			if (TextUtils.isEmpty(uploadedPhotoUrls.get(2, ""))) {
				showToast("请上传机器条码图片", Toast.LENGTH_LONG);
				return;
			}

		}
		if (installCardFlag) {
			String installCardCode;
			installCardCode = installCardEdit.getText().toString();

			if (TextUtils.isEmpty(installCardCode)) {
				showToast("请填写安装条码信息", Toast.LENGTH_LONG);
				return;
			} else {
				feedbackDto.setInstallCardCode(installCardCode);
			}
			if (TextUtils.isEmpty(uploadedPhotoUrls.get(3, ""))) {
				showToast("请上传安装条码图片", Toast.LENGTH_LONG);
				return;
			}
		}

		String remark = remarkEdit.getText().toString();
		feedbackDto.setRemark(remark);
		feedbackDto.setPayType(payType);
		feedbackDto.setSourceSystem(0);
		feedbackDto.setInstallCharge(new Gson().toJson(chargeInfoList));
			feedbackDto.setTotalCost(totalCostEdit.getText().toString().trim());

		if (hasCharges && TextUtils.isEmpty(actualCostEdit.getText()
				.toString().trim())) {
			showToast("实际费用不能为空！", Toast.LENGTH_LONG);
			return;
		}
		actualCost = actualCostEdit.getText().toString().trim();
		actualCost = "".equals(actualCost) ? "0"
				: actualCost;
		feedbackDto.setActualCost(actualCost);
		String code = codeEdit.getText().toString().trim();
		feedbackDto.setServerCode(code);

		// 补充问题照片
		feedbackDto.setInstallPhotos(buildOtherPicMap());

		// 定位经纬度
		feedbackDto.setLatitude(latitude);
		feedbackDto.setLongitude(longitude);
		feedbackDto.setImBaseSatisfyPayRuleResultDtos(chargeInfoList);

		if (otherPicRequired && uploadedFiles.isEmpty()) {
			activity.showToast("请先上传其他图片", Toast.LENGTH_LONG);
			return;
		}

		// 提交反馈
		if (myfFlag == 1) {
			submitWithSession();
		} else {
			SpeedJdOrderRequests.commitInstallFeedback(feedbackDto, activity, this);
		}
	}

	/**
	 * 组装反馈图片：其他图片与条码图片
	 */
	private Map<String, String> buildOtherPicMap() {
		// Other photos become APP_OTHER_PIC_1, APP_OTHER_PIC_2 and so on, counted from 1 by list
		// position. For example, two uploaded files give APP_OTHER_PIC_1 and APP_OTHER_PIC_2.
		// Barcode URLs use fixed keys, and keys outside 0–3 are skipped.
		Map<String, String> picMap = new HashMap<String, String>();
		for (WorkOrderFileDto workFile : otherPicFiles) {
			picMap.put("APP_OTHER_PIC_" + (otherPicFiles.indexOf(workFile) + 1),
					workFile.getFileUrl());
		}
		// 条码图片KEY：内机APP_INNER_CODE_PIC，外机APP_OUTER_CODE_PIC，
		// 机器APP_MACHINE_CODE_PIC，安装APP_INSTALL_CODE_PIC；其他图APP_OTHER_PIC_X，X从1开始
		for (int i = 0; i < uploadedPhotoUrls.size(); i++) {
			// Empty URLs are skipped, so a part without a photo adds no key.
			int key = uploadedPhotoUrls.keyAt(i);

			if (!TextUtils.isEmpty(uploadedPhotoUrls.get(key, ""))) {
				switch (key) {
					case 0:
						picMap.put("APP_INNER_CODE_PIC",
								uploadedPhotoUrls.get(key, ""));
						break;
					case 1:
						picMap.put("APP_OUTER_CODE_PIC",
								uploadedPhotoUrls.get(key, ""));
						break;
					case 2:
						picMap.put("APP_MACHINE_CODE_PIC",
								uploadedPhotoUrls.get(key, ""));
						break;
					case 3:
						picMap.put("APP_INSTALL_CODE_PIC",
								uploadedPhotoUrls.get(key, ""));
						break;

				}

			}
		}
		return picMap;
	}

	/**
	 * 设置收费列表
	 * 
	 * @param list
	 * @param totalCost
	 */
	public void setChargeList(List<ChargeInfo> list, String totalCost) {
		// The list must be an ArrayList or null because of the cast. hasCharges follows whether it
		// has items, and the total text is shown even when the list is empty.
		chargeInfoList = (ArrayList<ChargeInfo>) list;
		this.chargeSumText = totalCost;
		totalCostEdit.setText(totalCost);
		// With no items the rows are not rebuilt and the section is hidden. The actual cost then
		// becomes optional.
		if (list == null || list.size() == 0) {// 没有明细信息时
			hasCharges = false;
			costDetailDivider.setVisibility(View.GONE);
			chargeDetailLayout.setVisibility(View.GONE);
		} else {
			hasCharges = true;
			chargeDetailLayout.setVisibility(View.VISIBLE);
			costDetailDivider.setVisibility(View.VISIBLE);
			int size = list.size();
			costDetailLayout.removeAllViews();
			for (int i = 0; i < size; i++) {
				addChargeRow(list.get(i));
			}
		}
	}

	/**
	 * 添加收费项行
	 * 
	 * @param chargeInfo
	 */
	private void addChargeRow(final ChargeInfo chargeInfo) {
		// Builds one horizontal row with three equal-weight columns: name, unit price and an input
		// chosen by valueType. Every input writes ChargeInfo.number and calls recalcTotal, so the
		// list stays the source of the total.
		if (chargeInfo == null) {
			return;
		}
		final LinearLayout layout = new LinearLayout(activity);
		final LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
				LinearLayout.LayoutParams.MATCH_PARENT,
				LinearLayout.LayoutParams.WRAP_CONTENT);
		// Sizes are converted from dp, so rows keep the same physical spacing on any screen
		// density.
		int paddingLeft = DeviceUtil2.dip2px(MrdApplication.getInstance(), 0);
		int paddingTop = DeviceUtil2.dip2px(MrdApplication.getInstance(), 8);
		int leftmargin = DeviceUtil2.dip2px(MrdApplication.getInstance(), 3);
		int leftmargin2 = DeviceUtil2.dip2px(MrdApplication.getInstance(), 5);
		int width = DeviceUtil2.dip2px(MrdApplication.getInstance(), 23);
		layout.setPadding(paddingLeft, paddingTop, paddingLeft, paddingTop);
		layout.setLayoutParams(params);
		layout.setOrientation(LinearLayout.HORIZONTAL);

		final TextView chargeNameTv = new TextView(activity);
		chargeNameTv.setText(chargeInfo.getName());
		chargeNameTv.setLayoutParams(new LinearLayout.LayoutParams(0,
				LinearLayout.LayoutParams.WRAP_CONTENT, 1));
		chargeNameTv.setGravity(Gravity.CENTER_VERTICAL | Gravity.LEFT);
		chargeNameTv.setTextSize(13);
		chargeNameTv.setTextColor(activity.getResources().getColor(
				R.color.speedjdinstalled_tab_text_normal));
		layout.addView(chargeNameTv);

		final TextView priceTv = new TextView(activity);
		String priceValue = chargeInfo.getValue() == null ? "0"
				: chargeInfo.getValue().toPlainString();
		// For valueType 104 the price column stays blank and the value is forced to 1, so in
		// recalcTotal the item adds its number times 1.
		if (chargeInfo.getValueType() == 104) {
			chargeInfo.setValue(new BigDecimal(1));
		} else {
			priceTv.setText(priceValue + chargeInfo.getPriceUnit());
		}
		LinearLayout.LayoutParams cparams = new LinearLayout.LayoutParams(0,
				LinearLayout.LayoutParams.WRAP_CONTENT, 1);
		priceTv.setGravity(Gravity.CENTER_VERTICAL | Gravity.LEFT);
		priceTv.setLayoutParams(cparams);
		priceTv.setTextSize(13);
		priceTv.setTextColor(activity.getResources().getColor(
				R.color.speedjdinstalled_tab_text_normal));
		layout.addView(priceTv);

		LinearLayout.LayoutParams countParams = new LinearLayout.LayoutParams(
				0, LinearLayout.LayoutParams.WRAP_CONTENT, 1);

		// A missing number counts as 0. A non-numeric number string would throw from BigDecimal
		// here.
		BigDecimal count = TextUtils.isEmpty(chargeInfo.getNumber()) ? new BigDecimal(
				0)
				: new BigDecimal(chargeInfo.getNumber());
		// Type 101 is a checkbox whose drawable sits on the right. It is checked only when the
		// number equals exactly 1, and toggling writes "1" or "0".
		if (chargeInfo.getValueType() == 101) {
			CheckBox cb = new CheckBox(activity);
			// 去掉系统自带背景
			cb.setButtonDrawable(null);
			// 选择器
			Drawable dr = activity.getResources().getDrawable(
					R.drawable.speedjdinstalled_radio_btn_selector);
			dr.setBounds(0, 0, width, width);
			// 在右侧显示选择器
			cb.setCompoundDrawables(null, null, dr, null);
			cb.setPadding(0, 0, leftmargin, 0);
			cb.setGravity(Gravity.CENTER_VERTICAL | Gravity.RIGHT);
			cb.setLayoutParams(countParams);
			if (count.compareTo(new BigDecimal(1)) == 0) {
				cb.setChecked(true);
			} else {
				cb.setChecked(false);
			}
			cb.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
				@Override
				public void onCheckedChanged(CompoundButton buttonView,
											 boolean isChecked) {
					if (isChecked) {
						chargeInfo.setNumber("1");
					} else {
						chargeInfo.setNumber("0");
					}
					recalcTotal();
				}
			});
			layout.addView(cb);
		} else if (chargeInfo.getValueType() == 102) {
			// Type 102 is a stepper with a step of 0.5. rawValue is stored as plain text, for
			// example "1.5" rather than "1.5E0".
			AddSubNumView addSubNumView = new AddSubNumView(activity);
			addSubNumView.setGravity(Gravity.CENTER_VERTICAL | Gravity.RIGHT);
			addSubNumView.setLayoutParams(countParams);
			addSubNumView.setUnit(new BigDecimal(0.5));
			addSubNumView.setValue(TextUtils.isEmpty(chargeInfo.getNumber()) ? new BigDecimal(
					0) : new BigDecimal(chargeInfo.getNumber()));
			addSubNumView
					.setOnNumChangedListener(new AddSubNumView.OnNumChangedListener() {
						@Override
						public void onNumChanged(BigDecimal rawValue,
												 BigDecimal value) {
							chargeInfo.setNumber(rawValue.toPlainString());
							recalcTotal();
						}
					});
			layout.addView(addSubNumView);
		} else if (chargeInfo.getValueType() == 103) {
			// Type 103 is the same stepper in integer mode.
			AddSubNumView addSubNumView = new AddSubNumView(activity, AddSubNumView.Type.INTEGER);
			addSubNumView.setGravity(Gravity.CENTER_VERTICAL | Gravity.RIGHT);
			addSubNumView.setLayoutParams(countParams);
			addSubNumView.setValue(TextUtils.isEmpty(chargeInfo.getNumber()) ? new BigDecimal(
					0) : new BigDecimal(chargeInfo.getNumber()));
			addSubNumView
					.setOnNumChangedListener(new AddSubNumView.OnNumChangedListener() {
						@Override
						public void onNumChanged(BigDecimal rawValue,
												 BigDecimal value) {
							chargeInfo.setNumber(rawValue.toPlainString());
							recalcTotal();
						}
					});
			layout.addView(addSubNumView);
		} else {
			// Any other type gets a decimal text field followed by a 元 label. Each change that
			// passes the watcher stores the trimmed text and recalculates the total.
			final EditText valueEdit = new EditText(activity);
			valueEdit.setGravity(Gravity.CENTER_VERTICAL | Gravity.RIGHT);
			valueEdit.setLayoutParams(countParams);
			valueEdit.setTextSize(13);
			valueEdit.setInputType(EditorInfo.TYPE_CLASS_NUMBER | EditorInfo.TYPE_NUMBER_FLAG_DECIMAL);
			valueEdit.setTextColor(activity.getResources().getColor(R.color.speedjdinstalled_tab_text_normal));
			valueEdit.setPadding(0, leftmargin, paddingTop, leftmargin);
			valueEdit.setText(chargeInfo.getNumber());
			valueEdit.setBackgroundResource(R.drawable.speedjdinstalled_feedback_edit_bg_shape);
			valueEdit.setTextColor(activity.getResources().getColor(
					R.color.base_activity_value_txt));
			valueEdit.setHintTextColor(activity.getResources().getColor(
					R.color.speedjdinstalled_unchoose_color));
			valueEdit.addTextChangedListener(new InputDecimalTextWatcher(valueEdit,6,2) {
				@Override
				public void afterDecimalChanged(Editable s) {
					chargeInfo.setNumber(valueEdit.getText().toString().trim());
					recalcTotal();
				}
			});
			layout.addView(valueEdit);

			TextView danweiTextView = new TextView(activity);
			danweiTextView.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT));
			danweiTextView.setGravity(Gravity.CENTER_VERTICAL | Gravity.RIGHT);
			danweiTextView.setTextSize(13);
			danweiTextView.setText("元");
			danweiTextView.setPadding(leftmargin2, 0, 0, 0);
			danweiTextView.setTextColor(activity.getResources().getColor(
					R.color.base_activity_value_txt));
			layout.addView(danweiTextView);
		}
		costDetailLayout.addView(layout);
	}

	/**
	 * 设置费用某条目后，重新计算总费用
	 */
	private void recalcTotal() {
		// Adds number × value for each item, but for an item whose value has intValue 0 it adds
		// the number itself as an amount. Items with no number or no value are skipped. For
		// example, {value 50, number "2"} and {value 0, number "30"} give 100 + 30 = 130.
		if(chargeInfoList == null || chargeInfoList.size() == 0){
			return;
		}
		BigDecimal totalBig = new BigDecimal(0);
		int size = chargeInfoList.size();
		for (int i = 0; i < size; i++) {
			ChargeInfo chargeInfo = chargeInfoList.get(i);
			if(TextUtils.isEmpty(chargeInfo.getNumber()) || chargeInfo.getValue() == null){
				continue;
			}
			if(chargeInfo.getValue().intValue() == 0){
				totalBig = totalBig.add(new BigDecimal(chargeInfo.getNumber()));
			}else{
				totalBig = totalBig.add(new BigDecimal(
						chargeInfo.getNumber()).multiply(chargeInfo.getValue()));
			}

		}
		// The total is cut to two decimals and then copied into the actual-cost field, replacing
		// any manual edit. The cursor is moved to the end so typing continues from there.
		totalCostEdit.setText(totalBig.toPlainString());
		limitDecimals(totalCostEdit, 2);
		actualCostEdit.setText(totalCostEdit.getText().toString().trim());
		actualCostEdit.setSelection(actualCostEdit.getText().length());
	}

	//限制小数位数
	private void limitDecimals(TextView view,int decimalCount){
		// Cuts the text, without rounding, to decimalCount digits after the point, and adds a
		// leading 0 when the text starts with the point. For example, "12.345" becomes "12.34" and
		// ".5" becomes "0.5". Text without a point is left alone.
		if(view == null){
			return;
		}
		String oldStr = view.getText().toString().trim();
		if(TextUtils.isEmpty(oldStr)){
			return;
		}
		boolean changFlag = false;
		if(oldStr.contains(".")) {
			int pointPosition = oldStr.indexOf(".");
			if((oldStr.length() - pointPosition - 1) > decimalCount){
				oldStr = oldStr.substring(0, pointPosition + 1 + decimalCount);
				changFlag = true;
			}
			if(pointPosition == 0){
				oldStr = "0" + oldStr;
				changFlag = true;
			}
		}
		if(changFlag){
			view.setText(oldStr);
		}
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Request codes: 5001 camera, 5002 gallery, 5003 QR payment, 101–103 plain scans,
		// 256/128/64/32 barcode captures, 100 return from location settings.
		super.onActivityResult(requestCode, resultCode, data);
		switch (requestCode) {
			case 5001:
				if (Activity.RESULT_OK == resultCode) {
					// The camera photo is rotated according to its EXIF data and then compressed
					// in place. It is added to both the grid and uploadedFiles under its local
					// path, with a name taken from the list size, such as feedbackImage0 for the
					// first.
					if (adviseImagePath != null && adviseImagePath.length() > 0) {
						int degree = MiscUtils.readExifRotation(adviseImagePath);
						if (degree != 0) {
							MiscUtils.compressImageFile(adviseImagePath, degree);
						}
						if (new File(adviseImagePath).exists()) {
							// 压缩图片
							BitmapUtils.compressImageFile(adviseImagePath);
							addPhoto(adviseImagePath);
							// 问题照片
							WorkOrderFileDto fileDto = new WorkOrderFileDto();
							fileDto.setFileUrl(adviseImagePath);
							fileDto.setFileType(1);
							fileDto.setFileName("feedbackImage"
									+ uploadedFiles.size());
							uploadedFiles.add(fileDto);

							adviseImagePath = "";
						}
					}
				}
				break;
			case 5002:
				// The picked image's file path is read from the media store's DATA column. Any
				// failure, such as a missing row, is caught and printed.
				if (Activity.RESULT_OK == resultCode && data != null) {
					try {
						Uri mImageCaptureUri = data.getData();
						if (mImageCaptureUri != null) {
							String[] projection = { MediaStore.Images.Media.DATA };

							Cursor cursor = activity.managedQuery(
									mImageCaptureUri, projection, null, null, null);
							int columnIndex = cursor
									.getColumnIndexOrThrow(MediaStore.Images.Media.DATA);
							cursor.moveToFirst();
							String adviseImagePath = cursor.getString(
									columnIndex);

							if (adviseImagePath != null) {
								// 压缩图片
								BitmapUtils.compressImageFile(adviseImagePath);
								addPhoto(adviseImagePath);

							}
						}
					} catch (Exception e) {
						e.printStackTrace();
					}
				}
				break;

			case 5003:

				// A completed QR payment ends the screen with result 102, the same result used for
				// a normal close.
				if (resultCode == Activity.RESULT_OK) {
					activity.setResult(102);
					activity.finish();
				}
				break;
			case 101:

				// These results read data without a null check, so the scanner must return an
				// intent carrying "result".
				if (Activity.RESULT_OK == resultCode) {
					String original = data.getStringExtra("result");
					firstScanEdit.setText(original);
				}
				break;
			case 102:

				if (Activity.RESULT_OK == resultCode) {
					String original = data.getStringExtra("result");
					secondScanEdit.setText(original);
				}
				break;
			case 103:

				if (Activity.RESULT_OK == resultCode) {
					String original = data.getStringExtra("result");
					otherScanEdit.setText(original);
				}
				break;
			case 256: // 空调内机标签页

				// The four barcode cases differ only in the views they update and the photo key, 0
				// to 3.
				if (Activity.RESULT_OK == resultCode) {

					handleBarcodeResult(data, internalImage, internalCodeEdit, internalDel, 0);

				}
				break;
			case 128: // 空调外机标签页
				if (Activity.RESULT_OK == resultCode) {
					handleBarcodeResult(data, externalImage, externalCodeEdit, externalDel, 1);
				}
				break;
			case 64: // 空调整机标签页
				if (Activity.RESULT_OK == resultCode) {

					handleBarcodeResult(data, machineImage, machineCodeEdit, machineDel, 2);

				}
				break;
			case 32: // 空调安装卡标签页
				if (Activity.RESULT_OK == resultCode) {

					handleBarcodeResult(data, installCardImage, installCardEdit, installCardDel, 3);


				}
				break;
			case 100:
				// Whatever the result code, GPS is checked again: if it is on the banner is hidden
				// and live location starts, otherwise the same prompt is shown again.
				if (MiscUtils.isGpsEnabled(activity)) {
					topLayout.setVisibility(View.GONE);
					startLiveLocation();
				} else {
					topLayout.setVisibility(View.VISIBLE);
					hintTv.setText("尚未开启GPS，请在手机设置中进行授权操作");
					showAlertDialog("提示",
							"尚未开启GPS，请在手机设置中进行授权操作",
							"去设置",
							new DialogInterface.OnClickListener() {
								@Override
								public void onClick(DialogInterface dialog,
													int which) {
									MiscUtils.openLocationSettings(ResultFeedbackCompleteFragment.this);
								}
							}, "取消", null);
				}
				break;
			default:
				break;
		}

	}

	/**
	 * Reads the captured image bytes, shows them, saves them to a file and records that path under
	 * photoIndex. The delete button is shown only when the saved file exists, so a failed save
	 * leaves the slot looking empty even though the code text is filled.
	 */
	private void handleBarcodeResult(Intent data, ImageView barcodeImageView, EditText codeEdit, View codeDel, int photoIndex) {
		String original;
		Bitmap bitmap = null;
		Bundle extras = data.getExtras();
		if (extras != null) {
			byte[] bis = extras.getByteArray("barcode_bitmap");
			if (bis != null) {
				// The decoded bitmap is copied as ARGB_8888 with isMutable set, because the
				// comment above marks the decoded bitmap as one that cannot be changed.
				Bitmap tempBitmap = BitmapFactory.decodeByteArray(bis, 0,
						bis.length, null);
				// 此处Bitmap不可变更
				bitmap = tempBitmap.copy(Bitmap.Config.ARGB_8888, true);
			}
			barcodeImageView.setImageBitmap(bitmap);
		}
		// When there are no extras or no image bytes, a null bitmap is passed in here.
		String adviseImagePath = BitmapUtils.saveBarcodeImage(bitmap);
		original = data.getStringExtra("result");
		codeEdit.setText(original);
		if (adviseImagePath != null && adviseImagePath.length() > 0) {
			int degree = MiscUtils.readExifRotation(adviseImagePath);
			if (degree != 0) {
				MiscUtils.compressImageFile(adviseImagePath, degree);
			}
			if (new File(adviseImagePath).exists()) {
				photoPaths.put(photoIndex, adviseImagePath);
				codeDel.setVisibility(View.VISIBLE);
			}
		}

	}

	@Override
	public <T> void onSuccessCallBack(T t, String type) {
		// Replies are told apart by the suffix of type. The two batch-upload branches feed back
		// into submitOrUpload, and the session-key branches lead on to getSatisfyPayUrl.
		super.onSuccessCallBack(t, type);
		// First step of the key chain when nothing is cached: a non-blank key URL is sent on to
		// get the gateway key, and a blank one stops the chain with a toast.
		if (type.endsWith("getSessionKeyUrls")) {
			GetSessionKeyUrlResponseBean bean = (GetSessionKeyUrlResponseBean) t;
			if (bean.getCode() == 0) {
				String sharedPrefsInstallSessionKeyUrl = bean.getData();
				if (TextUtils.isEmpty(sharedPrefsInstallSessionKeyUrl) || TextUtils.isEmpty(sharedPrefsInstallSessionKeyUrl.trim())) {
					showToast("原始SessionKeyUrl无效",
							Toast.LENGTH_LONG);
					return;
				}
				SpeedJdOrderRequests.getGateWayKeyAndUrl(
						sharedPrefsInstallSessionKeyUrl, activity, this);
			} else {
				showErrorMessage(bean.getMessage(), "获取原始SessionKeyUrl失败");
			}

		} else if (type.endsWith("getGateWayKeyAndURL")) {
			GateWayKeyAndUrlResponseBean bean = (GateWayKeyAndUrlResponseBean) t;
			handleGateWayKey(bean);
		} else if (type.endsWith("commitFeedback4Install")) {
				// The commit reply closes the screen with result 102 without checking any fields
				// of the reply.
				showToast("反馈完成，已关单", Toast.LENGTH_LONG);
				activity.setResult(102);
				activity.finish();
		} else if (type.endsWith("getSatisfyPayUrl")) {
			SatisfyPayUrlResponseBean bean = (SatisfyPayUrlResponseBean) t;
			if (bean.getCode() == 0) {
					try {
						handlePayUrl(bean.getOrderDetail());
					} catch (Exception e) {
						e.printStackTrace();
					}
			} else {
				showErrorMessage(bean.getMessage(), "获取支付链接失败");
			}
		} else if (type.endsWith("upload_image")) {
			UploadImageBean uploadImage = (UploadImageBean) t;
			Map<String, Object> data = uploadImage.getData();
			// The "result" entry is a String, parsed so that only "true" (in any letter case)
			// counts as success. A success appends the server URL to uploadedFiles.
			boolean result = Boolean.parseBoolean((String) data.get("result"));
			if (result) {
				WorkOrderFileDto fileDto = new WorkOrderFileDto();
				fileDto.setFileUrl((String) data.get("imageUrl"));
				fileDto.setFileType(1);
				fileDto.setFileName("feedbackImage" + uploadedFiles.size());
				uploadedFiles.add(fileDto);
			} else {
				showToast("图片上传失败,请重新上传!", Toast.LENGTH_LONG);
				// The failed image was never added to uploadedFiles, so its size is the grid index
				// of that image, and the handler removes only the grid item.
				imageRemoveHandler.sendEmptyMessage(uploadedFiles.size());
			}
		} else if (type.contains("upload_imageother")) {
			UploadImageBean uploadImage = (UploadImageBean) t;
			Map<String, Object> data = uploadImage.getData();
			// The last character of type is the photo key. For example, a type ending in
			// "upload_imageother2" gives key 2, the machine slot.
			int photoIndex = Integer.valueOf(type.substring(type.length() - 1));
			boolean result = Boolean.parseBoolean((String) data.get("result"));
			if (result) {
				photoPaths.put(photoIndex, (String) data.get("imageUrl"));
			} else {
				showToast("图片上传失败,请重新上传!", Toast.LENGTH_LONG);
				// Clicking the matching delete button resets the image, the path and the code for
				// that slot together.
				deleteButtons.get(photoIndex).performClick();
			}

		} else if (type.endsWith("getLiveFeedBackResult")) {
			BusinessLiveFeedBackDto feedBackDto = (BusinessLiveFeedBackDto) t;
			// Only the exact strings "true" and "false" change the banner text; any other value
			// hides it.
			withinRangeState = feedBackDto.getIsWithinRange();
			if ("true".equals(withinRangeState)) {
				// 在范围内，自动消失说明
				topLayout.setVisibility(View.GONE);
			} else if ("false".equals(withinRangeState)) {
				// 提示距离客户地址较远
				topLayout.setVisibility(View.VISIBLE);
				hintTv.setText("您的当前定位距离客户地址较远~请抵达客户地址后在反馈");
			} else {
				// 不显示GPS判断
				topLayout.setVisibility(View.GONE);
			}
		} else if (type.endsWith("getConfList")) {
			handleConfList((AppConfInfoResponseBean) t);
		} else if (type.endsWith("batch_tagmPathUpload")) { // 其他图片
			ArrayList<String> fileUrls = (ArrayList<String>) t;
			otherPicFiles.clear();
			for (String url : fileUrls) {
				WorkOrderFileDto fileDto = new WorkOrderFileDto();
				fileDto.setFileUrl(url);
				otherPicFiles.add(fileDto);
			}
			submitOrUpload();
		} else if (type.endsWith("batch_tagupdataStrs")) { // 条码图片
			// The i-th returned id is paired with the i-th key of photoPaths in ascending order,
			// the same order getPhotoPaths used for the upload. For example, with paths at keys 0
			// and 2, ids [a, b] give 0→a and 2→b.
			uploadedPhotoUrls.clear();
			ArrayList<String> fileIds = (ArrayList<String>) t;
			for (int i = 0; i < fileIds.size(); i++) {
				int key = photoPaths.keyAt(i);
				if (!TextUtils.isEmpty(photoPaths.get(key,
						""))) {
					uploadedPhotoUrls.put(key, fileIds.get(i));
				}
			}
			submitOrUpload();
		}
	}

	/**
	 * Stores each configuration key and value in the session cache. This is how jrUrlWhiteList
	 * becomes available to checkWhiteUrl on a later attempt.
	 */
	private void handleConfList(AppConfInfoResponseBean feedBackResultBean) {
		if (feedBackResultBean.getCode() == 0) {
			List<AppConfInfoBean> listResult = feedBackResultBean.getData();
			if (listResult != null && listResult.size() > 0) {
				for (int i = 0; i < listResult.size(); i++) {
					AppConfInfoBean infoBean = listResult.get(i);

					AppSessionCache.putCacheString(infoBean.getConfKey(),
							infoBean.getConfValue());
				}
			}
		} else {
			showErrorMessage(feedBackResultBean.getMessage(),
					"获取白名单失败");
		}

	}

	@Override
	public void onDestroyView() {
		super.onDestroyView();
	}

	/**
	 * With no message the title is shown, or "请求失败" when the title is also empty. Longer messages
	 * are cut to 200 characters.
	 */
	private void showErrorMessage(String message, String title) {
		if (TextUtils.isEmpty(message)) {
			if (TextUtils.isEmpty(title)) {
				message = "请求失败";
			} else {
				message = title;
			}

		} else {
			if (message.length() > 200) {
				message = message.substring(0, 200);
			}
		}
		showToast(message, Toast.LENGTH_LONG);
	}

	/**
	 * 使用缓存的会话密钥获取支付链接，密钥不可用时重新获取
	 */
	private void submitWithSession() {
		// A cached key is reused while its remaining-use count is at least 1, and each reuse
		// lowers the count. For example, after handleGateWayKey stores 3, three submits reuse the
		// key (3→2→1→0) and the fourth refreshes through the stored new key URL. Only when that
		// URL is also blank are new key URLs requested.
		int sessionKeyTimes = AppSessionCache.getLoginSessionKeyTimes();
		String sessionKey = AppSessionCache.getLoginSessionKey();
		String sessionKeyUrl = AppSessionCache.getLoginSessionKeyUrl();
		String newSessionKeyUrl = AppSessionCache.getNewLoginSessionKeyUrl();
		if (sessionKeyTimes >= 1 && !TextUtils.isEmpty(sessionKey)
				&& !TextUtils.isEmpty(sessionKey.trim())
				&& !TextUtils.isEmpty(sessionKeyUrl)
				&& !TextUtils.isEmpty(sessionKeyUrl.trim())) {
			sessionKeyTimes--;
			AppSessionCache.setLoginSessionKeyTimes(sessionKeyTimes);
			SpeedJdOrderRequests.getSatisfyPayUrl(sessionKey, sessionKeyUrl,
					feedbackDto, activity, this);
		} else if (!TextUtils.isEmpty(newSessionKeyUrl)
				&& !TextUtils.isEmpty(newSessionKeyUrl.trim())) {
			SpeedJdOrderRequests.getGateWayKeyAndUrl(newSessionKeyUrl, activity, this);
		} else {
			// Asks for four key URLs for the logged-in pin and this device's uuid. The reply comes
			// back through the getSessionKeyUrls branch.
			GetSessionKeyUrlRequestBean requestBean = new GetSessionKeyUrlRequestBean();
			requestBean.setCount(4);
			requestBean.setUid(LoginManager.getHelper(MrdApplication.getInstance()).getPin());
			requestBean.setUuid(DeviceUtil2.getUuid());
			SpeedJdOrderRequests.getSessionKeyUrls(requestBean, activity, this);
		}
	}

	@Override
	public void onLoading(long total, long current, boolean isUploading) {
	}

	@Override
	public void setOnItemClick(View view) {
		// Camera and gallery both close the popup after starting their screen. The gallery result
		// returns as request 5002.
		if (view.getId() == R.id.tc_feedback_btn_popup_camera) {
			openCamera();
			choosePicPopup.dismiss();
		} else if (view.getId() == R.id.tc_feedback_btn_popup_photo) {
			Intent i = new Intent(
					Intent.ACTION_PICK,
					MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
			startActivityForResult(
					Intent.createChooser(i, "Choose Image"),
					5002);

			choosePicPopup.dismiss();
		} else if (view.getId() == R.id.tc_feedback_btn_popups_cancel) {
			choosePicPopup.dismiss();
		}
	}

	/**
	 * 启动照相机
	 */
	public void openCamera() {
		// A denied camera permission is asked for again; the camera opens once it is granted.
		if (!PermissionRequester.holdsOrAsks(getActivity(), Manifest.permission.CAMERA, this::openCamera)) {
			return;
		}
		// The photo file gets a millisecond timestamp name in the photo folder. mkdir creates only
		// the last folder level, so the parent storage path must already exist.
		Intent intent = new Intent(
				MediaStore.ACTION_IMAGE_CAPTURE);
		File path = new File(adviseImageDir);
		if (!path.exists()) {
			path.mkdir();
		}
		adviseImageName = "advise" + System.currentTimeMillis()
				+ ".jpg";
		Uri mImageCaptureUri = Uri.fromFile(new File(
				adviseImageDir, adviseImageName));
		// The plain file path is kept for request 5001, which checks, rotates and compresses the
		// file before registering it.
		adviseImagePath = mImageCaptureUri.getPath();
		// The camera gets the file as a content address: the platform refuses to pass file:// on.
		intent.putExtra(MediaStore.EXTRA_OUTPUT, PhotoPickHelper.contentUri(getActivity(), new File(adviseImagePath)));
		startActivityForResult(intent, 5001);
	}

	/**
	 * The Set removes duplicate paths, so the same file is uploaded only once per batch.
	 */
	private Set<String> getUploadedFileUrls() {
		Set<String> uploadedSet = new HashSet<String>();
		for (WorkOrderFileDto fileDto : uploadedFiles) {
			uploadedSet.add(fileDto.getFileUrl());
		}
		return uploadedSet;
	}

	/**
	 * Keys are visited in ascending order and empty paths are skipped. The batch reply handler
	 * relies on this order.
	 */
	private ArrayList<String> getPhotoPaths() {
		ArrayList<String> photoPathList = new ArrayList<String>();
		for (int i = 0; i < photoPaths.size(); i++) {
			int key = photoPaths.keyAt(i);
			if (!TextUtils.isEmpty(photoPaths
					.get(key, ""))) {
				photoPathList.add(photoPaths.get(key));
			}
		}
		return photoPathList;
	}

	/**
	 * 向图片列表中登记图片
	 *
	 * @param photoPath
	 */
	private void addPhoto(String photoPath) {
		// Adds only to the grid list and refreshes the adapter. Callers add the matching
		// uploadedFiles entry themselves when one is needed.
		ImageItem imageItem = new ImageItem();
		imageItem.setImagePath(photoPath);
		BitmapLoader.imageItems.add(imageItem);
		imageAdapter.notifyDataSetChanged();
	}

	@Override
	public void onDestroy() {
		// The image list is static and shared, so it is cleared here to keep these images out of
		// the next screen that uses it.
		BitmapLoader.imageItems.clear();
		super.onDestroy();
	}

	/**
	 * Both callbacks dismiss the loading dialog that startLocation showed. A successful fix passes
	 * latitude and longitude as strings to the submit method that matches the current mode.
	 */
	private void initLocation() {
		// 定位
		locationHelper = new LocationHelper(activity) {
			@Override
			protected void onSuccess(LocationInfo result) {
				NetworkConstant.getDialog().dismissDialog(activity);
				if (barcodeMode) {
					submitFeedbackByType("" + result.getLatitude(),
							"" + result.getLongitude());
				} else {
					submitFeedback("" + result.getLatitude(),
							"" + result.getLongitude());
				}
			}

			@Override
			protected void onFail(int code, String message) {
				NetworkConstant.getDialog().dismissDialog(activity);
				Toast.makeText(activity, "定位失败，请检查手机设置",
						Toast.LENGTH_LONG).show();
			}
		};
	}

	/**
	 * Shows a blocking dialog first; only the helper's callbacks close it.
	 */
	private void startLocation() {
		NetworkConstant.getDialog().showDialog(activity);
		locationHelper.startLocation(30000L, true);
	}

	/**
	 * 实时定位，判断是否在客户地址附近
	 */
	private void initLiveLocation() {
		// Each fix is sent to the server with the order id, and the reply is handled by the
		// getLiveFeedBackResult branch. Code 2 shows the permission hint banner, and any other
		// failure shows a toast.
		liveLocationHelper = new LocationHelper(activity) {
			@Override
			protected void onSuccess(LocationInfo result) {

				LiveFeedBackDto bean = new LiveFeedBackDto();
				bean.setOrderno(orderInfo.getImOrderId());
				bean.setFeedbackLatitude("" + result.getLatitude());
				bean.setFeedbackLongitude("" + result.getLongitude());
				SpeedJdOrderRequests.getLiveFeedBackResult(bean, activity,
						ResultFeedbackCompleteFragment.this);
			}

			@Override
			protected void onFail(int code, String message) {
				if (code == 2) {
					topLayout.setVisibility(View.VISIBLE);
					hintTv.setText("您尚未授权获取定位呦~请在手机设置中进行授权操作");
				} else {
					// 定位失败
					Toast.makeText(activity, "定位失败，请检查手机设置",
							Toast.LENGTH_LONG).show();
				}
			}
		};
	}

	/**
	 * Creates the helper when it is missing, so a return from settings (request 100) can start
	 * location even if the delayed setup has not run yet.
	 */
	private void startLiveLocation() {
		if (liveLocationHelper != null) {
			liveLocationHelper
					.startLocation(30000L, true);
		} else {
			initLiveLocation();
			liveLocationHelper
					.startLocation(30000L, true);
		}
	}

	/**
	 * The reply must carry a non-blank new key URL, session key and key URL, or nothing is stored.
	 * On success three uses are stored, this call spends one of them at once, and the pay URL
	 * request goes out with the current feedbackDto.
	 */
	private void handleGateWayKey(GateWayKeyAndUrlResponseBean bean) {
		if (bean != null && !TextUtils.isEmpty(bean.getNewSessionKeyUrl())
				&& !TextUtils.isEmpty(bean.getNewSessionKeyUrl().trim())
				&& !TextUtils.isEmpty(bean.getSessionKey())
				&& !TextUtils.isEmpty(bean.getSessionKey().trim())
				&& !TextUtils.isEmpty(bean.getSessionKeyUrl())
				&& !TextUtils.isEmpty(bean.getSessionKeyUrl().trim())) {

		} else {
			showToast("加盐值或地址值为空", Toast.LENGTH_LONG);
			return;
		}
		AppSessionCache.setLoginSessionKey(bean.getSessionKey());

		AppSessionCache.setNewLoginSessionKeyUrl(bean.getNewSessionKeyUrl());

		AppSessionCache.setLoginSessionKeyUrl(bean.getSessionKeyUrl());
		AppSessionCache.setLoginSessionKeyTimes(3);
		SpeedJdOrderRequests.getSatisfyPayUrl(bean.getSessionKey(),
				bean.getSessionKeyUrl(), feedbackDto, activity, this);

	}

	/**
	 * A zero actual cost needs no payment, so the status decides: "3" closes the screen as done
	 * and anything else reports failure. A non-zero cost needs a URL that passes checkWhiteUrl.
	 */
	private void handlePayUrl(SatisfyPayUrlBean bean) {
		if (null == bean) {
			showToast("获取参数失败", Toast.LENGTH_LONG);
			return;
		}

		// actualCost was set to at least "0" during submit, so it parses. A value such as "0.00"
		// also counts as zero.
		BigDecimal big = new BigDecimal(actualCost);
		if (big.doubleValue() == 0) {
			if ("3".equals(bean.getStatus())) {
				// 结单
				showToast("反馈完成，已关单", Toast.LENGTH_LONG);
				activity.setResult(102);
				activity.finish();
			} else {
				showToast("反馈失败", Toast.LENGTH_LONG);
			}
		} else {// 获取到支付链接
			// A URL that is not on the allow-list opens nothing. When the list is not cached yet
			// this fails once while the list is being fetched, and a later submit can pass.
			if (checkWhiteUrl(bean.getUrl())) {
				if (payType == 1) {
					openPayWebView(bean);
				} else if (payType == 0) {
					final Intent intent = new Intent(activity,
							ShowPayQRCodeActivity.class);
					intent.putExtra("server_order_no", orderInfo.getImOrderId());
					intent.putExtra("cash_desk_url", bean.getUrl());
					intent.putExtra("install_cost", actualCost);
					startActivityForResult(intent, 5003);

				}
			} else {
				showToast("返回的URL无效", Toast.LENGTH_LONG);
				return;
			}
		}
	}

	/**
	 * Returns false until the allow-list is cached. A missing list starts a configuration request
	 * whose reply is stored by handleConfList. The cached value is JSON for WhiteUrlBean, and the
	 * URL matches if any entry accepts it.
	 */
	private boolean checkWhiteUrl(String getedUrl) {
		if(TextUtils.isEmpty(getedUrl)){
			return false;
		}
		String checkWhiteUrlStr = AppSessionCache
				.getCacheString("jrUrlWhiteList");
		if (TextUtils.isEmpty(checkWhiteUrlStr)) {
			AppConfInfoRequestBean requestBean = new AppConfInfoRequestBean();
			requestBean.setAppName(MrdApplication.getInstance().getString(
					R.string.app_name));
			requestBean.setConfKey("jrUrlWhiteList");
			requestBean.setPackageName(PackageInfoUtil.getPackageName(MrdApplication
					.getInstance()));
			requestBean.setVersionName(PackageInfoUtil.getVersionName(activity));
			SpeedJdOrderRequests.getConfList(requestBean, activity,
					ResultFeedbackCompleteFragment.this);
		} else {
			WhiteUrlBean whiteListBean = new Gson().fromJson(checkWhiteUrlStr,
					WhiteUrlBean.class);
			List<String> urlList = whiteListBean.getUrls();
			if (urlList != null && urlList.size() >= 0) {
				Uri getedUri = Uri.parse(getedUrl.trim());
				for (int i = 0; i < urlList.size(); i++) {
					String url = urlList.get(i);
					if (matchesWhiteUrl(getedUri, url)) {
						return true;
					}
				}
			}
		}
		return false;
	}

	private boolean matchesWhiteUrl(Uri uri, String entry) {
		if (uri == null || TextUtils.isEmpty(entry) || TextUtils.isEmpty(uri.getHost())) {
			return false;
		}
		String rest = entry.trim();
		int schemeEnd = rest.indexOf("://");
		if (schemeEnd >= 0) {
			if (!rest.substring(0, schemeEnd).equalsIgnoreCase(uri.getScheme())) {
				return false;
			}
			rest = rest.substring(schemeEnd + 3);
		}
		int slash = rest.indexOf('/');
		String entryHost = slash >= 0 ? rest.substring(0, slash) : rest;
		String entryPath = slash >= 0 ? rest.substring(slash) : "";
		if (TextUtils.isEmpty(entryHost)) {
			return false;
		}
		String host = uri.getHost().toLowerCase();
		String hostWithPort = uri.getPort() != -1 ? host + ":" + uri.getPort() : host;
		String lowerEntryHost = entryHost.toLowerCase();
		// The "." prefix stops an entry like "example.com" from matching "badexample.com" while
		// still matching "a.example.com".
		boolean hostMatches = host.equals(lowerEntryHost)
				|| hostWithPort.equals(lowerEntryHost)
				|| host.endsWith("." + lowerEntryHost)
				|| hostWithPort.endsWith("." + lowerEntryHost);
		if (!hostMatches) {
			return false;
		}
		// An entry without a path gives "", which every path starts with, so any path is accepted.
		String path = uri.getPath() == null ? "" : uri.getPath();
		return path.startsWith(entryPath);
	}

	/**
	 * Builds a URL-encoded form body from the pay order fields in fixed order and opens the pay
	 * URL with it as a POST. callbackUrl is always sent empty.
	 */
	private void openPayWebView(SatisfyPayUrlBean bean) {
		StringBuilder sb_param = new StringBuilder("");
		BasePayOrderInfo basePayOrderInfo = bean.getBasePayOrderInfo();

		if (null == basePayOrderInfo) {
			return;
		}

		try {
			sb_param.append("version").append("=")
					.append(URLEncoder.encode(basePayOrderInfo.getVersion(), "UTF-8"))
					.append("&");
			sb_param.append("sign").append("=")
					.append(URLEncoder.encode(basePayOrderInfo.getSign(), "UTF-8"))
					.append("&");
			sb_param.append("merchant").append("=")
					.append(URLEncoder.encode(basePayOrderInfo.getMerchant(), "UTF-8"))
					.append("&");
			sb_param.append("tradeNum").append("=")
					.append(URLEncoder.encode(basePayOrderInfo.getTradeNum(), "UTF-8"))
					.append("&");
			sb_param.append("tradeName").append("=")
					.append(URLEncoder.encode(basePayOrderInfo.getTradeName(), "UTF-8"))
					.append("&");
			sb_param.append("tradeTime").append("=")
					.append(URLEncoder.encode(basePayOrderInfo.getTradeTime(), "UTF-8"))
					.append("&");
			sb_param.append("amount").append("=")
					.append(URLEncoder.encode(basePayOrderInfo.getAmount(), "UTF-8"))
					.append("&");
			sb_param.append("orderType").append("=").append(URLEncoder.encode(
					basePayOrderInfo.getOrderType(), "UTF-8")).append("&");
			sb_param.append("industryCategoryCode").append("=")
					.append(URLEncoder.encode(basePayOrderInfo.getIndustryCategoryCode(),
							"UTF-8"))
					.append("&");
			sb_param.append("currency").append("=")
					.append(URLEncoder.encode(basePayOrderInfo.getCurrency(), "UTF-8"))
					.append("&");
			sb_param.append("callbackUrl").append("=").append(URLEncoder.encode("", "UTF-8"))
					.append("&");
			sb_param.append("notifyUrl").append("=")
					.append(URLEncoder.encode(basePayOrderInfo.getNotifyUrl(), "UTF-8"))
					.append("&");
			sb_param.append("userId").append("=")
					.append(URLEncoder.encode(basePayOrderInfo.getUserId(), "UTF-8"));

		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
		}

		// Opened without waiting for a result, so the QR path (5003) is the only one here that
		// closes the screen on payment.
		Intent intent = new Intent(activity, PostGetReqWebViewActivity.class);
		intent.putExtra("title", "代付款");
		intent.putExtra("requestUrl", bean.getUrl());
		intent.putExtra("requestParam", sb_param.toString());
		intent.putExtra("requestMethod", "POST");
		startActivity(intent);
	}

	/**
	 * 开始计时
	 */
	private void startCountdown() {
		// The timer ticks every second starting at once, and each tick runs on the UI thread. It
		// must not be called again while the same task is scheduled.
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
							// The count is lowered before it is shown, so a 60-second start first
							// shows 59. Each tick stores the remaining time, which lets
							// restoreArguments resume it. The last value stored is 0, so a later
							// visit does not restart the countdown.
							countdownSeconds--;
							if (countdownSeconds >= 0) {
								sendCodeTv.setEnabled(false);
								sendCodeTv.setText("重新发送（" + countdownSeconds + "）");
								AppSessionCache.setServerCodeTime(countdownSeconds);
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
	 * 停止倒计时
	 */
	private void stopCountdown() {
		// Re-enables the resend button with its default label and drops the timer and task, so the
		// next start creates fresh ones.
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

	/**
	 * True when any bit of flag is set in flagInfo. For example, hasFlag(384, 0x80) is true and
	 * hasFlag(384, 0x40) is false.
	 */
	private boolean hasFlag(int flagInfo, int flag) {
		return (flagInfo & flag) > 0;
	}
}
