/*
 * Shows a pay-by-scan screen for one service order: the order number, cost and a QR code built
 * from the cash-desk URL in the launching intent are filled in at creation. Tapping the query
 * button asks the server for that order's payment result, with this activity as the callback. The
 * success callback passes the reply to showPayResult, which builds a result dialog. It also sets
 * the paySuccess flag, which decides whether confirming the dialog posts an event, returns
 * RESULT_OK and closes the screen.
 */
package com.jd.mrd.jdhelp.speedjdinstalled.function.feedback.activity;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.jd.mrd.jdhelp.base.BaseActivity;
import com.jd.mrd.jdhelp.base.bean.MessageEvent;
import com.jd.mrd.jdhelp.popfurnitureinstall.utils.QrCodeUtils;
import com.jd.mrd.jdhelp.speedjdinstalled.R;
import com.jd.mrd.jdhelp.speedjdinstalled.bean.PayOrderResultBean;
import com.jd.mrd.jdhelp.speedjdinstalled.bean.PayOrderResultResponseBean;
import com.jd.mrd.jdhelp.speedjdinstalled.util.SpeedJdOrderRequests;
import com.jd.sentry.performance.activity.core.trace.StartUpTrace;

/**
 * 
 * 类描述：展示扫码支付页面
 *        显示服务单号/费用/二维码图片，点击查询按钮：根据单号查询支付结果，展示支付结果
 * 类名称： ShowPayQRCodeActivity
 * 
 */
public class ShowPayQRCodeActivity extends BaseActivity {     
	private TextView orderNoText;
    private TextView costText;
    private ImageView qrCodeImage;
    private Button queryButton;
    private String orderNo;
    /**
     * Set by showPayResult before the dialog is built and read when its confirm button is pressed.
     * It is true only when the top-level code is 0 and the order detail code is "0".
     */
    private boolean paySuccess;
    
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		StartUpTrace.recordActivityOnCreateStart("com.jd.mrd.jdhelp.speedjdinstalled.function.feedback.activity.ShowPayQRCodeActivity");
		super.onCreate(savedInstanceState);
		setContentView(R.layout.speedjdinstalled_show_pay_qrcode_activity);
		setBarTitle("扫码付");
		initTitleBar();
		initViews(savedInstanceState);
		// Must run after initViews, because it writes into the views looked up there.
		loadOrderInfo(savedInstanceState);
		bindListeners();
	}

	public void initViews(Bundle savedInstanceState) {
		orderNoText=(TextView)findViewById(R.id.speedjdinstalled_tv_item_service_no);
		costText=(TextView)findViewById(R.id.speedjdinstalled_tv_cost_amt);
		qrCodeImage=(ImageView)findViewById(R.id.speedjdinstalled_iv_qrcode);
		queryButton=(Button)findViewById(R.id.speedjdinstalled_btn_query_result);
	}

	public void loadOrderInfo(Bundle savedInstanceState) {
		// Kept in a field because both the query request and the result dialog text use it.
		orderNo=getIntent().getStringExtra("server_order_no");
		orderNoText.setText(orderNo);
		String cost=getIntent().getStringExtra("install_cost");
		// The cost extra is shown as given, with the yuan suffix appended and no number
		// formatting.
		costText.setText(cost+"元");
		
		String cashDeskUrl=getIntent().getStringExtra("cash_desk_url");
		int pageWidth=300;
		// 300 is passed as the width argument. If no bitmap comes back, the image view keeps
		// whatever its layout shows.
		Bitmap qrCodeBitmap=QrCodeUtils.createQrCodeBitmap(cashDeskUrl, pageWidth);
		if(qrCodeBitmap!=null){
			qrCodeImage.setImageBitmap(qrCodeBitmap);
		}
	}

	public void bindListeners() {
		queryButton.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		super.onClick(v);
		if(v==queryButton){
			// The activity is passed as both context and callback, so the reply comes back to
			// onSuccessCallBack below.
			SpeedJdOrderRequests.getPayResultByOrderNo(orderNo,this,this);
		}
	}
	
	@Override
	public <T> void onSuccessCallBack(T entity, String tag) {
		super.onSuccessCallBack(entity, tag);
		// Tags are matched by suffix. Only replies whose tag ends with this name are read as pay
		// results; any other tag is left to the base class.
		if(tag.endsWith("getPayResultByOrderno")){
			PayOrderResultResponseBean result=(PayOrderResultResponseBean)entity;
			showPayResult(result);
		}
	}

	private void showPayResult(PayOrderResultResponseBean result) {
		String desc="";
		paySuccess=false;
		// Cases: code 0 with detail code "0" gives "支付成功". Code 0 with any other detail code gives
		// the detail's own description. Code 0 with no detail, or a nonzero code, leaves desc
		// empty or the server message.
		if(result.getCode()==0){
			PayOrderResultBean orderDetail=result.getOrderDetail();
			if(orderDetail!=null&&"0".equals(orderDetail.getCode())){
				paySuccess=true;
				desc="支付成功";
			}else if(orderDetail!=null){
				desc=orderDetail.getDesc();
			}
		}else{
			desc=result.getMessage();
		}
		// Long texts are cut to their first 200 characters, so a 350-character description shows
		// only characters 0 to 199.
		if(!TextUtils.isEmpty(desc)&&desc.length()>200){
			desc=desc.substring(0, 200);
		}
		// A null or empty text, for example a nonzero code with no message, falls back to "未支付成功".
		if(TextUtils.isEmpty(desc)){
			desc="未支付成功";
		}
		// The order number and the result text are joined with no separator.
		String message="服务单号："+orderNo+desc;
		AlertDialog.Builder builder = new AlertDialog.Builder(this);
		builder.setTitle("支付结果");
		builder.setMessage(message);
		builder.setPositiveButton("确定", new android.content.DialogInterface.OnClickListener() { 
			 @Override 
			 public void onClick(DialogInterface dialog, int which) {
				dialog.dismiss();
			    // Only a successful payment posts MessageEvent(100, 2) on the default EventBus,
			    // sets RESULT_OK and finishes. Otherwise the dialog just closes, and the user can
			    // query again.
			    if(paySuccess){
			    	 //发送成功
				    	org.greenrobot.eventbus.EventBus.getDefault().post(new MessageEvent(100, Integer.valueOf(2)));
				    	setResult(RESULT_OK);
				    	finish();
			    }
			 }
		});
		builder.show();
	} 
}
