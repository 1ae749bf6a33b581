// Stand-in for the JD page router library (com.weltetia.amon.router.callback.NavigationCallback):
// not the real library, only the members this app calls.
package com.weltetia.amon.router.callback;

/** Callbacks of one navigation; each gets the Letter that was sent. */
public interface NavigationCallback {

    /** No screen takes the route. */
    interface OnLostCallBack {
        void onLost(Object letter);
    }

    /** The screen was started. */
    interface OnCompleteCallback {
        void onComplete(Object letter);
    }
}
