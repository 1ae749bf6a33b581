package com.galvevo.flutterwangmasteryijia.yijia;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import com.jd.sentry.performance.activity.core.trace.StartUpTrace;
import com.galvevo.flutterwangmasteryijia.bean.CommonParam;

import io.flutter.plugin.common.MethodChannel;

/**
 * 商详列表
 */
public class GoodDetailListActivity extends YiJiaBaseActivity {

    private String billNo;
    private int billType;

    /**
     * Sets route "goods_detail_list" and carries no image directory extra.
     */
    public static Intent createIntent(Context context, CommonParam commonParam, String billNo, int billType) {
        Intent intent = new Intent(context, GoodDetailListActivity.class);
        intent.putExtra("bill_no", billNo);
        intent.putExtra("bill_type", billType);
        intent.putExtra("common_param", commonParam);
        intent.putExtra("route", "goods_detail_list");
        intent.setAction("android.intent.action.RUN");
        return intent;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        StartUpTrace.recordActivityOnCreateStart("com.galvevo.flutterwangmasteryijia.yijia.GoodDetailListActivity");
        super.onCreate(savedInstanceState);
        if (getIntent() != null) {
            billNo = getIntent().getStringExtra("bill_no");
            // -1 when the extra is absent.
            billType = getIntent().getIntExtra("bill_type", -1);
        }

        // Same bill_info channel name and methods as the crash feedback page. Other methods get
        // notImplemented, so Dart can tell an unsupported method from a null value.
        MethodChannel billInfoMethodChannel = new MethodChannel(this.j(), "com.galvevo.wangmaster/bill_info");
        billInfoMethodChannel.setMethodCallHandler((callData, result) -> {
            if (callData.method.equals("getBillNo")) {
                result.success(getBillNo());
            } else if (callData.method.equals("getBillType")) {
                result.success(getBillType());
            }else {
                result.notImplemented();
            }
        });
    }

    public String getBillNo() {
        return billNo;
    }

    /**
     * Boxed so it passes through result.success as an object. -1 means no bill type was given.
     */
    public Integer getBillType(){
        return billType;
    }
}
