/*
 * Ties a web view, its page model and the JavaScript bridge together. Construction appends the
 * model's user agent, installs this object as the URL interceptor, and registers a JDWebInterface
 * whose delegator is this presenter. A JS request goes from JDWebInterface to asyncToNative here
 * and then to the registered JSObserver, whose JSCallBack sends the result back through
 * JDWebInterface.callback into the page. Page-start and URL-override events are offered to two
 * ordered interceptor lists, lifecycle calls are forwarded to the view, and onDestroy releases the
 * lists.
 */
package com.weltetia.sdk.jdwebview.presenter;

import android.app.Activity;
import android.content.Intent;

import com.weltetia.sdk.jdwebview.javainterface.IJavaInterface;
import com.weltetia.sdk.jdwebview.javainterface.JDJSDelegator;
import com.weltetia.sdk.jdwebview.javainterface.JDWebInterface;
import com.weltetia.sdk.jdwebview.model.IWebModel;
import com.weltetia.sdk.jdwebview.ui.IJDWebView;
import com.weltetia.sdk.jdwebview.uilistener.TitleChangeListener;
import com.weltetia.sdk.jdwebview.uilistener.WebViewClientListener;
import com.weltetia.sdk.jdwebview.uilistener.WebViewScrollListener;
import com.weltetia.sdk.jdwebview.urlcheck.ICheckUrl;
import com.weltetia.sdk.jdwebview.urlcheck.IUrlInterceptor;

import java.util.HashMap;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;

import org.json.JSONObject;

/**
 * 主要逻辑的实现类
 */
public class JDWebPresenter implements JDJSDelegator, IWebPresenter, IUrlInterceptor {

    //网页信息的Model
    private IWebModel model;

    //webview控件
    private IJDWebView webView;

    //网页开始加载拦截器
    private List<ICheckUrl> pageStartInterceptors;

    /**
     * Checked by interceptShouldOverrideLoading, in the order the interceptors were added.
     */
    private List<ICheckUrl> shouldOverrideInterceptors;

    private JDWebInterface jsInterface;

    /**
     * Only one observer is held; registering another replaces it.
     */
    private JSObserver jsObserver;

    /**
     * Interfaces are keyed by getName(), so a second interface with the same name replaces the
     * first in this map.
     */
    private Map<String, IJavaInterface> javaInterfaces;

    public interface JSObserver {
        void handlerJS(String businessType, JSONObject params, JSCallBack callBack);
    }

    public JDWebPresenter(IWebModel model, IJDWebView webView) {
        this.model = model;
        this.webView = webView;
        pageStartInterceptors = new LinkedList<>();
        shouldOverrideInterceptors = new LinkedList<>();
        javaInterfaces = new HashMap<>();
        // onStart, and through it onUIBinded, runs inside this constructor, so a subclass override
        // runs before the subclass's own field initialisers.
        onStart();
    }


    /**
     * 开始
     */
    protected void onStart() {
        if (model != null) {
            // The user agent is appended only when a model is present; the other steps always run.
            webView.appendUa(model.getClientUa());
        }
        //添加拦截操作
        webView.setUrlInterceptor(this);
        //初始化jsInterface
        jsInterface = new JDWebInterface(this);
        //关联
        jsInterface.setDelegator(this);
        //JS交互接口绑定
        addJavaInterface(jsInterface);
        //提供子类实现，用来绑定UI动作
        onUIBinded();
    }

    /**
     * 提供子类覆盖
     */
    protected void onUIBinded() {
    }

    /**
     * 加载url
     *
     * @param url url
     */
    public void load(String url) {
        webView.loadUrl(url);
    }

    /**
     * Note:You must call this method on your child WebView
     */
    public void onResume() {
        webView.onResume();
    }

    /**
     * Note:You must call this method on your child WebView
     */
    public void onStop() {
        webView.onStop();
    }

    /**
     * Note:You must call this method on your child WebView
     */
    public void onDestroy() {
        webView.onDestroy();
        //clear interceptors.
        pageStartInterceptors.clear();
        shouldOverrideInterceptors.clear();
        javaInterfaces.clear();
        // After destroy, both intercept methods see null and return false.
        pageStartInterceptors = null;
        shouldOverrideInterceptors = null;
        javaInterfaces = null;
    }

    /**
     * 获取Activity
     *
     * @return 提供页面所在Activity给外部
     */
    @Override
    public Activity getActivity() {
        return webView.getActivity();
    }

    /**
     * 获取Web
     *
     * @return 页面的webview控件
     */
    @Override
    public IJDWebView getJDWebView() {
        return webView;
    }

    /**
     * 将Activity结果交给webview处理
     */
    public void onActivityResult(Intent intent, int resultCode, final int filePathCallbackHashcode) {
        webView.onActivityResult(intent, resultCode, filePathCallbackHashcode);
    }

    public void stopLoading() {
        webView.stopLoading();
    }

    /**
     * 这里是设置（覆盖），不是添加监听器
     *
     * @param client webViewClientListener
     */
    public void setWebViewClientListener(WebViewClientListener client) {
        webView.setWebViewClientListener(client);
    }

