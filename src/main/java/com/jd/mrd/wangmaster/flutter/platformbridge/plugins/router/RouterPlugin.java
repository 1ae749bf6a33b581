/*
 * Bridges a Flutter method channel to native navigation, where each "router" call names a target
 * in its "routerPath" argument. A few fixed paths open their screens directly and reply at once.
 * Any other path goes through JDRouter with the remaining arguments as extras and is started for
 * result under one shared request code. The pending reply is kept in mResult so that
 * onActivityResult or a lost-route callback can answer later, and finishWithSuccessResult sends it
 * at most once and then clears it. The channel is created only once an activity is known, and
 * onAttachedToEngine must run before onAttachedToActivity because it supplies the messenger.
 */
package com.jd.mrd.wangmaster.flutter.platformbridge.plugins.router;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import androidx.annotation.NonNull;

import com.jd.mrd.jdhelp.base.login.LoginSuccessReporter;
import com.jd.mrd.jdhelp.base.util.LogUtil;
import com.jd.mrd.jdhelp.base.view.xwebview.XWebViewLauncher;
import com.weltetia.amon.router.JDRouter;
import com.weltetia.amon.router.callback.NavigationCallback;
import com.weltetia.amon.router.module.Letter;

import io.flutter.embedding.engine.plugins.FlutterPlugin;
import io.flutter.embedding.engine.plugins.activity.ActivityAware;
import io.flutter.embedding.engine.plugins.activity.ActivityPluginBinding;
import io.flutter.plugin.common.BinaryMessenger;
import io.flutter.plugin.common.MethodCall;
import io.flutter.plugin.common.MethodChannel;
import io.flutter.plugin.common.PluginRegistry;

import java.io.Serializable;
import java.util.HashMap;
import java.util.Map;
import java.util.Set;

