/*
 * Shows a payment QR code for a bill and checks whether it has been paid. initData reads the bill
 * number, type, amount and starting payment URL from the intent, draws the QR code and starts a
 * timer. Every 90 seconds the timer asks the server, on the UI thread, for a refreshed payment
 * URL, and a new URL is drawn only if its host passes the whitelist check. The query button asks
 * for the pay result. A paid result clears the cached feedback entry, returns RESULT_OK and closes
 * the screen, which also cancels the timer.
 */
package com.jd.mrd.menu.bill.activity;

import android.content.DialogInterface;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.alibaba.fastjson.JSON;
import com.google.gson.Gson;
import com.jd.mrd.jdhelp.base.BaseActivity;
import com.jd.mrd.jdhelp.base.bean.StringResponeBean;
import com.jd.mrd.jdhelp.base.util.PackageInfoUtil;
import com.jd.mrd.jdhelp.popfurnitureinstall.utils.QrCodeUtils;
import com.jd.mrd.jdhelp.speedjdinstalled.R;
import com.jd.mrd.jdhelp.speedjdinstalled.bean.AppConfInfoRequestBean;
import com.jd.mrd.jdhelp.speedjdinstalled.bean.WhiteUrlBean;
import com.jd.mrd.jdhelp.speedjdinstalled.util.AppSessionCache;
import com.jd.mrd.menu.bill.bean.SatisfyPayResponseDto;
import com.jd.mrd.menu.bill.bean.SatisfyPayResultResponseDto;
import com.jd.mrd.menu.bill.request.BillRequestControl;
import com.jd.mrd.menu.bill.request.BillRequestDto;
import com.jd.mrd.menu.bill.request.FeedbackRequestDto;
import com.jd.mrd.menu.bill.view.ConfirmDialog2;
import com.jd.mrd.menu.utils.FeedbackCacheUtil;
import com.jd.mrd.mrdframework.core.MrdApplication;
import com.jd.sentry.performance.activity.core.trace.StartUpTrace;

import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

/**
 * 展示扫码付二维码并查询支付结果
 *
 */
public class ShowPayQRCodeActivity extends BaseActivity {

    /**
     * Request reused for each feedback poll; when the intent lacks it, polling sends nothing.
     */
    private FeedbackRequestDto feedbackRequest;
    private TextView serviceNoTv;
    private TextView amountTv;
    private ImageView qrCodeView;
    private Button queryButton;
    private String billNo = "";
    private int billType;

    private Timer pollTimer;

    @Override
    protected void onCreate(Bundle paramBundle) {
        StartUpTrace.recordActivityOnCreateStart("com.jd.mrd.menu.bill.activity.ShowPayQRCodeActivity");
        super.onCreate(paramBundle);
        setContentView(R.layout.speedjdinstalled_show_pay_qrcode_activity);
        setBarTitle("扫码付");
        initTitleBar();
        initViews(paramBundle);
        initData(paramBundle);
        setListeners();
    }

    public void initViews(Bundle paramBundle) {
        serviceNoTv = (TextView) findViewById(R.id.speedjdinstalled_tv_item_service_no);
        amountTv = (TextView) findViewById(R.id.speedjdinstalled_tv_cost_amt);
        qrCodeView = (ImageView) findViewById(R.id.speedjdinstalled_iv_qrcode);
        queryButton = (Button) findViewById(R.id.speedjdinstalled_btn_query_result);
    }

    public void initData(Bundle paramBundle) {
        feedbackRequest = (FeedbackRequestDto) getIntent().getSerializableExtra("feedbackRequestDto");
        billNo = getIntent().getStringExtra("billNo");
        // Defaults to -1 when the extra is absent.
        billType = getIntent().getIntExtra("billType", -1);
        String itemName = getIntent().getStringExtra("standardBillTypeName");
        if(!TextUtils.isEmpty(itemName) && !TextUtils.isEmpty(billNo)) {
            serviceNoTv.setText(itemName+"："+billNo);
        }
        String cost = getIntent().getStringExtra("actualCost");
        amountTv.setText(cost+"元");

        String url = getIntent().getStringExtra("cash_desk_url");
        showQrCode(url);

        startPolling();
    }

