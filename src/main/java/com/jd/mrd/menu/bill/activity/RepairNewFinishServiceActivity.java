/*
 * Runs the screen where a repair bill's service is completed. The chosen service item decides
 * which sections show and which fields are required, and all answers collect in one
 * AsFeedbackRequestDto that onItemClick replaces on each pick. Side screens report back through
 * onActivityResult under codes 1001 to 1005. Server replies arrive in onSuccessCallBack and
 * onFailureCallBack, routed by command suffix and, for feedback-info replies, by pendingAction.
 * Submitting runs validation, an optional photo upload, a location check and then the final
 * feedback post. Photo paths are cached per bill for three days.
 */
package com.jd.mrd.menu.bill.activity;

import android.Manifest;
import android.app.DatePickerDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.Button;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioGroup;
import android.widget.TextView;
import android.widget.Toast;

import androidx.recyclerview.widget.RecyclerView;

import com.alibaba.fastjson.JSON;
import com.google.gson.Gson;
import com.jd.mrd.common.LocationHelper;
import com.jd.mrd.common.LocationInfo;
import com.jd.mrd.jdhelp.base.util.PackageInfoUtil;
import com.jd.mrd.jdhelp.base.BaseActivity;
import com.jd.mrd.jdhelp.base.BaseRecyclerAdapter;
import com.jd.mrd.jdhelp.base.bean.StringResponeBean;
import com.jd.mrd.jdhelp.base.util.DeviceUtil;
import com.jd.mrd.jdhelp.base.util.DeviceUtil2;
import com.jd.mrd.jdhelp.base.util.PermissionRequester;
import com.jd.mrd.jdhelp.base.util.ToastUtil;
import com.jd.mrd.menu.R;
import com.jd.mrd.menu.bill.adapter.ChooseServiceListAdapter;
import com.jd.mrd.menu.bill.adapter.MultiChooseRepairServiceListAdapter;
import com.jd.mrd.menu.bill.bean.AsFeedbackRequestDto;
import com.jd.mrd.menu.bill.bean.BillDetailResponseDto;
import com.jd.mrd.menu.bill.bean.InstallChargeDto;
import com.jd.mrd.menu.bill.bean.CacheFeedbackInfoBean;
import com.jd.mrd.menu.bill.bean.ReasonDto;
import com.jd.mrd.menu.bill.bean.VioMiFeedBackDto;
import com.jd.mrd.menu.bill.request.BillConstants;
import com.jd.mrd.menu.bill.request.BillRequestControl;
import com.jd.mrd.menu.bill.request.BillRequestDto;
import com.jd.mrd.menu.bill.request.LiveFeedBackResquestDto;
import com.jd.mrd.menu.bill.view.ConfirmDialog;
import com.jd.mrd.menu.bill.view.ConfirmDialog2;
import com.jd.mrd.menu.bill.view.FlowLayoutManager;
import com.jd.mrd.menu.bill.view.RepairChooseReasonDialog;
import com.jd.mrd.menu.bill.view.SpaceItemDecoration;
import com.jd.mrd.menu.parts.activity.PartsDetailActivity;
import com.jd.mrd.menu.parts.activity.PartsFaultDescribeListActivity;
import com.jd.mrd.menu.parts.activity.PartsRepairMeasuresListActivity;
import com.jd.mrd.menu.parts.bean.AsBillFeedbackInfoDto;
import com.jd.mrd.menu.parts.bean.AsRequiredParamConfigDto;
import com.jd.mrd.menu.parts.bean.FaultDescribeDto;
import com.jd.mrd.menu.parts.bean.PartsApplyDto;
import com.jd.mrd.menu.utils.DateUtil;
import com.jd.mrd.menu.utils.FeedbackCacheUtil;
import com.jd.mrd.menu.utils.GpsUtils;
import com.jd.mrd.mrdAndroidlogin.util.AppIdProvider;
import com.jd.mrd.mrdAndroidlogin.util.LoginManager;
import com.jd.mrd.network_common.constant.NetworkConstant;
import com.jd.mrd.photopick.helper.PhotoPickHelper;
import com.jd.mrd.photopick.bean.PassportParams;
import com.jd.sentry.performance.activity.core.trace.StartUpTrace;

import java.io.File;
import java.io.Serializable;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;

/**
 * Receives service-item chip clicks through OnItemClickListener and all other view clicks through
 * onClick. The same instance is passed twice to each BillRequestControl call, and the replies come
 * back in onSuccessCallBack and onFailureCallBack.
 */
public class RepairNewFinishServiceActivity extends BaseActivity implements BaseRecyclerAdapter.OnItemClickListener {
	private RecyclerView serviceItemsRv;
	private ChooseServiceListAdapter serviceAdapter;
	private TextView tipTv;
	private TextView feedbackResultTv;
	private ImageView feedbackArrowIv;

	private RepairChooseReasonDialog reasonDialog;

	private EditText remarkEt;
	private TextView remarkCountTv;
	private Button commitBtn;
	private String billNo;
	private int billType;
	private LinearLayout uploadPhotoLl;

	private PhotoPickHelper photoPicker;
	private LocationHelper locationHelper;
	/**
	 * Request under construction. It is replaced wholesale in onItemClick, so anything stored
	 * before a service item is picked is lost, except bill number, type and coordinates, which are
	 * copied into the new one.
	 */
	private AsFeedbackRequestDto feedbackRequest;
	/**
	 * Created only for standard bill type 5 and filled from the form by fillVioMiFeedback just
	 * before the post.
	 */
	private VioMiFeedBackDto vioMiFeedback;

	/**
	 * Bill read from the start intent under "BillDetailResponseDto". Many methods use it without a
	 * null check, so the screen expects it to be present.
	 */
	private BillDetailResponseDto billDetail;


	/*云密新增*/
	private MultiChooseRepairServiceListAdapter checkResultAdapter;
	/**
	 * Multi-select lists for inspection results and packaging checks. initData creates both, and
	 * only for standard bill type 5.
	 */
	private MultiChooseRepairServiceListAdapter packageResultAdapter;
	/**
	 * 处理状态
	 */

	private LinearLayout workDoneFeedbackLv;//完工反馈条目
	private LinearLayout purchaseInfoLv;//购机信息
	private LinearLayout faultDescInfoLv;//故障信息
	private LinearLayout partsInfoLv;//配件信息
	private LinearLayout chargeDetailInfoLv;//收费明细


	private TextView workDoneResultTv;
	private ImageView workDoneResultIv;

	private TextView purchaseDateTv;
	private ImageView purchaseDateIv;
	private TextView qualityInsuranceTv;
	private ImageView qualityInsuranceIv;

	private TextView faultDescTv;
	private ImageView faultDescIv;
	private TextView repairMethodTv;
	private ImageView repairMethodIv;
	//配件信息
	private TextView partsInfoTv;
	private ImageView partsInfoArrowIv;
	//收费明细
	private TextView chargeDetailTv;
	private ImageView chargeDetailArrowIv;


	/**
	 * Reason lists reloaded from BillConstants each time the feedback-result picker opens; the
	 * selected service item decides which list the dialog gets.
	 */
	private List<ReasonDto> returnFeedbackResults = new ArrayList<>();
	private List<ReasonDto> repairFeedbackResults = new ArrayList<>();
	private List<ReasonDto> feedbackResults = new ArrayList<>();
	/**
	 * Upper bound on the photos the picker accepts, passed to PhotoPickHelper.
	 */
	private final static int  maxPhotoCount = 5;

