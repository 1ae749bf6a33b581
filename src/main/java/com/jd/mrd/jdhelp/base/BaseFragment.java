/*
 * A lifecycle-aware base for fragments. onAttach records the host and onDetach clears it, while
 * EventBus registration is bound to onCreate and onDestroy. isInvalid combines these states.
 * showAlertDialog uses it so that it passes the dialog on only to a live BaseActivity host,
 * whereas showToast needs only a Context. The request defaults mirror BaseActivity, so failures
 * and errors become short toasts.
 */
package com.jd.mrd.jdhelp.base;

import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.Toast;

import androidx.fragment.app.Fragment;

import com.jd.mrd.jdhelp.base.bean.MessageEvent;
import com.jd.mrd.network_common.Interface.IHttpCallBack;
import com.jd.mrd.network_common.error.NetworkError;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;

/**
 * Base of the app's fragments, hosted by BaseActivity screens. It keeps the host in
 * {@link #activity} while attached, shows toasts and alerts through it, answers requests as their
 * default IHttpCallBack (doing nothing; each fragment handles what it asked for), and receives
 * MessageEvents from EventBus in onEvent between onCreate and onDestroy.
 */
public class BaseFragment extends Fragment implements View.OnClickListener, IHttpCallBack {

    /**
     * The host screen while attached, else null (also null when the host is not a BaseActivity).
     */
    protected BaseActivity activity;

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // A host that is not a BaseActivity leaves this null, so isInvalid is always true and
        // alerts are skipped, while toasts still show through getContext.
        activity = context instanceof BaseActivity ? (BaseActivity) context : null;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Events keep arriving after onDestroyView until onDestroy, so an onEvent override that
        // touches views should check that they still exist.
        EventBus.getDefault().register(this);
    }

    @Override
    public void onDestroy() {
        EventBus.getDefault().unregister(this);
        super.onDestroy();
    }

    @Override
    public void onDetach() {
        super.onDetach();
        // Cleared here so that late request answers see isInvalid as true instead of a stale host.
        activity = null;
    }

    /**
     * True when the fragment can no longer touch its views or host: not added, detached, or its
     * host gone or finishing. Answers that arrive late should be dropped then.
     */
    public boolean isInvalid() {
        // The null test comes first so that isFinishing is never called on a null host.
        return activity == null || activity.isFinishing() || !isAdded() || isDetached();
    }

    @Override
    public void onClick(View v) {
    }

    /**
     * Shows the message as a toast for duration (Toast.LENGTH_SHORT or LENGTH_LONG); nothing when
     * the message is empty or the fragment is not attached.
     */
    public void showToast(String message, int duration) {
        // getContext is null before attach and after detach, which keeps late toasts from being
        // made.
        Context context = getContext();
        if (TextUtils.isEmpty(message) || context == null) {
            return;
        }
        Toast.makeText(context, message, duration).show();
    }

    /**
     * BaseActivity.showAlertDialog over the host; nothing when the fragment is invalid.
     */
    public void showAlertDialog(String title, String message,
                                String positiveText, DialogInterface.OnClickListener positiveListener,
                                String negativeText, DialogInterface.OnClickListener negativeListener) {
        if (isInvalid()) {
            return;
        }
        // isInvalid has just shown that activity is non-null and not finishing; a null returned by
        // the host's own check is dropped here.
        activity.showAlertDialog(title, message, positiveText, positiveListener, negativeText, negativeListener);
    }

    /**
     * Gets every MessageEvent posted while the fragment exists; fragments override it (keeping
     * @Subscribe) to act on the ids they know.
     */
    @Subscribe
    public void onEvent(MessageEvent event) {
    }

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
        // A failed request shows its message as a short toast, skipped when the message is empty
        // or the fragment is detached.
        showToast(message, Toast.LENGTH_SHORT);
    }

    @Override
    public void onError(NetworkError error, String message, String tag) {
        showToast(message, Toast.LENGTH_SHORT);
    }
}
