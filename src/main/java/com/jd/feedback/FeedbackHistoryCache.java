/*
 * Keeps the latest feedback message history for each user, both in a static list and as JSON in
 * SharedPreferences "feedback_cache". init must run first: it stores the application Context and
 * loads the saved entry for the current user's key. pullHistory fetches messages, saves and
 * replaces the cached entry on the io scheduler, then reports the message count on the main
 * thread.
 */
package com.jd.feedback;

import android.content.Context;
import android.content.SharedPreferences;
import android.text.TextUtils;
import android.util.Log;

import com.google.gson.Gson;
import com.jd.feedback.network.FeedbackApi;
import com.jd.feedback.network.result.MessageRequestResult;

import io.reactivex.Observer;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.functions.Consumer;
import io.reactivex.schedulers.Schedulers;

import java.util.ArrayList;
import java.util.List;

public final class FeedbackHistoryCache {
    static Context context;
    /** The signed-in user's key, read at each use, so another user never gets this one's cache. */
    static String historyKey() {
        return "feedback_history_" + FeedbackSDK.getUserId();
    }
    /**
     * Holds at most one entry: init clears it before loading, and pullHistory trims it before
     * adding.
     */
    static List<MessageRequestResult.FeedbackMessages> histories = new ArrayList<>();

    public static void init(Context context) {
        // The application Context is kept so that the static field never holds the caller's
        // Activity.
        FeedbackHistoryCache.context = context.getApplicationContext();
        histories.clear();
        SharedPreferences preferences = FeedbackHistoryCache.context.getSharedPreferences("feedback_cache", Context.MODE_PRIVATE);
        String history = preferences.getString(historyKey(), "");
        if (!TextUtils.isEmpty(history)) {
            histories.add(new Gson().fromJson(history, MessageRequestResult.FeedbackMessages.class));
        }
    }

    public static List<MessageRequestResult.FeedbackMessages> getHistories() {
        return histories;
    }

    /**
     * The "1" argument and maxHistories are fixed, so the maxHistories == 1 branch always runs and
     * every successful pull overwrites the saved JSON. With one cached entry, subList(0,
     * 1).clear() empties the list, and the new data becomes the only entry.
     */
    public static void pullHistory(final HistoryCallback callback) {
        final int maxHistories = 1;
        FeedbackApi.requestMessages("1")
                .doOnNext(new Consumer<MessageRequestResult>() {
                    @Override
                    public void accept(MessageRequestResult result) {
                        Log.i("FeedbackHistoryCache", "feedback histories: " + new Gson().toJson(result));

                        if (maxHistories == 1) {
                            SharedPreferences preferences = context.getSharedPreferences("feedback_cache", Context.MODE_PRIVATE);
                            SharedPreferences.Editor editor = preferences.edit();
                            editor.putString(historyKey(), new Gson().toJson(result.getData()));
                            editor.commit();
                        }
                        if (histories.size() >= maxHistories) {
                            histories.subList(maxHistories - 1, histories.size()).clear();
                        }
                        histories.add(result.getData());
                    }
                })
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Observer<MessageRequestResult>() {
                    @Override
                    public void onSubscribe(Disposable d) {
                    }

                    @Override
                    public void onNext(MessageRequestResult result) {
                        if (null != callback) {
                            // The count is the size of the fetched data's list. Any failure,
                            // including an exception thrown inside doOnNext, arrives in onError
                            // and triggers onFailure.
                            callback.onSuccess(result.getData().getList().size());
                        }
                    }

                    @Override
                    public void onError(Throwable e) {
                        if (null != callback) {
                            callback.onFailure();
                        }
                        Log.e("FeedbackHistoryCache", "Pull feedback history error: " + e.getMessage(), e);
                        e.printStackTrace();
                    }

                    @Override
                    public void onComplete() {
                    }
                });
    }

    public interface HistoryCallback {
        void onFailure();

        void onSuccess(int count);
    }
}
