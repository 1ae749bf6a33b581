/*
 * Runs one face-verification screen: camera preview frames go through DetectLoader in a loop, the
 * face SDK reports guidance tip codes to onFaceDetectCallBack, and tip 1001 sends the captured
 * image bytes to a server verify loader whose JSON answer decides pass, retry or failure. Two
 * CountDownTimers started in onResume bound each attempt: the detect timer ends it as a timeout,
 * while the downgrade timer only sets isDownGrade and a FaceDetectStatusPool flag. Per-frame face
 * data and SDK frame counters collect in the static TrackerFaceFrameData holders, are serialized
 * into IdentityTracker events, then cleared. Outcomes go to VerityFaceEngine.callbackFinishSDK
 * with code 0 on pass, 1 on failure, 3 on user cancel and 4 when the camera is unavailable.
 * Failures with retries left show VFRetryDialogFragment, and tryAgain restarts the frame loop and
 * detect timer.
 */
package com.selroza.risk.identity.face;

import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.hardware.Camera;
import android.os.Build;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.FragmentActivity;
import androidx.loader.app.LoaderManager;
import androidx.loader.content.Loader;

import com.jd.sentry.performance.activity.core.trace.StartUpTrace;
import com.fenrelin.fcsdk.FsEngine;
import com.fenrelin.fcsdk.FsEngineCallback;
import com.fenrelin.fcsdk.camera.FsCameraProxy;
import com.fenrelin.fcsdk.camera.FsCameraTextureView;
import com.selroza.risk.identity.face.bean.FaceInfo;
import com.selroza.risk.identity.face.bean.FrameInfo;
import com.selroza.risk.identity.face.bean.IntentMemoryData;
import com.selroza.risk.identity.face.bean.PolicyConfigForServer;
import com.selroza.risk.identity.face.bean.TrackerFaceFrameData;
import com.selroza.risk.identity.face.dialog.VFRetryDialogFragment;
import com.selroza.risk.identity.face.protocol.DetectLoader;
import com.selroza.risk.identity.face.protocol.FaceDetectStatusPool;
import com.selroza.risk.identity.face.protocol.ReqIdentityAccountCheckLoader;
import com.selroza.risk.identity.face.protocol.ReqIdentityAccountOpenLoader;
import com.selroza.risk.identity.face.protocol.ReqIdentityVerifyLoader;
import com.selroza.risk.identity.face.view.CircleProgress;
import com.selroza.risk.jdcn.common.utils.FsGsonUtil;

import java.util.List;

import org.json.JSONObject;

public class VerityFaceCheckActivity extends FragmentActivity implements FsEngineCallback {
	public static final int current_activity_code = 2;
	
	
	private FsCameraTextureView cameraTextureView;
	private CircleProgress mCircleProgress;
	private TextView actionTextView;
	private FsCameraProxy mCameraProxy;
	private RelativeLayout lay_loading;
	/**
	 * Latest preview frame, written by the camera preview callbacks and read when a DetectLoader
	 * is built; volatile so a frame stored by a callback is visible to the code that builds the
	 * next loader.
	 */
	private volatile byte[] mPreviewData = null;
	
	private CountDownTimer mDetectFrameTimer;
	private CountDownTimer mDownGradeTimer;
	
	/**
	 * Retries still allowed, parsed from sdk_verification_retry_count on every onResume and
	 * lowered by tryAgain; a failure offers the retry dialog only while this is above 0.
	 */
	private int retryCount_total_last;   
	/**
	 * Attempt number sent as "times" in the tracker events; starts from the "retry_count_isOcrUse"
	 * intent extra and grows by one per tryAgain.
	 */
	private int retryCount_point = 1;  
	/**
	 * Seconds before the detect timer ends the attempt as a timeout.
	 */
	private int timeout_detect_frame; 
	/**
	 * Seconds before the downgrade timer sets isDownGrade.
	 */
	private int timeout_policy_downGrade;
	/**
	 * Set only by the downgrade timer; reported as "timeout" in tracker events and copied into
	 * IntentMemoryData before the verify request.
	 */
	private volatile boolean isDownGrade = false; 