    /**
     * webview标题监听
     *
     * @param l TitleChangeListener
     */
    public void setTitleChangeListener(TitleChangeListener l) {
        webView.setTitleChangeListener(l);
    }

    /**
     * 添加网页开始加载时拦截器
     *
     * @param interceptor 拦截器，返回true时消费这个事件。
     */
    public void addPageStartInterceptor(ICheckUrl interceptor) {
        if (interceptor == null) {
            return;
        }
        // Interceptors are checked in the order they were added; duplicates are kept and checked
        // twice.
        pageStartInterceptors.add(interceptor);
    }


    /**
     * 添加shouldOverrideUrlLoading时的拦截器，
     * 可以拦截后自己处理url。
     *
     * @param interceptor 拦截器
     */
    public void addShouldOverrideLoadingInterceptor(ICheckUrl interceptor) {
        if (interceptor == null) {
            return;
        }
        shouldOverrideInterceptors.add(interceptor);
    }

    /**
     * add webview scroll listener.
     *
     * @param listener listener.
     */
    public void addWebViewScrollListener(WebViewScrollListener listener) {
        webView.addWebViewScrollListener(listener);
    }

    /**
     * remove webview scroll listener.
     *
     * @param listener listener.
     */
    public void removeWebViewScrollListener(WebViewScrollListener listener) {
        webView.removeWebViewScrollListener(listener);
    }

    /**
     * 添加H5可以访问Android端的接口
     *
     * @param javaInterface i JS interface object
     */
    public void addJavaInterface(IJavaInterface javaInterface) {
        if (javaInterface == null) {
            return;
        }
        // Exposed to page scripts under getName(), so the bridge appears as JDWebView.
        webView.addJavascriptInterface(javaInterface, javaInterface.getName());
        //添加jsInterface
        javaInterfaces.put(javaInterface.getName(), javaInterface);
    }

    public void injectJs(String jsStatement, long delay) {
        webView.injectJs(jsStatement, delay);
    }

    public <T extends IJavaInterface> T getJavaInterfaceObj(String cls) {
        try {
            // Looks up by the name the interface registered under, not by class name; an unknown
            // name gives null.
            return (T) javaInterfaces.get(cls);
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
    }

    /**
     * 依次交给网页开始加载拦截器处理。
     *
     * @param webView  webView.
     * @param url      url.
     * @return 有拦截器消费时返回true.
     */
    @Override
    public boolean interceptOnPageStart(IJDWebView webView, String url) {
        // Stops at the first interceptor that returns true and skips null entries; an empty or
        // released list gives false.
        if (pageStartInterceptors != null && pageStartInterceptors.size() > 0) {
            for (ICheckUrl checkUrl : pageStartInterceptors) {
                if (checkUrl != null) {
                    if (checkUrl.checkUrl(webView, url)) {
                        return true;
                    }
                }
            }
        }
        return false;
    }

    @Override
    public boolean interceptShouldOverrideLoading(IJDWebView webView, String url) {
        // Applies the same first-true-wins rule as interceptOnPageStart, over the override list.
        if (shouldOverrideInterceptors != null && shouldOverrideInterceptors.size() > 0) {
            for (ICheckUrl checkUrl : shouldOverrideInterceptors) {
                if (checkUrl != null) {
                    if (checkUrl.checkUrl(webView, url)) {
                        return true;
                    }
                }
            }
        }
        return false;
    }

    public void registerJSObserver(JSObserver jsObserver) {
        this.jsObserver = jsObserver;
    }

    /**
     * JS异步调用原生，交给JSObserver处理，结果通过JSCallBack回调给H5。
     *
     * @param businessType JS调用时候传递过来的，这样可以找到回调方法。
     * @param params       参数。
     */
    @Override
    public void asyncToNative(final String businessType, JSONObject params) {
        // Without an observer the request is dropped and the page gets no answer, although its
        // callback name stays stored.
        if (jsObserver != null) {
            jsObserver.handlerJS(businessType, params, new JSCallBack() {
                // The business type is kept so the result finds the callback name stored under it.
                String methodName = businessType;

                @Override
                public void callBack(String status, Object data) {
                    if (jsInterface != null) {
                        jsInterface.callback(methodName, status, data);
                    }
                }

                @Override
                public void callBack(Object params) {
                    // Status "1" marks success, alongside the "-1" that failJSonData uses.
                    callBack("1", params);
                }
            });
        }
    }

    /**
     * JSCallBack for Activity use，JS调用Activity方法，然后Activity再通过这个回调给JS。
     */
    public interface JSCallBack {

        /**
         * just like {@link #callBack(String, Object)}, but with SUCCESS status.
         *
         * @param params params
         */
        void callBack(Object params);

        /**
         * 异步回调给JS的方法
         *
         * @param status 回调状态
         * @param params 回调数据
         */
        void callBack(String status, Object params);
    }

    /**
     * 尝试手动返回上层。
     */
    public boolean back() {
        if (webView != null) {
            // The result comes from the view's onBack; without a view it is false.
            return webView.onBack();
        }
        return false;
    }

}
