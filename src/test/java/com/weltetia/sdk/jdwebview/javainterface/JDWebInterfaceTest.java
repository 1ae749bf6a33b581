/*
 * Exercises the JavaScript bridge from the page side. A plain activity initialises
 * ContextProvider, a JDWebView is wrapped in a JDWebPresenter, and an observer is registered on
 * it. The bridge object is the one the presenter hands out under "JDWebView". asyncToNative takes
 * a JSON string carrying businessType, callBackName and params. The observer is called only after
 * the main looper idles, and its callBack reply is loaded into the underlying system WebView as a
 * javascript: URL that calls the named function.
 */
package com.weltetia.sdk.jdwebview.javainterface;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;
import android.webkit.WebView;

import com.weltetia.sdk.jdwebview.ContextProvider;
import com.weltetia.sdk.jdwebview.presenter.JDWebPresenter;
import com.weltetia.sdk.jdwebview.ui.JDWebView;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class JDWebInterfaceTest {

    @Test
    public void asyncToNativeAnswersThePagesCallback() throws Exception {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        // ContextProvider is initialised before the JDWebView is created.
        ContextProvider.getInstance().init(activity);
        JDWebView jdWebView = new JDWebView(activity);
        JDWebPresenter presenter = new JDWebPresenter(null, jdWebView);
        final String[] asked = new String[1];
        presenter.registerJSObserver(new JDWebPresenter.JSObserver() {
            @Override
            public void handlerJS(String businessType, JSONObject params, JDWebPresenter.JSCallBack callBack) {
                asked[0] = businessType + ":" + params.optString("orderId");
                // The apostrophe in the reply checks how text is escaped inside the single-quoted
                // JavaScript call.
                callBack.callBack("it's done");
            }
        });
        JDWebInterface bridge = presenter.getJavaInterfaceObj("JDWebView");

        bridge.asyncToNative("{\"businessType\":\"getOrder\",\"callBackName\":\"onOrder\",\"params\":{\"orderId\":\"42\"}}");
        // The observer runs from main-looper work, so the looper is idled before anything is
        // asserted.
        shadowOf(Looper.getMainLooper()).idle();

        assertEquals("getOrder:42", asked[0]);
        WebView systemView = (WebView) jdWebView.getWebView().getView();
        // The named callback gets a JSON string with status "1", the reply as data and an empty
        // msg. The apostrophe is escaped with a backslash so the single-quoted argument stays
        // intact.
        assertEquals("javascript:onOrder('{\"status\":\"1\",\"data\":\"it\\'s done\",\"msg\":\"\"}');",
                shadowOf(systemView).getLastLoadedUrl());
    }

    @Test
    public void callWithoutBusinessTypeIsIgnored() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        ContextProvider.getInstance().init(activity);
        JDWebView jdWebView = new JDWebView(activity);
        JDWebPresenter presenter = new JDWebPresenter(null, jdWebView);
        final boolean[] called = new boolean[1];
        presenter.registerJSObserver(new JDWebPresenter.JSObserver() {
            @Override
            public void handlerJS(String businessType, JSONObject params, JDWebPresenter.JSCallBack callBack) {
                called[0] = true;
            }
        });
        JDWebInterface bridge = presenter.getJavaInterfaceObj("JDWebView");
        // Neither JSON without a businessType nor text that is not JSON reaches the observer, and
        // no exception escapes asyncToNative.
        bridge.asyncToNative("{\"callBackName\":\"cb\"}");
        bridge.asyncToNative("not json");
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(false, called[0]);
        // No callback URL was ever loaded, so the view's last loaded URL is still null.
        assertNull(shadowOf((WebView) jdWebView.getWebView().getView()).getLastLoadedUrl());
    }
}
