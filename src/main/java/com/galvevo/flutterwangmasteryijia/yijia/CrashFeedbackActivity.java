package com.galvevo.flutterwangmasteryijia.yijia;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Environment;
import android.text.TextUtils;
import android.widget.Toast;

import com.jd.sentry.performance.activity.core.trace.StartUpTrace;
import com.galvevo.flutterwangmasteryijia.bean.CommonParam;
import com.galvevo.flutterwangmasteryijia.image.ImageCompressor;

import io.flutter.plugin.common.MethodChannel;

import java.util.ArrayList;
import java.util.List;

/**
 * Flutter crash feedback page. On top of the base channel it serves bill info and image
 * compression.
 */
public class CrashFeedbackActivity extends YiJiaBaseActivity {

    private String imageDir = "";

    private String billNo;
    private int billType;

    public static Intent createIntent(Context context, CommonParam commonParam, String billNo,int billType,String imageSaveDir) {
        Intent intent = new Intent(context, CrashFeedbackActivity.class);
        intent.putExtra("bill_no", billNo);
        intent.putExtra("bill_type", billType);
        intent.putExtra("common_param", commonParam);
        intent.putExtra("imageDir", imageSaveDir);
        intent.putExtra("route", "crash_feedback");
        intent.setAction("android.intent.action.RUN");
        return intent;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        StartUpTrace.recordActivityOnCreateStart("com.galvevo.flutterwangmasteryijia.yijia.CrashFeedbackActivity");
        super.onCreate(savedInstanceState);
        if (getIntent() != null) {
            billNo = getIntent().getStringExtra("bill_no");
            // -1 when the extra is absent.
            billType = getIntent().getIntExtra("bill_type", -1);
            imageDir = getIntent().getStringExtra("imageDir");
        }
        // With no imageDir extra, or an empty one, images are saved to the external storage root.
        if (TextUtils.isEmpty(imageDir)) {
            imageDir = Environment.getExternalStorageDirectory().toString();
        }
        // Channel and method names must match the Dart side exactly. Unknown methods get
        // notImplemented.
        MethodChannel billInfoMethodChannel = new MethodChannel(this.j(), "com.galvevo.wangmaster/bill_info");
        billInfoMethodChannel.setMethodCallHandler((callData, result) -> {
            if (callData.method.equals("getBillNo")) {
                result.success(getBillNo());
            } else if (callData.method.equals("getBillType")) {
                result.success(getBillType());
            } else {
                result.notImplemented();
            }
        });
        MethodChannel imageOperateMethodChannel = new MethodChannel(this.j(), "com.galvevo.wangmaster/image_operate");
        imageOperateMethodChannel.setMethodCallHandler((callData, result) -> {
            if (callData.method.equals("compressImage")) {
                try {
                    // Expects a list whose first element is the list of source paths. A null or
                    // empty list, or a wrong shape that is caught below, never replies to result.
                    ArrayList<List<String>> arguments = (ArrayList<List<String>>) callData.arguments;
                    if (arguments != null && !arguments.isEmpty()) {
                        List<String> files = arguments.get(0);
                        // Each call's own result is handed on, so each call gets its own reply.
                        compressImages(files, result);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                    Toast.makeText(this, "Flutter数据解析失败", Toast.LENGTH_SHORT).show();
                }

            } else {
                result.notImplemented();
            }
        });
    }

    public String getBillNo() {
        return billNo;
    }

    public Integer getBillType(){
        return billType;
    }

    /**
     * Decodes and encodes off the UI thread, replying to the given call's result.
     */
    public void compressImages(List<String> sourcePath, MethodChannel.Result reply) {
        new Thread(()->{
            compressInBackground(sourcePath, reply);
        }).start();
    }

    private void compressInBackground(List<String> sourcePath, MethodChannel.Result reply) {
        List<String> paths = new ArrayList<>();
        try {
            // Stops at the first failing path. Files already written stay on disk and only the
            // error is reported.
            for (String path : sourcePath) {
                String result = ImageCompressor.compressAndSave(path, imageDir);
                paths.add(result);
            }
            // The reply is posted to the UI thread because a MethodChannel.Result must be answered
            // on the platform main thread.
            runOnUiThread(() -> reply.success(paths));
        } catch (Exception e) {
            // The exception message is sent as the error code, with null message and details.
            runOnUiThread(() -> reply.error(e.getMessage(), null, null));
        }
    }

    @Override
    protected void onBackPress() {
        // Reached when Dart calls onBackPress on the base channel.
        setResult(RESULT_OK);
        finish();
    }
}
