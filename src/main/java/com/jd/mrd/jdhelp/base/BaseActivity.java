/*
 * The common base for screens. Its lifecycle methods pair their registrations: onCreate adds the
 * screen to ActivityUtil and EventBus, and onDestroy removes it from both. The title-bar helpers
 * look views up by id each time and store them in the protected fields, and the back button is
 * routed through onClick to onBackPressed. The dialog and toast helpers show nothing on a
 * finishing screen. The IHttpCallBack defaults turn every failure or error into a short toast of
 * its message.
 */
package com.jd.mrd.jdhelp.base;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.fragment.app.FragmentActivity;

import com.jd.mrd.jdhelp.base.bean.MessageEvent;
import com.jd.mrd.jdhelp.base.util.ActivityUtil;
import com.jd.mrd.network_common.Interface.IHttpCallBack;
import com.jd.mrd.network_common.error.NetworkError;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;

/**
 * Base of the app's screens. It
 * <ul>
 * <li>drives the title bar that layouts include as @layout/base_title_bar (title, back button,
 * right-hand button);</li>
 * <li>shows toasts and alert dialogs;</li>
 * <li>answers requests as their default IHttpCallBack (the network library shows and hides its own
 * loading dialog; the defaults here do nothing, each screen handles what it asked for);</li>
 * <li>receives MessageEvents from EventBus in onEvent while it exists;</li>
 * <li>is listed in ActivityUtil while it exists, so the app can close every screen on exit.</li>
 * </ul>
 * The init hooks are empty; each screen calls its own from onCreate, after setContentView.
 */
public class BaseActivity extends FragmentActivity implements View.OnClickListener, IHttpCallBack {

    /**
     * This screen, for inner classes and helpers that want a Context or the activity.
     */
    protected BaseActivity context = this;

    /**
     * The title bar's back button, title and right-hand button; set by initTitleBar (the right
     * one also by setRightButton). Null when the layout has no title bar.
     */
    protected LinearLayout backLayout;
    protected TextView titleView;
    protected TextView titleRightView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Listed here and removed in onDestroy, so the registry never holds a destroyed screen.
        ActivityUtil.addActivity(this);
        // EventBus refuses a class with no @Subscribe method; the onEvent below gives every
        // subclass one, so registering here never fails for that reason.
        EventBus.getDefault().register(this);
    }

    @Override
    protected void onDestroy() {
        // Unregistered before super.onDestroy so that no event is delivered to a screen being torn
        // down.
        EventBus.getDefault().unregister(this);
        ActivityUtil.removeActivity(this);
        super.onDestroy();
    }

    // ---- init hooks ----

    public void initViews(Bundle savedInstanceState) {
    }

    public void initData(Bundle savedInstanceState) {
    }

    public void initListeners() {
    }

    public void readIntent(Bundle savedInstanceState) {
    }

    // ---- title bar ----

    /**
     * Sets the title bar's title; works before or after initTitleBar.
     */
    public void setBarTitle(String title) {
        // The view is looked up on each call rather than taken from titleView, which is why this
        // works before initTitleBar; a layout without the title makes it do nothing.
        TextView view = findViewById(R.id.tv_bar_titel_titel);
        if (view != null) {
            titleView = view;
            view.setText(title);
        }
    }

    /**
     * Finds the title bar and shows its back button, whose click (through onClick) acts as the
     * back key: onBackPressed, which subclasses may override to set a result.
     */
    public void initTitleBar() {
        titleView = findViewById(R.id.tv_bar_titel_titel);
        titleRightView = findViewById(R.id.tv_bar_titel_right);
        backLayout = findViewById(R.id.lv_bar_titel_back);
        // Only a back button that is present is shown and wired; a layout without one leaves
        // backLayout null.
        if (backLayout != null) {
            backLayout.setVisibility(View.VISIBLE);
            backLayout.setOnClickListener(this);
        }
    }

    /**
     * Shows the title bar's right-hand button with this text; its clicks go to listener, or to
     * this screen's onClick when listener is null (compare the view with titleRightView).
     */
    public void setRightButton(String text, View.OnClickListener listener) {
        titleRightView = findViewById(R.id.tv_bar_titel_right);
        if (titleRightView == null) {
            return;
        }
        titleRightView.setText(text);
        titleRightView.setVisibility(View.VISIBLE);
        // Replaces any earlier listener, so the last call decides where the clicks go.
        titleRightView.setOnClickListener(listener != null ? listener : this);
    }

    /**
     * Subclasses call super.onClick for every click; the title bar's back button acts as the back
     * key.
     */
    @Override
    public void onClick(View v) {
        // The check is by id, so any view with lv_bar_titel_back acts as back, not only
        // backLayout.
        if (v != null && v.getId() == R.id.lv_bar_titel_back) {
            onBackPressed();
        }
    }

    // ---- messages ----

    /**
     * Shows the message as a toast for duration (Toast.LENGTH_SHORT or LENGTH_LONG); an empty
     * message or a finishing screen shows nothing.
     */
    public void showToast(String message, int duration) {
        if (TextUtils.isEmpty(message) || isFinishing()) {
            return;
        }
        Toast.makeText(this, message, duration).show();
    }

    /**
     * Shows an alert with a title, a message and up to two buttons; a null button text leaves that
     * button out, a null listener just closes the dialog. Returns null on a finishing screen.
     */
    public AlertDialog showAlertDialog(String title, String message,
                                       String positiveText, DialogInterface.OnClickListener positiveListener,
                                       String negativeText, DialogInterface.OnClickListener negativeListener) {
        // Showing a window on a finishing activity fails, so callers must allow for a null result.
        if (isFinishing()) {
            return null;
        }
        AlertDialog.Builder builder = new AlertDialog.Builder(this)
                .setTitle(title)
                .setMessage(message);
        if (positiveText != null) {
            builder.setPositiveButton(positiveText, positiveListener);
        }
        if (negativeText != null) {
            builder.setNegativeButton(negativeText, negativeListener);
        }
        // show creates and displays the dialog; the returned object lets the caller dismiss it
        // later.
        return builder.show();
    }

    // ---- EventBus ----

    /**
     * Gets every MessageEvent posted while this screen exists; screens override it (keeping
     * @Subscribe) to act on the ids they know.
     */
    @Subscribe
    public void onEvent(MessageEvent event) {
    }

    // ---- default request callbacks: a refusal or a failed call shows its message ----

    @Override
    public void onStartCallBack(String tag) {
    }

    @Override
    public void onCancelCallBack(String tag) {
    }

    @Override
    public <T> void onSuccessCallBack(T t, String tag) {
    }

    @Override
    public void onFailureCallBack(String message, String tag) {
        // The default for a failed call shows the message as a short toast, and nothing when the
        // message is empty; screens override this to react in their own way.
        showToast(message, Toast.LENGTH_SHORT);
    }

    @Override
    public void onError(NetworkError error, String message, String tag) {
        // The NetworkError itself is ignored; only the message is shown, as for a failure.
        showToast(message, Toast.LENGTH_SHORT);
    }
}
