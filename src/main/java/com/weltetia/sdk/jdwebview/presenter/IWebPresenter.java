/*
 * Gives JS interface code the activity and the web view widget of the page it serves.
 */
package com.weltetia.sdk.jdwebview.presenter;

import android.app.Activity;

import com.weltetia.sdk.jdwebview.ui.IJDWebView;

/**
 * The presenter as seen by the JS interfaces: the page's activity and web view.
 */
public interface IWebPresenter {
    Activity getActivity();

    IJDWebView getJDWebView();
}