public class RouterPlugin implements FlutterPlugin, ActivityAware,
        MethodChannel.MethodCallHandler, PluginRegistry.ActivityResultListener, Serializable {

	/**
	 * The Dart side must open its channel under exactly this name or its calls never arrive here.
	 */
	private static final String PLUGIN_NAME_ROUTER = "router_plugin_method_channel";
	/**
	 * commonRouter starts screens for result with this code, and onActivityResult claims only
	 * results that carry it.
	 */
	private static final int COMMON_REQUEST_CODE = 1000;

	private MethodChannel mBaseChannel;
	/**
	 * Holds only one outstanding reply: a new call replaces it, so only the most recent call is
	 * answered later.
	 */
	private MethodChannel.Result mResult;

	private Activity mActivity;
	private Context mApplicationContext;

	private FlutterPlugin.FlutterPluginBinding mFlutterPluginBinding;
	private ActivityPluginBinding mActivityPluginBinding;

	/**
	 * Uses one of two sources for the activity: the registrar when one is given, otherwise
	 * mActivityPluginBinding, which must already be set before a call with a null registrar.
	 */
	private void setup(final PluginRegistry.Registrar registrar, final BinaryMessenger messenger) {
		mBaseChannel = new MethodChannel(messenger, PLUGIN_NAME_ROUTER);
		mBaseChannel.setMethodCallHandler(this);
		if (registrar != null) {
			mActivity = registrar.activity();
			mApplicationContext = mActivity.getApplicationContext();
			registrar.addActivityResultListener(this);
		} else {
			mActivity = mActivityPluginBinding.getActivity();
			mApplicationContext = mActivity.getApplicationContext();
			mActivityPluginBinding.addActivityResultListener(this);
		}
	}

	/**
	 * Only keeps the binding, because setup also needs the activity, which is not available until
	 * onAttachedToActivity.
	 */
	@Override
	public void onAttachedToEngine(@NonNull FlutterPlugin.FlutterPluginBinding binding) {
		this.mFlutterPluginBinding = binding;
	}

	public static void registerWith(PluginRegistry.Registrar registrar) {
		RouterPlugin plugin = new RouterPlugin();
		plugin.setup(registrar, registrar.messenger());
	}

	/**
	 * The binding is stored before setup runs because setup reads the activity and listener
	 * registration from this field.
	 */
	@Override
	public void onAttachedToActivity(ActivityPluginBinding binding) {
		this.mActivityPluginBinding = binding;
		setup(null, mFlutterPluginBinding.getBinaryMessenger());
	}

	/**
	 * Keeps the existing channel and refreshes only the activity and the result listener, which
	 * onDetachedFromActivityForConfigChanges removed.
	 */
	@Override
	public void onReattachedToActivityForConfigChanges(ActivityPluginBinding binding) {
		this.mActivityPluginBinding = binding;
		mActivity = binding.getActivity();
		binding.addActivityResultListener(this);
	}

	@Override
	public void onDetachedFromActivityForConfigChanges() {
		mActivityPluginBinding.removeActivityResultListener(this);
	}

	@Override
	public void onDetachedFromActivity() {
		// Clearing the handler stops further channel calls from being handled once no activity is
		// attached.
		mBaseChannel.setMethodCallHandler(null);
		mActivityPluginBinding.removeActivityResultListener(this);
	}

	@Override
	public void onDetachedFromEngine(@NonNull FlutterPlugin.FlutterPluginBinding binding) {

	}

	@Override
	public void onMethodCall(@NonNull MethodCall call, @NonNull MethodChannel.Result result) {
		mResult = result;
		// The arguments are expected to be a string-keyed map, and the target path is read from
		// its "routerPath" entry.
		HashMap<String, Object> arguments = (HashMap<String, Object>) call.arguments();
		String key = "routerPath";
		String path = (String) arguments.get(key);
		if ("router".equals(call.method)) {
			// Fixed paths are tried first, and commonRouter handles the call only when none of
			// them matched.
			if (!specialRouter(key, path, arguments, call, result)) {
				commonRouter(key, path, arguments, call, result);
			}
		} else {
			result.notImplemented();
		}
	}

	/**
	 * 处理特殊情况的路由
	 */
	private boolean specialRouter(String key, String path,
	                              HashMap<String, Object> arguments,
	                              @NonNull MethodCall call, @NonNull MethodChannel.Result result) {
		// Each special branch replies null as soon as the screen is opened, without waiting for
		// that screen to return anything.
		if ("/common/feedback".equals(path)) {
			//意见反馈
			LoginSuccessReporter.openFeedback(mActivity);
			finishWithSuccessResult(null);
			return true;
		} else if ("/engineer/clockIn".equals(path)) {
			//打卡
			LoginSuccessReporter.openFaceRecognition(mActivity, 2);
			finishWithSuccessResult(null);
			return true;
		} else if ("/setting/FaceRecognition".equals(path)) {
			//人脸识别
			LoginSuccessReporter.openFaceRecognition(mActivity, 1);
			finishWithSuccessResult(null);
			return true;
		} else if ("/common/webview".equals(path)) {
			//网页
			String url = (String) arguments.get("url"),
					title = (String) arguments.get("title"),
					method = (String) arguments.get("method"),
					body = (String) arguments.get("body");
			Map header = (Map) arguments.get("header");
			Boolean isNeedLogin = (Boolean) arguments.get("isNeedLogin");
			// A missing isNeedLogin counts as false and opens the page without the login flow.
			if (isNeedLogin != null && isNeedLogin) {
				XWebViewLauncher.startWithLogin(mActivity, url, title, method, body);
			} else {
				XWebViewLauncher.start(mActivity, url, title, method, body);
			}
			finishWithSuccessResult(null);
			return true;
		} else if ("/engineer/taskMap".equals(path)) {
			String taskType = (String) arguments.get("taskType");
			String ts = (String) arguments.get("ts");
			// ts and taskType arrive as strings and are parsed, for example "123" becomes 123L. A
			// missing or non-numeric value throws here, so navigation is skipped but the call is
			// still answered with null.
			try {
				Bundle bundle = new Bundle();
				bundle.putLong("currentTime", Long.parseLong(ts));
				bundle.putInt("tabPosition", Integer.parseInt(taskType));
				JDRouter.build(mActivity, path).putExtras(bundle).navigation();
			} catch (Exception e) {
				e.printStackTrace();
			}
			finishWithSuccessResult(null);
			return true;
		} else if ("/parts/apply".equals(path)) {
			// 申请备件
			String billNo = (String) arguments.get("billNo");
			String billType = (String) arguments.get("billType");
			// billNo is passed through unchanged, while billType must parse as an int or
			// navigation is skipped.
			try {
				Bundle bundle = new Bundle();
				bundle.putString("billNo", billNo);
				bundle.putInt("billType", Integer.parseInt(billType));
				JDRouter.build(mActivity, path).putExtras(bundle).navigation();
			} catch (Exception e) {
				e.printStackTrace();
			}
			finishWithSuccessResult(null);
			return true;
		}
		return false;
	}

	/**
	 * 普通路由
	 */
	private void commonRouter(String key, String path,
	                          HashMap<String, Object> arguments,
	                          MethodCall call, final MethodChannel.Result result) {
		try {
			Bundle bundle = new Bundle();
			Object value;
			for (Map.Entry<String, Object> entry : arguments.entrySet()) {
				String k = entry.getKey();
				// The routing key itself is not copied into the extras.
				if (key.equals(k))
					continue;
				value = entry.getValue();
				if (value != null) {
					if (value instanceof String) {
						bundle.putString(k, (String) value);
					} else if (value instanceof Number) {
						// Every number is stored as a long, so Dart 3 becomes 3L and 2.5 becomes
						// 2L, and the target screen must read these extras with getLong. Nulls and
						// any other types, such as lists or maps, are dropped.
						bundle.putLong(k, ((Number) value).longValue());
					} else if (value instanceof Boolean) {
						bundle.putBoolean(k, (Boolean) value);
					}
				}
			}
			//跳转路由
			JDRouter.build(mActivity, path)
					.putExtras(bundle)
					.withRequestCode(COMMON_REQUEST_CODE)
					.withOnLostCallBack(new NavigationCallback.OnLostCallBack() {
						@Override
						public void onLost(Object o) {
							// When no route matches the path, nothing will come back through
							// onActivityResult, so the reply is sent here with null.
							handleLost((Letter) o);
						}

						public void handleLost(Letter letter) {
							LogUtil.e("jdrouter lost" + letter.getUri());
							finishWithSuccessResult(null);
						}
					})
					.withOnCompleteCallback(new NavigationCallback.OnCompleteCallback() {
						@Override
						public void onComplete(Object o) {
							handleComplete((Letter) o);
						}

						// Does nothing, because a started screen answers later through
						// onActivityResult.
						public void handleComplete(Letter letter) {

						}
					})
					.navigation();
		} catch (Exception e) {
			e.printStackTrace();
			// If building or starting the route throws, the call is still answered with null so
			// Dart does not wait forever.
			finishWithSuccessResult(null);
		}
	}

	@Override
	public boolean onActivityResult(int requestCode, int resultCode, Intent intent) {
		// Results with other request codes return false so that other listeners can handle them.
		if (requestCode == COMMON_REQUEST_CODE) {
			//普通路由返回
			if (resultCode == Activity.RESULT_OK) {
				HashMap<String, Object> result = new HashMap<>();
				Bundle bundle = intent != null ? intent.getExtras() : null;
				// RESULT_OK without extras replies with an empty map, while any other result code
				// replies null.
				if (bundle != null) {
					Set keys = bundle.keySet();
					for (Object key : keys) {
						result.put((String) key, bundle.get((String) key));
					}
				}
				finishWithSuccessResult(result);
			} else {
				finishWithSuccessResult(null);
			}
			return true;
		}
		return false;
	}

	private void finishWithSuccessResult(Object result) {
		// Does nothing when no reply is pending, and clears the pending reply even if success
		// throws, so each stored result is answered at most once.
		if (mResult != null) {
			try {
				mResult.success(result);
			} catch (Throwable e) {
				e.printStackTrace();
			}
			clearResult();
		}
	}

	private void clearResult() {
		mResult = null;
	}

}
