/*
 * Hosts an X5 (Tencent TBS) web view inside a RelativeLayout and draws a simulated loading bar
 * above it. Each constructor measures the screen width and creates a main-thread handler, then
 * init inflates the layout and wires a web view client and a chrome client. onPageStarted restarts
 * a self-reposting progress runnable, and onPageFinished sets isPageLoaded so the same runnable
 * speeds up, fades the bar and hides it. URL loads pass first through a close-scheme check, then
 * the optional IUrlInterceptor, then the listener, and then a scheme check. The host must pass an
 * Activity context and forward resume, stop, activity results and destroy.
 */
package com.weltetia.sdk.jdwebview.ui;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.weltetia.sdk.jdwebview.BaseWebChromeClient;
import com.weltetia.sdk.jdwebview.BaseWebViewClient;
import com.weltetia.sdk.jdwebview.ContextProvider;
import com.weltetia.sdk.jdwebview.R;
import com.weltetia.sdk.jdwebview.SslErrorDialog;
import com.weltetia.sdk.jdwebview.uilistener.TitleChangeListener;
import com.weltetia.sdk.jdwebview.uilistener.WebViewClientListener;
import com.weltetia.sdk.jdwebview.uilistener.WebViewScrollListener;
import com.weltetia.sdk.jdwebview.urlcheck.IUrlInterceptor;
import com.weltetia.sdk.jdwebview.utils.DPIUtils;
import com.weltetia.sdk.jdwebview.utils.Log;
import com.weltetia.sdk.jdwebview.utils.ThreadUtils;
import com.weltetia.sdk.jdwebview.utils.WebUriUtils;
import com.tencent.smtt.export.external.interfaces.SslError;
import com.tencent.smtt.export.external.interfaces.SslErrorHandler;
import com.tencent.smtt.export.external.interfaces.WebResourceRequest;
import com.tencent.smtt.export.external.interfaces.WebResourceResponse;
import com.tencent.smtt.sdk.QbSdk;
import com.tencent.smtt.sdk.WebView;

import java.util.LinkedList;
import java.util.List;
import java.util.Map;

public class JDWebView extends RelativeLayout implements IJDWebView {
	private static final String TAG = "JDWebView";

	/**
	 * Unused inside this class; the bar works in units of MAX_PROGRESS instead.
	 */
	private final int FULL_PROGRESS = 100;
	protected ImageView progressImage;
	protected RelativeLayout progressRelativeLayout;
	/**
	 * Progress is kept in ten-thousandths, so 10000 means the bar spans the full screen width.
	 */
	public static final int MAX_PROGRESS = 10000;
	private final float PROGRESS_0_9 = 0.9f;
	private final float PROGRESS_0_8 = 0.8f;
	private final float PROGRESS_0_6 = 0.6f;
	private final float PROGRESS_0_2 = 0.2f;
	private final float PROGRESS_0_1 = 0.1f;

	private final String JAVASCRIPT_START = "javascript:";
	private final String JAVASCRIPT_END = ";";
	private final String CLOSE_WEB_URL = "closejdapp://webview";
	private final String BLANK_URL = "about:blank";

	protected String url;
	protected String finalUrl;

	protected X5WebView webView;

	private Context mContext;

	/**
	 * Pixels per progress unit, from screen width divided by MAX_PROGRESS; for example, 1080 px
	 * wide gives 0.108 px per unit.
	 */
	private float perWidth;
	/**
	 * Current bar position in 0..MAX_PROGRESS, shared between the page callbacks and
	 * progressRunnable on the main thread.
	 */
	private float currentProgress;
	private Handler mHandler;
	private Runnable progressRunnable;
	/**
	 * Guards onResume and onStop so repeated calls forward to the web view only once per state
	 * change.
	 */
	private boolean isForegroundOrVisible;
	/**
	 * Cleared after the first shouldOverrideUrlLoading pass, so only the first navigation is
	 * always forced through view.loadUrl.
	 */
	private boolean isFirstH5Page = true;

	private WebViewClientListener webViewClientListener;
	private TitleChangeListener titleChangeListener;

	private final int MAX_URL_HISTORY_NUM = 10;
	/**
	 * Created lazily, so it stays null until the first fully loaded page is recorded.
	 */
	private LinkedList<String> urlHistory;