	/**
	 * Single dialog instance reused by showNormalDialog, with its arguments replaced on each show.
	 */
	VFRetryDialogFragment retryDialogFragment; 
	/**
	 * Values passed as the dialog's "retryType" and checked in tryAgain: 0 after a detect timeout,
	 * 1 after a server or network failure.
	 */
	final int retryType_face_timeout = 0; 
	final int retryType_server_error = 1; 

	
	@Override
	public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
		// Acts only once initView has created the texture view. On API 23+, a denied permission
		// whose rationale should not be shown, as after a denial with "don't ask again", logs two
		// "allreject" events with sdkCode 4, for "face" and for "verify", and finishes the
		// activity; the result is still forwarded to the texture view afterwards.
		if (cameraTextureView != null) {
			for (int i = 0; i < grantResults.length; i++) {
				if (grantResults[i] == PackageManager.PERMISSION_DENIED) {
					if (Build.VERSION.SDK_INT >= 23) {
						if (!shouldShowRequestPermissionRationale(permissions[i])) {
							try {
								JSONObject jstime = new JSONObject();
								jstime.put("times", retryCount_point);
								jstime.put("pin", VerityFaceEngine.getInstance().getPolicyConfigForServer().extra.userId);
								jstime.put("p_Code", "face");
								jstime.put("sdkCode", 4);
								IdentityTracker.tracker(VerityFaceCheckActivity.this, "allreject", jstime);
							} catch (Exception e) {
								e.printStackTrace();
							}
							// finish only schedules the end of the activity, so the second event
							// below is still sent.
							this.finish();
							try {
								JSONObject json = new JSONObject();
								json.put("times", retryCount_point + "");
								json.put("p_Code", "verify");
								json.put("pin", VerityFaceEngine.getInstance().getPolicyConfigForServer().extra.userId);
								json.put("sdkCode", 4);
								IdentityTracker.tracker(VerityFaceCheckActivity.this, "allreject", json);
							} catch (Exception e) {
								e.printStackTrace();
							}
						}
					}
				}
			}
			cameraTextureView.onRequestPermissionsResult(requestCode, permissions, grantResults);
		}
		super.onRequestPermissionsResult(requestCode, permissions, grantResults);
	}

	
	
	@Override
	protected void onCreate(@Nullable Bundle savedInstanceState) {
		StartUpTrace.recordActivityOnCreateStart("com.selroza.risk.identity.face.VerityFaceCheckActivity");
		super.onCreate(savedInstanceState);
		try {
		    JSONObject data =new JSONObject();
		    data.put("p_Code", "face");
            data.put("pin", VerityFaceEngine.getInstance().getPolicyConfigForServer().extra.userId);
            IdentityTracker.tracker(VerityFaceCheckActivity.this,"enter" ,data);
        } catch (Exception e) {
            e.printStackTrace();
        }
		
		Intent intent = this.getIntent();
		// Without the extra, attempt counting starts at 1. The layout is not set here; initView
		// does that from onResume.
		retryCount_point = intent.getIntExtra("retry_count_isOcrUse", 1);

	}

	
	/**
	 * Sets the layout, reads the policy config and wires the camera, SDK callback and cancel
	 * button. Because onResume calls it every time, views, listeners and limits are rebuilt on
	 * each return to the front, and retryCount_total_last goes back to its configured value.
	 */
	private void initView() {

		//set layout
		setContentView(R.layout.vf_activity_face_check);
		mCircleProgress = findViewById(R.id.circle_progress_bar);
		// The progress ring starts empty, since the max value times 0 is 0.
		mCircleProgress.setValue(mCircleProgress.getMaxValue() * 0.0f);
        lay_loading = (RelativeLayout) findViewById(R.id.lay_loading);
        //set tip text
        actionTextView = (TextView) findViewById(R.id.oliveapp_step_hint_text);

		PolicyConfigForServer mPolicyConfigForServer = VerityFaceEngine.getInstance().getPolicyConfigForServer();
		String sdk_verification_retry_count = mPolicyConfigForServer.verificationSdk.config.sdk_verification_retry_count;
		String sdk_face_detection_timeout = mPolicyConfigForServer.verificationSdk.config.sdk_face_detection_timeout;
		String sdk_face_detection_degradation_time = mPolicyConfigForServer.verificationSdk.config.sdk_face_detection_degradation_time;
		
		// parseInt throws on a null or non-numeric config string. The catch in onResume then
		// reports the check as failed and finishes the activity. Example: "30" gives a 30000 ms
		// timer with 1 s ticks.
		this.retryCount_total_last = Integer.parseInt(sdk_verification_retry_count);
		this.timeout_detect_frame = Integer.parseInt(sdk_face_detection_timeout);
		this.timeout_policy_downGrade = Integer.parseInt(sdk_face_detection_degradation_time);

	
        cameraTextureView = findViewById(R.id.main_textureview);
        mCameraProxy = cameraTextureView.getCameraProxy();
        // The SDK is initialized here and released in onPause, so each resume starts it again; an
        // init failure comes back through onFaceSdkInitResult.
        FsEngine.getInstance().initFaceSDKModel(this);
        FsEngine.getInstance().setFaceSDKCallback(this);
		//camera callback
		mCameraProxy.setPreviewCallback(new Camera.PreviewCallback() {
			@Override
			public void onPreviewFrame(byte[] data, Camera camera) {
				mPreviewData = data;
				camera.addCallbackBuffer(data);
			}
		});

		ImageView noticeview = (ImageView) findViewById(R.id.face_identity_verify_cancel_button);
		// Cancel button: snapshots the SDK frame counters, logs an "exit" event with the collected
		// face data, reports code 3 (user cancelled), logs "allreject" with sdkCode 3 and
		// finishes.
		noticeview.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				try {
				    getFaceSDKFrameInfo();
					JSONObject json = new JSONObject();
					json.put("msg1", FsGsonUtil.toJsonString(TrackerFaceFrameData.faceInfoList));
					json.put("msg3", FsGsonUtil.toJsonString(TrackerFaceFrameData.frameInfo));
					json.put("times", retryCount_point);
					json.put("p_Code", "face");
					json.put("pin", VerityFaceEngine.getInstance().getPolicyConfigForServer().extra.userId);
					IdentityTracker.tracker(VerityFaceCheckActivity.this, "exit", json);
					trackerListClear();
				} catch (Exception e) {
					e.printStackTrace();
				}
				VerityFaceEngine.getInstance().callbackFinishSDK(3, "用户取消核验",
						VerityFaceEngine.getInstance().getIdentitySdkParams().getVerifyToken(), null);
				
				try {
					JSONObject allRejectJs = new JSONObject();
					allRejectJs.put("times",  retryCount_point);
					allRejectJs.put("pin", VerityFaceEngine.getInstance().getPolicyConfigForServer().extra.userId);
					allRejectJs.put("p_Code", "face");
					allRejectJs.put("sdkCode", 3);
					IdentityTracker.tracker(VerityFaceCheckActivity.this, "allreject", allRejectJs);
				} catch (Exception e) {
					e.printStackTrace();
				}

				VerityFaceCheckActivity.this.finish();
			}
		});

	}

	@Override
	protected void onResume() {
		super.onResume();
		// initView and the start of detection share one try, so any failure here, including a bad
		// number in the policy config, reports code 1 and closes the screen.
		try {
			initView();
			FaceDetectStatusPool.setResumeConfigStatus(null);
			Log.e("IdentityCheckActivity", "requestFaceFrame" + "  onResume ");
			
			requestFaceFrame();
			// Both timers start together here; tryAgain restarts only the detect timer.
			countDownDetectStart(timeout_detect_frame);
			countDownDownGradeTimerStart(timeout_policy_downGrade);

		} catch (Exception e) {
			e.printStackTrace();
			VerityFaceEngine.getInstance().callbackFinishSDK(1, "核验失败",
					VerityFaceEngine.getInstance().getIdentitySdkParams().getVerifyToken(), null);
			finish();
		}
	}
	
	@Override
	protected void onPause() {
		super.onPause();
		// Undoes what onResume started: the camera, the SDK and both timers. Dropping the last
		// frame means the first request after the next resume goes straight to the loader instead
		// of waiting on a frame from before the pause.
		try {
			FaceDetectStatusPool.resetDetectStatus();
			trackerListClear();
			this.mCameraProxy.releaseCamera();
			FsEngine.getInstance().release();
			countDownDetectCancel();
			countDownDownGradeTimerCancel();
			mPreviewData = null;
		}catch (Exception e){
			e.printStackTrace();
		}
	}
	
	@Override
	public void onFaceSdkInitResult(int resultCode, String errorMessage) {
        // 1014: the camera is not available
        if (1014 == resultCode) {
            // Reports code 4 with an empty token, where the other outcomes pass the verify token.
            // In setShowTipsText the tip code 1014 is a dim-light hint instead; only this init
            // callback treats it as a camera failure, and other init result codes are ignored.
            VerityFaceEngine.getInstance().callbackFinishSDK(4, "没有相机权限", "", null);
			try {
				JSONObject allRejectJs = new JSONObject();
				allRejectJs.put("times", retryCount_point);
				allRejectJs.put("pin", VerityFaceEngine.getInstance().getPolicyConfigForServer().extra.userId);
				allRejectJs.put("p_Code", "face");
				allRejectJs.put("sdkCode", 4);
				IdentityTracker.tracker(VerityFaceCheckActivity.this, "allreject", allRejectJs);
			} catch (Exception e) {
				e.printStackTrace();
			}
			this.finish();
			try {
				JSONObject json = new JSONObject();
				json.put("times", retryCount_point + "");
				json.put("pin", VerityFaceEngine.getInstance().getPolicyConfigForServer().extra.userId);
				json.put("sdkCode", 4);
				json.put("p_Code", "verify");
				IdentityTracker.tracker(VerityFaceCheckActivity.this, "allreject", json);
			} catch (Exception e) {
				e.printStackTrace();
			}
        }
	}

    @Override
    public void onFaceDetectCallBack(final List<Bitmap> imgList, final List<byte[]> bytesList, Bundle faceInfoBundle, int faceCount, int tipcode) {
        // 1001: face check succeeded
        if(tipcode == 1001){

			try {

                // The "end" event snapshots the tracker data before it is cleared; msg2 is
                // serialized here, before faceInfo_frame_success is replaced further down.
                getFaceSDKFrameInfo();

				JSONObject json = new JSONObject();
				json.put("msg1", FsGsonUtil.toJsonString(TrackerFaceFrameData.faceInfoList));
				json.put("msg2", FsGsonUtil.toJsonString(TrackerFaceFrameData.faceInfo_frame_success));
				json.put("msg3", FsGsonUtil.toJsonString(TrackerFaceFrameData.frameInfo));
				json.put("times", retryCount_point);
				json.put("timeout", isDownGrade);
                json.put("pin", VerityFaceEngine.getInstance().getPolicyConfigForServer().extra.userId);
				json.put("p_Code", "face");
				IdentityTracker.tracker(VerityFaceCheckActivity.this, "end" , json);
				trackerListClear();

			} catch (Exception e) {
				e.printStackTrace();
			}
			// Stops the frame loop and shows the loading overlay while the verify request runs;
			// the overlay is hidden in the verify loader's onLoadFinished.
			new Handler(Looper.getMainLooper()).post(new Runnable() {
				@Override
				public void run() {
					cancelReqFaceFrame();
					lay_loading.setVisibility(View.VISIBLE);
				}
			});
			countDownDetectCancel();
            countDownDownGradeTimerCancel();
        	// With a null or empty byte list no verify request is sent, although the frame loop
        	// and both timers have already been stopped.
        	if (bytesList != null && bytesList.size() > 0){

        		// One or two entries keep only the first as face_IM_byte. Three or more set
        		// face_IM_byte and face_AP_byte from the first two, but only when the second is
        		// non-empty; for example, three entries with an empty second one set neither.
        		if(bytesList.size()>=1 && bytesList.size()<=2){
        			IntentMemoryData.face_IM_byte = bytesList.get(0);
				}else if(bytesList.size()>2) {
					if (bytesList.get(1)!=null && bytesList.get(1).length>0) {
						IntentMemoryData.face_IM_byte = bytesList.get(0);
						IntentMemoryData.face_AP_byte = bytesList.get(1);
					}
				}

				// LoaderManager calls must run on the main thread, so the downgrade flag is copied
				// and the request started from a posted runnable.
				new Handler(Looper.getMainLooper()).post(new Runnable() {
					@Override
					public void run() {
						IntentMemoryData.faceDetectSdkDowngraded = isDownGrade;
						requestIdentityVerify();
					}
				});

                // Records the SDK's pose, brightness and occlusion values for the successful face,
                // read from the nested "FsSDKFaceInfo" bundle.
                FaceInfo faceInfo = new FaceInfo();
                faceInfo.setFaceYaw(faceInfoBundle.getBundle("FsSDKFaceInfo").getFloat("faceYaw"));
                faceInfo.setFacePitch(faceInfoBundle.getBundle("FsSDKFaceInfo").getFloat("facePitch"));
                faceInfo.setFaceRoll(faceInfoBundle.getBundle("FsSDKFaceInfo").getFloat("faceRoll"));
                faceInfo.setFaceBrightness(faceInfoBundle.getBundle("FsSDKFaceInfo").getFloat("faceBrightness"));
                faceInfo.setOccMouth(faceInfoBundle.getBundle("FsSDKFaceInfo").getFloat("occMouth"));
                faceInfo.setOccEyeL(faceInfoBundle.getBundle("FsSDKFaceInfo").getFloat("occEyeL"));
                faceInfo.setOccEyeR(faceInfoBundle.getBundle("FsSDKFaceInfo").getFloat("occEyeR"));
                TrackerFaceFrameData.faceInfo_frame_success = faceInfo;
            }
        }

        // Runs for every tip code, success included, and is posted because it updates views.
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
               setShowTipsText(tipcode);
            }
        });
    }


	
	
	/**
	 * One step of the detection loop. Once a frame has been seen, it waits for the next preview
	 * frame through a one-shot callback and then restarts the detect loader with it, so each pass
	 * analyses a fresh frame. Before any frame exists, it restarts the loader at once with
	 * mPreviewData still null. The next step is triggered from the detect loader's onLoadFinished.
	 */
	public void requestFaceFrame() {

		Log.e("IdentityCheckActivity", "requestFaceFrame" + "  requestFaceFrame --------- ");
		Log.e("IdentityCheckActivity", "requestFaceFrame" + "  requestFaceFrame --------- mPreviewData ：  " + mPreviewData);
		if(mPreviewData!=null){
			Log.e("IdentityCheckActivity", "setOneShotPreviewCallback" + "  preDetectFrameData --------- start" );
			Log.e("IdentityCheckActivity", "setOneShotPreviewCallback" + "  preDetectFrameData --------- start" + mPreviewData);
			mCameraProxy.setOneShotPreviewCallback(new Camera.PreviewCallback() {
				@Override
				public void onPreviewFrame(byte[] data, Camera camera) {
					mPreviewData = data;

					Log.e("IdentityCheckActivity", " preDetectFrameData " + "--&&&---- "+data.toString());
					// restartLoader with the same id drops any running detect loader and builds a
					// new one from the current mPreviewData.
					VerityFaceCheckActivity.this.getSupportLoaderManager().restartLoader(detectFrameloaderCallbacks.hashCode(),
							null, detectFrameloaderCallbacks);
					camera.addCallbackBuffer(data);
				}
			});
		}else{
			Log.e("IdentityCheckActivity", "requestFaceFrame" + "  requestFaceFrame --------- else " );
			getSupportLoaderManager().restartLoader(detectFrameloaderCallbacks.hashCode(), null, detectFrameloaderCallbacks);
		}

	}

	/**
	 * After destroyLoader no onLoadFinished is delivered, which ends the frame loop.
	 */
	public void cancelReqFaceFrame() {
		getSupportLoaderManager().destroyLoader(detectFrameloaderCallbacks.hashCode());
	}

	/**
	 * The loader id is this callbacks object's hashCode, so requestFaceFrame and
	 * cancelReqFaceFrame address the same loader.
	 */
	LoaderManager.LoaderCallbacks<Bundle> detectFrameloaderCallbacks = new LoaderManager.LoaderCallbacks<Bundle>() {

		@Override
		public Loader onCreateLoader(int id, Bundle args) {
			// The frame is captured when the loader is created, so frames arriving later do not
			// change this pass.
			return new DetectLoader(VerityFaceCheckActivity.this, mPreviewData, mCameraProxy.getmPreviewWidth(),
					mCameraProxy.getmPreviewHeight(), mCameraProxy.getmSurFaceViewPreviewWidth(),
					mCameraProxy.getmSurFaceViewPreviewHeight(),
					mCameraProxy.getDegrees_for_pre());
		}

		@Override
		public void onLoadFinished(Loader loader, Bundle bundle) {

			// Adds one FaceInfo per analysed frame to the shared list: an empty one when no face
			// was found, otherwise the first face's angles, brightness, blur and occlusion values.
			if (bundle != null) {
				List<Bundle> bundleList = (List<Bundle>) bundle.getSerializable("FsSDKFaceInfoList");
                Log.e("IdentityCheckActivity", "DetectLoader" + " DetectLoader --------- bundleList.size() : " +bundleList.size());
				if (bundleList.isEmpty()) {
					FaceInfo result = new FaceInfo();
					TrackerFaceFrameData.faceInfoList.add(result);
					
				} else {
					float yaw = bundleList.get(0).getFloat("faceYaw");
					float pitch = bundleList.get(0).getFloat("facePitch");
					float roll = bundleList.get(0).getFloat("faceRoll");
					float faceBrightness = bundleList.get(0)
							.getFloat("faceBrightness");
					float faceBlur = bundleList.get(0)
							.getFloat("faceBlur");
					float occMouth = bundleList.get(0).getFloat("occMouth");
					float occEyeL = bundleList.get(0).getFloat("occEyeL");
					float occEyeR = bundleList.get(0).getFloat("occEyeR");
					FaceInfo result = new FaceInfo();

					result.setFaceYaw(yaw);
					result.setFacePitch(pitch);
					result.setFaceRoll(roll);
					result.setFaceRoll(roll);
					result.setFaceBrightness(faceBrightness);
                    result.setFaceBlur(faceBlur);
					result.setOccMouth(occMouth);
					result.setOccEyeL(occEyeL);
					result.setOccEyeR(occEyeR);
					TrackerFaceFrameData.faceInfoList.add(result);
				}
			}
			Log.e("IdentityCheckActivity", "FaceDetectStatusPool.getDetectTimeout().getBoolean(FaceDetectStatusPool.key_status_isTimeout) : " + FaceDetectStatusPool.getDetectTimeout().getBoolean("isTimeout"));
			// The next frame is requested unless FaceDetectStatusPool reports "isTimeout", so the
			// loop runs until then or until cancelReqFaceFrame destroys the loader.
			if(!FaceDetectStatusPool.getDetectTimeout().getBoolean("isTimeout")){
				requestFaceFrame();
				Log.e("IdentityCheckActivity", "requestFaceFrame" + ".requestFaceFrame().requestFaceFrame(: " );

			}
		}

		@Override
		public void onLoaderReset(Loader loader) {

		}
	};

	/**
	 * Copies the engine's frame counters into a new FrameInfo stored in TrackerFaceFrameData. It
	 * is synchronized like trackerListClear, so a snapshot and a reset from this activity do not
	 * interleave.
	 */
	private synchronized void getFaceSDKFrameInfo(){
		FrameInfo frameInfo = new FrameInfo();
		frameInfo.setFind_face(FsEngine.getInstance().getFaceSDKFrameInfo().getFind_face());
		frameInfo.setFrame_blink(FsEngine.getInstance().getFaceSDKFrameInfo().getFrame_blink());
		frameInfo.setFrame_blur(FsEngine.getInstance().getFaceSDKFrameInfo().getFrame_blur());
		frameInfo.setFrame_far(FsEngine.getInstance().getFaceSDKFrameInfo().getFrame_far());
		frameInfo.setFrame_near(FsEngine.getInstance().getFaceSDKFrameInfo().getFrame_near());
		frameInfo.setFrame_num(FsEngine.getInstance().getFaceSDKFrameInfo().getFrame_num());
		frameInfo.setFrame_out(FsEngine.getInstance().getFaceSDKFrameInfo().getFrame_out());
		frameInfo.setFrame_pose(FsEngine.getInstance().getFaceSDKFrameInfo().getFrame_pose());
		TrackerFaceFrameData.frameInfo = frameInfo;
	}

	
	/**
	 * Empties the shared face list and installs an empty FrameInfo rather than null, so a later
	 * serialization still finds an object.
	 */
	private synchronized void trackerListClear(){
		if(!TrackerFaceFrameData.faceInfoList.isEmpty()){
			TrackerFaceFrameData.faceInfoList.clear();
		}
		TrackerFaceFrameData.frameInfo = null;
		TrackerFaceFrameData.frameInfo = new FrameInfo();
	}

	/**
	 * Starts the server check under the callbacks' hashCode id; cancelrequestIdentityVerifyServer
	 * destroys that same loader, so its result is then never delivered.
	 */
	public void requestIdentityVerify() {
		getSupportLoaderManager().restartLoader(requestIdentityVerifyCallbacks.hashCode(), null, requestIdentityVerifyCallbacks);
	}

	public void cancelrequestIdentityVerifyServer() {
		getSupportLoaderManager().destroyLoader(requestIdentityVerifyCallbacks.hashCode());
	}

	LoaderManager.LoaderCallbacks<String> requestIdentityVerifyCallbacks = new LoaderManager.LoaderCallbacks<String>() {
		@Override
		public Loader onCreateLoader(int id, Bundle args) {
			// verify_type picks the request: "open_account", then "check_account"; anything else,
			// null included, uses the general verify loader.
			if(VerityFaceEngine.getInstance().getIdentitySdkParams().getVerify_type()!=null && VerityFaceEngine.getInstance().getIdentitySdkParams().getVerify_type().equals("open_account")){
				return new ReqIdentityAccountOpenLoader(VerityFaceCheckActivity.this);
			}else if(VerityFaceEngine.getInstance().getIdentitySdkParams().getVerify_type()!=null && VerityFaceEngine.getInstance().getIdentitySdkParams().getVerify_type().equals("check_account")){
				return new ReqIdentityAccountCheckLoader(VerityFaceCheckActivity.this);
			}else{
				return new ReqIdentityVerifyLoader(VerityFaceCheckActivity.this);
			}
		}

		@Override
		public void onLoadFinished(Loader loader, String result) {
			// An empty or null body counts as a network failure and offers a retry of type 1 with
			// server code -1, whatever retryCount_total_last holds.
			if (!TextUtils.isEmpty(result)) {
				checkIdentity(result);
			} else {
				try {
					JSONObject json = new JSONObject();
					json.put("Code", "");
					json.put("p_Code", "face");
					json.put("pin", VerityFaceEngine.getInstance().getPolicyConfigForServer().extra.userId);
					IdentityTracker.tracker(VerityFaceCheckActivity.this, "reject",json);
				} catch (Exception e) {
					e.printStackTrace();
				}
				showNormalDialog("网络开小差，请稍后再试", 1, -1);
			}
			// The loading overlay from onFaceDetectCallBack is hidden whatever the outcome.
			lay_loading.setVisibility(View.GONE);
		}
		@Override
		public void onLoaderReset(Loader loader) {
		}
	};


	/**
	 * Decides the outcome from the server JSON. optInt gives 0 for a missing or non-numeric
	 * "code", which takes the success branch. A non-zero code offers a retry while
	 * retryCount_total_last is above 0, and otherwise reports code 1 and finishes. A body that is
	 * not valid JSON shows the network-failure dialog.
	 */
	private void checkIdentity(String result) {
		try {
			JSONObject json = new JSONObject(result);
			int code = json.optInt("code");
			json.optString("msg");
			String verifyId = json.optString("verifyId");
			json.optString("token");
			String promptMsg = json.optString("promptMsg");
			if (code == 0) {
				try {
					JSONObject json_pass = new JSONObject();
					json_pass.put("timeout", isDownGrade);
					json_pass.put("times", retryCount_point + "");
					json_pass.put("serverVerifyid", verifyId);
					json_pass.put("p_Code", "face");
					json_pass.put("pin", VerityFaceEngine.getInstance().getPolicyConfigForServer().extra.userId);
					IdentityTracker.tracker(VerityFaceCheckActivity.this, "pass", json_pass);
				} catch (Exception e) {
					e.printStackTrace();
				}

				try {
					JSONObject json_pass = new JSONObject();
					json_pass.put("times", retryCount_point + "");
					json_pass.put("serverVerifyid", verifyId);
					json_pass.put("p_Code", "face");
					json_pass.put("pin", VerityFaceEngine.getInstance().getPolicyConfigForServer().extra.userId);
					IdentityTracker.tracker(VerityFaceCheckActivity.this, "allpass", json_pass);
				} catch (Exception e) {
					e.printStackTrace();
				}
				VerityFaceEngine.getInstance().callbackFinishSDK(0, promptMsg,
						VerityFaceEngine.getInstance().getIdentitySdkParams().getVerifyToken(), null);

				try {
					JSONObject json_pass = new JSONObject();
					json_pass.put("times", retryCount_point + "");
					json_pass.put("serverVerifyid", verifyId);
					json_pass.put("p_Code", "verify");
					json_pass.put("pin", VerityFaceEngine.getInstance().getPolicyConfigForServer().extra.userId);
					IdentityTracker.tracker(VerityFaceCheckActivity.this, "allpass", json_pass);
				} catch (Exception e) {
					e.printStackTrace();
				}
				this.finish();
			} else {
				try {
					JSONObject json_reject = new JSONObject();
					json_reject.put("timeout", isDownGrade);
					json_reject.put("times", retryCount_point + "");
					json_reject.put("Code", code);
					json_reject.put("serverVerifyid", verifyId);
					json_reject.put("p_Code", "face");
					json_reject.put("pin", VerityFaceEngine.getInstance().getPolicyConfigForServer().extra.userId);
					IdentityTracker.tracker(VerityFaceCheckActivity.this, "reject",json_reject);
				} catch (Exception e) {
					e.printStackTrace();
				}
				// Example with a configured retry count of 2: the first and second rejections show
				// the dialog and each retry lowers the count, so the third rejection finds 0 and
				// ends with code 1.
				if (retryCount_total_last > 0) {
					showNormalDialog(promptMsg, 1, code);
					
				} else {
					try {
						JSONObject allRejectJs = new JSONObject();
						allRejectJs.put("times", retryCount_point + "");
						allRejectJs.put("p_Code", "face");
						allRejectJs.put("pin", VerityFaceEngine.getInstance().getPolicyConfigForServer().extra.userId);
						allRejectJs.put("sdkCode", 1);
						IdentityTracker.tracker(VerityFaceCheckActivity.this, "allreject",allRejectJs);
					} catch (Exception e) {
						e.printStackTrace();
					}
					VerityFaceEngine.getInstance().callbackFinishSDK(1, promptMsg,
							VerityFaceEngine.getInstance().getIdentitySdkParams().getVerifyToken(), null);
					VerityFaceCheckActivity.this.finish();

					try {
						JSONObject json_pass = new JSONObject();
						json_pass.put("times", retryCount_point + "");
						json_pass.put("p_Code", "verify");
						json_pass.put("pin", VerityFaceEngine.getInstance().getPolicyConfigForServer().extra.userId);
						json_pass.put("sdkCode", 1);
						IdentityTracker.tracker(VerityFaceCheckActivity.this, "allreject", json_pass);
					} catch (Exception e) {
						e.printStackTrace();
					}
				}
			}

		} catch (Exception e) {
			e.printStackTrace();
			showNormalDialog("网络开小差，请稍后再试", 1, -1);
		}
	}

    /**
     * Restores the initial "face the screen" hint and empties the progress ring before a retry.
     */
    private void setShowTipTestReset(){
		String contentTips = "";
		if(!TextUtils.isEmpty("请正对屏幕")){
			contentTips = "请正对屏幕";
			actionTextView.setText(contentTips);
		}
        mCircleProgress.reset();
    }

    /**
     * Maps an SDK tip code to a hint and progress value. 1001 fills the ring, 1002 (no face) and
     * 1005 reset it, and each other listed code sets it to 70% of the max, so a max of 100 gives
     * 70. Unlisted codes change nothing.
     */
    private void setShowTipsText(int code) {

        String contentTips = "";
        switch (code) {
            case 1001:
                mCircleProgress.setValue(mCircleProgress.getMaxValue());
                // A blank but non-empty string, so the hint line is blanked on success instead of
                // keeping the last hint.
                contentTips = "  ";
                break;
            case 1014:
                contentTips = "光线较暗";
                mCircleProgress.setValue(mCircleProgress.getMaxValue() * 0.7f);
                break;
            case 1009:
                contentTips = "靠近一点";
                mCircleProgress.setValue(mCircleProgress.getMaxValue() * 0.7f);
                break;
            case 1005:
                contentTips = "请正对屏幕";
                mCircleProgress.reset();
                break;
            case 1002:
                contentTips = "没有检测到人脸";
                mCircleProgress.reset();
                break;
            case 1004:
                contentTips = "眨眨眼";
                mCircleProgress.setValue(mCircleProgress.getMaxValue() * 0.7f);
                break;
            case 1008:
                contentTips = "调整姿态，请正对手机";
                mCircleProgress.setValue(mCircleProgress.getMaxValue() * 0.7f);
                break;
            case 1006:
                contentTips = "调整姿态，正对屏幕";
                mCircleProgress.setValue(mCircleProgress.getMaxValue() * 0.7f);
                break;
            case 1010:
                contentTips = "离远一点";
                mCircleProgress.setValue(mCircleProgress.getMaxValue() * 0.7f);
                break;
            case 1012:
                contentTips = "调整姿态，避免嘴巴遮挡";
                mCircleProgress.setValue(mCircleProgress.getMaxValue() * 0.7f);
                break;
            case 1013:
                contentTips = "调整姿态，避免眼睛遮挡";
                mCircleProgress.setValue(mCircleProgress.getMaxValue() * 0.7f);
                break;
            default:
                break;
        }

        // Only non-empty hints replace the text, so unlisted codes leave the previous hint
        // showing.
        if(!TextUtils.isEmpty(contentTips)) {
            actionTextView.setText(contentTips);
        }
    }

	/**
	 * Does nothing while a detect timer already exists, so a second call neither restarts nor
	 * extends it; countDownDetectCancel nulls the field so the next call builds a new one.
	 * Example: 30 seconds gives a 30000 ms timer ticking every 1000 ms.
	 */
	public void countDownDetectStart(int timeouts) {

		if(mDetectFrameTimer == null){
			 mDetectFrameTimer = new CountDownTimer(timeouts * 1000, 1000) {
					
					@Override
					public void onTick(long milli) {
						isFinishing();
					}
					
					@Override
					public void onFinish() {
						// On expiry, any pending verify request is dropped, the timeout is
						// recorded in FaceDetectStatusPool, and a "reject" event carries the
						// collected face data.
						if (!isFinishing()) {
							new Handler(Looper.getMainLooper()).post(new Runnable() {
								@Override
								public void run() {
									cancelrequestIdentityVerifyServer();
								}
							});
							FaceDetectStatusPool.setDetectTimeout(null);
							countDownDetectCancel();
							
							try {
							    VerityFaceCheckActivity.this.getFaceSDKFrameInfo();
								JSONObject json_reject = new JSONObject();
								json_reject.put("msg1", FsGsonUtil.toJsonString(TrackerFaceFrameData.faceInfoList));
								json_reject.put("msg3", FsGsonUtil.toJsonString(TrackerFaceFrameData.frameInfo));
								json_reject.put("times", retryCount_point);
								json_reject.put("p_Code", "face");
								json_reject.put("pin", VerityFaceEngine.getInstance().getPolicyConfigForServer().extra.userId);
								IdentityTracker.tracker(VerityFaceCheckActivity.this, "reject", json_reject);
								trackerListClear();

							} catch (Exception e) {
								e.printStackTrace();
							}
							
							// With retries left, a type 0 (face timeout) dialog is shown;
							// otherwise code 1 ends the check.
							if (retryCount_total_last > 0) {
								showNormalDialog( "操作超时,请正对屏幕",0, -1);
							}
							else {
								VerityFaceEngine.getInstance().callbackFinishSDK(1, "核验失败", 
										VerityFaceEngine.getInstance().getIdentitySdkParams().getVerifyToken(), null);
								VerityFaceCheckActivity.this.finish();
							}
						}
					}
				};
			 mDetectFrameTimer.start();
		}
	}
	 
	 public void countDownDetectCancel()
	 {
	     if (mDetectFrameTimer != null)
	     {
	    	 mDetectFrameTimer.cancel();
	    	 mDetectFrameTimer = null;
	     }   
	 }
	
	 /**
	  * Follows the same create-once rule as countDownDetectStart. When it fires, it does not end
	  * the attempt or stop the frame loop: it sets isDownGrade, logs a "timeout" event with the
	  * face data so far, clears that data and sets the policy downgrade flag in
	  * FaceDetectStatusPool.
	  */
	 public void countDownDownGradeTimerStart(int timeouts) {
			
			
			if(mDownGradeTimer == null){
	
				
				 mDownGradeTimer = new CountDownTimer(timeouts * 1000, 1000) {
						
						@Override
						public void onTick(long milli) {
							isFinishing();
						}
						
						@Override
						public void onFinish() {
							if (!isFinishing()) {
								
								countDownDownGradeTimerCancel();
								new Handler(Looper.getMainLooper()).post(new Runnable() {
									@Override
									public void run() {
                                        VerityFaceCheckActivity.this.getFaceSDKFrameInfo();
									}
								});
								
								try {
									isDownGrade = true;
									JSONObject json_timeout = new JSONObject();
									json_timeout.put("times", retryCount_point + "");
									json_timeout.put("msg1", FsGsonUtil.toJsonString(TrackerFaceFrameData.faceInfoList));
									json_timeout.put("msg3", FsGsonUtil.toJsonString(TrackerFaceFrameData.frameInfo));
									json_timeout.put("p_Code", "face");
									json_timeout.put("pin", VerityFaceEngine.getInstance().getPolicyConfigForServer().extra.userId);
									IdentityTracker.tracker(VerityFaceCheckActivity.this, "timeout", json_timeout);
									trackerListClear();
								} catch (Exception e) {
									e.printStackTrace();
								}
								FaceDetectStatusPool.setPolicyDownGrade(null);

							}
						}
					};
					mDownGradeTimer.start();
			}
		}
		 
		 public void countDownDownGradeTimerCancel()
		 {
		     if (mDownGradeTimer != null)
		     {
		    	 mDownGradeTimer.cancel();
		    	 mDownGradeTimer = null;
		     }   
		 }
	 

	/**
	 * Does nothing once the activity is finishing. The single dialog gets its arguments replaced
	 * in place, and if it is still attached it is removed with commitAllowingStateLoss before
	 * being shown again, so a new failure replaces an open dialog.
	 */
	private void showNormalDialog(String msg,int retryType,int severCode) {
		if (isFinishing()) {
			return;
		}
		Bundle bundle = new Bundle();
		bundle.putString("dialogTitle", msg);
		bundle.putInt("retryType", retryType);
		bundle.putInt("severCode", severCode);
		if (retryDialogFragment == null) {
			retryDialogFragment = new VFRetryDialogFragment();
			retryDialogFragment.setArguments(bundle);
		} else {
			retryDialogFragment.getArguments().clear();
			retryDialogFragment.getArguments().putAll(bundle);
		}
		if (retryDialogFragment.isAdded()) {
			getSupportFragmentManager().beginTransaction().remove(retryDialogFragment).commitAllowingStateLoss();
		}
		retryDialogFragment.show(getSupportFragmentManager(), "retryDialogFragment");

	}

	/**
	 * Starts a new attempt: clears collected face data, restarts the frame loop and detect timer,
	 * builds a new local session id, then spends one retry and advances the attempt number. For
	 * example, remaining retries go from 2 to 1 while times goes from 1 to 2.
	 */
	public void tryAgain(int retryType) {
		this.setShowTipTestReset();
		// A type 0 retry follows a detect timeout and a type 1 retry a server or network failure;
		// each sets its own FaceDetectStatusPool flag before detection restarts.
		if(retryType ==retryType_face_timeout){
			FaceDetectStatusPool.setPolicyDownGrade(null);
		}else if(retryType_server_error ==retryType){
			FaceDetectStatusPool.setResumeConfigStatus(null);
		}
		
		trackerListClear();
		requestFaceFrame();
		countDownDetectStart(timeout_detect_frame);
		VerityFaceEngine.getInstance().getIdentitySdkParams().buildLocalSessionId();
		retryCount_total_last--;
		retryCount_point++;
		try {
			JSONObject json = new JSONObject();
			// The event carries the new attempt number.
			json.put("times", retryCount_point);
			json.put("pin", VerityFaceEngine.getInstance().getPolicyConfigForServer().extra.userId);
			json.put("p_Code", "face");
			IdentityTracker.tracker(VerityFaceCheckActivity.this, "try_again", json);
		} catch (Exception e) {
			e.printStackTrace();
		}

	}
	
	
	@Override
	public void onBackPressed() {
		super.onBackPressed();
		VerityFaceEngine.getInstance().callbackFinishSDK(3, "用户取消核验",
				VerityFaceEngine.getInstance().getIdentitySdkParams().getVerifyToken(), null);

	}

}