	/**
	 * Receives the messages PhotoPickHelper posts during upload. It is bound to the main looper,
	 * so toasts, dialog changes and the follow-up request run on the UI thread.
	 */
	private Handler handler = new Handler(Looper.getMainLooper()) {
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			// Both outcomes first dismiss the progress dialog that submitFeedback showed before
			// starting the upload.
			switch (msg.what) {
				case 0:// 图片上传失败
					NetworkConstant.getDialog().dismissDialog(RepairNewFinishServiceActivity.this);
					ToastUtil.show("图片上传失败");
					break;
				case 9999:// 图片上传完成
					NetworkConstant.getDialog().dismissDialog(RepairNewFinishServiceActivity.this);
					// With no uploaded URLs the chain stops here: the dialog is gone and no
					// request is sent, so the user has to press commit again.
					List<String> images = photoPicker.getUploadResultList();
					if(images==null || images.isEmpty()) {
						return;
					}
					Map<String,List<String>> billPicMap = new HashMap<String,List<String>>();
					if(feedbackRequest.getBillPicMap()!=null){
						billPicMap.putAll(feedbackRequest.getBillPicMap());
					}
					// Uploaded photo URLs go under key "5" of a new picture map, which keeps
					// any pictures set earlier, including those from the work-done screen.
					billPicMap.put("5", images);
					feedbackRequest.setBillPicMap(billPicMap);
					// Continues the submit chain with the location check; its reply then triggers
					// the actual feedback post.
					requestLiveFeedback(billNo, feedbackRequest.getFeedbackLongitude() ,feedbackRequest.getFeedbackLatitude() );
					break;
				default:
					break;
			}
		}
	};
	private LinearLayout faultDescLv;
	private View divider_line;
	private LinearLayout repairMethodLv;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// Marks the start of onCreate for startup tracing before any setup work runs.
		StartUpTrace.recordActivityOnCreateStart("com.jd.mrd.menu.bill.activity.RepairNewFinishServiceActivity");
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_repair_finish_service);
		setBarTitle("完成服务");    //设置头标题信息
		initTitleBar();
		// Order matters: views must be bound before initData attaches adapters and text watchers,
		// and bindClickListeners needs the same views.
		initViews(savedInstanceState);
		initData(savedInstanceState);
		bindClickListeners();
		// Asks for the camera permission used by the photo picker; no callback is given, so the
		// outcome is not checked here.
		new PermissionRequester().request(this, null
				, Manifest.permission.CAMERA);//照相机权限
	}

	public void initViews(Bundle savedInstanceState) {
		// service items
		serviceItemsRv = (RecyclerView) findViewById(R.id.activity_finish_service_serviceItems_rv);
		// Service items, like the two check lists below, use FlowLayoutManager with a 5 dp
		// SpaceItemDecoration converted to pixels.
		FlowLayoutManager serviceItemFlm = new FlowLayoutManager();
		serviceItemsRv.setLayoutManager(serviceItemFlm);
		serviceItemsRv.addItemDecoration(new SpaceItemDecoration(DeviceUtil2
				.dip2px(this, 5f)));
		tipTv = (TextView) findViewById(R.id.tv_tip);
		// feedback result
		feedbackResultTv = (TextView) findViewById(R.id.activity_finish_service_feedbackResult_tv);
		feedbackArrowIv = (ImageView) findViewById(R.id.activity_finish_service_arrow_iv);
		reasonDialog = new RepairChooseReasonDialog(this, R.style.MyDialogStyle);
		// remark
		remarkEt = (EditText) findViewById(R.id.activity_finish_service_inputRemark_et);
		remarkCountTv = (TextView) findViewById(R.id.activity_finish_service_inputCount_tv);
		// commit
		commitBtn = (Button) findViewById(R.id.activity_finish_service_commit_btn);
		//处理状态
		workDoneFeedbackLv = (LinearLayout) findViewById(R.id.workdone_feedback_lv);
		purchaseInfoLv = (LinearLayout) findViewById(R.id.purchase_info_lv);
		faultDescInfoLv = (LinearLayout) findViewById(R.id.fault_desc_info_lv);
		partsInfoLv = (LinearLayout) findViewById(R.id.parts_info_lv);
		chargeDetailInfoLv = (LinearLayout) findViewById(R.id.charge_detail_info_lv);
		//完工反馈结果
		workDoneResultTv = (TextView) findViewById(R.id.activity_finish_workdone_feedbackResult_tv);
		workDoneResultIv = (ImageView) findViewById(R.id.activity_finish_workdone_feedbackResult_iv);
		//购机日期
		purchaseDateTv = (TextView) findViewById(R.id.activity_finish_purchase_date_tv);
		purchaseDateIv = (ImageView) findViewById(R.id.activity_finish_purchase_date_iv);
		//质保类型
		qualityInsuranceTv = (TextView) findViewById(R.id.activity_finish_quality_insurance_tv);
		qualityInsuranceIv = (ImageView) findViewById(R.id.activity_finish_quality_insurance_iv);
		//故障描述
		faultDescTv = (TextView) findViewById(R.id.activity_finish_fault_desc_tv);
		faultDescIv = (ImageView) findViewById(R.id.activity_finish_fault_desc_iv);
		//维修措施
		repairMethodTv = (TextView) findViewById(R.id.activity_finish_repair_method_tv);
		repairMethodIv = (ImageView) findViewById(R.id.activity_finish_repair_method_iv);
		//配件信息
		partsInfoTv  = (TextView) findViewById(R.id.activity_finish_parts_info_tv);
		partsInfoArrowIv  = (ImageView) findViewById(R.id.activity_finish_parts_info_iv);
		//收费明细
		chargeDetailTv = (TextView) findViewById(R.id.activity_finish_charge_detail_tv);
		chargeDetailArrowIv = (ImageView) findViewById(R.id.activity_finish_charge_detail_iv);

		// upload photo
		uploadPhotoLl = (LinearLayout) findViewById(R.id.activity_finish_service_uploadPhoto_ll);

		serviceFeedbackLv = (LinearLayout) findViewById(R.id.service_feedback_lv);
		remarkLv = (LinearLayout) findViewById(R.id.remark_lv);
		//故障为3C认证故障
		faultSelectLv = (LinearLayout)findViewById(R.id.faultselect_lv);
		faultSelectRg = (RadioGroup)findViewById(R.id.fault_select_rg);
		//故障类型
		faultTypeLv = (LinearLayout)findViewById(R.id.faultType_lv);
		faultTypeArrowIv = (ImageView)findViewById(R.id.faultType_select_arrow_iv);
		faultTypeTv  = (TextView)findViewById(R.id.faultType_select_tv);
		//故障记录
		faultRemarkLv = (LinearLayout)findViewById(R.id.faultRemark_lv);
		faultRemarkCountTv  = (TextView)findViewById(R.id.faultRemark_inputCount_tv);
		faultRemarkEt = (EditText)findViewById(R.id.faultRemark_et);
		//检验鉴定结果
		checkResultLv = (LinearLayout)findViewById(R.id.checkResult_lv);
		checkResultRv = (RecyclerView)findViewById(R.id.checkResult_rv);
		//检验鉴定结果详情
		checkResultDetailLv = (LinearLayout)findViewById(R.id.checkResultDetail_lv);
		checkResultDetailCountTv = (TextView)findViewById(R.id.checkResultDetail_inputCount_tv);
		checkResultDetailEt  = (EditText)findViewById(R.id.checkResultDetail_et);
		//包装鉴定
		packageCheckLv = (LinearLayout)findViewById(R.id.packageCheck_lv);
		packageCheckRv = (RecyclerView)findViewById(R.id.packageCheck_rv);
		//包装鉴定详情
		packageCheckDetailLv = (LinearLayout)findViewById(R.id.packageCheckDetail_lv);
		packageCheckDetailCountTv = (TextView)findViewById(R.id.packageCheckDetail_inputCount_tv);
		packageCheckDetailEt  = (EditText)findViewById(R.id.packageCheckDetail_et);
		yumiCheckLv = (LinearLayout)findViewById(R.id.yumiCheck_lv);
		//故障描述顶部布局
		faultDescLv = (LinearLayout)findViewById(R.id.fault_desc_lv);
		divider_line = (View) findViewById(R.id.divider_line);
		//维修措施顶部布局

		repairMethodLv = (LinearLayout)findViewById(R.id.repair_method_lv);

		FlowLayoutManager checkResultFlm = new FlowLayoutManager();
		checkResultRv.setLayoutManager(checkResultFlm);
		checkResultRv.addItemDecoration(new SpaceItemDecoration(DeviceUtil2
				.dip2px(this, 5f)));

		FlowLayoutManager packageCheckFlm = new FlowLayoutManager();
		packageCheckRv.setLayoutManager(packageCheckFlm);
		packageCheckRv.addItemDecoration(new SpaceItemDecoration(DeviceUtil2
				.dip2px(this, 5f)));

		//标题字样
		faultTypeFlagTv =  (TextView) findViewById(R.id.faulttype_flag);
		faultRecordFlagTv = (TextView) findViewById(R.id.faultrecord_flag);

	}

	public void initData(Bundle savedInstanceState) {
		// The activity is the item-click listener, so picking a service item rebuilds the request
		// and the visible sections in onItemClick.
		serviceAdapter = new ChooseServiceListAdapter(this);
		serviceAdapter.setOnItemClickListener(this);
		serviceItemsRv.setAdapter(serviceAdapter);
		// image picker helper
		photoPicker = new PhotoPickHelper(this, handler, maxPhotoCount,
				R.id.activity_finish_service_uploadPhoto_gv,
				R.drawable.add_image, (!DeviceUtil.isSpecialDevice()), true,
				buildPassportParams());
		photoPicker.setPickMode(1);
		// init location
		initLocation();
		// Location starts at once so that coordinates are likely ready before commit; the success
		// callback writes them into both the fields and the current request.
		startLocation();
		feedbackRequest = new AsFeedbackRequestDto();
		// Adapters, bill number and type are set only when the bill arrives in the extras.
		if(getIntent().getExtras()!=null){
			billDetail = (BillDetailResponseDto) getIntent().getExtras().getSerializable("BillDetailResponseDto");
			if(billDetail!=null){
				// Standard bill type 5 gets its own service-item list, chosen by getIsYunMiAuth,
				// plus the inspection and packaging lists. Other bills use the common
				// finish-service items.
				if(billDetail.getStandardBillType()==5){
					vioMiFeedback = new VioMiFeedBackDto();
					if(billDetail.getIsYunMiAuth()==1){
						serviceAdapter.setData(BillConstants.getYunmiSelectedItem());
					}else{
						serviceAdapter.setData(BillConstants.getYunmiFinishServiceItem());
					}
					checkResultAdapter = new MultiChooseRepairServiceListAdapter(this);
					checkResultRv.setAdapter(checkResultAdapter);
					checkResultAdapter.setData(BillConstants.getCheckResultItems());

					packageResultAdapter = new MultiChooseRepairServiceListAdapter(this);
					packageCheckRv.setAdapter(packageResultAdapter);
					packageResultAdapter.setData(BillConstants.getPackageResultItems());
				}else{
					serviceAdapter.setData(BillConstants.getFinishServiceItem());
				}

				// The first request is seeded with bill number and type. The same values are kept
				// in fields so onItemClick can copy them into every fresh request.
				feedbackRequest.setBillNo(billDetail.getBillNo());
				feedbackRequest.setBillType(billDetail.getBillType());
				billNo = billDetail.getBillNo();
				billType = billDetail.getBillType();
				// The charge-detail row appears only when the bill carries at least one install
				// charge item.
				if(billDetail.getInstallChargeItems()!=null && !billDetail.getInstallChargeItems().isEmpty()){
					chargeDetailInfoLv.setVisibility(View.VISIBLE);
				}else{
					chargeDetailInfoLv.setVisibility(View.GONE);
				}
				// The tip line shows only for bill channel 5. The null check comes first because
				// getBillChannel can return null, and comparing it to 5 would unbox it.
				if(billDetail.getBillChannel()!=null && billDetail.getBillChannel()==5){
					tipTv.setVisibility(View.VISIBLE);
				}else{
					tipTv.setVisibility(View.GONE);
				}
			}
		}
		// Each of the four text watchers writes its field's current length into the counter beside
		// it after every edit.
		remarkEt.addTextChangedListener(new TextWatcher() {
			@Override
			public void onTextChanged(CharSequence s, int start, int before,
									  int count) {

			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count,
										  int after) {
			}

			@Override
			public void afterTextChanged(Editable s) {
				remarkCountTv.setText(s.length() + "");
			}
		});

		faultRemarkEt.addTextChangedListener(new TextWatcher() {
			@Override
			public void onTextChanged(CharSequence s, int start, int before,
									  int count) {

			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count,
										  int after) {
			}

			@Override
			public void afterTextChanged(Editable s) {
				faultRemarkCountTv.setText(s.length() + "");
			}
		});

		checkResultDetailEt.addTextChangedListener(new TextWatcher() {
			@Override
			public void onTextChanged(CharSequence s, int start, int before,
									  int count) {

			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count,
										  int after) {
			}

			@Override
			public void afterTextChanged(Editable s) {
				checkResultDetailCountTv.setText(s.length() + "");
			}
		});

		packageCheckDetailEt.addTextChangedListener(new TextWatcher() {
			@Override
			public void onTextChanged(CharSequence s, int start, int before,
									  int count) {

			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count,
										  int after) {
			}

			@Override
			public void afterTextChanged(Editable s) {
				packageCheckDetailCountTv.setText(s.length() + "");
			}
		});

		// Runs last so that photoPicker already exists when the cached photo paths are restored.
		loadCachedFeedback();

	}

	private void initLocation() {
		// Coordinates are stored as strings because both the request DTO and the live-feedback DTO
		// take them as strings.
		locationHelper = new LocationHelper(this) {
			@Override
			protected void onSuccess(LocationInfo info) {
				feedbackLatitude = String.valueOf(info.getLatitude());
				feedbackRequest.setFeedbackLatitude(feedbackLatitude);
				feedbackLongitude = String.valueOf(info.getLongitude());
				feedbackRequest.setFeedbackLongitude(feedbackLongitude);
			}

			@Override
			protected void onFail(int errorCode, String info) {
				// A failed fix only closes any progress dialog. The coordinates keep their last
				// value, which is empty if no fix ever arrived.
				NetworkConstant.getDialog().dismissDialog(RepairNewFinishServiceActivity.this);
			}
		};
	}

	private void startLocation() {
		locationHelper.startLocation(10000L, false);
	}

	private PassportParams buildPassportParams() {
		// Builds the identity PhotoPickHelper needs for uploading: package name and version name
		// from the package info, client "Android", the login pin, getA2 as ws key, and the app id
		// as a string.
		PassportParams ppParams = new PassportParams();
		ppParams.setPackageName(PackageInfoUtil
				.getPackageInfo(this).packageName);
		ppParams.setClient("Android");
		ppParams.setClientVersion(PackageInfoUtil.getPackageInfo(this).versionName);
		ppParams.setPin(LoginManager.getHelper(
				getApplication()).getPin());
		ppParams.setWsKey(LoginManager.getHelper(
				getApplication()).getA2());
		ppParams.setPassportAppId(String.valueOf(AppIdProvider
				.getAppId(this)));
		return ppParams;
	}

	@Override
	protected void onDestroy() {
		// Saves the draft photo list before teardown. onPause normally saved it already, so this
		// mostly refreshes the timestamp.
		saveCache();
		reasonDialog = null;
		// Stops location updates and drops pending handler messages, so a late upload result
		// cannot reach a destroyed activity.
		locationHelper.stopLocation();
		handler.removeCallbacksAndMessages(null);
		super.onDestroy();
	}

	public void bindClickListeners() {
		// Each row's text and arrow share this listener, and onClick treats either one as the same
		// target.
		feedbackResultTv.setOnClickListener(this);
		feedbackArrowIv.setOnClickListener(this);
		commitBtn.setOnClickListener(this);
		workDoneResultTv.setOnClickListener(this);
		workDoneResultIv.setOnClickListener(this);
		purchaseDateTv.setOnClickListener(this);
		purchaseDateIv.setOnClickListener(this);
		qualityInsuranceTv.setOnClickListener(this);
		qualityInsuranceIv.setOnClickListener(this);
		faultDescTv.setOnClickListener(this);
		faultDescIv.setOnClickListener(this);
		repairMethodTv.setOnClickListener(this);
		repairMethodIv.setOnClickListener(this);
		partsInfoTv.setOnClickListener(this);
		partsInfoArrowIv.setOnClickListener(this);
		chargeDetailTv.setOnClickListener(this);

		faultTypeTv.setOnClickListener(this);
		faultTypeArrowIv.setOnClickListener(this);

		// A yes answer to the 3C question hides the two marker labels beside fault type and fault
		// record; any other choice shows them. validateAuthInputs requires those two fields only
		// when yes is checked.
		faultSelectRg.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
			@Override
			public void onCheckedChanged(RadioGroup group, int checkedId) {
				if(checkedId == R.id.yes_rb){
					faultTypeFlagTv.setVisibility(View.GONE);
					faultRecordFlagTv.setVisibility(View.GONE);
				}else{
					faultTypeFlagTv.setVisibility(View.VISIBLE);
					faultRecordFlagTv.setVisibility(View.VISIBLE);
				}
			}
		});
	}

	@Override
	public void onClick(View v) {
		super.onClick(v);
		// Commit is held back until GPS is on, because submission includes a location check
		// against the customer address.
		if (v == commitBtn) {
            //当点击完成完工的时候，需要提示打开gps
            if (!GpsUtils.isGpsEnabled(this)) {
                new ConfirmDialog2(this, "您当前未打开GPS，请打开定位，以保证位置更精准", "取消", "去设置", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        if (which == DialogInterface.BUTTON_POSITIVE) {//调用取消的方法
                            dialog.dismiss();
                        }
                        if (which == DialogInterface.BUTTON_NEGATIVE) {//前往设置  开启GPS
                            GpsUtils.openGpsSettings(RepairNewFinishServiceActivity.this);
                        }
                    }
                }).show();
                // After this dialog the user has to press commit again; nothing resumes on its
                // own.
                return;
            }
			submitFeedback();
		} else if (v == feedbackResultTv || v == feedbackArrowIv) {
			// A service item must be chosen first. This also ensures selectedReason is set, since
			// onItemClick sets it together with the id list.
			if (feedbackRequest.getActualServiceItemIdList() == null || feedbackRequest.getActualServiceItemIdList().isEmpty()) {
				showToast("请选择服务项目！",Toast.LENGTH_SHORT);
				return;
			}
			// The dialog is shown before its title, listener and reasons are set. The listener is
			// replaced on each opening because the same dialog also serves the quality-type
			// picker.
			reasonDialog.show();
			reasonDialog.setTitleText("服务反馈");
			reasonDialog.setListener(new RepairChooseReasonDialog.RepairReasonListener() {
				@Override
				public void onReasonSelected(int position, ReasonDto reason) {
					// A null reason means the user cleared the choice, so the code, label and
					// arrow are reset.
					if (reason != null) {
						feedbackResultTv.setText(reason.getReason());
						feedbackResultTv.setTextColor(Color.parseColor("#F0250F"));
						feedbackArrowIv
								.setImageResource(R.drawable.arrow_right_red_icon);
						feedbackRequest.setFeedbackResultCode(reason
								.getReasonId());
					} else {// 重选则重置反馈结果
						feedbackRequest.setFeedbackResultCode("");
						feedbackResultTv.setText("");
						feedbackArrowIv
								.setImageResource(R.drawable.arrow_right_gray_icon);
					}
				}
			});
			// 重置服务反馈结果
			feedbackRequest.setFeedbackResultCode("");
			// Opening the picker already clears the previous result. Closing it without a choice
			// leaves the result empty, and submitFeedback will then refuse.
			feedbackResultTv.setText("");
			returnFeedbackResults.clear();
			returnFeedbackResults.addAll(BillConstants.getReturnFeedbackResult());
			repairFeedbackResults.clear();
			repairFeedbackResults.addAll(BillConstants.getRepairFeedbackResult());
			feedbackResults.clear();
			feedbackResults.addAll(BillConstants.getFeedbackResult());
			// Service id 12 gets the return list, id 6 the repair list, and any other item the
			// general list.
			if ("12".equals(selectedReason.getReasonId())) {
				reasonDialog.setReasons(returnFeedbackResults);
			} else if ("6".equals(selectedReason.getReasonId())) {// 只修好
				reasonDialog.setReasons(repairFeedbackResults);
			} else {
				reasonDialog.setReasons(feedbackResults);
			}
		}
		else if(v == qualityInsuranceTv || v == qualityInsuranceIv){
			// 质保类型
			if (feedbackRequest.getActualServiceItemIdList() == null || feedbackRequest.getActualServiceItemIdList().isEmpty()) {
				showToast("请选择服务项目！",Toast.LENGTH_SHORT);
				return;
			}
			reasonDialog.show();
			reasonDialog.setTitleText("质保类型");
			reasonDialog.setListener(new RepairChooseReasonDialog.RepairReasonListener() {
				@Override
				public void onReasonSelected(int position, ReasonDto reason) {
					if (reason != null) {
						// Switching to a different quality type discards the work-done maps and
						// the fault, measures and parts data gathered for the old type. Picking
						// the same type again, or picking for the first time, keeps them.
						String oldReason = qualityInsuranceTv.getText().toString();
						if(!TextUtils.isEmpty(oldReason) && !reason.getReason().equals(oldReason)){
							workDoneResultTv.setText("");
							workDoneResultIv.setImageResource(R.drawable.arrow_right_gray_icon);
							//清空历史数据
							feedbackRequest.setBillPicMap(null);  //初始化
							feedbackRequest.setBillCodeMap(null);
							feedbackRequest.setFaultCode("");
							feedbackRequest.setMeasuresCode("");
							feedbackRequest.setPartsList(null);

							faultDescTv.setText("请选择");
							faultDescTv.setTextColor(Color.parseColor("#CCCCCC"));
							faultDescIv.setImageResource(R.drawable.arrow_right_gray_icon);
							repairMethodTv.setText("");
							repairMethodIv.setImageResource(R.drawable.arrow_right_gray_icon);
							partsInfoTv.setText("请选择");
							partsInfoTv.setTextColor(Color.parseColor("#CCCCCC"));
							partsInfoArrowIv.setImageResource(R.drawable.arrow_right_gray_icon);
						}

						qualityInsuranceTv.setText(reason.getReason());
						qualityInsuranceTv.setTextColor(Color.parseColor("#F0250F"));
						qualityInsuranceIv.setImageResource(R.drawable.arrow_right_red_icon);
						// The reason id is parsed as an int and stored before refreshQualityFields
						// runs, because that method reads it to set visibility and may start a
						// parts request.
						feedbackRequest.setQualityAssuranceType(Integer.parseInt(reason.getReasonId()));
						refreshQualityFields();
					} else {// 重选则重置反馈结果
						// Clearing resets the type to 0, which every quality-gated click and
						// submitFeedback treat as not chosen.
						workDoneResultTv.setText("");
						workDoneResultIv.setImageResource(R.drawable.arrow_right_gray_icon);
						feedbackRequest.setBillPicMap(null);
						feedbackRequest.setBillCodeMap(null);

						feedbackRequest.setQualityAssuranceType(0);
						qualityInsuranceTv.setText("");
						qualityInsuranceIv.setImageResource(R.drawable.arrow_right_gray_icon);
						
						// Clearing hides the fault and parts sections directly; a change of type
						// does the same through refreshQualityFields.
						faultDescInfoLv.setVisibility(View.GONE);
						partsInfoLv.setVisibility(View.GONE);
						//清空历史数据
						feedbackRequest.setFaultCode("");
						feedbackRequest.setMeasuresCode("");
						feedbackRequest.setPartsList(null);

						faultDescTv.setText("请选择");
						faultDescTv.setTextColor(Color.parseColor("#CCCCCC"));
						faultDescIv.setImageResource(R.drawable.arrow_right_gray_icon);
						repairMethodTv.setText("");
						repairMethodIv.setImageResource(R.drawable.arrow_right_gray_icon);
						partsInfoTv.setText("请选择");
						partsInfoTv.setTextColor(Color.parseColor("#CCCCCC"));
						partsInfoArrowIv.setImageResource(R.drawable.arrow_right_gray_icon);
					}
				}
			});
			reasonDialog.setReasons(BillConstants.getQualityAssuranceType());

			// These visibility changes run when the picker opens and use the type chosen earlier.
			// After a new pick, refreshQualityFields applies them again.
			if(billDetail!=null && (billDetail.getAuthorizationMode()==1 || billDetail.getStandardBillType()==5)){
				if(feedbackRequest.getQualityAssuranceType() == 1){//自修
					faultDescInfoLv.setVisibility(View.VISIBLE);
					divider_line.setVisibility(View.VISIBLE);
					repairMethodLv.setVisibility(View.VISIBLE);
					partsInfoLv.setVisibility(View.VISIBLE);
				}else if(feedbackRequest.getQualityAssuranceType() == 2){//非自修
					faultDescInfoLv.setVisibility(View.GONE);
					partsInfoLv.setVisibility(View.GONE);
				}
			}

		}else if(v == purchaseDateTv || v == purchaseDateIv){
			showPurchaseDatePicker();
		}else if(v == workDoneResultTv || v == workDoneResultIv){
			// 完工反馈
			pendingAction = 0;
			// pendingAction is assigned before this check, so it changes even when the click
			// returns early; only the reply handler reads it.
			if (feedbackRequest.getActualServiceItemIdList() == null || feedbackRequest.getActualServiceItemIdList().isEmpty()) {
				showToast("请选择服务项目！",Toast.LENGTH_SHORT);
				return;
			}
			// Repair (id 6) fetches the full feedback info and opens the work-done screen from its
			// embedded config. Other items fetch only the required-param config, with quality type
			// 0.
			if(feedbackRequest.getActualServiceItemIdList().contains(6)){//6-维修
				// The quality type is required here only for authorization mode 1 or standard bill
				// type 5.
				if (billDetail.getAuthorizationMode() == 1 || billDetail.getStandardBillType() == 5) {
					if(feedbackRequest.getQualityAssuranceType()==0){
						showToast("请选择质保类型！",Toast.LENGTH_SHORT);
						return;
					}
				}
				BillRequestDto requestdto = new BillRequestDto();
				requestdto.setBillType(billType);
				requestdto.setBillNo(billNo);
				// get(0) reads the only id, since onItemClick always stores exactly one.
				BillRequestControl
						.getAsBillFeedbackInfo(requestdto,feedbackRequest.getActualServiceItemIdList().get(0), feedbackRequest.getQualityAssuranceType(),
								RepairNewFinishServiceActivity.this, RepairNewFinishServiceActivity.this);

			}else{
				BillRequestDto requestdto = new BillRequestDto();
				requestdto.setBillType(billType);
				requestdto.setBillNo(billNo);
				// The reply is handled under the getAsRequiredParamConfig suffix and opens the
				// same work-done screen under code 1001.
				BillRequestControl
						.getAsRequiredParamConfig(requestdto,feedbackRequest.getActualServiceItemIdList().get(0), 0,
								RepairNewFinishServiceActivity.this, RepairNewFinishServiceActivity.this);
			}
		}else if(v == faultDescTv || v == faultDescIv || v == faultTypeTv || v == faultTypeArrowIv){
			// 故障描述
			pendingAction = 1;
			if (feedbackRequest.getActualServiceItemIdList() == null || feedbackRequest.getActualServiceItemIdList().isEmpty()) {
				showToast("请选择服务项目！",Toast.LENGTH_SHORT);
				return;
			}
			//当虚拟服务包函服务项目的中有388服务虚拟项且单子为云密单的时候需要非空判断
			if (((feedbackRequest.getActualServiceItemIdList().contains(388)) ||
					(feedbackRequest.getActualServiceItemIdList().contains(611))||
					(feedbackRequest.getActualServiceItemIdList().contains(610))) && billDetail.getStandardBillType() == 5) {
				//   质保类型为虚拟服务的，不做判断

			} else {
				// The quality type may be skipped only for items 388, 611 or 610 on standard bill
				// type 5; in every other case it must be chosen first.
				if (feedbackRequest.getQualityAssuranceType() == 0) {
					showToast("请选择质保类型！",Toast.LENGTH_SHORT);
					return;
				}
			}


			// The fault list comes from the shared feedback-info call; pendingAction 1 makes the
			// reply open the fault-description list.
			BillRequestDto requestdto = new BillRequestDto();
			requestdto.setBillType(billType);
			requestdto.setBillNo(billNo);
			BillRequestControl
					.getAsBillFeedbackInfo(requestdto,feedbackRequest.getActualServiceItemIdList().get(0), feedbackRequest.getQualityAssuranceType(),
							RepairNewFinishServiceActivity.this, RepairNewFinishServiceActivity.this);
		}else if(v == partsInfoTv || v == partsInfoArrowIv){
			// 配件信息
			pendingAction = 2;
			if (feedbackRequest.getActualServiceItemIdList() == null || feedbackRequest.getActualServiceItemIdList().isEmpty()) {
				showToast("请选择服务项目！",Toast.LENGTH_SHORT);
				return;
			}
			// Parts need both an item and a quality type. The reply under pendingAction 2 shows
			// the count and opens the parts screen.
			if (feedbackRequest.getQualityAssuranceType() == 0) {
				showToast("请选择质保类型！",Toast.LENGTH_SHORT);
				return;
			}
			BillRequestDto requestdto = new BillRequestDto();
			requestdto.setBillType(billType);
			requestdto.setBillNo(billNo);
			BillRequestControl
					.getAsBillFeedbackInfo(requestdto,feedbackRequest.getActualServiceItemIdList().get(0), feedbackRequest.getQualityAssuranceType(),
							RepairNewFinishServiceActivity.this, RepairNewFinishServiceActivity.this);
		}else if(v == repairMethodTv || v == repairMethodIv){
			//处理措施描述
			if (feedbackRequest.getActualServiceItemIdList() == null || feedbackRequest.getActualServiceItemIdList().isEmpty()) {
				showToast("请选择服务项目！",Toast.LENGTH_SHORT);
				return;
			}
			if (feedbackRequest.getQualityAssuranceType() == 0) {
				showToast("请选择质保类型！",Toast.LENGTH_SHORT);
				return;
			}
			// The measures screen receives the fault code, so a fault description has to be chosen
			// first.
			if(TextUtils.isEmpty(feedbackRequest.getFaultCode())){
				showToast("请选择故障描述！",Toast.LENGTH_SHORT);
				return;
			}
			//	跳转到处理措施描述页面

			Intent intent = new Intent(this,
					PartsRepairMeasuresListActivity.class);
			intent.putExtra("faultCode",feedbackRequest.getFaultCode());
			intent.putExtra("billNo",billNo);
			startActivityForResult(intent, 1004);
		}else if(v==chargeDetailTv || v == chargeDetailArrowIv){
			// The whole bill is passed so the charge screen can work from it; costs and chosen
			// items return under 1005.
			Intent intent = new Intent(this, FeedbackChargeDetailActivity.class);
			intent.putExtra("billDetailResponseDto", (Serializable)billDetail);
			startActivityForResult(intent, 1005);

		}
	}
	/**
	 * 根据质保类型刷新故障信息和配件信息的显示，非自修时清空已选内容
	 */
	private void refreshQualityFields(){
		// The work-done feedback row is made visible for every quality choice.
		workDoneFeedbackLv.setVisibility(View.VISIBLE);
		// For authorization mode 1 or standard bill type 5, self-repair (1) shows the fault,
		// measures and parts sections and requests parts at once. Any other type hides them and
		// clears fault, measures and parts.
		if(billDetail!=null && (billDetail.getAuthorizationMode()==1 || billDetail.getStandardBillType()==5)){
			if(feedbackRequest.getQualityAssuranceType() == 1){//自修
				faultDescInfoLv.setVisibility(View.VISIBLE);
				divider_line.setVisibility(View.VISIBLE);
				repairMethodLv.setVisibility(View.VISIBLE);
				partsInfoLv.setVisibility(View.VISIBLE);
				// pendingAction 100 makes the reply fill the parts list without opening a screen.
				pendingAction = 100 ;// 配件
				BillRequestDto requestdto = new BillRequestDto();
				requestdto.setBillType(billType);
				requestdto.setBillNo(billNo);
				BillRequestControl
						.getAsBillFeedbackInfo(requestdto,feedbackRequest.getActualServiceItemIdList().get(0), feedbackRequest.getQualityAssuranceType(),
								RepairNewFinishServiceActivity.this, RepairNewFinishServiceActivity.this);
			}else{//非自修
				faultDescInfoLv.setVisibility(View.GONE);
				partsInfoLv.setVisibility(View.GONE);
				//清空历史数据
				feedbackRequest.setFaultCode("");
				feedbackRequest.setPartsList(null);
				feedbackRequest.setMeasuresCode("");

				faultDescTv.setText("请选择");
				faultDescTv.setTextColor(Color.parseColor("#CCCCCC"));
				faultDescIv.setImageResource(R.drawable.arrow_right_gray_icon);
				repairMethodTv.setText("");
				repairMethodIv.setImageResource(R.drawable.arrow_right_gray_icon);
				partsInfoTv.setText("请选择");
				partsInfoTv.setTextColor(Color.parseColor("#CCCCCC"));
				partsInfoArrowIv.setImageResource(R.drawable.arrow_right_gray_icon);
			}
		}else if(billDetail!=null && billDetail.getAuthorizationMode()==0){//非授权
			faultDescInfoLv.setVisibility(View.GONE);
			partsInfoLv.setVisibility(View.GONE);
		}
	}

	private void showPurchaseDatePicker(){
		// The picker starts at the bill's purchase date when one is set, otherwise at today.
		Calendar calendar = Calendar.getInstance();
		if(!TextUtils.isEmpty(billDetail.getPurchaseDate())) {
			calendar.setTime(DateUtil.parseDate(billDetail.getPurchaseDate(), "yyyy-MM-dd"));
		}
		int y = calendar.get(Calendar.YEAR);
		int m = calendar.get(Calendar.MONTH);
		int d = calendar.get(Calendar.DATE);
		purchaseDatePicker = new DatePickerDialog(this,
				DatePickerDialog.THEME_DEVICE_DEFAULT_DARK, new DatePickerDialog.OnDateSetListener() {
			@Override
			public void onDateSet(DatePicker view, int year,
								  int monthOfYear,
								  int dayOfMonth) {
				purchaseDateIv
						.setImageResource(R.drawable.arrow_right_red_icon);
				// DatePicker months are zero-based, so one is added. Month and day are padded to
				// two digits, so monthOfYear 2 and dayOfMonth 7 become "03" and "07".
				String month = (monthOfYear + 1 < 10) ? "0" + (monthOfYear + 1) : (monthOfYear + 1) + "";
				String day = (dayOfMonth < 10) ? "0" + dayOfMonth : dayOfMonth + "";
				purchaseDateTv.setText(year + "-" + month + "-" + day);

				// submitFeedback later checks this padded yyyy-MM-dd string for non-emptiness.
				feedbackRequest.setPurchaseDate(year + "-" + month + "-" + day);

			}
		}, y, m, d);
		// 购机日期不能晚于订单创建时间
		if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB){
			// Days after the bill's creation time, or after now when the bill has none, cannot be
			// picked.
			purchaseDatePicker.getDatePicker().setMaxDate(getMaxPurchaseDateMillis());
		}
		purchaseDatePicker.setTitle("选择购机日期");
		purchaseDatePicker.show();
	}

	private long getMaxPurchaseDateMillis(){
		if(billDetail!=null){
			String createDateString = billDetail.getCreateTime();
			if(!TextUtils.isEmpty(createDateString)){
				// The creation time is parsed with seconds precision, and its milliseconds become
				// the picker's upper bound.
				Date date = DateUtil.parseDate(createDateString, "yyyy-MM-dd HH:mm:ss");
				return date.getTime();
			}
		}
		Date currDate = new Date();
		return currDate.getTime();
	}

	/**
	 * 提交反馈
	 */
	private void submitFeedback() {
		// Checks run in a fixed order and stop at the first failure with a toast, so the user
		// fixes one field at a time.
		if (feedbackRequest.getActualServiceItemIdList() == null
				|| feedbackRequest.getActualServiceItemIdList().isEmpty()) {
			showToast("请选择服务项目",Toast.LENGTH_SHORT);
			return;
		}
		if(TextUtils.isEmpty(feedbackRequest.getFeedbackResultCode())){
			showToast("请选择反馈结果",Toast.LENGTH_SHORT);
			return;
		}

		// Return or exchange (12) needs at least one photo, counted on the picker before any
		// upload.
		if(feedbackRequest.getActualServiceItemIdList().contains(12)){//仅退换机
			if(photoPicker.getPhotoCount() == 0){
				showToast("请上传反馈凭证图片，至少1张",Toast.LENGTH_SHORT);
				return;
			}
		}

		//当虚拟服务包函服务项目的中有388服务虚拟项且单子为云密单的时候需要非空判断
		if (feedbackRequest.getActualServiceItemIdList().contains(388) && billDetail.getStandardBillType() == 5) {
			if (TextUtils.isEmpty(feedbackRequest.getFaultCode())) {
				showToast("请选择故障描述", Toast.LENGTH_SHORT);
				return;
			}
		}
		// For repair (6) on authorization mode 1 or bill type 5, purchase date and quality type
		// are required, and self-repair (1) also needs fault and measures codes.
		if(feedbackRequest.getActualServiceItemIdList().contains(6)){//维修,选择“仅维修”的时候，质保类型字段和购机日期字段要必填，其余可不填
			if (billDetail.getAuthorizationMode() == 1 || billDetail.getStandardBillType() == 5) {
				if(TextUtils.isEmpty(feedbackRequest.getPurchaseDate())){
					showToast("请填写购机日期",Toast.LENGTH_SHORT);
					return;
				}
				if(feedbackRequest.getQualityAssuranceType()==0){
					showToast("请选择质保类型",Toast.LENGTH_SHORT);
					return;
				}
			}
			if (billDetail.getAuthorizationMode() == 1 || billDetail.getStandardBillType() == 5) {
				if(feedbackRequest.getQualityAssuranceType()==1){//当质保类型选择“自修”的时候，故障描述和维修措施字段都要进行非空判断
					if(TextUtils.isEmpty(feedbackRequest.getFaultCode())){
						showToast("请选择故障描述",Toast.LENGTH_SHORT);
						return;
					}
					if(TextUtils.isEmpty(feedbackRequest.getMeasuresCode())){
						showToast("请选择维修措施",Toast.LENGTH_SHORT);
						return;
					}
				}
			}

		}

		// Remark and authorization mode are copied only now, so edits made at any time before
		// commit are included.
		feedbackRequest.setFeedbackRemark(remarkEt.getText().toString().trim());// 服务反馈备注
		feedbackRequest.setAuthorizationMode(billDetail.getAuthorizationMode());
		// Items 611 and 610 add the 3C, inspection and packaging checks; a false result from
		// validateAuthInputs stops the submit.
		if (feedbackRequest.getActualServiceItemIdList().contains(611)||feedbackRequest.getActualServiceItemIdList().contains(610)) {//云密

			if (validateAuthInputs()) {

			} else {
				return;
			}
		}

		// upload
		if(feedbackRequest.getActualServiceItemIdList().contains(12)){//仅退换机
			// Only return or exchange uploads photos. The handler resumes the chain when the
			// picker reports completion (9999) or failure (0).
			NetworkConstant.getDialog().showDialog(this);
			photoPicker.uploadPhotos();
		}else{
			// Other items go straight to the location check with the coordinates stored on the
			// request.
			requestLiveFeedback(billNo, feedbackRequest.getFeedbackLongitude() ,feedbackRequest.getFeedbackLatitude() );
		}
	}
	/**
	 *
	 * @return云密完成服务的必填字段校验
	 */
	private boolean validateAuthInputs() {
		// Fault type and fault record are required only when the 3C question is answered yes; an
		// empty fault-type label counts as missing.
		if(faultSelectRg.getCheckedRadioButtonId() == R.id.yes_rb){//是否发生3C故障
			if(TextUtils.isEmpty(faultTypeTv.getText().toString())){
				showToast("请选择故障类型",Toast.LENGTH_SHORT);
				return false;
			}
			if(TextUtils.isEmpty(faultRemarkEt.getText().toString().trim())){
				showToast("请填写故障记录",Toast.LENGTH_SHORT);
				return false;
			}
		}
		// Both multi-select lists need at least one choice, and both detail fields need non-blank
		// text after trimming.
		if(checkResultAdapter.getSelectedItems().isEmpty()){
			showToast("请选择检验鉴定结果",Toast.LENGTH_SHORT);
			return false;
		}

		if(TextUtils.isEmpty(checkResultDetailEt.getText().toString().trim())){
			showToast("请填写检验鉴定结果详情",Toast.LENGTH_SHORT);
			return false;
		}

		if(packageResultAdapter.getSelectedItems().isEmpty()){
			showToast("请选择包装鉴定",Toast.LENGTH_SHORT);
			return false;
		}

		if(TextUtils.isEmpty(packageCheckDetailEt.getText().toString().trim())){
			showToast("请填写包装鉴定详情",Toast.LENGTH_SHORT);
			return false;
		}
		return true;
	}

	/**
	 * Last known coordinates, kept so onItemClick can copy them into each new request; empty until
	 * the first location fix.
	 */
	private String feedbackLatitude = "";
	private String feedbackLongitude = "";

	private LinearLayout yumiCheckLv;


	/**
	 * Tells the shared feedback-info reply what to do: 0 opens the work-done screen, 1 the fault
	 * list, 2 the parts screen, and 100 fills parts silently. It stays -1 until one of those
	 * clicks.
	 */
	private int pendingAction = -1;
	/**
	 * 完工反馈信息
	 */
	private Map<String, String> billCodeMap = new HashMap<String, String>();
	/**
	 * Maps last returned by the work-done screen under code 1001; each is also set on the request.
	 */
	private Map<String, List<String>> billPicMap = new HashMap<String, List<String>>();

	private DatePickerDialog purchaseDatePicker;

	/**
	 * Holds the last config reply; the work-done screen receives the config through its intent.
	 */
	private AsRequiredParamConfigDto requiredParamConfig;

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Request codes: 1001 work-done feedback, 1002 fault description, 1003 parts, 1004
		// measures, 1005 charges. Each value is applied only when it was returned.
		if (requestCode == 1001 && RESULT_OK == resultCode) {// 完工反馈
			// The work-done row turns red and reads "完成" only when a picture map came back; a code
			// map alone is stored without changing the row.
			if (data != null) {
				if (data.getSerializableExtra("billCodeMap") != null) {
					billCodeMap = (Map<String, String>) data
							.getSerializableExtra("billCodeMap");
					feedbackRequest.setBillCodeMap(billCodeMap);
				}
				if (data.getSerializableExtra("billPicMap") != null) {
					billPicMap = (Map<String, List<String>>) data
							.getSerializableExtra("billPicMap");
					feedbackRequest.setBillPicMap(billPicMap);
					workDoneResultIv
							.setImageResource(R.drawable.arrow_right_red_icon);
					workDoneResultTv.setText("完成");
				}
			}
		} else if (requestCode == 1002 && RESULT_OK == resultCode) {// 故障描述
			if (data != null) {
				if (data.getStringExtra("faultCode") != null) {
					feedbackRequest.setFaultCode(data
							.getStringExtra("faultCode"));
					// A new fault code clears any chosen measures, because the measures screen is
					// opened with the fault code.
					feedbackRequest.setMeasuresCode("");
				}
				if (data.getStringExtra("faultDescribe") != null) {

					// For items 611 and 610 the description fills the fault-type row of the 3C
					// section. Otherwise it fills the fault-description row and clears the shown
					// measures.
					if (selectedReason.getReasonId().equals("611")||selectedReason.getReasonId().equals("610")) {
						faultTypeTv.setTextColor(Color.parseColor("#F0250F"));
						faultTypeTv.setText(data
								.getStringExtra("faultDescribe"));
						faultTypeArrowIv.setImageResource(R.drawable.arrow_right_red_icon);
					}else{
						faultDescTv.setTextColor(Color.parseColor("#F0250F"));
						faultDescTv.setText(data
								.getStringExtra("faultDescribe"));
						repairMethodTv.setText("");
						repairMethodIv.setImageResource(R.drawable.arrow_right_gray_icon);
						faultDescIv
								.setImageResource(R.drawable.arrow_right_red_icon);
					}


				}
			}
		} else if (requestCode == 1003 && RESULT_OK == resultCode) {// 配件信息
			if (data != null) {
				if (data.getSerializableExtra("partsApplyList") != null) {
					List<PartsApplyDto> partsApplyList = (List<PartsApplyDto>) data
							.getSerializableExtra("partsApplyList");
					feedbackRequest.setPartsList(partsApplyList);
				}
			}
		}else if (requestCode == 1004 && RESULT_OK == resultCode) {// 处理措施
			if (data != null) {
				if (data.getStringExtra("measuresCode") != null) {
					feedbackRequest.setMeasuresCode(data
							.getStringExtra("measuresCode"));
				}
				if (data.getStringExtra("measuresDescribe") != null) {
					repairMethodTv.setTextColor(Color.parseColor("#F0250F"));
					repairMethodTv.setText(data
							.getStringExtra("measuresDescribe"));
					repairMethodIv
							.setImageResource(R.drawable.arrow_right_red_icon);
				}
			}
		}else if (requestCode == 1005 && RESULT_OK == resultCode) {// 费用明细
			if (data != null) {
				// Costs and charge items are copied as returned, including null when an extra is
				// absent.
				feedbackRequest.setActualCost(data.getStringExtra("actualCost"));
				feedbackRequest.setTotalCost(data.getStringExtra("totalCost"));
				feedbackRequest.setInstallChargeItems((List<InstallChargeDto>) data
						.getSerializableExtra("chargeItems"));
			}
		}else if(-1 == resultCode){
			// Any other result equal to RESULT_OK (-1) goes to the photo picker, whose own pick
			// requests report back here.
			photoPicker.onActivityResult(requestCode, resultCode, data);
		}
	}

	// ---------------------------------以下是草稿缓存相关操作-------------------------------------

	/**
	 * 读取本地缓存，超过三天则清除
	 */
	private void loadCachedFeedback() {
		// Needs billDetail to be set; the cache is keyed by bill number.
		String jsonStr = FeedbackCacheUtil.getCache(billDetail.getBillNo());
		if (!TextUtils.isEmpty(jsonStr)) {
			// saveCache writes this entry with Gson, and it is read back here with fastjson into
			// the same bean type.
			CacheFeedbackInfoBean cacheBean = JSON.parseObject(jsonStr, CacheFeedbackInfoBean.class);
			// 259200000 ms is 72 hours (3 × 24 × 3600 × 1000). Older drafts are deleted instead of
			// restored.
			if (System.currentTimeMillis() - cacheBean.getMillseconds() < 259200000L) {
				restoreCachedPhotos(cacheBean);
			} else {
				FeedbackCacheUtil.removeCache(billDetail.getBillNo());
			}
		}
	}

	private void restoreCachedPhotos(CacheFeedbackInfoBean cacheBean) {
		// There is nothing to restore when the bean or its photo list is null or empty.
		if (cacheBean == null || cacheBean.getReturnPhotosList() == null || cacheBean.getReturnPhotosList().isEmpty()) {
			return;
		}
		List<String> files = cacheBean.getReturnPhotosList();

		List<String> pics = new ArrayList<>();
		// Empty paths and paths whose files no longer exist are skipped, so the picker only gets
		// existing files.
		for (int i = 0; i < files.size(); i++) {
			if (!TextUtils.isEmpty(files.get(i))) {
				if (new File(files.get(i)).exists()) {
					pics.add(files.get(i));
				}
			}
		}
		// Skips the restore when the picker has not been created.
		if(photoPicker!=null) {
			photoPicker.setPhotoPaths(pics);
		}
	}

	private LinearLayout serviceFeedbackLv;//服务反馈
	private LinearLayout remarkLv;//服务反馈备注
	private LinearLayout faultSelectLv;//是否3C故障
	private RadioGroup faultSelectRg;

	private LinearLayout faultTypeLv;//故障类型
	private ImageView faultTypeArrowIv;
	private TextView faultTypeTv;

	private LinearLayout faultRemarkLv;//故障记录
	private TextView faultRemarkCountTv;
	private EditText faultRemarkEt;

	private LinearLayout checkResultLv;//检验鉴定结果
	private RecyclerView checkResultRv;

	private LinearLayout checkResultDetailLv;//检验鉴定结果详情
	private TextView checkResultDetailCountTv;
	private EditText checkResultDetailEt;


	private LinearLayout packageCheckLv;//包装鉴定
	private RecyclerView packageCheckRv;

	private LinearLayout packageCheckDetailLv;//包装鉴定详情
	private TextView packageCheckDetailCountTv;
	private EditText packageCheckDetailEt;

	//故障类型
	private TextView faultTypeFlagTv;
	//故障记录
	private TextView faultRecordFlagTv;


	@Override
	public void onItemClick(View v, int position) {

		// A fresh request drops every answer gathered for the previous item.
		feedbackRequest = null;
		feedbackRequest = new AsFeedbackRequestDto();

		// Every row goes back to its unselected look to match the empty request.
		feedbackResultTv.setText("请选择处理结果");
		feedbackResultTv.setTextColor(Color.parseColor("#CCCCCC"));
		feedbackArrowIv.setImageResource(R.drawable.arrow_right_gray_icon);
		qualityInsuranceTv.setText("");
		qualityInsuranceIv.setImageResource(R.drawable.arrow_right_gray_icon);
		workDoneResultTv.setText("");
		workDoneResultIv.setImageResource(R.drawable.arrow_right_gray_icon);

		faultDescTv.setText("请选择");
		faultDescTv.setTextColor(Color.parseColor("#CCCCCC"));
		faultDescIv.setImageResource(R.drawable.arrow_right_gray_icon);
		repairMethodTv.setText("");
		repairMethodIv.setImageResource(R.drawable.arrow_right_gray_icon);
		partsInfoTv.setText("请选择");
		partsInfoTv.setTextColor(Color.parseColor("#CCCCCC"));
		partsInfoArrowIv.setImageResource(R.drawable.arrow_right_gray_icon);


		// Bill number, type and last coordinates are copied so the location check and the final
		// post still carry them.
		feedbackRequest.setBillNo(billNo);
		feedbackRequest.setBillType(billType);
		feedbackRequest.setFeedbackLatitude(feedbackLatitude);
		feedbackRequest.setFeedbackLongitude(feedbackLongitude);

		// The chosen item decides the sections: 7 and 12 show work-done feedback (12 also the
		// photo upload), 6 the purchase date and possibly fault and parts, 388 the fault
		// description on bill type 5, and 611 and 610 the 3C checks. Any other item hides them
		// all.
		selectedReason = (ReasonDto)serviceAdapter.getItem(position);
		if (selectedReason.getReasonId().equals("7")) {
			uploadPhotoLl.setVisibility(View.GONE);
			workDoneFeedbackLv.setVisibility(View.VISIBLE);
			purchaseInfoLv.setVisibility(View.GONE);
			faultDescInfoLv.setVisibility(View.GONE);
			partsInfoLv.setVisibility(View.GONE);
			yumiCheckLv.setVisibility(View.GONE);
		} else if (selectedReason.getReasonId().equals("12")) {// 仅退换机
			uploadPhotoLl.setVisibility(View.VISIBLE);
			workDoneFeedbackLv.setVisibility(View.VISIBLE);
			purchaseInfoLv.setVisibility(View.GONE);
			faultDescInfoLv.setVisibility(View.GONE);
			partsInfoLv.setVisibility(View.GONE);
			yumiCheckLv.setVisibility(View.GONE);
		} else if (selectedReason.getReasonId().equals("6")) {// 维修
			uploadPhotoLl.setVisibility(View.GONE);
			workDoneFeedbackLv.setVisibility(View.VISIBLE);
			yumiCheckLv.setVisibility(View.GONE);
			// Authorization mode 1 or standard bill type 5 shows the purchase date and, by quality
			// type, the fault and parts sections; mode 0 shows only the purchase date.
			if(billDetail!=null && (billDetail.getAuthorizationMode()==1 || billDetail.getStandardBillType()==5)){
				purchaseInfoLv.setVisibility(View.VISIBLE);//购机日期
				// The request was just replaced, so these checks see the fresh DTO's quality type,
				// not any earlier choice.
				if(feedbackRequest.getQualityAssuranceType() == 1){//自修
					faultDescInfoLv.setVisibility(View.VISIBLE);
					divider_line.setVisibility(View.VISIBLE);
					repairMethodLv.setVisibility(View.VISIBLE);
					partsInfoLv.setVisibility(View.VISIBLE);
				}else if(feedbackRequest.getQualityAssuranceType() == 2){//非自修
					faultDescInfoLv.setVisibility(View.GONE);
					partsInfoLv.setVisibility(View.GONE);
				}
			}else if(billDetail!=null && billDetail.getAuthorizationMode()==0){//非授权
				purchaseInfoLv.setVisibility(View.VISIBLE);
				faultDescInfoLv.setVisibility(View.GONE);
				partsInfoLv.setVisibility(View.GONE);
			}
			// A purchase date on the bill is filled into both the label and the request, so it
			// need not be picked again.
			if(!TextUtils.isEmpty(billDetail.getPurchaseDate())) {
				purchaseDateTv.setText(billDetail.getPurchaseDate());
				purchaseDateIv.setImageResource(R.drawable.arrow_right_red_icon);
				feedbackRequest.setPurchaseDate(billDetail.getPurchaseDate());
			}
		}else if(selectedReason.getReasonId().equals("388")){//虚拟服务
			uploadPhotoLl.setVisibility(View.GONE);
			purchaseInfoLv.setVisibility(View.GONE);
			workDoneFeedbackLv.setVisibility(View.VISIBLE);
			partsInfoLv.setVisibility(View.GONE);
			yumiCheckLv.setVisibility(View.GONE);
			// On bill type 5 only the fault-description part of the section shows; the divider and
			// measures row are hidden.
			if (billDetail.getStandardBillType() == 5) {
				faultDescInfoLv.setVisibility(View.VISIBLE);
				faultDescLv.setVisibility(View.VISIBLE);
				divider_line.setVisibility(View.GONE);
				repairMethodLv.setVisibility(View.GONE);
			}else{
				faultDescInfoLv.setVisibility(View.GONE);
			}
		} else if (selectedReason.getReasonId().equals("611")||selectedReason.getReasonId().equals("610")) {
			// Items 611 and 610 hide the remark row and show the 3C and inspection block instead.
			uploadPhotoLl.setVisibility(View.GONE);
			purchaseInfoLv.setVisibility(View.GONE);
			faultDescInfoLv.setVisibility(View.GONE);
			partsInfoLv.setVisibility(View.GONE);
			yumiCheckLv.setVisibility(View.VISIBLE);
			remarkLv.setVisibility(View.GONE);
			workDoneFeedbackLv.setVisibility(View.VISIBLE);
		} else {
			purchaseInfoLv.setVisibility(View.GONE);
			faultDescInfoLv.setVisibility(View.GONE);
			partsInfoLv.setVisibility(View.GONE);
			uploadPhotoLl.setVisibility(View.GONE);
			workDoneFeedbackLv.setVisibility(View.GONE);
			yumiCheckLv.setVisibility(View.GONE);
		}

		// The set is cleared before the add, so the request always carries exactly one
		// service-item id, which the get(0) calls rely on.
		selectedServiceIds.clear();
		selectedServiceIds.add(Integer.valueOf(((ReasonDto)serviceAdapter.getItem(position)).getReasonId()));

		List<Integer> IdList = new ArrayList<Integer>();
		IdList.addAll(selectedServiceIds);
		feedbackRequest.setActualServiceItemIdList(IdList);
		// The feedback result is emptied, so it must be chosen again for the new item.
		feedbackRequest.setFeedbackResultCode("");


	}

	private void requestLiveFeedback(final String billNo, final String feedbackLongitude, String feedbackLatitude){
		// Sends only bill number and coordinates. A success reply continues with submitAsFeedback,
		// and a failure asks the user whether to submit anyway.
		LiveFeedBackResquestDto dto = new LiveFeedBackResquestDto();
		dto.setBillNo(billNo);
		dto.setFeedbackLongitude(feedbackLongitude);
		dto.setFeedbackLatitude(feedbackLatitude);
		BillRequestControl.getLiveFeedBackResult(dto,RepairNewFinishServiceActivity.this, RepairNewFinishServiceActivity.this);
	}

	private void submitAsFeedback(){
		// 3C and inspection answers are attached only for items 611 and 610; otherwise the field
		// is set to null so earlier answers are not sent.
		if(feedbackRequest.getActualServiceItemIdList().contains(611)||feedbackRequest.getActualServiceItemIdList().contains(610)){
			fillVioMiFeedback();
			feedbackRequest.setVioMiFeedBackDto(vioMiFeedback);
		}else{
			feedbackRequest.setVioMiFeedBackDto(null);
		}
		BillRequestControl.asFeedback(feedbackRequest, RepairNewFinishServiceActivity.this,
				RepairNewFinishServiceActivity.this);
	}

	private void fillVioMiFeedback(){
		// isFault is 1 when yes is checked, and 0 for no or when nothing is checked.
		if(faultSelectRg.getCheckedRadioButtonId() == R.id.yes_rb){
			vioMiFeedback.setIsFault(1);
		}else{
			vioMiFeedback.setIsFault(0);
		}
		vioMiFeedback.setFaultRecord(faultRemarkEt.getText().toString().trim());
		// Both lists' selections are passed as the adapters return them, with the detail texts
		// trimmed.
		vioMiFeedback.setCheckOutAuthResult(checkResultAdapter.getSelectedItems());
		vioMiFeedback.setCheckOutAuthResultDetail(checkResultDetailEt.getText().toString().trim());
		vioMiFeedback.setPackageAuthResult(packageResultAdapter.getSelectedItems());
		vioMiFeedback.setPackageAuthResultDetail(packageCheckDetailEt.getText().toString().trim());
	}
	@Override
	public <T> void onSuccessCallBack(T object, String pfinderCmd) {
		super.onSuccessCallBack(object, pfinderCmd);
		// Replies are routed by the suffix of the command name, one branch per request type.
		if (pfinderCmd.endsWith("asFeedbackPro")) {// 完成服务提交
			if (billDetail != null) {
				StringResponeBean bean = (StringResponeBean) object;
				if (bean != null && !TextUtils.isEmpty(bean.getResult())) {
					String result = bean.getResult();
					// Result "0" finishes with RESULT_OK and "1" and "2" open a dialog. Any other
					// non-empty value leaves the screen open, while an empty or missing result
					// counts as success.
					if (result.equals("0")) {
						showToast("完成服务成功",Toast.LENGTH_SHORT);
						setResult(RESULT_OK, new Intent());
						finish();
					} else if (result.equals("1")) {
						// Dialog type 1 leads to the search screen; type 2 returns to the caller
						// with RESULT_OK.
						showResultDialog("去处理", ",还有其他服务单待提供服务,辛苦前往操作\"完成服务\"或\"取消服务\"", "服务完成",1);
					} else  if (result.equals("2")) {
						showResultDialog("我知道了", ",还未收到客户的付款,辛苦联系客户进行支付", "等待用户付款",2);
					}
				} else {
					showToast("完成服务成功",Toast.LENGTH_SHORT);
					setResult(RESULT_OK, new Intent());
					finish();
				}
			} else {
				showToast("完成服务成功",Toast.LENGTH_SHORT);
				setResult(RESULT_OK, new Intent());
				finish();
			}
		} else if (pfinderCmd.endsWith("getLiveFeedBackResult")) {
			// The location check passed, so the feedback is posted now.
			submitAsFeedback();

		} else if (pfinderCmd.endsWith("getAsBillFeedbackInfoPro")) {
			StringResponeBean bean = (StringResponeBean) object;
			if (bean != null && !TextUtils.isEmpty(bean.getResult())) {
				AsBillFeedbackInfoDto dto = JSON.parseObject(
						bean.getResult(), AsBillFeedbackInfoDto.class);
				if (dto != null) {
					// pendingAction, set by the last click, picks what this shared reply does.
					if (pendingAction == 0) {// 完工反馈
						if (dto.getAsRequiredParamConfigDto() != null) {
							requiredParamConfig = dto.getAsRequiredParamConfigDto();
							Intent intent = new Intent(RepairNewFinishServiceActivity.this,
									WorkDoneFeedbackActivity.class);
							intent.putExtra("billNo", billNo);
							intent.putExtra("billType", billType);
							intent.putIntegerArrayListExtra("IdList",
									(ArrayList<Integer>) feedbackRequest.getActualServiceItemIdList());
							intent.putExtra("configInfo",
									dto.getAsRequiredParamConfigDto());
							intent.putExtra("qualityType",
									feedbackRequest.getQualityAssuranceType());
							// The work-done screen gets the bill, the single-id list, the config
							// and the quality type; its answers return under 1001.
							startActivityForResult(intent, 1001);
						} else {
							showToast("无完工反馈配置！",Toast.LENGTH_SHORT);
						}
					} else if (pendingAction == 1) {// 故障描述
						if (dto.getFaultDescribeList() == null
								|| dto.getFaultDescribeList().isEmpty()) {
							showToast("无故障描述信息！",Toast.LENGTH_SHORT);
						} else {
							// Clearing before the add keeps only the latest list, which is passed
							// whole to the fault list screen.
							faultDescribes.clear();
							faultDescribes.addAll(dto.getFaultDescribeList());
							Intent intent = new Intent(RepairNewFinishServiceActivity.this,
									PartsFaultDescribeListActivity.class);
							intent.putExtra("faultInfo",
									(Serializable) faultDescribes);
							startActivityForResult(intent, 1002);
						}
					} else if (pendingAction == 2) {// 配件
						if (dto.getPartsApplyList() == null
								|| dto.getPartsApplyList().isEmpty()) {
							showToast("无配件信息！",Toast.LENGTH_SHORT);
						} else {
							partsApplies.clear();
							partsApplies.addAll(dto.getPartsApplyList());
							partsInfoTv.setTextColor(Color.parseColor("#F0250F"));
							// The parts row shows how many parts came back, so three entries give
							// "3".
							partsInfoTv.setText(dto.getPartsApplyList().size() + "");
							partsInfoArrowIv
									.setImageResource(R.drawable.arrow_right_red_icon);

							Intent intent = new Intent(RepairNewFinishServiceActivity.this,
									PartsDetailActivity.class);
							intent.putExtra("billNo", billNo);
							intent.putExtra("billType", billType);
							startActivityForResult(intent, 1003);
						}
					} else if (pendingAction == 100){//质保类型是自修的情况下，自动将配件信息带出来
						// An empty parts list is ignored quietly here. A non-empty one is stored
						// on the request without opening any screen.
						if (dto.getPartsApplyList() == null
								|| dto.getPartsApplyList().isEmpty()) {
						} else {
							partsApplies.clear();
							partsApplies.addAll(dto.getPartsApplyList());
							partsInfoTv.setTextColor(Color.parseColor("#F0250F"));
							partsInfoTv.setText(dto.getPartsApplyList().size() + "");
							partsInfoArrowIv.setImageResource(R.drawable.arrow_right_red_icon);
							feedbackRequest.setPartsList(partsApplies);
						}
					}
				}
			}
		} else if (pfinderCmd.endsWith("getAsRequiredParamConfig")) {// 只维修
			StringResponeBean bean = (StringResponeBean) object;
			if (bean != null && !TextUtils.isEmpty(bean.getResult())) {
				AsRequiredParamConfigDto dto = JSON.parseObject(
						bean.getResult(), AsRequiredParamConfigDto.class);
				if (dto != null) {
					// Same work-done launch as in the feedback-info branch, but with this config
					// passed directly.
					requiredParamConfig = dto;
					Intent intent = new Intent(RepairNewFinishServiceActivity.this,
							WorkDoneFeedbackActivity.class);
					intent.putExtra("billNo", billNo);
					intent.putExtra("billType", billType);
					intent.putIntegerArrayListExtra("IdList",
							(ArrayList<Integer>) feedbackRequest.getActualServiceItemIdList());
					intent.putExtra("configInfo", dto);
					intent.putExtra("qualityType",
							feedbackRequest.getQualityAssuranceType());
					startActivityForResult(intent, 1001);
				} else {
					showToast("无完工反馈配置！",Toast.LENGTH_SHORT);
				}
			} else {
				showToast("无完工反馈配置！",Toast.LENGTH_SHORT);
			}
		}
	}
	//提交结果提示对话框，type为1时跳转到搜索页，为2时返回上一页
	private void showResultDialog(final String buttonContent,String tempContent,String tempTitle,final int type) {

		// The message is the order id with "订单号" before it and the tail text after it. Only the
		// positive button navigates, and every button dismisses the dialog.
		ConfirmDialog dialog = new ConfirmDialog(RepairNewFinishServiceActivity.this, "订单号"+billDetail.getOrderId()+tempContent,
				buttonContent, null, new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				if (which == DialogInterface.BUTTON_POSITIVE) {
					if(type==1){
						Intent intent1 = new Intent(RepairNewFinishServiceActivity.this,
								BillNewSearchActivity.class);
						// Opens search with the order id under the billNo key, then closes this
						// screen.
						intent1.putExtra("billNo", billDetail.getOrderId());
						startActivity(intent1);
						RepairNewFinishServiceActivity.this.finish();
					}else if(type==2){
						Intent intent = new Intent();
						setResult(RESULT_OK, intent);
						finish();
					}
				}
				dialog.dismiss();
			}
		});
		dialog.show();
		dialog.setTitleText(tempTitle);
	}

	@Override
	public void onFailureCallBack(String bean, String pfinderCmd) {// 接口错误
		// A failed location check does not end the submit, because the user may confirm and post
		// anyway. Every other failure goes to the base handler.
		if (pfinderCmd.endsWith("getLiveFeedBackResult")) {
			new ConfirmDialog2(RepairNewFinishServiceActivity.this, "您当前定位位置距离客户地址较远，请确认是否提交", "取消", "确认", new DialogInterface.OnClickListener() {
				@Override
				public void onClick(DialogInterface dialog, int which) {
					if (which == DialogInterface.BUTTON_POSITIVE) {//调用取消的方法
						dialog.dismiss();
					}
					if (which == DialogInterface.BUTTON_NEGATIVE) {//提交是否
						submitAsFeedback();
					}
				}
			}).show();
		}else{
			super.onFailureCallBack(bean, pfinderCmd);
		}

	}

	private void saveCache() {
		// The existing entry is read first, so saving while no photos are picked leaves the cached
		// photo list in place.
		String jsonStr = FeedbackCacheUtil.getCache(billNo);
		CacheFeedbackInfoBean cacheBean;
		if (!TextUtils.isEmpty(jsonStr)) {
			cacheBean = JSON.parseObject(jsonStr, CacheFeedbackInfoBean.class);
		} else {
			cacheBean = new CacheFeedbackInfoBean();
		}
		if(photoPicker!=null) {
			if (photoPicker.getPhotoCount() > 0) {
				cacheBean.setReturnPhotosList(photoPicker.getPhotoPaths());
			}
		}
		// The timestamp is refreshed on every save, so the three-day window in loadCachedFeedback
		// counts from the last pause or destroy.
		cacheBean.setMillseconds(System.currentTimeMillis());
		// Stored under billNo, the field initData sets from the bill.
		FeedbackCacheUtil.saveCache(billNo, new Gson().toJson(cacheBean));
	}

	@Override
	protected void onPause() {
		// Closes the shared picker dialog before pausing, then saves the draft photo list.
		reasonDialog.dismiss();
		saveCache();
		super.onPause();
    }

	//故障描述列表
	private List<FaultDescribeDto> faultDescribes = new ArrayList<FaultDescribeDto>();
	//配件列表   配件信息
	private List<PartsApplyDto> partsApplies = new ArrayList<PartsApplyDto>();

	//选中的服务项目
	private HashSet<Integer> selectedServiceIds = new HashSet<Integer>();
	//选中的选项
	private ReasonDto selectedReason;
}
