/*
 * Builds a list of exception fees for a bill and returns it, with uploaded photo results, to the
 * caller. initData asks the server for the fee configuration when the intent has billNo and
 * billType, and restores fees and photo paths passed in from an earlier run. onSuccessCallBack
 * turns the config into spinner entries and, when it asks for photos, a PhotoPickHelper. Choosing
 * an entry fills the amount field, and the add row appends a validated fee. Commit uploads the
 * photos and waits for uiHandler to return everything with setResult.
 */
package com.jd.mrd.menu.bill.activity;

import android.Manifest;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.alibaba.fastjson.JSON;
import com.jd.mrd.jdhelp.base.util.PackageInfoUtil;
import com.jd.mrd.jdhelp.base.BaseActivity;
import com.jd.mrd.jdhelp.base.BaseRecyclerAdapter;
import com.jd.mrd.jdhelp.base.bean.StringResponeBean;
import com.jd.mrd.jdhelp.base.util.DeviceUtil;
import com.jd.mrd.jdhelp.base.util.PermissionRequester;
import com.jd.mrd.menu.R;
import com.jd.mrd.menu.bill.adapter.ExceptionFeeListAdapter;
import com.jd.mrd.menu.bill.bean.ExceptionFeeConfigResponseDto;
import com.jd.mrd.menu.bill.bean.ExceptionFeeResponseDto;
import com.jd.mrd.menu.bill.request.BillRequestControl;
import com.jd.mrd.menu.bill.request.BillRequestDto;
import com.jd.mrd.menu.utils.EditTextUtils;
import com.jd.mrd.mrdAndroidlogin.util.AppIdProvider;
import com.jd.mrd.mrdAndroidlogin.util.LoginManager;
import com.jd.mrd.network_common.constant.NetworkConstant;
import com.jd.mrd.photopick.helper.PhotoPickHelper;
import com.jd.mrd.photopick.bean.PassportParams;
import com.jd.mrd.photopick.view.MyGridView;
import com.jd.sentry.performance.activity.core.trace.StartUpTrace;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class ExceptionChargeActivity extends BaseActivity implements
        BaseRecyclerAdapter.OnItemClickListener {
    /**
     * Config entries in spinner order, so a spinner position indexes this list; null until the
     * config arrives.
     */
    private List<ExceptionFeeResponseDto> feeList;
    private Spinner feeSpinner;
    private EditText feeAmountInput;
    private EditText remarkInput;
    private RecyclerView feeRecyclerView;
    private MyGridView picGridView;
    private Button commitButton;
    private LinearLayout addItemLayout;
    private LinearLayout picLayout;
    private TextView picCountText;
    private ExceptionFeeListAdapter feeListAdapter;
    /**
     * Replaced in initData by the "exceptionFeeItemList" extra and may become null; the adapter,
     * not this list, holds the fees the user edits.
     */
    private ArrayList<ExceptionFeeResponseDto> feeItems = new ArrayList<ExceptionFeeResponseDto>();
    /**
     * Replaced in initData by the "exceptionFeePicList" extra; it can only be applied once the
     * config callback has created picHelper.
     */
    private ArrayList<String> picPaths = new ArrayList<String>();
    private PhotoPickHelper picHelper;
    /**
     * Null until getExceptionFeeConfig succeeds; commit and photo handling depend on it.
     */
    private ExceptionFeeConfigResponseDto feeConfig;
    private View spinnerArrow;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        StartUpTrace.recordActivityOnCreateStart("com.jd.mrd.menu.bill.activity.ExceptionChargeActivity");
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_exception_charge);
        setBarTitle("异常费用");// 设置标题栏
        initTitleBar();// 初始化标题栏
        initView(savedInstanceState);// 初始化控件
        initData(savedInstanceState);// 初始化数据
        setListeners();// 设置监听
        new PermissionRequester().request(this, null, Manifest.permission.CAMERA);
    }

    public void initView(Bundle savedInstanceState) {
        feeSpinner = (Spinner) findViewById(R.id.exception_charge_exceptionFeeList_sp);
        spinnerArrow = findViewById(R.id.spinner_arraw);
        feeSpinner.setSelected(false);
        feeAmountInput = (EditText) findViewById(R.id.exception_charge_isAllowModify_et);
        EditTextUtils.setAmountInputFilter(feeAmountInput);
        addItemLayout = (LinearLayout) findViewById(R.id.exception_charge_addItem_ll);
        remarkInput = (EditText) findViewById(R.id.exception_charge_exceptionFeeRemark_et);
        feeRecyclerView = (RecyclerView) findViewById(R.id.exception_charge_exceptionFeeList_rv);
        picLayout = (LinearLayout) findViewById(R.id.exception_charge_exceptionFeePic_ll);
        picCountText = (TextView) findViewById(R.id.exception_charge_exceptionFeePicNum_tv);
        picGridView = (MyGridView) findViewById(R.id.exception_charge_picList_gv);
        commitButton = (Button) findViewById(R.id.commit_btn);

        feeRecyclerView.setLayoutManager(new LinearLayoutManager(this));
        feeListAdapter = new ExceptionFeeListAdapter(this);
        feeRecyclerView.setAdapter(feeListAdapter);
    }

    public void initData(Bundle savedInstanceState) {
        String billNo = getIntent().getStringExtra("billNo");
        // -1 marks a missing billType; the config request is sent only when both the bill number
        // and the type are present.
        int billType = getIntent().getIntExtra("billType", -1);
        if (!TextUtils.isEmpty(billNo) && billType != -1) {
            // 获取配置信息
            BillRequestDto billRequestDto = new BillRequestDto();
            billRequestDto.setBillType(billType);
            billRequestDto.setBillNo(billNo);
            BillRequestControl.getExceptionFeeConfig(billRequestDto, this, this);
        }

        picPaths = getIntent().getStringArrayListExtra(
                "exceptionFeePicList");
        feeItems = (ArrayList<ExceptionFeeResponseDto>) getIntent()
                .getSerializableExtra("exceptionFeeItemList");

        // Previously added fees are shown again only when the extra has at least one item; an
        // empty or missing extra leaves the list view as the layout sets it.
        if (feeItems != null && feeItems.size() > 0) {
            // 费用列表不为空
            feeRecyclerView.setVisibility(View.VISIBLE);
            feeListAdapter.setData(feeItems);
        }

    }

    public void setListeners() {
        feeListAdapter.setOnItemClickListener(this);

        // The arrow view forwards a tap to the spinner in onClick, opening its drop-down.
        spinnerArrow.setOnClickListener(this);

        feeSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view,
                                       int position, long id) {
                // Each new reason starts with an empty remark, so a remark typed for the previous
                // reason is not carried over.
                remarkInput.setText("");
                selectedFee = feeList.get(position);
                // Only isAllowModify == 1 lets the user edit the amount; for any other value the
                // configured fee is fixed.
                if (feeList.get(position).getIsAllowModify() == 1) {
                    feeAmountInput.setEnabled(true);
                } else {
                    feeAmountInput.setEnabled(false);
                }
                // The amount field is prefilled with the configured fee, or emptied when the
                // config has none.
                if (!TextUtils.isEmpty(feeList.get(position).getExceptionFee())) {
                    feeAmountInput.setText(feeList.get(position)
                            .getExceptionFee());
                } else {
                    feeAmountInput.setText("");
                }
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {

            }
        });

        commitButton.setOnClickListener(this);
        addItemLayout.setOnClickListener(this);
    }

    /**
     * Null until the spinner reports a selection, which it can only do after the config has filled
     * it.
     */
    private ExceptionFeeResponseDto selectedFee;

    @Override
    public void onClick(View v) {
        super.onClick(v);
        if (v == addItemLayout) {
            // Checks run in order: amount present, amount at most 10000 (so "10000" passes and
            // "10000.5" is refused), a reason chosen, and no existing entry with the same
            // exception code. The first failing check shows its toast, and nothing is added.
            if (TextUtils.isEmpty(feeAmountInput.getText().toString().trim())) {
                showToast("请输入金额", Toast.LENGTH_SHORT);
            } else if (Double.parseDouble(feeAmountInput.getText().toString()
                    .trim()) > 10000) {
                showToast("请输入10000元以内的金额", Toast.LENGTH_SHORT);
            } else if (selectedFee == null) {
                showToast("请选择异常费用原因", Toast.LENGTH_SHORT);
            } else {
                // Duplicates are judged by exception code alone, so one reason can appear only
                // once, whatever its amount.
                for (int i = 0; i < feeListAdapter.getItemCount(); i++) {
                    ExceptionFeeResponseDto existFee = (ExceptionFeeResponseDto) feeListAdapter.getItem(i);
                    if (existFee.getExceptionCode().equals(
                            selectedFee.getExceptionCode())) {
                        showToast("异常费用原因重复，请选择其他原因", Toast.LENGTH_SHORT);
                        return;
                    }
                }
                feeRecyclerView.setVisibility(View.VISIBLE);
                //添加异常费用,针对增加异常费用项目列表
                ExceptionFeeResponseDto responseDto = new ExceptionFeeResponseDto();
                // A new object is built, so the config entry in feeList is never changed; it takes
                // code, name and edit flag from the reason, and the amount and remark from the
                // inputs.
                responseDto.setExceptionCode(selectedFee.getExceptionCode());
                responseDto.setExceptionName(selectedFee.getExceptionName());
                responseDto.setIsAllowModify(selectedFee.getIsAllowModify());
                responseDto.setExceptionFee(feeAmountInput.getText().toString().trim());
                responseDto.setExceptionFeeRemark(remarkInput.getText().toString().trim());
                feeListAdapter.addItem(responseDto);
            }

        } else if (v == commitButton) {
            // Commit needs at least one fee. A config that asks for 0 photos creates no picHelper,
            // so the fees go back without photos; while the config is not loaded, commit does
            // nothing.
            if (feeListAdapter.getItemCount() > 0) {
                //添加完成，提交
                if (picHelper != null) {
                    // The number of picked photos must equal the configured count exactly: with a
                    // count of 3, picking 2 shows "请上传3张照片".
                    if (picHelper.getPhotoPaths().size() == 0) {
                        showToast("请上传异常费用照片", Toast.LENGTH_SHORT);
                    } else if (picHelper.getPhotoPaths().size() != feeConfig
                            .getExceptionFeePicNum()) {
                        showToast("请上传" + feeConfig.getExceptionFeePicNum() + "张照片",
                                Toast.LENGTH_SHORT);
                    } else {
                    	if(picHelper.getPhotoPaths().size() >0){
                    		//有照片文件
                    		picHelper.uploadPhotos();//上传图片文件
                    		// The dialog stays up until uiHandler receives the upload outcome,
                    		// which also supplies the result for the caller.
                    		NetworkConstant.getDialog().showDialog(this);
                    	}else{
                    		 Bundle bdl = new Bundle();
                             bdl.putSerializable("exceptionFeeItemList",
                                     (Serializable) feeListAdapter.getData());
                             bdl.putStringArrayList("exceptionFeePicList",
                                     picHelper.getUploadResultList());
                             Intent intent = new Intent();
                             intent.putExtras(bdl);
                             setResult(RESULT_OK, intent);
                             finish();
                    	}
                    	
                    }
                } else if (feeConfig != null) {
                    // With no photo requirement, only the fee list is returned, without the
                    // photo-list extra.
                    Intent intent = new Intent();
                    intent.putExtra("exceptionFeeItemList", (Serializable) feeListAdapter.getData());
                    setResult(RESULT_OK, intent);
                    finish();
                }
            } else {
                showToast("请添加异常费用原因", Toast.LENGTH_SHORT);
            }
        } else if (v == spinnerArrow) {
            feeSpinner.performClick();
        }
    }

    @Override
    public void onItemClick(View view, int position) {

        // Tapping any listed fee removes it; there is no confirmation.
        feeListAdapter.removeItem(position);

        // Once the last fee is gone, the picked photos are cleared as well, so a new list starts
        // without photos.
        if (feeListAdapter.getItemCount() == 0 && picHelper != null) {
            picHelper.getPhotoPaths().clear();
        }
    }

    private PassportParams buildPassportParams() {
        // Identity data the photo helper needs for uploads: package name and version, client
        // "Android", the login pin, the A2 value as wsKey, and the app id.
        PassportParams passportParams = new PassportParams();

        passportParams.setPackageName(PackageInfoUtil.getPackageInfo(this).packageName);
        passportParams.setClient("Android");
        passportParams.setClientVersion(PackageInfoUtil.getPackageInfo(this).versionName);
        passportParams.setPin(LoginManager.getHelper(getApplication()).getPin());
        passportParams.setWsKey(LoginManager.getHelper(getApplication()).getA2());
        passportParams.setPassportAppId(String.valueOf(AppIdProvider
                .getAppId(this)));

        return passportParams;

    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // Photo picker results are forwarded only once the config has created picHelper.
        if (picHelper != null) {
            picHelper.onActivityResult(requestCode, resultCode, data);
        }
    }

    @Override
    public <T> void onSuccessCallBack(T data, String methodDesc) {
        super.onSuccessCallBack(data, methodDesc);
        if (methodDesc.endsWith("getExceptionFeeConfig")) {
            // The reply carries the config as a JSON string in its result field.
            feeConfig = JSON.parseObject(
                    ((StringResponeBean) data).getResult(),
                    ExceptionFeeConfigResponseDto.class);
            if (feeConfig != null) {

                // A photo count of 0 leaves picHelper null and the photo label unchanged.
                if (feeConfig.getExceptionFeePicNum() != 0) {
                    picHelper = new PhotoPickHelper(this, uiHandler,
                            feeConfig.getExceptionFeePicNum(),
                            R.id.exception_charge_picList_gv, R.drawable.add_image,
                            DeviceUtil.isSpecialDevice() == false, true,
                            buildPassportParams());
                    picHelper.setPickMode(1);
                    this.picCountText.setText("上传异常照片（"
                            + feeConfig.getExceptionFeePicNum() + "）张");

                    // Photos passed in from an earlier run are restored into the new helper.
                    if (picPaths != null && picPaths.size() > 0) {
                        picHelper.setPhotoPaths(picPaths);
                    }
                }

                if (feeConfig.getExceptionFeeList() != null
                        && !feeConfig.getExceptionFeeList().isEmpty()) {
                    feeList = feeConfig.getExceptionFeeList();
                    // Names are copied in feeList order, keeping spinner positions and feeList
                    // indexes aligned.
                    String[] arr = new String[feeList.size()];
                    for (int j = 0; j < feeConfig.getExceptionFeeList().size(); j++) {
                        arr[j] = feeConfig.getExceptionFeeList().get(j)
                                .getExceptionName();
                    }

                    ArrayAdapter<String> spinnerAdapter = new ArrayAdapter<String>(
                            this, R.layout.base_simple_spinner_item, arr);
                    // Setting the adapter makes the spinner report its first entry as selected,
                    // which fills selectedFee and the amount field without a tap.
                    feeSpinner.setAdapter(spinnerAdapter);
                }
            }
        }
    }

    /**
     * Handed to PhotoPickHelper in the config callback; it runs on the main looper, so its cases
     * can update views and finish the activity.
     */
    private Handler uiHandler = new Handler(Looper.getMainLooper()) {
        public void handleMessage(Message msg) {
            super.handleMessage(msg);

            switch (msg.what) {
                // On what 9999, the progress dialog from commit is closed, and the fee list and
                // picHelper's upload result list are returned with RESULT_OK.
                case 9999:

                    NetworkConstant.getDialog().dismissDialog(ExceptionChargeActivity.this);
                    // 隐藏进度条 并且关闭当前页面,同时将控件值传出去

                    Bundle bdl = new Bundle();
                    // These are the same extra keys initData reads, so a result can be passed
                    // straight into a later launch.
                    bdl.putSerializable("exceptionFeeItemList",
                            (Serializable) feeListAdapter.getData());
                    bdl.putStringArrayList("exceptionFeePicList",
                            picHelper.getUploadResultList());
                    Intent intent = new Intent();
                    intent.putExtras(bdl);
                    setResult(RESULT_OK, intent);
                    finish();

                    break;
                case 0:
                    // On what 0, the dialog is closed and a failure toast is shown; the activity
                    // stays open, so commit can be pressed again.
                    NetworkConstant.getDialog().dismissDialog(context);
                    showToast("图片上传失败", Toast.LENGTH_LONG);
                default:
                    break;
            }

        }
    };

}
