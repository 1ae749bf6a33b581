/*
 * Runs a camera screen that captures the front of an identity card once motion detection reports a
 * still scene, crops the card frame out of a preview frame, checks it natively and uploads it for
 * recognition. The MotionDetector listener sets isStillScene, and onPreviewFrame starts a
 * CaptureTask only while the static isReadyToScan flag is true, clearing the flag so only one
 * capture runs at a time. The task writes face.jpg, idcardTemp.jpg and, if the check passes,
 * idcard_front.jpg under dyk, then onPostExecute either uploads or re-arms the flag. A successful
 * network callback hands the parsed card fields back to the caller through setResult.
 */
package com.jd.mrd.scanocrlib.view;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.graphics.Rect;
import android.graphics.YuvImage;
import android.hardware.Camera;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Environment;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.view.ViewTreeObserver;
import android.view.WindowManager;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.ImageButton;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.jd.djni.IDJniCheckUtil;
import com.jd.mrd.network_common.Interface.IHttpCallBack;
import com.jd.mrd.network_common.error.NetworkError;
import com.jd.mrd.scanocrlib.R;
import com.jd.mrd.scanocrlib.bean.ICardRequestDto;
import com.jd.mrd.scanocrlib.bean.IdCardInfoBean;
import com.jd.mrd.scanocrlib.bean.StartOcrBean;
import com.jd.mrd.scanocrlib.jsf.CardRequestSender;
import com.jd.mrd.scanocrlib.jsf.ICardResponseDto;
import com.jd.mrd.scanocrlib.util.AppInfoUtil;
import com.jd.mrd.scanocrlib.util.OcrFileUtil;
import com.jd.sentry.performance.activity.core.trace.StartUpTrace;

import java.io.BufferedOutputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;

import ocr.AssetUtil;
import ocr.CameraSurfaceView;
import ocr.MotionDetector;
import ocr.OcrUtil;
import ocr.ReturnInfoListener;