	private IUrlInterceptor urlInterceptor;
	private boolean isMainFrameActivity = false;
	public boolean hasOnceShowPageStarting;
	public boolean hasOnceShowPage;
	private boolean needShowProgress = true;
	private boolean isPageLoaded = false;

	private void init(Context context) {
		// Rejects any non-Activity context, which is why later casts to Activity (close handling,
		// SSL dialog) can rely on it.
		if (!(context instanceof Activity)) {
			throw new IllegalArgumentException("Context should be an instance of an activity !");
		}
		mContext = context;
		try {
			inflate(mContext, getInflateLayoutRes(), this);
		} catch (Exception e) {
			Log.e(TAG, e.getMessage());
		}
		initView();
	}

	public JDWebView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		perWidth = ((float)DPIUtils.getWidth(ContextProvider.getInstance().getContext()) / MAX_PROGRESS);
		mHandler = new Handler(Looper.getMainLooper());
		isForegroundOrVisible = false;
		isFirstH5Page = true;
		init(context);
	}

	public JDWebView(Context context, AttributeSet attrs) {
		super(context, attrs);
		perWidth = ((float)DPIUtils.getWidth(ContextProvider.getInstance().getContext()) / MAX_PROGRESS);
		mHandler = new Handler(Looper.getMainLooper());
		isForegroundOrVisible = false;
		isFirstH5Page = true;
		init(context);
	}

	public JDWebView(Context context) {
		super(context);
		perWidth = ((float)DPIUtils.getWidth(ContextProvider.getInstance().getContext()) / MAX_PROGRESS);
		mHandler = new Handler(Looper.getMainLooper());
		isForegroundOrVisible = false;
		isFirstH5Page = true;
		init(context);
	}

	protected int getInflateLayoutRes() {
		return R.layout.jd_webview;
	}

	protected void inflateView() {
		progressImage = (ImageView) findViewById(R.id.progress_image);
		webView = (X5WebView) findViewById(R.id.x5webview);
	}

	@SuppressLint("NewApi")
	private void initView() {
		inflateView();
		if (null == webView) return;

		// finalUrl starts as url and is then updated on every onPageStarted, so it tracks the last
		// page actually started rather than the one requested.
		finalUrl = url;

		// Runs every 17 ms on the main handler. Before the page finishes it adds 102 per tick up
		// to 6000, 34 up to 8000 and 17 up to 9000, so each phase takes about 59 ticks, roughly
		// one second. From 9000 on it adds nothing and keeps reposting, so the bar holds at 90%
		// until isPageLoaded is set.
		progressRunnable = new Runnable() {
			@Override
			public void run() {
				// After load it jumps 340 per tick up to 9000, then 28.333332 per tick, which
				// covers the last 1000 units in about 36 ticks, roughly 0.6 s.
				if (isPageLoaded) {
					if (currentProgress <= 9000) {
						currentProgress += 340;
					} else {
						currentProgress += 28.333332f;
					}
				} else {
					if (currentProgress < MAX_PROGRESS * PROGRESS_0_6) {
						currentProgress += 102;
					} else if (currentProgress >= MAX_PROGRESS * PROGRESS_0_6 && currentProgress < MAX_PROGRESS * PROGRESS_0_8) {
						currentProgress += 34;
					} else if (currentProgress >= MAX_PROGRESS * PROGRESS_0_8 && currentProgress < MAX_PROGRESS * PROGRESS_0_9) {
						currentProgress += 17;
					}
				}
				
				if (currentProgress < MAX_PROGRESS) {
					setImageProgress((int) currentProgress);
					mHandler.postDelayed(progressRunnable, 17);

					// Fades the bar over the last tenth; for example, progress 9500 gives alpha 1
					// - 500/1000 = 0.5.
					if(currentProgress >= MAX_PROGRESS * PROGRESS_0_9 && progressImage != null){
						float alpha = 1 - ((currentProgress - MAX_PROGRESS * PROGRESS_0_9) / 1000);
						progressImage.setAlpha(alpha);
					}
				} else {
					// Reaching MAX_PROGRESS stops the loop, hides the bar and resets both alpha
					// and width, so the next page starts from a clean bar.
					mHandler.removeCallbacks(progressRunnable);
					if(progressImage != null){
						progressImage.setVisibility(View.GONE);
						progressImage.setAlpha(1);
					}
					if( null != progressRelativeLayout){
						progressRelativeLayout.setVisibility(View.GONE);
					}
					currentProgress = 0;
					setImageProgress(0);
				}
			}
		};

		webView.setWebViewClient(new BaseWebViewClient() {

			@Override
			public boolean shouldOverrideUrlLoading(WebView view, String url) {
				Log.d(TAG, "JDWebView [shouldOverrideUrlLoading]  url: " + url);
				long shouldStart = System.currentTimeMillis();

				// The close scheme is checked first so it finishes the activity even when an
				// interceptor or the scheme check would also claim the URL.
				if (checkIsClose(url)) {
					return true;
				}

				if(urlInterceptor != null){
					boolean isIntercept = urlInterceptor.interceptShouldOverrideLoading(JDWebView.this, url);
					if(isIntercept){
						return true;
					}
				}

				if (webViewClientListener != null) {
					// The listener is only notified; its result cannot stop the load.
					webViewClientListener.shouldOverrideUrlLoading(view, url);
				}


				if (WebUriUtils.schemeCheck(mContext, url)) {
					return true;
				}

				//显示打开动画
				showImageProgress();

				// When the web view is past its first page and the hit test is missing or of
				// unknown type, false is returned so the web view loads the URL itself. Otherwise
				// the URL is loaded explicitly and true is returned.
				WebView.HitTestResult hitTestResult = view.getHitTestResult();
				boolean isNeedStartActivity = (hitTestResult == null || hitTestResult.getType() == WebView.HitTestResult.UNKNOWN_TYPE);

				if(!isFirstH5Page && isNeedStartActivity){
					return false;
				}
				isFirstH5Page = false;

				view.loadUrl(url);

				return true;
			}

			@Override
			public void onPageStarted(WebView v, final String url, Bitmap bitmap) {
				super.onPageStarted(webView, url, bitmap);
				Log.d(TAG, "JDWebView [onPageStarted]  url: " + url);

				// When the interceptor claims the start, loading is stopped and neither the
				// listener nor the progress bar are touched for this page.
				if(urlInterceptor != null){
					boolean interceptOnPageStart = urlInterceptor.interceptOnPageStart(JDWebView.this, url);
					if(interceptOnPageStart){
						stopLoading();
						return;
					}
				}

				if (webViewClientListener != null) {
					webViewClientListener.onPageStarted(v, url, bitmap);
				}
				
				isPageLoaded = false;
				hasOnceShowPageStarting = true;
					Log.d(TAG, "start load progress bar");
					// Resets to zero and posts the runnable again for every started page, so a
					// redirect restarts the bar from the left.
					currentProgress = 0;
					mHandler.post(progressRunnable);
					showImageProgress();

				finalUrl = url;
			}


			/**
			 * 页面加载完毕
			 */
			@Override
			public void onPageFinished(WebView view, String url) {
				super.onPageFinished(view, url);
				Log.d(TAG, "JDWebView [onPageFinished]  url: " + url);
				
				// about:blank finishes are ignored entirely: no listener call, no title, no
				// isPageLoaded, no history.
				if (BLANK_URL.equals(url))
					return;
				if (webViewClientListener != null) {
					webViewClientListener.onPageFinished(view, url);
				}
				String title = view.getTitle();
				receivedTitle(title);

				// Setting this lets the running progressRunnable switch to its fast, fading
				// completion branch.
				isPageLoaded = true;

				if(hasOnceShowPageStarting){
					hasOnceShowPage = true;
				}
				// MAX_PROGRESS/100 equals 100, the web view's full progress, so only fully loaded
				// pages reach the history.
				if(view.getProgress() >= MAX_PROGRESS/100){
					addUrlToHistory(url);
				}
			}

			@Override
			public void onReceivedError(WebView webview, int errorCode, String description, String failingUrl) {
				super.onReceivedError(webview, errorCode, description, failingUrl);
				Log.d(TAG, "JDWebView [onReceivedError]  errorCode: " + errorCode + "  |description: "
						+ description + "  |failingUrl: " + failingUrl);

				if (webViewClientListener != null) {
					webViewClientListener.onReceivedError(webview, errorCode, description, failingUrl);
				}
			}

			@Override
			public void onReceivedHttpError(WebView webview, WebResourceRequest webResourceRequest, WebResourceResponse webResourceResponse) {
				super.onReceivedHttpError(webview, webResourceRequest, webResourceResponse);
				String info = "response info:";
				info += "url: " + webResourceRequest.getUrl().toString();
				info += "   |mimetype: " + webResourceResponse.getMimeType();
				info += "  |statusCode: " + webResourceResponse.getStatusCode();
				info += "\n|encoding: " + webResourceResponse.getEncoding();
				info += "   |reason: " + webResourceResponse.getReasonPhrase();
				Log.d(TAG, "JDWebView [onReceivedHttpError] " + info);
			}

			@Override
			public void onReceivedSslError(WebView webview, final SslErrorHandler sslErrorHandler, SslError sslError) {
				int primaryError = sslError.getPrimaryError();
				Log.e(TAG, "JDWebView [onReceivedSslError] errCode: " + primaryError + "  |cer: " + sslError.getCertificate() +
						"  |url: " + finalUrl);

				// The core description passed to the dialog records whether the X5 extension is
				// active and the TBS version. The dialog, not this client, receives the handler
				// and decides whether to proceed or cancel.
				int TbsVersion = QbSdk.getTbsVersion(mContext);
				final String coreInfo = "WebView usingX5Core: " + (!isSystemCoreNotX5()) + "    TbsVersion: " + TbsVersion;
				if(mContext instanceof Activity){
					new SslErrorDialog((Activity) mContext).show(sslError, sslErrorHandler, finalUrl, coreInfo);
				}
			}

		});

		webView.setWebChromeClient(new BaseWebChromeClient(mContext) {

			@Override
			public void onReceivedTitle(WebView view, String title) {
				super.onReceivedTitle(view, title);
				receivedTitle(title);
			}

			@Override
			public void onProgressChanged(WebView view, int progress) {
				super.onProgressChanged(view, progress);
			}
		});
		
		onPostInit();
	}	
	
	@SuppressLint("DefaultLocale")
	protected void onPostInit(){
		// In debug builds only, adds a small bottom-right label showing the TBS version and
		// whether the X5 extension is present; subclasses may override this hook.
		if(Log.DEBUG){
			TextView t = new TextView(getContext());
			t.setBackgroundColor(Color.parseColor("#22000000"));
			t.setTextColor(Color.WHITE);
			t.setTextSize(DPIUtils.dip2px(getContext(), 4));
			t.setText(String.format("v:%d (x5:%s)", QbSdk.getTbsVersion(getContext()), webView.getX5WebViewExtension() != null));
			LayoutParams l = new LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
			l.addRule(ALIGN_PARENT_BOTTOM);
			l.addRule(ALIGN_PARENT_RIGHT);
			addView(t, l);
		}
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// For the back key with a BaseWebChromeClient attached, the result of that client's onBack
		// decides whether the event is consumed.
		if ((keyCode) != KeyEvent.KEYCODE_BACK || !(webView.getWebChromeClient() instanceof BaseWebChromeClient)) {
			return super.onKeyUp(keyCode, event);
		} else {
			return ((BaseWebChromeClient) webView.getWebChromeClient()).onBack();
		}
	}

	@Override
	public void setScrollBarFadingEnabled(boolean scrollBarFadingEnabled) {
		if (webView != null) {
			webView.setVerticalScrollBarEnabled(scrollBarFadingEnabled);
			if(webView.getX5WebViewExtension() != null){
				webView.getX5WebViewExtension().setScrollBarFadingEnabled(scrollBarFadingEnabled);
			}
		}
	}

	@Override
	public void onActivityResult(Intent data, int resultCode, int requestCode) {
		if (getWebView().getWebChromeClient() instanceof BaseWebChromeClient) {
			((BaseWebChromeClient) getWebView().getWebChromeClient()).onActivityResult(data, resultCode, requestCode);
		}
	}

	/* webview加载url */
	@Override
	public void loadUrl(final String url) {
		Log.d(TAG, "start load url -->> " + url);
		// Loading is posted to the main handler, so setUrl takes effect later and getUrl right
		// after this call may still return the previous value.
		mHandler.post(new Runnable() {
			@Override
			public void run() {
				try {
					setUrl(url);
					webView.loadUrl(url);
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		});
	}

	@Override
	public void loadUrl(final String url, final Map<String, String> headers) {
		Log.d(TAG, "start load url -->> " + url);
		mHandler.post(new Runnable() {
			@Override
			public void run() {
				try {
					setUrl(url);
					webView.loadUrl(url, headers);
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		});

	}

	@Override
	public void addJavascriptInterface(Object object, String name) {
		if (null != webView) {
			webView.addJavascriptInterface(object, name);
		}
	}

	@Override
	public void setUrlInterceptor(IUrlInterceptor urlInterceptor){
		this.urlInterceptor = urlInterceptor;
	}


	/**
	 * 向webview UA中注入自定义字段
	 */
	@Override
	public void appendUa(String info) {
		// The info is prepended to the default user agent rather than the current one, so repeated
		// calls replace the earlier prefix instead of stacking.
		if (webView != null && !TextUtils.isEmpty(info)) {
			String defaultUA = webView.getDefaultUserAgent();
			webView.getSettings().setUserAgentString(info + defaultUA);
		}
	}

	public void setImageProgress(int progress) {
		if(!needShowProgress){
			return;
		}
		if (null != progressImage) {
			// Width scales linearly with progress; on a 1080 px screen, progress 5000 gives 540
			// px, and the height is fixed at 3 dp.
			int width = (int) (perWidth * progress);
			ViewGroup.LayoutParams param = progressImage.getLayoutParams();
			param.width = width;
			param.height = DPIUtils.dip2px(mContext, 3);
			progressImage.setLayoutParams(param);
			progressImage.invalidate();
		}
	}

	/**
	 * Sets the bar's color and visibility only; its width comes from setImageProgress calls made
	 * by progressRunnable.
	 */
	protected void showImageProgress(){
		if(!needShowProgress){
			return;
		}
		Log.d(TAG, "show image progress");
		if( null != progressRelativeLayout){
			progressRelativeLayout.setVisibility(View.VISIBLE);
		}
		if (null != progressImage) {
			progressImage.setBackgroundColor(Color.parseColor("#f02b2b"));
			progressImage.setVisibility(View.VISIBLE);
		}
	}

	@Override
	public void stopLoading() {
		if (null != webView) {
			try {
				webView.stopLoading();
			} catch (Throwable e) {
				e.printStackTrace();
			}
		}
	}

	@Override
	public void setWebBackgroundColor(int color) {
		if (null != webView) {
			webView.setBackgroundColor(color);
		}
	}

	@Override
	public void onDestroy() {
		if (webView != null) {
			if (webView.getWebChromeClient() instanceof BaseWebChromeClient) {
				((BaseWebChromeClient) webView.getWebChromeClient()).destroyUploadMessage();
			}
			// webView is nulled after destruction, so the null-checked methods below become no-ops
			// afterwards.
			webView.destroyWebView();
			webView = null;
		}
	}

	@Override
	public Activity getActivity() {
		if (getContext() instanceof Activity) {
			return (Activity) getContext();
		} else {
			return null;
		}
	}

	@Override
	public void onResume() {
		// webView.onResume is called only on a transition from not visible to visible; the flag
		// starts false, so the first onResume always forwards.
		if (isForegroundOrVisible) return;
		isForegroundOrVisible = true;
		if (null != webView) {
			webView.onResume();
		}
	}

	@Override
	public void onStop() {
		if (!isForegroundOrVisible) return;
		isForegroundOrVisible = false;
		if (webView != null) {
			webView.onPause();
		}
	}

	public void injectJs(final String js) {
		injectJs(js, 0);
	}

	@Override
	public void injectJs(final String js, long delay) {
		if(TextUtils.isEmpty(js)){
			return ;
		}
		Runnable r = new Runnable() {
			@Override
			public void run() {
				// Normalizes the script into a javascript: URL; for example, "alert(1)" becomes
				// "javascript:alert(1);", while input that already has the prefix and semicolon is
				// left as is.
				String javascript = js.trim();
				if (!javascript.startsWith(JAVASCRIPT_START)) {
					javascript = JAVASCRIPT_START + javascript;
				}
				if (!javascript.endsWith(JAVASCRIPT_END)) {
					javascript = javascript + JAVASCRIPT_END;
				}
				Log.d(TAG, "injectJs:" + javascript);
				try {
					if (null != webView) {
						webView.loadUrl(javascript);
					}
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		};
		// Runs at once only on the main thread with no delay; any other case is posted, so a zero
		// delay from a background thread still runs on the main thread.
		if(ThreadUtils.isMainThread() && delay == 0){
			r.run();
		}else {
			mHandler.postDelayed(r, delay);
		}
	}

	public void reload() {
		if (webView != null) {
			webView.reload();
		}
	}

	/**
	 * 获取UA信息
	 */
	public String getUaInfo() {
		if (webView != null && webView.getSettings() != null) {
			return webView.getSettings().getUserAgentString();
		}
		// Returns the literal string "null", not a null reference, when no web view or settings
		// are available.
		return "null";
	}

	@Override
	public boolean onBack() {
		if (canBack()) {
			webView.goBack();
			return true;
		}
		return false;
	}

	@Override
	public boolean canBack() {
		return webView != null && webView.canGoBack();
	}

	public String getUrl() {
		return url;
	}

	public void setUrl(String url) {
		this.url = url;
	}

	public void setUseCache(boolean useCache) {
		if (webView == null) {
			return;
		}
		webView.setUseCache(useCache);
	}

	public X5WebView getWebView() {
		return webView;
	}

	@Override
	public void setTitleChangeListener(TitleChangeListener listener) {
		this.titleChangeListener = listener;
	}

	public void receivedTitle(String title) {
		if (this.titleChangeListener != null) {
			titleChangeListener.onTitleChange(title);
		}
	}

	@Override
	public void setWebViewClientListener(WebViewClientListener listener) {
		this.webViewClientListener = listener;
	}

	private boolean checkIsClose(String url) {
		if (TextUtils.isEmpty(url)) {
			return false;
		}
		url = url.toLowerCase();
		url = url.replaceAll("\\s*", "");
		if(url.startsWith(CLOSE_WEB_URL)){
			if(mContext instanceof Activity){
				((Activity) mContext).finish();
			}
			// Returns true whenever the prefix matches, so the URL is consumed even if the context
			// could not be finished.
			return true;
		}
		return false;
	}

	@Override
	public void setNeedShowProgress(boolean needShowProgress) {
		this.needShowProgress = needShowProgress;
		// Turning the bar off hides the container at once; progressRunnable keeps ticking, but
		// setImageProgress and showImageProgress do nothing while this flag is false.
		if(!needShowProgress && progressRelativeLayout != null){
			progressRelativeLayout.setVisibility(GONE);
		}
	}

	public boolean isSystemCoreNotX5(){
		// Reports true both after onDestroy (no web view) and when the X5 extension is
		// unavailable.
		return webView == null || webView.getX5WebViewExtension() == null;
	}

	public String getFinalUrl(){
		return finalUrl;
	}

	@Override
	protected void onDetachedFromWindow() {
		// Removes pending ticks so the runnable does not keep reposting for a detached view.
		if (mHandler != null && progressRunnable != null) {
			mHandler.removeCallbacks(progressRunnable);
			if(progressImage != null){
				progressImage.setVisibility(GONE);
			}
		}
		super.onDetachedFromWindow();
	}

	/**
	 * 添加url到历史记录队列里面
	 * @param url
	 */
	private void addUrlToHistory(String url){
		if(urlHistory == null){
			urlHistory = new LinkedList<>();
		}
		// Empty URLs are skipped, as is any URL equal to the last entry. When 10 entries are
		// already held the oldest is dropped first, so the list stays within ten distinct
		// consecutive pages.
		if(TextUtils.isEmpty(url)){
			return;
		}
		else if(urlHistory.size() > 0){
			String last = urlHistory.getLast();
			if(url.equals(last)){
				return;
			}
		}
		if(urlHistory.size() >= MAX_URL_HISTORY_NUM){
			urlHistory.removeFirst();
		}
		urlHistory.addLast(url);
	}

	public List<String> getUrlHistory(){
		// Returns the live list, or null before any page has fully loaded.
		return urlHistory;
	}
	
	@Override
	public void addWebViewScrollListener(WebViewScrollListener listener) {
		if(null != webView){
			// Scroll listeners are held by the web view, so listeners added after onDestroy are
			// silently dropped.
			webView.addScrollListener(listener);
		}
	}
	
	@Override
	public void removeWebViewScrollListener(WebViewScrollListener listener) {
		if(null != webView){
			webView.removeScrollListener(listener);
		}
	}

}