    private void startPolling() {
        // The first run comes 90 seconds after start and then every 90 seconds; the Timer thread
        // only posts to the UI thread, so the request and any resulting view updates start from
        // there.
        pollTimer = new Timer();
        pollTimer.schedule(new TimerTask() {
            @Override
            public void run() {
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        queryFeedback();
                    }
                });
            }
        }, 1000*90, 1000*90);
    }

    private void queryFeedback() {
        if (feedbackRequest == null) {
            return;
        }
        BillRequestControl.getSatisfyPayFeedback(feedbackRequest, context, this);
    }

    private void showQrCode(String url) {
        // Renders the URL as a QR bitmap of size 300; a null bitmap leaves the previous image in
        // place.
        Bitmap codeBitmap = QrCodeUtils.createQrCodeBitmap(url, 300);
        if(codeBitmap != null) {
            qrCodeView.setImageBitmap(codeBitmap);
        }
    }

    public void setListeners() {
        queryButton.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        if (v == queryButton) {
            // Builds the request from the bill number and type read in initData.
            BillRequestDto billRequestDto = new BillRequestDto();
            billRequestDto.setBillNo(billNo);
            billRequestDto.setBillType(billType);

            BillRequestControl.getSatisfyPayResult(billRequestDto, this, this);
        }
    }

    @Override
    public <T> void onSuccessCallBack(T paramT, String paramString) {
        super.onSuccessCallBack(paramT, paramString);

        // Responses are told apart by the suffix of their source name; both carry a JSON string in
        // StringResponeBean that fastjson maps to the result type.
        if (paramString.endsWith("getSatisfyPayResult")) {
            StringResponeBean stringResponeBean = (StringResponeBean) paramT;
            SatisfyPayResultResponseDto payResultResponseDto = JSON.parseObject(stringResponeBean.getResult(), SatisfyPayResultResponseDto.class);
            handlePayResult(payResultResponseDto);
        } else if(paramString.endsWith("satisfyPayFeedback")) {
            StringResponeBean stringResponeBean = (StringResponeBean) paramT;
            SatisfyPayResponseDto responseDto = JSON.parseObject(stringResponeBean.getResult(), SatisfyPayResponseDto.class);
            handleFeedbackResponse(responseDto);
        }
    }

    private void handleFeedbackResponse(SatisfyPayResponseDto responseDto) {
        if(responseDto == null) {
            showToast("获取参数失败", Toast.LENGTH_LONG);
            return;
        }
        // Only status "1" can change the QR code, and any other status is ignored without a
        // message.
        if(responseDto.getStatus().equals("1")) {
            if(!isUrlInWhiteList(responseDto.getUrl())) {
                showToast("返回的URL无效", Toast.LENGTH_LONG);
                return;
            }
            if(!TextUtils.isEmpty(responseDto.getUrl())) {
                showQrCode(responseDto.getUrl());
            }
        }
    }

    /**
     * Returns true only when the URL's host matches an entry in the cached whitelist. With no
     * cached list it sends a config request and returns false, so the current URL is rejected even
     * if the list arrives later.
     */
    private boolean isUrlInWhiteList(String url) {
        if(TextUtils.isEmpty(url)) {
            return false;
        }
        String cacheString = AppSessionCache.getCacheString("jrUrlWhiteList");
        if(TextUtils.isEmpty(cacheString)) {
            // 白名单未缓存时先向服务端请求配置
            AppConfInfoRequestBean param = new AppConfInfoRequestBean();
            param.setAppName(MrdApplication.getInstance().getString(com.jd.mrd.jdhelp.installandrepair.R.string.app_name));
            param.setConfKey("jrUrlWhiteList");
            param.setPackageName(PackageInfoUtil.getPackageName(MrdApplication.getInstance()));
            param.setVersionName(PackageInfoUtil.getVersionName(context));
            BillRequestControl.getAppConfInfo(param, context, this);
        }else {
            // Each entry may be a full URL, whose host is used, or a bare host name; a bare name
            // has no scheme, so Uri.parse yields a null host and the raw entry is compared
            // instead.
            WhiteUrlBean whiteUrlBean = new Gson().fromJson(cacheString, WhiteUrlBean.class);
            List<String> whiteUrlList = whiteUrlBean.getUrls();
            String host = Uri.parse(url).getHost();
            if(host != null && whiteUrlList != null && whiteUrlList.size() >= 0) {
                int size = whiteUrlList.size();
                for(int i=0; i<size; i++) {
                    // The URL host must equal the entry's host, or be a subdomain of it.
                    String entryHost = Uri.parse(whiteUrlList.get(i)).getHost();
                    if(entryHost == null) {
                        entryHost = whiteUrlList.get(i);
                    }
                    // The leading dot in the suffix test stops partial-name matches: with the
                    // entry example.org, pay.example.org passes but badexample.org does not. Case
                    // is ignored on both sides.
                    if(host.equalsIgnoreCase(entryHost) || host.toLowerCase().endsWith("." + entryHost.toLowerCase())) {
                        return true;
                    }
                }
            }
        }

        return false;
    }

    private void handlePayResult(SatisfyPayResultResponseDto payResultResponseDto) {
        // Code "0" counts as paid; a null result or any other code shows the unpaid dialog.
        if(payResultResponseDto != null && "0".equals(payResultResponseDto.getCode())) {
            showToast("支付成功，完成服务成功", Toast.LENGTH_LONG);
            try {
                // The cache key is the bill number and the serviceItem extra joined by an
                // underscore, so bill A1 with item 2 gives A1_2. Errors here, including missing
                // extras, are printed and do not stop the success path.
                FeedbackCacheUtil.removeCache(billNo+"_"+ getIntent().getExtras().getInt("serviceItem"));
            } catch (Exception e) {
                e.printStackTrace();
            }
            setResult(RESULT_OK);
            finish();
        } else {
            ConfirmDialog2 dialog = new ConfirmDialog2(this, "尚未支付，请继续完成支付", "确定",
                    null,
                    new DialogInterface.OnClickListener() {
                        public void onClick(DialogInterface dialog, int which) {
                            // -1 is DialogInterface.BUTTON_POSITIVE, the "确定" button.
                            if (which == -1)
                            {
                                dialog.dismiss();
                            }
                        }
                    });
            dialog.show();
        }
    }

    @Override
    public void finish() {
        super.finish();
        if(pollTimer != null) {
            pollTimer.cancel();
        }
    }

    @Override
    protected void onDestroy() {
        if(pollTimer != null) {
            pollTimer.cancel();
        }
        super.onDestroy();
    }
}