public class CollectOcrInfoActivity extends Activity implements
		Camera.PreviewCallback, View.OnClickListener,IHttpCallBack {

	/**
	 * Built from the external storage directory, while the rest of the class builds its paths from
	 * OcrUtil.getRootPath().
	 */
	public static final String frontImagePath = Environment
			.getExternalStorageDirectory().getAbsolutePath()
			+ "/dyk/idcard_front.jpg";

	private RelativeLayout picLayout;
	private CameraSurfaceView cameraView;
	/**
	 * Static, so it outlives the activity instance. It is cleared when a capture starts, set back
	 * to true after a failed capture and in onStop, and stays false after a successful one.
	 */
	public static Boolean isReadyToScan = true;	
	private boolean saveFaceImage = true;
	/**
	 * Upper limit in KB for the compressed temp JPEG; initData replaces it with the bean's image
	 * quality when that value is positive.
	 */
	public int maxImageSizeKb = 70;
	
	private CheckBox lightCheckBox;
	
	private ImageButton backButton;
	/**
	 * Set by doInBackground ("1" when the native check passes, "" otherwise) and read by
	 * onPostExecute on the UI thread.
	 */
	private String resultCode = "";
	int statusBarHeight;
	int screenWidth;
	int screenHeight;
	/**
	 * Screen position of picLayout, refreshed just before each capture and used to map the frame
	 * onto the rotated preview bitmap.
	 */
	int[] picLocation = new int[2];
	private int picHeight;
	private int picWidth;
	private CaptureTask captureTask;
	/**
	 * Static and true at start, so a capture can begin before the motion detector has reported
	 * anything.
	 */
	private static boolean isStillScene = true;
	
	private Boolean isCaptureEnabled = true;
	private MotionDetector ocrHelper;
	private String filePath = "";
	public StartOcrBean ocrBean;

	/**
	 * The pin is passed as both of the first two builder arguments. initData reads the bean back
	 * under the "ocr_bean" key, and the recognised fields come back to the caller under
	 * requestCode.
	 */
	public static void start(Activity activity, String pin, String tgt,
			String wsKey, boolean isRealServer, String title, String msg,
			int requestCode, int requestScanOcr){
		StartOcrBean startOcrBean = new StartOcrBean.BuilderJdAccount(pin,
				pin, tgt, isRealServer, wsKey).title(title).msg(msg).build();	
		Intent intent = new Intent(activity, CollectOcrInfoActivity.class);
		Bundle bundle = new Bundle();
		bundle.putSerializable("ocr_bean", startOcrBean);
		intent.putExtras(bundle);
		activity.startActivityForResult(intent, requestCode);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		StartUpTrace.recordActivityOnCreateStart("com.jd.mrd.scanocrlib.view.CollectOcrInfoActivity");
		super.onCreate(savedInstanceState);
		setContentView(R.layout.scan_ocr_layout_activity);		
		init();
	}

	/**
	 * bindViews has to run first, because initData and initListeners use the views it finds.
	 */
	public void init() {
		bindViews();
		initData();
		initListeners();

	}

	public void bindViews() {
		backButton = (ImageButton) findViewById(R.id.ib_back);
		picLayout = (RelativeLayout) findViewById(R.id.picView);
		lightCheckBox = (CheckBox) findViewById(R.id.cb_light);
		// The listener removes itself on the first layout pass and does nothing else.
		picLayout.getViewTreeObserver().addOnGlobalLayoutListener(
				new ViewTreeObserver.OnGlobalLayoutListener() {
					@Override
					public void onGlobalLayout() {
						picLayout.getViewTreeObserver()
								.removeGlobalOnLayoutListener(this);
					}
				});

		cameraView = (CameraSurfaceView) findViewById(R.id.cameraSurfaceView);
		cameraView.setiDCameraActivity(this);
	}

	public void initData() {
		// Creates the dyk working folder, which every image path and the native check use.
		File file = new File(OcrUtil.getRootPath() + "/dyk");
		if (!file.exists()) {
			file.mkdirs();
		}
		file = new File(OcrUtil.getRootPath() + "/dyk/worm_id_eye.xml");
		// Assets are copied only when worm_id_eye.xml is missing, so the copy runs again only if
		// that file is deleted.
		if (!file.exists()) {
			AssetUtil.copyAssets(
					getApplicationContext(),
					OcrUtil.getRootPath() + "/dyk");
		}

		Bundle bundle = getIntent().getExtras();
		if (null != bundle) {
			ocrBean = (StartOcrBean) bundle.get("ocr_bean");
			if (ocrBean != null) {
				TextView tvHead = (TextView) findViewById(R.id.tv_head);
				TextView tvContent = (TextView) findViewById(R.id.tv_content);
				if (null != tvHead) {
					// A null or empty title or message falls back to the built-in Chinese default
					// text.
					if (null != ocrBean.getTitle()
							&&! TextUtils.isEmpty(ocrBean.getTitle())) {
						tvHead.setText(ocrBean.getTitle());
					} else {
						tvHead.setText("身份信息采集");
					}
				}
				if (null != tvContent) {
					if (null != ocrBean.getMsg()
							&&! TextUtils.isEmpty(ocrBean.getMsg())) {
						tvContent.setText(ocrBean.getMsg());
					} else {
						tvContent.setText("扫描身份证人像面");
					}
				}
			}
			
			// A zero or negative quality keeps the default 70 KB limit.
			if (ocrBean.getImgQuality() > 0) {
				maxImageSizeKb = ocrBean.getImgQuality();
			}
		}				
	}

	public void initListeners() {
		ocrHelper = new MotionDetector(this);
		ocrHelper.setReturnInfoListener(new ReturnInfoListener() {
			@Override
			public void onReturnInfo(String returnInfo) {
				Log.e("CollectOcrInfoActivity", "setReturnInfo------returnInfo::" + returnInfo);
				// "static" allows capture and shows the ready border, "move" blocks capture, and
				// any other string changes nothing.
				if (returnInfo.equals("static")) {
					picLayout.setBackgroundResource(R.drawable.ocr_border);
					isStillScene = true;
				} else if (returnInfo.equals("move")) {
					isStillScene = false;
					picLayout.setBackgroundResource(R.drawable.jface_worm_id_rect);
				}
			}
		});

		if (lightCheckBox != null) {
			lightCheckBox
					.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
						@Override
						public void onCheckedChanged(CompoundButton buttonView,
								boolean isChecked) {
							// When the torch cannot be set, the box is unchecked again, which
							// calls this listener a second time with false.
							if (!cameraView.setTorch(isChecked)) {
								Toast.makeText(CollectOcrInfoActivity.this, "无闪光灯",
										Toast.LENGTH_SHORT).show();
								lightCheckBox.setChecked(false);
							}
						}
					});
		}

		if (backButton != null) {
			backButton.setOnClickListener(this);
		}
	}

	@Override
	public void onClick(View v) {
		if (v.getId() == R.id.ib_back) {
			finish();
		}
	}

	@Override
	public void onWindowFocusChanged(boolean hasFocus) {
		super.onWindowFocusChanged(hasFocus);
		picWidth = picLayout.getWidth();
		// The height is derived from the width; a width of 860 px gives 860 * 54 / 86 = 540 px.
		picHeight = picWidth * 54 / 86;
		RelativeLayout.LayoutParams lp = (RelativeLayout.LayoutParams) picLayout
				.getLayoutParams();
		lp.height = this.picHeight;
		picLayout.setLayoutParams(lp);
		Resources res = this.getResources();
		// The status bar height is later subtracted from picLocation's y value, so that the crop
		// lines up with the preview bitmap.
		int resourceID = res.getIdentifier("status_bar_height", "dimen",
				"android");
		statusBarHeight = res.getDimensionPixelSize(resourceID);
		WindowManager manage = (WindowManager) getSystemService(Context.WINDOW_SERVICE);
		// Screen size, used with picLocation as the scale between screen pixels and bitmap pixels.
		screenWidth = manage.getDefaultDisplay().getWidth();
		screenHeight = manage.getDefaultDisplay().getHeight();

	}

	@Override
	public void onPreviewFrame(byte[] data, Camera camera) {
		if (isReadyToScan) {
			// Both conditions must hold, so frames that arrive while the detector reports motion
			// are dropped.
			if (isCaptureEnabled && isStillScene) {
				isReadyToScan = false;
				
				picLayout.getLocationOnScreen(picLocation);
				picLayout.setBackgroundResource(R.drawable.ocr_border);
				// The task keeps this preview buffer and camera, and the crop uses the picLocation
				// read just above.
				captureTask = new CaptureTask(data, camera);
				captureTask.execute();
			}
		}
	}
	
	@SuppressLint("NewApi")
	private class CaptureTask extends AsyncTask {
		private Camera camera;
		private byte[] previewData;
		
		CaptureTask(byte[] pData, Camera camera) {
			this.previewData = pData;
			this.camera = camera;
		}
		
		@Override
		protected void onPreExecute() {
			super.onPreExecute();
		}
		
		@Override
		protected void onPostExecute(Object result) {
			super.onPostExecute(result);
			// Any code other than "", "9999" and "-1" counts as success; doInBackground only ever
			// assigns "1" or "".
			if (!resultCode.equals("") & !resultCode.equals("9999") & !resultCode.equals("-1")) {
                // 生产签名和执行ocr识别
				String ocrResult = "";
				try {
					// On success isReadyToScan stays false, so no new capture starts while the
					// upload runs.
					ocrResult = OcrFileUtil.buildOcrResult(OcrUtil.getRootPath() + "/dyk/idcard_front.jpg");
                    uploadIdCard(ocrResult, OcrUtil.getRootPath() + "/dyk/idcard_front.jpg");
				} catch (Exception e) {
					Log.i("CollectOcrInfoActivity", "error   end  to  scann-------");
					e.printStackTrace();
					// If building or uploading throws, the border is reset and scanning is
					// re-armed.
					picLayout.setBackgroundResource(R.drawable.jface_worm_id_rect);
					isReadyToScan = true;
				} 
			}else if(resultCode.equals("9999")){
				Log.i("CollectOcrInfoActivity", "return  is  null   end  to  scann-------");
				Toast.makeText(CollectOcrInfoActivity.this,"网络异常，请检查网络设置！", Toast.LENGTH_LONG).show();
				picLayout.setBackgroundResource(R.drawable.jface_worm_id_rect);
				isReadyToScan = true;
			}else if(resultCode.equals("-1")){
				Log.i("CollectOcrInfoActivity", "return  is  null   end  to  scann-------");
				Toast.makeText(CollectOcrInfoActivity.this,"网络异常，请检查网络设置！", Toast.LENGTH_LONG).show();
				picLayout.setBackgroundResource(R.drawable.jface_worm_id_rect);
				isReadyToScan = true;
			}else {
				Log.i("CollectOcrInfoActivity", "return  is  null   end  to  scann-------");
				picLayout.setBackgroundResource(R.drawable.jface_worm_id_rect);
				isReadyToScan = true;
			}
		}

		@Override
		protected Object doInBackground(Object... params) {
			try {
				// The preview format and size must match the raw buffer, or YuvImage cannot read
				// it.
				Camera.Parameters parameters = camera.getParameters();
				int imageFormat = parameters.getPreviewFormat();
				
				int w = parameters.getPreviewSize().width;
				int h = parameters.getPreviewSize().height;
				Rect rect = new Rect(0, 0, w, h);
				YuvImage yuvImg = new YuvImage(previewData, imageFormat, w, h, null);
				ByteArrayOutputStream outputSteam = new ByteArrayOutputStream();
				// The YUV frame is compressed to a full-quality JPEG and decoded again to get a
				// Bitmap.
				yuvImg.compressToJpeg(rect, 100, outputSteam);
				Bitmap bmFace = BitmapFactory.decodeByteArray(
						outputSteam.toByteArray(), 0, outputSteam.size());
				outputSteam.close();
				camera.startPreview();
				
				Matrix matrix = new Matrix();
				// Rotating by 90 degrees swaps the dimensions, so a 1280x720 frame becomes
				// 720x1280.
				matrix.postRotate(90);
				Bitmap bm0 = Bitmap.createBitmap(bmFace, 0, 0,
						bmFace.getWidth(), bmFace.getHeight(), matrix, true);
				// Screen coordinates are scaled by integer arithmetic. For example, x 60 on a
				// 1080-wide screen with a 720-wide bitmap gives 60 * 720 / 1080 = 40.
				Bitmap picOfRect = Bitmap.createBitmap(
						bm0,
						picLocation[0] * bm0.getWidth() / screenWidth,
						(picLocation[1] - statusBarHeight) * bm0.getHeight()
								/ screenHeight,
						picWidth * bm0.getWidth() / screenWidth,
						picHeight * bm0.getHeight() / screenHeight);
				//人脸
				int x1 = picOfRect.getWidth()*6/10;//人脸所在四边形的顶点
				int y1 = picOfRect.getWidth()/10;//人脸所在四边形的顶点
				// The region starts at 60% of the width, and its y offset is a tenth of the width,
				// not of the height. A 600x377 crop gives x 360, y 60, width 180 and height 226.
				Bitmap bmFaceOrCountry = Bitmap.createBitmap(picOfRect, x1, y1,  picOfRect.getWidth()*3/10, picOfRect.getHeight() * 6 / 10);
				
				if(saveFaceImage){
					String sdStatus = Environment.getExternalStorageDirectory()
							.getAbsolutePath();
					Log.i("CollectOcrInfoActivity", "Directory()=" + sdStatus);
					if (sdStatus.length() > 0) {

						// Deleting and re-creating the file means no earlier face image is left
						// behind.
						File f = new File(OcrUtil.getRootPath() + "/dyk/face.jpg");
						if (!f.exists()) {
							f.createNewFile();
						} else {
							f.delete();
							f.createNewFile();
						}

						BufferedOutputStream bos = new BufferedOutputStream(
								new FileOutputStream(f));
						bmFaceOrCountry.compress(Bitmap.CompressFormat.JPEG,
								100, bos);
						bos.flush();
						bos.close();
					}
				}
				
				File imageFile = new File(OcrUtil.getRootPath() + "/dyk/idcardTemp.jpg");
				if (!imageFile.exists()) {
					imageFile.createNewFile();
				} else {
					imageFile.delete();
					imageFile.createNewFile();
				}

				ByteArrayOutputStream baosi = new ByteArrayOutputStream();
				picOfRect.compress(Bitmap.CompressFormat.JPEG, 100, baosi);
				// Quality drops by 10 on each pass until the size fits. The KB check uses integer
				// division, so with a 70 KB limit an image of up to 72,703 bytes (70 KB after
				// truncation) is accepted. The last attempt uses quality 0.
				int options  = 100; 
		    	while (baosi.toByteArray().length / 1024> maxImageSizeKb) { //循环判断如果压缩后图片是否大于maxImageSizeKb,大于继续压缩         
		    		baosi.reset();//重置baos即清空baos 
		    		options -=10;//每次都减少10 
		    		if(options<0) break;
		    		picOfRect.compress(Bitmap.CompressFormat.JPEG, options, baosi);//这里压缩options%，把压缩后的数据存放到baos中 	        
		    	} 
		    	picOfRect.recycle();
				// idcardTemp.jpg receives the final buffer, and this is the file copied when the
				// check passes.
				FileOutputStream fos = new FileOutputStream(imageFile);
				baosi.writeTo(fos);
				fos.flush();
				baosi.close();
					
	    		Log.i("CollectOcrInfoActivity", " IDJniCheckUtil-filePath: " + filePath + "-----bmFaceOrCountry.getWidth():+bmFaceOrCountry.getWidth()");
	    		// Only a result of 1 counts as passing. The width of the face region is passed to
	    		// the native check.
	    		int checkResult = IDJniCheckUtil.idFrontCheck(OcrUtil.getRootPath(),0,bmFaceOrCountry.getWidth());
				if (checkResult == 1) {
					
					
					File idCardFrontFile = new File(
							OcrUtil.getRootPath()
									+ "/dyk/idcard_front.jpg");
					if (!idCardFrontFile.exists()) {
						idCardFrontFile.createNewFile();
					} else {
						idCardFrontFile.delete();
						idCardFrontFile.createNewFile();
					}
					// idcard_front.jpg is the file that onPostExecute signs and that uploadIdCard
					// reads.
					OcrFileUtil.copyFile(imageFile, idCardFrontFile);
					resultCode = "1";
				} else {
					resultCode = "";
				}
				bmFaceOrCountry.recycle();
				picOfRect.recycle();
				picOfRect.recycle();
				bm0.recycle();
				Log.i("return_code:", resultCode.toString());
				return "";
			} catch (Exception e) {
				// After an exception resultCode keeps its value from the previous capture, and
				// onPostExecute acts on that value.
				e.printStackTrace();
			}
			return "";
		}
		
		
	}
	
	/**
	 * Does nothing without a bean. Otherwise it sends idcard_front.jpg as encoded text together
	 * with the bean's credentials, and the reply arrives at onSuccessCallBack, onFailureCallBack
	 * or onError depending on the outcome.
	 */
	private void uploadIdCard(String sign, String path) {
		if (ocrBean == null){
			return;
		}
		List<String> idListStrs = new ArrayList<String>();
		idListStrs.add(fileToBase64(OcrUtil.getRootPath()
				+ "/dyk/idcard_front.jpg"));
    	HashMap<String, String> mapParams = new HashMap<String, String>();
    	mapParams.put("tgt", ocrBean.getTgt());
        mapParams.put("wsKey", ocrBean.getWsKey());
        mapParams.put("pin", ocrBean.getPin());
        // passportAppId is added only when it is non-empty; the other keys are added
        // unconditionally and filtered below.
        if (!TextUtils.isEmpty(ocrBean.getPassportAppId())) {
			mapParams.put("passportAppId",ocrBean.getPassportAppId());
		}
        
		mapParams.put("ticketType", ocrBean.getTicketType());
		mapParams.put("deviceId", ocrBean.getDeviceId());
		mapParams.put("ticket", ocrBean.getTicket());
		mapParams.put("userName", ocrBean.getUserName());
		
		// 移除空值
		Iterator<String> it = mapParams.keySet().iterator();
		// Entries are removed through the iterator so the map can change during the loop; every
		// key whose value is null is dropped before sending.
		while (it.hasNext()) {
			String key = "";
			key = it.next().toString();
			if (mapParams.get(key) == null) {
				it.remove();
			}
		}

    	ICardRequestDto idCardRequestDto = new ICardRequestDto.Builder(AppInfoUtil.getAppInfo(getApplicationContext()),idListStrs,"jdcn","2.1").build();
    	CardRequestSender.send(idCardRequestDto, this, this, mapParams,ocrBean.isRealServer(),ocrBean.isErp());
	}
	
	/**
	 * Returns null for a null path or when reading throws IOException. The whole file goes into
	 * one array sized by its length, filled with a single read call.
	 */
	public String fileToBase64(String filePath){  
		String back = null;
        byte[] data = null;  
        File file= null;
        if(filePath==null){
        	return back;
        }
        try {  
            file = new File(filePath);
            FileInputStream in = new FileInputStream(file);  
            data = new byte[(int) file.length()];  
            in.read(data);  
            in.close();  
            back = new Decoder.BASE64Encoder().encode(data);
        } catch (IOException e) {  
            e.printStackTrace();  
        }   
        return back;  
    }

	@Override
	protected void onResume() {
		super.onResume();
		// The static stop flag is reset before start, because a stop from this or an earlier
		// instance would otherwise leave it set.
		MotionDetector.stopped = false;
		ocrHelper.start();
	}

	@Override
	protected void onPause() {
		super.onPause();
		ocrHelper.stop();
	}

	@Override
	protected void onStop() {
		super.onStop();
		ocrHelper.stop();
		// Re-arms scanning, so a capture that succeeded but never returned allows a new scan when
		// the screen comes back.
		isReadyToScan = true;
	}

	@Override
	public void onCancelCallBack(String s) {
		
	}

	@Override
	public void onStartCallBack(String s) {

	}

	@Override
	public void onFailureCallBack(String s, String s1) {
		// Shows the server message, then calls onFailed, which does nothing here.
		Toast.makeText(this,s, Toast.LENGTH_LONG).show();
		onFailed(s);
	}

	@Override
	public <T> void onSuccessCallBack(T t, String s) {
		// Only replies whose tag ends in "idCardOCR" are handled, and a reply without data is
		// ignored, so the screen stays open.
		if(s.endsWith("idCardOCR")){
			ICardResponseDto responseDto = (ICardResponseDto) t;
			IdCardInfoBean idCardInfoBean = responseDto.getData();
			if(responseDto!=null&&responseDto.getData()!=null){
				returnIdCardInfo(idCardInfoBean);
			}
		}
	}


    /**
     * Sends the card fields back under the ocr_ keys with RESULT_OK and closes the screen;
     * ocr_name carries the value of getCardTypeName.
     */
    public void returnIdCardInfo(IdCardInfoBean idCardInfoBean){
        Intent las = new Intent();
        las.putExtra("ocr_name",idCardInfoBean.getCardTypeName());
		las.putExtra("ocr_id",idCardInfoBean.getVerifyId());
		las.putExtra("ocr_sex",idCardInfoBean.getSex());
		las.putExtra("ocr_address",idCardInfoBean.getAddress());
		las.putExtra("ocr_nation",idCardInfoBean.getNation());
        setResult(Activity.RESULT_OK,las);
        finish();
    }
	@Override
	public void onError(NetworkError networkError, String s, String s1) {
		Toast.makeText(this,s, Toast.LENGTH_LONG).show();
		onFailed(s);
	}

	/**
	 * Empty public hook called after every failure callback.
	 */
	public void onFailed(String s){
		return;
	}
}
